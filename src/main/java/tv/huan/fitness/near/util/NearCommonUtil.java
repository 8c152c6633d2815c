/*
 * Static helpers for the nearby screens: an empty-string test, a WiFi-enabled check and a region
 * lookup.
 */
package tv.huan.fitness.near.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 周边模块的公用方法
 */
public class NearCommonUtil {

	/**
	 * 字符串是否为null或""
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace counts as content, so " " returns false.
		return str == null || str.equals("");
	}

	/**
	 * WiFi是否已打开
	 */
	public static boolean isWifiOpened(Context context) {
		// Gets the service through the application context, so the manager does not hold on to a
		// passed Activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 获取当前所在地区的名称（level "4" 市，"2" 省）。
	 * No region lookup service is known to the app, so the region is always unknown (null); the
	 * caller then keeps the city from the location fix.
	 */
	public static String getCurrRegion(String level) throws Exception {
		return null;
	}
}
