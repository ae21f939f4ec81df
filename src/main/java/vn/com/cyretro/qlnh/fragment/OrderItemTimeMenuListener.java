/*
 * Handles the popup menu for an order line billed by time, acting on the detail and adapter
 * position captured at construction. Editing the check-in time may first require a concurrency
 * confirmation. Pausing and resuming change the detail's stop flag and timestamps directly, then
 * redraw only that row.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.popup.PopupMenuItemByTime;

class OrderItemTimeMenuListener implements PopupMenuItemByTime.OnItemMenuByTimeListener {
    final OrderDetailActionListener actionListener;
    final OrderDetail detail;
    final int position;

    OrderItemTimeMenuListener(OrderDetailActionListener orderDetailActionListener, OrderDetail orderDetail, int i) {
        this.actionListener = orderDetailActionListener;
        this.detail = orderDetail;
        this.position = i;
    }

    @Override
    public void onEditCheckInTime() {
        try {
            OrderDetailActionListener orderDetailActionListener;
            OrderDetail orderDetail;
            int i;
            // Confirmation is needed only when the order is not in add mode, time-based cost
            // changes require confirmation, and app manager confirmation is off. The edit dialog
            // then opens from the confirmation callback instead of right away.
            if (actionListener.fragment.order.getEEditMode() != EditMode.ADD && PermissionManager.getInstance().isCostChangeByTimeConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                AddOrderFragment fragment = actionListener.fragment;
                Order order = fragment.order;
                fragment.showConcurrencyConfirmDialog(order, () -> {
                    applyCheckInTime(detail, position);
                });
            } else {
                orderDetailActionListener = actionListener;
                orderDetail = detail;
                i = position;
                orderDetailActionListener.fragment.showEditCheckInTimeDialog(orderDetail, i);
            }
        } catch (java.lang.Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPauseCountingTime() {
        try {
            detail.setStop(true);
            // Pausing stamps check-out with the current GMT date passed through truncateSeconds,
            // so each pause overwrites the previous check-out.
            detail.setCheckOut(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
            // Only this row is redrawn, so the adapter shows the new stop state and times.
            actionListener.fragment.detailBillAdapter.notifyItemChanged(position);
        } catch (java.lang.Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPlayCountingTime() {
        try {
            detail.setStop(false);
            // Resuming keeps an existing check-in; only a line that never started gets the current
            // time, so a pause and resume does not reset the start.
            if (detail.getCheckIn() == null) {
                detail.setCheckIn(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
            }
            actionListener.fragment.detailBillAdapter.notifyItemChanged(position);
        } catch (java.lang.Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Target of the confirmation callback; opens the same check-in edit dialog as the path without
     * confirmation.
     */
    private void applyCheckInTime(OrderDetail orderDetail, int i) {
        actionListener.fragment.showEditCheckInTimeDialog(orderDetail, i);
    }
}
