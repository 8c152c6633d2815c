/*
 * Playback control contract: transport commands, position and duration queries, buffer level and
 * the capability checks a controller needs.
 */
package tv.huan.fitness.media;

/**
 * 播放控制接口，由视频播放（VideoView）与背景音乐（MusicEngine）共用
 */
public interface MediaInterface {

	void start();

	void pause();

	void prev();

	void next();

	void stop();

	int getDuration();

	int getCurrentPosition();

	/**
	 * forward: 1 快进，2 快退
	 */
	void seekTo(int msec, int forward);

	boolean isPlaying();

	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();
}
