/*
 * Device description sent as the device part of CenterUserActionType; it can be written but not
 * read.
 */
package tv.huan.fitness.bean;

public class Device {
    private String devinfo;

    public void setDevinfo(String devinfo) {
        this.devinfo = devinfo;
    }
}
