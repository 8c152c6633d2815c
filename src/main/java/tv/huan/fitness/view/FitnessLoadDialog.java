/*
 * A full-screen translucent dialog that plays the frame animation set as the background of its
 * image view. onCreate builds outHander. onStart schedules a one-shot timer and starts MyThread,
 * which waits for the image to become visible and then sends message 0 so the handler starts the
 * animation. When the timer fires it sends message 1, the handler reports LOADINGDIALOG_TIMEOUT to
 * the optional UI handler and closes the dialog. dismiss cancels and clears the timer and task so
 * the next onStart builds new ones. onStop stops the animation.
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

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.fitness.R;
import tv.huan.fitness.media.MediaMessage;

/**
 * Full-screen loading animation. After two minutes it closes itself and sends LOADINGDIALOG_TIMEOUT to the handler
 * given through setUIHander, if one was set.
 */
public class FitnessLoadDialog extends Dialog
{
    private Context mContext;
    /**
     * Reset to false in onStart. MyThread keeps looping until it sets this after sending message
     * 0.
     */
    private boolean isViewVisible;
    /**
     * Optional. It is only told about the timeout if it is set before the timer fires.
     */
    private Handler mHandler;
    private static final String TAG = "FitnessLoadDialog";

    public FitnessLoadDialog(Context context)
    {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
    }
    
    public void setUIHander(Handler mHandler)
    {
        this.mHandler=mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loaddialog2);
        rocketImage = (ImageView) findViewById(R.id.iv_animimage);
        // The background of iv_animimage must be an AnimationDrawable, or this cast throws.
        rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
        Log.d(TAG, "Oncreate");
        // Created before onStart's startTimerTask, because the timer task posts to it and skips
        // posting while it is null.
        outHander = new MyHander();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        isViewVisible = false;
        // The timer starts on every show, since dismiss cancels it.
        startTimerTask();
        new MyThread(outHander).start();
    }

    @Override
    protected void onStop()
    {
        rocketAnimation.stop();
        Log.d(TAG, "WaitingDialog is dismiss ");
        super.onStop();
    }

    /**
     * Back closes the dialog and consumes the key. Every other key returns false without reaching
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            dismiss();
            return true;

        default:
            break;
        }
        return false;
    }

    private MyHander outHander;
    AnimationDrawable rocketAnimation;
    ImageView rocketImage;

    private class MyHander extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "myHander update");
            // 1 comes from the timer task. Any other value, here 0 from MyThread, starts the
            // animation.
            if (msg.what == 1)
            {

                if (mHandler != null)
                {
                    Log.e(TAG, "*********************123***********");
                    mHandler.sendEmptyMessage(MediaMessage.LOADINGDIALOG_TIMEOUT);
                }
                FitnessLoadDialog.this.dismiss();
                
            }
            else
            {
                rocketAnimation.start();
                boolean isRunning = rocketAnimation.isRunning();
                Log.d(TAG, "isAnimationRuning" + isRunning);
            }
        }

    }

    /**
     * Loops on rocketImage's visibility and sends one message 0 to the handler it was given once
     * the image is visible.
     */
    private class MyThread extends Thread
    {
        private Handler mHandler;

        public MyThread(Handler mHandler)
        {
            this.mHandler = mHandler;
        }

        public void run()
        {

            while (isViewVisible == false)
            {
                if (rocketImage.getVisibility() == View.VISIBLE)
                {
                    mHandler.sendEmptyMessage(0);
                    isViewVisible = true;
                }
            }

        }
    }
    
    
    private Timer  mTimer;
	private TimerTask mTimerTask;
    
    
    
    /**
     * java.util.Timer rejects a task that was already scheduled, and a cancelled Timer rejects new
     * tasks. dismiss setting both to null is what lets the next onStart build and schedule them
     * again. The delay is 1000*60*2 = 120000 ms and runs once.
     */
    private void  startTimerTask()
	{
		Log.d(TAG, "startTimerTask() enter...");

		if(mTimer == null)
		{
			mTimer = new Timer();
		}
        
		if (mTimerTask == null)
		{
			mTimerTask = new TimerTask()
			{

				@Override
				public void run()
				{		

					// Runs on the Timer's own thread. Sending to outHander moves the timeout work
					// onto the handler's looper.
					Message msg = new Message();	
					msg.what = 1;
					if(outHander != null)
					outHander.sendMessage(msg);

				}

			};
		}

		
		//2 minutes run
		mTimer.schedule(mTimerTask, 1000*60*2);		
		Log.d(TAG, "startTimerTask() level...");
	}
    
    
    /** 
	 * 只展示界面 
	 */  
	@Override  
	public void show()  
	{  
		try  
		{  
			super.show();  
		}  
		catch (Exception e)  
		{  
			Log.e("ErrorDialog", e.toString());  
		}  
	}  

	/** 
	 * 让界面消失 
	 */  
	@Override  
	public void dismiss()  
	{  
        // The timer is cancelled before the window closes, so a dismissed dialog sends no late
        // timeout.
        if(mTimer!=null)
        {
        	mTimer.cancel();
        	mTimer = null;
        }
        
        if(mTimerTask!=null)
        {
        	mTimerTask.cancel();
        	mTimerTask=null;
        }
        
		try  
		{  
			super.dismiss();  
		}  
		catch (Exception e)  
		{  
			Log.e("ErrorDialog", e.toString());  
		}  
	}  
}
