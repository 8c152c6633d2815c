/*
 * Stand-in for the AMap location SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * A fix with the city it lies in. getAMapException().getErrorCode() is 0 for a good fix.
 */
public class AMapLocation extends Location {

	private String city;
	private AMapLocException aMapException;

	public AMapLocation(String provider, String city, AMapLocException aMapException) {
		super(provider);
		this.city = city;
		this.aMapException = aMapException;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return aMapException;
	}
}
