/*
 * Pairs one parent SAInvoiceDetail with a list of child details. Both fields start null, and the
 * list is stored and returned by reference, so changes a caller makes to it show through the
 * wrapper.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class SAInvoiceDetailWrapper {
    private SAInvoiceDetail parentDetail;

    private List<SAInvoiceDetail> listChild;

    public List<SAInvoiceDetail> getListChild() {
        return listChild;
    }

    public SAInvoiceDetail getParentDetail() {
        return parentDetail;
    }

    public void setListChild(List<SAInvoiceDetail> listChild) {
        this.listChild = listChild;
    }

    public void setParentDetail(SAInvoiceDetail parentDetail) {
        this.parentDetail = parentDetail;
    }
}
