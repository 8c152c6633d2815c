/*
 * Lists background music tracks from a list of AudioItem set through setData, and marks one row as
 * current. getView draws the row at index with a picture, a focus dot and a highlight colour in
 * place of its number. Every other row gets its two-digit number, the default dot and white text.
 * setCurrIndex moves the mark and redraws the list.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.AudioItem;

public class BackgroundMusicAdapter extends BaseAdapter {
	private static final String tag = "BackgroundMusicAdapter";
	private Context mContext;

	/**
	 * Position of the highlighted row; it starts at the first track.
	 */
	private int index = 0;
	private LayoutInflater mInflaterFactory;
	private List<AudioItem> musicList;

	public BackgroundMusicAdapter(Context context) {
		mContext = context;
		this.mInflaterFactory = LayoutInflater.from(this.mContext);
	}

	public void setData(List<AudioItem> list) {
		musicList = list;
	}

	@Override
	public int getCount() {
		// setData must come first, because the list is null until then.
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = this.mInflaterFactory.inflate(R.layout.gv_bgmusic_item, null);

		}else
		{
			view = convertView;
		}
		// Both branches set the picture, number, dot and text colour, so a recycled row from the
		// other state is fully reset.
		if (position == index) {
			((ImageView) view.findViewById(R.id.iv_musicPic))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_order)).setVisibility(View.GONE);// 设置成不可见
			((ImageView) view.findViewById(R.id.tv_point))
					.setBackgroundResource(R.drawable.scene_icon_music_dot_focus);
			TextView tv_musicNmae = (TextView) view
					.findViewById(R.id.tv_musicNmae);
			ColorStateList csl = mContext.getResources().getColorStateList(
					R.color.color_lightbues);
			if (csl != null) {
				tv_musicNmae.setTextColor(csl);
			}

		} else {
			((ImageView) view.findViewById(R.id.iv_musicPic))
					.setVisibility(View.GONE);// 设置成不可见
			((TextView) view.findViewById(R.id.tv_order)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.tv_point))
					.setBackgroundResource(R.drawable.scene_icon_music_dot_default);
			((TextView) view.findViewById(R.id.tv_musicNmae))
					.setTextColor(Color.WHITE);
		}
		String order_num;
		// Pads to two digits: position 0 gives "01", position 9 gives "10" and position 99 gives
		// "100".
		if((position+1) < 10)
		{
			order_num = "0" + (position + 1);
		}else
		{			
			order_num = String.valueOf(position+1);
		}
		
		TextView tv_order =  (TextView) view.findViewById(R.id.tv_order);				
		tv_order.setText(order_num);

		TextView tv_musicNmae = (TextView) view.findViewById(R.id.tv_musicNmae);		
		AudioItem audioItem = musicList.get(position);		
		if (audioItem != null)
		{
			tv_musicNmae.setText(audioItem.getName());
			// Stored under R.id.tag_second so that a click handler can take the track from the
			// view.
			view.setTag(R.id.tag_second, audioItem);//此处传递的是音频信息
		}

		return view;
	}

	public void setCurrIndex(int pos) {
		// Locks on the context object while it changes the index and asks the list to redraw.
		synchronized (mContext) {
			index = pos;
			notifyDataSetChanged();
		}
	}

}
