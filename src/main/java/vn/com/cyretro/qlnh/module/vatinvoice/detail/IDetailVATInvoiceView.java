/*
 * Callbacks a detail screen implements: toggling a loading state, reporting a failed load, and
 * showing one invoice response.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.detail;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public interface IDetailVATInvoiceView extends MvpView  {
    void onLoading(boolean isLoading);
    void onErrorLoadData();
    void displayData(SAInvoiceResponse saInvoiceResponse);
}
