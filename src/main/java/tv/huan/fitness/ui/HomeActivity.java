/*
 * Runs the app's home screen, driven by a D-pad remote. Four inflated cards rotate through three
 * visible slots (mind_relax, today_course, more_course), and two extra containers hold the card
 * sliding out during each scroll animation; a header and a row of icon buttons sit below. onCreate
 * checks for an update, builds the weather view, the cards and their key listeners, and then
 * initData starts background tasks. Those tasks refresh the user profile and avatar, fetch the
 * camera type, and fetch poster images and the score rule, which may deduct points for a long
 * absence. The three slot indices and the views list are shared by scrolling, highlighting and
 * clicking, and several results land in static fields on App and Constants.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.IndexItem;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.update.UpdateManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

/**
 * 应用主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener {

	private static final String TAG = "HomeActivity";

	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Card views in creation order. A card's position in this list, not the slot it sits in,
	 * decides its title, its poster and what clickItem opens.
	 */
	private List<View> views;
	
	private DialogReminder mImageDialogReminder;
	private DialogReminder mdialogReminder;
	private DialogReminder dialogReminder;

	User userinfo;
	private RelativeLayout weather_time, user_head, today_course, mind_relax, more_course;
	private ImageButton plan_icon, record_icon, order_icon, score_icon;
	private ImageView userIcon;
	private WeatherAndTimeView weatherAndTimeView;
	/**
	 * Set once in onCreate from the launching intent. When true, initData makes no network calls
	 * and some destinations show a register prompt instead.
	 */
	private boolean isVisitor = false;
	/**
	 * Containers that hold the card leaving the visible slots so its exit can be animated; both
	 * are emptied on every scroll.
	 */
	private RelativeLayout temp_anim_left, temp_anim_right;
	
	private Animation anim_less, anim, anim_bigger, 
	anim_left2_1, anim_left2_2, anim_left2_3, anim_left2_4, anim_right2_1, anim_right2_2, 
	anim_right2_3, anim_right2_4;
	/**
	 * Indices into views of the cards in the left, middle and right slots. They start as 0, 1, 2
	 * and scrollItem wraps each into 0 to views.size()-1, so with four cards one card is always
	 * off-screen.
	 */
	private int mindRelaxIndex=0, todayCourseIndex=1, moreCourseIndex=2;

	 /**
	  * Parallel to images and to views: entry i titles card i, so reordering it changes which
	  * label sits on which clickItem destination.
	  */
	 private Integer[] titles=new Integer[]
			 {R.string.home_item3,
			 R.string.home_item1,
			 R.string.home_item2,R.string.home_item4};
	 /**
	  * Local pictures shown on the cards until GetScoreRuleTask displays server posters over them.
	  */
	 private Integer[] images=new Integer[]{
           R.drawable.loadingimg,
           R.drawable.loadingimg,
           R.drawable.loadingimg,
           R.drawable.loadingimg
   };


	private ImageLoader midhomePicLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.activity_home);

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		
		//更新版本
		updateApp(this);
		imageLoader = App.getImageLoader(this);
		options=App.getImageOptions(this);
		// isVisitor and userinfo must be read before initData, which decides from both whether to
		// start any task.
		isVisitor = isVisitor();
		userinfo = App.getUserinfo();

		midhomePicLoader=App.getImageLoader(this);
		initWeatherTimeView();
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		// The counter is incremented before the test, so the test passes on every resume unless
		// the counter has wrapped to zero. Each resume therefore refetches the profile, which in
		// turn reloads the avatar.
		App.starttimes++;
		// Pairs with OnPause in onPause so the weather and clock view only runs while this screen
		// is visible.
		weatherAndTimeView.onResume();
				
		Log.e("iconchange", "GetUserInfoTask"+userinfo.getHeadUrl());
		if (App.starttimes != 0 ) {
			GetUserInfoTask getUserInfoTask = new GetUserInfoTask();
			getUserInfoTask.execute(userinfo.getHuanId());
		}
		super.onResume();
	}

	
	/**
	 * Rotates the carousel one step. LEFT lowers every slot index by one and RIGHT raises it,
	 * wrapping at the ends of views. The card that leaves the three slots goes into the matching
	 * temporary container so its exit animates, then the middle card is highlighted and focused.
	 */
	private void scrollItem(int Direction) {
		int outgoingIndex = 0;
		// Nothing to rotate until initHomeView has filled views.
		if (views == null || views.size() <= 0) {
			return ;
		}
		int views_size=views.size();
		
		if (Constants.LEFT==Direction) {			
			mindRelaxIndex--;
			todayCourseIndex--;
			moreCourseIndex--;
			// Computed before wrapping, so it names the card that just left the right slot.
			// Example with four cards at 0,1,2: the indices become -1,0,1 and outgoingIndex is 2.
			// The wrap below turns -1 into 3, so cards 3,0,1 are shown while card 2 slides out on
			// the right.
			outgoingIndex = moreCourseIndex+1;
			
			if (mindRelaxIndex < 0 ) {
				mindRelaxIndex = views_size-1;
			}
			if (todayCourseIndex < 0 ) {
				todayCourseIndex = views_size-1;
			}
			if (moreCourseIndex < 0 ) {
				moreCourseIndex = views_size-1;
			}
			// The containers are animated, not the cards, and their children are swapped in the
			// same pass, so each animation plays with the new card already inside.
			startAnimRight2_1(temp_anim_right);
			startAnimRight2_2(more_course);
			startAnimRight2_3(today_course);
			startAnimRight2_4(mind_relax);
			
			// Every container is emptied before any card is added, because a card moving between
			// slots still has its old parent, and Android refuses to add a view that already has
			// one.
			temp_anim_left.removeAllViews();
			mind_relax.removeAllViews();
			today_course.removeAllViews();
			more_course.removeAllViews();
			temp_anim_right.removeAllViews();
			temp_anim_right.addView(views.get(outgoingIndex));
			mind_relax.addView(views.get(mindRelaxIndex));
			today_course.addView(views.get(todayCourseIndex));
			more_course.addView(views.get(moreCourseIndex));
			
		} else if (Constants.RIGHT==Direction) {
			mindRelaxIndex++;
			todayCourseIndex++;
			moreCourseIndex++;
			// Example from 0,1,2: the indices become 1,2,3 and outgoingIndex is 0, so card 0
			// leaves on the left. From 3,0,1 the left index becomes 4 and outgoingIndex is 3, and
			// the wrap below resets 4 to 0.
			outgoingIndex = mindRelaxIndex-1;
			
			if (mindRelaxIndex > views_size-1 ) {
				mindRelaxIndex = 0;
			}
			if (todayCourseIndex > views_size-1 ) {
				todayCourseIndex = 0;
			}
			if (moreCourseIndex > views_size-1 ) {
				moreCourseIndex = 0;
			}

			startAnimLeft2_1(temp_anim_left);
			startAnimLeft2_2(mind_relax);
			startAnimLeft2_3(today_course);
			startAnimLeft2_4(more_course);
			temp_anim_left.removeAllViews();
			mind_relax.removeAllViews();
			today_course.removeAllViews();
			more_course.removeAllViews();
			temp_anim_right.removeAllViews();
			
			temp_anim_left.addView(views.get(outgoingIndex));
			mind_relax.addView(views.get(mindRelaxIndex));
			today_course.addView(views.get(todayCourseIndex));
			more_course.addView(views.get(moreCourseIndex));
					
		}

		Logger.d(TAG, "see the item =="+ mindRelaxIndex+"=="+ todayCourseIndex+
				"=="+moreCourseIndex);
		
		// Only the middle card carries the focus background. A card keeps its background when it
		// moves out of the middle, so both side slots are cleared.
		RemoveScrollTagBac(views.get(mindRelaxIndex));
		RemoveScrollTagBac(views.get(moreCourseIndex));
		ScrollTagBac(views.get(todayCourseIndex));
		today_course.requestFocus();
	}
	
	/**
	 * Places cards 0, 1 and 2 into the three slots; card 3 stays detached until the first scroll.
	 */
	private void initscrollItem() {
		if (views == null || views.size() <= 0) {
			return ;
		}					
		mind_relax.addView(views.get(mindRelaxIndex));
		today_course.addView(views.get(todayCourseIndex));
		more_course.addView(views.get(moreCourseIndex));	
		ScrollTagBac(views.get(todayCourseIndex));
		today_course.requestFocus();
	}
	
	/**
	 * Finds the header, the four icon buttons and the slot containers, and routes their clicks to
	 * onClick and their keys to onKey. The containers must be found before initHomeView, which
	 * adds cards into them.
	 */
	private void initUI() {
		
		user_head = (RelativeLayout) findViewById(R.id.user_head);
		user_head.setOnClickListener(this);
		userIcon = (ImageView) findViewById(R.id.user_icon);

		plan_icon = (ImageButton) findViewById(R.id.plan_icon);
		record_icon = (ImageButton) findViewById(R.id.record_icon);
		order_icon = (ImageButton) findViewById(R.id.order_icon);
		score_icon = (ImageButton) findViewById(R.id.score_icon);
	
		today_course = (RelativeLayout) findViewById(R.id.today_course);
		mind_relax = (RelativeLayout) findViewById(R.id.mind_relax);
		more_course = (RelativeLayout) findViewById(R.id.more_course);
		
		temp_anim_left = (RelativeLayout) findViewById(R.id.temp_anim_left);
		temp_anim_right = (RelativeLayout) findViewById(R.id.temp_anim_right);
		
		plan_icon.setOnClickListener(this);
		record_icon.setOnClickListener(this);
		order_icon.setOnClickListener(this);
		score_icon.setOnClickListener(this);

		user_head.setOnKeyListener(this);
		plan_icon.setOnKeyListener(this);
		record_icon.setOnKeyListener(this);
		order_icon.setOnKeyListener(this);
		score_icon.setOnKeyListener(this);

		initHomeView();
	}
	
	/**
	 * The side slots are made unfocusable so D-pad focus can only rest on the middle slot.
	 */
	private void initScrollListener() {
		mind_relax.setFocusable(false);
		more_course.setFocusable(false);		
		// Expects views to hold at least four cards, which initHomeView provides by inflating
		// exactly four before calling this.
		for (int i = 0; i < 4; i++) { // Max=4
			views.get(i).setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					Logger.d(TAG, "see the  item==");
					// Scrolling and clicking act on key release, so one press gives one step. The
					// key-down events for left, right, centre and down are consumed in the else
					// branch, so the default focus search does not move focus first.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							Logger.d(TAG, "see the  item==up up");
							
						}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							Logger.d(TAG, "see the  item==up down================");
							result = true;
							
						}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {		
							scrollItem(Constants.LEFT);
							result = true;

						}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							scrollItem(Constants.RIGHT);
							result = true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
								|| keyCode == KeyEvent.KEYCODE_ENTER) {
							
							Logger.d(TAG, "see the  item==down CENTER j==");
														
							// The pressed card's list index, not its slot, picks the destination.
							// indexOf gives -1 for a view not in the list, and clickItem does
							// nothing for that.
							int j = views.indexOf(v);
							Logger.d(TAG, "see the  item==down CENTER j=="+j);
							clickItem(j);
							result = true;

					}
					} else {
						
						// Up is not consumed in either phase, so the framework's own focus
						// handling still applies to it.
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							Logger.d(TAG, "see the  item==down up");
							
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							// Down leaves the carousel: the middle highlight is cleared and focus
							// jumps to the user header. onKey restores both when Up is pressed
							// there.
							Logger.d(TAG, "see the  item==down down");
							
							Logger.d(TAG, "see the location=========");
							RemoveScrollTagBac(views.get(todayCourseIndex));
							user_head.requestFocus();		
							
							Logger.d(TAG, "see the  item==up down");
							result = true;
														
						}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							Logger.d(TAG, "see the  item==down left");		
							result = true;

						}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							Logger.d(TAG, "see the  item==down right");
							result = true;
							
						}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
								|| keyCode == KeyEvent.KEYCODE_ENTER) {
							
							result = true;

						} 
					}
					return result;
				}
			});
		}
	}

	
	/**
	 * Does nothing for visitors or when no network is reported, and a logged-in user without a
	 * huan id closes the screen. With a head picture URL the avatar loads directly. Otherwise the
	 * profile is fetched first, and GetUserInfoTask loads the avatar from the fresh data. The
	 * camera-type and score-rule tasks run in both cases.
	 */
	private void initData() {

		if (!isVisitor) {
			if (AppUtil.isNetworkAvailable(HomeActivity.this)) {

				if (userinfo != null && userinfo.getHuanId() != null
						&& !userinfo.getHuanId().equals("")) {
					
					if (AppUtil.isNetworkAvailable(HomeActivity.this)) {
						
						if (userinfo.getHeadUrl() != null
								&& !userinfo.getHeadUrl().equals("")) {
							DownLoadingPic taskPic = new DownLoadingPic();
							taskPic.execute(userinfo.getHeadUrl());
							
						} else {
							GetUserInfoTask getUserInfoTask = new GetUserInfoTask();
							getUserInfoTask.execute(userinfo.getHuanId());
						}
						
						SmallOrFullScreenAsyncTask asyncTask = new SmallOrFullScreenAsyncTask();
						asyncTask.execute();
						
						GetScoreRuleTask task = new GetScoreRuleTask();
						task.execute();
						
					} else {
						ToastRegister((getString(R.string.net_error).toString()));
					}
				} else {
					finish();
				}
			}
		}

	}

	/**
	 * Visitors get the register prompt instead of the plan and ranking screens. The record screen
	 * opens for everyone, and the score icon only shows a dialog with an icon.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();

		Intent intent = null;
		
		if (vId == user_head.getId()) {
			intent = new Intent(this, UserSwitchActivity.class);
			startActivity(intent);

		} else if (vId == plan_icon.getId()) {
			if (isVisitor) {
				VisitorToRegister();
				
			} else {
				intent = new Intent(HomeActivity.this,
						HealthPlanActivity.class);
				startActivity(intent);
			}

		} else if (vId == record_icon.getId()) {
			intent = new Intent(HomeActivity.this,
					CreditApplesActivity.class);
			startActivity(intent);

		} else if (vId == order_icon.getId()) {
			if (isVisitor) {
				VisitorToRegister();

			} else {
				intent = new Intent(HomeActivity.this,
						RankUsersActivity.class);
				startActivity(intent);
			}
		} else if (vId == score_icon.getId()) {
			ToastRegisterForPoints(getString(R.string.user_prompt45)
					.toString(), R.drawable.caution);
		}
	}
	
	/**
	 * Back never reaches the default handling: its key-down opens an exit confirmation and its
	 * key-up is swallowed, so Back alone never finishes this activity. Confirming reports the
	 * software status with the current time, clears the stored user and exits through App.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// A new dialog is created on every Back press and stored in the field, replacing
				// any earlier reference.
				dialogReminder = new DialogReminder(HomeActivity.this, Constants.DIALOGREMINDER.CONTAINBUTTON,
						getString(R.string.user_kindly_reminder).toString(),
						getString(R.string.user_prompt17).toString(),
						null,
						getString(R.string.user_sure).toString(),
						getString(R.string.user_cancel).toString());
				dialogReminder.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
					@Override
					public void onClick(View v) {
						UserAcionManager.getInstance(HomeActivity.this).sendSoftwarestatusAction(" ", AppUtil.getCurrentTime());
						App.setUserinfo(null);
						App.getInstance().exit();
					}
				});
				dialogReminder.show();
				return true;
			}
		} else {
			// 按键抬起
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The weather and clock view is built in code, and its root view is added into the
	 * weather_time container.
	 */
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

	/**
	 * 判断是不是游客，true是游客
	 * @return
	 */
	private boolean isVisitor() {

		boolean isVisitor = false;
		String from = null;
		try {
			from = getIntent().getStringExtra("from");
		} catch (Exception e) {

		}
		// Only the exact extra value "visitor" marks a guest. A missing extra, or an exception
		// while reading it, counts as a registered user.
		if (from != null && from.equals("visitor")) {
			isVisitor = true;
		}
		return isVisitor;
	}

	/**
	 * 游客注册
	 */
	private void VisitorToRegister() {
		// Confirming opens RegisterActivity and finishes this screen, so the user does not return
		// here by going back from registration.
		DialogReminder dialogReminder = new DialogReminder(
				HomeActivity.this,
				Constants.DIALOGREMINDER.CONTAINBUTTON,
				getString(R.string.user_kindly_reminder).toString(),
				getString(R.string.user_prompt19).toString(),
				null,
				getString(R.string.register_now).toString(),
				getString(R.string.no_thanks).toString());

		dialogReminder
				.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(HomeActivity.this,
								RegisterActivity.class);
						intent.putExtra("userName", "start");
						intent.putExtra("password", "start");
						intent.putExtra("auto_login", "false");
						HomeActivity.this.startActivity(intent);
						HomeActivity.this.finish();
					}
				});

		dialogReminder.show();
	}

	/**
	 * 当activity的onCreate方法执行时将acivity添加到栈中
	 * 
	 * @param activity
	 */
	private void addActivity(Activity activity) {
		Logger.d(TAG, "mList.get(i)=oncreate=" + activity.toString());
		App.getInstance().addActivity(activity);
	}

	/**
	 * 提示dialog
	 * 
	 * @param message
	 *            提示信息
	 */
	private void ToastRegister(String message) {
		// Keeps at most one plain message dialog. A showing one is dismissed and replaced, so
		// repeated messages never stack up.
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(HomeActivity.this, message);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(HomeActivity.this, message);
		}
		mdialogReminder.show();
	}

	/**
	 * 带图标的提示dialog
	 * 
	 * @param message
	 *            提示信息
	 * @param type
	 *            图标资源id
	 */
	private void ToastRegisterForPoints(String message, int type) {
		// The same single-dialog rule as ToastRegister, for the dialog variant that also shows an
		// icon resource.
		if (mImageDialogReminder == null) {
			mImageDialogReminder = new DialogReminder(HomeActivity.this,
					type, message);

		} else {
			if (mImageDialogReminder.isShowing()) {
				mImageDialogReminder.dismiss();
			}
			mImageDialogReminder = null;
			mImageDialogReminder = new DialogReminder(HomeActivity.this,
					type, message);
		}
		mImageDialogReminder.show();

	}

	@Override
	protected void onDestroy() {
		// dialog销毁
		if (mdialogReminder != null) {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
		}
		if (mImageDialogReminder != null) {
			if (mImageDialogReminder.isShowing()) {
				mImageDialogReminder.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 检查应用版本，如更新，提示用户更新弹出对话框
	 * 
	 * @param context
	 */
	private void updateApp(Context context) {
		// Constants.intimesHomeUPdata is static and set after the first call, so the app store
		// update check runs at most once per process, however many times this screen is created.
		if (!Constants.intimesHomeUPdata) {
			UpdateManager updateManager = new UpdateManager(context);
			updateManager.checkUpdateByAppstore();
		}
		Constants.intimesHomeUPdata = true;
	}

	/**
	 * 积分规则弹出对话框
	 * 
	 * @param url
	 */

	private void scoreRulePrompt(String url) {
		// The same once-per-process rule, through Constants.intimesHome: the score rule picture is
		// shown only the first time a rule with a picture arrives.
		if (!Constants.intimesHome) {
			DialogReminder dialogReminder = new DialogReminder(
					HomeActivity.this, Constants.DIALOGREMINDER.PUREIMAGE, url, Constants.TIMELONGDELAY);
			dialogReminder.show();
		}
		Constants.intimesHome = true;
	}
	/**
	 * 扣积分
	 * 
	 * @param delaytime
	 *            上次登录时间
	 * @param user
	 * @param scoreRule
	 */
	private boolean ScorePunish(String delaytime, User user, SocreRule scoreRule) {

		boolean issuuccess = false;

		Logger.d(TAG, "see the delaytime=1.0==");
		// Nothing is deducted without a user id or without a score, and a score of "0" is skipped
		// too.
		if (user == null || user.getHuanId() == null
				|| user.getHuanId().equals("") || user.getScore() == null
				|| user.getScore().equals("")
				|| user.getScore().equals("0")) {
			return issuuccess;
		}
		int score = 0;
		int endscore = 0;
		int loseScore = 0;
		int delayCount = 0;
		Logger.d(TAG, "see the delaytime=1.1==" + delayCount);

		// If the date comparison throws, delayCount stays 0 and the check below returns false, so
		// an unreadable date never deducts.
		try {
			delayCount = AppUtil.DateCompare(AppUtil.getCurrentTime(),
					delaytime);
			Logger.d(TAG, "see the delaytime=1.2==" + delayCount);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// A value below five from AppUtil.DateCompare costs nothing.
		if (delayCount < 5) {
			return issuuccess;
		}
				
		int setloseScore_default = Integer.parseInt((scoreRule.getDown()));

			// Integer division charges the rule's down value once per full block of five. Example:
			// delayCount 12 and down "3" give 12 / 5 = 2 blocks, so loseScore is 6, and a score of
			// 20 is then sent as 14.
			loseScore = delayCount / 5 * setloseScore_default;

		// Both the rule's down value and the user's score must be decimal integer strings;
		// Integer.parseInt throws otherwise.
		score = Integer.parseInt(user.getScore());

		if (score > 0) {
			// The server receives the new absolute score, not the deduction, floored at zero.
			// Score 4 with loseScore 6 gives -2, so 0 is sent.
			endscore = score - loseScore;

			Logger.d(TAG, "see the delaytime=endscore==" + endscore
					+ "=score=" + score + "=loseScore=" + loseScore);
			if (endscore > 0) {
				PunishScoreTask punishScoreTask = new PunishScoreTask();
				punishScoreTask.execute(user.getHuanId(),String.valueOf(endscore));
			} else {

				PunishScoreTask punishScoreTask = new PunishScoreTask();
				punishScoreTask.execute(user.getHuanId(),String.valueOf(0));
			}

		}

		// Reached also when the score is not positive and nothing was sent. True only means the
		// checks passed; whether the server accepted the update is reported by PunishScoreTask.
		issuuccess = true;
		return issuuccess;
	}

	/**
	 * Inflates exactly four cards from home_item, each titled from titles[i] and showing images[i]
	 * rounded with radius 5 by AppUtil.toRoundCorner. Key listeners are attached before the first
	 * three cards are placed in the slots.
	 */
	private void initHomeView() {

		LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
		if (views == null) {
			views = new ArrayList<View>();
		}
		for (int i = 0; i < 4; i++) { // Max=4
			View view = inflater.inflate(R.layout.home_item, null);
			TextView titleI = (TextView) view.findViewById(R.id.item_dec);
			ImageView imgI = (ImageView) view.findViewById(R.id.item_img);

			titleI.setText(titles[i]);

			imgI.setImageBitmap(
					AppUtil.toRoundCorner(BitmapFactory.decodeResource(getResources(),images[i]),5));
			
			views.add(view);
		}
		initScrollListener();
		initscrollItem();
	}
	
	/**
	 * Maps a card's list index to a destination: 0 opens SceneActivity, 1 the plan fitness screen
	 * (visitors get the register prompt), 2 the video library, and 3 only shows a message. The
	 * modulo keeps a non-negative index in range. A -1 from indexOf stays -1 in Java and falls to
	 * default, doing nothing.
	 */
	private void clickItem(int j) {
		if (views != null && views.size() > 0) {
			j = j%views.size();
		}
		Logger.d(TAG, "see the  item==clickItem i=="+j);
		Intent intent = null;
		switch (j) {
		case 0:
			intent = new Intent(HomeActivity.this, SceneActivity.class);
			startActivity(intent);
			break;
		case 1:
			if (isVisitor) {
				VisitorToRegister();	
			} else {
			intent = new Intent(HomeActivity.this,
					ShowPlanFitnessActivity.class);
			startActivity(intent);
			}
			break;
		case 2:
			intent = new Intent(HomeActivity.this, VideoLibraryActivity.class);
			startActivity(intent);
			break;
		case 3:
			ToastRegister(getString(R.string.user_prompt52).toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Key handler for the header and the icon buttons. Up on key-down moves focus back to the
	 * middle card and restores its highlight, returning false so the event continues. Down on
	 * key-down is consumed so focus cannot leave the row downward.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {		
		boolean isSuccess = false;
		Logger.d(TAG, "see the  item=onkeykey=up down");
        if (event.getAction() == KeyEvent.ACTION_UP) {
	        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		        	Logger.d(TAG, "see the  item==up down");
		        }
	        } else {
		        if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
		        	Logger.d(TAG, "see the  item==down up");
					
					ScrollTagBac(views.get(todayCourseIndex));
					today_course.requestFocus();
					
		        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		        	Logger.d(TAG, "see the  item==down down");
		        	isSuccess = true;
		        }
	       }		
		return isSuccess;
	}
	
	/**
	 * Both highlight helpers expect a home_item card that contains item_bg_content and ignore
	 * null. Removal clears the background entirely rather than setting another resource.
	 */
	private void ScrollTagBac(View view) {
		if(view!=null){
			LinearLayout item_bg_content = 
					(LinearLayout) view.findViewById(R.id.item_bg_content);
			item_bg_content.setBackgroundResource(R.drawable.common_bg_item_focus2);
		}
	}
	
	private void RemoveScrollTagBac(View view) {
		if(view==null){
			Logger.d(TAG, "see the location");
		}else
		{
			Logger.d(TAG, "see the location");
			LinearLayout item_bg_content = 
					(LinearLayout) view.findViewById(R.id.item_bg_content);
			item_bg_content.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Each animation helper loads its animation once into a field and reuses it. clearAnimation
	 * first stops any animation still running on that container, so a quick second press restarts
	 * it.
	 */
	private void startAnimLeft2_1(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_left2_1==null){
			anim_left2_1 = AnimationUtils.loadAnimation(this, R.anim.leftanim2_1);
		}
		rl.startAnimation(anim_left2_1);
	}
	
	private void startAnimLeft2_2(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_left2_2==null){
			anim_left2_2 = AnimationUtils.loadAnimation(this, R.anim.leftanim2_2);
		}
		rl.startAnimation(anim_left2_2);
	}
	
	
	private void startAnimLeft2_3(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_left2_3==null){
			anim_left2_3 = AnimationUtils.loadAnimation(this, R.anim.leftanim2_3);
		}
		rl.startAnimation(anim_left2_3);
		anim_left2_3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// fillAfter keeps the middle slot at the animation's final state instead of snapping back
		// when it ends.
		anim_left2_3.setFillAfter(true); 
	}
	
	private void startAnimLeft2_4(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_left2_4==null){
			anim_left2_4 = AnimationUtils.loadAnimation(this, R.anim.leftanim2_4);
		}
		rl.startAnimation(anim_left2_4);
	}

	
	private void startAnimRight2_1(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_right2_1==null){
			anim_right2_1 = AnimationUtils.loadAnimation(this, R.anim.rightanim2_1);
		}
		rl.startAnimation(anim_right2_1);
	}

	
	private void startAnimRight2_2(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_right2_2==null){
			anim_right2_2 = AnimationUtils.loadAnimation(this, R.anim.rightanim2_2);
		}
		rl.startAnimation(anim_right2_2);
	}

	private void startAnimRight2_3(RelativeLayout rl) {
		rl.clearAnimation();
		if(anim_right2_3==null){
			anim_right2_3 = AnimationUtils.loadAnimation(this, R.anim.rightanim2_3);
		}
		anim = AnimationUtils.loadAnimation(this, R.anim.rightscaleanim2_3);
		rl.startAnimation(anim_right2_3);
		// As for the left scroll, the middle slot keeps the end state of its right-scroll
		// animation.
		anim_right2_3.setFillAfter(true); 
		anim_right2_3.setFillEnabled(true); 	
	}

	private void startAnimRight2_4(View rl) {
		rl.clearAnimation();
		if(anim_right2_4==null){
			anim_right2_4 = AnimationUtils.loadAnimation(this, R.anim.rightanim2_4);
		}
		rl.startAnimation(anim_right2_4);
	}

	
	/**
	 * Loads the avatar synchronously on the worker thread through Universal Image Loader, then
	 * sets it as userIcon's background on the UI thread. A null bitmap leaves the current icon in
	 * place.
	 */
	class DownLoadingPic extends AsyncTask<String, Void, Boolean> {
		String picUrl;
		Bitmap bitmap;

		@Override
		protected Boolean doInBackground(String... params) {
			picUrl = params[0];
			bitmap = imageLoader.loadImageSync(picUrl,
					App.getImageOptions(HomeActivity.this));
			return bitmap == null ? false : true;
		}

		@SuppressWarnings({ "deprecation", "static-access" })
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				Drawable drawable = new BitmapDrawable(bitmap);
				userIcon.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * Refreshes the profile by calling userLogin with the stored huan id. Success needs error code
	 * "0" and a non-null user. Any exception, including from a missing response or error object,
	 * counts as failure.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {
		String huanid;
		User user;

		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			boolean falg = false;
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean dataBean = manager.userLogin(huanid, "", "0");

				if ("0".equals(dataBean.getError().getCode())) {
					user = dataBean.getUser();
					if (user != null) {
						falg = true;
					}
				}

			} catch (Exception e) {
				falg = false;
			}
			return falg;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The fetched user takes App's tele_code and auto_login before replacing the
				// in-memory user, so those values survive the refresh.
				user.setAccount(App.tele_code);
				user.setAutomatic_login(App.auto_login);
				App.setUserinfo(user);
				userinfo = App.getUserinfo();
				UserInfoManage userInfoManage = 
						UserInfoManageImpl.getInstance(HomeActivity.this);
				// The local database keeps one row per huan id: the user is inserted the first
				// time and updated afterwards.
				User storedUser = userInfoManage.getUser(user.getHuanId());
				if (storedUser == null) {
					userInfoManage.saveUser(user);
				} else {
					userInfoManage.updateUser(user);
				}
						
				if (user != null && user.getHeadUrl() != null
						&& !user.getHeadUrl().equals("")) {
					DownLoadingPic taskPic = new DownLoadingPic();
					taskPic.execute(user.getHeadUrl());
				}
			}
		}
	}

	/**
	 * 扣积分
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	class PunishScoreTask extends AsyncTask<String, Void, Boolean> {
		// Takes the huan id and the new absolute score in params[0] and params[1]. Success
		// requires error code "0" from updateUserScore.
		String huanid;
		String score;

		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			score = params[1];
			boolean falg = false;
			try {
				DataManager manager = DataFactory.getDataManager();
				DataBean dataBean = manager.updateUserScore(huanid, score, null,
						null);
				if ("0".equals(dataBean.getError().getCode())) {
					falg = true;
				}

			} catch (Exception e) {
				falg = false;
			}

			return falg;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Only a server-confirmed update sets App.isPunish. On failure lastLogintime is
				// kept, so the deduction is tried again the next time this task chain loads the
				// score rule.
				App.isPunish = true;
				// Taken once a login: a later HomeActivity must not take the same absence again.
				App.lastLogintime = "";
				Logger.d(TAG, "see the delaytime=ends succeed");
			}
		}
	}

	/**
	 * 获取大屏幕或小屏幕
	 */
	class SmallOrFullScreenAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Holds the server's camera type string. It stays null when the request times out or
		 * returns nothing, which makes the task report false.
		 */
		String type;

		@Override
		protected Boolean doInBackground(String... params) {
			DataManager manager = DataFactory.getDataManager();
			try {
				DataBean dataBean = manager.getCameraVisiableType();
				if (dataBean != null
						) {
					type = dataBean.getCameraType();
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			return type == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The type must be a decimal integer string. App.cameraType keeps its previous
				// value when the task fails.
				App.cameraType = Integer.parseInt(type);
			}
		}
	}
	
	/**
	 * 首页海报及积分规则
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	class GetScoreRuleTask extends AsyncTask<String, Void, Boolean> {
		// The poster list and the score rule are fetched together. The task fails only when both
		// are missing or a call throws, so one of them may still be null on success.
		List<IndexItem>  recommends;
		SocreRule scoreRule;
		Bitmap bitmap_s=null;
		
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean db_homePic = dataManager.getHomePic();
				DataBean db_socreRule = dataManager.getScoreRule();

				if (db_homePic != null) {
					recommends = db_homePic.getPicRecommends();

				}
				if(db_socreRule!=null){
					 scoreRule = db_socreRule.getSocreRule();
				}
				if (scoreRule == null && recommends == null) {
					return false;
				}

			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (scoreRule != null) {
					
					Logger.d(TAG, "see the score rule ="+scoreRule.getName()+
							"=="+scoreRule.getPictureUrl()+"=="+scoreRule.getDown()+"===" +
							scoreRule.getRise()+"=="+App.lastLogintime);
					
					// The rule is published on App before any use, and App's rule is cleared to
					// null when the server sends none.
					App.setSocreRule(scoreRule);
					// A deduction runs only when the rule has a non-zero down value and a last
					// login time is recorded; PunishScoreTask clears that time once it succeeds.
					if (scoreRule.getDown() != null
					&& !scoreRule.getDown().equals("")
					&& !scoreRule.getDown().equals("0")) {
						if (App.lastLogintime != null
								&& !App.lastLogintime.equals("")) {
							ScorePunish(App.lastLogintime, userinfo, scoreRule);
						}
					}
					
					if (scoreRule.getPictureUrl() != null
							&& !scoreRule.getPictureUrl().equals("")) {
						
						scoreRulePrompt(scoreRule.getPictureUrl());			
					}
				} else {
					App.setSocreRule(null);
				}
		
				if (recommends != null) {				
					// Posters are matched to cards by list index, stopping at the shorter list.
					// Extra posters are ignored, and cards beyond the list keep their local
					// picture.
					for(int i=0; i<recommends.size() && i<views.size(); i++ ) {
						IndexItem indexItem = recommends.get(i);
						Logger.d(TAG, "see the score rule ="+indexItem.getPictureUrl());
						imageLoader.displayImage(indexItem.getPictureUrl(), 
								(ImageView)views.get(i).findViewById(R.id.item_img) , 
								App.getImageOptions(HomeActivity.this));
					}					
				}
		
			} else {
				// Shows a message dialog when both requests came back empty or a request threw.
				ToastRegister(getString(R.string.user_prompt8));
			}
		}
	}
}
