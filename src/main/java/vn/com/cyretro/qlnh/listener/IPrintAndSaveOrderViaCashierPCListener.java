package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Receives the answer of the cashier PC to a request that saves an order and prints it.
 */
public interface IPrintAndSaveOrderViaCashierPCListener {

    void onResponsePrintComplete(PrintRequestResult result);

    void onResponsePrintError(int errorCode);
}
