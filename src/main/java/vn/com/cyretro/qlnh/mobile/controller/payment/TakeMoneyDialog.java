/*
 * Lets the user key in a cash amount on an on-screen keypad, or tap one of up to four suggested
 * amounts, and passes the number to an IOnClickListener before closing. newInstance stores both
 * amounts in the arguments, and onCreate reads them back. onActivityCreated then builds the
 * suggestions, shows the starting amount fully selected and puts the currency label on the 000
 * key. Each key press edits the field text directly: appendKey and deleteLastDigit splice at the
 * caret or selection, regroup through reformatValue and shift the caret by the grouping separators
 * gained or lost. Decimal places and separators come from shared CommonUtils settings.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;

public class TakeMoneyDialog extends BaseDialogFragment {
    /**
     * Built only when cash payment is enabled in the shared options; otherwise it stays null and
     * the suggestion list is left untouched.
     */
    private RecycleViewSuggestMoneyAdapter suggestAdapter;
    /**
     * Total the suggestions are computed from; 0 when the argument is missing.
     */
    private double actualMoney;
    /**
     * Amount first shown in the field, formatted with fixed decimals.
     */
    private double customerTakeMoney;
    @BindView(R.id.lnSuggestion) LinearLayout lnSuggestion;
    @BindView(R.id.rcv_suggest_money) RecyclerView rcv_suggest_money;
    @BindView(R.id.tv_dialog_title) TextView tvTitle;
    @BindView(R.id.tvMoney) MISAEditTextCalculator etMoney;
    /**
     * Kept as a field, unlike the other keys, because updateLabel replaces its text with the main
     * currency label.
     */
    private TextView key000Button;


    private double selectedValue = 0;
    /**
     * May be null; accepting then only closes the dialog.
     */
    private IOnClickListener listener;

    /**
     * Outcome callback; onAceept receives either the parsed field value or a tapped suggestion.
     */
    public interface IOnClickListener {
        void onCancel();

        void onAceept(double money);
    }

    /**
     * The argument keys must match those read in onCreate, where a missing key falls back to 0.
     */
    public static TakeMoneyDialog newInstance(double takeMoney, double actualMoney) {
        Bundle args = new Bundle();
        args.putDouble("KEY_CUSTOMER_TAKE_MONEY", takeMoney);
        args.putDouble("KEY_ACTUAL_MONEY", actualMoney);
        TakeMoneyDialog fragment = new TakeMoneyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so getArguments() is null and the
        // call throws; the error is logged and both amounts stay 0.
        try {
            customerTakeMoney = getArguments().getDouble("KEY_CUSTOMER_TAKE_MONEY", 0);
            actualMoney = getArguments().getDouble("KEY_ACTUAL_MONEY", 0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Allowed fraction digits for amounts; 0 disables the separator key and makes formatNumber
     * round decimals away.
     */
    private int getDecimalDigits() {
        return CommonUtils.dbOptionValues.getAmountDecimalDigits();
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_take_money;
    }

    @Override
    protected void initView(View v) {
        try {
            // All keypad buttons share keyClickListener, which dispatches on the view id.
            key000Button = v.findViewById(R.id.dialog_key_btnKey000);
            key000Button.setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keyClickListener);
            v.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keyClickListener);
            // canAddDecimalSeparator does not look at the digit count, so disabling the key here
            // is what keeps a separator out when amounts have no decimals.
            if (getDecimalDigits() <= 0) {
                v.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                v.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Suggestions are built from actualMoney, while the field starts from
            // customerTakeMoney.
            setupSuggestions(actualMoney);
            etMoney.setText(CommonUtils.formatAmountFixed(customerTakeMoney));
            // With all text selected, the first digit pressed replaces the starting amount instead
            // of being appended to it.
            etMoney.setSelection(0, etMoney.getText().length());
            tvTitle.setText(getString(R.string.phone_take_money_title));
            updateLabel(ValueType.MONEY);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the field through CommonUtils.parseEditTextDouble; if parsing or the listener throws,
     * the error is logged and dismiss is skipped, so the dialog stays open.
     */
    @OnClick(R.id.btnAccept)
    void onClickAccept() {
        try {
            if (listener != null)
                listener.onAceept(CommonUtils.parseEditTextDouble(etMoney));
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btn_title_dialog_close)
    void onClickClose() {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOnAcceptListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Routes keypad presses: digit keys insert after a size check, the separator key inserts once,
     * clear resets to 0 and back deletes like backspace.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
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
                    case R.id.dialog_key_btnKey0:
                        // Text as it would read with the key appended at the end; used only for
                        // the size check below, while the real edit inserts at the caret.
                        String value = etMoney.getText().toString() + ((TextView)view).getText().toString();

                        // A digit is accepted while the absolute value stays below 1e15, or when
                        // the whole text is selected, since the key then replaces rather than
                        // extends the amount.
                        if (isWithinLimit(Math.abs(CommonUtils.parseNegativeNumber(value).doubleValue())) || (etMoney.getSelectionStart() == 0 && etMoney.getSelectionEnd() == etMoney.getText().length())) {
                            appendKey(((TextView)view).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // Only one decimal separator may appear in the text.
                        if (canAddDecimalSeparator()) {
                            appendKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearMoney();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Inserts key at the caret or over the selection, regroups the number and places the caret
     * just after the inserted text, corrected for grouping separators that reformatting added or
     * removed.
     */
    private void appendKey(String key) {
        try {
            String resultValue = key;
            // current string value of Etext
            String currentValue = etMoney.getText().toString();
            // check if etext value is empty or zero
            if (currentValue.length() == 0 || currentValue.equals("0")) {
                // An empty or 0 field is replaced, not extended: the separator becomes 0 plus the
                // separator, the key000 string becomes a single 0, and any other key replaces the
                // 0.
                if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                    resultValue = "0" + key;
                else if (key.equals(getString(R.string.key000)))
                    resultValue = "0";

                etMoney.setText(resultValue);
                etMoney.setSelection(resultValue.length());
            } else {
                int prePosition = 0;
                //current selection address
                int selectionStart = etMoney.getSelectionStart();
                int selectionEnd = etMoney.getSelectionEnd();

                int rePosition = 0;
                boolean isZeroDecimal = false;

                boolean isPressKeyNegative = false;
                // A leading minus is split off and the selection moved left by one so the splice
                // works on the digits alone; the sign is put back before the text is set.
                if (currentValue.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    isPressKeyNegative = true;

                    currentValue = currentValue.substring(1);
                    selectionStart--;
                    selectionEnd--;

                    if (selectionEnd < 0) selectionEnd = 0;
                    if (selectionStart < 0) selectionStart = 0;
                }

                // Digit keys: splice and reformat, except for the trailing-zero case below.
                if (!key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    isZeroDecimal = CommonUtils.parseDouble(currentValue.substring(selectionEnd)).doubleValue() == 0 && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                    String decimal = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    String firstEnter0Comma =  decimal + "0";
                    if (!key.equals("0")) {
                        currentValue = currentValue.substring(0, selectionStart) + key + currentValue.substring(selectionEnd);
                        resultValue = reformatValue(currentValue);
                    } else if (selectionEnd == etMoney.length() && (currentValue.substring(selectionEnd - 1).equals(decimal) || selectionEnd >= 2 &&  currentValue.substring(selectionEnd - 2).equals(firstEnter0Comma))) {
                        resultValue = reformatValue(currentValue) + firstEnter0Comma;
                        isZeroDecimal = true; //// set position of key = end
                    } else {
                        currentValue = currentValue.substring(0, selectionStart) + key + currentValue.substring(selectionEnd);
                        resultValue = reformatValue(currentValue);
                    }
                    // Length change from regrouping. Example with ',' grouping: 999 with the caret
                    // at the end plus 9 splices to 9999 and reformats to 9,999, so rePosition is 1
                    // and the caret ends at 3 + 1 + 1 = 5, the end.
                    rePosition = resultValue.length() - currentValue.length(); // check remove or add "," of list
                } else {
                    // Separator key at the end: the selection is dropped and the separator
                    // appended without reformatting, since reformatValue would strip a trailing
                    // separator.
                    if (selectionEnd == currentValue.length()) {
                        currentValue = currentValue.substring(0, selectionStart);
                        rePosition = reformatValue(currentValue).length() - currentValue.length();
                        resultValue = currentValue + key;

                    } else {
                        // Separator inside the text: if what follows the selection has no sign and
                        // is zero, reformatting would lose the separator, so it is appended again
                        // and the caret sent to the end. Example with ',' as decimal: caret after
                        // the 1 of 100 gives 1,00, formatted to 1, then 1, with the caret at the
                        // end.
                        isZeroDecimal = !currentValue.substring(selectionEnd).contains(getString(R.string.common_label_plus))
                                && !currentValue.substring(selectionEnd).contains(getString(R.string.common_label_minus))
                                && 0 == CommonUtils.parseDouble(currentValue.substring(selectionEnd)).doubleValue()
                                && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));

                        currentValue = currentValue.substring(0, selectionStart) + key + currentValue.substring(selectionEnd);
                        resultValue = reformatValue(currentValue);

                        if (isZeroDecimal) {
                            resultValue += String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        }

                        rePosition = resultValue.length() - currentValue.length();
                    }
                }

                // Restores the sign split off earlier; rePosition counts it so the caret offset
                // stays aligned.
                if (isPressKeyNegative) {
                    rePosition++;
                    resultValue = String.format("%s%s", getString(R.string.common_label_minus), resultValue);
                }
                etMoney.setText(resultValue);

                if (isZeroDecimal) { // add "." or "," button : Value = 0,00 => reset selection of etext = length current
                    int lenCurrent = resultValue.length();
                    etMoney.setSelection(lenCurrent);

                } else {

                    if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {  // keep selection
                        prePosition = selectionStart + key.length();
                        etMoney.setSelection(prePosition);
                    } else {
                        // Caret lands after the inserted key plus the grouping shift, clamped to
                        // the new length.
                        prePosition = selectionStart + key.length() + rePosition;

                        int length = resultValue.length();
                        if (prePosition > length) prePosition = length;
                        etMoney.setSelection(prePosition);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns false if the text already has the decimal separator or cannot be read; the
     * configured digit count is not checked here.
     */
    private boolean canAddDecimalSeparator() {
        try {
            CharSequence current = etMoney.getText().toString();
            if (current.toString().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
        return true;
    }


    /**
     * Resets to 0 with the caret at its end, so the next key replaces the 0 through appendKey.
     */
    private void clearMoney() {
        etMoney.setText("0");
        etMoney.setSelection(etMoney.getText().toString().length());
    }

    /**
     * Backspace for the field: removes the character before the caret, or the selected text, then
     * regroups and repositions the caret.
     */
    private void deleteLastDigit() {
        try {
            String currentValue = etMoney.getText().toString();

            if (currentValue.equals("0")) {
                return;
            }
            // With the caret at the very start and no selection, there is nothing before it to
            // delete.
            boolean isSelected = etMoney.getSelectionStart() > 0 | etMoney.getSelectionEnd() > 0;

            if (!isSelected) {
                return;
            }

            // neu start == end : khong co gi duoc chon ca => xoa dau phay
            boolean isNoSelected = etMoney.getSelectionStart() == etMoney.getSelectionEnd();
            String result = currentValue;
            if (isNoSelected) { //neu ko chon ky tu no se xoa dau ","
                int lenCurrent = currentValue.length();
                if (lenCurrent == 0) {
                    etMoney.setText(currentValue);
                } else if (lenCurrent == 1) {
                    etMoney.setText("0");
                    etMoney.setSelection(etMoney.length());
                } else {
                    int current = etMoney.getSelectionStart();
                    int plusOne = 1;
                    String temp = "";
                    // A grouping separator just before the caret is deleted together with the
                    // digit before it. Example with ',' grouping: caret after the 1, in 1,234
                    // gives 234 with the caret at 0.
                    if (current > 1 && currentValue.substring(current - 1, current).equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                        plusOne = 2;
                        temp = currentValue.substring(0, current - 2) + currentValue.substring(current);
                    } else {
                        temp = currentValue.substring(0, current - plusOne) + currentValue.substring(current);
                    }
                    result = reformatValue(temp);
                    // Example: caret at the end of 1,234 (length 5); removing 4 gives 1,23,
                    // regrouped to 123, so rePosition is -1 and the caret goes to 5 - 1 - 1 = 3,
                    // the end.
                    int rePosition = result.length() - temp.length();
                    etMoney.setText(result);
                    if (result.equals("0")) {
                        etMoney.setSelection(result.length());
                    } else {
                        etMoney.setSelection(Math.max(0, current - plusOne + rePosition));
                    }
                }
            } else {
                int current = etMoney.getSelectionStart();
                int currentEnd = etMoney.getSelectionEnd();
                // The selected range is cut out; an empty remainder becomes 0.
                String temp = currentValue.substring(0, current) + currentValue.substring(currentEnd);
                if (temp.isEmpty()) {
                    temp = "0";
                }
                result = reformatValue(temp);

                int rePosition = result.length() - temp.length();
                etMoney.setText(result);
                etMoney.setSelection(current + rePosition);

                // A 0 result puts the caret after it.
                if (temp.equals("0")) {
                    etMoney.setSelection(temp.length());
                } else {
                    etMoney.setSelection(current + rePosition);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }

    /**
     * Only MONEY and UNIT_PRICE change the 000 key, giving it the main currency label; other types
     * leave it as is.
     */
    private void updateLabel(ValueType type) {
        switch (type) {
            case MONEY:
            case UNIT_PRICE:
                String currencyLabel = CommonUtils.getMainCurrencyLabel();
                key000Button.setText(currencyLabel);
                break;
        }
    }

    /**
     * Formats with grouping and at most getDecimalDigits() fraction digits; DecimalFormat's
     * default minimum of 0 drops trailing fraction zeros, so 12.50 shows as 12.5 with '.' as
     * decimal. A null symbols argument falls back to the shared CommonUtils symbols.
     */
    private String formatNumber(double number, DecimalFormatSymbols decimalFormatSymbols) {
        if (decimalFormatSymbols == null) {
            decimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        }

        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        df.setMaximumFractionDigits(getDecimalDigits());
        df.setGroupingUsed(true);
        return df.format(number);
    }

    /**
     * Does nothing unless cash payment is enabled, leaving the suggestion row as the layout
     * defines it.
     */
    private void setupSuggestions(double totalAmt) {
        try {
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (null != CommonUtils.dbOptionValues.getDenominations() && CommonUtils.dbOptionValues.getDenominations().size() > 0)
                    denominations.addAll(CommonUtils.dbOptionValues.getDenominations());
                // Tapping a suggestion accepts that amount directly, skipping the field, and
                // closes the dialog.
                suggestAdapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        selectedValue = 0;
                        if (listener != null)
                            listener.onAceept(value);
                        dismiss();
                    }
                });
                // For a total of 0 or less no amounts are computed, so the adapter stays empty and
                // the row is hidden below; otherwise at most the first four amounts from
                // calculateAmounts are shown.
                if (totalAmt > 0) {
                    List<Double> multiples = MoneyDenominationUtils.calculateAmounts(denominations, totalAmt, 1);
                    if (multiples.size() >= 4)
                        suggestAdapter.addAll(multiples.subList(0, 4));
                    else
                        suggestAdapter.addAll(multiples);
                }
                // Two columns, so four suggestions fill two rows.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
                rcv_suggest_money.setLayoutManager(gridLayoutManager);
                rcv_suggest_money.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcv_suggest_money.setAdapter(suggestAdapter);

                if (suggestAdapter.getItemCount() == 0) {
                    lnSuggestion.setVisibility(View.GONE);
                } else {
                    lnSuggestion.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Normalises typed text: cuts fraction digits past the configured count, strips grouping
     * separators, turns the decimal separator into '.', then parses and formats again. Example
     * with ',' grouping, '.' decimal and 2 digits: 1234.567 is cut to 1234.56 (truncated, not
     * rounded) and comes back as 1,234.56. Returns an empty string when parsing throws.
     */
    private String reformatValue(String value) {
        String resultValue = "";
        try {
            final char decimalSeparator = CommonUtils.decimalFormatSymbols.getDecimalSeparator();
            final char groupingSeparator = CommonUtils.decimalFormatSymbols.getGroupingSeparator();
            if (!CommonUtils.isNullOrBlank(value)) {
                // The separator is only searched for when the text is longer than the digit count
                // plus one; shorter text cannot hold too many fraction digits.
                if (value.length() > getDecimalDigits() + 1) {
                    if (value.contains(String.valueOf(decimalSeparator))) {
                        int position = value.indexOf(decimalSeparator);

                        if (value.length() > position + getDecimalDigits() + 1) {
                            value = value.substring(0, value.indexOf(decimalSeparator) + getDecimalDigits() + 1);
                        }
                    }
                }

                value = value.replace(String.valueOf(groupingSeparator), "");
                value = value.replace(String.valueOf(decimalSeparator), ".");

                double number = Double.parseDouble(value);
                resultValue = formatNumber(number, CommonUtils.decimalFormatSymbols);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "CalculatorActivity reFormatValue");
        }
        return resultValue;
    }

    /**
     * True only when amount is strictly below 1e15; compareTo returns 1 when the limit is larger.
     * A NaN amount makes BigDecimal.valueOf throw, which is logged and treated as out of limit.
     */
    private boolean isWithinLimit(double amount) {
        try {
            BigDecimal limit = BigDecimal.valueOf(1e15);
            BigDecimal dVal = BigDecimal.valueOf(amount);
            return limit.compareTo(dVal) == 1;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    @Override
    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }
}
