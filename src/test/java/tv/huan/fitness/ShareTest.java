/*
 * Starts ShareActivity as another app would, with a json extra holding openType and startParam,
 * and checks which screen the login chain ends on. Each case stands for a new process: the
 * signed-in user is cleared first and the device's visitor is set up through Users, so routing
 * depends only on that visitor and on openType.
 */
package tv.huan.fitness;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.ui.CreditApplesActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.RegisterActivity;
import tv.huan.fitness.ui.SceneActivity;
import tv.huan.fitness.ui.ShareActivity;
import tv.huan.fitness.ui.UserInfoActivity;
import tv.huan.fitness.ui.VideoLibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.Users.visitor;

/**
 * Job 20: another app starts ShareActivity with a "json" extra; after its login chain by the device's
 * MAC it opens the page of openType. openType 3 (nearby) is NearTest's way in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Before
	public void setUp() {
		App.setUserinfo(null); // a new process: no one has logged in yet
	}

	@After
	public void tearDown() {
		// Restored after every test because some tests change or clear the device MAC.
		Users.restoreMac();
	}

	/** Another app starts ShareActivity explicitly with the json extra. */
	static void open(Host host, String openType, String startParam) {
		// Both values are put in as they are, without escaping, so they must hold no quote or
		// backslash.
		host.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName())
				.putExtra("json", "{\"openType\":\"" + openType + "\",\"startParam\":\"" + startParam + "\"}"));
	}

	@Test
	public void openTypesZeroTwoAndFourOpenTheLibraryTheSceneAndTheStart() throws Exception {
		Host host = new Host(false);
		visitor(true, true);
		open(host, "0", "");
		host.top(VideoLibraryActivity.class);
		// One screen left: the share screen finished itself after routing.
		assertEquals(1, host.stack.size());

		// A new Host with the user cleared again, so each openType is tried as a fresh start.
		host = new Host(false);
		App.setUserinfo(null);
		visitor(true, true);
		open(host, "2", "");
		host.top(SceneActivity.class);

		host = new Host(false);
		App.setUserinfo(null);
		visitor(true, true);
		open(host, "4", "");
		host.top(RegisterActivity.class);
	}

	@Test
	public void openTypeOnePlaysTheVideoAndItsEndCreditsTheUser() throws Exception {
		Host host = new Host(false);
		String huanId = visitor(true, true);
		// Built like the stub server's other URLs: the port comes from stub.http.port, 18080 by
		// default.
		String url = "http://127.0.0.1:" + System.getProperty("stub.http.port", "18080") + "/media/v101.mp4";
		open(host, "1", url);
		VideoActivity video = host.top(VideoActivity.class);
		MediaBean played = video.getIntent().<MediaBean>getParcelableArrayListExtra("playList").get(0);
		// startParam reaches the player unchanged as the first item of its list.
		assertEquals(url, played.url);
		// the player opens the video on its surface at its next try (2 s), then plays it to the end
		host.idleFor(2000);
		host.idleFor(60000);
		host.top(CreditApplesActivity.class);
		// the score rule's rise (2) is credited; the shared video carries no heat
		User u = Users.serverUser(huanId);
		assertEquals("2", u.getScore());
		assertEquals("0", u.getHeat());
	}

	@Test
	public void theLoginChainSendsANewDeviceToItsProfileAndAUserWithoutPlanHome() throws Exception {
		Host host = new Host(false);
		// A visitor whose profile is not filled in is sent to fill it in before any page.
		visitor(false, false);
		open(host, "0", "");
		host.top(UserInfoActivity.class);

		host = new Host(false);
		App.setUserinfo(null);
		// Profile filled but the second flag false: the chain stops at Home instead of the page
		// asked for.
		visitor(true, false);
		open(host, "0", "");
		host.top(HomeActivity.class);
	}

	@Test
	public void aUserWhoIsLoggedInIsRoutedStraightToThePage() throws Exception {
		Host host = new Host(false);
		String huanId = Users.freshUserAtHome(host, "1");
		Users.freshMac(); // the device's visitor is someone else
		open(host, "0", "");
		host.top(VideoLibraryActivity.class);
		// The logged-in user stays signed in; the device's other visitor is not used.
		assertEquals(huanId, App.getUserinfo().getHuanId());
	}

	@Test
	public void withoutAMacTheChainStopsWithAReminder() throws Exception {
		Host host = new Host(false);
		Users.mac("");
		open(host, "0", "");
		host.top(ShareActivity.class);
		// An empty MAC stops the chain on the share screen with a reminder prompt.
		assertTrue(host.text().contains("自动获取huanID失败，请打开应用正常注册"));
	}
}
