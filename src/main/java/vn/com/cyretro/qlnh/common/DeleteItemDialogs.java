/*
 * Shows a yes/no ConfirmDialog before an order line is removed, picking the title and HTML message
 * by whether the line carries an inventory item addition ID; the caller's listener receives the
 * button clicks.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.text.TextUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class DeleteItemDialogs {


    /**
     * Both message variants format the item name into a string resource, and a non-empty addition
     * ID swaps in the "require" title and message. Any exception, such as a null orderDetail, is
     * logged and no dialog appears.
     */
    public static void showDeleteItemDialog(Context context, androidx.fragment.app.FragmentManager fragmentManager, OrderDetail orderDetail, OnClickDialogListener listener) {
        try {
            String invisibleButtonTag = "CancelItemNotServed";
            String txtTitle = context.getString(R.string.delete_item_label_title);
            String txtContent = String.format(context.getString(R.string.delete_item_label_confirm_delete_item_not_send_kitchen), orderDetail.getItemName());

            if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                txtTitle = context.getString(R.string.delete_item_label_title_require);
                txtContent = String.format(context.getString(R.string.delete_item_label_confirm_delete_item_require), orderDetail.getItemName());
            }

            String txtBottomLeft = context.getString(R.string.common_dialog_btn_yes);
            String txtBottomRight = context.getString(R.string.common_dialog_btn_no);

            ConfirmDialog deleteDialog = new ConfirmDialog(context, txtContent, txtBottomLeft, txtBottomRight, listener);
            deleteDialog.setTitleText(txtTitle);
            deleteDialog.setHtmlMessage(true);
            deleteDialog.show(fragmentManager, invisibleButtonTag);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
