/*
 * Turns what is owed into payment lines and hands the saved invoice to one of several
 * print-and-close chains. Typed amounts and picked methods become lines in paymentsDetailAdapter,
 * whose remaining amount drives the change shown, the debt offer and the checks in saveInvoice. A
 * click passes checkOrderConflict to a listener, then the coupon and membership checks and
 * processPayment, and saveInvoice saves on the server, then locally, then calls its
 * SaveSAInvoiceListener. OnDoneListener callbacks carry control on until finishAfterDelay closes
 * the screen. setDataProvider must come before the view is created.
 */
package vn.com.cyretro.qlnh.dialog;

import secondscreen.CustomerDisplayManager;
import java.io.UnsupportedEncodingException;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.ButterKnife;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MessageToast;

/**
 * Payment (take money) dialog of the restaurant payment screen. It saves the invoice with the
 * vouchers entered on PaymentFragment and the money taken here (each payment method, the change,
 * a debt), then either finishes (btnFinish) or prints and finishes
 * (btnPrintAndFinish). The steps after a save run through the listener classes of this package
 * (SaveInvoiceListener, SaveInvoiceRetryListener, SaveInvoiceReceiptListener and the print
 * listeners), which call back into the package-level members below.
 */
public class TakeMoneyDialog extends DialogFragment {

    /**
     * Run by clickCancel after the dialog is dismissed.
     */
    public interface IActionCancel {
        void onCancel();
    }

    /**
     * Called by checkCouponBeforeSave only when the coupon, if any, may be used; when the check
     * stops the save it is not called.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * finishCouponSave always passes true.
     */
    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isSave);
    }

    /**
     * Called by showResendInvoiceConfirm after either answer.
     */
    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Called by handleMembershipPayment when the payment may go on; not called when points are due
     * but there is no network.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    // Bound by TakeMoneyDialog_ViewBinding
    View btnScanCard;
    View btnCancel;
    View btn_title_dialog_close;
    View btnPrintAndFinish;
    View btnFinish;
    LinearLayout lnPrintPoint;
    CheckBox cbPrintPoint;
    LinearLayout llBankAccount;
    Spinner spnBankAccount;
    LinearLayout llConvertAmount;
    TextView tvLabelConvertedAmount;
    TextView tvConvertAmount;
    TextView tvLabelTotalAmount;
    ImageView ivShowCurrencyConvert;
    ImageView ivShowCurrencyConvertReturnAmount;
    private CheckBox cbPrintEntertain;
    // The keypad, the amount it types, the change and the payment methods of the layout
    MISAEditTextCalculator tvMoney;
    /**
     * Shows the change, negative while the lines fall short of what is owing.
     */
    TextView tvMoneyReturn;
    /**
     * Ticked only by addDebit in onDebtClick; a click always unticks it first.
     */
    CheckBox cbDebt;
    /**
     * Holds the payment lines; its remaining amount feeds the change, the default amount of
     * payWith, the debt offered and the checks in saveInvoice.
     */
    RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    /**
     * Set together with debitAmount in addDebit and cleared together in onDebtClick; saveInvoice
     * reads the customer's ID and name whenever debitAmount is above zero.
     */
    private Customer debtCustomer;
    private double debitAmount;

    /**
     * Created once by initProgressDialog and shown in saveInvoice; finishCouponSave,
     * handleSaveInvoiceData and finishAfterDelay dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Source of the invoice, order, vouchers, coupon and customer; set only through
     * setDataProvider.
     */
    ITakeMoneyDataProvider dataProvider;
    String bankAccountId;
    /**
     * Set only when the parent fragment is a PaymentFragment; when null, processPayment saves at
     * once, saveInvoicePayments sends nothing and finishAfterDelay finishes no activity.
     */
    PaymentFragment paymentFragment;
    /**
     * Bill print settings read again in each onResume; buildPrintWrapper falls back to the cache
     * when this is null.
     */
    PrintInfo printInfo;
    /** True on the print-and-finish path, false on the finish-only path. */
    boolean isPrintPoint;

    private Context context;
    private IActionCancel cancelListener;
    /**
     * The open bill or waiting-ticket print dialog, kept so finishAfterDelay can dismiss it, since
     * it is shown with auto-dismiss off.
     */
    private PrintInvoiceDialog printInvoiceDialog;

    /**
     * Fragments are recreated through this constructor; context then stays null until
     * onViewCreated sets it, and dataProvider stays unset until setDataProvider is called.
     */
    public TakeMoneyDialog() {
    }

    public TakeMoneyDialog(Context context) {
        this.context = context;
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setCancelListener(IActionCancel listener) {
        this.cancelListener = listener;
    }

    /**
     * The fragment tag is always getTAG's class name.
     */
    public void show(FragmentManager manager) {
        super.show(manager, getTAG());
    }

    protected int getLayout() {
        return R.layout.dialog_take_money;
    }

    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No title, a transparent window background so only the layout's own background shows, and
        // the soft keyboard kept hidden because amounts come from the on-screen keypad.
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // Fills the view fields bound by the ButterKnife binding before onViewCreated reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The no-argument constructor leaves context null, so the activity is used.
            if (context == null) {
                context = getActivity();
            }
            if (getParentFragment() instanceof PaymentFragment) {
                paymentFragment = (PaymentFragment) getParentFragment();
            }
            // Print-point slip is only offered for a member customer.
            lnPrintPoint.setVisibility(hasMembership() ? View.VISIBLE : View.GONE);
            llConvertAmount.setVisibility(View.GONE);
            llBankAccount.setVisibility(View.GONE);
            cbPrintEntertain = view.findViewById(R.id.cbPrintEntertain);
            // With dataProvider unset this throws, the exception is logged, and the payment lines
            // are never built.
            SAInvoice invoice = dataProvider.getSAInvoiceForSave();
            if (invoice != null) {
                tvLabelTotalAmount.setText(CommonUtils.formatAmountFixed(invoice.getTotalAmount()));
            }
            initPayments(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-read on each resume, and the buttons enabled again, so coming back to the dialog
            // after another screen allows a new try.
            printInfo = PrintCommon.getCachedBillInfo();
            setButtonsEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Joins the keypad, the amount, the change and the payment methods: the keys type an amount, a
     * method picked in rcv_payments (cash first, then the cards) adds a line of that amount to
     * rcv_payments_details, and what the lines pass over what is owing is the change. What is
     * owing starts as one cash line.
     */
    private void initPayments(View view) throws UnsupportedEncodingException {
        tvMoney = view.findViewById(R.id.txt_money);
        tvMoneyReturn = view.findViewById(R.id.tv_money_return);
        cbDebt = view.findViewById(R.id.cb_debt);
        // Every digit, 000, comma, clear and back key goes to onKeyClick, which appends the key's
        // own text for digits and 000.
        for (int key : new int[]{R.id.dialog_key_btnKey000, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey2,
                R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey4, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey6, R.id.dialog_key_btnKey7,
                R.id.dialog_key_btnKey8, R.id.dialog_key_btnKey9, R.id.dialog_key_btnKeyComma, R.id.dialog_key_btnKeyClear, R.id.dialog_key_btnKeyBack}) {
            view.findViewById(key).setOnClickListener(this::onKeyClick);
        }
        ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma)).setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        double owing = getOwingAmount();
        // The adapter starts from what is owing; deleting a line removes it by its payment key and
        // refreshes the change.
        paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, owing, item -> {
            paymentsDetailAdapter.removeItemByKey(item.getPaymentKey());
            refreshPaymentViews();
        });
        // When vouchers cover the whole total (owing zero or below) no cash line is added.
        if (owing > 0) {
            paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", getString(R.string.take_money_item_title_cash), owing));
        }
        RecyclerView details = view.findViewById(R.id.rcv_payments_details);
        details.setLayoutManager(new LinearLayoutManager(context));
        details.setAdapter(paymentsDetailAdapter);
        // Picking a method calls payWith. Cash comes first as a card whose ID is "CASH", the key
        // saveInvoice uses to tell cash lines from card lines, followed by the stored cards.
        RecycleViewCardAdapter cardAdapter = new RecycleViewCardAdapter(context, this::payWith);
        Card cash = new Card();
        cash.setCardID("CASH");
        cash.setCardName(getString(R.string.take_money_item_title_cash));
        cash.setIcon(CardType2.CASH.getValue());
        cardAdapter.add(cash);
        List<Card> cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
        if (cards != null) {
            cardAdapter.addAll(cards);
        }
        RecyclerView methods = view.findViewById(R.id.rcv_payments);
        methods.setLayoutManager(new LinearLayoutManager(context));
        methods.setAdapter(cardAdapter);
        // Handled on click rather than on check change, so onDebtClick alone decides whether the
        // box ends up ticked.
        cbDebt.setOnClickListener(v -> onDebtClick());
        // Shows the starting change and selects the amount, so the first key press replaces it.
        refreshPaymentViews();
    }

    /** The total less what the payment screen already took (vouchers): what this dialog takes. */
    private double getOwingAmount() {
        // PreciseNumber keeps the subtraction exact. Example: a total of 500,000 with vouchers of
        // 200,000 (added) and 100,000 (marked DELETE) gives 300,000; vouchers above the total give
        // a negative amount.
        PreciseNumber owing = PreciseNumber.add(dataProvider.getSAInvoiceForSave().getTotalAmount(), 0);
        if (dataProvider.getVoucherPaymentForSaveList() != null) {
            for (SAInvoicePayment payment : dataProvider.getVoucherPaymentForSaveList()) {
                if (payment.getEEditMode() != EditMode.DELETE) {
                    owing.subtractValue(payment.getAmount());
                }
            }
        }
        return owing.getValue();
    }

    /** A key types into the amount; a typed key replaces the amount while all of it is selected. */
    private void onKeyClick(View key) {
        String text = tvMoney.getText().toString();
        // refreshPaymentViews leaves the whole amount selected, so the first key after it starts a
        // new amount: with 300,000 selected, the key 5 gives 5.
        boolean selected = tvMoney.getSelectionStart() == 0 && tvMoney.getSelectionEnd() == text.length();
        if (key.getId() == R.id.dialog_key_btnKeyClear || (selected && key.getId() == R.id.dialog_key_btnKeyBack)) {
            text = "";
        } else if (key.getId() == R.id.dialog_key_btnKeyBack) {
            // Back on an empty amount keeps it empty.
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else {
            text = (selected ? "" : text) + ((TextView) key).getText();
        }
        // The whole digits are grouped again after each key, unless the decimal part is being typed.
        String separator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
        // Without a separator the digits are parsed and formatted as a whole number again; once
        // the separator is typed the text is kept as typed, so an unfinished decimal ending in the
        // separator stays.
        tvMoney.setText(text.contains(separator) ? text : CommonUtils.formatWholeNumber(CommonUtils.parseDouble(text)));
        // The caret goes to the end, so later keys append instead of replacing.
        tvMoney.setSelection(tvMoney.length());
    }

    /**
     * A payment method takes the typed amount; with none typed, what is still owing, or with
     * nothing owing the amount of the one line there is, which it replaces.
     */
    private void payWith(Card card) {
        // refreshPaymentViews fills the amount with what is left, so picking a method right away
        // pays the rest: owing 500,000 with a 200,000 cash line shows 300,000, and a card pick
        // adds a 300,000 card line.
        double amount = CommonUtils.parseDouble(tvMoney.getText().toString());
        if (amount <= 0) {
            // Nothing typed, exactly one line and nothing remaining takes that line's value, as
            // with the starting cash line when a card is picked first; otherwise the remaining
            // amount is used, which adds nothing when it is zero or below.
            amount = paymentsDetailAdapter.getRemainingAmount() > 0 || paymentsDetailAdapter.getItemCount() != 1
                    ? paymentsDetailAdapter.getRemainingAmount() : paymentsDetailAdapter.getItem(0).getPaymentValue();
        }
        if (amount > 0) {
            PaymentTypeDetails line = new PaymentTypeDetails(card.getCardID(), card.getCardName(), amount);
            line.setCardIconType(card.getIcon());
            paymentsDetailAdapter.addPayment(line);
        }
        refreshPaymentViews();
    }

    /** Shows the change (negative while the lines do not cover what is owing) and selects what is left. */
    private void refreshPaymentViews() {
        double remaining = paymentsDetailAdapter.getRemainingAmount();
        // Remaining is negated: 100,000 still owed shows -100,000, and 50,000 paid over shows
        // 50,000 change; zero is passed as 0 rather than negated.
        tvMoneyReturn.setText(CommonUtils.formatAmountFixed(remaining == 0 ? 0 : -remaining));
        // The customer display gets the same change text.
        CustomerDisplayManager.setReturnAmount(tvMoneyReturn.getText().toString());
        // Only a positive remaining is offered as the next amount; when overpaid the amount shows
        // 0.
        tvMoney.setText(CommonUtils.formatAmountFixed(Math.max(remaining, 0)));
        tvMoney.setSelection(0, tvMoney.length());
    }

    /**
     * The customer owes what the lines leave: the debt dialog picks the customer and the amount;
     * ticked again, the debt is taken off.
     */
    private void onDebtClick() {
        // Unticked first: only addDebit ticks it again, so a cancelled or closed debt dialog
        // leaves it unticked.
        cbDebt.setChecked(false);
        // A click while a debt is set removes it: customer, amount and adapter offset are all
        // cleared.
        if (debitAmount > 0) {
            debtCustomer = null;
            debitAmount = 0;
            paymentsDetailAdapter.setOffset(0);
            refreshPaymentViews();
            return;
        }
        PaymentDebitDialog debitDialog = new PaymentDebitDialog();
        // The debt offered is what the lines still leave, and the invoice's customer, if it has
        // one, is passed to the debt dialog.
        debitDialog.setDebitAmount(paymentsDetailAdapter.getRemainingAmount());
        if (!CommonUtils.isNullOrBlank(dataProvider.getSAInvoiceForSave().getCustomerID())) {
            debitDialog.setCustomerId(dataProvider.getSAInvoiceForSave().getCustomerID());
        }
        debitDialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
            @Override
            public void addDebit(Customer customer, double amount) {
                debtCustomer = customer;
                debitAmount = amount;
                // The debt amount becomes the adapter's offset before the views are refreshed;
                // removing the debt sets it back to 0.
                paymentsDetailAdapter.setOffset(amount);
                cbDebt.setChecked(true);
                refreshPaymentViews();
            }

            @Override
            public void cancelDebit() {
            }
        });
        debitDialog.show(getChildFragmentManager(), PaymentDebitDialog.class.getSimpleName());
    }

    void clickCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            dismiss();
            // The cancel listener runs after dismiss has been requested.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void clickFinishPayment(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Order order = dataProvider.getOrder();
            // checkOrderConflict calls the listener's success or conflict at once, with the order
            // and the clicked view carried by OrderConflictListener.
            checkOrderConflict(order, new OrderConflictListener(this, view, order));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void clickPrintAndFinishPayment(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Without printer settings the settings dialog is shown and nothing is saved.
            if (!CommonUtils.isPrinterSettingEnabled()) {
                PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getFragmentManager());
                return;
            }
            Order order = dataProvider.getOrder();
            // Same conflict check as Finish, with OrderSuccessListener taking the print path.
            checkOrderConflict(order, new OrderSuccessListener(this, order));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void clickPaymentWithMPos(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            payWithMpos();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hands the amount still owed on the invoice to the mPOS app through its mpos-vn link; the
     * result comes back to the payment screen as OnScanCardCompletedEvent.
     */
    private void payWithMpos() {
        try {
            SAInvoice invoice = dataProvider.getSAInvoiceForSave();
            // Pays the invoice's remaining amount when there is one, else its total; the dialog's
            // payment lines are not used.
            double amount = invoice.getRemainAmount() > 0 ? invoice.getRemainAmount() : invoice.getTotalAmount();
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The amount is sent in whole units: the cast drops any fraction, so 150,000.5 becomes
            // 150,000.
            mposRequest.amount = (long) amount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            // The callback URI and the description both come from string resources.
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);
            String strRequest = GsonHelper.getDefaultGson().toJson(mposRequest);
            Intent mposIntent = new Intent(Intent.ACTION_VIEW);
            // The request is turned into JSON, its default-charset bytes are Base64-encoded and
            // the result is put after the scheme.
            mposIntent.setData(Uri.parse("mpos-vn://" + new BASE64Encoder().encode(strRequest.getBytes())));
            startActivity(mposIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Editing an invoice after payment never conflicts; otherwise the data provider tells whether
     * the order changed under the payment.
     */
    private void checkOrderConflict(Order order, ConflictResult conflictResult) {
        // The conflict case always reports INVOICE_CHANGED.
        if (dataProvider.isEditInvoiceAfterPaid() || !dataProvider.isConflictData()) {
            conflictResult.success();
        } else {
            conflictResult.conflict(PushEventType.INVOICE_CHANGED);
        }
    }

    final void setButtonsEnabled(boolean isEnable) {
        try {
            // Only these three buttons are toggled; saveInvoice turns them off, and onResume,
            // onSaveFailed and the failed checks turn them back on.
            btnCancel.setEnabled(isEnable);
            btnFinish.setEnabled(isEnable);
            btnPrintAndFinish.setEnabled(isEnable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initProgressDialog() {
        // Built once and reused; setCancelable(false) keeps the back key from closing it while a
        // save runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCancelable(false);
        }
    }

    final boolean hasMembership() {
        Customer customer = dataProvider.getCustomer();
        // A null or zero membership ID both mean no membership.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0L;
    }

    /**
     * Runs the listener once a valid coupon can be used: coupons need the network, and an expired
     * one stops the save.
     */
    final void checkCouponBeforeSave(ILockCouponListener listener) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();
        // No coupon, or one marked DELETE, needs no checks.
        if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue()) {
            listener.onSAInvoiceCanSave();
            return;
        }
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            new MessageToast(getContext(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            // The buttons are enabled again because the save stops here; the listener is not
            // called.
            setButtonsEnabled(true);
            return;
        }
        if (coupon.isCouponDateTimeExpired()) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            setButtonsEnabled(true);
            return;
        }
        listener.onSAInvoiceCanSave();
    }

    /**
     * Membership payment: a member customer pays after the points used are handled on the payment
     * screen. With "Print points" ticked her new bill (Finish, Print and finish) earns its points
     * first, once, kept on the invoice (as TakeMoneyDialogInternational does); the
     * payment goes on whatever the answer.
     */
    final void handleMembershipPayment(View view, IPaymentWithMembershipListener listener) {
        final SAInvoice invoice = dataProvider.getSAInvoiceForSave();
        boolean membership = PermissionManager.getInstance().isMemberShipAllowed() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS();
        // Points are requested only when the feature is on (by either setting), the invoice is a
        // new payment, the customer is a member, Print points is ticked and the invoice has no
        // points yet.
        if (membership && !dataProvider.isEditInvoiceAfterPaid() && hasMembership() && cbPrintPoint.isChecked() && invoice.getAddPoint() == 0) {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                // Without network the payment stops here and the listener is not called.
                new MessageDialog2(getContext(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment)).show();
                return;
            }
            // Sends the total, the total less VAT and the amount still owing after vouchers.
            // Example: a total of 110,000 with 10,000 VAT sends 100,000 as the second amount.
            CommonService.getInstance().addPointWhenPayment(dataProvider.getCustomer().getMemberShipID(), invoice.getTotalAmount(),
                    invoice.getTotalAmount() - invoice.getVATAmount(), getOwingAmount(), new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onResponse(MISAServiceOutput response) {
                            // A successful reply stores the earned and available points on the
                            // invoice, so a later call skips the request unless the points earned
                            // were zero.
                            if (response != null && response.isSuccess()) {
                                AddPointData points = GsonHelper.getDefaultGson().fromJson(response.getData(), AddPointData.class);
                                invoice.setAddPoint(points.getAddPoint());
                                invoice.setAvailablePoint(points.getAvailablePoint());
                            }
                            listener.onContinuePayment();
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            listener.onContinuePayment();
                        }
                    });
        } else if (listener != null) {
            // With no points due the payment goes on at once.
            listener.onContinuePayment();
        }
    }

    /** Finish path: saves, then SaveInvoiceListener ends in onInvoiceDataLoaded. */
    final void savePaymentAndContinue(View view) {
        processPayment(new SaveInvoiceListener(this));
    }

    /** Print path: saves, then SaveInvoiceRetryListener ends in handleSaveInvoiceData. */
    final void printPaymentInvoice() {
        // Coupon check first, then points, then the save; each step runs the next only when it
        // passes.
        checkCouponBeforeSave(() -> handleMembershipPayment(null, () -> processPayment(new SaveInvoiceRetryListener(this))));
    }

    /** ANYPOS path: the device prints the receipt itself, so the save ends in finishAfterDelay. */
    final void runAfterDataLoad() {
        // The membership step is left out: the coupon check leads straight to the save.
        checkCouponBeforeSave(() -> processPayment(new SaveInvoiceReceiptListener(this)));
    }

    /**
     * The payment screen's conditions first, as the international dialog takes them (the
     * promotion's limit, a gap-free number, an edit's new invoice); then the save.
     */
    private void processPayment(final SaveSAInvoiceListener listener) {
        // Without a PaymentFragment parent the payment screen's checks are skipped.
        if (paymentFragment == null) {
            saveInvoice(listener);
            return;
        }
        paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
            @Override
            public void onConflictWhenGetRefNo() {
                // A RefNo conflict marks the order paid on the payment screen and does not save.
                paymentFragment.markOrderPaid();
            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {
                saveInvoice(listener);
            }

            @Override
            public void onContinueSavePayment(boolean isContinuousRefNo) {
                saveInvoice(listener);
            }

            // The draft callback leaves the payment unsaved.
            @Override
            public void onSavePaymentBillDraft(boolean isContinuousRefNo) {
            }

            @Override
            public void onGetPaymentContinuousError() {
                // An error getting a gap-free number re-enables the buttons without saving.
                setButtonsEnabled(true);
            }
        });
    }

    /**
     * Saves the invoice with its details and payments on the server, then locally with the
     * RefNo the server gave.
     */
    private void saveInvoice(final SaveSAInvoiceListener listener) {
        try {
            // What the lines give over what is owing is the change, handed back from the cash.
            final double change = paymentsDetailAdapter.getRemainingAmount() == 0 ? 0 : -paymentsDetailAdapter.getRemainingAmount();
            // The lines must cover what is owing (change not negative) and the change must come
            // out of cash: owing 300,000 paid with a 500,000 card line and no cash gives change
            // 200,000 above a cash total of 0, and is refused.
            if (change < 0 || change > paymentsDetailAdapter.getCashTotal()) {
                listener.onFailed();
                new MessageDialog2(getContext(), getString(change < 0 ? R.string.take_money_total_payment_smaller_remain_money
                        : R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                return;
            }
            // From here the buttons stay off until a failure or the next onResume; the later steps
            // close the progress.
            setButtonsEnabled(false);
            initProgressDialog();
            progressDialog.show();
            final SAInvoice invoice = dataProvider.getSAInvoiceForSave();
            final List<SAInvoiceDetail> details = dataProvider.getSAInvoiceDetailForSaveList();
            final List<SAInvoicePayment> payments = new ArrayList<>();
            // An edit after payment takes the money again: the invoice's earlier payments go.
            if (dataProvider.getInvoicePaymentOldList() != null) {
                for (SAInvoicePayment old : dataProvider.getInvoicePaymentOldList()) {
                    old.setEEditMode(EditMode.DELETE);
                    payments.add(old);
                }
            }
            // Voucher payments go in as they are, including any marked DELETE.
            if (dataProvider.getVoucherPaymentForSaveList() != null) {
                payments.addAll(dataProvider.getVoucherPaymentForSaveList());
            }
            // Each line is a payment of its method; the cash line keeps what is left after the change.
            PreciseNumber received = PreciseNumber.createZero();
            // The received amount is the sum of the line values before the change is taken off.
            for (PaymentTypeDetails line : paymentsDetailAdapter.getData()) {
                received.addValue(line.getPaymentValue());
                boolean isCash = "CASH".equals(line.getPaymentKey());
                // Example: a 500,000 cash line with 200,000 change becomes a cash payment of
                // 300,000; card lines keep their value.
                double amount = isCash ? PreciseNumber.subtract(line.getPaymentValue(), change).getValue() : line.getPaymentValue();
                // A line that comes to zero or less, such as a 200,000 cash line giving 200,000
                // change, makes no payment row.
                if (amount > 0) {
                    SAInvoicePayment payment = newPayment(invoice, isCash ? PaymentType.CASH : PaymentType.CARD, line.getPaymentName(), amount);
                    if (!isCash) {
                        payment.setCardID(line.getPaymentKey());
                        payment.setCardName(line.getPaymentName());
                    }
                    payments.add(payment);
                }
            }
            // A debt becomes a DEBIT payment on the chosen customer, and the invoice status below
            // follows it.
            if (debitAmount > 0) {
                SAInvoicePayment debt = newPayment(invoice, PaymentType.DEBIT, getString(R.string.take_money_payment_debit_title_debit), debitAmount);
                debt.setCustomerID(debtCustomer.getCustomerID());
                debt.setCustomerName(debtCustomer.getCustomerName());
                payments.add(debt);
            }
            // Example: lines of 200,000 cash and 400,000 card for 500,000 owing give received
            // 600,000, return 100,000 and a cash payment of 100,000.
            invoice.setReceiveAmount(received.getValue());
            invoice.setReturnAmount(change);
            invoice.setEPaymentStatus(debitAmount > 0 ? PaymentStatus.DEBIT : PaymentStatus.PAID);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            // These save lists are used as they are only for an edit after payment; a split part
            // or a first payment replaces them below.
            Order order = dataProvider.getOrderForSave();
            List<OrderDetail> orderDetails = dataProvider.getOrderDetailForSaveList();
            List<DinningTableReference> tables = dataProvider.getDinningTableRefList();
            // Split-payment data is read only when the provider says this is a split payment.
            final PaymentParticularData particular = dataProvider.isPaymentParticular() ? dataProvider.getPaymentParticularData() : null;
            if (particular != null) {
                // A split part is paid as an order of its own, which is stored only with its invoice.
                PaymentParticularWrapper part = particular.getPaymentOrder();
                // The split part's order, details and tables replace the provider's, and the part
                // carries the invoice, details, payments and coupon that its local save stores.
                order = part.getOrder();
                orderDetails = part.getOrderDetailList();
                tables = part.getDinningTableReferenceList();
                part.setSAInvoice(invoice);
                part.setSAInvoiceDetailList(details);
                part.setSAInvoicePaymentList(payments);
                part.setSAInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            } else if (!dataProvider.isEditInvoiceAfterPaid()) {
                // A first payment saves the order as it is stored; only an edit after payment has its own.
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
                tables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            }
            // The order's number of people is updated first and copied to the invoice, so both are
            // saved with the same count.
            AddOrderBusiness.loadAndUpdateNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            // One SAInvoiceData goes to the server as a payment; the same object is what
            // listener.onSuccess receives.
            final SAInvoiceData data = new SAInvoiceData(invoice, details, payments, order, orderDetails,
                    tables, InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> dataList = new ArrayList<>();
            dataList.add(data);
            PaymentBusiness.saveInvoiceDataWithAction(dataList, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> list) {
                    try {
                        // Results are matched to this invoice by RefID; no matching result counts
                        // as a failed save.
                        SAInvoiceResult result = null;
                        if (list != null) {
                            for (SAInvoiceResult item : list) {
                                if (StringUtils.equals(item.getRefID(), invoice.getRefID())) {
                                    result = item;
                                    break;
                                }
                            }
                        }
                        if (result == null) {
                            onSaveFailed(listener);
                            return;
                        }
                        // The server's RefNo is set before the voucher card info and the local
                        // save, so both carry it.
                        invoice.setRefNo(result.getRefNo());
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(invoice, payments, false);
                        // A split part is saved through its PaymentParticularData, which holds
                        // what was set on it above; otherwise the invoice, details and payments
                        // are saved directly, each with the voucher card and its detail built from
                        // the payments.
                        boolean saved = particular != null
                                ? SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(particular,
                                new ArrayList<>(), voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), true)
                                : SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                invoice, details, new ArrayList<>(), payments, null,
                                voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentAction.PAYMENT);
                        // A refused local save is handled like a server failure.
                        if (!saved) {
                            onSaveFailed(listener);
                        } else {
                            // The VAT invoice details given at payment are kept with the invoice.
                            VATSAInvoice vatInvoice = dataProvider.getSAVATInfo();
                            // VAT details are stored only when the invoice asks for an e-invoice.
                            if (vatInvoice != null && invoice.isRequestEinvoice()) {
                                vatInvoice.setRefNo(invoice.getRefNo());
                                if (vatInvoice.isPublishNow()) {
                                    // Issued now: published first, then kept with the number and
                                    // release state the provider gave (unreleased if refused), and the
                                    // payment goes on to its print.
                                    EInvoiceService.getInstance().publishInvoiceWithDetails(getContext(), invoice, vatInvoice,
                                            EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, payments, details,
                                            new PublishInvoiceListener(TakeMoneyDialog.this, vatInvoice, published -> {
                                                if (published != null) {
                                                    vatInvoice.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
                                                }
                                                SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), vatInvoice);
                                                onPaid();
                                            }));
                                    // Returns so that onPaid runs only once, from the publish
                                    // callback.
                                    return;
                                }
                                // Not issued now: the VAT details are stored with the RefNo as
                                // they are.
                                SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), vatInvoice);
                            }
                            onPaid();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        onSaveFailed(listener);
                    }
                }

                /** The paid invoice's drawer, events and the listener's next step. */
                private void onPaid() {
                    try {
                        // Chosen by whether any cash line was taken, even when the change made the
                        // cash payment smaller.
                        if (paymentsDetailAdapter.getCashTotal() > 0) {
                            CommonUtils.onCashPayment(getContext());
                        } else {
                            CommonUtils.onNonCashPayment(getContext());
                        }
                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                        // The paid order is done with: the order page closes on it (AddOrderFragment).
                        if (particular == null || particular.isLastOrder()) {
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                        }
                        // Hands the saved data to the path's listener, which goes on to printing
                        // or closing.
                        listener.onSuccess(data);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        onSaveFailed(listener);
                    }
                }

                @Override
                public void error() {
                    // Every server failure, whatever its type, ends in onSaveFailed.
                    onSaveFailed(listener);
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    onSaveFailed(listener);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            onSaveFailed(listener);
        }
    }

    private SAInvoicePayment newPayment(SAInvoice invoice, PaymentType type, String name, double amount) {
        // Each row gets a new random ID, the invoice's RefID, the current GMT time and the cached
        // user name, and is marked ADD.
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(type.getValue());
        payment.setPaymentName(name);
        payment.setAmount(amount);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        return payment;
    }

    private void onSaveFailed(SaveSAInvoiceListener listener) {
        // The buttons come back and the listener hears of the failure before the generic message
        // shows.
        setButtonsEnabled(true);
        listener.onFailed();
        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
    }

    /**
     * Finish path after the save: the waiting ticket, then the voucher card, then the kitchen
     * ticket, and the screen closes.
     */
    final void onInvoiceDataLoaded(SAInvoiceData data) {
        SAInvoice invoice = data.getSaInvoice();
        // Each step runs the next through its OnDoneListener, and the helpers also call onDone
        // from their catch blocks, so a print failure does not stop the chain.
        handlePrintAfterPayment(invoice, () -> processVoucherPayment(data, () -> {
            // After the voucher step come the detail event, the coupon commit and the self-order
            // payment, and last the kitchen ticket, which closes the screen.
            EventBus.getDefault().post(new OnChangeDetailOrder());
            applyCoupon(invoice);
            sendOrder();
            printInvoiceThenFinish(invoice);
        }));
    }

    /** Print path after the save: through the cashier PC when so set, else the print dialog. */
    final void handleSaveInvoiceData(SAInvoiceData data) {
        // The buttons stay off: the payment is saved, so only printing and closing remain.
        setButtonsEnabled(false);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // With printing via PC set, the bill goes to the cashier PC; otherwise the print
            // dialog opens on this device.
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceData(data);
            } else {
                printInvoice(data.getSaInvoice());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Details and payments are read back from the local database by RefID, so this must follow the
     * local save; empty lists are left unset, and the coupon comes from the provider.
     */
    private ObjectPrintSAInvoice buildPrintObject(SAInvoice invoice) throws UnsupportedEncodingException {
        ObjectPrintSAInvoice printObject = new ObjectPrintSAInvoice();
        printObject.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
        List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
        if (details != null && !details.isEmpty()) {
            printObject.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(details));
        }
        List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
        if (payments != null && !payments.isEmpty()) {
            printObject.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(payments));
        }
        if (dataProvider.getSAInvoiceCoupon() != null) {
            printObject.setSaInvoiceCouponSimple(PrintDispatcher.toSimpleCoupon(dataProvider.getSAInvoiceCoupon()));
        }
        return printObject;
    }

    /**
     * Prints the bill through the cashier PC; PrintEntertainmentCashierListener goes on with the
     * waiting number, the voucher card and the entertainment note.
     */
    final void printInvoiceData(SAInvoiceData data) {
        try {
            SAInvoice invoice = data.getSaInvoice();
            EntertainmentNote note = null;
            // The entertainment note is built only when its box is shown and ticked.
            if (isPrintEntertainChecked()) {
                note = PrintDispatcher.createEntertainmentNote(invoice);
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            PrintDispatcher.printSAInvoice(true, buildPrintObject(invoice),
                    new PrintEntertainmentCashierListener(this, printProgressDialog, invoice, data, note));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isPrintEntertainChecked() {
        // The box is looked up by ID in onViewCreated, so a layout without it gives null and
        // false.
        return cbPrintEntertain != null && cbPrintEntertain.getVisibility() == View.VISIBLE && cbPrintEntertain.isChecked();
    }

    /** Shows the print dialog for the bill; InvoicePrintListener goes on when it closes. */
    final void printInvoice(SAInvoice invoice) {
        try {
            PrintInfoWrapper wrapper = buildPrintWrapper(invoice,
                    isPrintEntertainChecked() ? SendType.SEND_BILL_AND_ENTERTAIN : SendType.SEND_BILL);
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            // A voucher card paid for in this invoice is printed with the bill.
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(payments);
            if (voucherCard != null) {
                wrapper.setVoucherCard(voucherCard);
            }
            wrapper.setPrintWaitingNote(isWaitingNotePrinted(invoice));
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Auto-dismiss off keeps the dialog open until finishAfterDelay dismisses it through
            // printInvoiceDialog.
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(wrapper, new InvoicePrintListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isWaitingNotePrinted(SAInvoice invoice) {
        // All three must hold: the waiting-number permission, the waiting printer setting and a
        // non-blank waiting number.
        return PermissionManager.getInstance().isWaitingNoTsUsed()
                && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber());
    }

    private PrintInfoWrapper buildPrintWrapper(SAInvoice invoice, SendType sendType) throws UnsupportedEncodingException {
        PrintInfoWrapper wrapper = new PrintInfoWrapper();
        // Uses the settings read in onResume, else the cached ones; the bill is printed as neither
        // a check bill nor a draft.
        wrapper.setPrintInfo(printInfo != null ? printInfo : PrintCommon.getCachedBillInfo());
        wrapper.setSendPrintType(sendType);
        wrapper.setInvoice(invoice);
        wrapper.setListDetail(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID()));
        wrapper.setListPayment(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()));
        wrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
        wrapper.setIsCheckBill(false);
        wrapper.setIsPrintDraft(false);
        return wrapper;
    }

    /**
     * Prints the kitchen/bar ticket of a first payment when that is set, then closes the screen.
     * Success and error both close it, since the payment is done.
     */
    final void printInvoiceThenFinish(SAInvoice invoice) {
        try {
            List<OrderDetail> details = invoice.getOrderDetailRecipesList();
            // Any of these closes the screen at once: no recipe details, no kitchen/bar
            // permission, an edit after payment, a split payment, or the print-order option off.
            if (details == null || !PermissionManager.getInstance().isPrintKitchenBarCheck()
                    || dataProvider.isEditInvoiceAfterPaid() || dataProvider.isPaymentParticular()
                    || !CommonUtils.isSelectPrintOrderEnabled()) {
                finishAfterDelay();
                return;
            }
            PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
            // The print-order dialog is tied to the order by its ID.
            printOrderDialog.setPrintNoteHolder(new PrintNoteHolder(invoice.getOrderID()));
            printOrderDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                @Override
                public void onPrintCompleted() {
                    printOrderDialog.dismiss();
                    finishAfterDelay();
                }

                @Override
                public void onPrintError() {
                    printOrderDialog.dismiss();
                    finishAfterDelay();
                }
            });
            printOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            finishAfterDelay();
        }
    }

    /**
     * Prints the waiting ticket when it is used: through the cashier PC, or locally in the print
     * dialog, whose PrintInvoiceCloseListener runs doneListener. Otherwise doneListener at once.
     */
    final void handlePrintAfterPayment(SAInvoice invoice, OnDoneListener doneListener) {
        try {
            // Without printer settings nothing is printed and the chain goes on.
            if (!CommonUtils.isPrinterSettingEnabled()) {
                doneListener.onDone();
                return;
            }
            // Via the cashier PC the waiting-number check happens inside printWaitingNumberOnline.
            if (CommonUtils.isPrintInfoViaPc()) {
                printWaitingNumberOnline(invoice, doneListener);
                return;
            }
            if (!isWaitingNotePrinted(invoice)) {
                doneListener.onDone();
                return;
            }
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            // The send type NONE with the waiting note on asks for the waiting ticket without a
            // bill.
            wrapper.setSendPrintType(SendType.NONE);
            wrapper.setPrintWaitingNote(true);
            wrapper.setInvoice(invoice);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setAutoDismiss(false);
            // PrintInvoiceCloseListener holds doneListener, so the chain goes on when this dialog
            // closes.
            printInvoiceDialog.setupPrint(wrapper, new PrintInvoiceCloseListener(this, doneListener, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    final void printEntertainmentNote(EntertainmentNote note, SAInvoice invoice) {
        try {
            // The progress stays until the cashier PC answers, and is dismissed in both callbacks.
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            // Both outcomes apply the coupon and send the order; a failed note print just finishes.
            PrintDispatcher.printEntertainmentNote(true, note, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    printProgressDialog.dismiss();
                    applyCoupon(invoice);
                    sendOrder();
                    printInvoiceThenFinish(invoice);
                }

                @Override
                public void onResponsePrintError(int error) {
                    printProgressDialog.dismiss();
                    applyCoupon(invoice);
                    sendOrder();
                    finishAfterDelay();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Prints the waiting number through the cashier PC when that printing is set up. */
    final void printWaitingNumberOnline(SAInvoice invoice, OnDoneListener doneListener) {
        try {
            // Not printed: doneListener runs at once, and a null one is skipped.
            if (!isWaitingNotePrinted(invoice)) {
                if (doneListener != null) {
                    doneListener.onDone();
                }
                return;
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            // PrintSaInvoiceCashierListener is given the progress and doneListener to go on with.
            PrintDispatcher.printWaitingNote(true, invoice, new PrintSaInvoiceCashierListener(this, printProgressDialog, doneListener, invoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /** Issues the voucher card paid for in this invoice, if any, before doneListener. */
    final void processVoucherPayment(SAInvoiceData data, OnDoneListener doneListener) {
        try {
            // Voucher issue permission and printer settings are both needed; otherwise the chain
            // just goes on.
            if (!PermissionManager.getInstance().isVoucherCardIssueAllowed() || !CommonUtils.isPrinterSettingEnabled()) {
                doneListener.onDone();
                return;
            }
            // The voucher card is taken from this invoice's saved payments.
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(data.getSaInvoicePayments());
            // A voucher with no remaining balance is not printed.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                doneListener.onDone();
                return;
            }
            // Via the PC the card goes to the cashier PC; otherwise it goes through the local
            // print dialog.
            if (CommonUtils.isPrintInfoViaPc()) {
                validateVoucherCard(voucherCard, doneListener);
            } else {
                printInvoiceWithVoucher(data.getSaInvoice(), voucherCard, doneListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /** Prints the voucher card through the cashier PC. */
    final void validateVoucherCard(VoucherCard voucherCard, OnDoneListener doneListener) {
        try {
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            // PrintVoucherCashierListener is given the progress and doneListener to go on with.
            PrintDispatcher.printVoucherCard(true, voucherCard, new PrintVoucherCashierListener(this, printProgressDialog, doneListener, voucherCard));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    final void printInvoiceWithVoucher(SAInvoice invoice, VoucherCard voucherCard, OnDoneListener doneListener) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            // Uses the cached bill settings directly, with only the voucher card attached and send
            // type NONE; VoucherInvoicePrintListener holds doneListener for the next step.
            wrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            wrapper.setSendPrintType(SendType.NONE);
            wrapper.setVoucherCard(voucherCard);
            wrapper.setInvoice(invoice);
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new VoucherInvoicePrintListener(this, doneListener, invoice, voucherCard));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /** Commits the coupon of the invoice on the server unless it was removed. */
    final void applyCoupon(SAInvoice invoice) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();
        // No coupon, or a removed one, is not committed.
        if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());
        // The reply is ignored and an error is only logged; the payment stays done either way.
        CommonService.getInstance().updateCouponCukCuk(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput object) {
            }

            @Override
            public void onError(RequestError error, String message) {
                CommonUtils.logException(new Exception(message));
            }
        });
    }

    /** Marks a self order of the payment screen as paid. */
    final void sendOrder() {
        Order order = dataProvider.getOrder();
        if (order != null) {
            SelfOrderHelper.paySelfOrder(order);
        }
    }

    /** The coupon is saved with the invoice; the progress ends and the listener goes on. */
    final void finishCouponSave(SAInvoiceCoupon coupon, ICommitCouponListener listener) {
        // Without a listener nothing happens, not even the progress dismissal.
        if (listener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /** Sends the paid invoice to the loyalty system for a member customer. */
    final void saveInvoicePayments(SAInvoice invoice) {
        try {
            // Sent only for a member customer with the membership permission and a PaymentFragment
            // parent; the payments are read back from the local database.
            if (hasMembership() && PermissionManager.getInstance().isMemberShipAllowed() && paymentFragment != null) {
                paymentFragment.sendInvoiceTo5Food(invoice, dataProvider.getSAInvoiceDetailForSaveList(),
                        SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()), dataProvider.getSAInvoiceCoupon());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Copies the order customer's phone to the invoice, so the receipt reaches the customer. */
    final void sendInvoiceToCustomer(SAInvoice invoice) {
        try {
            Order order = dataProvider.getOrder();
            // The invoice's own phone is kept; the order's is copied only when the invoice has
            // none.
            if (order != null && !CommonUtils.isNullOrBlank(order.getCustomerTel())
                    && CommonUtils.isNullOrBlank(invoice.getCustomerTel())) {
                invoice.setCustomerTel(order.getCustomerTel());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** An online delivery order that is being paid is reported as delivered. */
    final void confirmOnlineDelivery() {
        try {
            Order order = dataProvider.getOrder();
            SAInvoice invoice = dataProvider.getSAInvoiceForSave();
            // Only an order with a booking delivery ID, and only with delivery enabled, is
            // reported; otherwise nothing is sent.
            if (order == null || invoice == null || CommonUtils.isNullOrBlank(order.getBookingDeliveryID())
                    || !PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                return;
            }
            BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
            // Reported as DONE with the invoice's RefID, RefNo and RefDate in ISO-8601 with zone;
            // the reply is ignored and errors are only logged.
            param.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
            param.setOrderID(order.getOrderID());
            param.setBookingDeliveryID(order.getBookingDeliveryID());
            param.setDeviceType(PlatformType.IOS.getValue());
            param.setRefID(invoice.getRefID());
            param.setRefNo(invoice.getRefNo());
            param.setRefDate(CommonUtils.formatIso8601WithZone(invoice.getRefDate()));
            CommonService.getInstance().updateBookingDeliveryStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult object) {
                }

                @Override
                public void onError(RequestError error, String message) {
                    CommonUtils.logException(new Exception(message));
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Asks whether the edited invoice is sent to the loyalty system again. */
    final void showResendInvoiceConfirm(IConfirmResendInvoice5FoodListener listener, SAInvoice invoice) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getString(R.string.common_btn_yes_1).toUpperCase(), getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int which) {
                        // No: the chain goes on without resending.
                        if (listener != null) {
                            listener.onNextAction();
                        }
                    }

                    @Override
                    public void clickButtonPositive(int which) {
                        // Yes: the invoice is sent again first, then the chain goes on.
                        saveInvoicePayments(invoice);
                        if (listener != null) {
                            listener.onNextAction();
                        }
                    }
                });
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    final void checkAutoLogout(PosActionType actionType) {
        try {
            // AutoLogoutEvent is posted only when auto logout is selected for this kind of action.
            if (CommonUtils.isAutoLogoutSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Closes the print dialog and the payment screen after 100 ms on the main thread. */
    final void finishAfterDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // Closing order: the print dialog, the progress, this dialog, then the payment
                // screen's activity.
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
                // Without a PaymentFragment parent, or once it has no activity, only the dialogs
                // close.
                if (paymentFragment != null && paymentFragment.getActivity() != null) {
                    paymentFragment.getActivity().finish();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }, 100);
    }
}
