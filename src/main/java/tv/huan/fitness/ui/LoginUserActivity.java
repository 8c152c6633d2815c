/*
 * Registers or logs in a user by phone: the user enters a number, requests an SMS code, enters the
 * code and a password, and agrees to the user agreement. onClick checks the agreement, phone, code
 * and password in that order, then starts LoginCenterUserTask. That task sends the phone, the code
 * and the MD5 of the password; on success it returns the phone number to the caller with
 * Constants.RESULT_LOGIN and finishes. TimeCount locks the code button while GetSendMoblieTask
 * runs and unlocks it early if the request fails. GetUserDealTask fetches the agreement into a
 * dialog, guarded by dealLoading so one fetch runs at a time.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.net.SocketTimeoutException;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.Protocol;
import tv.huan.fitness.data.CenterUserDataBean;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.utils.MD5;
import tv.huan.fitness.view.DialogForEDealReminder;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="LoginUserActivity";
	private Button get_vertify_code,user_deal,user_login,user_login_cancel;
	private EditText phone_num_edit,vertify_code_edit,set_pwd_edit;
	private CheckBox agree;
	private DialogReminder mdialogReminder;
    private RelativeLayout weather_time;
    private WeatherAndTimeView weatherAndTimeView;
	/**
	 * True while an agreement request is in flight, so repeated presses start no further tasks.
	 */
	private boolean dealLoading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		findViewID();
		initWeatherTimeView();
		setOnclick();
		initView();
	}
	private void initWeatherTimeView()
	{
		weatherAndTimeView=new WeatherAndTimeView(this);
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
	private void findViewID() {
		weather_time= (RelativeLayout) findViewById(R.id.weather_time);
		phone_num_edit = (EditText) findViewById(R.id.phone_num_edit);
		vertify_code_edit = (EditText) findViewById(R.id.vertify_code_edit);
		set_pwd_edit = (EditText) findViewById(R.id.set_pwd_edit);
		get_vertify_code = (Button) findViewById(R.id.get_vertify_code);
		user_deal = (Button) findViewById(R.id.user_deal);
		user_login = (Button) findViewById(R.id.user_login);
		user_login_cancel = (Button) findViewById(R.id.user_login_cancel);
		agree = (CheckBox) findViewById(R.id.agree);
	}
	private void ToastRegister(String prompt)
	{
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
	/**
	 * 发来从服务器获取短信验证码
	 *
	 */
	private void SendMoblieVertify(String phone)
	{
		// The task only reacts on failure; on success the countdown simply keeps running.
		GetSendMoblieTask rtask = new GetSendMoblieTask();
		rtask.execute(phone);
	}

	class GetSendMoblieTask extends AsyncTask<String, Void, Boolean> {
		String phoneNum;
		@Override
		protected Boolean doInBackground(String... param) {
			phoneNum=param[0];
			try {
				Logger.d(TAG, "see the phonenumber=="+phoneNum);
				DataManager dm = DataFactory.getDataManager();
                // Only the error code is read. On a failure onPostExecute ends the countdown and
                // says so.
                String codestr=dm.getPhoneVerifyCode(phoneNum).getError().getCode();
				if ("0".equals(codestr))
					return true;
			} catch (Exception e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				// cancel stops further ticks but does not call onFinish, so it is called directly
				// to restore the button at once.
				tc.cancel();
				tc.onFinish();
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}

	}
	/**
	 * The countdown from the latest code request; onDestroy cancels it so no tick touches the
	 * views after the screen is gone.
	 */
	private TimeCount tc;

	@Override
	protected void onDestroy() {
		if (mdialogReminder!=null&&mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		if (tc!=null) {
			tc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every button but cancel needs a network. Offline, only the net_error prompt
		// shows.
		if(!AppUtil.isNetworkAvailable(LoginUserActivity.this)&&v.getId()!=R.id.user_login_cancel){
			ToastRegister(getString(R.string.net_error).toString());
		}else{
			switch (v.getId()) {
			case R.id.user_login_cancel:
				finish();
				break;
			case R.id.get_vertify_code:
				 // The number must pass AppUtil.isMobileNO before the timer starts or any request
				 // is sent.
				 if (phone_num_edit.getText()!=null&&AppUtil.isMobileNO(phone_num_edit.getText().toString())) {
					 // Started before the request so the button locks at once. It stays disabled
					 // for 90000 ms (or until the request fails), with its label updated every 1000 ms.
					 tc = new TimeCount(90000, 1000,get_vertify_code);
					 tc.start();
					 SendMoblieVertify(phone_num_edit.getText().toString());
				 }else {
					 ToastRegister(getString(R.string.phone_num_error).toString());
				}

                 break;
			case R.id.user_login:
				 // The first failed check shows its own prompt: agreement, then phone, then code,
				 // then password. An empty code or password counts as missing.
				 if (agree.isChecked()) {
					 if (phone_num_edit.getText()!=null&&AppUtil.isMobileNO(phone_num_edit.getText().toString())) {
                           if (vertify_code_edit.getText()!=null&&!vertify_code_edit.getText().toString().equals("")) {
                        	   if (set_pwd_edit.getText()!=null&&!set_pwd_edit.getText().toString().equals("")) {
									LoginCenterUser(phone_num_edit.getText().toString(), vertify_code_edit.getText().toString(), set_pwd_edit.getText().toString());
								}else {
									ToastRegister(getString(R.string.pwd_num_error).toString());
								}
							}else {
								ToastRegister(getString(R.string.vertify_num_error).toString());
							}
					}else {
						ToastRegister(getString(R.string.phone_num_error).toString());
					}
				}else {
					ToastRegister(getString(R.string.agree_prompt).toString());
				}
				 break;
			case R.id.user_deal:
				 // A press while a fetch is pending does nothing.
				 if (!dealLoading) {
					 GetUserDealTask	userdealTask=new GetUserDealTask();
						userdealTask.execute();
						dealLoading=true;
				}

			default:
				break;
			}
		}
	}
	private void setOnclick() {
		get_vertify_code.setOnClickListener(this);
		user_deal.setOnClickListener(this);
		user_login.setOnClickListener(this);
		user_login_cancel.setOnClickListener(this);
		user_deal.setOnKeyListener(new View.OnKeyListener() {

	     @Override
	       public boolean onKey(View view, int keyCode, KeyEvent event) {
	    	 // D-pad down on the agreement button moves focus to the login button. Returning false
	    	 // lets the key event still reach default handling.
	    	 if (event.getAction()==KeyEvent.ACTION_DOWN) {
		     	       if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
		     	    	   Logger.d(TAG, "see the  item==up down");
		     	    	   user_login.requestFocus();
					}

			  }



	        return false;            }

	        });
	}


	private void initView() {
		// The agreement box starts checked, so the user only has to uncheck it to be blocked.
		agree.setChecked(true);
	}


	/**
	 * @param phone
	 * @param verifycode
	 */
   private void  LoginCenterUser(String phone,String verifycode,String pwd)
   {
	   LoginCenterUserTask loginCenterUserTask=new LoginCenterUserTask();
       loginCenterUserTask.execute(phone,verifycode,pwd);
   }

   /**
    * Registers the user on the center server; errorString keeps the server's message for the
    * failure prompt.
    */
   class LoginCenterUserTask extends
		AsyncTask<String, Void, Boolean> {
	    String phone;
	    String verifycode,pwd;
	    String errorString;
	    String huanID;
	@Override
	protected Boolean doInBackground(String... params) {
		phone=params[0];
		verifycode=params[1];
		pwd=params[2];
	try {
		CenterUserUser userinfo=new CenterUserUser();
		userinfo.setMobile(phone);
		userinfo.setVerifycode(verifycode);
		// Only the MD5 hash of the password goes into the request object, never the plain text.
		userinfo.setPwd(MD5.md5(pwd));
		DataManager dm = DataFactory.getDataManager();
		CenterUserDataBean data = dm.getCenterUserRegister(userinfo);
		if ("0".equals(data.getError().getCode()))
		{
			huanID = data.getUser().getHuanid();
			return true;
		} else {
			// A non-empty server message is shown as is; otherwise onPostExecute falls back to
			// user_prompt32.
			errorString= data.getError().getInfo();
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
			Intent intent=new Intent();
			// The caller gets the phone number under "phone_num", read from the field when the
			// task ends.
			intent.putExtra("phone_num", phone_num_edit.getText().toString());
			setResult(Constants.RESULT_LOGIN, intent);
			finish();
		}else{

			if (errorString!=null&&!errorString.equals("")) {
				ToastRegister(errorString);
			}else {
				ToastRegister(getString(R.string.user_prompt32).toString());
			}

		}
	}

}

	/**
	 * A countdown that acts only when its button is get_vertify_code; for any other button the
	 * ticks and the finish do nothing.
	 */
	public class TimeCount extends CountDownTimer {
		private Button button;
		public TimeCount(long millisInFuture, long countDownInterval,Button bt) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			button=bt;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (button==get_vertify_code) {
				// Undoes everything onTick changed: clickable, enabled and focusable again, black
				// text, the original label and the selector background.
				button.setClickable(true);
				button.setEnabled(true);
				button.setFocusable(true);
				button.setTextColor(Color.BLACK);
				button.setText(getString(R.string.get_vertify_code));
				get_vertify_code.setBackgroundResource(R.drawable.button_selector);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

				if (button==get_vertify_code) {
					button.setTextColor(Color.WHITE);
					button.setClickable(false);
					button.setEnabled(false);
					button.setFocusable(false);
					button.setBackgroundResource(R.drawable.login_bg_btn_default);
					// Shows whole seconds left, truncated: 45300 ms gives 45.
					button.setText("\u9a8c\u8bc1\u7801(" + (int) (millisUntilFinished * 0.001) + "s)");
				}

		}
	}

    //获取用户协议

    class GetUserDealTask extends AsyncTask<String, Void, Boolean> {

		private Protocol protocol;

		@Override
		protected Boolean doInBackground(String... param) {

			DataManager dm = DataFactory.getDataManager();
			try {
				DataBean data=dm.getUserDeal();
				if (data != null) {
					// Success needs code "0" and a non-null protocol. A null response, any other
					// code or a socket timeout all give false.
					if (data.getError().getCode().equals("0")&&data.getProtocol()!=null) {
						protocol=data.getProtocol();

						return true;
					} else {
						return false;
					}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// dealLoading is reset on both paths so the agreement can be requested again.
			if (result&&protocol!=null) {
				dealLoading=false;
				DialogForEDealReminder	mdialogForEDealReminder=new DialogForEDealReminder(LoginUserActivity.this, protocol.getTitle(), protocol.getContent(), getString(R.string.read_finish).toString());
				mdialogForEDealReminder.show();
			} else {
				dealLoading=false;
				ToastRegister(getString(R.string.get_deal_error).toString());
			}
			super.onPostExecute(result);
		}
	}

}
