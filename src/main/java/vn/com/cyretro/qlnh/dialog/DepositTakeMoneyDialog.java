/*
 * Shows a dialog where the user enters a deposit for a customer: the name, amount, date, payment
 * type, optional bank account and notes. On accept it sends a freshly built DepositTakeMoneyObject
 * to the listener. Callers create it through newInstance or newInstanceForOrder, which pass the
 * existing deposit, the DepositAction mode and the listener through setters. onViewCreated then
 * fills the card and bank account lists, copies the existing deposit into the views, and locks
 * fields according to the mode. The chosen bank account id is kept in bankAccountId and shared
 * through CachedPreferences under LAST_BANKACCOUNT_ID, so the next dialog can preselect it.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class DepositTakeMoneyDialog extends BaseDialogFragment {

    private LinearLayout closeButtonLayout;
    private Button cancelButton;
    private Button acceptButton;
    private TextView titleTextView;
    private Spinner paymentTypeSpinner;
    private TextView dateTextView;
    private EditText moneyEditText;
    private EditText customerNameEditText;
    private EditText notesEditText;
    private ImageView dateImageView;
    private Spinner bankAccountSpinner;
    private LinearLayout bankAccountLayout;

    /**
     * Existing deposit used to fill the form, or null for a blank form. In refund mode its
     * getDepositOrderAmount caps the amount. On accept it is replaced by a new object, so the
     * caller's instance is not filled in.
     */
    DepositTakeMoneyObject depositObject;
    /**
     * Chosen deposit date shown as dd/MM/yyyy. initData either takes it by reference from
     * depositObject or creates it for now, and the date picker changes it in place.
     */
    private Calendar date;
    /**
     * Payment types in spinner order: CASH at 0, TRANSFER at 1, then the cards from the database.
     * A spinner position indexes this list directly.
     */
    private List<Card> cards;
    /**
     * Set by initData when the deposit already has a payment type, otherwise by the spinner's
     * selection callback. updateBankAccountVisibility and the bank account listener read it.
     */
    private Card selectedCard;
    private IDepositTakeMoneyDialog listener;
    private ItemSpinnerAdapter2 paymentTypeAdapter;
    private boolean isNewOrderDeposit = false;
    /**
     * Read from the fragment arguments in onViewCreated. It only picks which default notes string
     * is used.
     */
    private boolean isTakeDepositForOrder;
    /**
     * When true, updateBankAccountVisibility disables the bank account spinner.
     * prepareBankAccountState makes it true in every mode except TAKE_DEPOSIT_MONEY.
     */
    private boolean isBankAccountLocked = false;
    private DepositAction editType = DepositAction.TAKE_DEPOSIT_MONEY;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    /**
     * ID of the chosen bank account. It is blank for cash or when no account applies, and it is
     * copied into the result on accept.
     */
    private String bankAccountId;

    @Override
    protected int getDialogWidth() {
        // Width comes from the screen height, not the width. For example, a height of 1080 gives
        // (int) 756.0 = 756 px.
        return (int) (AppConfig.heightScreen * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_deposit_take_money;
    }

    @Override
    protected void initView(View v) {
        try {
            closeButtonLayout = v.findViewById(R.id.btn_title_dialog_close);
            cancelButton = v.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = v.findViewById(R.id.dialog_key_btnAccept);
            titleTextView = v.findViewById(R.id.tv_dialog_title);
            paymentTypeSpinner = v.findViewById(R.id.spn_payment_type);
            moneyEditText = v.findViewById(R.id.txt_money);
            customerNameEditText = v.findViewById(R.id.txt_customer_name);
            notesEditText = v.findViewById(R.id.txt_notes);
            dateTextView = v.findViewById(R.id.tv_date);
            dateImageView = v.findViewById(R.id.img_date);
            bankAccountSpinner = v.findViewById(R.id.spnBankAccount);
            bankAccountLayout = v.findViewById(R.id.llBankAccount);

            closeButtonLayout.setOnClickListener(closeClickListener);
            cancelButton.setOnClickListener(closeClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
            moneyEditText.setOnClickListener(moneyClickListener);
            paymentTypeSpinner.setOnItemSelectedListener(paymentTypeSelectedListener);
            dateImageView.setOnClickListener(dateClickListener);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order below matters. loadCards creates paymentTypeAdapter, which updateView needs.
        // setupBankAccountSpinner creates bankAccountAdapter, which loadBankAccounts fills.
        // initData must set selectedCard and bankAccountId before updateBankAccountVisibility
        // reads them.
        super.onViewCreated(view, savedInstanceState);

        // newInstance passes an empty bundle, so this reads false unless newInstanceForOrder put
        // the flag in.
        isTakeDepositForOrder = getArguments().getBoolean("isTakeDepositForOrder");

        loadCards();
        setupBankAccountSpinner();
        loadBankAccounts();

        initData();
        updateView();
        // If initData found no saved payment type, selectedCard is still null here. The exception
        // is caught and logged, and the spinner's own selection callback calls this method again
        // once a card is chosen.
        updateBankAccountVisibility();
    }

    public void setListener(IDepositTakeMoneyDialog listener) {
        this.listener = listener;
    }

    public void setDepositObject(DepositTakeMoneyObject depositObject) {
        this.depositObject = depositObject;
    }

    public void setNewOrderDeposit(boolean newOrderDeposit) {
        this.isNewOrderDeposit = newOrderDeposit;
    }

    public void setEditType(DepositAction editType) {
        this.editType = editType;
    }

   

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                // The picker opens on the current value of date. Month values are zero based, as
                // in Calendar.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The candidate starts from the current time and only its day,
                                // month and year are replaced. It is then compared with the
                                // present instant, so a day earlier than today is refused with a
                                // message and date stays unchanged.
                                Calendar newDate = Calendar.getInstance();
                                Calendar currentDate = Calendar.getInstance();
                                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                newDate.set(Calendar.MONTH, monthOfYear);
                                newDate.set(Calendar.YEAR, year);
                                if (newDate.before(currentDate)) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_deposit_msg_not_select_pass_day)).show();
                                    return;
                                }
                                // Only the date part of date is overwritten, so its time of day is
                                // kept.
                                date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                date.set(Calendar.MONTH, monthOfYear);
                                date.set(Calendar.YEAR, year);
                                dateTextView.setText(DateUtils2.formatDate(date.getTime(), "dd/MM/yyyy"));
                            }
                        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    };


    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Hides the keyboard through the money field whichever button was tapped.
                CommonUtils.hideKeyboard(moneyEditText, getContext());
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    };

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(moneyEditText, getContext());
                // When validation fails it has already shown its own message, so nothing more
                // happens here.
                if (validateInput()) {
                    if (cards != null && !cards.isEmpty()) {
                        // Reads the card straight from the spinner position, which works because
                        // the spinner items were built from cards in the same order.
                        selectedCard = cards.get(paymentTypeSpinner.getSelectedItemPosition());
                    }
                    depositObject = new DepositTakeMoneyObject();
                    // Each accept creates a new object with a new UUID. Fields of the previous
                    // depositObject that are not set below, such as the deposit order amount, do
                    // not carry over.
                    depositObject.setDepositTakeMoneyObjectId(CommonUtils.generateUuid());
                    depositObject.setDate(date);
                    depositObject.setCustomerName(customerNameEditText.getText().toString().trim());
                    // validateInput has already made sure this parses to a value above zero.
                    depositObject.setAmount(CommonUtils.parseDouble(moneyEditText.getText().toString()));
                    depositObject.setPaymentType(selectedCard);
                    depositObject.setRefType(selectedCard.getDepositeRefType());
                    depositObject.setCardID(selectedCard.getCardID());
                    // A non-blank account is also saved as LAST_BANKACCOUNT_ID, so that updateView
                    // and selectBankAccount can preselect it next time. Without one, an empty
                    // string is stored instead of null.
                    if(!CommonUtils.isNullOrBlank(bankAccountId)) {
                        depositObject.setBankAccountID(bankAccountId);
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    else{
                        depositObject.setBankAccountID("");
                    }
                    depositObject.setTakeDepositEditType(editType);
                    // validateInput has already trimmed the notes field, so a notes text made only
                    // of spaces is blank here.
                    String notes = notesEditText.getText().toString();
                    // Blank notes get a default built from the customer name. A new order deposit
                    // and a take deposit for an order share one string, and every other case uses
                    // a second string.
                    if (CommonUtils.isNullOrBlank(notes))
                        if(isNewOrderDeposit) {
                            notes = getString(R.string.take_deposit_label_money_notes_default,
                                    depositObject.getCustomerName());
						} else if (isTakeDepositForOrder) {
                            notes = getString(R.string.take_deposit_label_money_notes_default,
                                    depositObject.getCustomerName());
                        } else {
                            notes = getString(R.string.take_deposit_money_notes_default,
                                    depositObject.getCustomerName());
                        }
                    depositObject.setNotes(notes);

                    // listener is never checked for null. Both factory methods set it before the
                    // dialog is shown.
                    listener.depositTakeMoney(depositObject);
                    dismiss();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(moneyEditText, getContext());

                // Money is entered through a numeric keypad dialog that starts from the amount
                // currently in the field, parsed back from its formatted text.
                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                        getString(R.string.common_label_enter_money_amount),
                        CommonUtils.parseDouble(moneyEditText.getText().toString()),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double text) {
                                try {
                                    // In refund mode the amount may not exceed the deposit on the
                                    // order. For example, with 500000 deposited, 600000 is refused
                                    // and the keypad stays open because dismiss is skipped, while
                                    // exactly 500000 is accepted since the check is a strict
                                    // greater-than.
                                    if(editType == DepositAction.REFUND_DEPOSIT_MONEY) {
                                        if(text > depositObject.getDepositOrderAmount()) {
                                            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_refund_deposit_amount_smaller_deposit_amount)).show();
                                            return;
                                        }
                                    }
                                    moneyEditText.setText(CommonUtils.formatAmountFixed(text));
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog,Double text) {
                            }
                        }, ValueType.MONEY);
                keyboardGeneralDialog.show(getChildFragmentManager(), getTAG());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private AdapterView.OnItemSelectedListener paymentTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions match indexes in cards. Each change of payment type recomputes whether
                // the bank account row shows and which account is selected.
                selectedCard = cards.get(position);
                updateBankAccountVisibility();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * gắn adapter và sự kiện chọn cho spinner tài khoản ngân hàng
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            bankAccountSpinner.setAdapter(bankAccountAdapter);
            bankAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // For the cash entry, selections made while the list is populated are
                        // ignored, so a cash deposit does not pick up an account ID from here.
                        if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                            // ko xử lý
                        } else {
                            // Positions map to bankAccounts because loadBankAccounts gives the
                            // adapter that same list instance.
                            bankAccountId = bankAccounts.get(position).getBankAccountID();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     *
     * @param depositObject
     * @param editType - tạm ứng/thêm tạm ứng/hoàn tạm ứng/sửa tạm ứng
     * @param listener
     */
    public static DepositTakeMoneyDialog newInstance(DepositTakeMoneyObject depositObject, DepositAction editType, IDepositTakeMoneyDialog listener) {
        // The bundle stays empty, so isTakeDepositForOrder reads false and isNewOrderDeposit keeps
        // its default of false.
        Bundle bundle = new Bundle();
        DepositTakeMoneyDialog fragment = new DepositTakeMoneyDialog();
        fragment.setDepositObject(depositObject);
        fragment.setListener(listener);
        fragment.setEditType(editType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     *
     * @param isNewOrderDeposit - sửa trong đặt hàng hay checkout
     * @param isTakeDepositForOrder - tạm ứng mới cho order
     */
    public static DepositTakeMoneyDialog newInstanceForOrder(DepositTakeMoneyObject depositObject, boolean isNewOrderDeposit,
                                                             DepositAction editType, boolean isTakeDepositForOrder, IDepositTakeMoneyDialog listener) {
        Bundle bundle = new Bundle();

        // Only this flag goes through the arguments bundle. The deposit, listener, mode and
        // isNewOrderDeposit are held in fields set directly on the instance.
        bundle.putBoolean("isTakeDepositForOrder", isTakeDepositForOrder);

        DepositTakeMoneyDialog fragment = new DepositTakeMoneyDialog();
        fragment.setDepositObject(depositObject);
        fragment.setListener(listener);
        fragment.setNewOrderDeposit(isNewOrderDeposit);
        fragment.setEditType(editType);

        fragment.setArguments(bundle);
        return fragment;

    }

    public interface IDepositTakeMoneyDialog {
        void depositTakeMoney(DepositTakeMoneyObject depositObject);
    }

    @Override
    public String getTAG() {
        return DepositTakeMoneyDialog.class.getSimpleName();
    }

    /**
     * chọn tài khoản ngân hàng
     */
    private void selectBankAccount() {
        try {
            // With accounts and a known ID, the matching row is selected. If no row matches, the
            // adapter is emptied so the spinner shows nothing. With no ID and payment type
            // editable, the last used account is tried, then the first one. With payment type
            // locked, the ID is cleared. With no accounts, the row is hidden.
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int j = 0, len1 = bankAccounts.size(); j < len1; j++) {
                        BankAccount cardTypeUse = bankAccounts.get(j);
                        if (TextUtils.equals(bankAccountId, cardTypeUse.getBankAccountID())) {
                            // Selecting programmatically also fires the bank spinner listener,
                            // which writes the same ID back into bankAccountId.
                            bankAccountSpinner.setSelection(j);
                            return;
                        }
                    }
                    bankAccountAdapter.setBankAccounts(new ArrayList<>());
                } else {
                    // The payment type spinner is disabled only in the refund, take-more and edit
                    // modes handled by updateView. Those modes do not fall back to a remembered
                    // account.
                    if (paymentTypeSpinner.isEnabled()) {
                        bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                        if (CommonUtils.isNullOrBlank(bankAccountId)) {
                            // No remembered account exists, so the first account is the default.
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            bankAccountSpinner.setSelection(0);
                            return;
                        }
                        for (int j = 0, len1 = bankAccounts.size(); j < len1; j++) {
                            BankAccount cardTypeUse = bankAccounts.get(j);
                            if (TextUtils.equals(bankAccountId, cardTypeUse.getBankAccountID())) {
                                bankAccountSpinner.setSelection(j);
                                return;
                            }
                        }
                        // The remembered account no longer exists among the loaded accounts, so
                        // the first one is used instead.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        bankAccountSpinner.setSelection(0);
                    } else {
                        bankAccountId = "";
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
                    }
                }
            } else {
                bankAccountLayout.setVisibility(View.GONE);
                bankAccountId = "";
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị tài khoản ngân hàng?
     */
    private void updateBankAccountVisibility() {
        try {
            // Cash deposits hide the account row. Only a brand-new deposit clears the ID, so
            // editing a cash deposit keeps whatever ID prepareBankAccountState loaded.
            if (selectedCard.getDepositeRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                bankAccountLayout.setVisibility(View.GONE);
                // thêm mới tạm ứng
                if (editType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    // reset selected account
                    bankAccountId = "";
                }
            } else {
                bankAccountLayout.setVisibility(View.VISIBLE);
                selectBankAccount();
                // When locked, the account chosen above is shown but cannot be changed, and it
                // gets the disabled border.
                if (isBankAccountLocked) {
                    bankAccountSpinner.setEnabled(false);
                    bankAccountSpinner.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    bankAccountSpinner.setEnabled(true);
                    bankAccountSpinner.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // hiển thị dữ liệu
    private void initData() {
        try {
            // The title set here is overwritten by updateView in every mode except
            // TAKE_DEPOSIT_MONEY, where both set the same text.
            titleTextView.setText(getString(R.string.take_deposit_label_payment_type_redu));
            if (depositObject != null) {
                // Runs first so bankAccountId and isBankAccountLocked come from the existing
                // deposit before any account selection happens.
                prepareBankAccountState();

                if (depositObject.getDate() == null) {
                    date = CommonUtils.getCalendar(TimeZone.getDefault());
                } else {
                    date = depositObject.getDate();
                }
                if (depositObject.getCustomerName() != null) {
                    customerNameEditText.setText(depositObject.getCustomerName());
                    // Puts the cursor after the existing name.
                    customerNameEditText.setSelection(depositObject.getCustomerName().length());
                } else {
                    // With no name yet, focus goes to the name field and the keyboard opens after
                    // a 200 ms delay rather than straight away. The field is cleared of focus
                    // first, then CommonUtils.showKeyboard is called.
                    dateImageView.postDelayed(new Runnable() {
                        public void run() {
                            customerNameEditText.clearFocus();
                            CommonUtils.showKeyboard(customerNameEditText, getContext());
                        }
                    }, 200);
                }
                if (depositObject.getNotes() != null) {
                    notesEditText.setText(depositObject.getNotes());
                }
                // A deposit amount is always written, formatted with
                // CommonUtils.formatAmountFixed.
                moneyEditText.setText(CommonUtils.formatAmountFixed(depositObject.getAmount()));

                if (depositObject.getPaymentType() != null) {
                    for (int i = 0; i < cards.size(); i++) {
                        Card cardUse = cards.get(i);
                        // Matching by card ID means the fixed CASH and TRANSFER IDs reselect their
                        // entries as well. If nothing matches, the spinner keeps its default
                        // position and selectedCard is not set here.
                        if (cardUse.getCardID().equals(depositObject.getPaymentType().getCardID())) {
                            paymentTypeSpinner.setSelection(i);
                            selectedCard = cardUse;
                            break;
                        }
                    }
                }
            } else {
                date = CommonUtils.getCalendar(TimeZone.getDefault());
                moneyEditText.setText(CommonUtils.formatAmountFixed(0d));
                dateImageView.postDelayed(new Runnable() {
                    public void run() {
                        customerNameEditText.clearFocus();
                        CommonUtils.showKeyboard(customerNameEditText, getContext());
                    }
                }, 200);
            }
            // Here the date is formatted with an explicit default time zone. The date picker path
            // formats without one.
            dateTextView.setText(DateUtils2.formatWithZone(date.getTime(), "dd/MM/yyyy", TimeZone.getDefault()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị thông tin view theo tránh thái
     */
    private void updateView() {
        // A new deposit reuses the last account saved in preferences. This replaces whatever
        // prepareBankAccountState loaded, and a blank value is valid.
        if (editType == DepositAction.TAKE_DEPOSIT_MONEY) {
            titleTextView.setText(getString(R.string.take_deposit_label_payment_type_redu));
            // tạm ứng
            bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
        } else {
            // In every other mode the customer name is fixed.
            customerNameEditText.setBackgroundResource(R.drawable.shape_border_background_disable);
            customerNameEditText.setEnabled(false);
            // Refund, take-more and edit keep the original payment type. A transfer or bank card
            // deposit saved without an account has its account row hidden and cleared.
            if (editType == DepositAction.REFUND_DEPOSIT_MONEY || editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY || editType == DepositAction.EDIT_DEPOSIT_MONEY) {
                paymentTypeSpinner.setBackgroundResource(R.drawable.shape_border_background_disable);
                paymentTypeSpinner.setEnabled(false);
                // The adapter needs the disabled flag and the notifyDataSetChanged call below so
                // its rows are redrawn in the disabled style.
                paymentTypeAdapter.setDisabled(true);
                int refType = depositObject.getRefType();
                if (refType == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue() || refType == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    if (CommonUtils.isNullOrBlank(depositObject.getBankAccountID())) {
                        bankAccountLayout.setVisibility(View.GONE);
                        bankAccountId = "";
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
                    } else {
                        bankAccountLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other mode leaves the payment type editable.
                paymentTypeSpinner.setEnabled(true);
                paymentTypeAdapter.setDisabled(false);
            }
            paymentTypeAdapter.notifyDataSetChanged();
            if (editType == DepositAction.EDIT_DEPOSIT_MONEY)
                titleTextView.setText(getString(R.string.reservation_book_button_edit_deposit));
            else if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY)
                titleTextView.setText(getString(R.string.reservation_book_button_take_more_deposit));
            else if (editType == DepositAction.REFUND_DEPOSIT_MONEY)
                titleTextView.setText(getString(R.string.reservation_book_button_refund_deposit));
        }
    }

    /**
     * lưu trang thái cũ
     */
    private void prepareBankAccountState() {
        try{
            // Copies the stored account ID so the saved choice can be shown again, or clears it
            // when the deposit has none.
            String bankAccountID = depositObject.getBankAccountID();
            if(!CommonUtils.isNullOrBlank(bankAccountID)) {
                bankAccountId = bankAccountID;
                isBankAccountLocked = true;
            }
            else{
                isBankAccountLocked = false;
                bankAccountId = "";
            }
            // This last assignment decides the lock whatever the branch above set. For example, an
            // edit of a deposit with no account still ends up locked, and a new deposit with an
            // account ends up unlocked.
            isBankAccountLocked = !(editType == DepositAction.TAKE_DEPOSIT_MONEY);
        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * validate dữ liệu nhập cho
     */
    private boolean validateInput() {
        try {
            // A blank name shows a message and replaces the field text with a fixed string
            // resource. Focus then moves there with the keyboard open.
            if (CommonUtils.isNullOrBlank(customerNameEditText.getText().toString())) {
                new MessageDialog2(getContext(), getString(R.string.take_deposit_customer_name_empty)).show();
                customerNameEditText.setText(getString(R.string.take_deposit_string_empty));
                customerNameEditText.requestFocus();
                CommonUtils.showKeyboard(customerNameEditText, getContext());
                return false;
            }
            // The amount must parse above zero. For example, "0" or an empty field is refused.
            if (CommonUtils.isNullOrBlank(moneyEditText.getText().toString()) || CommonUtils.parseDouble(moneyEditText.getText().toString().trim()) <= 0d) {
                new MessageDialog2(getContext(), getString(R.string.take_deposit_money_invalid)).show();
                moneyEditText.requestFocus();
                return false;
            }
            // Trimming here means the accept handler reads notes without leading or trailing
            // spaces.
            notesEditText.setText(notesEditText.getText().toString().trim());
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception counts as invalid input, so nothing is sent to the listener.
            return false;
        }
        return true;
    }


    /**
     * load các tài khoản ngân hàng
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // The existing list instance is reused when there is one, so any earlier reference
                // to it sees the new contents.
                if (this.bankAccounts != null) {
                    this.bankAccounts.clear();
                } else {
                    this.bankAccounts = new ArrayList<>();
                }
                this.bankAccounts.addAll(bankAccounts);
            } else {
                this.bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(this.bankAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On failure the field is reset to an empty list, so later size checks see no
            // accounts.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(this.bankAccounts);
        }
    }


    /**
     * load các loại thẻ
     */
    private void loadCards() {
        try {
            List<ItemSpinner> itemSpinners = new ArrayList<>();
            cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
            if (cards == null)
                cards = new ArrayList<>();
            if (!cards.isEmpty()) {
                for (Card card : cards) {
                    // Every card from the database is tagged as a bank card deposit. Only the two
                    // synthetic entries added below get the cash and transfer types.
                    card.setDepositeRefType(PaymentType2.DEPOSIT_BY_BANK_CARD.getValue());
                }
            }
            Card cardCash = new Card();
            cardCash.setCardID("CASH");
            cardCash.setCardName(getString(R.string.take_money_item_title_cash));
            cardCash.setDepositeRefType(PaymentType2.DEPOSIT_BY_CASH.getValue());
            // Cash is put first, so it is the spinner's default entry.
            cards.add(0, cardCash);

            Card cardTransfer = new Card();
            cardTransfer.setCardID("TRANSFER");
            cardTransfer.setCardName(getString(R.string.take_money_item_title_tranfer));
            cardTransfer.setDepositeRefType(PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue());
            // For example, database cards [A, B] become [Cash, Transfer, A, B], and the spinner
            // shows four rows at positions 0 to 3.
            cards.add(1, cardTransfer);
            for (int i = 0; i < cards.size(); i++) {
                // The ItemSpinner id is the list index, which keeps spinner rows aligned with
                // cards.
                ItemSpinner itemSpinner = new ItemSpinner(i, cards.get(i).getCardName(), cards.get(i).getDescription());
                itemSpinners.add(itemSpinner);
            }
            paymentTypeAdapter = new ItemSpinnerAdapter2(getContext(), itemSpinners);
            paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
