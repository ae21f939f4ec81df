/*
 * Holds one invoice result as six strings (InvCode, InvDate, InvNo, InvoiceData, RefID,
 * TransactionID); this class only reads them back through getters and never assigns them.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

public class EInvoiceResultData {
    String InvCode;
    String InvDate;
    String InvNo;
    String InvoiceData;
    String RefID;
    String TransactionID;

    public String getInvCode() {
        return InvCode;
    }

    public String getInvDate() {
        return InvDate;
    }

    public String getInvNo() {
        return InvNo;
    }

    public String getInvoiceData() {
        return InvoiceData;
    }

    public String getRefID() {
        return RefID;
    }

    public String getTransactionID() {
        return TransactionID;
    }
}
