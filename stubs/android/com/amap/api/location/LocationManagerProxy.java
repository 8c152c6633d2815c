/*
 * Stand-in for the AMap location SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers one fix per request, posted on the main looper. The position comes from the system
 * properties amap.latitude, amap.longitude and amap.city, read at each request; an empty or
 * unparsable latitude or longitude gives a failed fix (error code 1).
 */
public class LocationManagerProxy {

	public static final String DEFAULT_LATITUDE = "39.915";
	public static final String DEFAULT_LONGITUDE = "116.404";
	public static final String DEFAULT_CITY = "北京市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Ignored here; the SDK turns the use of GPS on or off.
	 */
	public void setGpsEnable(boolean gpsEnable) {
	}

	/**
	 * minTime and minDistance are ignored and only one fix follows. The SDK instead keeps sending
	 * fixes at minTime intervals until removeUpdates.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				requests.remove(listener);
				listener.onLocationChanged(locate(provider));
			}
		};
		removeUpdates(listener);
		requests.put(listener, fix);
		handler.post(fix);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = requests.remove(listener);
		if (fix != null) {
			handler.removeCallbacks(fix);
		}
	}

	public void destory() {
		for (Runnable fix : requests.values()) {
			handler.removeCallbacks(fix);
		}
		requests.clear();
	}

	private static AMapLocation locate(String provider) {
		String city = System.getProperty("amap.city", DEFAULT_CITY);
		try {
			double latitude = Double.parseDouble(System.getProperty("amap.latitude", DEFAULT_LATITUDE));
			double longitude = Double.parseDouble(System.getProperty("amap.longitude", DEFAULT_LONGITUDE));
			AMapLocation location = new AMapLocation(provider, city, new AMapLocException(0, "success"));
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			return location;
		} catch (NumberFormatException e) {
			return new AMapLocation(provider, null, new AMapLocException(1, "定位失败"));
		}
	}
}
