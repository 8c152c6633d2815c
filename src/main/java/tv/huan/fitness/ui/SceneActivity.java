/*
 * Runs a full-screen scene of a background picture and music, with the music played through a
 * bound MusicService. onCreate binds and starts the service, shows the bottom MenuDialog and
 * either sets up guest data or fetches the user with GetUserInfoTask. That task downloads the
 * background with DownLoadingPic and fills the MusicPlayerList, which onServiceConnected hands to
 * the engine; playback begins in whichever of the two finishes second. Menu choices and player
 * events arrive as messages in handleMessage, which swaps background or music and records the
 * chosen ids in static fields. onStop stops and unbinds the service and, for a logged-in user,
 * sends those ids with SaveSceneTask.
 */
package tv.huan.fitness.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.audio.MusicAdapter;
import tv.huan.fitness.audio.MusicEngine;
import tv.huan.fitness.audio.MusicPlayerList;
import tv.huan.fitness.audio.MusicService;
import tv.huan.fitness.bean.IndexItem;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.media.MediaMessage;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.HuanLoadDialog;
import tv.huan.fitness.view.MenuDialog;

/**
 * Implements Handler.Callback so that mHandler, which the menu dialog, load dialog and player list
 * receive, delivers their messages to handleMessage on the main thread.
 */
public class SceneActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Set only in onServiceConnected, so it is null until the binding completes; onStop stops it
     * but leaves the reference in place.
     */
    private MusicEngine musicService;
    private MusicPlayerList musicPlayerList;
    /**
     * Upper limit for addSeek, compared in milliseconds like the seek bar progress.
     */
    private int maxDuration;
    private LinearLayout main_scene;
    Handler mHandler;
    /**
     * Static, so the last chosen ids outlive this activity instance and are what SaveSceneTask
     * sends, even when nothing new was chosen this time.
     */
    static String gbId = "";                    //服务器传来的背景ID
    static String musicId = "";                 //服务器传来的musicID
    /**
     * Null means guest mode; GetUserInfoTask replaces it with the freshly logged-in user.
     */
    User userinfo;
    HuanLoadDialog mDialog;
    MusicAdapter adapter;
    /**
     * The list handed to musicPlayerList; onServiceConnected checks that it is non-empty to tell
     * whether the user's music has already arrived.
     */
    List<MediaBean> musicList;


    private ImageLoader downloader;             //图片下载
    App app;

    private DialogReminder mdialogReminder;
    /**
     * A ProgressDialog kept apart from mDialog; showDialog() and disLoadDialog() manage it.
     */
    private ProgressDialog loadDialog;
    private String loadMsg;                                                  //  加载动画提示信息

    private TextView text_startTime;                            //播放起始时间
    private SeekBar seekbar_process;

    private ImageButton btn_playOrpause;                        //播放暂停按钮
    private ImageButton btn_musicPrev;                          //上一曲
    private ImageButton btn_musicRewind;                        //后退
    private ImageButton btn_musicForward;                       //快进

    private final static String tag = "SceneActivity";
    private ImageView iv_meunShow;

    MenuDialog menuDialog;

    /**
     * Milliseconds, matching the seek bar, whose progress updateProcessBar sets from
     * getCurrentPosition.
     */
    private final static int SEEK_INDEX = 15 * 1000;    //默认每次快进、快退 15秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application so it can track this activity.
        App.getInstance().addActivity(this);
        setContentView(R.layout.activity_scene);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        userinfo = App.getUserinfo();

        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if needed, but onServiceConnected arrives later on
        // the main thread, so musicService is still null while initUI and initData run.
        bindService(intent, music_connection, Context.BIND_AUTO_CREATE);
        // Created before initUI because the menu dialog receives this handler there.
        mHandler = new Handler(this);

        downloader = App.getImageLoader(this);
        // Scans the running services and explicitly starts MusicService only when none is found.
        if (!isServiceRunning(this)) {
            Intent intent_service = new Intent(this, MusicService.class);
            startService(intent_service);
        }

        // initUI must run first: initData uses main_scene, which initUI looks up.
        initUI();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        iv_meunShow = (ImageView) findViewById(R.id.iv_meunShow);
        main_scene = (LinearLayout) findViewById(R.id.main_scene);

        // The menu dialog posts its selections through mHandler; it is anchored at the bottom and
        // shown at once.
        menuDialog = new MenuDialog(this);
        menuDialog.setmHandler(mHandler);
        menuDialog.getWindow().setGravity(Gravity.BOTTOM);
        menuDialog.show();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Built here in onCreate, before the binding callback can run, so onServiceConnected finds
        // it non-null.
        musicPlayerList = new MusicPlayerList();
        musicList = new ArrayList<MediaBean>();

        // The guest gets a local background and a placeholder entry of type "0" with an empty url;
        // onServiceConnected does not start playback for a guest because userinfo is null.
        if (userinfo == null) {                                           //当前为游客模式，没有数据的传递和同步
            main_scene.setBackgroundResource(R.drawable.record_bg_tree);
            MediaBean music = new MediaBean();
            music.type = "0";
            music.url = "";
            music.name = "测试音乐";

            musicList.add(music);
            musicPlayerList.setPlayerData(musicList, 0);
            musicPlayerList.setMusicHandler(mHandler);
        } else {                                              //非游客模式，需要网络请求获取数据
            //从服务器获取
            GetUserInfoTask getuserTask = new GetUserInfoTask();
            // Passes the user's huanId; the outcome is handled in the task's onPostExecute.
            getuserTask.execute(userinfo.getHuanId());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog before the window goes away.
        if (mdialogReminder != null) {
            if (mdialogReminder.isShowing()) {
                mdialogReminder.dismiss();
            }
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        dismissDialog();
        disLoadDialog();

        // Here the third argument carries the current time, while onStart fills the second, so the
        // two reports bracket the module's visible period.
        UserAcionManager.getInstance(this).sendModuleStatus("渐入心境", " ", AppUtil.getCurrentTime());
        // onStop has usually unbound already, and a second unbindService throws
        // IllegalArgumentException, which this catch only logs.
        try {
            unbindService(music_connection);
        } catch (Exception e) {
            Log.e(tag, "onDestroy() error...");
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped and unbound the music service, so it is bound and started again here.
        bindService(new Intent(this, MusicService.class), music_connection, Context.BIND_AUTO_CREATE);
        startService(new Intent(this, MusicService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the current time as the start of the module's visible period; onDestroy reports
        // the end.
        UserAcionManager.getInstance(SceneActivity.this).sendModuleStatus("渐入心境", AppUtil.getCurrentTime(), " ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback, stops the service and unbinds; onRestart reverses all three. Any
        // exception is only logged.
        try {
            if (musicService != null) {
                musicService.stop();
            }

            Intent intent_service = new Intent(this, MusicService.class);
            stopService(intent_service);
            unbindService(music_connection);
        } catch (Exception e) {
            Log.e(tag, "onStop() error...");
        }
        // Sends the static gbId and musicId to the server.
        if (userinfo != null) {   //不在游客模式下 ，保存选择的场景
            SaveSceneTask saveTask = new SaveSceneTask();
            saveTask.execute();
        }
    }

    /**
     * 接收遥控器的物理事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up shows the menu and hides the menu hint icon; message 2 in handleMessage shows the
        // icon again. Down only closes the menu. The call falls through to super so other keys,
        // such as back, keep their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (menuDialog != null) {
                    if (!menuDialog.isShowing()) {
                        menuDialog.show();
                    }
                }
                iv_meunShow.setVisibility(View.GONE);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (menuDialog != null) {
                    if (menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 底部控制按键
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles between pause and start depending on the engine's current state.
        if (id == btn_playOrpause.getId()) {                    //播放暂停
            if (musicService.isPlaying()) {
                musicService.pause();
            } else {
                musicService.start();
            }
            updatePausePlay();
        } else if (id == btn_musicPrev.getId()) {
            musicService.prev();
        } else if (id == btn_musicRewind.getId()) {                //播放后退
            if (musicService.isPlaying()) {
                minusSeek();
            }
        } else if (id == btn_musicForward.getId()) {

            if (musicService.isPlaying()) {                        //播放快进
                addSeek();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 carries a bundle with gbId, largePic, musicUrl and musicId. The ids are stored
        // only when non-empty, so an empty value keeps the previous selection for SaveSceneTask.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                String gbId = bundle.getString("gbId");
                if (gbId != null && !"".equalsIgnoreCase(gbId)) {
                    SceneActivity.gbId = gbId;
                }
                String largePic = bundle.getString("largePic");
                String musicUrl = bundle.getString("musicUrl");
                String musicId = bundle.getString("musicId");
                if (musicId != null && !"".equalsIgnoreCase(musicId)) {
                    SceneActivity.musicId = musicId;
                }
                // Shows the loading dialog; DownLoadingPic dismisses it when the download
                // finishes, whether or not it succeeded.
                if (largePic != null && !"".equalsIgnoreCase(largePic)) {
                    showDialog(null);
                    DownLoadingPic downloadTask = new DownLoadingPic();
                    downloadTask.execute(largePic);
                }
                // Builds a new one-item list of type "1", stops the engine, loads the list at
                // index 0 and restarts. The local musicList hides the field, which stays
                // unchanged.
                if (musicUrl != null && !"".equalsIgnoreCase(musicUrl)) {
                    List<MediaBean> musicList = new ArrayList<MediaBean>();
                    MediaBean music = new MediaBean();
                    music.type = "1";
                    music.url = musicUrl;
                    musicList.add(music);
                    musicService.stop();
                    musicPlayerList.setPlayerData(musicList, 0);
                    musicService.start();
                }
                break;
            // Message 1 changes only the background, with no loading dialog and no id update.
            case 1: {
                String bglargePic = msg.getData().getString("largePic");
                if (bglargePic != null && !"".equalsIgnoreCase(bglargePic)) {
                    DownLoadingPic downloadTask = new DownLoadingPic();
                    downloadTask.execute(bglargePic);
                }
                break;
            }
            case MediaMessage.LOADINGDIALOG_SHOW:
                showDialog(null);
                break;
            case MediaMessage.LOADDINGDIALOG_DISSMIS:
                dismissDialog();
                break;
            case 2:
                iv_meunShow.setVisibility(View.VISIBLE);
                break;
            // msg.obj must hold the error text as a String.
            case MediaMessage.MUSIC_ERROR_SHOW:
                String result = (String) msg.obj;
                DialogReminder dReminder = new DialogReminder(SceneActivity.this, result);
                dReminder.show();
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }

    /**
     * 加载dialog
     */
    private void showDialog(String loadMsg) {
        // Created once and reused, so loadMsg only matters on the first call.
        if (mDialog == null) {
            if (loadMsg == null) {
                mDialog = new HuanLoadDialog(this);
            } else {
                mDialog = new HuanLoadDialog(this, loadMsg);
            }
            mDialog.setUIHander(mHandler);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载dialog
     */
    private void dismissDialog() {
        // Dismissing can throw once the window is gone, for example while the activity is being
        // destroyed; the error is only logged.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(tag, "dismissDialog() is error");
        }
    }


    /**
     * The position is in milliseconds: the seek bar takes it directly, and the label takes it in
     * seconds, so 75500 ms becomes 75 s and then "01:15".
     */
    private void updateProcessBar() {
        int currentPostion = musicService.getCurrentPosition();
        Log.e(tag, "updateProcessBar() currentPostion = " + currentPostion);
        String currTime = toTime(currentPostion / 1000);
        text_startTime.setText(currTime);
        seekbar_process.setProgress(currentPostion);
    }

    private void updatePausePlay() {                            //更新暂停播放控制按钮背景
    }

    /**
     * 判断音乐服务是否在运行
     *
     * @param ctx 上下文
     * @return boolean 返回服务运行状态
     */
    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Context ctx) {
        // getRunningServices is deprecated, hence the suppression; recent Android versions return
        // only the caller's own services, which still covers MusicService.
        ActivityManager manager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("tv.huan.fitness.audio.MusicService".equals(service.service
                    .getClassName()) == true) {
                return true;
            }
        }
        return false;
    }

    ServiceConnection music_connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the service's local IBinderImpl, as it is for a
            // service in the same process.
            MusicService.IBinderImpl binder = (MusicService.IBinderImpl) service;
            musicService = binder.getService().musicEngineImpl;
            // The handler is passed on so that the list's messages, such as errors and loading
            // state, reach handleMessage.
            if (musicPlayerList != null) {
                musicPlayerList.setMusicHandler(mHandler);
                musicService.setMusicPlayerList(musicPlayerList);
                // Along with the musicService check in GetUserInfoTask.onPostExecute, this makes
                // the later of the binding and the user data start playback.
                if (userinfo != null && !musicList.isEmpty()) {         //用户的音乐先于绑定到达
                    musicService.start();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(tag, "music_connection.onServiceDisconnected() enter....");
        }
    };

    // 快进
    private void addSeek() {
        Log.e(tag, "addSeek() enter...");
        // Adds 15 s to the bar's position: 50000 gives 65000. Beyond maxDuration only the bar
        // moves to maxDuration; no seek is made.
        int currIdex = seekbar_process.getProgress();
        int seekIndex = currIdex + SEEK_INDEX;
        if (seekIndex > maxDuration) {
            seekbar_process.setProgress(maxDuration);
        } else {
            musicService.seekTo(seekIndex, 1);
        }
    }

    // 快退
    private void minusSeek() {
        Log.e(tag, "minusSeek() enter...");
        int currIdex = seekbar_process.getProgress();
        // Subtracts 15 s and clamps at zero: 10000 gives -5000, so the seek goes to 0.
        int seekIndex = currIdex - SEEK_INDEX;
        if (seekIndex >= 0) {
            musicService.seekTo(seekIndex, 2);
        } else {
            musicService.seekTo(0, 2);
        }
    }

    // 秒数转换为时间字符串
    private String toTime(int time) {
        // Turns seconds into "mm:ss", or "hh:mm:ss" when hours are present: 125 gives "02:05" and
        // 3725 gives "01:02:05". Hours are split off only above 3600, so exactly 3600 gives
        // "60:00".
        String currtime = "";
        StringBuilder sb_hh = new StringBuilder();
        StringBuilder sb_mm = new StringBuilder();
        StringBuilder sb_ss = new StringBuilder();
        int rtime = time;
        if (time > 3600) {
            int hh = time / 3600;
            if (hh < 10) {
                sb_hh.append(0).append(time / 3600);
            } else {
                sb_hh.append(time / 3600);
            }
            rtime = time % 3600;
        }
        int mm = rtime / 60;
        if (mm < 10) {
            sb_mm.append(0).append(rtime / 60);
        } else {
            sb_mm.append(rtime / 60);
        }
        int ss = rtime % 60;
        if (ss < 10) {
            sb_ss.append(0).append(rtime % 60);
        } else {
            sb_ss.append(rtime % 60);
        }

        String hh = sb_hh.toString();
        // sb_hh stays empty when time is 3600 or less, which selects the two-part format.
        if (!"".equalsIgnoreCase(hh) && Integer.parseInt(hh) > 0) {
            currtime = sb_hh + ":" + sb_mm + ":" + sb_ss;
        } else {
            currtime = sb_mm + ":" + sb_ss;
        }

        return currtime;
    }

    /**
     * 点击item切换音乐
     */
    AdapterView.OnItemClickListener itemClickListerner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.e(tag, "itemClickListerner.onItemClick() enter...");
            // Selects the clicked entry and restarts the engine on it.
            if (musicPlayerList != null) {
                musicPlayerList.setSelectIndex(position);
                musicService.start();
            }
        }
    };

    /**
     * 显示加载dialog
     */
    private void showDialog() {
        if (loadDialog == null) {
            // Created once with loadMsg; later calls reuse it and only attach a fresh key
            // listener.
            loadDialog = ProgressDialog.show(this, null, loadMsg);
        }
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key dismisses the dialog, and returning false lets the key be handled as
                // usual.
                disLoadDialog();
                return false;
            }
        });
    }

    /**
     * 隐藏加载dialog
     */
    private void disLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private void ToastRegister(String str) {
        // Any reminder already showing is dismissed and replaced, so only the newest message stays
        // on screen.
        if (mdialogReminder == null) {
            mdialogReminder = new DialogReminder(SceneActivity.this, str);
        } else {
            if (mdialogReminder.isShowing()) {
                mdialogReminder.dismiss();
            }
            mdialogReminder = null;
            mdialogReminder = new DialogReminder(SceneActivity.this, str);
        }
        mdialogReminder.show();
    }

    /**
     * 获取用户信息
     */
    class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {

        String huanid;

        @Override
        protected Boolean doInBackground(String... params) {
            // Logs in with the given huanId and fixed extra arguments. Error code "0" counts as
            // success; with code "0" but no user, it still returns true and the old userinfo
            // stays. Any exception, including a null response, returns false.
            huanid = params[0];
            User user;
            try {
                DataManager dataMgr = DataFactory.getDataManager();
                DataBean dataBean = dataMgr.userLogin(huanid, "", "0");
                if ("0".equals(dataBean.getError().getCode())) {
                    user = dataBean.getUser();
                    if (user != null) {
                        // The new user is written both here and to App so that other screens see
                        // it too.
                        userinfo = user;
                        App.setUserinfo(userinfo);
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Runs on the main thread after a successful login: it starts the background download if
         * there is a picture url and appends the user's music, as type "1", to the field
         * musicList.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.e(tag, "HomeActivity.GetUserInfoTask SUCCESS...");
                String musicUrl = userinfo.getMusicUrl();
                String musicName = userinfo.getMusicName();
                String prcUrl = userinfo.getLargePictureUrl();
                if (prcUrl != null && !"".equalsIgnoreCase(prcUrl)) {
                    DownLoadingPic downloadTask = new DownLoadingPic();
                    downloadTask.execute(prcUrl);
                } else {
                    Log.e(tag, "initData() prcUrl is null...");
                }

                MediaBean music = new MediaBean();
                music.type = "1";
                music.url = musicUrl;
                music.name = musicName;
                musicList.add(music);
                musicPlayerList.setPlayerData(musicList, 0);
                musicPlayerList.setMusicHandler(mHandler);
                // The music starts here if the service is already bound; if it binds later,
                // onServiceConnected starts it.
                if (musicService != null) {
                    musicService.start();
                }
            } else {
                Log.e(tag, "HOMEACTIVITY.GETUSERINFOTASK FAIL...");
            }
        }
    }

    /**
     * 图片的异步下载
     *
     */
    class DownLoadingPic extends AsyncTask<String, Void, Boolean> {

        Bitmap bitmap;           //下载得到的图片对象
        String picUrl;          //图片路劲

        @Override
        protected Boolean doInBackground(String... params) {
            picUrl = params[0];
            // loadImageSync blocks until the image is loaded or fails, which is why it runs in
            // doInBackground.
            bitmap = downloader.loadImageSync(picUrl, App.getImageOptions(SceneActivity.this));
            if (bitmap == null) {
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismissed whatever the result, since handleMessage showed the dialog before starting
            // this task.
            dismissDialog();
            if (result) {
                Drawable drawable = new BitmapDrawable(bitmap);
                main_scene.setBackgroundDrawable(drawable);
            }
        }

    }

    /**
     * 保存场景信息 
     *
     */
    class SaveSceneTask extends AsyncTask<String, Void, Boolean> {

        List<IndexItem> recommends;                  // 推荐数据
        String packageName;                          //应用包名
        Bitmap bitmap_s = null;                     //小背景图片对象
        SocreRule socreRule;

        @Override
        protected Boolean doInBackground(String... args) {
            // Sends the huanId with the static gbId and musicId; the result is true only when a
            // response arrives and its error code is "0".
            try {
                DataManager dataMgr = DataFactory.getDataManager();
                DataBean setUserScene = dataMgr.setUserScene(userinfo.getHuanId(), gbId, musicId);
                if (setUserScene == null) {
                    return false;
                }
                if ("0".equalsIgnoreCase(setUserScene.getError().getCode())) {

                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Only failure is acted on, and only by logging.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            } else {
                Log.e(tag, "SCENEACTIVITY.SAVESCENETASK UPDATE SCENE FAIL...");
            }
        }
    }


}
