/*
 * Builds usage-report records for the fitness app and hands each one to an external service
 * through a service intent. Each public send method formats one event as "name,{field,...}",
 * turning most blank values into a single space, then calls sendBroadCast with priority 0, 1 or 2.
 * sendBroadCast re-reads the user id, device fields and channel from App, DeviceInfo and
 * ChannelUtil on every call, fills gaps from android.os.Build, attaches everything as extras and
 * starts the service. The Context given to getInstance must be an Activity, or the resolution
 * extra is sent empty.
 */
package tv.huan.fitness.census;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.ChannelUtil;
import tv.huan.fitness.utils.DeviceInfo;

public class UserAcionManager {

	private static UserAcionManager mUserAcionManager;

	private Context mContext;

	/**
	 * source, devMac, devModel, devNum, sversion and channer are overwritten inside every
	 * sendBroadCast call, so their initial values are replaced before any report leaves.
	 */
	private String source = "";
	private final String appName = "fitness";

	private String devMac = "";
	/**
	 * Sent as the "ver" extra and never changed; sversion is the separate value taken from
	 * DeviceInfo.versionName.
	 */
	private String ver = "1.0.20";
	private String sversion = "";
	private String devNum = "";
	private String devModel = "";

	/**
	 * Only replaced when App.getUserinfo() returns a user, so with no user it keeps the id from an
	 * earlier send on this instance, or "" on the first.
	 */
	private String huanID = "";
	private String channer = "";

	private DeviceInfo mDeviceInfo;

	private static final String tag = "UserAcionManager";

	/**
	 * Static, so it is shared by every instance and rewritten on each send as "width*height".
	 * Because the sizes are floats, a 1920x1080 screen gives "1920.0*1080.0".
	 */
	private static String pixels;

    public UserAcionManager(final Context pmContext) {
        mContext = pmContext;
	}

    /**
     * Creates a new instance on every call, so each caller's own context is the one used for
     * display metrics, package lookup and startService.
     */
    public static UserAcionManager getInstance(final Context pmContext) {
		mUserAcionManager = new UserAcionManager(pmContext);
		return mUserAcionManager;
	}

    public void sendSoftwarestatusAction(final String startTime, final String endTime) {
        // Blank times become a single space so the record keeps two fields, e.g. startTime "" and
        // endTime "x" give "fitnessstatus,{ ,x}". Priority 0 is used only here.
        String data = "fitnessstatus,{" + (TextUtils.isEmpty(startTime) ? " " : startTime)
                      + "," + (TextUtils.isEmpty(endTime) ? " " : endTime) + "}";
		sendBroadCast(data, 0);
	}

    public void sendTestProblem(final String mExamID,
            final String cAnswer) {
        String userType = getUserType();
        String cTime = AppUtil.getCurrentTime();
        if (TextUtils.isEmpty(cTime)) {
            cTime = " ";
        }
        // mExamID and cAnswer go in as given, with no blank substitution, so a null shows up as
        // the text null in the record.
        String data = "testproblem,{" + userType + "," + mExamID + "," + cAnswer
                      + "," + cTime + "}";
		sendBroadCast(data, 1);
	}

    public void sendtomind(final String cModule) {
        String userType = getUserType();
        String cTime = AppUtil.getCurrentTime();
        if (TextUtils.isEmpty(cTime)) {
            cTime = " ";
        }
        String data = "tomind,{" + userType + "," + cModule + "," + cTime + "}";
		sendBroadCast(data, 1);
	}

    public void sendModuleStatus(final String cModule, final String cStartTime,
            final String cEndTime) {
        String userType = getUserType();
        // cStartTime is used as given; only cEndTime is replaced by a space when blank.
        String data = "modulestatus,{" + userType + "," + cModule + "," + cStartTime
                      + "," + (TextUtils.isEmpty(cEndTime) ? " " : cEndTime) + "}";
        Log.e(tag, userType + "用户类型");
		sendBroadCast(data, 1);
	}

	// 上报视频播放  视频播放记录
    public void sendVideoplay(final String vId, final String vNmae, final String vType, final String vScreen,
            final String startTime, final String endTime) {
        String userType = getUserType();
        String cVid = vId;
        String cvNmae = vNmae;
        String cvType = vType;
        String cvScreen = vScreen;
        String cstartTime = startTime;
        String cendTime = endTime;
        // Each blank field becomes one space so the seven comma-separated fields keep their
        // positions.
        if (TextUtils.isEmpty(cVid)) {
            cVid = " ";
        }
        if (TextUtils.isEmpty(cvNmae)) {
            cvNmae = " ";
        }
        if (TextUtils.isEmpty(cvType)) {
            cvType = " ";
        }
        if (TextUtils.isEmpty(cvScreen)) {
            cvScreen = " ";
        }
        if (TextUtils.isEmpty(cstartTime)) {
            cstartTime = " ";
        }
        if (TextUtils.isEmpty(cendTime)) {
            cendTime = " ";
        }
        String data = "videoplay,{" + userType + "," + cVid + "," + cvNmae + ","
                      + cvType + "," + cvScreen + "," + cstartTime + "," + cendTime + "}";
        Log.e(tag, "==========>vId = " + cVid);
        Log.e(tag, "==========>vNmae = " + cvNmae);
        Log.e(tag, "==========>vType = " + cvType);
        Log.e(tag, "==========>vScreen = " + cvScreen);
        Log.e(tag, "==========>startTime = " + cstartTime);
        Log.e(tag, "==========>endTime = " + cendTime);
        sendBroadCast(data, 1);
    }

    public void sendExcption(final String excptionString) {
        // 异常名
        String ex = excptionString;
        if (TextUtils.isEmpty(ex)) {
            ex = " ";
        }
		// 异常时间
        String nowTime = AppUtil.getCurrentTime();
        if (TextUtils.isEmpty(nowTime)) {
            nowTime = " ";
        }
        // Unlike the user-action records, this one carries no user type and is sent with priority
        // 2.
        String data = "errmsg,{" + ex + "," + nowTime + "}";
		sendBroadCast(data, 2);
	}

    public void sendDetailAction(final String infoid, final String infoName) {
        String cinfoid = infoid;
        String cinfoName = infoName;
        String userType = getUserType();
        if (TextUtils.isEmpty(cinfoid)) {
            cinfoid = " ";
        }
        if (TextUtils.isEmpty(cinfoName)) {
            cinfoName = " ";
        }
        String nowTime = AppUtil.getCurrentTime();
        if (TextUtils.isEmpty(nowTime)) {
            nowTime = " ";
        }
        // Record order is user type, info id, info name, then the current time.
        String data = "peripherydetail,{" + userType + "," + cinfoid + "," + cinfoName
                      + "," + nowTime + "}";
        sendBroadCast(data, 1);
	}

	/**
	 * 发送广播
	 * 
	 * @param data
	 * @param priority
	 */
    private void sendBroadCast(final String data, final int priority) {
		// 取得用户的HuanID

        User userinfo = App.getUserinfo();
        if (userinfo != null) {
			huanID = userinfo.getHuanId();
		}

		// 终端所有信息

        DeviceInfo mDeviceInfo = App.getInstance().getmDeviceInfo();
		source = mDeviceInfo.TM;
		devMac = mDeviceInfo.mac;
        // An empty or missing MAC is sent as "000000".
        if (devMac == null || devMac.equals("")) {
			devMac = "000000";
		}
		devModel = mDeviceInfo.termUnitParam;
		devNum = mDeviceInfo.termUnitNo;
		sversion = mDeviceInfo.versionName;
		channer = ChannelUtil.getChannelNum();
		// displayInforW and displayInforH cast mContext to Activity. Any other context throws
		// here, the catch sets pixels to "", and the report is still sent.
		try {
            pixels = new StringBuilder(String.valueOf(displayInforW(mContext))).append("*")
                     .append(displayInforH(mContext)).toString();
		} catch (Exception e) {
			e.toString();
            pixels = "";
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction("com.privonex.usractionmanager.UsrActionService_fitness");
		// Setting the package as well as the action limits the intent to that one package's
		// service.
		intent.setPackage("com.privonex.usractionmanager");
        // Blank device values fall back to Build: source to BRAND, model to MODEL, device number
        // to ID.
        if (source.equals("")) {
			source = Build.BRAND;
		}
        if (devModel.equals("")) {
			devModel = Build.MODEL;
		}
        if (devNum.equals("")) {
			devNum = Build.ID;
		}
        // The source is always sent with a trailing space appended.
        intent.putExtra("source", new StringBuilder(String.valueOf(source)).append(" ")
                        .toString());
		intent.putExtra("software", appName);
		intent.putExtra("deviceid", devNum);
		intent.putExtra("clienttype", devModel);
		intent.putExtra("mac", devMac);
		intent.putExtra("data", data);
		intent.putExtra("ver", ver);
		intent.putExtra("sversion", sversion);
        intent.putExtra("hversion", Build.VERSION.RELEASE);
        intent.putExtra("huanid", huanID);
        intent.putExtra("os", "android");
        intent.putExtra("resolution", pixels);
        // A channel number containing "OTT" is reported as entity type "2"; every other channel is
        // reported as "1".
        if (channer.contains("OTT")) {
			intent.putExtra("entitytype", "2");
		} else {
			intent.putExtra("entitytype", "1");
		}
		// 是WIFI
        if (isWifiActive(mContext)) {
			intent.putExtra("netstats", "wifi");
		} else {
            intent.putExtra("netstats", "有线");
		}
		intent.putExtra("manufacturer", getchangshang());
		intent.putExtra("channel", channer);
		intent.putExtra("priority", priority);

		// 打印所有发给服务的信息
        Log.e(tag, "============>data=" + data);
        Log.e(tag, "============>source=" + source);
        Log.e(tag, "============>appName=" + appName);
        Log.e(tag, "============>devNum=" + devNum);
        Log.e(tag, "============>devModel=" + devModel);
        Log.e(tag, "============>devMac=" + devMac);
        Log.e(tag, "============>ver=" + ver);
        Log.e(tag, "============>sversion=" + sversion);
        Log.e(tag, "============>hversion=" + android.os.Build.VERSION.RELEASE);
        Log.e(tag, "============>huanID=" + huanID);
        Log.e(tag, "============>resolution=" + pixels);
        Log.e(tag, "============>manufacturer=" + getchangshang());
        Log.e(tag, "============>channel=" + channer);
        // The package info is used only for the version-code log line below.
        PackageInfo pInfo = null;
		try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "NameNotFoundException");
		}
        Log.e(tag, "============>vesrsioncode=" + pInfo.versionCode);

		// Returns without waiting for any result; the report is handed off when the service is
		// started.
		mContext.startService(intent);
	}

	/**
	 * 判断当来网络是不是Wifi
	 * 
	 * @param context
	 * @return 是Wifi 返回true,否则 返回false
	 */
    public boolean isWifiActive(final Context context) {
		ConnectivityManager cm;
        // Scans every network the manager lists and returns true at the first one named WIFI that
        // is connected. It returns false if the manager or the list is null, or if no such network
        // is found.
        cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI")
                        && info[i].isConnected()) {
                        return true;
					}
				}
			}
		}
        return false;
	}

	/**
	 * 返回本机Mac地址
	 */
	public String getMac() {
		String macString = "";
        // sendBroadCast does not call this; its MAC comes from DeviceInfo.mac.
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macString = info.getMacAddress();
		return macString;
	}

	/**
	 * 获取厂商
	 */
    public String getchangshang() {

        return android.os.Build.MANUFACTURER;
    }

	/**
	 * 得到android版本
	 */
    public String getandroidVersion() {
        // Produces "Product Model: <MODEL>,<SDK>,<RELEASE>" from the Build fields.
        String productModel = "";
        productModel += "Product Model: " + android.os.Build.MODEL + ","
                        + android.os.Build.VERSION.SDK + ","
                        + android.os.Build.VERSION.RELEASE;
        return productModel;

    }

	/**
	 * 获取用户的类型，当前固定返回"2"
	 */
    public String getUserType() {
        User userinfo = App.getUserinfo();
        if (userinfo != null) {
            userinfo.getUserType();
        }
        return "2";
    }

    // 根据上下文得到 屏幕的宽度
    public static float displayInforW(final Context context) {
        // getMetrics fills metric from the default display; widthPixels is returned widened to
        // float.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
        .getMetrics(metric);
        return metric.widthPixels;
    }

    // 根据上下文得到 屏幕的高度
    public static float displayInforH(final Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
        .getMetrics(metric);
        return metric.heightPixels;
    }
}
