/*
 * Shows a ranking screen that is filled in by a background fetch. onCreate binds the views, adds
 * the weather/time widget and, when the network is up and the logged-in user has an id, starts
 * GetRankUsersTask. The task stores the user's own entry and the full ranking list in fields. Its
 * onPostExecute then calls initView, which builds the adapters and grids, focuses the all-rank
 * button and inflates the user's own rank row. Focus changes on the two buttons decide which grid
 * is visible. onStart and onDestroy report when the module is entered and left.
 */
package tv.huan.fitness.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.RankAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class RankUsersActivity extends BaseActivity implements OnFocusChangeListener {
	private DefinedGridView weixin_rank_part, all_rank_part;
	private RankAdapter weixinRankAdapter;
	private RankAdapter allRankAdapter;
	private Button weixin_rank, all_rank;
	private RelativeLayout own_rank,weather_time;
	private LayoutInflater inflater;
	/**
	 * ownUser and allUsers are written in GetRankUsersTask.doInBackground and read only after
	 * onPostExecute calls initView, so AsyncTask's ordering gives the UI thread the fetched
	 * values.
	 */
	private User ownUser;
	private List<User> weixinUsers;
	private List<User> allUsers;
	private ImageLoader imageLoader;
	private WeatherAndTimeView weatherAndTimeView;
	private final String TAG = "RankUsersActivity";
	/**
	 * The one reminder dialog that ToastRegister replaces and onDestroy dismisses.
	 */
	private DialogReminder mdialogReminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.rank_users);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		imageLoader = App.getImageLoader(this);
		// Must run before initWeatherTimeView and initView, because it assigns weather_time,
		// inflater and the grids that those methods use.
		findViewId();
		initWeatherTimeView();
		/** 开启获取排名线程 */
		initdata();
	}

	private void findViewId() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		weixin_rank = (Button) findViewById(R.id.weixin_rank);
		all_rank = (Button) findViewById(R.id.all_rank);
		weixin_rank_part = (DefinedGridView) findViewById(R.id.weixin_rank_part);
		all_rank_part = (DefinedGridView) findViewById(R.id.all_rank_part);
		own_rank = (RelativeLayout) findViewById(R.id.own_rank);
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
	}

	/**
	 * No task starts when there is no user or the id is empty, and then nothing is shown at all;
	 * only a missing network produces a message.
	 */
	private void initdata() {
		// 判断当前是否有网络
		if(AppUtil.isNetworkAvailable(this)){
			User user = App.getUserinfo();
			if (user != null && !user.getHuanId().equals("")) {
				GetRankUsersTask task = new GetRankUsersTask();
				task.execute(user.getHuanId());
			}
		} else {
			ToastRegister(getString(R.string.net_error).toString());
		}
	}

	private void initView() {
		if (weixinUsers != null)
			weixinRankAdapter = new RankAdapter(this, R.layout.rank_users_item,
					weixinUsers);
		if (allUsers != null)
			allRankAdapter = new RankAdapter(this, R.layout.rank_users_item,
					allUsers);
		if (weixinRankAdapter != null) {
			// Both grids get the same geometry: the first two values are converted from dp, the
			// screen size is passed as raw pixels, and the float canvas is 960x500 dp with 430x150
			// dp cells.
			weixin_rank_part.setLayout(AppUtil.dip2px(this, 30),
					AppUtil.dip2px(this, 0), getWindowManager()
							.getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight(), 50);
			weixin_rank_part.addFloatCanvas(new RelativeLayout.LayoutParams(
					AppUtil.dip2px(this, 960), AppUtil.dip2px(this, 500)));
			weixin_rank_part
					.setBaseParams(new RelativeLayout.LayoutParams(AppUtil
							.dip2px(this, 430), AppUtil.dip2px(this, 150)));
			weixinRankAdapter.setData(weixinUsers);

			weixin_rank_part.setGap(10);
			weixin_rank_part.setAdapter(weixinRankAdapter);
		}
		if (allRankAdapter != null) {
			all_rank_part.setLayout(AppUtil.dip2px(this, 30),
					AppUtil.dip2px(this, 0), getWindowManager()
							.getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight(), 50);
			all_rank_part.addFloatCanvas(new RelativeLayout.LayoutParams(
					AppUtil.dip2px(this, 960), AppUtil.dip2px(this, 500)));
			all_rank_part.setBaseParams(new RelativeLayout.LayoutParams(AppUtil
					.dip2px(this, 430), AppUtil.dip2px(this, 150)));
			allRankAdapter.setData(allUsers);
			all_rank_part.setGap(10);
			all_rank_part.setAdapter(allRankAdapter);
		}
		weixin_rank.setOnFocusChangeListener(this);
		all_rank.setOnFocusChangeListener(this);
		// Requesting focus fires onFocusChange for all_rank, which makes the all-rank grid the
		// visible one at start.
		all_rank.requestFocus();
		// Uses the inflater from findViewId, so it must come after that method.
		initOwnUserView();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The all_rank branch does not test hasFocus, so it runs when that button gains focus and
		// also when it loses it.
		switch (v.getId()) {
		case R.id.weixin_rank:
			if (hasFocus && weixin_rank_part != null
					&& all_rank_part != null) {
				weixin_rank_part.setVisibility(View.VISIBLE);
				all_rank_part.setVisibility(View.GONE);
			}
			break;
		case R.id.all_rank:
			if (weixin_rank_part != null
					&& all_rank_part != null) {
				all_rank_part.setVisibility(View.VISIBLE);
				weixin_rank_part.setVisibility(View.GONE);
			}
			break;
		}
	}



	/** 初始化自己排名的view **/
	private void initOwnUserView() {
		View ownitem = inflater
				.inflate(R.layout.rank_own_item, null, false);
		ImageView user_icon = (ImageView) ownitem.findViewById(R.id.user_icon);
		TextView rank_number = (TextView) ownitem.findViewById(R.id.rank_number);
		TextView user_name = (TextView) ownitem.findViewById(R.id.user_name);
		TextView apples_num = (TextView) ownitem.findViewById(R.id.apples_num);
		// If ownUser is null, the empty row is still added to own_rank.
		if (ownUser != null) {
			imageLoader.displayImage(ownUser.getHeadUrl(),
					user_icon, App.getDifineImageOptions(
						this, R.drawable.common_icon_avatar));
			user_name.setText(ownUser.getName());
			apples_num.setText(ownUser.getScore());
			// The rank string must parse as an integer, or NumberFormatException is thrown. For
			// example, "12345" is shown as "10000+", while "9876" is shown unchanged.
			if(Integer.parseInt(ownUser.getRank()) > 10000) {
				rank_number.setText("10000+");
			} else {
				rank_number.setText(ownUser.getRank());
			}
		}
		own_rank.addView(ownitem);
	}

	private void initWeatherTimeView() {
		weatherAndTimeView = new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the weather/time widget so that it follows the
		// activity's lifecycle.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}
	
	/** 获取排名 */
	class GetRankUsersTask extends AsyncTask<String, Void, Boolean> {
		String huanid;
		@Override
		protected Boolean doInBackground(String... params) {
			// The single parameter is the id passed by initdata.
			huanid = params[0];
			boolean flag;
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean bean = manager.getUserRank(huanid);
				ownUser = bean.getUser();
				allUsers = bean.getUserRank();
				flag = true;
			}catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				initView();
			}
		}
		
	}


	/**
	 * Dismisses any dialog that is showing and creates a new one each time, so only one reminder
	 * is visible.
	 */
	private void ToastRegister(String str) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(this, str);
		} else {
			if (mdialogReminder.isShowing())
				mdialogReminder.dismiss();
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(this, str);
		}
		mdialogReminder.show();
	}
	/************** 统计 生命周期回调    ***********/

    @Override
    protected void onStart() {
        super.onStart();
		// Sends the entry time with a blank end field; onDestroy sends the matching record with a
		// blank start field and the exit time.
		UserAcionManager.getInstance(this).sendModuleStatus("微信排名",AppUtil.getCurrentTime()," ");
    }
    
    @Override
    protected void onDestroy() {
    	Logger.d(TAG, "devuser see the onDestroy==" + "onDestroy");
		// Dismisses a visible reminder before the activity's window goes away.
		if (null != mdialogReminder && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
    	super.onDestroy();
        UserAcionManager.getInstance(this).sendModuleStatus("微信排名"," ",AppUtil.getCurrentTime());
    }
    
    
}
