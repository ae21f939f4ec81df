/*
 * Holds one manual save request's arguments and reacts to the outcome of the print step that comes
 * before saving. For the no-print and direct-print outcomes it hands the prepared data to
 * SaveOrderDataBussines with a result callback built around itself. After printing through a PC,
 * it instead commits the order locally without calling SaveOrderDataBussines and posts print
 * follow-up events. ManualSaveResultCallback reads these fields directly, and a retry re-runs
 * prepareAndSaveOrder on the fragment with the same values.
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

class PrintAndSaveListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragment fragment;
    final PrepareOrderData data;
    /**
     * Raw lists passed back unchanged to prepareAndSaveOrder on retry; detailList is also handed
     * to the table-state update after a save.
     */
    final List itemList;
    final List detailList;
    final SaveActionType saveActionType;
    final boolean refreshAfterSave;
    final boolean printOnSave;
    final ISaveOrder saveCallback;
    final boolean printRequested;
    final OrderActionType orderActionType;

    /**
     * The parameter order differs from prepareAndSaveOrder, which takes itemList first and
     * saveCallback last, so match arguments by name when adding fields.
     */
    PrintAndSaveListener(AddOrderFragment fragment, PrepareOrderData data, List detailList, SaveActionType saveActionType, boolean refreshAfterSave, boolean printOnSave, ISaveOrder saveCallback, OrderActionType orderActionType, boolean printRequested, List itemList) {
        this.fragment = fragment;
        this.data = data;
        this.detailList = detailList;
        this.saveActionType = saveActionType;
        this.refreshAfterSave = refreshAfterSave;
        this.printOnSave = printOnSave;
        this.saveCallback = saveCallback;
        this.orderActionType = orderActionType;
        this.printRequested = printRequested;
        this.itemList = itemList;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // No progress dialog is opened on this path, and the result goes to
            // ManualSaveResultCallback, which logs local commit failures instead of retrying.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(this.data, null, this.orderActionType, new ManualSaveResultCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Unlike the no-print path, the progress dialog is opened before the save call and a
            // different result callback is used.
            fragment.showProgressDialog();
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(this.data, null, this.orderActionType, new SavingOrderResultCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintFailed() {
    }

    @Override
    public void onPrintViaPCCompleted(final PrintDataUpdated printDataUpdated) {
        try {
            // Persist the order locally in one transaction; the transaction is always closed
            try {
                // A failing step is logged, so setTransactionSuccessful is skipped and everything
                // in this block rolls back. The code below is then skipped.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.data.getOrderBaseToSync());
                if (this.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(this.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // A null event type is passed because this path has no service result to take one
                // from.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.data.getOrder(), this.detailList, this.fragment.tableReferences, null);
                this.fragment.saveOrderChanges(this.saveActionType, this.refreshAfterSave);
                // Reprint history is written in the same transaction, so it is discarded together
                // with the order if any step here fails.
                this.fragment.saveReprintHistory(this.printOnSave, printDataUpdated.getReprintHistoryBaseList());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                CommonUtils.logException(e);
                return;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            if (this.printOnSave) {
                try {
                    // Built from the fragment's current order and the label data returned by the
                    // PC print, while the service callbacks build this event from an order ID.
                    EventBus.getDefault().post(new OrderPrintGroup(fragment.order, printDataUpdated.getPrintLabelData()));
                } catch (Exception e2) {
                    CommonUtils.logException(e2);
                }
                // Outside the inner try, so a failure here reaches the outer catch and skips the
                // audit entry and the success notifications.
                PrintOrderHelper.postOrderSentEvent(fragment.order, this.data.getOrderDetailListForPrintCheckItem());
            }
            AuditLogHelper.logOrderSave(this.data);
            fragment.onSaveSuccess(this.refreshAfterSave);
            ISaveOrder iSaveOrder = this.saveCallback;
            if (iSaveOrder != null) {
                // The caller's callback runs last, after the fragment has been told the save
                // succeeded.
                iSaveOrder.onSaveOrderSuccess();
            }
        } catch (Exception e3) {
            CommonUtils.logException(e3);
        }
    }

    @Override
    public void onRetryAction(int actionType) {
        try {
            // Whatever actionType holds, every retry repeats the full prepare-and-save with the
            // stored arguments.
            fragment.prepareAndSaveOrder(this.itemList, this.saveActionType, this.data, this.printRequested, this.printOnSave, this.detailList, this.refreshAfterSave, this.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
