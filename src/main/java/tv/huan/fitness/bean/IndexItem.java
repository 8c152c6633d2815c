/*
 * Read-only holder of a single picture URL, filled only by reflective parsing.
 */
package tv.huan.fitness.bean;

public class IndexItem {
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}
