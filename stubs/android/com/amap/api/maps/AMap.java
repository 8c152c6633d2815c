/*
 * Stand-in for the AMap map SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * The info window of a marker is shown as the only child of the MapView.
 */
public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private OnMapLoadedListener onMapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(this, options);
	}

	/**
	 * Removes only the open info window here, while the SDK's clear removes the markers and
	 * overlays.
	 */
	public void clear() {
		mapView.removeAllViews();
	}

	/**
	 * Ignored; the SDK moves the view.
	 */
	public void moveCamera(CameraUpdate update) {
	}

	void loaded() {
		if (onMapLoadedListener != null) {
			onMapLoadedListener.onMapLoaded();
		}
	}

	/**
	 * Called by Marker.showInfoWindow: the adapter's window, else its contents, replaces the one
	 * shown.
	 */
	public void showInfoWindow(Marker marker) {
		mapView.removeAllViews();
		if (infoWindowAdapter == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window != null) {
			mapView.addView(window);
		}
	}
}
