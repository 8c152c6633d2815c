/*
 * Drives the app inside Robolectric the way a device would. The constructor starts the stub server
 * unless `stub.external` is set, then shapes the device: HTTPS to the stubs, the package
 * signature, a connected Wi-Fi network, no touch mode and a fixed media length. `launch` and
 * `push` put activities on `stack`, and `settle` then loops until the app goes quiet. Each pass
 * idles the main looper, lets `follow` start requested screens and tear down finishing ones, gives
 * new SurfaceViews their surface, and checks the AsyncTask executors. The view, key and text
 * helpers look in the dialog in front first, then in the top screen.
 */
package tv.huan.fitness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fitness.stub.StubServer;
import tv.huan.fitness.ui.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would play it: starts each activity the app asks for, keeps the back
 * stack, hands results back, runs the main looper and waits for the app's background tasks. Tests
 * and the start command (AppStart) both drive the app through it.
 */
public class Host {
	/** One started screen: its controller and the request code it was started for (-1: none). */
	static class Screen {
		/**
		 * Both fields are fixed at push time; `finish` reads them to decide whether the screen
		 * below gets onActivityResult.
		 */
		ActivityController<? extends Activity> controller;
		/**
		 * A value of -1, as `launch` passes, never produces a result; any value of 0 or more does.
		 */
		int requestCode;
		Screen(ActivityController<? extends Activity> c, int rc) { controller = c; requestCode = rc; }
		Activity activity() { return controller.get(); }
	}

	static {
		// The app's server addresses (settings read by net.DataContants and the nearby client) point at stubs/server here.
		String http = "http://127.0.0.1:" + System.getProperty("stub.http.port", "18080");
		// Stub endpoints, all on 127.0.0.1. The ports come from `stub.http.port` and
		// `stub.https.port`, falling back to 18080 and 18443.
		String[][] urls = { { "fitness.url", http + "/newfitness/CloudService/newfitness" },
				{ "fitness.centeruser.url", "https://127.0.0.1:" + System.getProperty("stub.https.port", "18443") + "/uc/json" },
				{ "fitness.appstore.url", http + "/service/appstore3/upgradeapp4json" },
				{ "fitness.near.url", http + "/v1/" } };
		for (String[] u : urls) {
			// A property already set, for example with -D on the command line, wins over the stub
			// default.
			if (System.getProperty(u[0]) == null) System.setProperty(u[0], u[1]);
		}
		// bindService creates the app's own service, binds it and destroys it on the last unbind, as Android does.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/**
	 * The last element is the top screen. `push` appends to it, and `finish` removes at any index.
	 */
	public final List<Screen> stack = new ArrayList<Screen>();
	/**
	 * Intents aimed at another package, or with no component, are collected here and never
	 * started.
	 */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * When true, screen changes are echoed to stdout as lines starting with "== ".
	 */
	private final boolean print;

	public Host(boolean print) {
		this.print = print;
		try {
			if (System.getProperty("stub.external") == null) {
				// An external server is expected to listen on the same ports. The keystore file is
				// still read below in either case.
				StubServer.start();
			}
			// The app's HttpsURLConnection calls to the stub's HTTPS port use a context built from
			// the stub's keystore.
			HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientContext(StubServer.keystoreFile()).getSocketFactory());
			// The app as installed on this TV: signed with its publisher's key, which the app store's packages carry.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
					RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {
					new Signature(StubServer.publisherCertificate(StubServer.keystoreFile()).getEncoded()) };
		} catch (Exception e) {
			// Any setup failure stops construction, so a Host never exists half configured.
			throw new RuntimeException(e);
		}
		// A TV on a wired-up Wi-Fi network, its networks named as a device names them.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the hidden field behind getTypeName so the network reports "WIFI".
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(null); // also drops Robolectric's unnamed default networks
		// Order matters: active info is cleared first, then all networks, then the one Wi-Fi
		// network is added and made active.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI), wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// A TV has no touch mode: the focus and the remote's keys reach the views.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// Every media source reports a 60000 ms length and a zero preparation delay, so players
		// prepare without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	public Activity top() {
		// Returns null once the stack is empty, for example after the last screen finishes.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity a = top();
		if (a == null || !type.isInstance(a)) {
			throw new AssertionError("top screen is " + (a == null ? "none" : a.getClass().getName()) + ", not " + type.getName());
		}
		return (T) a;
	}

	/** Starts a screen as the launcher or another app would. */
	public Activity launch(Intent intent) {
		// Passes -1 so this screen returns no result to whatever is below it.
		push(intent, -1);
		settle();
		return top();
	}

	/** Starts the app as the launcher does. */
	public void start() {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
	}

	/**
	 * The intent must name an explicit component, because the class is loaded by that name.
	 */
	private void push(Intent intent, int requestCode) {
		Activity below = top();
		if (below != null) {
			// The current top is paused before the new screen is created, matching the lifecycle
			// order on a device.
			stack.get(stack.size() - 1).controller.pause();
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(new Screen(c, requestCode));
		// `setup` takes the new activity through create, start and resume and makes it visible.
		c.setup();
		// A screen below that already finished is left alone here; `follow` stops and destroys it
		// through `finish`.
		if (below != null && !below.isFinishing()) {
			stack.get(stack.size() - 2).controller.stop();
		}
		if (print) System.out.println("== opens " + cls.getName());
	}

	/** Holds the app's background tasks back, queued behind this one, until the latch it returns counts down. */
	public CountDownLatch holdBackgroundTasks() {
		// Because SERIAL_EXECUTOR runs one task at a time, every AsyncTask queued after this one
		// waits on the latch. Until the caller counts it down, `settle` sees `mActive` set and
		// keeps looping until its 30 s deadline.
		CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return latch;
	}

	/** Runs the looper and the background tasks until the app is quiet, following started and finished screens. */
	public void settle() {
		// `settle` stops after three passes in a row with nothing moving and nothing busy, or
		// after 30 s at most.
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			// The non-short-circuit `|` makes `surfaces` run on every pass, even when `follow`
			// already moved.
			boolean moved = follow() | (top() != null && surfaces(top().getWindow().getDecorView()));
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// AsyncTask.execute's serial executor holds a task until it has run, also while the pool
			// hands it to a worker thread that has not started yet (then neither count shows it).
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			// Any movement or pending work resets the count. At the 30 ms sleep, a quiet app
			// settles in about 90 ms.
			quiet = moved || busy ? 0 : quiet + 1;
			sleep(30);
		}
	}

	/**
	 * A weak set, so views of destroyed screens drop out, while each live SurfaceView is still
	 * handed its surface only once.
	 */
	private final java.util.Set<View> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

	/** Gives each SurfaceView shown its display surface once, as the window system does (a player opens its video on it). */
	private boolean surfaces(View v) {
		boolean made = false;
		if (v instanceof android.view.SurfaceView && v.isShown() && surfaces.add(v)) {
			android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
			// Iterates over a copy, so a callback that adds or removes callbacks does not break
			// the loop.
			for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(
					shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
				c.surfaceCreated(holder);
				// Reports the view's current size. This is 0 by 0 if the view has not been laid
				// out.
				c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			}
			made = true;
		}
		if (v instanceof ViewGroup) {
			// Recurses depth first, returning true if any SurfaceView in the tree received its
			// surface on this call.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) made |= surfaces(((ViewGroup) v).getChildAt(i));
		}
		return made;
	}

	/** Lets time pass on the main looper (delayed messages, animations, countdowns). */
	public void idleFor(long millis) {
		// Advances the main looper's clock, running everything due within the time given, then
		// settles what that started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Settles until the condition holds, for work on threads of the app's own (image loader, download), which settle does not wait for. */
	public void waitFor(BooleanSupplier done) {
		// Up to 300 settles, each at least about 90 ms when nothing moves. The condition therefore
		// gets roughly half a minute or more before the AssertionError.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) settle();
		if (!done.getAsBoolean()) throw new AssertionError("the condition never held");
	}

	/**
	 * Returns true if any screen was started or finished, which `settle` counts as movement.
	 */
	private boolean follow() {
		boolean moved = false;
		Activity a = top();
		if (a == null) {
			return false;
		}
		org.robolectric.shadows.ShadowActivity.IntentForResult next;
		// Reads from the current top. After a push, `a` becomes the new screen, so screens it
		// starts in onCreate are followed too.
		while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
			Intent intent = next.intent;
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(a.getPackageName())) {
				outside.add(intent);
				if (print) System.out.println("(intent for another app: " + intent + ")");
				continue;
			}
			push(intent, next.requestCode);
			a = top();
			moved = true;
		}
		// Walks from the top down, so a removal never shifts an index not yet visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.activity().isFinishing() && !s.activity().isDestroyed()) {
				finish(i);
				moved = true;
			}
		}
		return moved;
	}

	/**
	 * The removal happens first, so `i == stack.size()` is true exactly when the removed screen
	 * was the top.
	 */
	private void finish(int i) {
		Screen s = stack.remove(i);
		boolean wasTop = i == stack.size();
		if (wasTop) {
			// Only the top is paused here; a screen lower down was already paused when something
			// was pushed over it.
			s.controller.pause();
		}
		if (wasTop && !stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			// A result goes only to the screen directly below, and only if this screen was started
			// with a request code of 0 or more.
			if (s.requestCode >= 0) {
				// Called by reflection because onActivityResult is protected. It runs before the
				// screen below restarts, as on a device.
				ReflectionHelpers.callInstanceMethod(Activity.class, below.activity(), "onActivityResult",
						ReflectionHelpers.ClassParameter.from(int.class, s.requestCode),
						ReflectionHelpers.ClassParameter.from(int.class, shadowOf(s.activity()).getResultCode()),
						ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(s.activity()).getResultIntent()));
			}
			below.controller.restart().start().resume();
			if (print) System.out.println("== back to " + below.activity().getClass().getName());
		}
		// The finished screen is stopped and destroyed last, after the screen below has resumed.
		s.controller.stop().destroy();
		if (print && stack.isEmpty()) System.out.println("== the app has closed");
	}

	/** The dialog in front: the last shown of the top screen's (or the app's) dialogs still showing (a closed spinner uncovers the menu below it), or null. */
	private Dialog front() {
		// Scans from the newest dialog back to the oldest.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			// Strips wrappers such as a themed context down to the Activity. A dialog counts if it
			// belongs to the top screen or to no Activity at all.
			if (shown.get(i).isShowing() && (c == top() || !(c instanceof Activity))) return shown.get(i);
		}
		return null;
	}

	public View view(String idName) {
		Dialog d = front();
		// Resolves the id name in the app's own package. The found view comes from the front
		// dialog if it has one, otherwise from the top screen.
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		v = v != null ? v : top().findViewById(id);
		if (v == null) throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
		return v;
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	public void click(String idName) {
		View v = view(idName);
		// A CompoundButton with no click listener is toggled directly. Anything else goes through
		// performClick, which runs its listener. Both paths settle afterwards.
		if (v instanceof CompoundButton && !v.hasOnClickListeners()) {
			((CompoundButton) v).toggle();
		} else {
			v.performClick();
		}
		settle();
	}

	/** Chooses an item of the grid (on the screen or in the dialog in front). */
	public void pick(String grid, int position) {
		GridView g = (GridView) view(grid);
		// `getChildAt` takes a child index, so `position` matches the adapter position only while
		// the grid shows its first item first.
		g.performItemClick(g.getChildAt(position), position, g.getItemIdAtPosition(position));
		settle();
	}

	/**
	 * A remote-control key, to the dialog in front if one shows, else to the screen. An arrow key
	 * that nothing uses moves the focus to the next view that way, as the window system does.
	 */
	public void key(int code) {
		Dialog d = front();
		Activity a = top();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
		// The press goes to the front dialog if one shows, otherwise to the top screen.
		boolean used = d != null ? d.dispatchKeyEvent(down) : a.dispatchKeyEvent(down);
		// the release goes only to the window that had the press and is still in front, as on a device
		if (front() == d && top() == a) {
			used |= d != null ? d.dispatchKeyEvent(up) : a.dispatchKeyEvent(up);
		}
		int[][] ways = { { KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT }, { KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT },
				{ KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP }, { KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN } };
		View focused = focused();
		for (int[] way : ways) {
			// Only an arrow key that no view consumed on press or release moves focus, using the
			// view system's own focusSearch from the focused view.
			View next = !used && code == way[0] && focused != null ? focused.focusSearch(way[1]) : null;
			if (next != null) next.requestFocus(way[1]);
			// with nothing in focus, an arrow key gives the window's default focus (a grid filled after the dialog showed)
			if (!used && code == way[0] && focused == null) (d != null ? d.getWindow() : top().getWindow()).getDecorView().restoreDefaultFocus();
		}
		settle();
	}

	/** The view in focus in the dialog in front, else on the screen. */
	public View focused() {
		Dialog d = front();
		// Returns null when no screen is open, and also when nothing in the front window holds
		// focus.
		return top() == null ? null : focused(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
	}

	private static View focused(View v) {
		// Depth-first search returning the first focused view in child order.
		if (v.isFocused()) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = focused(((ViewGroup) v).getChildAt(i));
			if (f != null) return f;
		}
		return null;
	}

	/** The visible text of the screen and of the dialog in front, one line per view. */
	public String text() {
		// Each line reads "  name: text", or just "  text" for a view without a resource id.
		// Dialog lines follow a "  [dialog]" marker.
		StringBuilder b = new StringBuilder();
		Activity a = top();
		// An empty stack gives the empty string, not an error.
		if (a == null) return "";
		collect(a.getWindow().getDecorView(), b);
		Dialog d = front();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			b.append("  [dialog]\n");
			collect(d.getWindow().getDecorView(), b);
		}
		return b.toString();
	}

	public String toast() {
		// Returns the text of the latest toast of the run, even if it has already gone; `print`
		// treats null as no toast.
		return ShadowToast.getTextOfLatestToast();
	}

	private void collect(View v, StringBuilder b) {
		// A GONE or INVISIBLE view hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// An empty EditText shows its hint in parentheses instead, e.g. "(hint)".
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
				t = "(" + ((EditText) v).getHint() + ")";
			}
			if (t.length() > 0) {
				String name = v.getId() > 0 ? safeName(v) : "";
				// Newlines inside a text become spaces, so each view stays on one line.
				b.append("  ").append(name.isEmpty() ? "" : name + ": ").append(t.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}

	private static String safeName(View v) {
		try {
			// Ids with no resource entry, such as ones generated at run time, fall back to an
			// unnamed line.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** Prints the screen in front: its activity, visible text and the latest toast. */
	public void print() {
		if (top() != null) {
			System.out.println("-- " + top().getClass().getName());
			System.out.print(text());
			View f = focused();
			// A focused view with no id is named by its simple class name.
			if (f != null) System.out.println("  [focus] " + (f.getId() > 0 ? safeName(f) : f.getClass().getSimpleName()));
		}
		if (toast() != null) System.out.println("  [toast] " + toast());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the caller's loop can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
