/*
 * Video category with an id and a display name; both are writable, so the client can also build
 * entries itself.
 */
package tv.huan.fitness.bean;

public class VideoType {
    private String typeId;
    private String name;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
