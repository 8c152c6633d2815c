/*
 * Fills a list of plan days from a List of PlanInfo that both this adapter and its ArrayAdapter
 * parent hold. getView inflates the row layout given to the constructor only when no recycled view
 * is offered. bindView then finds the child views and picks one of three looks from the day's
 * data: a rest card, an unfinished training card or a finished training card. The child views are
 * kept in fields that bindView overwrites for every row, so they only point at the row bound last.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.PlanInfo;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;

/**
 * 我的课程ListView的适配器
 * 
 */
public class AllPlanAdapter extends ArrayAdapter<PlanInfo> {
	private final String TAG="PlanAdapter";
	private List<PlanInfo> appdata;
	private Context mContext;
	private LayoutInflater appInf;
	private int appResourse;

	private ImageView plan_icon,body_training,rest_img;
	private TextView plan_title,plan_date,plan_reset_date;
	private FrameLayout plan_train,plan_rest,plan_more;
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
	public AllPlanAdapter(Context context, int textViewResourceId,
			List<PlanInfo> appdatas) {
		super(context, textViewResourceId, appdatas);
		mContext = context;
		appdata = appdatas;
		appResourse = textViewResourceId;
		appInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shared image loader from App, used to fetch each plan's picture from its URL into
		// plan_icon.
		imageLoader = App.getImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// Counts the list kept here, which is the same one passed to the ArrayAdapter constructor.
		return appdata.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		return createViewFromResource(position, view, parent, appResourse);
	}

	/**
	 * 加载xml xml文件内容 便于代码分辨
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param resource
	 * @return
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		// Inflates only when the list offers no recycled row. A reused row keeps whatever bindView
		// set last, so bindView must reset every part it changes.
		if (convertView == null) {
			view = appInf.inflate(resource, parent, false);
		} else {
			view = convertView;
		}
		bindView(position, view);

		return view;
	}

	/**
	 * 绑定数据
	 * 
	 * @param position
	 * @param view
	 */
	private void bindView(int position, View view) {
		plan_icon = (ImageView) view.findViewById(R.id.plan_icon);
		plan_title = (TextView) view.findViewById(R.id.plan_title);
		plan_date = (TextView) view.findViewById(R.id.plan_date);
		
		plan_reset_date = (TextView) view.findViewById(R.id.plan_reset_date);
		
		body_training = (ImageView) view.findViewById(R.id.body_training);
		rest_img = (ImageView) view.findViewById(R.id.rest_img);
		
		plan_train = (FrameLayout) view.findViewById(R.id.plan_train);
		plan_rest = (FrameLayout) view.findViewById(R.id.plan_rest);
		plan_more = (FrameLayout) view.findViewById(R.id.plan_more);

		{
			PlanInfo data = appdata.get(position);
			// A class type of "1" marks a rest day: only the rest frame is shown, with the day
			// text and a decoded background.
			if(data.getClassType().equals("1")){
				//休息日
				plan_train.setVisibility(View.GONE);
				plan_rest.setVisibility(View.VISIBLE);
				plan_more.setVisibility(View.GONE);
				// The drawable is decoded from resources on every bind and passed through
				// AppUtil.toRoundCorner with Constants.PIXELS.
				rest_img.setImageBitmap(AppUtil.toRoundCorner(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.customize_bg_item4),Constants.PIXELS));
				plan_reset_date.setText(data.getDay());
			}else{
				// Training day: the unfinished and finished branches differ only in the background
				// drawable, item1 for Constants.UNFINISHED and item4 otherwise. Each branch sets
				// all three frame visibilities, so a recycled rest row is switched back.
				if(data.getFinish().equals(Constants.UNFINISHED)){
					plan_train.setVisibility(View.VISIBLE);
					plan_rest.setVisibility(View.GONE);
					plan_more.setVisibility(View.GONE);
					body_training.setImageBitmap(AppUtil.toRoundCorner(BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.customize_bg_item1),Constants.PIXELS));
					plan_title.setText(data.getName());
					plan_date.setText(data.getDay());
					// Universal Image Loader loads asynchronously, so the picture may appear after
					// the row is shown.
					imageLoader.displayImage(data.getPictureUrl(), plan_icon,
	    					App.getImageOptions(mContext));
				}else{
					plan_train.setVisibility(View.VISIBLE);
					plan_rest.setVisibility(View.GONE);
					plan_more.setVisibility(View.GONE);
					body_training.setImageBitmap(AppUtil.toRoundCorner(BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.customize_bg_item4),Constants.PIXELS));
					plan_title.setText(data.getName());
					plan_date.setText(data.getDay());
					imageLoader.displayImage(data.getPictureUrl(), plan_icon,
	    					App.getImageOptions(mContext));
				}
			}
		}
		
	}

	/**
	 * 设置view的图片
	 * 
	 * @param v
	 * @param value
	 */
	public void setViewImage(ImageView v, Drawable value) {
		v.setImageDrawable(value);
	}

	public void setBitmapToImage(ImageView v, Bitmap value) {
		v.setImageBitmap(value);
	}
}
