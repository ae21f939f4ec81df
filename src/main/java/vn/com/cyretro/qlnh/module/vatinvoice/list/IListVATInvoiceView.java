/*
 * Callbacks a list screen implements: toggling a loading state, reporting a failed load, and
 * showing a list of invoices.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

public interface IListVATInvoiceView extends MvpView  {
    void onLoading(boolean isLoading);
    void onErrorLoadData();
    void displayInvoiceList(List<VATSAInvoice> invoiceList);
}
