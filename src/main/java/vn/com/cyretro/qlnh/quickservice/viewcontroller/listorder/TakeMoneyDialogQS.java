package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.KeyboardTakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import androidx.fragment.app.DialogFragment;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {
    SAInvoice invoice;
    private List<Card> cards;

    private BankAccountAdapter bankAccountAdapter;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    private TextView tvTotalAmount;
    private TextView tvAmountPaid;
    private TextView tvCustomerGiveAmount;
    private TextView tvRemainingAmount;
    private TextView moneyReturnText;
    private TextView tvDebtAmount;
    private TextView tvTitle;
    private TextView tvCustomerName;
    private LinearLayout lnPaymentsDetail;
    private LinearLayout lnKeyboard;
    private MISAEditTextCalculator edtAmount;
    private ImageView ivClose;
    private ImageView ivCustomer;
    private RecyclerView rcvSuggestMoney;
    private RecyclerView rcvDenominationMoney;
    private RecyclerView rcvPaymentsDetail;
    private CheckBox cbPrintInvoice;
    private CheckBox cbIssueVATInvoice;
    private CheckBox cbSendInvoice;
    private CheckBox cbPrintKitchen;
    private LinearLayout lnCards;
    private RecyclerView rcvCards;
    private LinearLayout lnSuggestMoney;
    private View viewRoot;

    BaseFragment callerFragment;
    private boolean isSaving;
    private boolean isProcessing;
    private Dialog currentDialog;

    List<SAInvoiceDetail> invoiceDetails;

    List<SAInvoicePayment> invoicePayments;

    private List<SAInvoicePayment> initialPayments;

    // Model CurrencyConverter
    private CurrencyConverterModel currencyConverter;

    // Model invoice coupon
    private SAInvoiceCoupon coupon;

    ESignResult eSignResult;

    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;

    // VAT invoice
    private VATSAInvoice vatInvoice;
    private boolean isCreatingVAT;

    private List<BankAccount> bankAccounts;
    private Order order;

    private String bankAccountId;
    private Customer customer2;
    private Customer customer;
    private double totalAmount;

    // Thông tin thanh toán
    // Tổng số tiền thanh toán
    private double amountPaid = 0.0;
    // Tổng tiền khách đưa
    private double amountReceived = 0.0;
    // Tiền thừa trả lại khách
    private double amountGiven = 0.0;
    private SAInvoicePayment currentPayment;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    // Tổng số tiền dư nợ
    private double amountDebt = 0.0;
    private double debitAmount = 0.0;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewDenominationMoneyAdapter denominationAdapter;

    /**
     * Stays false until a save is allowed to continue.
     */
    private boolean continueSavePayment = false;

    private boolean isAutoPrint;
    private PrintInfo printInfo;

    private boolean hasBankAccount = false;

    // payment result callback
    private IPaymentCallback paymentCallback;

    @SuppressLint("WrongConstant")
    public TakeMoneyDialogQS(VATSAInvoice vatInvoice, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
                             List<SAInvoicePayment> invoicePayments, List<SAInvoicePayment> lstCurrentPayment,
                             SAInvoicePayment currentPayment, SAInvoiceCoupon coupon, Customer customer,
                             boolean isCreatingVAT, IPaymentCallback paymentCallback) {
        super();
        try {
            this.paymentCallback = paymentCallback;
            this.invoice = invoice;
            this.coupon = coupon;
            this.currentPayment = currentPayment;
            this.invoiceDetails = invoiceDetails;

            this.invoicePayments = invoicePayments;
            this.initialPayments = lstCurrentPayment;
            this.customer = customer;

            this.isCreatingVAT = isCreatingVAT;
            this.vatInvoice = vatInvoice;

            // Automatic printing starts off for every new dialog.
            isAutoPrint = false;

            // Null lists are replaced with empty ones so later code can iterate over and add to
            // them without null checks.
            if (this.invoiceDetails == null) {
                this.invoiceDetails = new ArrayList<>();
            }

            if (this.invoicePayments == null) {
                this.invoicePayments = new ArrayList<>();
            }

            if (this.initialPayments == null) {
                this.initialPayments = new ArrayList<>();
            }

            // When the order has an online bank account ID, that account is preselected and stored
            // under LAST_BANKACCOUNT_ID, which overwrites the account stored from an earlier
            // session.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());

            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The VAT save is started with an empty callback and the dialog is closed right away, without
     * waiting for the save callback.
     */
    private void saveAndFinish() {
        saveVATInvoice(() -> doNothing());
        finishDialog();
    }

    /**
     * The loading dialog is hidden before printing starts.
     */
    private void onSaveFinished() {
        hideLoadingDialog();
        printInvoice();

    }

    /**
     * Set CurrencyConverter & handle UI
     *
     * @param currencyConverter currency converter model
     */
    private void setCurrencyConverter(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        moneyReturnText.setText(getAmountText());
        refreshConvertedAmount();
    }

    private void checkOnlineAccess() {
        // The finish task runs only after a successful sync; if the sync fails, nothing else
        // happens here.
        if (sync.AutoSyncRunner.run("").success) {
            runFinishTask();
        }
    }

    /**
     * Thêm kí tự khi người dùng click vào bàn phím
     *
     * @param key key
     */
    private void appendKeyInput(String key) {

        try {
            String sReturnString = "";
            String amountText = edtAmount.getText().toString();
            // giá trị rỗng hoặc bằng 0
            if (amountText.length() == 0 || amountText.equals("0")) {
                if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                    key = "0" + key;
                else if (key.equals(getString(R.string.key000)))
                    key = "0";
                sReturnString = key;
                edtAmount.setText(sReturnString);
                edtAmount.setSelection(sReturnString.length());
            } else {
                // vị trí con nháy
                int startCaret = edtAmount.getSelectionStart();
                int endCaret = edtAmount.getSelectionEnd();

                // xét xem số có phải là số âm không
                boolean isNegativeNumber = amountText.substring(0, 1).equals(
                        getString(R.string.common_label_minus));
                int iLengthBeforeFormat;
                if (isNegativeNumber) {
                    // bỏ dấu trừ của số
                    amountText = amountText.substring(1);
                    // dịch con nháy từ trái sang
                    --startCaret;
                    --endCaret;
                    if (endCaret < 0)
                        endCaret = 0;
                    if (startCaret < 0)
                        startCaret = 0;
                }
                boolean bAppendDecimal = false;
                if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // key đang nhập là dấu chấm động
                    if (endCaret == amountText.length()) {
                        // End caret(selection) in end string
                        String sBeforeFormat = amountText.substring(0, startCaret);
                        iLengthBeforeFormat = formatNumberInput(sBeforeFormat).length() - sBeforeFormat.length();
                        sReturnString = sBeforeFormat + key;
                    } else {
                        // Giá trị phía sau dấu phảy rỗng
                        if (!amountText.substring(endCaret).contains(getString(R.string.common_label_plus))
                                && !amountText.substring(endCaret).contains(getString(R.string.common_label_minus))
                                && CommonUtils.parseDouble(amountText.substring(endCaret)) == 0
                                && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                            bAppendDecimal = true;

                        String sBeforeFormat = amountText.substring(0, startCaret) + key + amountText.substring(endCaret);
                        sReturnString = formatNumberInput(sBeforeFormat);
                        // iLengthBeforeFormat is the number of characters added by formatting; for
                        // example "1234" formatted as "1,234" gives 1, which later moves the caret
                        // one place further right.
                        iLengthBeforeFormat = sReturnString.length() - sBeforeFormat.length();
                        if (bAppendDecimal)
                            sReturnString += String.valueOf(CommonUtils.decimalFormatSymbols
                                    .getDecimalSeparator());
                    }
                } else {
                    // key không phải dấu chấm động

                    bAppendDecimal = CommonUtils.parseDouble(amountText.substring(endCaret)) == 0
                            && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator()));
                    String sPart = String.valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator());
                    String pattern = sPart + "0";
                    // Typing 0 at the end right after a separator, or after separator plus 0, is
                    // handled separately because formatting would remove trailing fractional
                    // zeros: the formatted text gets the separator and "0" added back, and the
                    // caret goes to the end.
                    if (key.equals("0") && endCaret == edtAmount.length() && (amountText
                            .substring(endCaret - 1).equals(sPart) || (endCaret >= 2 &&
                            amountText.substring(endCaret - 2).equals(pattern)))) {
                        sReturnString = formatNumberInput(amountText);
                        sReturnString += pattern;
                        bAppendDecimal = true;
                    } else {
                        amountText = amountText.substring(0, startCaret) + key +
                                amountText.substring(endCaret);
                        sReturnString = formatNumberInput(amountText);
                    }

                    iLengthBeforeFormat = sReturnString.length() - amountText.length();

                }

                if (isNegativeNumber) {
                    // The restored minus sign adds one character, so the caret offset grows by one
                    // as well.
                    ++iLengthBeforeFormat;
                    sReturnString = String.format("%s%s", getString(R.string.common_label_minus),
                            sReturnString);
                }
                edtAmount.setText(sReturnString);
                // A re-added trailing separator puts the caret at the end; a typed separator puts
                // it just after the key; any other key also adds the formatting offset, capped at
                // the text length.
                if (bAppendDecimal) {
                    edtAmount.setSelection(sReturnString.length());
                } else if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols
                        .getDecimalSeparator()))) {
                    edtAmount.setSelection(startCaret + key.length());
                } else {
                    int iLastPosition = startCaret + key.length() + iLengthBeforeFormat;
                    if (iLastPosition > sReturnString.length())
                        iLastPosition = sReturnString.length();
                    edtAmount.setSelection(iLastPosition);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * An invoice marked for immediate publishing is issued first and reaches the callback through
     * issueVatInvoice; any other invoice goes to the callback unchanged.
     */
    private void publishIfNeeded(VATSAInvoice vatInvoice, SAInvoice invoice, List<SAInvoicePayment> invoicePayments
            , List<SAInvoiceDetail> invoiceDetails, ICallback<VATSAInvoice> callback) {

        if (vatInvoice.isPublishNow()) {
            issueVatInvoice(invoice, vatInvoice, invoicePayments, invoiceDetails, callback);
        } else {
            callback.invoke(vatInvoice);
        }
    }

    /**
     * Hien thi dialog quet QR
     *
     * @param paymentDetail
     */
    private void checkAndShowQRScan(PaymentTypeDetails paymentDetail, Card card, ShowQRScan showQR) {
        if (PermissionManager.getInstance().isDisabled()) {
            if (paymentsDetailAdapter.getItemCount() == 0) {
                if (CommonUtils.parseDouble(edtAmount.getText().toString()) == 0.0f || (CommonUtils
                        .parseDouble(edtAmount.getText().toString()) < totalAmount)) {
                    try {
                        KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), totalAmount, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                            @Override
                            public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double pTotalPriceAfter) {
                                try {
                                    // Below the total is rejected with the one-method warning,
                                    // above the total with a warning chosen by card icon; only an
                                    // exact match sets the amount field, closes the keypad and
                                    // starts the scan.
                                    if (pTotalPriceAfter < totalAmount) {
                                        WarningCommonDialog dialog = new WarningCommonDialog(getString(R.string.momo_warning_one_method_payment_label));
                                        dialog.show(getFragmentManager(), dialog.getTAG());
                                    } else if (pTotalPriceAfter > totalAmount) {
                                        WarningCommonDialog dialog;
                                        if (card.getIcon() == CardType2.MOMO.getValue()) {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.momo_warning_payment_label));
                                        } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.tcb_warning_payment_label));
                                        } else {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.vtb_warning_payment_label));
                                        }
                                        dialog.show(getFragmentManager(), dialog.getTAG());

                                    } else {
                                        edtAmount.setText(CommonUtils.formatAmountFixed(pTotalPriceAfter));
                                        baseDialogFragment.dismiss();
                                        showQR.showQRScan(card, pTotalPriceAfter);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                                baseDialogFragment.dismiss();
                            }
                        });
                        dialog.show(getFragmentManager(), dialog.getTAG());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else {
                    showQR.showQRScan(card, CommonUtils
                            .parseDouble(edtAmount.getText().toString()));
                }

            } else if (paymentsDetailAdapter.getItemCount() == 1) {
                WarningCommonDialog dialog = new WarningCommonDialog(getString(R.string.allow_one_method_payment));
                dialog.show(getFragmentManager(), dialog.getTAG());
            }
        } else {
            // Otherwise the QR scan is allowed only when paymentDetail is null; a non-null
            // paymentDetail shows the "already paid" warning for that card type instead.
            if (paymentDetail == null) {
                // Zero opens the keypad prefilled with totalAmount; here any keypad value up to
                // the total is accepted, so a partial QR payment is possible.
                if (CommonUtils.parseDouble(edtAmount.getText().toString()) == 0.0f) {
                    try {
                        KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), totalAmount, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                            @Override
                            public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double pTotalPriceAfter) {
                                try {
                                    if (pTotalPriceAfter > totalAmount) {
                                        WarningCommonDialog dialog;
                                        if (card.getIcon() == CardType2.MOMO.getValue()) {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.momo_warning_payment_label));
                                        } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.tcb_warning_payment_label));
                                        } else {
                                            dialog = new WarningCommonDialog
                                                    (getString(R.string.vtb_warning_payment_label));
                                        }
                                        dialog.show(getFragmentManager(), dialog.getTAG());

                                    } else {
                                        edtAmount.setText(CommonUtils.formatAmountFixed(pTotalPriceAfter));
                                        baseDialogFragment.dismiss();
                                        showQR.showQRScan(card, pTotalPriceAfter);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                                baseDialogFragment.dismiss();
                            }
                        });
                        dialog.show(getFragmentManager(), dialog.getTAG());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else if (CommonUtils.parseDouble(edtAmount.getText().toString()) > totalAmount) {
                    WarningCommonDialog dialog;
                    if (card.getIcon() == CardType2.MOMO.getValue()) {
                        dialog = new WarningCommonDialog
                                (getString(R.string.momo_warning_payment_label));
                    } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                        dialog = new WarningCommonDialog
                                (getString(R.string.tcb_warning_payment_label));
                    } else {
                        dialog = new WarningCommonDialog
                                (getString(R.string.vtb_warning_payment_label));
                    }
                    dialog.show(getFragmentManager(), dialog.getTAG());

                } else {
                    showQR.showQRScan(card, CommonUtils
                            .parseDouble(edtAmount.getText().toString()));
                }

            } else {
                WarningCommonDialog dialog;
                if (card.getIcon() == CardType2.MOMO.getValue()) {
                    dialog = new WarningCommonDialog
                            (getString(R.string.momo_warning_paymented_label));
                } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                    dialog = new WarningCommonDialog
                            (getString(R.string.tcb_vietqr_warning_paymented_label));
                } else {
                    dialog = new WarningCommonDialog
                            (getString(R.string.vtb_vietqr_warning_paymented_label));
                }
                dialog.show(getFragmentManager(), dialog.getTAG());
            }

        }
    }

    interface ShowQRScan {
        /**
         * Hiển thị màn hình quét QR để thu số tiền đã nhập
         *
         * @param card kiểu thanh toán là momo, vietqr, ...
         * @param amountPaid số tiền muốn thu
         */
        void showQRScan(Card card, double amountPaid);
    }

    /**
     * Lấy ra tổng số tiền thanh toán sau khi thanh toán card hoặc tự nhập
     *
     * @return total amount of order payments
     */
    private double getPaymentsTotal() {
        double totalAmount = 0.0;
        try {
            totalAmount = paymentsDetailAdapter.getRemainingAmount();
            if (totalAmount != 0) {
                totalAmount = BigDecimalUtils.multiply3(totalAmount, -1);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return totalAmount;
    }

    public interface IPaymentCallback {
        void onDismiss();

        /**
         * The return value reports whether the invoice, details, payments, coupon and customer
         * were saved.
         */
        boolean onSaveSAInvoice(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails
                , List<SAInvoicePayment> invoicePayments, SAInvoiceCoupon coupon, Customer customer
                , boolean isEasyOrder, boolean isCompleteApplyCoupon);

        void onFinish(TakeMoneyDialogQS paymentDialog);
    }

    /**
     * Handle key clicks on the amount keypad
     */
    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                int key_id = v.getId();
                switch (key_id) {
                    case R.id.dialog_key_btnKeyClear:
                        // Clear and back skip the limit check, since they never make the amount
                        // larger.
                        clearCalculator();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastInput();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // The separator key is passed on only when canAddDecimalSeparator allows
                        // it.
                        if (canAddDecimalSeparator()) {
                            appendKeyInput(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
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

                        String currentText = edtAmount.getText().toString() + ((TextView) v).getText().toString();
                        double amountCompare = CommonUtils.parseNegativeNumber(currentText);
                        if (!isAmountWithinLimit(Math.abs(amountCompare)) &&
                                (edtAmount.getSelectionStart() != 0 || edtAmount.getSelectionEnd() != edtAmount.getText().length())) {
                            return;
                        }

                        appendKeyInput(((TextView) v).getText().toString());
                        break;
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
}
