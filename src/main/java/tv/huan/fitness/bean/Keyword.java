/*
 * Read-only holder of one key string, filled only by reflective parsing.
 */
package tv.huan.fitness.bean;

public class Keyword {
    private String key;

    public String getKey() {
        return key;
    }
}
