/*
 * Keypad callback for one currency row of the open-shift dialog. Accepting stores the entered
 * amount as that currency record's opening cash, shows it formatted in the row's TextView and
 * closes the keypad; cancelling only closes it.
 */
package vn.com.cyretro.qlnh.dialog;

import android.widget.TextView;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;

class CurrencyCashListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final OpenShiftDialog openShiftDialog;
    final ShiftRecordByCurrency currencyRecord;
    final TextView tvOpeningCash;

    CurrencyCashListener(OpenShiftDialog openShiftDialog, ShiftRecordByCurrency currencyRecord, TextView tvOpeningCash) {
        this.openShiftDialog = openShiftDialog;
        this.currencyRecord = currencyRecord;
        this.tvOpeningCash = tvOpeningCash;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
        try {
            currencyRecord.setOpeningCash(number);
            // The text is read back from the record, not from number. If a step throws, the error
            // is logged and the keypad stays open.
            tvOpeningCash.setText(CommonUtils.formatAmountFixed(Double.valueOf(currencyRecord.getOpeningCash())));
            dialog.dismiss();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
        dialog.dismiss();
    }
}
