/*
 * Shows the videos of one fitness plan scheme, whose id and title arrive as the intent extras
 * schemeId and titleName. onCreate binds the views and the weather/time widget. If App holds a
 * user, it fetches the scheme's videos on an AsyncTask, and onPostExecute passes the list to
 * initView, which fills the DefinedGridView. videoList is shared state: the background task writes
 * it, and the grid's focus and click listeners read it to show descriptions and to start
 * VideoActivity. The save button runs CreatePlanTask, which creates a plan from this scheme id and
 * opens HealthPlanActivity. Entry and exit module events go out in onCreate and onDestroy.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.TodayFitnessAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.bean.VideoItem;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class PlanVideosInfoActivity extends BaseActivity{
	private static final String TAG = "TodayFitnessActivity";
	private Button saveUserPlanBtn;
	
	private TextView tv_todayTitle;
	private TextView tv_date;
	private TextView tv_videoMsg1;
	private TextView tv_videoMsg0;
	private DefinedGridView gallery_program;
	private TextView tv_videoProvide;
	private TextView tv_class_info;
	private ImageView left;
	private ImageView right;
	private TodayFitnessAdapter adapter;
	
	private User userInfo;
	private List<VideoItem> videoList;
	/**
	 * Read from the schemeId extra and used twice: as the scheme to fetch videos for, and as the
	 * plan scheme passed to createPlan. It is null when the extra is absent.
	 */
	private String PlanschemeId;
	private String titleName;
	
	private RelativeLayout weather_time;
	private WeatherAndTimeView weatherAndTimeView;
	/**
	 * Forwarded unchanged to VideoActivity as the courseId and isFinish extras on every grid
	 * click.
	 */
	String courseId;
	String isFinish;
	Handler mHandler;
	/**
	 * The one prompt dialog that ToastRegister replaces each time it is called; onDestroy
	 * dismisses it if it is still showing.
	 */
	private DialogReminder mdialogReminder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_today);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		Intent intent = getIntent();
		PlanschemeId = intent.getStringExtra("schemeId");
		titleName = intent.getStringExtra("titleName");
		Log.d("", "see the3333 titleName=="+titleName);
		findViewID();
		initWeatherTimeView();
		// Data loading and the entry event both depend on a logged-in user. Without one, the
		// screen keeps only its static views and no grid is built.
		if (!testUserNull()){
			initData();
			UserAcionManager.getInstance(this).sendModuleStatus("健身计划详情",
					AppUtil.getCurrentTime()," ");
		}
	}
	/**
	 * Assigns userInfo from App as a side effect. initData and the save-button click both read
	 * userInfo.getHuanId(), so this has to run first.
	 */
	private boolean testUserNull() {
		userInfo = App.getUserinfo();
		if (userInfo == null) {
			 return true;
		}
		return false;
	}
	private void findViewID() {
		tv_todayTitle = (TextView) findViewById(R.id.tv_todayTitle);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_videoMsg1 = (TextView) findViewById(R.id.tv_videoMsg1);
		tv_videoMsg0 = (TextView)findViewById(R.id.tv_videoMsg0);
		gallery_program = (DefinedGridView) findViewById(R.id.gallery_program);
		tv_videoProvide = (TextView) findViewById(R.id.tv_videoProvide);
		tv_class_info = (TextView)findViewById(R.id.tv_class_info);
		left = (ImageView)findViewById(R.id.left);
		right = (ImageView)findViewById(R.id.right);
		saveUserPlanBtn = (Button) findViewById(R.id.saveUserPlanBtn);
		// The button stays unfocusable until initView has filled the grid, so it cannot take focus
		// while the grid is still empty.
		saveUserPlanBtn.setFocusable(false);
		// String concatenation turns a missing title into the text "null". For example, titleName
		// "Yoga" gives “Yoga”   方案课程.
		tv_todayTitle.setText("“"+titleName+"” "+"  方案课程");
		saveUserPlanBtn.setVisibility(View.VISIBLE);
		
		saveUserPlanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new task is built on every click because an AsyncTask instance can execute
				// only once, so each press sends its own createPlan request.
				CreatePlanTask createPlanTask = new CreatePlanTask();
				createPlanTask.execute(new String[]{userInfo.getHuanId(),PlanschemeId});
			}
		});	
		
	}
	/**
	 * Reached only from a successful fetch. A null or empty list hides both arrows and shows the
	 * user_prompt28 prompt instead of building the grid.
	 */
	private void initView(List<VideoItem> list) {
		if (list != null && list.size() != 0) {
			// With three items or fewer, the arrows are hidden here once, because the focus
			// listener below only toggles them when there are more than three.
			if (list.size()<4){
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
			adapter = new TodayFitnessAdapter(this, R.layout.gridview_item, list);
			if (adapter != null) {
				// Every size is given in dp and converted with dip2px so the layout scales with
				// screen density. The float canvas spans Integer.MAX_VALUE wide and 370dp high.
				gallery_program.setDeviation(AppUtil.dip2px(this, 233), AppUtil.dip2px(this, 100));
				gallery_program.setLayout(AppUtil.dip2px(this, 0), AppUtil.dip2px(this, 0), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), AppUtil.dip2px(this, 280));
				gallery_program.addFloatCanvas(new RelativeLayout.LayoutParams(Integer.MAX_VALUE,AppUtil.dip2px(this, 370)));
				gallery_program.setBaseParams(new RelativeLayout.LayoutParams(AppUtil.dip2px(this, 380),AppUtil.dip2px(this, 280)));
				adapter.setData(list);
				gallery_program.setGap(0);
				gallery_program.setAdapter(adapter);
			}
			gallery_program.setOnClickListener(new DefinedGridView.OnClickListener() {
				@Override
				public void onClick(View view, int postion) {
					// Ignores positions outside videoList. For example, with 5 videos a position
					// of 5 does nothing.
					if (videoList!=null&&videoList.size()>0&&postion<videoList.size()) {
						VideoItem videoItem =  videoList.get(postion);
						Intent intent = new Intent(PlanVideosInfoActivity.this,VideoActivity.class);
						// The play list holds only the clicked video, which is why PlayIndex is
						// always 0.
						intent.putParcelableArrayListExtra("playList", (ArrayList<? extends Parcelable>) fillplayList(videoItem));
						intent.putExtra("PlayIndex", 0);
						intent.putExtra("courseId", courseId);
						intent.putExtra("isFinish", isFinish);
						startActivity(intent);
					}
				}
			});
			gallery_program.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus, int postion) {
					// set_item_image_bg works as the focus highlight: it is shown on focus and
					// hidden on blur.
					ImageView imageView = (ImageView) view.findViewById(R.id.set_item_image_bg);
					if (hasFocus) {

						// Worked example with 6 videos: positions 0–1 show only the right arrow,
						// 2–3 show both, and 4–5 (4 being size − 2) show only the left arrow.
						if (videoList != null && videoList.size() > 3){
							if (postion < 2) {
								left.setVisibility(View.GONE);
								right.setVisibility(View.VISIBLE);
							} else if (postion < videoList.size()){
								if (postion >= videoList.size() - 2) {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.GONE);
								} else {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.VISIBLE);
								}
							}
						}
						imageView.setVisibility(View.VISIBLE);
						// scaleView brings the cell to the front before zooming so the enlarged
						// cell draws over its neighbours. setFillAfter keeps the new size once the
						// animation ends.
						scaleView(view);
						if (videoList!=null&&videoList.size()>0&&postion<videoList.size()) {
							VideoItem videoItem =  videoList.get(postion);
							tv_videoMsg0.setText(videoItem.getDescription1());
							tv_videoMsg1.setText(videoItem.getDescription2());
							tv_videoProvide.setText(getString(R.string.video_origin).toString() + videoItem.getProvider());
						}
					} else {
						imageView.setVisibility(View.GONE);
						scaleView_samll(view);
					}
				}
			});
			gallery_program.requestfocus(1);
			// Only after the grid has items can focus move to the save button.
			saveUserPlanBtn.setFocusable(true);
		} else {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			ToastRegister(getString(R.string.user_prompt28).toString());
		}
	}
	
	private void initData() {
		// When there is no network, the net_error prompt is shown and no request is made, so the
		// grid stays empty.
		if (AppUtil.isNetworkAvailable(this)) {
			GetPlanvideosinfoVideoTask getPlanVideosTask = new GetPlanvideosinfoVideoTask();
			getPlanVideosTask.execute(new String[]{userInfo.getHuanId()});
		} else {
			 ToastRegister(getString(R.string.net_error).toString());
		}
	} 
	
	/**
	 * params[0] carries the user's huanId, but the request itself uses PlanschemeId together with
	 * the OWNPAGE/OWNPAGESIZE paging constants. The result lands in videoList, which the UI thread
	 * uses only from onPostExecute on.
	 */
	class GetPlanvideosinfoVideoTask extends AsyncTask<String, Void, Boolean> {

		String huanid;
		String planDay;
		String courseName;

		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean dataBean;
				dataBean = manager.PlanFitnessVideos(PlanschemeId,Constants.OWNPAGE,Constants.OWNPAGESIZE);
				// A null bean or any exception yields false and the user_prompt8 prompt. A bean
				// with no videos still yields true, and initView then shows user_prompt28.
				if (dataBean != null) {
					videoList = dataBean.getVideos();
					return true;
				} 
			} catch (Exception e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				tv_date.setText(planDay);
				initView(videoList);
			} else {
				ToastRegister(PlanVideosInfoActivity.this.getString(R.string.user_prompt8).toString());
			}
		}
	}
	
	/** Wraps a single video item into a one-entry play list for the player.
	 * 
	 * @param videoItem
	 */
	private List<MediaBean> fillplayList(VideoItem videoItem) {
		List<MediaBean> playList = new ArrayList<MediaBean>();
		MediaBean mb = new MediaBean();
		mb.pid = videoItem.getVideoId();
		mb.name = videoItem.getName();
		mb.url = videoItem.getVideoUrl();
		mb.info = videoItem.getDescription1();
		mb.info1 = videoItem.getDescription2();
		mb.provider = videoItem.getProvider();
		mb.heat = videoItem.getHeat();
		playList.add(mb);
		return playList;
	}
	
	private void initWeatherTimeView() {
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
		weatherAndTimeView = new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}
	
	@Override
	protected void onPause() {
		// weatherAndTimeView is created in onCreate, so it already exists when pause or resume
		// run.
		weatherAndTimeView.OnPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}
	
	/**
	 * Dismisses any dialog that is still showing before building a new one with the prompt. At
	 * most one prompt is visible, and the field always points to the latest one.
	 */
	private void ToastRegister(String prompt) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(PlanVideosInfoActivity.this,prompt);
		} else {
			if (mdialogReminder.isShowing()){
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(PlanVideosInfoActivity.this,prompt);
		}
		mdialogReminder.show();
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	protected void onDestroy() {
		if (mdialogReminder!=null && mdialogReminder.isShowing()){
			mdialogReminder.dismiss();
		}
		super.onDestroy();
		// Exit event: blank second argument and current time third, the reverse of the entry
		// event, sent only when the entry was.
		if (userInfo != null) {
			UserAcionManager.getInstance(this).sendModuleStatus("健身计划详情",
					" ", AppUtil.getCurrentTime());
		}
	}
	
	/**
	 * Confirmation dialog. Its positive button starts ClearHeatAndCreatePlanTask only when the
	 * user, huanId and plan answer are all present and non-empty. Its negative listener adds no
	 * action of its own.
	 */
	private void FinisherCoursePrompt(String msg, String positiveText,
			String negativeText) {
		DialogReminder dialogReminder = new DialogReminder(this, Constants.DIALOGREMINDER.CONTAINBUTTON,
				getString(R.string.user_kindly_reminder).toString(),
				msg, null, positiveText, negativeText);
		dialogReminder.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
			@Override
			public void onClick(View arg0) {
				if (App.getUserinfo() != null
						&& App.getUserinfo().getHuanId() != null
						&& !App.getUserinfo().getHuanId().equals("")
						&& App.getUserinfo().getPlanAnswer() != null
						&& !App.getUserinfo().getPlanAnswer().equals("")) {
					ClearHeatAndCreatePlanTask clearHeatAndCreatePlanTask = new ClearHeatAndCreatePlanTask();
					clearHeatAndCreatePlanTask.execute(new String[] {
							App.getUserinfo().getHuanId(),
							App.getUserinfo().getPlanAnswer() });
				}
			}
		});
		dialogReminder.setOnNegativeClickListener(new DialogReminder.OnDClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		dialogReminder.show();
	}
	/**
	 * Runs two requests in order: it resets the user's score to "0" through updateUserScore, then
	 * recreates the plan from the stored answers. createPlan is sent only if the first response
	 * code is "0". On success it opens HomeActivity and finishes; on failure it gives no feedback.
	 */
	class ClearHeatAndCreatePlanTask extends AsyncTask<String, Void, Boolean> {

		String huanid;
		String answers;
		String score;
		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			answers = params[1];
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean bean = manager.updateUserScore(huanid, null,
						null, "0");
				// A null bean or error throws a NullPointerException here, which the catch below
				// turns into false.
				if ("0".equals(bean.getError().getCode())) {
					bean = DataFactory.getDataManager().createPlan(huanid, answers);
					if ("0".equals(bean.getError().getCode())) {
						return true;
					}
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Intent intent = new Intent(PlanVideosInfoActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Reads the scheme id from the activity field rather than params[1]. Success opens
	 * HealthPlanActivity with saveplan "true" and leaves this screen open. Failure, including an
	 * exception, shows the save_fail prompt.
	 */
	class CreatePlanTask extends AsyncTask<String, Void, Boolean> {

		String huanid;
		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean bean = manager.createPlan(huanid, PlanschemeId);
				if ("0".equals(bean.getError().getCode())) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Intent intent = new Intent(PlanVideosInfoActivity.this, HealthPlanActivity.class);
				intent.putExtra("saveplan", "true");
				startActivity(intent);
				
			} else {
				ToastRegister(PlanVideosInfoActivity.this.getString(R.string.save_fail));
			}
		}
	}
	
	private void scaleView(View view) {
		view.bringToFront();
		Animation bigAnimation = AnimationUtils.loadAnimation(this,R.anim.zoomscalebigger);
		bigAnimation.setFillAfter(true);
		view.startAnimation(bigAnimation);
	}
	/**
	 * Also brings the cell to the front, so the shrinking cell still draws on top while it
	 * animates.
	 */
	private void scaleView_samll(View view) {
		view.bringToFront();
		Animation smallAnimation = AnimationUtils.loadAnimation(this,R.anim.decreasescalesmaller);
		smallAnimation.setFillAfter(true);
		view.startAnimation(smallAnimation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PlanVideosInfoActivity.this,ShowPlanFitnessActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
}
