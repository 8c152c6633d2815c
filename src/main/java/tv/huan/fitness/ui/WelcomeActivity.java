/*
 * Launch screen that opens the registration and login screen, then finishes so that pressing back
 * cannot return to it.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开登录页后结束
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, RegisterActivity.class));
		finish();
	}
}
