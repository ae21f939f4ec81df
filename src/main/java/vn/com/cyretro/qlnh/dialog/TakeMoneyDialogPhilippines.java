/*
 * Collects payment for one invoice in a full-screen dialog. The cashier splits the remaining
 * amount across cash, cards, a customer debit, a tip and a delivery-partner amount, and the dialog
 * then saves the paid invoice and prints. Its data comes from an ITakeMoneyDataProvider that must
 * be set before the view is created: onViewCreated reads the invoice from it and derives
 * totalAmount, and onActivityCreated then builds the card list, the payment lines and the keypads.
 * Every payment change runs refreshPaymentState, which recomputes changeAmount from the
 * payment-lines adapter and resets the tip and partner toggles. The finish buttons go through an
 * order conflict check, a coupon lock, a loyalty point check and the parent fragment's
 * reference-number callback; submitPayment then turns the lines into SAInvoicePayment rows and
 * picks a save path for a new, split or edited invoice. After saving, voucher printing, kitchen
 * printing and closing the host activity follow as chained callbacks.
 */
package vn.com.cyretro.qlnh.dialog;

import secondscreen.CustomerDisplayManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.DepositRefType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageToast;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import butterknife.ButterKnife;
import java.util.Calendar;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import android.util.Log;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import android.content.Intent;
import android.provider.Settings;
import java.math.BigDecimal;
import cashdrawer.CashDrawerController;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import printdialog.PrintOrderDialog;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.event.EditInvoiceEvent;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import org.apache.commons.collections4.CollectionUtils;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.DenominationHasConfig;
import butterknife.OnClick;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.util_common.ViewUtils;



/**
 * Dialog fragment that owns the whole payment state: amounts, chosen customer, bank account and
 * payment lines. It handles clicks on its own checkboxes and amount views through onClick. The
 * parent fragment is cast to PaymentFragmentPhilippines in onViewCreated and is relied on for
 * resets, the reference-number callback, conflict handling and sending invoices onward, so the
 * dialog has to be shown as that fragment's child.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    /**
     * Opens the conversion popup. updateConvertAmount sets both its visibility and a new click
     * listener each time it runs, so the popup always gets the amount from the latest call.
     */
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    /**
     * When checked, checkMembershipPoints asks the loyalty service to add points before payment
     * continues. Its row lnPrintPoint is shown only for a member customer under the Vietnam
     * locale, with the server online, no paid invoice being edited and printer settings enabled.
     */
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    /**
     * Holds the single converted amount. It is shown only when exactly one currency converter is
     * configured and the amount is positive; in every other case it is hidden and the popup icon
     * is used instead.
     */
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    /**
     * Lists bankAccounts; a selection stores that account's ID in bankAccountId.
     * updateBankAccountView disables it when a deposit has fixed the account.
     */
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    /**
     * Amount entry field. The keypad writes into it through inputKey and deleteLastDigit, and
     * applyCardPayment parses its text as the amount for the next tapped payment method. A value
     * of zero there means the tapped method takes the remaining amount, or reuses an existing
     * line's value.
     */
    private MISAEditTextCalculator amountCalculator;
    /**
     * debtLayout is the unpaid row that updateDebitVisibility shows or hides; a click on it
     * toggles a customer debit. layoutPaymentInfo is the row that lockDebit dims and disables and
     * setDebitEnabled restores.
     */
    private LinearLayout debtLayout, layoutPaymentInfo;
    private TextView customerDetailText;
    private TextView payablesText;
    /**
     * Shows cardAmount; refreshViews rewrites it after every state change.
     */
    private TextView penceValueText;
    /**
     * Shows bankAmount, the tip. Tapping it opens showGivenAmountKeyboard, and updateReturnButtons
     * enables it only while cbDebit is visible and checked.
     */
    private TextView excessCashValueText;
    /**
     * Shows changeAmount, and tapping it opens showChangeAmountKeyboard. updateReturnButtons,
     * lockDebit and disableConfirmButton disable it, and refreshViews also pushes its text to the
     * customer display.
     */
    private TextView confirmButton;
    private TextView deliveryPartnerLabelText;
    private TextView debitLabelText;
    private LinearLayout tabContainer;
    private CheckBox printEntertainCheckBox;
    /**
     * Checked once a debit customer is confirmed in the PaymentDebitDialog opened by
     * checkPaymentInvalid. A later toggle while checked drops the customer and the debit again.
     * updateDebitVisibility also unchecks it whenever the row hides because no debt is possible.
     */
    private CheckBox cbUnpaid;
    /**
     * amount collects cash from denomination taps and is reset to 0 when the cash line is removed
     * or the cash method is chosen. changeAmount is the negated remaining amount of the payment
     * lines: positive is change to hand back, negative is still owed. debitAmount is the part
     * booked as customer debt and is also passed to the adapter as its offset.
     */
    private double amount = 0, changeAmount = 0, debitAmount = 0;
    /**
     * The owed amount moved onto the delivery partner by toggleDebit. submitPayment subtracts a
     * positive value from the cash row, stores it as the other-promotion amount, adds it to the
     * discount and recomputes the total.
     */
    private double cardAmount = 0;

    /**
     * Part of the change kept as a tip instead of returned. submitPayment adds it to the cash row,
     * stores it as the tip, adds it to amount and sale amount and adds one express-cash detail
     * line for it.
     */
    private double bankAmount = 0;

    private String currentKey = "";

    /**
     * Grid of suggested cash amounts built by initSuggestMoney; a tap replaces the cash line with
     * the tapped value rather than adding to it.
     */
    private RecyclerView rcvVouchers;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    /**
     * ID of the bank account stamped on each non-cash payment row in submitPayment; blank is saved
     * as an empty string. It comes from the spinner, from a stored deposit in loadDeposit, or from
     * the last used account kept in preferences.
     */
    String bankAccountId;
    /**
     * True when the invoice's deposit points to a stored BADeposit. Then the spinner is disabled
     * and bankAccountId is kept even while the bank row is hidden.
     */
    private boolean isBankAccountLocked = false;

    /**
     * cbDeliveryPartner toggles moving the owed amount into cardAmount through toggleDebit;
     * cbDebit toggles keeping the positive change as a tip in bankAmount through toggleCash.
     * refreshPaymentState unchecks both after every payment change.
     */
    private CheckBox cbDeliveryPartner, cbDebit;
    private TextView suggestMoneyTitleText;
    private RecyclerView denominationRecycler;
    /**
     * Arrow icons whose images show whether the first and last payment methods are fully visible;
     * the scroll listener set in initCardList updates them.
     */
    private ImageView imageScrollUp, imageScrollDown;

    /**
     * The provider's invoice for saving, read in onViewCreated and held in saInvoice as well.
     * submitPayment builds the saved invoice from JsonMapper.copyObject of this object and edits
     * that result, while the point check writes added points straight onto this one.
     */
    private SAInvoice invoice;
    /**
     * Customer chosen for the debit. submitPayment copies its ID, name and phone onto the invoice
     * and the debit row when debitAmount is positive, so a positive debit needs it set.
     */
    private Customer customer;

    /**
     * paymentsRecycler lists the payment methods, the cash pseudo-card and the stored cards;
     * paymentDetailsRecycler lists the lines already added, with a delete action per line.
     */
    private RecyclerView paymentsRecycler, paymentDetailsRecycler;

    /**
     * Cards read from the database when card payment is enabled. Null or empty hides the scan-card
     * button in onActivityCreated.
     */
    private List<Card> cards;
    private RecycleViewCardAdapter cardAdapter;
    /**
     * Rebuilt on every submitPayment call and then handed to each save path, to SAInvoiceData and
     * to the loyalty send in saveInvoice2.
     */
    private List<SAInvoicePayment> invoicePayments;
    /**
     * Set true when the loyalty point check starts or a resend is confirmed, and false when the
     * cashier chooses to pay on after adding points failed. saveInvoice2 sends the invoice onward
     * only while it is true.
     */
    private boolean isInvoiceReady;
    /**
     * Set from the parent's reference-number callback just before submitting; savePartialPayment
     * passes it on to the local save.
     */
    private boolean isContinuousRefNo = false;
    /**
     * Disposed in onDestroy together with subscriptions.
     */
    private final CompositeDisposable disposableManager = new CompositeDisposable();
    /**
     * Handles every keypad button. Digit keys go through inputKey, Clear resets the field to "0",
     * Back deletes before the caret, and the separator key is accepted only while the text has
     * none. Any exception is logged and that key press is dropped.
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
                    case R.id.dialog_key_btnKey0:
                    case R.id.dialog_key_btnKey000:
                        // Tests the text as it would read with the key appended at the end, even
                        // though inputKey inserts at the caret.
                        String inputTxt = amountCalculator.getText().toString() +
                                ((TextView) view).getText().toString();
                        // A digit is accepted while the appended value stays below 1E15, or when
                        // the whole text is selected, because the key then replaces it. For
                        // example "100000000000000" followed by "000" would reach 1E17 and is
                        // refused unless refreshViews has just selected the whole text.
                        if (isAmountValid(Math.abs(CommonUtils.parseNegativeNumber(inputTxt)))
                                || (amountCalculator.getSelectionStart() == 0
                                && amountCalculator.getSelectionEnd() == amountCalculator.getText().length())) {
                            inputKey(((TextView) view).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        resetAmountInput();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // With no decimal separator yet, the locale's separator is inserted; a
                        // second press is ignored.
                        if (isIntegerInput()) {
                            inputKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View keyboardContainer;

    /**
     * Cung cấp dữ liệu khi thanh toán
     */
    ITakeMoneyDataProvider dataProvider;
    /**
     * Dismissed by finishPayment() just before the host activity finishes.
     */
    private PrintInvoiceDialog printInvoiceDialog;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    // tổng tiền hóa đơn
    private double totalAmount = 0;
    private boolean isSAInvoiceSharing = false;
    private boolean isSAInvoiceSharingNoChange;

    /**
     * Created once in initProgressDialog when lockCoupon runs. It is shown while coupon and point
     * checks run and dismissed on their failure paths.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by the Context constructor. The no-argument constructor leaves it null, while
     * initCardList, initPaymentDetails, initSuggestMoney and submitPayment read it.
     */
    private Context context;
    /**
     * Set by lockDebit and cleared by refreshPaymentState. While it is true and cbDebit is
     * checked, updateReturnButtons keeps the change view disabled, so the locked tip cannot be
     * edited back into change.
     */
    boolean isDebitSet = false;
    /**
     * Cached bill printer settings, reloaded on each onResume. printReceipt chooses its checks by
     * the connect type and address held here.
     */
    private PrintInfo printInfo;
    /**
     * Stored copy of the invoice as loaded in onViewCreated, with the current cancel reason and
     * user set, or an empty SAInvoice when none is stored. finishPayment passes it as the
     * before-state to the edit-cancel record.
     */
    private SAInvoice originalInvoice;
    private IActionCancel actionCancelListener;
    /**
     * The parent fragment, cast in onViewCreated. Conflict checks, partial-save errors and kitchen
     * printing call it without a null check.
     */
    PaymentFragmentPhilippines paymentFragment;
    /**
     * Holds the chosen payment lines. Its remaining amount, with the debit offset applied, is
     * negated into changeAmount by getRemainingAmount, and its cash total bounds the change in
     * submitPayment.
     */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    /**
     * Public no-argument constructor, as Android needs to recreate fragments; context stays null
     * on this path.
     */
    public TakeMoneyDialogPhilippines() {

    }

    /**
     * True only when the provider's customer has a non-null, non-zero membership ID.
     */
    final boolean isMemberCustomer() {
        Customer customer = dataProvider.getCustomer();
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0L;
    }

    /**
     * Shows the unpaid row only when a debt is possible, the debit payment type is switched on and
     * the order is not a delivery with a partner ID. A delivery order with a partner hides the row
     * even when isDebt is true, without unchecking cbUnpaid; isDebt false hides it and unchecks
     * it.
     */
    private void updateDebitVisibility(boolean isDebt) {
        try {
            if (isDebt && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order order = dataProvider.getOrder();
                if (order == null
                        || order.getOrderType() != OrderType.DELIVERY.getValue()
                        || CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                    debtLayout.setVisibility(View.VISIBLE);
                } else {
                    debtLayout.setVisibility(View.GONE);
                }
            } else {
                debtLayout.setVisibility(View.GONE);
                cbUnpaid.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Final step after an edited paid invoice was saved in place. It shows the success toast,
     * stores the entertainment flag, posts the list refresh events and reports success to the
     * listener before writing the edit-cancel history.
     */
    private void finishPayment(SAInvoice saInvoice, SaveSAInvoiceListener listener, List invoiceDetails,
                               List deletedSaDetails, List deletedInvoicePayments) {
        MessageToast messageDialog = new MessageToast(getContext(), getString(R.string.take_money_msg_payment_success));
        messageDialog.show();
        updatePrintEntertainment(saInvoice);
        // gửi event cập nhật danh sách order pos
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
        emptyAction();
        // The payments handed back are the invoicePayments field, which submitPayment filled with
        // the new rows plus the stored ones marked DELETE.
        listener.onSuccess(new SAInvoiceData(saInvoice, invoiceDetails, invoicePayments, null, null, null));
        // The edit-cancel history, comparing originalInvoice with the new invoice, details and
        // payments, is not written under the German locale.
        if (PermissionManager.getNationalLocale() != NationalLocale.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                    originalInvoice,
                    saInvoice,
                    deletedSaDetails,
                    invoiceDetails,
                    deletedInvoicePayments,
                    invoicePayments
            );
        }
    }

    /**
     * Cho phép chỉnh sửa công nợ
     */
    private void setDebitEnabled(boolean isEnable) {
        // Showing also re-enables the row and restores the alpha that lockDebit dimmed. Hiding
        // unchecks cbDebit so no tip stays selected while the option is gone.
        try {
            if (isEnable) {
                layoutPaymentInfo.setEnabled(true);
                layoutPaymentInfo.setAlpha(1f);
                layoutPaymentInfo.setClickable(true);
                cbDebit.setClickable(true);
                debitLabelText.setClickable(true);
                cbDebit.setVisibility(View.VISIBLE);
                debitLabelText.setVisibility(View.VISIBLE);
            } else {
                cbDebit.setVisibility(View.GONE);
                debitLabelText.setVisibility(View.GONE);
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processVoucherAfterSave(VoucherCardInfo cardInfo, VoucherCardInfo oldCardInfo, SAInvoice saInvoice,
                                         SaveSAInvoiceListener listener, List invoiceDetails,
                                         List deletedSaDetails, List deletedInvoicePayments,
                                         Boolean isContinuousRefNo) {
        VoucherCard voucherCard = cardInfo.getVoucherCard();
        // The voucher is processed only when it still has a balance and is not the one already applied
        processVoucherPayment(saInvoice, cardInfo.getVoucherCard(),
                voucherCard != null && cardInfo.getVoucherCard().getRemainAmount() > 0
                        && (oldCardInfo.getVoucherCard() == null
                        || !cardInfo.getVoucherCard().getVoucherCardID().equals(oldCardInfo.getVoucherCard().getVoucherCardID())),
                () -> {
                    finishPayment(saInvoice, listener, invoiceDetails,
                            deletedSaDetails, deletedInvoicePayments);
                }
        );
    }

    /**
     * The partner option stays hidden for a delivery order that already has a partner ID, even
     * when asked to show; hiding always unchecks it. A null order from the provider throws here
     * and is only logged.
     */
    private void setDeliveryPartnerVisible(boolean isVisible) {
        try {
            if (isVisible) {
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(dataProvider.getOrder().getDeliveryPartnerID())) {
                    cbDeliveryPartner.setVisibility(View.GONE);
                    deliveryPartnerLabelText.setVisibility(View.GONE);
                    cbDeliveryPartner.setChecked(false);
                } else {
                    cbDeliveryPartner.setVisibility(View.VISIBLE);
                    deliveryPartnerLabelText.setVisibility(View.VISIBLE);
                }
            } else {
                cbDeliveryPartner.setVisibility(View.GONE);
                deliveryPartnerLabelText.setVisibility(View.GONE);
                cbDeliveryPartner.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the popup from layout_currency_convert, anchored on the conversion icon. The delivery
     * section shows only when the invoice does not take cash with promotion and a delivery
     * promotion exists. The partner remainder is totalAmount minus that promotion, floored at 0,
     * so a total of 500 with a promotion of 600 shows 0.
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> data, double payAmount) {
        try {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(contentView, (int) getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcv = contentView.findViewById(R.id.rcvContent);
            LinearLayout lnDeliveryAmount = contentView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout lnPartnerRemainCheckout = contentView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = contentView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainAmount = contentView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvCurrencyTitle = contentView.findViewById(R.id.tvConvertCurrencyTitle);
            if (invoice.isReceiveCashWithPromotion() != true) {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    lnDeliveryAmount.setVisibility(View.VISIBLE);
                    lnPartnerRemainCheckout.setVisibility(View.VISIBLE);
                    tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
                    double remain = totalAmount - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainAmount.setText(CommonUtils.formatAmount(remain >= 0 ? remain : 0d));
                } else {
                    lnDeliveryAmount.setVisibility(View.GONE);
                    lnPartnerRemainCheckout.setVisibility(View.GONE);
                }
            } else {
                lnDeliveryAmount.setVisibility(View.GONE);
                lnPartnerRemainCheckout.setVisibility(View.GONE);
            }

            // A single converter is already shown inline by updateConvertAmount, so the currency
            // list appears only for two or more.
            if (data != null && data.size() > 1) {
                tvCurrencyTitle.setVisibility(View.VISIBLE);
                rcv.setVisibility(View.VISIBLE);
                rcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                CurrencyConverterAdapter adapter = new CurrencyConverterAdapter(getContext(), data,
                        CommonUtils.dbOptionValues.getMainCurrency(), payAmount);
                rcv.setAdapter(adapter);
            } else {
                tvCurrencyTitle.setVisibility(View.GONE);
                rcv.setVisibility(View.GONE);
            }
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs after voucher printing is done. It refreshes the order list, pays the self-order, runs
     * kitchen printing, which ends by closing the activity after 100 ms, sends the customer
     * introduction and posts auto-logout when configured. The calls after printing run before that
     * delayed close.
     */
    void onInvoiceSaved(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshOrder();
        printAfterPayment(saInvoiceData.getSaInvoice());
        fillCustomerPhone(saInvoiceData.getSaInvoice());
        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }

    /**
     * Offers a retry when the order could not be checked online. checkOrderConflict passes a
     * listener that runs the check again or closes the payment screen.
     */
    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialogConfirmPrint = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel)
                    , listener);
            dialogConfirmPrint.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialogConfirmPrint.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Always checks cbDebit and marks the tip as set; with isLock it also dims the tip row and
     * disables the change view. toggleCash then moves the whole remaining change into bankAmount,
     * so a change of 20 becomes a tip of 20 with 0 returned.
     */
    private void lockDebit(boolean isLock) {
        cbDebit.setChecked(true);
        if (isLock) {
            layoutPaymentInfo.setEnabled(false);
            layoutPaymentInfo.setAlpha(0.5f);
            cbDebit.setClickable(false);
            debitLabelText.setClickable(false);
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(0);
        }
        isDebitSet = true;
        toggleCash();
    }

    /**
     * The voucher step must finish before onInvoiceSaved, which leads to closing the activity.
     */
    final void saveInvoice(SAInvoiceData saInvoiceData) {
        try {
            processVoucherCard(saInvoiceData, () -> {
                onInvoiceSaved(saInvoiceData);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Toggles the unpaid state. Returns true only when delivery-confirm mode refuses a debit and a
     * message has been shown. Otherwise it clears the debit when cbUnpaid is checked, or opens the
     * debit dialog, and returns false.
     */
    private boolean checkPaymentInvalid() {
        // In this mode only one payment method is allowed, so the message names the one already in
        // use: vouchers first, then the deposit's type, then the first payment line, cash or card.
        if (requiresDeliveryConfirm()) {
            if (hasVoucherPayments()) {
                MessageToast messageDialog = new MessageToast(getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required));
                messageDialog.show();
                return true;
            } else if (hasDeposit()) {
                if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required));
                    messageDialog.show();
                } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_card_payment_required));
                    messageDialog.show();
                } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {

                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required));
                    messageDialog.show();
                }
                return true;
            } else if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getData().get(0);
                if (paymentTypeDetails != null) {
                    if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                        MessageToast messageDialog = new MessageToast(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required));
                        messageDialog.show();
                        return true;
                    } else {
                        MessageToast messageDialog = new MessageToast(getActivity(),
                                getString(R.string.take_money_msg_warn_card_payment_required));
                        messageDialog.show();
                        return true;
                    }
                }
            }
        }
        // Unchecking drops the customer and the debit and recomputes the state with no offset.
        if (cbUnpaid.isChecked()) {
            customer = null;
            cbUnpaid.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setOffset(debitAmount);
            refreshPaymentState();
        } else {
            // The debit dialog starts with the lines' remaining amount. It gets the invoice's
            // customer ID unless a customer was already chosen here, which then takes precedence.
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            paymentDebitDialog.setDebitAmount(paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
            }
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
            }
            paymentDebitDialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double totalDebit) {
                    // Once confirmed, the debit becomes the adapter offset, changeAmount is
                    // recomputed and the card and tip parts are cleared. If the change is still
                    // negative the entry field shows 0; otherwise it shows the change and the
                    // partner option is hidden.
                    TakeMoneyDialogPhilippines.this.customer = customer;
                    debitAmount = totalDebit;
                    paymentsDetailAdapter.setOffset(debitAmount);
                    changeAmount = getRemainingAmount();
                    cardAmount = 0d;
                    bankAmount = 0d;
                    if (changeAmount < 0) {
                        amountCalculator.setText(CommonUtils.formatAmountFixed(0d));
                    } else {
                        amountCalculator.setText(CommonUtils.formatAmountFixed(changeAmount));
                        setDeliveryPartnerVisible(false);
                    }
                    refreshViews();
                    cbUnpaid.setChecked(true);
                }

                @Override
                public void cancelDebit() {
                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        }

        // Logged on every path that reaches the toggle; the refused case returned earlier without
        // it.
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    /**
     * Without a network the payment stops: a message is shown, the progress dialog closed and the
     * finish button re-enabled. A coupon whose time window has expired is checked again with the
     * coupon service; an unexpired one lets saving continue at once.
     */
    private void checkCouponAndSave(ILockCouponListener lockCouponListener, SAInvoiceCoupon saInvoiceCoupon) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            MessageToast messageDialog2 = new MessageToast(context,
                    getString(R.string.coupon_msg_coupon_feature_require_internet));
            messageDialog2.show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            validateCoupon(saInvoiceCoupon, lockCouponListener);
        } else {
            lockCouponListener.onSAInvoiceCanSave();
        }
    }

    /**
     * Reported by clickCancel after the dialog is dismissed.
     */
    public interface IActionCancel {
        void onCancel();
    }

    /**
     * Continuation run once the coupon check lets the invoice be saved.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Holds the voucher-info saves started from the edit paths; disposed in onDestroy.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    TextView infoText;



    /**
     * Hàm xác nhận thanh toán
     *
     * @param saveSAInvoiceListener callback xử la thanh toan
     */
    void submitPayment(SaveSAInvoiceListener saveSAInvoiceListener) {
        // Builds the paid invoice copy and its payment rows from the payment lines, then picks a
        // save path. Every refusal and every exception calls saveSAInvoiceListener.onFailed, so
        // callers can re-enable their buttons.
        try {
            if (changeAmount < 0) {
                // Nếu tiền thối lại < 0 tức là tiền chưa thanh toán cho đủ order, show notify - không cho thanh toán
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                saveSAInvoiceListener.onFailed();
            } else {
                // A positive change must come from cash. It is refused when cash exists but the
                // change exceeds the cash total (cash 50, change 80), when there is no cash and
                // the total is not negative, or when there is no cash, the total is negative and
                // its size differs from change plus tip. A refund total of -30 with change 30 and
                // tip 0 passes.
                if (changeAmount > 0) {
                    if ((paymentsDetailAdapter.hasCashPayment() &&
                            changeAmount > paymentsDetailAdapter.getCashTotal())
                            || (!paymentsDetailAdapter.hasCashPayment() && totalAmount < 0 && Math.abs(totalAmount) != changeAmount + bankAmount)
                            || (!paymentsDetailAdapter.hasCashPayment() && totalAmount >= 0)) {
                        new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                        saveSAInvoiceListener.onFailed();
                        return;
                    }
                }
                // k có bất kỳ đơn nào chưa thanh toán đủ => lưu hóa đơn
                // tạo mới hóa đơn
                SAInvoice saInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                invoicePayments = new ArrayList<>();
                saInvoice.setEPaymentStatus(PaymentStatus.PAID);
                // get mã hóa đơn từ dịch vụ
                applyInvoiceAutoId(saInvoice);
                if (dataProvider.getSAInvoiceDetailList() != null) {
                    // Every detail not newly added is marked EDIT, and all of them get the current
                    // time and user.
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD)
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        saInvoiceDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                        saInvoiceDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }
                }

                // tổng tiền đã thanh toán ngoài tiền mặt
                double cashAmount = 0;
                // ghi nợ
                if (debitAmount > 0) {
                    // customer was set by the debit dialog's addDebit. A DEBIT payment row of
                    // debitAmount is added, and the debit counts toward the non-cash total used
                    // for the cash row below.
                    saInvoice.setCustomerID(customer.getCustomerID());
                    saInvoice.setCustomerName(customer.getCustomerName());
                    saInvoice.setCustomerTel(customer.getTel());
                    saInvoice.setEPaymentStatus(PaymentStatus.DEBIT);
                    SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                    saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    saInvoicePayment.setRefID(saInvoice.getRefID());
                    saInvoicePayment.setPaymentType(PaymentType.DEBIT.getValue());
                    saInvoicePayment.setAmount(debitAmount);
                    saInvoicePayment.setCustomerID(customer.getCustomerID());
                    saInvoicePayment.setCustomerName(customer.getCustomerName());
                    saInvoicePayment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    saInvoicePayment.setEEditMode(EditMode.ADD);
                    saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
                    invoicePayments.add(saInvoicePayment);
                    cashAmount = BigDecimalUtils.add(cashAmount, debitAmount);
                }
                if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                    // update thông tin
                    for (PaymentTypeDetails paymentDetail : paymentsDetailAdapter.getData()) {
                        // Cash lines are skipped here; cash is booked later as whatever the other
                        // rows leave of the total.
                        if (paymentDetail.getPaymentKey() != null && paymentDetail.getPaymentKey().equals("CASH")) continue;
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(saInvoice.getRefID());
                        if (paymentDetail.getPaymentKey() != null && paymentDetail.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(PaymentType.CASH.getValue());
                        } else {
                            saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());
                            // Every non-cash line is stored as CARD. The "CARD_NH" key, used for a
                            // scanned card when no card named ATM exists, keeps no card ID.
                            if(paymentDetail.getPaymentKey()!= null && !paymentDetail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                saInvoicePayment.setCardID(paymentDetail.getPaymentKey());
                            }
                            if (paymentDetail.getPaymentName() != null)
                                saInvoicePayment.setCardName(paymentDetail.getPaymentName());
                        }
                        if (!TextUtils.isEmpty(saInvoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
                            saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
                        }
                        // thẻ MPOS
                        if (paymentDetail.getmPosInfomation() != null && paymentDetail.getmPosInfomation().isMPOSPayment()) {
                            // Card-terminal lines keep their code, amount and date; a missing date
                            // becomes the current time.
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentDetail.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            if (saInvoicePayment.getMPOSDate() == null) {
                                saInvoicePayment.setMPOSDate(new Date());
                            }
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }
                        saInvoicePayment.setPaymentName(paymentDetail.getPaymentName());
                        saInvoicePayment.setAmount(paymentDetail.getPaymentValue());
                        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // The selected bank account is stamped on every non-cash row; no account
                        // gives an empty string.
                        saInvoicePayment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);
                        // Card number and approval code are stored only when card recognition is
                        // allowed.
                        if (PermissionManager.getInstance().isCardRecognitionAllowed()) {
                            saInvoicePayment.setCardNo(paymentDetail.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentDetail.getAuthenCode());
                        }
                        invoicePayments.add(saInvoicePayment);
                        cashAmount = BigDecimalUtils.add(cashAmount, paymentDetail.getPaymentValue());
                    }
                }

                // Cash row = total minus debit and non-cash rows, then minus cardAmount, or plus
                // bankAmount when there is no cardAmount. A total of 100, card rows of 30 and a
                // tip of 10 give a cash row of 80. The change is not subtracted, so the row
                // records the cash kept, tip included; a result of 0 or less adds no row.
                if (paymentsDetailAdapter.hasCashPayment()) {
                    // số tiền cần thanh toán bằng tiền mặt
                    cashAmount = BigDecimalUtils.subtract(totalAmount, cashAmount);

                    if (cardAmount > 0)
                        cashAmount = BigDecimalUtils.subtract(cashAmount, cardAmount);
                    else if (bankAmount > 0) {
                        cashAmount = BigDecimalUtils.add(cashAmount,bankAmount);
                    }

                    if (cashAmount > 0) {
                        SAInvoicePayment payment = new SAInvoicePayment();
                        payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        payment.setRefID(saInvoice.getRefID());
                        payment.setPaymentType(PaymentType.CASH.getValue());
                        if (!TextUtils.isEmpty(saInvoice.getCustomerID())) {
                            payment.setCustomerID(saInvoice.getCustomerID());
                            payment.setCustomerName(saInvoice.getCustomerName());
                        }
                        payment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                        payment.setAmount(cashAmount);
                        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        payment.setModifiedBy(CommonUtils.getCachedUserFullName());
                        payment.setEEditMode(EditMode.ADD);
                        invoicePayments.add(payment);
                    }
                }

                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // sum Coupon amount to order
                double amountCouponToOrder = 0d;
                // Coupon discount used in the recomputed totals below; no coupon counts as 0.
                if (saInvoiceCoupon != null)
                    amountCouponToOrder = saInvoiceCoupon.getInvoiceDiscountAmount();

                // A partner amount is booked as other promotion and added to the discount. The
                // total becomes the rounded sale amount minus discount, coupon, PWD discount,
                // student discount and PWD tax, plus the rounding amount when auto-rounding is on.
                // Sale 1000, discount 50, PWD discount 100 and PWD tax 20 give 830 before
                // rounding.
                if (cardAmount > 0) {
                    saInvoice.setOtherPromotionAmount(cardAmount);
                    saInvoice.setDiscountAmount(PreciseNumber.add(saInvoice.getDiscountAmount(), cardAmount).getValue());
                    double totalAmountRounded = CommonUtils.roundAmount(PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(amountCouponToOrder).subtractValue(saInvoice.getDiscountOfPWD()).subtractValue(saInvoice.getDiscountOfStudent()).subtractValue(saInvoice.getTaxAmountOfPWD()).getValue());
                    totalAmountRounded = CommonUtils.isAutoRoundRemainAmount() ? PreciseNumber.add(totalAmountRounded, saInvoice.getRoundingAmount()).getValue() : totalAmountRounded;
                    // Tổng phải thanh toán
                    saInvoice.setTotalAmount(totalAmountRounded);
                    // The point payment is then capped to what the new total leaves receivable.
                    clampPaymentAmount(saInvoice);
                }
                else if (bankAmount > 0) {
                    // Adds one express-cash detail line for the tip unless the provider's detail
                    // list already has one, so a repeated submit does not add a second. The line
                    // goes into the provider's own list.
                    boolean isReturnCashExists = false;
                    for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                        if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isReturnCashExists = true;
                            break;
                        }
                    }
                    if (!isReturnCashExists) {
                        SAInvoiceDetail returnCash = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(),saInvoice.getRefID(),bankAmount);
                        dataProvider.getSAInvoiceDetailList().add(returnCash);
                    }
                    // bankAmount is saved as a tip and added to amount and sale amount. The
                    // rounding amount is added when auto-rounding is on.
                    saInvoice.setTipAmount(bankAmount);
                    saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), bankAmount).getValue());
                    saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
                    saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), bankAmount).getValue());
                    // Same total formula as the partner branch, but this result is not passed
                    // through roundAmount.
                    double totalAmountRounded = PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(amountCouponToOrder).subtractValue(saInvoice.getDiscountOfPWD()).subtractValue(saInvoice.getDiscountOfStudent()).subtractValue(saInvoice.getTaxAmountOfPWD()).getValue();
                    totalAmountRounded = CommonUtils.isAutoRoundRemainAmount() ? PreciseNumber.add(totalAmountRounded, saInvoice.getRoundingAmount()).getValue() : totalAmountRounded;
                    saInvoice.setTotalAmount(totalAmountRounded);
                    clampPaymentAmount(saInvoice);
                }

                // Lưu tiền thối lại
                saInvoice.setReturnAmount(changeAmount);
                // The change is kept as the return amount and nothing is left to pay.
                saInvoice.setRemainAmount(0d);

                // A newly added invoice keeps ADD; any other becomes EDIT.
                if (saInvoice.getEEditMode() != EditMode.ADD)
                    saInvoice.setEEditMode(EditMode.EDIT);

                saInvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                // Delivery invoices get the shipping time stamped at payment.
                if (saInvoice.getEOrderType() == OrderType.DELIVERY) {
                    // Lưu ngày giờ shipping
                    saInvoice.setShippingDate(CommonUtils.getCurrentGmtDate());
                }
                // The paying user becomes the invoice's employee.
                saInvoice.setEmployeeID(CommonUtils.getCachedUserId());
                saInvoice.setFullName(CommonUtils.getCachedUserFullName());

                // Lets the provider update pre-tax amounts before its save list is read on the
                // next line.
                dataProvider.checkToUpdatePreTaxAmount();

                List<SAInvoiceDetail> saInvoiceDetailList = dataProvider.getSAInvoiceDetailForSaveList();

                // Sort order is renumbered 0, 1, 2 and so on in list order.
                updateSortOrder(saInvoiceDetailList);

                List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();
                // Voucher payments from the provider are added after the cash row.
                if (voucherPayments != null && !voucherPayments.isEmpty()) {
                    invoicePayments.addAll(voucherPayments);
                }
                // kiểm tra nếu đang sửa hóa đơn đã thanh toán
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    // edit order
                    List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                    // Editing a paid invoice: the stored payments and the removed order details
                    // are marked DELETE and sent with the new ones, with the deleted details
                    // first.
                    List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                    Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> oldPayments = dataProvider.getInvoicePaymentOldList();
                    // set xóa các thanh toán cũ
                    for (SAInvoicePayment payment : oldPayments) {
                        payment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(oldPayments);
                    List<OrderDetail> listDetail = new ArrayList<>();
                    // set xóa các chi tiết order cũ
                    for (OrderDetail orderDetail : orderDetailDeleteList) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }
                    listDetail.addAll(orderDetailDeleteList);
                    listDetail.addAll(orderDetailList);
                    // lưu ngày lưu CSDL là ngày hiện tại
                    Date now = CommonUtils.getCurrentGmtDate();
                    saInvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    saInvoice.setModifiedDate(now);
                    saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                    // Copies the dining-list option onto the order before saving.
                    order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                    // With create-on-edit allowed, saveEditedInvoice sends a negative invoice of
                    // the original plus the edited one. Otherwise the invoice is updated in place.
                    if (PermissionManager.getInstance().isCreateInvoiceOnEdit()) {
                        saveEditedInvoice(order, listDetail, saInvoice, saInvoiceDetailList, saveSAInvoiceListener);
                    } else {
                        // The stored details and payments are read before the save replaces them.
                        // They feed the voucher step and the edit-cancel history.
                        List<SAInvoiceDetail> saInvoiceDetailOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                        List<SAInvoicePayment> saInvoicePaymentOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                        // Voucher info built from the new payment rows is saved with the invoice;
                        // if the save fails the flow stops here with an error message.
                        VoucherCardInfo negativeVoucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, invoicePayments, false);
                        boolean saveSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(saInvoice, saInvoiceDetailList,
                                invoicePayments, order, saInvoiceCoupon, null, listDetail
                                , dataProvider.getDinningTableRefList(),
                                negativeVoucherCardInfo.getVoucherCard(),
                                negativeVoucherCardInfo.getVoucherCardDetail());
                        if (!saveSuccess) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        // Voucher info from the stored payments is saved on an IO thread, with the
                        // result handled on the main thread. processVoucherPayment then prints
                        // that voucher when it has a balance and is not the voucher of the new
                        // payments, and finishPayment follows.
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, saInvoicePaymentOld, true);
                        Disposable disposableSave = VoucherCardBusiness
                                .getInstance()
                                .saveVoucherCardInfo(voucherCardInfo)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(result -> {
                                    processVoucherPayment(voucherCardInfo, negativeVoucherCardInfo, saInvoice, saveSAInvoiceListener, saInvoiceDetailList, saInvoiceDetailOld, saInvoicePaymentOld, result);
                                }, error -> {
                                    // A failure here is only logged; the listener gets neither
                                    // callback.
                                    logError(error);
                                });
                        // Tracked so onDestroy can dispose it.
                        subscriptions.add(disposableSave);
                    }
                } else {
                    // new order
                    if (!dataProvider.isConflictData()) {
                        // Runs only when the provider reports no conflicting data; otherwise the
                        // progress dialog is closed and nothing is saved.
                        saInvoice.setEditSAInvoice(false);
                        PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                        if (dataProvider.isPaymentParticular()) {
                            // thanh toán tách hóa đơn
                            PaymentParticularWrapper payment = paymentParticularData.getPaymentOrder();
                            // For a split payment the built invoice, details, payments and coupon
                            // are put on the payment order, and isLastOrder decides whether the
                            // whole order counts as paid.
                            payment.setSAInvoice(saInvoice);
                            payment.setSAInvoiceDetailList(saInvoiceDetailList);
                            payment.setSAInvoicePaymentList(invoicePayments);
                            payment.setSAInvoiceCoupon(saInvoiceCoupon);
                            savePartialPayment(saInvoice, saInvoiceDetailList, paymentParticularData.isLastOrder(), paymentParticularData, saveSAInvoiceListener);
                        } else {
                            //save data
                            if (paymentFragment != null) {
                                // The parent updates detail quantities before saving. The recipe
                                // list copied next is what printAfterPayment later reads to decide
                                // kitchen printing.
                                paymentFragment.updateInvoiceDetailQuantities();
                            }
                            saInvoice.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());
                            saveInvoicePayment(saInvoice, saInvoiceDetailList, saveSAInvoiceListener);
                        }
                    } else if (progressDialog != null) {
                        // Conflicting data ends the submit without calling the listener.
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception reports failure and shows the generic message.
            saveSAInvoiceListener.onFailed();
            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * totalAmount minus every voucher or membership payment not marked DELETE. A total of 200 with
     * a voucher of 50, a membership payment of 30 and a deleted voucher of 20 gives 120; the
     * loyalty service receives this as the amount for points.
     */
    public double getAmountAfterVouchers() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();
        double amountVoucher = 0;
        if (voucherPayments != null && !voucherPayments.isEmpty()) {
            for (SAInvoicePayment saInvoicePayment : voucherPayments) {
                if (saInvoicePayment.getEEditMode() != EditMode.DELETE
                        && (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER || saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP))
                    amountVoucher += saInvoicePayment.getAmount();
            }
        }
        double totalAmountToPay = totalAmount;
        return totalAmountToPay - amountVoucher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // No invoice from the provider resets the parent and closes the dialog before any view
            // setup.
            if (invoice == null) {
                //Reset object;
                if (paymentFragment != null)
                    paymentFragment.reset();
                dismiss();
                return;
            }
            if (dataProvider == null) {
                // Thrown inside the try, so it is only logged.
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Order matters: initPaymentDetails reads cardAdapter, built by initCardList, for the
            // default card line; refreshPaymentState reads the payment lines; initDenominations
            // sets hasDenominationConfigs, which card selection later checks.
            initSuggestMoney(totalAmount);
            initCardList();
            initPaymentDetails(totalAmount);
            refreshPaymentState();
            initDenominations();

            // A total of 0 or less, such as money to return, shows 0 payable and hides the
            // conversion row.
            if (totalAmount > 0) {
                payablesText.setText(CommonUtils.formatAmountFixed(totalAmount));
                updateConvertAmount(totalAmount);
            } else {
                payablesText.setText(CommonUtils.formatAmountFixed(0d));
                updateConvertAmount(0d);
            }

            // A deposit larger than the total can lock the tip row straight away.
            tryAcceptDeposit();
            // Point printing is offered only for a member customer under the Vietnam locale, with
            // the server online and no paid invoice being edited.
            if (dataProvider.getCustomer() != null
                    && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0
                    && PermissionManager.getNational() == NationalLocale.VIETNAM
                    && !AppController.isServerOffline
                    && !dataProvider.isEditInvoiceAfterPaid()
                    ) {
                lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ?  View.VISIBLE : View.GONE);
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }

            // The scan-card button needs at least one card and the "Setting_Using_MPOS"
            // preference.
            if (cards == null || cards.size() <= 0) {
                btnScanCard.setVisibility(View.GONE);
            } else {
                if(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS")){
                    btnScanCard.setVisibility(View.VISIBLE);
                }else{
                    btnScanCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    TextView textView;
    private LinearLayout linearLayout;
    private CheckBox cbPrintEntertain;
    /**
     * Remaining amount derived in onViewCreated, negative for an invoice that has a return amount;
     * hasExcessAmount reads it.
     */
    private double remainAmount;
    private List<SAInvoicePayment> saInvoicePayments;
    private double deductedAmount = 0.0;
    private double extraAmount = 0.0;
    private double excessAmount = 0.0;
    private double otherAmount = 0.0;
    /**
     * Same object as invoice, set together in onViewCreated; hasDeposit, requiresDeliveryConfirm
     * and validateCoupon read this one.
     */
    private SAInvoice saInvoice;
    private IActionCancel actionCancel;

    /**
     * Stored invoice loaded in onViewCreated, or a new empty one when none is stored; it also
     * becomes originalInvoice.
     */
    private SAInvoice savedSAInvoice;

    /**
     * Stores the context the setup methods need. The annotation keeps lint from rejecting a
     * fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogPhilippines(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    private void confirmInvoice() {
        // Used by the scan-card path after the reference-number callback;
        // SaveInvoiceSuccessListener receives the save result.
        submitPayment(new SaveInvoiceSuccessListener(this));
    }

    private void emptyAction() {

    }


    /**
     * Kiểm tra trạng thái mã coupon với 5 food trước khi lưu
     */
    private void validateCoupon(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener saInvoiceCanSave) {
        // Asks the coupon service for the coupon's state by code and order ID. A request error
        // re-enables both finish buttons, closes the progress dialog and shows a generic error;
        // saving does not continue.
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), saInvoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onError(RequestError error, String requestUrl) {
                try {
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

            @Override
            public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                try {
                    // Only btnFinish is re-enabled on a response. Every outcome except a valid
                    // code ends here with a message and no save.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (couponFiveFoodOutput != null) {
                        if (couponFiveFoodOutput.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(couponFiveFoodOutput.getData().getCouponStatus());
                            if (couponStatus != null) {
                                switch (couponStatus) {
                                    // A valid code extends the stored timeout by the returned
                                    // number of seconds, so 10:00:00 plus 300 gives 10:05:00, and
                                    // then saving continues.
                                    case ValidCouponCode:
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                        calendar.add(Calendar.SECOND, couponFiveFoodOutput.getData().getCouponCodeTimeout());
                                        saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                        saInvoiceCanSave.onSAInvoiceCanSave();
                                        break;
                                    case NotUseCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                        break;
                                    case IsReceivedCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                        break;
                                    case CouponCodeUsed:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                        break;
                                    case CouponCodeExpired:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                        break;
                                    case CouponIsLocked:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                        break;
                                    default:
                                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                        break;
                                }
                            } else {
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } else {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    /**
     * True only when excessAmount is positive and remainAmount is at most zero; tryAcceptDeposit
     * needs this together with a deposit above the total.
     */
    private boolean hasExcessAmount() {
        return excessAmount > 0 && remainAmount <= 0;
    }

    /**
     * Reads saInvoice, which onViewCreated sets from the provider.
     */
    private boolean hasDeposit() {
        return saInvoice.getDepositAmount() > 0;
    }

    /**
     * Counts only when the checkbox is shown and checked, so a hidden checkbox never adds an
     * entertainment note.
     */
    private boolean isPrintEntertainChecked() {
        return printEntertainCheckBox != null && printEntertainCheckBox.getVisibility() == View.VISIBLE && printEntertainCheckBox.isChecked();
    }

    /**
     * Fraction digits allowed by the database option; 0 or less disables the separator key in
     * initView.
     */
    private int getAmountDecimalDigits() {
        return CommonUtils.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * Handles the dialog's own views. The scroll arrows are also registered with this listener but
     * match no case.
     */
    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.ln_Debt:
                    // The unpaid row returns right after toggling instead of breaking; its
                    // analytics event is logged inside checkPaymentInvalid.
                    CommonUtils.disableViewBriefly(view);
                    checkPaymentInvalid();
                    return;
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeTipAmount", bundle);
                    CommonUtils.disableViewBriefly(view);
                    showGivenAmountKeyboard();
                    break;

                case R.id.cb_excess_cash:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    toggleCash();
                    break;

                case R.id.cb_pence:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeDeducted", bundle);
                    toggleDebit();
                    break;

                case R.id.tv_money_return:
                    CommonUtils.disableViewBriefly(view);
                    showChangeAmountKeyboard();
                    break;

                case R.id.cbPrintEntertain:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Registers for EventBus so scanned-card results reach onEvent; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Full-screen window with a transparent background and no title. The system keyboard stays
     * hidden; amounts come from the in-dialog keypad or keypad dialogs.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View content = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(content);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the annotated buttons before initView, which sets their widths and
        // visibility.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * Releases the EventBus registration and any running voucher saves.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposableManager.dispose();
        subscriptions.dispose();
        super.onDestroy();
    }

    /**
     * The parent is reset on every dismissal, including after a cancel that already reset it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (paymentFragment != null) {
                paymentFragment.reset();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns a card-terminal result into a payment line and saves at once. The line uses the first
     * card named "ATM" in any case, or else a generic "CARD_NH" line, with the terminal's amount,
     * code and date. A missing code becomes empty and a missing date the current time.
     */
    @Subscribe
    public void onEvent(final OnScanCardCompletedEvent eventCard) {
        try {
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails paymentTypeDetails = null;
                for (Card card : cardAdapter.getData()) {
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        paymentTypeDetails = new PaymentTypeDetails(card.getCardID(), card.getCardName(), eventCard.data.transAmount);
                        break;
                    }
                }
                if (paymentTypeDetails == null) {
                    paymentTypeDetails = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), eventCard.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(eventCard.data.transAmount);
                mPosInfomation.setMPOSPayment(true);

                mPosInfomation.setMPOSCode(eventCard.data.transCode);
                mPosInfomation.setMPOSDate(eventCard.data.transDate);
                if (mPosInfomation.getMPOSCode() == null) {
                    mPosInfomation.setMPOSCode("");
                }
                if (mPosInfomation.getMPOSDate() == null) {
                    mPosInfomation.setMPOSDate(new Date());
                }
                paymentTypeDetails.setmPosInfomation(mPosInfomation);


                // In delivery-confirm mode only one method is allowed, so existing lines are
                // removed first.
                if (requiresDeliveryConfirm()) {
                    paymentsDetailAdapter.removeAll();
                }

                paymentsDetailAdapter.addPayment(paymentTypeDetails);

                refreshPaymentState();
                // Saving goes through the coupon lock, then the point check when membership is
                // allowed and no paid invoice is being edited, then the reference-number callback.
                lockCoupon(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (PermissionManager.getInstance().isMemberShipAllowed()) {
                                    checkMembershipPoints(btnScanCard, new IPaymentWithMembershipListener() {
                                        @Override
                                        public void onContinuePayment() {
                                            checkRefNoThenCommit();
                                        }
                                    });
                                } else {
                                    checkRefNoThenCommit();
                                }
                            } else {
                                checkRefNoThenCommit();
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

    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getCachedBillInfo();
            setButtonsEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            // The parent must be a PaymentFragmentPhilippines; otherwise the cast throws and the
            // rest of this setup is skipped.
            paymentFragment = (PaymentFragmentPhilippines) getParentFragment();

            // Assigns both invoice fields and tests them at once. If the provider returns null, the
            // saInvoice.getRemainAmount() below throws and the catch logs it, leaving remainAmount
            // and totalAmount at 0.
            if ((invoice = saInvoice = dataProvider.getSAInvoiceForSave()) != null) {
                // The stored invoice with the current cancel reason and user becomes
                // originalInvoice for the edit-cancel history.
                savedSAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
                if (savedSAInvoice != null) {
                    savedSAInvoice.setCancelReason(saInvoice.getCancelReason());
                    savedSAInvoice.setCancelBy(CommonUtils.getCachedUserFullName());
                } else {
                    savedSAInvoice = new SAInvoice();
                }
                originalInvoice = savedSAInvoice;
            }

            // Bank accounts and the deposit's account load only when cash payment is enabled.
            // bankAccountAdapter already exists because onCreateView ran initView first.
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDeposit();
            } else {
                bankAccounts = new ArrayList<>();
            }

            // A fully paid invoice with a return amount gives a negative remaining amount: remain
            // 0 and return 40 give -40, which also becomes totalAmount.
            if (saInvoice.getRemainAmount() <= 0 && saInvoice.getReturnAmount() > 0) {
                remainAmount = saInvoice.getReturnAmount() * (-1);
            } else {
                remainAmount = saInvoice.getRemainAmount();
            }
            totalAmount = remainAmount;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Inflated by both onCreateDialog and onCreateView.
     */
    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }

    /**
     * Tag used by show and by the debit dialog.
     */
    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show(FragmentManager fragmentManager) {
        String tag = getTAG();
        super.show(fragmentManager, tag);
    }

    /**
     * The invoice total plus extraAmount minus deductedAmount: a total of 100, extra 10 and
     * deducted 5 give 105.
     */
    public double getRemainingAmount2() {
        return PreciseNumber.add(saInvoice.getTotalAmount(), extraAmount).subtractValue(deductedAmount).getValue();
    }

    public void setActionCancelListener(IActionCancel action) {
        actionCancelListener = action;
    }

    /**
     * Must be called before the view is created, since onViewCreated reads the invoice from it.
     */
    public void setDataProvider(ITakeMoneyDataProvider provider) {
        dataProvider = provider;
    }

    /**
     * Sends the invoice, its save-list details, saInvoicePayments and the parent's coupon onward
     * through the parent.
     */
    void saveInvoiceToPayment(final SAInvoice saInvoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> saInvoiceDetailForSaveList = dataProvider.getSAInvoiceDetailForSaveList();
                if (paymentFragment != null) {
                    paymentFragment.sendInvoiceTo5Food(saInvoice, saInvoiceDetailForSaveList, saInvoicePayments, paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks the booking DONE and then sends the invoice whether the update succeeded or failed.
     */
    private void updateDeliveryStatusThenSave(final SAInvoice saInvoice, Order order) {
        updateBookingDeliveryStatus(order, saInvoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                saveInvoiceToPayment(saInvoice);
            }

            @Override
            public void onSuccess(Object result) {
                saveInvoiceToPayment(saInvoice);
            }
        });
    }

    /**
     * Print path after the conflict check: coupon lock, then the point check when applicable, then
     * the reference-number callback and finishInvoice.
     */
    private void printAndFinish() {
        lockCoupon(new ILockCouponListener() {
            @Override
            public void onSAInvoiceCanSave() {
                if (!dataProvider.isEditInvoiceAfterPaid()) {
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        checkMembershipPoints(btnPrintAndFinish, new IPaymentWithMembershipListener() {
                            @Override
                            public void onContinuePayment() {
                                continuePaymentAfterRefCheck(btnPrintAndFinish);
                            }
                        });
                    } else {
                        continuePaymentAfterRefCheck(btnPrintAndFinish);
                    }
                } else {
                    continuePaymentAfterRefCheck(btnPrintAndFinish);
                }
            }
        });
    }

    private void finishInvoiceWithoutPrint() {
        // Saves with SaveInvoiceCheckoutListener; reached from the Finish path after the
        // reference-number callback.
        submitPayment(new SaveInvoiceCheckoutListener(this));
    }

    /**
     * A null continuation is ignored.
     */
    private void invokeCanSave(ILockCouponListener saInvoiceCanSave) {
        if (saInvoiceCanSave != null) {
            saInvoiceCanSave.onSAInvoiceCanSave();
        }
    }

    /**
     * Wraps the throwable so CommonUtils can log it as an Exception.
     */
    private static void logError(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private void finishInvoice(View button) {
        // Saves with SaveInvoiceFinishListener; reached from the print-and-finish path.
        submitPayment(new SaveInvoiceFinishListener(this));
    }

    /**
     * Delivery-confirm mode is on when the permission manager reports disabled or the invoice has
     * a delivery promotion. In it only one payment method may be used, it must match any deposit's
     * type, and vouchers or a debit block other methods.
     */
    private boolean requiresDeliveryConfirm() {
        return PermissionManager.getInstance().isDisabled() || saInvoice.getDeliveryPromotionAmount() > 0;
    }

    /**
     * A coupon counts unless it is null or marked DELETE.
     */
    private boolean isCouponActive(SAInvoiceCoupon saInvoiceCoupon) {
        return saInvoiceCoupon != null && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isSave);
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }


    /**
     * Shows debitAmount.
     */
    private TextView debtValueText;
    private String currentInput = "";

    private TextView labelText;

    /**
     * Tip keypad, starting from the current tip. The tip is capped at the change: with a change of
     * 30, entering 50 gives a tip of 30 and change 0, and entering 10 gives a tip of 10 and change
     * 20. Only the two values are redrawn; refreshViews is not called.
     */
    private void showGivenAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(excessCashValueText.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        changeAmount = getRemainingAmount();
                        if (data > changeAmount) {
                            bankAmount = changeAmount;
                            changeAmount = 0;
                        } else {
                            bankAmount = data;
                            changeAmount = changeAmount - bankAmount;
                        }
                        confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
                        excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Shows the due amount in another currency. With one converter and a rate of 50, 5000 shows as
     * 100; a rate of 0 or less shows 0. Several converters hide the row and show the popup icon
     * instead.
     */
    private void updateConvertAmount(double deliveryAmount) {
        try {
            // With a delivery promotion not taken in cash, the icon is left as it is even for one
            // or no converter, because the popup then also carries the delivery breakdown.
            boolean isApplyPromotion = false;
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                isApplyPromotion = true;
            }
            List<CurrencyConverterModel> currencyConverterModel = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (deliveryAmount > 0) {
                if (currencyConverterModel != null && !currencyConverterModel.isEmpty()) {
                    if (currencyConverterModel.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!isApplyPromotion) {
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        }
                        CurrencyConverterModel converterModel = currencyConverterModel.get(0);
                        double exchangeRate = converterModel.getExchangeRate();
                        if (exchangeRate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), converterModel.getCurrencyID()));
                            tvConvertAmount.setText(CommonUtils.formatCurrencyFixed(PreciseNumber.divide(deliveryAmount, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(CommonUtils.formatDecimal(0));
                        }
                    } else {
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!isApplyPromotion) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            // The listener captures this call's amount and converters; a click while the amount is
            // 0 or less does nothing.
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (deliveryAmount > 0) {
                            showCurrencyConvertPopup(currencyConverterModel, deliveryAmount);
                        }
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
     * Change keypad, starting from the shown change. Whatever the cashier keeps back becomes tip:
     * with a change of 30, entering 20 gives change 20 and tip 10, and entering more than 30 keeps
     * change 30 and tip 0.
     */
    private void showChangeAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(confirmButton.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        changeAmount = getRemainingAmount();
                        if (data > changeAmount) {
                            bankAmount = 0;
                        } else {
                            bankAmount = changeAmount - data;
                            changeAmount = data;
                        }
                        confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
                        excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Apply InvoiceAutoID to SAInvoice.
     *
     * @param invoice the invoice to fill with the auto ID data
     */
    private void applyInvoiceAutoId(SAInvoice invoice) {
        // Copies the tax registration fields and auto number from the cached auto-ID; without one
        // the invoice is left unchanged.
        try {
            InvoiceAutoID autoID = CommonUtils.getCachedInvoiceAutoId();
            if (autoID != null) {
                invoice.setMINCode(autoID.getMINCode());
                invoice.setVATREGTINCode(autoID.getVATREGTINCode());
                invoice.setSerialNumber(autoID.getSerialNumber());
                invoice.setRegisterNumber(autoID.getRegisterNumber());
                invoice.setDeviceSupplier(autoID.getDeviceSupplier());
                invoice.setAutoNumber(autoID.getAutoNumber());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void commitCoupon(SAInvoiceCoupon invoiceCoupon, SAInvoice invoice) {
        // Reports the coupon as used by this order and invoice. The service's answer is only
        // logged and does not affect the payment.
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(invoiceCoupon.getCouponCode());
        param.setCouponCodeId(invoiceCoupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());
        CommonService.getInstance().updateCouponCukCuk(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput object) {
                try {
                    if (object != null) {
                        Log.d("CommitCoupon", "" + object.isSuccess());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * Update sort order of Invoice Detail
     */
    private void updateSortOrder(List<SAInvoiceDetail> data) {
        // Null or empty lists are left alone.
        if (data == null || data.isEmpty()) {
            return;
        }
        int sort = 0;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSortOrder(sort++);
        }
    }

    final void confirmPaymentWithRefCheck(View view) {
        // open cash box before pay
        openCashBox();
        // The cash box has already opened before the parent decides; either continue path then
        // finishes without printing, an error re-enables the button, and a conflict marks the
        // order paid instead of saving.
        if (paymentFragment != null) {
            paymentFragment.dispatchPaymentCallback(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                }

                @Override
                public void onContinueSavePayment(boolean isContinue) {
                    try {
                        isContinuousRefNo = isContinue;
                        finishInvoiceWithoutPrint();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        finishInvoiceWithoutPrint();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    view.setEnabled(true);

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.markOrderPaid();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    private void refreshViews() {
        try {
            // Redraws every amount from the fields. A negative remaining amount shows 0 with the
            // caret at the end; otherwise the remaining amount is shown fully selected, so the
            // next digit replaces it.
            confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
            CustomerDisplayManager.setReturnAmount(confirmButton.getText().toString());
            debtValueText.setText(CommonUtils.formatAmountFixed(debitAmount));
            penceValueText.setText(CommonUtils.formatAmountFixed(cardAmount));
            excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
            if (paymentsDetailAdapter.getRemainingAmount() < 0) {
                amountCalculator.setText(CommonUtils.formatAmountFixed(0d));
                amountCalculator.setSelection(amountCalculator.getText().length());
            } else {
                amountCalculator.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                amountCalculator.setSelection(0, amountCalculator.getText().length());
            }
            // Only the customer's name is shown.
            if (customer == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    stringBuilder.append(customer.getCustomerName());
                }
                customerDetailText.setText(stringBuilder.toString());
            }
            updateReturnButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void continuePaymentAfterRefCheck(View view) {
        try {
            if (paymentFragment != null) {
                // Same callback handling as confirmPaymentWithRefCheck, but continuing runs
                // finishInvoice and an error leaves the button as it is.
                paymentFragment.dispatchPaymentCallback(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinue) {
                        try {
                            isContinuousRefNo = isContinue;
                            finishInvoice(btnPrintAndFinish);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            finishInvoice(btnPrintAndFinish);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addPaymentDetail(PaymentTypeDetails paymentTypeDetails) {
        // Cash, transfer, or any method when card number entry is off, is added at once. Otherwise
        // InputCardNumberDialog collects the card number first and the line is added only when it
        // is accepted.
        if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH") || TextUtils.equals(paymentTypeDetails.getPaymentKey(), "TRANSFER") || !PermissionManager.getInstance().isCardNumberInputEnabled()) {
            paymentsDetailAdapter.addPayment(paymentTypeDetails);
            refreshViews();
            refreshPaymentState();
            return;
        }
        InputCardNumberDialog inputCardDialog = new InputCardNumberDialog(paymentTypeDetails);
        inputCardDialog.setCallBack(new InputCardNumberDialog.CallBack() {
            @Override
            public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                paymentsDetailAdapter.addPayment(paymentTypeDetails);
                refreshViews();
                refreshPaymentState();
            }
        });
        inputCardDialog.show(getFragmentManager(), inputCardDialog.getTag());

    }

    private void checkRefNoThenCommit() {
        try {
            // Same callback handling again; continuing runs confirmInvoice, which the scanned-card
            // path uses.
            if (paymentFragment != null) {
                paymentFragment.dispatchPaymentCallback(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinue) {
                        try {
                            isContinuousRefNo = isContinue;
                            confirmInvoice();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            confirmInvoice();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus bookingStatus, ICommonListener<Object> callBack) {
        // Without a booking ID nothing is sent and the callback is never called.
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty())
            return;
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(bookingStatus.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        param.setDeviceType(PlatformType.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        param.setRefDate(CommonUtils.formatIso8601WithZone(invoice.getRefDate()));
        // Success and error both go to handleDeliveryStatus, so a failed update still continues.
        CommonService.getInstance().updateBookingDeliveryStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult object) {
                handleDeliveryStatus(order, invoice, bookingStatus, callBack);
            }

            @Override
            public void onError(RequestError error, String message) {
                handleDeliveryStatus(order, invoice, bookingStatus, callBack);
            }
        });
    }
    TextView changeAmountView;
    /**
     * Set by the print-and-finish button; updatePrintEntertainment writes the flag only when it is
     * true.
     */
    boolean isFinishing;

    // Inserts a keypad value at the caret, reformats the amount and keeps the caret in place.
    private void inputKey(String buttonValue) {

        String newVal;
        int posFrom, posTo;
        boolean isAddCharacterToEnd = false;

        boolean isNegative = false;
        int parseCaret = 0;
        try {
            newVal = buttonValue;
            String currentVal = amountCalculator.getText().toString();
            // Empty text or "0" is replaced by the key: the separator gives "0" plus the
            // separator, "000" gives "0", and any digit gives that digit.
            if (currentVal.length() == 0 || currentVal.equals("0")) {
                if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    newVal = "0" + buttonValue;
                } else if (buttonValue.equals(getString(R.string.key000))) {
                    newVal = "0";
                }
                amountCalculator.setText(newVal);
                amountCalculator.setSelection(newVal.length());
                return;
            }


            posFrom = amountCalculator.getSelectionStart();
            posTo = amountCalculator.getSelectionEnd();
            // A leading minus is stripped and the caret moved left by one; the minus is put back
            // at the end and the caret moved right again.
            if (currentVal.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                isNegative = true;
                currentVal = currentVal.substring(1);
                posFrom--;
                posTo--;
                if (posTo < 0) {
                    posTo = 0;
                }
                if (posFrom < 0) {
                    posFrom = 0;
                }
            }
            if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                // A separator typed at the end is appended without reformatting, so "1,234"
                // becomes "1,234.".
                if (posTo == currentVal.length()) {
                    String tempParse = currentVal.substring(0, posFrom);
                    parseCaret = formatAmountInput(tempParse).length() - tempParse.length();
                    newVal = tempParse + buttonValue;
                } else {
                    // Inside the text, the separator is inserted and the text regrouped; when the
                    // tail after the caret is zero and has no plus or minus sign, the separator is
                    // added back at the end, because formatting drops a trailing one.
                    if (!currentVal.substring(posTo).contains(getString(R.string.common_label_plus))
                            && !currentVal.substring(posTo).contains(getString(R.string.common_label_minus))
                            && CommonUtils.parseDouble(currentVal.substring(posTo)).doubleValue() == 0.0 && buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        isAddCharacterToEnd = true;
                    }
                    String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                    newVal = formatAmountInput(tempParse);
                    parseCaret = newVal.length() - tempParse.length();
                    if (isAddCharacterToEnd) {
                        newVal = newVal + String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    }
                }
            } else {
                if (CommonUtils.parseDouble(currentVal.substring(posTo)).doubleValue() == 0.0 && buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    isAddCharacterToEnd = true;
                }
                String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                String decimalSeparatorAddZero = decimalSeparator + "0";
                // A "0" typed at the end after the separator keeps the fraction visible: "12."
                // becomes "12.0" instead of being formatted back to "12".
                if (buttonValue.equals("0")) {
                    if (posTo == amountCalculator.length() && (currentVal.substring(posTo - 1).equals(decimalSeparator)
                            || posTo >= 2 && currentVal.substring(posTo - 2).equals(decimalSeparatorAddZero))) {
                        newVal = formatAmountInput(currentVal) + decimalSeparatorAddZero;
                        isAddCharacterToEnd = true;
                    } else {
                        String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                        newVal = formatAmountInput(tempParse);
                    }
                } else {
                    String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                    newVal = formatAmountInput(tempParse);
                }
                // parseCaret is the length change caused by regrouping. With a comma as grouping
                // separator, "999" with the caret at 3 and key "9" becomes "9,999": the change is
                // 1 and the caret goes to 3 + 1 + 1 = 5, the end.
                parseCaret = newVal.length() - (currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo)).length();
            }
            if (isNegative) {
                ++parseCaret;
                newVal = String.format("%s%s", getString(R.string.common_label_minus), newVal);
            }
            amountCalculator.setText(newVal);
            if (isAddCharacterToEnd) {
                parseCaret = newVal.length();
                amountCalculator.setSelection(parseCaret);
            } else if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                parseCaret = posFrom + buttonValue.length();
                amountCalculator.setSelection(parseCaret);
            } else {
                parseCaret = posFrom + buttonValue.length() + parseCaret;
                // The caret never goes past the end of the new text.
                if (parseCaret > newVal.length()) {
                    parseCaret = newVal.length();
                }
                amountCalculator.setSelection(parseCaret);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    final void fillCustomerPhone(SAInvoice sAInvoice) {
        // Needs an order with both a customer ID and a phone, but sends the invoice's phone
        // number.
        try {
            Order order = dataProvider.getOrder();
            if (order == null) {
                return;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                return;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                return;
            }

            sendIntroduceFiveFood(sAInvoice.getCustomerTel());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private double getRemainingAmount() {
        double result = 0.0;
        try {
            // Negates the adapter's remaining amount, so 20 still owed becomes -20 and 15 overpaid
            // becomes 15 change. Zero stays 0.0 rather than becoming -0.0.
            result = paymentsDetailAdapter.getRemainingAmount();
            if (result != 0.0) {
                result = BigDecimalUtils.multiply(result, -1.0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return result;
    }

    private void payWithCard(Card card) {
        try {
            // Exceptions while applying a method are only logged.
            applyCardPayment(card);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updatePrintEntertainment(SAInvoice sa) {
        // Only the print-and-finish path stores the entertainment flag, read from the checkbox
        // into the invoice extension.
        if (!isFinishing) {
            return;
        }
        try {
            SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(sa.getRefID());
            sa.setPrintEntertainment(printEntertainCheckBox.isChecked());
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(sa, invoiceExtension);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void clampPaymentAmount(SAInvoice target) {
        // Caps the point payment: the cap is the total minus vouchers, floored at 0, minus the
        // deposit, floored at 0 again. A total of 300, vouchers of 100 and a deposit of 50 give
        // 150, so a point payment of 200 is cut to 150; a deleted point payment is left alone.
        boolean isHasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double pointToSpend = isHasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0.0;
        double maxReceivableAmount = PreciseNumber.subtract(target.getTotalAmount(), target.getTotalVoucherAmount()).getValue();
        maxReceivableAmount = PreciseNumber.subtract(Math.max(maxReceivableAmount, 0.0), target.getDepositAmount()).getValue();
        maxReceivableAmount = maxReceivableAmount < 0.0 ? 0.0 : maxReceivableAmount;

        if (isHasPoint) {
            pointToSpend = pointToSpend > maxReceivableAmount ? maxReceivableAmount : pointToSpend;
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointToSpend);
        }
    }

    private void updateBankAccountView() {
        try {
            // The bank row hides when there are no accounts, no lines, or only cash lines; the
            // selection is then cleared unless a deposit locked it.
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null ||
                    paymentsDetailAdapter.onlyKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                if (!isBankAccountLocked) {
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);

            // The spinner selection is restored each time the row shows.
            restoreBankAccountSelection();
            if (isBankAccountLocked) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // An amount is valid only while it stays below 1E15.
    private boolean isAmountValid(double fInputAmount) {
        // NaN or an infinite value makes BigDecimal.valueOf throw, so such input counts as
        // invalid.
        try {
            return BigDecimal.valueOf(1e15).compareTo(BigDecimal.valueOf(fInputAmount)) == 1;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    private void openCashBox() {
        try {
            // Opens only when the cash lines total above 0 and the open-by-cash setting is on.
            boolean applyOpenCashBox = paymentsDetailAdapter.getCashTotal() > 0;
            if (applyOpenCashBox
                    && CachedPreferences.getInstance().getBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getCachedBillInfo();
                CashDrawerController cashDrawerController = new CashDrawerController(context, printInfo);
                cashDrawerController.openCashBoxSilently();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean validatePayment(Card card) {
        // Outside delivery-confirm mode any method may be chosen. Inside it, vouchers block every
        // method; a cash deposit blocks non-cash methods and a card or transfer deposit blocks
        // cash; without a deposit a debit blocks. An exception is logged and the method is
        // allowed.
        try {
            if (!requiresDeliveryConfirm()) {
                return true;
            }
            if (hasVoucherPayments()) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                dialog.show();
                return false;
            }

            if (hasDeposit()) {
                if (TextUtils.equals(card.getCardID(), "CASH")
                        && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                    dialog.show();
                    return false;
                }
                if (TextUtils.equals(card.getCardID(), "CASH")) {
                    if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                        dialog.show();
                        return false;
                    }
                } else {
                    if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required));
                        dialog.show();
                        return false;
                    }
                }

            } else if (debitAmount > 0.0) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                dialog.show();
                return false;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    private void printReceipt() {

        // Printing through the PC comes first: a missing hub address, port or ID opens the PC
        // settings dialog, otherwise printing starts.
        PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
        if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPIDPC())
                    || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC())
                    || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC())
            ) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
            } else {
                printAndFinish();
            }
            return;
        }

        // A printer without an address opens printer settings. Wi-Fi needs a network and Bluetooth
        // needs the adapter on, each offering the matching settings otherwise; other connect types
        // print directly.
        if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                printAndFinish();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int button) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int button) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                printAndFinish();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int button) {
                        BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int button) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else {
            printAndFinish();
        }

    }

    private void toggleCash() {
        try {
            // With cbDebit checked the whole change becomes tip; unchecked, it is returned. A
            // change of 25 gives either a tip of 25 and change 0, or change 25 and tip 0.
            double remainingAmount = getRemainingAmount();
            if (cbDebit.isChecked()) {
                bankAmount = remainingAmount;
                changeAmount = 0.0;
            } else {
                changeAmount = remainingAmount;
                bankAmount = 0.0;
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void toggleDebit() {
        try {
            // Checked moves what is still owed to the partner: change -40 gives cardAmount 40 and
            // change 0, and the unpaid row hides when no debit exists. Unchecked shows the row
            // again, clears cardAmount and recomputes the change.
            if (cbDeliveryPartner.isChecked()) {
                if (debitAmount == 0.0) {
                    updateDebitVisibility(false);
                }
                cardAmount = changeAmount * -1.0;
                changeAmount = 0.0;
            } else {
                updateDebitVisibility(true);
                cardAmount = 0.0;
                changeAmount = getRemainingAmount();
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void checkOrderConflict(Order currentOrder, ConflictResult conflictResult) {
        // A paid invoice being edited skips the check. With mobile saving allowed the server's
        // latest order decides; otherwise the local database does.
        try {
            if (paymentFragment.editInvoiceAfterPaid) {
                conflictResult.success();
                return;
            }
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    SaveOrderDataBussines.getInstance().getLatestOrderFromServer(currentOrder.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                            try {
                                // A paid, cancelled or missing order, or a changed total, is a
                                // conflict; any exception or request error is an unknown conflict.
                                if (orderDataLatestResponses != null && orderDataLatestResponses.size() > 0 && orderDataLatestResponses.get(0).getLatestOrder() != null) {
                                    Order orderStored = orderDataLatestResponses.get(0).getLatestOrder();
                                    if (orderStored.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                                    } else if (orderStored.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else {
                                        if (orderStored.getTotalAmount() != currentOrder.getTotalAmount()) {
                                            conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                        } else {
                                            conflictResult.success();
                                        }
                                    }
                                } else {
                                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception ex) {
                                conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }
                    });
                } else {
                    // Offline, the retry button runs the check again and cancel closes the payment
                    // screen.
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int button) {
                            try {
                                checkOrderConflict(currentOrder, conflictResult);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }

                        }

                        @Override
                        public void clickButtonNegative(int button) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // Locally, a paid, cancelled or missing order goes to the parent's canPay and
                // conflictResult is not called; a changed total is a conflict.
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrder.getOrderID());
                if (order != null) {
                    if (order.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.canPay(PushEventType.INVOICE_PAID, order);
                    } else if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.canPay(PushEventType.INVOICE_CANCEL, order);
                    } else if (currentOrder.getTotalAmount() != order.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    paymentFragment.canPay(PushEventType.INVOICE_DELETE, order);
                }
            }
        } catch (Exception ex) {
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(ex);
        }
    }

    final void saveInvoice(SAInvoice invoice) {
        // Disables the buttons before printing. The invoice must already be stored, since printing
        // through the PC reads its details and payments from the database.
        setButtonsEnabled(false);
        try {
            applyInvoiceAutoId(invoice);
            if (CommonUtils.isPrintInfoViaPc()) {
                printSAInvoice(invoice);
            } else {
                printAfterPayment(invoice);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean isIntegerInput() {
        try {
            // True while the text has no decimal separator.
            return !amountCalculator.getText().toString().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    final void refreshOrder() {
        if (paymentFragment != null) {
            // Passes the parent's order to SelfOrderHelper.paySelfOrder.
            SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
        }
    }

    private void loadDeposit() {
        // No deposit leaves the account unlocked. A stored deposit fixes bankAccountId to its
        // account and locks it; a deposit ID with no stored record clears the ID and unlocks.
        try {
            boolean isNoDeposit = CommonUtils.isNullOrBlank(invoice.getDepositRefID());
            if (isNoDeposit) {
                isBankAccountLocked = false;
                return;
            }
            BADeposit bADeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
            if (bADeposit != null) {
                bankAccountId = bADeposit.getBankAccountID();
                isBankAccountLocked = true;
            } else {
                bankAccountId = "";
                isBankAccountLocked = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void checkMembershipPoints(final View view, IPaymentWithMembershipListener listener) {
        // Checks and adds loyalty points, calling listener.onContinuePayment only when payment may
        // go on. Points used by a non-member continue at once, and points used while offline stop
        // with a message. Otherwise points are verified when guest confirmation is required, then
        // added when cbPrintPoint is checked. With no points used, a failed or offline add asks
        // whether to continue anyway.
        try {
            boolean printPoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            boolean isUserPoint = invoice.getUsedPoint() > 0
                    && saInvoicePaymentPoint != null
                    && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            boolean isMembership = customer != null &&
                    customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Marked ready before any branch; continuing after a failed add sets it back to false
            // so saveInvoice2 skips sending.
            isInvoiceReady = true;
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (isUserPoint) {
                if (!isMembership) {
                    if (listener != null) {
                        listener.onContinuePayment();
                    }
                    return;
                }
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    if (CommonUtils.dbOptionValues
                            .isRequiredGuestConfirmWhenUsePoint5Food()) {
                        CommonService.getInstance().verifyUsePoint(memberShipID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                            @Override
                            public void onResponse(FiveFoodServiceOutput output) {
                                try {
                                    boolean isError = false;
                                    // A null answer re-enables only the passed view and ends in
                                    // the generic dialog below.
                                    if (output == null) {
                                        isError = true;
                                        view.setEnabled(true);
                                    } else if (output.isSuccess()) {
                                        // After a successful verification, points are added when
                                        // requested; payment continues only when that add reports
                                        // success.
                                        if (printPoint) {
                                            LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(),
                                                    getAmountAfterVouchers(),
                                                    memberShipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput output) {
                                                            try {
                                                                if (output != null
                                                                        && output.isSuccess()) {
                                                                    AddPointData data = output.getData();
                                                                    // The added and available points are stored on the
                                                                    // dialog's invoice before the continuation runs.
                                                                    invoice.setAddPoint(data.getAddPoint());
                                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                                    if (listener != null) {
                                                                        listener.onContinuePayment();
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String errorMessage) {
                                                            try {
                                                                view.setEnabled(true);
                                                                if (progressDialog != null) {
                                                                    progressDialog.dismiss();
                                                                }
                                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                                                                        getResources().getString(R.string.common_btn_yes),
                                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                                        false);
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
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                        }
                                    } else {
                                        view.setEnabled(true);
                                        FiveFoodErrorCode fiveFoodErrorService = FiveFoodErrorCode.getFiveFoodErrorService(output.getErrorType());
                                        // Each of the three known refusals gets its own message
                                        // and clears isError, so the generic error dialog below is
                                        // skipped. An unknown or unmapped error type keeps isError
                                        // true and shows the generic dialog.
                                        isError = true;
                                        if (fiveFoodErrorService != null) {
                                            if (fiveFoodErrorService == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                messageDialog2.show();
                                            } else if (fiveFoodErrorService == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                messageDialog2.show();
                                            } else if (fiveFoodErrorService == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                messageDialog2.show();
                                            }

                                            if (!isError) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }
                                    }

                                    // Both finish buttons are re-enabled after every answer,
                                    // including success.
                                    if (btnFinish!=null && btnPrintAndFinish!=null){
                                        btnFinish.setEnabled(true);
                                        btnFinish.setClickable(true);
                                        btnPrintAndFinish.setEnabled(true);
                                        btnPrintAndFinish.setClickable(true);
                                    }
                                    if (isError) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                                                getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String errorMessage) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                    messageDialog.setListener(new MessageDialog.IOKListener() {
                                        @Override
                                        public void onOK() {
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } else {
                        // Without the confirmation requirement the points are not verified; adding
                        // works as in the branch above.
                        if (printPoint) {
                            LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(),
                                    customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                        @Override
                                        public void onResponse(AddPointOutput output) {
                                            try {
                                                if (output != null && output.isSuccess()) {
                                                    AddPointData data = output.getData();
                                                    invoice.setAddPoint(data.getAddPoint());
                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                    if (listener != null) {
                                                        listener.onContinuePayment();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(RequestError error, String errorMessage) {
                                            try {
                                                view.setEnabled(true);
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                                                        getResources().getString(R.string.common_btn_yes),
                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                        false);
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
                            if (listener != null) {
                                listener.onContinuePayment();
                            }
                        }
                    }
                } else {
                    // Points used while offline: payment stops and the button is re-enabled.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    view.setEnabled(true);
                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                            false);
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
                // No points used: adding points is tried only for a member with cbPrintPoint
                // checked.
                if (printPoint && isMembership) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {

                            @Override
                            public void onResponse(AddPointOutput output) {
                                try {
                                    if (output != null && output.isSuccess()) {
                                        AddPointData data = output.getData();
                                        invoice.setAddPoint(data.getAddPoint());
                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                        if (listener != null) {
                                            listener.onContinuePayment();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String errorMessage) {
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
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {

                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                // Continues without the added points.
                                                isInvoiceReady = false;
                                                if (listener != null) {
                                                    listener.onContinuePayment();
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int id) {

                                        }
                                    });
                                    confirmDialog.setTitleText(getString(R.string.url_app));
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
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    isInvoiceReady = false;
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());
                    }
                } else {
                    if (listener != null) {
                        listener.onContinuePayment();
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<SAInvoicePayment> getPaymentsExcludingVoucher(String refID) {
        // Returns the stored payments other than voucher and membership, or null when none are
        // stored or on error. Voucher rows come from invoicePayments instead, which already holds
        // the provider's voucher list.
        try {
            List<SAInvoicePayment> saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
            if (saInvoicePaymentByRefID != null && !saInvoicePaymentByRefID.isEmpty()) {
                List<SAInvoicePayment> list = new ArrayList<>();
                for (SAInvoicePayment saInvoicePayment : saInvoicePaymentByRefID) {
                    if (saInvoicePayment.getEPaymentType() != PaymentType.VOUCHER && saInvoicePayment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                        list.add(saInvoicePayment);
                    }
                }
                return list;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    private void showPrintInvoiceDialog(SAInvoice invoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> saInvoiceDetailBySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            if(isPrintEntertainChecked()){
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }

            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(saInvoiceDetailBySAInvoice);
            printInfoWrapper.setListPayment(saInvoicePaymentByRefID);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialogListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void resetAmountInput() {
        // The caret is placed after the "0".
        amountCalculator.setText("0");
        amountCalculator.setSelection(amountCalculator.getText().toString().length());
    }

    TextView currencyLabel;

    private void startMposPayment() {
        // Sends the amount to an external card-payment app. In delivery-confirm mode vouchers, a
        // debit or a cash deposit block it and the full total is charged; otherwise the full total
        // is charged when change is at least 0, or else only what is still owed.
        try {
            double amount = 0;
            if (requiresDeliveryConfirm()) {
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
                amount = totalAmount;
            } else {
                if (changeAmount >= 0) {
                    amount = totalAmount;
                } else {
                    amount = Math.abs(changeAmount);
                }
            }

            // An amount of zero or less is refused with a message.
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            MposRequest request = new MposRequest();
            request.orderId = invoice.getRefNo();
            // The amount is cast to long, dropping any fraction: 150.75 is sent as 150.
            request.amount = (long) amount;
            request.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            request.urlCallBack = getString(R.string.uri_mpos_callback);
            // The request is written as JSON, Base64-encoded and placed after the app's URI
            // scheme; without an app to open it a toast is shown.
            String jsonRequest = GsonHelper.getDefaultGson().toJson(request);

            BASE64Encoder encoder = new BASE64Encoder();
            String encodedRequest = encoder.encode(jsonRequest.getBytes());
            String uri = "mpos-vn://" + encodedRequest;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog Print invoice
     */
    final void showPrintInvoiceDialog(SAInvoice sAInvoiceRet, VoucherCard voucherCard, OnDoneListener onDoneListener) {
        // Prints the voucher card through the app's printer. PrintInvoiceListener offers a retry
        // on error and calls onDone on close; if setup throws, onDone still runs so the chain does
        // not stop.
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);
            printInfoWrapper.setInvoice(sAInvoiceRet);
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, onDoneListener, sAInvoiceRet, voucherCard));
            dialog.show(this.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * In voucher qua máy tính thu ngân
     */
    final void payByVoucher(VoucherCard card, OnDoneListener onDoneListener) {
        // Prints the voucher through the cashier PC with a progress dialog; PrintOrderDoneListener
        // handles the result, and setup errors still call onDone.
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printVoucherCard(true, card, new PrintOrderDoneListener(this, progressDialog, onDoneListener, card));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Xóa 1 kí tự trước con trỏ
     */
    private void deleteLastDigit() {
        try {
            //Lấy giá trị text hiện tai
            String cur = amountCalculator.getText().toString();
            //Nếu = 0 thì giá vẫn sẽ là 0
            if (cur.equals("0"))
                return;
            //Nếu con trỏ không nằm ở đầu ô nhập
            if ((amountCalculator.getSelectionStart() > 0) | (amountCalculator.getSelectionEnd() > 0)) {
                //Kiểm tra con trỏ nếu đang trở vào một vùng chữ được bôi đen
                if (amountCalculator.getSelectionStart() != amountCalculator.getSelectionEnd()) {
                    // A selection is deleted as a whole. An empty result becomes "0" with the
                    // caret at the end; otherwise the caret moves by the regrouping difference.
                    int selStart = amountCalculator.getSelectionStart();
                    int selEnd = amountCalculator.getSelectionEnd();
                    String help = cur.substring(0, selStart) + cur.substring(selEnd);
                    if (help.isEmpty())
                        help = "0";

                    String newValue = formatAmountInput(help);
                    int diff = newValue.length() - help.length();
                    amountCalculator.setText(newValue);
                    amountCalculator.setSelection(selStart + diff);
                    if (help.equals("0"))
                        amountCalculator.setSelection(help.length());
                    else
                        amountCalculator.setSelection(selStart + diff);
                    return;
                }

                int cursorCur = amountCalculator.getSelectionStart();
                if (cur.length() == 0) {
                    amountCalculator.setText(cur);
                    return;
                }

                //TH chuỗi chỉ có một kí tự =>chuyển về 0
                if (cur.length() == 1) {
                    // A single character becomes "0".
                    amountCalculator.setText("0");
                    amountCalculator.setSelection(amountCalculator.length());
                    return;
                }

                //Nếu tại vị trí con trỏ lùi lại một kí tự trong chuỗi mới là dấu phẩy thì lùi tiếp 1 kí tự nữa
                String trailler = cur.substring(cursorCur - 1, cursorCur);
                // When a grouping separator is right before the caret, the digit before it goes
                // too: "1,234" with the caret after the comma becomes "234".
                if (cursorCur > 1 && trailler
                        .equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                    String help = cur.substring(0, cursorCur - 2) + cur.substring(cursorCur);
                    String newValue = formatAmountInput(help);
                    int diff = newValue.length() - help.length();
                    amountCalculator.setText(newValue);
                    if (newValue.equals("0"))
                        amountCalculator.setSelection(newValue.length());
                    else
                        amountCalculator.setSelection(cursorCur - 2 + diff);
                    return;
                }

                //Xóa kí tự ngay trước con trỏ
                String help = cur.substring(0, cursorCur - 1) + cur.substring(cursorCur);
                // Otherwise the character before the caret is removed and the text regrouped:
                // "1,234" with the caret at the end becomes "123" and the caret stays at the end.
                String newValue = formatAmountInput(help);
                int diff = newValue.length() - help.length();
                amountCalculator.setText(newValue);
                if (newValue.equals("0"))
                    amountCalculator.setSelection(newValue.length());
                else
                    amountCalculator.setSelection(cursorCur - 1 + diff);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private String formatAmountInput(String input) {
        String result = "";
        try {
            if (CommonUtils.isNullOrBlank(input))
                return result;
            // Digits after the decimal separator beyond getAmountDecimalDigits() are cut off, e.g. with
            // 2 digits "12.3456" becomes "12.34"; short inputs skip this check.
            if (input.length() > getAmountDecimalDigits() + 1) {
                if (input.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    int index = input
                            .indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    if (input.length() > index + getAmountDecimalDigits() + 1) {
                        input = input.substring(0,
                                input.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                    }
                }

            }
            // Grouping separators are removed and the decimal separator becomes "." for
            // Double.parseDouble; the number is then regrouped, so "1,2345" becomes "12,345". Text
            // that does not parse returns an empty string.
            input = input.replace(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
            input = input.replace(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");
            double amountdouble = Double.parseDouble(input);
            String amountString = formatAmount(amountdouble, CommonUtils.decimalFormatSymbols);
            result = amountString;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    // Kiểu giá trị nhập vào
    private void updateAmountText(ValueType valueType) {

        // Only money and unit-price entries set the currency label.
        switch (valueType) {
            case UNIT_PRICE:
            case MONEY:// nhâp tiền
                String currencyLabelStr = CommonUtils.getMainCurrencyLabel();
                currencyLabel.setText(currencyLabelStr);

                break;
            default:
                break;
        }
    }

    /**
     * Kiểm tra và xử lý hiển thị popup print in voucher
     */
    private void processVoucherCard(
            SAInvoiceData saInvoiceData, OnDoneListener onDoneListener) {
        // Voucher printing needs the issue permission, a voucher card among the payments and
        // printer settings; if any is missing onDone runs directly.
        try {
            boolean checkAllow = PermissionManager.getInstance().isVoucherCardIssueAllowed();
            if (!checkAllow) {
                onDoneListener.onDone();
                return;
            }

            VoucherCard voucherCard = NegativeInvoiceUtils
                    .getVoucherCardFromPayments(saInvoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            if (!CommonUtils.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }
            processVoucherPayment(
                    saInvoiceData.getSaInvoice(),
                    voucherCard, true, onDoneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null)
                onDoneListener.onDone();
        }
    }

    /**
     * Runs once the vouchers of the old payments are saved for an edited invoice: the voucher is
     * printed when it still has balance and is not the one the invoice held before, then the
     * payment is finished with the given detail lists.
     */
    private void processVoucherPayment(VoucherCardInfo paymentVoucherCardInfo, VoucherCardInfo oldVoucherCardInfo, SAInvoice saInvoice,
                                       SaveSAInvoiceListener saveSAInvoiceListener, List invoiceDetails, List deletedSaDetails,
                                       List deletedInvoicePayments, Boolean saved) {
        // Printing is chosen when the payment-side voucher exists with a balance above 0 and the
        // other side has no voucher or a different voucher ID.
        boolean isAddVoucher;
        if (paymentVoucherCardInfo.getVoucherCard() == null || !(paymentVoucherCardInfo.getVoucherCard().getRemainAmount() > 0)) {
            isAddVoucher = false;
        } else if (oldVoucherCardInfo.getVoucherCard() == null) {
            isAddVoucher = true;
        } else {
            isAddVoucher = !paymentVoucherCardInfo.getVoucherCard().getVoucherCardID().equals(oldVoucherCardInfo.getVoucherCard().getVoucherCardID());
        }
        processVoucherPayment(saInvoice, paymentVoucherCardInfo.getVoucherCard(), isAddVoucher,
                () -> finishPayment(saInvoice, saveSAInvoiceListener, invoiceDetails, deletedSaDetails, deletedInvoicePayments));
    }

    /**
     * Kiểm tra và xử lý hiển thị popup print in voucher
     */
    private void processVoucherPayment(
            SAInvoice saInvoice, VoucherCard voucherCard,
            boolean isUsePrinterSetting,
            OnDoneListener onDoneListener) {
        // Prints through the cashier PC when bills print via PC, otherwise through the app's print
        // dialog. Each path calls onDone when finished, and an exception calls it at once.
        try {
            // Không sử dụng cài đặt in
            // hoặc có sử dụng cài đặt in nhưng không phải là in túi voucher
            if (!CommonUtils.isPrinterSettingEnabled() || !isUsePrinterSetting) {
                onDoneListener.onDone();
                return;
            }
            // Không bán voucher
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // Không có máy in, in qua cashier pc
            if (CommonUtils.isPrintInfoViaPc()) {
                payByVoucher(voucherCard, onDoneListener);
            } else {
                // in qua máy in của app
                showPrintInvoiceDialog(saInvoice, voucherCard, onDoneListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * In phiếu tiếp khách qua cashier pc
     */
    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice sAInvoice) {
        try {
            // Prints the entertainment note through the cashier PC. Either outcome commits the
            // coupon and refreshes the order; success goes on to kitchen printing and closing, an
            // error closes directly.
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(context);
            printProgressDialog.show();
            IPrintOrderViaCashierPCListener printEntertainmentListener = new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        printProgressDialog.dismiss();
                        handleCoupon(sAInvoice);
                        refreshOrder();
                        printAfterPayment(sAInvoice);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int r) {
                    try {
                        printProgressDialog.dismiss();
                        handleCoupon(sAInvoice);
                        refreshOrder();
                        finishPayment();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            PrintDispatcher.printEntertainmentNote(true, entertainmentNote, printEntertainmentListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In biên nhận qua máy in
     */
    private void printSAInvoice(SAInvoice sAInvoice) {
        try {
            // Builds the print object from the stored invoice rows, so the invoice must already be
            // saved. The coupon is included when present and the entertainment note only when its
            // checkbox is shown and checked.
            SQLiteSAInvoiceBL sQLSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
            List<SAInvoiceDetail> listSAInvoiceDetail = sQLSAInvoiceBL.getSAInvoiceDetailBySAInvoice(sAInvoice.getRefID());
            List<SAInvoicePayment> listSAInvoicePaymentByRefID = sQLSAInvoiceBL.getSAInvoicePaymentByRefID(sAInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(sAInvoice));

            //Detail
            if (listSAInvoiceDetail != null && listSAInvoiceDetail.size() > 0) {
                objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(listSAInvoiceDetail));
            }
            //Payment
            if (listSAInvoicePaymentByRefID != null && listSAInvoicePaymentByRefID.size() > 0) {
                objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listSAInvoicePaymentByRefID));
            }
            //Coupon
            if (dataProvider.getSAInvoiceCoupon() != null) {
                objectPrintSAInvoice.setSaInvoiceCouponSimple(PrintDispatcher.toSimpleCoupon(dataProvider.getSAInvoiceCoupon()));
            }
            //Entertainment note
            EntertainmentNote entertainmentNote = null;
            if (isPrintEntertainChecked()) {
                entertainmentNote = PrintDispatcher.createEntertainmentNote(sAInvoice);
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(context);
            printProgressDialog.show();
            PrintDispatcher.printSAInvoice(true, objectPrintSAInvoice,
                    new PrintOrderPaymentListener(this, printProgressDialog, entertainmentNote, sAInvoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Disable action button
     */
    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(0);
    }

    /**
     * Xử lý lưu coupon - nếu đã thêm mới, hoặc cập nhật được chỉnh sửa - lấy ra từ control từ màn hình
     * chính và thực hiện lưu nếu có chỉnh sửa
     */
    final void handleCoupon(SAInvoice sAInvoice) {
        // Coupon control
        SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
        // Chỉ xử lí khi có phát sinh bảng coupon
        if (saInvoiceCoupon != null) {
            // Nếu xóa thì không lưu xuống db
            if (saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
                commitCoupon(saInvoiceCoupon, sAInvoice);
            }
        }
    }

    /**
     * Gửi sự kiện tự động đăng xuất nếu được bật cho hành động này
     */
    final void checkAutoLogout(PosActionType posActionType) {
        try {
            // Posts AutoLogoutEvent only when auto-logout is selected for this action.
            if (!CommonUtils.isAutoLogoutSelected(posActionType)) {
                return;
            }
            EventBus.getDefault().post(new AutoLogoutEvent());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đóng dialog in và kết thúc màn hình sau 100ms
     */
    final void finishPayment() {
        try {
            // Waits 100 ms on the main thread, then dismisses the invoice print dialog and
            // finishes the host activity. If the fragment is detached by then, getActivity returns
            // null and the exception is logged.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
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
     * In phiếu bếp/bar sau khi thanh toán (nếu được cấu hình) rồi kết thúc màn hình
     */
    final void printAfterPayment(SAInvoice sAInvoice) {
        boolean checkPrintKitchen = false;
        // Kitchen printing needs a recipe list on the invoice and the kitchen print check
        // permission, and is skipped for a paid invoice being edited and for split payments. Every
        // branch ends in finishPayment.
        List<OrderDetail> listOrderDetail = sAInvoice.getOrderDetailRecipesList();
        if (listOrderDetail != null && PermissionManager.getInstance().isPrintKitchenBarCheck()) {
            checkPrintKitchen = true;
        }

        if (checkPrintKitchen && !paymentFragment.isEditingPaidInvoice() && !dataProvider.isPaymentParticular()) {
            boolean printViaSelectPrinter = false;
            boolean printViaPc = false;
            // With multi-dish serving available and allowed, direct printing opens the printer
            // picker and PC printing prints through the PC; otherwise the select-printer setting
            // alone decides.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isDirectPrinterPrintOrder()) {
                        printViaSelectPrinter = true;
                    } else if (CommonUtils.isPrintOrderViaPc()) {
                        printViaPc = true;
                    }
                } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                    printViaSelectPrinter = true;
                }
            } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                printViaSelectPrinter = true;
            }
            if (printViaSelectPrinter) {
                PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                PrintNoteHolder printNoteHolder = new PrintNoteHolder(sAInvoice.getOrderID());
                printOrderDialog.setPrintNoteHolder(printNoteHolder);
                printOrderDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            printOrderDialog.dismiss();
                            finishPayment();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            printOrderDialog.dismiss();
                            finishPayment();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printOrderDialog.show(getChildFragmentManager());
            } else if (printViaPc) {
                printKitchenOrder(sAInvoice, new IPrintOrderViaPCListener() {
                    @Override
                    public void onPrintCompleted() {
                        finishPayment();
                    }

                    @Override
                    public void onPrintFailed() {
                        finishPayment();
                    }
                });
            } else {
                finishPayment();
            }
        } else {
            finishPayment();
        }
    }

    /**
     * In phiếu bếp/bar
     */
    private void printKitchenOrder(SAInvoice sAInvoice, IPrintOrderViaPCListener callback) {
        try {
            // Builds the kitchen ticket from the stored order and its recipe items and prints it
            // through the PC.
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(sAInvoice.getOrderID());
            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance()
                    .getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper
                    .toSimpleOrderDetails(order.getOrderID(), listOrderDetail);
            objectKitchenOrder.setOrderMaster(simpleOrder);
            objectKitchenOrder.setListOrderDetail(listSimpleOrderDetail);
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getActivity());
            printProgressDialog.show();
            List<OrderDetail> listOrderDetailReReturn = sAInvoice.getOrderDetailRecipesList();
            boolean canServeNow = PermissionManager.getInstance().canServeMultiDishNow();
            IPrintOrderViaCashierPCListener printKitchenListener = new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        // On success every non-cancelled item is marked printed and saved. Reprint
                        // history from the invoice's recipe list is saved only when dishes are not
                        // served at once, and a full sync runs before the callback.
                        for (OrderDetail orderDetail : listOrderDetail) {
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        boolean saveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetail);
                        // Lưu đã in reprint với mặc định không phục vụ ngay
                        if (saveSuccess && listOrderDetailReReturn != null) {
                            List<ReprintHistoryBase> listReRetur = new ArrayList<>();
                            for (OrderDetail orderDetail : listOrderDetailReReturn) {
                                if (orderDetail.getReprintHistoryBase() != null) {
                                    listReRetur.add(orderDetail.getReprintHistoryBase());
                                }
                            }
                            if (!listReRetur.isEmpty() && !canServeNow) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listReRetur);
                            }
                        }
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        printProgressDialog.dismiss();
                        if (callback != null) {
                            callback.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        printProgressDialog.dismiss();
                        if (callback != null) {
                            callback.onPrintFailed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            KitchenPrintHelper.printViaPc(objectKitchenOrder, PrintType.RETURN_ITEM, printKitchenListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showPrinterSettingDialog() {
        try {
            // Yes opens the print settings screen for the cached connect type in a cleared task.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int type) {
                            try {
                                Intent screen = new Intent(getContext(), PrintSettingActivity.class);
                                screen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                screen.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(screen);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Formats with grouping and at most getAmountDecimalDigits() fraction digits. If no symbols are
     * given, the shared symbols are used. For example, 1234567.891 with 2 digits, comma grouping
     * and a dot decimal gives "1,234,567.89".
     */
    private String formatAmount(double totalAmount, DecimalFormatSymbols pDecimalFormatSymbols) {
        if (pDecimalFormatSymbols == null)
            pDecimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        // DecimalFormat rounds half-even by default, so 0.125 with 2 digits gives "0.12".
        DecimalFormat mDecimalFormat = new DecimalFormat();
        mDecimalFormat.setDecimalFormatSymbols(pDecimalFormatSymbols);
        mDecimalFormat.setMaximumFractionDigits(getAmountDecimalDigits());
        mDecimalFormat.setGroupingUsed(true);
        return mDecimalFormat.format(totalAmount);
    }

    private void refreshPaymentState() {
        // Called after every payment change. It clears the tip and partner toggles, recomputes the
        // change and decides which options show; the unpaid row appears when something is owed or
        // a debit exists.
        try {
            isDebitSet = false;
            cbDeliveryPartner.setChecked(false);
            cbDebit.setChecked(false);
            changeAmount = getRemainingAmount();// tính toán lại tiền thối
            cardAmount = 0;
            bankAmount = 0;
            if (changeAmount >= 0 && debitAmount <= 0) {
                updateDebitVisibility(false);
            } else {
                updateDebitVisibility(true); // công nợ
            }
            boolean hasCash = paymentsDetailAdapter.hasCashPayment();
            if (hasCash) { // tiền mặt
                if (changeAmount < 0) { // 10 - 4-> -6.
                    setDeliveryPartnerVisible(true);
                    setDebitEnabled(false);
                } else if (changeAmount > 0) { // 6 -4 -> 2
                    //Cài đặt hiển thị khách hàng còn nợ
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    tryAcceptDeposit();
                } else { //8-4-4 ==> 0 // 6 - 6 = 0
                    //Cài đặt ẩn tùy chọn khách hàng còn nợ
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(false);
                }
            } else { // thẻ, chuyển khoản
                // Without cash, a negative total (a refund) allows a tip and checks the deposit. A
                // positive change is locked entirely into the tip through lockDebit, so a card
                // line of 120 on a total of 100 keeps 20 as tip.
                if (totalAmount < 0) {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    tryAcceptDeposit();
                } else if (changeAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    lockDebit(true);
                } else {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(false);
                }
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadBankAccounts() {
        // A load error or no stored accounts leaves an empty list in the adapter.
        try {
            List<BankAccount> bankAccountList = (SQLiteBankAccountBL.getInstance().getAllBankAccount());
            if (bankAccountList != null && bankAccountList.size() > 0) {
                if (bankAccounts != null) bankAccounts.clear();
                else bankAccounts = new ArrayList<>();
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(bankAccounts);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    private void savePartialPayment(final SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails1, final boolean isTicketPayment, PaymentParticularData paymentParticular, SaveSAInvoiceListener saveSAInvoiceListener) {
        // Saves one part of a split order. For the root order with a refresh flag the stored
        // details are added as DELETE; the remaining order is marked for refresh, set to EDIT and
        // stamped with the cached device ID. The server save comes first, and its result for this
        // RefID supplies the RefNo for the local save.
        try {
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(saInvoiceDetails1);
            List<SAInvoiceDetail> saInvoiceDetailDeletes = new ArrayList<>();
            if (paymentParticular.getPaymentOrder().isRootOrder()) {
                SAInvoice oldSAInvoice = SQLiteSAInvoiceBL
                        .getInstance()
                        .getSAInvoiceByRefID(paymentParticular.getPaymentOrder().getSAInvoice().getRefID());
                if (oldSAInvoice != null && oldSAInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> oldSAInvoiceDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticular.getPaymentOrder().getSAInvoice().getRefID());
                    if (oldSAInvoiceDetail != null && !oldSAInvoiceDetail.isEmpty()) {
                        for (SAInvoiceDetail detail : oldSAInvoiceDetail) {
                            detail.setEEditMode(EditMode.DELETE);
                            saInvoiceDetailDeletes.add(detail);
                        }
                        saInvoiceDetails.addAll(saInvoiceDetailDeletes);
                    }
                }
            }
            List<OrderBase> listRemainOrderDB = null;
            List<OrderDetailBase> listRemainDetailDB = null;
            PaymentParticularWrapper remainOrder = paymentParticular.getRemainOrder();
            if (remainOrder != null) {//check order gộp => làm mới order detail
                listRemainOrderDB = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    listRemainOrderDB.add(remainOrder.getOrder().buildOrderBase());
                }
                listRemainDetailDB = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && !remainOrder.getOrderDetailList().isEmpty()) {
                    listRemainDetailDB.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && !remainOrder.getOrderDetailCancelList().isEmpty()) {
                    listRemainDetailDB.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentOrder = paymentParticular.getPaymentOrder();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, invoicePayments, paymentOrder.getOrder(), paymentOrder.getOrderDetailList(), paymentOrder.getDinningTableReferenceList(), InvoiceActionType.INVOICE_PAYMENT);//audit nhật ký thanh toán
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            final List<SAInvoiceDetail> finalSaInvoiceDetailDeletes = saInvoiceDetailDeletes;
            final PaymentParticularData finalPaymentParticular = paymentParticular;
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, listRemainOrderDB, listRemainDetailDB, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        SAInvoiceResult saInvoiceResult = null;
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            // The server result is matched by RefID; no match is a failure.
                            for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                                if (StringUtils.equals(invoice.getRefID(), invoiceResult.getRefID())) {
                                    saInvoiceResult = invoiceResult;
                                    break;
                                }
                            }
                            //đồng bộ dữ liệu thẻ về trạng thái đã dùng
                            if (saInvoiceResult != null) {
                                invoice.setRefNo(saInvoiceResult.getRefNo());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(invoice, saInvoiceData.getSaInvoicePayments(), false);
                                // The local save receives the split data, the deletes, the voucher
                                // info and isContinuousRefNo.
                                boolean isPaymentSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(finalPaymentParticular, finalSaInvoiceDetailDeletes, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo);
                                if (isPaymentSuccess) {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                    updatePrintEntertainment(invoice);
                                    EventBus.getDefault().post(new OnPartialOrderPaid(isTicketPayment, invoice.getOrderID(), finalPaymentParticular.getPaymentOrder().getId()));
                                    // When this is the last part, the order is also reported as
                                    // saved and paid.
                                    if (isTicketPayment) {
                                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    } else
                                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                    emptyAction();
                                    AuditLogHelper.logInvoicePayment(invoice, saInvoiceDetails, invoicePayments);
                                    saveSAInvoiceListener.onSuccess(saInvoiceData);
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        // Server error types go to the parent together with the original order.
                        OrderErrorType error = OrderErrorType.getErrorType(errorType);
                        paymentFragment.handleOrderEvent(error, finalPaymentParticular.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            saveSAInvoiceListener.onFailed();
        }
    }
    /**
     * Tổng tiền hoá đơn
     */
    TextView totalText;

    /**
     * Check xem hoá đơn này có phiếu quà tặng hay không?
     *
     * @return true: có phiếu quà tặng.
     */
    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherPaymentList = dataProvider.getVoucherPaymentList();
        return voucherPaymentList != null && !voucherPaymentList.isEmpty();
    }

    /**
     * Lưu lại hoá đơn, phân đoạn thanh toán
     *
     * @param invoice        {@link SAInvoice}
     * @param invoiceDetails List<{@link SAInvoiceDetail}>
     * @param listener       {@link SaveSAInvoiceListener}
     */
    private void saveInvoicePayment(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, SaveSAInvoiceListener listener) {
        // Saves a normal, unsplit payment: to the server first, then locally with the RefNo the
        // server assigned.
        try {
            //Chi tiết thực đơn
            List<SAInvoiceDetail> listDetail = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> listDetailsDelete = new ArrayList<>();
            //Lấy hoá đơn thực từ database theo refID
            SAInvoice invoiceDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            //Nếu hoá đơn cần làm mới thì đánh dấu xoá các chi tiết đã lưu
            if (invoiceDB != null && invoiceDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> savedDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (savedDetails != null && !savedDetails.isEmpty()) {
                    for (SAInvoiceDetail detail : savedDetails) {
                        detail.setEEditMode(EditMode.DELETE);
                        listDetailsDelete.add(detail);
                    }
                    listDetail.addAll(listDetailsDelete);
                }
            }

            //Gắn ID thiết bị cho hoá đơn
            invoice.setDeviceID(CommonUtils.getAndroidId());
            //Lấy order của hoá đơn
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());

            // Recipes come from the invoice, or from the database when that list is empty.
            List<OrderDetail> orderDetails = invoice.getOrderDetailRecipesList();

            if (orderDetails == null || orderDetails.size() == 0) {
                //Nếu danh sách cũ = null lấy từ database
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }

            // The order is refreshed before its number of people is copied onto the invoice; a
            // missing order here throws and ends in the outer catch, which logs it and tells the
            // listener.
            AddOrderBusiness.loadAndUpdateNumberOfPeople(order);

            invoice.setNumberOfPeople(order.getNumberOfPeople());

            // Stored payments other than vouchers are sent together with this payment's rows.
            List<SAInvoicePayment> savedPayments = getPaymentsExcludingVoucher(invoice.getRefID());
            List<SAInvoicePayment> allSAInvoicePayments = new ArrayList<>();

            if (savedPayments != null && savedPayments.size() > 0) {
                allSAInvoicePayments.addAll(savedPayments);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                allSAInvoicePayments.addAll(this.invoicePayments);
            }

            // Dining table references are read from the database for the order.
            List<DinningTableReference> dinningTableList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());

            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, listDetail, allSAInvoicePayments, order, orderDetails,
                    dinningTableList, InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> lsSaInvoiceData = new ArrayList<>();
            lsSaInvoiceData.add(saInvoiceData);

            PaymentBusiness.saveInvoiceDataWithAction(lsSaInvoiceData, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> list) {
                    try {
                        if (list != null && list.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                    saInvoiceResult = result;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                invoice.setRefNo(saInvoiceResult.getRefNo());

                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(
                                        invoice, saInvoiceData.getSaInvoicePayments(), false);
                                // The local save receives the details without the deletes, the
                                // deletes separately, and the full payment list.
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                        invoice, invoiceDetails, listDetailsDelete,
                                        allSAInvoicePayments, null, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentAction.PAYMENT)) {
                                    listener.onFailed();

                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                } else {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                    updatePrintEntertainment(invoice);
                                    //publish sự kiện
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                    //publish sự sự kiện SaveInvoice
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                    //publish sự kiện invoice paid
                                    EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    emptyAction();
                                    //ghi nhan log
                                    AuditLogHelper.logInvoicePayment(invoice, listDetail, allSAInvoicePayments);
                                    listener.onSuccess(saInvoiceData);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {

                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        OrderErrorType enumError = OrderErrorType.getErrorType(errorType);
                        paymentFragment.handleOrderEvent(enumError, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception exception) {
            CommonUtils.logException(exception);
            listener.onFailed();
        }
    }

    /**
     * Xử lý khi chọn thẻ thanh toán
     *
     * @param creditCard {@link Card}
     */
    private void applyCardPayment(Card creditCard) {
        // Adds a line for the tapped method. A typed amount is used as is. With 0 typed in
        // delivery-confirm mode the single line is replaced by one of the same value under the new
        // method; otherwise the remaining amount goes into the entry field, or an existing single
        // line's value is reused.
        double typedNumber = CommonUtils.parseDouble(amountCalculator.getText().toString());
        double customerTransferredMoney = 0;

        if (requiresDeliveryConfirm()) {
            // In delivery-confirm mode the existing lines are removed and the first one's value is
            // remembered.
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                customerTransferredMoney = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                paymentsDetailAdapter.removeAll();
            }
        }

        //Số tiền nhập vào bằng 0
        if (typedNumber == 0) {
            if (requiresDeliveryConfirm()) {
                if (customerTransferredMoney > 0) {
                    addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), customerTransferredMoney));
                }
            } else {
                //-- Số tiền cần thanh toán còn lại.
                double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
                // With something still owed, a single line plus the partner option reuses that
                // line's value; otherwise the remaining amount goes into the entry field and no
                // line is added yet.
                if (remainingAmount > 0) {
                    if (cbDeliveryPartner.isChecked()
                            && paymentsDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                    } else {
                        //Cập nhật lại số tiền còn thiếu lên màn hình tính toán nhập
                        amountCalculator.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                    }
                } else if (paymentsDetailAdapter.getItemCount() == 1) {
                    // Nothing owed and one line: the new method gets that line's value.
                    addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                }
            }
        } else {
            addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), typedNumber));
        }
        // The bank row is refreshed after the state, since it depends on the lines.
        refreshPaymentState();
        updateBankAccountView();
    }

    /**
     * Lưu hoá đơn chỉnh sửa: gửi hoá đơn âm của hoá đơn gốc cùng hoá đơn mới lên server, sau đó lưu xuống local
     */
    private void saveEditedInvoice(final Order order, final List<OrderDetail> orderDetails, final SAInvoice invoice, final List<SAInvoiceDetail> invoiceDetails, final SaveSAInvoiceListener listener) {
        // Sends a negative copy of the original invoice and the edited invoice to the server
        // together, then saves both locally in that order and handles vouchers. A failed step
        // reports failure; an exception before the request is only logged.
        try {
            // Trước tiên, build hoá đơn âm từ hoá đơn gốc
            SAInvoiceData saInvoiceNegativeData = NegativeInvoiceUtils.buildNegativeInvoiceData(paymentFragment.getOriginalInvoice());

            // Updates the order's people count from its details before the edited invoice is
            // built.
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);

            // Kế tiếp, build hoá đơn tiếp theo từ hoá đơn chỉnh sửa
            SAInvoiceData saInvoiceDataTemp = PaymentBusiness.buildSaveInvoiceData(order, orderDetails, dataProvider.getDinningTableRefList(),
                    invoice, invoiceDetails, invoicePayments);
            // The people count is copied onto the new invoice.
            saInvoiceDataTemp.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // Rebuilt so the data is tagged as an invoice edit.
            SAInvoiceData saInvoiceNewData = new SAInvoiceData(
                    saInvoiceDataTemp.getSaInvoice(),
                    saInvoiceDataTemp.getSaInvoiceDetails(),
                    saInvoiceDataTemp.getSaInvoicePayments(),
                    saInvoiceDataTemp.getOrder(),
                    saInvoiceDataTemp.getOrderDetails(),
                    saInvoiceDataTemp.getDinningTableReferences(),
                    InvoiceActionType.INVOICE_EDIT);
            // Push 2 hoá đơn lên server
            List<SAInvoiceData> lsSaInvoiceData = new ArrayList<>();
            // The negative invoice is put first and the edited invoice second; the local save of
            // the edited invoice relies on the result matched by its RefID.
            lsSaInvoiceData.add(saInvoiceNegativeData);
            lsSaInvoiceData.add(saInvoiceNewData);
            PaymentBusiness.saveInvoiceDataWithAction(lsSaInvoiceData, BillActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> list) {
                    try {
                        // Fewer than two results is a failure; both results are matched by RefID,
                        // not by position.
                        if (list.size() >= 2) {
                            SAInvoiceResult negativeInvoiceResult = null;
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(saInvoiceNegativeData.getSaInvoice().getRefID(), result.getRefID())) {
                                    negativeInvoiceResult = result;
                                    break;
                                }
                            }

                            SAInvoiceResult newInvoiceResult = null;
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(saInvoiceNewData.getSaInvoice().getRefID(), result.getRefID())) {
                                    newInvoiceResult = result;
                                    break;
                                }
                            }

                            if (negativeInvoiceResult != null && newInvoiceResult != null) {
                                // Both RefNos from the server are written back before the local
                                // saves.
                                saInvoiceNegativeData.getSaInvoice().setRefNo(negativeInvoiceResult.getRefNo());
                                invoice.setRefNo(newInvoiceResult.getRefNo());

                                VoucherCardInfo voucherCardInfoNegative = NegativeInvoiceUtils.buildVoucherCardInfo(
                                        saInvoiceNegativeData.getSaInvoice(), saInvoiceNegativeData.getSaInvoicePayments(), true);
                                // Lưu hoá đơn (Dữ liệu hoá đơn âm)
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(
                                        saInvoiceNegativeData.getOrder(), saInvoiceNegativeData.getOrderDetails(),
                                        saInvoiceNegativeData.getDinningTableReferences(),
                                        saInvoiceNegativeData.getSaInvoice(), saInvoiceNegativeData.getSaInvoiceDetails(),
                                        saInvoiceNegativeData.getSaInvoicePayments(), null, null,
                                        voucherCardInfoNegative.getVoucherCard(), voucherCardInfoNegative.getVoucherCardDetail(), false)) {

                                    // The edited invoice is saved only after the negative one
                                    // succeeded.
                                    saInvoiceDataTemp.getSaInvoice().setRefNo(newInvoiceResult.getRefNo());
                                    VoucherCardInfo voucherCardInfoNew = NegativeInvoiceUtils.buildVoucherCardInfo(
                                            saInvoiceDataTemp.getSaInvoice(), saInvoiceNewData.getSaInvoicePayments(), false);
                                    // Lưu hoá đơn lần chỉnh sửa
                                    if (SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(saInvoiceDataTemp, voucherCardInfoNew.getVoucherCard(),
                                            voucherCardInfoNew.getVoucherCardDetail(), newInvoiceResult)) {

                                        // Lưu thông tin voucher của hoá đơn gốc, sau đó xử lý thanh toán voucher
                                        Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(voucherCardInfoNegative)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(result -> onVoucherCardSaved(voucherCardInfoNegative, voucherCardInfoNew,
                                                        saInvoiceDataTemp, saInvoiceNewData, listener, result),
                                                        throwable -> logVoucherCardError(throwable));
                                        // The original's voucher info is saved on an IO thread;
                                        // onVoucherCardSaved runs on the main thread, and errors
                                        // are only logged.
                                        subscriptions.add(disposable);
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
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Posted by onEditInvoiceSaved 2.5 s after the save.
                private static void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private static void logVoucherCardError(Throwable throwable) {
                    CommonUtils.logException(new Exception(throwable));
                }

                // Success steps for an edited invoice: the delayed EditInvoiceEvent, the message,
                // the entertainment flag, the refresh events, then listener success.
                private void onEditInvoiceSaved(SAInvoiceData saInvoiceData, SaveSAInvoiceListener listener) {
                    // Bắn sự kiện EditInvoiceEvent sau 2,5 giây
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500L);
                    // Hiển thị thông báo cho user
                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                    updatePrintEntertainment(saInvoiceData.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    emptyAction();
                    listener.onSuccess(saInvoiceData);
                }

                // Prints the original invoice's voucher when it still has a balance and the edited
                // invoice has no voucher or a different card. Original voucher A with 50 left and
                // edited voucher B prints A; the same card prints nothing.
                private void onVoucherCardSaved(VoucherCardInfo voucherCardInfoNegative, VoucherCardInfo voucherCardInfoNew,
                               SAInvoiceData saInvoiceDataTemp, SAInvoiceData saInvoiceNewData, SaveSAInvoiceListener listener, Boolean result) {
                    // Điều kiện 1: Tồn tại voucher còn số dư trong hoá đơn gốc
                    boolean existOriginalVoucher = (voucherCardInfoNegative.getVoucherCard() != null
                            && voucherCardInfoNegative.getVoucherCard().getRemainAmount() > 0);

                    // Điều kiện 2: Tồn tại voucher trong hoá đơn chỉnh sửa
                    boolean existEditVoucher = (voucherCardInfoNew.getVoucherCard() != null);

                    // Điều kiện 3: Voucher gốc và voucher chỉnh sửa cùng thẻ
                    boolean equalVoucher = true;

                    if (existOriginalVoucher && existEditVoucher) {
                        equalVoucher = (voucherCardInfoNegative.getVoucherCard().getVoucherCardID()
                                .equals(voucherCardInfoNew.getVoucherCard().getVoucherCardID()));
                    }

                    boolean doWithVoucher = ((existOriginalVoucher && !existEditVoucher) || (existOriginalVoucher && existEditVoucher && !equalVoucher));

                    processVoucherPayment(saInvoiceDataTemp.getSaInvoice(), voucherCardInfoNegative.getVoucherCard(), doWithVoucher, () -> onEditInvoiceSaved(saInvoiceNewData, listener));
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gửi giới thiệu 5Food cho khách hàng của hoá đơn nếu khách chưa được gửi SMS
     *
     * @param data dữ liệu gửi lên service
     */
    private void sendIntroduceFiveFood(String data) {
        try {
            // Only a stored customer not yet marked as sent gets the introduction; the customer is
            // found by the dialog invoice's customer ID.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendIntroduceFiveFood(data, new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {}

                    @Override
                    public void onErrorService(String message) {}

                    @Override
                    public void onFinish() {}

                    @Override
                    public void onResponse(JSONObject response) {
                        handleIntroduceFiveFoodResponse(customer, response.toString());
                    }

                    @Override
                    public void onStartService() {}
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đánh dấu khách hàng đã được gửi SMS khi service trả về thành công
     *
     * @param customer {@link Customer}
     * @param response kết quả trả về dạng JSON
     */
    private void handleIntroduceFiveFoodResponse(Customer customer, String response) {
        try {
            // A successful answer marks the customer as sent and saves it, so the introduction
            // goes out once.
            if (!TextUtils.isEmpty(response)) {
                FiveFoodServiceOutput output = GsonHelper.getGson().fromJson(response, FiveFoodServiceOutput.class);
                if (output != null && output.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    TextView titleView;
    private LinearLayout keyboardLayout;
    private View denominationTitleView;
    /**
     * Set by initDenominations; when true, amounts are entered by denomination taps or a keypad
     * dialog instead of the inline keypad.
     */
    private boolean hasDenominationConfigs;


    private void initCardList() {
        // Builds the payment-method list: a cash pseudo-card "CASH" first when cash is enabled,
        // then the stored cards when card payment is enabled.
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {
                @Override
                public void selectedItem(Card card) {
                    final Bundle analyticProps = new Bundle();
                    final CardType2 type = CardType2.getCapacity(card.getIcon());
                    if (type == CardType2.CASH)
                        MyApplication.getInstance().getAppRepository()
                                .logEvent("GetPayment_SelectCash", analyticProps);
                    else {
                        MyApplication.getInstance().getAppRepository()
                                .logEvent("GetPayment_SelectBankCard", analyticProps);
                    }
                    final boolean isCash = TextUtils.equals(card.getCardID(), "CASH");
                    // Choosing cash restarts the denomination total.
                    if (isCash) {
                        amount = 0;
                    }
                    if (validatePayment(card)) {
                        // With denomination configs in Germany, a non-cash card opens the amount keyboard
                        if (PermissionManager.getNational() == NationalLocale.GERMANY
                                && hasDenominationConfigs) {
                            // Under the German locale with denominations, a non-cash method opens
                            // a keypad first, prefilled with the remaining amount, or the single
                            // line's value when nothing remains, or else the entry field's value.
                            if (card.getIcon() != CardType2.CASH.getValue()) {
                                double amount = 0;
                                if (paymentsDetailAdapter.getRemainingAmount() <= 0)
                                    if (paymentsDetailAdapter.getData() != null &&
                                            paymentsDetailAdapter.getData().size() == 1) {
                                        amount = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                                        showCardKeyboard(card, amount);
                                    } else {
                                        showCardKeyboard(card, 0);
                                    }
                                else {
                                    amount = paymentsDetailAdapter.getRemainingAmount();
                                    showCardKeyboard(card, amount);
                                }
                            } else {
                                payWithCard(card);
                            }
                        } else {
                            payWithCard(card);
                        }
                    }
                }
            });
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card cashCard = new Card();
                cashCard.setCardID("CASH");
                cashCard.setCardName(context.getString(R.string.take_money_item_title_cash));
                cashCard.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(cashCard);
            }
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The arrows show whether the first and last item are fully visible.
                    int curr = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (curr == 0) {
                        imageScrollUp.setImageResource(R.drawable.ic_collapsed_disable);
                    } else {
                        imageScrollUp.setImageResource(R.drawable.ic_collapsed_enable);
                    }
                    curr = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (curr == cardAdapter.getItemCount() - 1) {
                        imageScrollDown.setImageResource(R.drawable.ic_expand_disable);
                    } else {
                        imageScrollDown.setImageResource(R.drawable.ic_expand_enable);
                    }
                }
            });
            paymentsRecycler.setLayoutManager(layoutManager);
            paymentsRecycler.setAdapter(cardAdapter);
            paymentsRecycler.addItemDecoration(new GridSpacingItemDecoration(1, context.
                    getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void saveInvoice2(final SAInvoice saInvoice) {
        // Sends the invoice onward only when marked ready, the customer is a member and the parent
        // needs no save. A delivery with a booking ID under the delivery setting updates the
        // booking first; otherwise, with membership allowed, the invoice is sent directly.
        try {
            if (isInvoiceReady && isMemberCustomer() && !paymentFragment.isSaveRequired()) {
                boolean isOnlyForLoyalty = true;
                final Order order = dataProvider.getOrder();
                if (order != null) {
                    if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                            isOnlyForLoyalty = false;
                            updateDeliveryStatusThenSave(saInvoice, order);
                        }
                    }
                }
                if (PermissionManager.getInstance().isMemberShipAllowed()
                        && isOnlyForLoyalty) {
                    final List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                    paymentFragment.sendInvoiceTo5Food(
                            saInvoice,
                            saInvoiceDetails,
                            invoicePayments,
                            paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initDenominations() {
        // Denomination configs replace the inline keypad with a three-column grid, and tapping the
        // entry field then opens a keypad dialog.
        try {
            final List<DenominationHasConfig> denominations = CommonUtils.dbOptionValues.getDenominationHasConfigs();
            hasDenominationConfigs = !CollectionUtils.isEmpty(denominations);
            if (hasDenominationConfigs) {
                keyboardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationTitleView.setVisibility(View.VISIBLE);

                RecycleViewDenominationMoneyAdapter adapter = new RecycleViewDenominationMoneyAdapter(context,
                        new RecycleViewDenominationMoneyAdapter.ISuggestMoneyOnHandler() {
                            @Override
                            public void getSuggestValue(double suggestedValue) {
                                final boolean deliveryConfirm = requiresDeliveryConfirm();
                                // In delivery-confirm mode, vouchers, a card or transfer deposit,
                                // or a debit refuse cash; otherwise non-cash lines are cleared and
                                // the total restarts.
                                if (deliveryConfirm) {
                                    if (hasVoucherPayments()) {
                                        new MessageDialog2(getActivity(),
                                                getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                        return;
                                    }
                                    if (hasDeposit()) {
                                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.take_money_msg_warn_card_payment_required))
                                                    .show();
                                            return;
                                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.take_money_msg_warn_transfer_payment_required))
                                                    .show();
                                            return;
                                        }
                                    } else if (debitAmount > 0) {
                                        new MessageDialog2(getActivity(),
                                                getString(R.string.take_money_msg_warn_debit_payment_required))
                                                .show();
                                        return;
                                    }
                                }

                                if (deliveryConfirm && (!paymentsDetailAdapter.onlyKey("CASH"))) {
                                    paymentsDetailAdapter.removeAll();
                                    amount = 0;
                                }
                                // Denomination taps accumulate into the cash amount
                                amount += suggestedValue;
                                // Taps add up: 100 then 50 sets the cash line to 150.
                                paymentsDetailAdapter.setCash(amount);
                                refreshPaymentState();
                                tryAcceptDeposit();
                            }
                        });
                adapter.addAll(denominations);
                final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                denominationRecycler.setLayoutManager(layoutManager);
                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3, context.
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(adapter);
            } else {
                keyboardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationTitleView.setVisibility(View.GONE);
            }
            if (hasDenominationConfigs) {
                amountCalculator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickThrottle.disableViewBriefly(v);
                        showCardKeyboard(null, 0);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initProgressDialog() {
        // Built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    private void initPaymentDetails(double amount) {
        // Removing a line recomputes the state, the deposit lock and the bank row; removing cash
        // restarts the denomination total.
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, amount, new
                    RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                        @Override
                        public void deleteItem(PaymentTypeDetails paymentTypeDetails) {
                            try {
                                paymentsDetailAdapter.removeItemByKey(paymentTypeDetails.getPaymentKey());
                                if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                                    TakeMoneyDialogPhilippines.this.amount = 0;
                                }
                                refreshPaymentState();
                                tryAcceptDeposit();
                                updateBankAccountView();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
            // One line for the whole amount is added up front: cash when cash is enabled, or the
            // first card when only cards are, and in delivery-confirm mode only when no deposit
            // exists or the deposit was made the same way. An amount of 0 or less adds none.
            if (amount > 0) {
                if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (requiresDeliveryConfirm()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", context.getString(
                                    R.string.take_money_item_title_cash), amount));
                        }
                    } else {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", context.getString(
                                R.string.take_money_item_title_cash), amount));
                    }
                } else if (!CommonUtils.dbOptionValues.isUsedPaymentTypeByCash() && CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                    if (cardAdapter.getData().size() > 0) {
                        if (requiresDeliveryConfirm()) {
                            if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.
                                        getItem(0).getCardName(), amount));
                            }
                        } else {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.
                                    getItem(0).getCardName(), amount));
                        }
                    }
                }
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void setButtonsEnabled(final boolean isEnable) {
        // Covers cancel, finish and print-and-finish; onResume re-enables them.
        try {
            btnCancel.setEnabled(isEnable);
            btnFinish.setEnabled(isEnable);
            btnPrintAndFinish.setEnabled(isEnable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initBankAccounts() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Reads the account at the same index in bankAccounts.
                        bankAccountId = bankAccounts.get(i).getBankAccountID();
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

    private void initSuggestMoney(double amount) {
        // Suggested cash amounts are derived from the configured denominations and the total; a
        // tap sets the cash line to that value and restarts the denomination total.
        try {
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (CommonUtils.dbOptionValues.getDenominations() != null && CommonUtils.dbOptionValues.getDenominations().size() > 0) {
                    denominations.addAll(CommonUtils.dbOptionValues.getDenominations());
                }
                RecycleViewSuggestMoneyAdapter adapter = new RecycleViewSuggestMoneyAdapter(context, new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double suggestedValue) {
                        if (requiresDeliveryConfirm()) {
                            if (hasVoucherPayments()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required))
                                            .show();
                                    return;
                                }
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required))
                                            .show();
                                    return;
                                }
                            } else if (debitAmount > 0) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                                        .show();
                                return;
                            }
                            // In delivery-confirm mode non-cash lines are cleared first.
                            if (!paymentsDetailAdapter.onlyKey("CASH"))
                                paymentsDetailAdapter.removeAll();
                        }

                        paymentsDetailAdapter.setCash(suggestedValue);
                        TakeMoneyDialogPhilippines.this.amount = 0;
                        refreshPaymentState();
                    }
                });
                if (amount > 0) {
                    adapter.addAll(MoneyDenominationUtils.calculateAmountsDefault(denominations, amount));
                }
                final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvVouchers.setLayoutManager(layoutManager);
                rcvVouchers.addItemDecoration(new GridSpacingItemDecoration(3, context.
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvVouchers.setAdapter(adapter);
            } else {
                suggestMoneyTitleText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * "000" key
     */
    TextView btnKey000;

    private void restoreBankAccountSelection() {
        // A known account ID is selected if present, otherwise the spinner is emptied. Without an
        // ID the last used account from preferences is tried; if it is missing the first account
        // is chosen and saved as last used, and with no stored ID the first account is chosen
        // without saving.
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    boolean hasSelect = false;
                    for (int i = 0, n = bankAccounts.size(); i < n; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            hasSelect = true;
                            break;
                        }
                    }
                    if (!hasSelect) {
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
                    }
                } else {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");

                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean hasSelect = false;
                        for (int i = 0, n = bankAccounts.size(); i < n; i++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                hasSelect = true;
                                break;
                            }
                        }
                        if (!hasSelect) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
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

    private void updateReturnButtons() {
        // The change and tip views can be edited only while cbDebit is shown and checked; a locked
        // tip keeps the change view disabled.
        try {
            if (cbDebit.getVisibility() == View.VISIBLE && cbDebit.isChecked()) {
                if (isDebitSet) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundColor(0);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_key);
                }
                excessCashValueText.setEnabled(true);
                excessCashValueText.setBackgroundResource(R.drawable.bg_key);
            } else {
                confirmButton.setEnabled(false);
                excessCashValueText.setEnabled(false);
                confirmButton.setBackgroundColor(0);
                excessCashValueText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void confirmResendInvoice(IConfirmResendInvoice5FoodListener resendListener, final SAInvoice invoice) {
        // Yes sends the invoice again through saveInvoice2 and then continues; No only continues.
        ConfirmDialog messageDialog2 = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int messageDialog) {
                try {
                    if (resendListener != null) {
                        resendListener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonPositive(int messageDialog) {
                try {

                    isInvoiceReady = true;
                    saveInvoice2(invoice);
                    if (resendListener != null) {
                        resendListener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        messageDialog2.setTitleText(getString(R.string.url_app));
        messageDialog2.show(getChildFragmentManager());
    }

    private void showCardKeyboard(final Card card, final double amountDefault) {
        // The keypad starts from amountDefault, or from the entry field's value when that is 0.
        // Accepting writes the amount into the field, selects it and applies the method when one
        // was given.
        try {
            double amountInit = CommonUtils.parseDouble(amountCalculator.getText()
                    .toString());
            amountCalculator.setSelection(0, amountCalculator.getText().toString().length());
            KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), amountDefault == 0 ? amountInit : amountDefault, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                @Override
                public void onAcceptDialog(BaseDialogFragment dialog, double amountEntered) {
                    try {
                        dialog.dismiss();
                        amountCalculator.setText(CommonUtils.formatAmountFixed(amountEntered));
                        amountCalculator.setSelection(0, amountCalculator.getText().toString().length());

                        if (card != null) {
                            payWithCard(card);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancelDialog(BaseDialogFragment dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void handleDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus deliveryStatus, final ICommonListener<Object> listener) {
        // DELIVERING advances to DONE with another request; every other state reports success.
        try {
            if (deliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, listener);
            } else if (deliveryStatus == EBookingDeliveryStatus.DONE) {
                listener.onSuccess(true);
            } else {
                listener.onSuccess(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * dismiss the progress dialog and report the coupon as saved
     */
    void notifyCouponSaved(SAInvoiceCoupon invoiceCoupon, ICommitCouponListener commitCouponListener) {
        // With no listener nothing happens, not even closing the progress dialog.
        if (commitCouponListener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        commitCouponListener.onSAInvoiceSaved(true);

    }

    /**
     * check and lock accept deposit
     */
    public void tryAcceptDeposit() {
        // A deposit above the total with excess locks the tip and disables the change view.
        if (hasDeposit() && hasExcessAmount() && (invoice.getDepositAmount() > totalAmount)) {
            lockDebit(true);
            disableConfirmButton();
        }
    }

    /***
     * Tab hủy bỏ
     *
     * @param view
     */
    @OnClick({R.id.btnCancel, R.id.btnBack})
    void clickCancel(View view) {
        // Resets the parent, closes the dialog and tells the cancel listener.
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_ClickCancel", bundle);

            if (paymentFragment != null) {
                paymentFragment.reset();
            }
            this.dismiss();
            if (actionCancelListener != null) {
                actionCancelListener.onCancel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Tab hoàn thành thanh toán ( không in hóa đơn )
     *
     * @param view
     */
    @OnClick(R.id.btnFinishPayment)
    void clickFinishPayment(View view) {
        try {
            // The button is disabled for 3 s. A read-only parent checks the split payment's
            // original order instead of its own, and ConflictHandler carries on after the check.
            ViewUtils.disableViewTemporary(view, 3000);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_ClickOk", bundle);

            final Order orderToCheck;
            if (paymentFragment.isReadOnly) {
                orderToCheck = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToCheck = paymentFragment.getOrder();
            }
            checkOrderConflict(orderToCheck, new ConflictHandler(this, view, orderToCheck));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * thanh toán qua mPOS
     *
     * @param view
     */
    @OnClick({R.id.lnkSameAmount})
    void clickPaymentWithMPos(View view) {
        try {
            // Briefly disables the link and starts the external card payment.
            CommonUtils.disableViewBriefly(view);
            startMposPayment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Tab hoàn thành thanh toán ( có in hóa đơn )
     *
     * @param view
     */
    @OnClick(R.id.btnPaymentPrint)
    void clickPrintAndFinishPayment(View view) {
        try {
            // Without printer settings the PC print settings open and nothing is paid. The cash
            // box opens before the conflict check.
            ViewUtils.disableViewTemporary(view, 3000);
            if (!CommonUtils.isPrinterSettingEnabled()) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
                return;
            }

            // mở ngăn kéo đựng tiền
            openCashBox();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_PrintAndAccept", bundle);

            final Order orderToCheck;
            if (paymentFragment.isReadOnly) {
                orderToCheck = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToCheck = paymentFragment.getOrder();
            }

            checkOrderConflict(orderToCheck, new ConflictResult() {

                @Override
                public void conflict(PushEventType type) {
                    try {
                        paymentFragment.onOrderChanged(type, orderToCheck, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        boolean results = true;
                        // Printing needs a network; isFinishing is set so the entertainment flag
                        // gets saved.
                        if (!CommonUtils.isNetworkAvailable(getContext())) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            results = false;
                        }

                        if (results) {
                            isFinishing = true;
                            // áp dụng cho anypos
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                printAndFinish();
                            } else {
                                printReceipt();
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
     * lock Coupon before saving invoice
     */
    void lockCoupon(final ILockCouponListener couponLock) {
        // Shows progress while an active coupon is checked. No provider or no active coupon
        // continues at once, and an exception still continues.
        try {
            initProgressDialog();
            if (dataProvider == null) {
                invokeCanSave(couponLock);
                return;
            }
            // lock invoice coupon
            if (progressDialog != null) {
                progressDialog.show();
            }
            final SAInvoiceCoupon invoiceCoupon = dataProvider.getSAInvoiceCoupon();
            if (isCouponActive(invoiceCoupon)) {
                checkCouponAndSave(couponLock, invoiceCoupon);
            } else {
                invokeCanSave(couponLock);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (couponLock != null) {
                couponLock.onSAInvoiceCanSave();
            }
        }
    }

    /***
     * initView
     */
    protected void initView(View view) {
        // Binds views by ID, wires the keypad and checkbox clicks, sets the print buttons by
        // permission and creates the bank-account adapter. paymentsDetailAdapter does not exist
        // yet, so updateBankAccountView hides the bank row here.
        try {
            /// scan card
            btnScanCard.setMinimumWidth(CommonUtils.dpToPx(120f));

            // cancel

            btnCancel.setMinimumWidth(CommonUtils.dpToPx(120f));

            // print and accept
            btnPrintAndFinish.setMinimumWidth(CommonUtils.dpToPx(120f));

            // accept
            btnFinish.setMinimumWidth(CommonUtils.dpToPx(120f));
            TextView dialogTitleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            payablesText = (TextView) view.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) view.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) view.findViewById(R.id.tv_debt_value);
            confirmButton = (TextView) view.findViewById(R.id.tv_money_return);
            penceValueText = (TextView) view.findViewById(R.id.tv_pence_value);
            excessCashValueText = (TextView) view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleText = (TextView) view.findViewById(R.id.tv_title_suggest_money);

            debtLayout = (LinearLayout) view.findViewById(R.id.ln_Debt);
            layoutPaymentInfo = (LinearLayout) view.findViewById(R.id.lnTip);
            amountCalculator = (MISAEditTextCalculator) view.findViewById(R.id.txt_money);
            imageScrollUp = (ImageView) view.findViewById(R.id.img_payments_scroll_top);
            imageScrollDown = (ImageView) view.findViewById(R.id.img_payments_scroll_bottom);
            denominationRecycler = (RecyclerView) view.findViewById(R.id.rcvDenomination);
            denominationTitleView = view.findViewById(R.id.tvDenominationTitle);
            keyboardLayout = (LinearLayout) view.findViewById(R.id.lnKeyBoard);
            LinearLayout printEntertainLayout = (LinearLayout) view.findViewById(R.id.lnPrintEntertain);
            printEntertainCheckBox = (CheckBox) view.findViewById(R.id.cbPrintEntertain);
            paymentsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments_details);
            rcvVouchers = (RecyclerView) view.findViewById(R.id.rcv_suggest_money);
            cbUnpaid = (CheckBox) view.findViewById(R.id.cb_debt);
            cbDeliveryPartner = (CheckBox) view.findViewById(R.id.cb_pence);
            cbDebit = (CheckBox) view.findViewById(R.id.cb_excess_cash);
            // decimal key shows the current decimal separator

            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma)).setText(String
                    .valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator()));

            dialogTitleText.setText(context.getString(R.string.take_money_label_take_money));
            imageScrollUp.setOnClickListener(this);
            imageScrollDown.setOnClickListener(this);
            debtLayout.setOnClickListener(this);
            cbDeliveryPartner.setOnClickListener(this);
            cbDebit.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            excessCashValueText.setOnClickListener(this);
            printEntertainCheckBox.setOnClickListener(this);
            btnKey000 = (TextView) view.findViewById(R.id.dialog_key_btnKey000);
            btnKey000.setOnClickListener(keyClickListener);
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
            // With no decimal digits the separator key is disabled.
            int decimalDigit = getAmountDecimalDigits();
            if (decimalDigit <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // Printing required: only print-and-finish shows. Printer settings present: it
                // shows beside Finish. Otherwise it hides; the entertainment option follows it and
                // the feature flag.
                if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                    // bắt buộc in hóa đơn hiện nút In và hoàn thành
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else if (CommonUtils.isPrinterSettingEnabled()) {
                    // có thiết lập in thì hiện nút In và hoàn thành
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
                    // ẩn nút In và hoàn thành đi
                    btnPrintAndFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            updateAmountText(ValueType.MONEY);

            // check và hiển thị danh sách tài khoản ngân hàng
            initBankAccounts();
            updateBankAccountView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Listener for the voucher print dialog: an error offers a retry, and closing continues the
     * chain.
     */
    static class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
        final SAInvoice invoice;
        final VoucherCard card;
        final OnDoneListener listener;
        final TakeMoneyDialogPhilippines owner;

        @Override
        public void onPrintError() {
            try {
                new RetryPrintDialog(this.owner.getContext(), new PrintRetryListener(this))
                    .show();
            } catch (Exception e) {
                CommonUtils.logException(e);
                if (this.listener != null) {
                    this.listener.onDone();
                }
            }
        }

        @Override
        public void onClose(PrintInvoiceDialog d) {
            if (listener != null) {
                listener.onDone();
            }
        }

        PrintInvoiceListener(TakeMoneyDialogPhilippines u, OnDoneListener on, SAInvoice si,
            VoucherCard vc) {
            this.owner = u;
            this.listener = on;
            this.invoice = si;
            this.card = vc;
        }
    }

    /**
     * Retry reopens the voucher print dialog with the same invoice, card and listener; skip
     * continues the chain.
     */
    static class PrintRetryListener implements RetryPrintDialog.IDialogListener {
        final PrintInvoiceListener parent;

        @Override
        public void onRetryPrint(RetryPrintDialog d) {
            try {
                d.dismiss();
                this.parent.owner.showPrintInvoiceDialog(this.parent.invoice, this.parent.card,
                    this.parent.listener);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                if (this.parent.listener != null) {
                    this.parent.listener.onDone();
                }
            }
        }

        @Override
        public void onSkip(RetryPrintDialog d) {
            try {
                d.dismiss();
                this.parent.listener.onDone();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                if (this.parent.listener != null) {
                    this.parent.listener.onDone();
                }
            }
        }

        PrintRetryListener(PrintInvoiceListener u) {
            this.parent = u;
        }
    }

    /**
     * Runs after the coupon lock in the Finish path. With membership allowed and no paid invoice
     * being edited, points are checked with PaymentContinueListener as the continuation; otherwise
     * confirmPaymentWithRefCheck runs directly.
     */
    static class SaveInvoiceListener implements TakeMoneyDialogPhilippines.ILockCouponListener {
        final ConflictHandler handler;

        @Override
        public void onSAInvoiceCanSave() {
            if (!this.handler.owner.dataProvider.isEditInvoiceAfterPaid()) {
                if (PermissionManager.getInstance().isMemberShipAllowed()) {
                    this.handler.owner
                        .checkMembershipPoints(this.handler.view, new PaymentContinueListener(this));
                } else {
                    this.handler.owner
                        .confirmPaymentWithRefCheck(
                            this.handler.view);
                }
            } else {
                this.handler.owner.confirmPaymentWithRefCheck(this.handler.view);
            }
        }

        SaveInvoiceListener(ConflictHandler z) {
            this.handler = z;
        }
    }
}
