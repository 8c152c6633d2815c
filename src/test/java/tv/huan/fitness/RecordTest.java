/*
 * Tests the record, ranking and points screens by opening them for a fresh user at home. Before
 * each screen opens, the server state is set up through DataFactory's DataManager. The record
 * tests count the apple views actually shown and check the plan progress and other figures.
 * Another record test holds the background fetch back with Host.holdBackgroundTasks to cover a
 * screen closed before the fetch ends. The ranking tests check ordering, the user's own row and
 * which list follows the focused tab; the points test reads the fetched points from the log.
 */
package tv.huan.fitness;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import tv.huan.fitness.app.App;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.ui.CreditApplesActivity;
import tv.huan.fitness.ui.PointsRedemptionActivity;
import tv.huan.fitness.ui.RankUsersActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.Users.freshUserAtHome;
import static tv.huan.fitness.Users.serverUser;

/** Fitness record, ranking and points redemption (jobs 15-17). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/**
	 * Looks the id up through Host.view, so a view in the front dialog wins over the screen.
	 */
	private static String text(Host host, String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/**
	 * Counts shown views whose resource entry name matches line<digit>_apple<digit>. A hidden view
	 * stops the count for its whole subtree.
	 */
	private static int shown(View v) {
		if (!v.isShown()) return 0;
		int n = v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).matches("line\\d_apple\\d") ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shown(((ViewGroup) v).getChildAt(i));
		return n;
	}

	@Test
	public void recordShowsTheApplesWithTheirAnimationAndThePlanProgress() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		App.isPunish = false;
		DataManager dm = DataFactory.getDataManager();
		dm.createPlan(huanId, "S01");
		dm.updateUserScore(huanId, null, "S01-1", null);
		dm.updateUserScore(huanId, "33", "S01-2", "150"); // earned since this TV last saw the user
		host.click("record_icon");
		host.top(CreditApplesActivity.class);
		// the stored 0 rises by "+33", and the count shows the new total once the animation ends
		assertEquals("+33", text(host, "apples_get"));
		assertFalse(host.view("apples_get").isShown());
		assertEquals("苹果：33个", text(host, "applesnumber"));
		assertEquals("X1", text(host, "basketsnumber")); // a basket holds 30
		// 33 apples fill one basket of 30, leaving 3 drawn on the tree.
		assertEquals(3, shown(host.top().getWindow().getDecorView()));
		assertEquals("健身进度：3/10", text(host, "health_process")); // two courses and the rest day after them
		// Plan progress of 3 of 10 shows as 30 on the progress bar.
		assertEquals(30, ((ProgressBar) host.view("prograss_health")).getProgress());
		assertEquals("消耗热量：150J", text(host, "heat_number"));
		assertEquals("BMI：22", text(host, "bmi_number"));
		host.click("credit_rule");
		assertTrue(host.text().contains("每完成一节课程，苹果树会结出2个苹果。"));
		assertTrue(host.text().contains("每5天没有锻炼，苹果树会丢失1个苹果。"));
	}

	/** Back on the record after the score dropped, the tree shows the new count and not the apples drawn before. */
	@Test
	public void recordDrawsTheApplesAgainWhenTheUserComesBack() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		App.isPunish = false;
		DataManager dm = DataFactory.getDataManager();
		// The score alone is set: 33, drawn as one basket and 3 apples.
		dm.updateUserScore(huanId, "33", null, null);
		host.click("record_icon");
		assertEquals(3, shown(host.top().getWindow().getDecorView()));
		dm.updateUserScore(huanId, "31", null, null);
		// A screen is pushed over the record, then Back restarts the record, which must redraw for
		// the new score of 31: one basket and 1 apple.
		host.click("change_userdata");
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(CreditApplesActivity.class);
		assertEquals("X1", text(host, "basketsnumber"));
		assertEquals(1, shown(host.top().getWindow().getDecorView()));
	}

	/** A record left before its fetch ends shows no prompt on the closed screen. */
	@Test
	public void recordLeftBeforeItsFetchEndsShowsNothing() throws Exception {
		Host host = new Host(false);
		freshUserAtHome(host, "1"); // no plan: the fetch ends in a prompt
		// The latch must be taken before the record is built, so its fetch is queued behind the
		// held task.
		CountDownLatch fetch = host.holdBackgroundTasks();
		// Built outside Host's stack, so `settle` does not follow this screen's lifecycle.
		ActivityController<CreditApplesActivity> record = Robolectric.buildActivity(CreditApplesActivity.class).setup();
		record.get().finish();
		record.pause().stop().destroy();
		// The fetch is released only once the record has been destroyed.
		fetch.countDown();
		host.settle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Matches a dialog to the record through its wrapped context, the way Host's front
			// dialog lookup does.
			assertFalse("a prompt shows on the closed record", d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == record.get());
		}
	}

	@Test
	public void rankingShowsTheUsersByScoreAndTheUsersOwnRank() throws Exception {
		Host host = new Host(false);
		// Element 1 of the second account is used below as its user id.
		String first = Users.account("2")[1];
		String second = freshUserAtHome(host, "1");
		DataManager dm = DataFactory.getDataManager();
		dm.updateUserScore(first, "500001", null, null);
		// The first user's 500001 must rank above the second's 500000, putting the home user
		// second.
		dm.updateUserScore(second, "500000", null, null);
		host.click("order_icon");
		host.top(RankUsersActivity.class);
		View own = host.view("own_rank");
		assertEquals("2", ((TextView) own.findViewById(R.id.rank_number)).getText().toString());
		assertEquals(serverUser(second).getName(), ((TextView) own.findViewById(R.id.user_name)).getText().toString());
		assertEquals("500000", ((TextView) own.findViewById(R.id.apples_num)).getText().toString());
		// Only the text after "all_rank" is searched, so the user's own row above it does not
		// affect the order check.
		String list = host.text().substring(host.text().indexOf("all_rank"));
		assertTrue(list.indexOf(serverUser(first).getName()) < list.indexOf(serverUser(second).getName()));
		assertTrue(list.contains("500001"));
	}

	/** The rank list shown follows the tab in focus. */
	@Test
	public void rankingShowsTheListOfTheTabInFocus() throws Exception {
		Host host = new Host(false);
		freshUserAtHome(host, "1");
		host.click("order_icon");
		// DOWN from the initial focus reaches the weixin tab; the list shown must follow it.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(host.view("weixin_rank"), host.focused());
		assertTrue(host.view("weixin_rank_part").isShown());
		assertFalse(host.view("all_rank_part").isShown());
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(host.view("all_rank_part").isShown());
		assertFalse(host.view("weixin_rank_part").isShown());
	}

	@Test
	public void pointsRedemptionShowsTheGoodsAndFetchesThePoints() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		DataFactory.getDataManager().updateUserScore(huanId, "12", null, null);
		// Opened directly rather than from the home screen, with the score set to 12 beforehand.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), PointsRedemptionActivity.class));
		ViewGroup goods = (ViewGroup) host.view("goods_display");
		assertEquals(3, goods.getChildCount());
		// The first log entry with tag "rank" carries the points the screen fetched.
		assertEquals("12", ShadowLog.getLogsForTag("rank").get(0).msg); // the points it fetched (it draws no number)
		goods.getChildAt(0).performClick();
		// The click runs outside Host.click, so the prompt it opens is settled here before the
		// text is read.
		host.settle();
		assertTrue(host.text().contains("敬请期待"));
	}
}
