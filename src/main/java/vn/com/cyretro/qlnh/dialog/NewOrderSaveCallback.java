/*
 * Receives the result of the existing-order save started by saveOrdersForExchange. On success it
 * writes both orders and their details, change history and invoice-refresh flags for both orders
 * to SQLite in one transaction, then logs an audit entry and calls onExchangeFinished with
 * isExistingOrder true. Both failure kinds close progress and show the generic retry prompt, whose
 * Retry resends the same data.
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

class NewOrderSaveCallback implements ISavingOrderResultCallback {
    final ExchangeItemDialogUsingService dialog;
    final OrderData sourceData;
    final OrderData targetData;
    final Order order;
    final List originalDetails;
    final List newDetails;
    final List orderDataList;

    /**
     * originalDetails holds the source delete markers and newDetails the lines added to the
     * target, as passed from saveExchangedOrders.
     */
    NewOrderSaveCallback(ExchangeItemDialogUsingService dialog, OrderData orderDataFrom, OrderData orderDataTo,
                         Order orderTo, List deleteOrderDetails, List addOrderDetails, List orderDataList) {
        this.dialog = dialog;
        this.sourceData = orderDataFrom;
        this.targetData = orderDataTo;
        this.order = orderTo;
        this.originalDetails = deleteOrderDetails;
        this.newDetails = addOrderDetails;
        this.orderDataList = orderDataList;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> addOrderDetails, List<OrderDetail> updateOrDeleteOrderDetails, EnumEventType.EnumOrderEventType orderEventType) {
        try {
            try {
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(sourceData.getOrder());
                OrderDetailDB.getInstance().saveData(sourceData.getOrderDetailList(), false);

                OrderDB.getInstance().saveData(targetData.getOrder());
                // The target detail list is the server copy plus the moved lines, as built in
                // saveExchangedOrders.
                OrderDetailDB.getInstance().saveData(targetData.getOrderDetailList(), false);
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
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(sourceData.getOrder().getOrderID());
                // Both the source and the target are flagged for invoice refresh.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(this.order.getOrderID());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                // Rethrowing skips setTransactionSuccessful, so the finally block rolls the
                // transaction back and the outer catch closes progress.
                throw ex;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // Audit uses the first added line, the moved main line, and runs after commit so
                // its failure leaves the saved data intact.
                AuditLogHelper.logMoveItemBetweenOrders((OrderDetail) newDetails.get(0), targetData.getOrder(), sourceData.getOrder());
            } catch (Exception auditEx) {
                CommonUtils.logException(auditEx);
            }
            dialog.onExchangeFinished(this.order, true);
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
            dialog.showRetryDialog(new NewOrderRetryOnFailureListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            dialog.dismissProgress();
            dialog.showRetryDialog(new NewOrderRetryOnErrorListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
