/*
 * Handles taps in the order list shown for one map object inside the serving popup. Adding creates
 * a new order for the wrapped map object. Tapping an order opens the booking view for booking
 * orders and the order editor for all others. Both actions close the serving popup afterwards.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.object.Order;

class OrderItemMapListener implements RecycleViewOrderByMapObjectDynamicMobileAdapter.IOrderItemMapListener {
    final MapAdapterMobile.MapObjectViewHolder holder;
    /**
     * The map object whose orders are listed; it is used only when a new order is created.
     */
    final MapObjectWrapper wrapper;

    void handleBookingOrder(Order order) {
        try {
            holder.adapter.viewBooking(order);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onAddNewClick() {
        // Assumes servingPopup is set, since the list is shown inside that popup; otherwise this
        // throws.
        holder.adapter.createOrderForTable(wrapper);
        holder.adapter.servingPopup.dialog.dismiss();
    }

    @Override
    public void onOrderItemClicker(View view, Order order) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            // Booking orders go through handleBookingOrder, whose own try block logs a failure, so
            // the popup is still dismissed.
            if (order.getEOrderType() == OrderType.BOOKING) {
                handleBookingOrder(order);
            } else {
                holder.adapter.editOrder(order);
            }
            // Runs after either branch; if editOrder throws, this line is skipped and the popup
            // stays open.
            holder.adapter.servingPopup.dialog.dismiss();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    OrderItemMapListener(MapAdapterMobile.MapObjectViewHolder mapobjectviewholder, MapObjectWrapper mapobjectwrapper) {
        holder = mapobjectviewholder;
        wrapper = mapobjectwrapper;
    }
}
