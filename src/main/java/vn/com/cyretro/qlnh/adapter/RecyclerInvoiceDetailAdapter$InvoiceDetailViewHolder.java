/*
 * Abstract view holder type for SAInvoiceDetail rows, built on BaseViewHolder with a protected
 * no-argument constructor.
 */
package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public abstract class RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder extends vn.com.cyretro.qlnh.BaseViewHolder<SAInvoiceDetail> {
    protected RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder() {
        super(null);
    }
}
