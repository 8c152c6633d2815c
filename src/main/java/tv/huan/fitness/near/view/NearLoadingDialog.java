/*
 * Loading dialog built only through createDialog, which applies the LoadingDialog style and the
 * near_loadingdialog layout. The spinner animation starts whenever window focus changes, and
 * setMessage returns the dialog so calls can be chained.
 */
package tv.huan.fitness.near.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import tv.huan.fitness.R;

/**
 * 周边模块的加载对话框：转动的图标和一行提示文字。
 */
public class NearLoadingDialog extends Dialog {

	/**
	 * Private, so setContentView always runs before anyone can call setMessage.
	 */
	private NearLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static NearLoadingDialog createDialog(Context context) {
		NearLoadingDialog dialog = new NearLoadingDialog(context, R.style.LoadingDialog);
		dialog.setContentView(R.layout.near_loadingdialog);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The frames of loading_animation run only once the window is shown.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
		animation.start();
	}

	/**
	 * 设置提示文字
	 */
	public NearLoadingDialog setMessage(String msg) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(msg);
		return this;
	}
}
