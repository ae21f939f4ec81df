package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;


/**
 * Row of the MSC_UserJoinRole table; field names are the column names.
 */
public class MSC_UserJoinRoleBase {

    private String RoleID;

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        this.RoleID = roleID;
    }
}
