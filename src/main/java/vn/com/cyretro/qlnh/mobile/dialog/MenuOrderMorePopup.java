/*
 * Always adds a table entry, adds a booking entry only when the order qualifies, and passes taps
 * on to a MenuOrderListener. A tap on the booking entry passes the order's booking ID.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.Order;

/**
 * The "more" popup of the order screen: choose the tables, and, for a dine-in order that did not
 * come from self-ordering, the booking information.
 */
public class MenuOrderMorePopup extends PopupMenu {

    public MenuOrderMorePopup(Context context, View anchor, final MenuOrderListener listener, final Order order) {
        super(context, anchor);
        Menu menu = getMenu();
        menu.add(Menu.NONE, R.id.mnu_move_table, 0, context.getString(R.string.common_label_table));
        // The booking entry needs a non-null order. This also guards the getBookingID call in the
        // click handler, because that branch can only be reached when the entry exists.
        if (order != null && order.getEOrderType() == OrderType.AT_RESTAURANT && CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
            menu.add(Menu.NONE, R.id.mnu_booking_item_order, 1, context.getString(R.string.common_booking));
        }
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if (item.getItemId() == R.id.mnu_move_table) {
                        // The table entry calls onTake whatever the order is, even a null one.
                        listener.onTake();
                    } else if (item.getItemId() == R.id.mnu_booking_item_order) {
                        listener.onReserve(order.getBookingID());
                    }
                } catch (Exception e) {
                    // Listener failures are logged, and the tap still reports handled.
                    CommonUtils.logException(e);
                }
                return true;
            }
        });
    }

    public interface MenuOrderListener {
        void onReserve(String extraInfo);

        void onTake();
    }
}
