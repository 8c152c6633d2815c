/*
 * Routes an incoming "json" extra to one of several app screens, first making sure a user with a
 * huanId is known. The extra's "openType" picks the screen and "startParam" carries a video URL.
 * If App already holds a user with a huanId, routing happens at once. Otherwise three AsyncTasks
 * run in a chain, each started from the previous one's onPostExecute: look up the huanId by MAC
 * address, fetch the score rule, then log in. The login step saves the user to App, to
 * SharedPreferences and to the local database before routing. The activity finishes itself once
 * stopped, so it never stays in the back stack.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.IndexItem;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.near.ui.DpMainActivity;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.DeviceInfo;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.HuanLoadDialog;

public class ShareActivity extends Activity {
	private String TAG = "ShareActivity";
	/**
	 * Neither this field nor passwordValue is reassigned in this class, so their initial values
	 * are what the login step writes to preferences and to the User record.
	 */
	private String userNameValue = "";

	private String passwordValue = "";// 用户密码
	/**
	 * Written by GetHuanIdTask on its background thread and read in
	 * GetScoreRuleTask.onPostExecute. That task only starts after the first task's onPostExecute,
	 * so the value is already set when it is read.
	 */
	private String huanid;// 幻视ID
	// 用户信息
	User userinfo;
	private String userType2;
	private DialogReminder mdialogReminder;// 请求失败弹出框
	// 用户个人信息获取界面
	private HuanLoadDialog getuserinfodilog;

	/**
	 * These codes are compared with the JSON "openType" string in initActivity. Any other value is
	 * only logged before the activity finishes.
	 */
	private static final String OPEN_VIDEOLIB = "0"; //片库
	private static final String OPEN_VIDEO = "1"; //播放列表
	private static final String OPNE_SCENE = "2"; //场景
	private static final String OPEN_AROUND = "3"; //周边
	private static final String OPEN_Main = "4"; //首页
	
	Gson gson;

	/**
	 * Kept in fields, not locals, because initActivity may run much later, at the end of the async
	 * login chain, and must still see the values parsed from the intent.
	 */
	String openType = "";
	String startParam ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG,
				"............................onCreate()...............");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share);
	
		StartHuanPlayer(getIntent());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// 返回时如有请求狂显示，隐藏
		if (getuserinfodilog != null) {
			getuserinfodilog.dismiss();
		}
	
		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Finishing on stop lets a launched target screen, or the user leaving, remove this
		// routing activity. A later share intent then creates a fresh instance or reaches
		// onNewIntent.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent()=" + intent);
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the original
		// launch intent.
		setIntent(intent);
		StartHuanPlayer(intent);
	}

	
	
	private void StartHuanPlayer(Intent mIntent) {
		// 判断是否需要登陆

		String  value= mIntent.getStringExtra("json");

		Log.e(TAG, "================>StartHuanPlayer() value = "+value);

		// With no usable payload the method returns without routing or finishing, so the activity
		// stays on the share layout.
		if(value == null || "".equalsIgnoreCase(value)){
			return;
		}
		
		
		JsonParser jsonParser = new JsonParser();
		// Both keys must be present: JsonObject.get returns null for a missing key, and
		// getAsString on it throws. Non-object JSON makes getAsJsonObject throw.
		JsonObject jsonObj = jsonParser.parse(value).getAsJsonObject();
		 openType = jsonObj.get("openType").getAsString();
		 startParam = jsonObj.get("startParam").getAsString();
		Log.e(TAG, "================>openType = "+openType);
		Log.e(TAG, "================>startParam = "+startParam);
		
		//判断是否已经获取到了huanid
		if (!gethuanidAndTonotice()) {
			// 弹出加载显示框
			getuserinfodilog = new HuanLoadDialog(this);
			// The dialog stays up across the whole task chain. ToastRegister dismisses it on any
			// failure, and onDestroy dismisses it on success.
			getuserinfodilog.show();
			GetHuanIdTask getHuanIdTask = new GetHuanIdTask();
			getHuanIdTask.execute(getDeviceInfo());
		} else {
			//直接跳转返回的指定界面
			initActivity();
		}
		
	}

	/**
	 * 直接跳转返回的指定界面
	 */
	private void initActivity() {
		if(OPEN_VIDEOLIB.equals(openType)){
			openVideoLib();
		}else if(OPEN_VIDEO.equals(openType)){
			// An empty URL returns before finish(), so for this type the activity is left open
			// instead of finishing.
			if(startParam == null || "".equalsIgnoreCase(startParam)){
				return;
			}
			openVideo(startParam);
		}else if(OPNE_SCENE.equals(openType)){
			openScene();
		}else if(OPEN_AROUND.equals(openType)){
			openAround();
		}else if(OPEN_Main.equals(openType)){
			openMain();
		}else{
			Log.e(TAG, "onCreate(),type = "+openType);
		}
		
		// Reached for every openType other than a video with an empty startParam, including
		// unknown types.
		finish();
	}



	private void openVideoLib() {
		Log.d(TAG, "==============>>>openVideoLib() enter...");
		Intent intent = new Intent(this,VideoLibraryActivity.class);
		startActivity(intent);
	}
	
	private void openVideo(String startParam) {
		Log.d(TAG, "==============>>>openVideoLib() enter...");
		Intent intent = new Intent(this,VideoActivity.class);
		// The player receives a list of exactly one entry, so the start index is 0.
		intent.putParcelableArrayListExtra("playList",(ArrayList<? extends Parcelable>) fillplayList(startParam));
		intent.putExtra("PlayIndex",0);
		startActivity(intent);
	}
	
	private void openScene() {
		Log.d(TAG, "==============>>>openVideoLib() enter...");
		Intent intent = new Intent(this,SceneActivity.class);
		startActivity(intent);
	}
	
	private void openAround() {
		Log.d(TAG, "==============>>>openVideoLib() enter...");
		Intent intent = new Intent(this,DpMainActivity.class);
		startActivity(intent);
	}
	
	private void openMain() {
		Log.d(TAG, "==============>>>openVideoLib() enter...");
		Intent intent = new Intent(this,WelcomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Wraps the raw startParam as the url of a single MediaBean. Every other field is set to an
	 * empty string, so the list always has size 1.
	 */
	private List<MediaBean> fillplayList(String startParam) {
		List<MediaBean> playList = new ArrayList<MediaBean>();

		MediaBean mb = new MediaBean();
		mb.pid = "";
		mb.name = "";
		mb.url = startParam;
		mb.info="";
		mb.info1="";
		mb.provider="";
		mb.heat="";
		playList.add(mb);

		return playList;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * 跳转指定页面
	 * 
	 * @param huanId
	 * @param usertype
	 *            用户类型
	 */
	public void judRedirectPage(String huanId,  String usertype) {
		Log.e(TAG, "huanId" + huanId);

		// usertype travels as the second task parameter. The login call itself always sends "1" as
		// its third argument.
		GetUserInfoTask userInfoTask = new GetUserInfoTask();
		userInfoTask.execute(huanId,usertype);

	}

	// 自动登录处理
	private boolean Automatic_loginDeal() {
		// MODE_MULTI_PROCESS lets other processes reading the "users" file see these values.
		// commit writes synchronously on the UI thread, and the method returns true whatever
		// commit reports.
		SharedPreferences preferences = this.getSharedPreferences("users",
				Activity.MODE_PRIVATE | Activity.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		// 设置是否自动登陆
		App.auto_login = "true";
		editor.putString("Automatic_login", "true");
		editor.putString("userName", userNameValue);
		editor.putString("password", passwordValue);
		editor.commit();

		return true;
	}

	// 注册时异常提示
	private void ToastRegister(String message) {
		// Only one reminder is kept: a showing dialog is dismissed before being replaced. A
		// reminder ends the lookup chain, so its loading dialog goes too.
		if (getuserinfodilog != null) {
			getuserinfodilog.dismiss();
		}
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(ShareActivity.this, message);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}

			mdialogReminder = null;
			mdialogReminder = new DialogReminder(ShareActivity.this, message);
		}
		mdialogReminder.show();
	}

	// 获取设备的mac地址
	private String getDeviceInfo() {
		DeviceInfo mDeviceInfo = DeviceInfo.getInstance(this);

		// The MAC is the only key GetHuanIdTask sends to look up the huanId.
		String mac = mDeviceInfo.mac;

		Log.e(TAG, "===============>mac = " + mac);

		return mac;
	}

	// 是否获取到了huanID
	private boolean gethuanidAndTonotice() {
		boolean isgethuanid = true;
		User user = App.getUserinfo();

		// True only when App has a user whose huanId is non-null and non-empty. After a successful
		// login chain this holds, so later intents route directly.
		if (user == null || user.getHuanId() == null
				|| user.getHuanId().equals("")) {
			isgethuanid = false;
		}
		return isgethuanid;
	}

	// 获取幻视ID
	class GetHuanIdTask extends AsyncTask<String, Void, Boolean> {
		String mac, info;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			mac = params[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getHuanIdByMac(mac);
				// Only error code "0" counts as success. Any other code keeps the server's info
				// text, and any exception, such as a null bean or error object, yields false.
				if ("0".equals(dataBean.getError().getCode())) {
					Logger.d(TAG, "see the huanID=000000="
							+ dataBean.getHuanId());
					huanid = dataBean.getHuanId();
					success = true;
				} else {
					success = false;
					info = dataBean.getError().getInfo();
				}
			} catch (Exception e) {
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Logger.d(TAG, "see the huanID=11111111111=" + huanid);
			// Runs on the UI thread. On success the package name is passed on to the rule fetch;
			// on failure the reminder ends the chain and hides the loading dialog.
			if (result) {
				// 获取huanID成功后获取活动配置信息
				String packageName = AppUtil.getPackgeName(ShareActivity.this);
				GetScoreRuleTask ruleTask = new GetScoreRuleTask();
				ruleTask.execute(packageName);
			} else {
				ToastRegister("自动获取huanID失败，请打开应用正常注册");
			}
		}
	}

	// 获取运营活动配置信息
	class GetScoreRuleTask extends AsyncTask<String, Void, Boolean> {
		SocreRule scoreRule;
		Bitmap bitmap_s = null;
		List<IndexItem> recommends;
		String packageName;

		@Override
		protected Boolean doInBackground(String... params) {
			packageName = params[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean db_socreRule = dataManager.getScoreRule();
				if (db_socreRule != null) {
					scoreRule = db_socreRule.getSocreRule();
				}

				// recommends is not assigned anywhere in this class, so the result depends only on
				// whether a rule came back. A null DataBean or a bean without a rule gives false.
				if (scoreRule != null || recommends != null) {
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
				if (scoreRule != null) {
					Logger.d(TAG,
							"see the score rule ="
									+ scoreRule.getName()
									+ "=="
									+ scoreRule.getPictureUrl()
									+ "=="
									+ scoreRule.getDown()
									+ "==="
									+ scoreRule.getRise() + "=="
									+ App.lastLogintime);
					// The fetched rule replaces any earlier one in App. The else branch clears it,
					// so a stale rule never outlives a fetch that returned none.
					App.setSocreRule(scoreRule);
					if (!(scoreRule.getDown() == null)
							&& !scoreRule.getDown().equals("")
							&& !scoreRule.getDown().equals("0")
							&& !(App.lastLogintime == null)
							&& App.lastLogintime.equals("")) {

					}

					if (!(scoreRule.getPictureUrl() == null)
							&& !scoreRule.getPictureUrl().equals("")) {

					}

				} else {
					App.setSocreRule(null);
				}

				if (recommends != null) {
					for (int i = 0; i < recommends.size(); i++) {
						IndexItem indexItem = recommends.get(i);
					}
				}

				// 跳转并请求用户信息
				judRedirectPage(huanid, "1");
			} else {
				ToastRegister(getString(R.string.user_prompt8));
			}
		}
	}

	// 获取用户个人信息
	class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			boolean success = false;
			String huanid = params[0];
			String userType = params[1];
			Logger.d(TAG, "see the huanID==" + huanid);
			try {
				// The local huanid shadows the outer field and comes from the task parameter. An
				// exception here, such as a null bean, is caught and reported as a failed login.
				DataBean dataBean = DataFactory.getDataManager().userLogin(
						huanid, "", "1");
				// 获取成功
				if ("0".equals(dataBean.getError().getCode())) {
					App.tele_code = userNameValue;
					// 设置用户信息
					User userinfo = dataBean.getUser();
					Logger.d(TAG, "userinfo" + userinfo);
					// With no user from the server, a new User is built from the huanId. Otherwise
					// the server's User has huanId, password, account and type overwritten. Either
					// way App ends up holding a user with a huanId.
					if (userinfo == null) {
						User mUser = new User();
						mUser.setHuanId(huanid);
						mUser.setAccount(App.tele_code);
						mUser.setPwd(passwordValue);
						mUser.setUserType(userType);
						App.setUserinfo(mUser);
						Logger.d(TAG, "see the huanID=="
								+ App.getUserinfo().getHuanId());

					} else {
						userinfo.setHuanId(huanid);
						userinfo.setPwd(passwordValue);
						userinfo.setAccount(App.tele_code);
						userinfo.setUserType(userType);
						App.setUserinfo(userinfo);
						Logger.d(TAG, "see the huanID=="
								+ App.getUserinfo().getHuanId());

					}
					success = true;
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

			// 1 获取个人信息成功 2自动登陆 3跳转指定页面

			if (result) {

				// 登陆处理
				Automatic_loginDeal();

				// 跳转请求成功
				User user = App.getUserinfo();
				if (user != null) {
					// A null or empty login date both store "" in App.lastLogintime, so readers
					// never see null from this path.
					if (user.getLoginDate() == null
							|| user.getLoginDate().equals("")) {
						App.lastLogintime = "";
					} else {
						App.lastLogintime = user.getLoginDate();
					}
					user.setAutomatic_login(App.auto_login);
					// 保存用户信息到数据库
					UserInfoManage userInfoManage = UserInfoManageImpl
							.getInstance(ShareActivity.this);
					// Looking up the stored user by huanId chooses between an insert and an
					// update, so one huanId keeps at most one row through this path.
					User userinfo = userInfoManage.getUser(user.getHuanId());

					Logger.d(TAG, "userName==" + user.getAccount());
					if (userinfo == null) {
						Logger.d(TAG, "userName=0000=" + user.getAccount());
						userInfoManage.saveUser(user);
					} else {
						Logger.d(TAG, "userName=1111=" + user.getAccount());
						userInfoManage.updateUser(user);
					}

					// Routing order: a missing name sends the user to fill in profile details
					// first. A plan value that is non-null and not "0" goes to the screen the
					// share intent asked for. Anything else, including a null plan, goes to
					// HomeActivity.
					if (user.getHuanId() != null
							&& user.getName() == null) {
						Intent i = new Intent(ShareActivity.this,
								UserInfoActivity.class);
						i.putExtra("flag", false);
						startActivity(i);
					} else if(user.getHasPlan() != null && !user.getHasPlan().equals("0")){
						initActivity();
					}else {
						Intent intent = new Intent(ShareActivity.this,
								HomeActivity.class);
						startActivity(intent);
					}

				} else {
					// 跳转失败
					ToastRegister(getString(R.string.user_prompt13).toString());
				}

			} else {
				// Covers every failed login, whether the server returned a non-zero code or the
				// call threw.
				ToastRegister(getString(R.string.user_prompt13).toString());
			}
		}
	}
}
