package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the AccessTime table; field names are the column names, keyed by EmployeeID.
 */
public class AccessTimeBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String EmployeeID;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }
}
