/*
 * Reads the device's brand, model, serial, build increment and MAC once and keeps them in one
 * process-wide instance. Later calls return those same values whatever Context they pass.
 */
package tv.huan.fitness.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;

/**
 * 终端信息。Every field is non-null; a value the device does not give is "".
 */
public class DeviceInfo {
	private static DeviceInfo instance;

	// 厂商品牌
	public String TM;
	// mac 地址，游客登录以它换取 huanId
	public String mac;
	// 型号
	public String termUnitParam;
	// 设备序列号
	public String termUnitNo;
	// 系统软件版本
	public String versionName;

	private DeviceInfo(Context context) {
		TM = Build.BRAND;
		termUnitParam = Build.MODEL;
		termUnitNo = Build.SERIAL;
		versionName = Build.VERSION.INCREMENTAL;
		mac = readMac(context);
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		// With synchronized and this null check, only the first caller's Context is ever used to
		// build the values.
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * The wired interface first, then Wi-Fi, so the value stays the same while the network
	 * changes. Lower-case hex joined by ':'.
	 */
	private static String readMac(Context context) {
		for (String name : new String[] { "eth0", "wlan0" }) {
			try {
				NetworkInterface ni = NetworkInterface.getByName(name);
				byte[] address = ni == null ? null : ni.getHardwareAddress();
				if (address != null && address.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : address) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						// Masking with 0xff stops sign extension, so byte -1 prints as ff rather
						// than ffffffff.
						sb.append(String.format("%02x", b & 0xff));
					}
					return sb.toString();
				}
			} catch (Exception e) {
			}
		}
		// Reached only when neither interface gives an address; the Wi-Fi service is taken from
		// the application context.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		String address = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
		return address == null ? "" : address;
	}
}
