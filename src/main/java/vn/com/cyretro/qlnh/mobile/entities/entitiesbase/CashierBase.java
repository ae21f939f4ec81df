package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Cashier table as the sync brings it down; field names are the column names, keyed by
 * CashierID.
 */
public class CashierBase {
    private String BranchID;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CashierID;
    private String CashierName;
    private String Description;
    private String EmployeeID;
    private String FullName;
    private boolean Inactive;

    public String getCashierID() {
        return CashierID;
    }
}
