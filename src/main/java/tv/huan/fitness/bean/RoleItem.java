/*
 * Read-only holder of a role's id, picture URL and name; nothing here assigns the fields, so each
 * getter returns null until something else fills them.
 */
package tv.huan.fitness.bean;

public class RoleItem {
    private String roleId;
    private String picUrl;
    private String name;

    public String getRoleId() {
        return roleId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getName() {
        return name;
    }
}
