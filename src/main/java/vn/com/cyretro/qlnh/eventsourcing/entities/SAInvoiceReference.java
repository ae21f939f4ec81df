/*
 * Pairs an SA invoice's ID with its number as two plain string fields; neither is checked and both
 * stay null until set.
 */
package vn.com.cyretro.qlnh.eventsourcing.entities;

public class SAInvoiceReference {

    private String SAInvoiceID;
    private String SAInvoiceNo;

    public String getSAInvoiceID() {
        return SAInvoiceID;
    }

    public void setSAInvoiceID(String SAInvoiceID) {
        this.SAInvoiceID = SAInvoiceID;
    }

    public String getSAInvoiceNo() {
        return SAInvoiceNo;
    }

    public void setSAInvoiceNo(String SAInvoiceNo) {
        this.SAInvoiceNo = SAInvoiceNo;
    }
}
