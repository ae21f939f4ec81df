/*
 * Shows a confirmation dialog for cancelling a booking or an order that already has a deposit, and
 * lets the user keep the deposit, refund it (with an amount, payment method and bank account), or
 * remove its receipt. initView reads the fragment arguments and builds the two fixed
 * payment-method entries. It then loads the deposit record from the local database, locks the
 * payment spinner to the way the deposit was taken, restores the last choice from preferences, and
 * finally fills the bank account spinner. Radio changes, spinner picks and keyboard input update
 * the shared fields refundOption, selectedCard, depositAmount and bankAccountId. The OK button
 * hands these to the IProcessCancelDepositListener and then remembers the choice separately for
 * in-shift and out-of-shift deposits.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Template dialog xác nhận hủy booking/order đã có tiền cọc.
 */
public class ConfirmCancelOrderBookingHasDepositDialog extends BaseDialogFragment {

    /**
     * Ways the user can settle the deposit. NONE is the start value before any radio is picked;
     * the other three match the codes 1, 2 and 3 that onClickOK writes to preferences and
     * restoreRadioState reads back.
     */
    public enum DepositRefundOption {
        NONE(0),
        NOT_REFUND_DEPOSIT_AMOUNT(1),
        REFUND_DEPOSIT_AMOUNT(2),
        REMOVE_RECEIPT_DEPOSIT(3);

        private final int type;

        DepositRefundOption(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Picks only the dialog title in initView; which record is loaded is decided by
     * depositDialogType instead.
     */
    private boolean isBooking;

    /**
     * Decides in initData whether refId is looked up as a booking (BOOKING) or as an order (any
     * other value).
     */
    DepositType depositDialogType; // kiểu hủy (booking ||| order)

    private String refId; // ID của booking/order
    private String customerName;  // tên khách hàng

    @BindView(R.id.radGroup)
    RadioGroup radGroup;

    @BindView(R.id.radNotRefundDeposit)
    RadioButton radNotRefundDeposit;

    /**
     * Shows the refund amount. It is editable only under the refund option, and a tap opens the
     * numeric keyboard in onClickEnterMoney.
     */
    @BindView(R.id.edRefundDepositAmount)
    EditText edRefundDepositAmount;

    @BindView(R.id.radRefundDeposit)
    RadioButton radRefundDeposit;

    /**
     * Made visible only when loadDepositRecord finds the deposit was taken in the current shift.
     */
    @BindView(R.id.radRemoveDepositReceipt)
    RadioButton radRemoveDepositReceipt;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    // Combobox cho phép user chọn hình thức hoàn tiền
    @BindView(R.id.spnPaymentType)
    Spinner spnPaymentType;

    // Combobox chọn tài khoản ngân hàng (nếu thay đổi hình thức thanh toán là chuyển khoản)
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    // Tiêu đề dialog
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;

    /**************************************************************************
     *
     *   Khai báo properties
     *
     ***************************************************************************/
    private ItemSpinnerAdapter2 paymentTypeAdapter;

    /**
     * List fake dữ liệu cho spinner Payment type
     */
    private List<Card> cards;

    /**
     * Card đang chọn trên combobox hình thức thanh toán
     */
    private Card selectedCard;

    /**
     * Tai khoan ngan hang dang chon cho hinh thuc chuyen khoan
     */
    private String bankAccountId;
    private BankAccountAdapter bankAccountAdapter;
    /**
     * Spinner positions of spnBankAccount are used as indexes into this list, so it must hold the
     * same entries, in the same order, as were given to bankAccountAdapter.
     */
    private List<BankAccount> bankAccounts;

    // Kiểu hoàn trả của tiền cọc
    private DepositRefundOption refundOption = DepositRefundOption.NONE;

    /**
     * Số tiền cọc dùng để tính toán cho số tiền được lựa chọn
     */
    private double depositAmount = 0;

    /**
     * Khoản tiền cọc lớn nhất
     */
    private double maxDepositAmount = 0;

    // Có hủy trong ca tiền cọc hay ko
    private boolean inCurrentShift = false;

    /**
     * Booking or order loaded in initData; only one of the two is set, depending on
     * depositDialogType.
     */
    private Order order;
    private Booking booking;

    /**
     * Optional callback; when it is null the buttons still dismiss the dialog, and OK still saves
     * the chosen option to preferences.
     */
    private IProcessCancelDepositListener processCancelDepositListener;

    private ShiftRecord shiftRecord; // ca bán hàng hiện tại

    /**
     * cashReceipt được phiếu tiền cọc khi thanh toán bằng tiền mặt
     * Nếu != null thì được thanh toán bằng tiền mặt
     */
    private CAReceipt cashReceipt;

    /**
     * bankDeposit chứa data về khoản tiền cọc khi thanh toán không bằng tiền mặt
     * Nếu != null thì được thanh toán không bằng tiền mặt
     */
    private BADeposit bankDeposit;

    /**
     * Option read from preferences in initView: -1 means none, so OK stays disabled until the user
     * picks; 1, 2 and 3 check the matching radio.
     */
    private int savedProcessOption = -1;
    /**
     * True when the existing bank deposit already names a bank account;
     * updateBankAccountVisibility then keeps bankAccountId even when the cash entry is selected.
     */
    private boolean hasBankDepositAccount = false;

    /**
     * Keeps selectedCard in step with the payment spinner. Positions map straight to cards because
     * setupPaymentTypes adds cash, then transfer, to both lists in the same order.
     */
    private AdapterView.OnItemSelectedListener paymentTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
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
     * Chooses which bank account the spinner shows. When bankAccountId is already set (for example
     * from the existing deposit), it selects the matching row; if none matches, the spinner and
     * bankAccountId stay as they are. Otherwise it tries the id stored under LAST_BANKACCOUNT_ID,
     * falling back to the first account when that id is blank or no longer listed; only the
     * not-listed fallback writes the first id back to preferences.
     */
    private void selectBankAccount() {
        try {
            // No accounts means nothing to pick, so the row is hidden and bankAccountId is left
            // untouched.
            if (bankAccounts == null || bankAccounts.size() <= 0) {
                llBankAccount.setVisibility(View.GONE);
                return;
            }
            if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                int size = bankAccounts.size();
                for (int i = 0; i < size; i++) {
                    BankAccount ba = bankAccounts.get(i);
                    if (TextUtils.equals(bankAccountId, ba.getBankAccountID())) {
                        spnBankAccount.setSelection(i);
                        return;
                    }
                }
            } else {
                bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    boolean isSet = false;
                    int size = bankAccounts.size();
                    for (int i = 0; i < size; i++) {
                        BankAccount ba = bankAccounts.get(i);
                        if (TextUtils.equals(bankAccountId, ba.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            isSet = true;
                            break;
                        }
                    }
                    if (!isSet) {
                        // Example: the stored id belongs to an account no longer in the list, so
                        // the first account becomes the choice and replaces the stored id.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                } else {
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * load bản ghi tiền cọc, để phân biệt tiền cọc của order/booking trong ca
     * để lựa chọn remove hay ko remove
     *
     * @param refId
     * @param depositAmount
     * @param depositRefType
     * @throws UnsupportedEncodingException
     */
    private void loadDepositRecord(String refId, double depositAmount, double depositRefType) throws UnsupportedEncodingException {
        // The current shift is always read, but inCurrentShift and the radio visibility only
        // change when there is a deposit id, a positive amount, table mode and a current shift
        // record. In every other case inCurrentShift keeps its false default, and the radios keep
        // the visibility they already have.
        shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        // Giữ ID ca bán hiện tại
        if (!CommonUtils.isNullOrBlank(refId) && depositAmount > 0) {
            if (AppController.isTableMode()) { // chỉ được chế độ bàn mới có check xem deposit có thuộc shiftRecord hiện tại ko
                if (shiftRecord != null) {
                    String depositShiftRecordId = null;

                    // Thu bằng tiền mặt
                    if (depositRefType == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                        // Only the first receipt found for the deposit id is used, both for its
                        // shift and as cashReceipt, which later locks the payment method to cash.
                        List<CAReceipt> cashReceipts = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(refId);
                        if (cashReceipts != null && !cashReceipts.isEmpty()) {
                            // Lấy ca bán của phiếu thu tiền cọc
                            depositShiftRecordId = cashReceipts.get(0).getShiftRecordID();
                            cashReceipt = cashReceipts.get(0);
                        }
                    } else if ((depositRefType == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue())
                            || (depositRefType == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue())) {
                        // Thu bằng chuyển khoản/Thẻ tín dụng -> kiểm tra bankDeposit có không
                        List<BADeposit> baDeposits = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(refId);
                        // As with cash, only the first bank deposit is used. Card and transfer
                        // deposits both lead lockPaymentType to force the transfer entry.
                        if (baDeposits != null && !baDeposits.isEmpty()) {
                            // Lấy ca bán của khoản tiền cọc
                            depositShiftRecordId = baDeposits.get(0).getShiftRecordID();
                            bankDeposit = baDeposits.get(0);
                        }
                    }

                    // Removing the receipt is offered only when the deposit's shift id equals the
                    // current one; a blank id or no matching record counts as another shift.
                    if (!CommonUtils.isNullOrBlank(depositShiftRecordId) && TextUtils.equals(depositShiftRecordId, shiftRecord.getShiftRecordID())) {
                        inCurrentShift = true;
                        radNotRefundDeposit.setVisibility(View.VISIBLE);
                        radRefundDeposit.setVisibility(View.VISIBLE);
                        radRemoveDepositReceipt.setVisibility(View.VISIBLE);
                    } else {
                        inCurrentShift = false;
                        radNotRefundDeposit.setVisibility(View.VISIBLE);
                        radRefundDeposit.setVisibility(View.VISIBLE);
                        radRemoveDepositReceipt.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * show description
     */
    private void showDepositDescription() {
        // Uses the customer name and the amount from the arguments, not the amount read from the
        // booking or order, and renders the result as HTML.
        String desc = String.format(getString(R.string.confirm_cancel_deposit_booking_label_description), this.customerName, CommonUtils.formatAmount(this.depositAmount));
        tvDescription.setText(Html.fromHtml(desc));
    }

    /**
     * khóa không cho thay phương thức thanh toán
     */
    private void lockPaymentType() {
        // Khóa combobox hình thức thanh toán
        if (cashReceipt != null) {
            // Tiền mặt
            selectedCard = cards.get(0);
            // Index 0 is the cash entry and index 1 the transfer entry, in the order
            // setupPaymentTypes builds them; setSelection can also fire
            // paymentTypeSelectedListener, which picks the same card.
            spnPaymentType.setSelection(0);
        }
        if (bankDeposit != null) {
            // Chuyển khoản/Thẻ
            selectedCard = cards.get(1);
            spnPaymentType.setSelection(1);
        }
        // The adapter is also marked disabled so its rows are drawn as locked. When neither a
        // receipt nor a bank deposit was found, no entry is forced and selectedCard is set only by
        // the spinner listener.
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();
        spnPaymentType.setEnabled(false);
        spnPaymentType.setClickable(false);
    }

    /**
     * Shows the bank account row only when accounts exist and a non-cash card is selected. Hiding
     * the row clears bankAccountId unless the deposit already carried a bank account, so a cash
     * choice reports an empty id. When the row is shown, the account spinner is editable only
     * while REFUND_DEPOSIT_AMOUNT is chosen; otherwise it stays greyed out with whatever
     * selectBankAccount picked.
     */
    private void updateBankAccountVisibility() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                llBankAccount.setVisibility(View.GONE);
                if (!hasBankDepositAccount) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccount();
                if (refundOption != DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khởi tạo data
     */
    private void initData() {
        // The amount and type read here come from the stored record and go only to
        // loadDepositRecord; the local depositAmount hides the field, which keeps the value from
        // the arguments. The four calls must stay in this order, because lockPaymentType needs the
        // cashReceipt or bankDeposit found by loadDepositRecord, and loadBankDepositAccount reads
        // bankDeposit to preset bankAccountId.
        try {
            // Lấy ra hình thức tiền cọc ban đầu của order/booking hiện tại
            String depositRefID = null;
            // Số tiền cọc ban đầu của order/booking
            double depositAmount = 0;
            // Loại tiền cọc
            int depositRefType = -1;
            if (depositDialogType == DepositType.BOOKING) {
                this.booking = SQLiteBookingBL.getInstance().getBooking(this.refId);
                depositRefID = this.booking.getDepositRefID();
                depositAmount = this.booking.getDepositAmount();
                depositRefType = this.booking.getDepositRefType();
            } else {
                this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(this.refId);
                depositRefID = this.order.getDepositRefID();
                depositAmount = this.order.getDepositAmount();
                depositRefType = this.order.getDepositRefType();
            }
            loadDepositRecord(depositRefID, depositAmount, depositRefType);
            showDepositDescription();
            lockPaymentType();
            loadBankDepositAccount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Re-applies the option saved on the last OK for the same shift case. Checking a radio also
     * fires the group listener registered before this call, which runs onRadioChecked and
     * updateBankAccountVisibility while bankAccounts is still null.
     */
    private void restoreRadioState() {
        if (savedProcessOption == -1) {
            // clearCheck runs before OK is dimmed because the group listener fires for it with -1,
            // which goes through onRadioChecked and would otherwise leave OK enabled.
            radGroup.clearCheck();
            btnOK.setEnabled(false);
            btnOK.setClickable(false);
            btnOK.setAlpha(0.5f);
            return;
        }

        btnOK.setEnabled(true);
        btnOK.setClickable(true);
        btnOK.setAlpha(1f);

        if (savedProcessOption == 1) {
            radGroup.check(R.id.radNotRefundDeposit);
            applyNotRefund();
        } else if (savedProcessOption == 2) {
            radGroup.check(R.id.radRefundDeposit);
            applyRefund();
        } else if (savedProcessOption == 3) {
            radGroup.check(R.id.radRemoveDepositReceipt);
            applyRemoveReceipt();
        }
    }

    /**
     * Presets bankAccountId from the existing bank deposit so selectBankAccount later shows that
     * same account. A cash deposit, or a bank deposit with a blank account id, leaves
     * bankAccountId as it was and sets hasBankDepositAccount to false.
     */
    private void loadBankDepositAccount() {
        try {
            if (bankDeposit != null) {
                String existingBankAccountID = bankDeposit.getBankAccountID();
                if (!CommonUtils.isNullOrBlank(existingBankAccountID)) {
                    bankAccountId = existingBankAccountID;
                    hasBankDepositAccount = true;
                } else {
                    hasBankDepositAccount = false;
                }
            } else {
                hasBankDepositAccount = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Initial locked state, set before any option is chosen: OK is dimmed and disabled, and the
     * amount field is disabled.
     */
    private void disableRefundInput() {
        btnOK.setEnabled(false);
        btnOK.setClickable(false);
        btnOK.setAlpha(0.5f);

        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);
    }

    /**
     * Needs bankAccountAdapter, so setupBankAccountSpinner must run first. On an empty result or a
     * failed read, the list becomes empty rather than null, which updateBankAccountVisibility
     * treats as having no accounts and hides the row.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> accounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (accounts != null && accounts.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(accounts);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(bankAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    /**
     * Tạo giả data cho spinner hình thức thanh toán
     */
    private void setupPaymentTypes() {
        // Builds two parallel lists: paymentTypes feeds the spinner rows, while cards, in the same
        // order, is what selection positions map to. Both have cash at index 0 and transfer at
        // index 1, and lockPaymentType relies on that order.
        List<ItemSpinner> paymentTypes;
        try {
            paymentTypes = new ArrayList<>();
            // Tiền mặt
            ItemSpinner itemCash = new ItemSpinner(1, getString(R.string.take_money_item_title_cash), "");
            paymentTypes.add(itemCash);
            // Chuyển khoản/Thẻ
            ItemSpinner itemBank = new ItemSpinner(2, getString(R.string.take_money_item_title_tranfer), "");
            paymentTypes.add(itemBank);

            // card
            cards = new ArrayList<>();
            // Tiền mặt
            Card itemCash2 = new Card();
            // updateBankAccountVisibility compares against this CASH id to hide the bank account
            // row.
            itemCash2.setCardID("CASH");
            itemCash2.setCardName(getString(R.string.take_money_item_title_cash));
            itemCash2.setDepositeRefType(PaymentType2.DEPOSIT_BY_CASH.getValue());
            cards.add(itemCash2);
            // Chuyển khoản/Thẻ
            Card itemBank2 = new Card();
            itemBank2.setCardID("TRANSFER");
            itemBank2.setCardName(getString(R.string.take_money_item_title_tranfer));
            // Card and transfer deposits are both shown as this entry, and it carries the bank
            // transfer deposit type.
            itemBank2.setDepositeRefType(PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue());
            cards.add(itemBank2);


            paymentTypeAdapter = new ItemSpinnerAdapter2(getContext(), paymentTypes);
            spnPaymentType.setAdapter(paymentTypeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupBankAccountSpinner() {
        try {
            // The listener turns each spinner position into an account id by indexing
            // bankAccounts, so the list given to the adapter and this list must match.
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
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
     * Packs the values into a Bundle that initView reads back; depositType picks the record to
     * load, and isBooking picks only the title. depositAmount becomes both the starting refund
     * amount and its upper bound.
     */
    public static ConfirmCancelOrderBookingHasDepositDialog newInstance(final DepositType depositType, final boolean isBooking, final String refId, final String customerName, final double depositAmount) {
        final ConfirmCancelOrderBookingHasDepositDialog dialog = new ConfirmCancelOrderBookingHasDepositDialog();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_BUNDLE_DEPOSIT_DIALOG_TYPE", depositType);
        arguments.putString("KEY_BUNDLE_REF_ID", refId);
        arguments.putString("KEY_BUNDLE_CUSTOMER_NAME", customerName);
        arguments.putDouble("KEY_BUNDLE_DEPOSIT_AMOUNT", depositAmount);
        arguments.putBoolean("KEY_BUNDLE_IS_BOOKING", isBooking);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Any checked id enables OK; an id outside the three radios, such as the -1 sent by
     * clearCheck, enables it without changing refundOption.
     */
    private void onRadioChecked(int checkedId) {
        btnOK.setEnabled(true);
        btnOK.setClickable(true);
        btnOK.setAlpha(1f);

        switch (checkedId) {
            case R.id.radNotRefundDeposit:
                applyNotRefund();
                break;
            case R.id.radRefundDeposit:
                applyRefund();
                break;
            case R.id.radRemoveDepositReceipt:
                applyRemoveReceipt();
                break;
            default:
                break;
        }
    }

    /**
     * Keep-deposit state: the amount field and payment spinner are locked, and only applyRefund
     * unlocks them.
     */
    private void applyNotRefund() {
        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);

        spnPaymentType.setEnabled(false);
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT;
    }

    /**
     * The only option that unlocks the amount field and payment spinner, which also lifts the lock
     * set by lockPaymentType. The bank account spinner is unlocked separately by
     * updateBankAccountVisibility, which reads the refundOption set here.
     */
    private void applyRefund() {
        edRefundDepositAmount.setEnabled(true);
        edRefundDepositAmount.setClickable(true);
        edRefundDepositAmount.setBackgroundResource(R.drawable.selector_shape_border_background);

        spnPaymentType.setEnabled(true);
        spnPaymentType.setClickable(true);
        paymentTypeAdapter.setDisabled(false);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.REFUND_DEPOSIT_AMOUNT;
    }

    /**
     * Same locked state as applyNotRefund; it differs only in the option it records.
     */
    private void applyRemoveReceipt() {
        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);

        spnPaymentType.setEnabled(false);
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.REMOVE_RECEIPT_DEPOSIT;
    }

    /**************************************************************************
     *
     *   Các thao tác logic liên quan đến dialog
     *
     ***************************************************************************/
    @Override
    protected void initView(View view) {
        // Order matters. The argument fields feed initData. setupPaymentTypes must come before
        // initData, because lockPaymentType uses cards and its adapter. initData must come before
        // the saved option is read, because inCurrentShift decides which preference key is used.
        try {
            ButterKnife.bind(this, view);

            // Lấy dữ liệu từ bundle  hiện có
            this.depositDialogType = (DepositType) getArguments().getSerializable("KEY_BUNDLE_DEPOSIT_DIALOG_TYPE");
            this.refId = getArguments().getString("KEY_BUNDLE_REF_ID");
            this.customerName = getArguments().getString("KEY_BUNDLE_CUSTOMER_NAME");
            this.depositAmount = getArguments().getDouble("KEY_BUNDLE_DEPOSIT_AMOUNT");
            // Both fields start at the same argument value; only depositAmount changes later
            // through the keyboard, while maxDepositAmount stays as the cap.
            this.maxDepositAmount = getArguments().getDouble("KEY_BUNDLE_DEPOSIT_AMOUNT");
            this.isBooking = getArguments().getBoolean("KEY_BUNDLE_IS_BOOKING");

            // Registered before the spinner gets its adapter, so the initial and forced selections
            // also set selectedCard.
            spnPaymentType.setOnItemSelectedListener(paymentTypeSelectedListener);

            disableRefundInput();
            setupPaymentTypes();
            initData();

            if (inCurrentShift) {
                // Separate keys keep the in-shift and out-of-shift choices apart. The out-of-shift
                // key is only ever written with 1 or 2, so the remove-receipt option is restored
                // only for in-shift deposits.
                savedProcessOption = CachedPreferences.getInstance().getInt("PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING", -1);
            } else {
                savedProcessOption = CachedPreferences.getInstance().getInt("PREF_KEY_PROCESS_DEPOSIT_OUT_SHIFT_FOR_CANCEL_BOOKING", -1);
            }

            radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        onRadioChecked(checkedId);
                        updateBankAccountVisibility();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            radNotRefundDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyNotRefund();
                }
            });

            radRefundDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyRefund();
                }
            });

            radRemoveDepositReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyRemoveReceipt();
                }
            });

            // Runs after all listeners exist, so restoring a choice also sets refundOption and the
            // control states.
            restoreRadioState();

            String dialogTitle = isBooking
                    ? getString(R.string.cancel_booking_label_title)
                    : getString(R.string.cancel_order_label_title);

            // Starts at the full amount from the arguments, the same value that maxDepositAmount
            // caps.
            edRefundDepositAmount.setText(CommonUtils.formatAmountFixed(this.depositAmount));
            tvTitle.setText(dialogTitle);
            btnOK.setText(getString(R.string.common_button_confirm));

            // Bank accounts are set up last. updateBankAccountVisibility runs again here because
            // the earlier calls ran while bankAccounts was still null and hid the row.
            setupBankAccountSpinner();
            loadBankAccounts();
            updateBankAccountVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The close icon and Cancel both report onClose before dismissing; no preference is saved.
     */
    @OnClick({R.id.btn_title_dialog_close, R.id.dialog_key_btnCancel})
    void onClickCancel() {
        try {
            if (this.processCancelDepositListener != null) {
                this.processCancelDepositListener.onClose();
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onClickOK() {
        // The listener gets the current fields: depositAmount is the argument value unless it was
        // changed through the keyboard, and bankAccountId may be empty for cash. The chosen option
        // is then stored under the key for the shift case, using the 1, 2 and 3 codes that
        // restoreRadioState reads.
        try {
            if (this.processCancelDepositListener != null) {
                this.processCancelDepositListener.onOK(this.refundOption, this.selectedCard, this.depositAmount, this.bankAccountId);
            }

            if (this.inCurrentShift) {
                if (this.refundOption == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) { // ko hoàn trả
                    CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING", 1);
                } else if (this.refundOption == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) { // hoàn trả
                    CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING", 2);
                } else if (this.refundOption == DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) { // xóa phiếu thu
                    CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING", 3);
                }
            } else {
                if (this.refundOption == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) { // ko hoàn trả
                    CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_DEPOSIT_OUT_SHIFT_FOR_CANCEL_BOOKING", 1);
                } else if (this.refundOption == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) { // hoàn trả
                    CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_DEPOSIT_OUT_SHIFT_FOR_CANCEL_BOOKING", 2);
                }
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.edRefundDepositAmount)
    void onClickEnterMoney() {
        try {
            // Ẩn bàn phím
            CommonUtils.hideKeyboard(edRefundDepositAmount, getContext());

            // Opens the numeric keyboard seeded with the amount currently shown in the field.
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_label_enter_money_amount),
                    CommonUtils.parseDouble(edRefundDepositAmount.getText().toString()),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                            // Example: with maxDepositAmount 500000, entering 600000 shows the
                            // message and keeps the keyboard open, while entering 300000 sets
                            // depositAmount to 300000, which onClickOK sends as the refund amount.
                            try {
                                // Update số tiền đã nhập
                                if (number > maxDepositAmount) { // nhập lớn hơn số tiền của booking/order -> thông báo lỗi
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_refund_deposit_amount_smaller_deposit_amount));
                                    messageDialog2.show();
                                } else { // ngược lại -> update số liệu, dóng popup
                                    depositAmount = number;
                                    edRefundDepositAmount.setText(CommonUtils.formatAmountFixed(number));
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                        }
                    },
                    ValueType.MONEY
            );
            // Shown through the child fragment manager so the keyboard belongs to this dialog.
            keyboardGeneralDialog.show(getChildFragmentManager(), getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Implemented by the caller to act on the choice; onOK carries the option, card, amount and
     * account id gathered by the dialog.
     */
    public interface IProcessCancelDepositListener {
        void onClose();

        void onOK(DepositRefundOption refundOption, Card card, double refundAmount, String bankAccountId);
    }

    public void setProcessCancelDepositListener(IProcessCancelDepositListener processCancelDepositListener) {
        this.processCancelDepositListener = processCancelDepositListener;
    }

    /**************************************************************************
     *
     *   Các hàm override, override trong BaseDialogFragment
     *
     ***************************************************************************/
    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getDialogWidth() {
        // Example: a screen width of 1280 gives a width of 960; the cast drops any fraction.
        return (int) (AppConfig.screenWidth * 0.75);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_booking_has_deposit_amount;
    }

    @Override
    public String getTAG() {
        return ConfirmCancelOrderBookingHasDepositDialog.class.getSimpleName();
    }
}
