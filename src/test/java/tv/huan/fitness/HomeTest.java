/*
 * Robolectric tests of Home: a full walk through its posters, rule dialog, clock, user head and
 * carousel, and the score penalty for long absence. Users enter Home through the Users helpers and
 * the server is read back through serverUser. Pictures count as loaded only when downloaded sees
 * the 64 px server size, so tests wait with host.waitFor rather than asserting at once.
 */
package tv.huan.fitness;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.fitness.app.App;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.SceneActivity;
import tv.huan.fitness.ui.ShowPlanFitnessActivity;
import tv.huan.fitness.ui.VideoLibraryActivity;
import tv.huan.fitness.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.Users.freshUserAtHome;
import static tv.huan.fitness.Users.serverUser;

/** Home (job 8). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** A downloaded picture: the server's pictures are 64 px squares, the placeholders are not. */
	static boolean downloaded(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
	}

	private static View item(Host host, String slot) {
		// Each slot is a container whose first child is the item placed in it.
		return ((ViewGroup) host.view(slot)).getChildAt(0);
	}

	private static String centre(Host host) {
		// The description of the item in today_course, the carousel's centre slot, tells which
		// item is centred.
		return ((TextView) item(host, "today_course").findViewById(R.id.item_dec)).getText().toString();
	}

	@Test
	public void homeShowsPostersRuleHeadAndClockAndOpensTheCarouselItems() throws Exception {
		Host host = new Host(false);
		String[] user = Users.account("1");
		// cameraType starts at 0 so that the 1 asserted later can only have been set by Home; the
		// two Constants flags are set before entering so Home starts from known values.
		App.cameraType = 0;
		Constants.intimesHomeUPdata = true;
		Constants.intimesHome = false;
		Users.enter(host, user[0]);

		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing() && rule.findViewById(R.id.pure_image_content).isShown());
		// The rule dialog's picture is waited for until downloaded, then DPAD_CENTER closes the
		// dialog.
		host.waitFor(() -> downloaded(((ImageView) rule.findViewById(R.id.pure_image)).getDrawable()));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(rule.isShowing());
		assertEquals(1, App.cameraType); // GET_CAMERA_TYPE for the channel HUAN-OTT-HSTV
		assertTrue(((TextView) host.view("hour")).getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(((TextView) host.view("date")).getText().toString().matches("\\d\\d-\\d\\d 星期[天一二三四五六]"));
		assertTrue(downloaded(host.view("user_icon").getBackground()));
		for (String slot : new String[] { "mind_relax", "today_course", "more_course" }) {
			host.waitFor(() -> downloaded(((ImageView) item(host, slot).findViewById(R.id.item_img)).getDrawable()));
		}

		Drawable head = host.view("user_icon").getBackground();
		// The role is changed on the server behind Home's back; coming back from a course screen
		// must show a different downloaded head.
		DataFactory.getDataManager().saveUser(user[1], null, null, null, "r4", null, null, null, null, null, null); // changed on another TV
		assertEquals("健身课程", centre(host));
		host.key(KeyEvent.KEYCODE_ENTER);
		host.top(ShowPlanFitnessActivity.class);
		host.key(KeyEvent.KEYCODE_BACK);
		Drawable now = host.view("user_icon").getBackground(); // Home fetches the user again on coming back
		assertTrue(downloaded(now) && !((BitmapDrawable) now).getBitmap().sameAs(((BitmapDrawable) head).getBitmap()));
		// Right moves through 健身课程, 更多课程, 周边健身 and 渐入心境; 周边健身 only shows a not-yet-open notice,
		// which centre dismisses.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("更多课程", centre(host));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.top(VideoLibraryActivity.class);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("周边健身", centre(host));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.text().contains("该功能即将开放，敬请期待"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("渐入心境", centre(host));
		// The carousel has four items, so four moves left come full circle back to 渐入心境.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("渐入心境", centre(host));
		// Back asks to exit; cancelling keeps Home, and centre on 渐入心境 opens SceneActivity.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.text().contains("确定要退出健身吗？"));
		host.click("button_cancel");
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.top(SceneActivity.class);
	}

	/** The absence penalty: the rule's down (1) per whole five days since the last login, not below 0, once a login. */
	@Test
	public void absencePenaltyTakesTheRuleDownPerWholeFiveDaysOnce() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "2");
		DataManager dm = DataFactory.getDataManager();
		dm.createPlan(huanId, "S03");
		// With a down of 1 per whole five days: 4 days is 0 periods, so 5 stays 5; 10 days is 2
		// periods, so 1 - 2 is held at 0; 12 days is 2 periods, so 5 becomes 3.
		int[][] cases = { { 4, 5, 5 }, { 10, 1, 0 }, { 12, 5, 3 } }; // days away, score, score after
		for (int[] c : cases) {
			dm.updateUserScore(huanId, String.valueOf(c[1]), null, null);
			// With no last login time, the first launch only fetches the user again, so the score
			// just set is what the penalty then applies to.
			App.lastLogintime = "";
			host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)); // Home fetches the user again
			// as the login screen keeps the previous login time the server gave
			App.lastLogintime = LocalDate.now().minusDays(c[0]) + " 20:00:00";
			host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
			assertEquals(String.valueOf(c[2]), serverUser(huanId).getScore());
		}
		// The record screen shows the absence notice after a penalty.
		host.click("record_icon");
		assertTrue(host.text().contains("您很久没有锻炼了，苹果树掉了一些苹果，快来锻炼吧！"));
		host.key(KeyEvent.KEYCODE_BACK);

		// lastLogintime still holds the date 12 days back, yet two more launches leave 9, which
		// shows the penalty is taken only once for a login.
		dm.updateUserScore(huanId, "9", null, null); // earned since
		host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		assertEquals("9", serverUser(huanId).getScore());
	}
}
