package tv.huan.fitness;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.WelcomeActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startOpensTheLoginScreen() {
		Host host = new Host(false);
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		host.top(RegisterActivity.class);
		assertTrue(host.view("role_name_edit") instanceof EditText);
		assertTrue(host.view("role_pass_edit") instanceof EditText);
		for (String button : new String[] { "login_btn", "regist_btn", "vistorlogin_btn" }) {
			assertTrue(host.view(button) instanceof Button && host.view(button).isShown());
		}
	}
}
