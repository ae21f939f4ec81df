/*
 * Receives the result of the new-table save started by saveOrdersWithTables. On success it writes
 * the source and target orders and details, the new order's table links, auto IDs and change
 * history to SQLite in one transaction, then logs an audit entry and calls onExchangeFinished with
 * isExistingOrder false. On either failure it closes progress and offers a retry that resends the
 * identical request.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.OrderData;

class ExistingOrderSaveCallback implements ISavingOrderResultCallback {
    final ExchangeItemDialogUsingService dialog;
    final OrderData sourceData;
    final OrderData targetData;
    final List tableReferences;
    final Order order;
    final List originalDetails;
    final List newDetails;
    final List orderDataList;

    /**
     * Fields hold exactly what saveOrdersWithTables received so a retry can resend it:
     * originalDetails are the source delete markers and newDetails the lines added to the new
     * order.
     */
    ExistingOrderSaveCallback(ExchangeItemDialogUsingService dialog, OrderData orderData, OrderData orderData2,
                              List dinningTableReferences, Order orderTo, List orderDetails, List updateOrderDetailFrom, List orderDataList) {
        this.dialog = dialog;
        this.sourceData = orderData;
        this.targetData = orderData2;
        this.tableReferences = dinningTableReferences;
        this.order = orderTo;
        this.originalDetails = orderDetails;
        this.newDetails = updateOrderDetailFrom;
        this.orderDataList = orderDataList;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> addOrderDetails, List<OrderDetail> updateOrDeleteOrderDetails, EnumEventType.EnumOrderEventType orderEventType) {
        try {
            try {
                // Any exception is rethrown before setTransactionSuccessful, so endTransaction in
                // finally rolls back every write made here and the outer catch closes progress.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(sourceData.getOrder());
                OrderDetailDB.getInstance().saveData(sourceData.getOrderDetailList(), false);
                OrderDB.getInstance().saveData(targetData.getOrder());
                OrderDetailDB.getInstance().saveData(targetData.getOrderDetailList(), false);
                // Table links are saved for the new order only, which is targetData.
                SQLiteOrderBL.getInstance().saveDinningTableReference(tableReferences, targetData.getOrder().getOrderID(), CommonUtils.dbOptionValues.isAllowDiningList());
                SQLiteOrderBL.getInstance().updateAutoID();
                // With multi-dish serving available now, the target's changed-history record is
                // marked as a transfer; otherwise saveOrderChangeHistory builds history from the
                // delete markers and added lines.
                boolean canServeNow = PermissionManager.getInstance().canServeMultiDishNow();
                if (canServeNow) {
                    OrderChangedHistory history = OrderChangeFormatter.loadOrCreateOrderHistory(this.order);
                    history.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(this.order.getOrderID(), false,
                            false, history, false);
                } else {
                    List<OrderDetail> orderDetails = new ArrayList<>();
                    orderDetails.addAll(originalDetails);
                    orderDetails.addAll(newDetails);
                    dialog.saveOrderChangeHistory(this.order, orderDetails);
                }
                // Only the source is flagged for invoice refresh here.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(sourceData.getOrder().getOrderID());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                throw ex;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // The first added line is the moved main line; the audit runs after commit, so its
                // failure cannot undo the save.
                AuditLogHelper.logMoveItemBetweenOrders((OrderDetail) newDetails.get(0), targetData.getOrder(), sourceData.getOrder());
            } catch (Exception auditEx) {
                CommonUtils.logException(auditEx);
            }
            dialog.onExchangeFinished(this.order, false);
            dialog.dismissProgress();
        } catch (Exception ex) {
            dialog.dismissProgress();
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            dialog.dismissProgress();
            // A plain failure gets the connection-lost prompt, while an error type gets the
            // generic retry prompt.
            dialog.showConnectionErrorDialog(new ExistingOrderRetryOnFailureListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            dialog.dismissProgress();
            dialog.showRetryDialog(new ExistingOrderRetryOnErrorListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
