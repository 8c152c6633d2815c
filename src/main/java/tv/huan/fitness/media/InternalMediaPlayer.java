package tv.huan.fitness.media;

import android.media.MediaPlayer;

import tv.huan.fitness.bean.MediaBean;

/**
 * Player that remembers which item it was opened for and whether it has just finished preparing.
 */
public class InternalMediaPlayer extends MediaPlayer {
	public MediaBean mediaBean;
	/**
	 * Set true in onPrepared and cleared by the first VideoView.start() that follows it.
	 */
	public int selectedindex;
	public boolean preparing = false;
}
