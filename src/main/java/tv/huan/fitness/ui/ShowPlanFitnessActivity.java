/*
 * Shows the logged-in user's fitness plan as a horizontal grid of video cards. onCreate binds the
 * views and adds the weather/time widget, and when App holds a user it runs GetPlansVideoTask,
 * which loads the list into videoList in the background and then calls initView on the UI thread
 * to build the adapter and the focus and click listeners. Focusing a card updates the description
 * texts and the left/right arrows, while clicking one opens PlanVideosInfoActivity, stores the
 * position in the shared App.postionclik and finishes this screen. ClearHeatAndCreatePlanTask is
 * started from the confirm button of the FinisherCoursePrompt dialog; it resets the score, creates
 * a plan and moves to HomeActivity.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.ShowPlanFitnessAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.bean.VideoItem;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class ShowPlanFitnessActivity extends BaseActivity {

	private static final String TAG = "ShowPlanFitnessActivity";
	/**
	 * The one prompt dialog kept by ToastRegister; it is replaced for each new message and
	 * dismissed in onDestroy.
	 */
	private DialogReminder mdialogReminder;
	private TextView tv_videoMsg1;
	private TextView tv_videoMsg0;
	private TextView tv_videoProvide;
	private WeatherAndTimeView weatherAndTimeView;//天气
	private RelativeLayout weather_time;
	/**
	 * Written by GetPlansVideoTask off the UI thread and read by the grid listeners, which use
	 * this field rather than the initView parameter; they work because onPostExecute passes this
	 * same field to initView.
	 */
	private List<VideoItem> videoList;
	private ShowPlanFitnessAdapter adapter;
	
	private TextView tv_date;
	private TextView tv_todayTitle,tv_class_info;
	private DefinedGridView gallery_program;
	private ImageView left, right;

	String isFinish;
	/**
	 * Set by testUserNull; when it is null nothing is loaded and onResume never reloads.
	 */
	private User userInfo;
	
	String courseId;
	Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.show_activity_today);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		findViewID();
		initWeatherTimeView();
		// testUserNull returns true when there is no user, so both the plan load and the module
		// status report are skipped in that case.
		if(!testUserNull()) {
			initData();
			UserAcionManager.getInstance(this).sendModuleStatus("\u5065\u8eab\u8ba1\u5212\u7c7b\u578b\u9875", AppUtil.getCurrentTime()," ");
		}
		
	}

	private boolean testUserNull() {
		userInfo=App.getUserinfo();
		if(userInfo==null) {
			return true;
		}
		return false;
	}

	private void findViewID() {
		tv_todayTitle=(TextView) findViewById(R.id.tv_todayTitle);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_videoMsg1=(TextView)findViewById(R.id.tv_videoMsg1);
		tv_videoMsg0=(TextView) findViewById(R.id.tv_videoMsg0);
		gallery_program=(DefinedGridView)findViewById(R.id.gallery_programshow);
		tv_videoProvide=(TextView) findViewById(R.id.tv_videoProvide);
		tv_class_info=(TextView) findViewById(R.id.tv_class_info);
		left=(ImageView)findViewById(R.id.left);
		right=(ImageView)findViewById(R.id.right);
		
	}
	
	/**
	 * A null or empty list hides both arrows and shows a prompt. With fewer than four items the
	 * arrows are hidden here, and the focus listener only changes them when there are more than
	 * three, so they stay hidden.
	 */
	private void initView(List<VideoItem> videoList) {
		if(videoList!=null && videoList.size()!=0) {
			if(videoList.size()<4) {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
			adapter =new ShowPlanFitnessAdapter(this,R.layout.gridview_item, videoList);
			if(adapter!=null) {
				// All sizes are given in dp and converted to pixels for the current display
				// density before being passed to the grid.
				gallery_program.setDeviation(AppUtil.dip2px(this, 233f), AppUtil.dip2px(this, 100f));
				gallery_program.setLayout(AppUtil.dip2px(this, 0f),
						AppUtil.dip2px(this, 0f),
						getWindowManager().getDefaultDisplay().getWidth(),
						getWindowManager().getDefaultDisplay().getHeight(),
						AppUtil.dip2px(this, 280f));
				gallery_program.addFloatCanvas(new RelativeLayout.LayoutParams(Integer.MAX_VALUE, AppUtil.dip2px(this, 370f)));
				gallery_program.setBaseParams(new RelativeLayout.LayoutParams(AppUtil.dip2px(this, 380f),AppUtil.dip2px(this, 280f)));
				
				adapter.setData(videoList);
				gallery_program.setGap(0);
				gallery_program.setAdapter(adapter);
			}
			
			
			gallery_program.setOnClickListener(new DefinedGridView.OnClickListener() {
				
				@Override
				public void onClick(View v, int postion) {
					// The bounds check keeps a click from indexing past the list, for example
					// after onResume has cleared it and before the reload finishes.
					if(ShowPlanFitnessActivity.this.videoList!=null && ShowPlanFitnessActivity.this.videoList.size()>0 && postion<ShowPlanFitnessActivity.this.videoList.size()) {
						VideoItem videoItem=ShowPlanFitnessActivity.this.videoList.get(postion);
						Intent intent=new Intent(ShowPlanFitnessActivity.this, PlanVideosInfoActivity.class);
						fillplayList(videoItem);
						// Concatenating with "" turns a null scheme id or name into the text
						// "null" instead of a null extra.
						intent.putExtra("schemeId", videoItem.getSchemeId()+"");
						Log.d("", "see the titleName=="+videoItem.getName());
						intent.putExtra("titleName", videoItem.getName()+"");
						startActivity(intent);
						App.postionclik=postion;
						ShowPlanFitnessActivity.this.finish();
					}
				}
			});
			
			gallery_program.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus, int postion) {
					ImageView ivbg=(ImageView) v.findViewById(R.id.set_item_image_bg);
					if(hasFocus) {
						// Worked example with six items: focus on 0 or 1 shows only the right
						// arrow, 2 or 3 shows both, and 4 or 5 (at least size-2 = 4) shows only
						// the left arrow.
						if(ShowPlanFitnessActivity.this.videoList!=null && ShowPlanFitnessActivity.this.videoList.size()>3) {
							if(postion<2) {
								left.setVisibility(View.GONE);
								right.setVisibility(View.VISIBLE);
							} else if (postion<ShowPlanFitnessActivity.this.videoList.size()) {
								if(postion>=ShowPlanFitnessActivity.this.videoList.size()-2) {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.GONE);
								} else {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.VISIBLE);
								}
							}
						}
						// The focused card gets its highlight background and grows, and a card
						// losing focus hides the background and shrinks back.
						ivbg.setVisibility(View.VISIBLE);
						scaleView(v);
						if(ShowPlanFitnessActivity.this.videoList!=null && ShowPlanFitnessActivity.this.videoList.size()>0 && postion<ShowPlanFitnessActivity.this.videoList.size()) {
							VideoItem videoItem=ShowPlanFitnessActivity.this.videoList.get(postion);
							tv_videoMsg0.setText(videoItem.getDescription1());
							tv_videoMsg1.setText(videoItem.getDescription2());
							// The provider name is shown after the video_origin string resource.
							tv_videoProvide.setText(getString(R.string.video_origin)+videoItem.getProvider());
						}
					} else {
						ivbg.setVisibility(View.GONE);
						scaleView_samll(v);
					}
					
					
				}
			});
			
			// Focuses the card at the index held in App.postionclik; onDestroy sets it to 0, so
			// focus falls on the first card unless the value was changed after that.
			gallery_program.requestfocus(App.postionclik);
		} else {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			ToastRegister(getString(R.string.user_prompt28).toString());
		}
	
	}
	
	/**
	 * Uses userInfo, so it must run only after testUserNull has set it. Without a network it only
	 * shows a prompt and starts no task.
	 */
	private void initData() {
		if(AppUtil.isNetworkAvailable(this)) {
			GetPlansVideoTask   getPlansVideoTask=new GetPlansVideoTask();
			getPlansVideoTask.execute(userInfo.getHuanId());
		} else {
			ToastRegister(getString(R.string.net_error).toString());
		}
	}
	
	/**
	 * Copies the item's id, name, url, descriptions, provider and heat into one MediaBean and
	 * returns a one-element list.
	 */
	private List<MediaBean> fillplayList(VideoItem videoItem) {
		List<MediaBean> playList = new ArrayList<MediaBean>();
		
		MediaBean mb = new MediaBean();
		
		mb.pid = videoItem.getVideoId();
		mb.name=videoItem.getName();
		mb.url = videoItem.getVideoUrl();
		mb.info =videoItem.getDescription1();
		mb.info1 = videoItem.getDescription2();
		mb.provider=videoItem.getProvider();
		mb.heat=videoItem.getHeat();
		playList.add(mb);
	
		return playList;
	}
	
	
	/**
	 * The widget's view goes into the weather_time container, and its OnPause and onResume are
	 * forwarded from this activity's lifecycle.
	 */
	private void initWeatherTimeView(){
		weather_time=(RelativeLayout)findViewById(R.id.weather_time);
		weatherAndTimeView=new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}
	
	
	
	@Override
	protected void onPause() {
		weatherAndTimeView.OnPause();
		super.onPause();
	}
	

	private int times=0;
	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		// The first resume follows onCreate, which has already started a load, so the counter
		// skips it. Every later resume with a logged-in user, such as returning from another
		// screen, empties the grid, adapter and list and fetches the plan again.
		if(times>0 && userInfo!=null) {
			gallery_program.removeAllViews();
			if(adapter!=null) {
				adapter.removeAll();
			}
			if(videoList!=null) {
				videoList.clear();
			}
			initData();
		}
		times++;
		super.onResume();
	}
	
	

	/**
	 * Any dialog that is still showing is dismissed and replaced, so only the latest message is on
	 * screen.
	 */
	private void ToastRegister(String TipText) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(this, TipText);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(this, TipText);
		}
		mdialogReminder.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away so that its window is not leaked.
		if(mdialogReminder!=null && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		App.postionclik=0;
		super.onDestroy();
		 // Sends the current time as the third argument, whereas onCreate passes it as the second.
		 UserAcionManager.getInstance(this).sendModuleStatus("\u5065\u8eab\u8ba1\u5212\u7c7b\u578b", " ", AppUtil.getCurrentTime());
	}
	
	/**
	 * 课程为完成的结束时，再次访问，重置课程
	 */
	private void FinisherCoursePrompt(String message,String message1,String message2) {
		DialogReminder dialogRemind = new DialogReminder(this, Constants.DIALOGREMINDER.CONTAINBUTTON, getString(R.string.user_kindly_reminder).toString(), message, null, message1, message2);
		dialogRemind.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
			
			@Override
			public void onClick(View v) {
				if(App.getUserinfo()!=null && App.getUserinfo().getHuanId()!=null && !App.getUserinfo().getHuanId().equals("") && App.getUserinfo().getPlanAnswer()!=null && !App.getUserinfo().getPlanAnswer().equals("")) {
					ClearHeatAndCreatePlanTask clearHeatAndCreatePlanTask=new ClearHeatAndCreatePlanTask();
					clearHeatAndCreatePlanTask.execute(App.getUserinfo().getHuanId(),App.getUserinfo().getPlanAnswer()); 
				}
			}
		});
		dialogRemind.setOnNegativeClickListener(new DialogReminder.OnDClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		dialogRemind.show();
		
	}
	
	
	/**
	 * Resets the user's score to "0" and then creates a plan from the stored answers. It returns
	 * true only when both calls report error code "0".
	 */
	class ClearHeatAndCreatePlanTask extends AsyncTask<String, Void, Boolean> {

		 String huanid;
		 String answers;
		 String score;
		
		@Override
		protected Boolean doInBackground(String... args) {
			huanid=args[0];
			answers=args[1];
			try {
				
				DataManager dataManager = DataFactory.getDataManager();
				DataBean managerInfo=dataManager.updateUserScore(huanid, null,null, "0");		
				// A null result or error object throws here, and the catch turns that into false.
				if("0".equals(managerInfo.getError().getCode())) {
					DataManager planDataManager = DataFactory.getDataManager();
					DataBean planInfo=planDataManager.createPlan(huanid,answers);
					if("0".equals(planInfo.getError().getCode())) {
						return true;
					}
				} else {
					return false;
				}
				
			} catch (Exception e) {
				return false;
			}
			// Reached when the score reset succeeded but plan creation did not return code "0".
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure nothing is shown and the user stays on this screen.
			if (result) {
				Intent intent = new Intent(ShowPlanFitnessActivity.this, HomeActivity.class);
				startActivity(intent);
				ShowPlanFitnessActivity.this.finish();
			}
		}
	}
	
	
	/**
	 * Fetches the plan videos for the given id and the user's gender, using the OWNPAGE and
	 * OWNPAGESIZE paging constants.
	 */
	class GetPlansVideoTask extends AsyncTask<String, Void, Boolean> {

		String huanid;
		String courseName;
		@Override
		protected Boolean doInBackground(String... args) {
			huanid=args[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				Log.e("userInfo.getGender()", userInfo.getGender()+"");
				DataBean dataBean=dataManager.showPlanForUser(huanid, userInfo.getGender(), Constants.OWNPAGE, Constants.OWNPAGESIZE);
				if(dataBean!=null) {
					// The list may be null and the task still returns true; initView then shows
					// the empty-list prompt.
					videoList=dataBean.getAllPlanvideos();
					Log.e(TAG,videoList+"");
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			// A null DataBean gives false, so neither the grid nor a prompt is shown.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.e(TAG,"onPostExecute"+result);
				initView(videoList);
			}
		}
	}
	
	/**
	 * bringToFront lets the enlarged card draw over its neighbours, and setFillAfter keeps the
	 * final scale once the animation ends.
	 */
	private void scaleView(View v) {
		v.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(ShowPlanFitnessActivity.this, R.anim.zoomscalebigger);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
	
	/**
	 * Mirrors scaleView with the shrinking animation, so a card that loses focus returns to its
	 * normal size and stays there.
	 */
	private void scaleView_samll(View v) {
		v.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.decreasescalesmaller);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
}
