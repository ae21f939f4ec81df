/*
 * Cached login details: the employee user name, user name and first name.
 */
package vn.com.cyretro.qlnh.object;

public class UserLoginCache {
    private String EmployeeUserName;
    private String UserName;
    private String FirstName;

    public UserLoginCache() {
    }

    /**
     * Sets only EmployeeUserName, which has no getter. UserName and FirstName stay null.
     */
    public UserLoginCache(String employeeUserName) {
        this.EmployeeUserName = employeeUserName;
    }

    public String getUserName() {
        return UserName;
    }

    public String getFirstName() {
        return FirstName;
    }
}
