/*
 * Holds one entry in the device's list of users who have logged in: an employee ID, a language
 * code and the employee record found for that ID.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;

/** mô tả phần tử của danh sách những người đã đăng nhập trên thiết bị
 */
public class SwitchUser {

    private String EmployeeID;
    private String languageCode;
    private EmployeeBase employeeBase;

    /**
     * The popup sends an instance made here, with no employee, alongside the LOGIN and LOGOUT
     * actions, where no user is chosen.
     */
    public SwitchUser() {
    }

    /**
     * Takes the ID from employeeBase, so employeeBase must not be null.
     */
    public SwitchUser(EmployeeBase employeeBase, String languageCode) {
        this.EmployeeID = employeeBase.getEmployeeID();
        this.languageCode = languageCode;
        this.employeeBase = employeeBase;
    }


    public EmployeeBase getEmployeeBase() {
        return employeeBase;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setEmployeeBase(EmployeeBase employeeBase) {
        this.employeeBase = employeeBase;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
