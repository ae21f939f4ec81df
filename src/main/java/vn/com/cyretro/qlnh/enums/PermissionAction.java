/*
 * Permission actions whose string value matches each constant's name, for example Edit carries
 * "Edit".
 */
package vn.com.cyretro.qlnh.enums;

public enum PermissionAction {
    View("View"),
    Add("Add"),
    Edit("Edit"),
    Delete("Delete"),
    Export("Export"),
    Use("Use");

    private String value;

    PermissionAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
