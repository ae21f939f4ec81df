/*
 * Shows a dialog with an on-screen number pad for entering a money amount, and passes the result
 * to a listener supplied by the caller. createDialog or createDefaultDialog fill in the title,
 * button labels, initial amount and listener through the setters. initView binds the views and key
 * handlers, and onViewCreated calls updateView, which needs those views, to show the amount fully
 * selected. Each key press goes through keyClickListener to appendKey, deleteDigit or clearAmount,
 * which edit the text field directly and re-format it through formatValue and formatAmount so
 * grouping separators stay right while the caret is moved to match. The field's text is the only
 * state of the number being typed, and accept parses it back to a double for the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;

/**
 * dialog nhập tiền thu hoặc chi
 */
public class KeyboardTakeMoneyDialog extends BaseDialogFragment{
    private TextView titleView;
    private String title;
    /**
     * Initial amount, read only by updateView to fill the field. The value confirmed later comes
     * from the field's text, not from this field.
     */
    private double amount;
    private String acceptLabel;
    private String cancelLabel;
    /**
     * May be null, and then the accept and cancel buttons do nothing.
     */
    private IOnConfirmKeyboardDialog confirmListener;
    private MISAEditTextCalculator amountInput;
    /**
     * The key that sends "000". updateView replaces its text with the main currency label, and a
     * press appends whatever text the key currently shows.
     */
    private TextView key000View;
    private Button acceptButton;
    private Button cancelButton;

    /**
     * View.OnClickListener
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Digit keys and the 000 key share one branch. The separator, back and clear keys
                // each have their own branch, and other ids are ignored.
                switch (v.getId()) {
                    case R.id.dialog_key_btnKey0:
                    case R.id.dialog_key_btnKey1:
                    case R.id.dialog_key_btnKey2:
                    case R.id.dialog_key_btnKey3:
                    case R.id.dialog_key_btnKey4:
                    case R.id.dialog_key_btnKey5:
                    case R.id.dialog_key_btnKey6:
                    case R.id.dialog_key_btnKey7:
                    case R.id.dialog_key_btnKey8:
                    case R.id.dialog_key_btnKey9:
                    case R.id.dialog_key_btnKey000:
                        // The candidate value is the current text with the pressed key's text
                        // appended at the end, wherever the caret is. So the limit check is an
                        // estimate of the longest result the press could give.
                        String text = amountInput.getText().toString();
                        String numberText = text + ((TextView) v).getText().toString();
                        double value = CommonUtils.parseNegativeNumber(numberText)
                                .doubleValue();
                        // The check uses the magnitude, so a negative amount is held to the same
                        // limit as a positive one.
                        value = Math.abs(value);
                        // isUnderLimit returns true while the value is below 1E15, so a key is
                        // appended only if the result stays under that limit. When the whole text
                        // is selected, the key is appended anyway because it will replace the
                        // selection, whatever the combined value.
                        if (isUnderLimit(value) || (amountInput.getSelectionStart() == 0 && amountInput.getSelectionEnd() == amountInput
                                .getText().length())) {
                            appendKey(((TextView) v).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // Nếu chưa có dấu , thì mới cho phép nhập
                        if (canAddDecimalSeparator()) {
                            // The separator comes from CommonUtils.decimalFormatSymbols, so it
                            // matches the symbol that formatValue later removes and re-inserts.
                            appendKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteDigit();
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        // Resets to "0". appendKey treats "0" like an empty field, so the next
                        // digit replaces it instead of following it.
                        clearAmount();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * thêm số 0-9
     *
     * @param input phím được nhấn
     */
    private void appendKey(String input) {
        try {

            // deltaLength is how many characters formatting added (grouping separators) or
            // removed. It is used to move the caret by that much after setText. finalHasEndWithDot
            // means the caret must go to the very end.
            boolean isNegative = false;
            boolean finalHasEndWithDot = false;
            int deltaLength = 0;
            String outValue = "";
            int newSelectionStart = 0;

            // Kiểm tra nhập lần đầu
            // Nếu chưa có giá trị thì mặc định là 0
            String text = amountInput.getText().toString();
            // An empty field and "0" both start fresh. The separator becomes "0" plus the
            // separator, the 000 key's label gives "0", and any other key replaces the text.
            if (text.length() == 0 || text.equals("0")) {

                if (input.equals(String.valueOf(CommonUtils.decimalFormatSymbols
                        .getDecimalSeparator()))) {
                    text = "0" + input;
                } else if( input.equals(getString(R.string.key000))) {
                    text = "0";
                }
                else {
                    text = input;
                }
                outValue = text;
                amountInput.setText(outValue);

                newSelectionStart = text.length();
                amountInput.setSelection(newSelectionStart);
            } else {
                // Selection indexes refer to the displayed text, grouping separators included. The
                // insertion below splices at these positions before re-formatting.
                int selectionStart = amountInput.getSelectionStart();
                int selectionEnd = amountInput.getSelectionEnd();

                // A leading minus sign is stripped so formatValue only sees digits. Both selection
                // ends shift left by one and are clamped at 0, and the sign is restored after
                // formatting.
                if (text.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    // Kiểm tra có dấu âm ở đầu hau không?
                    isNegative = true;
                    text = text.substring(1, text.length());
                    selectionStart = selectionStart - 1;
                    selectionEnd = selectionEnd - 1 < 0 ? 0 : selectionEnd - 1;
                    selectionStart = selectionStart < 0 ? 0 : selectionStart;
                }

                // Input : " , " thì cần nối thêm 1 chỗ
                if (input.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // Kiểm tra con trỏ có ở cuối chuỗi không?
                    if (selectionEnd == text.length()) {
                        // With the selection reaching the end, everything from the caret on is
                        // dropped and the separator is appended unformatted. Formatting would drop
                        // a trailing separator, since "12," parses as 12 and formats as "12".
                        String textTemp = text.substring(0, selectionStart);
                        deltaLength = formatValue(textTemp).length() - textTemp.length();
                        outValue = textTemp + input;
                    } else {
                        // Separator typed mid-text: the separator is spliced in at the selection.
                        // If the tail after it is zero with no sign, the formatted result would
                        // lose the separator, so it is added back and the caret is sent to the
                        // end.
                        String textTemp = text.substring(0, selectionStart) + input
                                + text.substring(selectionEnd);
                        // Example: "100" with the caret after "1" gives "1,00", which formats to
                        // "1". The tail "00" parses to zero, so the output becomes "1," with the
                        // caret at the end (',' as the separator here).
                        if (!text.substring(selectionEnd).contains(getString(R.string.common_label_plus)) && !text.substring(selectionEnd)
                                .contains(getString(R.string.common_label_minus)) && CommonUtils.parseDouble(
                                text.substring(selectionEnd))
                                .doubleValue() == 0
                                && input.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                            finalHasEndWithDot = true;
                        }

                        String formattedTemp = formatValue(textTemp);
                        deltaLength = formattedTemp.length() - textTemp.length();
                        if (finalHasEndWithDot) {
                            outValue = formattedTemp + String.valueOf(
                                    CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        } else {
                            outValue = formattedTemp;
                        }
                    }
                } else {

                    // Kiểm tra giá trị tiếp theo của dấu . thì có phải là 0 không?
                    if (CommonUtils.parseDouble(
                            text.substring(selectionEnd)).doubleValue() == 0
                            && input.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        finalHasEndWithDot = true;
                    }

                    String currentText = String.valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator());
                    String doubleLatestText = String.valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator()) + 0;
                    // A zero typed at the end right after the separator, or after separator plus
                    // zero, would disappear on formatting. For example, "12," then 0 would format
                    // back to "12". So the output is the formatted value followed by the separator
                    // and "0", giving "12,0".
                    if (input.equals("0") && selectionEnd == amountInput.length() && (text
                            .substring(selectionEnd - 1).equals(currentText) || (selectionEnd >= 2 && text
                            .substring(selectionEnd - 2).equals(doubleLatestText)))){
                        finalHasEndWithDot=true;
                        outValue=formatValue(text)+doubleLatestText;
                    }
                    else {
                        // Normal case: the key replaces the selection, or is inserted at the
                        // caret, and the whole string is re-formatted. With a full selection this
                        // replaces the old amount entirely.
                        text = text.substring(0, selectionStart) + input + text.substring(selectionEnd);
                        String formattedText = formatValue(text);

                        // Example: "123" with the caret at 3, press 4. The text "1234" formats to
                        // "1.234" ('.' grouping), so deltaLength is 1 and the caret ends at 3 + 1
                        // + 1 = 5, the end.
                        deltaLength = formattedText.length() - text.length();

                        outValue = formattedText;
                    }
                }

                // Thêm dấu - nếu có
                if (isNegative) {
                    // Adding one accounts for the restored minus sign, so the caret lands at the
                    // same place relative to the digits.
                    deltaLength = deltaLength + 1;
                    outValue = String.format("%s%s", getString(R.string.common_label_minus),
                            outValue);
                }
                amountInput.setText(outValue);
                // Input : . -> move cursor
                if (finalHasEndWithDot) {
                    amountInput.setSelection(outValue.length());
                } else if (input.equals(String.valueOf(
                        CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // After a separator the caret goes just past it. deltaLength is not added
                    // here, because in the end-of-text case the output was left unformatted.
                    newSelectionStart = selectionStart + input.length();
                    amountInput.setSelection(newSelectionStart);
                } else {
                    newSelectionStart =
                            selectionStart + input.length() +
                                    deltaLength;
                    // The caret position is clamped to the output length, because formatting can
                    // shorten the text, for example by trimming extra fraction digits, below the
                    // computed position.
                    newSelectionStart = newSelectionStart > outValue.length() ? outValue.length()
                            : newSelectionStart;
                    amountInput.setSelection(newSelectionStart);
                }

            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra được phép nhập dấu phẩy hay không
     *
     * @return true nếu được phép nhập dấu phẩy
     */
    private boolean canAddDecimalSeparator() {
        // Only one decimal separator is allowed in the field. If reading the field fails, the key
        // is refused by returning false.
        boolean isAbleAdd = true;
        try {
            String currentText = amountInput.getText().toString();
            isAbleAdd = !currentText.contains(String.valueOf(
                    CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
        return isAbleAdd;
    }

    /**
     * Xoá số hiện tại (đặt về 0)
     */
    private void clearAmount() {
        try {
            amountInput.setText("0");
            amountInput.setSelection(amountInput.getText().toString().length());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xoá từng digit
     */
    private void deleteDigit() {
        try {
            String input = amountInput.getText().toString();

            // Deleting from "0" is a no-op, so the field never becomes empty through this key.
            if (input.equals("0"))
                return;

            // Kiểm tra có rỗng không
            boolean hasChar = amountInput.getSelectionStart() > 0 | amountInput.getSelectionEnd() > 0;
            if (hasChar) {
                if (amountInput.getSelectionStart() == amountInput.getSelectionEnd()) {
                    if (input.length() == 0) {
                        amountInput.setText(input);
                    } else if (input.length() == 1) {
                        amountInput.setText("0");
                        amountInput.setSelection(amountInput.length());
                    } else {
                        String value = "";
                        int defaultStart = amountInput.getSelectionStart();
                        int leftStep = 1;
                        // Bỏ đi dấu phân cách ngàn
                        if (defaultStart > 1 && input.substring(defaultStart - 1, defaultStart)
                                .equals(String.valueOf(CommonUtils.decimalFormatSymbols
                                        .getGroupingSeparator()))) {
                            leftStep = 2;
                            value = input.substring(0, amountInput.getSelectionStart() - 2)
                                    + input.substring(amountInput.getSelectionStart());
                        } else {
                            value = input.substring(0, amountInput.getSelectionStart() - 1)
                                    + input.substring(amountInput.getSelectionStart());
                        }
                        // Example: "1.234" with the caret at 5 becomes "1.23", which formats to
                        // "123". deltaLength is -1, so the caret goes to 5 - 1 - 1 = 3, the end.
                        String formattedValue = formatValue(value);
                        int deltaLength = formattedValue.length() - value.length();
                        amountInput.setText(formattedValue);
                        if (formattedValue.equals("0")) {
                            amountInput.setSelection(formattedValue.length());
                        } else {
                            amountInput.setSelection(defaultStart - leftStep
                                    + deltaLength);
                        }
                    }
                } else {
                    // With a range selected, the range is removed and an empty result becomes "0".
                    // The caret is set from the old start plus the formatting delta, or at the end
                    // when the result is "0".
                    String a = input;
                    int delta = 0;
                    int defaultStart = amountInput.getSelectionStart();
                    a = a.substring(0, amountInput.getSelectionStart()) + a
                            .substring(amountInput.getSelectionEnd());

                    a = a.isEmpty() ? "0" : a;

                    String formattedValue = formatValue(a);
                    delta = formattedValue.length() - a.length();
                    amountInput.setText(formattedValue);
                    amountInput.setSelection(defaultStart + delta);

                    if (a.equals("0")) {
                        amountInput.setSelection(a.length());
                    } else {
                        amountInput.setSelection(defaultStart + delta);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Calculator click_Back");
        }

    }


    /**
     * hiển thị nhãn tiền tệ
     *
     */
    private void showCurrencyLabel(ValueType valueType) {
        // Only MONEY and UNIT_PRICE change the label, and other value types leave the 000 key as
        // it is. updateView always passes MONEY.
        switch (valueType) {
            case MONEY:
            case UNIT_PRICE: {
                String currencyPrefix = CommonUtils.getMainCurrencyLabel();
                key000View.setText(currencyPrefix);
                break;
            }
        }
    }

    /**
     * Format số tiền hiển thị
     */
    private String formatAmount(double value, DecimalFormatSymbols formatSymbols) {
        // A null symbols argument falls back to the shared CommonUtils.decimalFormatSymbols.
        if (formatSymbols == null) {
            formatSymbols = CommonUtils.decimalFormatSymbols;
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(formatSymbols);
        // The fraction is capped at the configured number of digits, and trailing zeros are not
        // printed. For example, 1234.50 with 2 digits prints as "1,234.5" in the given symbols,
        // and 12.0 prints as "12". This is why appendKey re-adds trailing separators and zeros
        // itself.
        formatter.setMaximumFractionDigits(getDecimalDigits());
        formatter.setGroupingUsed(true);
        return formatter.format(value);
    }

    /**
     * tạo ra Dialog nhập tiền thu, chi
     *
     * @param context  Context
     * @param amount   tiền
     * @param title    tiêu đề
     * @param dialogListener IOnConfirmKeyboardDialog
     * @return KeyboardTakeMoneyDialog
     */
    public static KeyboardTakeMoneyDialog createDialog(Context context, double amount, String title, String btnAgreeLabel,
                                           String btnCancelLabel, IOnConfirmKeyboardDialog dialogListener) {
        KeyboardTakeMoneyDialog keyboardDialog = new KeyboardTakeMoneyDialog();
        try {
            // A null or empty title or label falls back to the default string resource. If
            // anything throws, the exception is logged and the dialog is still returned with the
            // values set so far.
            String titleString = TextUtils.isEmpty(title) ? context.getString(R.string.keyboard_take_money_content_take_money) : title;
            String agreeLabel = TextUtils.isEmpty(btnAgreeLabel) ? context.getString(R.string.common_dialog_btn_ok) : btnAgreeLabel;
            String cancelLabel = TextUtils.isEmpty(btnCancelLabel) ? context.getString(R.string.common_btn_cancel) : btnCancelLabel;
            keyboardDialog.setAmount(amount);
            keyboardDialog.setTitle(titleString);
            keyboardDialog.setCancelLabel(cancelLabel);
            keyboardDialog.setAcceptLabel(agreeLabel);
            keyboardDialog.setConfirmListener(dialogListener);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return keyboardDialog;
    }

    /**
     * Format lại giá trị với dấu ngàn
     *
     * @param value String
     * @return String
     */
    private String formatValue(String value) {
        String outValue = "";
        try {
            // A null or blank input gives "", and so does any parse failure, because the exception
            // is caught and outValue stays empty.
            if (CommonUtils.isNullOrBlank(value)) {
                return outValue;
            }else {
                // Extra fraction digits are cut off before parsing. Example with 2 digits and ','
                // as the separator: "1234,567" has its separator at index 4, so the string is cut
                // at 4 + 2 + 1 = 7 to give "1234,56".
                if ((value.length() > getDecimalDigits() + 1)) {
                    if (value.contains(String.valueOf(
                            CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        int number = value.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        if (value.length() > number + getDecimalDigits() + 1) {
                            int a = value
                                    .indexOf(CommonUtils.decimalFormatSymbols
                                            .getDecimalSeparator())
                                    + getDecimalDigits()
                                    + 1;
                            value = value.substring(0, a);
                        }
                    }
                }
                // Grouping separators are removed and the decimal separator is mapped to '.', so
                // Double.parseDouble accepts the text. "1.234,56" becomes "1234.56" and is
                // formatted back to "1.234,56".
                value = value.replace(String.valueOf(
                        CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
                value = value.replace(String.valueOf(
                        CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");

                double formattedDoubleString = Double.parseDouble(value);
                outValue = formatAmount(formattedDoubleString, CommonUtils.decimalFormatSymbols);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "CalculatorActivity reFormatValue");
        }
        return outValue;
    }

    /**
     * Update data to view
     */
    private void updateView() {
        try {
            acceptButton.setText(acceptLabel);
            cancelButton.setText(cancelLabel);
            titleView.setText(title);

            // The amount is shown with the whole text selected, so the first key press replaces
            // it. The listener also always accepts a key while everything is selected.
            amountInput.setFocusable(false);
            amountInput.setText(CommonUtils.formatAmountFixed(amount));
            amountInput.clearFocus();
            amountInput.setSelection(0, amountInput.getText().length());
            amountInput.setFocusable(true);
            showCurrencyLabel(ValueType.MONEY);

            // Hide keyboard
            SoftKeyboardHelper.hideKeyboard(getActivity(), amountInput);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra số tiền có nhỏ hơn 1E15 không
     *
     * @param number số tiền
     * @return true nếu nhỏ hơn 1E15, false nếu không hoặc có lỗi
     */
    private boolean isUnderLimit(double number) {
        boolean isUnderLimit = false;
        try {
            // This returns true while the number is strictly less than 1E15. An exception returns
            // false, which blocks the key.
            return BigDecimal.valueOf(1E15)
                    .compareTo(BigDecimal.valueOf(number)) == 1;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return isUnderLimit;
    }

    @Override
    protected void initView(View layoutView) {
        try {
            amountInput = (MISAEditTextCalculator) layoutView.findViewById(R.id.txt_money);
            titleView = (TextView) layoutView.findViewById(R.id.tv_dialog_title);
            View closeButton = layoutView.findViewById(R.id.btn_title_dialog_close);
            cancelButton = (Button) layoutView.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = (Button) layoutView.findViewById(R.id.dialog_key_btnAccept);

            closeButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);

            // Khởi tạo nút nhấn, bàn phím nhập liệu
            // Nút Key000
            key000View = (TextView) layoutView.findViewById(R.id.dialog_key_btnKey000);
            key000View.setOnClickListener(keyClickListener);

            // Nút 0 - 9, nút dấu ,
            layoutView.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKeyComma)
                    .setOnClickListener(keyClickListener);

            // Nốt Clear, Delete
            layoutView.findViewById(R.id.dialog_key_btnKeyClear)
                    .setOnClickListener(keyClickListener);
            layoutView.findViewById(R.id.dialog_key_btnKeyBack)
                    .setOnClickListener(keyClickListener);

            // The separator key's label follows the locale symbol. The key is disabled when the
            // configured decimal digits are zero or fewer, so no fraction can be typed.
            TextView keyComma = (TextView) layoutView.findViewById(R.id.dialog_key_btnKeyComma);
            keyComma.setText(String.valueOf(
                    CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
            if (getDecimalDigits() <= 0) {
                layoutView.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                layoutView.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Runs before the action on every click, including close, cancel and accept.
            ViewClickThrottle.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                    // Close dismisses directly and does not notify the listener. Accept and cancel
                    // only call the listener, which decides whether to dismiss.
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    if (confirmListener != null)
                        confirmListener.onAcceptDialog(this, CommonUtils
                                .parseDouble(amountInput.getText().toString()));
                    break;
                case R.id.dialog_key_btnCancel:
                    if (confirmListener != null)
                        confirmListener.onCancelDialog(this);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Update data to view
        updateView();
    }

    /**
     * Tạo đối tượng KeyboardTakeMoneyDialog mặc định (với label mặc định)
     *
     * @param context        Context
     * @param amount         tiền thu, tiền chi
     * @param dialogListener IOnConfirmKeyboardDialog
     * @return KeyboardTakeMoneyDialog
     */
    public static KeyboardTakeMoneyDialog createDefaultDialog(Context context, double amount,
                                                              IOnConfirmKeyboardDialog dialogListener) {
        // Passing null for the title and both labels makes createDialog use its default strings.
        return createDialog(context, amount, null, null, null, dialogListener);
    }

    /**
     * Lấy số chữ số sau dấu phẩy trong cấu hình hệ thống
     *
     * @return int
     */
    private int getDecimalDigits() {
        // Read from the configured options on each call, so formatting and the separator key
        // follow the current setting.
        return CommonUtils.dbOptionValues.getAmountDecimalDigits();
    }

    public interface IOnConfirmKeyboardDialog {
        /**
         * Receives the dialog itself so the implementation can dismiss it, and the amount parsed
         * from the field.
         */
        void onAcceptDialog(BaseDialogFragment dialog, double amount);

        void onCancelDialog(BaseDialogFragment dialog);
    }

    @Override
    protected int getDialogWidth() {
        return (int) CommonUtils.dpToPixels(350);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_keyboard_take_money;
    }

    @Override
    public String getTAG() {
        return "KeyboardTakeMoneyDialog";
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setAcceptLabel(String acceptLabel) {
        this.acceptLabel = acceptLabel;
    }

    public void setConfirmListener(IOnConfirmKeyboardDialog confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
