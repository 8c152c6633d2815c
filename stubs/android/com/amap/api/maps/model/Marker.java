/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on the map; it keeps the options it was added with.
 */
public class Marker {

	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	/**
	 * Ignored here; the SDK redraws the marker with this icon.
	 */
	public void setIcon(BitmapDescriptor icon) {
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public String getTitle() {
		return options.getTitle();
	}
}
