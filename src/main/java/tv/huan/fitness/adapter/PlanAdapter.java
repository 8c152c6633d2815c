/*
 * Fills a grid of plan days, reading each day from the PlanInfo list given to the constructor
 * while the row count comes from CommonAdapter's list. Every call inflates a fresh row and gives
 * it the item_selector_to_healthplan background. It then shows one of four looks: the more entry
 * at position 7, a rest card, an unfinished training card or a finished training card. Training
 * and rest backgrounds go through AppUtil.toRoundCorner with Constants.M_PIXELS.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.PlanInfo;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;

/**
 * 我的课程ListView的适配器
 * 
 */
public class PlanAdapter extends CommonAdapter<PlanInfo> {
	private final String TAG="PlanAdapter";
	private List<PlanInfo> appdata;
	private Context mContext;
	private LayoutInflater appInf;
	private int appResourse;

	/**
	 * These child-view fields are overwritten by every getView call and only point at the row
	 * built last.
	 */
	private ImageView plan_icon,body_training,rest_img;
	private TextView plan_title,plan_date,plan_reset_date;
	private FrameLayout plan_train,plan_rest,plan_more;
	private LinearLayout body_item;
	private ImageLoader imageLoader;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param textViewResourceId
	 *            资源id
	 * @param appdatas
	 *            数据
	 */
	public PlanAdapter(Context context, int textViewResourceId,
			List<PlanInfo> appdatas) {
		super(context);
		mContext = context;
		appdata = appdatas;
		appResourse = textViewResourceId;
		appInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = App.getImageLoader(mContext);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Logger.d(TAG, "get this view=1.0="+view);
		// The offered recycled view is ignored and a new row is inflated, so leftover visibility
		// from another state cannot carry over.
		view = appInf.inflate(appResourse, parent, false);
		plan_icon = (ImageView) view.findViewById(R.id.plan_icon);
		plan_title = (TextView) view.findViewById(R.id.plan_title);
		plan_date = (TextView) view.findViewById(R.id.plan_date);
		plan_reset_date = (TextView) view.findViewById(R.id.plan_reset_date);
		body_training = (ImageView) view.findViewById(R.id.body_training);
		plan_train = (FrameLayout) view.findViewById(R.id.plan_train);
		plan_rest = (FrameLayout) view.findViewById(R.id.plan_rest);
		plan_more = (FrameLayout) view.findViewById(R.id.plan_more);
		body_item = (LinearLayout) view.findViewById(R.id.body_item);
		body_item.setBackgroundResource(R.drawable.item_selector_to_healthplan);
		rest_img = (ImageView) view.findViewById(R.id.rest_img);
		// Read before the position check, so the constructor's list needs an item at position 7
		// when the eighth row is drawn, even though that row shows none of its data.
		PlanInfo data =appdata.get(position);
		// the eighth cell shows the "more" entry
		if(position==7){
			plan_train.setVisibility(View.GONE);
			plan_rest.setVisibility(View.GONE);
			plan_more.setVisibility(View.VISIBLE);
		}else{
			// A class type of "1" marks a rest day, which shows only its day text.
			if(data.getClassType().equals("1")){
				//休息日
				plan_train.setVisibility(View.GONE);
				plan_rest.setVisibility(View.VISIBLE);
				plan_more.setVisibility(View.GONE);
				plan_reset_date.setText(data.getDay());
				rest_img.setImageBitmap(AppUtil.toRoundCorner(
						BitmapFactory.decodeResource(mContext.getResources(), R.drawable.customize_bg_item4),
						Constants.M_PIXELS ));
			}else{
				// Unfinished days use the item1 background and finished days use item4. Both show
				// the name, the day and the picture loaded by URL.
				if(data.getFinish().equals(Constants.UNFINISHED)){
					plan_train.setVisibility(View.VISIBLE);
					plan_rest.setVisibility(View.GONE);
					plan_more.setVisibility(View.GONE);
					body_training.setImageBitmap(AppUtil.toRoundCorner(
							BitmapFactory.decodeResource(mContext.getResources(), R.drawable.customize_bg_item1),
							Constants.M_PIXELS ));
					plan_title.setText(data.getName());
					plan_date.setText(data.getDay());
					// Universal Image Loader fetches the picture into plan_icon asynchronously.
					imageLoader.displayImage(data.getPictureUrl(), plan_icon,
	    					App.getImageOptions(mContext));
				}else{
					plan_train.setVisibility(View.VISIBLE);
					plan_rest.setVisibility(View.GONE);
					plan_more.setVisibility(View.GONE);
					body_training.setImageBitmap(AppUtil.toRoundCorner(
							BitmapFactory.decodeResource(mContext.getResources(), R.drawable.customize_bg_item4),
							Constants.M_PIXELS ));
					plan_title.setText(data.getName());
					plan_date.setText(data.getDay());
					imageLoader.displayImage(data.getPictureUrl(), plan_icon,
	    					App.getImageOptions(mContext));
				}
			}
		}
		
		Logger.d(TAG, "get this view=1.1="+view);
		
		return view;
	}
}
