/*
 * Holds an employee's names, code, mobile number and login identity, plus a selection flag. Only
 * FullName, EmployeeID and the selection flag can be written through methods here; the other
 * fields are read-only from this class.
 */
package vn.com.cyretro.qlnh.object;

public class Employee {
    private String FullName;
    private String EmployeeCode;
    private String EmployeeID;
    private String Mobile;
    private String DisplayName;
    private String UserID;
    private String UserName;
    /**
     * IsSelected can be toggled with setSelected. IsAllowAccessByTime has a getter only, and no
     * method here writes it.
     */
    private boolean IsSelected;
    private boolean IsAllowAccessByTime;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public boolean isAllowAccessByTime() {
        return IsAllowAccessByTime;
    }
}
