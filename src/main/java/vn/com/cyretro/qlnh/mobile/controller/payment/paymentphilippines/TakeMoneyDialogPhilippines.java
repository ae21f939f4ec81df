/*
 * A dialog where the cashier enters how much cash the customer handed over, using an on-screen
 * keypad or by tapping a suggested amount. newInstance puts the handed-over amount and the amount
 * due into the arguments, and onCreate reads them back. onActivityCreated then builds the
 * suggestions, fills in the handed-over amount with all of it selected, and relabels the 000 key.
 * Every keypad press goes through keyClickListener to appendKey, deleteLastChar or clearAmount.
 * Each of these splices the text at the selection, regroups it with reformatValue and moves the
 * cursor by how much the length changed. Confirming or tapping a suggestion hands the amount to
 * the listener and dismisses the dialog.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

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
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends BaseDialogFragment {

    /**
     * customerTakeMoney is the amount shown pre-filled in the field; actualMoney is the amount
     * due, the floor the accept button enforces and the basis for the suggestions. Both are 0 if
     * the arguments are missing.
     */
    private double customerTakeMoney;
    private double actualMoney;

    @BindView(R.id.tvMoney)
    MISAEditTextCalculator etMoney;
    /**
     * key000Button is looked up by hand in initView rather than bound, because updateCurrencyLabel
     * rewrites its text.
     */
    private TextView key000Button;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.rcv_suggest_money)
    RecyclerView rcv_suggest_money;
    @BindView(R.id.lnSuggestion)
    LinearLayout lnSuggestion;

    /**
     * listener is optional; every call to it is null-checked, so with none set the dialog just
     * closes.
     */
    private TakeMoneyDialogPhilippines.IOnClickListener listener;

    public interface IOnClickListener {
        /**
         * onAceept receives the confirmed amount, either the typed value or a tapped suggestion.
         */
        void onAceept(double totalPaymentPrice);

        void onCancel();
    }

    public static TakeMoneyDialogPhilippines newInstance(double customerTakeMoney, double actualMoney) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate, or both amounts fall back to 0.
        args.putDouble("KEY_CUSTOMER_TAKE_MONEY", customerTakeMoney);
        args.putDouble("KEY_ACTUAL_MONEY", actualMoney);
        TakeMoneyDialogPhilippines fragment = new TakeMoneyDialogPhilippines();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setOnAcceptListener(TakeMoneyDialogPhilippines.IOnClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.btn_title_dialog_close)
    void onClickClose() {
        try {
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnAccept)
    void onClickAccept() {
        try {
            // The text is parsed again for the callback. An amount below the amount due shows a
            // message and keeps the dialog open; an equal amount passes. Example: with 150 due,
            // 100 is refused and 200 gives onAceept(200).
            if (CommonUtils.parseEditTextDouble(etMoney) < actualMoney) {
                new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (listener != null)
                listener.onAceept(CommonUtils.parseEditTextDouble(etMoney));
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If getArguments() is null, the exception is logged and both amounts stay 0.
            customerTakeMoney = getArguments().getDouble("KEY_CUSTOMER_TAKE_MONEY", 0);
            actualMoney = getArguments().getDouble("KEY_ACTUAL_MONEY", 0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * One listener is shared by every keypad button and dispatches on the view id.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String btnValue;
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
                        // The candidate is built by appending the key to the end of the text,
                        // whatever the cursor position, and is used only for the size check.
                        String strNumber = etMoney.getText().toString() + ((TextView) v).getText().toString();
                        // A key is taken if the candidate's absolute value stays under 1E15, or if
                        // the whole text is selected, because the key will then replace
                        // everything.
                        if (isWithinLimit((Math.abs(CommonUtils.parseNegativeNumber(strNumber).doubleValue()))) || (etMoney.getSelectionStart() == 0 && etMoney.getSelectionEnd() == etMoney.getText().length()))
                            appendKey(((TextView) v).getText().toString());
                        break;

                    case R.id.dialog_key_btnKeyComma:
                        // The separator comes from the shared format symbols. canAddDecimal
                        // refuses a second one, and initView disables this key when no decimal
                        // digits are allowed.
                        btnValue = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        if (canAddDecimal()) {
                            appendKey(btnValue);
                        }
                        break;

                    case R.id.dialog_key_btnKeyBack:
                        deleteLastChar();
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearAmount();
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Inserts keyNumberPress over the current selection, regroups the number, keeps any leading
     * minus, and places the cursor so it stays after the typed character despite added or removed
     * grouping separators.
     */
    private void appendKey(String keyNumberPress) {
        try {
            String textKeyNumberPressed = keyNumberPress;
            String newValueString;
            int indexChange;
            boolean hasDecimal;
            String strCalculator = etMoney.getText().toString();
            // An empty or "0" field is replaced outright. A separator becomes "0" plus the
            // separator, and the 000 key becomes "0" so leading zeros don't pile up. Example: "0"
            // plus "5" gives "5".
            if (strCalculator.length() == 0 || strCalculator.equals("0")) {
                if (keyNumberPress.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    textKeyNumberPressed = "0" + keyNumberPress;
                } else if (keyNumberPress.equals(getString(R.string.key000))) {
                    textKeyNumberPressed = "0";
                }
                newValueString = textKeyNumberPressed;
                indexChange = textKeyNumberPressed.length();
                etMoney.setText(newValueString);
                etMoney.setSelection(indexChange);
                return;
            }
            //The currently inputted number is negative
            boolean isMinus = false;
            // The selection is read before the minus is stripped, so both ends are shifted by one
            // to index the unsigned text. The minus is put back after the edit.
            int selectionStart = etMoney.getSelectionStart();
            int selectionEnd = etMoney.getSelectionEnd();
            if (strCalculator.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                isMinus = true;
                strCalculator = strCalculator.substring(1);
                selectionStart--;
                selectionEnd--;
                if (selectionEnd < 0)
                    selectionEnd = 0;
                if (selectionStart < 0)
                    selectionStart = 0;
            }
            if (keyNumberPress.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                //Decimal separator added at the end
                if (selectionEnd == strCalculator.length()) {
                    newValueString = strCalculator.substring(0, selectionStart);
                    String newStringAfterFormat = reformatValue(newValueString);
                    indexChange = newStringAfterFormat.length() - newValueString.length();
                    newValueString += keyNumberPress;
                    hasDecimal = false;
                } else {
                    //Decimal separator inserted in the middle
                    boolean isAfterAddDecimal = (!strCalculator.substring(selectionEnd).contains(getString(R.string.common_label_plus)))
                            && (!strCalculator.substring(selectionEnd).contains(getString(R.string.common_label_minus)))
                            && CommonUtils.parseDouble(strCalculator.substring(selectionEnd)).doubleValue() == 0
                            && keyNumberPress.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                    newValueString = strCalculator.substring(0, selectionStart) + keyNumberPress + strCalculator.substring(selectionEnd);
                    String newStringAfterFormat = reformatValue(newValueString);
                    indexChange = newStringAfterFormat.length() - newValueString.length();
                    if (isAfterAddDecimal)
                        newValueString = newStringAfterFormat + String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    else
                        newValueString = newStringAfterFormat;
                    hasDecimal = isAfterAddDecimal;
                }
            } else {
                //Digit key pressed; a trailing 0 after the decimal separator is kept
                boolean isAfterAddDecimal = CommonUtils.parseDouble(strCalculator.substring(selectionEnd)).doubleValue() == 0
                        && keyNumberPress.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                String decimal = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                String decimalZero = decimal + "0";
                // Typing "0" at the end right after the separator would be lost by reformatting,
                // since a zero fraction formats away, so the separator and "0" are appended by
                // hand. Example: "12." gives "12.0".
                if (keyNumberPress.equals("0") && selectionEnd == etMoney.length() && (strCalculator.substring(selectionEnd - 1).equals(decimal) || (selectionEnd >= 2 && strCalculator.substring(selectionEnd - 2).equals(decimalZero)))) {
                    newValueString = reformatValue(strCalculator);
                    indexChange = newValueString.length() - strCalculator.length();
                    newValueString = newValueString + decimalZero;
                    hasDecimal = true;
                } else {
                    // For an ordinary digit, indexChange counts the grouping separators that
                    // formatting added or removed. Example: "234" with "5" at the end gives
                    // "2345", which formats to "2,345"; indexChange is 1, so the cursor goes to
                    // 3+1+1=5.
                    newValueString = strCalculator.substring(0, selectionStart) + keyNumberPress + strCalculator.substring(selectionEnd);
                    String newStringAfterFormat = reformatValue(newValueString);
                    indexChange = newStringAfterFormat.length() - newValueString.length();
                    newValueString = newStringAfterFormat;
                    hasDecimal = isAfterAddDecimal;
                }
            }
            // Restoring the minus moves everything right by one, so the cursor offset gets one
            // more.
            if (isMinus) {
                indexChange = indexChange + 1;
                newValueString = String.format("%s%s", getString(R.string.common_label_minus), newValueString);
            }
            etMoney.setText(newValueString);
            if (hasDecimal)
                etMoney.setSelection(newValueString.length());
            else if (keyNumberPress.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                etMoney.setSelection(selectionStart + keyNumberPress.length());
            else {
                int newCursor = (selectionStart + keyNumberPress.length()) + indexChange;
                // Truncating the fraction can shorten the text below the computed cursor, so the
                // cursor is clamped to the length.
                if (newCursor > newValueString.length())
                    newCursor = newValueString.length();
                etMoney.setSelection(newCursor);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true only when the field has no decimal separator yet; on an exception it returns
     * false, blocking the separator.
     */
    private boolean canAddDecimal() {
        try {
            String stringAfterRemoveSymbol = etMoney.getText().toString();
            boolean alreadyExistDecimalSeparator = stringAfterRemoveSymbol.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
            if (!alreadyExistDecimalSeparator) {
                return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    private void clearAmount() {
        // The "0" left here is replaced by the next key, through appendKey's empty-or-zero branch.
        etMoney.setText("0");
        etMoney.setSelection(etMoney.getText().toString().length());
    }

    private void deleteLastChar() {
        try {
            String strCalculator = etMoney.getText().toString();
            // Backspace on "0" does nothing, so the field never becomes empty through this key.
            if (strCalculator.equals("0"))
                return;
            // Uses a non-short-circuit OR, so both selection ends are read. Nothing happens when
            // the cursor is at position 0 with no selection.
            if (etMoney.getSelectionStart() > 0 | etMoney.getSelectionEnd() > 0) {
                //Check if it is not selection
                if (etMoney.getSelectionStart() == etMoney.getSelectionEnd()) {
                    int length = strCalculator.length();
                    if (length != 0) {
                        // A single remaining character turns into "0" instead of an empty field.
                        if (length != 1) {
                            int startCursor = etMoney.getSelectionStart();
                            int jumpIndex = 1;
                            String newStringAfterRemoveChar;
                            // When the character before the cursor is a grouping separator, the
                            // digit in front of it goes too, because deleting only the separator
                            // would be undone by regrouping. Example: "1,234" with the cursor
                            // after the comma gives "234", cursor 0.
                            if (startCursor > 1 && strCalculator.substring(startCursor - 1, startCursor).equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                                newStringAfterRemoveChar = strCalculator.substring(0, startCursor - 2) + strCalculator.substring(startCursor);
                                jumpIndex = 2;
                            } else {
                                newStringAfterRemoveChar = strCalculator.substring(0, startCursor - 1) + strCalculator.substring(startCursor);
                            }
                            // Regrouping after the deletion can shift characters, so the cursor
                            // moves back by jumpIndex and is then corrected by the length change.
                            // A result of "0" puts the cursor at the end.
                            String newValueString = reformatValue(newStringAfterRemoveChar);
                            int indexChange = newValueString.length() - newStringAfterRemoveChar.length();
                            etMoney.setText(newValueString);
                            if (newValueString.equals("0"))
                                etMoney.setSelection(newValueString.length());
                            else
                                etMoney.setSelection(startCursor - jumpIndex + indexChange);
                        } else {
                            etMoney.setText("0");
                            etMoney.setSelection(etMoney.length());
                            return;
                        }
                    } else {
                        etMoney.setText(strCalculator);
                        return;
                    }
                } else {
                    int startCursor = etMoney.getSelectionStart();
                    int endPointer = etMoney.getSelectionEnd();
                    // A selection is cut as a whole, and an empty result becomes "0" so
                    // reformatValue has a number to parse.
                    String newStringAfterRemoveChar = strCalculator.substring(0, startCursor) + strCalculator.substring(endPointer);
                    if (newStringAfterRemoveChar.isEmpty()) {
                        newStringAfterRemoveChar = "0";
                    }
                    String newValueString = reformatValue(newStringAfterRemoveChar);
                    int indexChange = newValueString.length() - newStringAfterRemoveChar.length();
                    etMoney.setText(newValueString);
                    etMoney.setSelection(startCursor + indexChange);
                    if (newStringAfterRemoveChar.equals("0"))
                        etMoney.setSelection(newStringAfterRemoveChar.length());
                    else
                        etMoney.setSelection(startCursor + indexChange);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }

    private void updateCurrencyLabel(ValueType valueType) {
        // Only MONEY and UNIT_PRICE relabel the 000 key with the main currency label; other types
        // leave it unchanged.
        switch (valueType) {
            case UNIT_PRICE:
            case MONEY:
                String mainCurrencyLabel = CommonUtils.getMainCurrencyLabel();
                key000Button.setText(mainCurrencyLabel);
                break;
            default:
                break;
        }
    }

    /**
     * Formats with grouping and at most getDecimalDigits() fraction digits. A null sym falls back
     * to the shared symbols. Callers re-append a trailing separator or zero themselves, because
     * this output drops them.
     */
    private String formatNumber(double number, DecimalFormatSymbols sym) {
        if (sym == null)
            sym = CommonUtils.decimalFormatSymbols;

        DecimalFormat numberPartFormat = new DecimalFormat();
        numberPartFormat.setDecimalFormatSymbols(sym);
        numberPartFormat.setMaximumFractionDigits(getDecimalDigits());
        numberPartFormat.setGroupingUsed(true);
        return numberPartFormat.format(number);
    }

    private int getDecimalDigits() {
        return CommonUtils.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * Create suggest money amount list
     */
    private void loadSuggestions(double remainPrice) {
        // Suggestions are built only when cash payment is enabled; otherwise the list and its
        // panel are left as the layout defines them.
        try {
            boolean usedPaymentTypeByCash = CommonUtils.dbOptionValues.isUsedPaymentTypeByCash();
            if (usedPaymentTypeByCash) {
                List<Double> values = new ArrayList<>();

                // Suggest value from options
                if (CommonUtils.dbOptionValues.getDenominations() != null && CommonUtils.dbOptionValues.getDenominations().size() > 0) {
                    // The configured denominations are copied into a new list before the
                    // calculation.
                    values.addAll(CommonUtils.dbOptionValues.getDenominations());
                }

                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> adapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        if (listener != null)
                            listener.onAceept(value);
                        dismiss();
                    }
                });

                // With nothing due there are no suggestions; otherwise
                // MoneyDenominationUtils.calculateAmounts provides them, and at most the first
                // four are shown in a two-column grid.
                if (remainPrice > 0) {
                    // Calculate suggest value
                    List<Double> amounts = MoneyDenominationUtils.calculateAmounts(values, remainPrice, 1);
                    if (amounts.size() >= 4)
                        adapter.addAll(amounts.subList(0, 4));
                    else
                        adapter.addAll(amounts);
                }

                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
                rcv_suggest_money.setLayoutManager(layoutManager);
                rcv_suggest_money.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcv_suggest_money.setAdapter(adapter);

                // The whole suggestion panel is hidden when the adapter ended up empty.
                if(adapter.getItemCount() == 0)
                {
                    lnSuggestion.setVisibility(View.GONE);
                }
                else
                {
                    lnSuggestion.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // The keypad buttons are wired by hand to the shared keyClickListener. The 000 button
            // is kept in a field for relabelling.
            key000Button = view.findViewById(R.id.dialog_key_btnKey000);
            key000Button.setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keyClickListener);

            // If decimal digits is 0, disable the decimal separator button
            if (getDecimalDigits() <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Default value money amount
            loadSuggestions(actualMoney);
            etMoney.setText(CommonUtils.formatAmountFixed(customerTakeMoney));
            // Selecting the whole pre-filled amount lets the first keypad press replace it, since
            // appendKey splices over the selection and the size check is skipped for a full
            // selection.
            etMoney.setSelection(0, etMoney.getText().length());
            tvTitle.setText(getString(R.string.phone_take_money_title));
            updateCurrencyLabel(ValueType.MONEY);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the text as a grouped number, or "" for blank input or when parsing fails (the
     * failure is logged).
     */
    private String reformatValue(String stringMoney) {
        String newStringValue = "";
        try {
            if (!CommonUtils.isNullOrBlank(stringMoney)) {
                // Extra fraction digits are cut off rather than rounded. Example: with 2 digits,
                // "12.345" is cut at the separator index 2 plus 3, giving "12.34".
                if (stringMoney.length() > getDecimalDigits() + 1 && stringMoney.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    int indexDecimal = stringMoney.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    if (stringMoney.length() > indexDecimal + getDecimalDigits() + 1) {
                        stringMoney = stringMoney.substring(0, stringMoney.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                    }
                }
                // Grouping separators are removed and the local decimal separator is turned into
                // "." so that Double.parseDouble accepts the text.
                newStringValue = formatNumber(
                        Double.parseDouble(stringMoney.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "").
                                replace(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".")), CommonUtils.decimalFormatSymbols
                );
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "CalculatorActivity reFormatValue");
        }
        return newStringValue;
    }

    /**
     * Check overflow balance
     *
     * @param nbAmountToCheck amount to check
     * @return true if under 1E15, false if nbAmountToCheck is over or equal 1E15 or on error
     */
    private boolean isWithinLimit(double nbAmountToCheck) {
        try {
            // compareTo returning 1 means 1E15 is strictly greater, so exactly 1E15 is refused. A
            // NaN makes BigDecimal.valueOf throw, which returns false.
            if (BigDecimal.valueOf(1E15).compareTo(BigDecimal.valueOf(nbAmountToCheck)) == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }
}
