/*
 * Stand-in for the AMap location SDK, which cannot be had here: only the members the app calls.
 */
package com.amap.api.location.core;

/**
 * The outcome of a fix: error code 0 means success.
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
