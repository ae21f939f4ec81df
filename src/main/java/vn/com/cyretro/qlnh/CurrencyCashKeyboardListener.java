/*
 * Handles Accept on the money keyboard for one currency row. It shows the typed amount, stores it
 * with its absolute difference on the record, and then has the activity recompute the totals.
 */
package vn.com.cyretro.qlnh;

import android.widget.TextView;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;

/**
 * Holds one row's views, closing cash and record, so that each row has its own listener.
 */
class CurrencyCashKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final CloseShiftInTabletActivity activity;
    final TextView cashView;
    final double closedCash;
    final TextView unEqualText;
    final ShiftRecordByCurrency record;

    /** Accept of the currency cash keyboard. */
    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
        try {
            dialog.dismiss();
            cashView.setText(CommonUtils.formatAmountFixed(value));
            // The difference is absolute: typing 90 against a closing cash of 100 stores 10, and
            // unlike the main keyboard, negative values are not clamped.
            double unEqualValue = Math.abs(PreciseNumber.subtract(value, closedCash).getValue());
            unEqualText.setText(CommonUtils.formatAmountFixed(unEqualValue));
            record.setUnequal(unEqualValue);
            record.setRealCashAmount(value);
            // cập lại tổng
            activity.updateCurrencyTotals();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    CurrencyCashKeyboardListener(CloseShiftInTabletActivity activity, TextView cashView, double closedCash, TextView unEqualText, ShiftRecordByCurrency record) {
        this.activity = activity;
        this.cashView = cashView;
        this.closedCash = closedCash;
        this.unEqualText = unEqualText;
        this.record = record;
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
    }
}
