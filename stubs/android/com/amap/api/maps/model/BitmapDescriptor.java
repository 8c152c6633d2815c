/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps.model;

/**
 * A marker icon, named by its drawable resource.
 */
public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
