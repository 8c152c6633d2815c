/*
 * Shows a full-screen translucent loading dialog with an animated image and an optional text line,
 * and closes it after 120 seconds if nothing else does. Each start schedules a one-shot timer and
 * launches a thread that waits for the image to become visible. Both report to the inner MyHander,
 * which starts the animation on message 0. On message 1 it notifies the handler from setUIHander
 * of the timeout and dismisses. dismiss cancels and drops the timer and task, so the next start
 * builds new ones.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.fitness.R;
import tv.huan.fitness.media.MediaMessage;

public class HuanLoadDialog extends Dialog {
	private static final String TAG = "MusicLoadDialog";
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	private Context mContext;
	private String textMsg;
	TextView tv_textMsg;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Set by MyThread once the image is visible, which ends its loop; onStart resets it so each
	 * showing waits again.
	 */
	private boolean isViewVisible;
	private Handler mHandler;

	public HuanLoadDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
	}

	public HuanLoadDialog(Context context, String resText) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		textMsg = resText;
	}

	/**
	 * 外面向主activity传递handle
	 * 
	 * @param handler
	 */
	public void setUIHander(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loaddialog);
		rocketImage = (ImageView) findViewById(R.id.animimage);
		tv_textMsg = (TextView) findViewById(R.id.tv_textMsg);
		// Null or empty text hides the text view with GONE, so it takes no space.
		if (textMsg == null || "".equalsIgnoreCase(textMsg)) {
			tv_textMsg.setVisibility(View.GONE);
		} else {
			tv_textMsg.setText(textMsg);
			tv_textMsg.setVisibility(View.VISIBLE);
		}
		rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
		Log.d(TAG, "Oncreate");
		// Created here, before onStart, so the timer task and the thread started there have a
		// handler; it handles messages on the thread that ran onCreate.
		outHander = new MyHander();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isViewVisible = false;
		// The timer starts on every show, since dismiss cancels it.
		startTimerTask();
		new MyThread(outHander).start();
	}

	@Override
	protected void onStop() {
		rocketAnimation.stop();
		Log.d(TAG, "WaitingDialog is dismiss ");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * 120 秒后收起等待dialog
	 */
	private void startTimerTask() {
		Log.d(TAG, "startTimerTask() enter...");

		// A cancelled Timer or TimerTask cannot be scheduled again, which is why dismiss sets both
		// to null and they are rebuilt here.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					if (outHander != null) {
						outHander.sendMessage(message);
					}
				}
			};
		}

		// One-shot delay of 120 * 1000 = 120000 ms.
		mTimer.schedule(mTimerTask, 120 * 1000);

		Log.d(TAG, "startTimerTask() level...");
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}

	@Override
	public void dismiss() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		try {
			super.dismiss();
		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}

	}

	private MyHander outHander;

	private class MyHander extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "myHander update");
			if (msg.what == 1) {
				if (mHandler != null) {
					Log.e("MusicLoadDialog", "*********************123***********");
					// LOADINGDIALOG_TIMEOUT tells the handler given to setUIHander that the 120-second limit
					// ran out before the dialog closes.
					mHandler.sendEmptyMessage(MediaMessage.LOADINGDIALOG_TIMEOUT);
				}
				HuanLoadDialog.this.dismiss();
			} else {
				// Message 0 comes from MyThread; the animation is started here, on the handler's
				// thread, not in the worker.
				rocketAnimation.start();
				boolean flag = rocketAnimation.isRunning();
				Log.d(TAG, "isAnimationRuning" + flag);
			}
		}
	}

	/**
	 * Polls the image's visibility in a loop with no pause until it is VISIBLE, then sends message
	 * 0 once and ends.
	 */
	private class MyThread extends Thread {
		private Handler mHandler;

		public MyThread(Handler handler) {
			mHandler = handler;
		}

		public void run() {

			while (!isViewVisible) {
				if (rocketImage.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessage(0);
					isViewVisible = true;
				}
			}
		}
	}
}
