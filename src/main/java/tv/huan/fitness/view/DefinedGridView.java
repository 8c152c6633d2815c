/*
 * Builds one child view per adapter item inside a FloatLayout and keeps them in views, so any
 * child can be mapped back to its position. setAdapter removes old children, adds new ones sized
 * by mParams, and links right and left focus between neighbours. Focus, click and key events are
 * then forwarded to listeners along with the position. setBaseParams must be called before
 * setAdapter, because adding children reads mParams.width and height.
 */
package tv.huan.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.huan.fitness.utils.Logger;

public class DefinedGridView extends FloatLayout {
	private final String TAG = "DefinedGridView";
	private RelativeLayout.LayoutParams mParams;
	private ArrayList<View> views = new ArrayList<View>();
	private BaseAdapter adapter;
	private OnFocusChangeListener listener;
	private OnClickListener clickListener;
	public interface OnFocusChangeListener{
		public void onFocusChange(View view, boolean hasFocus,int position);
	}
	public interface OnClickListener{
		public void onClick(View view, int position);
	}
	public DefinedGridView(Context context) {
		super(context);
	}

	public DefinedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
        for(int i=0; i<this.getFloatCanvasCount();i++) {
            super.removeFlaotCanvas(i);
        }
		final int count = adapter.getCount();
		// The list is cleared so that indexOf positions match the new adapter.
		if(views != null) views.clear();
        for(int i=0;i<count;i++){
            final View view = adapter.getView(i, null, this);
            views.add(view);
            Logger.d(TAG, "mParams==" + mParams.width + "==" + mParams.height);
            super.addView(i, view, mParams.width, mParams.height);
        }
        // Only items before the last get links. With 3 items, item 0 gets right to 1, item 1 gets
        // right to 2 and left to 0, and item 2 gets none. The ids come from each view's getId.
        for(int i=0;i<count;i++){
        	if(i<count-1){
        		views.get(i).setNextFocusRightId(views.get(i+1).getId());
        		if(i>0){
        			views.get(i).setNextFocusLeftId(views.get(i-1).getId());
        		}
        		
        	}
        }
	}
	public RelativeLayout.LayoutParams getBaseParams() {
		return mParams;
	}
	public void setBaseParams(RelativeLayout.LayoutParams mParams) {
		this.mParams = mParams;
	}
	public void setOnFocusChangeListener(OnFocusChangeListener mlistener){
		listener = mlistener;
	}
	public void setOnClickListener(OnClickListener mlistener){
		clickListener = mlistener;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		// The view is raised on both gaining and losing focus, so it draws above overlapping
		// siblings.
		v.bringToFront();
		if (listener != null) {
			// indexOf gives -1 for a view that is not in views.
			listener.onFocusChange(v, hasFocus,views.indexOf(v));
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(clickListener != null){
			clickListener.onClick(v,views.indexOf(v));
		}
	}
	/** 请求第index个item获取焦点 */
	public void requestfocus(int index){
		if (views != null && views.size() > 0) {
			// An index at or past the end falls back to item 0, and the listener is then told the
			// resolved index.
			if (index < views.size()) {
				views.get(index).requestFocus();
			} else {
				index = 0;
				views.get(index).requestFocus();
			}
			if (listener != null) {
				listener.onFocusChange(views.get(index), true,index);
			}
		}
	}
	/** 第一个item屏蔽左键(KEYCODE_DPAD_LEFT) */
	public void setLoseKeyLeftFirstItem(){
		if (views != null && views.size() > 0) {
			View view = views.get(0);
			if(view != null){
				view.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						// Only the left key is consumed; every other key passes on to normal
						// handling.
						return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
					}
				});
			}
		}
	}
	
	/**
	 * This installs a new key listener on every item, replacing the one set by
	 * setLoseKeyLeftFirstItem, since a view holds a single OnKeyListener.
	 */
	public void setDonKeyTrue(){
		if (views != null && views.size() > 0) {
			final int size = views.size();
			for(int i=0;i<size;i++){
				views.get(i).setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						// The first item still swallows left. Every other key is passed to
						// onDKeyListener, read at key time, so it may be set after this call; with
						// none set, the key is not consumed.
						if(views.indexOf(view) == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
							return true;
						}else{
							if(onDKeyListener != null){
								return onDKeyListener.onKey(view, keyCode, event);
							}
						}
						return false;
					}
				});
			}
		}
	}
	private OnDKeyListener onDKeyListener;
	public void setOnDKeyListener(OnDKeyListener mlistener){
		onDKeyListener = mlistener;
	}
	public interface OnDKeyListener{
		public boolean onKey(View view ,int p,KeyEvent k);
	}
}
