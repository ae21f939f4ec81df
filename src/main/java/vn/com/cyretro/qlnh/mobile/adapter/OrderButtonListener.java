/*
 * Handles the action buttons on an order shown in a map object row. Each handler first disables
 * the tapped view for a short delay, so a quick second tap cannot fire the action again. Some
 * handlers then close the adapter's serving popup before they hand the order to the matching
 * adapter method. All handlers except onButtonArrageTable catch and log any exception, so a
 * failing action leaves the screen as it is.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;

import app.popup.OrderMenuPopup;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OrderButtonListener implements OrderButtonViewLayout.IOrderButtonListener {
    /**
     * The row holder; its adapter field gives every handler access to the map adapter.
     */
    final MapAdapterMobile.MapObjectViewHolder holder;

    @Override
    public void onButtonArrageTable(View view, Order order) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        new MessageDialog2(holder.adapter.context, order.getOrderNo());
    }

    @Override
    public void onButtonCalculatorMoney(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // The popup reference can be null, so it is checked before its dialog is dismissed;
            // the other handlers that close it use the same check.
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            // Payment takes one of three paths, checked in this order. A user with the
            // ORDER_PAYMENT role outside table mode must open a shift first, and
            // OpenShiftAcceptListener continues from there. An order that qualifies for auto-send
            // goes to the kitchen or bar, and OrderPaymentCallback opens payment whether printing
            // succeeds or fails. Every other order opens payment at once.
            if (AppController.currentRole == UserRole2.ORDER_PAYMENT && !AppController.isTableMode()) {
                holder.adapter.openShiftDialog(order);
            } else if (CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                holder.adapter.sendToKitchen(order, new OrderPaymentCallback(this, order));
            } else {
                holder.adapter.openPayment(order);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonCallOrderForBooking(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            new MessageDialog2(holder.adapter.context, order.getOrderNo());
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonCancelOrder(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // Unlike the handlers that open another screen, cancelling leaves the serving popup
            // open.
            holder.adapter.cancelOrder(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonCheckOutItem(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            holder.adapter.viewBooking(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonDetailOrder(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            // The order is wrapped in an OrderWrapper and opened with the SERVING list type.
            holder.adapter.openBookingTable(new OrderWrapper(order), OrderListType.SERVING);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonForrwardTable(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            holder.adapter.moveTable(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonMergerOrder(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            holder.adapter.mergeOrder(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonMore(View view, final Order order, final OrderMenuPopup popup) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // Keeps the popup on the adapter so it stays reachable after this call; this handler
            // does not show anything itself.
            holder.adapter.popupWindow = popup;
            holder.adapter.popupWindow.setOrder(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonReceiveTable(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (holder.adapter.servingPopup != null) {
                holder.adapter.servingPopup.dialog.dismiss();
            }
            // getBooking is looked up by the order ID; a missing booking is passed on to
            // openBookingAsOrder as returned.
            holder.adapter.openBookingAsOrder(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()));
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonRequestDraftBill5Food(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            holder.adapter.openDraftBill(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonRequestPrintItemChecking(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // printCheckingListener is used without a null check, so it must be set on the adapter
            // before this button is used; if it is null, the exception is only logged.
            holder.adapter.printCheckingListener.onProcessPrintItemChecking(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonSendKitchenOrBar(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // Passing null means no callback runs after the send, unlike the payment path, which
            // opens payment from its callback.
            holder.adapter.sendToKitchen(order, null);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonSendRequestPayment(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            holder.adapter.requestPayment(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonSendRequestPaymentWithNote(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            holder.adapter.showPaymentNote(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onButtonSplitOrder(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            holder.adapter.splitOrder(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    OrderButtonListener(MapAdapterMobile.MapObjectViewHolder mapobjectviewholder) {
        holder = mapobjectviewholder;
    }
}
