/*
 * SurfaceView that owns at most one InternalMediaPlayer and plays the MediaBean selected in a
 * PlayerList. It reports progress, errors, buffering and completion to a host Handler as
 * MediaMessage codes. The host sets the Handler, and optionally the list, then calls play().
 * openVideo builds a fresh player once the surface exists and prepares it asynchronously, and the
 * prepared listener calls start(). Completion, surface destruction, release() and stop() all drop
 * the player, so the next play() opens the bean again.
 */
package tv.huan.fitness.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import java.io.IOException;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Logger;

public class VideoView extends SurfaceView implements MediaInterface {

	private final static String tag = "VideoView";

	/**
	 * Null whenever nothing is loaded; openVideo replaces it with a new instance for every bean
	 * rather than reusing it.
	 */
	private InternalMediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	// popupWindow显示布局
	private PopupWindow menuBotton;
	private PopupWindow menuTop;
	private MediaBean TargetMediaBean;

	private int mCurrentBufferPercentage;

	/**
	 * Set to PREPARING by openVideo, ERROR when setup throws and IDLE by release();
	 * isInPlaybackState reads it.
	 */
	public int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	private Handler mHandler;

	private PlayerList dataList;
	private Context mContext;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_SUSPEND = 6;
	private static final int STATE_RESUME = 7;
	private static final int STATE_SUSPEND_UNSUPPORTED = 8;
	
	/**
	 * Releases the player right after posting, so a later play() of the same bean takes the
	 * openVideo path, because mMediaPlayer is null.
	 */
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			Logger.d(tag, "onCompletion() enter...");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MediaMessage.PLAYER_COMPLETION);
				release(true);
			}
		}
	};

	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Logger.d(tag, "onPrepared() enter...");
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// Raised before start() so that start() takes its first-play branch, which also
			// dismisses the loading dialog.
			mMediaPlayer.justPrepared = true;
			start();
		}

	};

	MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
		}
	};

	MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		}
	};

	// 当播放的文件不可播的时候，该监听触发
	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.e(tag, "=============>onError() what = " + what);
			// Returning false lets MediaPlayer go on to call the completion listener, which posts
			// PLAYER_COMPLETION and releases the player.
			if (mHandler == null) {
				Log.e(tag, "=============>onError() mHandler=  "
						+ String.valueOf(mHandler));
				return false;
			} else {
				mHandler.sendEmptyMessage(MediaMessage.LOADDINGDIALOG_DISSMIS);
				Message msg = new Message();
				msg.what = MediaMessage.PLAYER_ERROR_SHOW;
				String textMsg;
				// With no network, the net_error text goes out and false is returned, so
				// completion handling follows.
				if (!AppUtil.isNetworkAvailable(mContext)) {
					textMsg = getResources().getString(R.string.net_error);
					msg.obj = textMsg;
					mHandler.sendMessage(msg);
					return false;
				} else {
					// what 0 is swallowed: the loading dialog is closed but no error text is sent.
					// Setup failures in openVideo arrive here with MEDIA_ERROR_UNKNOWN (1), which
					// takes the branch that does send text.
					if (what == 0) {
						return true;
					} else {
						textMsg = mContext.getResources().getString(
								R.string.media_error_unknown);
						msg.obj = textMsg;
						mHandler.sendMessage(msg);
						return true;
					}
				}
			}
		}
	};

	MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Logger.e(tag, "=========>onInfo() what = " + what);
			if (mHandler == null) {
				Log.e(tag, "=============>onInfo() mHandler=  "
						+ String.valueOf(mHandler));
				return false;
			} else {
				Message msg = new Message();
				msg.what = MediaMessage.LOADINGDIALOG_SHOW;
				switch (what) {
				// 722 is treated the same way as buffering start and shows the
				// loading dialog.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				case 722:
					Log.v(tag, "onInfo::MEDIA_INFO_BUFFERING_START");
					mHandler.sendMessage(msg);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.v(tag, "onInfo::MEDIA_INFO_BUFFERING_END");
					mHandler.sendEmptyMessage(MediaMessage.LOADDINGDIALOG_DISSMIS);
					break;

				default:
					Log.v(tag, "onInfo:: unknown error what = " + what);
					// Other info codes report true and send nothing; only buffering start and end
					// are forwarded.
					return true;
				}
			}
			return false;
		}
	};

	MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	public VideoView(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	private void initVideoView() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Registering mSHCallback is what later supplies mSurfaceHolder, which openVideo needs
		// before it will build a player.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().addCallback(mSHCallback);

		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	public void changeScreenSize(int width, int height) {
		Logger.d(tag, "changeScreenSize() enter, see the screen =w=h=changeScreenSize=="
				+ width + "==" + height);
		// Fixes only the surface buffer size; the view's own measured size still comes from
		// onMeasure.
		getHolder().setFixedSize(width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fills whatever the parent offers, ignoring the video's aspect: an AT_MOST or EXACTLY
		// spec gives its size, and UNSPECIFIED gives 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void play() {
		if (dataList != null) {
			// With no list set, the previously chosen bean is kept.
			TargetMediaBean = dataList.getCurrMediaBean();
		}

		try {
			if (mMediaPlayer == null) {
				openVideo(TargetMediaBean);
			} else {
				// The same bean as the loaded player resumes in place; any other bean rebuilds the
				// player. A null target with a live player throws here, and the catch below only
				// logs it.
				if (TargetMediaBean.equals(mMediaPlayer.mediaBean)) {
					mMediaPlayer.start();
				} else {
					openVideo(TargetMediaBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setDataList(PlayerList dataList) {
		this.dataList = dataList;
	}

	public void resume() {
		Log.d(tag, "resume() enter...");
		// Only records the wish to resume when the surface is gone and the state is SUSPEND; no
		// playback starts here.
		if (mSurfaceHolder == null && mCurrentState == STATE_SUSPEND) {
			mTargetState = STATE_RESUME;
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setMeun(PopupWindow b, PopupWindow t) {
		menuBotton = b;
		menuTop = t;
	}

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.e(tag, "surfaceDestroyed() enter...");
			// Player and surface go away together, so a player never draws to a dead surface.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Logger.d(tag, "surfaceCreated() enter...");
			mSurfaceHolder = holder;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Logger.d(tag, "surfaceChanged() enter...");
			mSurfaceWidth = w;
			mSurfaceHeight = h;
			if (mMediaPlayer != null) {
				// Re-attaches the current holder after a size or format change.
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
		}
	};

	public void start() {
		Logger.e(tag, "start() enter...");
		if (mMediaPlayer != null) {
			// mHandler must be set before this runs, since both branches post to it without a null
			// check.
			if (mMediaPlayer.justPrepared) {
				mMediaPlayer.start();
				mMediaPlayer.justPrepared = false;
				mHandler.sendEmptyMessageDelayed(MediaMessage.PLAYER_PROGRESS_UPDATE, 1000);
				mHandler.sendEmptyMessage(MediaMessage.LOADDINGDIALOG_DISSMIS);
			}
			// Also resumes a paused player; right after the first branch, this only fires if start
			// has not yet taken effect.
			if (!isPlaying()) {
				mMediaPlayer.start();
				mHandler.sendEmptyMessageDelayed(MediaMessage.PLAYER_PROGRESS_UPDATE, 1000);
			}
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void prev() {

	}

	public void next() {

	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec, int forward) {
		if (mMediaPlayer != null) {
			// A paused or prepared player ignores seeks; only a playing one moves.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.seekTo(msec);
			}
			
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	public int getBufferPercentage() {
		return 0;
	}

	public boolean canPause() {
		return false;
	}

	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	private void openVideo(MediaBean bean) {
		Logger.d(tag, "openVideo() enter...");
		if (mSurfaceHolder == null) {
			// Needs mHandler. Without a surface nothing is built; the host is asked to retry in
			// two seconds.
			mHandler.sendEmptyMessageDelayed(MediaMessage.PLAYER_INIT, 2000);
		} else if (bean != null && bean.url != null && !"".equalsIgnoreCase(bean.url)){
			Uri mUri = Uri.parse(bean.url);
			if (mMediaPlayer == null) {
				mMediaPlayer = new InternalMediaPlayer();
			} else {
				// Keeps mTargetState, unlike the completion path, which clears it.
				release(false);
				mMediaPlayer = new InternalMediaPlayer();
			}
			mMediaPlayer.mediaBean = bean;

			Logger.e(tag, "openVideo() curr video url = " + bean.url);

			try {
				// Listeners go on before prepareAsync so the prepared callback, which starts
				// playback, cannot be missed.
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				mMediaPlayer.setOnErrorListener(mErrorListener);
				mMediaPlayer.setOnInfoListener(mInfoListener);
				mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

				mMediaPlayer.setDataSource(mContext, mUri);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// Returns at once; playback begins later in onPrepared, not here.
				mMediaPlayer.prepareAsync();
				mCurrentState = STATE_PREPARING;
			} catch (IllegalArgumentException ex) {
				// Setup errors go through the same listener as runtime errors, so the host sees
				// the same message types.
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				mErrorListener.onError(mMediaPlayer,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException ex) {
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				mErrorListener.onError(mMediaPlayer,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}

		}
	}

	public void release(boolean cleartargetstate) {
		Logger.d(tag, "release() enter...");

		if (mMediaPlayer != null) {
			// reset() before release() moves the player out of any active state before its
			// resources are freed.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;

		if (cleartargetstate) {
			mTargetState = STATE_IDLE;
		}
		Logger.e(tag, "release() leave...");
	}

	protected boolean isInPlaybackState() {
		Logger.d(tag, "isInPlaybackState() enter...");
		// True only when a player exists and the state is past idle, preparing and error.
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}
}
