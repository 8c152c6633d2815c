/*
 * Read-only music entry with an id, a display name and the URL to play; ScenesItem holds one.
 */
package tv.huan.fitness.bean;

public class AudioItem {
    private String musicId;
    private String name;
    private String url;

    public String getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
