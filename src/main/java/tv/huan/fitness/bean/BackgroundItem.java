/*
 * Read-only background entry with an id, a picture URL and a separate large picture URL;
 * ScenesItem pairs one with music.
 */
package tv.huan.fitness.bean;

public class BackgroundItem {
    private String backgroundId;
    private String pictureUrl;
    private String largePictureUrl;

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLargePictureUrl() {
        return largePictureUrl;
    }
}
