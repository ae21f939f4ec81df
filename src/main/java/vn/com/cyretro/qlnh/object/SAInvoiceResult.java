/*
 * Holds an invoice's reference ID, number and date as three strings, set together by the
 * constructor and replaceable one by one through the setters.
 */
package vn.com.cyretro.qlnh.object;

public class SAInvoiceResult {



    private String RefID;
    private String RefNo;
    /**
     * Kept as text, not a Date, so no parsing or format check happens here.
     */
    private String RefDate;


    /**
     * All three parameters are Strings, so passing them out of order still compiles and silently
     * swaps the values.
     */
    public SAInvoiceResult(String refID, String refNo, String refDate) {
        RefID = refID;
        RefNo = refNo;
        RefDate = refDate;
    }

    public String getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefDate(String refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }
}
