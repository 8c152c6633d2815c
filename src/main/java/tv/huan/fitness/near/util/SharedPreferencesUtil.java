/*
 * Wraps the private "near" preferences file: each setter writes one key and commits it, and each
 * getter reads the value back as stored. Latitude and longitude are kept as text, not numbers.
 */
package tv.huan.fitness.near.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 周边模块保存的位置信息：上次定位的纬度、经度和城市。未保存时取到""。
 */
public class SharedPreferencesUtil {

	private static final String NAME = "near";
	private static final String CURR_LAT = "currLat";
	private static final String CURR_LON = "currLon";
	private static final String CURR_CITY = "currCity";
	private static final String FIRST_INTO_NEAR = "firstIntoNear";

	private SharedPreferences preferences;

	public SharedPreferencesUtil(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getCurrLat() {
		return preferences.getString(CURR_LAT, "");
	}

	public void setCurrLat(String lat) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		preferences.edit().putString(CURR_LAT, lat).commit();
	}

	public String getCurrLon() {
		return preferences.getString(CURR_LON, "");
	}

	public void setCurrLon(String lon) {
		preferences.edit().putString(CURR_LON, lon).commit();
	}

	public String getCurrCity() {
		return preferences.getString(CURR_CITY, "");
	}

	public void setCurrCity(String city) {
		preferences.edit().putString(CURR_CITY, city).commit();
	}

	/**
	 * 记录已经进入过周边
	 */
	public void setFirstIntoNear() {
		// Stores false under firstIntoNear, so the flag reads false after this call; this class
		// has no getter for it.
		preferences.edit().putBoolean(FIRST_INTO_NEAR, false).commit();
	}
}
