/*
 * Receives the outcome of the price keyboard opened by showPriceKeyboard. Accepting writes the
 * value to the item's price and real price, shows it formatted in the price field and closes the
 * dialog; cancelling only closes it.
 */
package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;

class PriceKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {

    final AddInventoryItemFragment fragment;

    PriceKeyboardListener(AddInventoryItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
        try {
            fragment.inventoryItem.setPrice(value);
            fragment.inventoryItem.setRealPrice(value);

            // fillInventoryItemFromForm later re-parses this text into the price, so what the
            // field shows is what gets saved.
            fragment.priceEdit.setText(CommonUtils.formatAmount(value));
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
