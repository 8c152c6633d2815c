/*
 * Robolectric tests that drive the account screens through Host against StubServer and check each
 * refusal text shown in the reminder, read with AccountTest.message. Each test starts the app,
 * types into views found by id, clicks, and asserts which screen is left in front with host.top.
 * The catalogue account fitness01 with password 123456 is huanId 20000001 and is also reached by
 * its email and by phone 13800000001, so that phone is already registered. Tests that need a new
 * account take a phone from freshPhone so they never collide.
 */
package tv.huan.fitness;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fitness.stub.StubServer;
import tv.huan.fitness.app.App;
import tv.huan.fitness.ui.LoginUserActivity;
import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.UserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.AccountTest.message;
import static tv.huan.fitness.Users.freshPhone;
import static tv.huan.fitness.Users.login;
import static tv.huan.fitness.Users.register;
import static tv.huan.fitness.Users.serverUser;

/** The checks and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	@Before
	public void quietHome() {
		Users.quietHome();
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheCentresText() throws Exception {
		Host host = new Host(false);
		host.start();
		// The checks come in order: empty account, empty password, then the server's
		// wrong-password and unknown-user texts. Every refusal leaves RegisterActivity in front.
		login(host, "", "123456");
		assertEquals("请输入账号", message(host));
		login(host, "fitness01", "");
		assertEquals("请输入密码", message(host));
		login(host, "fitness01", "654321");
		assertEquals("密码错误", message(host));
		login(host, "nobody01", "123456");
		assertEquals("用户不存在", message(host));
		host.top(RegisterActivity.class);
	}

	@Test
	public void accountNameEmailAndPhoneLogTheSameUserIn() throws Exception {
		Host host = new Host(false);
		String last = "";
		// All three forms of the one catalogue account must give the same huanId; on the first
		// pass nothing is stored yet, so the name field is expected empty.
		for (String account : new String[] { "fitness01", "fitness01@example.com", "13800000001" }) {
			host.start();
			// without 自动登录 the next start only fills in the last account
			assertEquals(last, ((TextView) host.view("role_name_edit")).getText().toString());
			((CheckBox) host.view("automatic_login")).setChecked(false);
			// Clearing the logged-in user makes the assertion below reflect this login and not the
			// previous pass.
			App.setUserinfo(null);
			login(host, account, "123456");
			assertEquals("20000001", App.getUserinfo().getHuanId());
			last = account;
		}
	}

	@Test
	public void visitorWithoutAMacShowsTheServersText() throws Exception {
		Host host = new Host(false);
		host.start();
		// With the MAC emptied, the visitor button gets the server's refusal text and stays on the
		// login screen.
		Users.mac("");
		host.click("vistorlogin_btn");
		assertEquals("设备MAC地址为空", message(host));
		host.top(RegisterActivity.class);
	}

	@Test
	public void registerChecksTheFormThenTheCentre() throws Exception {
		Host host = new Host(false);
		host.start();
		host.click("regist_btn");
		// agree starts ticked, so this click unticks it, and the click after the first refusal
		// ticks it again.
		host.click("agree");
		host.click("user_login");
		assertEquals("请先阅读并同意用户协议", message(host));
		host.click("agree");
		// Each check is reached only once the earlier ones pass: agreement, phone format, code,
		// password, then the centre's refusal of an already registered phone.
		host.type("phone_num_edit", "12345");
		host.click("user_login");
		assertEquals("请输入正确的手机号码", message(host));
		host.type("phone_num_edit", "13800000001");
		host.click("user_login");
		assertEquals("请输入验证码", message(host));
		host.click("get_vertify_code");
		// lastCode returns the code StubServer sent, so the code check passes.
		host.type("vertify_code_edit", StubServer.start().lastCode("13800000001"));
		host.click("user_login");
		assertEquals("请设置密码", message(host));
		host.type("set_pwd_edit", "abc123");
		host.click("user_login");
		assertEquals("该手机号已注册", message(host));
		host.top(LoginUserActivity.class);
	}

	@Test
	public void aCodeThatCannotBeSentIsReportedAndCanBeAskedAgain() throws Exception {
		Host host = new Host(false);
		host.start();
		host.click("regist_btn");
		host.type("phone_num_edit", "13800000001");
		// The current default factory is saved so the finally block can put it back; left
		// unrestored, later HTTPS calls in the same run could not reach the server.
		SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault()); // the user centre can't be reached
		try {
			host.click("get_vertify_code");
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
		}
		assertEquals("获取数据失败，请稍后重试", message(host));
		// After the failure the button is enabled again, so the user can ask for a new code.
		assertTrue(host.view("get_vertify_code").isEnabled());
	}

	@Test
	public void resetRefusesBadInputAndAWrongCode() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		register(phone, "keep01");
		host.start();
		host.click("forget_pass");
		// Seven digits fail the phone check, and "fitness01@" fails the email check because it has
		// no domain.
		host.type("pwd_find_by_phone_edit", "1380000");
		host.click("next_step");
		assertEquals("请输入正确的手机号码", message(host));
		// Ticking switches to email mode; the second tick below switches back to phone mode.
		host.click("pwd_find_by_email_checkbox");
		host.type("pwd_find_by_email_edit", "fitness01@");
		host.click("next_step");
		assertEquals("请输入正确的邮箱地址", message(host));
		host.click("pwd_find_by_email_checkbox");
		host.type("pwd_find_by_phone_edit", phone);
		host.click("get_vertify_code_phone");
		host.click("next_step");
		// Sure is pressed with no code typed.
		host.click("sure");
		assertEquals("请输入验证码", message(host));
		String code = StubServer.start().lastCode(phone);
		host.type("vertify_code_edit", code);
		host.type("pwd_new_edit", "new01");
		host.type("pwd_sure_edit", "new02");
		host.click("sure");
		assertEquals("两次输入的密码不一致", message(host));
		// Picks a code that always differs from the one sent, so only the server's code check can
		// refuse it.
		host.type("vertify_code_edit", code.equals("000000") ? "111111" : "000000");
		host.type("pwd_sure_edit", "new01");
		host.click("sure");
		assertEquals("重置密码失败，请稍后重试", message(host));
		host.click("user_register_cancel_2");
		// The old password still works, which shows the failed reset changed nothing.
		login(host, phone, "keep01");
		host.top(UserInfoActivity.class);
	}

	@Test
	public void profileChecksRefuseABadNameOrNoGender() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass01");
		host.start();
		login(host, phone, "pass01");
		// Three refusals in turn: a '!' in the name, a blank name, then no gender; the server name
		// still being null shows that none of them was saved.
		host.type("name_edit", "小明!");
		host.click("save_btn");
		assertEquals("昵称不能包含特殊字符", message(host));
		host.type("name_edit", "  ");
		host.click("save_btn");
		assertEquals("昵称不能为空", message(host));
		host.type("name_edit", "小明");
		host.click("save_btn");
		assertEquals("请选择性别", message(host));
		host.top(UserInfoActivity.class);
		assertNull(serverUser(huanId).getName());
	}

	@Test
	public void deletingWithNoOtherStoredUserIsRefused() throws Exception {
		Host host = new Host(false);
		host.start();
		Users.freshMac();
		// A fresh MAC makes a new visitor who is the only stored user, so the deletion is refused.
		host.click("vistorlogin_btn");
		host.click("gender_male");
		host.type("name_edit", "访客");
		host.click("save_btn");
		host.click("user_head");
		host.key(KeyEvent.KEYCODE_MENU);
		host.click("delet_user_item");
		assertEquals("该用户无法删除", message(host));
		assertFalse(host.text().contains("访客"));
	}
}
