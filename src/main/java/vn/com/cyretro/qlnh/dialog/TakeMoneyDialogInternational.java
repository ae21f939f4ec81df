/*
 * Collects payment for one sales invoice in a full-screen dialog fragment. The cashier adds
 * payment lines (cash in the main or a foreign currency, cards, transfer, a card-reader result),
 * and the dialog derives change, a shortfall to write off, change kept as tip, and debt. From
 * these it builds a copy of the invoice with its payment rows and saves it, either locally in
 * SQLite or through the server depending on mode. Amount state lives in a few fields that
 * updatePaymentState recomputes from paymentsDetailAdapter. An ITakeMoneyDataProvider must be set
 * before the view is created. A Finish tap then runs, in order, an order-conflict check, coupon
 * lock, loyalty points, the parent's payment-condition check, processPayment, printing and
 * finishing the host activity.
 */
package vn.com.cyretro.qlnh.dialog;

import secondscreen.CustomerDisplayManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.CurrencyDenominationRepository;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.text.TextUtils;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import android.os.Handler;
import java.util.Date;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import butterknife.OnClick;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.util_common.ViewUtils;
import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentManager;
import java.util.Calendar;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.Currency;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import java.math.RoundingMode;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Cash;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.enums.BillActionType;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import android.graphics.Color;
import android.provider.Settings;
import cashdrawer.CashDrawerController;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import android.util.Log;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import io.reactivex.rxjava3.core.Single;
import android.os.Looper;
import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;



/**
 * Setup happens in two stages: onViewCreated reads the invoice, order and amountDue from the
 * provider, then onActivityCreated builds the lists. Every later handler changes the working
 * amount fields and ends in refreshAmountViews. Save routes hand their result to a
 * SaveSAInvoiceListener, which goes on to coupon commit, membership sending and printing.
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    /**
     * Told after the Cancel button has reset the parent and dismissed the dialog; set through
     * setCancelListener.
     */
    public interface IActionCancel {
        void onCancel();
    }

    /**
     * Continuation handed to the loyalty-point steps. onContinuePayment runs the actual save once
     * points have been handled, skipped or accepted as failed.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    /**
     * The lnTip row that holds cashCheckBox and changeText. setCheckoutButtonsVisible shows or
     * hides it, and setReadOnlyMode dims it and makes it untappable.
     */
    private LinearLayout depositLayout;

    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    /**
     * Same view object as debitLayout (ln_Debt). It is kept here only to register this fragment as
     * its click listener, which routes taps to checkUnpaidPayment.
     */
    private LinearLayout buttonLayout;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    /**
     * Bound to cb_debt. Ticked means a debt has been recorded. checkUnpaidPayment toggles it, and
     * updateDebitLayoutVisibility unticks it whenever the debt row is hidden.
     */
    private CheckBox cbPrintReceipt;
    /**
     * Bound to cb_pence. When ticked, onRefundChecked moves a shortfall (a negative returnAmount)
     * into cashAmount, which processPayment books as extra discount on the invoice.
     */
    private CheckBox cbCashPayment;
    /**
     * Bound to cb_excess_cash. When ticked, onDepositChecked moves the whole change into
     * cardAmount, which processPayment books as a tip and an express-cash line.
     */
    private CheckBox cashCheckBox;
    /**
     * Shown only when a print option is on and the entertainment-note feature is granted.
     * isOptionChecked needs it both visible and ticked before the note is printed.
     */
    private CheckBox cbPrintEntertainment;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    @BindView(R.id.rcvCash)
    RecyclerView rcvCash;
    /**
     * cardRecyclerView lists the cards, paymentDetailsRecycler the entered payment lines, and
     * rcvSuggestMoney the quick cash amounts in a three-column grid.
     */
    private RecyclerView cardRecyclerView;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView rcvSuggestMoney;

    @BindView(R.id.rcvCurrency)
    RecyclerView rcvCurrency;

    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;

    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;

    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;

    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    /**
     * refreshAmountViews fills these views. amountText (tv_money_return) shows the change,
     * cashAmountText the debtor's name, cardAmountText debitAmount, penceValueView cashAmount, and
     * changeText (tv_excess_cash_value) cardAmount. payablesView shows the amount due.
     */
    private TextView amountText;
    private TextView payablesView;
    private TextView cashAmountText;
    private TextView cardAmountText;
    private TextView penceValueView;
    private TextView changeText;
    private TextView suggestMoneyTitle;
    /**
     * One cash row per currency, built by buildCashList. Tapping a row calls payByCash with that
     * row's amount and converter.
     */
    private RecycleViewCashAdapter cashAdapter;
    /**
     * Spinner adapter over bankAccounts. The position picked in the spinner indexes straight into
     * the bankAccounts list, so both must hold the same order.
     */
    private BankAccountAdapter bankAccountAdapter;
    /**
     * Holds the stored cards, preceded by a TRANSFER pseudo-card in the Vietnam locale. Taps go to
     * payByCard.
     */
    private RecycleViewCardAdapter cardAdapter;
    /**
     * Quick cash amounts for the selected currency. A tap adds a cash line through addCashPayment.
     */
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    /**
     * The entered payment lines, and the source for amounts in this dialog. getRemainingAmount,
     * getCashTotal, hasCashPayment and onlyKey drive the totals. It is created in
     * loadPaymentDetails with amountDue as its target.
     */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    /**
     * The currency strip, with the main currency at index 0 followed by each configured converter.
     * selectCurrency marks only the tapped one as active.
     */
    private CurrencyAdapter currencyAdapter;
    /**
     * The working invoice, taken from dataProvider.getSAInvoiceForSave(). processPayment saves a
     * JSON copy of it, while updateReturnMoneyConversion and the point steps write into this
     * object directly.
     */
    private SAInvoice invoice;
    /**
     * Amount still to collect, in the main currency. It is negative when money goes back to the
     * customer, as set in onViewCreated.
     */
    private double amountDue;
    private List<BankAccount> bankAccounts;
    private List<Card> cards;
    /**
     * Rebuilt from scratch on every processPayment call. It is read later by the server save
     * routes, handleInvoiceAfterPayment, saveInvoice and onPaymentSuccess3.
     */
    private List<SAInvoicePayment> invoicePayments;
    /**
     * Working amounts, all reset by updatePaymentState except debitAmount. returnAmount is the
     * change (positive) or shortfall (negative) from getPaymentTotal. cashAmount is a shortfall
     * written off as discount. cardAmount is change kept as tip. debitAmount is what the customer
     * owes, entered in PaymentDebitDialog.
     */
    private double cashAmount = 0;
    private double cardAmount = 0;
    private double returnAmount = 0;
    private double debitAmount = 0;
    /**
     * Invoice number taken from SQLiteOrderBL when a paid invoice is edited without continuous
     * numbering. It is passed to saveNewInvoiceDataWhenEditOrder.
     */
    private String convertedText = "";
    /**
     * Cached bill-printer settings, read again in onResume so a return from the printer settings
     * screen is picked up.
     */
    private PrintInfo printInfo;
    /**
     * printAndAccept sets this to true and acceptPayment sets it to false.
     * saveInvoicePrintEntertainment only stores the entertainment checkbox when it is true.
     */
    private boolean hasEntertainment;
    /**
     * Currency picked for giving change in ConvertCurrencyDialog. When it is null or the main
     * currency, the change is shown and stored in the main currency.
     */
    private CurrencyConverterModel currencyConverter;
    /**
     * Set only by the Context constructor. initView, the adapters and several dialogs read this
     * field, so the dialog has to be created through that constructor.
     */
    private Context context;
    /**
     * True when the invoice's deposit names a bank account. The spinner is then disabled, and
     * updateBankAccountView keeps bankAccountId when it hides the bank row.
     */
    private boolean bankAccountLocked = false;
    /**
     * Set by the PaymentFragment.checkPaymentConditions callbacks before each save. It is passed
     * to the local save calls, and it makes a card-reader result replace all existing payment
     * lines.
     */
    private boolean isContinuousRefNo = false;
    /**
     * Filled once, in the background, from CurrencyDenominationRepository. While it is still
     * empty, loadSuggestedMoney does nothing.
     */
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    /**
     * Holds the Rx subscriptions for denomination loading, suggestion calculation and voucher-card
     * saving. onDestroy disposes of all of them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last print dialog shown. finishAfterPrint dismisses it before finishing the activity.
     */
    private PrintInvoiceDialog printInvoiceDialog;
    /**
     * Debtor picked in PaymentDebitDialog. processPayment reads it whenever debitAmount is above
     * zero, and checkUnpaidPayment clears it when the debt is removed.
     */
    private Customer customer;
    /**
     * payWithMembershipPoints sets this to true, and the continue-anyway answers after a point
     * failure set it to false. handleInvoiceAfterPayment only sends the invoice on when it is
     * true.
     */
    private boolean isEditMode;
    /**
     * Stored copy of the invoice from the database, with the cancel reason and the current user
     * set on it. A new invoice that is not yet stored gets an empty SAInvoice instead. It feeds
     * the edit/cancel history.
     */
    private SAInvoice originalInvoice;
    private IActionCancel cancelListener;
    /**
     * Set by setReadOnlyMode and cleared by updatePaymentState. While true, updateCheckoutButtons
     * keeps amountText disabled.
     */
    boolean isConverting = false;
    /**
     * Created by initProgressDialog. Every use in this class checks it for null first, so the
     * flows also work without it.
     */
    ProgressDialog progressDialog;
    /**
     * Must be set through setDataProvider before the view is created. onViewCreated dereferences
     * it, and onActivityCreated throws when it is missing.
     */
    ITakeMoneyDataProvider dataProvider;
    private Order order;
    /**
     * Bank account written on every payment line built from the adapter. It is empty while the
     * bank row is hidden (unless locked), and it is remembered under LAST_BANKACCOUNT_ID after a
     * successful save.
     */
    String bankAccountId;
    /**
     * The parent fragment, found in onViewCreated. It is reset through onPaymentReset when the
     * dialog is dismissed or cancelled, and it supplies the order, the conflict handling and the
     * payment-condition checks.
     */
    PaymentFragment paymentFragment;

    /**
     * Empty constructor for the fragment framework. It leaves context null, so the Context
     * constructor is the one that produces a working dialog.
     */
    public TakeMoneyDialogInternational() {

    }

    /**
     * Builds the per-currency cash list. cashAdapter must exist before refreshCashList runs, which
     * happens after the first line changes. The spacing matches the card list's single-column
     * decoration.
     */
    private void setupCashRecycler() {
        try {
            cashAdapter = new RecycleViewCashAdapter(requireContext(), this::payByCash);
            rcvCash.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            rcvCash.setAdapter(cashAdapter);
            rcvCash.setItemAnimator(null);
            rcvCash.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Chooses the point flow. With membership permission, payWithMembershipPoints verifies used
     * points and adds earned points. Otherwise continueWithMembershipPoints adds points only when
     * the print-point box is visible and ticked. Each calls listener.onContinuePayment on the
     * paths that let payment go on.
     */
    private void checkMembershipAndPay(View view, IPaymentWithMembershipListener listener) {
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            payWithMembershipPoints(view, listener);
        } else {
            continueWithMembershipPoints(listener);
        }
    }


    /**
     * Stores the entertainment-note choice on the saved invoice's extension row. It runs only when
     * hasEntertainment is true, that is after print-and-finish. Errors are logged and do not undo
     * the saved payment.
     */
    private void saveInvoicePrintEntertainment(SAInvoice invoice) {
        if (hasEntertainment) {
            try {
                SAInvoiceExtension saInvoiceExtensionByRefId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                invoice.setPrintEntertainment(cbPrintEntertainment.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, saInvoiceExtensionByRefId);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Brings the invoice totals up to date before the coupon is read for locking.
     */
    private void updateInvoiceData() {
        // Without a provider nothing is recomputed, and lockCoupon then lets the save go on
        // directly.
        if (dataProvider != null) {
            dataProvider.checkToUpdatePreTaxAmount();
        }
    }

    /**
     * A deposit that covers the whole amount due is applied at once, so the payment can be
     * finished without entering any amount.
     */
    private void initDefaultPayment() {
        // This runs last in onActivityCreated, because updatePaymentState unticks cashCheckBox.
        // For example, a deposit of 200000 against 150000 due ticks the box, and onDepositChecked
        // then moves whatever change getPaymentTotal reports into cardAmount.
        if (hasDeposit() && invoice.getDepositAmount() >= amountDue) {
            cashCheckBox.setChecked(true);
            onDepositChecked();
        }
    }

    /**
     * Fetches denomination tables per currency on the io scheduler and delivers them on the main
     * thread. The subscription is kept in disposables so onDestroy cancels it. A failure is only
     * logged and leaves currencyDenominations empty.
     */
    private void loadCashDenominations() {
        try {
                // Loads in the background and delivers the result on the main thread
                Disposable disposable = CurrencyDenominationRepository.getInstance()
                        .getCurrencyDenominationsObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setCurrencyDenominations,
                                TakeMoneyDialogInternational::reportThrowable);
                disposables.add(disposable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    // Data
    String note;

    /**
     * Shows the remaining amount converted into a foreign currency. With one converter the value
     * appears inline as total ÷ rate, so 250000 at 25000 shows 10. With several converters only
     * the icon shows, and its popup lists them. With none, or with total ≤ 0, the inline row is
     * hidden.
     */
    private void bindCurrencyConvert(double total) {
        try {
            // A delivery promotion that was not received in cash keeps the convert icon visible
            // even with zero or one converter, because the popup also shows the delivery rows.
            boolean visibleCurrencyConvertForReturnAmount = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;
            List<CurrencyConverterModel> currencyConverterModels = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (total > 0) {
                if (currencyConverterModels == null || currencyConverterModels.size() <= 0) {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!visibleCurrencyConvertForReturnAmount)
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                } else {
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!visibleCurrencyConvertForReturnAmount)
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        // model
                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double exchangeRate = currencyConverterModel.getExchangeRate();
                        // A zero or negative rate cannot be divided by, so plain labels and 0 are
                        // shown instead.
                        if (exchangeRate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s (%s)", getString(R.string.take_money_label_remain_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s (%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));
                            tvConvertAmount.setText(CommonUtils.formatCurrencyFixed(PreciseNumber.divide(total, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(CommonUtils.formatDecimal(0.0d));
                        }
                    } else { // count > 1
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // total <= 0
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            // The listener captures this call's total and converter list, so it is replaced each
            // time bindCurrencyConvert runs. A total of zero or less makes the tap do nothing.
            ivShowCurrencyConvert.setOnClickListener(view -> {
                try {
                    if (total > 0) {
                        showCurrencyConvertPopup(currencyConverterModels, total);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            // Tapping the change-conversion icon opens ConvertCurrencyDialog through
            // onConfirmClick.
            ivShowCurrencyConvertReturnAmount.setOnClickListener(this::onConfirmClick);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Formats the change for display. In a chosen foreign currency it shows returnAmount ÷ rate
     * followed by the currency id, so 50000 at 25000 gives 2 and the id. Otherwise it shows the
     * main-currency amount with fixed decimals.
     */
    private String getRemainAmountText() {
        if (this.currencyConverter != null && !this.currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            double amount = PreciseNumber.divide(returnAmount, this.currencyConverter.getExchangeRate()).getValue();
            return String.format("%s %s", CommonUtils.formatMoney(amount), this.currencyConverter.getCurrencyID());
        }
        return CommonUtils.formatAmountFixed(this.returnAmount);
    }

    /**
     * Gán SortOrder tăng dần theo vị trí item trong list gốc.
     */
    private void assignSortOrder(List<SAInvoiceDetail> details) {
        // Null or empty lists are left alone. Detail numbering starts at 0, while
        // updatePaymentSortOrder numbers payments from 1.
        if (details == null || details.isEmpty()) return;
        for (int i = 0; i < details.size(); i++) {
            SAInvoiceDetail item = details.get(i);
            item.setSortOrder(i);
        }
    }

    /**
     * Pushes the working amounts to the screen and to the customer display, then refreshes which
     * amount views accept taps. updatePaymentState, the checkbox handlers, the debt dialog and the
     * keypad dialogs all end here.
     */
    private void refreshAmountViews() {
        try {
            amountText.setText(getRemainAmountText());
            // The customer-facing second screen receives the same formatted change text that the
            // cashier sees.
            CustomerDisplayManager.setReturnAmount(amountText.getText().toString());
            cardAmountText.setText(CommonUtils.formatAmount(Double.valueOf(debitAmount)));
            penceValueView.setText(CommonUtils.formatAmount(Double.valueOf(cashAmount)));
            changeText.setText(CommonUtils.formatAmount(Double.valueOf(cardAmount)));

            // The customer line shows the debtor's name only after a debt was recorded. It is
            // hidden when no debtor is set.
            if (customer == null) {
                cashAmountText.setText("");
                cashAmountText.setVisibility(View.GONE);
            } else {
                cashAmountText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    sb.append(customer.getCustomerName());
                }
                cashAmountText.setText(sb.toString());
            }

            // Hiển thị icon quy đổi ngoại tệ
            if (returnAmount > 0 && CommonUtils.dbOptionValues.getCurrencyConverter() != null && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            // Keeps the tap-ability of the tip and change amounts in step with the tip box.
            updateCheckoutButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khi cashCheckBox được chọn, toàn bộ số tiền thanh toán chuyển sang cardAmount.
     */
    private void onDepositChecked() {
        try {
            // Recomputes from the adapter each time, so toggling twice leaves no trace. For
            // example, with change 20000: ticked gives cardAmount 20000 and returnAmount 0, and
            // unticked gives cardAmount 0 and returnAmount 20000.
            returnAmount = getPaymentTotal();

            if (cashCheckBox.isChecked()) {
                cardAmount = returnAmount;
                returnAmount = 0;
            } else {
                cardAmount = 0;
            }

            refreshAmountViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reports a delivery booking status to the server for orders that have a booking id. Without
     * one, no request is made and the listener is not called. Success and error both continue in
     * processDeliveryStatus, so a failed update still moves the flow on.
     */
    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus type, ICommonListener<Object> listener) {
        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
            BookingDeliveryStatusParam updateDeliveryStatus = new BookingDeliveryStatusParam();
            updateDeliveryStatus.setBookingStatus(type.getType());
            updateDeliveryStatus.setOrderID(order.getOrderID());
            updateDeliveryStatus.setBookingDeliveryID(order.getBookingDeliveryID());
            updateDeliveryStatus.setDeviceType(PlatformType.IOS.getValue());
            updateDeliveryStatus.setRefID(invoice.getRefID());
            updateDeliveryStatus.setRefNo(invoice.getRefNo());
            // The invoice date is sent as an ISO 8601 string with its zone, along with the refId
            // and RefNo.
            updateDeliveryStatus.setRefDate(CommonUtils.formatIso8601WithZone(invoice.getRefDate()));

            CommonService.getInstance().updateDeliveryStatus(updateDeliveryStatus, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult data) {
                    processDeliveryStatus(order, invoice, type, listener);
                }

                @Override
                public void onError(RequestError error, String errorStr) {
                    processDeliveryStatus(order, invoice, type, listener);
                }
            });
        }
    }


    /**
     * Handles the shortfall checkbox (cb_pence). Ticked, a negative returnAmount such as -5000
     * becomes cashAmount 5000 with returnAmount 0, and the debt row hides when no debt was
     * entered. Unticked, the debt row shows again and returnAmount is recomputed from the lines.
     */
    private void onRefundChecked() {
        try {
            if (cbCashPayment.isChecked()) {
                if (debitAmount == 0) {
                    updateDebitLayoutVisibility(false);
                }
                cashAmount = returnAmount * (-1);
                returnAmount = 0;
            } else {
                updateDebitLayoutVisibility(true);
                cashAmount = 0;
                returnAmount = getPaymentTotal();
            }

            refreshAmountViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Marks the online order as delivered. No listener is passed, so the result is not awaited.
     * The request is made for any non-null order.
     */
    final void markOrderOnlineDone() {
        if (order != null) {
            UpdateStatusOrderOnlineParam updateParam = new UpdateStatusOrderOnlineParam();
            updateParam.setOrderOnlineID(order.getOrderOnlineID());
            updateParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
            CommonService.getInstance().updateOrderOnlineStatus(updateParam, null);
        }
    }

    /**
     * Voucher lines live in the provider, not in paymentsDetailAdapter. While any exist, the
     * delivery-promotion rules refuse other methods, debt and card-reader payments.
     */
    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherList = dataProvider.getVoucherPaymentList();
        return voucherList != null && !voucherList.isEmpty();
    }


    /**
     * Disables Cancel, Finish and Print-and-finish so the saved invoice cannot be saved again
     * while printing. Printing then goes through the PC print service with printInvoiceData, or to
     * a device printer with printInvoice. onResume enables the buttons again.
     */
    private void processInvoiceData(SAInvoiceData invoiceData) {
        setActionButtonsEnabled(false);
        try {
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceData(invoiceData);
            } else {
                printInvoice(invoiceData.getSaInvoice());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends the introduction message when the provider's order has both a customer id and a phone
     * number. The number used comes from the saved invoice.
     */
    final void fillCustomerTel(SAInvoice returnInvoice) {
        try {
            Order order = dataProvider.getOrder();
            if (order != null && !CommonUtils.isNullOrBlank(order.getCustomerID())
                    && !CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                sendIntroduceMessage(returnInvoice.getCustomerTel());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills the card list, and only when card payment is enabled. In the Vietnam locale a TRANSFER
     * pseudo-card comes first, which processPayment later stores as a card payment with no card
     * id. cards holds only the stored cards, and onActivityCreated uses it to decide whether the
     * scan button shows.
     */
    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, model -> {
                payByCard(model);
            });

            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    Card transfer = new Card();
                    transfer.setCardID("TRANSFER");
                    transfer.setCardName(context.getString(R.string.take_money_item_title_tranfer));
                    cardAdapter.add(transfer);
                }
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            cardRecyclerView.setLayoutManager(layoutManager);
            cardRecyclerView.setAdapter(cardAdapter);

            int spanCount = 1;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money);
            boolean includeEdge = false;
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Passes the parent's order to SelfOrderHelper.paySelfOrder once printing is under way.
     * Nothing happens without a parent fragment.
     */
    final void refreshOrderFromFragment() {
        if (paymentFragment != null) {
            SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
        }
    }

    /**
     * Updates promotion usage limits from the difference between the original invoice and the
     * invoice being saved. It is called after each successful save, and does nothing without a
     * provider.
     */
    private void saveInvoiceChanges() {
        if (dataProvider == null) {
            return;
        }

        SAInvoice original = dataProvider.getSAOriginalInvoice();
        SAInvoice updated = dataProvider.getSAInvoiceForSave();

        PromotionLimitManager promotionLimitManager =
                new PromotionLimitManager();

        promotionLimitManager.updateLimitOnChange(original, updated);
    }

    /**
     * Builds and saves the paid invoice. It checks the change, copies the invoice, and turns the
     * lines into SAInvoicePayment rows, plus online, debit and voucher rows. It takes the change
     * out of one row and books cashAmount as discount or cardAmount as tip. It then saves as an
     * edit of a paid invoice, a partial payment or a normal payment, each via the server in online
     * or service mode or locally otherwise.
     */
    void processPayment(SaveSAInvoiceListener listener) {
        try {
            // A negative returnAmount means the lines do not cover the amount due, so the save is
            // refused with a message.
            if (returnAmount < 0) {
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                listener.onFailed();
            } else {
                // Change may not exceed the cash paid; without cash it must match the negative amount due
                if (returnAmount > 0 && ((paymentsDetailAdapter.hasCashPayment() && returnAmount > paymentsDetailAdapter.getCashTotal())
                        || (!paymentsDetailAdapter.hasCashPayment()
                        && !(amountDue < 0 && Math.abs(amountDue) == returnAmount + cardAmount)))) {
                    // For example, cash lines of 100000 with change of 120000 are refused here.
                    // Change without any cash line is refused too, unless it is a refund where
                    // |amountDue| equals returnAmount + cardAmount: due -30000 with change 30000
                    // and tip 0 passes.
                    new MessageDialog2(getContext(),
                            getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                    listener.onFailed();
                    return;
                }

                // Invoice fields are set on a JSON copy. The detail rows changed below are the
                // provider's own objects, however, and they are edited in place.
                SAInvoice copySAInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                // Started fresh on every attempt, so a retry after a failure does not duplicate
                // rows.
                invoicePayments = new ArrayList<>();
                copySAInvoice.setEPaymentStatus(PaymentStatus.PAID);

                // An online prepayment from the order keeps its own payment row, taken from the
                // provider.
                if (hasOnlinePayment()) {
                    invoicePayments.add(dataProvider.getSAInvoicePaymentOnline());
                }

                if (dataProvider.getSAInvoiceDetailList() != null) {
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        // Rows that are not new are marked edited, and every row is stamped with
                        // the current time and user.
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        saInvoiceDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                        saInvoiceDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }
                }

                // A debt turns the copy into a DEBIT invoice for the chosen customer and adds a
                // DEBIT payment row for debitAmount. customer is set whenever PaymentDebitDialog
                // recorded the debt.
                if (debitAmount > 0) {
                    copySAInvoice.setCustomerID(customer.getCustomerID());
                    copySAInvoice.setCustomerName(customer.getCustomerName());
                    copySAInvoice.setCustomerTel(customer.getTel());
                    copySAInvoice.setEPaymentStatus(PaymentStatus.DEBIT);

                    SAInvoicePayment paymentDebit = new SAInvoicePayment();
                    paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    paymentDebit.setRefID(copySAInvoice.getRefID());
                    paymentDebit.setPaymentType(PaymentType.DEBIT.getValue());
                    paymentDebit.setAmount(debitAmount);
                    paymentDebit.setCustomerID(customer.getCustomerID());
                    paymentDebit.setCustomerName(customer.getCustomerName());
                    paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    paymentDebit.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    paymentDebit.setCreatedBy(CommonUtils.getCachedUserFullName());
                    paymentDebit.setEEditMode(EditMode.ADD);
                    paymentDebit.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    paymentDebit.setModifiedBy(CommonUtils.getCachedUserFullName());
                    invoicePayments.add(paymentDebit);
                }

                if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                    SAInvoicePayment saInvoicePayment;

                    for (PaymentTypeDetails paymentTypeDetails : paymentsDetailAdapter.getData()) {
                        saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(copySAInvoice.getRefID());

                        // The key CASH means cash. Every other key, including TRANSFER and the
                        // generic CARD_NH key, is stored as a card payment.
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(PaymentType.CASH.getValue());
                        } else {
                            saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());
                            // The generic CARD_NH key and TRANSFER get no card id, and any other
                            // key is the stored card's id. The card name is copied when present.
                            if (paymentTypeDetails.getPaymentKey() != null
                                    && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                if (paymentTypeDetails.getPaymentKey().equals("TRANSFER")) {
                                    saInvoicePayment.setCardID(null);
                                } else {
                                    saInvoicePayment.setCardID(paymentTypeDetails.getPaymentKey());
                                }
                            }
                            if (paymentTypeDetails.getPaymentName() != null) {
                                saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
                            }
                        }

                        // Payments take the invoice's customer when it has one, for example the
                        // debtor set above.
                        if (!TextUtils.isEmpty(copySAInvoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(copySAInvoice.getCustomerID());
                            saInvoicePayment.setCustomerName(copySAInvoice.getCustomerName());
                        }

                        // A card-reader payment keeps its code, amount and date, and a missing
                        // date falls back to now.
                        if (paymentTypeDetails.getmPosInfomation() != null && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetails.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            if (saInvoicePayment.getMPOSDate() == null) {
                                saInvoicePayment.setMPOSDate(new Date());
                            }
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }

                        saInvoicePayment.setPaymentName(paymentTypeDetails.getPaymentName());
                        saInvoicePayment.setAmount(paymentTypeDetails.getPaymentValue());
                        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // Every line gets the selected bank account, or an empty string when none
                        // is selected; null is not stored.
                        saInvoicePayment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);

                        // Card number and approval code are stored only with the
                        // save-card-information permission.
                        if (PermissionManager.getInstance().isSaveCardInformation()) {
                            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                        }

                        // A foreign-currency line keeps its currency, its rate (stored as both the
                        // old and the new rate) and the amount typed in that currency.
                        if (paymentTypeDetails.getCurrencyConverterModel() != null) {
                            CurrencyConverterModel converterModel = paymentTypeDetails.getCurrencyConverterModel();
                            saInvoicePayment.setCurrencyID(converterModel.getCurrencyID());
                            saInvoicePayment.setExchangeRate(converterModel.getExchangeRate());
                            saInvoicePayment.setExchangeRateNew(converterModel.getExchangeRate());
                            saInvoicePayment.setExchangeAmount(paymentTypeDetails.getConvertedAmount());
                        }

                        invoicePayments.add(saInvoicePayment);
                    }
                }

                // Take the change out of the first cash payment that covers it, otherwise out of another payment
                if (returnAmount > 0) {
                    // For example, cash of 200000 against 170000 due gives change of 30000, so
                    // that cash row is stored as 170000, and its exchange amount becomes 170000 ÷
                    // rate. Only the first cash row large enough is reduced.
                    boolean isReturnSet = false;

                    for (SAInvoicePayment payment : invoicePayments) {
                        if (payment.getPaymentType() == PaymentType.CASH.getValue() && payment.getAmount() >= returnAmount) {
                            PreciseNumber newAmount = PreciseNumber.subtract(payment.getAmount(), returnAmount);
                            payment.setAmount(newAmount.getValue());
                            if (payment.getExchangeRate() != 0) {
                                PreciseNumber newExchange = PreciseNumber.divide(newAmount.getValue(), payment.getExchangeRate());
                                payment.setExchangeAmount(newExchange.getValue());
                            }
                            isReturnSet = true;
                            break;
                        }
                    }

                    // Falls back to the first non-cash row, such as card, debit or online, that
                    // can absorb the change. If no row is large enough, none is changed.
                    if (!isReturnSet) {
                        for (SAInvoicePayment payment : invoicePayments) {
                            if (payment.getPaymentType() != PaymentType.CASH.getValue() && payment.getAmount() >= returnAmount) {
                                PreciseNumber newAmount = PreciseNumber.subtract(payment.getAmount(), returnAmount);
                                payment.setAmount(newAmount.getValue());
                                if (payment.getExchangeRate() != 0) {
                                    PreciseNumber newExchange = PreciseNumber.divide(newAmount.getValue(), payment.getExchangeRate());
                                    payment.setExchangeAmount(newExchange.getValue());
                                }
                                break;
                            }
                        }
                    }
                }

                // The coupon's invoice-level discount is subtracted from the totals below; it is 0
                // without a coupon.
                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                double invoiceDiscountAmount = saInvoiceCoupon != null ? saInvoiceCoupon.getInvoiceDiscountAmount() : 0;
                VATSAInvoice vatInfo = dataProvider.getSAVATInfo();

                // cashAmount, the shortfall the cashier wrote off, becomes extra discount. For
                // example, sale 100000, discount 0 and shortfall 5000 give discount 5000 and total
                // 95000, plus the rounding amount when auto-rounding is on. adjustPointPayment
                // then caps the point payment at what remains.
                if (cashAmount > 0) {
                    copySAInvoice.setOtherPromotionAmount(cashAmount);
                    copySAInvoice.setDiscountAmount(PreciseNumber.add(copySAInvoice.getDiscountAmount(), cashAmount).getValue());
                    double totalAmountVal = CommonUtils.roundAmount(
                            PreciseNumber.subtract(copySAInvoice.getSaleAmount(), copySAInvoice.getDiscountAmount())
                                    .subtractValue(invoiceDiscountAmount).getValue());
                    copySAInvoice.setTotalAmount(CommonUtils.isAutoRoundRemainAmount()
                            ? PreciseNumber.add(totalAmountVal, copySAInvoice.getRoundingAmount()).getValue()
                            : totalAmountVal);
                    adjustPointPayment(copySAInvoice);
                } else {
                    // cardAmount, change kept as tip, becomes an express-cash detail and raises
                    // amount, item amount and sale amount. For example, sale 100000, discount
                    // 10000 and tip 20000 give sale 120000 and total 110000.
                    if (cardAmount > 0) {
                        boolean hasExpressDetail = false;
                        for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                            if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                                hasExpressDetail = true;
                                break;
                            }
                        }
                        // The express-cash detail is added to the provider's list only when none
                        // exists yet.
                        if (!hasExpressDetail) {
                            SAInvoiceDetail newDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(
                                    getContext(), copySAInvoice.getRefID(), cardAmount);
                            dataProvider.getSAInvoiceDetailList().add(newDetail);
                        }

                        copySAInvoice.setTipAmount(cardAmount);
                        copySAInvoice.setAmount(PreciseNumber.add(copySAInvoice.getAmount(), cardAmount).getValue());
                        copySAInvoice.setTotalItemAmount(PreciseNumber.subtract(copySAInvoice.getAmount(),
                                copySAInvoice.getPromotionItemsAmount()).getValue());
                        copySAInvoice.setSaleAmount(PreciseNumber.add(copySAInvoice.getSaleAmount(), cardAmount).getValue());

                        double totalAmountVal = PreciseNumber.subtract(copySAInvoice.getSaleAmount(), copySAInvoice.getDiscountAmount())
                                .subtractValue(invoiceDiscountAmount).getValue();
                        copySAInvoice.setTotalAmount(CommonUtils.isAutoRoundRemainAmount()
                                ? PreciseNumber.add(totalAmountVal, copySAInvoice.getRoundingAmount()).getValue()
                                : totalAmountVal);
                        adjustPointPayment(copySAInvoice);
                    }
                }

                // The copy is stored as fully settled, with remaining 0 and the final change.
                copySAInvoice.setReturnAmount(returnAmount);
                copySAInvoice.setRemainAmount(0);
                if (copySAInvoice.getEEditMode() != EditMode.ADD) {
                    copySAInvoice.setEEditMode(EditMode.EDIT);
                }
                copySAInvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                copySAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                // A delivery invoice gets the payment time as its shipping date.
                if (copySAInvoice.getEOrderType() == OrderType.DELIVERY) {
                    copySAInvoice.setShippingDate(CommonUtils.getCurrentGmtDate());
                }
                copySAInvoice.setEmployeeID(CommonUtils.getCachedUserId());
                copySAInvoice.setFullName(CommonUtils.getCachedUserFullName());
                // The provider recomputes pre-tax amounts before its save lists are read below.
                dataProvider.checkToUpdatePreTaxAmount();

                List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                assignSortOrder(saInvoiceDetails);
                List<SAInvoicePayment> invoicePaymentsVoucher = dataProvider.getVoucherPaymentForSaveList();

                // Voucher and membership rows from the provider go after the rows built above.
                if (invoicePaymentsVoucher != null && !invoicePaymentsVoucher.isEmpty()) {
                    invoicePayments.addAll(invoicePaymentsVoucher);
                }

                // Editing an already paid invoice. The old payment rows are sent again marked
                // DELETE, deleted order lines are marked DELETE, and all payments are renumbered
                // from 1 in list order.
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                    List<OrderDetail> orderDetailsDelete = dataProvider.getOrderDetailDeleteList();
                    Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> invoicePaymentOldList = dataProvider.getInvoicePaymentOldList();

                    for (SAInvoicePayment saInvoicePayment : invoicePaymentOldList) {
                        saInvoicePayment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(invoicePaymentOldList);
                    updatePaymentSortOrder(invoicePayments);
                    List<OrderDetail> totalOrderDetails = new ArrayList<>();

                    for (OrderDetail orderDetail : orderDetailsDelete) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }

                    totalOrderDetails.addAll(orderDetailsDelete);
                    totalOrderDetails.addAll(orderDetailList);

                    Date modifiedDate = CommonUtils.getCurrentGmtDate();
                    copySAInvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    copySAInvoice.setModifiedDate(modifiedDate);
                    copySAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                    order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                    // With the create-new-invoice permission the edit produces a new invoice:
                    // through the server in online mode (saveEditedInvoice), or locally with
                    // saveNewInvoiceDataWhenEditOrder. Without the permission, the same invoice is
                    // updated in place.
                    if (PermissionManager.getInstance().isCreateNewInvoiceWhenEdit()) {
                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveEditedInvoice(order, totalOrderDetails, copySAInvoice, saInvoiceDetails, listener);
                        } else {
                            // The stored lines and payments are read before the save, so the
                            // edit/cancel history can compare old with new.
                            List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoiceDetailByRefID(copySAInvoice.getRefID());
                            List<SAInvoicePayment> oldPayments = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoicePaymentByRefID(copySAInvoice.getRefID());
                            VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);

                            boolean success = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrder(
                                    copySAInvoice, convertedText, saInvoiceDetails, invoicePayments, order,
                                    saInvoiceCoupon, vatInfo, totalOrderDetails, dataProvider.getDinningTableRefList(),
                                    vouchers.getVoucherCard(), vouchers.getVoucherCardDetail(), isContinuousRefNo);

                            if (success) {
                                // EditInvoiceEvent is posted 2.5 seconds later, after the success
                                // events below.
                                new Handler().postDelayed(TakeMoneyDialogInternational::postEditInvoiceEvent, 2500);
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID(), true));
                                resetState();
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));

                                // The edit/cancel history is not written for the German locale.
                                if (PermissionManager.getNationalLocale() != NationalLocale.GERMANY) {
                                    SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                            originalInvoice, copySAInvoice, oldDetails, saInvoiceDetails, oldPayments, invoicePayments);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    } else {
                        // In-place edit: the old rows are read before saving for the history, as
                        // in the branch above.
                        List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceDetailByRefID(copySAInvoice.getRefID());
                        List<SAInvoicePayment> oldPayments = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoicePaymentByRefID(copySAInvoice.getRefID());
                        VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);

                        boolean success = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(
                                copySAInvoice, saInvoiceDetails, invoicePayments, order, saInvoiceCoupon,
                                vatInfo, totalOrderDetails, dataProvider.getDinningTableRefList(),
                                vouchers.getVoucherCard(), vouchers.getVoucherCardDetail());

                        if (success) {
                            // Once the edit is stored, the voucher card state built from the old
                            // payments is saved on the io scheduler. processVoucherAndSave then
                            // decides whether to print a voucher and finishes in
                            // onPaymentSuccess3. An error here is only logged.
                            VoucherCardInfo oldVouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, oldPayments, true);
                            TakeMoneyDialogInternational fragment = TakeMoneyDialogInternational.this;

                            Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(oldVouchers)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> fragment.processVoucherAndSave(
                                            oldVouchers, vouchers, copySAInvoice, listener,
                                            saInvoiceDetails, oldDetails, oldPayments, response),
                                            error -> reportSaveFailure(error));
                            disposables.add(disposable);
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    // When the provider reports conflicting data, the save stops and only the
                    // progress dialog is closed.
                    if (dataProvider.isConflictData()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }

                    copySAInvoice.setEditSAInvoice(false);
                    updatePaymentSortOrder(invoicePayments);
                    PaymentParticularData particularData = dataProvider.getPaymentParticularData();

                    // A partial payment pays part of an order. The wrapper receives the new
                    // invoice, lines, payments and coupon before saving, and isLastOrder says
                    // whether this part closes the order.
                    if (dataProvider.isPaymentParticular()) {
                        PaymentParticularWrapper wrapper = particularData.getPaymentOrder();
                        wrapper.setSAInvoice(copySAInvoice);
                        wrapper.setSAInvoiceDetailList(saInvoiceDetails);
                        wrapper.setSAInvoicePaymentList(invoicePayments);
                        wrapper.setSAInvoiceCoupon(saInvoiceCoupon);
                        boolean isLastOrder = particularData.isLastOrder();

                        // Online mode saves through saveParticularPayment, service mode through
                        // submitPaymentParticular, and otherwise the data is stored locally.
                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveParticularPayment(copySAInvoice, saInvoiceDetails, isLastOrder, particularData, listener);
                        } else if (PermissionManager.getInstance().isServiceMode()) {
                            submitPaymentParticular(copySAInvoice, saInvoiceDetails, isLastOrder, particularData, listener);
                        } else {
                            boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(
                                    particularData, isContinuousRefNo, true);
                            if (success) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                // The partial-payment event carries whether this was the last
                                // part, the order id and the paid part's id.
                                EventBus.getDefault().post(new OnPartialOrderPaid(isLastOrder,
                                        copySAInvoice.getOrderID(),
                                        particularData.getPaymentOrder().getId()));
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID()));
                                // Only the last part posts the draft-saved and paid events for the
                                // whole order.
                                if (isLastOrder) {
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(copySAInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(copySAInvoice.getOrderID()));
                                }
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(copySAInvoice, saInvoiceDetails, invoicePayments);
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    } else {
                        // Normal payment. The parent first adjusts changed quantities, and the
                        // recipe lines are carried onto the copy for the server routes.
                        if (paymentFragment != null) {
                            paymentFragment.adjustChangedQuantities();
                        }
                        copySAInvoice.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());

                        // Online mode saves through saveInvoiceContinuous, service mode through
                        // saveInvoiceWithCoupon with the coupon, and otherwise locally.
                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveInvoiceContinuous(copySAInvoice, saInvoiceDetails, listener);
                        } else if (PermissionManager.getInstance().isServiceMode()) {
                            saveInvoiceWithCoupon(copySAInvoice, saInvoiceDetails, saInvoiceCoupon, listener);
                        } else {
                            // The local save also stores voucher card data derived from the
                            // payments, with PaymentAction.PAYMENT.
                            VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);
                            boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(
                                    copySAInvoice, null, saInvoiceDetails, invoicePayments, saInvoiceCoupon,
                                    vatInfo, isContinuousRefNo, PaymentAction.PAYMENT,
                                    vouchers.getVoucherCard(), vouchers.getVoucherCardDetail(), false);

                            if (success) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID(), true));
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(copySAInvoice.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(copySAInvoice.getOrderID()));
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(copySAInvoice, saInvoiceDetails, invoicePayments);
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception above reports failure and shows a generic message.
            listener.onFailed();
            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Continuation run once the coupon check allows the save.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Told whether the invoice counts as saved after the coupon commit.
     */
    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean saved);
    }

    /**
     * Registers with EventBus so onEvent receives card-reader results; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a plain Dialog from its own inflated copy of the layout, with no title, a transparent
     * background and a full-screen window.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            // Feature 1 is Window.FEATURE_NO_TITLE, and the layout -1, -1 is MATCH_PARENT in both
            // directions.
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setSoftInputMode(3);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppRepository()
                    .setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh thu ti\u1ec1n", "M\u00e0n h\u00ecnh thu ti\u1ec1n");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    /**
     * Second stage of setup, after onViewCreated has set invoice and amountDue. Order matters
     * here. The card list must exist before loadPaymentDetails, which reads its first card in
     * card-only mode. The payment adapter must exist before updatePaymentState. initDefaultPayment
     * comes last, because updatePaymentState unticks both checkboxes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // onViewCreated leaves invoice null when the provider has none, and then the dialog
            // closes right away.
            if (invoice == null) {
                if (paymentFragment != null) paymentFragment.onPaymentReset();
                dismiss();
            } else {
                if (dataProvider == null) {
                    // The exception is caught by the surrounding catch and only logged, so the
                    // dialog stays open without payment lists.
                    throw new NullPointerException("ITakeMoneyDataProvider ch\u01b0a \u0111\u01b0\u1ee3c tri\u1ec3n khai!");
                }
                setupPaymentViews(amountDue);
                initCardList();
                loadPaymentDetails(amountDue);
                setupCashRecycler();
                updatePaymentState();
                showMainCurrencyTitles();
                // A refund (a negative amountDue) shows 0 as payable and hides the conversion.
                if (amountDue > 0.0) {
                    payablesView.setText(CommonUtils.formatMoney(Double.valueOf(amountDue)));
                    bindCurrencyConvert(amountDue);
                } else {
                    payablesView.setText(CommonUtils.formatMoney(Double.valueOf(0.0)));
                    bindCurrencyConvert(0.0);
                }
                checkOnlinePayment();
                // Point printing is offered only for a member customer in the Vietnam locale,
                // outside demo accounts and outside editing a paid invoice. Even then it shows
                // only when printing is set up.
                if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null
                        && dataProvider.getCustomer().getMemberShipID().longValue() != 0L
                        && PermissionManager.getNational() == NationalLocale.VIETNAM && !AppController.isDemoAccount
                        && !dataProvider.isEditInvoiceAfterPaid()) {
                    lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
                // The card-reader scan button needs at least one stored card and the
                // Setting_Using_MPOS preference.
                if (cards != null && cards.size() > 0) {
                    if (CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS")) {
                        btnScanCard.setVisibility(View.VISIBLE);
                    } else {
                        btnScanCard.setVisibility(View.GONE);
                    }
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
                initDefaultPayment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Re-reads the printer settings each time the dialog returns, for example from the printer
     * settings screen, and enables the buttons that processInvoiceData disabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getCachedBillInfo();
            setActionButtonsEnabled(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Any dismissal, including after a save, tells the parent to reset its payment state.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            if (paymentFragment != null) paymentFragment.onPaymentReset();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stops EventBus delivery and cancels the pending Rx work before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Khởi tạo giao diện
     *
     * @param view view
     */
    protected void initView(View view) {
        try {
            // All four buttons get the same minimum width of 120 dp.
            btnScanCard.setMinimumWidth(CommonUtils.dpToPx(120));
            btnCancel.setMinimumWidth(CommonUtils.dpToPx(120));
            btnPrintAndFinish.setMinimumWidth(CommonUtils.dpToPx(120));
            btnFinish.setMinimumWidth(CommonUtils.dpToPx(120));
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            payablesView = view.findViewById(R.id.tv_payables);
            cashAmountText = view.findViewById(R.id.tv_customer_detail);
            cardAmountText = view.findViewById(R.id.tv_debt_value);
            amountText = view.findViewById(R.id.tv_money_return);
            penceValueView = view.findViewById(R.id.tv_pence_value);
            changeText = view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitle = view.findViewById(R.id.tv_title_suggest_money);
            // The ln_Debt row is held in both buttonLayout and debitLayout.
            buttonLayout = debitLayout = view.findViewById(R.id.ln_Debt);
            depositLayout = view.findViewById(R.id.lnTip);
            LinearLayout entertainLayout = view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertainment = view.findViewById(R.id.cbPrintEntertain);
            paymentDetailsRecycler = view.findViewById(R.id.rcv_payments_details);
            cardRecyclerView = view.findViewById(R.id.rcv_payments);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbPrintReceipt = view.findViewById(R.id.cb_debt);
            cbCashPayment = view.findViewById(R.id.cb_pence);
            cashCheckBox = view.findViewById(R.id.cb_excess_cash);
            // Reads the constructor's context; without it this throws, and the catch leaves the
            // click handlers below unregistered.
            tvTitle.setText(this.context.getString(R.string.take_money_label_take_money));

            // These views route to onClick, which switches on the view id.
            buttonLayout.setOnClickListener(this);
            cbCashPayment.setOnClickListener(this);
            cashCheckBox.setOnClickListener(this);
            amountText.setOnClickListener(this);
            changeText.setOnClickListener(this);
            cbPrintEntertainment.setOnClickListener(this);

            try {
                // When an invoice print is required, the plain Finish button is hidden and only
                // Print-and-finish remains.
                if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                    // hiển thị nút In và thanh toán
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    // hiển thị print entertain
                    entertainLayout.setVisibility(PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE)
                            ? View.VISIBLE
                            : View.GONE);
                } else {
                    // Otherwise Finish stays, and Print-and-finish and the entertainment option
                    // appear only when a printer is set up.
                    if (CommonUtils.isPrinterSettingEnabled()) {
                        // hiển thị nút In và thanh toán
                        btnPrintAndFinish.setVisibility(View.VISIBLE);
                        entertainLayout.setVisibility(PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE)
                                ? View.VISIBLE
                                : View.GONE);
                    } else {
                        // tắt nút in và thanh toán
                        btnPrintAndFinish.setVisibility(View.GONE);
                        entertainLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            // The spinner adapter is created here, before onViewCreated loads accounts into it.
            // paymentsDetailAdapter does not exist yet, so updateBankAccountView hides the bank
            // row until a non-cash line is added.
            setupBankAccountSpinner();
            updateBankAccountView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Resets the parent's payment state before dismissing, then tells cancelListener. The
     * annotation binds a second view, given by its numeric id, to the same handler.
     */
    @OnClick({R.id.btnCancel, 2131296596})
    void clickCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickCancel", params);
            if (paymentFragment != null) paymentFragment.onPaymentReset();
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Without a printer setting, only the PC print settings dialog opens. Otherwise the cash
     * drawer may open first, and a QR payment line, if present, must be confirmed in
     * QRPaymentDialog before printAndAccept runs. Closing that dialog does nothing.
     */
    @OnClick({R.id.btnPrintAndFinish})
    void clickPrintAndFinishPayment(View view) {
        try {
            // Blocks repeat taps for 3 seconds.
            ViewUtils.disableViewTemporary(view, 3000);
            if (CommonUtils.isPrinterSettingEnabled() == false) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
                return;
            }

            // The drawer opens before the QR step and before the save, so it opens even if either
            // is abandoned.
            openCashBox();
            PaymentTypeDetails details = paymentsDetailAdapter.findQrisPayment();
            if (details != null) {
                QRPaymentDialog dialogQrCode = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        printAndAccept();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogQrCode.setInvoice(invoice);
                dialogQrCode.setAmount(details.getPaymentValue());
                dialogQrCode.show(getChildFragmentManager());
            } else {
                printAndAccept();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tiếp nhận thanh toán
     *
     * @param view View
     */
    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View view) {
        try {
            // Unlike print-and-finish there is no printer check here, and the drawer is opened
            // later, in savePaymentWithPrint.
            ViewUtils.disableViewTemporary(view, 3000);
            // Nếu có Qrcode thì hiển thị dialog Qrcode
            PaymentTypeDetails details = paymentsDetailAdapter.findQrisPayment();
            if (details != null) {
                QRPaymentDialog dialogQrCode = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        acceptPayment(view);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogQrCode.setInvoice(invoice);
                dialogQrCode.setAmount(details.getPaymentValue());
                dialogQrCode.show(getChildFragmentManager());
            } else {
                acceptPayment(view);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Starts the external card-reader app; the result returns through onEvent.
     */
    @OnClick(R.id.btnScanCard)
    void clickPaymentWithMPos(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            payWithMpos();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Dispatches taps on the checkboxes and amount views registered in initView. Each handler
     * briefly disables the tapped view against double taps, and most log an analytics event.
     */
    @Override
    public void onClick(View view) {
        try {
            Bundle params = new Bundle();
            switch (view.getId()) {
                // The debt row toggles debt on or off through checkUnpaidPayment.
                case R.id.ln_Debt:
                    CommonUtils.disableViewBriefly(view);
                    this.checkUnpaidPayment();
                    break;
                case R.id.cbPrintEntertain:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintEntertainmentNote", params);
                    break;
                case R.id.cb_pence:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeDeducted", params);
                    onRefundChecked();
                    break;
                case R.id.cb_excess_cash:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickTipCheckbox", params);
                    onDepositChecked();
                    break;
                // Tapping the tip amount opens a keypad for the change actually handed back, and
                // tapping the change amount opens one for the tip.
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeTipAmount", params);
                    CommonUtils.disableViewBriefly(view);
                    showEnterMoneyDialog();
                    break;
                case R.id.tv_money_return:
                    CommonUtils.disableViewBriefly(view);
                    showChangeKeyboardDialog();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Handles a finished card-reader transaction. It builds a line for the transaction amount on
     * the card named ATM (ignoring case), or on the generic CARD_NH card, attaches the code and
     * date, adds the line, and saves without printing after the coupon and point steps. Nothing
     * happens while the card list is empty.
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails details = null;
                for (Card card : cardAdapter.getData()) {
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        details = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount,
                                card.getCardType());
                        break;
                    }
                }
                // Không có thẻ ATM thì dùng thẻ mặc định
                if (details == null) {
                    details = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card),
                            event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation infomation = new PaymentTypeDetails.MPosInfomation();
                infomation.setMPOSAmount(event.data.transAmount);
                infomation.setMPOSPayment(true);
                infomation.setMPOSCode(event.data.transCode);
                infomation.setMPOSDate(event.data.transDate);
                // A missing code becomes an empty string and a missing date becomes now, so the
                // stored row has both.
                if (infomation.getMPOSCode() == null) {
                    infomation.setMPOSCode("");
                }
                if (infomation.getMPOSDate() == null) {
                    infomation.setMPOSDate(new Date());
                }
                details.setmPosInfomation(infomation);
                // With continuous numbering the scanned payment replaces all existing lines.
                if (isContinuousRefNo) {
                    paymentsDetailAdapter.removeAll();
                }
                paymentsDetailAdapter.addPayment(details);
                updatePaymentState();
                lockCoupon(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // Outside editing a paid invoice, the point step runs when either
                            // membership option is on. Otherwise the save goes straight on.
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (!PermissionManager.getInstance().isMemberShipAllowed()
                                        && !CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                                    savePaymentNoPrint();
                                } else {
                                    // Check membership
                                    checkMembershipAndPay(btnScanCard, () -> savePaymentAfterMembership());
                                }
                            } else {
                                savePaymentNoPrint();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    private void savePaymentAfterMembership() {
                        savePaymentNoPrint();
                    }
                });
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khóa coupon trước khi lưu hóa đơn
     */
    void lockCoupon(ILockCouponListener listener) {
        try {
            // The progress dialog shown here is closed later by the coupon check, by commitCoupon
            // or by the save callbacks.
            updateInvoiceData();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // Only a coupon that exists and is not marked deleted goes through the online
                // check.
                if (isValidCoupon(saInvoiceCoupon)) {
                    checkCouponBeforeSave(listener, saInvoiceCoupon);
                } else {
                    notifyCanSave(listener);
                }
            } else {
                notifyCanSave(listener);
            }
        } catch (Exception ex) {
            // An unexpected error still lets the save go ahead.
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Reports the coupon as saved right away and closes the progress dialog; no server request is
     * made in this overload. commitCoupon(coupon, invoice) is the overload that marks the coupon
     * used on the server.
     */
    void commitCoupon(SAInvoiceCoupon coupon, ICommitCouponListener listener) {
        if (listener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /**
     * Khóa giao diện khi số tiền thanh toán online lớn hơn số tiền phải trả
     */
    public void checkOnlinePayment() {
        if (hasOnlinePayment()) {
            // For example, an online prepayment above the amount due puts the tip row into
            // read-only mode with its box ticked. Any change the lines leave then goes to
            // cardAmount and cannot be edited by tapping.
            double onlineAmount = hasOnlinePayment()
                    ? PreciseNumber.add(0.0, order.getPaymentAmountOrderOnline()).doubleValue()
                    : 0.0;
            if (hasOnlinePayment() && onlineAmount > amountDue) {
                setReadOnlyMode(true);
                updateCheckoutButtons();
            }
        }
    }

    /**
     * Forwards the saved invoice, the provider's save lines, the last built payments and the
     * parent's coupon to the parent for sending. completeDelivery uses it once the booking status
     * update has answered.
     */
    void saveInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> details = dataProvider.getSAInvoiceDetailForSaveList();

                if (paymentFragment != null) {
                    paymentFragment.sendInvoiceTo5Food(invoice, details, invoicePayments, paymentFragment.getInvoiceCoupon());
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The constructor that sets context. The annotation silences a lint check on it.
     */
    @SuppressLint("WrongConstant")
    public TakeMoneyDialogInternational(Context activity) {
        try {
            this.context = activity;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * khởi tạo giao diện
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The parent must be a PaymentFragment. Otherwise the cast throws, and the catch logs
            // it with invoice still unset.
            paymentFragment = (PaymentFragment) getParentFragment();
            // invoice, order and amountDue are read here, before onActivityCreated builds the
            // payment views from them.
            invoice = dataProvider.getSAInvoiceForSave();
            this.order = dataProvider.getOrder();

            /* Truy vấn lại hóa đơn tại database */
            if (invoice != null) {
                // The stored copy becomes originalInvoice, carrying the current cancel reason and
                // user, for the edit/cancel history.
                originalInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                //Nếu có hóa đơn tại db, ghi nhận lại lý do hủy và người hủy
                if (originalInvoice != null) {
                    originalInvoice.setCancelReason(invoice.getCancelReason());
                    originalInvoice.setCancelBy(CommonUtils.getCachedUserFullName());
                } else {
                    originalInvoice = new SAInvoice();
                }
            }
            // Bank accounts and the deposit's account are loaded only when cash payment is
            // enabled. Otherwise the list is empty and the bank row stays hidden.
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else {
                bankAccounts = new ArrayList<>();
            }

            //Nếu là trường hợp trả lại khách hàng, khi đó số tiền cần đưa khách là số âm
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
                // For example, remaining 0 and return 30000 give amountDue -30000.
                amountDue = invoice.getReturnAmount() * -1;
            } else {
                amountDue = invoice.getRemainAmount();
            }

            // An online order with its own bank account overrides the selection and makes it the
            // remembered default.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline()))
            {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }
        }catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy số tiền khách phải thanh toán
     */
    public double getAmountToPay() {
        // Total plus the tip (cardAmount) minus the written-off shortfall (cashAmount). For
        // example, total 100000, tip 5000 and shortfall 0 give 105000.
        return PreciseNumber.add(invoice.getTotalAmount(), cardAmount).subtractValue(cashAmount).getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void resetState() {

    }

    public void setCancelListener(IActionCancel listener) {
        cancelListener = listener;
    }

    /**
     * Must be called before the dialog is shown; see dataProvider.
     */
    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Layout id, which subclasses can override; both onCreateDialog and onCreateView inflate it.
     */
    protected int getLayout() {
        return R.layout.dialog_take_money_international;
    }

    public String getTAG() {
        return TakeMoneyDialogInternational.class.getSimpleName();
    }

    /**
     * Shows the dialog under the class's simple name as its tag.
     */
    public void show(FragmentManager manager) {
        super.show(manager, getTAG());
    }

    private void onConfirmClick(View view) {
        showConvertCurrencyDialog();
    }

    private void notifyCanSave(ILockCouponListener listener) {
        if(listener !=null){
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Asks the coupon service whether the coupon can still be used. Only ValidCouponCode extends
     * the coupon's timeout by the returned seconds and continues the save. Every other status, a
     * failed or null response, or a request error shows a message and stops. Each response first
     * closes the progress dialog and re-enables Finish.
     */
    private void checkCouponCode(SAInvoiceCoupon couponInfo, ILockCouponListener couponListener) {
        CommonService.getInstance().getCouponInfo(couponInfo.getCouponCode(),invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput output) {
                try {
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if(output !=null) {
                        if(output.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(output.getData().getCouponStatus());
                            if(couponStatus != null) {
                                switch (couponStatus) {
                                    case ValidCouponCode:
                                        // For example, a stored timeout T with 300 returned
                                        // seconds becomes T plus 300 seconds.
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(couponInfo.getCouponCodeTimeoutDateTime());
                                        c.add(Calendar.SECOND, output.getData().getCouponCodeTimeout());
                                        couponInfo.setCouponCodeTimeoutDateTime(c.getTime());
                                        couponListener.onSAInvoiceCanSave();
                                        break;
                                    case CouponCodeExpired:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                        break;
                                    case CouponIsLocked:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                        break;
                                    case NotUseCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                        break;
                                    case CouponCodeUsed:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                        break;
                                    case IsReceivedCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                        break;
                                    default:
                                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                        break;
                                }
                            }
                            else {
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                        else {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                    else {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            @Override
            public void onError(RequestError error, String responseBody) {
                try {
                    // The error path re-enables both action buttons, not only Finish.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Save path for print-and-finish. After processPayment succeeds, it remembers the bank
     * account, sends the introduction message and closes progress. A coupon then goes through
     * commitCoupon first. Next comes the resend question or the membership send, and printing
     * starts in processInvoiceData.
     */
    private void performSaveInvoice() {
        processPayment(new SaveSAInvoiceListener() {
            @Override
            public void onSuccess(SAInvoiceData saInvoiceData) {
                try {
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    fillCustomerTel(saInvoiceData.getSaInvoice());
                    updateCheckoutButtons();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                    if (saInvoiceCoupon != null) {
                        commitCoupon(saInvoiceCoupon,isSaved -> afterCouponCheck(saInvoiceData,isSaved));
                    } else {
                        // Editing a paid invoice asks about resending first, but only for a member
                        // customer, without continuous numbering and with membership permission.
                        if (dataProvider.isEditInvoiceAfterPaid()) {
                            // Hỏi có gửi lại không
                            if (isMemberCustomer() && !paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                                showResendInvoiceConfirm(() -> afterEditConfirm(saInvoiceData), saInvoiceData.getSaInvoice());
                            } else {
                                processInvoiceData(saInvoiceData);
                            }
                        } else {
                            handleInvoiceAfterPayment(saInvoiceData.getSaInvoice());
                            processInvoiceData(saInvoiceData);
                        }
                        // Kiểm tra có logout không
                        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            private void afterEditConfirm(SAInvoiceData saInvoiceData) {
                processInvoiceData(saInvoiceData);
            }

            private void afterResendConfirm(SAInvoiceData saInvoiceData) {
                processInvoiceData(saInvoiceData);
            }

            // Same branching as the no-coupon path in onSuccess, reached once commitCoupon
            // answers; the saved flag is not read.
            private void afterCouponCheck(SAInvoiceData saInvoiceData,boolean saved) {
                try {
                    // sửa hóa đơn sau khi thanh toán
                    if (dataProvider.isEditInvoiceAfterPaid()) {
                        // Hỏi có gửi lại không
                        if (isMemberCustomer() && !paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                            showResendInvoiceConfirm(() -> afterResendConfirm(saInvoiceData), saInvoiceData.getSaInvoice());
                        } else {
                            processInvoiceData(saInvoiceData);
                        }
                    } else {
                        handleInvoiceAfterPayment(saInvoiceData.getSaInvoice());
                        processInvoiceData(saInvoiceData);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // Kiểm tra có logout không
                checkAutoLogout(PosActionType.PAYMENT_INVOICE);
            }

            // Only the progress dialog is closed here; processPayment has already shown any
            // message.
            @Override
            public void onFailed() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

        });

    }

    /**
     * Continuation after the resend question, run on either answer.
     */
    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }
    /**
     * The amount to pay minus active voucher and membership rows. For example, getAmountToPay
     * 105000 with a 20000 voucher gives 85000. Rows marked DELETE are skipped. The point services
     * receive this value as the amount paid by other means.
     */
    public double getAmountDueAfterVouchers() {
        List<SAInvoicePayment> vouchrs = dataProvider.getVoucherPaymentForSaveList();
        double amount = 0;
        if(vouchrs != null && !vouchrs.isEmpty()) {
            for(SAInvoicePayment payment : vouchrs){
                if(payment.getEEditMode() != EditMode.DELETE) {
                    if(payment.getEPaymentType() == PaymentType.VOUCHER ||
                            payment.getEPaymentType() == PaymentType.MEMBERSHIP){
                        amount += payment.getAmount();
                    }
                }
            }
        }
        return getAmountToPay() - amount;
    }

    /**
     * Marks the delivery booking done, then sends the invoice whatever the outcome.
     */
    private void completeDelivery(SAInvoice invoice, Order order) {
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onSuccess(Object obj) {
                saveInvoice(invoice);
            }

            @Override
            public void onFailed() {
                saveInvoice(invoice);
            }
        });
    }

    /**
     * Prints any voucher card first, then runs the final steps in onPaymentFinished.
     */
    private void confirmSaveData(SAInvoiceData saInvoiceData) {
        processVoucherAfterPayment(saInvoiceData, () -> onPaymentFinished(saInvoiceData));
    }

    /**
     * Runs processPayment with SaveInvoiceListener, which goes on to printing through
     * lockCouponThenSave.
     */
    private void saveForPrint(View view) {
        processPayment(new SaveInvoiceListener(this));
    }

    private void finishAndPrint() {
        savePaymentAndFinish(btnPrintAndFinish);
    }

    /**
     * Used by the card-reader flow; SaveWithoutCouponListener handles the result.
     */
    private void saveInvoiceWithoutPrint() {
        processPayment(new SaveWithoutCouponListener(this));
    }

    /**
     * After a DELIVERING update, a second request for DONE is made. Any other status reports
     * success to the listener. So completeDelivery, which starts with DONE, makes one request.
     */
    void processDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener){
        try{
            if (status == EBookingDeliveryStatus.DELIVERING) {
                this.updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, listener);
            } else {
                if (status == EBookingDeliveryStatus.DONE) {
                    listener.onSuccess(true);
                } else {
                    listener.onSuccess(true);
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    private boolean hasChangeToReturn() {
        // Không còn phải thanh toán và cần trả lại khách
        return (amountDue <= 0 && returnAmount > 0);
    }

    /**
     * Turns on the stricter payment-method rules (match the deposit method, no vouchers, no debt).
     * This happens when the permission check isDisabled is true or the invoice has a delivery
     * promotion amount.
     */
    private boolean isDeliveryPromotionAllowed() {
        return PermissionManager.getInstance().isDisabled() ||
                invoice.getDeliveryPromotionAmount() > 0;
    }

    // Coupon có và chưa bị xóa
    private boolean isValidCoupon(SAInvoiceCoupon coupon) {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * The entertainment note goes with the bill only when its checkbox is both visible and ticked.
     */
    private boolean isOptionChecked() {
        return (cbPrintEntertainment != null && cbPrintEntertainment.getVisibility() == View.VISIBLE
                && cbPrintEntertainment.isChecked());
    }

    /**
     * True for a single line that already covers the amount due (remaining ≤ 0). refreshCashList
     * then builds foreign rows from the adapter's limit instead of the remainder.
     */
    private boolean hasNoPaymentDetails() {
        return (paymentsDetailAdapter.getItemCount() == 1 && paymentsDetailAdapter.getRemainingAmount() <= 0);
    }

    /**
     * True only when an order exists and its online payment amount is above zero.
     */
    private boolean hasOnlinePayment() {
        return (order != null && order.getPaymentAmountOrderOnline() > 0);
    }

    /**
     * Rx error callbacks; each wraps the throwable in an Exception for the app logger.
     */
    private static void reportThrowable(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void reportRequestFailure(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void reportSaveFailure(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void postEditInvoiceEvent() {
        EventBus.getDefault().post(new EditInvoiceEvent());
    }

    /**
     * Suggested cash amounts for the given amount from one currency's denomination list; it runs
     * on the computation scheduler.
     */
    private static List getDenominationSuggestions(CurrencyDenomination currencyDenomination, double amountDue) {
        return MoneyDenominationUtils.calculateAmountsDefault(currencyDenomination.getDenominationList(), amountDue);
    }
    private   List<SAInvoicePayment> saInvoicePayments ;
    /**
     * Point flow with membership permission. If this invoice uses points and the customer is a
     * member, a network is needed. When guest confirmation is required, the used points are
     * verified first; then, if print-point is ticked, earned points are added and the returned
     * totals stored before payment continues. Without used points, points are added only for a
     * ticked box and a member. isEditMode becomes true first.
     */
    private void payWithMembershipPoints(final View view, final IPaymentWithMembershipListener continueListener) {
        try {
            boolean usePrintPoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            // A point payment row marked DELETE does not count as using points.
            boolean hasUsePoint = invoice.getUsedPoint() > 0 && saInvoicePaymentPoint != null && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            boolean hasIsCheckPoint = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            isEditMode = true;
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Points are used but the customer is not a member, so there is nothing to verify and
            // payment goes on.
            if (hasUsePoint) {
                if (!hasIsCheckPoint) {

                    if (continueListener != null) {
                        continueListener.onContinuePayment();
                    }
                } else {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        final Long memberID = customer.getMemberShipID();
                        // With guest confirmation required, the used points are verified by the
                        // service before anything else happens.
                        if (CommonUtils.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(memberID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                                    try {
                                        boolean isError = true;
                                        if (fiveFoodServiceOutput != null) {
                                            if (fiveFoodServiceOutput.isSuccess()) {
                                                isError = false;
                                                if (usePrintPoint) {
                                                    // Earned points are added on the amount after
                                                    // vouchers. Payment continues only when the add
                                                    // succeeds, and the invoice then carries the added
                                                    // and available points.
                                                    LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), memberID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput addPointOutput) {
                                                            try {
                                                                if (addPointOutput != null) {
                                                                    if (addPointOutput.isSuccess()) {
                                                                        AddPointData data = addPointOutput.getData();
                                                                        invoice.setAddPoint(data.getAddPoint());
                                                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                                                        if (continueListener != null) {
                                                                            continueListener.onContinuePayment();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            try {
                                                                view.setEnabled(true);
                                                                if (progressDialog != null) {
                                                                    progressDialog.dismiss();
                                                                }
                                                                MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                dialog.setListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {

                                                                    }

                                                                    @Override
                                                                    public void onOK() {

                                                                    }
                                                                });

                                                                dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (continueListener != null) {
                                                        continueListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                // A failed verify re-enables the calling view. Three
                                                // known error codes get their own message and clear
                                                // isError, which also closes the progress dialog.
                                                view.setEnabled(true);
                                                // Unknown error codes map to null and keep isError,
                                                // so the generic error below is shown.
                                                FiveFoodErrorCode fiveFoodErrorCode = FiveFoodErrorCode.getFiveFoodErrorService(fiveFoodServiceOutput.getErrorType());
                                                if (fiveFoodErrorCode != null) {
                                                    if (fiveFoodErrorCode == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        messageDialog.show();
                                                        isError = false;
                                                    } else if (fiveFoodErrorCode == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        messageDialog.show();
                                                        isError = false;
                                                    } else if (fiveFoodErrorCode == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        messageDialog.show();
                                                        isError = false;
                                                    }
                                                    if (!isError) {
                                                        if (progressDialog != null) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            view.setEnabled(true);
                                        }
                                        // Both action buttons are enabled again after any verify
                                        // response, successful or not.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        // Reached when the response was null, or when the verify
                                        // failed with a code that has no message of its own here.
                                        if (isError) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });
                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }

                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        dialog.setListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onOK() {

                                            }
                                        });
                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } else {
                            // Without guest confirmation, points are added directly when the
                            // print-point box is ticked; otherwise payment goes on.
                            if (usePrintPoint) {
                                // Add point
                                LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), memberID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput addPointOutput) {
                                        try {
                                            if (addPointOutput != null) {
                                                if (addPointOutput.isSuccess()) {
                                                    AddPointData data = addPointOutput.getData();
                                                    invoice.setAddPoint(data.getAddPoint());
                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                    if (continueListener != null) {
                                                        continueListener.onContinuePayment();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError requestError, String message) {
                                        try {
                                            // The calling view is re-enabled and the progress
                                            // dialog is closed here.
                                            view.setEnabled(true);
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });

                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });

                            } else {
                                if (continueListener != null) {
                                    continueListener.onContinuePayment();
                                }

                            }
                        }
                    } else {
                        // Points are used but there is no network, so payment stops with a
                        // message. Unlike the add-only path below, no option to continue is
                        // offered.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        view.setEnabled(true);
                        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        dialog.setListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {

                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                }
            } else {

                // No points used: points are added only when the print-point box is ticked and the
                // customer is a member.
                if (usePrintPoint && hasIsCheckPoint) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        // Add point
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                            @Override
                            public void onResponse(AddPointOutput addPointOutput) {
                                try {
                                    if (addPointOutput != null) {
                                        if (addPointOutput.isSuccess()) {
                                            AddPointData data = addPointOutput.getData();
                                            invoice.setAddPoint(data.getAddPoint());
                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                            if (continueListener != null) {
                                                continueListener.onContinuePayment();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String message) {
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

                                    // A failed add asks whether to pay anyway. Yes clears
                                    // isEditMode and continues, so handleInvoiceAfterPayment later
                                    // skips sending the invoice on.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int type) {
                                            try {
                                                isEditMode = false;
                                                if (continueListener != null) {
                                                    continueListener.onContinuePayment();
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int type) {

                                        }
                                    });
                                    confirmDialog.setTitleText(getString(R.string.url_app));
                                    confirmDialog.show(getActivity().getSupportFragmentManager());

                                } catch (Exception e) {
                                    CommonUtils.logException(e);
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

                        // Same question when there is no network; the point request is not
                        // attempted.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    isEditMode = false;
                                    if (continueListener != null) {
                                        continueListener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {

                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());
                    }

                } else {
                    if (continueListener != null) {
                        continueListener.onContinuePayment();
                    }
                }


            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the bank account picker only when accounts exist and at least one line is not cash.
     * When hidden, the selected account is cleared unless a deposit locked it. When shown,
     * selectBankAccount picks an account, and a locked account also disables and greys the
     * spinner.
     */
    private void updateBankAccountView() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null || paymentsDetailAdapter.onlyKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                if (!bankAccountLocked) {
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);
            selectBankAccount();
            if (bankAccountLocked) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showMainCurrencyTitles() {
        try {
            // The section titles name the main currency configured in the options.
            tvTitleOtherPaymentMainCurrency.setText(getString(R.string.take_money_other_cash, CommonUtils.dbOptionValues.getMainCurrency()));
            tvTitleAmountPaymentDetail.setText(getString(R.string.take_money_value, CommonUtils.dbOptionValues.getMainCurrency()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private double paymentAmount = 0.0;

    /**
     * Before closing, prints a voucher card found among the payments, when issuing vouchers is
     * allowed and printing is set up. Each early exit and the exception path call doneListener, so
     * the finishing steps still run.
     */
    final void processVoucherAfterPayment(SAInvoiceData saInvoiceData, OnDoneListener doneListener) {
        try {
            if (!PermissionManager.getInstance().isVoucherCardIssueAllowed()) {
                doneListener.onDone();
                return;
            }
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(saInvoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                doneListener.onDone();
                return;
            }
            boolean printInfoSettingEnabled = CommonUtils.isPrinterSettingEnabled();
            if (!printInfoSettingEnabled) {
                doneListener.onDone();
                return;
            }
            handleVoucherPayment(saInvoiceData.getSaInvoice(), voucherCard, true, doneListener);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /**
     * A false isFinishPayment, no printer, no card or a card with nothing left all go straight to
     * doneListener. Otherwise the card is printed on a device printer through PrintInvoiceDialog,
     * or through the PC print service.
     */
    private void handleVoucherPayment(SAInvoice saInvoice, VoucherCard voucherCard, boolean isFinishPayment, OnDoneListener doneListener) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled() || !isFinishPayment) {
                doneListener.onDone();
                return;
            }
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                doneListener.onDone();
                return;
            }
            boolean printViaPc = CommonUtils.isPrintInfoViaPc();
            if (!printViaPc) {
                printVoucherInvoice(saInvoice, voucherCard, doneListener);
            } else {
                payByVoucher(voucherCard, doneListener);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /**
     * Prints only the voucher card (send type NONE) with the cached printer settings.
     * VoucherInvoicePrintListener calls doneListener on close and offers a retry on error.
     */
    final void printVoucherInvoice(SAInvoice saInvoice, VoucherCard voucherCard, OnDoneListener doneListener) {
        try {

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);
            printInfoWrapper.setInvoice(saInvoice);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new VoucherInvoicePrintListener(this, doneListener, saInvoice, voucherCard));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /**
     * Xử lý thanh toán khi sử dụng điểm tích lũy.
     * - Khi không sử dụng điểm tích lũy thì thanh toán tiếp ngay
     * - Nếu có sử dụng điểm tích lũy -> mun dùng điểm phải có kết nối internet
     * - Cập nhật lại điểm cộng và điểm hiện có của hóa đơn
     */
    private void continueWithMembershipPoints(IPaymentWithMembershipListener paymentListener) {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }

            // Adding points here needs the print-point box both visible and ticked and a member
            // customer; then a network is required.
            Customer customerSelected = dataProvider.getCustomer();
            boolean isSelectedMembership = customerSelected != null && customerSelected.getMemberShipID() != null && customerSelected.getMemberShipID() != 0;
            boolean isCheckboxChecked = cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked();
            boolean shouldApplyPoints = isCheckboxChecked && isSelectedMembership;
            if (shouldApplyPoints) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Long memberShipID = customerSelected.getMemberShipID();
                    // Sends the total, the total minus VAT and the amount after vouchers. For
                    // example, total 110000 with VAT 10000 and a 20000 voucher sends 110000,
                    // 100000 and 90000.
                    CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(), getAmountDueAfterVouchers(),
                            new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput response) {
                                    try {
                                        if (response != null) {
                                            if (response.isSuccess()) {
                                                AddPointData addPointData = GsonHelper.getDefaultGson().fromJson(response.getData(), AddPointData.class);
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            }
                                        }
                                        // Payment continues whatever the response, including error
                                        // responses; only the stored point fields depend on
                                        // success.
                                        if (paymentListener != null) {
                                            paymentListener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        if (paymentListener != null) {
                                            paymentListener.onContinuePayment();
                                        }
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMessage) {
                                    if (paymentListener != null) {
                                        paymentListener.onContinuePayment();
                                    }
                                }
                            });
                } else {
                    // Without a network, payment stops with a message and the progress dialog
                    // closes.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                // Returns here so the continuation below runs only when no points apply or the
                // setup above threw.
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        try {
            if (paymentListener != null) {
                paymentListener.onContinuePayment();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Kiểm tra hình thức thanh toán của đơn.
     * Nếu isDeliveryPromotionAllowed() thì kiểm tra :
     * - Không có thanh toán bằng Voucher
     * - Nếu có đặt cọc thì không cho phép thanh toán bằng hình thức khác đã đặt cọc
     * * - CASH TRANSFER khi đã đặt cọc TRANSFER
     * * - CASH CASH khi đã đặt cọc BANK CARD
     * * - BANK CARD CASH khi đã đặt cọc CASH
     * - Nếu không có đặt cọc thì không cho phép nợ
     */
    private boolean validatePaymentMethod(Card card) {
        try {
            // Kiểm tra hình thức thanh toán
            boolean isDeliveryPromotion = isDeliveryPromotionAllowed();
            // Without delivery-promotion rules every method passes.
            if (isDeliveryPromotion) {
                /* - Không có thanh toán bằng Voucher*/
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }

                // Nếu có đặt cọc
                if (hasDeposit()) {
                    /* - Không cho phép thanh toán bằng hình thức khác đã đặt cọc
                     * - CASH TRANSFER khi đã đặt cọc TRANSFER
                     * - CASH CASH khi đã đặt cọc BANK CARD
                     * - BANK CARD CASH khi đã đặt cọc CASH*/
                    if (TextUtils.equals(card.getCardID(), "CASH") && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        // A non-cash card passes for both card and transfer deposits, and is
                        // refused only against a cash deposit.
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    } else if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return false;
                        }
                    } else {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return false;
                        }
                    }
                } else {
                    /* - Không cho phép nợ nếu không có đặt cọc*/
                    if (debitAmount > 0) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            // An exception during the checks counts as a pass.
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * Creates the modal wait dialog once; touching outside and the back key do not cancel it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Prints the receipt on a device printer from the stored rows rather than the in-memory ones.
     * Details and payments are reloaded by refId, time-based items are filled in, a voucher card
     * among the payments is attached, and the entertainment note is added when ticked.
     * PrintInvoiceListener continues the flow, and the dialog does not dismiss itself.
     */
    final void printInvoice(SAInvoice saInvoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());

            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                    if (saInvoiceDetail.isItemByTime()) {
                        NegativeInvoiceUtils.fillItemByTimeDetail(saInvoiceDetail, false);
                    }
                }
            }
            List<SAInvoicePayment> invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(invoicePayments);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }
            printInfoWrapper.setPrintInfo(this.printInfo);
            if (isOptionChecked()) {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }
            // The waiting-number note is added when waiting numbers are used, the waiting printer
            // setting is on and the invoice has a number.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(saInvoice.getWaitingNumber()));
            printInfoWrapper.setInvoice(saInvoice);
            printInfoWrapper.setListDetail(saInvoiceDetails);
            printInfoWrapper.setListPayment(invoicePayments);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, saInvoice));
            printInvoiceDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * PC print route. It converts the stored invoice, details, payments and coupon into simple
     * objects and sends them to the PC print service while a progress dialog shows.
     * PrintOrderListener continues with the optional entertainment note.
     */
    final void printInvoiceData(SAInvoiceData saInvoiceData) {
        try {
            SAInvoice invoice = saInvoiceData.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            ObjectPrintSAInvoice printobj = new ObjectPrintSAInvoice();
            printobj.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                printobj.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(saInvoiceDetails));
            }
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                printobj.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(saInvoicePayments));
            }
            if (dataProvider.getSAInvoiceCoupon() != null) {
                printobj.setSaInvoiceCouponSimple(PrintDispatcher.toSimpleCoupon(dataProvider.getSAInvoiceCoupon()));
            }
            EntertainmentNote entertainmentNote = null;
            if (isOptionChecked()) {
                entertainmentNote = PrintDispatcher.createEntertainmentNote(invoice);
            }
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            PrintDispatcher.printSAInvoice(true, printobj, new PrintOrderListener(this, progressDialog, invoice, saInvoiceData, entertainmentNote));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps bankAccountId in step with the spinner position; an out-of-range position is only
     * logged.
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Creates the payment-line adapter with usdPayment (amountDue) as its target and pre-fills one
     * line for the full amount: cash when cash is enabled, otherwise the first card. Under
     * delivery-promotion rules with a deposit, the line is added only if it matches the deposit
     * method. A zero or negative amount gets no line. Tapping a line removes it.
     */
    private void loadPaymentDetails(double usdPayment) {
        try {

            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, usdPayment, paymentDetail -> onPaymentTypeSelected(paymentDetail));
            final CurrencyConverterModel defaultCreConverter = CommonUtils.getMainCurrencyModel();
            if (usdPayment > 0) {
                if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                    // Số tiền mặt
                    if (isDeliveryPromotionAllowed()) {
                        /* - Nếu đã có đặt cọc thì chỉ thêm tiền mặt khi đặt cọc bằng tiền mặt*/
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            PaymentTypeDetails cashDetail = new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), usdPayment, defaultCreConverter, usdPayment);
                            paymentsDetailAdapter.addPayment(cashDetail);
                        }
                    } else {
                        PaymentTypeDetails cashDetail = new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), usdPayment, defaultCreConverter, usdPayment);
                        paymentsDetailAdapter.addPayment(cashDetail);
                    }
                } else if (!CommonUtils.dbOptionValues.isUsedPaymentTypeByCash() && CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                    // Card-only mode reads the first card of initCardList; with no cards nothing
                    // is pre-filled.
                    if (cardAdapter.getData().size() > 0) {
                        if (isDeliveryPromotionAllowed()) {
                            /* - Nếu đã có đặt cọc thì chỉ thêm thẻ khi đặt cọc bằng thẻ*/
                            if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                PaymentTypeDetails cardDetail = new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), usdPayment, cardAdapter.getItem(0).getCardType(), defaultCreConverter, usdPayment);
                                paymentsDetailAdapter.addPayment(cardDetail);
                            }
                        } else {
                            PaymentTypeDetails cardDetail = new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), usdPayment, cardAdapter.getItem(0).getCardType(), defaultCreConverter, usdPayment);
                            paymentsDetailAdapter.addPayment(cardDetail);
                        }

                    }
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints the entertainment note through the PC service. Both outcomes commit the coupon and
     * refresh the parent's order. Success goes on to the kitchen-order step, while an error
     * finishes right away.
     */
    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice saInvoice) {
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            PrintDispatcher.printEntertainmentNote(true, entertainmentNote, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        progressDialog.dismiss();
                        commitCouponIfNeeded(saInvoice);
                        refreshOrderFromFragment();
                        printInvoiceAndFinish(saInvoice);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorType) {
                    try {
                        progressDialog.dismiss();
                        commitCouponIfNeeded(saInvoice);
                        refreshOrderFromFragment();
                        finishAfterPrint();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set up cac view de nhap so tien
     */
    private void setupPaymentViews(double usdPayment) {
        try {
            // In cash mode the first quick amounts come from the configured denominations for the
            // main currency. loadCashDenominations then fetches the per-currency tables used when
            // another currency is picked.
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                double totalPayment = usdPayment;
                List<Double> denominationValues = new ArrayList<>();
                if (CommonUtils.dbOptionValues.getDenominations() != null && CommonUtils.dbOptionValues.getDenominations().size() > 0) {
                    denominationValues.addAll(CommonUtils.dbOptionValues.getDenominations());
                }
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, value -> addCashPayment(value));
                if (totalPayment > 0) {
                    List<Double> moneyAmounts = MoneyDenominationUtils.calculateAmountsDefault(denominationValues, totalPayment);
                    suggestMoneyAdapter.addAll(moneyAmounts);
                }

                // Three suggestions per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
                loadCashDenominations();
            } else {
                suggestMoneyTitle.setVisibility(View.GONE);
            }

            List<Currency> currencyList = new ArrayList<>();
            // Each converter's active flag is cleared before it joins the strip, and the main
            // currency is inserted at index 0.
            List<CurrencyConverterModel> converter = new ArrayList<>(CommonUtils.dbOptionValues.getCurrencyConverter());
            for (CurrencyConverterModel currency : converter) {
                currency.setActive(false);
                currencyList.add(new Currency(currency, true));
            }
            currencyList.add(0, new Currency(CommonUtils.getMainCurrencyModel(), false));

            currencyAdapter = new CurrencyAdapter(currencyList, pos -> selectCurrency(pos));
            rcvCurrency.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            rcvCurrency.setAdapter(currencyAdapter);
            rcvCurrency.setItemAnimator(null);
            currencyAdapter.notifyItemRangeChanged(0, converter.size());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Passed as the numbering flag to the local save in saveParticularPayment; nothing in this
     * class changes it.
     */
    private boolean isUsingRefNoContinuous = false;

    /**
     * Prints the voucher card through the PC service while a progress dialog shows;
     * VoucherPrintListener then calls doneListener. If starting fails, doneListener is called
     * directly.
     */
    final void payByVoucher(final VoucherCard voucherCard, final OnDoneListener doneListener) {
        try {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printVoucherCard(true, voucherCard, new VoucherPrintListener(this, progressDialog, doneListener, voucherCard));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) doneListener.onDone();
        }
    }

    /**
     * A member is a customer with a non-null, non-zero membership id.
     */
    final boolean isMemberCustomer() {
        final Customer customer = dataProvider.getCustomer();
        return customer != null
                && customer.getMemberShipID() != null
                && customer.getMemberShipID() != 0;
    }

    /**
     * Prints only the waiting-number ticket (send type NONE), when waiting numbers are used, the
     * waiting printer setting is on and the invoice has a number. Otherwise it goes straight to
     * onDoneListener.
     */
    private void printWaitingTicket(final SAInvoice invoice, final OnDoneListener onDoneListener) {
        try {
            if (PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                printInfoWrapper.setSendPrintType(SendType.NONE);
                printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                        && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
                printInfoWrapper.setInvoice(invoice);
                printInvoiceDialog = PrintInvoiceDialog.newInstance();
                printInvoiceDialog.setAutoDismiss(false);
                printInvoiceDialog.setupPrint(printInfoWrapper, new InvoicePrintCloseListener(this, onDoneListener, invoice));
                printInvoiceDialog.show(getChildFragmentManager());
            } else {
                if (onDoneListener != null)onDoneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * The waiting-ticket step before the finishing steps. It is skipped without a printer setting,
     * goes through the PC service when printing runs via a PC, and uses a device printer
     * otherwise.
     */
    final void printInvoice(SAInvoice invoice, OnDoneListener onDoneListener) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }
            if (CommonUtils.isPrintInfoViaPc()) {
                printWaitingTicketOnline(invoice, onDoneListener);
                return;
            }
            printWaitingTicket(invoice, onDoneListener);
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {
                if (onDoneListener != null) {
                    onDoneListener.onDone();
                }
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * PC route for the waiting ticket; the tablet flag from resources is passed to the print
     * service.
     */
    final void printWaitingTicketOnline(final SAInvoice invoice, final OnDoneListener doneListener) {
        try {
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (doneListener != null) doneListener.onDone();
                return;
            }
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintDoneListener(this, progressDialog, doneListener, invoice));
        } catch (Exception e) {
            if (doneListener != null) doneListener.onDone();
            CommonUtils.logException(e);
        }
    }

    /**
     * Continues print-and-finish after the coupon lock. The point step runs first when membership
     * applies and a paid invoice is not being edited; then savePaymentAndFinish runs.
     */
    private void setupPrintButton() {
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            if (PermissionManager.getInstance().isMemberShipAllowed() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                checkMembershipAndPay(btnPrintAndFinish, () -> finishAndPrint());
            } else {
                savePaymentAndFinish(btnPrintAndFinish);
            }
        } else {
            savePaymentAndFinish(btnPrintAndFinish);
        }
    }

    /**
     * Starts an external card-reader app with a JSON request, Base64-encoded into a custom URI.
     * With continuous numbering it charges amountDue and refuses vouchers, debt and cash deposits.
     * Otherwise it charges |returnAmount| when there is a shortfall, and amountDue when there is
     * not. The result returns as OnScanCardCompletedEvent.
     */
    private void payWithMpos() {
        try {
            final double amount;
            if (isContinuousRefNo) {
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                if (invoice.getDepositAmount() > 0
                        && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }
                amount = amountDue;
            } else {
                if (returnAmount < 0) {
                    amount = Math.abs(returnAmount);
                } else {
                    amount = amountDue;
                }
            }
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast to long drops any fraction, so 150000.75 is sent as 150000.
            mposRequest.amount = (long) amount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);

            String strRequest = GsonHelper.getDefaultGson().toJson(mposRequest);
            String encodedRequest = "mpos-vn://" + new BASE64Encoder().encode(strRequest.getBytes());

            Intent mposIntent = new Intent(Intent.ACTION_VIEW);
            mposIntent.setData(Uri.parse(encodedRequest));
            startActivity(mposIntent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the URI, only a short toast is shown.
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Validates the method, then opens the keypad prefilled with the remaining amount, or with
     * amountDue when nothing remains. That value is rounded up to the configured decimals, so
     * 12.341 with 2 decimals becomes 12.35.
     */
    private void payByCard(Card card) {
        Bundle bundle = new Bundle();
        // The analytics event depends on whether the card's icon maps to cash.
        if (CardType2.getCapacity(card.getIcon()) == CardType2.CASH) {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);
        } else {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectBankCard", bundle);
        }
        if (validatePaymentMethod(card)) {
            double remainingAmountWithoutVoucher = paymentsDetailAdapter.getRemainingAmount();
            if (remainingAmountWithoutVoucher <= 0) {
                remainingAmountWithoutVoucher = amountDue;
            }
            remainingAmountWithoutVoucher = CommonUtils.roundDoubleWithMode(
                    remainingAmountWithoutVoucher,
                    CommonUtils.dbOptionValues.getAmountDecimalDigits(),
                    RoundingMode.UP);
            showCardKeyboardDialog(card, remainingAmountWithoutVoucher, CommonUtils.getMainCurrencyModel());
        }
    }

    /**
     * Yes opens the printer settings screen with the current connect type on a cleared task;
     * onResume reads the settings again afterwards.
     */
    private void showPrinterSettingDialog() {
        try {
            final ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                Intent printSettingIntent = new Intent(getContext(), PrintSettingActivity.class);
                                printSettingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                printSettingIntent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(printSettingIntent);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A tapped cash row. The keypad is prefilled with the row's amount in its own currency, and
     * the row's converter goes on to addCardPayment, which converts at its rate.
     */
    private void payByCash(Cash cash) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);
        Card card = CommonUtils.createCashCard();
        if (validatePaymentMethod(card)) {
            showCardKeyboardDialog(card, cash.getAmount(), cash.getConverterModel());
        }
    }

    /**
     * Central recompute after any line change. It unticks both checkboxes, takes returnAmount from
     * the adapter (positive change, negative shortfall), zeroes cashAmount and cardAmount, and
     * then decides which rows appear.
     */
    private void updatePaymentState() {
        try {
            isConverting = false;
            cbCashPayment.setChecked(false);
            cashCheckBox.setChecked(false);

            returnAmount = getPaymentTotal();
            cashAmount = 0;
            cardAmount = 0;

            // The debt row hides when there is change or exact payment and no debt is recorded.
            // For example, change 10000 with no debt hides it, while a shortfall of -5000 shows
            // it.
            updateDebitLayoutVisibility(!(returnAmount >= 0 && debitAmount <= 0));

            // With a cash line: a shortfall shows the write-off box, change shows the tip row and
            // refreshes the change conversion, and exact payment shows neither.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (returnAmount < 0) {
                    setDeliveryPartnerVisible(true);
                    setCheckoutButtonsVisible(false);
                } else if (returnAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    updateReturnMoneyConversion();
                } else {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(false);
                }
            } else {
                // Without cash: a refund shows the tip row; change from card lines shows it locked
                // with the tip box ticked, so all of the change goes to cardAmount; a shortfall
                // shows the write-off box.
                if (amountDue < 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    updateReturnMoneyConversion();
                } else if (returnAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    setReadOnlyMode(true);
                } else if (returnAmount < 0) {
                    setDeliveryPartnerVisible(true);
                    setCheckoutButtonsVisible(false);
                } else {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(false);
                }
            }
            refreshAmountViews();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the cached denomination tables with the repository result.
     */
    private void setCurrencyDenominations(List paymentDenominations) {
        currencyDenominations.clear();
        currencyDenominations.addAll(paymentDenominations);
    }

    /**
     * Online-mode save of a partial payment. One SAInvoiceData is sent with the new lines, plus
     * the stored lines marked DELETE for a root order whose stored invoice is flagged for refresh,
     * and the remaining order goes as base objects. A result matching this refId supplies the
     * RefNo, and the data is then saved locally with voucher info. Typed errors go to the parent.
     */
    private void saveParticularPayment(final SAInvoice invoice, final List<SAInvoiceDetail> saInvoiceDetails, final boolean isFinishing, final PaymentParticularData paymentParticularData,
                                       final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // Copied so that adding the DELETE rows does not change the caller's list.
            final List<SAInvoiceDetail> sAInvoiceDetailsForDelete = new ArrayList<>(saInvoiceDetails);
            final List<SAInvoiceDetail> sAInvoiceDetailsExists = new ArrayList<>();
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                SAInvoice sAInvoiceExisted = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (sAInvoiceExisted != null && sAInvoiceExisted.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> sAInvoiceDetailsInDb = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (sAInvoiceDetailsInDb != null && !sAInvoiceDetailsInDb.isEmpty()) {
                        // Details already stored for the root order are sent again marked as deleted
                        for (SAInvoiceDetail saInvoiceDetail : sAInvoiceDetailsInDb) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            sAInvoiceDetailsExists.add(saInvoiceDetail);
                        }
                        sAInvoiceDetailsForDelete.addAll(sAInvoiceDetailsExists);
                    }
                }
            }

            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            List<OrderBase> orderBases = null;
            List<OrderDetailBase> orderDetailBases = null;
            if (remainOrder != null) {
                orderBases = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining order is flagged for invoice refresh and edit, and tagged with
                    // this device's cached id.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    orderBases.add(remainOrder.getOrder().buildOrderBase());
                }

                orderDetailBases = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, sAInvoiceDetailsForDelete, invoicePayments, paymentOrder.getOrder(), paymentOrder.getOrderDetailList(),
                    paymentOrder.getDinningTableReferenceList(), InvoiceActionType.INVOICE_PAYMENT);
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, orderBases, orderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        if (saInvoiceResults == null || saInvoiceResults.size() <= 0) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        SAInvoiceResult saInvoiceResult = null;
                        for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                            if (StringUtils.equals(invoice.getRefID(), invoiceResult.getRefID())) {
                                saInvoiceResult = invoiceResult;
                                break;
                            }
                        }
                        if (saInvoiceResult == null) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        // The server assigns the invoice number.
                        invoice.setRefNo(saInvoiceResult.getRefNo());

                        final VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(invoice, saInvoiceData.getSaInvoicePayments(), false);
                        boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, sAInvoiceDetailsExists, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isUsingRefNoContinuous);
                        if (!isSuccess) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                        saveInvoicePrintEntertainment(invoice);
                        EventBus.getDefault().post(new OnPartialOrderPaid(isFinishing, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                        // The last part posts the full-order paid events; other parts post only a
                        // change event.
                        if (isFinishing) {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                        } else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                        }
                        resetState();
                        saveInvoiceChanges();
                        AuditLogHelper.logInvoicePayment(invoice, sAInvoiceDetailsForDelete, invoicePayments);
                        saveSAInvoiceListener.onSuccess(saInvoiceData);
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        // The parent decides what to show for the server's error type, using the
                        // order as it was before splitting.
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tapping a payment line removes it, then the amounts, change conversion, bank row and cash
     * suggestions are recomputed.
     */
    private void onPaymentTypeSelected(PaymentTypeDetails paymentTypeDetails) {
        try {
            paymentsDetailAdapter.removeItem(paymentTypeDetails);
            updatePaymentState();
            updateReturnMoneyConversion();
            updateBankAccountView();
            refreshCashList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    ITakeMoneyDataProvider takeMoneyDataProvider;

    /**
     * Service-mode version of saveParticularPayment. It sends the same payload plus the wrapper's
     * coupons, treats any non-empty result as success, and stores locally with isContinuousRefNo.
     * The invoice number is not taken from the result.
     */
    private void submitPaymentParticular(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, boolean isDraftInvoice, PaymentParticularData paymentParticularData, SaveSAInvoiceListener listener) {
        try {
            List<SAInvoiceDetail> details = new ArrayList<>(saInvoiceDetails);
            // nếu thanh toán kiểu hết đơn thì phải lấy sainvoiceDtail cũ đẩy qua
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                // lấy chi tiết luon
                SAInvoice invoiceByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (invoiceByRefID != null && invoiceByRefID.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailByRefIDList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailByRefIDList != null && !saInvoiceDetailByRefIDList.isEmpty()) {
                        List<SAInvoiceDetail> newList = new ArrayList<>();
                        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailByRefIDList) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            newList.add(saInvoiceDetail);
                        }
                        details.addAll(newList);
                    }
                }
            }

            // danh sách order detail và order sau khi trừ ra
            List<OrderDetailBase> orderDetailBases = null;
            List<OrderBase> orderBases = null;
            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            if (remainOrder != null) {
                orderBases = new ArrayList<>();
                Order order = remainOrder.getOrder();
                List<OrderDetail> orderDetailList = remainOrder.getOrderDetailList();
                if (order != null) {
                    //thêm 1 đẩy order lên server
                    order.setRefreshSAInvoice(true);
                    order.setEEditMode(EditMode.EDIT);
                    order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    orderBases.add(order.buildOrderBase());
                }
                // add orderdetail đẩy lên server
                orderDetailBases = new ArrayList<>();
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(orderDetailList));
                }
                // add orderdetail bị hủy đẩy lên server
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }

            // danh sách hóa đoán
            PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
            Order orderRefID = paymentParticularWrapper.getOrder();
            List<OrderDetail> orderDetailListByRefID = paymentParticularWrapper.getOrderDetailList();
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, details, invoicePayments, orderRefID, orderDetailListByRefID, paymentParticularWrapper.getDinningTableReferenceList(), paymentParticularWrapper.getSAInvoiceCouponList(), InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            listSAInvoiceData.add(saInvoiceData);
            PaymentBusiness.saveInvoiceViaServerSafe(listSAInvoiceData, orderBases, orderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            // The local save here does not add a sync queue entry, judging by the
                            // store method used.
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(paymentParticularData, isContinuousRefNo)) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(saInvoice);
                                // ban sự kiện tách đơn
                                EventBus.getDefault().post(new OnPartialOrderPaid(isDraftInvoice, saInvoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                if (isDraftInvoice) {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID()));
                                }
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(saInvoice, details, invoicePayments);
                                listener.onSuccess(saInvoiceData);
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentParticularData.getOrderOriginal());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onFailed();
        }
    }

    /**
     * The parameter is the tapped amount in the active currency. It shadows the debitAmount field,
     * which is read as this.debitAmount below.
     */
    private void addCashPayment(double debitAmount) {
        // Under delivery-promotion rules, cash needs no vouchers, no card or transfer deposit and
        // no debt, and any non-cash lines are cleared first.
        if (this.isDeliveryPromotionAllowed()) {
            if (hasVoucherPayments()) {
                new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            } else if (hasDeposit()) {
                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (this.debitAmount > 0) {
                new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }

            if (!paymentsDetailAdapter.onlyKey("CASH")) {
                paymentsDetailAdapter.removeAll();
            }
        }

        // Only the first active currency gets the cash row. If none is active, no row is added,
        // but the payment state is still refreshed. The amount is in that currency; the line is
        // worth amount x rate in the main currency (5 at 25000 is 125000).
        for (Currency currency : this.currencyAdapter.getCurrencies()) {
            if (currency.getModel().isActive()) {
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(
                        "CASH",
                        context.getString(R.string.take_money_item_title_cash),
                        PreciseNumber.multiply(debitAmount, currency.getModel().getExchangeRate()).getValue(),
                        currency.getModel(),
                        debitAmount
                ));
                break;
            }
        }
        this.updatePaymentState();
    }

    /**
     * Online edit of a paid invoice that creates a new invoice. It builds a reversing copy of the
     * parent's draft and a new invoice from the edited data, then sends both with
     * BillActionType.EDIT. Each result is matched by refId for its RefNo. The reversal and then
     * the new invoice are stored locally, the old voucher card is saved, and handleVoucherPayment
     * finishes the flow.
     */
    private void saveEditedInvoice(Order orderRefID, List<OrderDetail> orderDetailListByRefID, SAInvoice editedSAInvoice, List<SAInvoiceDetail> allSAInvoiceDetail, SaveSAInvoiceListener listener) {
        try {
            // build ra bản đảo ngược của hóa đơn trước khi thay đổi
            SAInvoiceData reverseSAInvoiceData = NegativeInvoiceUtils.buildNegativeInvoiceData(this.paymentFragment.getDraftInvoice());
            // khi sửa luôn thì phải update lại số người
            AddOrderBusiness.updateNumberOfPeople(orderRefID, orderDetailListByRefID);
            // sau đó build ra 1 bản mới để đẩy lên
            SAInvoiceData newSAInvoiceData = PaymentBusiness.buildSaveInvoiceData(orderRefID, orderDetailListByRefID, dataProvider.getDinningTableRefList(), editedSAInvoice, allSAInvoiceDetail, invoicePayments);
            // The number of people is recalculated from the order lines and copied onto the new
            // invoice.
            newSAInvoiceData.getSaInvoice().setNumberOfPeople(orderRefID.getNumberOfPeople());

            // tạo saInvoiceData mới để gửi lên
            SAInvoiceData reverseSAInvoiceDataForSend = new SAInvoiceData(newSAInvoiceData.getSaInvoice(), newSAInvoiceData.getSaInvoiceDetails(), newSAInvoiceData.getSaInvoicePayments(), newSAInvoiceData.getOrder(), newSAInvoiceData.getOrderDetails(), newSAInvoiceData.getDinningTableReferences(), InvoiceActionType.INVOICE_EDIT);

            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            listSAInvoiceData.add(reverseSAInvoiceData);
            listSAInvoiceData.add(reverseSAInvoiceDataForSend);
            PaymentBusiness.saveInvoiceDataWithAction(listSAInvoiceData, BillActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        // Both the reversal and the new invoice must come back; otherwise the save
                        // fails.
                        if (saInvoiceResults.size() >= 2) {
                            SAInvoiceResult reverseSAInvoiceResult = null;
                            for (SAInvoiceResult result : saInvoiceResults) {
                                if (StringUtils.equals(reverseSAInvoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                    reverseSAInvoiceResult = result;
                                    break;
                                }
                            }
                            SAInvoiceResult newSAInvoiceResult = null;
                            for (SAInvoiceResult result : saInvoiceResults) {
                                if (StringUtils.equals(reverseSAInvoiceDataForSend.getSaInvoice().getRefID(), result.getRefID())) {
                                    newSAInvoiceResult = result;
                                    break;
                                }
                            }

                            if (reverseSAInvoiceResult == null || newSAInvoiceResult == null) {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }

                            reverseSAInvoiceData.getSaInvoice().setRefNo(reverseSAInvoiceResult.getRefNo());
                            editedSAInvoice.setRefNo(newSAInvoiceResult.getRefNo());

                            VoucherCardInfo reverseCard = NegativeInvoiceUtils.buildVoucherCardInfo(reverseSAInvoiceData.getSaInvoice(), reverseSAInvoiceData.getSaInvoicePayments(), true);
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(reverseSAInvoiceData.getOrder(), reverseSAInvoiceData.getOrderDetails(), reverseSAInvoiceData.getDinningTableReferences(), reverseSAInvoiceData.getSaInvoice(), reverseSAInvoiceData.getSaInvoiceDetails(), reverseSAInvoiceData.getSaInvoicePayments(), null, null, reverseCard.getVoucherCard(), reverseCard.getVoucherCardDetail(), false)) {

                                newSAInvoiceData.getSaInvoice().setRefNo(newSAInvoiceResult.getRefNo());
                                VoucherCardInfo newCard = NegativeInvoiceUtils.buildVoucherCardInfo(newSAInvoiceData.getSaInvoice(), reverseSAInvoiceDataForSend.getSaInvoicePayments(), false);
                                boolean isResult = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(newSAInvoiceData, newCard.getVoucherCard(), newCard.getVoucherCardDetail(), newSAInvoiceResult);

                                if (isResult) {
                                    Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(reverseCard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                                        // chỉ đẩy khi thẻ cũ còn số dư và không trùng với thẻ mới
                                        boolean shouldPushNewCard = false;
                                        if (reverseCard.getVoucherCard() != null && reverseCard.getVoucherCard().getRemainAmount() > 0) {
                                            if (newCard.getVoucherCard() == null) {
                                                shouldPushNewCard = true;
                                            } else if (!reverseCard.getVoucherCard().getVoucherCardID().equals(newCard.getVoucherCard().getVoucherCardID())) {
                                                shouldPushNewCard = true;
                                            }
                                        }

                                        // When shouldPushNewCard is false, handleVoucherPayment
                                        // skips printing and goes straight to finishSuccess.
                                        TakeMoneyDialogInternational.this.handleVoucherPayment(newSAInvoiceData.getSaInvoice(), reverseCard.getVoucherCard(), shouldPushNewCard, () -> finishSuccess(reverseSAInvoiceDataForSend, listener));
                                    }, throwable -> logError(throwable));

                                    TakeMoneyDialogInternational.this.disposables.add(disposable);
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                // Success tail of the online edit. Unlike the local edit paths, no edit/cancel
                // history is written here.
                private void finishSuccess(SAInvoiceData newSAInvoiceData, SaveSAInvoiceListener listener) {
                    // delay 2.5s rồi mới phát sự kiện EditInvoiceEvent
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);

                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                    saveInvoicePrintEntertainment(newSAInvoiceData.getSaInvoice());

                    // phát event khi sửa hóa đơn thành công
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    resetState();
                    listener.onSuccess(newSAInvoiceData);
                }

                private static void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private static void logError(Throwable ex1) {
                    CommonUtils.logException(new Exception(ex1));
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks only the tapped currency active and hides the divider on it and on the item before it,
     * then loads suggestions in that currency. For example, tapping index 2 hides the dividers of
     * items 1 and 2, and tapping index 0 hides only item 0's.
     */
    private void selectCurrency(int id) {
        List<Currency> currencies = currencyAdapter.getCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            int indexOfExchange = i - 1;
            currencies.get(i).getModel().setActive(i == id);
            currencies.get(i).setShouldDisplayDivider(i != id);
            if (i == id && indexOfExchange >= 0 && indexOfExchange < currencies.size()) {
                currencies.get(indexOfExchange).setShouldDisplayDivider(false);
            }

        }
        currencyAdapter.notifyItemRangeChanged(0, currencies.size());
        loadSuggestedMoney(currencies.get(id));
    }
 /**
     * Lưu kết quả thanh toán riêng của hóa đơn
     *
     */
    private void saveInvoiceContinuous(final SAInvoice saInvoice, final List<SAInvoiceDetail> saInvoiceDetails,
                                       final SaveSAInvoiceListener listener) {
        try {

            // t is what goes to the server: the new lines, plus the stored lines marked DELETE
            // when the stored invoice is flagged for refresh. The local save receives the new and
            // deleted lines separately.
            final List<SAInvoiceDetail> t = new ArrayList<>(saInvoiceDetails);

            final List<SAInvoiceDetail> deletedSAInvoiceDetails = new ArrayList<>();
            //xu ly de xoa chi tiet truoc khi them moi
            final SAInvoice invoiceFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (invoiceFromDB != null && invoiceFromDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldSAInvoiceDetailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (oldSAInvoiceDetailList != null && !oldSAInvoiceDetailList.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : oldSAInvoiceDetailList) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedSAInvoiceDetails.add(saInvoiceDetail);
                    }
                    t.addAll(deletedSAInvoiceDetails);
                }
            }
            // The invoice is tagged with this device's Android id.
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            final Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            //lấy thêm ds recipes công thức
            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            // Recipe lines carried on the invoice are preferred; otherwise the order's stored
            // lines are sent.
            if (orderDetails == null || orderDetails.size() == 0)
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            // The order is dereferenced right after this call, so a missing order throws and ends
            // in the outer catch, which logs it and tells the listener.
            AddOrderBusiness.loadAndUpdateNumberOfPeople(order);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            List<SAInvoicePayment> listPaymentForInvoice = new ArrayList<>();
            // Stored non-voucher payments are sent again together with the new rows; voucher and
            // membership rows are left out.
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(saInvoice.getRefID());
            if (oldPayment != null && oldPayment.size() > 0) {
                listPaymentForInvoice.addAll(oldPayment);
            }
            if (invoicePayments != null && invoicePayments.size() > 0) {
                listPaymentForInvoice.addAll(invoicePayments);
            }
            List<DinningTableReference> listDinningTableReference = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            final SAInvoiceData saInvoiceDataForSendToSever = new SAInvoiceData(saInvoice, t, listPaymentForInvoice, order, orderDetails, listDinningTableReference,
                    InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataForSendToSever);
            PaymentBusiness.saveInvoiceDataWithAction(saInvoiceDataList, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {

                        if (saInvoiceResultList != null && saInvoiceResultList.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            for (SAInvoiceResult invoiceResult : saInvoiceResultList) {
                                if (StringUtils.equals(invoiceResult.getRefID(), saInvoice.getRefID())) {
                                    saInvoiceResult = invoiceResult;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                // The server's RefNo is written onto the invoice before the local
                                // save.
                                saInvoice.setRefNo(saInvoiceResult.getRefNo());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, saInvoiceDataForSendToSever.getSaInvoicePayments(), false);
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(saInvoice, saInvoiceDetails, deletedSAInvoiceDetails, listPaymentForInvoice, null,
                                        voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentAction.PAYMENT)) {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                            .show();
                                } else {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success))
                                            .show();
                                    saveInvoicePrintEntertainment(saInvoice);
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                    // Reset các form về trạng thái mặc định
                                    resetState();
                                    saveInvoiceChanges();
                                    AuditLogHelper.logInvoicePayment(saInvoice, t, listPaymentForInvoice);
                                    listener.onSuccess(saInvoiceDataForSendToSever);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                        .show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }


                @Override
                public void error() {
                    try {

                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {

                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorCode);
                        // Typed server errors go to the parent together with its current order.
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentFragment.getOrder());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            listener.onFailed();
        }
    }
    /**
     * Cash, transfer, or a missing card-recognition permission add the line at once. Otherwise
     * InputCardNumberDialog asks for card details first, and the line is added only if accepted.
     */
    private void addPaymentDetail(final PaymentTypeDetails newPayment) {
        if (TextUtils.equals(newPayment.getPaymentKey(), "CASH")
                || TextUtils.equals(newPayment.getPaymentKey(), "TRANSFER")
                || !PermissionManager.getInstance().isCardRecognitionAllowed()) {
            paymentsDetailAdapter.addPayment(newPayment);
            updatePaymentState();
            updateBankAccountView();
            return;
        }

        InputCardNumberDialog cardNumberDialog = new InputCardNumberDialog(newPayment);
        cardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
            @Override
            public void onAccept(PaymentTypeDetails paymentDetail) {
                paymentsDetailAdapter.addPayment(paymentDetail);
                updatePaymentState();
                updateBankAccountView();
            }
        });
        cardNumberDialog.show(getFragmentManager(), cardNumberDialog.getTag());
    }
    /**
     * Lưu kết quả thanh toán riêng của hóa đơn
     */
    private void saveInvoiceWithCoupon(final SAInvoice saInvoice, final List<SAInvoiceDetail> invoiceDetails, final SAInvoiceCoupon coupon,
                                       final SaveSAInvoiceListener listener) {
        try {

            // Built the same way as in saveInvoiceContinuous: the new lines plus the stored lines
            // marked DELETE when the stored invoice is flagged for refresh.
            final List<SAInvoiceDetail> t = new ArrayList<>(invoiceDetails);
            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            //xu ly de xoa chi tiet truoc khi them moi
            final SAInvoice invoiceFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (invoiceFromDB != null && invoiceFromDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldSAInvoiceDetailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (oldSAInvoiceDetailList != null && !oldSAInvoiceDetailList.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : oldSAInvoiceDetailList) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedSaInvoiceDetails.add(saInvoiceDetail);
                    }
                    t.addAll(deletedSaInvoiceDetails);
                }
            }
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            final Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            //lấy thêm ds recipes công thức
            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            if (orderDetails == null || orderDetails.size() == 0)
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            AddOrderBusiness.loadAndUpdateNumberOfPeople(order);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> listDinningTableReference = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            List<SAInvoiceCoupon> listCoupon = new ArrayList<>();
            // The invoice is sent with its refresh flag cleared.
            saInvoice.setRefreshSAInvoice(false);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            List<SAInvoicePayment> listPaymentForInvoice = new ArrayList<>();
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(saInvoice.getRefID());
            if (oldPayment != null && oldPayment.size() > 0) {
                listPaymentForInvoice.addAll(oldPayment);
            }
            if (invoicePayments != null && invoicePayments.size() > 0) {
                listPaymentForInvoice.addAll(invoicePayments);
            }
            // An older coupon stored for this invoice, found through getCouponOldIfExistForDelete,
            // is sent before the current one.
            if (coupon != null) {
                List<SAInvoiceCoupon> oldCoupon = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(saInvoice, coupon);
                if (oldCoupon != null && oldCoupon.size() > 0) {
                    listCoupon.addAll(oldCoupon);
                }
                listCoupon.add(coupon);
            }
            final SAInvoiceData saInvoiceDataForSendToSever = new SAInvoiceData(saInvoice, t, listPaymentForInvoice, order, orderDetails, listDinningTableReference,
                    listCoupon, InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataForSendToSever);
            // Uses saveInvoiceData, and any non-empty result counts as success; the invoice number
            // is not taken from the result.
            PaymentBusiness.saveInvoiceData(saInvoiceDataList, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {

                        if (saInvoiceResultList == null || saInvoiceResultList.size() <= 0) {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                            return;
                        }
                        if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(saInvoice, invoiceDetails, deletedSaInvoiceDetails, listPaymentForInvoice, listCoupon, isContinuousRefNo, PaymentAction.PAYMENT)) {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success))
                                    .show();
                            saveInvoicePrintEntertainment(saInvoice);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                            // Reset các form về trạng thái mặc định
                            resetState();
                            saveInvoiceChanges();
                            AuditLogHelper.logInvoicePayment(saInvoice, t, listPaymentForInvoice);
                            listener.onSuccess(saInvoiceDataForSendToSever);
                        }

                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }


                @Override
                public void error() {
                    try {

                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {

                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorCode);
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentFragment.getOrder());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật lại sortOrder cho các khoản thanh toán
     */
    private void updatePaymentSortOrder(List<SAInvoicePayment> newPayments) {
        // Numbers from 1 in list order, so the order built in processPayment becomes the stored
        // order.
        for (int i = 0; i < newPayments.size(); i++) {
            newPayments.get(i).setSortOrder(i + 1);
        }
    }

    /**
     * Cập nhật lại suggestMoneyAdapter
     */
    private void refreshSuggestMoneyList(final List newSuggestMoneyList) {
        suggestMoneyAdapter.clear();
        suggestMoneyAdapter.addAll(newSuggestMoneyList);
        suggestMoneyAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a line from an amount typed in selectedCurrency; its main-currency value is amount ×
     * rate, so 10 at 25000 gives 250000. Under delivery-promotion rules the existing lines are
     * cleared first and the first line's value is remembered.
     */
    private void addCardPayment(final Card card, final double inputAmount, CurrencyConverterModel selectedCurrency) {
        double inputAmountConverted = PreciseNumber.multiply(inputAmount, selectedCurrency.getExchangeRate()).getValue();
        double amountFromDelivery = 0;
        if (isDeliveryPromotionAllowed() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            amountFromDelivery = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAll();
        }
        // A converted amount of zero copies an existing value instead. Under the rules that is the
        // cleared line's value. Otherwise it is the single line's value, when only one line exists
        // and either nothing remains to pay or the write-off box is ticked.
        if (inputAmountConverted == 0) {
            if (isDeliveryPromotionAllowed()) {
                if (amountFromDelivery > 0) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), amountFromDelivery, card.getCardType(),
                            selectedCurrency, inputAmount));
                }
            } else if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                if (cbCashPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1)
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(),
                            selectedCurrency, inputAmount));
            } else {
                if (paymentsDetailAdapter.getItemCount() == 1) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(),
                            selectedCurrency, inputAmount));
                }
            }
        } else {
            addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), inputAmountConverted, card.getCardType(),
                    selectedCurrency, inputAmount));
        }
        updatePaymentState();
        updateBankAccountView();
        refreshCashList();
    }

    /**
     * One row per converter, with changeValue ÷ rate rounded up to the configured decimals: 100000
     * ÷ 30000 with two decimals gives 3.34. A main-currency row for returnValue at rate 1 is
     * inserted first.
     */
    private List<Cash> buildCashList(double changeValue, double returnValue) {
        List<CurrencyConverterModel> currencyConverters = new ArrayList(CommonUtils.dbOptionValues.getCurrencyConverter());
        List<Cash> cashList = new ArrayList<>();
        for (CurrencyConverterModel selectedCurrency : currencyConverters) {
            double cashAmount = CommonUtils.roundDoubleWithMode(PreciseNumber.divide(changeValue, selectedCurrency.getExchangeRate()).getValue(),
                    CommonUtils.dbOptionValues.getAmountDecimalDigits(), RoundingMode.UP);
            cashList.add(new Cash(cashAmount, selectedCurrency));
        }
        cashList.add(0, new Cash(returnValue, new CurrencyConverterModel(CommonUtils.dbOptionValues.getMainCurrency(), 1, true)));
        return cashList;
    }

    /**
     * Sends a one-time introduction message to the given number for the invoice's customer. The
     * customer's sent flag is set only when the reply parses as a successful response.
     */
    private void sendIntroduceMessage(String phoneNumber) {
        try {
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendRequest(phoneNumber, new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        updateCustomerSmsStatus(customer, jsonObject.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onErrorService(String s) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Lấy số tiền nhận từ khách
     */
    private double getPaymentTotal() {
        double returnAmount = 0;
        try {
            // The adapter's remaining amount with the sign flipped. Remaining 20000 (still owed)
            // gives -20000, and remaining -15000 (overpaid) gives change of 15000. On error the
            // result is 0.
            returnAmount = paymentsDetailAdapter.getRemainingAmount();
            if (returnAmount != 0)
                returnAmount = BigDecimalUtils.multiply(returnAmount, -1);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return returnAmount;
    }

    /**
     * A deposit that names a bank account fixes bankAccountId and locks the picker. A deposit id
     * with no stored deposit clears both.
     */
    private void loadDepositBankAccount() {
        try {
            if (CommonUtils.isNullOrBlank(invoice.getDepositRefID()))
                bankAccountLocked = false;
            else {
                BADeposit deposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (deposit != null) {
                    bankAccountId = deposit.getBankAccountID();
                    bankAccountLocked = true;
                } else {
                    bankAccountId = "";
                    bankAccountLocked = false;
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the per-currency cash suggestions, normally from the remaining amount, with a
     * negative remainder treated as 0. When a single line already covers the total, the foreign
     * rows use the adapter's limit and the main-currency row shows 0.
     */
    private void refreshCashList() {
        try {
            double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
            double cashAmount = 0;

            if (remainingAmount < 0) {
                remainingAmount = 0;
            }

            if (!hasNoPaymentDetails()) {
                cashAmount = remainingAmount;
            }

            List<Cash> cashList;
            if (hasNoPaymentDetails()) {
                cashList = buildCashList(paymentsDetailAdapter.getLimit(), cashAmount);
            } else {
                cashList = buildCashList(remainingAmount, cashAmount);
            }

            cashAdapter.setData(cashList);
            cashAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Selects bankAccountId in the spinner. With none chosen, the remembered LAST_BANKACCOUNT_ID
     * is used if it still exists. A remembered id that is gone is replaced by the first account,
     * which is then remembered. With nothing remembered, the first account is used without saving
     * it. A chosen id missing from the list empties the adapter.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (CommonUtils.isNullOrBlank(bankAccountId)) {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean isChooseBankAccount = false;
                        for (int i = 0; i < bankAccounts.size(); i++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                isChooseBankAccount = true;
                                spnBankAccount.setSelection(i);
                                break;
                            }
                        }
                        if (!isChooseBankAccount) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                } else {
                    boolean isChooseBankAccount = false;
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            isChooseBankAccount = true;
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                    if (!isChooseBankAccount) {
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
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
     * The reply is parsed as a service output; only a successful one marks the customer and saves
     * them.
     */
    private void updateCustomerSmsStatus(Customer customer, String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                FiveFoodServiceOutput response = GsonHelper.getDefaultGson().fromJson(data, FiveFoodServiceOutput.class);
                if (response != null && response.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stored payments for the invoice without voucher and membership rows. It returns null when
     * none are stored or on error, and both callers check for that.
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> paymentList = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER && payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                        paymentList.add(payment);
                    }
                }
                return paymentList;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Ticks the tip box and moves all the change into cardAmount. With isReadOnly the tip row is
     * dimmed and stops taking taps. isConverting is set so updateCheckoutButtons keeps the change
     * amount disabled.
     */
    private void setReadOnlyMode(boolean isReadOnly) {
        cashCheckBox.setChecked(true);
        if (isReadOnly) {
            depositLayout.setEnabled(false);
            depositLayout.setAlpha(0.5F);
            cashCheckBox.setClickable(false);
            changeText.setClickable(false);
            amountText.setEnabled(false);
            amountText.setBackgroundColor(Color.TRANSPARENT);
        }
        isConverting = true;
        onDepositChecked();
    }

    /**
     * Caps the point payment at what stays payable after vouchers and deposit: max(total -
     * vouchers, 0) - deposit, floored at 0. For example, total 95000, vouchers 10000 and deposit
     * 50000 leave 35000, so a 40000 point payment becomes 35000.
     */
    private void adjustPointPayment(SAInvoice target) {
        boolean hasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double pointAmount = hasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        double remainingAmount = PreciseNumber.subtract(Math.max(
                PreciseNumber.subtract(target.getTotalAmount(),
                        target.getTotalVoucherAmount()).getValue(), 0),
                target.getDepositAmount()).getValue();
        if (remainingAmount < 0) {
            remainingAmount = 0;
        }
        if (hasPoint) {
            if (pointAmount > remainingAmount) {
                pointAmount = remainingAmount;
            }
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointAmount);
        }
    }


    /**
     * Success tail of the local in-place edit: events, the success callback, then, outside
     * Germany, the edit/cancel history with the old lines and old payments against the new ones.
     */
    private void onPaymentSuccess3(SAInvoice saInvoice, SaveSAInvoiceListener saveSAInvoiceListener, List saInvoiceDetailForSaveList, List detailSaveList, List itemChangedList) {
        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveInvoicePrintEntertainment(saInvoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
        resetState();
        saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoice, saInvoiceDetailForSaveList, invoicePayments, null, null, null));
        if (PermissionManager.getNational() != NationalLocale.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(originalInvoice, saInvoice, detailSaveList, saInvoiceDetailForSaveList, itemChangedList, invoicePayments);
        }
    }

    /**
     * Locks the coupon, then continues with setupPrintButton.
     */
    private void printInvoiceViaDevice() {
        try {
            lockCoupon(this::setupPrintButton);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processVoucherAndSave(VoucherCardInfo paymentVoucherCardInfo, VoucherCardInfo oldVoucherCardInfo, SAInvoice saInvoice, SaveSAInvoiceListener saveSAInvoiceListener, List saInvoiceDetailForSaveList, List detailSaveList, List itemChangedList, Boolean pairCoupon) {
        // A voucher is added only when it has balance left and differs from the previous one
        boolean isAddVoucher = true;
        if (paymentVoucherCardInfo.getVoucherCard() == null ||
                !(paymentVoucherCardInfo.getVoucherCard().getRemainAmount() > 0)) {
            isAddVoucher = false;
        } else if (oldVoucherCardInfo.getVoucherCard() != null &&
                !paymentVoucherCardInfo.getVoucherCard().getVoucherCardID().equals(oldVoucherCardInfo.getVoucherCard().getVoucherCardID())) {
            isAddVoucher = true;
        } else if (oldVoucherCardInfo.getVoucherCard() == null) {
            isAddVoucher = true;
        } else {
            isAddVoucher = false;
        }
        // Whatever is decided, handleVoucherPayment ends in onPaymentSuccess3.
        handleVoucherPayment(saInvoice, paymentVoucherCardInfo.getVoucherCard(), isAddVoucher, () -> {
            onPaymentSuccess3(saInvoice, saveSAInvoiceListener, saInvoiceDetailForSaveList, detailSaveList, itemChangedList);
        });
    }

    /**
     * Sends the paid invoice on only after points were processed (isEditMode), for a member, and
     * without continuous numbering. With the delivery feature on, an order with a delivery booking
     * goes through completeDelivery instead, which sends it after updating the booking. The plain
     * send also needs membership permission.
     */
    final void handleInvoiceAfterPayment(SAInvoice saInvoice) {
        try {
            if (isEditMode && isMemberCustomer() && !paymentFragment.isContinuousRefNo()) {
                boolean isSendFiveFood = true;
                Order order = dataProvider.getOrder();
                if (order != null) {
                    if (PermissionManager.getInstance().isDelivery5FoodEnabled() && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                        isSendFiveFood = false;
                        completeDelivery(saInvoice, order);
                    }
                }
                if (PermissionManager.getInstance().isMemberShipAllowed() && isSendFiveFood)
                    paymentFragment.sendInvoiceTo5Food(saInvoice, dataProvider.getSAInvoiceDetailForSaveList(), invoicePayments, paymentFragment.getInvoiceCoupon());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the drawer without feedback when the cash lines total more than zero and the
     * open-on-cash setting is on.
     */
    private void openCashBox() {
        try {
            if (paymentsDetailAdapter.getCashTotal() > 0 && CachedPreferences.getInstance().getBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo info = PrintCommon.getCachedBillInfo();
                CashDrawerController cashDrawerController = new CashDrawerController(context, info);
                cashDrawerController.openCashBoxSilently();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks the printer connection before printing. The direct-to-PC route needs hub IP, port and
     * id. A device printer needs an address, plus a WiFi network or Bluetooth switched on, and
     * offers to open the settings when one is missing. Other connect types print directly.
     */
    private void printInvoiceWithConnectionCheck() {
        PrintInfoList cachedPrintData = CommonUtils.getCachedPrintDataBills();
        boolean isPrintDirectViaPc = PermissionManager.getInstance().isPrintInvoiceDirectViaPc();
        if (isPrintDirectViaPc && cachedPrintData != null && cachedPrintData.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (!CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubIPIDPC()) &&
                    !CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubPortPC()) &&
                    !CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubIPPC())) {
                printInvoiceViaDevice();
            } else {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                printInvoiceViaDevice();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                printInvoiceViaDevice();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else {
            printInvoiceViaDevice();
        }
    }

    /**
     * Accept callback of ConvertCurrencyDialog. It updates the change text and the converted
     * change stored on the invoice.
     */
    private void setCurrencyConverter(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        this.amountText.setText(getRemainAmountText());
        updateReturnMoneyConversion();
    }

    /**
     * Posts AutoLogoutEvent when auto-logout is selected for this action type.
     */
    final void checkAutoLogout(PosActionType actionType) {
        try {
            if (CommonUtils.isAutoLogoutSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Final step after the receipt and voucher printing. It notifies order changes, refreshes the
     * parent and starts the kitchen print step. The remaining calls here run before the activity
     * closes, because finishAfterPrint only posts the finish with a delay.
     */
    private void onPaymentFinished(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshOrderFromFragment();
        printInvoiceAndFinish(saInvoiceData.getSaInvoice());
        fillCustomerTel(saInvoiceData.getSaInvoice());
        markOrderOnlineDone();
        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }

    /**
     * Enables or disables Cancel, Finish and Print-and-finish together.
     */
    final void setActionButtonsEnabled(boolean enabled) {
        try {
            btnCancel.setEnabled(enabled);
            btnFinish.setEnabled(enabled);
            btnPrintAndFinish.setEnabled(enabled);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Before saving, makes sure the order was not paid, cancelled, deleted or changed elsewhere.
     * While the parent edits an invoice it passes at once. With mobile order saving it asks the
     * server, offering a retry without network. Otherwise it reads the local copy. A change is
     * detected only through a different total amount.
     */
    private void checkOrderConflict(Order order, ConflictResult conflictResult) {
        try {
            if (paymentFragment.isEditingInvoice) {
                conflictResult.success();
            } else if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderList) {
                            try {
                                if (orderList != null && orderList.size() > 0 && orderList.get(0).getLatestOrder() != null) {
                                    Order latestOrder = orderList.get(0).getLatestOrder();
                                    if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                                    } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else if (latestOrder.getTotalAmount() != order.getTotalAmount()) {
                                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                    } else {
                                        conflictResult.success();
                                    }
                                } else {
                                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception exception) {
                                conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                CommonUtils.logException(exception);
                            }
                        }

                        @Override
                        public void error() {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }
                    });
                } else {
                    showRetryPrintDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                checkOrderConflict(order, conflictResult);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                paymentFragment.dismissDialogs();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // Locally paid, cancelled or missing orders go to the parent's
                // checkOrderPaymentAllowed rather than to conflictResult, so neither of the
                // caller's callbacks runs for them.
                Order localOrderCheck = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (localOrderCheck != null) {
                    if (localOrderCheck.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, localOrderCheck);
                    } else if (localOrderCheck.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_CANCEL, localOrderCheck);
                    } else if (order.getTotalAmount() != localOrderCheck.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, localOrderCheck);
                }
            }
        } catch (Exception e) {
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }

    private void updateReturnMoneyConversion() {
        // A foreign currency stores the change divided by the exchange rate, together with its
        // currency code. For example, a change of 50000 at a rate of 25000 is stored as 2. The
        // main currency, or no currency picked for the change yet, stores the change unchanged,
        // with a null code.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            double exchangeRate = currencyConverter.getExchangeRate();
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(returnAmount, exchangeRate).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(returnAmount);
        }
    }

    /**
     * The ln_Debt row; initView also assigns it to buttonLayout.
     */
    private LinearLayout debitLayout;
    /**
     * Set when the resend question is answered yes.
     */
    private boolean isResendInvoice5Food;

    /**
     * Lets the two amount views open keypads only while the tip box is visible and ticked. In
     * read-only mode (isConverting) the change amount stays disabled while the tip amount stays
     * editable.
     */
    private void updateCheckoutButtons() {
        try {
            if (cashCheckBox.getVisibility() == View.VISIBLE && cashCheckBox.isChecked()) {
                if (this.isConverting) {
                    this.amountText.setEnabled(false);
                    this.amountText.setBackgroundColor(0);
                } else {
                    this.amountText.setEnabled(true);
                    this.amountText.setBackgroundResource(R.drawable.bg_key);
                }

                this.changeText.setEnabled(true);
                this.changeText.setBackgroundResource(R.drawable.bg_key);
            } else {
                this.amountText.setEnabled(false);
                this.changeText.setEnabled(false);
                this.amountText.setBackgroundColor(0);
                this.changeText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Marks a live coupon as used on the server for the saved invoice; a missing or deleted coupon
     * is skipped.
     */
    final void commitCouponIfNeeded(SAInvoice invoice) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();

        if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }

        commitCoupon(coupon, invoice);
    }

    // Loads suggested cash amounts for the given currency in the background
    private void loadSuggestedMoney(final Currency currency) {
        try {
            if (currencyDenominations.isEmpty()) {
                return;
            }
            // amountDue in the picked currency, so 250000 at 25000 gives 10. A refund (≤ 0) or a
            // currency without a denomination table keeps the previous suggestions.
            final double amountInOriginCurrency = PreciseNumber.divide(amountDue, currency.getModel().getExchangeRate()).getValue();
            if (amountInOriginCurrency <= 0) {
                return;
            }
            for (final CurrencyDenomination denomination : currencyDenominations) {
                if (denomination.getCurrencyID().equals(currency.getModel().getCurrencyID())) {
                    Disposable disposable = Single.fromCallable(() -> getDenominationSuggestions(denomination, amountInOriginCurrency))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> refreshSuggestMoneyList(list),
                                    error -> reportRequestFailure(error)
                            );
                    disposables.add(disposable);
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Either answer continues with listener. Yes first sends the invoice through
     * handleInvoiceAfterPayment.
     */
    final void showResendInvoiceConfirm(IConfirmResendInvoice5FoodListener listener, SAInvoice savedInvoice) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            if (listener != null) {
                                listener.onNextAction();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            TakeMoneyDialogInternational.this.isResendInvoice5Food = true;
                            TakeMoneyDialogInternational.this.handleInvoiceAfterPayment(savedInvoice);
                            if (listener != null) {
                                listener.onNextAction();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Finish-button path. It runs the conflict check on the order (the original order in bank
     * mode), refuses to go on without network when continuous numbering is used, then locks the
     * coupon, runs the point step and calls savePaymentWithPrint. A conflict goes to the parent's
     * onOrderChanged.
     */
    private void acceptPayment(final View v) {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", new Bundle());
            final Order order = paymentFragment.isBankMode ? dataProvider.getPaymentParticularData().getOrderOriginal() : paymentFragment.getOrder();

            checkOrderConflict(order, new ConflictResult() {
                private void confirmMembership(View clickView) {
                    if (!dataProvider.isEditInvoiceAfterPaid()) {
                        if (!PermissionManager.getInstance().isMemberShipAllowed()
                                && !CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                            savePaymentWithPrint(clickView);
                        } else {
                            checkMembershipAndPay(clickView, () -> savePayment(clickView));
                        }
                    } else {
                        savePaymentWithPrint(clickView);
                    }
                }

                @Override
                public void success() {
                    try {
                        if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() && !CommonUtils.isNetworkAvailable(getContext())) {
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                            messageDialog2.show();
                            return;
                        }

                        hasEntertainment = false;
                        lockCoupon(() -> confirmMembership(v));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType eventType) {
                    try {
                        paymentFragment.onOrderChanged(eventType, order, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void savePayment(final View clickView) {
                    savePaymentWithPrint(clickView);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Toggles the debt option. Under delivery-promotion rules debt is refused: it returns true
     * with a message about vouchers, the deposit method or the first line's method. Unticked,
     * PaymentDebitDialog asks for customer and amount. Ticked, the debt and debtor are cleared. It
     * returns false after a toggle.
     */
    private boolean checkUnpaidPayment() {
        if (this.isDeliveryPromotionAllowed()) {
            if (this.hasVoucherPayments()) {
                MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_voucher_payment_required));
                messageDialog2.show();
                return true;
            }

            // Any deposit blocks debt; a deposit type not listed below shows no message.
            if (this.hasDeposit()) {
                if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_cash_payment_required));
                    messageDialog2.show();
                } else if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required));
                    messageDialog2.show();
                } else if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_transfer_payment_required));
                    messageDialog2.show();
                }

                return true;
            }

            if (this.paymentsDetailAdapter.getData() != null && !this.paymentsDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails type = this.paymentsDetailAdapter.getData().get(0);
                if (type != null) {
                    if (TextUtils.equals(type.getPaymentKey(), "CASH")) {
                        new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return true;
                    }

                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return true;
                }
            }
        }

        if (!this.cbPrintReceipt.isChecked()) {
            PaymentDebitDialog debitDialog = new PaymentDebitDialog();
            debitDialog.setDebitAmount(this.paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(this.invoice.getCustomerID())) {
                // The dialog is preset with the invoice's customer, and a debtor picked earlier
                // takes precedence.
                debitDialog.setCustomerId(this.invoice.getCustomerID());
            }

            if (this.customer != null) {
                debitDialog.setCustomerId(this.customer.getCustomerID());
            }

            debitDialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double amount) {
                    TakeMoneyDialogInternational.this.customer = customer;
                    TakeMoneyDialogInternational.this.debitAmount = amount;
                    // The debt is handed to the adapter as an offset before returnAmount is
                    // recomputed from it. The shortfall write-off stays visible only while
                    // returnAmount is negative.
                    TakeMoneyDialogInternational.this.paymentsDetailAdapter.setOffset(amount);
                    TakeMoneyDialogInternational.this.returnAmount = getPaymentTotal();
                    TakeMoneyDialogInternational.this.cashAmount = 0.0;
                    TakeMoneyDialogInternational.this.cardAmount = 0.0;
                    if (!(TakeMoneyDialogInternational.this.returnAmount < 0.0)) {
                        setDeliveryPartnerVisible(false);
                    }

                    TakeMoneyDialogInternational.this.refreshCashList();
                    TakeMoneyDialogInternational.this.refreshAmountViews();
                    TakeMoneyDialogInternational.this.cbPrintReceipt.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }
            });
            debitDialog.show(this.getChildFragmentManager(), getTAG());
        } else {
            // Removing the debt clears the debtor and the offset, then recomputes everything from
            // the lines.
            this.customer = null;
            this.cbPrintReceipt.setChecked(false);
            this.debitAmount = 0.0;
            this.paymentsDetailAdapter.setOffset(0.0);
            this.refreshCashList();
            this.updatePaymentState();
        }

        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    /**
     * Opens the change-conversion picker with the current change and choice; the pick comes back
     * through setCurrencyConverter.
     */
    private void showConvertCurrencyDialog() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(CommonUtils.dbOptionValues.getCurrencyConverter(), this.currencyConverter, this.returnAmount);
        TakeMoneyDialogInternational international = this;
        dialog.setAcceptListener(international::setCurrencyConverter);
        dialog.show(this.getChildFragmentManager(), dialog.getTAG());
    }

    /**
     * Print-and-finish path after the QR step. It runs the conflict check, then the network check
     * for continuous numbering, then sets hasEntertainment and starts printing. One connect type
     * skips the connection check.
     */
    private void printAndAccept() {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", new Bundle());
            final Order order = this.paymentFragment.isBankMode ? this.dataProvider.getPaymentParticularData().getOrderOriginal() : this.paymentFragment.getOrder();

            this.checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(PushEventType eventType) {
                    try {
                        paymentFragment.onOrderChanged(eventType, order, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void success() {
                    try {
                        if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() && !CommonUtils.isNetworkAvailable(getContext())) {
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                            messageDialog2.show();
                        } else {
                            hasEntertainment = true;
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                printInvoiceViaDevice();
                            } else {
                                printInvoiceWithConnectionCheck();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Keypad for the amount kept as tip, prefilled with the current tip. For example, with change
     * 30000, entering 10000 gives tip 10000 and change 20000. Entering more than 30000 makes all
     * of it tip.
     */
    private void showChangeKeyboardDialog() {
        try {
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseMoney(changeText.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                returnAmount = getPaymentTotal();
                                if (value > returnAmount) {
                                    cardAmount = returnAmount;
                                    returnAmount = 0.0;
                                } else {
                                    cardAmount = value;
                                    returnAmount = returnAmount - cardAmount;
                                }
                                amountText.setText(getRemainAmountText());
                                changeText.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardAmount)));
                                refreshAmountViews();
                                updateReturnMoneyConversion();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Zero or negative entries are ignored. Otherwise the amount, in the given currency, becomes a
     * line through processCardPayment.
     */
    private void showCardKeyboardDialog(Card card, double suggestedAmount, CurrencyConverterModel currencyConverter) {
        try {
            KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog onConfirmKeyboardDialog = new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                @Override
                public void onAcceptDialog(BaseDialogFragment dialogFragment, double value) {
                    try {
                        dialogFragment.dismiss();
                        if (value <= 0) {
                            return;
                        }
                        if (card != null) {
                            processCardPayment(card, value, currencyConverter);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancelDialog(BaseDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }
            };
            KeyboardTakeMoneyDialog keyboardTakeMoneyDialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), suggestedAmount, onConfirmKeyboardDialog);
            keyboardTakeMoneyDialog.show(getChildFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keypad for the change actually handed back, prefilled with it. For example, with change
     * 30000, entering 20000 keeps 10000 as tip. Entering more than 30000 sets the tip to 0 and
     * keeps the full change.
     */
    private void showEnterMoneyDialog() {
        try {
            new KeyboardGeneralDialog(getContext(), Double.valueOf(returnAmount), 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                returnAmount = getPaymentTotal();
                                if (value > returnAmount) {
                                    cardAmount = 0.0;
                                } else {
                                    cardAmount = returnAmount - value;
                                    returnAmount = value;
                                }
                                amountText.setText(getRemainAmountText());
                                changeText.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardAmount)));
                                refreshAmountViews();
                                updateReturnMoneyConversion();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Debit payment is hidden for delivery orders that have a delivery partner
    private void updateDebitLayoutVisibility(boolean isVisible) {
        try {
            // Debt also needs debt payment to be enabled. Hiding the row unticks its box but
            // leaves debitAmount as it is.
            if (isVisible && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order order = dataProvider.getOrder();
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                    debitLayout.setVisibility(View.GONE);
                } else {
                    debitLayout.setVisibility(View.VISIBLE);
                }
            } else {
                debitLayout.setVisibility(View.GONE);
                cbPrintReceipt.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void disableAmountText() {
        amountText.setEnabled(false);
        amountText.setBackgroundColor(0);
    }

    /**
     * Marks the coupon used on the server with the invoice's order id, refId and RefNo. The
     * outcome is only logged and does not affect the flow.
     */
    private void commitCoupon(SAInvoiceCoupon coupon, SAInvoice invoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                if (response != null) {
                    try {
                        Log.d("CommitCoupon", response.isSuccess() + "");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorCode) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * Shows or hides the tip row. Showing it also undoes setReadOnlyMode's dimming and lets it
     * take taps again; hiding it unticks the tip box.
     */
    private void setCheckoutButtonsVisible(boolean isVisible) {
        try {
            if (isVisible) {
                depositLayout.setEnabled(true);
                depositLayout.setAlpha(1f);
                depositLayout.setClickable(true);

                cashCheckBox.setClickable(true);
                changeText.setClickable(true);

                cashCheckBox.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                depositLayout.setVisibility(View.VISIBLE);
            } else {
                cashCheckBox.setVisibility(View.GONE);
                changeText.setVisibility(View.GONE);
                depositLayout.setVisibility(View.GONE);

                cashCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kitchen print through the PC for the order's returned items. On success it marks
     * non-cancelled lines printed, saves the order locally, stores reprint history unless
     * multi-dish serving is on, syncs all data and calls onPrintCompleted. On error it calls
     * onPrintFailed.
     */
    private void printOrderViaPc(SAInvoice invoice, IPrintOrderViaPCListener listener) {
        try {
            ObjectKitchenOrder orderKitchen = new ObjectKitchenOrder();

            // Lấy order
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            SimpleOrder orderMaster = KitchenPrintHelper.toSimpleOrder(order);

            // Lấy detail
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), listOrderDetail);

            orderKitchen.setOrderMaster(orderMaster);
            orderKitchen.setListOrderDetail(listSimpleOrderDetail);

            // show loading dialog
            LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();

            // In order qua PC
            List<OrderDetail> itemsReturn = invoice.getOrderDetailRecipesList();
            boolean canServeMultiDishNow = PermissionManager.getInstance().canServeMultiDishNow();
            KitchenPrintHelper.printViaPc(orderKitchen, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        // chỉnh sửa lại trạng thái của chúng
                        for (OrderDetail item : listOrderDetail) {
                            if (item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                item.setEEditMode(EditMode.EDIT);
                                item.setPrintStatus(true);
                                item.setPrintCheckOrderStatus(true);
                            }
                        }

                        // Lưu xuống db local
                        boolean success = SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetail);
                        if (success) {
                            // lưu lị sử reprintHistoryBase
                            if (itemsReturn != null) {
                                List<ReprintHistoryBase> reprintHistoryBases = new ArrayList<>();
                                for (OrderDetail orderDetail : itemsReturn) {
                                    if (orderDetail.getReprintHistoryBase() != null) {
                                        reprintHistoryBases.add(orderDetail.getReprintHistoryBase());
                                    }
                                }

                                if (!reprintHistoryBases.isEmpty() && !canServeMultiDishNow) {
                                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBases);
                                }
                            }
                        }

                        // Sync lên server
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        dialog.dismiss();

                        if (listener != null) {
                            listener.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPrintFailed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the drawer, then asks the parent to check payment conditions. Each continue callback
     * sets isContinuousRefNo and runs saveForPrint. When a paid invoice is edited without
     * continuous numbering, a new invoice number is fetched into convertedText first. A numbering
     * error re-enables the tapped view.
     */
    private void savePaymentWithPrint(View v) {
        openCashBox();

        if (paymentFragment != null) {
            paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.markOrderPaid();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        saveForPrint(v);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean isContinuousRefNo) {
                    try {
                        if (!paymentFragment.isEditInvoiceAfterPaid()) {

                        } else {
                            if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                                convertedText = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                        }

                        TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                        saveForPrint(v);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isContinuousRefNo) {
                }

                @Override
                public void onGetPaymentContinuousError() {
                    v.setEnabled(true);
                }
            });
        }
    }

    /**
     * Shows the shortfall write-off option, except for delivery orders that have a delivery
     * partner. Hiding it also unticks it.
     */
    private void setDeliveryPartnerVisible(boolean isVisible) {
        try {
            if (isVisible) {
                Order order = dataProvider.getOrder();
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                    cbCashPayment.setVisibility(View.GONE);
                    penceValueView.setVisibility(View.GONE);
                    cbCashPayment.setChecked(false);
                } else {
                    cbCashPayment.setVisibility(View.VISIBLE);
                    penceValueView.setVisibility(View.VISIBLE);
                }
            } else {
                cbCashPayment.setVisibility(View.GONE);
                penceValueView.setVisibility(View.GONE);
                cbCashPayment.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes the print dialog and finishes the host activity 100 ms later on the main thread,
     * which ends the payment screen.
     */
    final void finishAfterPrint() {
        try {
            // 1. Sau khi in xong, đợi một chút rồi mới đóng dialog
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Đảm bảo rằng dialog được đóng sau khi in xong

                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }

                        getActivity().finish();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same condition check as savePaymentWithPrint, but saves through performSaveInvoice. It opens
     * no drawer, and a numbering error is ignored.
     */
    private void savePaymentAndFinish(View v) {
        try {
            if (paymentFragment != null) {
                paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            performSaveInvoice();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            if (!paymentFragment.isEditInvoiceAfterPaid()) {

                            } else {
                                if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                                    convertedText = SQLiteOrderBL.getInstance().getInvoiceNo();
                                }
                            }

                            TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                            performSaveInvoice();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Popup under the convert icon. It shows delivery promotion rows when a promotion was not
     * received in cash: the promotion, and amountDue minus it floored at 0 (100000 - 30000 shows
     * 70000). It also lists conversions when more than one converter exists.
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConvertValues, double totalAmount) {
        try {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            int width = (int) getResources().getDimension(R.dimen.width_popup_currency_convert);
            RelativePopupWindow popup = new RelativePopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView rcvContent = popupView.findViewById(R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = popupView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = popupView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = popupView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = popupView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvConvertMoneyTitle = popupView.findViewById(R.id.tvConvertCurrencyTitle);

            if (invoice.isReceiveCashWithPromotion()) {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            } else {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    layoutDeliveryAmount.setVisibility(View.VISIBLE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);
                    tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
                    double deliveryPartnerRemainCheckout = amountDue - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainCheckout.setText(CommonUtils.formatAmount(deliveryPartnerRemainCheckout >= 0 ? deliveryPartnerRemainCheckout : 0d));
                } else {
                    layoutDeliveryAmount.setVisibility(View.GONE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
                }
            }

            if (currencyConvertValues != null && currencyConvertValues.size() > 1) {
                tvConvertMoneyTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);
                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), currencyConvertValues, CommonUtils.dbOptionValues.getMainCurrency(), totalAmount));
            } else {
                tvConvertMoneyTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }
            popup.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Decides whether to print the kitchen order before finishing. This happens only when the
     * invoice carries recipe lines, kitchen/bar check printing is allowed, and it is neither an
     * edit of a paid invoice nor a partial payment. Permissions then choose the select-print
     * dialog, printing via PC or nothing. Each listener branch and each non-print branch ends in
     * finishAfterPrint.
     */
    final void printInvoiceAndFinish(SAInvoice invoice) {
        // 2. Kiểm tra dữ liệu order có hợp lệ không
        boolean isValid = true;

        List<OrderDetail> itemsReturn = invoice.getOrderDetailRecipesList();
        if (itemsReturn == null || !PermissionManager.getInstance().isPrintKitchenBarCheck()) {
            isValid = false;
        }

        // 3. phải là hóa đơn mới lần đầu tiên một bản ghi invoiceId lưu xuống thì mới thoản mãn điều kiện này
        if (isValid && paymentFragment.isInvoiceEditedAfterPaid()) {
            isValid = false;
        }

        // Nếu là invoice Particular thì không in order nhé
        if (isValid && dataProvider.isPaymentParticular()) {
            isValid = false;
        }

        if (isValid) {
            // 4. Kiểm tra quyền
            boolean isAllowedShowSelectPrint = false;
            boolean isAllowedPrintViaPc = false;

            // With single-dish serving, the select-print dialog needs select-print enabled. With
            // multi-dish serving allowed, direct printing shows the dialog and PC printing sends
            // the order through printOrderViaPc.
            if (!PermissionManager.getInstance().canServeMultiDish()) {
                // 1 món
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    // Bật in chọn lần đầu mới hiện
                    isAllowedShowSelectPrint = true;
                }
            } else {
                // phục vụ nhiều món
                if (!PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isSelectPrintOrderEnabled()) {
                        isAllowedShowSelectPrint = true;
                    }
                } else {
                    if (!CommonUtils.isDirectPrinterPrintOrder()) {
                        // bật in qua pc
                        if (CommonUtils.isPrintOrderViaPc()) {
                            isAllowedPrintViaPc = true;
                        }
                    } else {
                        // bật in trực tiếp
                        isAllowedShowSelectPrint = true;
                    }
                }
            }

            if (isAllowedShowSelectPrint) {
                PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                printOrderDialog.setPrintNoteHolder(new PrintNoteHolder(invoice.getOrderID()));
                printOrderDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            printOrderDialog.dismiss();
                            finishAfterPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            printOrderDialog.dismiss();
                            finishAfterPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printOrderDialog.show(getChildFragmentManager());
            } else {
                if (isAllowedPrintViaPc) {
                    printOrderViaPc(invoice, new IPrintOrderViaPCListener() {
                        @Override
                        public void onPrintCompleted() {
                            finishAfterPrint();
                        }

                        @Override
                        public void onPrintFailed() {
                            finishAfterPrint();
                        }
                    });
                } else {
                    finishAfterPrint();
                }
            }
        } else {
            finishAfterPrint();
        }
    }

    /**
     * Card-reader save after the condition check. It sets isContinuousRefNo and saves with
     * saveInvoiceWithoutPrint, and a numbering error is ignored.
     */
    private void savePaymentNoPrint() {
        try {
            if (paymentFragment != null) {
                paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceWithoutPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceWithoutPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shown when the server cannot be reached. Retry runs the conflict check again, and Cancel
     * closes the parent's dialogs.
     */
    private void showRetryPrintDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reloads the account list in place and hands it to the spinner adapter. An empty result or an
     * error leaves an empty list.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> result = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (result != null && result.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }

                bankAccounts.addAll(result);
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
     * Prints the waiting ticket, then voucher printing and the finishing steps run through
     * confirmSaveData.
     */
    final void lockCouponThenSave(SAInvoiceData saInvoiceData) {
        try {
            printInvoice(saInvoiceData.getSaInvoice(), () -> confirmSaveData(saInvoiceData));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processCardPayment(Card card, double amount, CurrencyConverterModel currencyConverterModel) {
        try {
            addCardPayment(card, amount, currencyConverterModel);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Coupons need a network, so without one the save stops with a message. A coupon whose time
     * has run out is checked again online, which may extend it, while a current one passes at
     * once.
     */
    private void checkCouponBeforeSave(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            new MessageDialog2(context, getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }

        // Kiểm tra hạn sử dụng của coupon
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            // để tiếp tục kiểm tra mã coupon
            checkCouponCode(saInvoiceCoupon, listener);
        } else {
            // chưa bị hết hạn sử dụng thì cho phép lưu
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * IConfirmResendInvoice5FoodListener (khong coupon): onNextAction -> lockCouponThenSave(data).
     */
    static class ResendInvoiceListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {

        @Override
        public void onNextAction() {
            saveListener.takeMoneyDialog.lockCouponThenSave(this.data);
        };

        /**
         * The save listener is kept to reach its dialog; the data is what gets printed.
         */
        final SaveInvoiceListener saveListener;
        final SAInvoiceData data;

        ResendInvoiceListener(SaveInvoiceListener saveListener,SAInvoiceData data) {
            super();
            this.saveListener = saveListener;
            this.data = data;
        }
    }

    /**
     * SaveSAInvoiceListener: success -> luu last bank account, dismiss progress; co coupon -> commitCoupon(CouponCommitListener); else neu isEditInvoiceAfterPaid: member check -> showResendInvoiceConfirm(ResendInvoiceListener), else lockCouponThenSave; else handleInvoiceAfterPayment + lockCouponThenSave. fail -> setActionButtonsEnabled(true) + dismiss progress.
     */
    static class SaveInvoiceListener implements SaveSAInvoiceListener {

        @Override
        public void onFailed() {
            try{
                takeMoneyDialog.setActionButtonsEnabled(true);
                if (takeMoneyDialog.progressDialog != null){
                    takeMoneyDialog.progressDialog.dismiss();
                }
            } catch (Exception e){
                CommonUtils.logException(e);
            }
        };

        @Override
        public void onSuccess(SAInvoiceData data) {
            try {
                if (!CommonUtils.isNullOrBlank(takeMoneyDialog.bankAccountId)){
                    CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID",takeMoneyDialog.bankAccountId);
                }
                if (takeMoneyDialog.progressDialog != null){
                    takeMoneyDialog.progressDialog.dismiss();
                }

                // A coupon routes to CouponCommitListener. The rest follows performSaveInvoice but
                // ends in lockCouponThenSave, which prints the waiting ticket before the finishing
                // steps.
                SAInvoiceCoupon coupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
                if (coupon != null){
                    takeMoneyDialog.commitCoupon(coupon,new CouponCommitListener(this,data));
                    return;
                }
                if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()){
                    if (takeMoneyDialog.isMemberCustomer() && !takeMoneyDialog.paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()){
                        takeMoneyDialog.showResendInvoiceConfirm(new ResendInvoiceListener(this,data),data.getSaInvoice());
                    } else {
                        takeMoneyDialog.lockCouponThenSave(data);
                    }
                } else {
                    takeMoneyDialog.handleInvoiceAfterPayment(data.getSaInvoice());
                    takeMoneyDialog.lockCouponThenSave(data);
                }
            } catch (Exception ee) {
                takeMoneyDialog.setActionButtonsEnabled(true);
                if (takeMoneyDialog.progressDialog != null){
                    takeMoneyDialog.progressDialog.dismiss();
                }
                CommonUtils.logException(ee);
            }
        };

        /**
         * A static class with an explicit back-reference; it holds the dialog for as long as the
         * save callbacks run.
         */
        final TakeMoneyDialogInternational takeMoneyDialog;

        SaveInvoiceListener(TakeMoneyDialogInternational takeMoneyDialog) {
            super();
            this.takeMoneyDialog = takeMoneyDialog;
        }
    }

    /**
     * PrintInvoiceDialog IDialogListener cua printVoucherInvoice: onClose -> doneListener!=null -> doneListener.onDone(). onPrintError -> new RetryPrintDialog(getContext(), new VoucherInvoiceRetryListener()).show().
     */
    static class VoucherInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {

        @Override
        public void onClose(PrintInvoiceDialog dlg) {
            if (doneListener != null){
                doneListener.onDone();
            }
        };

        @Override
        public void onPrintError() {
            try {
                // Retry goes through VoucherInvoiceRetryListener, which gets this listener to
                // reach the card and the done listener. If the retry dialog cannot be shown, the
                // flow moves on.
                new RetryPrintDialog(takeMoneyDialog.getContext(),new VoucherInvoiceRetryListener(this)).show();
            } catch (Exception e) {
                CommonUtils.logException(e);
                if (doneListener != null){
                    doneListener.onDone();
                }
            }
        };

        /**
         * invoice and card are held so a retry can print the same voucher again.
         */
        final TakeMoneyDialogInternational takeMoneyDialog;
        final OnDoneListener doneListener;
        final SAInvoice invoice;
        final VoucherCard card;

        VoucherInvoicePrintListener(TakeMoneyDialogInternational takeMoneyDialog,OnDoneListener doneListener,SAInvoice invoice,VoucherCard card) {
            super();
            this.takeMoneyDialog = takeMoneyDialog;
            this.doneListener = doneListener;
            this.invoice = invoice;
            this.card = card;
        }
    }
}
