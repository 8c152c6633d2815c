/*
 * Read-only pairing of a scene's music item and background item; nothing here sets either field,
 * so both getters return null until something else fills them.
 */
package tv.huan.fitness.bean;

public class ScenesItem {
    private AudioItem music;
    private BackgroundItem background;

    public AudioItem getMusic() {
        return music;
    }

    public BackgroundItem getBackground() {
        return background;
    }
}
