/*
 * Shows a one-row, horizontally scrolling grid of role images and reports which one is clicked.
 * setImglist and setLayoutParms must be called before the dialog is first shown, since onCreate
 * sizes the grid from the list size and the item width. setHandler must be called before any
 * click. Left and right D-pad keys record the direction, and each selection change may scroll the
 * enclosing HorizontalScrollView by one item width. A click sends message 1 with the position in
 * arg1 and dismisses.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.ImgListAdapter;
import tv.huan.fitness.bean.RoleItem;

public class ImgSetDialog extends Dialog {

	public static String TAG = "ImgSetDialog";
	private Context mContext;
	private GridView imgGridView;
	private ImgListAdapter imgListAdapter;
	List<RoleItem> imglist;
	private LinearLayout uImgsLay;
	/**
	 * Its width is the grid's column width and the step of each scroll, and the adapter also
	 * receives it as the item size.
	 */
	private ViewGroup.LayoutParams layoutParamsin;
	HorizontalScrollView horizontalScrollView;
	private AdapterView.OnItemClickListener gridViewLis;
	private int postionselect;

	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String selectId;

	public ImgSetDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public ImgSetDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_set_dialog);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hslaoutt);
		uImgsLay = (LinearLayout) findViewById(R.id.user_select_img);
		Drawable back = uImgsLay.getBackground();
		back.setAlpha(180);

		uImgsLay.setBackgroundDrawable(back);

		// Each column gets 5 extra pixels: with items 100 wide and 10 images the grid is (100 + 5)
		// * 10 = 1050 wide, as wide as all columns together, and the scroll view pans it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(layoutParamsin.width + 5) * imglist.size(), ViewGroup.LayoutParams.MATCH_PARENT);

		imgGridView = (GridView) findViewById(R.id.user_img_gridview);

		// One column per image keeps all images in a single row.
		imgGridView.setNumColumns(imglist.size()); // 列数

		imgGridView.setLayoutParams(params);

		imgGridView.setColumnWidth(layoutParamsin.width);

		imgGridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the grid still move the selection; scorll only records the
				// direction for onItemSelected.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					Log.e("onKeyDown=", "左键" + scorll);
					scorll = false;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					scorll = true;
					Log.e("onKeyDown=", "右键" + scorll);
				}
				return false;
			}
		});

		imgGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				postionselect = position;
				if (scorll) {
					if (postionselect != imgGridView.getLastVisiblePosition()) {
						// Scrolls right once for each new highest position from 6 on: from Zong 0,
						// selecting 6 scrolls and sets Zong to 6, and selecting 7 scrolls again
						// and sets Zong to 7.
						if (postionselect >= 6 && postionselect > Zong) {
							horizontalScrollView.scrollBy(layoutParamsin.width, 0);
							Zong = postionselect;
						}
					}

				} else {
					if (postionselect != 0) {
						// Scrolls back only when the selection is exactly 6 below Zong: with Zong
						// 7, moving left to 1 scrolls left and makes Zong 6; position 0 never
						// scrolls.
						if ((Zong - 6) == postionselect) {
							Zong--;
							horizontalScrollView.scrollBy(-layoutParamsin.width, 0);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		imgListAdapter = new ImgListAdapter(mContext);
		imgListAdapter.setmImgList(imglist);
		imgListAdapter.setItemLayoutParams(layoutParamsin);
		imgGridView.setAdapter(imgListAdapter);
		inintListener();
		imgGridView.setOnItemClickListener(gridViewLis);
		imgGridView.requestFocus(0);
	}

	/**
	 * Highest position that triggered a right scroll; lowered by one on each left scroll.
	 */
	int Zong = 0;
	private boolean scorll = false;

	void inintListener() {
		gridViewLis = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 只需获得选中项的位置
				Log.i(TAG, "GridView.OnItemClickListener,selected item position=" + position);
				Message msg = new Message();
				msg.arg1 = position;
				msg.what = 1;
				// Placed ahead of messages already queued on the handler, before the dialog is
				// dismissed.
				handler.sendMessageAtFrontOfQueue(msg);
				dismiss();

			}
		};

	}

	public void setImglist(List<RoleItem> imglist) {
		this.imglist = imglist;
	}

	/**
	 * @param layoutParams
	 *            the layoutParamsin to set
	 */
	public void setLayoutParms(ViewGroup.LayoutParams layoutParams) {
		layoutParamsin = layoutParams;
	}

	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
