/*
 * Checks that a first start lands on the login screen with both input fields and all three buttons
 * present and visible.
 */
package tv.huan.fitness;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.huan.fitness.ui.RegisterActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startOpensTheLoginScreen() {
		Host host = new Host(false);
		host.start();
		host.top(RegisterActivity.class);
		assertTrue(host.view("role_name_edit") instanceof EditText);
		assertTrue(host.view("role_pass_edit") instanceof EditText);
		for (String button : new String[] { "login_btn", "regist_btn", "vistorlogin_btn" }) {
			// isShown also requires every parent to be visible.
			assertTrue(host.view(button) instanceof Button && host.view(button).isShown());
		}
	}
}
