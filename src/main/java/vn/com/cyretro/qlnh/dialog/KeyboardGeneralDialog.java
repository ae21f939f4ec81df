/*
 * Numeric keypad dialog for entering a value or a sum of values joined by plus and minus. Each
 * number is kept formatted with grouping and the fraction digits allowed for its ValueType, and
 * the text is evaluated into a double that goes to an OnClickKeyboardDialog once it passes a cap
 * and a minimum. A constructor stores the settings; onCreateView inflates the layout and runs
 * initView and updateHint before onViewCreated and onActivityCreated touch the views. onClick
 * routes digits, operators and the separator through appendKey, which rebuilds the display with
 * appendExpression and reformatValue; Accept, Equal, negate and the step keys compute through
 * applyExpression into total. currentText, mStringBuilder, total and cursorPosition are scratch
 * fields shared by these methods, each call overwrites them, and they are only meaningful right
 * after the call that filled them.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SignType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * initView registers this class as the click listener for every key, so all key handling lives in
 * onClick.
 */
public class KeyboardGeneralDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvKeyMinus;
    private TextView tvKeyPlus;
    private TextView tvKeyEqual;
    private TextView titleView;
    /**
     * currentText is a working copy of the edit text that backspace, appendKey and the operator
     * helpers reload and rewrite. operators holds the characters reformatValue treats as operand
     * boundaries, including * and /, while applyExpression and appendExpression split only on plus
     * and minus.
     */
    private String currentText = "", operators = "+-*/";
    /**
     * While minValue is null, Accept requires total > 0; once a constructor sets it, Accept
     * requires total >= minValue. The constructors taking a double minValue autobox it, so only
     * the no-argument and title-first constructors leave it null.
     */
    private Double minValue = null;
    /**
     * maxValue never blocks input. Accept passes Math.min(maxValue, total), so with maxValue 10 a
     * total of 12 reaches the listener as 10; null means no clamp.
     */
    private Double maxValue = null;
    /**
     * Cursor offset read before a single-character backspace and used to place the cursor after
     * the text is reformatted.
     */
    private int cursorPosition;
    private MISAEditTextCalculator calculatorEditText;
    /**
     * Decrement key; the TextWatcher disables it while the text is "0" or empty.
     */
    private TextView btnKeyMinus;
    private TextView btnKeyPlus;
    /**
     * Shows the shared decimal separator and only gets a listener when decimalDigits() is above 0.
     */
    private TextView btnKeyComma;
    /**
     * updateHint may replace its label with the currency label, and the digit branch of onClick
     * inserts whatever the label says.
     */
    private TextView btnKey000;
    private TextView btnAccept;
    private OnClickKeyboardDialog listener;
    /**
     * Used for inflating, resource strings and, cast to Activity, the phone width in onStart, so
     * it has to be set by one of the argument constructors.
     */
    private Context context;
    /**
     * Formatted by formatByInputType into the starting text in initView.
     */
    private Double initialValue;
    /**
     * Output buffer of appendExpression, recreated when isNew is true; appendKey reads it right
     * after each call to get the formatted display.
     */
    private StringBuilder mStringBuilder;
    /**
     * Result of applyExpression. Each top-level call resets it, so it always reflects the text
     * evaluated most recently, not a running sum across presses.
     */
    private double total = 0d;
    private String title;
    private ValueType inputType;
    /**
     * Stays 0 unless the last constructor sets it, and 0 means no length filter.
     */
    private int maxLength;
    /**
     * Replaces the standard QUANTITY minimum message at Accept when not empty.
     */
    private String quantityMinMessage;
    private String defaultMinMessage;
    /**
     * Only consulted for input types outside the four named cases at Accept; false switches to
     * defaultMinMessage.
     */
    private boolean useDefaultMinMessage = true;

    /**
     * Leaves every setting at its field default, including null context, listener and inputType.
     */
    public KeyboardGeneralDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public KeyboardGeneralDialog(Context context, String title, Double initialValue, OnClickKeyboardDialog listener, ValueType inputType) {
        // Only stores arguments; minValue stays null, so Accept then requires a total above zero.
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.title = title;
            this.inputType = inputType;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * @param minValue giá trị min của item được thêm số lượng
     * @param inputType  kiểu của kiểu số người dùng nhập vào có thể là tiền,số lượng,tỉ lệ,đơn giá
     */
    @SuppressLint({"ValidFragment"})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, String title, OnClickKeyboardDialog listener, ValueType inputType) {
        // Setting minValue makes Accept require total >= minValue and show a type-specific minimum
        // message when that fails.
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.title = title;
            this.inputType = inputType;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * @param maxLength độ dài tối đa của giá trị nhập vào
     */
    @SuppressLint({"ValidFragment"})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, String title, OnClickKeyboardDialog listener, ValueType inputType, int maxLength) {
        // maxLength becomes an InputFilter.LengthFilter in onActivityCreated, which counts every
        // character of the text, grouping separators and operators included.
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.title = title;
            this.inputType = inputType;
            this.maxLength = maxLength;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * sử dụng khi nhập số lượng
     */
    @SuppressLint({"ValidFragment"})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, OnClickKeyboardDialog listener, ValueType inputType) {
        try {
            // The title comes from a string resource and is read first, so context must not be
            // null: a null context throws before any field is set, and the catch only logs it.
            this.title = context.getString(R.string.common_label_enter_quantity);
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.inputType = inputType;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same as the quantity constructor plus maxValue, which clamps the accepted total rather than
     * rejecting it.
     */
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, double maxValue, OnClickKeyboardDialog listener, ValueType inputType) {
        try {
            this.title = context.getString(R.string.common_label_enter_quantity);
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.inputType = inputType;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The watcher also fires for setText calls made by this class, so the decrement key
            // follows every change: disabled for "0" or empty text, enabled otherwise.
            calculatorEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equalsIgnoreCase("0") || s.toString().equalsIgnoreCase("")) {
                        btnKeyMinus.setEnabled(false);
                        btnKeyMinus.setClickable(false);
                    } else {
                        btnKeyMinus.setEnabled(true);
                        btnKeyMinus.setClickable(true);
                    }
                }
            });
            // Applied after initView already set the initial text, so the limit only affects later
            // edits.
            if (maxLength > 0) {
                calculatorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // This listener is never removed here, so on every layout pass it hides the system
            // soft keyboard from the title view while the dialog's own keys are in use.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        SoftKeyboardHelper.hideSoftKeyboardFromView(getActivity(), titleView);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Selecting the whole text lets the first digit replace the initial value: the digit
            // branch accepts any key while everything is selected, and appendKey substitutes the
            // selection. Focus then moves to the title view.
            calculatorEditText.setSelection(0, calculatorEditText.getText().toString().length());
            titleView.setFocusable(true);
            titleView.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    
    /**
     * Strict upper bound: BigDecimal.compareTo returns 1 only when the cap is greater, so a value
     * equal to the cap is rejected. Caps are 1,000,000,000,000,000 for UNIT_PRICE and MONEY and
     * 100,000,000 for every other type, so a quantity of 99,999,999 passes and 100,000,000 fails.
     * Negative values always pass, and a null inputType makes the switch throw, which is logged
     * and returns false.
     */
    private boolean isWithinLimit(double value) {
        try {
            switch (inputType) {
                case UNIT_PRICE:
                case MONEY:
                    BigDecimal moneyCap = BigDecimal.valueOf(1000000000000000d);
                    return moneyCap.compareTo(BigDecimal.valueOf(value)) == 1;
                default:
                    BigDecimal defaultCap = BigDecimal.valueOf(100000000d);
                    return defaultCap.compareTo(BigDecimal.valueOf(value)) == 1;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Must run before anything reads the view fields; onCreateView calls it right after inflation.
     * The edit text receives the formatted initial value with the cursor at its end, and every key
     * is wired to onClick.
     */
    public void initView(View view) {
        calculatorEditText = view
                .findViewById(R.id.dialog_key_txtMoney);

        calculatorEditText.setText(formatByInputType(initialValue));
        tvKeyMinus = view.findViewById(R.id.tv_key_minus);
        tvKeyPlus = view.findViewById(R.id.tv_key_plus);
        tvKeyEqual = view.findViewById(R.id.tv_key_equal);
        calculatorEditText.setSelection(calculatorEditText.getText().length());

        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyNegative).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);

        view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        btnKey000 = view.findViewById(R.id.dialog_key_btnKey000);
        btnKey000.setOnClickListener(this);

        view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);
        tvKeyMinus.setOnClickListener(this);
        tvKeyPlus.setOnClickListener(this);
        tvKeyEqual.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnKeyMinus = view.findViewById(R.id.dialog_key_btnKeyMinus);
        btnKeyMinus.setOnClickListener(this);
        btnKeyPlus = view.findViewById(R.id.dialog_key_btnKeyPlus);
        btnKeyPlus.setOnClickListener(this);
        btnKeyComma = view.findViewById(R.id.dialog_key_btnKeyComma);
        // The label comes from the shared DecimalFormatSymbols, so it matches the separator that
        // appendKey, canAddDecimal and reformatValue look for.
        btnKeyComma.setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        if (decimalDigits() > 0) {
            btnKeyComma.setEnabled(true);
            btnKeyComma.setOnClickListener(this);
        } else {
            btnKeyComma.setEnabled(false);
        }
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
    }

    /**
     * Every key funnels through here. An exception in any branch is logged and the rest of that
     * branch is skipped, leaving the text as the failing step left it.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    // Cancel reports the edit text's getOriginalText() result, not the evaluated
                    // total, and then dismisses the dialog.
                    listener.onClickCancel(this, calculatorEditText.getOriginalText());
                    this.dismiss();

                    break;
                case R.id.dialog_key_btnAccept:
                    CommonUtils.hideKeyboard(view);
                    // Accept first evaluates the whole text into total, so the checks below read
                    // total rather than the displayed text.
                    applyExpression(this.calculatorEditText.getText().toString(), SignType.PLUS, true);
                    if (this.calculatorEditText.getText().toString().trim().equals("")) {
                        // This dialog is shown like the other messages in this method.
                        new MessageDialog2(getActivity(), context.getString(R.string.common_msg_quantity_must_not_be_null)).show();
                    } else {
                        // The cap is checked first, then the minimum. Without a minValue the total
                        // must be above zero, so 0 leads to the generic MIN_INPUT message. With
                        // minValue 1, a total of 0.5 leads to the type-specific message built from
                        // minValue. Only a passing total reaches the listener, and this branch
                        // leaves the dialog open.
                        if (isWithinLimit(this.total)) {
                            if ((minValue != null && this.total >= minValue)
                                    || (minValue == null && this.total > 0)) {
                                listener.onClickAccept(this, maxValue != null ?
                                        Math.min(maxValue, total) : total);
                            } else {
                                if (minValue == null) {
                                    showLimitError(InputLimit.MIN_INPUT);
                                } else {
                                    String message = "";
                                    // The minimum is formatted with formatByInputType, so the
                                    // message shows it the same way the keypad would.
                                    switch (inputType) {
                                        case UNIT_PRICE:
                                            message = String.format(getString(R.string.common_msg_denomination_than_zero),
                                                    formatByInputType(minValue));
                                            break;
                                        case MONEY:
                                            message = getString(R.string.common_msg_keyboard_money_min_value,
                                                    formatByInputType(minValue));
                                            break;
                                        case PERCENTAGE:
                                            message = getString(R.string.common_msg_keyboard_percent_min_value,
                                                    formatByInputType(minValue));
                                            break;
                                        case QUANTITY:
                                            if (!TextUtils.isEmpty(quantityMinMessage)) {
                                                message = quantityMinMessage;
                                            } else {
                                                message = getString(R.string.common_msg_keyboard_quantity_min_value,
                                                        formatByInputType(minValue));
                                            }
                                            break;
                                        default:
                                            // Types not named above use the quantity text unless
                                            // setUseDefaultMinMessage(false) was called, in which
                                            // case defaultMinMessage is shown as is.
                                            if (useDefaultMinMessage) {
                                                message = getString(R.string.common_msg_keyboard_quantity_min_value,
                                                        formatByInputType(minValue));
                                            } else {
                                                message = defaultMinMessage;
                                            }
                                            break;
                                    }
                                    new MessageDialog2(getActivity(), message).show();
                                }
                            }
                        } else {
                            showLimitError(InputLimit.MAX_INPUT);
                        }
                    }
                    break;
                case R.id.dialog_key_btnKeyNegative:
                    // Negate evaluates the text, flips the sign of total, clears the text and
                    // writes the formatted result through appendKey, whose empty-text branch puts
                    // the number in unchanged. A text evaluating to 8 is replaced by the formatted
                    // -8. Accept is shown again because the text is now one number.
                    applyExpression(this.calculatorEditText.getText().toString(), SignType.PLUS, true);
                    this.total = this.total * (-1);
                    this.calculatorEditText.setText("");
                    appendKey(formatByInputType(this.total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvKeyEqual.setVisibility(View.GONE);
                    break;
                case R.id.dialog_key_btnKeyClear:
                    resetToZero();
                    break;
                case R.id.tv_key_minus:
                    // When a selection starts at 0, such as the whole text selected on open, the
                    // cursor moves to the end so the operator is appended instead of replacing the
                    // number. Otherwise an operator just before the cursor is removed, so with
                    // "12+" and the cursor at the end, pressing minus gives "12", then "12-".
                    if (this.calculatorEditText.getSelectionStart() != this.calculatorEditText.getSelectionEnd() &&
                            this.calculatorEditText.getSelectionStart() == 0) {
                        calculatorEditText.setSelection(calculatorEditText.getText().toString().length());
                    } else {
                        removeOperatorBeforeCursor();
                    }
                    // removeOperatorAtCursor also drops an operator right before or after the
                    // cursor, so with "5+3" and the cursor after the plus, the text becomes "53"
                    // with the cursor at 1, and appendKey then gives "5-3".
                    removeOperatorAtCursor();
                    appendKey(context.getString(R.string.common_label_minus));
                    break;
                // Same steps as the minus key, so pressing plus after an operator replaces that
                // operator.
                case R.id.tv_key_plus:
                    if (this.calculatorEditText.getSelectionStart() != this.calculatorEditText.getSelectionEnd() &&
                            this.calculatorEditText.getSelectionStart() == 0) {
                        this.calculatorEditText.setSelection(this.calculatorEditText.getText().toString().length());
                    } else {
                        removeOperatorBeforeCursor();
                    }
                    removeOperatorAtCursor();
                    appendKey(context.getString(R.string.common_label_plus));
                    break;
                case R.id.tv_key_equal:
                    // Equal evaluates the text and replaces it with the formatted total through
                    // appendKey's empty-text branch, then swaps Equal back to Accept.
                    applyExpression(this.calculatorEditText.getText().toString(), SignType.PLUS, true);
                    this.calculatorEditText.setText("");
                    appendKey(formatByInputType(this.total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvKeyEqual.setVisibility(View.GONE);
                    break;
                // Digits and 000 insert the button's own text. The limit test uses Math.abs
                // because currentOperand keeps the operator in front of the operand, so a
                // minus-prefixed operand parses as negative.
                case R.id.dialog_key_btnKey1:
                case R.id.dialog_key_btnKey2:
                case R.id.dialog_key_btnKey3:
                case R.id.dialog_key_btnKey4:
                case R.id.dialog_key_btnKey5:
                case R.id.dialog_key_btnKey6:
                case R.id.dialog_key_btnKey7:
                case R.id.dialog_key_btnKey8:
                case R.id.dialog_key_btnKey9:
                case R.id.dialog_key_btnKey0:
                case R.id.dialog_key_btnKey000:
                    // Accept the key only if the operand stays within the limit or the whole text is selected
                    if (isWithinLimit(Math.abs(CommonUtils.parseNegativeNumber(currentOperand() + ((TextView) view).getText().toString()).doubleValue()))
                            || (this.calculatorEditText.getSelectionStart() == 0
                            && (this.calculatorEditText.getSelectionEnd() == this.calculatorEditText.getText().length()))) {
                        // Append the selected number or button value to the input field
                        appendKey(((TextView) view).getText().toString());
                    }
                    break;
                case R.id.dialog_key_btnKeyBack:
                    backspace();
                    break;
                // Same cursor handling as the operator keys but without removeOperatorAtCursor; an
                // operator just before the cursor is dropped, so with '.' as separator "12+"
                // becomes "12.". canAddDecimal allows only one separator in the operand around the
                // cursor.
                case R.id.dialog_key_btnKeyComma: {
                    if (this.calculatorEditText.getSelectionStart() != this.calculatorEditText.getSelectionEnd() &&
                            this.calculatorEditText.getSelectionStart() == 0) {
                        this.calculatorEditText.setSelection(this.calculatorEditText.getText().toString().length());
                    } else {
                        removeOperatorBeforeCursor();
                    }
                    if (canAddDecimal()) {
                        appendKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                    }
                    break;
                }
                case R.id.dialog_key_btnKeyMinus: {
                    // Evaluates first, then steps down by one but not below zero. A total of 3
                    // becomes 2 and 1.5 becomes 0.5, while any total of 1 or less, negatives
                    // included, becomes 0. The result is formatted with formatNumber, not
                    // formatByInputType.
                    applyExpression(this.calculatorEditText.getText().toString(), SignType.PLUS, true);
                    if (this.total > 1) {
                        this.total = this.total - 1;
                    } else {
                        this.total = 0;
                    }
                    this.calculatorEditText.setText(formatNumber(this.total, CommonUtils.decimalFormatSymbols));
                    calculatorEditText.setSelection(calculatorEditText.getText().toString().length());
                    break;
                }
                case R.id.dialog_key_btnKeyPlus: {
                    // Steps up by one without consulting isWithinLimit; the cap is only applied
                    // when Accept is pressed.
                    applyExpression(this.calculatorEditText.getText().toString(), SignType.PLUS, true);
                    this.total = this.total + 1;
                    this.calculatorEditText.setText(formatNumber(this.total, CommonUtils.decimalFormatSymbols));
                    calculatorEditText.setSelection(calculatorEditText.getText().toString().length());
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Deletes one character before a collapsed cursor, or the selected range, then reformats and
     * puts the cursor back, shifted by the change in grouping separators. The text "0" is left
     * alone, and with the cursor at 0 and no selection nothing happens.
     */
    private void backspace() {
        try {
            currentText = this.calculatorEditText.getText().toString();
            if (currentText.equals("0")) {
                return;
            }
            if (this.calculatorEditText.getSelectionStart() > 0 | this.calculatorEditText.getSelectionEnd() > 0) {
                if (this.calculatorEditText.getSelectionStart() == this.calculatorEditText.getSelectionEnd()) {
                    int length = currentText.length();
                    if (length == 0) {
                        this.calculatorEditText.setText(currentText);
                    } else {
                        String valueDeleted;
                        int charSubtract = 1;
                        // A single remaining character becomes "0" rather than empty text, keeping
                        // appendKey's blank-start branch in play.
                        if (length == 1) {
                            currentText = "0";
                            this.calculatorEditText.setText("0");
                            this.calculatorEditText.setSelection(this.calculatorEditText.length());
                        } else {
                            cursorPosition = this.calculatorEditText.getSelectionStart();
                            // Deleting right after a grouping separator also removes the digit
                            // before it, since reformatting would just put the separator back.
                            // With ',' grouping, "1,234" with the cursor at 2 becomes "234" with
                            // the cursor at 0.
                            if (cursorPosition <= 1
                                    || !currentText.substring(cursorPosition - 1, cursorPosition)
                                    .equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                                valueDeleted = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                            } else {
                                valueDeleted = currentText.substring(0, cursorPosition - 2) + currentText.substring(cursorPosition);
                                charSubtract = 2;
                            }
                            String valueAfterReFormat = reformatValue(valueDeleted);
                            // This shift can be negative. With ',' grouping, deleting the last
                            // digit of "1,234" leaves "1,23", which reformats to "123", giving -1,
                            // so a cursor at 5 moves to 5 - 1 - 1 = 3.
                            int countCharThousandPunctuation = valueAfterReFormat.length() - valueDeleted.length();

                            currentText = valueDeleted;

                            this.calculatorEditText.setText(valueAfterReFormat);
                            if (valueAfterReFormat.equals("0")) {
                                this.calculatorEditText.setSelection(valueAfterReFormat.length());
                            } else {
                                this.calculatorEditText.setSelection((cursorPosition - charSubtract) + countCharThousandPunctuation);
                            }
                        }
                    }
                    this.calculatorEditText.requestFocus();
                } else {
                    // The selected range is cut out. An empty result becomes "0" with the cursor
                    // at its end; otherwise the cursor sits at the start of the removed range plus
                    // the separator shift.
                    int selectionStart = this.calculatorEditText.getSelectionStart();
                    int selectionEnd = this.calculatorEditText.getSelectionEnd();
                    currentText = currentText.substring(0, selectionStart) + currentText.substring(selectionEnd);

                    if (currentText.isEmpty()) {
                        currentText = "0";
                    }

                    String valueAfterReFormat = reformatValue(currentText);
                    int countCharThousandPunctuation = valueAfterReFormat.length() - currentText.length();
                    this.calculatorEditText.setText(valueAfterReFormat);
                    this.calculatorEditText.requestFocus();

                    this.calculatorEditText.setSelection(selectionStart + countCharThousandPunctuation);

                    if (currentText.equals("0")) {
                        this.calculatorEditText.setSelection(currentText.length());
                    } else {
                        this.calculatorEditText.setSelection((selectionStart + countCharThousandPunctuation));
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Calculator click_Back");
        }
    }

    /**
     * nếu input type là tiền, đơn giá hoặc tỉ lệ thì hiển thị đơn vị tiền tệ trên phím 000
     */

    private void updateHint(ValueType inputType) {
        // Runs after initView has assigned btnKey000; QUANTITY and unlisted types keep the
        // layout's label. A null inputType throws here, and the catch in onCreateView then
        // dismisses the dialog.
        switch (inputType) {
            case UNIT_PRICE:
            case MONEY:
            case PERCENTAGE:
                String hintText = CommonUtils.getMainCurrencyLabel();
                btnKey000.setText(hintText);
                break;
            case QUANTITY:

                break;
        }

    }

    /**
     * Looks only at the operand around the cursor, so with '.' as separator "1.5+2" still accepts
     * a separator in the second number. On any exception it answers false and the key is ignored.
     */
    private boolean canAddDecimal() {
        try {
            String curValue = currentOperand();
            return !curValue.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * chèn phím vừa nhập vào vị trí con trỏ và định dạng lại biểu thức
     */
    private void appendKey(String key) {
        // There are two paths. Text that is empty or "0" is replaced outright; any other text is
        // rebuilt around the cursor and reformatted through appendExpression, with cursor shifts
        // tracked in changeCharCount. When isReplaceReturnZero is set, the cursor goes to the end.
        try {
            currentText = this.calculatorEditText.getText().toString();
            // On empty or "0" text, the separator gives "0." with '.' as separator, plus, minus
            // and the 000 key keep "0", and digits or whole formatted numbers from negate or Equal
            // replace the text.
            if (currentText.length() == 0 || currentText.equals("0")) {
                if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    currentText = "0" + key;
                }
                // nhập dấu + hoặc - khi chuỗi rỗng hoặc bằng 0 thì giữ giá trị 0
                else if (key.equals(context.getString(R.string.common_label_minus))
                        || key.equals(context.getString(R.string.common_label_plus))) {
                    currentText = "0";
                } else if (key.equals(getString(R.string.key000))) {
                    currentText = "0";
                } else {
                    currentText = key;
                }
                this.calculatorEditText.setText(this.currentText);
                this.calculatorEditText.requestFocus();
                this.calculatorEditText.setSelection(this.currentText.length());
            } else {
                boolean isReplaceReturnZero = false;
                int changeCharCount = 0;
                String displayText;
                int cursorStart = this.calculatorEditText.getSelectionStart();
                int cursorEnd = this.calculatorEditText.getSelectionEnd();
                // bỏ dấu trừ ở đầu chuỗi, sẽ thêm lại sau khi định dạng
                boolean isContainSign = false;
                // The cursor offsets move left by one, clamped to 0, so they index the unsigned
                // text; the sign block near the end restores the minus and adds one to
                // changeCharCount.
                if (this.currentText.substring(0, 1)
                        .equals(this.getString(R.string.common_label_minus))) {
                    this.currentText = this.currentText.substring(1);
                    cursorStart = cursorStart - 1;
                    cursorEnd = cursorEnd - 1;
                    if (cursorEnd < 0) {
                        cursorEnd = 0;
                    }
                    if (cursorStart < 0) {
                        cursorStart = 0;
                    }
                    isContainSign = true;
                }
                if (!key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // trường hợp nhập toán tử + hoặc -
                    if (key.equals(context.getString(R.string.common_label_minus))
                            || key.equals(context.getString(R.string.common_label_plus))) {
                        // con trỏ đang ở cuối chuỗi
                        if (cursorEnd == this.currentText.length()) {
                            // With an operator key at the end, text after the cursor is dropped
                            // and a trailing separator is removed, so "12." plus "+" gives "12+".
                            // appendExpression runs only to measure how much formatting would add;
                            // the display keeps the raw text plus the operator.
                            currentText = this.currentText.substring(0, cursorStart);
                            if (this.currentText.substring(this.currentText.length() - 1)
                                    .equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
                                cursorStart--;
                            }
                            appendExpression(currentText, SignType.PLUS, true);
                            changeCharCount = (mStringBuilder.toString()).length() - currentText.length();
                            currentText = currentText + key;
                            displayText = currentText;
                        } else {

                            isReplaceReturnZero = CommonUtils.parseNegativeNumber(this.currentText.substring(cursorEnd)).doubleValue() == 0
                                    && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));

                            // The operator is inserted at the cursor, replacing any selection, and
                            // the whole text is then reformatted for display.
                            currentText = this.currentText.substring(0, cursorStart) + key
                                    + this.currentText.substring(cursorEnd);

                            // bỏ dấu thập phân nằm ngay trước toán tử vừa nhập
                            if (currentText.substring(cursorStart - 1, cursorStart)
                                    .equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                currentText = currentText.substring(0, cursorStart - 1)
                                        + currentText.substring(cursorStart);
                                cursorStart--;
                            }

                            appendExpression(currentText, SignType.PLUS, true);
                            displayText = mStringBuilder.toString();
                            changeCharCount = displayText.length() - currentText.length();

                        }
                    } // trường hợp nhập số
                    else {
                        isReplaceReturnZero = CommonUtils.parseNegativeNumber(this.currentText.substring(cursorEnd)).doubleValue() == 0
                                && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        String decimalZero = decimalSeparator + "0";
                        // nhập số 0 ngay sau phần thập phân ở cuối chuỗi thì giữ nguyên số 0 đó
                        if (key.equals("0") && cursorEnd == this.calculatorEditText.length()
                                && (this.currentText.substring(cursorEnd - 1).equals(decimalSeparator)
                                || cursorEnd >= 2 && this.currentText.substring(cursorEnd - 2).equals(decimalZero))) {
                            // formatNumber drops trailing fraction zeros, so formatting loses a
                            // typed "." or ".0"; they are appended back by hand. With '.' as
                            // separator and 2 fraction digits, "1." plus 0 shows "1.0", and
                            // another 0 shows "1.00".
                            appendExpression(currentText, SignType.PLUS, true);
                            mStringBuilder.append(decimalZero);
                            if (this.currentText.endsWith(decimalZero) && decimalDigits() > 1) {
                                mStringBuilder.append("0");
                            }
                            isReplaceReturnZero = true;
                        } else {
                            // The key is inserted at the cursor, replacing any selection, and the
                            // text is fully reformatted. With ',' grouping, "1,234" with the
                            // cursor at the end plus key 5 becomes "12,345", and the cursor lands
                            // at 6.
                            currentText = this.currentText.substring(0, cursorStart) + key
                                    + this.currentText.substring(cursorEnd);
                            appendExpression(currentText, SignType.PLUS, true);
                        }
                        displayText = mStringBuilder.toString();
                        changeCharCount = displayText.length() - currentText.length();
                    }
                } else {
                    // A separator inserted before the end drops an operator right before it. If
                    // nothing after the cursor holds an operator and that tail parses as zero, a
                    // trailing separator is added to the display and the cursor goes to the end.
                    if (cursorEnd != this.currentText.length()) {
                        boolean isAddOperator =
                                !currentText.substring(cursorEnd).contains(getString(R.string.common_label_plus)) &&
                                        !currentText.substring(cursorEnd).contains(getString(R.string.common_label_minus));
                        isReplaceReturnZero = isAddOperator &&
                                (CommonUtils.parseNegativeNumber(this.currentText.substring(cursorEnd)).doubleValue() == 0
                                        && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())));

                        currentText = this.currentText.substring(0, cursorStart) + key
                                + this.currentText.substring(cursorEnd);

                        // bỏ toán tử nằm ngay trước dấu thập phân vừa nhập
                        String substringLastNumber = currentText.substring(cursorStart - 1, cursorStart);
                        if (substringLastNumber.equals(context.getString(R.string.common_label_minus))
                                || substringLastNumber.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, cursorStart - 1)
                                    + currentText.substring(cursorStart);
                            cursorStart--;
                        }

                        appendExpression(currentText, SignType.PLUS, true);
                        displayText = mStringBuilder.toString();
                        changeCharCount = displayText.length() - currentText.length();

                        if (isReplaceReturnZero) {
                            displayText = displayText + String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        }

                    } else {
                        // At the end, a trailing operator is removed and the separator is appended
                        // to the raw text, because reformatting would drop a bare trailing
                        // separator.
                        currentText = this.currentText.substring(0, cursorStart);
                        String substringLastNumber = this.currentText.substring(this.currentText.length() - 1);

                        if (substringLastNumber.equals(context.getString(R.string.common_label_minus))
                                || substringLastNumber.equals(context.getString(R.string.common_label_plus))) {
                            this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
                            cursorStart--;
                        }
                        appendExpression(currentText, SignType.PLUS, true);
                        changeCharCount = (mStringBuilder.toString()).length() - currentText.length();
                        currentText = currentText + key;
                        displayText = currentText;
                    }
                }
                if (isContainSign) {
                    changeCharCount = changeCharCount + 1;
                    displayText = String.format("%s%s", getString(R.string.common_label_minus), displayText);
                }

                // A plus or minus after the first character marks an unfinished expression, so
                // Equal replaces Accept. "-5" keeps Accept because its only minus sits at index 0,
                // while "5-3" shows Equal.
                if (displayText.length() > 0 &&
                        (displayText.lastIndexOf(getString(R.string.common_label_minus)) > 0
                                || displayText.lastIndexOf(getString(R.string.common_label_plus)) > 0)) {
                    btnAccept.setVisibility(View.GONE);
                    tvKeyEqual.setVisibility(View.VISIBLE);
                } else {
                    btnAccept.setVisibility(View.VISIBLE);
                    tvKeyEqual.setVisibility(View.GONE);
                }
                this.calculatorEditText.setText(displayText);
                this.calculatorEditText.requestFocus();
                // The separator key puts the cursor just past the inserted separator. Other keys
                // move it by the key length plus the formatting shift, clamped to the display
                // length.
                if (isReplaceReturnZero) {
                    this.calculatorEditText.setSelection(displayText.length());
                }

                // khi người dùng ấn dấu thập phân
                else if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    this.calculatorEditText.setSelection(cursorStart + key.length());
                } else {
                    int newPosition = cursorStart + key.length() + changeCharCount;
                    if (newPosition > displayText.length()) {
                        newPosition = displayText.length();
                    }
                    this.calculatorEditText.setSelection(newPosition);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Looks at the text from one before the selection start up to the selection end, and changes
     * the text only when that is exactly a plus or minus. At the end of the text the operator is
     * removed and the cursor moves back, so "12+" becomes "12". Elsewhere the operator stays, but
     * an operator or separator right after the cursor is dropped, so "5+|+3" becomes "5+3". The
     * text is always rewritten and the selection collapsed to its start.
     */
    private void removeOperatorBeforeCursor() {
        try {
            currentText = this.calculatorEditText.getText().toString();
            int cursorStart = this.calculatorEditText.getSelectionStart();
            int cursorEnd = this.calculatorEditText.getSelectionEnd();

            String lastNumber = currentText.substring(cursorStart - 1, cursorEnd);

            if (lastNumber.equals(context.getString(R.string.common_label_minus))
                    || lastNumber.equals(context.getString(R.string.common_label_plus))) {
                if (cursorEnd == calculatorEditText.length()) {
                    currentText = currentText.substring(0, cursorStart - 1);
                    cursorStart--;
                } else {
                    String textStart = currentText.substring(0, cursorStart);

                    String textEnd = currentText.substring(cursorEnd);
                    if (textStart.isEmpty()) {
                        if (!textEnd.isEmpty()) {
                            if (isOperatorOrSeparator(textEnd.substring(0, 1))) {
                                textEnd = textEnd.substring(1);
                            }
                        }
                    } else {
                        if (isOperatorOrSeparator(textStart.substring(textStart.length() - 1))) {
                            if (!textEnd.isEmpty()) {
                                if (isOperatorOrSeparator(textEnd.substring(0, 1))) {
                                    textEnd = textEnd.substring(1);
                                }
                            }
                        }
                    }
                    currentText = textStart + textEnd;
                }
            }

            this.calculatorEditText.setText(currentText);
            this.calculatorEditText.setSelection(cursorStart);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Removes a plus or minus directly before the cursor and one directly after it, joining the
     * numbers on both sides so the caller can insert the new operator at the cursor. Empty text is
     * returned unchanged. With the cursor at 0, only a leading operator is examined, so "-5"
     * becomes "5".
     */
    private void removeOperatorAtCursor() {
        try {
            String beforeNumber = "";
            String afterText = "";
            int cursorStart;
            int cursorEnd;
            currentText = this.calculatorEditText.getText().toString();
            cursorStart = this.calculatorEditText.getSelectionStart();
            cursorEnd = this.calculatorEditText.getSelectionStart();
            if ((currentText.length() == 0 ||
                    (cursorStart == 0 && cursorEnd == currentText.length())
            )) return;

            String lastNumber = "";

            if (cursorStart == cursorEnd) {

                if (cursorStart == 0) {
                    beforeNumber = currentText.substring(0, 1);
                } else if (cursorEnd == currentText.length()) {
                    lastNumber = currentText.substring(currentText.length() - 1);
                } else {
                    lastNumber = currentText.substring(cursorStart - 1, cursorStart);
                    beforeNumber = currentText.substring(cursorEnd, cursorEnd + 1);
                }
            } else {
                lastNumber = currentText.substring(cursorStart - 1, cursorStart);
                beforeNumber = currentText.substring(cursorEnd, cursorEnd + 1);
            }


            String textStart;
            String textEnd;

            if (context.getString(R.string.common_label_minus).equals(lastNumber)
                    || context.getString(R.string.common_label_plus).equals(lastNumber)) {
                textStart = currentText.substring(0, cursorStart - 1);
                cursorStart--;
            } else {
                textStart = currentText.substring(0, cursorStart);
            }

            if (context.getString(R.string.common_label_minus).equals(beforeNumber)
                    || context.getString(R.string.common_label_plus).equals(beforeNumber)) {
                textEnd = currentText.substring(cursorEnd + 1, currentText.length());

            } else {
                textEnd = currentText.substring(cursorEnd, currentText.length());
            }

            currentText = textStart + textEnd;
            this.calculatorEditText.setText(currentText);
            this.calculatorEditText.setSelection(cursorStart);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * kiểm tra xem kí tự là toán tử hay dấu thập phân
     */
    private boolean isOperatorOrSeparator(String operator) {
        // Compares a one-character string with the shared decimal separator and the plus and minus
        // resource strings; removeOperatorBeforeCursor uses it to spot a doubled operator. Any
        // exception answers false.
        try {
            return operator.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))
                    || operator.equals(context.getString((R.string.common_label_plus)))
                    || operator.equals(context.getString((R.string.common_label_minus)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    /**
     * Resets the text to "0" rather than empty text, which appendKey treats as a blank start and
     * the watcher uses to disable the decrement key. total is left alone and is recomputed at the
     * next evaluation.
     */
    private void resetToZero() {
        calculatorEditText.setText("0");
        this.calculatorEditText.requestFocus();
        this.calculatorEditText.setSelection(this.calculatorEditText.getText().toString().length());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to happen before content is set, so it comes first. The layout is
        // inflated without a parent, then initView assigns the views before updateHint relabels
        // btnKey000. On any exception the dialog is dismissed and no view is returned.
        try {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = dialogInflater.inflate(R.layout.dialog_keyboard_general, null, false);
            initView(view);
            updateHint(inputType);
            SoftKeyboardHelper.hideSoftKeyboard(getActivity());
            return view;
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismiss();
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the isTab resource is true, the dialog gets a fixed width and is made
        // non-cancelable. Otherwise it spans the screen width, which needs context to be an
        // Activity; a failed cast is only logged. The height wraps its content in both cases.
        try {
            if (getResources().getBoolean(R.bool.isTab)) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    int width = getResources().getDimensionPixelOffset(R.dimen.width_keyboard);
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                setCancelable(false);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setLayout(CommonUtils.getScreenWidth((Activity) context),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Evaluates left to right by splitting at the first plus or minus. The part before it is added
     * or subtracted according to the sign that preceded it, and the rest is recursed on with the
     * operator just found. isNew resets total, so only the outer call passes true. For "10+5-3",
     * 10 and then 5 are added and 3 is subtracted, giving 12. There is no precedence and no other
     * operator.
     */
    private void applyExpression(String expression, SignType signType, boolean isNew) {
        try {
            if (isNew) {
                total = 0;
            }
            int indexPlus = expression.indexOf("+");
            int indexMinus = expression.indexOf("-");

            if (indexPlus == -1 && indexMinus == -1) {
                applyOperand(signType, CommonUtils.parseNegativeNumber(expression));
            } else if ((indexMinus == -1) || (indexPlus != -1 && indexPlus < indexMinus)) {
                applyOperand(signType, CommonUtils.parseNegativeNumber(expression.substring(0, indexPlus)));
                applyExpression(expression.substring(indexPlus + 1), SignType.PLUS, false);
            } else {
                applyOperand(signType, CommonUtils.parseNegativeNumber(expression.substring(0, indexMinus)));
                applyExpression(expression.substring(indexMinus + 1), SignType.MINUS, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Any sign other than PLUS or MINUS is treated as PLUS.
     */
    private void applyOperand(SignType lastSign, double operand) {

        switch (lastSign) {
            case PLUS:
                total += operand;
                break;
            case MINUS:
                total -= operand;
                break;
            default:
                total += operand;
                break;
        }
    }


    /**
     * Sets a maximum, not a minimum, number of fraction digits, so 1.50 formats as "1.5" and 2.0
     * as "2"; this is why appendKey re-adds typed trailing zeros and separators. Extra digits are
     * rounded with DecimalFormat's default HALF_EVEN mode. Null symbols fall back to the shared
     * CommonUtils symbols.
     */
    private String formatNumber(double number, DecimalFormatSymbols decimalFormatSymbols) {
        DecimalFormatSymbols decimalFormatSymbolsNeedFormat = decimalFormatSymbols != null ? decimalFormatSymbols : CommonUtils.decimalFormatSymbols;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbolsNeedFormat);
        decimalFormat.setMaximumFractionDigits(decimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(number);
    }

    /**
     * Display counterpart of applyExpression. It walks the text the same way, using the plus and
     * minus resource strings, appends each operand through reformatValue, and writes an operator
     * before every part after the first. With ',' grouping, "1234+5" becomes "1,234+5". If the
     * part before the first operator formats to empty text, that operator is not written, because
     * an operator is only added once the builder holds text.
     */
    private void appendExpression(String expression, SignType lastSign, boolean isNew) {

        try {
            if (isNew) {
                mStringBuilder = new StringBuilder();
            }
            int indexPlus = expression.indexOf(getString(R.string.common_label_plus));
            int indexMinus = expression.indexOf(getString(R.string.common_label_minus));


            if (!mStringBuilder.toString().isEmpty()) {
                if (lastSign == SignType.PLUS) {
                    mStringBuilder.append(getString(R.string.common_label_plus));
                } else {
                    mStringBuilder.append(getString(R.string.common_label_minus));
                }
            }
            if (indexPlus == -1 && indexMinus == -1) {
                mStringBuilder.append(reformatValue(expression));
            } else if ((indexMinus == -1) || (indexPlus != -1 && indexPlus < indexMinus)) {
                String preOperand = expression.substring(0, indexPlus);
                mStringBuilder.append(reformatValue(preOperand));

                appendExpression(expression.substring(indexPlus + 1), SignType.PLUS, false);
            } else {
                String beforeOperand = expression.substring(0, indexMinus);
                mStringBuilder.append(reformatValue(beforeOperand));
                appendExpression(expression.substring(indexMinus + 1), SignType.MINUS, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * lấy lên giá trị lớn nhất có thể nhập vào
     */
    private double maxLimit() {
        // Returns one below the caps used by isWithinLimit, so 999,999,999,999,999 for UNIT_PRICE
        // and MONEY and 99,999,999 otherwise, for display in the maximum-value messages. If the
        // switch throws, for instance on a null inputType, it returns 100,000,000.
        try {
            switch (inputType) {
                case UNIT_PRICE:
                case MONEY:
                    BigDecimal moneyCap = BigDecimal.valueOf(1000000000000000d);
                    return moneyCap.subtract(BigDecimal.ONE).doubleValue();
                default:
                    BigDecimal defaultCap = BigDecimal.valueOf(100000000d);
                    return defaultCap.subtract(BigDecimal.ONE).doubleValue();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 100000000.0;
    }


    /**
     * các kiểu giới hạn đối với số khi nhập trên bàn phím trong keyboard general
     */
    public enum InputLimit {
        /**
         * nhỏ nhất
         */
        MIN_INPUT,
        /**
         * lớn nhất
         */
        MAX_INPUT
    }

    /**
     * Picks the message by inputType and limit kind, then shows it in a MessageDialog2. Types
     * other than MONEY, UNIT_PRICE and PERCENTAGE share the QUANTITY texts, and every maximum
     * message shows maxLimit through formatAmountPlain. If anything throws, nothing is shown.
     */
    private void showLimitError(InputLimit limitType) {
        try {
            String message = "";
            switch (inputType) {
                case MONEY:
                case UNIT_PRICE:
                    switch (limitType) {
                        case MIN_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_money_than_0);
                            break;
                        case MAX_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_money_max_value,
                                    CommonUtils.formatAmountPlain(maxLimit()));
                            break;
                    }
                    break;
                case PERCENTAGE:
                    switch (limitType) {
                        case MIN_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_percent_than_0);
                            break;
                        case MAX_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_value_max_value,
                                    CommonUtils.formatAmountPlain(maxLimit()));
                            break;
                    }
                    break;
                case QUANTITY:
                    switch (limitType) {
                        case MIN_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_quantity_than_0);
                            break;
                        case MAX_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_quantity_max_value,
                                    CommonUtils.formatAmountPlain(maxLimit()));
                            break;
                    }
                    break;
                default:
                    switch (limitType) {
                        case MIN_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_quantity_than_0);
                            break;
                        case MAX_INPUT:
                            message = context.getString(R.string.common_msg_keyboard_quantity_max_value,
                                    CommonUtils.formatAmountPlain(maxLimit()));
                            break;
                    }
                    break;
            }

            MessageDialog2 messageDialog =
                    new MessageDialog2(getActivity(), message);
            messageDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy toán hạng đang chứa con trỏ trong trường input
     */
    private String currentOperand() {
        // Returns the operand around the cursor, leaving out any selected text. Without any plus
        // or minus the whole text is returned, selection included. Otherwise the head keeps
        // everything from the last operator before the selection, that operator included, and the
        // tail is cut at the first operator after it. For "12+3456-7" with the cursor between 5
        // and 6 the result is "+3456". Returns "" if anything throws.
        try {

            int indexPlus = 0;
            int indexMinus = 0;

            String operand;
            String operandAfter = calculatorEditText.getText().toString();


            int selectionStart = calculatorEditText.getSelectionStart();
            int selectionEnd = calculatorEditText.getSelectionEnd();


            indexPlus = operandAfter.indexOf("+");
            indexMinus = operandAfter.indexOf("-");

            if (indexPlus == -1 && indexMinus == -1) {
                operand = operandAfter;
            } else {
                String operandHead = operandAfter.substring(0, selectionStart);
                String operandTail = operandAfter.substring(selectionEnd);

                int lastIndexPlus = operandHead.lastIndexOf("+");
                int lastIndexMinus = operandHead.lastIndexOf("-");

                int nextIndexPlus = operandTail.indexOf("+");
                int nextIndexMinus = operandTail.indexOf("-");


                if (lastIndexPlus != -1 && (lastIndexPlus > lastIndexMinus)) {
                    operandHead = operandHead.substring(lastIndexPlus);
                } else if (lastIndexMinus != -1 && lastIndexMinus > lastIndexPlus) {
                    operandHead = operandHead.substring(lastIndexMinus);
                }

                // Only the tail is cut at an operator, and that cut uses the nearest of the next
                // operators.
                if (nextIndexPlus != -1 && (nextIndexMinus == -1 || nextIndexPlus < nextIndexMinus)) {
                    operandTail = operandTail.substring(0, nextIndexPlus);
                } else if (nextIndexMinus != -1) {
                    operandTail = operandTail.substring(0, nextIndexMinus);
                }


                operand = operandHead + operandTail;


            }
            return operand;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return "";
    }

    /**
     * Formats a value with the CommonUtils formatter for inputType; types without their own case
     * use the QUANTITY formatter. It serves the initial text, the results of Equal and negate, and
     * the minimum shown in Accept messages.
     */
    private String formatByInputType(Double amount) {
        String formatByInputType = "";
        switch (inputType) {
            // kiểu tiền tệ
            case MONEY:
                formatByInputType = CommonUtils.formatAmountPlain(amount);
                break;
            // kiểu tỉ lệ
            case PERCENTAGE:
                formatByInputType = CommonUtils.formatNumberPlain(amount);
                break;
            // kiểu số lượng
            case QUANTITY:
                formatByInputType = CommonUtils.formatPlainNumber(amount);
                break;
            // đơn giá
            case UNIT_PRICE:
                formatByInputType = CommonUtils.formatNumber(amount);
                break;
            default:
                formatByInputType = CommonUtils.formatPlainNumber(amount);
        }
        return formatByInputType;
    }

    /**
     * Returns the fraction digits allowed for inputType, read from CommonUtils.dbOptionValues on
     * every call; INTEGER allows none and unlisted types follow QUANTITY. The value enables the
     * separator key, caps formatNumber, bounds trimming in reformatValue and decides whether
     * appendKey re-adds a second trailing zero.
     */
    private int decimalDigits() {
        int decimalDigits = 0;
        switch (inputType) {
            // kiểu hiển thị theo đơn giá
            case UNIT_PRICE:
                decimalDigits = CommonUtils.dbOptionValues.getUnitPriceDecimalDigits();
                break;
            // kiểu tiền tệ
            case MONEY:
                decimalDigits = CommonUtils.dbOptionValues.getAmountDecimalDigits();
                break;
            // kiểu tỉ lệ
            case PERCENTAGE:
                decimalDigits = CommonUtils.dbOptionValues.getCoefficientDecimalDigits();
                break;
            // kiểu số lượng
            case QUANTITY:
                decimalDigits = CommonUtils.dbOptionValues.getQuantityDecimalDigits();
                break;
            case INTEGER:
                decimalDigits = 0;
                break;
            default:
                decimalDigits = CommonUtils.dbOptionValues.getQuantityDecimalDigits();
        }
        return decimalDigits;
    }

    /**
     * định dạng lại từng số trong chuỗi nhập theo số chữ số thập phân của kiểu nhập
     */
    private String reformatValue(String textInput) {
        // Turns typed text back into display form. It trims extra fraction digits, strips grouping
        // separators, switches the decimal separator to '.', then formats each number between
        // operators with formatNumber and keeps the operators in place. On a parse failure the
        // catch logs it and returns what was built so far, which is "" for text without operators.
        String resultReformat = "";
        try {
            String operand = "";
            if (!CommonUtils.isNullOrBlank(textInput)) {
                // Trimming is only tried when the text is longer than decimalDigits() + 1. With 2
                // fraction digits, '.' as decimal and ',' as grouping, "1234.567+5" is cut to
                // "1234.56+5" and displayed as "1,234.56+5".
                if (textInput.length() > (decimalDigits() + 1)) {
                    if (textInput.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        // Only the first decimal separator in the whole text is used for trimming,
                        // so only the operand holding it is trimmed and later operands are kept.
                        int separatorIndex = textInput.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        int operandEnd = separatorIndex + 1;
                        while (operandEnd < textInput.length() && operators.indexOf(textInput.charAt(operandEnd)) == -1) {
                            operandEnd++;
                        }
                        if (operandEnd > separatorIndex + decimalDigits() + 1) {
                            textInput = textInput.substring(0, separatorIndex + decimalDigits() + 1)
                                    + textInput.substring(operandEnd);

                        }

                    }

                }
                // Double.parseDouble can read each number only after grouping is removed and the
                // separator is '.'. As a result a trailing separator vanishes, so "1." formats as
                // "1".
                operand = textInput.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
                // đổi dấu thập phân thành dấu chấm
                operand = operand.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");

                // With any operator present, digits collect in tmpNumber until an operator
                // arrives; the operator flushes the formatted number and is then copied itself, so
                // a trailing operator such as in "12+" stays at the end.
                if (operand.indexOf("+") != -1 || operand.indexOf("-") != -1 || operand.indexOf("*") != -1
                        || operand.indexOf("/") != -1) {

                    String tmpNumber = "";
                    String tmpFormat = "";

                    for (int i = 0; i < operand.length(); i++) {

                        if (!operators.contains(String.valueOf(operand.charAt(i)))) {
                            tmpNumber = tmpNumber.concat(String.valueOf(operand.charAt(i)));
                        } else {
                            if (!CommonUtils.isNullOrBlank(tmpNumber)) {

                                tmpFormat = formatNumber(Double.parseDouble(tmpNumber), CommonUtils.decimalFormatSymbols);

                            }
                            resultReformat = resultReformat + tmpFormat + String.valueOf(operand.charAt(i));
                            tmpNumber = "";
                            tmpFormat = "";
                        }
                    }
                    if (!CommonUtils.isNullOrBlank(tmpNumber) && !operators.contains(tmpNumber)) {
                        resultReformat = resultReformat + formatNumber(Double.parseDouble(tmpNumber), CommonUtils.decimalFormatSymbols);

                    } else if (!CommonUtils.isNullOrBlank(tmpNumber) && operators.contains(tmpNumber)) {
                        resultReformat = resultReformat + tmpNumber;
                    }


                } else {
                    resultReformat = formatNumber(Double.parseDouble(operand), CommonUtils.decimalFormatSymbols);

                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "CalculatorActivity reFormatValue");
        }
        return resultReformat;
    }

    /**
     * Used by Accept only for input types outside UNIT_PRICE, MONEY, PERCENTAGE and QUANTITY, and
     * only after setUseDefaultMinMessage(false).
     */
    public void setDefaultMinMessage(String message) {
        this.defaultMinMessage = message;
    }

    /**
     * Read when Accept is pressed, so it takes effect for any press after it is set.
     */
    public void setQuantityMinMessage(String message) {
        this.quantityMinMessage = message;
    }

    /**
     * false switches the fallback minimum message to the text from setDefaultMinMessage.
     */
    public void setUseDefaultMinMessage(boolean value) {
        this.useDefaultMinMessage = value;
    }

    /**
     * onClickAccept receives the evaluated total already clamped to maxValue, and Accept leaves
     * the dialog open. onClickCancel is called before the dialog dismisses itself, with the edit
     * text's getOriginalText() result.
     */
    public interface OnClickKeyboardDialog {
        void onClickAccept(KeyboardGeneralDialog dialog, Double total);

        void onClickCancel(KeyboardGeneralDialog dialog, Double total);
    }
}
