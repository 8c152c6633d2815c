/*
 * Reads two settings from property files bundled on the classpath, and returns a built-in default
 * when loading throws an IOException.
 */
package tv.huan.fitness.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {
	
	static final int ERROR = -1;
	private static final String TAG = ChannelUtil.class.getSimpleName();
	public static String getChannelNum(){
		Log.e(TAG, "getChannelNum");

		String temp="HUAN-OTT-HSTV";
		InputStream in;
		Properties pro = new Properties();
		in = ChannelUtil.class
				.getResourceAsStream("/assets/channel.properties");
		try {
			pro.load(in);
			// The default set above survives only when load throws IOException; otherwise the
			// property value replaces it.
			temp = pro.get("huan.fitness.channel").toString();
		} catch (IOException e1) {
			Log.e(TAG, "getChannelNumerror");
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		Log.e(TAG, "getChannelNum="+temp);
		return temp;
	}
	public static String getVideoControlType(){
		Log.e(TAG, "getVideoControlType");
		String temp="0";
		InputStream in;
		Properties pro = new Properties();
		in = ChannelUtil.class
				.getResourceAsStream("/assets/video.control");
		try {
			pro.load(in);
			temp = pro.get("huan.video.control").toString();
		} catch (IOException e1) {
			Log.e(TAG, "getVideoControlTypeerror");
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		Log.e(TAG, "getVideoControlType="+temp);
		return temp;
	}

}
