/*
 * Runs the TV login screen and turns a typed account, a stored auto-login account or the device
 * MAC into a huanId, then opens the user's page. A typed or stored account goes through
 * EnterCenterUserTask. The visitor path goes through GetHuanIdTask. Both then call
 * judRedirectPage, which starts GetUserInfoTask to load the user profile, store it in App and the
 * local user database, save the auto-login preferences and route to HomeActivity or
 * UserInfoActivity. The fields userNameValue and passwordValue carry the credentials across these
 * asynchronous steps, so whichever path last wrote them decides what gets stored. In onCreate,
 * launch extras handled by userSwitch take priority, and stored auto-login only runs when the
 * extras are unusable.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.CenterUserDataBean;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.DeviceInfo;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.utils.MD5;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

/**
 * 登录页
 * 
 */
public class RegisterActivity extends Activity implements OnClickListener {
	private static final String TAG = "RegisterActivity";
	private RelativeLayout weather_time,visitorBtn;
	private Button vistorlogin_btn, regist_btn, login_btn;
	private EditText userName, password;
	/**
	 * Last account used for a login attempt. Written by the click handler, userSwitch,
	 * isAutomatic_login and the visitor path, and read by GetUserInfoTask on its worker thread and
	 * by Automatic_loginDeal.
	 */
	private String userNameValue = "";
	private String passwordValue = "";
	// 版本号
	private TextView versioncodetv;
	private CheckBox automatic_login;
	private WeatherAndTimeView weatherAndTimeView;
	private TextView fPass;
	
	/**
	 * The single reminder dialog for this screen. ToastRegister and ToastRegisterjump replace it,
	 * so at most one is tracked at a time.
	 */
	private DialogReminder mdialogReminder;

	/**
	 * Only message 12 is handled. The login click posts it after Constants.REGISTER.LOGINDELAY so
	 * the login button becomes clickable again even if a request never returns.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12: {
				restoreLoginClick();
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		App.getInstance().addActivity(this);
		// 渐变动画
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		// Views must be bound before the weather view is added, listeners are set or userSwitch
		// writes into the edit texts.
		findViewId();
		initWeatherTimeView();
		setOnClick();

		// 自动登陆过程

		if (!userSwitch()) {
			// The "start"/"start" extras make userSwitch return true, so that launch skips both
			// the redirect and auto-login.
			isAutomatic_login();
		}

	}

	private String getDeviceInfo() {
		DeviceInfo mDeviceInfo = DeviceInfo.getInstance(this);
		String mac = mDeviceInfo.mac;
		Log.e(TAG, "===============>mac = " + mac);
		return mac;
	}

	/**
	 * Returns false when userType or huanId is missing or empty. Otherwise it returns true, and
	 * for every case except "start"/"start" it starts judRedirectPage. For example, userType "1"
	 * with huanId "abc" clears both fields and loads the user with an empty phone.
	 */
	private boolean userSwitch() {
		String userType;
		String huanId;
		String userName;
		String password;
		String auto_login;
		boolean isOk = true;
		
		Intent intent = getIntent();
		// Any failure reading the extras is treated the same as absent extras, which yields false
		// below.
		try {
			userType = intent.getStringExtra("userType");
			huanId = intent.getStringExtra("huanId");
			userName = intent.getStringExtra("userName");
			password = intent.getStringExtra("password");
			auto_login = intent.getStringExtra("auto_login");
		} catch (Exception e) {
			userType = null;
			huanId = null;
			userName = null;
			password = null;
			auto_login = null;
		}
		
		if (null == userType || null == huanId) {
			isOk = false;
		} else if (userType.equals("") || huanId.equals("")) {
			isOk = false;
		} else if (userType.equals("start") && huanId.equals("start")) {
			// 启动时传入，不跳转也不自动登录
			return isOk;
		} else if (userType.equals("2")) {// 跳转过来Activity
			userNameValue = userName;
			passwordValue = password;
			this.userName.setText(userNameValue);// 进入就设置一下用户名
			this.password.setText(passwordValue);
			Logger.d(TAG, "userName==" + userNameValue);
			// Any auto_login value other than "false" counts as enabled, both in App and on the
			// checkbox.
			if (auto_login.equals("false")) {
				App.auto_login = "false";
				automatic_login.setChecked(false);
			} else {
				App.auto_login = "true";
				automatic_login.setChecked(true);
			}

		} else {
			userNameValue = "";
			passwordValue = "";
			this.userName.setText(userNameValue);
			this.password.setText(passwordValue);
		}
		
		if(isOk){
			judRedirectPage(huanId, userNameValue, userType);
		}

		
		return isOk;
	}

	public void judRedirectPage(String huanId, String phone, String usertype) {
		GetUserInfoTask userTask = new GetUserInfoTask();
		userTask.execute(new String[] { huanId, phone, usertype });
	}

	/**
	 * Second login step. It fetches the profile for a huanId and builds or completes the App user
	 * from the current field values, then persists and routes on the UI thread.
	 */
	class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {
		String huanid;
		String phone;
		String userType;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			huanid = params[0];
			phone = params[1];
			userType = params[2];
			
			Logger.d(TAG, "see the huanID==" + huanid);
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.userLogin(huanid, phone, "1");
				// A non-"0" code or any exception, including a missing error object, makes the
				// result false and leaves App's user untouched.
				if ("0".equals(dataBean.getError().getCode())) {
					result = true;
					
					// The account stored comes from the userNameValue field, not the phone
					// parameter, so the visitor path stores an empty account.
					App.tele_code = userNameValue;
					User userinfo = dataBean.getUser();
					Logger.d(TAG, "userinfo"+userinfo);
					if (userinfo == null) {
						userinfo = new User();
						userinfo.setHuanId(huanid);
						userinfo.setAccount(App.tele_code);
						userinfo.setPwd(passwordValue);
						userinfo.setUserType(userType);
						App.setUserinfo(userinfo);
					} else {
						userinfo.setHuanId(huanid);
						userinfo.setPwd(passwordValue);
						userinfo.setAccount(App.tele_code);
						userinfo.setUserType(userType);
						App.setUserinfo(userinfo);
					}
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				// Saves the checkbox state before routing. On a later launch, isAutomatic_login
				// reads back the values saved here.
				Automatic_loginDeal(); // sharePrefernece数据保存处理

				User userinfo = App.getUserinfo();
				if (userinfo != null) {
					if (userinfo.getLoginDate() != null
							&& !userinfo.getLoginDate().equals("")) {
						App.lastLogintime = userinfo.getLoginDate();
					} else {
						App.lastLogintime = "";
					}

					userinfo.setAutomatic_login(App.auto_login);
					UserInfoManage userInfoManage = UserInfoManageImpl
							.getInstance(RegisterActivity.this);
					// Local records are keyed by huanId: insert when none exists, otherwise
					// update.
					User localuser = userInfoManage.getUser(userinfo.getHuanId());
					Logger.d(TAG, "userName==" + userinfo.getAccount());
					if(localuser == null){
						Logger.d(TAG, "userName=0000=" + userinfo.getAccount());
						userInfoManage.saveUser(userinfo);
					}else{

						Logger.d(TAG, "userName=1111=" + userinfo.getAccount());
						userInfoManage.updateUser(userinfo);
					}
					
					// A profile with no name sends the user to fill in details without finishing
					// this screen. Otherwise it goes home and finishes.
					if (userinfo.getHuanId() != null
							&& userinfo.getName() == null) {
						Intent intent = new Intent(RegisterActivity.this, UserInfoActivity.class);
						intent.putExtra("flag", false);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								RegisterActivity.this, HomeActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
						finish();
					}
				} else {
					ToastRegister(getString(R.string.user_prompt13).toString());
				}
			} else {
				ToastRegister(getString(R.string.user_prompt13).toString());
			}
		}
	}

	private void findViewId() {

		vistorlogin_btn = (Button) findViewById(R.id.vistorlogin_btn);// 游客登录
		userName = (EditText) findViewById(R.id.role_name_edit);
		password = (EditText) findViewById(R.id.role_pass_edit);
		fPass = (TextView) findViewById(R.id.forget_pass);
		// Underlines the forgot-password text so it reads as a link.
		fPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_btn = (Button) findViewById(R.id.login_btn);
		regist_btn = (Button) findViewById(R.id.regist_btn);// 新用户注册
		automatic_login = (CheckBox) findViewById(R.id.automatic_login);
		
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
		visitorBtn = (RelativeLayout) findViewById(R.id.visitorBtn);
		// Focus starts on the visitor button, the default action on a remote-driven screen.
		vistorlogin_btn.requestFocus();

		versioncodetv = (TextView) findViewById(R.id.viersioncode_tv);
		versioncodetv.setText("版本号：" + AppUtil.getVersionName(this));

		// Returning false lets the left key still reach the view after focus is moved.
		userName.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 向左移动焦点
					vistorlogin_btn.requestFocus();
				}
				return false;
			}
		});
		password.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 向左移动焦点
					vistorlogin_btn.requestFocus();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Log.e("isNetwork", AppUtil.isNetworkAvailable(this) + "=<onling//wifi=>"
				+ AppUtil.checkNetworkWifi(RegisterActivity.this));

		// The error shows only when both checks fail, so either form of network lets clicks
		// through.
		if (!AppUtil.isNetworkAvailable(this)
				&& !AppUtil.checkNetworkWifi(RegisterActivity.this)) {
			ToastRegister(getString(R.string.net_error).toString());
		} else {

			switch (v.getId()) {
	
			case R.id.visitorBtn:
			// Each getDeviceInfo call returns DeviceInfo's mac; the second call here supplies the
			// value the task sends.
			case R.id.vistorlogin_btn:
				Logger.d(TAG, "see the huanID=MAC=" + getDeviceInfo());
				// 游客登录，根据MAC获取huanID后进入
				GetHuanIdTask getHuanIdTask = new GetHuanIdTask();
				getHuanIdTask.execute(new String[] { getDeviceInfo() });
				break;
			case R.id.forget_pass:
				Intent forintent = new Intent(RegisterActivity.this,
						ForgetPwdActivity.class);
				startActivityForResult(forintent, Constants.REQUEST_PWD);
				break;
				
				
			case R.id.login_btn:
				// 确认登录
				userNameValue = userName.getText().toString();
				passwordValue = password.getText().toString();

				if (userNameValue == null || "".equals(userNameValue)) {
					ToastRegister(getString(R.string.input_account).toString());
					userName.requestFocus();
				} else if (passwordValue == null || "".equals(passwordValue)) {
					ToastRegister(getString(R.string.input_password)
							.toString());
					password.requestFocus();
				} else {
					// Blocks repeated taps while the request runs. EnterCenterUserTask re-enables
					// the button when it finishes, and the delayed message 12 then finds it
					// clickable and does nothing.
					login_btn.setClickable(false);// 设置为false，点击事件无反应，出现无法点击的场景时，20秒后重置
					handler.sendEmptyMessageDelayed(12, Constants.REGISTER.LOGINDELAY);
					EnterCenterUser(userNameValue, passwordValue, "1");
				}

				break;
			case R.id.regist_btn:
				// 跳转到注册页面
				Intent intent = new Intent(RegisterActivity.this, LoginUserActivity.class);
				startActivityForResult(intent, Constants.REQUEST_LOGIN);
				break;
			}
		}
	}

	/**
	 * 点击事件监听
	 */
	private void setOnClick() {
		vistorlogin_btn.setOnClickListener(this);
		// Consuming the up key keeps focus from leaving the visitor button upward.
		vistorlogin_btn.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 向上移动焦点
					return true;
				}

				return false;
			}
		});
		login_btn.setOnClickListener(this);
		fPass.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		visitorBtn.setFocusable(false);
		password.setNextFocusDownId(automatic_login.getId());// 添加向下焦点处理

	}

	/**
	 * 自动登陆按钮处理，且有登录返回则直接进入首页，无需再重新输入账号和密码
	 */
	private boolean isAutomatic_login() {
		boolean isjump = false;
		// Unlike the click handler, only isNetworkAvailable is checked here.
		if (!AppUtil.isNetworkAvailable(this)) {
			ToastRegister(getString(R.string.net_error).toString());
		} else {
			Logger.d(TAG, "step this 1.0");
			SharedPreferences prefernece = this.getSharedPreferences("users",
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
			// The default "true" means a first launch with no saved preferences shows the box
			// checked.
			if (prefernece.getString("Automatic_login", "true").equals("true")) {
				automatic_login.setChecked(true);
				App.auto_login = "true";
				userNameValue = prefernece.getString("userName", "null");

				passwordValue = prefernece.getString("password", "null");
				if (!userNameValue.equals("null")
						&& !passwordValue.equals("null")
						&& !userNameValue.equals("")
						&& !passwordValue.equals("")) {
					this.userName.setText(userNameValue);
					this.password.setText(passwordValue);
					isjump = true;
					ToastRegisterjump(
							getString(R.string.user_autoinjump).toString(), -1);
					EnterCenterUser(userNameValue, passwordValue, "1");
				}

			} else {
				App.auto_login = "false";
				automatic_login.setChecked(false);
				// With auto-login off, only the account is restored. No password is read.
				userNameValue = prefernece.getString("userName", "null");
				if (!userNameValue.equals("null")) {
					this.userName.setText(userNameValue);
				}
			}
		}
		return isjump;
	}

	/**
	 * 保存自动登录状态及账号，自动登录时还保存密码
	 */
	private boolean Automatic_loginDeal() {
		// Called only after a successful GetUserInfoTask. The checkbox state at that moment
		// decides whether the password is kept.
		Logger.d(TAG, "step this 0.0==" + automatic_login.isChecked());
		boolean user_bool;
		SharedPreferences prefernece = this.getSharedPreferences("users",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefernece.edit();
		if (automatic_login.isChecked() == true) {
			App.auto_login = "true";
			editor.putString("Automatic_login", "true");// 保存选中状态
			editor.putString("userName", userNameValue);
			editor.putString("password", passwordValue);
			// commit writes synchronously, so the values are on disk before the next screen
			// starts.
			editor.commit();
			user_bool = true;
		} else {
			App.auto_login = "false";
			editor.putString("Automatic_login", "false");// 保存选中状态
			editor.putString("userName", userNameValue);
			// Clearing the key makes a later isAutomatic_login read fall back to the default
			// "null".
			editor.remove("password");// 不自动登录时不保存密码
			editor.commit();
			user_bool = false;
		}

		return user_bool;
	}

	private void initWeatherTimeView() {
		weatherAndTimeView = new WeatherAndTimeView(RegisterActivity.this);
		weather_time.addView(weatherAndTimeView.getView());
	}

	@Override
	protected void onPause() {
		// Forwards pause and resume so the weather and time view can follow the activity
		// lifecycle.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}

	/**
	 * 20 秒后恢复登录按钮可点击
	 */
	private void restoreLoginClick() {
		// Reached from message 12. It is harmless if the button was already restored by the login
		// task.
		if (!login_btn.isClickable()) {
			login_btn.setClickable(true);
		}

	}

	/**
	 * Dismisses any visible reminder before creating a new one, so messages replace each other
	 * instead of stacking.
	 */
	private void ToastRegister(String string) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(RegisterActivity.this,
					string);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(RegisterActivity.this,
					string);
		}
		mdialogReminder.show();
	}

	/**
	 * Same as ToastRegister, but it passes time to the DialogReminder constructor. Auto-login
	 * passes -1.
	 */
	private void ToastRegisterjump(String string, int time) {
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(RegisterActivity.this,
					string, time);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(RegisterActivity.this,
					string, time);
		}
		mdialogReminder.show();
	}

	protected void onDestroy() {
		// Dismisses a still-visible reminder before the activity goes away.
		if (mdialogReminder != null && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Visitor step one: asks the server for the huanId bound to this MAC and keeps the server's
	 * message on failure.
	 */
	class GetHuanIdTask extends AsyncTask<String, Void, Boolean> {
		String huanid;
		String info;
		
		String mac;
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			
			mac = params[0];
			try {
				Logger.d(TAG, "see the huanID=000000=111");
				DataManager dataManager = DataFactory.getDataManager();
				Logger.d(TAG, "see the huanID=000000=112");
				DataBean dataBean = dataManager.getHuanIdByMac(mac);
				Logger.d(TAG, "see the huanID=000000=113");
				if ("0".equals(dataBean.getError().getCode())) {
					Logger.d(TAG, "see the huanID=000000=" + dataBean.getHuanId());
					result = true;
					huanid = dataBean.getHuanId();
					
				} else {
					// Only set when the server answers with an error code. An exception leaves it
					// null, so the generic prompt is shown.
					info = dataBean.getError().getInfo();
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Logger.d(TAG, "see the huanID=11111111111=" + huanid);
			if (result) {
				// 游客无账号密码，不沿用之前输入或保存的
				userNameValue = "";
				passwordValue = "";
				// Visitors are loaded with user type "1" and no phone.
				judRedirectPage(huanid, "", "1");
			} else {
				if (null != info && !info.equals("")) {
					ToastRegister(info);
				} else {
					ToastRegister(getString(R.string.user_prompt18)
							.toString());
				}

			}
		}
	}

	/**
	 * 登录
	 */
	class EnterCenterUserTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Parameters arrive in the order built by EnterCenterUser: login type, input, plain
		 * password, login status.
		 */
		String errorInfo;
		String huanID;
		String logintype;
		String loginput;
		String pwd;
		String loginstatus;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			logintype = params[0];
			loginput = params[1];
			pwd = params[2];
			loginstatus = params[3];
			try {
				CenterUserUser centeruser = new CenterUserUser();
				centeruser.setLogintype(logintype);
				centeruser.setLoginput(loginput);
				// Only the MD5 digest is sent. passwordValue keeps the typed text for local
				// storage.
				centeruser.setPwd(MD5.md5(pwd));
				centeruser.setLoginstatus(loginstatus);
				DataManager dataManager = DataFactory.getDataManager();
				CenterUserDataBean dataBean = dataManager
						.getEnterCenterUser(centeruser);
				// Read before the code check so a rejected login can show the server's own
				// message.
				errorInfo = dataBean.getError().getInfo();
				Logger.d(TAG, "see the user=errorInfo=" + errorInfo
						+ "=dataBean.getError().getCode()="
						+ dataBean.getError().getCode());
				if ("0".equals(dataBean.getError().getCode())) {
					Logger.d(TAG,
							"see the user=dataBean.getCenterUser()="
									+ dataBean.getUser() + "=huanId="
									+ dataBean.getUser().getHuanid());
					// The huanId from the central login feeds the second step.
					huanID = dataBean.getUser().getHuanid();
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Restores the button on both success and failure, ahead of the delayed message 12.
			if (!login_btn.isClickable()) {
				login_btn.setClickable(true);
			}
			if (result) {
				Logger.d(TAG, "see the user=11111111111=" + huanID);
				
				Logger.d(TAG, "userName====chuxian="+userNameValue);
				// Account logins are loaded with user type "2" and the typed account as phone.
				judRedirectPage(huanID, userNameValue, "2");
			} else {
				if (errorInfo != null && !errorInfo.equals("")) {
					ToastRegister(errorInfo);
				} else {
					ToastRegister(getString(R.string.user_prompt18).toString());
				}

			}
		}
	}

	/**
	 * Works out the login type from the input and runs the central login task with it.
	 */
	private void EnterCenterUser(String loginput, String pwd, String loginstatus) {
		EnterCenterUserTask enterCenterUserTask = new EnterCenterUserTask();
		enterCenterUserTask.execute(new String[] {
				getLogintypeByInput(loginput), loginput, pwd, loginstatus });
	}

	/**
	 * Checks email first, then mobile number, and falls back to username. Input that passes
	 * checkEmail never reaches the mobile check.
	 */
	private String getLogintypeByInput(String loginput) {
		String logintype;
		Logger.d(TAG, "see the phone=loginput=" + loginput);
		if (AppUtil.checkEmail(loginput)) {
			Logger.d(TAG, "see the phone=loginput=1.1");
			logintype = Constants.LOGIN_EMAIL;

		} else if (AppUtil.isMobileNO(loginput)) {
			Logger.d(TAG, "see the phone=loginput=1.2");
			logintype = Constants.LOGIN_MOBILE;

		} else {
			Logger.d(TAG, "see the phone=loginput=1.3");
			logintype = Constants.LOGIN_USERNAME;

		}
		return logintype;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays empty for any other request or result pair, so the account field is then left
		// unchanged.
		String phone = "";
		Logger.d(TAG, "requestCode==" + requestCode + "==resultCode=="
				+ resultCode);
		// Returning from registration shows its prompt and takes the new phone number from
		// phone_num.
		if (requestCode == Constants.REQUEST_LOGIN && resultCode == Constants.RESULT_LOGIN) {
			Bundle bundle = data.getExtras();
			phone = bundle.getString("phone_num");
			Logger.d(TAG, "requestCode==" + requestCode + "==resultCode=="
			+ resultCode+"==phone=111="+phone);
			ToastRegister(getString(R.string.user_prompt33).toString());
		}
		// Returning from password reset reads the same phone_num extra but shows a different
		// prompt.
		if (requestCode == Constants.REQUEST_PWD && resultCode == Constants.RESULT_PWD) {
			Bundle bundle = data.getExtras();
			phone = bundle.getString("phone_num");
			Logger.d(TAG, "requestCode==" + requestCode + "==resultCode=="
			+ resultCode+"==phone=222="+phone);
			ToastRegister(getString(R.string.user_prompt44).toString());
		}
		// Prefills the account with the returned phone so the user only needs to enter the
		// password.
		if (phone != null && !phone.equals("")) {
			userName.setText(phone);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
