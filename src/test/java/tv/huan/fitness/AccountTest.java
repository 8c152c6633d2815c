/*
 * Robolectric tests that walk each account job from the start screen as a user would, through
 * Host, StubServer and the Users helpers. Users.register and Users.profile prepare accounts on the
 * server directly, so a test only drives the part it checks. Assertions read App's current user,
 * the local store in UserInfoManageImpl, the "users" preferences and the server's copy through
 * serverUser. message is shared with AccountRulesTest for reading reminder texts.
 */
package tv.huan.fitness;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fitness.stub.StubServer;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.ui.ForgetPwdActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.LoginUserActivity;
import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.UserInfoActivity;
import tv.huan.fitness.ui.UserSwitchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.Users.freshPhone;
import static tv.huan.fitness.Users.login;
import static tv.huan.fitness.Users.profile;
import static tv.huan.fitness.Users.register;
import static tv.huan.fitness.Users.serverUser;

/** The account jobs (GUIDE 1-7), each driven from the start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void quietHome() {
		Users.quietHome();
	}

	@Test
	public void startWithSavedCredentialsLogsInByItself() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass01");
		profile(huanId, "1", "自动", "2");
		host.start();
		assertTrue(((CheckBox) host.view("automatic_login")).isChecked());
		login(host, phone, "pass01");
		HomeActivity first = host.top(HomeActivity.class);
		App.setUserinfo(null); // a new process
		host.start();
		assertTrue(host.top(HomeActivity.class) != first);
		assertEquals(huanId, App.getUserinfo().getHuanId());
	}

	@Test
	public void withoutAutoLoginThePasswordIsNotKept() throws Exception {
		Host host = new Host(false);
		host.start();
		((CheckBox) host.view("automatic_login")).setChecked(false);
		login(host, "fitness01", "123456");
		// The three preferences are joined into one string so a single assertion shows all of
		// them; the stored password is null because auto-login was off.
		SharedPreferences users = host.top().getSharedPreferences("users", Context.MODE_PRIVATE);
		assertEquals("false fitness01 null", users.getString("Automatic_login", null) + " " + users.getString("userName", null)
				+ " " + users.getString("password", null));
	}

	@Test
	public void logInGoesToTheProfileFirstThenHome() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass02");
		host.start();
		login(host, phone, "pass02");
		host.top(UserInfoActivity.class);
		assertEquals("创建角色", ((TextView) host.view("user_top_title")).getText().toString());
		assertEquals(huanId, App.getUserinfo().getHuanId());
		profile(huanId, "1", "二号", "2");
		host.key(KeyEvent.KEYCODE_BACK);
		login(host, phone, "pass02");
		host.top(HomeActivity.class);
		assertEquals("二号", App.getUserinfo().getName());
	}

	@Test
	public void visitorGetsOneIdPerDevice() throws Exception {
		Host host = new Host(false);
		host.start();
		Users.freshMac();
		host.click("vistorlogin_btn");
		host.top(UserInfoActivity.class);
		String first = App.getUserinfo().getHuanId();
		assertEquals("1", App.getUserinfo().getUserType());
		host.key(KeyEvent.KEYCODE_BACK);
		host.click("vistorlogin_btn");
		assertEquals(first, App.getUserinfo().getHuanId());
		host.key(KeyEvent.KEYCODE_BACK);
		Users.freshMac();
		host.click("vistorlogin_btn");
		host.top(UserInfoActivity.class);
		assertNotEquals(first, App.getUserinfo().getHuanId());
	}

	@Test
	public void visitorAfterAFailedLoginKeepsNoAccountOrPassword() throws Exception {
		Host host = new Host(false);
		host.start();
		Users.freshMac();
		login(host, "fitness01", "654321");
		assertEquals("密码错误", message(host));
		host.click("vistorlogin_btn");
		host.top(UserInfoActivity.class);
		User stored = UserInfoManageImpl.getInstance(host.top()).getUser(App.getUserinfo().getHuanId());
		assertEquals("1 [] []", stored.getUserType() + " [" + stored.getAccount() + "] [" + stored.getPwd() + "]");
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		host.start();
		host.click("regist_btn");
		host.top(LoginUserActivity.class);
		host.click("user_deal");
		assertEquals("用户协议", ((TextView) host.view("title")).getText().toString());
		assertTrue(message(host).startsWith("欢迎使用欢网健身"));
		host.click("button_sure");
		host.type("phone_num_edit", phone);
		host.click("get_vertify_code");
		String code = StubServer.start().lastCode(phone);
		host.type("vertify_code_edit", code.equals("000000") ? "111111" : "000000");
		host.type("set_pwd_edit", "pass04");
		host.click("user_login");
		assertEquals("验证码错误", message(host));
		host.type("vertify_code_edit", code);
		host.click("user_login");
		host.top(RegisterActivity.class);
		assertEquals("注册成功，请登录", message(host));
		assertEquals(phone, ((TextView) host.view("role_name_edit")).getText().toString());
		host.type("role_pass_edit", "pass04");
		host.click("login_btn");
		host.top(UserInfoActivity.class);
	}

	@Test
	public void resetThePasswordByPhone() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "old05");
		host.start();
		host.click("forget_pass");
		host.top(ForgetPwdActivity.class);
		host.type("pwd_find_by_phone_edit", phone);
		host.click("get_vertify_code_phone");
		host.click("next_step");
		host.type("vertify_code_edit", StubServer.start().lastCode(phone));
		host.type("pwd_new_edit", "new05");
		host.type("pwd_sure_edit", "new05");
		host.click("sure");
		host.top(RegisterActivity.class);
		assertEquals("密码已重置，请登录", message(host));
		assertEquals(phone, ((TextView) host.view("role_name_edit")).getText().toString());
		host.type("role_pass_edit", "old05");
		host.click("login_btn");
		assertEquals("密码错误", message(host));
		host.type("role_pass_edit", "new05");
		host.click("login_btn");
		host.top(UserInfoActivity.class);
		assertEquals(huanId, App.getUserinfo().getHuanId());
	}

	@Test
	public void resetThePasswordByEmail() throws Exception {
		Host host = new Host(false);
		String email = "fitness02@example.com"; // the catalogue account kept for this test
		host.start();
		host.click("forget_pass");
		host.click("pwd_find_by_email_checkbox");
		host.type("pwd_find_by_email_edit", email);
		host.click("get_vertify_code_email");
		host.click("next_step");
		host.type("vertify_code_edit", StubServer.start().lastCode(email));
		host.type("pwd_new_edit", "mail05");
		host.type("pwd_sure_edit", "mail05");
		host.click("sure");
		host.top(RegisterActivity.class);
		assertEquals("密码已重置，请登录", message(host));
		assertEquals(email, ((TextView) host.view("role_name_edit")).getText().toString());
		host.type("role_pass_edit", "123456");
		host.click("login_btn");
		assertEquals("密码错误", message(host));
		host.type("role_pass_edit", "mail05");
		host.click("login_btn");
		assertFalse(host.top() instanceof RegisterActivity);
		assertEquals("20000002", App.getUserinfo().getHuanId());
	}

	@Test
	public void profileIsSavedAndReadBack() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass06");
		host.start();
		login(host, phone, "pass06");
		host.click("user_img");
		assertTrue(host.text().contains("瑜伽少女"));
		host.pick("user_img_gridview", 3);
		host.type("name_edit", "小红");
		host.click("gender_female");
		host.type("age_edit", "25");
		host.type("height_edit", "165");
		host.type("weight_edit", "55");
		host.type("final_weight_edit", "50");
		host.click("save_btn");
		host.top(HomeActivity.class);
		User u = serverUser(huanId);
		assertEquals("小红 2 25 165 55 50 r4", u.getName() + " " + u.getGender() + " " + u.getAge() + " " + u.getHeight()
				+ " " + u.getWeight() + " " + u.getGoalWeight() + " " + u.getRoleId());
		assertTrue(u.getHeadUrl().endsWith("/pic/head_r4.png"));
	}

	@Test
	public void switchToAStoredUserAndDeleteOne() throws Exception {
		Host host = new Host(false);
		String a = freshPhone();
		String huanA = register(a, "pass07");
		profile(huanA, "1", "甲", "2");
		String b = freshPhone();
		String huanB = register(b, "pass07");
		profile(huanB, "2", "乙", "2");
		host.start();
		login(host, a, "pass07");
		host.click("user_head");
		host.top(UserSwitchActivity.class);
		host.pick("ulist_grid", 0); // 添加用户
		login(host, b, "pass07");
		assertEquals(huanB, App.getUserinfo().getHuanId());
		host.click("user_head");
		assertTrue(host.text().contains("甲") && !host.text().contains("乙"));
		host.pick("ulist_grid", 0);
		host.top(HomeActivity.class);
		assertEquals(huanA, App.getUserinfo().getHuanId());
		host.click("user_head");
		assertTrue(host.text().contains("乙"));
		host.key(KeyEvent.KEYCODE_MENU);
		host.click("delet_user_item");
		assertFalse(host.text().contains("乙"));
		assertNull(UserInfoManageImpl.getInstance(host.top()).getUser(huanB));
	}

	/** The message of the reminder in front. */
	static String message(Host host) {
		return ((TextView) host.view("message")).getText().toString();
	}
}
