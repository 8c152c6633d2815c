/*
 * Read-only code and info pair of a server reply, filled only by reflective parsing.
 */
package tv.huan.fitness.bean;

/**
 * code "0" means success; info is the server's message.
 */
public class Error {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
