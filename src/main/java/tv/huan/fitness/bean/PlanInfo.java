/*
 * Read-only plan entry with no setters. Its values, day and finish included, stay raw Strings, so
 * callers parse or compare them themselves.
 */
package tv.huan.fitness.bean;

public class PlanInfo {
    private String classType;
    private String day;
    private String name;
    private String pictureUrl;
    private String description;
    private String finish;

    public String getClassType() {
        return classType;
    }

    public String getDay() {
        return day;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getFinish() {
        return finish;
    }
}
