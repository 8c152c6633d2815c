/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/**
 * A camera move that fits the given bounds with padding in pixels.
 */
public class CameraUpdate {

	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
