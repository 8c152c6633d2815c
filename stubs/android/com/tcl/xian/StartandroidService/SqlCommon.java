package com.tcl.xian.StartandroidService;

import android.content.ContentResolver;
import android.os.Build;

/**
 * Stand-in for the TV vendor's device-identity provider, which cannot be had here. Each value is
 * the Java system property "sqlcommon.<name>", else what the device itself gives (Build), else "".
 */
public class SqlCommon {

	public String getDeviceid(ContentResolver resolver) {
		return System.getProperty("sqlcommon.deviceid", Build.SERIAL);
	}

	public String getActiveKey(ContentResolver resolver) {
		return System.getProperty("sqlcommon.activekey", "");
	}

	public String getDum(ContentResolver resolver) {
		return System.getProperty("sqlcommon.dnum", "");
	}

	public String getDidtoken(ContentResolver resolver) {
		return System.getProperty("sqlcommon.didtoken", "");
	}

	public String getToken(ContentResolver resolver) {
		return System.getProperty("sqlcommon.token", "");
	}

	public String getHuanid(ContentResolver resolver) {
		return System.getProperty("sqlcommon.huanid", "");
	}

	public String getDeviceModel(ContentResolver resolver) {
		return System.getProperty("sqlcommon.devicemodel", Build.MODEL);
	}
}
