/*
 * Completion callback for a transactional order save started by PrintOrderSaveListener after a
 * print via PC or direct print. It reloads booking info, updates the changed-order history and
 * marks the order changed. With unrestricted permission, it also flags unsent details as sent and
 * printed and saves the details again. It then finishes the flow according to the save action held
 * by that listener. Any exception is logged, the progress dialog is closed and a failure toast is
 * shown, using the send-kitchen message only for SENT_KITCHEN.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderLocalBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.CustomToast;

class FinishSaveOrderListener implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {
    final PrintOrderSaveListener listener;

    @Override
    public void onFinish() {
        try {
            listener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(listener.fragment.order);
            listener.fragment.markOrderChanged(listener.fragment.order);
            // Only with unrestricted permission are details in NOT_SEND switched to SENT with the
            // print flag set; details in other states keep theirs.
            if (PermissionManager.getInstance().isUnrestricted()) {
                List<OrderDetail> orderDetails = listener.data.getPrepareOrderDetailDataResult().getOrderDetailLocalList();
                if (orderDetails != null && orderDetails.size() > 0) {
                    for (OrderDetail orderDetailItem : orderDetails) {
                        if (orderDetailItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetailItem.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            orderDetailItem.setPrintStatus(true);
                        }
                    }
                }

                // Runs even when the detail list is null or empty, because it sits outside the
                // size check and writes the whole prepared data.
                OrderLocalBusiness.saveOrderDetails(listener.data);
            }
            // The dialog is dismissed before branching; the default branch dismisses it a second
            // time after onSaveOrderCompleted.
            listener.fragment.dismissProgressDialog();
            // SENT_KITCHEN reports success with the stored print flag and timing info.
            // SAVE_AND_ADD resets the form. PAYMENT refreshes with true and then runs the payment
            // callback if one was given. Any other action completes the save and notifies the
            // order callback if present.
            if (listener.action == SaveActionType.SENT_KITCHEN) {
                listener.fragment.onSendKitchenResult(true, listener.printKitchenFlag, listener.info);
            } else if (listener.action == SaveActionType.SAVE_AND_ADD) {
                listener.fragment.resetAfterSaveOrder();
            } else if (listener.action == SaveActionType.PAYMENT) {
                listener.fragment.refreshAfterSave(true);
                if (listener.payment != null) {
                    listener.payment.onSaveOrderSuccess();
                }
            } else {
                listener.fragment.onSaveOrderCompleted(listener.saveCompleted);
                listener.fragment.dismissProgressDialog();
                if (listener.order != null) {
                    listener.order.onSaveOrderSuccess();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.fragment.dismissProgressDialog();
            if (listener.action == SaveActionType.SENT_KITCHEN) {
                CommonUtils.showSendKitchenFailedMessage(listener.info);
            } else {
                new CustomToast(listener.fragment.getActivity(), listener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        }
    }

    /**
     * No additional data needs updating in this flow.
     */
    @Override
    public void onUpdateMoreData() {
    }

    FinishSaveOrderListener(PrintOrderSaveListener listener) {
        this.listener = listener;
    }
}
