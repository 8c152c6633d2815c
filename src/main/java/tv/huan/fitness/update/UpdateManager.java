/*
 * Checks whether a newer build of the running package exists, downloads its APK into the app's
 * internal files directory, and installs it only when its signature matches the installed package.
 * The main path is checkUpdateByAppstore, then GetUpgradeTask, which stores updateWrapRes and
 * posts a message to mHandler. The handler calls checkVersionByAppStoreWithoutTips, which starts a
 * background download; when the download ends it sends DOWN_OVER, and the handler then runs
 * installUpgradeApp. The dialog path runs showNoticeDialog, then showDownloadDialog, then
 * downloadApk, and reports progress to the same handler. The URL, the target path, the cancel
 * flag, the progress value and the open streams all live in shared fields.
 */
package tv.huan.fitness.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tcl.xian.StartandroidService.SqlCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.AppInfo;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.update.bean.AppBean;
import tv.huan.fitness.update.bean.ClientBean;
import tv.huan.fitness.update.bean.ParameterBean;
import tv.huan.fitness.update.bean.UpdateWrapReq;
import tv.huan.fitness.update.bean.UpdateWrapRes;
import tv.huan.fitness.update.bean.UserBean;
import tv.huan.fitness.utils.AppMessage;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.ChannelUtil;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * Download address read by both download runnables, so one of the check methods must set it
	 * before a download thread starts.
	 */
	private String apkUrl = "";
	private String saveSDPath = Environment.getExternalStorageDirectory().getPath()
			+ "/" + "updatefitness/";
	private String FileName = "tv.huan.fitness.ui.HomeActivity.apk";
	private String saveAppPath = "";
	/**
	 * Path the APK is written to, checked and installed from; it stays empty until setDir runs
	 * through getSDPath, which both download starters call first.
	 */
	private String saveFileName = "";
	private ProgressBar mProgress;
	private String type ;

	/**
	 * These codes share mHandler's switch with the AppMessage codes, so none of the values may be
	 * equal; a duplicate case label would not compile.
	 */
	private static final int DOWN_UPDATE = 13;
	private static final int DOWN_OVER = 14;

	/**
	 * Written by the download thread and read on the handler's thread when a DOWN_UPDATE message
	 * arrives.
	 */
	private int progress;

	private Context mContext;

	/**
	 * The cancel button sets this and the download loops check it after each chunk; both download
	 * starters reset it to false so an earlier cancel does not stop the next run.
	 */
	private boolean interceptFlag = false;

	private Dialog noticeDialog;

	private Dialog downloadDialog;

	private Thread downLoadThread;

	/**
	 * The streams are held in fields so the runnables' finally blocks can close them; both
	 * runnables use the same pair.
	 */
	private FileOutputStream fos = null;

	private InputStream is = null;

	/**
	 * Filled in by GetVersionTask; checkVersion does nothing while this is null.
	 */
	private AppInfo appInfo = null;

	/**
	 * App-store response stored by GetUpgradeTask; its first app entry supplies the download URL
	 * and the install metadata.
	 */
	private UpdateWrapRes updateWrapRes = null;

	private DialogReminder mdialogReminder ;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * getVersionCode returns -1 for an unknown package, so any server version of 0 or more counts
	 * as newer. Example: local 12 and server "13" gives 12 < 13, and a non-empty URL shows the
	 * prompt. A version that is not numeric makes parseInt throw NumberFormatException.
	 */
	public void checkVersion() {
		if (AppUtil.isNetworkAvailable(mContext)) {
			int localVersion = 0;
			localVersion = getVersionCode(mContext,
					AppUtil.getPackgeName(mContext));

			if (appInfo != null) {
				int netVersion = Integer.parseInt(appInfo.getVersion());
				Log.e(TAG, "checkVersion() checkVersion = "+String.valueOf(netVersion));
				String downurl = appInfo.getDownloadUrl();
				if (localVersion < netVersion) {
					if (downurl != null && !downurl.equals("")) {
						apkUrl = downurl;
						showNoticeDialog();
					}
				}
			}
		}
	}

	/**
	 * No version comparison happens here; any response that lists at least one app brings up the
	 * prompt, and only the first entry's file URL is used.
	 */
	public void checkVersionByAppStore() {
		if (AppUtil.isNetworkAvailable(mContext)) {
			if (updateWrapRes != null && updateWrapRes.getApp() != null
					&& updateWrapRes.getApp().size() > 0) {
				apkUrl = updateWrapRes.getApp().get(0).getFileurl();
				showNoticeDialog();
			}
		}
	}

	/**
	 * Picks the same entry as checkVersionByAppStore but starts the download straight away, with
	 * no dialog; GetUpgradeTask reaches this method through mHandler.
	 */
	public void checkVersionByAppStoreWithoutTips() {
		Log.d(TAG, "checkVersionByAppStoreWithoutTips() enter...");
		if (AppUtil.isNetworkAvailable(mContext)) {
			if (updateWrapRes != null && updateWrapRes.getApp() != null
					&& updateWrapRes.getApp().size() > 0) {
				apkUrl = updateWrapRes.getApp().get(0).getFileurl();
				downloadApkWithoutTips();
			}
			Log.d(TAG, "checkVersionByAppStoreWithoutTips() level...");
		}
	}

	/**
	 * 更新提示
	 */
	private void showNoticeDialog() {

		Logger.d(TAG, "see the dialog==notice=1.1=" + noticeDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(
				R.string.msg_fitness_update).toString());
		builder.setMessage(mContext.getString(
				R.string.msg_fitness_update_hint).toString());
		// Confirming closes the notice and opens the progress dialog, which also starts the
		// download.
		builder.setPositiveButton(mContext.getString(
				R.string.msg_fitness_update_now).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noticeDialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(mContext.getString(
				R.string.msg_fitness_update_later).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noticeDialog.dismiss();
					}
				});
		// The dialog is built only once; later calls show that first instance, and the builder's
		// settings from later calls are discarded.
		if (noticeDialog == null) {
			noticeDialog = builder.create();
		}
		Logger.d(TAG, "see the dialog==notice=1.2=" + noticeDialog);
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(
				R.string.msg_fitness_update_loading).toString());

		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);

		builder.setView(v);
		builder.setNegativeButton(mContext.getString(
				R.string.msg_fitness_update_later).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The thread stops after its current chunk, the partial file stays at
						// saveFileName, and DOWN_OVER is not sent, so nothing is installed.
						interceptFlag = true;
					}
				});
		// When the dialog is reused, the view inflated above is never attached, so mProgress is
		// looked up again inside the existing dialog.
		if (downloadDialog == null) {
			downloadDialog = builder.create();
		} else {
			mProgress = (ProgressBar) downloadDialog.findViewById(R.id.progress);
		}
		downloadDialog.show();
		// Called after the dialog is shown, so mProgress is already set when the first DOWN_UPDATE
		// reaches the handler.
		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length; in that case
				// progress is never updated and the bar stays still.
				int length = conn.getContentLength();
				// InputStream
				is = conn.getInputStream();

				File apkFile = new File(saveFileName);
				fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// Example: a length of 2048 and a first read of 1024 bytes give count 1024, so
				// progress is (int)(0.5 * 100) + 1 = 51.
				do {
					int numread = is.read(buf);
					count += numread;
					if (length > 0)
						progress = (int) (((float) count / length) * 100)+1;

					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream. A DOWN_UPDATE is still sent just before
					// this check, and then DOWN_OVER makes the handler call installUpgradeApp.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};



	/**
	 * The order matters: getSDPath must set saveFileName before the thread opens it, and the flag
	 * is cleared before the loop first reads it.
	 */
	private void downloadApk() {
		interceptFlag = false;
		getSDPath();
		// 开启一个新的线程下载
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Same transfer as mdownApkRunnable but without progress messages, so it can run without
	 * mProgress ever being set.
	 */
	private Runnable downApkWithoutTipsRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				conn.getContentLength();
				// InputStream
				is = conn.getInputStream();

				File apkFile = new File(saveFileName);
				fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;

					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	private void downloadApkWithoutTips() {
		interceptFlag = false;
		getSDPath();
		// 开启一个新的线程下载
		downLoadThread = new Thread(downApkWithoutTipsRunnable);
		downLoadThread.start();
	}

	/**
	 * Bound to the looper of the thread that built this object, so messages from the download
	 * thread are handled there; the AppMessage cases come from the two AsyncTasks' onPostExecute.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Only mdownApkRunnable sends DOWN_UPDATE, and it runs only after
				// showDownloadDialog has assigned mProgress.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installUpgradeApp(mContext);
				break;
			case AppMessage.APP_MSG_UPDATEDE_CHECK:
				checkVersion();
				break;
			case AppMessage.APP_MSG_UPDATEDE_APPSTORE_CHECK:
				checkVersionByAppStoreWithoutTips();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A type equal to the string checked here goes through appInstallByPM; any other value, null
	 * included, opens the system installer with a file URI. If the file is missing, nothing
	 * happens.
	 */
	private void installApk(String type) {
		if(type!= null && type.equals("tcl")){
			appInstallByPM(mContext, saveFileName);
		}else{
			File apkfile = new File(saveFileName);
			apkfile.getAbsolutePath();
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}

	}

	/**
	 * Sets mode 755 on the file, runs pm install -r (replacing any existing install), and reads
	 * the command's output until it ends. It returns true whenever the command starts and its
	 * output is read, whatever pm printed; only an exception gives false.
	 */
	public boolean appInstallByPM(Context context, String filePath) {
		Logger.d(TAG, "see the item filePath==" + filePath);
		chmodPath("755", filePath);
		// 创建一个短进程执行pm命令
		Process process = null;
		BufferedReader br = null;
		StringBuffer buffer = new StringBuffer();
		try {
			process = Runtime.getRuntime().exec(
					"pm install -r " + filePath);
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String inline = null;
			while((inline = br.readLine()) != null) {
				// 收集Process处理结果
				buffer.append(inline);
			}
			Logger.e("updater_a", "pm安装" + buffer.toString());
			return true;
		} catch (Exception e) {
			Logger.e("updater_b", "pm安装出错" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy(); // also closes its streams, which br reads
			}
		}
		return false;
	}

	/**
	 * Returns -1 when the package is not found, and callers compare against that value.
	 */
	public int getVersionCode(Context _context, String _package) {
		int verCode = -1;

		try {
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * Starts the app-store query only when the network is up and App.starttimes is 0.
	 */
	public void checkUpdateByAppstore() {
		if (AppUtil.isNetworkAvailable(mContext)&&App.starttimes==0) {
			ExecuteGetUpgradeTask();
		}
	}
	/**
	 * sdCardExist is only logged; the path always comes from mContext.getFilesDir().
	 */
	public void getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		Log.d("updater_a", "sdDir.sdCardExist--" + sdCardExist);
		saveAppPath = mContext.getFilesDir() + "/updatefitness/";

		setDir(saveAppPath);
	}
	/**
	 * Waits for the chmod process to finish before destroying it; a failure is printed and not
	 * reported to the caller.
	 */
	public static void  chmodPath(String permission, String path)  {
		try{
		Logger.d(TAG, "chmod " + permission + " path=" + "=" + path);
		Runtime runtime = Runtime.getRuntime();
		String command = "chmod " + permission + " " + path;
		Process process = runtime.exec(command); // 这句话就是shell与高级语言间的调用
		process.waitFor();
		process.destroy();

		}catch(Exception e){
			e.printStackTrace();
		}
    } 	    
	/**
	 * Example: for mPath ".../files/updatefitness/", saveFileName becomes
	 * ".../files/updatefitness/tv.huan.fitness.ui.HomeActivity.apk". File.delete removes a
	 * directory only if it is empty, and the second exists check recreates the directory if it was
	 * removed. A null mPath leaves saveFileName unchanged.
	 */
	public void setDir(String mPath){
        
        if(mPath != null){
            
            File file = new File(mPath);
            
            if(!file.exists()){
                file.mkdirs();
            }else{
            	chmodPath("755", mPath);
            	file.delete();
            }
            if(!file.exists()){
            file.mkdirs();
            }
            chmodPath("755", mPath);
            saveFileName = mPath + FileName;
        }
    }

	
	private void ExecuteGetUpgradeTask() {
		GetUpgradeTask getUpgradeTask = new GetUpgradeTask();
		getUpgradeTask.execute();
	}

	/**
	 * Runs the app-store request off the main thread. Only a non-null response is stored and
	 * answered with APP_MSG_UPDATEDE_APPSTORE_CHECK; any exception returns false, and nothing
	 * further happens.
	 */
	class GetUpgradeTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			try {
				DataManager dataManager = DataFactory.getDataManager();
				UpdateWrapRes dataBean = dataManager.getUpdateByAppStore(getUpdateWrapReq());

				Logger.d(TAG, "see the response==" + dataBean.toString());
				if (dataBean != null) {
						updateWrapRes = dataBean;
						b = true;
				}
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_APPSTORE_CHECK);
				}

			}
		}

	}

	/**
	 * Expects params[0] to be the package name and params[1] the type. appInfo is set, and a
	 * checkVersion message posted, only when the error code is "0" and an apk is present.
	 */
	class GetVersionTask extends AsyncTask<String, Void, Boolean> {
		User cUser = null;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			String packageName = params[0];
			String type = params[1];
			Logger.d(TAG, "updater_a see the type==" + type);
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getAppVersion(packageName, type);
				if ("0".equals(dataBean.getError().getCode())) {
					AppInfo app = dataBean.getApk();
					Logger.d(TAG,
							"see the apk=savePath="
									+ saveFileName + "=="
									+ app.getDownloadUrl() + "-=="
									+ app.getName() + "==" + app.getPkgname()
									+ "==" + app.getVersion());
					if (app != null) {
						appInfo = app;
						b = true;
					}
				}
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 检查版本
			if (result)
				if (mHandler != null) {
					mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_CHECK);
				}
		}

	}

	/**
	 * Builds the request from values that SqlCommon reads through the content resolver; a null or
	 * empty dnum, didToken, huanId or token is replaced with "000", so those fields are never
	 * empty.
	 */
	private UpdateWrapReq getUpdateWrapReq() {

		SqlCommon sqlcommon = new SqlCommon();
		ContentResolver resolver = mContext.getContentResolver();

		sqlcommon.getDeviceid(resolver);
		String dnum = sqlcommon.getDum(resolver);
		sqlcommon.getActiveKey(resolver);
		String didToken = sqlcommon.getDidtoken(resolver);
		String token = sqlcommon.getToken(resolver);
		String huanId = sqlcommon.getHuanid(resolver);
		sqlcommon.getDeviceModel(resolver);

		if (dnum == null || dnum.equals("")) {
			dnum = "000";
		}
		if (didToken == null || didToken.equals("")) {
			didToken = "000";
		}
		if (huanId == null || huanId.equals("")) {
			huanId = "000";
		}
		if (token == null || token.equals("")) {
			token = "000";
		}

		UpdateWrapReq updateWrapReq = new UpdateWrapReq();

		ParameterBean p = new ParameterBean();
		p.setCallid("1234567");
		p.setLanguage("zh_CN");

		ClientBean client = new ClientBean();
		client.setDnum(dnum);
		client.setIp("192.168.1.223");
		client.setMac("013223AJOKASDF");
		client.setDidtoken(didToken);
		
		String devmodel;
		// The channel number becomes the device model only when it is non-empty and contains
		// "OTT". Example: "OTT01" gives "OTT01", while "" falls back to the model from SqlCommon.
		if(!ChannelUtil.getChannelNum().equals("")){
			if(ChannelUtil.getChannelNum().contains("OTT")){
				devmodel = ChannelUtil.getChannelNum();
			}else{
				devmodel = sqlcommon.getDeviceModel(resolver);
			}
		}else{
			devmodel = sqlcommon.getDeviceModel(resolver);
		}
		Log.e(TAG, "==========>devModel = "+devmodel);
		client.setDevmodel(devmodel);
		client.setSystemver("2.1");

		p.setClient(client);
		// 设置用户对象，huanId,token
		UserBean user = new UserBean();
		user.setHuanid(huanId);
		user.setToken(token);
		p.setUser(user);

		updateWrapReq.setParameter(p);

		// The request lists exactly one app: this package, with its installed versionCode as a
		// string, or "-1" when the lookup fails.
		ArrayList<AppBean> apps = new ArrayList<AppBean>();
		AppBean appBean = new AppBean();

		appBean.setApkpkgname(AppUtil.getPackgeName(mContext));
		appBean.setApkvercode(getVersionCode(mContext,
				AppUtil.getPackgeName(mContext)) + "");
		apps.add(appBean);
		
		updateWrapReq.setApp(apps);
		updateWrapReq.setApiversion("3.0");
		Logger.d(TAG, "see the response==request==updateWrapReq=="+updateWrapReq.toString());

		return updateWrapReq;
	}

	/**
	 * Broadcasts a request to the TCL app store client to install the apk at filePath.
	 */
	public static void startTCLClientInstall(Context context, String appID,String pkgName,String appVer,String filePath,String currentClassName,String name) {
		Logger.d(TAG, "args:appID="+appID+",pkgName="+pkgName+",appVer="+appVer+",filePath="+filePath+",currentClassName="+currentClassName+",name="+name);
		// The extras copy the arguments, except that currentClassName is replaced by a fixed label
		// and not the parameter.
		Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
		intent.putExtra("is_save_db", true);
		intent.putExtra("appid", appID);
		intent.putExtra("PackageName", pkgName);
		intent.putExtra("appver", appVer);
		intent.putExtra("Name", name);
		intent.putExtra("currentClassName", "桌面");
		intent.putExtra("Fileurl", filePath);
		intent.putExtra("isDownload", false);
		context.sendBroadcast(intent);
		Log.i(TAG,"tcl install client is started");
	}
	/**
	 * Sends the same broadcast built from an AppBean; a null bean sends nothing.
	 */
	public static void startTCLClientInstall(Context context, AppBean appBean,String filePath) {
		if(appBean != null){
			Log.i(TAG, "args:appID="+appBean.getAppid()+",pkgName="+appBean.getApkpkgname()+",appVer="+""+appBean.getApkvercode()+",filePath="+filePath+",currentClassName="+"桌面"+",name="+appBean.getTitle());
			Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
			intent.putExtra("is_save_db", true);
			intent.putExtra("appid", appBean.getAppid());
			intent.putExtra("PackageName", appBean.getApkpkgname());
			intent.putExtra("appver", appBean.getApkvercode());
			intent.putExtra("Name", appBean.getTitle());
			intent.putExtra("currentClassName", "桌面");
			intent.putExtra("Fileurl", filePath);
			intent.putExtra("isDownload", false);
			context.sendBroadcast(intent);
			Log.i(TAG,"tcl install client is started");
		}
	}
	
    /**
     * Runs on the handler's thread after DOWN_OVER. The install hint appears before the signature
     * check, so a mismatched or unreadable APK leaves the hint shown but is never installed.
     */
    private void installUpgradeApp(Context mContext){
        if(mContext==null||updateWrapRes==null||updateWrapRes.getApp()==null||updateWrapRes.getApp().get(0)==null){
            return;
        }
        showInstallDialog();
        if (!isSignedLikeInstalled(saveFileName)) {
            Log.e(TAG, "downloaded apk does not match the installed package signature");
            return;
        }
        UpdateManager.chmodPath("755", saveFileName);
        // When the installer-service package is present, the first entry's metadata goes out by
        // broadcast; otherwise installApk is given a type that leads to the system installer.
        if (AppUtil.isInstalledApp(mContext, "com.tcl.packageinstaller.service")) {
        	UpdateManager.startTCLClientInstall(mContext, updateWrapRes.getApp().get(0).getAppid(),
        			updateWrapRes.getApp().get(0).getApkpkgname(), updateWrapRes.getApp().get(0).getApkvercode(), 
        			saveFileName, "/", updateWrapRes.getApp().get(0).getTitle());
        } else {
			installApk("common");
		}
    }
    /**
     * Requires the archive to parse and carry signatures, its package name to equal this app's,
     * and its signature array to match the installed one element by element, in order.
     */
    private boolean isSignedLikeInstalled(String archivePath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes the progress dialog if it is showing; any exception from showing the hint is
     * swallowed so the caller goes on to the install.
     */
    private void showInstallDialog(){
    	if(downloadDialog!=null&&downloadDialog.isShowing()){
    		downloadDialog.dismiss();
    	}
    	try {
			ToastRegister(mContext.getString(R.string.msg_fitness_install_hint).toString(), mContext);
		} catch (Exception e) {
		}
    }
    


	/**
	 * Keeps one reminder in mdialogReminder, so a later call can dismiss the earlier one before
	 * showing a new one with the same 35000 argument.
	 */
	private void ToastRegister(String message, Context mContext){
		// 关闭已显示的提示框后重新创建
		if(mdialogReminder==null){
			mdialogReminder = new DialogReminder(mContext, message, 35000);
		}else{
			if(mdialogReminder.isShowing()){
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(mContext, message, 35000);
		}

		mdialogReminder.show();
		
	}
	

}
