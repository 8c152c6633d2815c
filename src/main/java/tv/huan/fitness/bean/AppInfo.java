/*
 * Read-only record of an app's version, download URL, name and package name, filled only by
 * reflective parsing.
 */
package tv.huan.fitness.bean;

public class AppInfo {
    private String version;
    private String downloadUrl;
    private String name;
    private String pkgname;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getName() {
        return name;
    }

    public String getPkgname() {
        return pkgname;
    }
}
