package tv.huan.fitness;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fitness.stub.StubServer;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.CenterUserDataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.ui.ForgetPwdActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.LoginUserActivity;
import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.UserInfoActivity;
import tv.huan.fitness.ui.UserSwitchActivity;
import tv.huan.fitness.ui.WelcomeActivity;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.DeviceInfo;
import tv.huan.fitness.utils.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs (GUIDE 1-7), each driven from the start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static int phones = 0;

	@Before
	public void quietHome() {
		// Home's once-a-process update check and rule picture are the Home jobs' (their dialogs would take the keys)
		Constants.intimesHomeUPdata = true;
		Constants.intimesHome = true;
	}

	@Test
	public void startWithSavedCredentialsLogsInByItself() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass01");
		DataFactory.getDataManager().saveUser(huanId, "30", "1", "自动", null, "70", "175", "65", null, null, "2");
		start(host);
		assertTrue(((CheckBox) host.view("automatic_login")).isChecked());
		login(host, phone, "pass01");
		HomeActivity first = host.top(HomeActivity.class);
		App.setUserinfo(null); // a new process
		start(host);
		assertTrue(host.top(HomeActivity.class) != first);
		assertEquals(huanId, App.getUserinfo().getHuanId());
	}

	@Test
	public void logInGoesToTheProfileFirstThenHome() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		String huanId = register(phone, "pass02");
		start(host);
		login(host, phone, "pass02");
		host.top(UserInfoActivity.class);
		assertEquals("创建角色", ((TextView) host.view("user_top_title")).getText().toString());
		assertEquals(huanId, App.getUserinfo().getHuanId());
		DataFactory.getDataManager().saveUser(huanId, "30", "1", "二号", null, "70", "175", "65", null, null, "2");
		host.key(KeyEvent.KEYCODE_BACK);
		login(host, phone, "pass02");
		host.top(HomeActivity.class);
		assertEquals("二号", App.getUserinfo().getName());
	}

	@Test
	public void visitorGetsOneIdPerDevice() throws Exception {
		Host host = new Host(false);
		start(host);
		DeviceInfo device = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
		device.mac = "02:ac:00:00:00:01";
		host.click("vistorlogin_btn");
		host.top(UserInfoActivity.class);
		String first = App.getUserinfo().getHuanId();
		assertEquals("1", App.getUserinfo().getUserType());
		host.key(KeyEvent.KEYCODE_BACK);
		host.click("vistorlogin_btn");
		assertEquals(first, App.getUserinfo().getHuanId());
		host.key(KeyEvent.KEYCODE_BACK);
		device.mac = "02:ac:00:00:00:02";
		host.click("vistorlogin_btn");
		host.top(UserInfoActivity.class);
		assertNotEquals(first, App.getUserinfo().getHuanId());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		Host host = new Host(false);
		String phone = freshPhone();
		start(host);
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
		start(host);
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
		start(host);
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
		start(host);
		login(host, phone, "pass06");
		host.click("user_img");
		assertTrue(host.text().contains("瑜伽少女"));
		pick(host, "user_img_gridview", 3);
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
		DataFactory.getDataManager().saveUser(huanA, "30", "1", "甲", null, "70", "175", "65", null, null, "2");
		String b = freshPhone();
		String huanB = register(b, "pass07");
		DataFactory.getDataManager().saveUser(huanB, "30", "2", "乙", null, "55", "165", "50", null, null, "2");
		start(host);
		login(host, a, "pass07");
		host.click("user_head");
		host.top(UserSwitchActivity.class);
		pick(host, "ulist_grid", 0); // 添加用户
		login(host, b, "pass07");
		assertEquals(huanB, App.getUserinfo().getHuanId());
		host.click("user_head");
		assertTrue(host.text().contains("甲") && !host.text().contains("乙"));
		pick(host, "ulist_grid", 0);
		host.top(HomeActivity.class);
		assertEquals(huanA, App.getUserinfo().getHuanId());
		host.click("user_head");
		assertTrue(host.text().contains("乙"));
		host.key(KeyEvent.KEYCODE_MENU);
		host.click("delet_user_item");
		assertFalse(host.text().contains("乙"));
		assertNull(UserInfoManageImpl.getInstance(host.top()).getUser(huanB));
	}

	/** A phone number the user centre has no account for yet (the server lives as long as the JVM). */
	static String freshPhone() throws Exception {
		CenterUserUser u = new CenterUserUser();
		u.setLogintype("3");
		u.setPwd(MD5.md5("x"));
		String phone;
		do {
			phone = String.valueOf(13600000000L + ++phones);
			u.setLoginput(phone);
		} while (!"用户不存在".equals(DataFactory.getDataManager().getEnterCenterUser(u).getError().getInfo()));
		return phone;
	}

	/** Registers a phone account on the user centre, as another device would; returns its huanId. */
	static String register(String phone, String password) throws Exception {
		DataManager dm = DataFactory.getDataManager();
		dm.getPhoneVerifyCode(phone);
		CenterUserUser u = new CenterUserUser();
		u.setMobile(phone);
		u.setVerifycode(StubServer.start().lastCode(phone));
		u.setPwd(MD5.md5(password));
		return dm.getCenterUserRegister(u).getUser().getHuanid();
	}

	/** Starts the app as the launcher does. */
	static void start(Host host) {
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
	}

	static void login(Host host, String account, String password) {
		host.type("role_name_edit", account);
		host.type("role_pass_edit", password);
		host.click("login_btn");
	}

	/** The message of the reminder in front. */
	static String message(Host host) {
		return ((TextView) host.view("message")).getText().toString();
	}

	static void pick(Host host, String grid, int position) {
		GridView g = (GridView) host.view(grid);
		g.performItemClick(g.getChildAt(position), position, g.getAdapter().getItemId(position));
		host.settle();
	}

	static User serverUser(String huanId) throws Exception {
		return DataFactory.getDataManager().userLogin(huanId, "", "0").getUser();
	}
}
