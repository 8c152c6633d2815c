/*
 * Renders one ranking row per User. Each getView call inflates a new row from the layout id given
 * to the constructor and stores that row's views in instance fields. It then fills the avatar,
 * name and score from the user at that position and calls setRankNumber with the one-based rank.
 * setRankNumber writes through those same fields, so it must run after getView has assigned them
 * for the current row.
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
import tv.huan.fitness.bean.User;
import tv.huan.fitness.utils.Logger;

public class RankAdapter extends CommonAdapter<User>{
	private final String TAG ="RankAdapter";

	/**
	 * Row views are held in fields rather than locals, and each getView call overwrites them with
	 * the views of the row it has just inflated.
	 */
	private ImageView user_icon;
	private TextView rank_number;
	private TextView user_name;
	private TextView apples_num;
	private TextView rank_img;
	private Context mContext;
	private LayoutInflater appInf;			
	private List<User> appdata;
	private int appResourse;
	private ImageLoader imageLoader;
	

	
	public RankAdapter(Context context,int textViewResourceId,List<User> appdatas) {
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
		Logger.d(TAG, "get this view=1.0="+position);
		View view = appInf.inflate(appResourse, parent, false);		
		user_icon = (ImageView) view.findViewById(R.id.user_icon);
		rank_number = (TextView) view.findViewById(R.id.rank_number);
		user_name =  (TextView) view.findViewById(R.id.user_name);
		apples_num = (TextView) view.findViewById(R.id.apples_num);
		rank_img = (TextView) view.findViewById(R.id.rank_img);

		User user = appdata.get(position);
		view.setClickable(false);
		// A null entry still gets a rank number, while its avatar, name and score keep the
		// layout's defaults.
		if (user != null) {
			imageLoader.displayImage(user.getHeadUrl(), 
					user_icon, App.getDifineImageOptions(mContext,
							R.drawable.common_icon_avatar));
			user_name.setText(user.getName());
			apples_num.setText(user.getScore());
		}
		// Positions are zero-based, so position 0 becomes rank 1.
		setRankNumber(position+1);
		return view;
	}

	private void setRankNumber(int rank) {
		// Ranks 1 to 3 also color both the number and rank_img with color_lightbues, and ranks 4
		// to 8 only set the text. Any other rank, such as 9, falls to default and leaves
		// rank_number as the layout had it.
		switch (rank) {
		case 1:
			rank_img.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));
			rank_number.setText("1");
			rank_number.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));

			break;
		case 2:
			rank_img.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));
			rank_number.setText("2");
			rank_number.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));

			break;
		case 3:
			rank_img.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));
			rank_number.setText("3");
			rank_number.setTextColor(mContext.getResources().getColor(R.color.color_lightbues));

			break;
		case 4:
			rank_number.setText("4");
			break;
		case 5:
			rank_number.setText("5");
			break;
		case 6:
			rank_number.setText("6");

			break;
		case 7:
			rank_number.setText("7");

			break;
		case 8:
			rank_number.setText("8");

			break;

		default:
			break;
		}
	}
	
	

}
