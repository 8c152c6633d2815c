/*
 * Shows a grid of scene pictures. setData supplies the list, and getView inflates gv_scene_item
 * for each position and loads the scene's background picture into it. It also stores the
 * background and music items on the view as tags, so code holding the view can read them back.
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
import tv.huan.fitness.bean.AudioItem;
import tv.huan.fitness.bean.BackgroundItem;
import tv.huan.fitness.bean.ScenesItem;

public class SceneAdapter extends BaseAdapter {

    private static final String TAG = "SceneAdapter";
    private List<ScenesItem> sceneList;
    private LayoutInflater mInflaterFactory;
    private Context mContext;
    private ImageLoader downloader;

    public SceneAdapter(Context mContext) {
	this.mContext = mContext;
	downloader = App.getImageLoader(mContext);
    }

    /**
     * Must be called before the adapter is queried, since getCount reads sceneList.size() with no
     * null check.
     */
    public void setData(List<ScenesItem> list) {
	this.sceneList = list;
    }

    @Override
    public int getCount() {
	return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself, not the ScenesItem.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	mInflaterFactory=LayoutInflater.from(mContext);
	View v = mInflaterFactory.inflate(R.layout.gv_scene_item, null);
	ImageView imgView = (ImageView) v.findViewById(R.id.iv_scenePic);
	ScenesItem item = sceneList.get(position);
	AudioItem muItem = item.getMusic();
	BackgroundItem bgItem = item.getBackground();
	// 当音乐和背景都不为空时才进行图片加载与显示
	if (null != muItem && null != bgItem) {
	    downloader.displayImage(bgItem.getPictureUrl(), imgView,
		    App.getImageOptions(mContext));
	    // tag_first holds the BackgroundItem and tag_second the AudioItem, and a row whose scene
	    // lacks either item carries neither tag.
	    v.setTag(R.id.tag_first, bgItem);
	    v.setTag(R.id.tag_second, muItem);
	}
	return v;
    }

}
