/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	/**
	 * resId is ignored here; the SDK loads that drawable as the icon.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
