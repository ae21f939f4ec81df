package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Both dialog outcomes resolve the conflict the same way by saving through
 * saveOrderResolveConflict with the held order and details; the event type is ignored.
 */
class ConcurrencyConfirmListener implements MobileConcurrencyDialog.IConcurrencyDialogConfirm {
    final AddOrderFragmentMobile fragment;
    final Order order;
    final List orderDetails;

    ConcurrencyConfirmListener(AddOrderFragmentMobile fragment, Order order, List orderDetails) {
        this.fragment = fragment;
        this.order = order;
        this.orderDetails = orderDetails;
    }

    @Override
    public void onCancel(PushEventType pushEventType) {
        fragment.saveOrderResolveConflict(order, orderDetails);
    }

    @Override
    public void onOK(PushEventType pushEventType) {
        fragment.saveOrderResolveConflict(order, orderDetails);
    }
}
