/*
 * Holds an Error value and a huanid string, each exposed through a plain getter and setter.
 */
package tv.huan.fitness.bean;

public class Vistor {
    private Error error;
    private String huanid;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public String getHuanid() {
        return huanid;
    }

    public void setHuanid(String huanid) {
        this.huanid = huanid;
    }


}
