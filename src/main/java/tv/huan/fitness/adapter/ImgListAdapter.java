/*
 * Shows role pictures with their names from a list of RoleItem set through setmImgList. It
 * inflates a new view on each call, loads the picture by URL and gives every view the size set by
 * setItemLayoutParams.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.RoleItem;

public class ImgListAdapter extends BaseAdapter  
{ 
	private static final String TAG = "ImgListAdapter";
	private Context mContext; 
	private List<RoleItem> mImgList; 
	private ViewGroup.LayoutParams layoutParamsin;
    private LayoutInflater mInflaterFactory;
    
    private ImageLoader downloader;

	public ImgListAdapter(Context c) 
	{ 
		mContext = c; 
	} 

	public void setmImgList(List<RoleItem> imglist) {    
		
		mImgList = imglist; 
		
	}
	
	public long getItemId(int position) 
	{ 
		return position; 
	} 

	public void setItemLayoutParams(ViewGroup.LayoutParams layoutParams) 
	{
		// Must be set before the first getView, which reads its width and height.
		this.layoutParamsin = layoutParams;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
        // With no list, the returned view stays null; getCount returns 0 in that case.
        if (mImgList != null) 
        {
            mInflaterFactory = LayoutInflater.from(this.mContext);
            view = mInflaterFactory.inflate(R.layout.set_img_list_item, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.set_item_image);
            // The shared loader is fetched again on each call, and displayImage fills the view
            // asynchronously.
            this.downloader = App.getImageLoader(mContext);
            downloader.displayImage(mImgList.get(position).getPicUrl(), imgView, App.getImageOptions(mContext));
            TextView textView = (TextView) view.findViewById(R.id.set_img_name);
            textView.setText(mImgList.get(position).getName());
            
            // Uses AbsListView.LayoutParams, the type a list or grid row takes, sized from the
            // params given to setItemLayoutParams.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(layoutParamsin.width, layoutParamsin.height);  
            
            view.setLayoutParams(layoutParams);
        }
 
        return view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setmImgList is
		// called.
		return mImgList == null ? 0 : mImgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the RoleItem.
		return position;
	}
}
