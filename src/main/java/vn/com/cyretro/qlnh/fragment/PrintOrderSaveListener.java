/*
 * Carries the inputs of one send-to-kitchen save from the order fragment and reacts to the print
 * step that comes before it. Choosing no print or direct print starts a SEND_KITCHEN_BAR save with
 * a NoPrintSaveCallback or a PrintDirectSaveCallback, and both read their data back from this
 * object's fields. Printing through a PC makes no save call here. Instead it writes the order
 * locally in one transaction and posts the print-group event, and it reports success only if the
 * transaction committed.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class PrintOrderSaveListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    /**
     * The order fragment; both save callbacks reach its dialogs, its order and its table
     * references through this field.
     */
    final AddOrderFragment storeData;
    final PrepareOrderData data;
    /**
     * detailList goes to the tablet update after a save, while kitchenDetails goes to the retry
     * dialog and the kitchen data writes. The callbacks read both lists through this object.
     */
    final List detailList;
    final boolean reloadAfterSave;
    final TimeSendKitchenInfo sendKitchenInfo;
    final SaveActionType saveActionType;
    final ISaveOrder orderCallback;
    final PrepareOrderDetailDataResult prepareDetailDataResult;
    final List kitchenDetails;

    PrintOrderSaveListener(AddOrderFragment addOrderFragment, PrepareOrderData prepareOrderData, List list, SaveActionType saveActionType, boolean reloadAfterSave, TimeSendKitchenInfo timeSendKitchenInfo, ISaveOrder iSaveOrder, List list2) {
        this.storeData = addOrderFragment;
        this.data = prepareOrderData;
        this.detailList = list;
        this.saveActionType = saveActionType;
        this.reloadAfterSave = reloadAfterSave;
        this.sendKitchenInfo = timeSendKitchenInfo;
        this.orderCallback = iSaveOrder;
        this.kitchenDetails = list2;
        // Read once here, so prepareOrderData must not be null, and a detail result set on it
        // later is not seen by the callbacks.
        this.prepareDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // The second argument is null; the result comes back through NoPrintSaveCallback,
            // which writes locally only on success.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(this.data, null, OrderActionType.SEND_KITCHEN_BAR, new NoPrintSaveCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(this.data, null, OrderActionType.SEND_KITCHEN_BAR, new PrintDirectSaveCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * errorType is ignored; every code leads to the same retry dialog.
     */
    @Override
    public void onRetryAction(int errorType) {
        try {
            this.storeData.showRetryConfirmDialog(this.kitchenDetails, this.saveActionType, this.data, this.sendKitchenInfo, false, false, this.detailList, this.reloadAfterSave, this.orderCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // saved records whether the transaction committed, because the inner catch logs the
            // exception instead of rethrowing it.
            boolean saved = false;
            try {
                MSDBManager.getSingleton().database.beginTransaction();

                OrderDB.getInstance().saveData(this.data.getOrderBaseToSync());

                if (this.prepareDetailDataResult != null) {
                    OrderDetailDB.getInstance().saveData(this.prepareDetailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.prepareDetailDataResult.getDetailUpdateLocalList(), false);
                }

                // Passes null as the event type, whereas the callbacks pass the one from the save
                // result.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.data.getOrder(), this.detailList, this.storeData.tableReferences, null);
                this.storeData.saveOrderChanges(this.saveActionType, this.reloadAfterSave);
                // Reprint history from the PC print is written in the same transaction, so it
                // rolls back with the order if any step here fails.
                this.storeData.saveReprintHistory(true, printDataUpdated.getReprintHistoryBaseList());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                saved = true;
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            // Posted even when the transaction failed, carrying the fragment order and the label
            // data from the PC print.
            try {
                EventBus.getDefault().post(new OrderPrintGroup(this.storeData.order, printDataUpdated.getPrintLabelData()));
            } catch (Exception e2) {
                CommonUtils.logException(e2);
            }

            // After a failed transaction nothing else runs: no order-sent event, audit entry,
            // success notice or retry dialog; the error was only logged above.
            if (!saved) {
                return;
            }

            PrintOrderHelper.postOrderSentEvent(this.storeData.order, this.data.getOrderDetailListForPrintCheckItem());

            AuditLogHelper.logOrderSave(this.data);
            this.storeData.handleSendKitchenBarResult(true, this.reloadAfterSave, this.sendKitchenInfo);
            if (this.orderCallback != null) {
                this.orderCallback.onSaveOrderSuccess();
            }
        } catch (Exception e3) {
            CommonUtils.logException(e3);
        }
    }

    @Override
    public void onPrintFailed() {
    }
}
