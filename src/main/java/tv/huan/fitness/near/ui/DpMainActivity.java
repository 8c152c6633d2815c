/*
 * Hosts the nearby fitness screen, which needs a current city before it shows DpNearFragment.
 * locate takes a city saved in SharedPreferencesUtil when latitude, longitude and city are all
 * stored, then asks for one network location fix. Any source that sets App's current city posts
 * message 18, which saves a changed city and swaps in the fragment. Each fix first posts message
 * 19 to close the loading dialog. Coordinates are stored only while the cache is incomplete. With
 * no connection and no cached latitude, a reminder dialog appears that finishes the activity when
 * it is dismissed.
 */
package tv.huan.fitness.near.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.io.File;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.near.fragment.DpNearFragment;
import tv.huan.fitness.near.util.NearCommonUtil;
import tv.huan.fitness.near.util.SharedPreferencesUtil;
import tv.huan.fitness.near.view.NearLoadingDialog;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;

public class DpMainActivity extends FragmentActivity implements
		AMapLocationListener {
	
	private final String TAG="DpMainActivity";
	/**
	 * Keeps the shown fragment so the menu key can be passed on to it.
	 */
	Fragment fg;
	FragmentManager fm;
	SharedPreferencesUtil sp;
	// 定位start
	private LocationManagerProxy lmp;
	
	private DialogReminder mdialogReminder;
	/*请稍候对话框*/
	private NearLoadingDialog huanDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_main);
		sp  = new SharedPreferencesUtil(this);
		fm = this.getSupportFragmentManager();
		locate();
	}
	
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread, where the fragment transactions must run.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage (Message msg){
			switch (msg.what){
			// Returns without showing content while no city is known, and writes the city to
			// preferences only when it differs from the stored one, e.g. current "杭州" against
			// stored "北京".
			case 18:
				Logger.d(TAG, "see the item 经度 纬度  城市：mail");				
				if (NearCommonUtil.isNullOrEmpty(App.getCurrCity()))
					return;
				if (!App.getCurrCity().equals(sp.getCurrCity()))	
					saveCurrCity ();
				Logger.d(TAG, "see the item 经度 纬度  城市：mail");				
				showNearContent();
				break;		
			case 19:
				 /*定位dialog有显示，则消掉*/
                if (null != huanDialog && huanDialog.isShowing()) {
                	huanDialog.cancel();
                }
			}
		super.handleMessage(msg);
		}		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存当前所在城市
	 */
	private void saveCurrCity () {		
		sp.setCurrCity(App.getCurrCity());
	}	
	@Override
	protected void onResume() {
		super.onResume();  	
	}
	protected void onStart(){
        super.onStart();
       
        // Reports the module start time on start, and onStop reports the end time, each leaving
        // the other slot blank.
        UserAcionManager.getInstance(this).sendModuleStatus("周边健身", AppUtil.getCurrentTime(), " ");
	}
	
    protected void onStop(){
        super.onStop();
        UserAcionManager.getInstance(this).sendModuleStatus("周边健身", " ", AppUtil.getCurrentTime());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 显示周边健身内容
	 */
	private void showNearContent() {
		fg = new DpNearFragment();
		showContent(R.id.content, fg);
	}
	
  
	
	
	private void showContent(int id, Fragment fragment) {
		FragmentTransaction ftc = fm.beginTransaction();
		ftc.replace(id, fragment);
		ftc.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The state-loss variant keeps a handler message that arrives after onSaveInstanceState
		// from throwing IllegalStateException.
		ftc.commitAllowingStateLoss();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			// The menu key goes to DpNearFragment first, and super.onKeyDown still runs for every
			// key.
			if (fg instanceof DpNearFragment)
				( (DpNearFragment)fg).onKeyDown(keyCode, event);
			break;
		default:
			break;
		
		}
		
	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		Logger.d(TAG, "定位成功回调信息");	
		if(mHandler != null){
			// Sent before the result is checked, so the dialog closes on both success and failure.
			mHandler.sendEmptyMessage(19);
		}
		
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			// Coordinates are stored only until a successful fix has also named the city. Later
			// fixes never overwrite them and are just compared and logged.
			if (sp.getCurrLat()==null||sp.getCurrLon()==null||sp.getCurrLat().equals("")||sp.getCurrLon().equals("")||sp.getCurrCity().equals("")){
				sp.setCurrLat(""+location.getLatitude());
				sp.setCurrLon(""+location.getLongitude());	
				
				String tempCity = location.getCity();
				// Drops the trailing "市", e.g. "杭州市" becomes "杭州". A "市" at index 0 is kept
				// because the test needs an index greater than 0.
				if (tempCity.lastIndexOf("市")>0)
					tempCity = tempCity.substring(0, tempCity.lastIndexOf("市"));
				App.setCurrCity(tempCity);
				Logger.d(TAG,"本次取到城市："+tempCity);	
				if (mHandler != null)
					mHandler.sendEmptyMessage(18);
				}else {			
					  Logger.d(TAG, location.getLatitude()+"=="+location.getLongitude());
					  String la1 =sp.getCurrLat() ;
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同"+"==="+la1);
					  String la2 =String.valueOf(location.getLatitude());
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2);
					  String lon1 =sp.getCurrLon();					 
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1);
					  String lon2 =String.valueOf(location.getLongitude());
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1+"=="+lon2+"==");
					  // Coordinates are compared after cutting the last two characters of each
					  // string form, e.g. "30.2741523" becomes "30.27415". Both matching branches
					  // only log and change no state.
					  String la11 =  la1.substring(0,la1.length()-2);
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1+"=="+lon2+"==");
					  String la22 = la2.substring(0,la2.length()-2);
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1+"=="+lon2+"==");
					  String lon11 =  lon1.substring(0,lon1.length()-2);
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1+"=="+lon2+"==");
					  String lon22 =  lon2.substring(0,lon2.length()-2);
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同" +"==="+la1+"=="+la2+"=="+lon1+"=="+lon2+"=="+la11+"=="+la22+"=="+lon11+"=="+lon22);
					  if (la1.length()>=8&&lon1.length()>=8&&la11.equals(la22)&&lon11.equals(lon22)){
					  Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同");
				}
				else if(String.valueOf(location.getLatitude()).equals(NearCommonUtil.isNullOrEmpty(sp.getCurrLat())?"0":sp.getCurrLat())
						&&String.valueOf(location.getLongitude()).equals(NearCommonUtil.isNullOrEmpty(sp.getCurrLon())?"0":sp.getCurrLon()))
						Logger.d(TAG, "已经去过一次经纬度，本次和上次经纬度相同2");
							
			}
		}   else if (!NearCommonUtil.isWifiOpened(this)&&!AppUtil.isNetworkAvailable(this)&&sp.getCurrLat().equals("")){
			// The reminder's dismiss listener finishes the activity, so this case closes the
			// screen.
			ToastRegister(this.getString(R.string.user_prompt43).toString());
			Log.e(TAG, "未联网未能定位");
		}else if (!NearCommonUtil.isWifiOpened(this)&&sp.getCurrLat().equals("")){
			// Applies when Wi-Fi is off but another network is up and nothing is cached, and shows
			// the same prompt.
			Log.e(TAG, "未有定位缓存");
			ToastRegister(this.getString(R.string.user_prompt43).toString());
		}
		
		
		// Updates are removed after the first callback, whatever it contained, so the activity
		// handles at most one fix per request.
		lmp.removeUpdates(this);
	}
	@Override
	public File getSharedPrefsFile(String name) {
		return null;
	}
	
	
	/**定位*/
	private void locate() {
		
		// 如果上次已经定过位，则直接用上次的位置
		if (!sp.getCurrLat().equals("") && !sp.getCurrLon().equals("")
				&& !sp.getCurrCity().equals("")) {
			Logger.d(TAG, "see the item 经度 纬度  城市："+sp.getCurrLat()+"=="+sp.getCurrLon()+"=="+sp.getCurrCity());
			// Content can appear right away from the cache, but a fresh location request is still
			// made below.
			App.setCurrCity(sp.getCurrCity());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(18);
				Logger.d(TAG, "see the item 经度 纬度  城市：send");
			}
		}
		
		
		
		lmp = LocationManagerProxy.getInstance(this);
		// GPS is turned off, so the request relies on the "lbs" network provider only.
		lmp.setGpsEnable(false);
		if (lmp != null) {
			lmp.requestLocationData("lbs", -1, 15,
					this);
		}
		
		
	}
	@Override
	protected void onDestroy() {
		// Stops and releases the location proxy, then closes any open dialog before the window
		// goes away.
		super.onDestroy();
		if (lmp != null) {
			lmp.removeUpdates(this);
			lmp.destory();
		}
		lmp = null;
		if (null != huanDialog && huanDialog.isShowing()) {
			huanDialog.cancel();
		}
		if (mdialogReminder != null && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
	}
	
	
	/**
	 * Only one reminder exists at a time. Dismissing a showing one here also fires its finish
	 * listener.
	 */
	private void ToastRegister(String message) {
		if (mdialogReminder == null) {
			
			mdialogReminder = new DialogReminder(this, message);
		} else {
			if (mdialogReminder.isShowing())
				mdialogReminder.dismiss();
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(this, message);
		}
		mdialogReminder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				finish();

			}

		});
		mdialogReminder.show();
	}
	
	/**
	 * 异步任务：获取用户所在城市
	 *
	 */
	class LocationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String currRegion= null;
			try {
				// Tries getCurrRegion with "4" and falls back to "2" when the result is empty. An
				// exception yields null, which onPostExecute ignores.
				currRegion = NearCommonUtil.getCurrRegion("4");
				if (NearCommonUtil.isNullOrEmpty(currRegion))
					currRegion = NearCommonUtil.getCurrRegion("2");
			} catch (Exception e) {
				currRegion = null;
			}					
			return currRegion;
		}
	
		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			if (!NearCommonUtil.isNullOrEmpty(result)) {
				// Trims a trailing "市" the same way as the location callback, so both sources
				// store city names in one form.
				result = result.lastIndexOf("市")>0?result.substring(0,result.lastIndexOf("市")):result;
				App.setCurrCity(result);
				if (mHandler != null){
					mHandler.sendEmptyMessage(18);
				}
				
			}
		}
	}

}
