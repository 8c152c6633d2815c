/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps.model;

/**
 * A box of points for a camera move; the plain map has no camera to move.
 */
public class LatLngBounds {

	public static class Builder {

		/**
		 * The point is dropped here; the SDK widens the box to take it in.
		 */
		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
