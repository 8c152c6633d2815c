/*
 * Static helpers with no shared state: current time text and day differences, lenient integer
 * parsing, density and screen size, network and package queries, email and mobile number checks,
 * and a rounded-corner bitmap copy. Each method stands alone; those that take a Context only read
 * system services or resources from it.
 */
package tv.huan.fitness.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AppUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// A new formatter on every call because SimpleDateFormat is not thread-safe; the result
		// uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 两个日期相差的天数（later - earlier）。Only the yyyy-MM-dd part of each time is compared, so
	 * the result counts calendar days. A time that does not start with a date throws.
	 */
	public static int DateCompare(String later, String earlier) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// GMT has no daylight-saving shifts, so two parsed midnights always differ by whole days
		// and the division below is exact; e.g. a later time on the 10th at 08:00 and an earlier
		// one on the 5th at 23:00 give 5.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		long diff = format.parse(later).getTime() - format.parse(earlier).getTime();
		return (int) (diff / (24 * 60 * 60 * 1000L));
	}

	/**
	 * null, "" or text that is not an integer gives 0.
	 */
	public static int StringToInt(String str) {
		try {
			// trim lets " 42 " give 42; null, "abc" and values outside int range such as
			// 3000000000 all land in the catch and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 11 dp at density 1.5 is
		// 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高（px）：x 为宽，y 为高
	 */
	public static Point getScreenPoint(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * wifi 是否已连接
	 */
	public static boolean checkNetworkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean checkEmail(String email) {
		// The domain needs at least one dot after the @, so "a@b" and "fitness01@" are refused; a
		// null email throws.
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 手机号校验：11 位，1 开头，第二位 3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: "12345" and "1380000" fail, "13800000001" passes; null throws.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static String getPackgeName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 本应用的版本名，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 圆角图片：返回一张新的位图，四角半径为 pixels
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The opaque rounded rectangle must be drawn first, because SRC_IN then keeps the bitmap's
		// pixels only where it left alpha, so the corners stay transparent in the ARGB_8888
		// output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
