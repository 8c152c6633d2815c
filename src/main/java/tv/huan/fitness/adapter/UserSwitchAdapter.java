/*
 * Lists saved users for switching, followed by an add-user tile. getCount sets how many rows there
 * are, getView reuses convertView when it is given one, and bindView fills the row either as the
 * add tile or as a user. The user whose huanId matches App's current user info gets a red
 * background behind the name.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.User;

public class UserSwitchAdapter extends ArrayAdapter<User>{
	private final String TAG ="PlanAdapter";


	private Context mContext;
	private LayoutInflater appInf;
	private List<User> appdata;
	private int appResourse;
	private ImageLoader imageLoader;
	
	
	public UserSwitchAdapter(Context context,int textViewResourceId,List<User> appdatas) {
		// ArrayAdapter receives the same list and layout id, but getCount and getView are
		// overridden here, so row count and content come from this class.
		super(context,textViewResourceId,appdatas);
		this.mContext = context;
		appdata = appdatas;
		appResourse = textViewResourceId;
		appInf = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = App.getImageLoader(mContext);

	}
	
	/**
	 * 用户少于10个时在已有用户后多显示一个添加用户项，最多显示10项
	 */
	 @Override
     public int getCount() {
         // For example, 3 users give 4 rows with the add tile at position 3. Ten or more users
         // give 10 rows, so there is no add tile and users past the tenth are not shown.
         return appdata.size()<10?appdata.size()+1:10;        
     } 

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return createViewFromResource(position, convertView, parent, appResourse);
		
	}
	
	private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        View view;

       if (convertView == null) {
            view = appInf.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        bindView(position,view);

        return view;
    }
	
	private void bindView(int position, View view) {
		
		ImageView imgView = (ImageView)view.findViewById(R.id.set_item_image);
		TextView textView = (TextView)view.findViewById(R.id.set_img_name);
		// A recycled row may carry the signed-in user's mark; only the matching row sets it again.
		textView.setBackgroundResource(0);
		if (position==appdata.size()) {//表示为添加用户
			imgView.setImageResource(R.drawable.login_icon_adduser2);
			textView.setText("添加用户");
		} else if(position<appdata.size()){//表示已有用户
			User user = appdata.get(position);
			imageLoader.displayImage(user.getHeadUrl(), imgView, 
					App.getDifineImageOptions(mContext,R.drawable.common_icon_avatar));
			textView.setText(user.getName());
			// The row user's getHuanId() is the receiver of equals, so it must be non-null for a
			// listed user.
			if (App.getUserinfo()!=null&&user.getHuanId().equals(App.getUserinfo().getHuanId())) {
				textView.setBackgroundResource(R.color.red);
			}
		}
    }
	
	/**
	 * Sets the drawable or bitmap directly on the given view, without going through the image
	 * loader.
	 */
	public void setViewImage(ImageView v, Drawable value) {
        v.setImageDrawable(value);
    }

    public void setBitmapToImage(ImageView v, Bitmap aBitmap) {
        v.setImageBitmap(aBitmap);
    }

	
}
