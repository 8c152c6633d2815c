/*
 * Shows the signed-in user's score as apples on a tree, with one basket per full thirty, alongside
 * profile figures and course progress. onCreate binds the views, adds the weather view, then runs
 * initdata. When online with a user, initdata starts GetUserInfoTask, which fetches the user on a
 * background thread, draws the apples and profile, animates the change against the score saved in
 * the local database, and then may start GetFitnessPlanTask to fill in course progress. The tasks
 * share the user, finishedCourse and totalCourse fields and the App.finishedCourses flag, which
 * they write in the background and read on the UI thread.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.anim.UpAnimation;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.PlanInfo;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

/**
 * 说明：积分
 * 
 */
public class CreditApplesActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "CreditApplesActivity";

	// 苹果总数
	private TextView applesnumber;
	// 苹果增加或者减少的数量总数
	private TextView apples_get;
	// 苹果图片控件列表
	private List<ImageView> apples = null;
	// 用户名称
	private TextView user_name;
	// 用户热量
	private TextView heat_number;
	// BMI数值
	private TextView bmi_number;
	// 目标体重
	private TextView goal_weight;
	// 更改用户信息
	private Button change_userdata;
	// 积分规则
	private Button credit_rule;
	// 用户头像图标
	private ImageView user_icon;
	// 苹果筐的数目
	private TextView basketsnumber;
	// 苹果筐容器
	private RelativeLayout apples_basket;
	// 健康进程
	private TextView health_process;
	// 进度条
	private ProgressBar prograss_health;
	// 新浪分享
	private Button share_xinlang;
	// 人人分享
	private Button share_renren;
	// 腾迅分享
	private Button share_tenxun;
	// 天气和时间
	private WeatherAndTimeView weatherAndTimeView;
	private RelativeLayout weather_time;
	/**
	 * 初始化ImageLoader
	 */
	private ImageLoader imageLoader;

	// 已完成課程數
	private int finishedCourse = 0;

	// 课程总数
	private int totalCourse = 0;

	// 积分值的整数
	private int applesNum = 0;

	/**
	 * Written only by GetUserInfoTask.doInBackground, even with a null result; initdata reads a
	 * local of the same name. So this field is still null on the first onResume after onCreate,
	 * and only initdata's fetch runs then.
	 */
	private User user;
	
	private boolean restartflag;

	// Whether initdata sent the module's start record
	private boolean moduleStarted;

	// 苹果位置表，每两个数为一组：行号、该行中的列号
	private static int[] locations = { 4, 3, 6, 1,
			3, 6, 5, 2,
			5, 5, 3, 2,
			6, 2, 3, 1,
			2, 4, 2, 2,
			3, 3, 4, 4,
			5, 4, 6, 4,
			5, 7, 4, 5,
			4, 7, 3, 5,
			5, 6, 2, 3,
			5, 8, 6, 3,
			4, 6, 1, 1,
			5, 1, 3, 4,
			4, 2, 2, 1,
			5, 3, 4, 1
	};

	/**
	 * 提示对话框
	 */
	private DialogReminder mdialogReminder;

	/**
	 * findViewID must run before initWeatherTimeView, which needs weather_time, and before
	 * initdata, whose refresh methods write into the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "see the  onCreate");
		super.onCreate(savedInstanceState);
		restartflag = false;
		App.getInstance().addActivity(this);
		setContentView(R.layout.credit_tree);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		findViewID();
		initWeatherTimeView();
		initdata();
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "see the  onPause");
		// The weather view is paused and resumed along with the activity.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "see the  onResume");
		weatherAndTimeView.onResume();
		// A user is refetched on each return to this screen, so scores changed elsewhere are
		// shown. This only happens once an earlier fetch has set the field.
		if (user != null) {
			GetUserInfoTask getuser = new GetUserInfoTask();
			getuser.execute(new String[] { user.getHuanId() });
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "see the  onStop");
		super.onStop();
	}

	/**
	 * @description: 初始化数据
	 */
	private void initdata() {

		// Must be set before any refreshUser call, which loads the avatar through it.
		imageLoader = App.getImageLoader(this);

		// When offline, only the error dialog is shown and every view keeps its layout default.
		if (AppUtil.isNetworkAvailable(this)) {

			User user = App.getUserinfo();

			// A user with an empty huanId is treated like a visitor.
			if ((user != null) && (!user.getHuanId().equals(""))) {
				// Opens the module record that onDestroy closes. The time goes in the third
				// argument here and in the fourth there.
				UserAcionManager.getInstance(this).sendModuleStatus("运动记录",
						AppUtil.getCurrentTime(), " ");
				moduleStarted = true;

				// 获取用户信息
				GetUserInfoTask getuser = new GetUserInfoTask();
				getuser.execute(new String[] { user.getHuanId() });

			} else {

				// A score of 0 hides every apple and the basket.
				refreshApples(AppUtil.StringToInt("0"));
				refreshVisitorUser();
			}

		} else {
			// 断网时提示网络错误
			ToastReminder(getString(R.string.net_error).toString());

		}
		
		// The focus is moved only when restartflag is set, and onCreate clears it.
		if(restartflag){
			change_userdata.requestFocus();
		}

	}

	/**
	 * @description: 刷新用户信息包括名字，BMI，头像，体重和热量
	 */
	private void refreshUser(User user) {

		// 刷新用户名称

		user_name.setText(user.getName());

		// 刷新BMI数据
		String goal_bmi = getResources().getString(R.string.BMI).toString()
				+ "<font color=\"#51DCFF\">" + getBMI(user) + "</font>";
		// getBMI returns either a whole number or the placeholder text, shown in the highlight
		// colour.
		bmi_number.setText(Html.fromHtml(goal_bmi));

		// 刷新头像图标
		imageLoader.displayImage(user.getHeadUrl(), user_icon,
				App.getDifineImageOptions(this,R.drawable.common_icon_avatar));

		// The difference is taken after both values are parsed to integers. For example, weight
		// "70" and goal "65" give "5kg", and a goal above the weight gives a negative figure. The
		// placeholder is shown if either value is null or empty.
		String goal_weightstr;
		if ((user.getWeight() == null) || (user.getWeight().equals(""))
				|| (user.getGoalWeight() == null)
				|| (user.getGoalWeight().equals(""))) {

			goal_weightstr = getResources().getString(R.string.goal_weight)
					.toString() + "<font color=\"#51DCFF\">"
					+ "待完善" + "</font>";

		} else {
			// 计算现在体重和目标体重的差
			goal_weightstr = getResources().getString(R.string.goal_weight)
					.toString()
					+ "<font color=\"#51DCFF\">"
					+ (AppUtil.StringToInt(user.getWeight()) - AppUtil
							.StringToInt(user.getGoalWeight())) + "kg</font>";
		}

		// 设置热量
		String heat_numberstr = getResources().getString(
				R.string.heat_number).toString()
				+ "<font color=\"#51DCFF\">" + user.getHeat() + "J</font>";

		goal_weight.setText(Html.fromHtml(goal_weightstr));
		heat_number.setText(Html.fromHtml(heat_numberstr));

	}

	/**
	 * @description: 刷新课程信息
	 */

	private void refreshCourses() {

		// The text shows the raw counts, for example "3/8".
		String health_processstr = getResources().getString(
				R.string.health_process).toString()
				+ "<font color=\"#51DCFF\">"
				+ finishedCourse
				+ "/"
				+ totalCourse + "</font>";
		health_process.setText(Html.fromHtml(health_processstr));

		prograss_health.setMax(100);

		// The guard avoids dividing by a zero totalCourse. Integer division truncates, so 3 of 8
		// gives 300/8 = 37.
		if ((finishedCourse != 0) && (totalCourse != 0)) {

			prograss_health.setProgress((finishedCourse * 100) / totalCourse);
		} else {

			prograss_health.setProgress(0);
		}

	}

	/**
	 * @description: 刷新用户未登录信息
	 */
	private void refreshVisitorUser() {
		// 刷新用户名称
		user_name.setText(getString(R.string.visitor_login).toString());
		// 刷新BMI数据
		bmi_number.setText(getResources().getString(R.string.BMI).toString()
				+ "0");

		// 设置目标体重和热量
		String goal_weightstr = getResources()
				.getString(R.string.goal_weight).toString()
				+ "<font color=\"#51DCFF\">0kg</font>";
		String heat_numberstr = getResources()
				.getString(R.string.heat_number).toString()
				+ "<font color=\"#51DCFF\">0J</font>";

		String health_processstr = getResources().getString(
				R.string.health_process).toString()
				+ "<font color=\"#51DCFF\">0</font>";

		goal_weight.setText(Html.fromHtml(goal_weightstr));
		heat_number.setText(Html.fromHtml(heat_numberstr));
		health_process.setText(Html.fromHtml(health_processstr));

		// 刷新头像图标
		user_icon.setBackgroundResource(R.drawable.common_icon_avatar);

		// 刷新健康进程
		prograss_health.setMax(100);
		prograss_health.setProgress(0);
	}

	/**
	 * @param number
	 *            苹果数目
	 * @description: 刷新苹果数据
	 */
	private void refreshApples(int number) {

		// Thirty apples fill one basket. 75 gives 2 baskets and 15 apples, 60 gives 2 baskets and
		// 0 apples, and exactly 30 takes the else branch and shows 30 apples with no basket. A
		// negative number draws nothing, because drawApples needs a count above 0.
		int baseketnumber = 0; // 苹果木筐的数量
		int apps_remainder = 0;// 剩下的苹果数据

		if (number > 30) // 30个是一筐

		{
			baseketnumber = number / 30; // 苹果筐的数目
			apps_remainder = number % 30;// 剩下的苹果数目
		} else {
			apps_remainder = number; // 剩下的苹果数目
		}
		drawApples(apps_remainder);
		refrehbaseket(baseketnumber);

	}

	/**
	 * Hides the basket entirely when there is none, rather than showing "X0".
	 */
	private void refrehbaseket(int baseket) {
		if (baseket > 0) {

			apples_basket.setVisibility(View.VISIBLE);
			basketsnumber.setText("X" + baseket);
		} else {
			apples_basket.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * @param add增加苹果的数目
	 * @param total
	 *            苹果的总数
	 */
	private void addApples(int add, int total) {
		// The new total is stored so that the end listener can show it. Until the animation ends,
		// applesnumber keeps the old value that dealApples wrote.
		this.applesNum = total;
		// A positive value shows "+3" and anything else shows "-3". An add of 0 would show "-0",
		// but dealApples calls this only when the two values differ.
		if (add > 0) {
			apples_get.setText("+" + add);
		} else {
			apples_get.setText("-" + Math.abs(add));
		}
		UpAnimation upAnimation = new UpAnimation(this, false, 50, 1);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// apples_get stays hidden except while it floats up.
				apples_get.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				apples_get.setVisibility(View.INVISIBLE);
				// The total is only swapped in when the floating label ends, so the new number
				// appears as the change lands.
				applesnumber.setText(getResources().getString(R.string.apples)
						.toString()
						+ applesNum
						+ getResources().getString(R.string.apples_unit)
								.toString());
			}
		});
		apples_get.startAnimation(upAnimation);

	}

	/**
	 * @param number
	 *            苹果数量
	 * @description: 通过苹果数据绘制苹果
	 */
	private void drawApples(int number) {
		// The apples of an earlier draw are hidden first, so a refetch shows only the new count.
		for (ImageView apple : apples) {
			apple.setVisibility(View.INVISIBLE);
		}
		// Capping the count at 30 keeps the loop within the 60 entries of locations, which hold
		// thirty pairs.
		if (number > 0 && number <= 30 && locations != null
				&& locations.length > 0) {

			// Pairs are read in table order, so the nth apple shown is always the nth pair, and a
			// higher score adds apples without moving earlier ones.
			int total = number * 2;
			for (int i = 0; i < total; i++) {
				// Only odd indexes act: locations[i] is the column and locations[i - 1] is the row
				// of the same pair.
				if (i % 2 != 0) {

					// 按行号换算出该行第一个苹果在列表中的偏移
					switch (locations[i - 1]) {
					case 1:
						apples.get(locations[i] - 1).setVisibility(View.VISIBLE);
						break;

					case 2:
						apples.get(locations[i] + 1 - 1).setVisibility(
								View.VISIBLE);
						break;
					case 3:
						apples.get(locations[i] + 5 - 1).setVisibility(
								View.VISIBLE);
						break;

					case 4:
						apples.get(locations[i] + 11 - 1).setVisibility(
								View.VISIBLE);
						break;

					case 5:
						apples.get(locations[i] + 18 - 1).setVisibility(
								View.VISIBLE);
						break;
					case 6:
						apples.get(locations[i] + 26 - 1).setVisibility(
								View.VISIBLE);
						break;

					}
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving its window.
		if (mdialogReminder != null && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		super.onDestroy();
		// Closes the module record that initdata opens, which is sent only when online with a
		// logged-in user.
		if (moduleStarted) {
			// Written like initdata's start record, but with the time in the closing position.
			UserAcionManager.getInstance(this).sendModuleStatus("运动记录", " ",
					AppUtil.getCurrentTime());
		}
	}

	/**
	 * @description: 绑定控件ID
	 */
	private void findViewID() {

		applesnumber = (TextView) findViewById(R.id.applesnumber);
		apples_get = (TextView) findViewById(R.id.apples_get);
		user_name = (TextView) findViewById(R.id.user_name);
		heat_number = (TextView) findViewById(R.id.heat_number);
		bmi_number = (TextView) findViewById(R.id.bmi_number);
		goal_weight = (TextView) findViewById(R.id.goal_weight);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		change_userdata = (Button) findViewById(R.id.change_userdata);
		credit_rule = (Button) findViewById(R.id.credit_rule);
		basketsnumber = (TextView) findViewById(R.id.basketsnumber);
		apples_basket = (RelativeLayout) findViewById(R.id.apples_basket);
		prograss_health = (ProgressBar) findViewById(R.id.prograss_health);
		health_process = (TextView) findViewById(R.id.health_process);
		share_xinlang = (Button) findViewById(R.id.share_xinlang);
		share_renren = (Button) findViewById(R.id.share_renren);
		share_tenxun = (Button) findViewById(R.id.share_tenxun);
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
		change_userdata.setOnClickListener(this);
		credit_rule.setOnClickListener(this);
		share_xinlang.setOnClickListener(this);
		share_renren.setOnClickListener(this);
		share_tenxun.setOnClickListener(this);

		// The thirty apple views are bound row by row; the row sizes here are the ones drawApples'
		// offsets assume.
		ImageView apple1 = (ImageView) findViewById(R.id.line1_apple1);

		ImageView apple2 = (ImageView) findViewById(R.id.line2_apple1);
		ImageView apple3 = (ImageView) findViewById(R.id.line2_apple2);
		ImageView apple4 = (ImageView) findViewById(R.id.line2_apple3);
		ImageView apple5 = (ImageView) findViewById(R.id.line2_apple4);

		ImageView apple6 = (ImageView) findViewById(R.id.line3_apple1);
		ImageView apple7 = (ImageView) findViewById(R.id.line3_apple2);
		ImageView apple8 = (ImageView) findViewById(R.id.line3_apple3);
		ImageView apple9 = (ImageView) findViewById(R.id.line3_apple4);
		ImageView apple10 = (ImageView) findViewById(R.id.line3_apple5);
		ImageView apple11 = (ImageView) findViewById(R.id.line3_apple6);

		ImageView apple12 = (ImageView) findViewById(R.id.line4_apple1);
		ImageView apple13 = (ImageView) findViewById(R.id.line4_apple2);
		ImageView apple14 = (ImageView) findViewById(R.id.line4_apple3);
		ImageView apple15 = (ImageView) findViewById(R.id.line4_apple4);
		ImageView apple16 = (ImageView) findViewById(R.id.line4_apple5);
		ImageView apple17 = (ImageView) findViewById(R.id.line4_apple6);
		ImageView apple18 = (ImageView) findViewById(R.id.line4_apple7);

		ImageView apple19 = (ImageView) findViewById(R.id.line5_apple1);
		ImageView apple20 = (ImageView) findViewById(R.id.line5_apple2);
		ImageView apple21 = (ImageView) findViewById(R.id.line5_apple3);
		ImageView apple22 = (ImageView) findViewById(R.id.line5_apple4);
		ImageView apple23 = (ImageView) findViewById(R.id.line5_apple5);
		ImageView apple24 = (ImageView) findViewById(R.id.line5_apple6);
		ImageView apple25 = (ImageView) findViewById(R.id.line5_apple7);
		ImageView apple26 = (ImageView) findViewById(R.id.line5_apple8);

		ImageView apple27 = (ImageView) findViewById(R.id.line6_apple1);
		ImageView apple28 = (ImageView) findViewById(R.id.line6_apple2);
		ImageView apple29 = (ImageView) findViewById(R.id.line6_apple3);
		ImageView apple30 = (ImageView) findViewById(R.id.line6_apple4);

		// The list is appended in row order, line1 through line6, because drawApples indexes it by
		// row offset plus column. Any reordering would light the wrong apples.
		if (apples == null) {
			apples = new ArrayList<ImageView>();
		}

		apples.add(apple1);

		apples.add(apple2);
		apples.add(apple3);
		apples.add(apple4);
		apples.add(apple5);

		apples.add(apple6);
		apples.add(apple7);
		apples.add(apple8);
		apples.add(apple9);
		apples.add(apple10);
		apples.add(apple11);

		apples.add(apple12);
		apples.add(apple13);
		apples.add(apple14);
		apples.add(apple15);
		apples.add(apple16);
		apples.add(apple17);
		apples.add(apple18);

		apples.add(apple19);
		apples.add(apple20);
		apples.add(apple21);
		apples.add(apple22);
		apples.add(apple23);
		apples.add(apple24);
		apples.add(apple25);
		apples.add(apple26);

		apples.add(apple27);
		apples.add(apple28);
		apples.add(apple29);
		apples.add(apple30);

	}

	@Override
	public void onClick(View v) {
		// While offline, every button just shows the network error.
		if(!AppUtil.isNetworkAvailable(this)) {
			ToastReminder(getString(R.string.net_error).toString());
		}else {
			switch (v.getId()) {
			// 点击积分规则按钮
			case R.id.credit_rule:
				// A visitor is asked to register instead. A signed-in user sees the rules only if
				// App holds both the rise and the down values.
				if (App.getUserinfo() == null) {
					VisitorToRegister(
							getString(R.string.user_prompt23).toString(),
							getString(R.string.register_now).toString(),
							getString(R.string.no_thanks).toString());
				} else {
					if (App.getSocreRule() == null
							|| App.getSocreRule().getRise() == null
							|| App.getSocreRule().getDown() == null) {
						ToastReminder(getString(R.string.user_prompt21)
								.toString());
					} else {
						getScoreRuleWindow(App.getSocreRule().getRise(), App
								.getSocreRule().getDown());
					}
				}
				break;

			case R.id.change_userdata:

				// For a visitor this button does nothing.
				if (App.getUserinfo() != null) {
					
					Intent intent = new Intent(this, UserInfoActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);

				}

				break;
			}
		}
	}

	/**
	 * @description: 获取BMI指数
	 */
	public String getBMI(User user) {
		// Both values are parsed as integers, and height is taken as centimetres. For example, 70
		// and 175 give 70 / 1.75² ≈ 22.86, and the int cast truncates this to "22".
		String BMI;
		if (user == null || user.getWeight() == null
				|| user.getWeight().equals("") || user.getHeight() == null
				|| user.getHeight().equals("")) {
			BMI = "待完善";
		} else {
			Logger.d(TAG,
					"AppUtil.StringToInt(user.getWeight()==)"
							+ AppUtil.StringToInt(user.getWeight())
							+ "AppUtil.StringToInt(user.getHeight())=="
							+ AppUtil.StringToInt(user.getHeight())
							+ "AppUtil.StringToInt(user.getHeight())/100=="
							+ AppUtil.StringToInt(user.getHeight()) / 100.0);

			double resutd = 0.0;

			if (user != null) {

				resutd = (AppUtil.StringToInt(user.getWeight()) / Math.pow(
						AppUtil.StringToInt(user.getHeight()) / 100.0, 2));
			}
			// 只取整数部分
			BMI = (int) resutd + "";
		}
		return BMI;
	}

	/**
	 * @param apples获取到的用户苹果数
	 * @param user获取到用户的对象
	 * @description: 处理获得的苹果数量与用户数据库中保存的苹果数据是否一致，做出相应的加减分操作
	 */
	private void dealApples(int apples, User user) {
		// Compares the server score with the one saved locally for this huanId. The stored value
		// is shown first, and the difference is then animated up to the server value. For example,
		// stored 12 and server 15 show 12, float "+3", then show 15.
		UserInfoManage userInfoManage = UserInfoManageImpl.getInstance(this);
		User cUser = userInfoManage.getUser(user.getHuanId());
		// A user not yet in the local database starts from 0, so the whole server score is
		// animated as a gain.
		if (cUser == null) {
			// 如果用户没有登录过，使用默认的apples值
			// 更新apples值
			int apple = 0;
			applesnumber.setText(getResources().getString(R.string.apples)
					.toString()
					+ apple
					+ getResources().getString(R.string.apples_unit).toString());

			if (apple != apples) {
				addApples(apples - apple, apples);
			}
			// 更新到数据库
			userInfoManage.saveUser(user);

		} else {
			// 如果登录过，取出数据库中的apples对比
			String apple_str = cUser.getScore();
			// A stored record whose score is null or empty also counts as 0.
			if (cUser.getScore() != null && !cUser.getScore().equals("")) {
				int apple = AppUtil.StringToInt(apple_str);
				// 更新apples值
				applesnumber.setText(getResources().getString(R.string.apples)
						.toString()
						+ apple
						+ getResources().getString(R.string.apples_unit)
								.toString());

				if (apple != apples) {
					addApples(apples - apple, apples);
				}
			} else {
				int apple = 0;
				applesnumber.setText(getResources().getString(R.string.apples)
						.toString()
						+ apple
						+ getResources().getString(R.string.apples_unit)
								.toString());
				if (apple != apples) {
					addApples(apples - apple, apples);
				}
			}
			// 更新到数据库
			userInfoManage.updateUser(user);

		}
	}

	@Override
	protected void onStart() {
		Logger.d(TAG, "see the  onstart");
		super.onStart();
	}

	/**
	 * 
	 * @Description: 获取用户信息
	 * @Platform:tv.huan.fitness.ui.CreditApplesActivity.java
	 * 
	 */
	class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Kept so that the plan fetch started in onPostExecute uses the same id.
		 */
		String huanid;

		@Override
		protected Boolean doInBackground(String... params) {
			this.huanid = params[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.userLogin(huanid, "", "0");
				// Only error code "0" counts as success. Any other code, or any exception such as
				// a null DataBean, gives false and leaves the screen as it was.
				if ("0".equals(dataBean.getError().getCode())) {
					// This assignment happens on the background thread, and the shared field is
					// replaced even when the server sends no user.
					user = dataBean.getUser();
					if (user != null) {
						return true;
					} else {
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
				// 刷新用户信息
				App.setUserinfo(user);
				// A screen the user has left draws and shows nothing more.
				if (isFinishing()) {
					return;
				}
				// refreshApples draws the new count at once, while dealApples handles the number
				// text and its animation.
				refreshApples(AppUtil.StringToInt(user.getScore()));
				refreshUser(user);
				dealApples(AppUtil.StringToInt(user.getScore()), user);

				// 执行获得开课信息
				if(user.getHasPlan()!=null&&!user.getHasPlan().equals("0")){
					GetFitnessPlanTask getFitnessPlanTask = new GetFitnessPlanTask();
					getFitnessPlanTask.execute(new String[] { huanid });
				}else{
					ToastReminder(getString(R.string.user_prompt49).toString());
				}
				
			}
		}

	}

	/**
	 * 
	 * @Description: 获取开课计划
	 * @Platform:tv.huan.fitness.ui.CreditApplesActivity.java
	 * 
	 */
	class GetFitnessPlanTask extends AsyncTask<String, Void, Boolean> {
		String huanid;

		@Override
		protected Boolean doInBackground(String... params) {
			// Counts courses marked with Constants.FINISHED. The results go into totalCourse and
			// finishedCourse on the background thread, and refreshCourses reads them on the UI
			// thread.
			this.huanid = params[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getFitnessPlan(huanid);
				if ("0".equals(dataBean.getError().getCode())) {
					// 刷新课程计划表
					List<PlanInfo> courses = dataBean.getCourses();
					// An empty or missing list leaves the counts and App.finishedCourses
					// untouched. An empty list still returns true, so the previous counts are
					// redrawn.
					if (courses != null && courses.size() > 0) {
						int finished_course = 0;
						totalCourse = courses.size();
						for (int i = 0; i < totalCourse; i++) {

							Logger.d(TAG, i + "===see the courses.get(i).getFinish()=="
									+ courses.get(i).getFinish());
							if (courses.get(i).getFinish().equals(Constants.FINISHED)) {
								finished_course++;
							}
						}

						finishedCourse = finished_course;

						// Only a plan whose courses are all finished sets the global flag that
						// triggers the completion dialog.
						if (finishedCourse == courses.size()) {
							App.finishedCourses = true;
						} else {
							App.finishedCourses = false;
						}

					}

					// Fails if the user fetch left the shared user null, even when the plan itself
					// came back.
					if (user == null || courses == null) {
						return false;
					} else {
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
			if (result && !isFinishing()) {
				refreshCourses();

				// The completion dialog takes precedence. The punish notice is shown only when not
				// all courses are finished, and clearing App.isPunish makes it appear once.
				if (App.finishedCourses) {
					FinisherCoursePrompt(getString(R.string.user_prompt25)
							.toString(), getString(R.string.user_prompt26)
							.toString(), getString(R.string.user_prompt27)
							.toString());
				} else if (App.isPunish) {
					App.isPunish = false;
					ToastReminder(getString(R.string.user_prompt24).toString());
				}
			}
		}

	}

	/**
	 * @description: 初始化天气和时间的View
	 */
	private void initWeatherTimeView() {
		// WeatherAndTimeView provides its own view, which is placed inside the weather_time
		// container.
		weatherAndTimeView = new WeatherAndTimeView(this);

		weather_time.addView(weatherAndTimeView.getView());
	}

	/**
	 * @description: 获取积分规则弹出框
	 */
	private void getScoreRuleWindow(String rise, String down) {
		// The rise and down values are inserted in red between the fixed halves of each rule
		// sentence.
		String str1 = getString(R.string.score_rule1_1).toString()
				+ "<font color=\"#FF0000\">结出" + rise + "</font>"
				+ getString(R.string.score_rule1_2);
		String str2 = getString(R.string.score_rule2_1).toString()
				+ "<font color=\"#FF0000\">丢失" + down + "</font>"
				+ getString(R.string.score_rule2_2);

		DialogReminder dialogReminder = new DialogReminder(this,
				2,
				getString(R.string.user_kindly_rule_reminder).toString(), str1,
				str2, null, null, 8000);

		dialogReminder.show();
	}

	/**
	 * @description: 弹出提示
	 * 
	 */
	private void ToastReminder(String str) {
		// Only one reminder is kept: any showing one is dismissed and replaced, so messages do not
		// stack, and onDestroy can close the last one.
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(this, str);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(this, str);
		}
		mdialogReminder.show();
	}

	/**
	 * @description: 提示去注册
	 * 
	 */
	private void VisitorToRegister(String str1, String str2, String str3) {
		// The positive choice opens registration with fixed "start" credentials and auto_login
		// off, then finishes this screen.
		DialogReminder dialogReminder = new DialogReminder(this,
				0,
				getString(R.string.user_kindly_reminder).toString(), str1, null,
				str2, str3);

		dialogReminder
				.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CreditApplesActivity.this,
								RegisterActivity.class);
						intent.putExtra("userName", "start");
						intent.putExtra("password", "start");
						intent.putExtra("auto_login", "false");
						startActivity(intent);
						finish();
					}
				});
		dialogReminder.show();
	}

	/**
	 * @description: 开课完成时跳转到开课主界面
	 * 
	 */
	private void FinisherCoursePrompt(String str1, String str2, String str3) {

		// The positive choice opens the course list, but only while App holds a user with a
		// non-empty huanId. The negative choice registers a listener that does nothing.
		DialogReminder dialogReminder = new DialogReminder(this,
				0,
				getString(R.string.user_kindly_reminder).toString(), str1, null,
				str2, str3);

		dialogReminder
				.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {

					@Override
					public void onClick(View v) {

						if (App.getUserinfo() != null
								&& App.getUserinfo().getHuanId() != null
								&& !App.getUserinfo().getHuanId().equals("")) {

							// 跳转到课程列表
							Intent intent = new Intent(CreditApplesActivity.this,
									ShowPlanFitnessActivity.class);
							startActivity(intent);
						}
					}
				});

		dialogReminder
				.setOnNegativeClickListener(new DialogReminder.OnDClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		dialogReminder.show();
	}
}
