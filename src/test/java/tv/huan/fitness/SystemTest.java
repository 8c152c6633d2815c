/*
 * Covers the app update on Home's first start, usage records sent to a statistics service, the
 * boot receiver, the content provider and the player test screen. The update tests change the
 * installed PackageInfo before logging in, let Home check with the stub server, then read which
 * version the device reported and whether an install intent left the app. Record tests empty the
 * started-service queue before an action and then read exactly the intents that action produced.
 */
package tv.huan.fitness;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import fitness.stub.StubServer;
import tv.huan.fitness.app.App;
import tv.huan.fitness.media.TestActivity;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.RankUsersActivity;
import tv.huan.fitness.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.fitness.Users.freshUserAtHome;

/** Jobs 21-24: app update, usage records and the boot receiver, the user data provider, the player test screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * Action of the statistics service that every usage record and the boot intent are sent to.
	 */
	private static final String STATS = "com.privonex.usractionmanager.UsrActionService_fitness";
	/**
	 * The prompt shown once the download is done; it appears even when no install follows.
	 */
	private static final String INSTALLING = "下载完成，正在安装新版本";
	/** The app as installed on this TV: its version and the certificate it is signed with. */
	private static PackageInfo installed() {
		// The package manager's own mutable entry, so changing its version code or signatures
		// changes what the app sees of itself.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("tv.huan.fitness");
	}

	/** Logs in on a TV with this device number, on the first start of Home in this run (which checks for an update). */
	private static void firstStart(Host host, String dnum) throws Exception {
		// Resetting the start count and the update flag makes Home run its update check again on
		// this login.
		App.starttimes = 0;
		// The device number is set only for the login and cleared in finally, also on failure, so
		// later tests see none.
		System.setProperty("sqlcommon.dnum", dnum);
		try {
			String phone = Users.account("1")[0];
			Constants.intimesHome = true; // the once-a-run score rule pop-up is past: it would cover the dialogs of later screens
			Constants.intimesHomeUPdata = false;
			Users.enter(host, phone);
		} finally {
			System.clearProperty("sqlcommon.dnum");
		}
	}

	/** The version of this package the device with this number said it had in its last update check. */
	private static String askedVersion(String dnum) throws Exception {
		// The stub keeps the last check per device; its first app entry must be this package.
		JsonObject app = StubServer.start().lastUpgradeCheck(dnum).getAsJsonArray("app").get(0).getAsJsonObject();
		assertEquals("tv.huan.fitness", app.get("apkpkgname").getAsString());
		return app.get("apkvercode").getAsString();
	}

	/** The intents started for services since the last call. */
	private static List<Intent> startedServices() {
		List<Intent> list = new ArrayList<Intent>();
		// Each call takes an intent off the queue, so this also empties it; tests call it once
		// before an action to drop older intents.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			list.add(i);
		}
		return list;
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		Host host = new Host(false);
		firstStart(host, "TV-UPDATE-1");
		host.waitFor(() -> host.text().contains(INSTALLING));
		// The device reported version 20 and was offered 21, the archive's version code read
		// below.
		assertEquals("20", askedVersion("TV-UPDATE-1"));
		assertTrue(host.text().contains(INSTALLING));
		assertEquals(1, host.outside.size());
		Intent install = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Flags 0, so only name and version are read from the downloaded file, not its signature.
		PackageInfo offered = host.top().getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
		assertEquals("tv.huan.fitness", offered.packageName);
		assertEquals(21, offered.versionCode);
	}

	@Test
	public void equalVersionIsNotOffered() throws Exception {
		Host host = new Host(false);
		// With 21 installed nothing newer exists: no prompt, no install intent, and the download
		// folder is never made, so list gives null.
		installed().setLongVersionCode(21);
		firstStart(host, "TV-UPDATE-2");
		assertEquals("21", askedVersion("TV-UPDATE-2"));
		assertFalse(host.text().contains(INSTALLING));
		assertTrue(host.outside.isEmpty());
		assertNull(new File(host.top().getFilesDir(), "updatefitness").list());
	}

	@Test
	public void apkSignedByAnotherKeyIsNotInstalled() throws Exception {
		Host host = new Host(false);
		// A signature no real certificate has, so the downloaded file's signer cannot match: the
		// download finishes but no install intent is sent.
		installed().signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		firstStart(host, "TV-UPDATE-3");
		host.waitFor(() -> host.text().contains(INSTALLING));
		assertTrue(host.text().contains(INSTALLING));
		assertTrue(host.outside.isEmpty());
	}

	@Test
	public void usageRecordsReachTheStatisticsService() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		startedServices();
		host.click("order_icon");
		host.top(RankUsersActivity.class);
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(HomeActivity.class);

		List<Intent> records = startedServices();
		// Two records: one when the ranking screen opens and one when it closes.
		assertEquals(2, records.size());
		for (Intent r : records) {
			assertEquals(STATS, r.getAction());
			assertEquals("com.privonex.usractionmanager", r.getPackage());
			assertEquals("fitness", r.getStringExtra("software"));
			assertEquals(huanId, r.getStringExtra("huanid"));
			assertEquals("wifi", r.getStringExtra("netstats"));
			assertEquals("1920.0*1080.0", r.getStringExtra("resolution"));
			assertEquals(1, r.getIntExtra("priority", -1));
		}
		String opened = records.get(0).getStringExtra("data"), closed = records.get(1).getStringExtra("data");
		// The open record leaves its last field blank; the close record has a blank field after
		// the module name and fills the last one.
		assertTrue(opened, opened.startsWith("modulestatus,{2,微信排名,") && opened.endsWith(", }"));
		assertTrue(closed, closed.startsWith("modulestatus,{2,微信排名, ,") && !closed.endsWith(", }"));
	}

	@Test
	public void bootCompletedStartsTheStatisticsService() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so that looper is run before the started
		// services are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = startedServices();
		assertEquals(1, started.size());
		assertEquals(STATS, started.get(0).getAction());
		assertEquals("com.privonex.usractionmanager", started.get(0).getPackage());
		assertEquals("boot", started.get(0).getStringExtra("boot"));
	}

	@Test
	public void providerServesAnotherCallersQueryInsertUpdateDelete() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		ContentResolver other = RuntimeEnvironment.getApplication().getContentResolver();
		// The authority and table paths the provider answers; the resolver reaches it only by URI,
		// as another caller would.
		Uri users = Uri.parse("content://tv.huan.fitness.db.AppContentProvider/user_table");
		Uri times = Uri.parse("content://tv.huan.fitness.db.AppContentProvider/mtime_table");

		Cursor c = other.query(users, new String[] { "name" }, "huanid=?", new String[] { huanId }, null);
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(0).startsWith("用户"));
		c.close();
		ContentValues name = new ContentValues();
		name.put("name", "改名");
		assertEquals(1, other.update(users, name, "huanid=?", new String[] { huanId }));

		ContentValues time = new ContentValues();
		time.put("huanID", huanId);
		time.put("timelogin", "2014-06-01 08:00:00");
		// The returned URI ends with the new row's _id, checked against the database below.
		Uri row = other.insert(times, time);
		time.put("timescore", "2014-06-01 09:00:00");
		assertEquals(1, other.update(times, time, "huanID=?", new String[] { huanId }));

		// The database file is opened directly and read-only to see what the provider actually
		// wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.top().getDatabasePath("huan_fitness.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		c = db.rawQuery("SELECT _id, timescore FROM mtime_table WHERE huanID=?", new String[] { huanId });
		assertTrue(c.moveToFirst());
		assertEquals(Long.parseLong(row.getLastPathSegment()), c.getLong(0));
		assertEquals("2014-06-01 09:00:00", c.getString(1));
		c.close();
		c = db.rawQuery("SELECT name FROM user_table WHERE huanid=?", new String[] { huanId });
		assertTrue(c.moveToFirst());
		assertEquals("改名", c.getString(0));
		c.close();

		assertEquals(1, other.delete(times, "huanID=?", new String[] { huanId }));
		assertEquals(1, other.delete(users, "huanid=?", new String[] { huanId }));
		// Both table counts add up to zero, so the fresh user's rows were the only ones and both
		// deletes removed them.
		c = db.rawQuery("SELECT (SELECT count(*) FROM mtime_table) + (SELECT count(*) FROM user_table)", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void testScreenOpensThePlayerWithItsSample() {
		Host host = new Host(false);
		host.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), TestActivity.class.getName()));
		// The sample paths the test screen holds; the first is what its button must hand to the
		// player.
		String[] samples = ReflectionHelpers.getField(host.top(), "paths");
		startedServices();
		host.click("btn_01");
		host.top(VideoActivity.class);
		// The test screen finished as the player opened.
		assertEquals(1, host.stack.size());
		host.idleFor(2000); // the player is opened once the surface exists
		MediaPlayer player = ReflectionHelpers.getField(host.view("videoView"), "mMediaPlayer");
		// Compared as a DataSource, the form in which the player shadow records what it was given.
		assertEquals(DataSource.toDataSource(samples[0]), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		List<Intent> records = startedServices();
		assertEquals(1, records.size());
		// Opening the video also sends exactly one play record naming the sample.
		assertTrue(records.get(0).getStringExtra("data").startsWith("videoplay,{2, ,小乌龟和兔子的赛跑.....,"));
	}
}
