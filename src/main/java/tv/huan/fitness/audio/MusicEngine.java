/*
 * Adds a setter for the MusicPlayerList to play to MediaInterface's playback controls.
 */
package tv.huan.fitness.audio;

import tv.huan.fitness.media.MediaInterface;

/**
 * 背景音乐播放接口
 */
public interface MusicEngine extends MediaInterface {

    void setMusicPlayerList(MusicPlayerList musiclist);
}
