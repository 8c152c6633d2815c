/*
 * Turns an adapter's views into fixed-size FloatLayout cells and links D-pad focus between them as
 * a grid. Scroll, focus and click events are passed on to optional listeners. setBaseParams,
 * setColums and setVGap must be called before setAdapter, because it reads them.
 */
package tv.huan.fitness.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.huan.fitness.view.FloatLayout;

/**
 * 周边商户的网格：把适配器的每一项按 setBaseParams 的大小放进画布，画布宽度决定每行的列数。
 * Item i gets the id i, as FloatLayout needs, so the id is also the item's position.
 */
public class NearGridView extends FloatLayout {

	/**
	 * Only width and height are read; setAdapter fails if this was never set.
	 */
	private RelativeLayout.LayoutParams mParams;
	private ArrayList<View> views = new ArrayList<View>();
	/** 每行的列数，用于上下移动焦点 */
	private int colums = 1;
	/** 行与行之间的空隙 */
	private int vGap = 0;
	private OnItemClickListener itemClickListener;
	private OnScrollListener scrollListener;
	private OnFocusChangeListener focusListener;

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	public interface OnScrollListener {
		public void OnScroll(int curx, int cury, int finalx, int finaly);
	}

	public interface OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus);
	}

	public NearGridView(Context context) {
		super(context);
	}

	public NearGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseParams(RelativeLayout.LayoutParams mParams) {
		this.mParams = mParams;
	}

	public void setColums(int colums) {
		this.colums = colums;
	}

	public void setVGap(int vGap) {
		this.vGap = vGap;
	}

	/**
	 * 添加适配器的所有项
	 * 
	 * @param adapter 适配器
	 * @param focus 是否让第一项获得焦点
	 */
	public void setAdapter(BaseAdapter adapter, boolean focus) {
		views.clear();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Passes a null convertView, so every cell is a new view and none are recycled.
			View view = adapter.getView(i, null, this);
			view.setFocusable(true);
			views.add(view);
			// The row gap is added to the cell height here and cut off the view again in
			// onLayoutView, so the next row starts below it.
			super.addView(i, view, mParams.width, mParams.height + vGap);
		}
		for (int i = 0; i < count; i++) {
			View view = views.get(i);
			// With colums 3 and 7 items, item 4 gets left 3, right 5, up 1 and no down, since 7 is
			// not below 7; item 6 gets up 3 and no left or right.
			if (i % colums > 0) {
				view.setNextFocusLeftId(i - 1);
			}
			// Also stops at the last item, so a short final row has no right link past its end.
			if (i % colums < colums - 1 && i + 1 < count) {
				view.setNextFocusRightId(i + 1);
			}
			if (i - colums >= 0) {
				view.setNextFocusUpId(i - colums);
			}
			if (i + colums < count) {
				view.setNextFocusDownId(i + colums);
			}
		}
		// Focus moves only when asked and when there is at least one item.
		if (focus && count > 0) {
			views.get(0).requestFocus();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	@Override
	protected void onLayoutView(View child, RelativeLayout.LayoutParams childParams) {
		if (vGap != 0) {
			// Shrinks the child back by vGap inside its cell: with height 100 and vGap 10, the
			// cell is 110 high and the view is laid out 100 high.
			child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom() - vGap);
		}
	}

	@Override
	protected void scrollTo(int fromX, int fromY, int toX, int toY, int duration) {
		super.scrollTo(fromX, fromY, toX, toY, duration);
		if (scrollListener != null) {
			// Reports the scroller's current and final positions right after the FloatLayout
			// scroll call.
			scrollListener.OnScroll(mScroller.getCurrX(), mScroller.getCurrY(),
					mScroller.getFinalX(), mScroller.getFinalY());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (itemClickListener != null) {
			// Passes the view id as the position, which works because setAdapter gave item i the
			// id i.
			itemClickListener.onItemClick(v, v.getId());
		}
	}
}
