/*
 * MediaPlayer subclass that also carries the loaded MediaBean, an index, and a just-prepared flag
 * that VideoView consumes.
 */
package tv.huan.fitness.media;

import android.media.MediaPlayer;

import tv.huan.fitness.bean.MediaBean;

public class InternalMediaPlayer extends MediaPlayer {
	public MediaBean mediaBean;
	public int selectedindex;
	public boolean justPrepared = false;
}
