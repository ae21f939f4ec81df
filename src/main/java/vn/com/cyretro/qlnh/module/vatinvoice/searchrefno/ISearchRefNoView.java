/*
 * View contract the presenter drives with loading state, a search error, or the found invoice.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public interface ISearchRefNoView {
    void onError(ESearchRefNoError error);

    void onLoading(boolean isLoading);

    void onSearchInvoiceSuccess(SAInvoiceResponse response);
}
