/*
 * Receives the outcome of printing an order through the cashier PC and saves the order in both
 * cases. On success, each printed detail that is not canceled is marked as edited, printed and
 * print-checked, and then detailsToSave is saved with a PrintProcessCallback. On error, the
 * fragment's full adapter data is saved with a PrintProcessFallbackCallback instead. Those
 * callbacks read this object's requestPayment and listener fields to choose what happens after the
 * save.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintOrderCallback implements IPrintOrderViaCashierPCListener {
    final CheckProductFragment fragment;
    final List printedDetails;
    final List detailsToSave;
    final boolean requestPayment;
    final CheckProductFragment.ICheckProductListener listener;

    PrintOrderCallback(CheckProductFragment fragment, List printedDetails, List detailsToSave, boolean requestPayment, CheckProductFragment.ICheckProductListener listener) {
        this.fragment = fragment;
        this.printedDetails = printedDetails;
        this.detailsToSave = detailsToSave;
        this.requestPayment = requestPayment;
        this.listener = listener;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // A null printedDetails skips the marking, and detailsToSave is still saved.
            if (printedDetails != null) {
                for (OrderDetail command : (List<OrderDetail>) printedDetails) {
                    // Canceled details keep their state, so they are never flagged as printed.
                    if (command.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        command.setEEditMode(EditMode.EDIT);
                        command.setPrintStatus(true);
                        command.setPrintCheckOrderStatus(true);
                    }
                }
            }

            fragment.prepareAndSaveOrder(detailsToSave, new PrintProcessCallback(this));
        } catch (Exception ex) {
            // The save never started, so no later callback will hide the loading dialog; it is
            // hidden here.
            fragment.hideLoadingDialog();
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // On error the save uses the adapter's whole data rather than detailsToSave, and
            // errorCode is not examined.
            fragment.prepareAndSaveOrder(fragment.adapter.getData(), new PrintProcessFallbackCallback(this));
        } catch (Exception ex) {
            fragment.hideLoadingDialog();
            CommonUtils.logException(ex);
        }
    }
}
