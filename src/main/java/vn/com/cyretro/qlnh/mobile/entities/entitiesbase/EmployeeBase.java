/*
 * Mutable holder for an employee row with contact fields, login identity (UserID, UserName) and an
 * IsSelected flag, each reached through a plain getter and setter. EmployeeID carries the
 * runtime-retained key annotation. There is no EditMode field, no audit fields and no
 * IObjectBaseDAO implementation. CurrentAddress and FileResourceID are declared after the methods
 * but behave like the other fields.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Employee table; field names are the column names, keyed by EmployeeID.
 */
public class EmployeeBase {

    private String EmployeeCode;

    /**
     * This is the only field marked as key, and it is null until set, since nothing here creates
     * an ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String EmployeeID;

    private String FullName;

    /**
     * Its accessors are isAllowAccessByTime/setAllowAccessByTime, which drop the Is prefix, while
     * IsSelected uses isIsSelected/setIsSelected, so the two flags follow different accessor
     * spellings.
     */
    private boolean IsAllowAccessByTime;

    private String Email;

    private String Mobile;

    private String HomeTel;

    private String DisplayName;

    private String UserID;

    private String UserName;

    /**
     * IsSelected defaults to false on a new object, and nothing in this class resets it.
     */
    private boolean IsSelected;

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.EmployeeCode = employeeCode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        this.FullName = fullName;
    }

    public boolean isAllowAccessByTime() {
        return IsAllowAccessByTime;
    }

    public void setAllowAccessByTime(boolean value) {
        this.IsAllowAccessByTime = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getHomeTel() {
        return HomeTel;
    }

    public void setHomeTel(String homeTel) {
        this.HomeTel = homeTel;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        this.DisplayName = displayName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.IsSelected = isSelected;
    }

    /**
     * Like every String field here, CurrentAddress and FileResourceID read as null until a caller
     * sets them.
     */
    private String CurrentAddress;

    private String FileResourceID;

    public String getCurrentAddress() {
        return CurrentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.CurrentAddress = currentAddress;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        this.FileResourceID = fileResourceID;
    }
}
