package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Bank table; field names are the column names, keyed by BankID.
 */
public class BankBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BankID;

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        this.BankID = bankID;
    }
}
