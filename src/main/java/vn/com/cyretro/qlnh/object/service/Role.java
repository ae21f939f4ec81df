/*
 * Pairs a branch ID and an employee ID with a numeric role ID and its name; fields are set and
 * read directly, with no link checked between RoleID and RoleName.
 */
package vn.com.cyretro.qlnh.object.service;

public class Role {
    private String BranchID;
    private String EmployeeID;
    private int RoleID;
    private String RoleName;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public int getRoleID() {
        return RoleID;
    }

    /**
     * RoleID is a primitive int, so an unset role reads 0.
     */
    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }
}
