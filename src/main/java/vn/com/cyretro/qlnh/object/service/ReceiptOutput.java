/*
 * Returns two lists together, sales invoices and ledger entries, with plain accessors; neither
 * list is created here, so each reads null until set.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;

import vn.com.cyretro.qlnh.object.AccountObjectLedger;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class ReceiptOutput {
    /**
     * Danh sách hóa đơn bán hàng
     */
    private List<SAInvoice> listSAInvoices;
    /**
     * Danh sách phiếu thu công nợ
     */
    private List<AccountObjectLedger> listAccountObjectLedgers;

    public List<SAInvoice> getListSAInvoices() {
        return listSAInvoices;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through the
     * getter.
     */
    public void setListSAInvoices(List<SAInvoice> listSAInvoices) {
        this.listSAInvoices = listSAInvoices;
    }

    public List<AccountObjectLedger> getListAccountObjectLedgers() {
        return listAccountObjectLedgers;
    }

    public void setListAccountObjectLedgers(List<AccountObjectLedger> listAccountObjectLedgers) {
        this.listAccountObjectLedgers = listAccountObjectLedgers;
    }
}
