/*
 * Receives the cashier PC's answer to a reprint built from reprint histories by
 * ReprintKitchenBarDialog.reprintLocally. On success each history of the send group gets the new
 * reprint count and edit mode, the ones that were reprint targets are also flagged as reprinted,
 * and the group is saved before a toast is shown. On error the progress dialog closes and a retry
 * dialog offers to send the same request again through RetryReprintOrderListener.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Nhận kết quả gửi yêu cầu in lại lên máy thu ngân
 */
class ReprintOrderResponseListener implements IPrintOrderViaCashierPCListener {


    @Override
    public void onResponsePrintComplete(PrintRequestResult resultPrint) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            if (resultPrint != null && resultPrint.isSuccess()) {
                // histories is the whole send group and reprintTargets the subset kept for the
                // kitchen; contains goes by ReprintHistory.equals, and in reprintFromList both
                // lists were filled from the same history objects.
                for (ReprintHistory history : (List<ReprintHistory>) histories
                ) {
                    if (reprintTargets.contains(history)) {
                        history.setReprint(true);
                    }
                    // reprintCount was computed by reprintLocally as the targets' highest count
                    // plus one, while the request itself carried that count minus one; e.g. a
                    // highest count of 2 is sent as 2 and saved here as 3.
                    history.setReprintCount(reprintCount);
                    history.setEditMode(EditMode.EDIT.getValue());
                }
                boolean saveResult = SQLiteOrderBL.getInstance().saveReprintHistoryList(histories);
                if (saveResult) {
                    reprintDialog.showToast(reprintDialog.getString(R.string.reprint_msg_reprinting, kitchen.getKitchenName()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }

    ReprintOrderResponseListener(ReprintKitchenBarDialog _outer, PrintProgressDialog progressDialog, List histories, List needPrintList, int reprintCount, Kitchen kitchenBar, ObjectReprintKitchen objectReprintKitchen, PrintType printType) {
        this.progressDialog = progressDialog;
        this.histories = histories;
        this.reprintTargets = needPrintList;
        this.reprintCount = reprintCount;
        this.reprintDialog = _outer;
        this.kitchen = kitchenBar;
        this.reprintKitchen = objectReprintKitchen;
        this.printType = printType;
    }

    final PrintType printType;
    final Kitchen kitchen;
    final ObjectReprintKitchen reprintKitchen;
    final ReprintKitchenBarDialog reprintDialog;
    final List histories;
    final List reprintTargets;
    final int reprintCount;
    final PrintProgressDialog progressDialog;

    @Override
    public void onResponsePrintError(int i) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            KitchenPrintHelper.showRetryPrintDialog(reprintDialog.getContext(), reprintDialog.getChildFragmentManager(), new RetryReprintOrderListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
