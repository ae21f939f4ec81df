/*
 * Callback that receives a reference number once its invoice search succeeds.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public interface ISearchRefNoCallBack {
    void onSearchRefNoValid(String refNo, SAInvoiceResponse response);
}
