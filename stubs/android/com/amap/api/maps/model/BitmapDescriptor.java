/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps.model;

/**
 * A marker icon; the plain map draws no icons.
 */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
