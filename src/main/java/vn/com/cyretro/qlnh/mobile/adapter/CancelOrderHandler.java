/*
 * Reacts to the result of the IPingServiceResult call made before an order is cancelled. On
 * success it asks SaveOrderDataBussines to cancel the order with the chosen reason, and passes a
 * CancelOrderProcessCallback that holds this handler so later steps can reach the adapter, order
 * and reason. On failure, or if that cancel request throws, it hides the adapter's loading dialog
 * and asks the adapter to show its connection retry dialog with the same three values.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Order;

class CancelOrderHandler implements IPingServiceResult {
    final MapAdapterMobile adapter;
    final Order currentOrder;
    /**
     * The order that is cancelled; currentOrder is only handed back to the retry dialog.
     */
    final Order order;
    final CancelReason reason;

    @Override
    public void onFailed() {
        if (adapter.loadingCallback != null) {
            adapter.loadingCallback.hideLoadingDialog();
        }
        adapter.showConnectionRetryDialog(currentOrder, order, reason);
    }

    @Override
    public void onSuccess(int i, long l) {
        try {
            SaveOrderDataBussines.getInstance()
                    .cancelOrder(false,
                            order,
                            EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android,
                            OrderActionType.CANCEL_ORDER,
                            reason,
                            new CancelOrderProcessCallback(this));
        } catch (Exception exception) {
            CommonUtils.logException(exception);
            // Sending a thrown cancel request through onFailed gives the user the same retry
            // dialog as a failed ping and also hides the loading dialog.
            onFailed();
        }
    }

    /**
     * Mind the argument order: the second argument becomes order and the fourth becomes
     * currentOrder.
     */
    CancelOrderHandler(MapAdapterMobile mapadaptermobile,
                              Order order1,
                              CancelReason cancelreason,
                              Order order2) {
        adapter = mapadaptermobile;
        order = order1;
        reason = cancelreason;
        currentOrder = order2;
    }
}
