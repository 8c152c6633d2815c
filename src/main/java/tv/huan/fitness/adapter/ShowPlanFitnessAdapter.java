/*
 * Builds one focusable tile per VideoItem. Each getView call inflates the constructor's layout,
 * loads the item's picture with the shared rounded-corner options and shows the item's name. It
 * also shows a type tag icon for items marked as user plans.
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

public class ShowPlanFitnessAdapter extends CommonAdapter<VideoItem>{
	private final String TAG ="PlanAdapter";


	private Context mContext;
	private LayoutInflater appInf;
	private List<VideoItem> appdata;
	private int appResourse;
	private ImageLoader imageLoader;
	
	
	public ShowPlanFitnessAdapter(Context context,int textViewResourceId,List<VideoItem> appdatas) {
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
		// Making the root focusable lets the whole tile take focus.
		view.setFocusable(true);
		VideoItem item = appdata.get(position);
		ImageView iv_img = (ImageView) view.findViewById(R.id.set_item_image);
		imageLoader.displayImage(item.getPictureUrl(), 
				iv_img, App.getRounderImageOptions(mContext));
		TextView tv1 = (TextView) view.findViewById(R.id.set_img_decname);
		tv1.setText(item.getName());
		ImageView typeTag = (ImageView) view.findViewById(R.id.type_viewtag);
		// The tag shows only when isUserPlan() returns exactly the string "true". Any other text,
		// such as "false" or "TRUE", hides it with GONE, so it takes no space in the layout.
		if(item.isUserPlan().equals("true")){
			typeTag.setVisibility(View.VISIBLE);
		}else{
			typeTag.setVisibility(View.GONE);
		}
		return view;
	}

	
}
