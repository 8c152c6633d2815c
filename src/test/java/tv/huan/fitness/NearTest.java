/*
 * Tests the nearby-gyms feature in two ways. One drives the screens through Host after another app
 * opens them with open type "3" via ShareTest. The other calls NearDataManagerImpl's finder and
 * reviews directly against the stub server. The UI tests read grids and Host.text() lines, walk
 * the filter, map and detail screens, and cover a missing fix and a missing city. The data tests
 * pin distances, radius limits, sort codes, limits and the server's error messages. Each test
 * builds a fresh Host, which starts or points at the stubs.
 */
package tv.huan.fitness;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.fitness.app.App;
import tv.huan.fitness.near.datamanager.NearDataManager;
import tv.huan.fitness.near.datamanager.NearDataManagerImpl;
import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.ui.DpBusinessDetailActivity;
import tv.huan.fitness.near.ui.DpMainActivity;
import tv.huan.fitness.near.ui.DpNearFilterActivity;
import tv.huan.fitness.near.ui.DpNearMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the nearby gyms, reached as the app reaches them, through ShareActivity's openType 3. */
@RunWith(RobolectricTestRunner.class)
public class NearTest {
	/** The gyms of the catalogue within 1 km of the default fix (39.915, 116.404), in catalogue order. */
	private static final List<String> WITHIN_1KM = Arrays.asList("力美健身", "静心瑜伽馆", "碧水游泳馆");

	/**
	 * Runs before every test, so a user stored by an earlier test never leaks into the next.
	 */
	@Before
	public void setUp() {
		App.setUserinfo(null); // a new process: no one has logged in yet
	}

	@After
	public void tearDown() {
		// Runs after every test, including failing ones, so the Users helpers' change does not
		// carry over.
		Users.restoreMac();
	}

	/** Another app opens the nearby screen for a user with a profile and a plan; returns the user's huanId. */
	private static String nearby(Host host) throws Exception {
		// Both flags true, as `nearby`'s comment says: a user with a profile and a plan.
		String huanId = Users.visitor(true, true);
		ShareTest.open(host, "3", "");
		host.top(DpMainActivity.class);
		return huanId;
	}

	/** Moves the focus to v, as the D-pad does, and presses OK. */
	private static void ok(Host host, View v) {
		// The assertion fails if v cannot take focus. OK then goes through Host.key to whichever
		// window is in front.
		assertTrue(v.requestFocus());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** The names shown in a NearGridView, in its order. */
	private static List<String> names(Host host, String grid) {
		// Reads only the children laid out at the moment, so a grid longer than the screen gives
		// only what is shown.
		ViewGroup g = (ViewGroup) host.view(grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			names.add(((TextView) g.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** The filter option of a radio group with this label. */
	private static View option(Host host, String group, String label) {
		ViewGroup g = (ViewGroup) host.view(group);
		for (int i = 0; i < g.getChildCount(); i++) {
			// Assumes every child of the group is a TextView, such as the RadioButtons the filter
			// uses.
			if (((TextView) g.getChildAt(i)).getText().toString().equals(label)) return g.getChildAt(i);
		}
		throw new AssertionError("no option " + label);
	}

	/** The user's profile as the fitness cloud keeps it. */
	private static JsonObject profile(String huanId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fitness.url")).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// Sends a GET_USER action straight to the fitness URL, with the id placed in the JSON text
		// as is, and returns the "user" member of the reply.
		out.write(("{\"action\":\"GET_USER\",\"param\":{\"huanId\":\"" + huanId + "\"}}").getBytes("UTF-8"));
		out.close();
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("user");
	}

	@Test
	public void nearbyShowsTheGymsAroundTheFixAndSavesItToTheProfile() throws Exception {
		Host host = new Host(false);
		// Cleared first, so the later assertion proves that opening the screen sets it.
		App.Category = null;
		String huanId = nearby(host);
		assertEquals(WITHIN_1KM, names(host, "gv_near"));
		String text = host.text();
		// Checks the "name: text" lines Host.text() builds, such as the city in "address" and the
		// default sort and radius.
		assertTrue(text, text.contains("address: 北京\n") && text.contains("tv_sort: 默认排序\n") && text.contains("tv_radius: 1千米\n"));
		assertTrue(text, text.contains("tv_avg_price: 人均：￥120\n  tv_address: 王府井\n  tv_category1: 健身中心\n  tv_distance: 238m\n"));
		assertEquals("运动健身", App.Category);
		JsonObject user = profile(huanId);
		// The fix the screen used is written to the user's profile on the server.
		assertEquals("39.915", user.get("latitude").getAsString());
		assertEquals("116.404", user.get("longitude").getAsString());
	}

	@Test
	public void menuFiltersAndTheGridReloadsWithTheChoice() throws Exception {
		Host host = new Host(false);
		nearby(host);
		// MENU opens the filter screen over the list; its current choices must match the list's.
		host.key(KeyEvent.KEYCODE_MENU);
		host.top(DpNearFilterActivity.class);
		// the current choice is checked
		assertTrue(((RadioButton) option(host, "rg_sort", "默认排序")).isChecked());
		assertTrue(((RadioButton) option(host, "rg_radius", "1千米")).isChecked());
		ok(host, option(host, "rg_sort", "人均最低"));
		ok(host, option(host, "rg_radius", "5千米"));
		host.click("btn_ok");
		host.top(DpMainActivity.class);
		// With the 5000 m radius and the chosen sort, five gyms appear. One name shows twice
		// because two gyms share it.
		assertEquals(Arrays.asList("碧水游泳馆", "舞动空间", "力美健身", "静心瑜伽馆", "力美健身"), names(host, "gv_near"));
		// The reloaded list's header carries both new choices.
		assertTrue(host.text().contains("tv_sort: 人均最低\n  范围：\n  tv_radius: 5千米\n"));
	}

	@Test
	public void theMapShowsAMarkerForEachGymBesideTheList() throws Exception {
		Host host = new Host(false);
		nearby(host);
		host.click("open_map");
		DpNearMapActivity map = host.top(DpNearMapActivity.class);
		// The map list shows the same three gyms, with branch names in parentheses.
		assertEquals(Arrays.asList("力美健身(王府井店)", "静心瑜伽馆", "碧水游泳馆(南河沿店)"), names(host, "lv_near"));
		// a row in focus opens its marker's window on the map
		List<String> titles = new ArrayList<String>();
		// Focus moves to rows 0, 2 and 1 in turn. Each time, the title in the map's first child is
		// read. Row 1 is left in focus, which is why OK opens its detail.
		for (int i : new int[] { 0, 2, 1 }) {
			assertTrue(((ViewGroup) host.view("lv_near")).getChildAt(i).requestFocus());
			titles.add(((TextView) ((ViewGroup) host.view("map")).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		}
		assertEquals(Arrays.asList("力美健身(王府井店)", "碧水游泳馆(南河沿店)", "静心瑜伽馆"), titles);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.top(DpBusinessDetailActivity.class);
		assertTrue(host.text().contains("title: 静心瑜伽馆\n"));
		host.key(KeyEvent.KEYCODE_BACK);
		// Back returns to the same map instance, not a new one.
		assertEquals(map, host.top());
		host.click("btn_close_map");
		host.top(DpMainActivity.class);
		assertEquals(WITHIN_1KM, names(host, "gv_near"));
	}

	@Test
	public void okOnAGymShowsItsGradesAndRecentReviews() throws Exception {
		Host host = new Host(false);
		nearby(host);
		ok(host, ((ViewGroup) host.view("gv_near")).getChildAt(0));
		DpBusinessDetailActivity detail = host.top(DpBusinessDetailActivity.class);
		String text = host.text();
		assertTrue(text, text.contains("title: 力美健身\n  review_count: 4条点评\n  price: 人均：￥120\n"));
		assertTrue(text, text.contains("huanjing: 4\n") && text.contains("fuwu: 5\n") && text.contains("address: 东城区王府井大街88号\n  phone: 010-65001234\n"));
		// the newest review first
		assertTrue(text, text.indexOf("name: 阿杰\n  date: 2014-05-25 21:05:03\n") < text.indexOf("name: 跑步的鱼\n  date: 2014-05-20"));
		// The feature badge's background must come from the drawable `tuan`.
		assertEquals(R.drawable.tuan, shadowOf(detail.findViewById(R.id.feature).getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutAFixOrWifiTheReminderClosesTheScreen() throws Exception {
		Host host = new Host(false);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// An empty `amap.latitude` with Wi-Fi off leaves no fix. The finally block clears the
		// property even if opening fails.
		System.setProperty("amap.latitude", "");
		try {
			Users.visitor(true, true);
			ShareTest.open(host, "3", "");
		} finally {
			System.clearProperty("amap.latitude");
		}
		host.top(DpMainActivity.class);
		assertTrue(host.text().contains("定位失败，请连接网络后重试"));
		host.key(KeyEvent.KEYCODE_BACK);
		// Back on the reminder closes the screen, and the stack empties.
		assertNull(host.top());
	}

	@Test
	public void aFixWithoutACityIsTakenAgainOnTheNextVisit() throws Exception {
		Host host = new Host(false);
		// An empty city, cleared again in the finally block, gives a fix with no city; the grid
		// then shows no gyms.
		System.setProperty("amap.city", "");
		try {
			nearby(host);
		} finally {
			System.clearProperty("amap.city");
		}
		assertFalse(host.text(), host.text().contains("tv_name"));
		host.key(KeyEvent.KEYCODE_BACK);
		// the next visit's fix names the city, and the gyms around the fix appear
		ShareTest.open(host, "3", "");
		host.top(DpMainActivity.class);
		assertEquals(WITHIN_1KM, names(host, "gv_near"));
		assertTrue(host.text().contains("address: 北京\n"));
	}

	private static List<String> ids(List<DpBusiness> found) {
		List<String> ids = new ArrayList<String>();
		for (DpBusiness b : found) ids.add(b.getBusiness_id());
		return ids;
	}

	/**
	 * Every value is passed as a string, exactly as the screen's query map carries them.
	 */
	private static List<DpBusiness> find(String lat, String lon, String radius, String sort, String category, String limit) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		q.put("latitude", lat);
		q.put("longitude", lon);
		q.put("radius", radius);
		q.put("sort", sort);
		q.put("category", category);
		q.put("limit", limit);
		return NearDataManagerImpl.getInstance().find_businesses(q);
	}

	@Test
	public void distanceIsInMetresFromTheGivenPoint() throws Exception {
		new Host(false);
		List<DpBusiness> found = find("39.915", "116.404", "1000", "1", "运动健身", "20");
		// From the default fix, the three nearest gyms lie 238, 611 and 986 metres away, returned
		// as strings.
		assertEquals(Arrays.asList("238", "611", "986"), Arrays.asList(found.get(0).getDistance(), found.get(1).getDistance(), found.get(2).getDistance()));
		// from the 崇文门 gym itself
		DpBusiness self = find("39.905", "116.42", "500", "1", "运动健身", "20").get(0);
		assertEquals("6004", self.getBusiness_id());
		// Querying at gym 6004's own point gives it distance "0".
		assertEquals("0", self.getDistance());
	}

	@Test
	public void radiusKeepsTheGymsWithinItAndCategoryNarrowsThem() throws Exception {
		new Host(false);
		assertEquals(Arrays.asList("6001", "6002", "6003"), ids(find("39.915", "116.404", "986", "1", "运动健身", "20")));
		// 986 keeps the gym at 986 m and 985 drops it, so the radius includes its bound.
		assertEquals(Arrays.asList("6001", "6002"), ids(find("39.915", "116.404", "985", "1", "运动健身", "20")));
		assertEquals(Arrays.asList("6001", "6002", "6003", "6004", "6005"), ids(find("39.915", "116.404", "5000", "1", "运动健身", "20")));
		assertEquals(Arrays.asList("6002"), ids(find("39.915", "116.404", "5000", "1", "瑜伽", "20")));
		try {
			// 5000 is accepted above, and 5001 is the first value refused, with the server's
			// message as the exception text.
			find("39.915", "116.404", "5001", "1", "运动健身", "20");
			fail("a radius over 5000 m is refused");
		} catch (Exception e) {
			assertEquals("参数错误：radius", e.getMessage());
		}
	}

	@Test
	public void sortOrdersByEachCodeOfTheFilterAndLimitCuts() throws Exception {
		new Host(false);
		// Each sort code maps to the id order expected over the five gyms within 5000 m.
		String[][] orders = { { "2", "6004,6001,6002,6005,6003" }, { "6", "6004,6001,6002,6003,6005" },
				{ "7", "6001,6002,6003,6004,6005" }, { "8", "6003,6005,6001,6002,6004" }, { "9", "6004,6002,6001,6005,6003" } };
		for (String[] o : orders) {
			assertEquals("sort " + o[0], Arrays.asList(o[1].split(",")), ids(find("39.915", "116.404", "5000", o[0], "运动健身", "20")));
		}
		// A limit of "2" keeps the first two ids of sort "8"'s order.
		assertEquals(Arrays.asList("6003", "6005"), ids(find("39.915", "116.404", "5000", "8", "运动健身", "2")));
	}

	@Test
	public void reviewsOfAnUnknownGymFailWithTheServersMessage() throws Exception {
		new Host(false);
		NearDataManager near = NearDataManagerImpl.getInstance();
		// Gym 6001 has four reviews, the same count its detail screen shows.
		assertEquals(4, near.get_recent_reviews("6001").size());
		try {
			near.get_recent_reviews("6099");
			fail("an unknown business has no reviews");
		} catch (Exception e) {
			// The exception carries the server's message for the unknown id.
			assertEquals("商户不存在：6099", e.getMessage());
		}
	}
}
