/*
 * Lets the signed-in person edit or create their fitness profile (name, age, weight, height, goal
 * weight, gender and avatar), then saves it to the server and the local user store. onCreate reads
 * the "flag" extra into editMode and binds the views. When editing, initView then fills the form
 * from App.getUserinfo(). Tapping the avatar runs GetHeadListTask, which loads avatar choices into
 * headlist and shows ImgSetDialog; picks sent through the shared handler reach handleMessage,
 * which sets roleId. Tapping save validates the form and runs GetSaveUserTask, which on success
 * updates App's user, writes it to UserInfoManage and opens HomeActivity.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.RoleItem;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.ImgSetDialog;
import tv.huan.fitness.view.WeatherAndTimeView;

public class UserInfoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    final String TAG = "UserInfoActivity";
    private TextView nameView;
    private ImageView userImg;
    private EditText ageEdite;
    private EditText weightEdite;
    private EditText heightEdite;
    private RadioButton maleBtn;
    private RadioButton femaleBtn;
    private EditText fweightEdite;
    private Button saveBtn;
    /**
     * Avatar choices filled by GetHeadListTask on its background thread; handleMessage indexes
     * into it, so it stays null until the first successful load.
     */
    private List<RoleItem> headlist;
    private ImageLoader downloader;
    private ImgSetDialog imgDialog;
    private Handler handler;
    /**
     * "1" for male and "2" for female, as the save handler sets it and initView reads it.
     */
    private String gender;
    /**
     * Role of the avatar. In edit mode it starts from the stored user, and picking an avatar
     * replaces it. It is sent with the save request and stays null until one of these sets it.
     */
    private String roleId;
    /**
     * Screen width in pixels, used to size the cells of the avatar dialog.
     */
    private int width;
    private int height;
    private boolean editMode; // 判断是否是修改用户信息
    private User curUser;
    private RadioGroup gender_group;
    /**
     * True when the gender being saved differs from the stored user's gender; read after a
     * successful save.
     */
    private boolean genderChange = false;
    private WeatherAndTimeView weatherAndTimeView;
    private RelativeLayout weather_time;
    private DialogReminder mdialogReminder;
    private TextView user_top_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(R.layout.user_info);

        this.overridePendingTransition(android.R.anim.fade_in,
        android.R.anim.fade_out);
        
        // Read before findViewId, because findViewId picks the title text from editMode.
        editMode = getIntent().getBooleanExtra("flag", false);
        // Views must be bound before initWeatherTimeView, setOnClick and initView use them.
        findViewId();
        width = AppUtil.getScreenPoint(UserInfoActivity.this).x;
        height = AppUtil.getScreenPoint(UserInfoActivity.this).x;
        initWeatherTimeView();
        // initData creates downloader, which initView needs, so it must run first.
        initData();
        setOnClick();
        initView();
    }

    private void initView() {
        // Only edit mode prefills the form; in create mode nothing is filled in here.
        if (editMode) {
            curUser = App.getUserinfo();

            // Stops before touching any view if there is no usable stored user, leaving the form
            // as laid out.
            if (curUser == null
                    || curUser.getHuanId() == null
                    || curUser.getName() == null
                    || curUser.getName().equals("")) {
                return;
            }
            // 图片
            downloader.displayImage(curUser.getHeadUrl(), userImg, App.getDifineImageOptions(this, R.drawable.common_icon_avatar));
            // 名字
            nameView.setText(curUser.getName());
            // 年龄
            if (curUser.getAge() != null && !curUser.getAge().equals("")) {
                ageEdite.setText(curUser.getAge().toString());
            }
            // 体重
            if (curUser.getWeight() != null && !curUser.getWeight().equals("")) {
                weightEdite.setText(curUser.getWeight().toString());
            }
            // 身高
            if (curUser.getHeight() != null && !curUser.getHeight().equals("")) {
                heightEdite.setText(curUser.getHeight().toString());
            }
            // 目标体重
            if (curUser.getGoalWeight() != null
                && !curUser.getGoalWeight().equals("")) {
                fweightEdite.setText(curUser.getGoalWeight().toString());
            }

            roleId = curUser.getRoleId();
            gender = curUser.getGender();
            // Any gender other than "1", including null, checks the female button.
            if ("1".equals(gender)) {
                maleBtn.setChecked(true);
            } else {
                femaleBtn.setChecked(true);
            }


        }
    }

    private void findViewId() {
        nameView = (EditText) findViewById(R.id.name_edit);
        userImg = (ImageView) findViewById(R.id.user_img);
        maleBtn = (RadioButton) findViewById(R.id.gender_male);
        femaleBtn = (RadioButton) findViewById(R.id.gender_female);
        ageEdite = (EditText) findViewById(R.id.age_edit);
        weightEdite = (EditText) findViewById(R.id.weight_edit);
        heightEdite = (EditText) findViewById(R.id.height_edit);
        fweightEdite = (EditText) findViewById(R.id.final_weight_edit);
        
        saveBtn = (Button) findViewById(R.id.save_btn);
        gender_group = (RadioGroup) findViewById(R.id.gender_group);
        weather_time = (RelativeLayout) findViewById(R.id.weather_time);

        user_top_title=(TextView) findViewById(R.id.user_top_title);
        // Picks the title from editMode, which onCreate has already read.
        if (editMode) {
            user_top_title.setText(R.string.change_user_data);
        }  else {
            user_top_title.setText(R.string.create_role);
        }
        
    }

    private void initData() {


        // Messages sent through this handler reach handleMessage on the main thread; ImgSetDialog
        // is given the same handler.
        handler = new Handler(this);
        imgDialog = new ImgSetDialog(this, R.style.Theme_infoImgDialog);
        imgDialog.setHandler(handler);
        downloader = App.getImageLoader(this);

    }

    /**
     * Re-checks the button that matches checkedId. The save handler reads gender from the buttons'
     * checked state, not from this listener.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.gender_male: {
                    maleBtn.setChecked(true);
                    break;
                }
                case R.id.gender_female: {
                    femaleBtn.setChecked(true);
                    break;
                }
            }

        }
    };

    private void setOnClick() {
        userImg.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // 选择性别
        gender_group.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_img: {
                // A new task is made per tap, since an AsyncTask instance can run only once.
                GetHeadListTask task = new GetHeadListTask();
                task.execute();
                break;
            }

            case R.id.save_btn: {
                // Saving needs the signed-in user's huanId, so nothing is sent without a stored
                // user.
                if (App.getUserinfo() == null) {

                    ToastRegister(this.getString(R.string.user_prompt9).toString());
                    break;

                }
                String huanid = App.getUserinfo().getHuanId();
                // Appending "" turns each Editable into a String, so an empty field becomes "".
                String name = nameView.getText() + "";
                String age = ageEdite.getText() + "";
                String weight = weightEdite.getText() + "";
                String height = heightEdite.getText() + "";
                String fweight = fweightEdite.getText() + ""; 
                
                // A character class of ASCII and full-width punctuation. The name is rejected if
                // it contains any one of them: "Tom!" fails and "Tom" passes.
                String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);       
                Matcher m = p.matcher(name);

                if (m.find()) {
                    ToastRegister(this.getString(R.string.user_prompt1).toString());
                    nameView.requestFocus();
                    break;
                }
                
                // Blank or whitespace-only names are rejected. Otherwise the checked radio decides
                // gender, and the save stops if neither is checked.
                if (name == null || "".equals(name.trim())) {
                    ToastRegister(this.getString(R.string.user_prompt2).toString());
                    nameView.requestFocus();
                    break;
                } else if (femaleBtn.isChecked() == true) {
                    gender = "2";
                } else if (maleBtn.isChecked() == true) {
                    gender = "1";
                } else {
                    ToastRegister(this.getString(R.string.user_allinfo).toString());
                    break;
                }
                
                // Compares against the stored user's gender before the save overwrites it.
                if(gender.equals(App.getUserinfo().getGender())){
                	genderChange=false;
                }else{
                	genderChange=true;
                }
                
                if (AppUtil.isNetworkAvailable(this)) {
                    GetSaveUserTask saveTask = new GetSaveUserTask();
                    // Argument order must match the params indexes read in
                    // GetSaveUserTask.doInBackground.
                    saveTask.execute(huanid, age, gender, name, roleId, weight, height, fweight);
                    
                } else {
                    ToastRegister(this.getString(R.string.net_error).toString());
                }


                break;
            }

        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 carries in arg1 the index of the chosen avatar in headlist. That avatar's role
        // becomes roleId and its picture replaces the shown one.
        switch (msg.what) {
            case 1: {
                int postion = msg.arg1;
                if (headlist != null) {
                    RoleItem role = headlist.get(postion);
                    roleId = role.getRoleId();
                    downloader.displayImage(role.getPicUrl(), userImg, App.getImageOptions(this));
                }
                break;
            }

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    class GetHeadListTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Any failure, including a null DataBean or heads list, throws inside the try and
            // yields false.
            Boolean b = null;

            try {
                DataManager dataManager = DataFactory.getDataManager();
                DataBean dataBean = dataManager.getHeadList(Constants.OWNPAGE, Constants.OWNPAGESIZE);
                headlist = dataBean.getHeads();
                Logger.d(TAG, "head size: " + headlist.size());
                b = true;
            } catch (Exception e) {

                b = false;
            }
            return b;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            {

                if (result == true) {
                    // Cell size scales from a 1280-wide layout, with the screen width used for
                    // both sides. At width 1920 that is 1920*160/1280 = 240 by 1920*260/1280 = 390
                    // pixels; the multiply happens before the integer divide.
                    imgDialog.setLayoutParms(new ViewGroup.LayoutParams(width * 160 / 1280, width * 260 / 1280));
                    imgDialog.setImglist(headlist);
                    imgDialog.show();
                } else {

                    ToastRegister(UserInfoActivity.this.getString(R.string.user_prompt8).toString());
                }



            }

        }
    }

    class GetSaveUserTask extends AsyncTask<String, Void, Boolean> {

    	 /**
    	  * Set only on a successful save, to the user App.getUserinfo() returned, with the saved
    	  * fields written into it.
    	  */
    	 User cUser = null;
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b = null;
            String huanid = params[0];
            String age = params[1];
            String gender = params[2];
            String name = params[3];
            String roleid = params[4];
            String weight = params[5];
            String height = params[6];
            String fweight = params[7];

            try {
                DataManager dataManager = DataFactory.getDataManager();
                Logger.d(TAG, "huanid: " + huanid + " age: " + age + " gender: " + gender + " roleid: " + roleid + " weight: " + weight + " height: "
                        + height + " fweight: " + fweight);
                DataBean dataBean = null;
                // The stored user type is sent only when present and non-empty; otherwise null
                // goes in its place.
                if (App.getUserinfo() != null && App.getUserinfo().getUserType() != null
                        && !App.getUserinfo().getUserType().equals("")) {
                    dataBean = dataManager.saveUser(huanid, age, gender, name, roleid, weight, height, fweight, null, null, App.getUserinfo().getUserType());
                } else {
                    dataBean = dataManager.saveUser(huanid, age, gender, name, roleid, weight, height, fweight, null, null, null);
                }

                // A result code of "0" counts as success. Any other code, or any exception such as
                // a missing error object, means failure.
                if ("0".equals(dataBean.getError().getCode())) { // 保存成功
                    cUser=App.getUserinfo();
                    cUser.setHuanId(huanid);
                    cUser.setGender(gender);
                    cUser.setName(name);
                    cUser.setRoleId(roleid);
                    cUser.setAge(age);
                    cUser.setWeight(weight);
                    cUser.setHeight(height);
                    cUser.setGoalWeight(fweight);
                    b = true;
                } else { // 保存失败
                    b = false;
                }

            } catch (Exception e) {

                b = false;
            }
            return b;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            {

                // On success, the account and auto-login values are copied from App's static
                // fields before the user is set back into App.
                if (result == true) {

                    ToastRegister(UserInfoActivity.this.getResources().getString(R.string.user_save_succeed).toString());

                    if (cUser!=null) {
                        cUser.setAccount(App.tele_code);
                        cUser.setAutomatic_login(App.auto_login);
                    	App.setUserinfo(cUser);
                    	UserInfoManage userInfoManage=UserInfoManageImpl.getInstance(UserInfoActivity.this);
                    	User user=userInfoManage.getUser(cUser.getHuanId());
                    	// Inserts the user into the local store if no record has its huanId yet;
                    	// otherwise updates that record.
                    	if (user==null) {
                    		userInfoManage.saveUser(cUser);
						}else {
							userInfoManage.updateUser(cUser);
						}
						
					}
                    // Either way HomeActivity is started and this activity finishes.
                    if (editMode && cUser.getHasPlan().equals("0") && !genderChange) {

                        Intent intent = new Intent(UserInfoActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    } else {

                        Intent intent = new Intent(UserInfoActivity.this, HomeActivity.class);
                        startActivity(intent);

                        finish();

                    }

                } else {

                    ToastRegister(UserInfoActivity.this.getString(R.string.user_save_failed).toString());
                }



            }

        }
    }

    /**
     * 初始化天气时间
     *
     */
    private void initWeatherTimeView() {
        weatherAndTimeView = new WeatherAndTimeView(UserInfoActivity.this);
        weather_time.addView(weatherAndTimeView.getView());
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded to the weather view so it follows the activity's
        // lifecycle.
        weatherAndTimeView.OnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        weatherAndTimeView.onResume();
        super.onResume();
    }

    private void ToastRegister(String message) {
        // Only one reminder is kept. A showing one is dismissed and replaced by a new dialog for
        // each message.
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
        // Dismisses a reminder that is still showing before the activity goes away, so it doesn't
        // outlive its window.
        if (mdialogReminder != null) {
            if (mdialogReminder.isShowing()) {
                mdialogReminder.dismiss();
            }
        }
        super.onDestroy();
    }

}
