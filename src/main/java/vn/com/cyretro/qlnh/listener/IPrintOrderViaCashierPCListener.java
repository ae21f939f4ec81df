package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Receives the answer of the cashier PC to a print request sent to it.
 */
public interface IPrintOrderViaCashierPCListener {

    void onResponsePrintComplete(PrintRequestResult result);

    void onResponsePrintError(int errorCode);
}
