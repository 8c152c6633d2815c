/*
 * Shows the logged-in user's fitness videos for today on a TV-style screen and lets the user open
 * one in the video player. On create, the screen fetches today's course in GetTodatVideoTask. The
 * task's background step writes videoList, courseId, isFinish and the shared static
 * App.finishedCourses. Its UI-thread step then shows a prompt dialog or fills the title, date and
 * scrolling grid. Focus changes on the grid move the scroll arrows and update the description
 * text, and a click starts VideoActivity with that video. Entry and exit of this module are
 * reported through UserAcionManager in onCreate and onDestroy.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class TodayFitnessActivity extends BaseActivity {
	private static final String TAG = "TodayFitnessActivity";
	private WeatherAndTimeView weatherAndTimeView;
	private RelativeLayout weather_time;
	private TextView tv_todayTitle, tv_date;
	private TextView tv_class_info, tv_videoMsg0, tv_videoMsg1,
			tv_videoProvide;
	private DefinedGridView gallery_program;
	private ImageView left, right;
	private TodayFitnessAdapter adapter;

	Handler mHandler;
	private DialogReminder mdialogReminder;

	/**
	 * Set by GetTodatVideoTask on its background thread; both grid listeners index into it by
	 * position and check null and size first.
	 */
	private List<VideoItem> videoList;
	private User userInfo;

	/**
	 * courseId and isFinish come from today's course response and are passed unchanged as extras
	 * to VideoActivity on every click.
	 */
	String courseId;
	String isFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_today);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		findViewID();
		initWeatherTimeView();
		// Loading and the entry report run only when a user is logged in; otherwise the screen
		// keeps just the weather and time view.
		if (!testUserNull()) {
			initData();
			// Entry report sends the current time as the start field and a blank end; onDestroy
			// sends the mirror image.
			UserAcionManager.getInstance(TodayFitnessActivity.this)
					.sendModuleStatus("今日健身课程", AppUtil.getCurrentTime(), " ");
		}
	}

	/**
	 * Besides testing, this caches the user into userInfo, which initData reads the huanId from,
	 * so it must run before initData.
	 */
	private boolean testUserNull() {
		userInfo = App.getUserinfo();
		if (userInfo == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void findViewID() {
		tv_todayTitle = (TextView) findViewById(R.id.tv_todayTitle);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_videoMsg1 = (TextView) findViewById(R.id.tv_videoMsg1);
		tv_videoMsg0 = (TextView) findViewById(R.id.tv_videoMsg0);
		gallery_program = (DefinedGridView) findViewById(R.id.gallery_program);
		tv_videoProvide = (TextView) findViewById(R.id.tv_videoProvide);
		tv_class_info = (TextView) findViewById(R.id.tv_class_info);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
	}

	private void initView(List<VideoItem> data) {
		// A null or empty list hides both arrows, shows a prompt and builds no grid.
		if (null == data || data.size() == 0) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			ToastRegister(getString(R.string.user_prompt28).toString());
		} else {
			// With fewer than four videos the arrows stay hidden, and the focus listener below
			// only changes them when there are more than three.
			if (data.size() < 4) {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
			adapter = new TodayFitnessAdapter(this,
					R.layout.gridview_item, data);
			// The adapter was just constructed, so this branch always runs.
			if (adapter != null) {
				// Grid geometry is given in dp and converted to pixels. Each item is 380 by 280
				// dp, and the floating canvas is 370 dp high with unlimited width.
				gallery_program.setDeviation(AppUtil.dip2px(this, 233),
						AppUtil.dip2px(this, 100));
				gallery_program.setLayout(
						AppUtil.dip2px(this, 0),
						AppUtil.dip2px(this, 0),
						getWindowManager().getDefaultDisplay().getWidth(),
						getWindowManager().getDefaultDisplay().getHeight(),
						AppUtil.dip2px(this, 280));
				gallery_program.addFloatCanvas(new RelativeLayout.LayoutParams(Integer.MAX_VALUE,
						AppUtil.dip2px(this, 370)));
				gallery_program.setBaseParams(new RelativeLayout.LayoutParams(AppUtil.dip2px(this,
						380), AppUtil.dip2px(this, 280)));

				adapter.setData(data);
				gallery_program.setGap(0);
				gallery_program.setAdapter(adapter);
			}
			gallery_program.setOnClickListener(new DefinedGridView.OnClickListener() {

				@Override
				public void onClick(View v, int postion) {
					// Bounds are checked against videoList rather than data. When called from
					// onPostExecute, both refer to the same list.
					if (null != videoList && videoList.size() > 0
							&& postion < videoList.size()) {
						VideoItem videoItem = videoList.get(postion);
						Intent intent = new Intent(TodayFitnessActivity.this,
								VideoActivity.class);
						// The playlist holds only the clicked video, so the start index is always
						// 0.
						intent.putParcelableArrayListExtra("playList",
								(ArrayList) fillplayList(videoItem));
						intent.putExtra("PlayIndex", 0);
						Logger.d("VIDEOACTIVITY", "see the courseID=2222=" + courseId);
						intent.putExtra("courseId", courseId);
						intent.putExtra("isFinish", isFinish);
						startActivity(intent);
					}
				}

			});

			gallery_program.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus, int postion) {
					ImageView image = (ImageView) v
							.findViewById(R.id.set_item_image_bg);
					if (hasFocus) {
						// show the scroll arrows depending on where the focused item sits
						if (null != videoList && videoList.size() > 3) {
							if (postion < 2) {
								left.setVisibility(View.GONE);
								right.setVisibility(View.VISIBLE);
							} else if (postion < videoList.size()) {
								if (postion >= videoList.size() - 2) {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.GONE);
								} else {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.VISIBLE);
								}
							}

						}
						// Fill-after keeps the focused item enlarged until the shrink animation
						// runs when it loses focus.
						image.setVisibility(View.VISIBLE);
						scaleView(v);
						if (null != videoList && videoList.size() > 0
								&& postion < videoList.size()) {
							VideoItem videoItem = videoList.get(postion);
							tv_videoMsg0.setText(videoItem.getDescription1());
							tv_videoMsg1.setText(videoItem.getDescription2());
							tv_videoProvide.setText(getString(R.string.video_origin)
									.toString() + videoItem.getProvider());
						}
					} else {
						image.setVisibility(View.GONE);
						scaleView_samll(v);
					}
				}
			});
			// Initial focus goes to the second item, which also fills the description texts
			// through the focus listener.
			gallery_program.requestfocus(1);
		}

	}

	private void initData() {
		// Without a network only an error dialog is shown. No task runs and there is no retry.
		if (AppUtil.isNetworkAvailable(TodayFitnessActivity.this)) {
			GetTodatVideoTask task = new GetTodatVideoTask();
			task.execute(userInfo.getHuanId());
		} else {
			ToastRegister(getString(R.string.net_error).toString());
		}
	}

	/**
	 * Copies the clicked video's fields into a one-element MediaBean list, the format
	 * VideoActivity receives as "playList".
	 */
	private List<MediaBean> fillplayList(VideoItem videoItem) {
		List<MediaBean> playList=new ArrayList<MediaBean>();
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
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}

	private void ToastRegister(String str) {
		// Only one reminder dialog exists at a time. A visible one is dismissed and replaced, so
		// repeated prompts don't stack.
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(TodayFitnessActivity.this, str);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(TodayFitnessActivity.this, str);
		}
		mdialogReminder.show();
	}

	@Override
	protected void onDestroy() {
		// The reminder is closed before the activity is torn down so the dialog is not left
		// showing over a destroyed window.
		if (null != mdialogReminder && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		super.onDestroy();
		// Exit report: a blank start and the current time as the end, pairing with the entry
		// report in onCreate.
		UserAcionManager.getInstance(TodayFitnessActivity.this)
				.sendModuleStatus("今日健身课程", " ", AppUtil.getCurrentTime());
	}

	/**
	 * Builds a two-button reminder. The positive button starts the reset-and-replan task, and the
	 * negative button does nothing in its listener.
	 */
	private void FinisherCoursePrompt(String context, String yes, String no) {
		DialogReminder dialogReminder = new DialogReminder(this, Constants.DIALOGREMINDER.CONTAINBUTTON,
				getString(R.string.user_kindly_reminder).toString(), context,
				null, yes, no);
		dialogReminder.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads App.getUserinfo at click time rather than the cached userInfo field.
				// The task needs a non-empty huanId and planAnswer, otherwise nothing happens.
				if (App.getUserinfo()!=null&&
					App.getUserinfo().getHuanId()!=null && !App.getUserinfo().getHuanId().equals("")&&
					App.getUserinfo().getPlanAnswer()!=null && !App.getUserinfo().getPlanAnswer().equals("")) {
					ClearHeatAndCreatePlanTask clearHeatAndCreatePlanTask = new ClearHeatAndCreatePlanTask();
					clearHeatAndCreatePlanTask.execute(App.getUserinfo().getHuanId(),App.getUserinfo().getPlanAnswer());
				}
			}
		});

		dialogReminder.setOnNegativeClickListener(new DialogReminder.OnDClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialogReminder.show();
	}

	private void scaleView(View v) {
		// bringToFront draws the scaled item above its neighbours; the same happens when shrinking
		// so the animation stays visible.
		v.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoomscalebigger);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	private void scaleView_samll(View v) {
		v.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.decreasescalesmaller);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Takes the huanId as its only parameter. It returns true only when the data manager gives
	 * back a non-null bean, and any exception yields false, which onPostExecute shows as
	 * user_prompt8.
	 */
	class GetTodatVideoTask extends AsyncTask<String, Void, Boolean> {
		String courseName;
		String planDay;
		String huanid;
		String online;

		@Override
		protected Boolean doInBackground(String... param) {
			huanid = param[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getTodayViedo(huanid,
						Constants.OWNPAGE, Constants.OWNPAGESIZE);
				if (null != dataBean) {
					online = dataBean.getOnline();
					Logger.d("VIDEOACTIVITY", "see the courseID=" +"11111"+ "="+ courseId);
					videoList = dataBean.getVideos();
					courseId = dataBean.getCourseId();
					isFinish = dataBean.getIsFinish();
					courseName = dataBean.getCourseName();
					planDay = dataBean.getPlanDay();
					// Sets the shared static App.finishedCourses by comparing isFinish to
					// Constants.FINISHED; onPostExecute reads this flag back.
					if(isFinish.equals(Constants.FINISHED)){
						App.finishedCourses=true;
					}else{
						App.finishedCourses=false;
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Checks run in order: online "0" first, then the finished flag. The grid is built
				// only when neither applies; for example, online "1" with a finished course shows
				// user_prompt25 and no grid.
				if(online.equals("0")){
					ToastRegister(getString(R.string.user_prompt53).toString());
				}else if(App.finishedCourses){
					ToastRegister(getString(R.string.user_prompt25).toString());
				}else{
					SpannableStringBuilder contentInfo = new SpannableStringBuilder(
							courseName);
					// The course name is shown wrapped in Chinese quotation marks, and the plan
					// day goes into the date field.
					tv_todayTitle.setText("“" + courseName + "”");
					tv_date.setText(planDay);
					tv_class_info.setVisibility(View.VISIBLE);
					initView(videoList);
				}
			} else {
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}

	}

	/**
	 * Runs two requests in sequence: first updateUserScore resets the score to "0", then
	 * createPlan uses the saved answers. Each step succeeds only when its error code is "0", and
	 * createPlan runs only if the reset succeeded.
	 */
	class ClearHeatAndCreatePlanTask extends
			AsyncTask<String, Void, Boolean> {

		String huanid;
		String answers;
		String score;

		@Override
		protected Boolean doInBackground(String... param) {
			huanid = param[0];
			answers=param[1];
			try {
				// reset the user's score, then build a new plan from the saved answers
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.updateUserScore(huanid, null, null,"0");
				if(null != dataBean && "0".equals(dataBean.getError().getCode())){
					DataManager dataManagerForPlan = DataFactory.getDataManager();
					DataBean dataBeanForPlan = dataManagerForPlan.createPlan(huanid,answers);
					if(null != dataBeanForPlan && "0".equals(dataBeanForPlan.getError().getCode())){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}	
			}catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success it opens HomeActivity and finishes this screen. On failure it stays
			// without any message.
			if (result) {
				Intent intent = new Intent(TodayFitnessActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}
}
