/*
 * Gson result of an inventory-management role check: a success flag, an integer error code and a
 * list of PermissionOfRoleInSubSystemMaping entries. The list's Java name differs from its JSON
 * key, ListPermissionOfRoleInSubSystemMaping, so only the SerializedName annotation binds it, and
 * the list stays null when that key is absent.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;

public class CheckRoleManageInventoryResponse {

    @SerializedName("Success")
    private boolean Success;

    @SerializedName("ListPermissionOfRoleInSubSystemMaping")
    private List<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings;

    @SerializedName("ErrorType")
    private int ErrorType;

    public int getErrorType() {
        return ErrorType;
    }

    public List<PermissionOfRoleInSubSystemMaping> getPermissionOfRoleInSubSystemMapings() {
        return permissionOfRoleInSubSystemMapings;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setPermissionOfRoleInSubSystemMapings(List<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings) {
        this.permissionOfRoleInSubSystemMapings = permissionOfRoleInSubSystemMapings;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
