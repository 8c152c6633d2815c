/*
 * Read-only video entry: play URL, picture, two descriptions, provider, heat and its scheme, all
 * Strings filled only by reflective parsing.
 */
package tv.huan.fitness.bean;

public class VideoItem {
    private String videoId;
    private String name;
    private String videoUrl;
    private String pictureUrl;
    private String description1;
    private String description2;
    private String provider;
    private String heat;
    private String schemeId;
    private String isUserPlan;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getProvider() {
        return provider;
    }

    public String getHeat() {
        return heat;
    }

    public String getSchemeId() {
        return schemeId;
    }

    /**
     * Despite the is prefix this returns the raw String, not a boolean, so callers compare its
     * text.
     */
    public String isUserPlan() {
        return isUserPlan;
    }
}
