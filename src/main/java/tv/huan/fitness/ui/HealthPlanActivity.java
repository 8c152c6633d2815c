/*
 * Shows the fitness plan screen: a grid of plan tiles, a description line for the focused tile,
 * buttons to change or start a plan, and a weather and time view in the header. On create and on
 * restart, initdata lays out the grid and initgrid empties the shared plan lists, then starts
 * GetUserInfoTask if the network is up and a stored user has a non-empty id. That task logs the
 * user in by id and, if the returned user has a plan, chains GetFitnessPlanTask. Its result
 * replaces the static lists and, unless online is "0", builds the grid through initView. All
 * prompts go through ToastRegister, which keeps one reminder dialog open at a time.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.PlanAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.PlanInfo;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class HealthPlanActivity extends BaseActivity  implements View.OnClickListener{
	private final String TAG = "HealthPlanActivity";
	/**
	 * Static so getAllPlans can hand the last loaded list to other screens. Both lists are shared
	 * by every instance, emptied by initgrid on each create and restart and replaced on the UI
	 * thread when a plan load ends.
	 */
	private static List<PlanInfo> allplans;

	private static List<PlanInfo> partplans;

	private DefinedGridView plan_part;
	private TextView plan_des;
	private Button change_plan;

	private Button start_plan;
	private RelativeLayout weather_time;

	/**
	 * Written by GetUserInfoTask on its background thread and read by onClick to decide whether
	 * start_plan may open today's workout; it stays null until a login succeeds.
	 */
	private User user;

	/**
	 * The single prompt dialog; ToastRegister replaces it on each prompt and onDestroy dismisses
	 * it.
	 */
	private DialogReminder mdialogReminder;

	/**
	 * True once the activity has restarted, so a reloaded grid leaves focus where the user had it
	 * instead of moving it to start_plan.
	 */
	private  boolean restartflag;
	private WeatherAndTimeView weatherAndTimeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "see the  onCreate");

		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.health_plans);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        try {
			// If the extra is absent the string is null and equals throws; the empty catch
			// swallows that, so a plain launch shows no save prompt.
			String saveplans=getIntent().getStringExtra("saveplan");
			if (saveplans.equals("true")) {
				ToastRegister(getString(R.string.save_scucess).toString());
			}
		} catch (Exception e) {
		}
		findViewID();
		initWeatherTimeView();
		initdata();

		// Cleared after initdata starts the async loads, so by the time initView runs on a first
		// launch the flag is false and start_plan takes focus.
		restartflag=false;
	}


	//日期和天气
	private void initWeatherTimeView()
	{
		weatherAndTimeView=new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());

	}

	private void findViewID() {
		plan_part = (DefinedGridView) findViewById(R.id.plan_part);
		plan_des = (TextView) findViewById(R.id.plan_des);
		change_plan = (Button) findViewById(R.id.change_plan);
		start_plan = (Button) findViewById(R.id.start_plan);
		// Wired before any plan loads, so that a user without a plan can still choose one.
		start_plan.setOnClickListener(this);
		change_plan.setOnClickListener(this);

		weather_time= (RelativeLayout) findViewById(R.id.weather_time);
	}

	private void initdata() {
		// Drops tiles from a previous load first, so a restart rebuilds the grid from scratch.
		plan_part.removeAllViews();
		plan_part.setLayout(AppUtil.dip2px(this, 20),AppUtil.dip2px(this, 20),getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight(), 50);
		plan_part.addFloatCanvas(new RelativeLayout.LayoutParams(AppUtil.dip2px(this, 700), AppUtil.dip2px(this, 430)));
		plan_part.setBaseParams(new RelativeLayout.LayoutParams(AppUtil.dip2px(this, 159), AppUtil.dip2px(this, 190)));
		initgrid();
	}

	/**
	 * Clearing the shared lists before loading means getAllPlans returns null while a load is in
	 * flight or after it fails.
	 */
	private void initgrid() {
		if (allplans == null)
			allplans = new ArrayList<PlanInfo>();
		else {
			allplans.clear();
		}
		if (partplans == null)
			partplans = new ArrayList<PlanInfo>();
		else {
			partplans.clear();
		}

        if(AppUtil.isNetworkAvailable(HealthPlanActivity.this)){
			User userinfo=App.getUserinfo();
			// With no stored user or an empty id nothing is loaded and no prompt is shown, so the
			// grid stays empty.
			if (userinfo!=null&&!userinfo.getHuanId().equals("")) {
				GetUserInfoTask getuserinfo=new 	GetUserInfoTask();
				getuserinfo.execute(userinfo.getHuanId());
			}
		}else{
    		ToastRegister(getString(R.string.net_error).toString());
    	}
	}

	/**
	 * Runs only after plans loaded and online is not "0". It binds the first eight plans to the
	 * grid and wires the grid's listeners.
	 */
	private void initView() {
		// partplans holds at most eight plans, so the grid never gets more than eight tiles.
		PlanAdapter adapter = new PlanAdapter(HealthPlanActivity.this,
				R.layout.health_plan_item, partplans);
		if (adapter != null) {
			adapter.setData(partplans);
			plan_part.setAdapter(adapter);
		}
		plan_part.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocusable,
					int postion) {
				if (hasFocusable) {
					scaleView(v);
					// position 7 is the entry leading to all plans
					if (postion == 7) {
						plan_des.setText(getString(R.string.user_prompt31).toString());
					}else {
						// Tile positions 0 to 6 index partplans directly, so tile order must match
						// the list order built in GetFitnessPlanTask.
						plan_des.setText(partplans.get(postion).getDescription());
					}

				}else {
					scaleView_samll(v);
					// On losing focus the last tile points right to start_plan and the first
					// points left to change_plan, so the D-pad can leave the grid toward the
					// buttons.
					if (postion == 7) {
						v.setNextFocusRightId(start_plan.getId());
					}else if (postion==0) {
						v.setNextFocusLeftId(change_plan.getId());
					}
				}
			}

		});
		plan_part.setOnClickListener(new DefinedGridView.OnClickListener() {
			@Override
			public void onClick(View v, int postion) {
				if (postion == 7) {
					Intent intent = new Intent(HealthPlanActivity.this,
							AllPlanActivity.class);
					startActivity(intent);
				}
			}

		});
		// Only on the first load; after a restart focus is left alone.
		if (!restartflag) {
			start_plan.requestFocus();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.change_plan: // 任选计划
			intent = new Intent(this, ShowPlanFitnessActivity.class);
			 startActivity(intent);
			break;
		case R.id.start_plan:
			// A null hasPlan or "0" means the user has no plan, so user_prompt49 is shown instead
			// of opening the workout.
			if (user!=null&&user.getHasPlan()!=null&&!user.getHasPlan().equals("0")) {
				intent = new Intent(this, TodayFitnessActivity.class);
				startActivity(intent);
			}else {
				ToastRegister(getString(R.string.user_prompt49).toString());
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 放大特效
	 *
	 * @param view
	 */
	private void scaleView(View view) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zoomscalebigger);
		// Keeps the scaled size after the animation ends, so a focused tile stays enlarged until
		// scaleView_samll shrinks it.
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * 缩小特效
	 *
	 * @param view
	 */
	private void scaleView_samll(View view) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.decreasescalesmaller);
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Returns the shared list itself, or null when it is empty or unset, never an empty list;
	 * callers must check for null.
	 */
	public static List<PlanInfo> getAllPlans()
	{
		if (allplans!=null&&allplans.size()>0) {
			return allplans;
		}
		return null;
	}
	/**
	 * Loads the user's plans in the background into its own lists, then swaps them into the shared
	 * fields on the UI thread.
	 */
	class GetFitnessPlanTask extends AsyncTask<String,Void, Boolean>
	{
		String huanid;
		String online;
		// This load's own lists, handed to the shared ones in onPostExecute
		List<PlanInfo> courses;
		List<PlanInfo> part=new ArrayList<PlanInfo>();
		@Override
		protected Boolean doInBackground(String... params) {
			huanid=params[0];

			try {
				DataManager dm = DataFactory.getDataManager();
				DataBean data = dm.getFitnessPlan(huanid);
				if ("0".equals(data.getError().getCode()))
				{
					courses=data.getCourses();
					online=data.getOnline();
					// k counts finished courses. App.finishedCourses is true only when every
					// course is finished; with 10 courses, 10 finished gives true and 9 gives
					// false.
					int k=0;
					int num=courses.size();
					if (courses!=null&&num>0) {
						for (int i=0;i<num;i++) {
							// Only the first eight courses go to the grid; with 12 courses, part
							// holds 8 while courses keeps all 12 for getAllPlans.
							if (i<8) {
								part.add(courses.get(i));
								Logger.d(TAG, "allplans.get(i)=="+courses.get(i).getPictureUrl()+"="+courses.get(i).getClassType()+"=allplans.get(i).finish="+courses.get(i).getFinish());
							}
							if (courses.get(i).getFinish().equals(Constants.FINISHED)) {
								k+=1;
							}
						}
						if (k==num) {
							App.finishedCourses=true;
						}else {
							App.finishedCourses=false;
						}
						// True only with at least one course; a non-"0" code, an empty list or an
						// exception gives false, and the shared lists stay empty as initgrid left
						// them.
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
				allplans=courses;
				partplans=part;
				// online "0" shows user_prompt53 and builds no grid, although the lists are
				// already replaced.
				if (online.equals("0")) {
					ToastRegister(getString(R.string.user_prompt53).toString());
				}else {
					initView();
					// When every course is finished, offers the dialog that leads to choosing a
					// new plan.
					if (App.finishedCourses) {
						FinisherCoursePrompt(getString(R.string.user_prompt25).toString(), getString(R.string.user_prompt26).toString(), getString(R.string.user_prompt27).toString());
					}
				}

			}

		}

	}

	/**
	 * Logs in by id with an empty second argument and "0" as the third; on success it stores the
	 * user app-wide and starts the plan load when the user has one.
	 */
	class GetUserInfoTask extends AsyncTask<String,Void, Boolean>
	{
		String huanid;
		@Override
		protected Boolean doInBackground(String... params) {
			huanid=params[0];

			try {
				DataManager dm = DataFactory.getDataManager();
				DataBean data = dm.userLogin(huanid, "", "0");
				if ("0".equals(data.getError().getCode()))
				{

					user = data.getUser();
					if (user!=null) {

						return true;
					}else {
						return false;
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
				App.setUserinfo(user);
				// The same hasPlan check as onClick; without a plan the grid is never loaded and
				// user_prompt49 is shown.
				if (user.getHasPlan()!=null&&!user.getHasPlan().equals("0")) {
					GetFitnessPlanTask plantask=new GetFitnessPlanTask();
					plantask .execute(huanid);
				}else {
					ToastRegister(getString(R.string.user_prompt49).toString());
				}


			}

		}

	}

	@Override
	protected void onPause() {
		// The header view is paused and resumed together with the activity.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "see the  onResume");
		weatherAndTimeView.onResume();
		super.onResume();
	}

	private void ToastRegister(String prompt)
	{
		// Any dialog still showing is dismissed before a new one is built, so only the newest
		// prompt stays on screen.
		if ( mdialogReminder == null) {
			mdialogReminder	=	new  DialogReminder(this, prompt);
		}else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder= null;
			mdialogReminder	=	new  DialogReminder(this, prompt);
		}
		mdialogReminder.show();
	}

	@Override
	protected void onStart() {
		Logger.d(TAG, "see the  onStart");
		super.onStart();
		UserAcionManager uam = new UserAcionManager(this);
		// Reports the module with the current time as the second argument; onDestroy sends the
		// same module with the time as the third.
		uam.sendModuleStatus("\u5065\u8eab\u8ba1\u5212", AppUtil.getCurrentTime(), " ");
	}

	@Override
	protected void onRestart() {
		Logger.d(TAG, "see the  onRestart");
		// Set before initdata so the reloaded grid does not pull focus to start_plan.
		restartflag=true;
		try {
			// Any exception while rebuilding the grid is swallowed so the restart carries on.
			initdata();
		} catch (Exception e) {
		}

		super.onRestart();
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "see the  onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "see the  onDestroy");
		if (mdialogReminder!=null&&mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		super.onDestroy();
		UserAcionManager.getInstance(this).sendModuleStatus("\u5065\u8eab\u8ba1\u5212", " ", AppUtil.getCurrentTime());
	}

	private void FinisherCoursePrompt(String title,String positivestr,String negativestr)
	{
		// The positive button opens ShowPlanFitnessActivity only when the stored user has a
		// non-empty id; the negative listener does nothing.
		DialogReminder dialogReminder = new  DialogReminder(HealthPlanActivity.this, 0, getString(R.string.user_kindly_reminder).toString(), title, null, positivestr, negativestr);
		dialogReminder.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {

			@Override
			public void onClick(View v) {
				if (App.getUserinfo()!=null&&App.getUserinfo().getHuanId()!=null&&!App.getUserinfo().getHuanId().equals("")) {
					Intent intent1=	new Intent (HealthPlanActivity.this, ShowPlanFitnessActivity.class);
					startActivity(intent1);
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
}
