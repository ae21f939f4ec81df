package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;

import vn.com.cyretro.qlnh.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * The item info dialog under the name the phone screens use: it is ProductInfoDialog. Holds the
 * listener type that both names take.
 */
public class InfoProductDialog extends ProductInfoDialog {

    /** Told when the user picks the item shown. */
    public interface ISelectItem {
        void onSelect();
    }

    public InfoProductDialog(Context context, InventoryItem item) {
        super(context, item);
    }

    public InfoProductDialog(Context context, InventoryItem item, OrderType orderType) {
        super(context, item, orderType);
    }
}
