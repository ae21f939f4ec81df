package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.SAInvoiceResult;

/**
 * Receives the result of saving a negative invoice.
 */
public interface ISaveNegativeInvoiceCallback {

    void onSaveNegativeInvoiceSuccess(SAInvoiceResult result);

    void onSaveError();
}
