/*
 * Builds test users and devices by calling the app's DataManager against the stub server, then
 * drives the app's screens through Host to bring such a user in. freshPhone and freshMac draw from
 * the one counter, so no phone number or MAC repeats within the JVM. mac and freshMac change the
 * shared DeviceInfo instance, so the device's own MAC comes back only when a test calls
 * restoreMac. The Home flags from quietHome work only if they are set before the app reaches Home,
 * which is why freshUserAtHome sets them before enter.
 */
package tv.huan.fitness;

import org.robolectric.RuntimeEnvironment;

import fitness.stub.StubServer;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.DeviceInfo;
import tv.huan.fitness.utils.MD5;

/**
 * The users and devices tests make through the server, as the app's screens make them, and the ways
 * such a user comes in. The server lives as long as the JVM: one counter keeps every phone number and
 * MAC apart across the test classes.
 */
class Users {
	/**
	 * Shared by freshPhone and freshMac: each call takes the next value, so the phone sequence and
	 * the MAC sequence each skip the numbers the other one took.
	 */
	private static int fresh = 0;
	/** The device's own MAC, given back by restoreMac: DeviceInfo outlives the tests. */
	private static String deviceMac;

	/** Home without its once-a-process update check and score-rule picture (their dialogs would take the keys). */
	static void quietHome() {
		Constants.intimesHomeUPdata = true;
		Constants.intimesHome = true;
	}

	/** A phone number the user centre has no account for yet. */
	static String freshPhone() throws Exception {
		// Logs in with type "3" (the phone number as the login) and the MD5 of "x"; only the error
		// text tells a missing account from an existing one.
		CenterUserUser u = new CenterUserUser();
		u.setLogintype("3");
		u.setPwd(MD5.md5("x"));
		String phone;
		do {
			// Counter 1 gives 13600000001. A number that is already registered answers with a
			// different error, so the loop moves on to the next number.
			phone = String.valueOf(13600000000L + ++fresh);
			u.setLoginput(phone);
		} while (!"用户不存在".equals(DataFactory.getDataManager().getEnterCenterUser(u).getError().getInfo()));
		return phone;
	}

	/** Registers a phone account on the user centre, as another device would; returns its huanId. */
	static String register(String phone, String password) throws Exception {
		DataManager dm = DataFactory.getDataManager();
		// The code has to be requested first, because lastCode reads back the code that this
		// request sent to the phone.
		dm.getPhoneVerifyCode(phone);
		CenterUserUser u = new CenterUserUser();
		u.setMobile(phone);
		u.setVerifycode(StubServer.start().lastCode(phone));
		u.setPwd(MD5.md5(password));
		return dm.getCenterUserRegister(u).getUser().getHuanid();
	}

	/** Fills in the user's profile on the server as the profile screen does (userType 1 a visitor, 2 a registered user). */
	static void profile(String huanId, String gender, String name, String userType) throws Exception {
		DataFactory.getDataManager().saveUser(huanId, "30", gender, name, "r1", "70", "175", "65", null, null, userType);
	}

	/** A fresh phone account (password 123456) with a profile. Returns its phone and huanId. */
	static String[] account(String gender) throws Exception {
		String phone = freshPhone();
		String huanId = register(phone, "123456");
		// substring(7) keeps the last four digits of the eleven, so 13600000001 gets the name
		// 用户0001.
		profile(huanId, gender, "用户" + phone.substring(7), "2");
		return new String[] { phone, huanId };
	}

	/** Sets the device's MAC; the first call keeps the device's own for restoreMac. */
	static void mac(String mac) {
		DeviceInfo info = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
		// Only the first call saves the MAC, so later calls keep the device's own MAC and not one
		// that an earlier test set.
		if (deviceMac == null) deviceMac = info.mac;
		info.mac = mac;
	}

	static void restoreMac() {
		// Does nothing if mac was never called.
		if (deviceMac != null) DeviceInfo.getInstance(RuntimeEnvironment.getApplication()).mac = deviceMac;
	}

	/** Gives the device a MAC no test has used yet; returns it. */
	static String freshMac() {
		int device = ++fresh;
		// The counter goes into the last two bytes in hex: 300 gives 300/256 = 1 and 300%256 = 44,
		// so the MAC is 0a:20:00:00:01:2c.
		String mac = String.format("0a:20:00:00:%02x:%02x", device / 256, device % 256);
		mac(mac);
		return mac;
	}

	/**
	 * Gives the device a fresh MAC and makes, through the server, the visitor the MAC stands for:
	 * with a profile and a plan as asked. Returns its huanId.
	 */
	static String visitor(boolean profile, boolean plan) throws Exception {
		DataManager dm = DataFactory.getDataManager();
		String huanId = dm.getHuanIdByMac(freshMac()).getHuanId();
		if (profile) {
			profile(huanId, "1", "访客" + huanId, "1");
		}
		if (plan) {
			dm.createPlan(huanId, "S01");
		}
		return huanId;
	}

	/** Types the account and password on the login screen and presses 登录. */
	static void login(Host host, String account, String password) {
		host.type("role_name_edit", account);
		host.type("role_pass_edit", password);
		host.click("login_btn");
	}

	/** Starts the app and logs in with the phone (password 123456) on the login screen, which opens Home. */
	static void enter(Host host, String phone) {
		host.start();
		login(host, phone, "123456");
		host.top(HomeActivity.class);
	}

	/** A fresh user with a profile, logged in at a quiet Home. Returns its huanId. */
	static String freshUserAtHome(Host host, String gender) throws Exception {
		String[] user = account(gender);
		// These are set before enter starts the app, so the first Home already skips the update
		// check and the picture.
		quietHome();
		enter(host, user[0]);
		return user[1];
	}

	/** The user as the server keeps it now. */
	static User serverUser(String huanId) throws Exception {
		return DataFactory.getDataManager().userLogin(huanId, "", "0").getUser();
	}
}
