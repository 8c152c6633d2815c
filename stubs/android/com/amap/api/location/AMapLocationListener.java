/*
 * Stand-in for the AMap location SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes that LocationManagerProxy.requestLocationData asks for.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
