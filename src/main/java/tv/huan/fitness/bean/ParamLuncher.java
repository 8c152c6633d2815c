/*
 * A plain holder of two strings, an open type and a start parameter, each read and written through
 * a getter and a setter.
 */
package tv.huan.fitness.bean;

/**
 * 启动第三方应用参数
 */

public class ParamLuncher {
    private String openType;
    private String startParam;

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getStartParam() {
        return startParam;
    }

    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }
}
