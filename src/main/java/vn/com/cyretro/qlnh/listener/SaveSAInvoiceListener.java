package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * Receives the result of saving an invoice.
 */
public interface SaveSAInvoiceListener {

    void onSuccess(SAInvoiceData data);

    void onFailed();
}
