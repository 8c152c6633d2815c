/*
 * Shows one business passed in the launching Intent under the "dpBusiness" extra, fills the header
 * views from its getters, and reports the view through UserAcionManager. Its recent reviews are
 * then fetched by GetBusinessTask off the UI thread. The task leaves the list in the shared data
 * field, and refreshData binds that list to the ListView on the UI thread. The activity needs that
 * extra to be present, because onCreate and initUI read it without a null check.
 */
package tv.huan.fitness.near.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.near.adapter.DpReviewAdapter;
import tv.huan.fitness.near.datamanager.NearDataManager;
import tv.huan.fitness.near.datamanager.NearDataManagerImpl;
import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.entity.DpReview;
import tv.huan.fitness.utils.Logger;

/**
 * 商户详细信息界面
 */
public class DpBusinessDetailActivity extends Activity  {
	/**日志TAG*/
	private static final String TAG=DpBusinessDetailActivity.class.getSimpleName();

	/**商户详细信息*/
	private DpBusiness dpBusiness ;
	/**网络请求管理类*/
	private NearDataManager dataManager=NearDataManagerImpl.getInstance();
	/**商户评论集合 */
	private List<DpReview> data;
	/**评论视图适配器*/
	private DpReviewAdapter adapter;
	/**评论滚动列表*/
	private ListView listView;

	/* 异步加载用到的变量*/ 
	private ImageLoader imageLoader;  
	private DisplayImageOptions options; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_business_detail);
		
		/* 取出商户信息, 便于后续调用*/
		dpBusiness=(DpBusiness) getIntent().getSerializableExtra("dpBusiness");	
		/* 异步加载*/
		imageLoader=App.getImageLoader(this);
		// One options object serves both images, the photo and the star rating, loaded in initUI.
		options = App.getImageOptions(R.drawable.loading_dp);
		// The adapter is created empty with the business name and receives its reviews only in
		// refreshData, after the download succeeds.
		adapter=new DpReviewAdapter(this,dpBusiness.getName());							
		initUI();
	}
	
	/**本方法是界面初始化*/
	private void initUI()
	{
		/*商户图片*/
		ImageView business_image=(ImageView) findViewById(R.id.business_image);		
		/*商户名称*/
		TextView title=(TextView) findViewById(R.id.title);		
		/*评价，几星级商铺*/
		ImageView star=(ImageView) findViewById(R.id.star);	
		/*商户价格*/
		TextView price=(TextView) findViewById(R.id.price);

		/*口味评分*/
		TextView kouwei=(TextView) findViewById(R.id.kouwei);		
		/*环境评分*/
		TextView huanjing=(TextView) findViewById(R.id.huanjing);	
		/*服务评分*/
		TextView fuwu=(TextView) findViewById(R.id.fuwu);		
		/*商户地址*/
		TextView address=(TextView) findViewById(R.id.address);		
		/*商户评论数量*/
		TextView review_count=(TextView) findViewById(R.id.review_count);		
		/*商户电话*/
		TextView phone=(TextView) findViewById(R.id.phone);	
		/*商户特征,是否团购*/
		ImageView feature=(ImageView)findViewById(R.id.feature);
		/*赋值*/
		title.setText(dpBusiness.getName());
		// The average price is inserted into the R.string.price format string, so the layout of
		// the price text is decided by that resource.
		price.setText(String.format(getResources().getString(R.string.price), dpBusiness.getAvg_price()));
		String productGrade = dpBusiness.getProduct_grade();          //口味评分
		String decorationGrade = dpBusiness.getDecoration_grade(); //环境评分
		String serviceGrade = dpBusiness.getService_grade();          //服务评分
		/*口味评分不显示*/
		productGrade.equals("0");
		// A grade of "0" means no rating and blanks the field, while any other value is shown as
		// it is, e.g. "7" shows 7. Each grade must be non-null, or equals throws a
		// NullPointerException.
		if (decorationGrade.equals("0")) {
			huanjing.setText("");
		} else {
			huanjing.setText(decorationGrade);
		}
		if (serviceGrade.equals("0")) {
			fuwu.setText("");
		} else {
			fuwu.setText(serviceGrade);
		}		
		
		address.setText(dpBusiness.getAddress());
		review_count.setText(String.format(getResources().getString(R.string.review_count), dpBusiness.getReview_count()));
		phone.setText(dpBusiness.getTelephone());
		// Only the exact string "1" adds the deal badge; any other value leaves the view's layout
		// default.
		if (dpBusiness.getHas_deal().equals("1")) {
			feature.setBackgroundResource(R.drawable.tuan);
		}		
		// Both images are fetched asynchronously by the image loader, so initUI returns before
		// they appear.
		imageLoader.displayImage(dpBusiness.getS_photo_url(), business_image,  options);
		imageLoader.displayImage(dpBusiness.getRating_img_url(), star, options);
		/*评论列表*/		
	    listView=(ListView) findViewById(R.id.list);
	    // Taking the list and its rows out of focus keeps key navigation from moving into the
	    // reviews.
	    listView.setFocusable(false);
	    listView.setItemsCanFocus(false);
	  
	    Logger.d(TAG, "dpBusiness.business_id=="+dpBusiness.getBusiness_id()+"=="+"dpBusiness.getName()=="+dpBusiness.getName());
	    UserAcionManager.getInstance(this).sendDetailAction(dpBusiness.getBusiness_id(), dpBusiness.getName());

		/* 开始下载评论信息*/		
		new GetBusinessTask().execute();
	}
	
	/**
	 * 评论下载完成后，进行数据的刷新
	 */
	public void refreshData() {	
		adapter.setData(data);
		listView.setAdapter(adapter);		
	}		
	
	/**
	 * 异步任务：请求网络，下载用于显示的数据
	 *
	 */
	class GetBusinessTask extends AsyncTask<String, Void,Boolean> {
		/** 回显失败信息*/
		private String message;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Runs on a worker thread and writes the shared data field that refreshData reads
				// later. Any exception, including one from data.size() on a null list, becomes
				// false with its message.
				data = dataManager.get_recent_reviews(dpBusiness.getBusiness_id());
				Log.e(TAG, data.size()+"**");
				return true;
			}
			catch (Exception e) {
				message = e.getMessage();
				return false;
			}
		}
	
		@Override
		protected void onPostExecute(Boolean result) {	
			if  (result) {		
				refreshData();
			}
			else {
				// Shows the exception message, which can be null, and leaves the review list
				// without an adapter.
				Toast.makeText(DpBusinessDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}			
	}

}
