/*
 * Builds one focusable tile per VideoItem, each inflated fresh from the layout id passed to the
 * constructor. The item's picture loads through the shared rounded-corner image options, with its
 * name set in set_img_decname. The rows match ShowPlanFitnessAdapter's but have no type tag.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.VideoItem;

public class TodayFitnessAdapter extends CommonAdapter<VideoItem> {
	private final String TAG = "PlanAdapter";

	private Context mContext;
	private LayoutInflater appInf;
	private List<VideoItem> appdata;
	private int appResourse;
	private ImageLoader imageLoader;

	public TodayFitnessAdapter(Context context, int textViewResourceId,
			List<VideoItem> appdatas) {
		super(context);
		this.mContext = context;
		appdata = appdatas;
		appResourse = textViewResourceId;
		appInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = App.getImageLoader(mContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = appInf.inflate(appResourse, parent, false);
		view.setFocusable(true);
		VideoItem item = appdata.get(position);
		ImageView iv_img = (ImageView) view.findViewById(R.id.set_item_image);
		// getRounderImageOptions shows loadingimg while loading, for an empty URI and on failure,
		// and rounds the corners with a radius of 4.
		imageLoader.displayImage(item.getPictureUrl(), iv_img,
				App.getRounderImageOptions(mContext));
		TextView tv1 = (TextView) view.findViewById(R.id.set_img_decname);
		tv1.setText(item.getName());
		return view;
	}

}
