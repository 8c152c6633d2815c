/*
 * Drives the scene screen through Host and checks its background picture and the track its music
 * service plays. Tests reach the screen either from Home by keys or by launching it over Home.
 * They then read the screen's private service and player by reflection to see what actually plays,
 * and compare backgrounds by one pixel. Several tests move the activity through pause, stop,
 * restart and destroy with its controller to check when music stops, comes back or is recorded.
 */
package tv.huan.fitness;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import tv.huan.fitness.app.App;
import tv.huan.fitness.audio.MusicEngine;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.SceneActivity;
import tv.huan.fitness.view.HuanLoadDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the running scene with its background music. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * A new Host per test, made in setUp, so the screen stack and started intents of one test
	 * never carry into the next.
	 */
	private Host host;

	@Before
	public void setUp() {
		host = new Host(false);
		Users.quietHome();
	}

	/** A visitor on a fresh TV whose profile is already filled in presses the visitor button; returns the huanId. */
	private String visit() throws Exception {
		String huanId = Users.visitor(true, false);
		host.start();
		host.click("vistorlogin_btn");
		// Used as a check: the visitor button must end on Home before any test goes on.
		host.top(HomeActivity.class);
		return huanId;
	}

	/** Opens the scene screen over Home. */
	private SceneActivity scene() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class));
		return host.top(SceneActivity.class);
	}

	/** The player of the scene's music service, or null. */
	private static MediaPlayer player(SceneActivity scene) {
		// Read fresh on each call, so after a restart it sees whichever engine the activity holds
		// at that moment.
		MusicEngine engine = ReflectionHelpers.getField(scene, "musicService");
		return ReflectionHelpers.getField(engine, "mediaPlayer");
	}

	/** The track the scene plays, or null when it is silent. */
	private static String playing(SceneActivity scene) {
		MediaPlayer mp = player(scene);
		// Callers compare only the end of the path, since the URI's host and port come from the
		// stub server.
		return mp != null && mp.isPlaying() ? shadowOf(mp).getSourceUri().toString() : null;
	}

	/** A pixel of the scene's background picture. */
	private static int background(SceneActivity scene) {
		// The top-left pixel serves as a fingerprint of the picture: two backgrounds count as
		// different when that pixel differs. The cast assumes the background is a bitmap drawable.
		return ((BitmapDrawable) scene.findViewById(R.id.main_scene).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void sceneFromHomePlaysTheUsersMusicAndKeepsTheChosenScene() throws Exception {
		visit();
		// From Home, Left then Enter opens the scene screen, as the next line checks.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_ENTER);
		SceneActivity scene = host.top(SceneActivity.class);
		assertTrue(playing(scene), playing(scene).endsWith("/media/m1.mp3"));
		int first = background(scene);
		host.click("imgbtn_changeScene");
		// Picking cell 1 of the scene grid switches music and picture together: the track becomes
		// m2 and the pixel changes.
		host.pick("gv_scene", 1);
		assertTrue(playing(scene), playing(scene).endsWith("/media/m2.mp3"));
		int chosen = background(scene);
		assertNotEquals(first, chosen);
		// Three Backs lead back to Home, which the next line checks; the choice must outlive
		// leaving the screen.
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(HomeActivity.class);
		host.key(KeyEvent.KEYCODE_ENTER);
		scene = host.top(SceneActivity.class);
		assertTrue(playing(scene), playing(scene).endsWith("/media/m2.mp3"));
		// Reopened, the scene shows the same pixel chosen before, so the choice was kept and not
		// reset to the first scene.
		assertEquals(chosen, background(scene));
	}

	@Test
	public void aMusicAndABackgroundChosenApartAreSavedAsOneScene() throws Exception {
		String huanId = visit();
		SceneActivity scene = scene();
		int first = background(scene);
		host.click("imgbtn_changeAudio");
		assertTrue(host.text(), host.text().contains("雪山之巅"));
		// Cell 3 of the music grid is m4; only the music changes, so the background pixel must
		// stay as it was.
		host.pick("gv_music", 3);
		assertTrue(playing(scene), playing(scene).endsWith("/media/m4.mp3"));
		assertEquals(first, background(scene));
		host.key(KeyEvent.KEYCODE_BACK);
		host.click("imgbtn_changeImg");
		// Kept to show that changing only the picture leaves the same player running instead of
		// making a new one.
		MediaPlayer mp = player(scene);
		// Cell 2 of the picture grid; the server later holds bg3, so cells count from zero while
		// file numbers count from one: 2 gives bg3, as 3 gave m4.
		host.pick("gv_scene", 2);
		assertNotEquals(first, background(scene));
		assertTrue(mp.isPlaying());
		assertEquals(mp, player(scene));
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(HomeActivity.class);
		// Music file, music name and picture end up together on the server user, though they were
		// picked on separate panels.
		User user = Users.serverUser(huanId);
		assertTrue(user.getLargePictureUrl(), user.getLargePictureUrl().endsWith("/pic/bg3.png"));
		assertTrue(user.getMusicUrl(), user.getMusicUrl().endsWith("/media/m4.mp3"));
		assertEquals("雪山之巅", user.getMusicName());
	}

	@Test
	public void theMusicStopsWhenTheScreenStops() throws Exception {
		visit();
		SceneActivity scene = scene();
		MediaPlayer mp = player(scene);
		assertTrue(mp.isPlaying());
		// another app comes to the front: the screen stops without closing
		host.stack.get(host.stack.size() - 1).controller.pause().stop();
		host.settle();
		// The activity stays alive, so the stop alone, not a close, must end the music.
		assertFalse(scene.isDestroyed());
		// State END means the player was released, not merely paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	/** Back on the screen after it stopped, the music plays again; when the screen closes, the visit's end is recorded. */
	@Test
	public void theMusicComesBackWithTheScreenAndItsCloseIsRecorded() throws Exception {
		visit();
		SceneActivity scene = scene();
		// The engine from before the stop is kept to prove the restart binds a new one.
		MusicEngine before = ReflectionHelpers.getField(scene, "musicService");
		ActivityController<? extends android.app.Activity> controller = host.stack.get(host.stack.size() - 1).controller;
		controller.pause().stop();
		host.settle();
		controller.restart().start().resume();
		host.settle();
		assertNotEquals(before, ReflectionHelpers.getField(scene, "musicService"));
		// After the restart the default track m1 plays again from the new engine.
		assertTrue(playing(scene), playing(scene).endsWith("/media/m1.mp3"));
		controller.pause().stop();
		host.settle();
		// the connection is unbound now: another unbind throws, as on a device
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		// Cleared so the loop below sees only services started by destroy itself.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		controller.destroy();
		boolean recorded = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// String.valueOf turns a missing extra into "null", which never matches. The pattern
			// wants the module name, then a field that is a single space, then a non-empty last
			// field, as a close record has.
			recorded |= String.valueOf(i.getStringExtra("data")).matches("modulestatus,\\{.*,渐入心境, ,.+\\}");
		}
		assertTrue("the visit's end is recorded", recorded);
	}

	@Test
	public void theTrackStartsAgainWhenItEnds() throws Exception {
		visit();
		SceneActivity scene = scene();
		MediaPlayer mp = player(scene);
		// The player has run past 58 s of the track; two more seconds carry it past the end.
		host.idleFor(59000);
		assertTrue(mp.getCurrentPosition() > 58000);
		host.idleFor(2000);
		assertTrue(mp.isPlaying());
		// A position under 5 s with the player still playing means the track began again instead
		// of stopping at its end.
		assertTrue(String.valueOf(mp.getCurrentPosition()), mp.getCurrentPosition() < 5000);
	}

	@Test
	public void theMusicStartsAlsoWhenTheUsersSceneArrivesBeforeTheServiceBinds() throws Exception {
		visit();
		// Only created, not started, so the service is not bound yet while the activity's
		// background work runs.
		ActivityController<SceneActivity> controller = Robolectric.buildActivity(SceneActivity.class).create();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until the AsyncTask pool has no running or queued task, so the user's scene has
		// arrived before start binds the service.
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			Thread.sleep(10);
		}
		// Starting now means the scene data is already there when the binding completes; the music
		// must start in this order too.
		controller.start().resume().visible();
		host.settle();
		assertTrue(String.valueOf(playing(controller.get())), playing(controller.get()).endsWith("/media/m1.mp3"));
	}

	@Test
	public void aPlayerErrorIsShownAndStopsTheMusic() throws Exception {
		visit();
		SceneActivity scene = scene();
		MediaPlayer mp = player(scene);
		// What 1 is MediaPlayer's unknown-error code; the extra is 0.
		shadowOf(mp).invokeErrorListener(1, 0);
		host.settle();
		assertTrue(host.text(), host.text().contains("媒体播放出错"));
		// The screen drops its player on error, so the field reads null, and the old player ends
		// released.
		assertNull(player(scene));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void withoutASignedInUserTheSceneIsTheTreeAndSilent() throws Exception {
		// With no user the scene falls back to the tree drawable and plays nothing.
		App.setUserinfo(null);
		SceneActivity scene = scene();
		assertEquals(R.drawable.record_bg_tree, shadowOf(scene.findViewById(R.id.main_scene).getBackground()).getCreatedFromResId());
		assertNull(playing(scene));
		// Every dialog shown during the test is checked: a loading dialog may have appeared but
		// must not still be showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("a loading spinner stays", d instanceof HuanLoadDialog && d.isShowing());
		}
	}
}
