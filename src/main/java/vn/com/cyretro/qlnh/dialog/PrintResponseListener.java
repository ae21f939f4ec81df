/*
 * Receives the cashier PC's answer to a send-kitchen-history reprint started by
 * ReprintKitchenBarDialog.sendReprintToPrinter, using the dialog, progress dialog, kitchen and
 * history given at construction. Success closes the progress dialog, starts a full data sync and
 * shows the reprinting toast for that kitchen. An error closes the progress dialog and offers a
 * retry whose positive button resends the same kitchen and history through the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PrintResponseListener implements IPrintOrderViaCashierPCListener {


    @Override
    public void onResponsePrintComplete(PrintRequestResult resultPrint) {
        try {
            progressDialog.dismiss();
            // A null result or an unsuccessful one only closes the progress dialog; no message and
            // no retry dialog is shown on that path.
            if (resultPrint != null && resultPrint.isSuccess()) {
                // Requests a sync of every data type, by passing EnumSyncType.ALL, once the
                // cashier PC reports success.
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                reprintDialog.showToast(reprintDialog.getString(R.string.reprint_msg_reprinting, kitchen.getKitchenName()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintResponseListener(ReprintKitchenBarDialog _outer, PrintProgressDialog printProgressDialog, Kitchen kitchenBar, SendKitchenHistory scriptDetail) {
        this.reprintDialog = _outer;
        this.progressDialog = printProgressDialog;
        this.kitchen = kitchenBar;
        this.history = scriptDetail;
    }

    final ReprintKitchenBarDialog reprintDialog;
    final PrintProgressDialog progressDialog;
    final Kitchen kitchen;
    final SendKitchenHistory history;

    @Override
    public void onResponsePrintError(int i) {
        try {
            progressDialog.dismiss();
            KitchenPrintHelper.showRetryPrintDialog(reprintDialog.getContext(), reprintDialog.getChildFragmentManager(), new RetryPrintListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Each positive click calls sendReprintToPrinter again, which shows a new progress dialog and
     * makes a new PrintResponseListener, so a failing retry offers another retry; the negative
     * button does nothing.
     */
    static class RetryPrintListener implements OnClickDialogListener {
        RetryPrintListener(PrintResponseListener _outer) {
            this.owner = _outer;
        }

        private final PrintResponseListener owner;

        public void clickButtonPositive(int id) {
            try {
                owner.reprintDialog.sendReprintToPrinter(owner.kitchen, owner.history);
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }

        public void clickButtonNegative(int id) {
        }
    }
}
