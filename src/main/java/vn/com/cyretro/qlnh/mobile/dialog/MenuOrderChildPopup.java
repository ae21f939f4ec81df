/*
 * Fills a PopupMenu once, in the constructor, from a mode constant and the status of the order
 * line, then forwards each tap to a MenuOrderListener by item id. Unlike the note popup, the
 * entries are fixed when it is built, so a status change needs a new popup.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * Popup of actions for a child line of an order line. The mode picks the actions: 1 for an
 * addition (note, and delete while not sent or cancel once sent), 2 for an exchangeable combo
 * item (change and note), any other for a plain child (note).
 */
public class MenuOrderChildPopup extends PopupMenu {
    /**
     * MODE_CHILD is never compared in the constructor, so it and any unknown number give Note
     * alone.
     */
    public static final int MODE_CHILD = 0;
    public static final int MODE_ADDITION = 1;
    public static final int MODE_EXCHANGE = 2;

    public MenuOrderChildPopup(Context context, View anchor, final MenuOrderListener listener, int mode,
                               OrderDetail orderDetail, OrderDetailWrapper orderDetailWrapper) {
        super(context, anchor);
        Menu menu = getMenu();
        // An OrderDetail passed directly wins over the wrapper's. If both are null, or the wrapper
        // holds none, the status falls back to NOT_SEND.
        OrderDetail line = orderDetail != null ? orderDetail
                : orderDetailWrapper != null ? orderDetailWrapper.getOrderDetail() : null;
        OrderDetailStatus status = line != null ? line.getEOrderDetailStatus() : OrderDetailStatus.NOT_SEND;
        if (mode == MODE_EXCHANGE) {
            // Order 0 puts Change above Note, which has order 1, and Delete or Cancel, which have
            // order 2.
            menu.add(Menu.NONE, R.id.menuChange, 0, context.getString(R.string.common_label_change));
        }
        menu.add(Menu.NONE, R.id.menuNote, 1, context.getString(R.string.create_order_popup_note));
        if (mode == MODE_ADDITION) {
            // For MODE_ADDITION, NOT_SEND gives Note and Delete, any status other than SERVED or
            // CANCELED gives Note and Cancel, and SERVED or CANCELED gives Note alone.
            if (status == OrderDetailStatus.NOT_SEND) {
                menu.add(Menu.NONE, R.id.menuDelete, 2, context.getString(R.string.menu_cancel_inventory_item_mobile));
            } else if (status != OrderDetailStatus.SERVED && status != OrderDetailStatus.CANCELED) {
                menu.add(Menu.NONE, R.id.menuCancel, 2, context.getString(R.string.menu_cancel_inventory_item_mobile));
            }
        }
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Exceptions from the listener are logged, and the tap is still reported as
                // handled.
                try {
                    int id = item.getItemId();
                    if (id == R.id.menuChange) {
                        listener.onChange();
                    } else if (id == R.id.menuNote) {
                        listener.onNote();
                    } else if (id == R.id.menuDelete) {
                        listener.onDelete();
                    } else if (id == R.id.menuCancel) {
                        listener.onCancel();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return true;
            }
        });
    }

    public interface MenuOrderListener {
        void onDelete();

        void onChange();

        void onCancel();

        void onNote();
    }
}
