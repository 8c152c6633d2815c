/*
 * Plays the list's current MediaBean as streamed audio through one Android MediaPlayer and reports
 * loading and error states to the list's Handler. setMusicPlayerList must be called first, because
 * start() does nothing without a list. On its first call, start() builds a player through
 * initMediaPlayer, which calls prepareAsync. The prepared listener then sets the static prepared
 * flag and calls start() again, and this second call reaches MediaPlayer.start(). Selecting a
 * different bean in the list and calling start() replaces the player, and the completion listener
 * calls start() so that an unchanged selection plays again.
 */
package tv.huan.fitness.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.media.MediaMessage;
import tv.huan.fitness.utils.AppUtil;

public class MusicEngineImpl implements MusicEngine {
    private static final String tag="MusicEngineImpl";
    /**
     * Null until start() builds one, and null again after stop(), release() or a failed setup;
     * start() treats null as a request to build a new player.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The bean the current player was built for. start() compares it with the list's selection
     * using equals, which MediaBean does not override, so a different object with the same url
     * still rebuilds the player.
     */
    private MediaBean currMediaBean;

    /**
     * Static, so it is shared by every instance. It is set true only in onPrepared and false
     * whenever initMediaPlayer runs. start() calls MediaPlayer.start() only while it is true.
     */
    private static boolean prepared = false;

    private Context mContext;

    /**
     * Taken from the list once, in setMusicPlayerList; a handler set on the list afterwards is not
     * seen here.
     */
    private Handler musicHandler;

    public MusicEngineImpl(Context context){
        mContext=context;
    }

    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(tag,"onError() what = "+what);
            // Returned to MediaPlayer: true marks the error as handled, while false, as in the
            // no-network case, lets MediaPlayer go on to call the completion listener.
            boolean isneedstop = false;
            if (musicHandler == null) {
                Log.e(tag,"===============>onError() musicHandler = "+ musicHandler);
            } else {
                musicHandler.sendEmptyMessage(MediaMessage.LOADDINGDIALOG_DISSMIS);
                Message msg = new Message();
                msg.what = MediaMessage.MUSIC_ERROR_SHOW;
                String textMsg;
                // Without a network only the net_error text is sent, and the player is neither
                // stopped nor released.
                if (!AppUtil.isNetworkAvailable(mContext)) {
                    textMsg=mContext.getResources().getString(R.string.net_error);
                    msg.obj = textMsg;
                    musicHandler.sendMessage(msg);
                } else {
                    // With network present the player is always stopped, but the MUSIC_ERROR_SHOW message is
                    // sent only when what is non-zero.
                    if (what!=0){

                        textMsg=mContext.getResources().getString(R.string.media_error_unknown);
                        msg.obj = textMsg;
                        musicHandler.sendMessage(msg);
                    }
                    isneedstop = true;
                }
            }
            if (isneedstop) {
                stop();
            }
            return isneedstop;
        }
    };

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            prepared=true;
            start();

        }
    };


    private MediaPlayer initMediaPlayer(MediaBean bean){
        MediaPlayer  mediaPlayer=null;
        // Cleared so the new player is not started until its own onPrepared fires.
        prepared = false;
        if (this.mediaPlayer != null) {
            // The previous player is released before a new one is made, so the field never holds
            // two players across a switch.
            release(false);
        }
        if (bean != null && bean.url!=null) {
            if (musicHandler != null) {
                musicHandler.sendEmptyMessage(MediaMessage.LOADINGDIALOG_SHOW);
            }

            mediaPlayer = new MediaPlayer();
            try {
                // A type of "0" (in any case) yields a player with no data source or listeners, so
                // it never prepares and start() never plays it.
                if (!"0".equalsIgnoreCase(bean.type)) {
                    Log.e(tag,"===============>initMediaPlayer() music url = "+ bean.url);
                    mediaPlayer.setDataSource(mContext, Uri.parse(bean.url));
                    mediaPlayer.setOnErrorListener(mErrorListener);
                    mediaPlayer.setOnPreparedListener(mPreparedListener);
                    mediaPlayer.setOnCompletionListener(mCompletionListener);
                    // Preparation runs in the background; playback waits for mPreparedListener.
                    mediaPlayer.prepareAsync();
                }
            } catch (Exception e) {
                Log.e(tag,"initMediaPlayer() fail,e = " + e.getMessage());
                Message msg = new Message();
                msg.what = MediaMessage.MUSIC_ERROR_SHOW;
                String textMsg = mContext.getResources().getString(R.string.media_error_unknown);
                msg.obj = textMsg;
                if (musicHandler != null) {
                    musicHandler.sendMessage(msg);
                }
                // On failure the new player is released and null is returned, so the next start()
                // tries to build it again.
                mediaPlayer.release();
                mediaPlayer=null;

            }
        }
        return mediaPlayer;
    }


    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // With the selection unchanged and prepared still true, start() calls
            // MediaPlayer.start() again, which replays the finished track from its beginning.
            if (musicPlayerList!=null)
            start();
        }
    };

    MediaPlayer.OnInfoListener mInfoListener =
            new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {

                    return false;
                }
            };

    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {

        }
    };

    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {


        }
    };

    @Override
    public void start() {
        if (musicPlayerList!=null){
            MediaBean targetBean=musicPlayerList.getCurrMediaBean();
            // First call: the player is built and starts preparing; actual playback happens when
            // onPrepared calls back into this method.
            if (mediaPlayer==null){
                mediaPlayer=initMediaPlayer(targetBean);
                currMediaBean=targetBean;
            }else{
                if (currMediaBean!=null){
                    if (!currMediaBean.equals(targetBean)){
                        mediaPlayer=initMediaPlayer(targetBean);
                        currMediaBean=targetBean;
                    }
                }
                // Reached from onPrepared, onCompletion or an outside call; while prepared is
                // false the call changes nothing.
                if (prepared){
                    mediaPlayer.start();
                    if (this.musicHandler != null) {
                        this.musicHandler.sendEmptyMessage(MediaMessage.LOADDINGDIALOG_DISSMIS);
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec, int forward) {
        // Seeks only while playing; a paused or preparing player keeps its position.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(msec);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying():false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public void prev() {

    }

    @Override
    public void next() {

    }

    @Override
    public void stop() {
        if (mediaPlayer!=null){
            // The field is nulled after reset and release, so the next start() builds a fresh
            // player for the current selection.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setMusicPlayerList(MusicPlayerList musiclist) {
        this.musicPlayerList=musiclist;
        this.musicHandler=musiclist.getMusicHandler();
    }

    private MusicPlayerList musicPlayerList;

    public void release(boolean cleartargetstate) {
        Log.d(tag, "release() enter...");
        mediaPlayer.release();
        mediaPlayer = null;
        Log.e(tag, "release() leave...");
    }
}
