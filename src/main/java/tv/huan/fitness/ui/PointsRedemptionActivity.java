/*
 * Shows a points-redemption screen: a grid of goods plus the user's score. onCreate binds the
 * views, adds the weather/time widget, builds three placeholder Goods and then configures the
 * grid. If the user has a huanId, GetUserInfoTask fetches the score; its result, or "0" as a
 * fallback, goes to getNumBitmap. Focusing a cell zooms it. Clicking a cell offers registration to
 * visitors and a not-yet-available prompt to users. onStart and onDestroy send the module's entry
 * and exit events.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.GoodsDisplayAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.Goods;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class PointsRedemptionActivity extends BaseActivity {
	private ImageView apples_num;
	private DefinedGridView goods_display;
	private GoodsDisplayAdapter gAdapter;
	private ArrayList<Goods> GoodsList;
	private WeatherAndTimeView weatherAndTimeView;
	private RelativeLayout weather_time;
	private DialogReminder mdialogReminder;
	/**
	 * Written by GetUserInfoTask in the background and read in its onPostExecute on the UI thread.
	 */
	private String score;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.points_redemption);
		findViewId();
		initWeatherTimeView();
		// initData must run before initView, because initView sets up the grid only once gAdapter
		// exists.
		initData();
		initView();
	}
	
	private void findViewId() {
		apples_num = (ImageView)findViewById(R.id.points_number);
		goods_display = (DefinedGridView)findViewById(R.id.goods_display);
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
	}
	
	private void initData() {
		if (GoodsList == null) {
			GoodsList = new ArrayList<Goods>();
		}
		// Adds three placeholder goods, all with the same description.
		for(int i =0;i<3;i++) {
			Goods  goods = new Goods();
			goods.setDec("10个苹果换一袋大米");
			GoodsList.add(goods);
		}
		gAdapter = new GoodsDisplayAdapter(this, R.layout.points_redemption_item,GoodsList);
	}
	
	private void initView() {
		// A user with a non-empty huanId triggers a login request for the score. Visitors, or
		// users without an id, go straight to "0".
		if (App.getUserinfo() != null && App.getUserinfo().getHuanId() != null && !App.getUserinfo().getHuanId().equals("")) {
			GetUserInfoTask getUserInfoTask = new GetUserInfoTask();
			getUserInfoTask.execute(new String[]{App.getUserinfo().getHuanId()});
		} else {
			getNumBitmap("0");
		}
		if (gAdapter != null) {
			goods_display.setLayout(AppUtil.dip2px(this, 0), AppUtil.dip2px(this, 0),
					getWindowManager().getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight(), AppUtil.dip2px(this,260));
			goods_display.addFloatCanvas(new RelativeLayout.LayoutParams(Integer.MAX_VALUE,AppUtil.dip2px(this, 290)));
			goods_display.setBaseParams(new RelativeLayout.LayoutParams(AppUtil.dip2px(this, 352),AppUtil.dip2px(this, 257)));
			gAdapter.setData(GoodsList);
			goods_display.setGap(10);
			goods_display.setAdapter(gAdapter);
		}
		goods_display.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus, int postion) {
				if (hasFocus) {
					scaleView(view);
				} else {
					scaleView_samll(view);
				}
			}
		});
		
		goods_display.setOnClickListener(new DefinedGridView.OnClickListener() {
			@Override
			public void onClick(View v, int postion) {
				// Visitors get the registration dialog; logged-in users get the to_be_continued
				// prompt.
				if (App.getUserinfo() == null) {
					VisitorToRegister();
				} else {
					ToastRegister(getString(R.string.to_be_continued).toString());
				}
			}
		});
		
	}
	/**
	 * Unlike the plan screen, the cell is not brought to the front before zooming.
	 */
	private void scaleView(View view) {
		Animation animBigAnimation = AnimationUtils.loadAnimation(this,R.anim.zoomscale);
		animBigAnimation.setFillAfter(true);
		view.startAnimation(animBigAnimation);
	}
	private void scaleView_samll(View view) {
		Animation animSmallAnimation = AnimationUtils.loadAnimation(this,R.anim.decreasescale);
		animSmallAnimation.setFillAfter(true);
		view.startAnimation(animSmallAnimation);
	}
	
	private Bitmap getNumBitmap(String score) {
		char[] ch = score.toCharArray();
		int length = ch.length;
		Log.e("rank", score);
		if (ch != null && length > 0) {
			for(int j=0;j<length;j++) {
				Log.e("rank", String.valueOf(ch[j])+"//");
			}
		}
		return null;
	}
	
	private void initWeatherTimeView() {
		weatherAndTimeView = new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}
	
	@Override
	protected void onDestroy() {
		if (mdialogReminder!=null && mdialogReminder.isShowing()){
			mdialogReminder.dismiss();
		}
		super.onDestroy();
		UserAcionManager.getInstance(this).sendModuleStatus("积分换购",
				" ", AppUtil.getCurrentTime());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen returns to the foreground, so one instance can send
		// several entry events but only one exit event.
		UserAcionManager.getInstance(this).sendModuleStatus("积分换购",
				AppUtil.getCurrentTime()," ");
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
	
	
	/**
	 * The positive button opens RegisterActivity with the placeholder credentials "start" and
	 * auto_login "false", then finishes this screen. No negative listener is set.
	 */
	private void VisitorToRegister() {
		DialogReminder dialogReminder = new DialogReminder(
				PointsRedemptionActivity.this, 0,
				getString(R.string.user_kindly_reminder).toString(),
				getString(R.string.user_prompt19).toString(), null,
				getString(R.string.register_now).toString(),
				getString(R.string.no_thanks).toString());
		dialogReminder
				.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PointsRedemptionActivity.this,
								RegisterActivity.class);
						intent.putExtra("userName", "start");
						intent.putExtra("password", "start");
						intent.putExtra("auto_login", "false");
						startActivity(intent);
						PointsRedemptionActivity.this.finish();
					}
				});
		dialogReminder.show();
	}
	
	private void ToastRegister(String prompt) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(PointsRedemptionActivity.this,prompt);
		} else {
			if (mdialogReminder.isShowing()){
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(PointsRedemptionActivity.this,prompt);
		}
		mdialogReminder.show();
	}
	/**
	 * Calls userLogin with the huanId, an empty second argument and "0", and keeps the returned
	 * score in the activity's score field.
	 */
	class GetUserInfoTask extends AsyncTask<String, Void, Boolean>{
		String huanid;
		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			// Stays true only when the code is "0" and the user has a non-empty score, which is then
			// kept in score.
			boolean success = true;
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean dataBean = manager.userLogin(huanid, "", "0");
				if ("0".equals(dataBean.getError().getCode())) {
					User user = dataBean.getUser();
					if ((user == null) || 
							(user.getScore()==null)||user.getScore().equals("")) {
						success = false;
					} else {
						score = user.getScore();
					}
				} else {
					success = false;
				}
			} catch (Exception e) {
				success = false;
			}
			return success;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any failure passes "0", so the display falls back to a zero score.
			if (result) {
				getNumBitmap(score);
			} else {
				getNumBitmap("0");
			}
		}
	}
}
