/*
 * Plays a list of videos from the launching intent, switching between full screen and a split
 * layout that adds a camera panel, a weather view and on-screen transport buttons. One main-thread
 * Handler carries control: key and click handlers, the loading dialogs and the USB receiver post
 * MediaMessage codes, and handleMessage runs the progress tick, menu hiding, camera rebuild and
 * course completion. screenState is the shared switch, and many keys, clicks and messages act
 * differently or not at all in split screen. On completion a logged-in user's new score and heat
 * are sent in the background before the credit screen opens, while a visitor goes there at once.
 * onStop releases the player and finishes the activity.
 */
package tv.huan.fitness.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.ui.BaseActivity;
import tv.huan.fitness.ui.CreditApplesActivity;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.CameraView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.FitnessLoadDialog;
import tv.huan.fitness.view.HuanLoadDialog;
import tv.huan.fitness.view.WeatherAndTimeView;

/**
 * play video
 */
public class VideoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String tag = "VideoActivity"; 
    /**
     * Seek step in milliseconds, the same unit as the seek bar, whose max comes from getDuration;
     * each press moves playback by 30 s.
     */
    private static final int SEEK_INDEX = 30000;

    private RelativeLayout layout_frame, layout_bottom, layout_pause;
    
    private LinearLayout layout_videoMenu;

    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 150;

    LinearLayout layout_cameraBox, mView;
    RelativeLayout layout_camera;

    private Handler UIHandler;
    private VideoView mVideoView;
    private Button btn_zoom, btn_play, btn_rewind, btn_ffaword;
    private SeekBar seekbar_process;
    private TextView text_startTime, text_endTime;
    private RelativeLayout weather_time;
    private WeatherAndTimeView weatherAndTimeView;
    GestureDetector mygesture;

    private ImageButton imgbtn_prve, imgbtn_next, imgbtn_share, imgbtn_fullscreenLive, imgbtn_playLive,tvp_play;
    /** true while the video is shown full screen */
    private boolean screenState = true;
    /**
     * Flipped on each pass through showPause, by both the pause branch and the resume branch.
     */
    private boolean isPause = false;

    private PopupWindow menuTop, menuBottom;
    private int maxDuration; // milliseconds

    private DialogReminder mdialogReminder;

    /**
     * maxVolume is read once in onCreate and bounds the 11-level scale that setVolume builds;
     * volume holds the last reading taken there.
     */
    private AudioManager am;
    private int maxVolume;
    private int volume;

    /**
     * Display size read in onCreate and used by fullScreen to size the video view.
     */
    int screenWidth, screenHeight;

    /**
     * Static, so every instance of this activity shares it; onCreate resets it to true and
     * updateSocre clears it before sending a score.
     */
    private static boolean FLAG_USER_SOCRE = true;

    /**
     * course_id of the played course, sent along with the score update
     */
    String courseId, isFinish;
    /**
     * The reminder currently shown by VisitorToRegister; each call dismisses and replaces it, and
     * thisfinish dismisses it before finishing.
     */
    DialogReminder dialogReminderexit;
    User userInfo;
    MediaBean mediaBean;
    FitnessLoadDialog mDialog;
    HuanLoadDialog huanDialog;
    SocreRule socreRule;
    /**
     * Built in initData from the intent's list and start index and handed to the video view with
     * setDataList.
     */
    public PlayerList playerDataList;

    /**
     * This method is called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tvp_video);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
        // The handler dispatches to handleMessage on the main thread. It must exist before
        // initData posts LOADINGDIALOG_SHOW and before the video view and dialogs are handed it.
        UIHandler = new Handler(this);
        userInfo = App.getUserinfo();
        socreRule = App.getSocreRule();
        FLAG_USER_SOCRE = true;
        // Display size is read before initUI and fullScreen run, because fullScreen sizes the
        // video view with it.
        screenWidth = getWindowManager().getDefaultDisplay()
        .getWidth();
        screenHeight = getWindowManager().getDefaultDisplay()
        .getHeight();
        Intent intent = getIntent();
        am = (AudioManager)getSystemService(AUDIO_SERVICE);
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Order matters: initUI binds the views the later calls use, initWeatherTimeView creates
        // weather_time before fullScreen hides it, and initData starts playback before fullScreen
        // sets the layout and screenState to true.
        initUI();
        initWeatherTimeView();
        initData(intent);
        fullScreen();
    }

    @Override
    protected void onResume(){
	    Logger.d(tag, "video activity==onResume");    
        weatherAndTimeView.onResume();
        super.onResume();
    }

    /**
     * The video view is released here and again in onStop and onDestroy, so every exit path frees
     * the player.
     */
    @Override
    protected void onPause(){
        Logger.d(tag, "video activity==onPause");
        weatherAndTimeView.OnPause();
        mVideoView.release(true);
        super.onPause();
    }

    private void initWeatherTimeView(){
        weather_time = findViewById(R.id.weather_time);
        weatherAndTimeView = new WeatherAndTimeView(this);
        weather_time.addView(weatherAndTimeView.getView());
    }

    @Override
    protected void onStart(){

        Logger.d(tag, "video activity==onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy(){
        Logger.d(tag, "video activity==onDestroy");
        // The reminder is dismissed so its window does not outlive the activity.
        if(mdialogReminder != null && mdialogReminder.isShowing()) {
            mdialogReminder.dismiss();
        }
        mVideoView.release(true);
        // usbRecvier is registered in initData; the null check covers a destroy that happens
        // before that point.
        if(usbRecvier != null) {
            unregisterReceiver(usbRecvier);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Stopping releases the player, reports the item again with the current time in the last
        // slot, and finishes the activity, so it is not kept once it stops.
        mVideoView.release(true);
        UserAcionManager.getInstance(this).sendVideoplay(mediaBean.pid,
        mediaBean.name, " ", "1", " ", AppUtil.getCurrentTime());

        finish();
    }

    private void initUI(){

        mVideoView = this.findViewById(R.id.videoView);
        mVideoView.setHandler(UIHandler);
        layout_cameraBox = this.findViewById(R.id.layout_cameraBox);
        layout_camera = this.findViewById(R.id.layout_camera);
        Logger.d("", "CameraView.hasCamera(this)==" + CameraView.hasCamera(this));
        btn_zoom = this.findViewById(R.id.btn_zoom);
        // With cameraType 0 the zoom button is hidden, and zoom is the only click that calls
        // splitScreen.
        if(App.cameraType == 0) {
      
            btn_zoom.setVisibility(View.GONE);
        }
        else {
          
            btn_zoom.setVisibility(View.VISIBLE);
        }
        btn_play = this.findViewById(R.id.btn_play);
        btn_rewind = this.findViewById(R.id.btn_rewind);
        btn_ffaword = this.findViewById(R.id.btn_ffaword);

        btn_zoom.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_rewind.setOnClickListener(this);
        btn_ffaword.setOnClickListener(this);
        btn_zoom.requestFocus();
        layout_videoMenu = this.findViewById(R.id.layout_videoMenu);

        layout_frame = this.findViewById(R.id.layout_frame);

        layout_frame.setOnClickListener(this);
        layout_bottom = this.findViewById(R.id.layout_bottom);
        seekbar_process = this.findViewById(R.id.seekbar_process);
        text_startTime = this.findViewById(R.id.tv_currTime);
        text_endTime = this.findViewById(R.id.tv_totalTime);
        layout_pause = this.findViewById(R.id.layout_pause);
        // This selector background is replaced by black when fullScreen runs at the end of
        // onCreate.
        layout_frame.setBackgroundResource(R.drawable.btn_common_selector);

        tvp_play=this.findViewById(R.id.tvp_play );
        tvp_play .setOnClickListener(this);
    }

    private void initData(Intent intent){
        List<MediaBean> plist = intent.getParcelableArrayListExtra("playList");
        int playIndex = intent.getIntExtra("PlayIndex", 0);
        courseId = intent.getStringExtra("courseId");
        isFinish = intent.getStringExtra("isFinish");
        // A missing courseId becomes an empty string, so UpdateSocreTask never sends null for it.
        if(courseId == null) {
            courseId = "";
        }
        Logger.d(tag, "initData(), playList size = " + plist.size());
        Logger.d(tag, "initData(),playIndex = " + playIndex);
        
        // Shows the loading dialog before playback starts. LOADDINGDIALOG_DISSMIS dismisses it.
        UIHandler.sendEmptyMessage(MediaMessage.LOADINGDIALOG_SHOW);
        
        // mediaBean is assigned only here, so the play reports, the history save and the heat in
        // the score all refer to the item at the starting index.
        playerDataList = new PlayerList(plist, playIndex, mVideoView);
        mediaBean = playerDataList.getCurrMediaBean();
        mVideoView.setDataList(playerDataList);
        mVideoView.play();
        
        // The USB receiver is registered after playback starts and unregistered in onDestroy.
        Myregisbroadcast();
        // Reports a play action for the starting item with the current time in the fifth slot;
        // onStop sends the same call with the time in the sixth.
        UserAcionManager.getInstance(this).sendVideoplay(mediaBean.pid,
        mediaBean.name, " ", "1", AppUtil.getCurrentTime(), " ");
    }

    /**
     * Returning false after every case lets the Handler run its own handleMessage as well, which
     * does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg){
        switch (msg.what) {
        case MediaMessage.PLAYER_ERROR_SHOW: // message from the player shown in the reminder dialog
            // msg.obj must be a String; VisitorToRegister compares it with the unknown-error text
            // to choose the dialog.
            String msgContent = (String)msg.obj;
            VisitorToRegister(msgContent);
            break;
        case MediaMessage.PLAYER_INIT: // start playing and record the history
            mVideoView.play();
            // History is saved only for a logged-in user; the task reads userInfo and mediaBean on
            // its worker thread.
            if(userInfo != null){
                try{
                    SaveVideoHistoryTask videoHistoryTask = new SaveVideoHistoryTask();
                    videoHistoryTask.execute();
                }catch(Exception e){
                    // saving the history is best effort
                }
            }

            break;
        case MediaMessage.PLAYER_PROGRESS_UPDATE:
            int max = mVideoView.getDuration();
            // The duration is cached so the bar max and total-time label change only when
            // getDuration returns a new value; the bar works in milliseconds, the label in whole
            // seconds, so 95000 ms shows 01:35.
            if(maxDuration != max){
                Logger.e(tag, "MediaMessage.PLAYER_PROGRESS_UPDATE:set max time...");

                seekbar_process.setMax(max);
                maxDuration = max;
                String totalTime = toTime(maxDuration / 1000);
                text_endTime.setText(totalTime);
            }

            // The tick reposts itself only while playing. Pausing or calling dismissMenu ends the
            // loop until another PLAYER_PROGRESS_UPDATE arrives.
            if(mVideoView.isPlaying()){
                updateProcessBar();
                Message progressMsg = UIHandler.obtainMessage(MediaMessage.PLAYER_PROGRESS_UPDATE);
                UIHandler.sendMessageDelayed(progressMsg, 1000);
            }

            break;
        default:
            break;
        case MediaMessage.PLAYER_PAUSE: // start
            if(mVideoView != null){
                mVideoView.start();
            }
            break;
        case MediaMessage.PLAYER_MEUN_DISMISS:
            dismissMenu();
            break;
        case MediaMessage.MSG_TO_ADD_CMAERA: // show camera
            // The camera is rebuilt only in split screen, so a message that arrives after
            // fullScreen does nothing; the container is emptied first, so repeated messages never
            // stack two camera views.
            if(screenState == false) {
                layout_camera.removeAllViews();
                if(CameraView.hasCamera(this)){
                    CameraView cameraView = new CameraView(this);
                    layout_camera.addView(cameraView);
                }
            }
            break;
        case MediaMessage.PLAYER_COMPLETION: // course finished: update the score
        	// A visitor goes straight to the credit screen; a logged-in user reaches it only after
        	// UpdateSocreTask succeeds.
        	if(userInfo!=null)
        	{
        	updateSocre();
        	}
        	else
        	{
            	Intent intent = new Intent(VideoActivity.this, CreditApplesActivity.class);
                startActivity(intent);
                finish();
            	
            }
        	break;       
        case MediaMessage.MSG_TO_DISAPPEAR_MENU: // hide the video menu
            // In split screen the menu stays visible, so a delayed hide posted earlier is ignored
            // there.
            if(screenState){
                layout_videoMenu.setVisibility(View.GONE);
            }
            break;
        case MediaMessage.LOADINGDIALOG_SHOW:
            showDialog();
            break;
        case MediaMessage.LOADDINGDIALOG_DISSMIS:
            dismissDialog();
            break;
        }
        return false;
    }

    private void updateProcessBar(){
        // 更新视频进度
        int currentPostion = mVideoView.getCurrentPosition();
        // The position is in milliseconds like the bar's max, so it is set on the bar directly;
        // the label gets whole seconds.
        String currTime = toTime(currentPostion / 1000);
        text_startTime.setText(currTime);
        seekbar_process.setProgress(currentPostion);
    }

    private void dismissMenu(){
        Log.e(tag, "dismissMenu() enter...");
        // Both popups are dismissed together, judged by the state of the bottom one alone.
        if(menuBottom.isShowing()){
            menuBottom.dismiss();
            menuTop.dismiss();
        }
        // Removing PLAYER_PROGRESS_UPDATE stops the progress tick loop.
        if(UIHandler.hasMessages(MediaMessage.PLAYER_PROGRESS_UPDATE)){
            UIHandler.removeMessages(MediaMessage.PLAYER_PROGRESS_UPDATE);
        }

    }

    @Override
    public void onClick(View v){
        int viewId = v.getId();
        // Zoom toggles between the two layouts; leaving split screen also schedules the menu hide
        // after 5 s and reports the action with code "2".
        if(viewId == btn_zoom.getId()){
            if(screenState){
                splitScreen();
                // MSG_TO_ADD_CMAERA acts only while screenState is false, which splitScreen has just set.
                UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_ADD_CMAERA, 1000);
            }
            else{
                fullScreen();
                UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_DISAPPEAR_MENU, 5000);
                UserAcionManager.getInstance(this).sendVideoplay(mediaBean.pid,
                mediaBean.name, " ", "2", " ", AppUtil.getCurrentTime());
            }

        }
        else if(viewId == layout_frame.getId())
        {
            Logger.d(tag, "alex see the onClick==" + isPause);
            // A click on the video frame pauses or resumes only in full screen; in split screen
            // the transport buttons do that.
            if (screenState)
            {
            showPause();
            }
        }
        else if (viewId==tvp_play.getId())
        {
            showPause();
        }
        else if(viewId == btn_play.getId()){
            showPause();
        }else if(viewId == btn_rewind.getId()){
            minusSeek();
        }else if(viewId == btn_ffaword.getId()){
            addSeek();
        }

    }

    /** full screen */
    private void fullScreen() {
        Log.d(tag, "fullScreen enter...");

        btn_zoom.setBackgroundResource(R.drawable.wind_btn_selector);
        // The pending camera message is dropped together with the camera views, so a camera added
        // for split screen does not come back in full screen.
        UIHandler.removeMessages(MediaMessage.MSG_TO_ADD_CMAERA);

        layout_camera.removeAllViews();
        layout_cameraBox.setVisibility(View.GONE);
        layout_bottom.setVisibility(View.GONE);
        weather_time.setVisibility(View.GONE);
        layout_frame.setBackgroundColor(Color.BLACK);
        // FILL_PARENT with zero margins undoes the size and margins that setSmallScreen set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        
        params.topMargin = 0;
        params.rightMargin = 0;
        params.leftMargin = 0;
        layout_frame.setLayoutParams(params);

        layout_frame.setFocusable(false);
        mVideoView.changeScreenSize(screenWidth, screenHeight);
        screenState = true;

        // The transport buttons are hidden in full screen, where the D-pad keys in onKeyDown seek
        // and pause instead.
        btn_play.setVisibility(View.GONE);
        btn_rewind.setVisibility(View.GONE);
        btn_ffaword.setVisibility(View.GONE);
        Log.d(tag, "fullScreen level...");
    }

    private void splitScreen() {

        Log.d(tag, "splitScreen enter...");

        // setSmallScreen sizes the frame and shows the controls; the camera is added later by the
        // delayed MSG_TO_ADD_CMAERA posted in onClick.
        setSmallScreen();
        weather_time.setVisibility(View.VISIBLE);

        layout_cameraBox.setVisibility(View.VISIBLE);

        layout_frame.setFocusable(false);
        screenState = false;
        Log.d(tag, "splitScreen level...");
    }

    private void setSmallScreen() {
        btn_zoom.setBackgroundResource(R.drawable.btn_fullscreen_selector);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels: at density 1.5 the frame is 1080 by 720 px, 75 px
        // from the top and 15 px from the left.
        float viedo_w = 720 * density;
        float viedo_h = 480 * density;
        float top_margin = 50 * density;
        float left_margin = 10 * density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)viedo_w, (int)viedo_h);
        params.topMargin = (int)top_margin;
        params.leftMargin = (int)left_margin;
        layout_frame.setLayoutParams(params);
        layout_frame.setBackgroundResource(R.drawable.btn_common_selector);
        mVideoView.changeScreenSize((int)viedo_w, (int)viedo_h);
        layout_frame.setFocusable(false);
        // Focus moves to the play button so the D-pad starts on the transport controls in split
        // screen.
        btn_play.requestFocus();
        btn_zoom.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.VISIBLE);
        btn_rewind.setVisibility(View.VISIBLE);
        btn_ffaword.setVisibility(View.VISIBLE);
        layout_videoMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed(){
        Logger.e(tag, "==========> onBackPressed() enter...");
        // The player is stopped before the activity finishes.
        quitPlayer();
        finish();
    }

    /**
     * Shows the reminder dialog for the given message, pausing playback while it is open.
     */
    private void VisitorToRegister(String msgstr){
        
        // Playback is paused while the dialog is open; the dismiss listener below resumes it.
        if(mVideoView.isPlaying())
        {
            showPause();
        }
        
        // exitFlag is 0 while the dialog may resume playback. The exit button sets it to 1 so
        // the dismiss listener does not restart a video that is being stopped.
        exitFlag = 0;
        if(dialogReminderexit != null){
            dialogReminderexit.dismiss();
            dialogReminderexit = null;
        }
        // The unknown-error text gets a dialog whose dismissal always closes the activity; every
        // other message gets a dialog with continue and exit buttons.
        if (msgstr.equals(getString(R.string.media_error_unknown)))
        {
        	dialogReminderexit = new DialogReminder(this, "初始化视频失败，请关闭重试！", 1000);
        	dialogReminderexit.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					thisfinish();
				}
			});
        }
        else
        {
        dialogReminderexit =new DialogReminder(this, Constants.DIALOGREMINDER.CONTAINBUTTON,
        getString(R.string.user_kindly_reminder).toString(), msgstr,
        null, getString(R.string.user_video_goon).toString(),
        getString(R.string.user_video_exit).toString());
        // Continue only dismisses the dialog; the dismiss listener then resumes playback.
        dialogReminderexit.setOnPositiveClickListener(new DialogReminder.OnDClickListener() {
            @Override
            public void onClick(View v){
                dialogReminderexit.dismiss();
            }
        });
        dialogReminderexit.setOnNegativeClickListener(new DialogReminder.OnDClickListener() {
            @Override
            public void onClick(View v){
                quitPlayer();
                // exitFlag must be set before thisfinish, because thisfinish dismisses this dialog
                // and so runs the dismiss listener.
                exitFlag = 1;
                thisfinish();
                
            }
        });
        dialogReminderexit.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog){
                // Resumes whenever playback is stopped and no exit is under way, so a video
                // already paused before the dialog also starts again on continue.
                if(exitFlag == 0 && !mVideoView.isPlaying()){
                    showPause();
                }
            }
        });
        }
        
        dialogReminderexit.show();

    }
    /**
     * Shared by every dialog that VisitorToRegister builds, and reset to 0 on each call.
     */
    int exitFlag = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        
        Logger.d(tag, "alex see the screenState==" + screenState);
        // In full screen these keys act on playback or the menu; in split screen only UP and BACK
        // are handled here, and both consume the event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if(screenState) showPause();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(screenState){
                    // Seeking shows the menu and restarts its 5 s hide timer; the pending hide is
                    // removed first, so the menu stays up until 5 s after the last press.
                    addSeek();
                    layout_videoMenu.setVisibility(View.VISIBLE);
                    UIHandler.removeMessages(MediaMessage.MSG_TO_DISAPPEAR_MENU);
                    UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_DISAPPEAR_MENU, 5000);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(screenState){
                    minusSeek();
                    layout_videoMenu.setVisibility(View.VISIBLE);
                    UIHandler.removeMessages(MediaMessage.MSG_TO_DISAPPEAR_MENU);
                    UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_DISAPPEAR_MENU, 5000);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(screenState){
                    layout_videoMenu.setVisibility(View.GONE);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(screenState){
                    if(UIHandler != null && layout_videoMenu != null){
                        layout_videoMenu.setVisibility(View.VISIBLE);
                        UIHandler.removeMessages(MediaMessage.MSG_TO_DISAPPEAR_MENU);
                        UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_DISAPPEAR_MENU, 5000);
                    }
                }
                else
                {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if(screenState)
                {
                  // BACK in full screen asks for confirmation through the reminder dialog and then
                  // still falls through to super.onKeyDown.
                  String str=getString(R.string.user_prompt48).toString();
                  VisitorToRegister(str);
                }
                else
                {
                    // In split screen BACK returns to full screen and consumes the key, so the
                    // activity stays open.
                    fullScreen();
                    UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_DISAPPEAR_MENU, 5000);
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showPause(){
        // Pauses only when isPause is false and the video is playing; in every other case with a
        // video view it hides the overlay and starts playback, and isPause flips in both branches.
        if(isPause != true && mVideoView != null && mVideoView.isPlaying()){
            mVideoView.pause();
            layout_pause.setFocusable(false);
            layout_pause.setFocusableInTouchMode(false);
            layout_pause.setVisibility(View.VISIBLE);
            isPause = !isPause;
            btn_play.setBackgroundResource(R.drawable.btn_play_selector);
            // The overlay play button can take focus only in full screen, where the transport
            // buttons are hidden.
            if(screenState){
                tvp_play.setFocusable(true);
            }
            else{
                tvp_play.setFocusable(false);
            }
        }
        else if(mVideoView != null){
            layout_pause.setVisibility(View.GONE);
            mVideoView.start();
            isPause = !isPause;
            btn_play.setBackgroundResource(R.drawable.stop_btn_selector);
            
          
        }
    }

    private void showDialog(){
        // The dialog is created once, given the handler, and reused by later calls.
        if(mDialog == null){
            Logger.d(tag, "see the dialog ");
            mDialog = new FitnessLoadDialog(this);
            mDialog.setUIHander(UIHandler);
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }

    }

    private void dismissDialog(){
        try{
        // Any exception from dismiss is logged rather than thrown out of handleMessage.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        }catch(Exception e){
            Logger.e(tag, "dismissDialog() is error");
        }
    }

    private void showHuanDialog(String text){
        // text is used only when the dialog is first created; later calls show the existing dialog
        // with the text it was built with.
        if(huanDialog == null){
            if(text == null){
                huanDialog = new HuanLoadDialog(this);
            }
            else{
                huanDialog = new HuanLoadDialog(this, text);
            }
            huanDialog.setUIHander(UIHandler);
        }
        if(!huanDialog.isShowing()){
            huanDialog.show();
        }

    }

    private void dismissHuanDialog(){
        try{
        if(huanDialog != null && huanDialog.isShowing()){
            huanDialog.dismiss();
        }
        }catch(Exception e){
            Log.e(tag, "dismissDialog() is error");
        }
    }

    private void addSeek(){
        Logger.e(tag, "addSeek() enter...");
        int progress = seekbar_process.getProgress();
        // Forward seek starts from the bar's position: at 100000 ms with a 120000 ms duration the
        // target of 130000 is past the end, so only the bar moves to 120000 and the video is not
        // seeked.
        final int position = progress + SEEK_INDEX;
        if(position > maxDuration){
            seekbar_process.setProgress(maxDuration);
        }
        else{
            mVideoView.seekTo(position, 1);
        }
    }

    private void minusSeek(){
        Logger.e(tag, "minusSeek() enter...");
        int progress = seekbar_process.getProgress();
        final int position = progress - SEEK_INDEX;
        // Backward seek clamps at 0: from 20000 ms the target of -10000 becomes 0.
        if(position >= 0){
            mVideoView.seekTo(position, 2);
        }
        else{
            mVideoView.seekTo(0, 2);
        }
    }

    private String toTime(int second){
        StringBuilder hh = new StringBuilder();
        StringBuilder mm = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        String time;
        // Hours appear only above 3600 s, and each field is padded to two digits: 3725 gives
        // 01:02:05, while 125 gives 02:05.
        if(second > 3600){
            if(second / 3600 < 10){
                hh.append(0).append(second / 3600);
            }
            else{
                hh.append(second / 3600);
            }
            second = second % 3600;
        }
        if(second / 60 < 10){
            mm.append(0).append(second / 60);
        }
        else{
            mm.append(second / 60);
        }

        if(second % 60 < 10){
            ss.append(0).append(second % 60);
        }
        else{
            ss.append(second % 60);
        }

        String h = hh.toString();
        // An empty hour field selects the shorter mm:ss form.
        if("".equalsIgnoreCase(h) || Integer.parseInt(h) <= 0){
            time = mm + ":" + ss;
        }
        else{
            time = hh + ":" + mm + ":" + ss;
        }
        return time;
    }

    private void setVolume(boolean addOrplus){
        // Eleven levels from 0 to maxVolume in tenths, truncated to int: with maxVolume 15 they
        // are 0, 1, 3, 4, 6, 7, 9, 10, 12, 13, 15.
        int[] volumeScale = new int[11];
        float step = maxVolume / 10.0f;
        int vol = 0;
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        for(int i = 0; i < volumeScale.length; i++){
            if(i == 10){
                volumeScale[i] = maxVolume;
            }
            else{
                volumeScale[i] += i * step;
            }

            // The last match wins, and the levels never decrease. Raising takes the level above
            // the highest one not above the current volume, capped at level 10, so volume 6 goes
            // to 7. Lowering takes the highest level strictly below it, so 6 goes to 4 and 0 stays
            // 0.
            if(volume >= volumeScale[i] && addOrplus == true){
                if(i == 10){
                    vol = i;
                }
                else{
                    vol = i + 1;
                }
            }else if(volume > volumeScale[i] && addOrplus == false){
                vol = i;
            }
        }
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeScale[vol], 0);
    }

    private void quitPlayer(){
        Logger.d(tag, "quitPlayer enter...");
        if(mVideoView != null){
            mVideoView.stop();
        }
    }

    /**
     * Score, rise and the user's heat must be decimal integer strings. A non-numeric value throws
     * NumberFormatException on the main thread; a video without a heat counts as 0. For example,
     * score "120" plus rise "5" sends "125".
     */
    private void updateSocre(){
        if(userInfo != null && socreRule != null && mediaBean != null){
            FLAG_USER_SOCRE = false;
            int userScore = Integer.parseInt(userInfo.getScore());
            int ruleScore = Integer.parseInt(socreRule.getRise());
            String currScore = String.valueOf(userScore + ruleScore);
            int userHeat = Integer.parseInt(userInfo.getHeat());
            int ruleHeat = AppUtil.StringToInt(mediaBean.heat);
            String currHeat = String.valueOf(userHeat + ruleHeat);

            UpdateSocreTask task = new UpdateSocreTask();
            // Score goes first and heat second, the order in which UpdateSocreTask reads them.
            task.execute(currScore, currHeat);
        }
        else{
            Logger.e(tag, "return");
        }
    }

    /**
     * The params are not read; the task takes userInfo and mediaBean from the activity.
     */
    class SaveVideoHistoryTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... params){
            try{
                DataManager dataManager = DataFactory.getDataManager();
                DataBean dataBean = dataManager.saveVideoHistory(userInfo.getHuanId(), mediaBean.pid);
                // Success means a non-null result whose error code is "0"; any exception,
                // including one from a missing error object, yields false.
                if(dataBean != null && "0".equalsIgnoreCase(dataBean.getError().getCode())){
                    return true;
                }
            }catch(Exception e){
                // reported as a failure below
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            if(result){
                Logger.e(tag, "============> UPDATE  HISTORY Succeed");
            }
            else{
                Logger.e(tag, "============> UPDATE  HISTORY FAIL ");
            }
        }
    }

    class UpdateSocreTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... params){
            String currScore = params[0];
            String currHeat = params[1];
            try{
                DataManager dataManager = DataFactory.getDataManager();
                DataBean dataBean = dataManager.updateUserScore(userInfo.getHuanId(), currScore, courseId, currHeat);
                Logger.d("VIDEOACTIVITY", "see the courseID===" + courseId);
                // A failure is reported through sendExcption and returns false instead of escaping
                // the task.
                if(dataBean != null && "0".equalsIgnoreCase(dataBean.getError().getCode())){
                    return true;
                }
            }catch(Exception e){
                Logger.e(tag, "onPostExecute" + e.toString());
                UserAcionManager.getInstance(VideoActivity.this).sendExcption(
                e.toString());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            Logger.e(tag, "onPostExecute" + result);
            // Success opens the credit screen; in either case thisfinish closes the dialogs,
            // releases the player and finishes this activity.
            if(result){
                /** show score information */
                Intent intent = new Intent(VideoActivity.this, CreditApplesActivity.class);
                startActivity(intent);
                
            }
            else{
                Logger.e(tag, "============> UPDATE USER SOCRE  FAIL ");
            }
          thisfinish();
        }
    }

    private void ToastRegister(String str){

        // Each call replaces any existing reminder with a new one for str, dismissing the old one
        // first if it is showing.
        if(mdialogReminder == null){
            mdialogReminder = new DialogReminder(this, str);
        }
        else
        {
            if (mdialogReminder.isShowing())
            {
                mdialogReminder.dismiss();
            }
            mdialogReminder = null;
            mdialogReminder = new DialogReminder(this, str);
            
        }
        mdialogReminder.show();
    }

    private UsbRecvier usbRecvier;

    /**
     * Registers for USB device attach and detach, so that the camera panel is rebuilt whenever a
     * USB device is plugged in or removed.
     */
    public void Myregisbroadcast(){
        usbRecvier = new UsbRecvier();
        IntentFilter usbfilter = new IntentFilter();
        usbfilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        usbfilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        registerReceiver(usbRecvier, usbfilter);
    }

    class UsbRecvier extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent){

            Logger.d(tag, intent.getAction());
            // Both attach and detach rebuild the camera view after 1 s. Removing the pending MSG_TO_ADD_CMAERA
            // first makes a burst of USB events end in a single rebuild.
            if(intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")){
                Logger.d(tag, "拔出USB");
                // In full screen the rebuild message does nothing, because handleMessage checks
                // screenState.
                UIHandler.removeMessages(MediaMessage.MSG_TO_ADD_CMAERA);
                UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_ADD_CMAERA, 1000);
            }
            else if(intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")){
                Logger.d(tag, "插入USB");
                UIHandler.removeMessages(MediaMessage.MSG_TO_ADD_CMAERA);
                UIHandler.sendEmptyMessageDelayed(MediaMessage.MSG_TO_ADD_CMAERA, 1000);
            }

        }

    }

    public boolean gettims(long pasttime)
    {
        boolean result;
        long nowtime;
        nowtime = System.currentTimeMillis();
        // The result is true only when pasttime lies more than 500 ms after the current time.
        if ((pasttime - nowtime) > 500)
        {
            nowtime = System.currentTimeMillis();
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    private void thisfinish(){
        // All dialogs are dismissed before finish, so none is left attached to the closing window.
        if(dialogReminderexit != null && dialogReminderexit.isShowing()){
            dialogReminderexit.dismiss();
        }
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        if(huanDialog != null && huanDialog.isShowing()){
            huanDialog.dismiss();
        }
        if(mVideoView != null){
            mVideoView.release(true);
        }
        this.finish();

    }

}
