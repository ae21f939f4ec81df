/*
 * Handles the answer to a manual print prompt shown before an order from AddOrderFragment is
 * saved. Both continue choices pass the prepared data to SaveOrderDataBussines together with a
 * result callback built around this instance. The PC-print choice instead writes the prepared
 * order and detail rows to the local database itself and then tells the fragment the save is done.
 * Every field is captured once in the constructor and shared by all handlers, so a retry replays
 * the same request. Exceptions in each handler are logged and are not rethrown to the caller.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class PrintSaveCallback implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragment fragment;
    final PrepareOrderData data;
    /**
     * Order details given to the tablet-order update after a PC print and passed back unchanged on
     * retry.
     */
    final List detailList;
    final SaveActionType saveActionType;
    /**
     * Set from the constructor's isReturnStock argument. Used as the second argument of both
     * saveOrderChanges and prepareAndSaveOrder.
     */
    final boolean refreshAfterSave;
    /**
     * When true, the PC-print path saves reprint history with this flag and, after the commit,
     * posts the label-group and order-sent events.
     */
    final boolean printOnSave;
    final ISaveOrder saveCallback;
    final OrderActionType orderAction;
    /**
     * Read only by onRetryAction, which passes it back into prepareAndSaveOrder together with
     * itemList.
     */
    final boolean printRequested;
    final List itemList;

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // The second argument is null. The outcome is reported through the callback object
            // rather than returned, so this catch only covers starting the save.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(data, null, orderAction, new SimpleSaveResultCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Same request as onNoPrintActionAndContinue; only the type of result callback passed
            // in differs.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(data, null, orderAction, new PrintSaveResultCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // The inner try always ends the transaction; a failed local write returns before the
            // label events, audit log and success callback below.
            try {
                // All local writes up to setTransactionSuccessful share one transaction. That call
                // is reached only if every step before it succeeds.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(data.getOrderBaseToSync());
                // Detail rows are written only when a detail result was prepared; the order header
                // is saved either way.
                if (data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false); //luu bang ghi xoa mem trong database
                    OrderDetailDB.getInstance().saveData(data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }

                // Passes null as the event type, unlike SaveResultPrinting and SaveResultSilent,
                // which forward the event type they receive.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(data.getOrder(), detailList, fragment.tableReferences, null);

                fragment.saveOrderChanges(saveActionType, refreshAfterSave);

                // Uses the reprint history list returned with the PC print result.
                fragment.saveReprintHistory(printOnSave, printDataUpdated.getReprintHistoryBaseList());

                MSDBManager.getSingleton().database.setTransactionSuccessful();

            } catch (Exception e) {
                CommonUtils.logException(e);
                return;
            } finally {
                MSDBManager.getSingleton().endTransaction();
            }

            if (printOnSave) {
                try {
                    // The label data comes from the PC print result. A failed post is only logged,
                    // so the order-sent event and the success steps still run.
                    EventBus.getDefault().post(new OrderPrintGroup(fragment.order, printDataUpdated.getPrintLabelData()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // gửi sự kiện cập nhật danh sách order sang màn danh sách order
                PrintOrderHelper.postOrderSentEvent(fragment.order, data.getOrderDetailListForPrintCheckItem());
            }

            AuditLogHelper.logOrderSave(data);

            // This runs only when the local write above was committed.
            fragment.onOrderSavedSuccessfully();
            // The caller's callback is optional; when it is null, only the fragment is notified.
            if (saveCallback != null) {
                saveCallback.onSaveOrderSuccess();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintFailed() {
        // noop
    }

    @Override
    public void onRetryAction(int actionCode) {
        try {
            // Restarts the whole prepare-and-save flow with the arguments captured at
            // construction.
            fragment.prepareAndSaveOrder(itemList, saveActionType, data, printRequested, printOnSave, detailList, refreshAfterSave, saveCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PrintSaveCallback(AddOrderFragment addOrderFragment, PrepareOrderData prepareOrderData, List list, SaveActionType saveActionType, boolean isReturnStock, boolean printLabel, ISaveOrder isSaveOrder, OrderActionType typeID, boolean printLabel1, List allowedItems) {
        this.fragment = addOrderFragment;
        this.data = prepareOrderData;
        this.detailList = list;
        this.saveActionType = saveActionType;
        this.refreshAfterSave = isReturnStock;
        this.printOnSave = printLabel;
        this.saveCallback = isSaveOrder;
        this.orderAction = typeID;
        this.printRequested = printLabel1;
        this.itemList = allowedItems;
    }
}
