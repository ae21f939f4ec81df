/*
 * Builds a PopupMenu whose entries depend on an order line's status, and sends each tap to a
 * MenuOrderListener method chosen by item id. The constructor sets the click handler once and then
 * calls setOrderStatus. That method clears and rebuilds the menu, so the same popup can be reused
 * after the line's status changes without entries piling up.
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

/**
 * Popup of actions for a material of a dish made from materials: note and quantity, then delete
 * while the line is not sent or cancel once it is (until served or cancelled).
 */
public class MenuNoteOrderItem extends PopupMenu {
    /**
     * Used for the label strings when setOrderStatus rebuilds the menu, so it must be assigned
     * before that call.
     */
    private final Context context;
    private OrderDetailStatus orderStatus;

    public MenuNoteOrderItem(Context context, OrderDetailStatus orderStatus, View anchor, final MenuOrderListener listener) {
        super(context, anchor);
        this.context = context;
        // Runs after context is assigned, since the rebuild reads every label through it.
        setOrderStatus(orderStatus);
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An exception from the listener is logged and true is still returned, so a
                // failing handler still counts the tap as handled.
                try {
                    int id = item.getItemId();
                    if (id == R.id.menuNote) {
                        listener.onNote();
                    } else if (id == R.id.menuChangeQuantity) {
                        listener.onChangeQuanlity();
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

    /** Builds the actions again for the status of the line. */
    public void setOrderStatus(OrderDetailStatus orderStatus) {
        // A null status is read as not sent, so a new line gets Delete. For example, null gives
        // Note, Quantity and Delete, while SERVED gives only Note and Quantity.
        this.orderStatus = orderStatus == null ? OrderDetailStatus.NOT_SEND : orderStatus;
        Menu menu = getMenu();
        // Clearing first keeps repeated calls from adding the same ids twice.
        menu.clear();
        menu.add(Menu.NONE, R.id.menuNote, 0, context.getString(R.string.create_order_popup_note));
        menu.add(Menu.NONE, R.id.menuChangeQuantity, 1, context.getString(R.string.common_label_enter_quantity));
        if (this.orderStatus == OrderDetailStatus.NOT_SEND) {
            // Delete and Cancel share one label but have different ids, so the listener can tell a
            // removal from a cancellation.
            menu.add(Menu.NONE, R.id.menuDelete, 2, context.getString(R.string.menu_cancel_inventory_item_mobile));
        } else if (this.orderStatus != OrderDetailStatus.SERVED && this.orderStatus != OrderDetailStatus.CANCELED) {
            menu.add(Menu.NONE, R.id.menuCancel, 2, context.getString(R.string.menu_cancel_inventory_item_mobile));
        }
    }

    public interface MenuOrderListener {
        void onNote();

        void onChangeQuanlity();

        void onDelete();

        void onCancel();
    }
}
