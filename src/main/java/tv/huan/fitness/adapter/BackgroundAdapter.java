/*
 * Shows background pictures in a grid from a list of BackgroundItem set through setData. It loads
 * each picture by URL and tags each cell with its item, so a selection handler can read the item
 * back.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.BackgroundItem;

public class BackgroundAdapter extends BaseAdapter {
	private static final String TAG = "SceneAdapter";
	private Context mContext;
	
	private List<BackgroundItem> bgList;
	private LayoutInflater mInflaterFactory;
	 private ImageLoader downloader;

	public void setData(List<BackgroundItem> list)
	{
		bgList = list;
	}
	public BackgroundAdapter(Context context) 
	{
		mContext = context;

		this.downloader = App.getImageLoader(context);
	}

	@Override
	public int getCount() {
		// setData must be called before the adapter is attached, because the list starts as null.
		return bgList.size();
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
		// A new cell is inflated on every call, so convertView is never reused.
		mInflaterFactory = LayoutInflater.from(this.mContext);
		View view = mInflaterFactory.inflate(R.layout.gv_scene_item, null);
		ImageView imgView = (ImageView) view.findViewById(R.id.iv_scenePic);
		
		BackgroundItem bgItem = bgList.get(position);
		if (bgItem != null)
		{
			downloader.displayImage(bgItem.getPictureUrl(), imgView, App.getImageOptions(mContext));
			// The item is stored under R.id.tag_first; a null item leaves the cell blank and
			// untagged.
			view.setTag(R.id.tag_first, bgItem);
		}		
		return view;
	}
}
