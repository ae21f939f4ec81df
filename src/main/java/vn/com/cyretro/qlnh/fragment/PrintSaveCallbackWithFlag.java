/*
 * Handles the same manual print prompt as PrintSaveCallback, but after a PC-print save it calls
 * loadOrderForEdit, where PrintSaveCallback calls onOrderSavedSuccessfully. The continue choices
 * start a save through SaveOrderDataBussines with a SaveResultSilent or SaveResultPrinting
 * callback, and those callbacks read this object's fields. That makes these fields the shared
 * state of the whole save flow. The PC-print path commits its local rows itself. A failed write is
 * rethrown to the outer catch, which logs it, so nothing after the transaction runs. A retry
 * replays prepareAndSaveOrder with the captured arguments.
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

class PrintSaveCallbackWithFlag implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragment fragment;
    /**
     * Read by SaveResultSilent and SaveResultPrinting through their outer reference, as are the
     * other fields.
     */
    final PrepareOrderData preparedData;
    final List detailList;
    final SaveActionType saveType;
    /**
     * Set from isReturnStock. Passed as the second argument of saveOrderChanges and of
     * prepareAndSaveOrder.
     */
    final boolean withChanges;
    /**
     * printLabel alone decides the label-group and order-sent events. printLabel || printRequested
     * is the flag given to loadOrderForEdit.
     */
    final boolean printLabel;
    final boolean printRequested;
    final ISaveOrder callback;
    final OrderActionType orderAction;
    final List itemList;

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // SaveResultSilent stores only a reference to this object and reads the captured
            // fields from it.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(preparedData, null, orderAction, new SaveResultSilent(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // SaveResultPrinting, unlike SaveResultSilent, also checks printer status and posts
            // print-job events after the commit.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(preparedData, null, orderAction, new SaveResultPrinting(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // The local write is kept separate so a rollback ends the transaction before the
            // error skips the events and the callback below.
            try {
                // As in PrintSaveCallback, every local write runs in one transaction, but here
                // endTransaction is called on the database object directly.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(preparedData.getOrderBaseToSync());
                if (preparedData.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(preparedData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false); //luu bang ghi xoa mem trong database
                    OrderDetailDB.getInstance().saveData(preparedData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // This handler receives no event type, so null is passed.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(preparedData.getOrder(), detailList, fragment.tableReferences, null);

                fragment.saveOrderChanges(saveType, withChanges);

                fragment.saveReprintHistory(printLabel, printDataUpdated.getReprintHistoryBaseList());

                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                CommonUtils.logException(e);
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            if (printLabel) {
                try {
                    // The label data comes from the PC print result, and a failed post is only
                    // logged.
                    EventBus.getDefault().post(new OrderPrintGroup(fragment.order, printDataUpdated.getPrintLabelData()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // gửi sự kiện cập nhật danh sách order sang màn danh sách order
                PrintOrderHelper.postOrderSentEvent(fragment.order, preparedData.getOrderDetailListForPrintCheckItem());
            }

            AuditLogHelper.logOrderSave(preparedData);

            // Example: printLabel=false and printRequested=true still pass true to
            // loadOrderForEdit.
            fragment.loadOrderForEdit(printLabel || printRequested);
            if (callback != null) {
                callback.onSaveOrderSuccess();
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
            // Restarts the prepare-and-save flow with the same captured arguments.
            fragment.prepareAndSaveOrder(itemList, saveType, preparedData, printRequested, printLabel, detailList, withChanges, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PrintSaveCallbackWithFlag(AddOrderFragment addOrderFragment, PrepareOrderData prepareOrderData, List list, SaveActionType saveActionType, boolean isReturnStock, boolean printLabel, boolean isPrinted, ISaveOrder isSaveOrder, OrderActionType typeID, List allowedItems) {
        this.fragment = addOrderFragment;
        this.preparedData = prepareOrderData;
        this.detailList = list;
        this.saveType = saveActionType;
        this.withChanges = isReturnStock;
        this.printLabel = printLabel;
        this.printRequested = isPrinted;
        this.callback = isSaveOrder;
        this.orderAction = typeID;
        this.itemList = allowedItems;
    }
}
