package tv.huan.fitness.audio;

/**
 * Only the type of an unused field in SceneActivity; the music list is shown by
 * adapter.BackgroundMusicAdapter.
 */
public class MusicAdapter {
}
