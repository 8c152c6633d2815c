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

import fitness.stub.StubServer;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.ui.HomeActivity;
import tv.huan.fitness.ui.SceneActivity;
import tv.huan.fitness.ui.ShowPlanFitnessActivity;
import tv.huan.fitness.ui.VideoLibraryActivity;
import tv.huan.fitness.ui.WelcomeActivity;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home (job 8), and the helpers the training and record tests share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static int phones = 0;

	/**
	 * A fresh phone account (password 123456) with a profile, made through the server as the
	 * register and profile screens make them. Returns its phone and huanId.
	 */
	static String[] account(String gender) throws Exception {
		DataManager dm = DataFactory.getDataManager();
		while (true) {
			String phone = String.valueOf(13700000000L + ++phones);
			dm.getPhoneVerifyCode(phone);
			CenterUserUser u = new CenterUserUser();
			u.setMobile(phone);
			u.setVerifycode(StubServer.start().lastCode(phone));
			u.setPwd(MD5.md5("123456"));
			tv.huan.fitness.data.CenterUserDataBean r = dm.getCenterUserRegister(u);
			if ("0".equals(r.getError().getCode())) {
				String huanId = r.getUser().getHuanid();
				dm.saveUser(huanId, "30", gender, "用户" + phone.substring(7), "r1", "70", "175", "65", null, null, "2");
				return new String[] { phone, huanId };
			}
		}
	}

	/** Starts the app and logs in with the phone on the login screen, which opens Home. */
	static void enter(Host host, String phone) {
		// The app-store check (another job) runs once per process; its install prompt would cover Home.
		Constants.intimesHomeUPdata = true;
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		host.type("role_name_edit", phone);
		host.type("role_pass_edit", "123456");
		host.click("login_btn");
		host.top(HomeActivity.class);
	}

	/** A fresh user logged in at Home, without the once-per-process score rule picture. Returns its huanId. */
	static String login(Host host, String gender) throws Exception {
		String[] user = account(gender);
		Constants.intimesHome = true;
		enter(host, user[0]);
		return user[1];
	}

	/** The user as the server keeps it now. */
	static User server(String huanId) throws Exception {
		return DataFactory.getDataManager().userLogin(huanId, "", "0").getUser();
	}

	/** Clicks what shows this text on the screen or the dialog in front (a grid cell, a title button). */
	static void click(Host host, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
		v = v != null ? v : find(host.top().getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " on " + host.top().getClass().getSimpleName());
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		host.settle();
	}

	private static View find(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** Lets time pass until the images loading on the image loader's own threads have arrived. */
	static void waitFor(Host host, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) host.idleFor(100);
		assertTrue(done.getAsBoolean());
	}

	/** A downloaded picture: the server's pictures are 64 px squares, the placeholders are not. */
	static boolean downloaded(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
	}

	private static View item(Host host, String slot) {
		return ((ViewGroup) host.view(slot)).getChildAt(0);
	}

	private static String centre(Host host) {
		return ((TextView) item(host, "today_course").findViewById(R.id.item_dec)).getText().toString();
	}

	@Test
	public void homeShowsPostersRuleHeadAndClockAndOpensTheCarouselItems() throws Exception {
		Host host = new Host(false);
		String[] user = account("1");
		App.cameraType = 0;
		Constants.intimesHome = false;
		enter(host, user[0]);

		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing() && rule.findViewById(R.id.pure_image_content).isShown());
		waitFor(host, () -> downloaded(((ImageView) rule.findViewById(R.id.pure_image)).getDrawable()));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(rule.isShowing());
		assertEquals(1, App.cameraType); // GET_CAMERA_TYPE for the channel HUAN-OTT-HSTV
		assertTrue(((TextView) host.view("hour")).getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(((TextView) host.view("date")).getText().toString().matches("\\d\\d-\\d\\d 星期[天一二三四五六]"));
		assertTrue(downloaded(host.view("user_icon").getBackground()));
		for (String slot : new String[] { "mind_relax", "today_course", "more_course" }) {
			waitFor(host, () -> downloaded(((ImageView) item(host, slot).findViewById(R.id.item_img)).getDrawable()));
		}

		Drawable head = host.view("user_icon").getBackground();
		DataFactory.getDataManager().saveUser(user[1], null, null, null, "r4", null, null, null, null, null, null); // changed on another TV
		assertEquals("健身课程", centre(host));
		host.key(KeyEvent.KEYCODE_ENTER);
		host.top(ShowPlanFitnessActivity.class);
		host.key(KeyEvent.KEYCODE_BACK);
		Drawable now = host.view("user_icon").getBackground(); // Home fetches the user again on coming back
		assertTrue(downloaded(now) && !((BitmapDrawable) now).getBitmap().sameAs(((BitmapDrawable) head).getBitmap()));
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
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("渐入心境", centre(host));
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
		String huanId = login(host, "2");
		DataManager dm = DataFactory.getDataManager();
		dm.createPlan(huanId, "S03");
		int[][] cases = { { 4, 5, 5 }, { 10, 1, 0 }, { 12, 5, 3 } }; // days away, score, score after
		for (int[] c : cases) {
			dm.updateUserScore(huanId, String.valueOf(c[1]), null, null);
			App.lastLogintime = "";
			host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)); // Home fetches the user again
			// as the login screen keeps the previous login time the server gave
			App.lastLogintime = LocalDate.now().minusDays(c[0]) + " 20:00:00";
			host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
			assertEquals(String.valueOf(c[2]), server(huanId).getScore());
		}
		host.click("record_icon");
		assertTrue(host.text().contains("您很久没有锻炼了，苹果树掉了一些苹果，快来锻炼吧！"));
		host.key(KeyEvent.KEYCODE_BACK);

		dm.updateUserScore(huanId, "9", null, null); // earned since
		host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		assertEquals("9", server(huanId).getScore());
	}
}
