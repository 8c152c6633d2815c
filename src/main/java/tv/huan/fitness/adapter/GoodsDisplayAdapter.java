/*
 * Shows goods posters one per row, inflating a fresh row on every call from the layout given to
 * the constructor.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.Goods;

/**
 * 商品展示的适配器
 * 
 */
public class GoodsDisplayAdapter extends CommonAdapter<Goods> {
	private final String TAG="RankAdapter";
	private ArrayList<Goods> appdata;
	private Context mContext;
	private LayoutInflater appInf;
	private int appResourse;
	
	private ImageView goods_poster;
	
	private TextView goods_dec;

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
	public GoodsDisplayAdapter(Context context, int textViewResourceId,
			ArrayList<Goods> appdatas) {
		super(context);
		mContext = context;
		appdata = appdatas;
		appResourse = textViewResourceId;
		appInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		view = appInf.inflate(appResourse, parent, false);
		goods_poster = (ImageView) view.findViewById(R.id.goods_poster);
		
		// Reads from the list given to the constructor, while getCount comes from CommonAdapter's
		// own list. That list must therefore be filled through setData with no more items than
		// this one. The position is not shifted by the page offset.
		Goods goods = appdata.get(position);
		
		goods_poster.setImageBitmap(goods.getImg());
		return view;
	}
}
