/*
 * Builds a popup menu for an order card whose entries depend on the locale and on the order's
 * state, and forwards clicks to a MenuOrderListener. setupMenu inflates either the German or the
 * default menu, adjusts the send-kitchen item, installs the click handler and forces icons to show
 * through the AndroidX popup helper.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.Order;

public class BookingOrderCardMenuPopup extends PopupMenu{
    private MenuOrderListener listener;
    private Order order;

    public interface MenuOrderListener{
        void onDelete();
        void onSendKitchen();
        void onBookingItemForOrder();
    }

    public BookingOrderCardMenuPopup(Context context, View anchor, Order order, MenuOrderListener listener) {
        super(context, anchor);
        // Must precede setupMenu, which reads the order's send-kitchen flag when the default menu
        // is used.
        this.order = order;
        setupMenu(context, listener);
    }

    private boolean dismissed;

    @Override
    public void dismiss() {
        // Set on every dismiss call and never reset within this class.
        dismissed = true;
        super.dismiss();
    }

    /**
     * Inflates the menu for the current country and sets the click listener
     */
    private void setupMenu(Context context,MenuOrderListener listener) {
        this.listener = listener;
        // The German menu is used as inflated, with no send-kitchen adjustment.
        if(PermissionManager.getNational() == NationalLocale.GERMANY){
            getMenuInflater().inflate(R.menu.menu_booking_order_card_germany, getMenu());
        }else{
            getMenuInflater().inflate(R.menu.menu_booking_order_card, getMenu());
            MenuItem itemSendKitchen = getMenu().findItem(R.id.mnu_send_kitchen);
            if(AppController.isDefaultPocOn){
                itemSendKitchen.setVisible(true);
                // Only a value of 1 enables the item with the blue icon; any other value disables
                // it and shows the disabled icon.
                if(order.getEnableSendKitchen() == 1){
                    itemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                    itemSendKitchen.setEnabled(true);
                }else{
                    itemSendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                    itemSendKitchen.setEnabled(false);
                }
            }else{
                itemSendKitchen.setVisible(false);
            }
        }

        MenuItem itemDelete = getMenu().findItem(R.id.mnu_delete);


        // Dispatches by menu item id. Ids that don't match do nothing, and the click is always
        // reported as handled.
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if(item.getItemId() == R.id.mnu_send_kitchen){
                        listener.onSendKitchen();
                    }else if(item.getItemId() == R.id.mnu_delete){
                        listener.onDelete();
                    }else if(item.getItemId() == R.id.mnu_booking_item_order){
                        listener.onBookingItemForOrder();
                    }
                }catch (Exception e){
                    // A throwing or null listener is caught here and only printed, so the click is
                    // still consumed.
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Force menu icons to show via the popup helper
        try {
            // getSuperclass resolves to AndroidX PopupMenu, whose private mPopup field holds the
            // MenuPopupHelper. setForceShowIcon makes item icons visible, which popup menus
            // otherwise hide. If reflection fails, the error is logged and the menu shows without
            // icons.
            Field mFieldPopup = BookingOrderCardMenuPopup.class.getSuperclass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(this);
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
