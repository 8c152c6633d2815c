/*
 * Walks a signed-in user through the health plan, plan choice, today's course, the questionnaire,
 * the video library and the player, checking screen texts and what the server stores. Plans and
 * progress are set up directly through DataManager, then reached by clicks and remote keys through
 * Host. Clicks by visible text search the showing dialog first and then the top activity, so a
 * prompt in front takes the click. Playback runs on idle time: two seconds until the surface opens
 * the video, sixty more to its end, after which the credit screen and the server's score and heat
 * are checked.
 */
package tv.huan.fitness;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.media.VideoView;
import tv.huan.fitness.ui.AllPlanActivity;
import tv.huan.fitness.ui.CreditApplesActivity;
import tv.huan.fitness.ui.HealthPlanActivity;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.PlanVideosInfoActivity;
import tv.huan.fitness.ui.QuestionSystemActivity;
import tv.huan.fitness.ui.ShowPlanFitnessActivity;
import tv.huan.fitness.ui.TodayFitnessActivity;
import tv.huan.fitness.ui.VideoLibraryActivity;
import tv.huan.fitness.view.DefinedGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.huan.fitness.Users.freshUserAtHome;
import static tv.huan.fitness.Users.serverUser;

/** Health plan, choosing a plan, today's fitness, questionnaire, video library and playback (jobs 9-14). */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	/** Clicks what shows this text on the screen or the dialog in front (a grid cell, a title button). */
	private static void click(Host host, String text) {
		// The latest dialog counts only while it is showing; a closed one is passed over.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
		v = v != null ? v : find(host.top().getWindow().getDecorView(), text);
		// Nothing with this text on the dialog or the screen fails the test and names the screen
		// in front.
		if (v == null) throw new AssertionError("no " + text + " on " + host.top().getClass().getSimpleName());
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		// The click goes to the nearest ancestor with a listener, since the matched text is often
		// a label inside the clickable cell.
		v.performClick();
		host.settle();
	}

	/**
	 * Depth first, in child order; a hidden view and everything below it are skipped, and the text
	 * must match exactly, so a longer label that contains it does not count.
	 */
	private static View find(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private static VideoView player(Host host) {
		return (VideoView) host.view("videoView");
	}

	/** The player opens its video once the screen's surface exists (2 s), then plays it to the end (60 s). */
	private static void playToTheEnd(Host host) {
		// Waits for the surface, after which the video must already be playing; sixty more seconds
		// carry it past its end.
		host.idleFor(2000);
		assertTrue(player(host).isPlaying());
		host.idleFor(60000);
	}

	@Test
	public void healthPlanShowsTheCoursesAllPlansAndTodaysCourse() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		DataManager dm = DataFactory.getDataManager();
		// Plan S01 with its first course done, so today's course is the second day.
		dm.createPlan(huanId, "S01");
		dm.updateUserScore(huanId, null, "S01-1", null);
		host.click("plan_icon");
		host.top(HealthPlanActivity.class);
		String grid = host.text();
		// The grid shows days up to 7 and a cell for all plans; day 8 appears only on the full
		// list.
		assertTrue(grid.contains("热身与燃脂") && grid.contains("第7天") && grid.contains("查看全部计划"));
		assertFalse(grid.contains("第8天"));
		click(host, "查看全部计划");
		host.top(AllPlanActivity.class);
		assertTrue(host.text().contains("结业训练") && host.text().contains("第10天"));
		host.key(KeyEvent.KEYCODE_BACK);
		// start_plan opens the next course not yet done: day 2.
		host.click("start_plan");
		host.top(TodayFitnessActivity.class);
		assertTrue(host.text().contains("“有氧耐力”") && host.text().contains("第2天"));
		assertTrue(host.text().contains("开合跳训练") && host.text().contains("原地慢跑"));
	}

	/** A health plan restarted while its first load still runs shows each course once. */
	@Test
	public void healthPlanRestartedWhileLoadingShowsEachCourseOnce() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		DataFactory.getDataManager().createPlan(huanId, "S01");
		// Background tasks are held, so the first load is still running when the screen restarts.
		CountDownLatch load = host.holdBackgroundTasks();
		ActivityController<HealthPlanActivity> plan = Robolectric.buildActivity(HealthPlanActivity.class).setup();
		// The restart happens while the load is held, so both loads finish only after the release.
		plan.pause().stop().restart().start().resume();
		load.countDown();
		host.settle();
		// The grid must hold 8 cells, one load's worth; the restart's load must not add to it.
		assertEquals(8, ((DefinedGridView) plan.get().findViewById(R.id.plan_part)).getAdapter().getCount());
	}

	@Test
	public void choosingAPlanShowsItInTheHealthPlan() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "2");
		host.click("plan_icon");
		// This user has no plan yet, so a prompt shows; center closes it.
		assertTrue(host.text().contains("您还没有健身计划，请先选择计划"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.click("change_plan");
		host.top(ShowPlanFitnessActivity.class);
		assertTrue(host.text().contains("减脂入门计划") && host.text().contains("女士塑形计划"));
		// One plan is left out of the choice for this user, so the list is not every plan.
		assertFalse(host.text().contains("男士增肌计划"));
		click(host, "女士塑形计划");
		host.top(PlanVideosInfoActivity.class);
		assertTrue(host.text().contains("“女士塑形计划”   方案课程"));
		assertTrue(host.text().contains("晨间瑜伽") && host.text().contains("开合跳训练") && host.text().contains("睡前拉伸"));
		host.click("saveUserPlanBtn");
		host.top(HealthPlanActivity.class);
		assertTrue(host.text().contains("计划保存成功"));
		assertTrue(host.text().contains("唤醒身体") && host.text().contains("放松收尾"));
		// Saving marks the server user as having a plan.
		assertEquals("1", serverUser(huanId).getHasPlan());
	}

	/** Without a signed-in user the plan choice stays empty, also when the user comes back to it. */
	@Test
	public void planChoiceWithoutAUserCanBeLeftAndReturnedTo() throws Exception {
		Host host = new Host(false);
		App.setUserinfo(null);
		host.launch(new Intent(RuntimeEnvironment.getApplication(), ShowPlanFitnessActivity.class));
		host.stack.get(host.stack.size() - 1).controller.pause().stop().restart().start().resume();
		host.settle();
		// With no user the screen loads nothing, yet it must survive a stop and restart without
		// finishing.
		assertFalse(host.top(ShowPlanFitnessActivity.class).isFinishing());
	}

	@Test
	public void todaysCourseIsPlayedScoredAndFinished() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		DataFactory.getDataManager().createPlan(huanId, "S02");
		host.click("plan_icon");
		host.click("start_plan");
		host.top(TodayFitnessActivity.class);
		assertTrue(host.text().contains("“上肢入门”") && host.text().contains("第1天"));
		click(host, "俯卧撑基础");
		// Clicking the course hands it to the player as the current item.
		assertEquals("俯卧撑基础", host.top(VideoActivity.class).playerDataList.getCurrMediaBean().name);
		playToTheEnd(host);
		host.top(CreditApplesActivity.class);
		User user = serverUser(huanId);
		assertEquals("2", user.getScore()); // 0 + the rule's rise
		assertEquals("40", user.getHeat()); // 0 + the video's heat
		host.key(KeyEvent.KEYCODE_BACK);
		// Two Backs leave the credit screen and the player for the health plan.
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(HealthPlanActivity.class);
		host.click("start_plan");
		// With day 1 done, today's course moves on to day 2 of S02.
		assertTrue(host.text().contains("“下肢与核心”") && host.text().contains("第2天"));
	}

	/** Once every course is done, today's fitness says so and the health plan offers a new plan. */
	@Test
	public void finishedPlanOffersANewOne() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "2");
		DataManager dm = DataFactory.getDataManager();
		dm.createPlan(huanId, "S03");
		// Progress is set directly on the server for these courses, with no playback.
		for (String course : new String[] { "S03-1", "S03-2", "S03-4", "S03-5", "S03-6" }) {
			dm.updateUserScore(huanId, null, course, null);
		}
		host.click("plan_icon");
		assertTrue(host.text().contains("恭喜您完成了当前计划的全部课程！"));
		// Confirming the finished-plan prompt opens the plan choice.
		host.click("button_sure");
		host.top(ShowPlanFitnessActivity.class);
		host.key(KeyEvent.KEYCODE_BACK);
		host.click("start_plan");
		host.top(TodayFitnessActivity.class);
		// Today's fitness repeats the finished message instead of showing a course.
		assertTrue(host.text().contains("恭喜您完成了当前计划的全部课程！"));
	}

	@Test
	public void questionnaireAnswersMakeThePlan() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "2");
		host.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionSystemActivity.class));
		// Each answer click moves on to the next question; the last answer returns to Home.
		assertTrue(host.text().contains("【1】您的健身目标是什么？"));
		click(host, "塑形美体");
		assertTrue(host.text().contains("【2】您每周能运动几天？"));
		click(host, "4到5天");
		assertTrue(host.text().contains("【3】您以前经常运动吗？"));
		click(host, "很少运动");
		host.top(HomeActivity.class);
		// Answers are stored as question number and option letter, the pairs joined by semicolons.
		assertEquals("1,C;2,C;3,A", serverUser(huanId).getPlanAnswer());
		host.click("plan_icon");
		assertTrue(host.text().contains("唤醒身体")); // the women's plan S03 the answers lead to
	}

	/** A click on an answer group beside its buttons chooses nothing. */
	@Test
	public void questionnaireTakesAClickBesideTheAnswerButtons() throws Exception {
		Host host = new Host(false);
		freshUserAtHome(host, "2");
		host.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionSystemActivity.class));
		((View) find(host.top().getWindow().getDecorView(), "塑形美体").getParent()).performClick();
		host.settle();
		// A click on the group itself leaves the first question showing.
		assertTrue(host.text().contains("【1】您的健身目标是什么？"));
		click(host, "塑形美体");
		assertTrue(host.text().contains("【2】您每周能运动几天？"));
	}

	/** A user who has trained has the heat reset before the questionnaire's new plan. */
	@Test
	public void questionnaireResetsTheHeatOfAUserWhoHasTrained() throws Exception {
		Host host = new Host(false);
		String[] user = Users.account("1");
		String huanId = user[1];
		// Score 6 and heat 120 are set before login; after the questionnaire heat is back to 0
		// while the score of 6 stays.
		DataFactory.getDataManager().updateUserScore(huanId, "6", null, "120");
		Users.quietHome();
		Users.enter(host, user[0]);
		host.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionSystemActivity.class));
		click(host, "增肌强体");
		click(host, "每天");
		click(host, "经常运动");
		host.top(HomeActivity.class);
		User now = serverUser(huanId);
		assertEquals("0", now.getHeat());
		assertEquals("6", now.getScore());
		assertEquals("1,B;2,D;3,B", now.getPlanAnswer());
	}

	@Test
	public void videoLibraryShowsTypesVideosAndHistory() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		// Right then center on Home opens the video library.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.top(VideoLibraryActivity.class);
		String titles = host.text();
		// The type titles must appear in this order in the screen text.
		assertTrue(titles.indexOf("健身知识") < titles.indexOf("推荐") && titles.indexOf("推荐") < titles.indexOf("有氧运动"));
		assertTrue(titles.contains("科学健身入门") && titles.contains("运动前热身要点"));
		click(host, "推荐");
		assertTrue(host.text().contains("获取数据失败，请稍后重试")); // no history yet
		// Center closes the failure prompt.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		click(host, "瑜伽");
		assertTrue(host.text().contains("晨间瑜伽") && host.text().contains("睡前拉伸"));
		// The yoga type lists only its own videos.
		assertFalse(host.text().contains("科学健身入门"));
		click(host, "睡前拉伸");
		playToTheEnd(host);
		host.top(CreditApplesActivity.class);
		User user = serverUser(huanId);
		assertEquals("2", user.getScore());
		// The score gets the rule's rise of 2, the heat the video's 20.
		assertEquals("20", user.getHeat());
		// The credit screen also prompts this user to choose a plan.
		assertTrue(host.text().contains("您还没有健身计划，请先选择计划"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(VideoLibraryActivity.class);
		click(host, "推荐");
		// Recommendations now list the watched video and not an unwatched one of the same type.
		assertTrue(host.text().contains("睡前拉伸"));
		assertFalse(host.text().contains("晨间瑜伽"));
	}

	/** Moving the focus onto the last of five watched videos scrolls the grid, as for any item near the right edge. */
	@Test
	public void focusOnTheLastVideoNearTheRightEdgeScrollsTheGrid() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		DataManager dm = DataFactory.getDataManager();
		for (String video : new String[] { "v105", "v104", "v103", "v102", "v101" }) {
			dm.saveVideoHistory(huanId, video); // watched on another device
		}
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		click(host, "推荐");
		// Down moves into the video row; four Rights from its first cell reach the fifth, v105.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		for (int i = 0; i < 4; i++) host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("原地慢跑", ((TextView) host.focused().findViewById(R.id.set_img_decname)).getText().toString());
		// A final scroll offset above zero means the grid scrolls to bring the focused cell into
		// view.
		assertTrue(((DefinedGridView) host.view("gallery_program")).getScroller().getFinalX() > 0);
	}

	/** A library left while its request runs shows no prompt once the request ends with nothing. */
	@Test
	public void videoLibraryLeftWhileLoadingShowsNoPrompt() throws Exception {
		Host host = new Host(false);
		freshUserAtHome(host, "1");
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		VideoLibraryActivity library = host.top(VideoLibraryActivity.class);
		int before = ShadowDialog.getShownDialogs().size();
		// Holds the history request so the screen can be left before it ends.
		CountDownLatch history = host.holdBackgroundTasks();
		find(library.getWindow().getDecorView(), "推荐").performClick(); // no history yet
		// Posted to the main looper, so the request is let go only after Back has been handled.
		new Handler(Looper.getMainLooper()).post(history::countDown);
		host.key(KeyEvent.KEYCODE_BACK);
		host.top(HomeActivity.class);
		// No new dialog was shown, not even the empty-history prompt.
		assertEquals(before, ShadowDialog.getShownDialogs().size());
	}

	/** The player plays the list it is handed from the index handed to it, with its remote-control menu and split screen. */
	@Test
	public void playerPlaysFromTheIndexWithPauseSeekMenuAndSplitScreen() throws Exception {
		Host host = new Host(false);
		String huanId = freshUserAtHome(host, "1");
		Camera.CameraInfo camera = new Camera.CameraInfo();
		// A camera at index 0 lets the split screen open its camera view.
		ShadowCamera.addCameraInfo(0, camera);
		ArrayList<MediaBean> list = new ArrayList<MediaBean>();
		for (String[] v : new String[][] { { "v103", "有氧燃脂操", "60" }, { "v104", "开合跳训练", "45" }, { "v105", "原地慢跑", "70" } }) {
			MediaBean mb = new MediaBean();
			mb.pid = v[0];
			mb.name = v[1];
			mb.url = "http://127.0.0.1:" + System.getProperty("stub.http.port", "18080") + "/media/" + v[0] + ".mp4";
			mb.heat = v[2];
			list.add(mb);
		}
		host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putParcelableArrayListExtra("playList", list).putExtra("PlayIndex", 2));
		host.idleFor(2000);
		assertEquals("原地慢跑", host.top(VideoActivity.class).playerDataList.getCurrMediaBean().name);
		assertTrue(player(host).isPlaying());

		// Center toggles pause: the first press pauses and shows the pause layer, the second
		// resumes and hides it.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(player(host).isPlaying());
		assertTrue(host.view("layout_pause").isShown());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(player(host).isPlaying());
		assertFalse(host.view("layout_pause").isShown());
		host.idleFor(5000);
		int at = player(host).getCurrentPosition();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right seeks at least 30 s ahead and shows the menu, which hides again after 5 s without
		// keys.
		assertTrue(player(host).getCurrentPosition() >= at + 30000);
		assertTrue(host.view("layout_videoMenu").isShown());
		host.idleFor(5000);
		assertFalse(host.view("layout_videoMenu").isShown());

		// Up and then the zoom button open the camera box for the split screen.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.click("btn_zoom");
		assertTrue(host.view("layout_cameraBox").isShown());
		host.idleFor(1000);
		// After one second the camera box holds a CameraView as its first child.
		assertTrue(((ViewGroup) host.view("layout_camera")).getChildAt(0) instanceof tv.huan.fitness.view.CameraView);
		host.key(KeyEvent.KEYCODE_BACK);
		// Back closes only the camera box; the player stays open.
		assertFalse(host.view("layout_cameraBox").isShown());
		// The key's release goes to the prompt the press opens (its window has the focus then), not to the player.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertTrue(host.text().contains("确定要退出当前视频吗？"));
		// Cancel on the exit prompt ends on Home here, as the next line checks.
		host.click("button_cancel");
		host.top(HomeActivity.class);
		assertEquals("0", serverUser(huanId).getScore()); // left before the end: nothing scored
	}
}
