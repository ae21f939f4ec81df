/*
 * Builds the context menu for one order and decides once, at construction, which of the five
 * looked-up actions are visible or enabled. Those actions are send to kitchen, move table, merge,
 * delete and payment note. The choice depends on the caller's role, the order's type and status,
 * the locked flag and the global kitchen-and-bar check. setupMenu inflates the menu, adjusts the
 * items and wires clicks to a MenuOrderListener. It then reaches into the PopupMenu superclass by
 * reflection to force icons on, and keeps that helper so isShowing can ask it directly, with the
 * dismissed flag as fallback.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Order popup menu. Which items show depends on who opens it (userRole), the order's type and
 * status, and whether the order is locked.
 */
public class PopupMenuOrder extends PopupMenu {
    /**
     * Helper read from the superclass's private mPopup field; it stays null when that reflection
     * fails, which switches isShowing to its fallback.
     */
    private MenuPopupHelper popupHelper;

    private UserRole2 userRole;
    private Order order;
    boolean lockedOrder;
    private MenuOrderListener menuListener;
    /**
     * Set by the dismiss override and never cleared.
     */
    private boolean dismissed;

    /**
     * The order, lock flag and role must be stored before setupMenu runs, because it reads these
     * fields rather than taking them as parameters.
     */
    public PopupMenuOrder(Context context, View anchor, Order order, boolean lockedOrder, UserRole2 userRole, MenuOrderListener listener) {
        super(context, anchor);
        this.order = order;
        this.lockedOrder = lockedOrder;
        this.userRole = userRole;
        setupMenu(context, listener);
    }

    private void setupMenu(Context context, MenuOrderListener listener) {
        menuListener = listener;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_order, getMenu());
        // Items the branches below do not touch keep the visibility and enabled state declared in
        // the menu resource.
        MenuItem menuItemSendKitchen = getMenu().findItem(R.id.mnu_send_kitchen);
        MenuItem menuItemMoveTable = getMenu().findItem(R.id.mnu_move_table);
        MenuItem menuItemMergeOrder = getMenu().findItem(R.id.mnu_merge_order);
        MenuItem menuItemDelete = getMenu().findItem(R.id.mnu_delete);
        MenuItem menuItemRequestPayment = getMenu().findItem(R.id.mnu_request_payment_note);
        // The payment note item starts hidden. Only the unlocked ADD_MORE case and the SERVING
        // case of the ORDER role turn it on.
        menuItemRequestPayment.setVisible(false);

        // For the ORDER role, only AT_RESTAURANT orders get adjusted. Other order types keep the
        // inflated defaults, with the payment note still hidden.
        if (userRole == UserRole2.ORDER) {
            // Only status and lock matter here. For example, an unlocked ADD_MORE order with
            // kitchen and bar on and getEnableSendKitchen() of 0 shows payment note, merge, move
            // table and delete, and shows send-to-kitchen disabled with the disable icon.
            switch (order.getEOrderType()) {
                case AT_RESTAURANT: {
                    switch (order.getEOrderStatus()) {
                        case ADD_MORE:
                            // A locked order being added to loses merge and send-to-kitchen and
                            // does not get the payment note.
                            if (lockedOrder) {
                                menuItemMergeOrder.setVisible(false);
                                menuItemSendKitchen.setVisible(false);
                            } else {
                                menuItemRequestPayment.setVisible(true);
                                menuItemMergeOrder.setVisible(true);
                                // Send-to-kitchen appears only when the kitchen-and-bar check
                                // passes; it is enabled with the blue icon only when
                                // getEnableSendKitchen() is exactly 1, and any other value leaves
                                // it visible but disabled.
                                if (MainActivity.checkKitchenAndBar()) {
                                    menuItemSendKitchen.setVisible(true);
                                    if (order.getEnableSendKitchen() == 1) {
                                        menuItemSendKitchen.setEnabled(true);
                                        menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                    } else {
                                        menuItemSendKitchen.setEnabled(false);
                                        menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                                    }
                                } else {
                                    menuItemSendKitchen.setVisible(false);
                                }
                            }
                            break;
                        // SERVING gets the same item rules as unlocked ADD_MORE, with no lock
                        // check.
                        case SERVING:

                            menuItemMergeOrder.setVisible(true);
                            menuItemRequestPayment.setVisible(true);
                            if (MainActivity.checkKitchenAndBar()) {
                                menuItemSendKitchen.setVisible(true);
                                if (order.getEnableSendKitchen() == 1) {
                                    menuItemSendKitchen.setEnabled(true);
                                    menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                } else {
                                    menuItemSendKitchen.setEnabled(false);
                                    menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                                }
                            } else {
                                menuItemSendKitchen.setVisible(false);
                            }
                            break;
                        // Merging and sending to kitchen are hidden here; statuses not listed
                        // change nothing before move table and delete are shown.
                        case REQUEST_PAYMENT:
                            menuItemMergeOrder.setVisible(false);
                            menuItemSendKitchen.setVisible(false);
                            break;
                    }
                    // Move table and delete show for every AT_RESTAURANT order under the ORDER
                    // role, whatever its status.
                    menuItemMoveTable.setVisible(true);
                    menuItemDelete.setVisible(true);
                }
                break;
                default:
                    break;
            }
        } else {
            // Any other role skips the status checks: an AT_RESTAURANT order always gets merge,
            // move-table and delete.
            switch (order.getEOrderType()) {
                case AT_RESTAURANT: {
                    menuItemMergeOrder.setVisible(true);
                    if (MainActivity.checkKitchenAndBar()) {
                        menuItemSendKitchen.setVisible(true);
                        if (order.getEnableSendKitchen() == 1) {
                            menuItemSendKitchen.setEnabled(true);
                            menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                        } else {
                            menuItemSendKitchen.setEnabled(false);
                            menuItemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                        }
                    } else {
                        menuItemSendKitchen.setVisible(false);
                    }
                    menuItemMoveTable.setVisible(true);
                    menuItemDelete.setVisible(true);
                }
                break;
                default:
                    break;
            }
        }

        // Dispatches by item id to the listener passed to setupMenu. A listener exception is
        // logged, not rethrown, and true is returned for every item so the click counts as
        // handled.
        this.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if (item.getItemId() == R.id.mnu_send_kitchen) {
                        listener.onSendKitchen();
                    } else if (item.getItemId() == R.id.mnu_delete) {
                        listener.onDelete();

                    } else if (item.getItemId() == R.id.mnu_move_table) {
                        listener.onMoveTable();

                    } else if (item.getItemId() == R.id.mnu_merge_order) {
                        listener.onMergeOrder();
                    } else if (item.getItemId() == R.id.mnu_request_payment_note) {
                        listener.onRequestPaymentNote();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return true;
            }
        });

        try {
            // Bắt buộc hiển thị icon của các item trong menu
            Field mPopup = PopupMenuOrder.class.getSuperclass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper menuPopupHelper = (MenuPopupHelper) mPopup.get(this);
            menuPopupHelper.setForceShowIcon(true);
            popupHelper = menuPopupHelper;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void dismiss() {
        // The flag is set before delegating so isDismissed and the isShowing fallback see it.
        dismissed = true;
        super.dismiss();
    }

    /**
     * True once dismiss() has run on this instance, and it stays true for the life of the popup.
     */
    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Menu đang hiện trên màn hình
     */
    public boolean isShowing() {
        // When the reflected helper exists its own state is reported; without it the answer is
        // simply the inverse of the dismissed flag.
        return popupHelper != null ? popupHelper.isShowing() : !dismissed;
    }

    /**
     * A click on one of the five looked-up items calls the matching method here.
     */
    public interface MenuOrderListener {
        void onRequestPayment();

        void onDelete();

        void onMergeOrder();

        void onSendKitchen();

        void onMoveTable();

        void onRequestPaymentNote();
    }
}
