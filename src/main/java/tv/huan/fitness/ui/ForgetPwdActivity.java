/*
 * Two-page password reset. The first page picks phone or email with two checkboxes that always
 * leave exactly one checked, validates the address and requests a verification code. The second
 * page collects the code and a new password. The phone or email that "next step" accepts is saved
 * in a field, and the confirm button uses that field to choose the phone task or the email task.
 * Each network call runs in an AsyncTask whose result is true only when the server's error code is
 * "0". A successful reset returns the contact as a result and finishes, and any failure shows a
 * DialogReminder message.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.data.CenterUserDataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.utils.MD5;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class ForgetPwdActivity extends BaseActivity implements OnClickListener {
	private static final String TAG="ForgetPwdActivity";
	private CheckBox pwd_find_by_phone_checkbox;
	private CheckBox pwd_find_by_email_checkbox;
	private LinearLayout phone_method;
	private LinearLayout email_method;
	private Button get_vertify_code_phone;
	private Button get_vertify_code_email;
	private Button next_step;
	private Button user_register_cancel_1;
	private Button sure;
	private Button user_register_cancel_2;
	private EditText pwd_find_by_phone_edit;
	private EditText pwd_find_by_email_edit;
	private EditText vertify_code_edit;

	private EditText pwd_new_edit;

	private EditText pwd_sure_edit;
	private RelativeLayout weather_time;

	/**
	 * Countdown for the phone code button. It is created on each accepted request and cancelled in
	 * onDestroy so it never ticks on a destroyed activity.
	 */
	private TimeCount tc;

	private WeatherAndTimeView weatherAndTimeView;

	private RelativeLayout content_1;

	private RelativeLayout content_2;

	/**
	 * The single message dialog reused by ToastRegister. Holding one reference lets a new message
	 * replace the old dialog.
	 */
	private DialogReminder mdialogReminder;

	/**
	 * Exactly one of email and phone is non-null once "next step" succeeds. The confirm step
	 * checks phone != null to choose the reset path.
	 */
	private String email=null;

	private String phone=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		findViewID();
		setOnclick();
		initView();


	}
	/**
	 * 初始化天气view；
	 */
	private void initWeatherTimeView() {
		weatherAndTimeView = new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}

	/**
	 * weatherAndTimeView is created in onCreate through initView, so it is already set when
	 * onPause and onResume run.
	 */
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
	private void findViewID() {

		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
		content_1 = (RelativeLayout) findViewById(R.id.content_1);
		content_2 = (RelativeLayout) findViewById(R.id.content_2);

		pwd_find_by_phone_checkbox = (CheckBox) findViewById(R.id.pwd_find_by_phone_checkbox);
		pwd_find_by_email_checkbox = (CheckBox) findViewById(R.id.pwd_find_by_email_checkbox);
		pwd_find_by_phone_edit = (EditText) findViewById(R.id.pwd_find_by_phone_edit);
		pwd_find_by_email_edit = (EditText) findViewById(R.id.pwd_find_by_email_edit);
		get_vertify_code_phone = (Button) findViewById(R.id.get_vertify_code_phone);
		get_vertify_code_email = (Button) findViewById(R.id.get_vertify_code_email);
		next_step = (Button) findViewById(R.id.next_step);
		user_register_cancel_1 = (Button) findViewById(R.id.user_register_cancel_1);

		vertify_code_edit = (EditText) findViewById(R.id.vertify_code_edit);
		pwd_new_edit = (EditText) findViewById(R.id.pwd_new_edit);
		pwd_sure_edit = (EditText) findViewById(R.id.pwd_sure_edit);
		sure = (Button) findViewById(R.id.sure);

		user_register_cancel_2 = (Button) findViewById(R.id.user_register_cancel_2);
		phone_method = (LinearLayout) findViewById(R.id.phone_method);
		email_method = (LinearLayout) findViewById(R.id.email_method);


	}

	/**
	 * Without a network, every button except the two cancel buttons only shows an error. This way
	 * the user can still leave the screen while offline.
	 */
	@Override
	public void onClick(View v) {
		if (!AppUtil.isNetworkAvailable(this) && v.getId() != R.id.user_register_cancel_1
				&& v.getId() != R.id.user_register_cancel_2) {
			ToastRegister(getString(R.string.net_error).toString());
		}else{
			switch (v.getId()) {
			case R.id.get_vertify_code_phone:
				// The countdown starts before the request is sent, which disables the button at
				// once and blocks repeated taps. If the request fails, GetSendMoblieTask restores
				// the button.
				if(pwd_find_by_phone_edit.getText()!=null&&AppUtil.isMobileNO(pwd_find_by_phone_edit.getText().toString())){
					// 90 seconds with a one-second tick, so the button counts down from about 89s
					// to 0 before it becomes usable again.
					tc = new TimeCount(90*1000, 1000, get_vertify_code_phone);
					tc.start();	
					SendMoblieVertify(pwd_find_by_phone_edit.getText().toString());
				}else{
					ToastRegister(getString(R.string.phone_num_error).toString());
				}
				break;
			case R.id.get_vertify_code_email:
				// Email requests start no countdown, so this button stays clickable while its
				// request is in flight.
				if(pwd_find_by_email_edit.getText()!=null&&AppUtil.checkEmail(pwd_find_by_email_edit.getText().toString())){
					SendEmailVertify(pwd_find_by_email_edit.getText().toString());
				}else{
					ToastRegister(getString(R.string.phone_mail_error).toString());
				}

				break;
			// The contact is validated again here rather than taken from the code request, because
			// the user may have edited the field since then. Setting the other contact to null
			// keeps the confirm step from using a stale value.
			case R.id.next_step:
				if(pwd_find_by_phone_checkbox.isChecked()){
					if(pwd_find_by_phone_edit.getText()!=null&&AppUtil.isMobileNO(pwd_find_by_phone_edit.getText().toString())){
						phone=pwd_find_by_phone_edit.getText().toString();
						email=null;
						content_1.setVisibility(View.GONE);
						content_2.setVisibility(View.VISIBLE);
						vertify_code_edit.requestFocus();
					}else{
						ToastRegister(getString(R.string.phone_num_error).toString());
					}
				}else{
					if(pwd_find_by_email_edit.getText()!=null&&AppUtil.checkEmail(pwd_find_by_email_edit.getText().toString())){
						email=pwd_find_by_email_edit.getText().toString();
						phone=null;
						content_1.setVisibility(View.GONE);
						content_2.setVisibility(View.VISIBLE);
						vertify_code_edit.requestFocus();
					}else{
						ToastRegister(getString(R.string.phone_mail_error).toString());
					}
				}
				break;
			case R.id.user_register_cancel_1:
				finish();
				break;
			// The checks run in order and each failure returns early with its own message: empty
			// code, empty new password, empty confirmation, then a mismatch. For example, "abc"
			// and "abd" pass the first three checks and stop at the mismatch.
			case R.id.sure:
				if(vertify_code_edit.getText()==null||vertify_code_edit.getText().toString().equals("")){
					ToastRegister(getString(R.string.user_prompt39).toString());
					return;
				}
				if(pwd_new_edit.getText()==null||pwd_new_edit.getText().toString().equals("")){
					ToastRegister(getString(R.string.user_prompt40).toString());
					return;
				}
				if(pwd_sure_edit.getText()==null||pwd_sure_edit.getText().toString().equals("")){
					ToastRegister(getString(R.string.user_prompt41).toString());
					return;
				}
				if(!pwd_new_edit.getText().toString().equals(pwd_sure_edit.getText().toString())){
					ToastRegister(getString(R.string.user_prompt42).toString());
					return;
				}

				// Only the new password is sent. The confirmation field served only to detect
				// typing mistakes.
				if(phone!=null){
					ForgetCenterUserPWDByPhone(phone,vertify_code_edit.getText().toString(),pwd_new_edit.getText().toString());
				}else{
					ForgetCenterUserPWDByEmail(email,vertify_code_edit.getText().toString(),pwd_new_edit.getText().toString());
				}
				break;
			case R.id.user_register_cancel_2:
				finish();
				break;



			}
		}

	}

	private void setOnclick() {
		get_vertify_code_phone.setOnClickListener(this);
		get_vertify_code_email.setOnClickListener(this);
		next_step.setOnClickListener(this);
		user_register_cancel_1.setOnClickListener(this);
		sure.setOnClickListener(this);
		user_register_cancel_2.setOnClickListener(this);

		// Checking phone unchecks email and shows the phone inputs. Unchecking phone does nothing
		// here, because the email listener re-checks phone when email is cleared.
		pwd_find_by_phone_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pwd_find_by_email_checkbox.setChecked(false);
					phone_method.setVisibility(View.VISIBLE);
					email_method.setVisibility(View.GONE);
				}

			}
		});
		
		// When email is unchecked, phone is forced back on, so the two boxes always end with
		// exactly one checked. Each setChecked call triggers the other listener, but the guards in
		// both listeners stop this from looping.
		pwd_find_by_email_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					pwd_find_by_phone_checkbox.setChecked(true);
					phone_method.setVisibility(View.VISIBLE);
					email_method.setVisibility(View.GONE);
		
				} else {
					pwd_find_by_phone_checkbox.setChecked(false);
					phone_method.setVisibility(View.GONE);
					email_method.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initView() {
		initWeatherTimeView();
		// Setting phone to checked fires its listener, which hides the email inputs, so the screen
		// always opens in phone mode.
		pwd_find_by_phone_checkbox.setChecked(true);
		pwd_find_by_email_checkbox.setChecked(false);

	}
	/**
	 * 获取短信
	 * @param phoneNum
	 */
	private void SendMoblieVertify(String phoneNum){
		GetSendMoblieTask getSendMoblieTask = new GetSendMoblieTask();
		getSendMoblieTask.execute(phoneNum);
	}
	/**
	 * 获取邮箱
	 * @param email
	 */
	private void SendEmailVertify(String email){
		GetSendEmailTask getSendEmailTask = new GetSendEmailTask();
		getSendEmailTask.execute(email);
	}
	/**
	 * Requests an SMS code for the number passed as the first execute argument.
	 */
	class GetSendMoblieTask extends AsyncTask<String, Void, Boolean> {
		String phoneNum;

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean flag = false;
			try {
				phoneNum=params[0];
				Logger.d(TAG, "see the phonenumber=="+phoneNum);
				DataManager dataManager = DataFactory.getDataManager();
				// Any exception in the call or along the getError chain counts as a failure, the
				// same as a non-"0" code.
				if ("0".equals(dataManager.getPhoneVerifyCode(phoneNum).getError().getCode())) {
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// tc is always set at this point because the phone click starts the timer before it
			// starts this task. Cancelling the timer and calling onFinish by hand re-enables the
			// button at once, so the user can retry without waiting 90 seconds.
			if (!result.booleanValue()) {
				tc.cancel();
				tc.onFinish();
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}
	}


	/**
	 * Email counterpart of GetSendMoblieTask. A failure only shows a message, because no countdown
	 * is tied to the email button.
	 */
	class GetSendEmailTask extends AsyncTask<String, Void, Boolean> {
		String email;

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean flag = false;
			try {
				email=params[0];
				Logger.d(TAG, "see the phone email=="+email);
				DataManager dataManager = DataFactory.getDataManager();
				if ("0".equals(dataManager.getEmailVerifyCode(email).
						getError().getCode())) {
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result.booleanValue()) {
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}
	}
	/**
	 * Toast 提示；
	 * @param s 需要提示的内容
	 */
	private void ToastRegister(String s) {
		// Dismisses and drops any earlier dialog before creating a new one, so only the latest
		// message is visible.
		if(mdialogReminder==null){
			mdialogReminder= new DialogReminder(this, s);
		}else{
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder=null;
			mdialogReminder=new DialogReminder(this, s);
		}
		mdialogReminder.show();
	}

	@Override
	protected void onDestroy() {
		// Both the dialog and the countdown are tied to this window, so they are cleaned up before
		// the activity goes away.
		if(mdialogReminder!=null&&mdialogReminder.isShowing()){
			mdialogReminder.dismiss();
		}
		if(tc!=null){
			tc.cancel();
		}
		super.onDestroy();

	}
	/**
	 * The execute arguments are positional: contact, verification code, then new password. The
	 * tasks read them as params[0], params[1] and params[2].
	 */
	private void ForgetCenterUserPWDByPhone(String mobile,String verifycode,String newpwd){
		ForgetCenterUserPWDByPhoneTask forgetCenterUserPWDbyPhoneTask = new ForgetCenterUserPWDByPhoneTask();
		forgetCenterUserPWDbyPhoneTask.execute(mobile,verifycode,newpwd);
	}
	private void ForgetCenterUserPWDByEmail(String mail,String verifycode,String newpwd){
		ForgetCenterUserPWDByEmail forgetCenterUserPWDbyEmailTask = new ForgetCenterUserPWDByEmail();
		forgetCenterUserPWDbyEmailTask.execute(mail,verifycode,newpwd);
	}
	/**
	 * 根据手机号修改密码；
	 *
	 *
	 */
	class ForgetCenterUserPWDByPhoneTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * These fields are filled in doInBackground and read in onPostExecute, which AsyncTask
		 * runs after doInBackground ends.
		 */
		String mobile;
		String verifycode;
		String newpwd;
		String huanID;

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean flag = false;
			try {

				mobile=params[0];
				verifycode=params[1];
				newpwd=params[2];
				CenterUserUser centerUserUser = new CenterUserUser();
				centerUserUser.setMobile(mobile);
				centerUserUser.setVerifycode(verifycode);
				// The password is sent as its MD5 digest, not as the typed text.
				centerUserUser.setNewpwd(MD5.md5(newpwd));
				DataManager dataManager = DataFactory.getDataManager();
				CenterUserDataBean dataBean = dataManager.getForgetPWDByPhone(centerUserUser);
				// huanID is only captured for logging in onPostExecute and is not part of the
				// result.
				if ("0".equals(dataBean.getError().getCode())) {
					huanID=dataBean.getUser().getHuanid();
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				Logger.d(TAG, "see the phone "+" huanID=="+huanID);
				Intent data = new Intent();
				// The contact goes back under the "phone_num" key with the result code
				// Constants.RESULT_PWD. The email task uses the same key for the email address.
				data.putExtra("phone_num", mobile);
				setResult(Constants.RESULT_PWD, data);
				finish();
			} else {
				ToastRegister(getString(R.string.user_prompt38).toString());
			}
		}
	}

	/**
	 * 根据邮箱修改密码；
	 *
	 *
	 */
	class ForgetCenterUserPWDByEmail extends AsyncTask<String, Void, Boolean> {
		String email;
		String verifycode;
		String newpwd;
		String huanID;

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean flag = false;
			try {

				email=params[0];
				verifycode=params[1];
				newpwd=params[2];
				CenterUserUser centerUserUser = new CenterUserUser();
				centerUserUser.setEmail(email);
				centerUserUser.setVerifycode(verifycode);
				centerUserUser.setNewpwd(MD5.md5(newpwd));
				DataManager dataManager = DataFactory.getDataManager();
				CenterUserDataBean dataBean = dataManager.getForgetPWDByEmail(centerUserUser);
				if ("0".equals(dataBean.getError().getCode())) {
					huanID=dataBean.getUser().getHuanid();
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				Logger.d(TAG, "see the phone "+" huanID=="+huanID);
				Intent data = new Intent();
				data.putExtra("phone_num", email);
				setResult(Constants.RESULT_PWD, data);
				finish();
			} else {
				ToastRegister(getString(R.string.user_prompt38).toString());
			}
		}
	}

	/**
	 * Countdown that keeps the phone code button disabled and shows the seconds left. onFinish is
	 * also called by hand after a failed request, which is why it works on its own.
	 */
	public class TimeCount extends CountDownTimer {
		private Button button;

		public TimeCount(long millisInFuture, long countDownInterval,
				Button vertifyButton) {
			super(millisInFuture, countDownInterval);
			this.button = vertifyButton;
		}

		@Override
		public void onFinish() {
			// Both callbacks act only when the wrapped button is the phone button, so a timer made
			// for any other button would change nothing.
			if (button == get_vertify_code_phone) {
				button.setClickable(true);
				button.setEnabled(true);
				button.setText(getString(R.string.get_vertify_code));
				get_vertify_code_phone
				.setBackgroundResource(R.drawable.button_selector);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (button == get_vertify_code_phone) {
				button.setTextColor(Color.WHITE);
				button.setClickable(false);
				button.setEnabled(false);
				button.setBackgroundResource(R.drawable.login_bg_btn_default);
				// The remaining time is truncated to whole seconds. For example, 89500 ms times
				// 0.001 gives 89.5, which is cast to 89.
				button.setText(getString(R.string.aginsend) + "("
						+ (int) (millisUntilFinished * 0.001) + "s" + ")");

			}

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The D-pad moves focus from the code button back to the phone field, and from the first
		// cancel button up to the phone field. The event still goes on to the default handling
		// afterwards.
		if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
			if(get_vertify_code_phone.isFocused()){
				pwd_find_by_phone_edit.requestFocus();
			}
		}
		if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
			if(user_register_cancel_1.isFocused()){
				pwd_find_by_phone_edit.requestFocus();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
