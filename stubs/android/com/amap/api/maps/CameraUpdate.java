/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps;

/**
 * A camera move; the plain map has no camera to move.
 */
public class CameraUpdate {

	CameraUpdate() {
	}
}
