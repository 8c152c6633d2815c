/*
 * Read-only holder of four text values: name, picture URL, down and rise. No code here assigns
 * them, so each getter returns null until something else fills the fields.
 */
package tv.huan.fitness.bean;

public class SocreRule {
    private String name;
    private String pictureUrl;
    private String down;
    private String rise;

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDown() {
        return down;
    }

    public String getRise() {
        return rise;
    }
}
