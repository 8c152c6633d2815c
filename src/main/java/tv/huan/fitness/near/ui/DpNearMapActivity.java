/*
 * Shows nearby businesses on an AMap map, next to a one-column scrolling list of the same
 * businesses. onCreate reads the stored current location and the filter values passed in the
 * intent, shows a loading dialog and starts NearDpTask. The task queries the data manager off the
 * main thread and hands the outcome to myHandler, which builds the list, adds one marker per
 * business plus a current-location marker, and fits the camera around the businesses. Focusing a
 * row highlights the marker at the same index. The menu key opens the filter screen, a result code
 * of 99 reloads with the new filters, and the close button returns the filters with code 99.
 */
package tv.huan.fitness.near.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.near.adapter.NearCommonAdapter;
import tv.huan.fitness.near.datamanager.NearDataManager;
import tv.huan.fitness.near.datamanager.NearDataManagerImpl;
import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.entity.Near;
import tv.huan.fitness.near.fragment.DpNearFragment;
import tv.huan.fitness.near.util.NearCommonUtil;
import tv.huan.fitness.near.util.SharedPreferencesUtil;
import tv.huan.fitness.near.view.NearGridView;
import tv.huan.fitness.near.view.NearLoadingDialog;
import tv.huan.fitness.utils.AppUtil;

public class DpNearMapActivity extends Activity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter{

	private static final String TAG="NearMapActivity";
	private AMap aMap;
	private MapView mapView;
	private UiSettings mUiSettings;
	private Button btnCloseMap;

	private NearGridView gridView;
	protected NearLoadingDialog pd;
	private ArrayList<Marker> markers;
	private String currLat;
	private String currLon;
	private List<DpBusiness> list;
	private int screenwidth = 0;
	private int screenhight;

	/**
	 * The plain values (sort, radius, category) are sent to the query; sort1 and radius1 are the
	 * labels shown in tvSort and tvRadius; category1 is only passed along between screens.
	 */
	private String sort,sort1;
	private String radius,radius1;
	private String category,category1;
	private TextView tvSort,tvRadius;
	private SharedPreferencesUtil sp;
	private ImageView ivScroller;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	private DisplayMetrics dm = new DisplayMetrics();
	
	/**
	 * Shared singleton used by NearDpTask to fetch businesses.
	 */
	NearDataManager dataManager = NearDataManagerImpl.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_near_map);
		// All setup runs in one try block, so an exception in any step is logged and the steps
		// after it are skipped. initView must run first because initMap needs mapView, and initMap
		// must run before initData because the task's result is drawn on aMap.
		try{
			Point point = AppUtil.getScreenPoint(this);
			screenwidth = point.x;
			screenhight = point.y;
			initView(savedInstanceState);
			initMap();
			setListener();
			initData();
		}catch(Exception e){
			Log.e(TAG, "onCreate fail");
		}
	}

	private void initView(Bundle savedInstanceState){
		mImageLoader = App.getImageLoader(this);
		mOptions = App.getImageOptions(R.drawable.loading_dp);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs the saved state passed to its own onCreate before its map is fetched
		// in initMap.
		try{
			mapView.onCreate(savedInstanceState);
		}catch(Exception e){
			Log.e(TAG, "mapView.onCreate fail");
		}
		
		btnCloseMap = (Button) findViewById(R.id.btn_close_map);
		ivScroller = (ImageView) findViewById(R.id.iv_scroller);
		gridView = (NearGridView) findViewById(R.id.lv_near);
		tvSort = (TextView) findViewById(R.id.tv_sort);
		tvRadius = (TextView) findViewById(R.id.tv_radius);
		sp = new SharedPreferencesUtil(DpNearMapActivity.this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The null check means only the first call fetches the map, disables zoom controls and
		// registers this activity as the loaded listener and info window adapter.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			aMap.setOnMapLoadedListener(this);
			//自定义InfoWindow样式
			aMap.setInfoWindowAdapter(this);
		}
		
	}
	
	private void setListener(){
		
		btnCloseMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the current filter values back with result code 99 before finishing, the
				// same code onActivityResult treats as "filters changed".
				Intent intent = new Intent(DpNearMapActivity.this, DpNearFragment.class);
				Bundle bundle = new Bundle();  
				bundle.putString("sort", sort);
				bundle.putString("sort1", sort1);
				bundle.putString("radius", radius);
				bundle.putString("radius1", radius1);
				bundle.putString("category", category);
				bundle.putString("category1", category1);
				intent.putExtras(bundle);
				setResult(99, intent);
				finish();
			}
		});
	}
	
	private void initData() {
		//获取当前位置
		currLat = sp.getCurrLat();
		currLon = sp.getCurrLon();
		
		//获取数据
		Bundle bundle = this.getIntent().getExtras();
		sort = bundle.getString("sort");
		radius = bundle.getString("radius");
		category = bundle.getString("category");
		sort1 = bundle.getString("sort1");
		radius1 = bundle.getString("radius1");
		category1 = bundle.getString("category1");
		
        tvSort.setText(sort1);
        tvRadius.setText(radius1);
        // The dialog stays up until myHandler processes the task's message, on success or failure.
        showProgressDialog(null);
		new NearDpTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void addMarkersToMap(List<DpBusiness> datas) {
		// Clearing the map first removes the markers from any earlier query, including the old
		// current-location marker. markers is rebuilt in list order, so index i always belongs to
		// the business at list position i.
		aMap.clear();
		markers=new ArrayList<Marker>();
		for(DpBusiness dpbusiness : datas){
			// The title is the name plus the branch in parentheses when a branch is present, for
			// example name "A" and branch "B" give "A(B)". A coordinate that does not parse throws
			// NumberFormatException here, leaving markers shorter than the list.
			Marker marker = aMap.addMarker(new MarkerOptions()
			.anchor(0.5f, 0.5f)
			.position(
					new LatLng(Double.parseDouble(dpbusiness.getLatitude()),
							Double.parseDouble(dpbusiness.getLongitude())))
			.title(String.valueOf(dpbusiness.getName())+(NearCommonUtil.isNullOrEmpty(dpbusiness.getBranch_name())?"":("("+dpbusiness.getBranch_name()+")")))
			.draggable(true)
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon03)));
			markers.add(marker);
		}
		
		LatLng currLatLng = new LatLng(Double.valueOf(sp.getCurrLat()),Double.valueOf(sp.getCurrLon()));
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.ico_locate_bg));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.ico_locate_red_point));
		// Both bitmaps are supplied through icons() as frames of a single marker for the current
		// location. This marker is not added to markers, so focus changes never touch it.
		aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f)
		.position(currLatLng)
		.title("我的位置")
		.snippet("我的位置")
		.draggable(true)
		.icons(giflist));
		
	}

	@Override
	public void onMapLoaded() {
	}

	// 更新地图视图
	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String hint) {
		// A dialog that already exists is only re-shown, and the hint is ignored in that case. The
		// message is set only when a new dialog is created.
		if (pd == null) {
			pd = NearLoadingDialog.createDialog(this);
			if(hint == null){
				pd.setMessage(getString(R.string.loadData));
			}else{
				pd.setMessage(hint);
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
	 * 隐藏进度框
	 */
	public void disProgressDialog() {
		// Setting pd to null makes the next showProgressDialog call build a fresh dialog.
		if (pd != null) {
			pd.dismiss();
			pd.cancel();
			pd = null;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning a non-null view here makes AMap use this whole layout as the info window, so
		// getInfoContents is never consulted.
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_mark_window,
				null);

		render(marker, infoWindow);
		return infoWindow;
	}
	
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.tv_name));
		// A marker without a title gets an empty label, not the text that the inflated layout held
		// before.
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	  // The menu key opens the filter screen with the current values under request code 1001. The
	  // event is still passed to super, and its result is returned.
	  if (keyCode == KeyEvent.KEYCODE_MENU) {
		  Intent intent = new Intent(DpNearMapActivity.this, DpNearFilterActivity.class);
		  Bundle bundle = new Bundle();  
		  bundle.putString("sort", sort);
		  bundle.putString("sort1", sort1);
		  bundle.putString("radius", radius);
		  bundle.putString("radius1", radius1);
		  bundle.putString("category", category);
		  bundle.putString("category1", category1);
		  intent.putExtras(bundle);
		  startActivityForResult(intent,1001); 
	  }
	  return super.onKeyDown(keyCode, event);  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: any screen that returns 99 with these extras triggers a
		// reload with the returned filters.
		switch (resultCode) {
		case 99:
			Bundle bundle = data.getExtras();
            sort = bundle.getString("sort");
            radius = bundle.getString("radius");
            category = bundle.getString("category");
            sort1 = bundle.getString("sort1");
            radius1 = bundle.getString("radius1");
            category1 = bundle.getString("category1");
            tvSort.setText(sort1);
            tvRadius.setText(radius1);
            showProgressDialog(null);
			new NearDpTask().execute();	  
			break;
		default:
			break;
		}

	}
	
	private Handler myHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 means the query succeeded and list holds fresh results. Any other value
			// falls to default, which only dismisses the dialog.
			case 1:
				NearCommonAdapter<DpBusiness> adapter = new NearCommonAdapter<DpBusiness>(DpNearMapActivity.this){
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ViewHolder holder = null;
						// Rows are recycled through ViewHolder tags, so findViewById runs only
						// when a row is first inflated.
						if ( convertView == null ){
							holder = new ViewHolder();
							convertView = LayoutInflater.from(context).inflate(R.layout.near_list_item, null);
							holder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
							holder.tvAvgPrice = (TextView) convertView.findViewById(R.id.tv_avg_price);
							holder.ivRating = (ImageView) convertView.findViewById(R.id.iv_rating);
							holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
							holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
								
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}

						
						DpBusiness item = list.get(position);
						if (item != null) {
							holder.tvName.setText(String.valueOf(item.getName())+(NearCommonUtil.isNullOrEmpty(item.getBranch_name())?"":("("+item.getBranch_name()+")")));
							holder.tvAvgPrice.setText(String.valueOf(getResources().getString(R.string.avg_price))+String.valueOf(item.getAvg_price()));
							// The rating image is requested only when a URL is present; otherwise
							// the view keeps whatever it already shows.
							if(item.getRating_img_url()!=null){
								mImageLoader.displayImage(item.getRating_img_url(), holder.ivRating, mOptions);
							}							
							holder.tvAddress.setText("地址："+item.getAddress());
							if(NearCommonUtil.isNullOrEmpty(item.getTelephone())){
								holder.tvPhone.setVisibility(View.GONE);
							}else{
								holder.tvPhone.setText(item.getTelephone());
							}		
						}
						convertView.setBackgroundResource(R.drawable.list_item_selector); // 添加焦点selector
						
						return convertView;
					}
				};
				adapter.setData(list);	
				
				// Sizes are scaled from a 1920x1080 design. On a 1280x720 screen a row becomes
				// 1280*485/1920 = 323 by 720*235/1080 = 156 pixels, the float canvas is 393 wide,
				// and the gap is 2.
				gridView.removeAllViews();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				gridView.setLayout(30, 8, dm.widthPixels, dm.heightPixels, 280);
				gridView.addFloatCanvas(new RelativeLayout.LayoutParams(screenwidth * 590 / 1920, Integer.MAX_VALUE));
				gridView.setBaseParams(new RelativeLayout.LayoutParams(screenwidth * 485 / 1920, screenhight * 235 / 1080));
				gridView.setGap(screenwidth * 3 / 1920);
				gridView.setVGap(0);
				gridView.setColums(1);
				gridView.setAdapter(adapter, false);
				

				gridView.setOnItemClickListener(new NearGridView.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						Intent intent = new Intent(DpNearMapActivity.this, DpBusinessDetailActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putSerializable("dpBusiness", list.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				gridView.setOnScrollListener(new NearGridView.OnScrollListener() {
					
					@Override
					public void OnScroll(int curx, int cury, int finalx, int finaly) {
						// The scroll thumb position is finaly*2 divided by the item count. For
						// example, 4000 with 40 items gives y = 200. A result past the screen
						// height is reduced by one screen height, so 30000 with 40 items gives
						// 1500, then 420 on a 1080-pixel screen.
						int y = 0;
						if(list!=null && list.size()>0){
							y = finaly * 2 / list.size();
						}					
						if(y>dm.heightPixels){
							y = y - dm.heightPixels;
						}
						ivScroller.layout(ivScroller.getLeft(), y, 
								ivScroller.getLeft()+ivScroller.getWidth(), 
								ivScroller.getHeight()+y);
					}
				});
				
				// The marker is looked up by the focused view's id. Focusing a row swaps its
				// marker to a transparent icon and opens its info window; losing focus restores
				// the normal icon.
				gridView.setOnFocusChangeListener(new NearGridView.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// A row without a marker (its coordinates did not parse) has nothing to show.
						if (v.getId() >= markers.size())
							return;
						if(hasFocus){
							Marker marker = markers.get(v.getId());
							marker.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.trans));
								marker.showInfoWindow();
						}else{
							Marker marker = markers.get(v.getId());
							marker.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon03));
						}				
					}
				});
				
				try {
				// Markers are added before the camera is fitted. If a coordinate fails to parse,
				// the catch logs the error and control falls through to default, so the dialog is
				// still dismissed.
				addMarkersToMap(list);// 往地图上添加marker
				ArrayList<Near> nears = new ArrayList<Near>();
				for (DpBusiness dpbusiness : list) {
					nears.add(new Near(dpbusiness.getName(),Double.parseDouble(dpbusiness.getLatitude()),	Double.parseDouble(dpbusiness.getLongitude())));
				}
				if(list!=null){
				// The bounds cover every business but not the current location, and 20 pixels of
				// padding keep edge markers off the screen border.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (DpBusiness dpbusiness : list) {
					builder.include(new LatLng(Double.parseDouble(dpbusiness.getLatitude()),Double.parseDouble(dpbusiness.getLongitude())));
				}

				LatLngBounds bounds = builder.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						20));
				break;
				}else{
					return ;
				}
				} catch (NumberFormatException e) {
					Log.e(TAG, "OPENmap fail");
				}
				
				
			default:
				break;
			}
			// Reached after a successful load, a failed task or a parse error. disProgressDialog
			// then clears pd for the next load.
			disProgressDialog();
			super.handleMessage(msg);
		}
	};
	
	public static class ViewHolder { 
		public TextView tvName;
		public TextView tvAvgPrice;
		public ImageView ivRating;
		public TextView tvAddress;
		public TextView tvPhone;
	}

	/**
	 * Runs the network query off the main thread. onPostExecute runs on the main thread, and the
	 * handler was created there too, so the message is processed on the UI thread.
	 */
	class NearDpTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("latitude", String.valueOf(currLat));
				map.put("longitude", String.valueOf(currLon));
				map.put("sort", sort);
				// Radius and category are sent only when non-empty. sort and both coordinates are
				// always sent.
				if (!NearCommonUtil.isNullOrEmpty(radius))
					map.put("radius", radius);
				if (!NearCommonUtil.isNullOrEmpty(category))
					map.put("category", category);
				// Caps each query at 40 businesses.
				map.put("limit", "40");
				// list is replaced only on success. When any exception occurs, the task returns
				// false and the previous list is kept.
				list = dataManager.find_businesses(map);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Message message = new Message();
			super.onPostExecute(result);
			if(result){
				message.what = 1;
			}else{
				// Any value other than 1 makes the handler skip straight to dismissing the dialog.
				message.what = -1;
			}
			myHandler.sendMessage(message);
		}
		
	}
}
