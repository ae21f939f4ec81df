/*
 * Compares the server's latest copy of an order with the local one and reports the outcome to a
 * ConflictResult. A missing latest order counts as deleted. Otherwise the checks run in order
 * (paid, then canceled, then a changed total), and only an order matching none of them is reported
 * as success. A network error hides the progress dialog and offers a connection-lost dialog whose
 * retry runs the check again.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;

class ConflictCheckListener implements SaveOrderDataBussines.GetOrderLatestViaSeverListener {
    final PaymentFragment fragment;
    final Order order;
    final ConflictResult result;

    ConflictCheckListener(PaymentFragment paymentFragment, ConflictResult conflictResult, Order order) {
        this.fragment = paymentFragment;
        this.result = conflictResult;
        this.order = order;
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orders) {
        try {
            // A null or empty list, or a first entry with no latest order, is treated as the
            // invoice having been deleted on the server; only the first entry is ever read.
            if (orders == null || orders.size() <= 0 || orders.get(0).getLatestOrder() == null) {
                this.result.conflict(PushEventType.INVOICE_DELETE);
                return;
            }
            Order last = orders.get(0).getLatestOrder();
            if (last.getOrderStatus() == OrderStatus.PAID.getValue()) {
                this.result.conflict(PushEventType.INVOICE_PAID);
            } else if (last.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                this.result.conflict(PushEventType.ORDER_IS_CANCEL);
            } else if (last.getTotalAmount() != this.order.getTotalAmount()) {
                this.result.conflict(PushEventType.INVOICE_CHANGED);
            } else {
                this.result.success();
            }
        } catch (Exception ex) {
            this.result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void error() {
        this.fragment.dismissProgressDialog();
        this.fragment.showConnectionLostDialog(new ConflictDialogListener(this));
    }

    @Override
    public void getOrderDataFailedWithErrorType(int error) {
        this.result.conflict(PushEventType.UNKNOWN_EXCEPTION);
    }
}
