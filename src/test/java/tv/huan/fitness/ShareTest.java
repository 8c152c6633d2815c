package tv.huan.fitness;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.ui.CreditApplesActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.SceneActivity;
import tv.huan.fitness.ui.ShareActivity;
import tv.huan.fitness.ui.UserInfoActivity;
import tv.huan.fitness.ui.VideoLibraryActivity;
import tv.huan.fitness.utils.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: another app starts ShareActivity with a "json" extra; after its login chain by the device's
 * MAC it opens the page of openType. openType 3 (nearby) is NearTest's way in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static int devices = 0;
	/** The device's own MAC, given back after each test: DeviceInfo outlives the tests. */
	private static String deviceMac;

	static void mac(String mac) {
		DeviceInfo info = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
		if (deviceMac == null) deviceMac = info.mac;
		info.mac = mac;
	}

	static void restoreMac() {
		if (deviceMac != null) DeviceInfo.getInstance(RuntimeEnvironment.getApplication()).mac = deviceMac;
	}

	@After
	public void tearDown() {
		restoreMac();
	}

	/**
	 * Gives the device a MAC of its own and makes, through the server, the user the MAC stands for:
	 * with a profile and a plan as asked. Returns its huanId.
	 */
	static String user(boolean profile, boolean plan) throws Exception {
		int device = ++devices;
		String mac = String.format("0a:20:00:00:%02x:%02x", device / 256, device % 256);
		mac(mac);
		DataManager dm = DataFactory.getDataManager();
		String huanId = dm.getHuanIdByMac(mac).getHuanId();
		if (profile) {
			dm.saveUser(huanId, "30", "1", "近邻" + device, null, "70", "175", "65", null, null, null);
		}
		if (plan) {
			dm.createPlan(huanId, "S01");
		}
		return huanId;
	}

	/** Another app starts ShareActivity explicitly with the json extra. */
	static void open(Host host, String openType, String startParam) {
		host.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName())
				.putExtra("json", "{\"openType\":\"" + openType + "\",\"startParam\":\"" + startParam + "\"}"));
	}

	@Test
	public void openTypesZeroTwoAndFourOpenTheLibraryTheSceneAndTheStart() throws Exception {
		Host host = new Host(false);
		user(true, true);
		open(host, "0", "");
		host.top(VideoLibraryActivity.class);
		assertEquals(1, host.stack.size());

		host = new Host(false);
		user(true, true);
		open(host, "2", "");
		host.top(SceneActivity.class);

		host = new Host(false);
		user(true, true);
		open(host, "4", "");
		host.top(RegisterActivity.class);
	}

	@Test
	public void openTypeOnePlaysTheVideoAndItsEndCreditsTheUser() throws Exception {
		Host host = new Host(false);
		String huanId = user(true, true);
		String url = "http://127.0.0.1:" + System.getProperty("stub.http.port", "18080") + "/media/v101.mp4";
		open(host, "1", url);
		VideoActivity video = host.top(VideoActivity.class);
		MediaBean played = video.getIntent().<MediaBean>getParcelableArrayListExtra("playList").get(0);
		assertEquals(url, played.url);
		// the player opens the video on its surface at its next try (2 s), then plays it to the end
		host.idleFor(2000);
		host.idleFor(60000);
		host.top(CreditApplesActivity.class);
		// the score rule's rise (2) is credited; the shared video carries no heat
		User u = DataFactory.getDataManager().userLogin(huanId, "", null).getUser();
		assertEquals("2", u.getScore());
		assertEquals("0", u.getHeat());
	}

	@Test
	public void theLoginChainSendsANewDeviceToItsProfileAndAUserWithoutPlanHome() throws Exception {
		Host host = new Host(false);
		user(false, false);
		open(host, "0", "");
		host.top(UserInfoActivity.class);

		host = new Host(false);
		user(true, false);
		open(host, "0", "");
		host.top(HomeActivity.class);
	}

	@Test
	public void withoutAMacTheChainStopsWithAReminder() throws Exception {
		Host host = new Host(false);
		mac("");
		open(host, "0", "");
		host.top(ShareActivity.class);
		assertTrue(host.text().contains("自动获取huanID失败，请打开应用正常注册"));
	}
}
