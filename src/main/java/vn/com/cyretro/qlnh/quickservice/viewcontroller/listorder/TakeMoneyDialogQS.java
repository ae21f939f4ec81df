/*
 * Collects payment for a quick-service invoice in a full-screen dialog. The cashier can type or
 * tap cash amounts, pick cash, transfer or stored cards, scan a QR payment, put part of the bill
 * on a customer's debt, write off a small shortfall, or keep extra cash. paymentsDetailAdapter
 * holds the chosen payment rows, and its remaining amount, negated by getPaymentsTotal, becomes
 * the signed balance amountDebt that every view refresh reads. Finishing runs trySaveInvoice
 * (coupon re-check), then handleMembershipPayment (loyalty points), then
 * notifyContinueSavePayment, then saveInvoiceWithPayments. That last step builds the payment rows
 * and adjusted totals and hands them to IPaymentCallback.onSaveSAInvoice. Afterwards the bill may
 * be printed, a VAT e-invoice signed and published, and a voucher printed before finishDialog
 * reports back and dismisses.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import secondscreen.CustomerDisplayManager;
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
import android.os.Handler;
import android.os.Looper;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MomoSuccessToast;
import vn.com.cyretro.qlnh.view.TCBSuccessToast;
import vn.com.cyretro.qlnh.view.VTBSuccessToast;
import sync.AutoSyncRunner;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.android.volley.VolleyError;
import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.DenominationHasConfig;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import android.content.Context;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.dialog.MoMoPaymentDialog;
import vn.com.cyretro.qlnh.dialog.TCBankPaymentDialog;
import vn.com.cyretro.qlnh.dialog.VTBankPaymentDialog;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import butterknife.OnClick;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.DepositRefType;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.util_common.ViewUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import org.greenrobot.eventbus.Subscribe;
import app.printer.AnyPosChecker;
import cashdrawer.UsbPrintHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.dialog.PaymentDebitDialog;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import android.content.DialogInterface;
import android.view.KeyEvent;
import androidx.fragment.app.FragmentManager;
import messages.MessageHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;


/**
 * A DialogFragment that is also the click listener for several of its own views (see onClick) and
 * an EventBus subscriber between onCreate and onDestroy, so card-scan results reach onEvent while
 * it lives. The two invoice-carrying constructors set it up; the no-argument one leaves invoice
 * null, which makes onActivityCreated dismiss the dialog.
 */
public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {
//Adapter cho danh sách thẻ

    SAInvoice invoice;


    //region Properties
    private List<Card> cards;


    /**
     * Spinner adapter for bank accounts. initBankAccountSpinner creates it from initView, which
     * runs in onCreateView before onViewCreated calls loadBankAccounts, so the adapter already
     * exists when it is filled.
     */
    private BankAccountAdapter bankAccountAdapter;

    /**
     * Bound by ButterKnife in onCreateView. addCardPaymentWithAmount disables it once a QR card
     * payment is recorded, and setFinishButtonsEnabled skips it whenever findMomoPayment returns a
     * row, so re-enabling the finish buttons does not undo that lock.
     */
    @BindView(R.id.btnCancel)
    View btnCancel;

    /**
     * Finish without printing. When a QR payment settles the bill and printer settings are off, it
     * is passed as the sender to clickFinishPayment. The coupon and loyalty error paths re-enable
     * it so the cashier can try again.
     */
    @BindView(R.id.btnFinish)
    View btnFinish;

    /**
     * onActivityCreated shows it only when initCardAdapter loaded stored cards and the
     * Setting_Using_MPOS preference is true; otherwise it stays gone.
     */
    @BindView(R.id.btnScanCard)
    View btnScanCard;

    /**
     * Print and finish. When printing is required it is the only finish button, because btnFinish
     * is hidden. finishPaymentFlow passes it to handleMembershipPayment so the failure paths can
     * enable it again.
     */
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    /**
     * handleMembershipPayment reads its checked state once per finish as the request to add
     * loyalty points. Its row, lnPrintPoint, is visible only for member customers under the
     * Vietnam locale, outside VAT creation, and with printer settings on.
     */
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    /**
     * Shown instead of llConvertAmount when more than one currency converter is configured; a tap
     * opens showCurrencyPopup anchored to this icon.
     */
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    /**
     * Visible only while amountDebt is positive, meaning change is due, and converters exist. Its
     * click opens ConvertCurrencyDialog so the change can be shown in another currency.
     */
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    /**
     * updateBankAccountView hides it when there are no bank accounts or the payments are cash
     * only; selectBankAccount also hides it for an empty account list.
     */
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    /**
     * updateCurrencyConvert shows it only when exactly one converter is configured; it then holds
     * the inline converted amount.
     */
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;

    /**
     * Its selection is the source of bankAccountId for non-cash payment rows.
     * updateBankAccountView disables it when a deposit has already fixed the account
     * (hasBankAccount).
     */
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    /**
     * Payable total divided by the single converter's exchange rate, written by
     * updateCurrencyConvert.
     */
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


    /**
     * Invoice lines handed to onSaveSAInvoice. saveInvoiceWithPayments marks every line that is
     * not new as EDIT, and appends an extra-cash line when amountGiven is positive. The
     * constructors replace null with an empty list, so those loops need no null check.
     */
    List<SAInvoiceDetail> invoiceDetails;


    /**
     * Payments already on the invoice. saveInvoiceWithPayments appends the new debit, card and
     * cash rows to this same list; hasVoucherPayment and payWithVoucher search it for voucher
     * payments.
     */
    List<SAInvoicePayment> invoicePayments;


    /**
     * Payments the caller passes as lstCurrentPayment. Only getAmountAfterVouchers reads them, and
     * only when isAutoPrint is false.
     */
    private List<SAInvoicePayment> initialPayments;


    // Model CurrencyConverter
    private CurrencyConverterModel currencyConverter;


    // Model invoice coupon
    private SAInvoiceCoupon coupon;


    /**
     * Signing-device result that loadESignResult parses from the decompressed Data field of the
     * response. It keeps its previous value when the request or the parsing fails.
     */
    ESignResult eSignResult;


    /**
     * Created in onViewCreated. Only showLoadingDialog and hideLoadingDialog use it, around
     * e-invoice signing and publishing; it is separate from progressDialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * Created once and lazily by initWaitDialog, which trySaveInvoice calls first, so it is null
     * until the first save attempt; hence the null checks elsewhere. Coupon checks and loyalty
     * calls show it. Their error paths dismiss it, and so do confirmAndSaveInvoice and
     * confirmAndFinishInvoice before saving.
     */
    private ProgressDialog progressDialog;


    // VAT invoice
    private VATSAInvoice vatInvoice;
 //Khách hàng thành viên
    private boolean isCreatingVAT;


    /**
     * Accounts behind the spinner, in spinner order, so onItemSelected can index it by position.
     * After onViewCreated it holds either the stored accounts or an empty list.
     */
    private List<BankAccount> bankAccounts;

    /**
     * Order of the invoice, looked up by OrderID; it may be null. It supplies the online order's
     * bank account, the online status update in confirmOnlineOrderDone and the paid-online check.
     */
    private Order order;


    /**
     * Bank account written onto each non-cash payment row. It can come from the online order, the
     * deposit (loadDepositBankAccount), the spinner selection, or, in selectBankAccount, the
     * cached LAST_BANKACCOUNT_ID or the first account. updateBankAccountView blanks it when
     * payments are cash only and no deposit account applies.
     */
    private String bankAccountId;

    /**
     * Customer chosen in PaymentDebitDialog for a debit payment. Whenever debitAmount is positive,
     * saveInvoiceWithPayments copies it onto the invoice and the debit row. addDebit sets both
     * together, and clearing the debit resets both.
     */
    private Customer customer2;

    /**
     * Member customer, passed in or loaded for the order. Its MemberShipID decides loyalty point
     * handling and whether the point checkbox row shows; it is also handed to onSaveSAInvoice.
     */
    private Customer customer;

    /**
     * Số tiền cần thanh toán
     */
    private double totalAmount;


    // Thông tin thanh toán
    // Tổng số tiền thanh toán
    private double amountPaid = 0.0;

    // Tổng tiền khách đưa
    private double amountReceived = 0.0;

    // Tiền thừa trả lại khách
    private double amountGiven = 0.0;

    /**
     * Membership payment row, either passed in or found among the stored payments by the order-ID
     * constructor. clampCurrentPayment lowers its amount when totals change;
     * getAmountAfterVouchers counts it unless isAutoPrint is set.
     */
    private SAInvoicePayment currentPayment;

    /**
     * Suggested-cash buttons built by showSuggestMoney. A tap replaces the cash row amount rather
     * than adding to it.
     */
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;


    /**
     * Signed balance, the negation of the adapter's remaining amount (see getPaymentsTotal).
     * Negative means the customer still owes that much, positive means change to hand back, and
     * zero means paid exactly. If the adapter reports 20,000 remaining this is -20,000; if it
     * reports -20,000 (over-paid) this is 20,000. It is shown as the return amount and saved as
     * the invoice ReturnAmount.
     */
    private double amountDebt = 0d;

    /**
     * Amount put on customer debt through PaymentDebitDialog. It is given to the adapter as an
     * offset and saved as a DEBIT payment row. While positive, it blocks other payment types in
     * the single-method checks.
     */
    private double debitAmount = 0.0;
//Adapter cho danh sách mệnh giá tiền
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
//Adapter cho danh sách thông tin thanh toán
    private RecycleViewCardAdapter cardAdapter;

    /**
     * Denomination buttons built by setupDenominations when denominations are configured. They
     * replace the numeric keypad, and each tap adds to amountPaid.
     */
    private RecycleViewDenominationMoneyAdapter denominationAdapter;


    /**
     * Answer from notifyContinueSavePayment, passed as the last argument of onSaveSAInvoice
     * (isCompleteApplyCoupon).
     */
    private boolean continueSavePayment = false;

    /**
     * True only when the dialog is built from an order ID. getAmountAfterVouchers then sums
     * voucher and membership amounts from the stored invoicePayments instead of currentPayment and
     * initialPayments.
     */
    private boolean isAutoPrint = false;

    /**
     * Cached bill printer, reloaded in every onResume. printInvoice and the QR print methods print
     * to it, confirmPayment checks its connection before saving, and isPrinterInCache compares its
     * IP/MAC with the cached print list.
     */
    private PrintInfo printInfo;


    /**
     * True when the invoice's deposit record was found. Its bank account then fixes bankAccountId,
     * the spinner is locked, and bankAccountId is kept even for cash-only payments.
     */
    private boolean hasBankAccount = false;


    // payment result callback
    private IPaymentCallback paymentCallback;


    /**
     * Builds the dialog from an invoice the caller prepared. The invoice is stored before the
     * order lookup, so if the lookup throws, the exception is only logged and the later lifecycle
     * steps still see the invoice.
     */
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

            // False here, so getAmountAfterVouchers takes voucher and membership amounts from
            // currentPayment and initialPayments.
            isAutoPrint = false;

            // Null lists become empty ones, so later loops, adds and isEmpty checks need no null
            // guard.
            if (this.invoiceDetails == null) {
                this.invoiceDetails = new ArrayList<>();
            }

            if (this.invoicePayments == null) {
                this.invoicePayments = new ArrayList<>();
            }

            if (this.initialPayments == null) {
                this.initialPayments = new ArrayList<>();
            }

            // May be null; each later use of order checks for that, directly or through
            // isPaidOnline.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());

            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                // Remembering the online order's account under LAST_BANKACCOUNT_ID also makes it
                // the fallback that selectBankAccount uses in the next dialog.
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Continuation after voucher printing in saveInvoiceAndFinish. The VAT callback here is a
     * no-op, so finishDialog runs as soon as saveVATInvoiceIfNeeded returns, not when VAT
     * publishing completes.
     */
    private void saveAndFinish() {
        saveVATInvoiceIfNeeded(() -> doNothing());
        finishDialog();
    }


    /**
     * Continuation for confirmPayment's e-invoice branch: it hides the loading dialog
     * confirmPayment showed before signing and publishing, then prints the bill.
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
        // Called when ConvertCurrencyDialog is accepted. The return text and the invoice's
        // converted return fields are both recomputed from amountDebt at the new rate.
        this.currencyConverter = currencyConverter;
        moneyReturnText.setText(getAmountText());
        refreshConvertedAmount();
    }


    /**
     * Runs on a worker thread started by runFinishTask, so the blocking sync call does not hold
     * the UI thread; the success message is raised from that thread as well.
     */
    private void checkOnlineAccess() {
        // The success message is shown only after a successful sync; if the sync fails, nothing
        // else happens here.
        if (sync.AutoSyncRunner.run("").success) {
            showMomoPaymentSuccess();
        }
    }


    /**
     * Thêm kí tự khi người dùng click vào bàn phím
     *
     * @param key key
     */
    private void appendKeyInput(String key) {

        // Inserts the key at the caret, or over the selection, then reformats with grouping
        // separators. The caret moves past the inserted key plus any separators the formatting
        // added. Example with a comma grouping separator: text 999, caret at the end, key 9 gives
        // raw 9999 and formatted 9,999. That is one extra character, so the caret goes to 3 + 1 +
        // 1 = 5, the end.
        try {
            String sReturnString = "";
            String amountText = edtAmount.getText().toString();
            // giá trị rỗng hoặc bằng 0
            if (amountText.length() == 0 || amountText.equals("0")) {
                // An empty or zero field is replaced, not appended to. A leading decimal separator
                // becomes 0 followed by the separator, and the triple-zero key becomes a single 0,
                // so the field never starts with extra zeros.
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
                // The minus sign is stripped before editing and both caret ends move one left so
                // indexes match the unsigned text; they are clamped at 0 for a caret that sat
                // before the sign. After formatting, the sign and one extra caret position are
                // restored.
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
                // Decimal key. For keypad input, canAddDecimalSeparator has already blocked a
                // second separator.
                if (key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // key đang nhập là dấu chấm động
                    if (endCaret == amountText.length()) {
                        // End caret(selection) in end string
                        String sBeforeFormat = amountText.substring(0, startCaret);
                        iLengthBeforeFormat = formatNumberInput(sBeforeFormat).length() - sBeforeFormat.length();
                        // At the end of the text the separator is appended without reformatting,
                        // because formatNumberInput parses the number and would drop a trailing
                        // separator. Any selected text after the selection start is discarded.
                        sReturnString = sBeforeFormat + key;
                    } else {
                        // Giá trị phía sau dấu phảy rỗng
                        if (!amountText.substring(endCaret).contains(getString(R.string.common_label_plus))
                                && !amountText.substring(endCaret).contains(getString(R.string.common_label_minus))
                                && CommonUtils.parseDouble(amountText.substring(endCaret)) == 0
                                && key.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())))
                            bAppendDecimal = true;

                        // In the middle of the text the key is inserted and the whole string
                        // reformatted. bAppendDecimal is set when the part after the selection is
                        // unsigned and zero; the separator is then re-appended after formatting
                        // and the caret goes to the end.
                        String sBeforeFormat = amountText.substring(0, startCaret) + key + amountText.substring(endCaret);
                        sReturnString = formatNumberInput(sBeforeFormat);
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
                    // Typing 0 at the end, right after the separator or after separator plus 0,
                    // would be lost because formatNumberInput drops zero fractions. Instead the
                    // text is formatted and separator plus 0 appended. Example with a dot
                    // separator: 12. plus key 0 formats to 12, then .0 is added, giving 12.0 with
                    // the caret at the end.
                    if (key.equals("0") && endCaret == edtAmount.length() && (amountText
                            .substring(endCaret - 1).equals(sPart) || (endCaret >= 2 &&
                            amountText.substring(endCaret - 2).equals(pattern)))) {
                        sReturnString = formatNumberInput(amountText);
                        sReturnString += pattern;
                        bAppendDecimal = true;
                    } else {
                        // Ordinary digit: insert it over the selection and reformat the whole
                        // number.
                        amountText = amountText.substring(0, startCaret) + key +
                                amountText.substring(endCaret);
                        sReturnString = formatNumberInput(amountText);
                    }

                    // Length gained or lost through formatting. It is used below to keep the caret
                    // just after the typed key when separators appear or vanish.
                    iLengthBeforeFormat = sReturnString.length() - amountText.length();

                }

                // Put the sign back; the caret moves one place right to account for it.
                if (isNegativeNumber) {
                    ++iLengthBeforeFormat;
                    sReturnString = String.format("%s%s", getString(R.string.common_label_minus),
                            sReturnString);
                }
                edtAmount.setText(sReturnString);
                // Caret placement: at the end when a separator was re-appended, just after a typed
                // separator, otherwise after the key plus the formatting shift, capped at the text
                // length.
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
     * Last step of requestVatInvoice after signing. It publishes only when the VAT object asks for
     * immediate publishing; otherwise the object goes straight to the callback unpublished.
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
        // Two regimes. In single-method mode (isDisabled) a QR payment must cover the whole bill
        // on its own. Otherwise it may cover part of it, but only one payment of that card type is
        // allowed; that earlier payment, if any, arrives as paymentDetail.
        if (PermissionManager.getInstance().isDisabled()) {
            // Single-method mode with no rows yet: a zero amount, or one below totalAmount, opens
            // the keypad preset to totalAmount. An amount at or above totalAmount starts the scan
            // directly. With one row a warning is shown; with more rows nothing happens.
            if (paymentsDetailAdapter.getItemCount() == 0) {
                if (CommonUtils.parseDouble(edtAmount.getText().toString()) == 0.0f || (CommonUtils
                        .parseDouble(edtAmount.getText().toString()) < totalAmount)) {
                    try {
                        KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), totalAmount, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                            @Override
                            public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double pTotalPriceAfter) {
                                try {
                                    // The keypad value must equal totalAmount exactly. Below it, a
                                    // warning says one method must pay everything; above it, the
                                    // over-payment warning for the card's icon shows. Example:
                                    // total 150,000 with 150,000 entered scans; 149,000 or 151,000
                                    // warns.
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
                                        // Accepted: the value goes into the amount field and the
                                        // keypad closes before the QR dialog opens.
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
                // A row already exists in single-method mode, so a QR payment cannot be added
                // alongside it.
                WarningCommonDialog dialog = new WarningCommonDialog(getString(R.string.allow_one_method_payment));
                dialog.show(getFragmentManager(), dialog.getTAG());
            }
        } else {
            // Mixed mode with no earlier payment of this type: zero opens the keypad preset to
            // totalAmount, more than totalAmount warns, and anything else starts the scan with the
            // typed amount.
            if (paymentDetail == null) {
                if (CommonUtils.parseDouble(edtAmount.getText().toString()) == 0.0f) {
                    try {
                        KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), totalAmount, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                            @Override
                            public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double pTotalPriceAfter) {
                                try {
                                    // In mixed mode the keypad value may be below totalAmount,
                                    // leaving the rest to other methods; only over-payment is
                                    // refused.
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
                // A payment of this card type is already recorded, so a second scan is refused
                // with that type's already-paid message.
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


    /**
     * handleCardSelection implements this with method references to the three QR dialog launchers;
     * checkAndShowQRScan calls it once the amount has passed its checks.
     */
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
            // The adapter reports what is still owed; negating it gives the sign convention of
            // amountDebt. Example: remaining 30,000 returns -30,000, and remaining -5,000
            // (over-paid) returns 5,000. Zero is returned as is, and any exception also yields 0.
            totalAmount = paymentsDetailAdapter.getRemainingAmount();
            if (totalAmount != 0) {
                totalAmount = BigDecimalUtils.multiply(totalAmount, -1);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return totalAmount;
    }


    /**
     * Contract with the screen that opened the dialog. onDismiss is called on cancel.
     * onSaveSAInvoice performs the actual save, and its result becomes finished. onFinish is
     * called just before the dialog dismisses after a completed payment.
     */
    public interface IPaymentCallback {
        void onDismiss();

        /**
         * Receives the lists after saveInvoiceWithPayments has appended its payments. isEasyOrder
         * carries saveInvoiceWithPayments' isConfirmPay flag, and isCompleteApplyCoupon carries
         * continueSavePayment.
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
                        clearCalculator();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastInput();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // Only one decimal separator may be typed.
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

                        // The limit is tested on the text with the key appended at the end,
                        // whatever the caret position. The key is dropped when the result reaches
                        // 1E15, unless the whole text is selected, since the key then replaces
                        // everything. Example: fifteen 9s plus key 9 is refused; with all text
                        // selected the same key gives 9.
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


    private TextView textViewTotal;


    /**
     * Title-bar close. addCardPaymentWithAmount disables it together with btnCancel once a QR card
     * payment is recorded.
     */
    private LinearLayout closeButtonLayout;


    private RecyclerView paymentsRecyclerView;




    /**
     * Shows amountGiven. A tap opens inputGivenAmount, but updateKeyButtons enables it only while
     * the excess-cash checkbox is visible and checked.
     */
    private TextView excessCashValueText;


    /**
     * The Dialog built in onCreateDialog. addCardPaymentWithAmount replaces its key listener with
     * isBackKey, so after a QR payment the back key no longer closes it.
     */
    private Dialog dialog;

    /**
     * Parent fragment, cast in onViewCreated. issueVatInvoice takes its context for publishing and
     * for failure messages.
     */
    BaseFragment appConfigHolder;


    /**
     * Caps the current payment at the amount left after vouchers and deposit.
     */
    private void clampCurrentPayment() {
        // A deleted membership row counts as none and is left alone.
        boolean hasPayment = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
        double current = hasPayment ? currentPayment.getAmount() : 0;

        // Net due is the total minus vouchers, floored at 0, then minus the deposit, floored at 0
        // again. Example: total 100,000, vouchers 30,000 and deposit 50,000 give 20,000. A 40,000
        // membership payment is then cut to 20,000; one of 10,000 stays as it is.
        double net = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();
        net = Math.max(net, 0d);
        net = PreciseNumber.subtract(net, invoice.getDepositAmount()).getValue();
        if (net < 0) net = 0;

        // Only ever lowers the amount. saveInvoiceWithPayments calls this right after it changes
        // the invoice total.
        if (hasPayment) {
            double next = current;
            if (next > net) next = net;
            currentPayment.setAmount(next);
        }
    }



    /**
     * Function: enter the amount given by the customer.
     */
    private void inputGivenAmount() {
        // The keypad opens with the current extra amount. On accept, amountDebt is recomputed from
        // the adapter, so each entry starts from the full change.
        try {
            final KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(excessCashValueText.getText().toString()),
                    0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                                amountDebt = getPaymentsTotal();
                                // The entered amount is kept as extra (saved later as tip) and the
                                // rest stays as change, capped at the change available. Example:
                                // change 50,000 and entry 20,000 give amountGiven 20,000 and
                                // amountDebt 30,000; entry 70,000 gives 50,000 and 0.
                                if(value > amountDebt){
                                    amountGiven = amountDebt;
                                    amountDebt = 0;
                                }else {
                                    amountGiven = value;
                                    amountDebt = amountDebt - amountGiven;
                                }
                                moneyReturnText.setText(getAmountText());

                                excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

                                // refreshPaymentView pushes the values to the views and the
                                // customer display; refreshConvertedAmount updates the invoice's
                                // converted return amount.
                                refreshPaymentView();
                                refreshConvertedAmount();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            keyboardDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Function: enter the returned amount.
     */
    private void inputReturnedAmount() {
        try {
            // The keypad opens with the current return text. Here the entry is the change to hand
            // back, and the remainder of the change becomes the kept extra.
            final KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(moneyReturnText.getText().toString()),
                    0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                                amountDebt = getPaymentsTotal();
                                // Example: change 50,000 and entry 20,000 give amountDebt 20,000
                                // and amountGiven 30,000. An entry above the change keeps the full
                                // change as the return and sets amountGiven to 0.
                                if(value > amountDebt){
                                    amountGiven = 0;
                                }else {
                                    amountGiven = amountDebt - value ;
                                    amountDebt = value;
                                }

                                moneyReturnText.setText(getAmountText());

                                excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

                                refreshPaymentView();
                                refreshConvertedAmount();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            keyboardDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Cập nhật lại trạng thái đơn online là đã thanh toán
     *
     * @param order
     */
    private void confirmOnlineOrderDone(Order order) {
        try {
            //Neu don hang online, cap nhat lai trang thai online
            if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())) {
                // Only orders with an online ID are reported, as delivered. The request has no
                // listener, so its outcome does not affect the save that has already happened.
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
                param.setOrderOnlineID(order.getOrderOnlineID());
                CommonService.getInstance().updateOrderOnlineStatus(param, null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    /**
     * Luu phieu thanh toan
     */
    private void confirmAndSaveInvoice(boolean isPrintOrder) {
        // The wait dialog from the coupon and loyalty steps is closed before
        // notifyContinueSavePayment runs. Only onContinueSavePayment moves on to
        // saveInvoiceAndFinish; the other callbacks are empty, so those outcomes end the flow
        // here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderDetailWrapperBusiness.notifyContinueSavePayment(getActivity(), invoice, isCreatingVAT, new PaymentFragment.IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isContinueSavePayment) {
                try {
                    continueSavePayment = isContinueSavePayment;
                    saveInvoiceAndFinish(isPrintOrder);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onSavePaymentBillDraft(boolean isDraft) {

            }
        });
    }


    /**
     * In hóa đơn
     */
    private void printInvoice() {
        try {
            // Read before printing. It decides whether the order print is posted after the bill
            // dialog closes (the printer is also in the cached list) or straight away (it is not).
            boolean isPrinterInCache = isPrinterInCache();
            // The finish buttons stay disabled while printing; onResume enables them again.
            setFinishButtonsEnabled(false);

            // Details and payments are reloaded from the database by RefID, so the printout shows
            // what was saved rather than the in-memory lists.
            List<SAInvoiceDetail> list = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            // The entertainment note is printed only when its checkbox is visible and checked.
            if (isCheckBoxChecked()) {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }

            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(list);
            printInfoWrapper.setListPayment(listPayment);
            printInfoWrapper.setInvoiceCoupon(coupon);
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            try {
                // The VAT record is attached only for an e-invoice published at checkout. The
                // lookup has its own try block, so a missing VAT row does not stop the bill from
                // printing.
                VATSAInvoice vatSAInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
                if (invoice.isRequestEinvoice() && vatSAInvoice.isPublishNow()) {
                    printInfoWrapper.setVATInvoice(vatSAInvoice);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(listPayment);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }

            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {

                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        // Posted to the main looper, so the continuation runs after the print
                        // dialog's close callback returns. The chain is voucher printing, then the
                        // VAT save, then finishDialog; the VAT callback is empty, so closing does
                        // not wait for it.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {

                                payWithVoucher(invoice, () -> {
                                    saveVATInvoiceIfNeeded(() -> {
                                    });
                                    finishDialog();
                                });
                                if (CommonUtils.isSelectPrintOrderEnabled() && isPrinterInCache) {
                                    EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        // Retry restarts printInvoice from the beginning; skip runs the same
                        // voucher, VAT and finish chain as a normal close.
                        new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    printInvoice();

                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    payWithVoucher(invoice, () -> {
                                        saveVATInvoiceIfNeeded(() -> {
                                        });
                                        finishDialog();
                                    });


                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            printInvoiceDialog.show(getChildFragmentManager());
                /*
                    post call print label sau khi thanh toán thành công
                 */
            if (CommonUtils.isSelectPrintOrderEnabled() && !isPrinterInCache) {
                // The bill printer is not in the cached list, so the order print event goes out
                // now instead of after the bill dialog closes.
                EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
            }
            //post call in tem
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                // Label printing is requested through EventBus whenever any printer IP is
                // configured.
                EventBus.getDefault().post(new OrderPrintGroup(invoice.getOrderID()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Function: Luu hoa don
     */
    private void confirmAndFinishInvoice() {
        // Same continue-save gate as confirmAndSaveInvoice, but the continuation is
        // confirmPayment, which checks the printer, prints the bill and may publish the e-invoice.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderDetailWrapperBusiness.notifyContinueSavePayment(getActivity(), invoice, isCreatingVAT, new PaymentFragment.IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isContinueSavePayment) {
                try {
                    continueSavePayment = isContinueSavePayment;
                    confirmPayment();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onSavePaymentBillDraft(boolean isDraft) {

            }
        });
    }


    /**
     * Function: check input number
     *
     * @return boolean
     */
    private boolean canAddDecimalSeparator() {
        // False when the text already holds a decimal separator or cannot be read.
        try {
            if (edtAmount.getText().toString().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
        return true;
    }


    /**
     * Adds a payment row after a tap on cash, transfer or a stored card. A typed amount becomes
     * the row's amount. With the field at 0 the result depends on the mode and on what has already
     * been entered, as traced below.
     */
    private void addPaymentByCard(Card card) {
        try {
            double money = CommonUtils.parseDouble(edtAmount.getText().toString());
            double debitOld = 0d;
            //Nếu được trả sau mà đã chọn hình thức thanh toán thì cộng dồn số tiền trả sau vào
            boolean checkCardDebt = PermissionManager.getInstance().isDisabled();
            // Single-method mode: existing rows are removed and the first row's amount moves to
            // the chosen card, so tapping another card switches the method without re-entering the
            // amount.
            if (checkCardDebt && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                debitOld = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                paymentsDetailAdapter.removeAll();
            }

            if (money == 0) {
                if (checkCardDebt) {
                    //Nếu là trả sau mà đã có tiền thì add thẻ vào
                    if (debitOld > 0) {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), debitOld)
                        );
                    }
                } else {
                    // Mixed mode with nothing typed while money is still owed. If the write-off
                    // box is checked and one row exists, that row's amount is copied to this card.
                    // Otherwise the remaining amount is written into the field and no row is added
                    // yet, so a second tap adds it.
                    if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                        if (cbPence.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                            PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getItem(0);
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(),
                                    paymentTypeDetails.getPaymentValue())
                            );
                        } else {
                            edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                        }
                    } else {
                        // Nothing owed and one row present: the card gets a copy of that row's
                        // amount. The exception is when the wallet feature is on and that row's
                        // name equals the literal compared here.
                        if (paymentsDetailAdapter.getItemCount() == 1) {
                            //Nếu hết bật chức năng MoMo thì không cho thanh toán đa phương thức nữa, ngược lại thì cho phép
                            if (PermissionManager.getInstance().isMoMoUsed()) {
                                if (!Objects.equals(paymentsDetailAdapter.getItem(0).getPaymentName(), "MoMo")) {
                                    paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                            card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                                }
                            } else paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                        }
                    }
                }
            } else {
                // A typed amount is added as is, even when it exceeds what is owed; the excess
                // then shows as change.
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), money));
            }

            // Recompute the balance and the visible controls, then show or hide the bank account
            // row for the new mix of payments.
            refreshPaymentState();
            updateBankAccountView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Add payment by card
     *
     * @param card
     */
    private void addCardPaymentWithAmount(Card card, Double money) {
        // Records a QR card payment after its dialog reports success, using the amount settled in
        // checkAndShowQRScan.
        try {
            double debitOld = 0;
            boolean checkCardDebt = PermissionManager.getInstance().isDisabled();
            // The single-method checks mirror validateCardPayment. A voucher blocks it, a deposit
            // forces the deposit's method, and a debit blocks it. After that, existing rows are
            // cleared and their amount kept.
            if (checkCardDebt) {
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                            return;
                        }
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return;
                        }
                    } else {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return;
                        }
                    }
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                //Nếu được trả sau mà đã chọn hình thức thanh toán thì cộng dồn số tiền trả sau vào

                if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                    debitOld = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                    paymentsDetailAdapter.removeAll();
                }
            }

            if (money == 0) {
                if (checkCardDebt) {
                    //Nếu là trả sau mà đã có tiền thì add thẻ vào
                    if (debitOld > 0) {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), debitOld, card.getCardType(), card.getIcon())
                        );
                    }
                } else {
                    if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                        if (cbPence.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                            PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getItem(0);
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(),
                                    paymentTypeDetails.getPaymentValue(), card.getCardType(), card.getIcon())
                            );
                        } else {
                            edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                        }
                    } else {
                        if (paymentsDetailAdapter.getItemCount() == 1) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), card.getIcon()));
                        }
                    }
                }
            } else {
                // Normal case: the paid amount becomes a row carrying the card type and icon.
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), money, card.getCardType(), card.getIcon()));
            }
            refreshPaymentState();
            updateBankAccountView();
            // A success toast matching the card icon follows.
            if (card.getIcon() == CardType2.MOMO.getValue()) {
                new MomoSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_momo_success), invoice.getOrderNo())).show();
            }
            if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                new TCBSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_techcombank_success), invoice.getOrderNo())).show();
            }
            if (card.getIcon() == CardType2.VIETINBANK.getValue()) {
                new VTBSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_vtb_success), invoice.getOrderNo())).show();
            }
            // Money has been collected, so cancel, close and the back key are disabled; the dialog
            // cannot then be closed without saving.
            btnCancel.setEnabled(false);
            closeButtonLayout.setEnabled(false);
            dialog.setOnKeyListener(TakeMoneyDialogQS::isBackKey);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    /**
     * Function: load the bank account of the invoice's deposit
     */
    private void loadDepositBankAccount() {
        try {
            // No deposit reference means no fixed account. A deposit that is found fixes
            // bankAccountId to its account; a reference with no record clears it.
            if (CommonUtils.isNullOrBlank(invoice.getDepositRefID())) {
                hasBankAccount = false;
            } else {
                BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDeposit != null) {
                    bankAccountId = baDeposit.getBankAccountID();
                    hasBankAccount = true;
                } else {
                    bankAccountId = "";
                    hasBankAccount = false;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Function: Save invoice, and close dialog
     */
    private void saveInvoiceAndFinish(boolean isPrintOrder) {
        // Snapshot of the stored invoice before saving, so PromotionLimitManager can compare old
        // and new promotion use. It stays null if the read fails.
        SAInvoice invoicePreSave = null;
        try {
            invoicePreSave = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // canSave performs the real save (saveInvoiceWithPayments(false)). Nothing below happens
        // if that save fails or its checks reject the amounts.
        boolean isSaved = canSave();
        if (isSaved) {
            new PromotionLimitManager().updateLimitOnChange(invoicePreSave, invoice);
            confirmOnlineOrderDone(order);
            if (!CommonUtils.isNullOrBlank(bankAccountId))
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            /*
            * post call print label sau khi thanh toán thành công
             */
            if (isPrintOrder) {
                // isPrintOrder comes from onClickAccept and is true when select-print-order is
                // enabled.
                EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
            }
            //post call in tem
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(invoice.getOrderID()));
            }
            // This path does not print the bill. It prints a voucher if one is needed, then saves
            // the VAT invoice and closes.
            payWithVoucher(invoice, this::saveAndFinish);
        }
    }


    /**
     * Same key as the literal used elsewhere in this class, so both refer to one preference.
     */
    private static final String LAST_BANKACCOUNT_ID = "LAST_BANKACCOUNT_ID";




    /**
     * Xóa hết dữ liệu đang nhập ở màn hình
     */
    private void clearCalculator() {
        // Resets the field to 0 with the caret at the end; appendKeyInput treats that as empty, so
        // the next key replaces it.
        edtAmount.setText("0");
        edtAmount.setSelection(edtAmount.getText().toString().length());
    }


    /**
     * Xử lí xác nhận sau khi đã tính tiền: lưu hóa đơn rồi in hoặc phát hành hóa đơn điện tử
     */
    private void confirmPayment() {
        // Stops before saving when the bill printer cannot be reached.
        if (!ImagePrintUtils.checkPrintInfoConnection(getActivity(), getChildFragmentManager(), printInfo))
            return;
        // isConfirmPay true reaches onSaveSAInvoice as isEasyOrder.
        if (saveInvoiceWithPayments(true)) {
            if(!CommonUtils.isNullOrBlank(bankAccountId)){
                CachedPreferences.getInstance().putString(LAST_BANKACCOUNT_ID,bankAccountId);
            }
            confirmOnlineOrderDone(order);
            //in hóa đơn
            try {
                // Publishing at checkout makes printing wait for signing and publishing;
                // onSaveFinished then hides the loading dialog and prints. Any exception here,
                // such as a missing VAT object, falls back to printing directly.
                if (vatInvoice.isPublishNow() && invoice.isRequestEinvoice()) {
                    showLoadingDialog();
                    saveVATInvoiceIfNeeded(this::onSaveFinished);
                } else {
                    printInvoice();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                printInvoice();
            }
        }
    }


    /**
     * xóa ký tự hiện tại trỏ tới trong textview đang nhập số tiền
     */
    private void deleteLastInput() {
        // Backspace for the amount field. A lone 0 is left alone, and nothing happens when the
        // caret is at 0 with no selection.
        try {
            String textinput = edtAmount.getText().toString();
            if (textinput.equals("0"))
                return;
            if (edtAmount.getSelectionStart() > 0 | edtAmount.getSelectionEnd() > 0) {
                if (edtAmount.getSelectionStart() == edtAmount.getSelectionEnd()) {
                    // No selection: a one-character field becomes 0; otherwise the character
                    // before the caret is removed and the number reformatted.
                    switch (textinput.length()) {
                        case 0:
                            edtAmount.setText(textinput);
                            return;
                        case 1:
                            edtAmount.setText("0");
                            edtAmount.setSelection(edtAmount.length());
                            return;
                        default:
                            //Kiểm tra xem con trỏ có đang trỏ tới dấu , ko
                            int posSelect = edtAmount.getSelectionStart();
                            int seek = 1;
                            String textNotFomat, textAfterDelete;
                            // When the character before the caret is a grouping separator, it goes
                            // together with the digit before it, so backspace removes a digit.
                            // Example: 1,234 with the caret after the comma removes 1 and the
                            // comma, leaving 234 with the caret at 0.
                            if (posSelect > 1 && textinput.substring(posSelect - 1, posSelect).equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                                seek = 2;
                                //xóa dấu phân cách cùng ký tự trước nó
                                textNotFomat = textinput.substring(0, posSelect - 2) + textinput.substring(posSelect);
                            } else {
                                //xóa ký tự trước con trỏ
                                textNotFomat = textinput.substring(0, posSelect - 1) + textinput.substring(posSelect);
                            }
                            textAfterDelete = formatNumberInput(textNotFomat);
                            // Caret correction, because formatting can add or remove separators.
                            // Example: 12,345 with the caret at the end loses 5. The raw 12,34
                            // reformats to 1,234 of the same length, so the caret lands at 6 - 1 +
                            // 0 = 5, the end.
                            int lengthChange = textAfterDelete.length() - textNotFomat.length();
                            edtAmount.setText(textAfterDelete);
                            //nếu kết quả ra 0 thì mới có selection khác posSelect-seek
                            if (textAfterDelete.equals("0"))
                                edtAmount.setSelection(textAfterDelete.length());
                            else
                                //focus vào vị trí vừa bỏ ký tự
                                edtAmount.setSelection(posSelect - seek + lengthChange);
                            break;
                    }

                } else {
                    // With a selection, the selected text is removed. An empty result becomes 0,
                    // and the caret goes to the end of it.
                    int posSelect = edtAmount.getSelectionStart();
                    int posSelectEnd = edtAmount.getSelectionEnd();
                    String textNotFomat, textAfterDelete;
                    textNotFomat = textinput.substring(0, posSelect) + textinput.substring(posSelectEnd);
                    if (textNotFomat.isEmpty())
                        textNotFomat = "0";
                    textAfterDelete = formatNumberInput(textNotFomat);
                    int lengthChange = textAfterDelete.length() - textNotFomat.length();
                    edtAmount.setText(textAfterDelete);
                    edtAmount.setSelection(posSelect + lengthChange);
                    //nếu kết quả ra 0 thì mới có selection khác posSelect-seek
                    if (textNotFomat.equals("0"))
                        edtAmount.setSelection(textNotFomat.length());
                    else
                        //focus vào vị trí vừa bỏ ký tự
                        edtAmount.setSelection(posSelect + lengthChange);

                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }



    /**
     * Handler for the excess-cash checkbox, reached from onClick for cb_excess_cash.
     */
    private void onSecondaryCheckChanged() {
        try {
            // The debt is recomputed from the payments total on every change. When the excess-cash box
            // is ticked, all of it counts as given and the debt becomes 0.
            amountDebt = getPaymentsTotal();
            if (cbExcessCash.isChecked()) {
                amountGiven = amountDebt;
                amountDebt = 0;
            } else {
                amountGiven = 0;
            }
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * When AutoSyncRunner says a sync is due, starts it on a new thread. Called when a QR payment
     * dialog closes and when this dialog is destroyed.
     */
    private void startAutoSync() {
        try {
            if (AutoSyncRunner.shouldSync()) {
                new Thread(() -> {
                    AutoSyncRunner.sync();
                }).start();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Handler for the write-off checkbox (cb_pence), which is shown only while money is still
     * owed. Checking it turns the shortfall into amountReceived, which saveInvoiceWithPayments
     * records as another discount, and clears the balance. Example: amountDebt -5,000 gives
     * amountReceived 5,000 and amountDebt 0.
     */
    private void onUsePointCheckChanged() {
        try {
            if (cbPence.isChecked()) {
                // The debit row is hidden unless a debit is already set, since nothing is left to
                // put on debt.
                if (debitAmount == 0) {
                    setDebitPaymentVisible(false);
                }
                amountReceived = -1 * amountDebt;
                amountDebt = 0;
            } else {
                // Unchecking restores the shortfall from the adapter and shows the debit row
                // again.
                setDebitPaymentVisible(true);
                amountReceived = 0;
                amountDebt = getPaymentsTotal();
            }
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Use and add loyalty points if possible, then continue the payment
     */
    private void handleMembershipPayment(View view, TakeMoneyDialog.IPaymentWithMembershipListener membershipListener) {
        // Runs the loyalty steps before saving and calls onContinuePayment only when they succeed
        // or are not needed. Using points requires a member and a network; adding points is
        // attempted for members when the point box is checked.
        try {
            boolean isAddPoint = cbPrintPoint.isChecked();
            // Points count as used when the invoice spends some and the membership payment row
            // exists and is not deleted.
            boolean isUsePoint = invoice.getUsedPoint() > 0
                    && currentPayment != null
                    && currentPayment.getEEditMode() != EditMode.DELETE;
            boolean isMember = customer != null && customer.getMemberShipID() != null
                    && customer.getMemberShipID() != 0;
            // progressDialog stays up through the loyalty exchange. The success paths leave it for
            // confirmAndSaveInvoice or confirmAndFinishInvoice to dismiss.
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (isUsePoint) {
                if (isMember) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        Long customerCode = customer.getMemberShipID();
                        // When guest confirmation is required, the spend is verified with the
                        // loyalty service first, and points are added only after that succeeds.
                        boolean isConfirmWhenUsePoint = CommonUtils.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food();
                        if (isConfirmWhenUsePoint) {
                            CommonService.getInstance().verifyUsePoint(customerCode, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                                    try {
                                        boolean isError = false;
                                        if (fiveFoodServiceOutput != null) {
                                            if (fiveFoodServiceOutput.isSuccess()) {
                                                if (isAddPoint) {
                                                    // Points are added for the invoice total and for the
                                                    // amount left after voucher and membership payments
                                                    // (getAmountAfterVouchers). The added and available
                                                    // points returned are stored on the invoice.
                                                    LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customerCode, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput addPointOutput) {
                                                            try {
                                                                // Only a successful response continues the payment;
                                                                // an unsuccessful one does not call
                                                                // onContinuePayment.
                                                                if (addPointOutput != null && addPointOutput.isSuccess()) {
                                                                    AddPointData data = addPointOutput.getData();
                                                                    invoice.setAddPoint(data.getAddPoint());
                                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                                    if (membershipListener != null) {
                                                                        membershipListener.onContinuePayment();
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String error) {
                                                            try {
                                                                view.setEnabled(true);
                                                                if (progressDialog != null) {
                                                                    progressDialog.dismiss();
                                                                }
                                                                if (btnFinish != null && btnPrintAndFinish != null) {
                                                                    btnFinish.setEnabled(true);
                                                                    btnFinish.setClickable(true);
                                                                    btnPrintAndFinish.setEnabled(true);
                                                                    btnPrintAndFinish.setClickable(true);
                                                                }
                                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                messageDialog.setListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onOK() {

                                                                    }

                                                                    @Override
                                                                    public void onClose() {

                                                                    }
                                                                });
                                                                messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (membershipListener != null) {
                                                        membershipListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                //thong bao loi
                                                view.setEnabled(true);
                                                // Three known refusal codes show their own message
                                                // and end the flow. Any other code, or none, falls
                                                // through to the generic error below, which also
                                                // re-enables the finish buttons.
                                                FiveFoodErrorCode errorCode = FiveFoodErrorCode.getFiveFoodErrorService(fiveFoodServiceOutput.getErrorType());
                                                if (errorCode != null) {
                                                    if (errorCode == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        messageDialog2.show();
                                                    } else if (errorCode == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        messageDialog2.show();
                                                    } else if (errorCode == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        messageDialog2.show();
                                                    } else {
                                                        //thong bao loi
                                                        isError = true;
                                                    }
                                                    if (!isError && progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                } else {
                                                    isError = true;
                                                }
                                            }
                                        } else {
                                            isError = true;
                                            view.setEnabled(true);
                                        }

                                        // Generic failure: close the wait dialog, re-enable both
                                        // finish buttons, and show the message asking to retry or
                                        // remove the points.
                                        if (isError) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            if (btnFinish != null && btnPrintAndFinish != null) {
                                                btnFinish.setEnabled(true);
                                                btnFinish.setClickable(true);
                                                btnPrintAndFinish.setEnabled(true);
                                                btnPrintAndFinish.setClickable(true);
                                            }
                                            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            messageDialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onOK() {

                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            });
                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String error) {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        messageDialog.setListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onOK() {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }

                                }
                            });

                        } else {
                            // No guest confirmation needed: go straight to adding points, or
                            // continue at once when the point box is unchecked.
                            if (isAddPoint) {
                                LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customerCode, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput addPointOutput) {
                                        try {
                                            if (addPointOutput != null && addPointOutput.isSuccess()) {
                                                AddPointData data = addPointOutput.getData();
                                                invoice.setAddPoint(data.getAddPoint());
                                                invoice.setAvailablePoint(data.getAvailablePoint());
                                                if (membershipListener != null) {
                                                    membershipListener.onContinuePayment();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError requestError, String error) {
                                        try {
                                            view.setEnabled(true);
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            messageDialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onOK() {

                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            });
                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                if (membershipListener != null) {
                                    membershipListener.onContinuePayment();
                                }
                            }
                        }
                    } else {
                        // No network while points are in use: the payment cannot go on, and the
                        // message asks to retry or remove the points.
                        view.setEnabled(true);
                        //thông báo ko có mạng
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        messageDialog.setListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onOK() {

                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    // Points on an invoice without a member need no service call.
                    if (membershipListener != null) {
                        membershipListener.onContinuePayment();
                    }
                }
            } else {
                // No point use here, so adding points is optional. On a service error, or without
                // a network, a confirm dialog lets the cashier continue without them.
                if (isAddPoint && isMember) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                            @Override
                            public void onResponse(AddPointOutput addPointOutput) {
                                try {
                                    if (addPointOutput != null && addPointOutput.isSuccess()) {
                                        AddPointData data = addPointOutput.getData();
                                        invoice.setAddPoint(data.getAddPoint());
                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                        if (membershipListener != null) {
                                            membershipListener.onContinuePayment();
                                        }
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String error) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (btnFinish != null && btnPrintAndFinish != null) {
                                        btnFinish.setEnabled(true);
                                        btnFinish.setClickable(true);
                                        btnPrintAndFinish.setEnabled(true);
                                        btnPrintAndFinish.setClickable(true);
                                    }
                                    ConfirmDialog confirmDialog = new ConfirmDialog(TakeMoneyDialogQS.this.getActivity(), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int i) {
                                            try {
                                                if (membershipListener != null) {
                                                    membershipListener.onContinuePayment();
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int i) {


                                        }
                                    });
                                    confirmDialog.setTitleText(TakeMoneyDialogQS.this.getString(R.string.url_app));
                                    confirmDialog.show(getActivity().getSupportFragmentManager());
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        //thông báo ko có mạng
                        ConfirmDialog confirmDialog = new ConfirmDialog(TakeMoneyDialogQS.this.getActivity(), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int i) {
                                try {
                                    if (membershipListener != null) {
                                        membershipListener.onContinuePayment();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int i) {


                            }
                        });
                        confirmDialog.setTitleText(TakeMoneyDialogQS.this.getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());


                    }
                } else {
                    if (membershipListener != null) {
                        membershipListener.onContinuePayment();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Tells the opener the payment is complete before dismissing, so it can still read this dialog
     * through getSAInvoice or isFinished.
     */
    private void finishDialog() {
        try {
            if (paymentCallback != null) {
                paymentCallback.onFinish(this);
            }
            dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ImageView imageViewQr;

    private RecyclerView recyclerView;


    /**
     * Lắng nghe sự thay đổi đối tượng khóa.
     */
    public interface ILockCouponListener {

        /**
         * Phiếu giảm giá đã sẵn sàng được lưu!
         */
        void onSAInvoiceCanSave();
    }


    /**
     * Fills the spinner adapter from storage, reusing the existing list when there is one. Any
     * failure leaves an empty list in both the field and the adapter.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && bankAccountList.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }

                bankAccounts.addAll(bankAccountList);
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
     * Formats with the given symbols, or the default ones when null, with grouping on and at most
     * getDecimalDigits fraction digits, rounded as DecimalFormat does (half-even). Example with
     * comma grouping, dot decimal and 2 digits: 1234.567 becomes 1,234.57.
     */
    private String formatAmount(double value, DecimalFormatSymbols decimalFormatSymbols) {
        if (decimalFormatSymbols == null) {
            decimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        }

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(value);
    }


    /**
     * Chức năng: in phiếu thanh toán bằng mã QR MoMo
     */
    private void insertPaymentRecord(SAInvoice invoice, Double amountMoMo, String URLQRMoMo) {
        // Prints a QR-only slip of the SendType set below, not the bill. The waiting note is
        // included when waiting numbers are enabled, the SETTING_WAITING_PRINTER preference is on
        // and the invoice has a waiting number. The print dialog closes by itself once printing
        // ends.
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.MOMO_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountMoMo);
            printInfoWrapper.setUrlQRMoMo(URLQRMoMo);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            // Retry and skip both just close the retry dialog; the QR is not sent again.
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Same QR-only slip as insertPaymentRecord but with its own SendType. The amount and QR
     * content travel in the same amount and URL fields the other QR slips use.
     */
    private void printTechQr(SAInvoice invoice, Double amountMoMo, String URLQRMoMo) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.TECH_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountMoMo);
            printInfoWrapper.setUrlQRMoMo(URLQRMoMo);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Third variant of the QR-only slip, differing only in SendType.
     */
    private void printVietinBankQr(SAInvoice invoice, Double amountVietinBank, String URLQRVietinBank) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.VIETINBANK_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountVietinBank);
            printInfoWrapper.setUrlQRMoMo(URLQRVietinBank);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Hàm kiểm tra mã coupon
     *
     * @param saInvoiceCoupon SAInvoiceCoupon
     */
    private void checkCoupon(final SAInvoiceCoupon saInvoiceCoupon,
                             final ILockCouponListener listener) {

        // Asks the server for the coupon's status. Every response or error first re-enables
        // btnFinish and closes the wait dialog. Only a valid code reaches
        // listener.onSAInvoiceCanSave; any other outcome ends the save with a message.
        CommonService.getInstance()
                .getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(),
                        false, new IRequestListener<CouponFiveFoodOutput>() {
                            @Override
                            public void onResponse(CouponFiveFoodOutput response) {
                                try {
                                    if (btnFinish != null) {
                                        btnFinish.setEnabled(true);
                                    }

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    if (response != null) {
                                        if (response.isSuccess()) {
                                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(response.getData().getCouponStatus());
                                            if (couponStatus != null) {
                                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                                    // A valid code has its timeout extended by the
                                                    // seconds the server returns, counted from the
                                                    // stored timeout. Example: stored 10:00:00 plus 300
                                                    // gives 10:05:00.
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                                    calendar.add(Calendar.SECOND, response.getData().getCouponCodeTimeout());
                                                    saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());

                                                    listener.onSAInvoiceCanSave();
                                                } else {
                                                    switch (couponStatus) {
                                                        case CouponCodeUsed:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                                            break;
                                                        case CouponCodeExpired:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                                            break;
                                                        case IsReceivedCouponCode:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                                            break;
                                                        case NotUseCouponCode:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                                            break;
                                                        case CouponIsLocked:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                                            break;
                                                        default:
                                                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                                            break;
                                                    }
                                                }
                                            } else {
                                                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                            }
                                        } else {
                                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError exception, String originalResponse) {
                                try {
                                    if (btnFinish != null) {
                                        btnFinish.setEnabled(true);
                                    }

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
    }


    /**
     * Mở hộp thoại in Voucher.
     *
     * @param invoice    Hóa đơn cần thanh toán bằng Voucher.
     * @param voucher    Thẻ voucher cần in.
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    final void printVoucherCard(SAInvoice invoice, VoucherCard voucher, final OnDoneListener onDoneCall) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucher);
            printInfoWrapper.setInvoice(invoice);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, onDoneCall, invoice, voucher));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }


    /**
     * In Voucher của hóa đơn nếu được phép và thẻ voucher còn số dư,
     * bằng máy trạm hoặc bằng hộp thoại in.
     *
     * @param invoice    Hóa đơn cần thanh toán bằng Voucher.
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    private void payWithVoucher(SAInvoice invoice, OnDoneListener onDoneCall) {
        // Prints a voucher only when issuing vouchers is allowed, printing is set up, and the
        // payments hold a voucher card with a positive balance. Each skip and the exception path
        // call onDoneCall directly, which lets callers chain the VAT save and finishDialog on it.
        try {
            if (!PermissionManager.getInstance().isVoucherCardIssueAllowed()) {
                onDoneCall.onDone();
                return;
            }

            if (!CommonUtils.isPrinterSettingEnabled()) {
                onDoneCall.onDone();
                return;
            }

            // Reads the in-memory invoicePayments, which saveInvoiceWithPayments has already
            // extended with the new rows.
            VoucherCard voucher = NegativeInvoiceUtils.getVoucherCardFromPayments(invoicePayments);
            if (voucher == null || voucher.getRemainAmount() <= 0) {
                onDoneCall.onDone();
                return;
            }

            // Nếu máy chủ cho phép in từ máy trạm thì in bằng máy trạm.
            if (CommonUtils.isPrintInfoViaPc()) {
                // Phát lệnh in Voucher từ xa.
                payVoucherOnline(voucher, onDoneCall);
            } else {
                printVoucherCard(invoice, voucher, onDoneCall);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }


    /**
     * In Voucher từ máy trạm.
     *
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    final void payVoucherOnline(VoucherCard voucher, final OnDoneListener onDoneCall) {
        try {
            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();

            PrintResultListener printResultListener = new PrintResultListener(this, loadingDialog, onDoneCall, voucher);
            PrintDispatcher.printVoucherCard(true, voucher, printResultListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }


    /**
     * Thanh toán bằng MPOS.
     */
    private void payWithMpos() {
        try {
            double amountToPay;
            // Single-method mode charges the whole total once the voucher, debit and cash-deposit
            // checks pass. Otherwise the shortfall is charged, or the whole total when nothing is
            // owed. Example: total 200,000 with 150,000 entered gives amountDebt -50,000 and a
            // charge of 50,000.
            if (PermissionManager.getInstance().isDisabled()) {
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }

                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }

                if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }

                amountToPay = totalAmount;
            } else {
                if (amountDebt >= 0)
                    amountToPay = totalAmount;
                else amountToPay = Math.abs(amountDebt);
            }

            // Zero or negative amounts, such as a return, are refused.
            if (amountToPay <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast drops any fraction: 50,000.75 is charged as 50,000.
            mposRequest.amount = (long) amountToPay;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.qs_uri_mpos_callback);

            Gson defaultGson = GsonHelper.getDefaultGson();
            // The request is serialised with Gson, Base64-encoded and appended to a custom URI
            // scheme. ACTION_VIEW hands it to the external card-terminal app; if no app handles
            // it, the ActivityNotFoundException branch shows a toast.
            String json = defaultGson.toJson(mposRequest);
            BASE64Encoder encoder = new BASE64Encoder();
            String output = "mpos-vn://" + encoder.encode(json.getBytes());

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(output));
            startActivity(i);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Hàm chuẩn lại số tiền theo định dạng người dùng.
     *
     * @param value : Số cần chuẩn lại.
     * @return : Chuỗi số sau khi chuẩn lại.
     */
    private String formatNumberInput(String value) {
        // Normalises typed text. Extra fraction digits are cut, not rounded, grouping separators
        // are removed, and the decimal separator becomes a dot for parsing; formatAmount then
        // regroups the number. Blank input or a parse failure returns an empty string.
        String formattedValue = "";
        try {
            // Bỏ qua bước kiểm tra nếu chuỗi num rỗng
            if (CommonUtils.isNullOrBlank(value)) {
                return "";
            }

            // Nếu số lượng số sau dấu phẩy > định dạng hiển thị.
            if (value.length() > (getDecimalDigits() + 1)
                    && value.contains(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                int indexDecimalSeparator =
                        value.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                // Example with a comma decimal separator, dot grouping and 2 digits: 1.234,567 is
                // cut to 1.234,56, parsed as 1234.56 and returned as 1.234,56.
                if (value.length() > (indexDecimalSeparator + getDecimalDigits() + 1)) {
                    // Giữ lại số số sau dấu phẩy theo định dạng hiển thị.
                    value =
                            value.substring(
                                    0,
                                    (value.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())
                                            + getDecimalDigits()
                                            + 1));
                }
            }

            String newNum =
                    value
                            .replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "")
                            .replace(
                                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");

            formattedValue = formatAmount(Double.parseDouble(newNum), CommonUtils.decimalFormatSymbols);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "CalculatorActivity reFormatValue");
        }

        return formattedValue;
    }


    /**
     * Chức năng: lấy chuỗi số tiền đã format
     */
    private String getAmountText() {
        // The return text is built from amountDebt. When a non-main currency is chosen, amountDebt
        // is divided by its exchange rate and the currency ID appended. Example: 230,000 at rate
        // 23,000 shows 10 followed by the ID.
        String amountText;

        // Lấy chuỗi số tiền đã format
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            amountText = CommonUtils.formatMoney(PreciseNumber.divide(amountDebt, currencyConverter.getExchangeRate()).getValue())
                    + " " + currencyConverter.getCurrencyID();
        } else {
            amountText = CommonUtils.formatAmountFixed(amountDebt);
        }

        return amountText;
    }


    /**
     * Tải lại tình trạng thanh toán.
     */
    private void refreshPaymentState() {
        // Recomputes the balance after the payment rows change. Both adjustment boxes are
        // unchecked and amountReceived and amountGiven zeroed, so any write-off or kept extra must
        // be chosen again afterwards.
        try {
            // Bỏ chọn các ô chọn thanh toán.
            cbPence.setChecked(false);
            cbExcessCash.setChecked(false);

            amountDebt = getPaymentsTotal();

            // Tiền nhận.
            amountReceived = 0d;

            // Tiền đưa.
            amountGiven = 0d;

            // Hiển thị thanh toán bằng ghi nợ khi còn thiếu tiền hoặc đã có ghi nợ.
            if (amountDebt >= 0 && debitAmount <= 0) {
                // The debit row is offered while money is still owed or a debit already exists.
                setDebitPaymentVisible(false);
            } else {
                setDebitPaymentVisible(true);
            }

            // Without a cash row, only a return (negative total) shows the excess-cash controls,
            // and only a shortfall shows the write-off box. With cash, a shortfall shows
            // write-off, change shows excess cash, and an exact amount shows neither.
            if (!paymentsDetailAdapter.hasCashPayment()) {
                //  Khách trả lại hàng.
                if (totalAmount < 0) {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(true);
                } else if (amountDebt < 0) {
                    setCardPaymentVisible(true);
                    setKeyboardModeVisible(false);
                } else {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(false);
                }
            } else {
                if (amountDebt < 0) { // Còn nợ tiền
                    setCardPaymentVisible(true);
                    setKeyboardModeVisible(false);
                } else if (amountDebt > 0) {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(true);
                } else {
                    // Đã nhập vừa đủ
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(false);
                }
            }

            // Hiển thị số tiền còn thiếu.
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same TextView as penceValueText; it shows amountReceived next to the write-off box.
     */
    private TextView tvPaidAmount;


    /**
     * printEntertainLayout holds the entertainment-note option; debtLayout is the tappable debit
     * row handled in onClick.
     */
    private LinearLayout printEntertainLayout, debtLayout;

    private ImageView ivCollapse;

    private ImageView ivExpand;

    /**
     * Card list; initCardAdapter sets its adapter and the scroll listener that greys out the
     * arrows.
     */
    private RecyclerView paymentsRecycler;

    /**
     * List of chosen payments, backed by paymentsDetailAdapter.
     */
    private RecyclerView paymentDetailsRecycler;

    private RecyclerView recycler;

    /**
     * Reflects whether a debit is set. addDebit checks it; it is unchecked when the debit is
     * cleared and when setDebitPaymentVisible hides the row.
     */
    private CheckBox cbDebit;

    /**
     * Grid of denomination buttons, shown only when denominations are configured.
     */
    private RecyclerView denominationRecycler;

    /**
     * Keypad container; setupDenominations hides it when denomination buttons are configured.
     */
    private LinearLayout keyBoardLayout;

    private View denominationTitleView;


    /**
     * Khi bật, lưu lại tùy chọn in vào phần mở rộng của hóa đơn lúc thanh toán.
     */
    private boolean isConfirmed;


    /**
     * Despite its method name, loadESignResult calls it on every outcome: success, service error,
     * network error or parse failure.
     */
    interface IGetSigningDeviceCallback {
        void onGetSigningDeviceSuccess();
    }


    /**
     * Fetches the signing devices for this invoice's RefID and stores the parsed result in
     * eSignResult. onStartService, onFinish and getTag have nothing to do here.
     */
    private void loadESignResult(IGetSigningDeviceCallback callback) {
        CommonService.getInstance().getEinvoiceDevices(this.invoice.getRefID(), new CommunicateService() {
            @Override
            public void onStartService() {
            }

            // No network also counts as done, as a network error does below.
            @Override
            public void onErrorService(String errorMessage) {
                callback.onGetSigningDeviceSuccess();
            }

            @SuppressLint({"StaticFieldLeak"})
            @Override
            public void onResponse(final JSONObject obj) {
                try {
                    // The Data field is a compressed Base64 payload; decompressBase64 unpacks it
                    // before Gson parses it into ESignResult.
                    eSignResult = GsonHelper.getDefaultGson().fromJson(CommonUtils.decompressBase64(obj.getString("Data")), ESignResult.class);
                    callback.onGetSigningDeviceSuccess();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onGetSigningDeviceSuccess();
                }
            }

            @Override
            public String getTag() {
                return "";
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                callback.onGetSigningDeviceSuccess();
            }
        });
    }


    /**
     * Print-and-finish entry point. Setting isConfirmed true makes saveInvoiceWithPayments store
     * the entertainment-print choice on the invoice extension; clickFinishPayment sets it back to
     * false.
     */
    private void finishPayment() {
        try {
            this.isConfirmed = true;
            requestCouponLock();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs the coupon check, then finishPaymentFlow.
     */
    private void requestCouponLock() {
        trySaveInvoice(this::finishPaymentFlow);
    }



    /**
     * Cancel is skipped while the adapter holds a payment found by findMomoPayment, so enabling
     * the buttons here does not undo the lock addCardPaymentWithAmount set for that payment.
     */
    private void setFinishButtonsEnabled(boolean enabled) {
        try {
            if (this.paymentsDetailAdapter.findMomoPayment() == null) {
                this.btnCancel.setEnabled(enabled);
            }
            this.btnFinish.setEnabled(enabled);
            this.btnPrintAndFinish.setEnabled(enabled);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Stores the return amount on the invoice. With a non-main currency it is divided by the
     * exchange rate and saved with the currency code; otherwise amountDebt is stored as is with no
     * code.
     */
    private void refreshConvertedAmount() {
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(amountDebt, currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(amountDebt);
        }
    }


    /**
     * Picks the spinner item: the current bankAccountId if set, otherwise the cached
     * LAST_BANKACCOUNT_ID, otherwise the first account, which then also becomes bankAccountId. A
     * set ID with no matching account leaves the selection unchanged. With no accounts the row is
     * hidden.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int i = 0, n = this.bankAccounts.size(); i < n; i++) {
                        String bankAccountID = this.bankAccounts.get(i).getBankAccountID();
                        if (TextUtils.equals(bankAccountId, bankAccountID)) {
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Fall back to the last bank account used
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        for (int i = 0, n = this.bankAccounts.size(); i < n; i++) {
                            String bankAccountID = this.bankAccounts.get(i).getBankAccountID();
                            if (TextUtils.equals(bankAccountId, bankAccountID)) {
                                spnBankAccount.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        bankAccountId = this.bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Decides whether the return and extra-cash amounts act as keys that open their keypad
     * dialogs.
     */
    private void updateKeyButtons() {
        try {
            if (cbExcessCash.getVisibility() == View.VISIBLE && cbExcessCash.isChecked()) {
                // The return and excess-cash texts act as keys only while the excess-cash box is both
                // visible and checked.
                this.moneyReturnText.setEnabled(true);
                this.excessCashValueText.setEnabled(true);
                this.moneyReturnText.setBackgroundResource(R.drawable.bg_key);
                this.excessCashValueText.setBackgroundResource(R.drawable.bg_key);
            } else {
                this.moneyReturnText.setEnabled(false);
                this.excessCashValueText.setEnabled(false);
                this.moneyReturnText.setBackgroundColor(0);
                this.excessCashValueText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Dismisses only when the dialog exists and is showing.
     */
    final void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * True if any existing payment is of VOUCHER type; used by the single-method checks to require
     * the voucher payment path.
     */
    private boolean hasVoucherPayment() {
        if (this.invoicePayments == null || this.invoicePayments.isEmpty()) {
            return false;
        }
        for (SAInvoicePayment payment : this.invoicePayments) {
            if (payment.getEPaymentType() == PaymentType.VOUCHER) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the converter dialog with the current choice and amountDebt; acceptance is routed
     * through setCurrencyConverter.
     */
    private void showCurrencyConvertDialog() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(CommonUtils.dbOptionValues.getCurrencyConverter(), currencyConverter, amountDebt);
        dialog.setAcceptListener(this::setCurrencyConverter);
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }


    /**
     * Builds the card list in a fixed order: a CASH card when cash is enabled, then a TRANSFER
     * card and the stored cards when card payment is enabled. cards is filled only in that second
     * case, and onActivityCreated uses it to decide on the scan button.
     */
    private void initCardAdapter() {
        try {
            cardAdapter = new RecycleViewCardAdapter(getContext(), this::handleCardSelection);
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card card = new Card();
                card.setCardID("CASH");
                card.setCardName(getString(R.string.shift_report_label_cash));
                card.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(card);
            }
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                Card card = new Card();
                card.setCardID("TRANSFER");
                card.setCardName(getString(R.string.take_money_item_title_tranfer));
                cardAdapter.add(card);
                this.cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(this.cards);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            // The arrows grey out when the first or last card is fully visible.
            paymentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        scrollTopImage.setImageResource(R.drawable.ic_collapsed_disable);
                    } else {
                        scrollTopImage.setImageResource(R.drawable.ic_collapsed_enable);
                    }
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == cardAdapter.getItemCount() - 1) {
                        scrollBottomImage.setImageResource(R.drawable.ic_expand_disable);
                    } else {
                        scrollBottomImage.setImageResource(R.drawable.ic_expand_enable);
                    }
                }

            });
            paymentsRecycler.setLayoutManager(layoutManager);
            paymentsRecycler.setAdapter(cardAdapter);
            paymentsRecycler.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Shows the debit row only when debit payments are enabled in options. Hiding it also unchecks
     * cbDebit but leaves debitAmount unchanged.
     */
    private void setDebitPaymentVisible(boolean visible) {
        try {
            if (visible && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                debtLayout.setVisibility(View.VISIBLE);
            } else {
                debtLayout.setVisibility(View.GONE);
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * When denominations are configured, their buttons replace the keypad, and tapping the amount
     * field opens a keypad dialog instead.
     */
    private void setupDenominations() {
        try {
            List<DenominationHasConfig> denominationHasConfigs = CommonUtils.dbOptionValues.getDenominationHasConfigs();
            final boolean hasDenominations = !CollectionUtils.isEmpty(denominationHasConfigs);
            if (hasDenominations) {
                keyBoardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationTitleView.setVisibility(View.VISIBLE);
                // Each tap adds the denomination to amountPaid and sets the cash row to the
                // running sum. Example: taps of 50,000 then 20,000 give a cash row of 70,000.
                // Choosing the CASH card or deleting the cash row resets the sum.
                denominationAdapter = new RecycleViewDenominationMoneyAdapter(getContext(), money -> {
                    if (PermissionManager.getInstance().isDisabled()) {
                        if (hasVoucherPayment()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                            return;
                        } else if (hasDeposit()) {
                            // A deposit already fixes the payment type
                            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                return;
                            } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                return;
                            }
                        } else if (debitAmount > 0) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                            return;
                        }
                    }
                    // An online order that is fully paid leaves nothing to collect, so cash is
                    // refused.
                    if (isPaidOnline() && this.totalAmount == 0) {
                        String messageFormat = String.format(getString(R.string.take_money_msg_warn_order_paid_all), TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                        new MessageDialog2(getActivity(), messageFormat).show();
                        return;
                    }
                    // Single-method mode: a non-cash row is removed and the sum restarts, since
                    // cash cannot be mixed with it.
                    if (PermissionManager.getInstance().isDisabled() && (!this.paymentsDetailAdapter.onlyKey("CASH"))) {
                        this.paymentsDetailAdapter.removeAll();
                        this.amountPaid = 0;
                    }
                    this.amountPaid += money;
                    this.paymentsDetailAdapter.setCash(this.amountPaid);
                    refreshPaymentState();
                });
                denominationAdapter.addAll(denominationHasConfigs);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                denominationRecycler.setLayoutManager(gridLayoutManager);
                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(denominationAdapter);
            } else {
                keyBoardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationTitleView.setVisibility(View.GONE);
            }
            if (hasDenominations) {
                edtAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewClickThrottle.disableViewBriefly(view);
                        // The whole text is selected so that a keypad entry replaces it.
                        edtAmount.setSelection(0, edtAmount.getText().toString().length());
                        KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(),
                                CommonUtils.parseDouble(edtAmount.getText().toString()),
                                new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                                    @Override
                                    public void onAcceptDialog(BaseDialogFragment base, double money) {
                                        try {
                                            base.dismiss();
                                            edtAmount.setText(CommonUtils.formatAmountFixed(money));
                                            edtAmount.setSelection(0, edtAmount.getText().toString().length());
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onCancelDialog(BaseDialogFragment base) {
                                        base.dismiss();
                                    }
                                }).show(getFragmentManager(), "KeyboardTakeMoneyDialog");
                    }
                });
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Shows or hides the excess-cash checkbox and its amount.
     */
    private void setKeyboardModeVisible(boolean visible) {
        try {
            if (visible) {
                cbExcessCash.setVisibility(View.VISIBLE);
                excessCashValueText.setVisibility(View.VISIBLE);
            } else {
                cbExcessCash.setVisibility(View.GONE);
                excessCashValueText.setVisibility(View.GONE);
                // Unchecking while hidden stops the excess-cash box from staying active with no visible
                // switch.
                cbExcessCash.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Created once, indeterminate and not cancelable, so the cashier has to wait for the coupon
     * and loyalty calls.
     */
    private void initWaitDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }


    /**
     * Shows or hides the write-off checkbox and its amount; hiding also unchecks it.
     */
    private void setCardPaymentVisible(boolean visible) {
        try {
            if (visible) {
                cbPence.setVisibility(View.VISIBLE);
                tvPaidAmount.setVisibility(View.VISIBLE);
            } else {
                cbPence.setVisibility(View.GONE);
                tvPaidAmount.setVisibility(View.GONE);
                cbPence.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Creates the payments adapter around initMoney (totalAmount) and pre-fills one row with the
     * whole amount. Cash is preferred when enabled; otherwise the first card of cardAdapter is
     * used, so initCardAdapter must run first. In single-method mode the row is added only when
     * there is no deposit or the deposit matches that method. A zero or negative amount adds no
     * row.
     */
    private void initPaymentsDetail(double initMoney) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(getContext(), initMoney, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails item) {
                    // Deleting the cash row restarts the denomination sum.
                    try {
                        paymentsDetailAdapter.removeItemByKey(item.getPaymentKey());
                        if (TextUtils.equals(item.getPaymentKey(), "CASH")) {
                            amountPaid = 0;
                        }
                        refreshPaymentState();
                        updateBankAccountView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            });
            if (initMoney > 0) {
                if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (PermissionManager.getInstance().isDisabled()) {
                        if (!this.hasDeposit() || this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", getActivity().getString(R.string.take_money_item_title_cash), initMoney));
                        }
                    } else {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", getActivity().getString(R.string.take_money_item_title_cash), initMoney));
                    }
                } else if (!CommonUtils.dbOptionValues.isUsedPaymentTypeByCash() && CommonUtils.dbOptionValues.isUsedPaymentTypeByCard() && this.cardAdapter.getData().size() > 0) {
                    if (PermissionManager.getInstance().isDisabled()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), initMoney));
                        }
                    } else {
                        Card data = cardAdapter.getItem(0);
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(data.getCardID(), data.getCardName(), initMoney));

                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Popup listing every configured currency with the amount converted, anchored beside
     * ivShowCurrencyConvert; it closes on an outside touch.
     */
    private void showCurrencyPopup(List<CurrencyConverterModel> currencies, double amount) {
        try {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(popupView,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView recycler = (RecyclerView) popupView.findViewById(R.id.rcvContent);
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), currencies, CommonUtils.dbOptionValues.getMainCurrency(), amount);
            recycler.setAdapter(currencyConverterAdapter);
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * A selection writes that account's ID into bankAccountId and colours the selected text.
     */
    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * moneyReturnText shows amountDebt through getAmountText and also acts as the key for
     * inputReturnedAmount. debtValueText shows debitAmount. penceValueText is the same view as
     * tvPaidAmount.
     */
    private TextView dialogTitleText, payablesText, penceValueText, suggestMoneyTitleText, customerDetailText, debtValueText, moneyReturnText;

    /**
     * Result of the last onSaveSAInvoice call, reset to false at the start of each save. It gates
     * the cash drawer and the VAT save in saveVATInvoiceIfNeeded.
     */
    private boolean finished;

    private TextView excessCashTitleText;


    /**
     * Finish-without-print flow: coupon check, then the loyalty steps (skipped while creating
     * VAT), then confirmAndSaveInvoice. With select-print-order on, kitchen print data must be
     * cached first; otherwise the printer settings dialog opens and the flow stops. The true flag
     * then posts the order print after the save.
     */
    private void onClickAccept() {
        try {
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                List<PrintData> cachedPrintDatas = PrintOrderUtils.getCachedPrintDatas();
                if (CommonUtils.isListEmpty(cachedPrintDatas)) {
                    List<PrintData> cachedPrintData = ImagePrintUtils.getCachedPrintData();
                    ImagePrintUtils.showKitchenPrinterSettingDialog(getActivity(), getChildFragmentManager(), cachedPrintData);
                    return;
                }
                trySaveInvoice(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!isCreatingVAT) {
                                handleMembershipPayment(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                    @Override
                                    public void onContinuePayment() {
                                        confirmAndSaveInvoice(true);
                                    }
                                });
                            } else {
                                confirmAndSaveInvoice(true);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

            } else {
                trySaveInvoice(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!isCreatingVAT) {
                                handleMembershipPayment(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                    @Override
                                    public void onContinuePayment() {
                                        confirmAndSaveInvoice(false);
                                    }
                                });
                            } else {
                                confirmAndSaveInvoice(false);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * True when the bill printer's IP/MAC appears among the cached print infos. An empty
     * preference or a missing list gives false.
     */
    private boolean isPrinterInCache() {
        final String json = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        if (json.isEmpty())
            return false;

        final PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(json, PrintInfoList.class);
        if (printInfoList == null || printInfoList.getPrintDatas() == null)
            return false;

        final List<PrintData> printDatas = printInfoList.getPrintDatas();
        for (PrintData printData : printDatas) {
            final PrintInfoBase printInfo = printData.getPrintInfo();
            if (printInfo != null) {
                if (TextUtils.equals(printInfo.getIpMac(), this.printInfo.getIpMac())) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * If a sync is already running, the success message shows at once. Otherwise a sync runs first
     * and the message shows only if it succeeds. Both run on new threads.
     */
    private void runFinishTask() {
        try {
            if (AutoSyncRunner.isRunning())
                new Thread(() -> showMomoPaymentSuccess()).start();
            else
                new Thread(() -> checkOnlineAccess()).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Signs and then publishes only when the invoice asks for an e-invoice and a VAT object
     * exists. Otherwise the callback gets null, which saveReleasedVATInvoice treats as nothing to
     * store.
     */
    private void requestVatInvoice(final SAInvoice invoice,
                                   final VATSAInvoice vatInvoice,
                                   final List<SAInvoicePayment> payments,
                                   final List<SAInvoiceDetail> orderDetails,
                                   final ICallback<VATSAInvoice> callback) {
        if (invoice.isRequestEinvoice() && vatInvoice != null) {
            signVatInvoice(vatInvoice, () -> publishIfNeeded(vatInvoice, invoice, payments, orderDetails, callback));
        } else {
            callback.invoke(null);
        }
    }


    /**
     * An existing VAT row means it was saved earlier, so the callback runs at once. Otherwise the
     * request is made only after a successful save (finished); when finished is false the callback
     * is not called.
     */
    private void saveVATInvoiceIfNeeded(OnSaveVATInvoiceDoneCallback callback) {
        final SQLiteSAInvoiceBL invoiceBL = SQLiteSAInvoiceBL.getInstance();
        final VATSAInvoice vatSaInvoice = invoiceBL.getVatInvoiceByRefId(invoice.getRefID());
        if (vatSaInvoice != null) {
            callback.onDone();
            return;
        }

        if (finished) {
            requestVatInvoice(invoice, vatInvoice, invoicePayments, invoiceDetails, invoice -> saveReleasedVATInvoice(callback, invoice));
        }
    }


    /**
     * With e-signing requested, the loading dialog is shown and the device list fetched, and
     * SigningDeviceCallback receives the callback. Without e-signing, or on an exception, signing
     * counts as done.
     */
    private void signVatInvoice(final VATSAInvoice vatInvoice, final ISigningSuccessCallback callback) {
        try {
            if (vatInvoice.isRequestEsign()) {
                showLoadingDialog();
                loadESignResult(new SigningDeviceCallback(this, vatInvoice, callback));
            } else {
                callback.onSigningSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.onSigningSuccess();
        }
    }


    interface ISigningSuccessCallback {
        void onSigningSuccess();
    }


    /**
     * Returns early when the dialog is already showing; otherwise sets the processing message and
     * shows it, not cancelable by an outside touch.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.setMessage(getContext().getString(R.string.common_msg_processing));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Publishes from checkout with the payments and lines; PublishInvoiceListener receives the
     * callback. If the call throws, a failure message shows and the callback gets null, so the
     * finish chain continues.
     */
    private void issueVatInvoice(SAInvoice invoice, VATSAInvoice vatInvoice, List<SAInvoicePayment> payments,
                                 List<SAInvoiceDetail> orderDetails, ICallback<VATSAInvoice> callback) {
        final Context context = appConfigHolder.getContext();
        try {
            EInvoiceService.getInstance().publishInvoiceWithDetails(context, invoice, vatInvoice,
                    EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, payments, orderDetails, new PublishInvoiceListener(this, vatInvoice, context, callback));
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MessageDialog2(context, context.getString(R.string.issue_vat_invoice_issue_failed)).show();
            callback.invoke(null);
        }
    }


    /**
     * Cần có mạng; mã giảm giá đã quá hạn ngày giờ thì được kiểm tra lại trước khi lưu hóa đơn.
     *
     * @param listener
     */
    private void verifyCouponBeforeSave(ILockCouponListener listener) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // A network is required even when the coupon has not expired; without one, a message shows
        // and the listener is not called.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // Only a coupon past its stored timeout is checked again with the server.
            if (coupon.isCouponDateTimeExpired()) {
                checkCoupon(coupon, listener);
            } else {
                listener.onSAInvoiceCanSave();
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Shows the total in other currencies. With one converter it is shown inline as the amount
     * divided by the rate (460,000 at 23,000 gives 20); a rate of 0 or less shows 0 with plain
     * labels. With several converters an icon opens the popup; with none, both are hidden. The
     * return-amount icon is wired in all three cases.
     */
    private void updateCurrencyConvert(double amount) {
        try {
            List<CurrencyConverterModel> currencyConverters = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (null != currencyConverters && currencyConverters.size() > 0) {
                if (currencyConverters.size() == 1) {
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                    llConvertAmount.setVisibility(View.VISIBLE);
                    double exchangeRate = currencyConverters.get(0).getExchangeRate();
                    if (exchangeRate > 0) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount),
                                CommonUtils.dbOptionValues.getMainCurrency()));
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount),
                                currencyConverters.get(0).getCurrencyID()));
                        tvConvertAmount.setText(CommonUtils.formatCurrencyFixed(PreciseNumber.divide(amount, exchangeRate).getValue(), false));
                    } else {
                        tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                        tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        tvConvertAmount.setText(CommonUtils.formatDecimal(0.0));
                    }
                } else {
                    ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    llConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                showCurrencyPopup(currencyConverters, amount);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } else {
                ivShowCurrencyConvert.setVisibility(View.GONE);
                llConvertAmount.setVisibility(View.GONE);
            }

            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onViewClick(view));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * After the coupon check: the loyalty steps with btnPrintAndFinish as the view to re-enable on
     * failure, then confirmAndFinishInvoice through reloadInvoice. While creating VAT, the loyalty
     * steps are skipped.
     */
    private void finishPaymentFlow() {
        try {
            if (!isCreatingVAT) {
                handleMembershipPayment(btnPrintAndFinish, () -> reloadInvoice());
                return;
            }
            confirmAndFinishInvoice();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * QR bank payment dialog for the given amount. On success the sync task starts and the row is
     * recorded. When that leaves the balance at exactly zero, finishing runs by itself, printing
     * when printer settings are on.
     */
    private void showVTBankPayment(Card card, double amount) {
        VTBankPaymentDialog dialog = new VTBankPaymentDialog(new VTBankPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                if (amountDebt == 0) {
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                // When printing goes through a workstation the QR slip is not printed here; a
                // warning shows instead.
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    printVietinBankQr(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }


    /**
     * Same flow as showVTBankPayment for the wallet card; its QR slip goes through
     * insertPaymentRecord.
     */
    private void showMoMoPayment(Card card, double amount) {
        MoMoPaymentDialog dialog = new MoMoPaymentDialog(new MoMoPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                if (amountDebt == 0) {
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    insertPaymentRecord(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }


    /**
     * Same flow again for another bank card; its QR slip goes through printTechQr.
     */
    private void showTCBankPayment(Card card, double amount) {
        TCBankPaymentDialog dialog = new TCBankPaymentDialog(new TCBankPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                if (amountDebt == 0) {
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    printTechQr(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }


    /**
     * Builds suggested cash amounts from the configured denominations and baseValue (totalAmount);
     * nothing is suggested for a zero or negative total. When cash is disabled, the section title
     * is hidden.
     */
    private void showSuggestMoney(double baseValue) {
        try {
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (CommonUtils.dbOptionValues.getDenominations() != null && !CommonUtils.dbOptionValues.getDenominations().isEmpty()) {
                    denominations.addAll(CommonUtils.dbOptionValues.getDenominations());
                }
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {

                    @Override
                    public void getSuggestValue(double mAmount) {
                        // Single-method checks as elsewhere; after them, non-cash rows are cleared
                        // so only cash remains.
                        if (PermissionManager.getInstance().isDisabled()) {
                            if (hasVoucherPayment()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                    return;
                                }
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                    return;
                                }
                            } else {
                                if (debitAmount > 0) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                                    return;
                                }
                            }
                            if (!paymentsDetailAdapter.onlyKey("CASH")) {
                                paymentsDetailAdapter.removeAll();
                            }
                        }
                        if (isPaidOnline() && totalAmount == 0) {
                            String str = String.format(getString(R.string.take_money_msg_warn_order_paid_all),
                                    TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new MessageDialog2(getActivity(), str).show();
                            return;
                        }
                        // The suggestion replaces the cash row amount and resets the denomination
                        // sum.
                        paymentsDetailAdapter.setCash(mAmount);
                        amountPaid = 0;
                        refreshPaymentState();
                    }
                });
                if (baseValue > 0) {
                    List<Double> suggestValues = MoneyDenominationUtils.calculateAmountsDefault(denominations, baseValue);
                    suggestMoneyAdapter.addAll(suggestValues);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                suggestMoneyRecycler.setLayoutManager(gridLayoutManager);
                int spanCount = 3;
                int padding = getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money);
                boolean includeEdge = false;
                suggestMoneyRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, padding, includeEdge));
                suggestMoneyRecycler.setAdapter(suggestMoneyAdapter);
            } else {
                suggestMoneyTitleText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Gọi khi đã lưu xong thông tin hóa đơn VAT.
     */
    private interface OnSaveVATInvoiceDoneCallback {
        void onDone();
    }


    /**
     * Alias of cbPrintEntertain, set in initView. isCheckBoxChecked reads it for printing, and
     * saveInvoiceWithPayments reads it for the invoice extension.
     */
    private CheckBox cbAutoFinish;


    /**
     * Pushes the current figures to the screen and to the customer display.
     */
    private void refreshPaymentView() {
        try {

            // Hiển thị số tiền khách phải trả
            moneyReturnText.setText(getAmountText());
            CustomerDisplayManager.setReturnAmount(moneyReturnText.getText().toString());
            debtValueText.setText(CommonUtils.formatAmountFixed(debitAmount));
            tvPaidAmount.setText(CommonUtils.formatAmountFixed(amountReceived));
            excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

            // Số tiền còn lại âm thì hiển thị 0, ngược lại hiển thị số tiền còn lại
            if (paymentsDetailAdapter.getRemainingAmount() < 0) {
                edtAmount.setText(CommonUtils.formatAmountFixed(0d));
                edtAmount.setSelection(edtAmount.getText().length());
            } else {
                edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                edtAmount.setSelection(0, edtAmount.getText().length());
            }

            // Hiển thị thông tin khách hàng.
            if (customer2 == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder customerDetail = new StringBuilder();
                if (!TextUtils.isEmpty(customer2.getCustomerName()))
                    customerDetail.append(customer2.getCustomerName());
                customerDetailText.setText(customerDetail.toString());
            }
            // The return-currency icon appears only while change is due.
            if (amountDebt > 0 && CommonUtils.dbOptionValues.getCurrencyConverter() != null && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            updateKeyButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Xử lý khi chọn thẻ thanh toán.
     */
    private void handleCardSelection(Card card) {
        // Chọn thẻ tiền mặt thì đặt lại số tiền đã nhập.
        if (TextUtils.equals(card.getCardID(), "CASH")) {
            amountPaid = 0;
        }
        // Kiểm tra có đủ điều kiện thanh toán hay không.
        final boolean success = validateCardPayment(card);
        if (!success) { // Không đủ điều kiện thanh toán -> không xử lý nữa.
            return;
        }
        // Thanh toán bằng ví MOMO
        if (PermissionManager.getInstance().isMoMoUsed() && card.getIcon() == CardType2.MOMO.getValue()) {
            // Each QR card goes through checkAndShowQRScan with the earlier payment of its type,
            // if any; the wallet route is taken only when the wallet feature is on. Any other card
            // adds a row directly.
            checkAndShowQRScan(paymentsDetailAdapter.findMomoPayment(), card, this::showMoMoPayment);
        } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
            checkAndShowQRScan(paymentsDetailAdapter.findTechcombankPayment(), card, this::showTCBankPayment);
        } else if (card.getIcon() == CardType2.VIETINBANK.getValue()) {
            checkAndShowQRScan(paymentsDetailAdapter.findVietinbankPayment(), card, this::showVTBankPayment);
        } else {
            addPaymentByCard(card);
        }
    }


    /**
     * Show chọn ngân hàng khi vào màn hình Chi tiết thanh toán
     *
     */
    private void updateBankAccountView() {
        try {
            // No accounts, or cash only: the row hides, and bankAccountId is cleared unless a
            // deposit fixed it.
            if ((bankAccounts == null || bankAccounts.size() == 0) || paymentsDetailAdapter.onlyKey("CASH")) {
                llBankAccount.setVisibility(View.GONE);
                if (!hasBankAccount) {
                    bankAccountId = "";
                }
            } else {
                // Otherwise the row shows with a selection, and it is locked when a deposit fixed
                // the account.
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccount();
                if (hasBankAccount) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Đánh dấu hóa đơn VAT đã phát hành và lưu lại, sau đó báo xong.
     */
    private void saveReleasedVATInvoice(OnSaveVATInvoiceDoneCallback callback, VATSAInvoice vatInvoice) {
        // Null means nothing was published, so nothing is stored, but the callback still runs.
        if (vatInvoice != null) {
            vatInvoice.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), vatInvoice);
            callback.onDone();
        } else {
            callback.onDone();
        }
    }


    /**
     * Kiểm tra số tiền có nhỏ hơn giới hạn cho phép (1E15) hay không.
     */
    private boolean isAmountWithinLimit(double amount) {
        try {
            // Strictly below 1E15: 999,999,999,999,999 passes and 1,000,000,000,000,000 fails. A
            // conversion failure counts as over the limit.
            return BigDecimal.valueOf(1E15).compareTo(BigDecimal.valueOf(amount)) == 1;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }


    /**
     * Kiểm tra thẻ được chọn có phù hợp với hình thức thanh toán bắt buộc hay không.
     *
     * @return true nếu được phép thanh toán bằng thẻ này.
     */
    private boolean validateCardPayment(Card card) {
        try {
            // Applies only when payment-method validation is on. A voucher blocks every card. A
            // deposit forces cash after a cash deposit and non-cash after a card or transfer
            // deposit. An existing debit blocks every card. An exception lets the card through.
            if (PermissionManager.getInstance().isValidatePaymentMethod()) {
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")
                            && invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    }
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(),
                                    getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return false;
                        }
                    } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return false;
                    }
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }


    /**
     * <p>
     * Lưu hóa đơn.
     * </p>
     *
     * @return true: Lưu thành công. false: Không lưu được.
     */
    boolean saveInvoiceWithPayments(boolean isConfirmPay) {
        // Builds the payment rows and adjusted totals, then hands everything to onSaveSAInvoice.
        // It returns false without saving when money is still owed or the change cannot be given.
        finished = false;
        // A shortfall cannot be saved as paid; it must be covered, written off or put on debt
        // first.
        if (amountDebt < 0) {
            // Tổng số tiền khách đưa nhỏ hơn tổng tiền cần trả -> đưa ra cảnh báo.
            new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
        } else if (amountDebt > 0 && (paymentsDetailAdapter.hasCashPayment()
                ? amountDebt > paymentsDetailAdapter.getCashTotal()
                : !((!(totalAmount < 0) || Math.abs(totalAmount) == amountDebt + amountGiven) && !(totalAmount >= 0)))) {
            // Tiền thừa vượt quá phần có thể trả lại bằng tiền mặt -> đưa ra cảnh báo.
            Context context = getContext();
            // Reached when change is due and either the change exceeds the cash total (with a cash
            // row), or, without a cash row, the invoice is a sale or a return whose absolute total
            // differs from amountDebt plus amountGiven. Examples: cash 100,000 on an 80,000 bill
            // gives change 20,000 and saves. A 100,000 card on the same bill is refused. A return
            // of -50,000 with amountDebt 50,000 and amountGiven 0 saves.
            String message = getString(R.string.take_money_total_payment_not_cash_lager_remain_money);
            new MessageDialog2(context, message).show();
        } else {
            if (invoicePayments == null) {
                invoicePayments = new ArrayList<>();
            }

            // Paid by default; a debit below switches the status to DEBIT.
            invoice.setEPaymentStatus(PaymentStatus.PAID);

            // Only the print-and-finish path stores the entertainment print choice on the
            // extension.
            if (isConfirmed) {
                try {
                    // Lấy hóa đơn mở rộng
                    SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(this.invoice.getRefID());
                    invoice.setPrintEntertainment(cbAutoFinish.isChecked());

                    // Cập nhật phiếu extension
                    SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, invoiceExtension);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // Cập nhật lại chi tiết hóa đơn.
            if (invoiceDetails != null) {
                // Every line that is not new is marked EDIT and stamped, so it is written back;
                // new lines keep ADD.
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                    detail.setModifiedBy(CommonUtils.getCachedUserFullName());
                }
            }

            // Phiếu chi tiết thanh toán, khi có nợ.
            double sumInvoicePayments = 0;
            // A debit becomes its own DEBIT payment row tied to customer2, whose details also go
            // onto the invoice. Its amount counts toward the non-cash sum used for the cash
            // remainder.
            if (debitAmount > 0) {
                invoice.setCustomerID(customer2.getCustomerID());
                invoice.setCustomerName(customer2.getCustomerName());
                invoice.setCustomerTel(customer2.getTel());

                invoice.setEPaymentStatus(PaymentStatus.DEBIT);

                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(invoice.getRefID());
                payment.setPaymentType(PaymentType.DEBIT.getValue());
                payment.setAmount(debitAmount);
                payment.setCustomerID(customer2.getCustomerID());
                payment.setCustomerName(customer2.getCustomerName());
                payment.setPaymentName(getString(R.string.qs_take_money_payment_debit_title_debit));
                payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                payment.setModifiedBy(CommonUtils.getCachedUserFullName());

                invoicePayments.add(payment);

                sumInvoicePayments = BigDecimalUtils.add(sumInvoicePayments, debitAmount);
            }

            // Phiếu chi tiết thanh toán theo từng hình thức thanh toán (trừ tiền mặt).
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                // One row per non-cash entry. CASH entries are skipped here because cash is
                // recorded once below, as the remainder.
                for (PaymentTypeDetails detail : paymentsDetailAdapter.getData()) {
                    if (detail.getPaymentKey() != null && detail.getPaymentKey().equals("CASH"))
                        continue; // Bỏ qua payment tiền mặt nếu có

                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());

                    if (detail.getPaymentKey() != null && detail.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(PaymentType.CASH.getValue());
                    } else {
                        payment.setPaymentType(PaymentType.CARD.getValue());

                        // Card ID: CARD_NH (a scanned card with no stored card) and TRANSFER get
                        // none; any other key is a stored card's ID.
                        if (detail.getPaymentKey() != null && !detail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (detail.getPaymentKey().equals("TRANSFER")) {
                                payment.setCardID(null);
                            } else {
                                payment.setCardID(detail.getPaymentKey());
                            }

                        }

                        if (detail.getPaymentName() != null)
                            payment.setCardName(detail.getPaymentName());
                    }

                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }

                    // Card-terminal details come from onEvent; a missing date falls back to now.
                    if (detail.getmPosInfomation() != null && detail.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfomation = detail.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfomation.getMPOSDate());
                        if (payment.getMPOSDate() == null) {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfomation.getMPOSCode());
                        payment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                    }

                    payment.setPaymentName(detail.getPaymentName());
                    payment.setAmount(detail.getPaymentValue());
                    payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(CommonUtils.getCachedUserFullName());
                    payment.setEEditMode(EditMode.ADD);

                    // Non-cash rows carry the selected bank account, or an empty string.
                    payment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);

                    invoicePayments.add(payment);

                    sumInvoicePayments = BigDecimalUtils.add(sumInvoicePayments, detail.getPaymentValue());
                }
            }

            // Cash is the remainder: the total minus the non-cash rows, minus any write-off or
            // plus any kept extra. Example: total 100,000, card 30,000 and kept extra 5,000 give a
            // cash row of 75,000. No row is made when the result is not positive.
            if (paymentsDetailAdapter.hasCashPayment()) {
                double paid = BigDecimalUtils.subtract(totalAmount, sumInvoicePayments);
                if (amountReceived > 0) {
                    paid = BigDecimalUtils.subtract(paid, amountReceived);
                } else if (amountGiven > 0) {
                    paid = BigDecimalUtils.add(paid, amountGiven);
                }
                if (paid > 0) {
                    // Phiếu chi tiết thanh toán bằng tiền mặt.
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    payment.setPaymentType(PaymentType.CASH.getValue());

                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }

                    payment.setPaymentName(getString(R.string.shift_report_label_cash));
                    payment.setAmount(paid);
                    payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(CommonUtils.getCachedUserFullName());
                    payment.setEEditMode(EditMode.ADD);

                    invoicePayments.add(payment);
                }


            }

            double invoiceDiscountAmount = 0;
            // The coupon discount is subtracted again when the totals are recomputed below.
            if (hasActiveCoupon()) {
                invoiceDiscountAmount = coupon.getInvoiceDiscountAmount();
            }

            // Ghi nhận vào chiết khấu khác và tính lại số tiền phải trả.
            if (amountReceived > 0) {
                // Write-off: recorded as other promotion and added to the discount, then the total
                // is recomputed and rounded. Example: sale 105,000 with no other discount or
                // coupon and a write-off of 5,000 gives a total of 100,000.
                invoice.setOtherPromotionAmount(amountReceived);
                invoice.setDiscountAmount(PreciseNumber.add(invoice.getDiscountAmount(), amountReceived).getValue());
                // Tính toán lại số tiền phải trả
                double amount = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).subtractValue(invoiceDiscountAmount).getValue();
                double result = CommonUtils.roundAmount(amount);
                invoice.setTotalAmount(result);
                clampCurrentPayment();
            }

            // Tính toán lại số tiền phải trả bao gồm khoản thêm
            else if (amountGiven > 0) {
                // Tạo phiếu chi tiết cho khoản thêm
                SAInvoiceDetail invoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(
                        getContext(), invoice.getRefID(), amountGiven);
                // Kept extra: a new extra-cash line is added and stored as tip, and the amount,
                // item total, sale amount and total all rise by it. Example: sale 100,000 with
                // 5,000 kept gives a sale and total of 105,000 when no discount applies.
                invoice.setTipAmount(amountGiven);

                // Thêm mới vào danh sách đang có.
                invoiceDetails.add(invoiceDetail);

                // Bổ sung thêm khoản này vào số tiền của món.
                invoice.setAmount(PreciseNumber.add(invoice.getAmount(), amountGiven).getValue());
                // Bổ sung thêm khoản này vào thành tiền của hóa đơn
                invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
                // Bổ sung thêm khoản này vào tổng tiền hàng (tạm tính) của hóa đơn.
                invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), amountGiven).getValue());
                // Bổ sung thêm khoản này vào số tiền phải trả của hóa đơn
                invoice.setTotalAmount(PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).subtractValue(invoiceDiscountAmount).getValue());
                clampCurrentPayment();
            }
            // ReturnAmount stores the change handed back (amountDebt), and nothing remains owed.
            invoice.setReturnAmount(amountDebt);
            invoice.setRemainAmount(0);
            // Điều chỉnh trạng thái, ngày sửa cho hóa đơn.
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            // Nếu là đơn giao hàng thì ghi lại thời gian thanh toán làm thời gian giao hàng
            if (invoice.getEOrderType() == OrderType.DELIVERY) {
                invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            }

            // Cập nhật nhân viên cho hóa đơn
            invoice.setEmployeeID(CommonUtils.getCachedUserId());
            invoice.setFullName(CommonUtils.getCachedUserFullName());
            // Đưa ra sự kiện lưu dữ liệu.
            finished = paymentCallback.onSaveSAInvoice(invoice, invoiceDetails, invoicePayments, coupon, customer, isConfirmPay, continueSavePayment);
        }
        // Mở ngăn kéo tiền khi lưu thành công có thanh toán tiền mặt. Dùng try-catch để không ảnh hưởng phần thanh toán trước
        try {
            // The drawer opens here only after a successful save that includes cash, and only when
            // the KEY_IS_AUTO_OPEN_CASH_BOX preference is false. This also runs after the
            // rejecting branches, but finished is false there.
            if (finished && paymentsDetailAdapter != null && paymentsDetailAdapter.hasCashPayment()) {
                boolean isAutoOpenCashBox = CachedPreferences.getInstance().getBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                if (!isAutoOpenCashBox) {
                    CommonUtils.openCashBox(getContext());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return finished;
    }


    /**
     * Bound through ButterKnife to two view IDs. Notifies onDismiss and closes without saving,
     * after briefly disabling the sender.
     */
    @OnClick({2131296434, 2131296596})
    void clickCancel(View sender) {
        try {
            // Cập nhật trạng thái.
            ViewUtils.disableViewTemporary(sender);
            // Đưa ra sự kiện đóng.
            if (paymentCallback != null) {
                paymentCallback.onDismiss();
            }
            // Đóng cửa sổ.
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Hoàn tất thanh toán
     *
     * @param sender sender
     */
    @OnClick(2131296473)
    void clickFinishPayment(View sender) {
        // Finish without print: isConfirmed is false, so the entertainment print option is not
        // stored, then the onClickAccept flow runs.
        try {
            isConfirmed = false;
            CommonUtils.hideKeyboard(sender);
            onClickAccept();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Thanh toán qua máy POS
     *
     * @param sender sender
     */
    @OnClick(2131296541)
    void clickPaymentWithMPos(View sender) {
        // Starts the external card-terminal charge through payWithMpos.
        try {
            ViewUtils.disableViewTemporary(sender);
            payWithMpos();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * In & Thanh toán
     *
     * @param sender sender
     */
    @OnClick(2131296507)
    void clickPrintAndFinishPayment(View sender) {
        // Print and finish: the coupon, loyalty, save and print chain through finishPayment.
        try {
            ViewUtils.disableViewTemporary(sender);
            finishPayment();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Lấy số tiền thanh toán phải trả
     *
     * @return tổng tiền hóa đơn cộng khoản thêm, trừ chiết khấu khác
     */
    public double getAmountDue() {
        // Invoice total plus the kept extra, minus the write-off. Example: 100,000 + 5,000 - 0 =
        // 105,000.
        return PreciseNumber.add(invoice.getTotalAmount(), amountGiven)
                .subtractValue(amountReceived)
                .getValue();
    }


    /**
     * Lấy số tiền phải trả sau khi trừ các khoản thanh toán bằng voucher và thẻ thành viên.
     */
    public double getAmountAfterVouchers() {
        // Payments considered: all stored payments for an order-ID dialog, otherwise
        // currentPayment plus initialPayments.
        List<SAInvoicePayment> listPayment = new ArrayList<>();
        if (isAutoPrint) {
            listPayment.addAll(invoicePayments);
        } else {
            if (currentPayment != null) {
                listPayment.add(currentPayment);
            }
            if (initialPayments != null && !initialPayments.isEmpty()) {
                listPayment.addAll(initialPayments);
            }
        }

        double totalVoucherAndMemberShip = 0;
        if (!listPayment.isEmpty()) {
            // Non-deleted voucher and membership amounts are subtracted from getAmountDue.
            // Example: due 105,000 with a 20,000 voucher gives 85,000, the amount sent when adding
            // loyalty points.
            for (SAInvoicePayment salePayment : listPayment) {
                if (salePayment.getEEditMode() != EditMode.DELETE
                        && (salePayment.getEPaymentType() == PaymentType.VOUCHER || salePayment.getEPaymentType() == PaymentType.MEMBERSHIP)) {
                    totalVoucherAndMemberShip += salePayment.getAmount();
                }
            }
        }
        return getAmountDue() - totalVoucherAndMemberShip;
    }


    /**
     * Thử thực hiện lưu (thanh toán) hóa đơn.
     *
     * @param listener Lắng nghe đối tượng khóa, đó là phiếu giảm giá.
     */
    void trySaveInvoice(ILockCouponListener listener) {
        // The wait dialog is created first because the coupon check shows it. The coupon is
        // checked only when it is active and no VAT invoice is being created; otherwise, or if
        // anything throws, the listener runs at once.
        try {
            initWaitDialog();
            if (canUseCoupon()) {
                verifyCouponBeforeSave(listener);
            } else {
                notifySAInvoiceCanSave(listener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Arrow images above and below the card list, updated by the scroll listener in
     * initCardAdapter.
     */
    private ImageView scrollTopImage, scrollBottomImage;

    /**
     * Grid of suggested cash amounts, filled by showSuggestMoney.
     */
    private RecyclerView suggestMoneyRecycler;

    /**
     * cbPence writes a shortfall off into amountReceived. cbExcessCash keeps an over-payment as
     * amountGiven. cbPrintEntertain is the entertainment print option, also referenced as
     * cbAutoFinish.
     */
    private CheckBox cbPence, cbExcessCash, cbPrintEntertain;

    //endregion

    /**
     * Khởi tạo view
     */
    protected void initView(View view) {
        // Called from onCreateView after ButterKnife.bind, so the bound buttons exist here. It
        // wires the plain views by ID, the keypad and the button set for the print settings.
        try {
            btnScanCard.setMinimumWidth(CommonUtils.dpToPx(120f));
            btnCancel.setMinimumWidth(CommonUtils.dpToPx(120f));
            btnPrintAndFinish.setMinimumWidth(CommonUtils.dpToPx(120f));
            btnFinish.setMinimumWidth(CommonUtils.dpToPx(120f));
            dialogTitleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            payablesText = (TextView) view.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) view.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) view.findViewById(R.id.tv_debt_value);
            moneyReturnText = (TextView) view.findViewById(R.id.tv_money_return);
            penceValueText = tvPaidAmount = (TextView) view.findViewById(R.id.tv_pence_value);
            excessCashValueText = (TextView) view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleText = (TextView) view.findViewById(R.id.tv_title_suggest_money);
            closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            debtLayout = (LinearLayout) view.findViewById(R.id.ln_Debt);
            edtAmount = (MISAEditTextCalculator) view.findViewById(R.id.txt_money);
            scrollTopImage = (ImageView) view.findViewById(R.id.img_payments_scroll_top);
            scrollBottomImage = (ImageView) view.findViewById(R.id.img_payments_scroll_bottom);
            denominationRecycler = (RecyclerView) view.findViewById(R.id.rcvDenomination);
            denominationTitleView = view.findViewById(R.id.tvDenominationTitle);
            keyBoardLayout = (LinearLayout) view.findViewById(R.id.lnKeyBoard);
            printEntertainLayout = (LinearLayout) view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertain = (CheckBox) view.findViewById(R.id.cbPrintEntertain);
            cbAutoFinish = cbPrintEntertain;
            paymentsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments_details);
            suggestMoneyRecycler = (RecyclerView) view.findViewById(R.id.rcv_suggest_money);
            cbDebit = (CheckBox) view.findViewById(R.id.cb_debt);
            cbPence = (CheckBox) view.findViewById(R.id.cb_pence);
            cbExcessCash = (CheckBox) view.findViewById(R.id.cb_excess_cash);
            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma))
                    .setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
            dialogTitleText.setText(getString(R.string.keyboard_take_money_title_take_money,
                    invoice == null ? "" : invoice.getOrderNo()));
            scrollTopImage.setOnClickListener(this);
            scrollBottomImage.setOnClickListener(this);
            debtLayout.setOnClickListener(this);
            cbPence.setOnClickListener(this);
            cbExcessCash.setOnClickListener(this);
            moneyReturnText.setOnClickListener(this);
            excessCashValueText.setOnClickListener(this);
            //Bàn phím nhập tiền
            view.findViewById(R.id.dialog_key_btnKey000).setOnClickListener(keyClickListener);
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
            //Không có phần thập phân thì khóa nút dấu phẩy
            if (getDecimalDigits() <= 0) {
                // With no decimal digits configured, the separator key is made both unclickable
                // and disabled.
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // Print required: only print-and-finish is offered. Printer set up: both buttons.
                // Neither: only finish. The entertainment row follows print-and-finish and also
                // needs the ENTERTAINMENT_NOTE feature.
                if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(!PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                } else if (CommonUtils.isPrinterSettingEnabled()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(!PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                } else {
                    btnPrintAndFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // The spinner adapter is made here, before onViewCreated loads the accounts into it.
            initBankAccountSpinner();
            updateKeyButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // A dialog without an invoice, such as one re-created by the framework through the
            // no-argument constructor, closes at once.
            if (invoice == null) {
                dismiss();
            } else {
                // Order matters. initCardAdapter must precede initPaymentsDetail, which takes the
                // first card when cash is off, and refreshPaymentState needs the adapter.
                // totalAmount was set in onViewCreated.
                showSuggestMoney(totalAmount);
                initCardAdapter();//khởi tạo adapter cho list thẻ
                initPaymentsDetail(totalAmount);

                refreshPaymentState();

                setupDenominations();
                //Hiển thị số tiền phải trả
                if (totalAmount > 0) {
                    payablesText.setText(CommonUtils.formatAmountFixed(totalAmount));
                    updateCurrencyConvert(totalAmount);
                } else {
                    payablesText.setText(CommonUtils.formatAmountFixed(0d));
                    updateCurrencyConvert(0);
                }

                try {
                    //hiển thị số tiền cần thanh toán trên màn hình phụ
                    if (AnyPosChecker.isRockchipDevice()) {
                        // When the device check passes, the amount due also goes to the customer
                        // display; it is always passed to the USB helper below.
                        AnyPosChecker.showOnCustomerDisplay(String.format("%s %s", CommonUtils.formatAmountFixed(totalAmount),
                                CommonUtils.dbOptionValues.getMainCurrency()));
                    }
                    UsbPrintHelper.getInstance().print(CommonUtils.formatAmountFixed(totalAmount));
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0
                        && PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && !isCreatingVAT) {
                    lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
                if (cards != null && cards.size() > 0) {
                    if (CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS")) {
                        btnScanCard.setVisibility(View.VISIBLE);
                    } else {
                        btnScanCard.setVisibility(View.GONE);
                    }
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
        // Runs after onCreateView and before onActivityCreated, which relies on the totalAmount
        // computed here.
        appConfigHolder = (BaseFragment) getParentFragment();

        loadingDialog = new ProgressDialog(getActivity());

        // Bank accounts and the deposit account are loaded only when cash payments are enabled;
        // otherwise the list is simply empty.
        if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
            loadBankAccounts();
            loadDepositBankAccount();
        } else {
            bankAccounts = new ArrayList<>();
        }
        //Số tiền tổng thể
        if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
            // Nothing left to pay but money due back gives a negative total, marking a return.
            // Example: remain 0 and return 30,000 give -30,000; otherwise the remaining amount is
            // the total.
            this.totalAmount = invoice.getReturnAmount() * -1;
        } else
            this.totalAmount = invoice.getRemainAmount();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }


    @Override
    public void onClick(View v) {
        try {
        // Routes taps on the views registered in initView; other IDs fall through to default.
        switch (v.getId()) {
            case R.id.cb_excess_cash:
                onSecondaryCheckChanged();
                break;
            case R.id.cb_pence:
                onUsePointCheckChanged();
                break;
            case R.id.ln_Debt:
                //Kiểm tra xem có cho phép công nợ hay không
                if (PermissionManager.getInstance().isDisabled()) {
                    // In single-method mode a debit cannot be mixed with anything: a voucher, a
                    // deposit of any kind or an existing payment row each block it with the
                    // matching message.
                    if (hasVoucherPayment()) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                        return;
                    }
                    if (hasDeposit()) {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        }
                        return;
                    }
                    if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                        //Kiểm tra hình thức thanh toán
                        PaymentTypeDetails pd = paymentsDetailAdapter.getData().get(0);
                        if (pd != null) {
                            if (TextUtils.equals(pd.getPaymentKey(), "CASH")) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            }
                            return;
                        }
                    }
                }

                // No debit yet: PaymentDebitDialog opens with the remaining amount and a customer,
                // where customer2 takes precedence over the invoice's customer. When a debit is
                // already set, the tap clears it.
                if (!cbDebit.isChecked()) {
                    PaymentDebitDialog dialog = new PaymentDebitDialog();
                    dialog.setDebitAmount(paymentsDetailAdapter.getRemainingAmount());
                    // Nếu trước đó đã chọn khách hàng rồi
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        dialog.setCustomerId(invoice.getCustomerID());
                    }

                    if (customer2 != null) {
                        dialog.setCustomerId(customer2.getCustomerID());
                    }
                    dialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                        @Override
                        public void addDebit(Customer customer, double debitAmount) {
                            //Lưu thông tin khách hàng
                            customer2 = customer;
                            //Set giá trị công nợ
                            TakeMoneyDialogQS.this.debitAmount = debitAmount;
                            // The debit is applied as an adapter offset, so getPaymentsTotal and
                            // the amount field now reflect only the rest.
                            paymentsDetailAdapter.setOffset(debitAmount);
                            //Kiểm tra công nợ
                            amountDebt = getPaymentsTotal();
                            amountReceived = 0d;
                            amountGiven = 0d;
                            //reset lại màn hình tiền thừa
                            if (amountDebt < 0) {
                                edtAmount.setText(CommonUtils.formatAmountFixed(0d));
                                if (paymentsDetailAdapter.hasCashPayment()) {
                                    setCardPaymentVisible(true);
                                }
                            } else {
                                edtAmount.setText(CommonUtils.formatAmountFixed(amountDebt));
                                setCardPaymentVisible(false);
                            }
                            refreshPaymentView();
                            //Set giá trị công nợ
                            cbDebit.setChecked(true);
                        }

                        @Override
                        public void cancelDebit() {

                        }
                    });
                    dialog.show(getChildFragmentManager(), getTAG());
                } else {
                    // Clearing removes the customer and the offset and recomputes everything.
                    customer2 = null;
                    cbDebit.setChecked(false);
                    debitAmount = 0d;
                    paymentsDetailAdapter.setOffset(0);
                    refreshPaymentState();
                }
                break;
            // The amount labels open their keypad dialogs; updateKeyButtons disables them unless
            // excess cash is checked.
            case R.id.tv_excess_cash_value:
                CommonUtils.disableViewBriefly(v);
                inputGivenAmount();
                break;
            case R.id.tv_money_return:
                CommonUtils.disableViewBriefly(v);
                inputReturnedAmount();

                break;
            default:
                break;
        }

        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives scan results for the
        // dialog's whole life.
        EventBus.getDefault().register(this);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen, untitled, transparent window; the soft keyboard is kept hidden, and amounts
        // are typed on the built-in keypad.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }


    /**
     * Map dữ liệu vào view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);//Không liên quan đến layout của Parent
        // Binding must come before initView, which uses the @BindView buttons.
        ButterKnife.bind(this, view);

        try {
            //khởi tạo view
            initView(view);
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        return view;
    }


    @Override
    public void onDestroy() {
        try {
            // Unregisters from EventBus, clears the customer display when the device check passes,
            // and starts a sync if one is due.
            EventBus.getDefault().unregister(this);
            if (AnyPosChecker.isRockchipDevice()) {
                AnyPosChecker.clearCustomerDisplay();
            }
            startAutoSync();

        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        super.onDestroy();
    }


    /**
     * xử lý khi thực hiện scan thẻ thành công
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            // Handles a completed card scan only when the card list is non-empty. The payment goes
            // to the first card named ATM (any case), otherwise to a CARD_NH row, and carries the
            // terminal's amount, code and date.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails ptd = null;
                for (Card card : cardAdapter.getData()) {
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        ptd = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount);
                        break;
                    }
                }
                if (ptd == null) {
                    ptd = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }

                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                if (event.data.transDate == null)
                    mPosInfomation.setMPOSDate(new Date());
                else
                    mPosInfomation.setMPOSDate(event.data.transDate);

                ptd.setmPosInfomation(mPosInfomation);

                // Single-method mode replaces any earlier rows with the scanned payment.
                if (PermissionManager.getInstance().isDisabled()) {
                    paymentsDetailAdapter.removeAll();
                }
                paymentsDetailAdapter.addPayment(ptd);

                refreshPaymentState();
                // A successful scan runs the finish-without-print flow immediately.
                onClickAccept();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {

            // The bill printer is reloaded on every resume, and the finish buttons that
            // printInvoice disabled are enabled again.
            printInfo = PrintCommon.getCachedBillInfo();
            setFinishButtonsEnabled(true);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /**
     * Used when the framework re-creates the fragment; invoice stays null, so onActivityCreated
     * dismisses it.
     */
    public TakeMoneyDialogQS() {
    }


    /**
     * Loads everything for a stored order: invoice, lines, payments, coupon and customer.
     * isAutoPrint makes getAmountAfterVouchers read the stored payments.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogQS(String orderId, IPaymentCallback callback) {
        try {
            this.paymentCallback = callback;
            invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            isAutoPrint = true;
            if (invoice != null) {
                invoice.setEEditMode(EditMode.EDIT); // the stored invoice: its payment updates it
                this.invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                this.invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                this.coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                if (!CommonUtils.isNullOrBlank(this.invoice.getCustomerID())) {
                    customer = SQLiteCustomerBL.getInstance().getCustomerById(this.invoice.getCustomerID());
                }
            }
            if (this.invoiceDetails == null) {
                this.invoiceDetails = new ArrayList<>();
            }
            for (SAInvoiceDetail detail : this.invoiceDetails) {
                detail.setEEditMode(EditMode.EDIT); // its stored lines too
            }
            // The first stored membership payment, if any, becomes currentPayment for
            // clampCurrentPayment and the point checks.
            if (invoicePayments != null) {
                for (SAInvoicePayment invoicePayment: invoicePayments) {
                    if (invoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        currentPayment = invoicePayment;
                        break;
                    }
                }
            } else {
                this.invoicePayments = new ArrayList<>();
            }

            if (this.order != null) {
                if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                    bankAccountId = order.getBankAccountIDOrderOnline();
                    CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isCommitted);
    }


    /**
     * Success message for QR payments, raised through MessageHelper from the worker threads in
     * runFinishTask.
     */
    private void showMomoPaymentSuccess() {
        MessageHelper.showMessage(getString(R.string.common_msg_payment_success_momo), 15);
    }


    private void onViewClick(View view) {
        showCurrencyConvertDialog();
    }


    private void reloadInvoice() {
        confirmAndFinishInvoice();
    }


    /**
     * Swallows the back key while a card payment is being recorded.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key; other keys are passed on.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    private void notifySAInvoiceCanSave(ILockCouponListener listener) {
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }


    /**
     * True for an order paid online with a positive amount; a zero total then means nothing is
     * left to collect.
     */
    private boolean isPaidOnline() {
        return order != null
                && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()
                && order.getPaymentAmountOrderOnline() > 0;
    }


    /**
     * Fraction digits for amounts, from options; they drive formatting, truncation and the decimal
     * key.
     */
    private int getDecimalDigits() {
        return CommonUtils.dbOptionValues.getAmountDecimalDigits();
    }


    /**
     * A deposit counts only when its amount is positive; getDepositRefType then says how it was
     * paid.
     */
    private boolean hasDeposit() {
        return this.invoice.getDepositAmount() > 0;
    }


    /**
     * The entertainment print option counts only while its checkbox is visible.
     */
    private boolean isCheckBoxChecked() {
        return cbAutoFinish != null
                && cbAutoFinish.getVisibility() == View.VISIBLE
                && cbAutoFinish.isChecked();
    }


    /**
     * Decides whether the coupon discount is subtracted when totals are recomputed.
     */
    private boolean hasActiveCoupon() {
        return coupon != null
                && coupon.getEditMode() != EditMode.DELETE.getValue();
    }


    /**
     * Like hasActiveCoupon but also excludes VAT creation; it decides whether trySaveInvoice
     * re-checks the coupon with the server.
     */
    private boolean canUseCoupon() {
        return coupon != null
                && coupon.getEditMode() != EditMode.DELETE.getValue()
                && !isCreatingVAT;
    }


    /**
     * Empty VAT callback used by saveAndFinish.
     */
    private static void doNothing() {

    }


    // Consumes the back key so the dialog is not closed by it
    private static boolean consumeBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }


    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    public SAInvoiceCoupon getInvoiceCoupon() {
        return coupon;
    }


    /**
     * Not a dry run: it performs the full save with isConfirmPay false.
     */
    boolean canSave() {
        return saveInvoiceWithPayments(false);
    }


    protected int getLayout() {
        return R.layout.dialog_take_money;
    }


    public SAInvoice getSAInvoice() {
        return invoice;
    }


    /**
     * The tag is TakeMoneyDialog's simple name, not this class's; show and the debit dialog use
     * it.
     */
    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * Lets the opener, for example in onFinish, check whether the last save succeeded.
     */
    public boolean isFinished() {
        return finished;
    }


    /**
     * Shows the dialog under getTAG().
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }
}
