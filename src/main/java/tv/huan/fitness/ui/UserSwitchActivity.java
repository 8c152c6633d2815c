/*
 * Shows the locally stored users, minus the one signed in, as a grid and switches account by
 * handing the chosen user's saved login to RegisterActivity. initdata loads the list from
 * UserInfoManage and drops the current user, and the adapter is built over that same list. Item
 * selection keeps the focused user in user. The menu key opens a delete dialog for that user, and
 * refresh removes it from the list and rebuilds the adapter. A position past the end of the list
 * starts registration with fixed "start" extras instead.
 */
package tv.huan.fitness.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.UserSwitchAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DeletUserItemDialog;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class UserSwitchActivity extends BaseActivity {
    final String TAG = "UserSwitchActivity";
    // 用户列表
    private List<User> users;
    private GridView ulistView;
    private UserSwitchAdapter adapter;
    private UserInfoManage userInfoManage;
    /**
     * Focused user and target of the menu-key delete; null when the position past the end of users
     * is focused.
     */
    private User user;
    /**
     * The user held when the delete dialog opened; refresh removes this entry from the list.
     */
    private User tmpuser;
    private WeatherAndTimeView weatherAndTimeView;
    private RelativeLayout weather_time;
    private DialogReminder mdialogReminder;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(R.layout.user_switch);
        // Views must be bound before initWeatherTimeView adds into weather_time and before
        // initView and setOnClick use the grid.
        findViewId();
        initWeatherTimeView();
        initdata();
        initView();
        setOnClick();
    }

    private void findViewId() {
        ulistView = (GridView) findViewById(R.id.ulist_grid);
        weather_time=(RelativeLayout) this.findViewById(R.id.weather_time);
    }
  
    private void initdata() {
        userInfoManage = UserInfoManageImpl.getInstance(UserSwitchActivity.this);
        users = userInfoManage.getAllUser();
        // Only the first entry whose huanId equals the signed-in user's is removed. The loop
        // breaks at once, so the shrunken list is never indexed past its end. The first remaining
        // user then becomes the default selection.
        if (users != null && users.size() > 0) {// 如果当前有用户登录且当前列表有值，则删掉当前账号
            int size = users.size();
            if (App.getUserinfo() != null) {
                for (int i = 0; i < size; i++) {
                    if (users.get(i).getHuanId().equals(App.getUserinfo().getHuanId())) {
                        users.remove(i);
                        break;
                    }
                }
            }
            if (users.size() > 0) {
                user = users.get(0);
            }
        } else {
            // An empty list lets the adapter and the click handlers work with zero users.
            users = new ArrayList<User>();
        }
        adapter = new UserSwitchAdapter(UserSwitchActivity.this, R.layout.ulist_item, users);


    }

    private void initView() {
        if (adapter != null) ulistView.setAdapter(adapter);
    }

    private void setOnClick() {
        ulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position + 1 > size means position >= size: with 3 users, position 3 lies past
                // them. That case opens RegisterActivity with every string extra set to "start"
                // and auto_login "false".
                if ((position + 1) > users.size()) {
                    Intent intent = new Intent(UserSwitchActivity.this, RegisterActivity.class);
                    intent.putExtra("userName", "start");
                    intent.putExtra("password", "start");

                    intent.putExtra("auto_login", "false");
                    intent.putExtra("userType", "start");
                    intent.putExtra("huanId", "start");
                    startActivity(intent);
                } else {

                    // Choosing the account that is already signed in only shows a prompt.
                    if (App.getUserinfo()!= null && users.get(position).getHuanId().equals(App.getUserinfo().getHuanId())) {
                        ToastRegister(UserSwitchActivity.this.getString(R.string.user_prompt15).toString());
                    } else {

                        // Clears the signed-in user, then passes the chosen user's stored account,
                        // password, auto-login flag, type and huanId to RegisterActivity.
                        App.setUserinfo(null);
                        Logger.d(TAG, "userName==" + users.get(position).getAccount());
                        Intent intent = new Intent(UserSwitchActivity.this, RegisterActivity.class);
                        intent.putExtra("userName", users.get(position).getAccount());
                        intent.putExtra("password", users.get(position).getPwd());

                        intent.putExtra("auto_login", users.get(position).getAutomatic_login());
                        intent.putExtra("userType", users.get(position).getUserType());
                        intent.putExtra("huanId", users.get(position).getHuanId());
                        Logger.d(TAG, "see the users.get(arg2).getUserType()==" + users.get(position).getUserType() + "==" + users.get(position).getHuanId());
                        startActivity(intent);
                    }
                }
            }
        });

        ulistView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((position + 1) > users.size()) {
                    user = null;
                } else {
                    user = users.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "keyCode==" + keyCode);
        switch (keyCode) {

            // The delete dialog gets the currently focused user; tmpuser keeps it so refresh can
            // remove the same entry.
            case KeyEvent.KEYCODE_MENU: {// 删除选中的用户
                tmpuser = user;
                Dialog dialog = new DeletUserItemDialog(this, R.layout.delete_user_item, R.style.vch_Notitle_Theme, user);
                dialog.show();
                break;
            }
        }
        // After the menu case, the key still goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void refresh() {
        // Does nothing unless a delete was started. Removal matches with User's equals, and the
        // adapter is rebuilt over the changed list.
        if (tmpuser != null) {
            if (users != null && users.size() > 0) {
                users.remove(tmpuser);
                adapter = new UserSwitchAdapter(UserSwitchActivity.this, R.layout.ulist_item, users);
                ulistView.setAdapter(adapter);
                tmpuser = null;
            } else {
                user = null;
            }
        }
    }

    /**
     *  初始化天气时间
     *
     */
    private void initWeatherTimeView() {
        weatherAndTimeView = new WeatherAndTimeView(UserSwitchActivity.this);
        weather_time.addView(weatherAndTimeView.getView());
    }
    
    @Override
    protected void onPause() {
        weatherAndTimeView.OnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        weatherAndTimeView.onResume();
        super.onResume();
    }
    private void ToastRegister(String message) {
        // Only one reminder is kept: a showing one is dismissed and a new dialog is made for each
        // message.
        if (mdialogReminder == null) {
            mdialogReminder = new DialogReminder(this, message);
        } else {
            if (mdialogReminder.isShowing()) {
                mdialogReminder.dismiss();
            }
            mdialogReminder = null;
            mdialogReminder = new DialogReminder(this, message);
        }
        mdialogReminder.show();
    }
    
    
    @Override
    protected void onDestroy() {
        // Dismisses a reminder that is still showing before the activity goes away.
        if (mdialogReminder != null) {
            if (mdialogReminder.isShowing()) {
                mdialogReminder.dismiss();
            }
        }
        super.onDestroy();
    }
}
