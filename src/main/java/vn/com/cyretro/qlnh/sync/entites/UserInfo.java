/*
 * Holds a user's profile fields (full name, email, avatar URL, role list and employee ID), all as
 * strings with plain getters and setters.
 */
package vn.com.cyretro.qlnh.sync.entites;

public class UserInfo {

    /**
     * Mô tả
     * Họ tên
     */
    private String FullName;

    /**
     * Mô tả
     * Email
     */
    private String Email;

    /**
     * Mô tả
     * Avarta người dùng
     */
    private String AvartarURL;

    /**
     * Mô tả
     * Phân quyền
     */
    private String ListRole;

    /**
     * Mô tả
     * Mã Nhân viên
     */
    private String EmployeeID;

    public String getAvartarURL() {
        return AvartarURL;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFullName() {
        return FullName;
    }

    /**
     * ListRole is a single String rather than a collection; this getter returns it as stored, and
     * no parsing into separate roles is done here.
     */
    public String getListRole() {
        return ListRole;
    }

    public void setAvartarURL(String avartarURL) {
        AvartarURL = avartarURL;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setListRole(String listRole) {
        ListRole = listRole;
    }
}
