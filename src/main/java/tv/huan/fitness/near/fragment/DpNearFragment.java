/*
 * Shows businesses near the stored location in a three-column grid and lets the user refine the
 * search. On view creation it reads the saved latitude, longitude and city, shows a shared loading
 * dialog and starts NearDpTask, whose result goes as a message to myHandler. The handler then
 * either fills the grid through an anonymous adapter or shows the no-data panel. The map button
 * and the menu key open other screens with the current sort, radius and category. A result code of
 * 99 brings new values back and reruns the query, while side tasks fetch a default category and
 * upload the user's coordinates.
 */
package tv.huan.fitness.near.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.near.adapter.NearCommonAdapter;
import tv.huan.fitness.near.datamanager.NearDataManager;
import tv.huan.fitness.near.datamanager.NearDataManagerImpl;
import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.ui.DpBusinessDetailActivity;
import tv.huan.fitness.near.ui.DpNearFilterActivity;
import tv.huan.fitness.near.ui.DpNearMapActivity;
import tv.huan.fitness.near.util.NearCommonUtil;
import tv.huan.fitness.near.util.SharedPreferencesUtil;
import tv.huan.fitness.near.view.NearGridView;
import tv.huan.fitness.near.view.NearLoadingDialog;
import tv.huan.fitness.near.view.NearMyToast;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;

public class DpNearFragment extends Fragment{

	private static final String TAG = "DpNearFragment";
	
	/**
	 * NearDpTask writes this list on its background thread, and the main thread reads it in
	 * myHandler, the adapter, the scroll listener and the click listener. Grid positions index
	 * straight into it.
	 */
	private List<DpBusiness> businesses ;
	
	private LinearLayout llyNoData, llyNoWifi , llyGrid;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private Context context;
	private SharedPreferencesUtil sp;
	private NearGridView gvNear ;
	private ImageView ivScroller;
	private NearDataManager dataManager = NearDataManagerImpl.getInstance();
	private TextView tvSort,tvRadius,address;
	private Button btnOpenMap;
	/**
	 * Because the field is static, every instance of this fragment shares one loading dialog.
	 * showProgressDialog creates it, and disProgressDialog or onPause clears it.
	 */
	public static NearLoadingDialog pd;
	private String currLat,currLon;
	/**
	 * sort, radius and category are the values sent in the query. sort1, radius1 and category1 are
	 * the texts shown in tvSort and tvRadius. All six are passed to the filter and map screens.
	 */
	private String sort = "1";// 排序方式
	private String radius = "1000"; // 搜索半径,默认1000
	private String category = "运动健身"; // 搜索类型，默认为运动健身
	private String sort1,radius1,category1;
	/**
	 * initGridView fills width and height from the display metrics, and the scroll listener uses
	 * height to wrap the indicator position.
	 */
	int width = 0; // 屏幕宽
	int height = 0; // 屏幕高
	private DialogReminder mdialogReminder;
	private int flag = 0;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dp_near, container,false);
        // initView has to run first because setListener and initData both use the views and the
        // preferences helper it creates.
        initView(view);
        setListener();
        initData();
        return view;
    }
    
    /**
     * Uses the app-wide category when it is non-empty. Otherwise it starts GetCategoryUserTask,
     * which sets both category fields only in its onPostExecute, so a query already started keeps
     * reading the current value.
     */
    private void setCategory(){
    	if(App.Category != null && !App.Category.equals("")){
    		Logger.d(TAG,"see the item 经度 纬度  城市：===App.Category=="+	App.Category);
    		category = App.Category;
    		category1 = App.Category;
    	}else{
    		GetCategoryUserTask getCategoryUserTask = new GetCategoryUserTask();
    		getCategoryUserTask.execute();
    	}
		
	}
    
    private void initView(View view) {
    	context = getActivity();
    	sp = new SharedPreferencesUtil(context);
    	
		mImageLoader = App.getImageLoader(context);
		mOptions = App.getImageOptions(R.drawable.loading_dp);
        llyGrid = (LinearLayout) view.findViewById(R.id.lly_grid);
		llyNoData = (LinearLayout) view.findViewById(R.id.lly_no_data);
		llyNoWifi = (LinearLayout) view.findViewById(R.id.lly_no_wifi);
		gvNear = (NearGridView) view.findViewById(R.id.gv_near);
		ivScroller = (ImageView) view.findViewById(R.id.iv_scroller);
		btnOpenMap = (Button) view.findViewById(R.id.open_map);
		tvSort = (TextView) view.findViewById(R.id.tv_sort);
		tvRadius = (TextView) view.findViewById(R.id.tv_radius);
		address = (TextView) view.findViewById(R.id.address);
		btnOpenMap.requestFocus();
		
	}
    
    
    
    /**
     * Rebuilds the grid layout from the screen size, scaled from a 1920x1080 reference using
     * integer division. On a 1280x720 screen a cell is 1280*470/1920 = 313 by 720*430/1080 = 286
     * pixels, and the float canvas is 1280*1500/1920 = 1000 wide. It first removes the grid's
     * existing child views, so it runs again on each successful load.
     */
    private void initGridView() {
		gvNear.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		Point point = AppUtil.getScreenPoint(getActivity());// 获取当前屏幕的点
		int xwidth = point.x;
		int yheight = point.y;

		gvNear.setLayout(20, 20, dm.widthPixels, dm.heightPixels, 230);
		gvNear.addFloatCanvas(new RelativeLayout.LayoutParams(xwidth * 1500
				/ 1920, Integer.MAX_VALUE));

		gvNear.setBaseParams(new RelativeLayout.LayoutParams(xwidth * 470
				/ 1920, yheight * 430 / 1080));
		gvNear.setColums(3);
	}
    
    private void setListener() {
		btnOpenMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When any of the six values is empty, this only shows a reminder. The map screen
				// is still started with whatever values are present.
				if((sort == null || sort.equals("")) || (sort1 == null || sort1.equals("")) || (radius == null || radius.equals("")) || (radius1 == null || radius1.equals("")) || (category == null || category.equals("")) || (category1 == null || category1.equals(""))){
					ToastRegister(getString(R.string.user_prompt46).toString());
				}
				Intent intent=new Intent(context, DpNearMapActivity.class);
		    	Bundle bundle=new Bundle(); 
		    	bundle.putString("sort", sort);
		    	bundle.putString("sort1",sort1);
		    	bundle.putString("radius", radius);
		    	bundle.putString("radius1",radius1);
		    	bundle.putString("category", category);
		    	bundle.putString("category1",category1);
	    		intent.putExtras(bundle);
				// onActivityResult ignores this request code and acts on the result code alone.
				startActivityForResult(intent,1001);   //请求码 1001
			}
		});
	}
    
	
	
	private void initData() {
		// With no stored latitude, the no-wifi panel is shown, no query runs and the map button
		// cannot be clicked or focused.
		if (NearCommonUtil.isNullOrEmpty(sp.getCurrLat())) { // 没有获取到经纬度
			llyGrid.setVisibility(View.GONE);
			llyNoData.setVisibility(View.GONE);
			llyNoWifi.setVisibility(View.VISIBLE);
			btnOpenMap.setEnabled(false);
    		btnOpenMap.setFocusable(false);
		} else {
			// Without Wi-Fi, this shows a toast and marks the first visit through the preference
			// helper, then carries on with the query.
			if (!NearCommonUtil.isWifiOpened(context)) { // 弹出提示信息
				new NearMyToast(getActivity()).show();
				sp.setFirstIntoNear();
			}
			// 默认值设置
			sort1 = getString(R.string.default_sort);
			radius1 = getString(R.string.default_radius);
			category1 = getString(R.string.default_category);
			Log.e("设置", sort1 + "/*/*/" + radius1);
			tvSort.setText(sort1);
			tvRadius.setText(radius1);
			currLat = sp.getCurrLat();
			currLon = sp.getCurrLon();
			address.setText(sp.getCurrCity());
			Logger.d(TAG,"see the item ++++ 经度 纬度  城市："+sp.getCurrLat()+"=="+sp.getCurrLon()+"=="+sp.getCurrCity());
			// The dialog is shown before the task starts, and myHandler dismisses it when the
			// result arrives.
			showProgressDialog(null);
			setCategory();//设置类别
			new NearDpTask().execute();
			// This runs after the query has been launched. currLat is non-empty here because of
			// the check above.
			saveUserLongAndLat(currLat,currLon);//保存经纬度的方法

		}
	}
	
	/**
	 * Runs on the main thread for each message NearDpTask sends and always dismisses the loading
	 * dialog first. A message with what 1 and a non-empty list fills the grid; an empty or null
	 * list, or any other what value, shows the no-data panel.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			disProgressDialog();
			switch (msg.what) {
			case 1: // 数据加载完成
				if (businesses != null	&& businesses.size() != 0) {
					llyGrid.setVisibility(View.VISIBLE);
					// The adapter is built only while the fragment is attached to an activity,
					// because it needs getString and the activity context.
					if (getActivity() != null) {
						NearCommonAdapter<DpBusiness> adapter = new NearCommonAdapter<DpBusiness>(context) {
							@Override
							public View getView(int position,View convertView, ViewGroup parent) {
								// The holder is built once per inflated cell and stored as the
								// view's tag, and later calls for a reused cell fetch it from
								// there.
								ViewHolder holder;
			                    if (convertView == null){
			                        holder = new ViewHolder();
			                        convertView = LayoutInflater.from(context).inflate(R.layout.near_grid_item, null);
			                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			                        holder.tvAvgPrice = (TextView) convertView.findViewById(R.id.tv_avg_price);
			                        holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			                        holder.tvCategory1 = (TextView) convertView.findViewById(R.id.tv_category1);
			                        holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			                        holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			                        holder.ivRating = (ImageView) convertView.findViewById(R.id.iv_rating);
			                        convertView.setTag(holder);
			                    } else {
			                        holder = (ViewHolder)convertView.getTag();
			                    }
			                    DpBusiness item = businesses.get(position);
			                    if(item != null)
		                    	{
			                        holder.tvName.setText(item.getName());
			                        holder.tvAvgPrice.setText(getString(R.string.avg_price)+item.getAvg_price());
			                        String tempRegion="";
			                        // Shows the last region entry, so regions [A, B] show B. A
			                        // null or empty list shows empty text, and categories below
			                        // follow the same rule.
			                        if(item.getRegions() != null && item.getRegions().size() > 0){
			                        	tempRegion = item.getRegions().get(item.getRegions().size() - 1);
			                        }
			                        holder.tvAddress.setText(tempRegion);
			                        String tempCategory="";
			                        if(item.getCategories() != null && item.getCategories().size() > 0){
			                        	tempCategory = item.getCategories().get(item.getCategories().size() - 1);
			                        }
			                        holder.tvCategory1.setText(tempCategory);
			                        holder.tvDistance.setText(item.getDistance()+"m");
			                        // An image is requested only when its URL is non-empty.
			                        if(!NearCommonUtil.isNullOrEmpty(item.getS_photo_url())){
			                        	mImageLoader.displayImage(item.getS_photo_url(),holder.ivIcon,mOptions);
			                        }
			                        if(!NearCommonUtil.isNullOrEmpty(item.getRating_img_url())){
			                        	mImageLoader.displayImage(item.getRating_img_url(),holder.ivRating,mOptions);
			                        }
		                        }
			                    return convertView;
							}
						};
						
						if (businesses != null && businesses.size() > 6) {
							ivScroller.setVisibility(View.GONE);
						} else {
							ivScroller.setVisibility(View.GONE);
						}
						// The data is set before initGridView and setAdapter, so the grid builds
						// its cells from the current list.
						adapter.setData(businesses);
						initGridView();
						gvNear.setAdapter(adapter, false);
						gvNear.setOnScrollListener(new NearGridView.OnScrollListener() {
							
							@Override
							public void OnScroll(int curx, int cury, int finalx,int finaly) {
								int y = 0;
								// Maps the scroll offset onto the indicator. With 20 businesses,
								// 20/3 = 6, so finaly 900 gives y = 900*2/6 = 300. A list with
								// fewer than three entries leaves y at 0, and a y beyond the
								// screen height is reduced by the height once.
								if (businesses != null	&& businesses.size() / 3 > 0) {
									y = finaly * 2/ (businesses.size() / 3);
								}
								if (y > height) {
									y = y - height;
								}
								ivScroller.layout(
										ivScroller.getLeft(),
										y,
										ivScroller.getLeft()
												+ ivScroller.getWidth(), ivScroller.getHeight()
												+ y);
							}

						});
						
						gvNear.setOnItemClickListener(new NearGridView.OnItemClickListener() {

							@Override
							public void onItemClick(View v, int position) {
								Intent intent = new Intent(context,DpBusinessDetailActivity.class);
								Bundle bundle = new Bundle();

								// The tapped business is passed as a Serializable under the key
								// "dpBusiness".
								bundle.putSerializable("dpBusiness",businesses
										.get(position));
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
							}
						}, 1000);
						
					}
				}else{
					llyNoData.setVisibility(View.VISIBLE);
					llyGrid.setVisibility(View.GONE);
				}
				
				break;
			default:
				llyNoData.setVisibility(View.VISIBLE);
				llyGrid.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Fragment has no key callback, so this runs only when called directly. It returns false when
	 * no latitude is stored, which leaves the key unhandled. The menu key opens the filter screen
	 * with the six current values under request code 1001, and every other key also returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(NearCommonUtil.isNullOrEmpty(sp.getCurrLat())){
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if((sort == null || sort.equals("")) || (sort1 == null || sort1.equals("")) || (radius == null || radius.equals("")) || (radius1 == null || radius1.equals("")) || (category == null || category.equals("")) || (category1 == null || category1.equals(""))){
				ToastRegister(getString(R.string.user_prompt46).toString());
			}
			Intent intent=new Intent(context, DpNearFilterActivity.class);
	    	Bundle bundle=new Bundle(); 
	    	bundle.putString("sort", sort);
	    	bundle.putString("sort1",sort1);
	    	bundle.putString("radius", radius);
	    	bundle.putString("radius1",radius1);
	    	bundle.putString("category", category);
	    	bundle.putString("category1",category1);
    		intent.putExtras(bundle);
			startActivityForResult(intent,1001);
			
		   return true;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 99 is handled, and then data must carry extras. Any of the six keys
		// that is missing reads as null and is stored as such before the labels update and the
		// query reruns.
		switch (resultCode) {
		case 99://筛选完成(或条件没有变化)后再返回这里
			Bundle bundle = data.getExtras();
			sort = bundle.getString("sort");
			radius = bundle.getString("radius");
			category = bundle.getString("category");
			
			sort1 = bundle.getString("sort1");
			radius1 = bundle.getString("radius1");
			category1 = bundle.getString("category1");
			Log.e("设置", sort1 + "///" + radius1);
			tvSort.setText(sort1);
			tvRadius.setText(radius1);
			showProgressDialog(null);
			flag= 1;
			new NearDpTask().execute();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Caches the seven views of one grid cell so that getView avoids repeated lookups.
	 */
	private static class ViewHolder {
        public TextView tvName;
        public TextView tvAvgPrice;
        public TextView tvAddress;
        public TextView tvCategory1;
        public TextView tvDistance;
        public ImageView ivIcon;
        public ImageView ivRating;
    }
	
	/**
	 * The message is applied only when the dialog is first created, and a null message uses the
	 * loadData string. An existing dialog is shown again with its old text, and it cannot be
	 * cancelled by the user.
	 */
	public void showProgressDialog(String msg) {

		if (pd == null) {
			pd = NearLoadingDialog.createDialog(context);
			if (msg == null) {
				pd.setMessage(getString(R.string.loadData));
			} else {
				pd.setMessage(msg);
			}
			pd.setCancelable(false);
			pd.show();
		} else {
			if (!pd.isShowing()) {
				pd.show();
			}
		}
	}
	
	/**
	 * The shared dialog is dismissed and dropped only while it is showing. A hidden instance is
	 * kept and shown again by the next showProgressDialog.
	 */
	public void disProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	
	 public void onResume() {
	        super.onResume();
	        // Re-reads the stored city each time the fragment resumes.
	        address.setText(sp.getCurrCity());
		}
	
	 @Override
		public void onPause() {
			// Dismissing here keeps the dialog from staying on screen while the fragment is
			// paused, and the next load creates a new one.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			super.onPause();
		}

    
	class NearDpTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// An exception from the request makes this false, so myHandler gets what -1 and shows
			// the no-data panel.
			Boolean success = true;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("latitude", currLat);// 纬度
				map.put("longitude", currLon);// 经度
				map.put("sort", sort);// 排序方式
				// radius and category are left out of the query when they are empty. Latitude,
				// longitude and sort are always put in, even when null.
				if (!NearCommonUtil.isNullOrEmpty(radius)) {
					map.put("radius", radius);
				}
				if (!NearCommonUtil.isNullOrEmpty(category)) { // 搜索类型
					map.put("category", category);
				}
				map.put("limit", "20");
				businesses = dataManager.find_businesses(map);
			} catch (Exception e) {
				success = false;

			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Message message = new Message();
			if(result){
				message.what = 1;
			}else{
				// -1 matches no case in myHandler and falls to its default branch.
				message.what = -1;
			}
			Logger.d(TAG,"see the send message=="+message.what+"==");
			myHandler.sendMessage(message);
			super.onPostExecute(result);
		}
	}

	 class GetCategoryUserTask extends AsyncTask<String, Void, Boolean> {
		 
			@Override
			protected Boolean doInBackground(String... params) {
				Boolean success = true;
				try {
					DataManager dataManager = DataFactory.getDataManager();
					DataBean dataBean = dataManager.getDPCategory();
					
					// Only error code "0" updates App.Category. Any other code or any exception,
					// including a null bean, returns false and leaves the category fields as they
					// were.
					if ("0".equals(dataBean.getError().getCode())) {
						Logger.d(TAG,"see the keyword=="+dataBean.getKeyword().getKey());
						App.Category = dataBean.getKeyword().getKey();
						success = true;
					}else{
						success = false;
					}
				} catch (Exception e) {
					success = false;
				}
				return success;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				if (result) {
					// Copies the result into both the request field and the label field so that
					// they stay equal.
					if(App.Category != null && !App.Category.equals("")){
						Logger.d(TAG,"see the keyword== get category"+App.Category);
						category = App.Category;
						category1 = App.Category;
					}
				}
			}
		}
		
		// 异步保存用户经纬度
		class GetSaveUserTask extends AsyncTask<String, Void, Boolean> {

			User cUser = null;

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean success = true;
				// The parameters are read by position, so the caller must pass huan id, longitude
				// and latitude in that order.
				String huanid = params[0];
				String longitude = params[1];
				String latitude = params[2];
				try {
					DataManager dataManager = DataFactory.getDataManager();
					Logger.d(TAG, "huanid: " + huanid + " longitude: "
							+ longitude + " latitude: " + latitude);
					// Only longitude and latitude are sent with the huan id; every other field of
					// the call is null.
					DataBean dataBean = dataManager.saveUser(huanid, null, null,
							null, null, null, null, null, longitude, latitude,
							null);
					if ("0".equals(dataBean.getError().getCode())) {
						success = true;
					} else {
						success = false;
					}
				} catch (Exception e) {
					success = false;
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					Logger.d(TAG, "sav the longitude and latitude");
				}
			}

		}
		
		/**
		 * Lat and Lon must be non-null because equals is called on them. The upload starts only
		 * when both are non-empty and the current user has a non-empty huan id.
		 */
		private void saveUserLongAndLat(String Lat,String Lon) {
			if (!Lat.equals("") && (!Lon.equals(""))) {
				if (App.getUserinfo() != null
						&& App.getUserinfo().getHuanId() != null
						&& !App.getUserinfo().getHuanId().equals("")) {
					GetSaveUserTask getSaveUser = new GetSaveUserTask();
					// Lon goes before Lat to match the parameter order that GetSaveUserTask reads.
					getSaveUser.execute(App.getUserinfo().getHuanId(), Lon, Lat);
				}
			}
		}
		
		/**
		 * 弹出提示对话框
		 */
		private void ToastRegister(String text) {
			// Any earlier reminder is dismissed if showing and then replaced, so at most one
			// reminder is on screen.
			if (mdialogReminder == null) {
				mdialogReminder = new DialogReminder(context,text);
			} else {
				if (mdialogReminder.isShowing()) {
					mdialogReminder.dismiss();
				}
				mdialogReminder = null;
				mdialogReminder = new DialogReminder(context,text);
			}
			mdialogReminder.show();
		}
		
		@Override
		public void onDestroyView() {
			// The reminder is dismissed with the view, so it does not stay attached to a window
			// that is going away.
			if (mdialogReminder != null && mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			super.onDestroyView();
		}
    
}
