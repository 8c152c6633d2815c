/*
 * Holds process-wide state: the instance onCreate received, the logged-in user, the score rule,
 * the location and several static flags read and written elsewhere. At startup it configures the
 * Universal Image Loader singleton and hands out cached DisplayImageOptions, so the adapters share
 * one loader and one set of placeholder and caching rules. It also keeps the activities passed to
 * addActivity, so exit can finish them all and end the process.
 */
package tv.huan.fitness.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.db.UserInfoManage;
import tv.huan.fitness.utils.DeviceInfo;
import tv.huan.fitness.utils.Logger;

public class App extends Application {

	private static App instance;

	private static App createdInstance;

	private static String TAG = "App";

	public static int cameraType = 0;

	private static DeviceInfo mDeviceInfo;

	private UserInfoManage dbManger;

	static ImageLoader mImageLoader;
	/**
	 * 内容展示的选项
	 */
	static DisplayImageOptions options;

	static DisplayImageOptions Defineoptions;

	static DisplayImageOptions rounderoptions;

	static DisplayImageOptions rounderStretchedoptions;
	/**
	 * 图片加载配置
	 */
	static ImageLoaderConfiguration config;

	/**
	 * Per-instance, unlike most state here. Activities added through getInstance() and through
	 * getInstanceThis() go into different lists, so addActivity and exit must be called on the
	 * same object.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * Null until setUserinfo is called, so callers must check for null, as UserSwitchAdapter does
	 * before comparing huanIds.
	 */
	private static User userinfo = null;
	public static SocreRule socreRule;

	public static String lastLogintime;
	public static String tele_code;
	public static String auto_login;
	public static String Category = "";
	public static int postionclik = 0; 
	// 判断是否为惩罚练习
	public static boolean isPunish = false;
	public static int starttimes = 0;
	public static boolean finishedCourses = false;
	private double latitude;
	private double longitude;
	private static String currCity = "";

	public DeviceInfo getmDeviceInfo() {
		return mDeviceInfo;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	/**
	 * Lazily creates an App with new. This object is separate from createdInstance, which onCreate
	 * stores.
	 */
	public static App getInstance() {
		if (instance == null) {
			instance = new App();
		}
		return instance;
	}

	public static App getInstanceThis() {
		return createdInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the image loader is built, so getInstanceThis() returns this object from this
		// point on.
		createdInstance = this;
		loadDefault();

		mDeviceInfo = DeviceInfo.getInstance(this);
	}

	private void loadDefault() {
		initImageLoader(getBaseContext());
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader(Context context) {
		// Loader threads run at NORM_PRIORITY - 2, which is 3, and LIFO processing starts the most
		// recently queued request first. Disk cache file names are MD5 hashes, and only one size
		// of each image is kept in memory.
		config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);
		getImageOptions(context);
	}

	public static ImageLoader getImageLoader(Context context) {
		// Builds the loader with the same settings as initImageLoader when it is called before
		// onCreate has run. After that it returns the instance already set up.
		if (mImageLoader == null) {
			config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(config);
		}

		return mImageLoader;
	}

	public static DisplayImageOptions getRounderImageOptions(Context context) {
		if (rounderoptions == null) {
			// Shows loadingimg while loading, for an empty URI and on failure. It caches in memory
			// and on disk, decodes as RGB_565 at 2 bytes per pixel and draws corners with radius
			// 4.
			rounderoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loadingimg)
					.showImageForEmptyUri(R.drawable.loadingimg)
					.showImageOnFail(R.drawable.loadingimg)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(4)).build();
		}
		return rounderoptions;
	}
	
	public static DisplayImageOptions getRounderImageOptionsEXACTLY_STRETCHED(Context context) {
		if (rounderStretchedoptions == null) {
			// Same as getRounderImageOptions except for EXACTLY_STRETCHED scaling, which may also
			// enlarge an image to fill the target size.
			rounderStretchedoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loadingimg)
					.showImageForEmptyUri(R.drawable.loadingimg)
					.showImageOnFail(R.drawable.loadingimg)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(4)).build();
		}
		return rounderStretchedoptions;
	}

	public static DisplayImageOptions getImageOptions(Context context) {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loadingimg)
					.showImageForEmptyUri(R.drawable.loadingimg)
					.showImageOnFail(R.drawable.loadingimg)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}

	public static DisplayImageOptions getDifineImageOptions(Context context, int resDraw) {
		// Not cached: each call builds new options whose loading, empty-URI and failure image are
		// all resDraw.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resDraw) 
				.showImageForEmptyUri(resDraw).showImageOnFail(resDraw)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getImageOptions(int drawableId) {
		// Builds new options on every call and overwrites Defineoptions, so that field holds only
		// the options for the most recent drawableId.
		Defineoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId).showImageOnFail(drawableId)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return Defineoptions;
	}

	public static SocreRule getSocreRule() {
		return socreRule;
	}

	public static void setSocreRule(SocreRule socreRule) {
		App.socreRule = socreRule;
	}

	public static User getUserinfo() {
		return userinfo;
	}

	public static void setUserinfo(User userinfo) {
		Logger.d(TAG, "see the set user==" + userinfo);
		App.userinfo = userinfo;
	}

	public void addActivity(Activity activity) {
		Logger.d(TAG, "mList.get(i)=add=" + activity.toString());
		mList.add(activity);
	}

	public void exit() {
		try {
			// Walks from the last added activity to the first, so the newest is finished first,
			// and null entries are skipped.
			for (int i = mList.size() - 1; i >= 0; i--) {
				Activity act = mList.get(i);
				Logger.d(TAG, "mList.get(i)=remove=" + mList.get(i).toString());
				if (act != null) {
					act.finish();
				}
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sits in finally, so the process ends with status 0 even if finishing an activity
			// throws.
			System.exit(0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static void setCurrCity(String city) {
		currCity = city;
	}

	public static String getCurrCity() {
		return currCity;
	}

}
