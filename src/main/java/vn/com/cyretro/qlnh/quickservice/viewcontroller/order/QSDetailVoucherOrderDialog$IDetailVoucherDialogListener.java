/*
 * Reports deletion of the voucher list item at a position.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

public interface QSDetailVoucherOrderDialog$IDetailVoucherDialogListener {
    void onDeleteItem(int position);
}
