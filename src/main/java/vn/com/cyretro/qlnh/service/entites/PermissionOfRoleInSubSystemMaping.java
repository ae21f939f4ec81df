/*
 * Holds one mapping row as a role id, a subsystem code, a permission id and an Active flag, all
 * plain fields with getters and setters and no checks.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Whether a role may do one action (permission) in a part of the system.
 */
public class PermissionOfRoleInSubSystemMaping {
    private String RoleID;
    private String SubSystemCode;
    private String PermissionID;
    /**
     * Active starts false, so a row whose flag is never set grants nothing when read through
     * isActive.
     */
    private boolean Active;

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        this.RoleID = roleID;
    }

    public String getSubSystemCode() {
        return SubSystemCode;
    }

    public void setSubSystemCode(String subSystemCode) {
        this.SubSystemCode = subSystemCode;
    }

    public String getPermissionID() {
        return PermissionID;
    }

    public void setPermissionID(String permissionID) {
        this.PermissionID = permissionID;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }
}
