/*
 * Shows a full-width menu of three image buttons, each opening a further dialog (scene, music or
 * background) pinned near the top of the screen. The handler set through setmHandler is handed to
 * whichever child dialog is opened and also gets message 2 when down is pressed, so it should be
 * set before the menu is used; until then the child dialogs receive null. The views are built in
 * the constructor, and onCreate only widens the window.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;

public class MenuDialog extends Dialog implements View.OnClickListener {
	App app;
	Context mContext;
	ImageView imgbtn_changeScene;
	ImageView imgbtn_changeImg;
	ImageView imgbtn_changeAudio;
	/**
	 * Shared with every child dialog; null until setmHandler is called, and while null the down
	 * key sends nothing.
	 */
	Handler mHandler ; 
	public MenuDialog(Context context) {
		super(context, R.style.Theme_infoImgDialog);
		mContext = context;
		// Builds the views here rather than in onCreate, so the buttons exist as soon as the
		// dialog is constructed.
		init();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to the full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void init() {
		setContentView(R.layout.dialog_menu);
		imgbtn_changeScene = (ImageView) findViewById(R.id.imgbtn_changeScene);
		imgbtn_changeImg = (ImageView) findViewById(R.id.imgbtn_changeImg);
		imgbtn_changeAudio = (ImageView) findViewById(R.id.imgbtn_changeAudio);

		imgbtn_changeScene.setOnClickListener(this);
		imgbtn_changeImg.setOnClickListener(this);
		imgbtn_changeAudio.setOnClickListener(this);
		
		imgbtn_changeScene.setFocusable(true);
		// Gives the scene button the first focus, so D-pad navigation starts from it.
		imgbtn_changeScene.requestFocus();

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Down closes the menu and, when a handler is set, sends it message 2; the key then still
		// goes on to the default dialog handling.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dismiss();
		if(mHandler !=null){
			mHandler.sendEmptyMessage(2);
		}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Keep focus inside the menu while one of its buttons is focused
			if(this.imgbtn_changeScene.hasFocus() || this.imgbtn_changeImg.hasFocus() || this.imgbtn_changeAudio.hasFocus() ){
				return true;
			}
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void dismiss() {

		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_changeScene:

			final ChangeSceneDialog sceneDialog = new ChangeSceneDialog(mContext);
			sceneDialog.setmHandler(mHandler);
			// Each branch takes the same steps: create the child dialog with the shared handler,
			// pin its window to the top with a y offset of 90, then show it; this menu stays open
			// underneath.
			Window sceneWindow = sceneDialog.getWindow();
			LayoutParams sceneLp = sceneWindow.getAttributes();
			sceneWindow.setGravity(Gravity.TOP);
			sceneLp.y = 90; // 新位置Y坐标
			sceneWindow.setAttributes(sceneLp);
			if (!sceneDialog.isShowing())
				sceneDialog.show();

			break;
		case R.id.imgbtn_changeAudio:

			final ChangeMusicDialog musicDialog = new ChangeMusicDialog(mContext);
			musicDialog.setmHandler(mHandler);
			Window musicWindow = musicDialog.getWindow();
			LayoutParams musiclp = musicWindow.getAttributes();
			musicWindow.setGravity(Gravity.TOP);
			musiclp.y = 90; // 新位置Y坐标
			musicWindow.setAttributes(musiclp);
			if (!musicDialog.isShowing())
				musicDialog.show();

			break;
		case R.id.imgbtn_changeImg:

			final ChangeBackgroundDialog bgDialog = new ChangeBackgroundDialog(mContext);
			bgDialog.setmHandler(mHandler);
			Window bgWindow = bgDialog.getWindow();
			LayoutParams bglp = bgWindow.getAttributes();
			bgWindow.setGravity(Gravity.TOP);
			bglp.y = 90; // 新位置Y坐标
			bgWindow.setAttributes(bglp);

			if (!bgDialog.isShowing())
				bgDialog.show();

			break;
		}

	}
	public Handler getmHandler() {
		return mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
