/*
 * Runs the phone checkout for one order. It turns the stored order, or the split-payment slice
 * that PaymentActivity hands over, into an SAInvoice with its details. From those it works out
 * item totals, PWD and student discount shares, the service charge, VAT per rate, vouchers,
 * deposit, rounding and change, and it draws the receipt preview. calculateInvoice is the hub:
 * promotion, VAT checkbox and manual VAT edits update invoice fields, call it, and then
 * renderReceipt redraws. Paying by cash or card runs validatePayment, needs an open shift, saves a
 * copy of the invoice with its cash or card payment and stored vouchers through PaymentBusiness,
 * then either ends the activity or goes on to print. Printer choice, connection state and the
 * draft preview use a cached PrintInfo list and PrintInvoiceFragment, while EventBus events about
 * shifts, order edits elsewhere and partial payments lead to concurrency dialogs or a full
 * reloadData.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.OrderBottomView;
import android.widget.AdapterView;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.dialog.DiscountListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import android.util.Pair;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.Tax;
import android.content.IntentFilter;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import org.json.JSONException;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import android.provider.Settings;
import android.view.LayoutInflater;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import butterknife.OnClick;
import closeshift.ui.ShiftChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.printer.PrintCommon;

/**
 * Implements TaxInventoryItemListDialog.ITaxDataProvider, so the tax-by-item dialog opened from
 * the VAT row reads its groups from getListTax. That method hands over taxWrappers itself, not a
 * copy, so the dialog sees whatever the last calculation left. The dialog reads the service-tax
 * flag from isTaxForServiceEachInventoryItem, which comes straight from the invoice.
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {


    /**
     * Set to the current fragment in onStart and onResume. isInstanceVisible pairs it with
     * isResumed, so other code can tell whether a payment screen is in front. This class only
     * assigns this field and never clears it, so after the screen stops it still points at the
     * last started fragment, with isResumed false.
     */
    public static PaymentFragmentPhilippines instance;



    /**
     * True from onStart and onResume until onPause or onStop, and set to !hidden by
     * onHiddenChanged. onEventMainThread checks an OrderChangedEvent at once only while this is
     * true; otherwise the event is parked in paymentCallback for onResume.
     */
    public boolean isResumed;

    /**
     * Last PushEventType that showDialogConflictOnSync put on screen. When the same type arrives
     * again the method returns early, so one conflict does not stack dialogs; a different type
     * replaces it and opens a new dialog. Only a failure inside that method resets it to null.
     */
    private PushEventType conflictState;


    /**
     * Conflict dialog owned by showDialogConflictOnSync. A showing one is dismissed before a new
     * one is built, so at most one stays on screen from this field.
     */
    private ConcurrencyDialog concurrencyDialog;

    /**
     * Closed-shift warning from showClosedShiftDialog. It is dismissed and rebuilt on each
     * ShiftChangedEvent that finds no open shift; its buttons only close it.
     */
    MobileConcurrencyDialog concurrencyDialog2;


    /**
     * The order being paid. loadOrderData fills it either from the split-payment data of
     * PaymentActivity or from the database by orderId. initData returns early when it stays null,
     * and most methods after that read it without a null check, so they assume an order was found.
     */
    Order order;



    /**
     * Printers the user can pick from. connectSelectedPrinter reloads it from the cached JSON each
     * time, and the ChoosePrintDialog callback replaces it and writes it back with
     * savePrinterList. getSelectedPrintInfo returns the first entry flagged selected.
     */
    private List<PrintInfo> printInfoList;
 //dialog loading
    private List<BankAccount> bankAccounts;

    /**
     * Adapter behind spnBankAccount. loadBankAccounts hands it the bankAccounts field itself, and
     * the spinner listener indexes bankAccounts by position, so the adapter and the field must
     * keep the same list in the same order.
     */
    private BankAccountAdapter bankAccountAdapter;


    /**
     * True only when the deposit was taken by bank card and the stored BADeposit carries a
     * non-blank bank account id, as checkDepositBankAccount decides. Then the card payment must go
     * to that account: updateBankAccountView locks the spinner in card mode and keeps the id in
     * cash mode instead of clearing it.
     */
    private boolean hasBankAccount = false;


    /**
     * Working invoice for this payment, built from the order in initData with a fresh RefID and no
     * RefNo. calculateInvoice, calculateDiscountShares and calculateTotalVAT write its totals in
     * place. saveSAInvoice adds express cash to the object that JsonMapper.copyObject returns, not
     * to this field, so the preview amounts here stay without it.
     */
    SAInvoice invoice;


    /**
     * Payments sent with the invoice. saveSAInvoice clears the list, puts the new cash or card
     * payment first and then appends extraPayments; submitInvoice then places the stored
     * non-voucher payments in front of it.
     */
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    /**
     * Voucher payments already stored for the invoice RefID, added by loadVouchers. A non-empty
     * list blocks both cash and card payment through the restriction checks, and its sum becomes
     * TotalVoucherAmount, which calculateInvoice takes off the amount due.
     */
    List<SAInvoicePayment> extraPayments = new ArrayList<>();


    /**
     * Part of the change that the customer leaves as express cash. updateTipSelection and the two
     * keyboard dialogs move money between this and returnAmount. At save time it becomes the
     * invoice TipAmount and an EXPRESS_CASH detail, it is added to Amount, SaleAmount and
     * TotalAmount, and createPayment adds it to a cash payment.
     */
    private double expressCashAmount = 0.0;


    /**
     * OrderChangedEvent that arrived while the screen was not resumed. onResume checks it against
     * the database, then clears it.
     */
    public PaymentFragment.OrderChangedEvent paymentCallback;


    /**
     * Invoice details converted from the grouped order details. calculateInvoice,
     * calculateDiscountShares and calculateTotalVAT read and update amounts on these same objects.
     * saveSAInvoice may append an express cash detail to this list, and it checks for an existing
     * one first so repeated saves add only one.
     */
    private List<SAInvoiceDetail> invoiceDetails;



    /**
     * invoiceDetails grouped into parent rows with their child rows by groupInvoiceDetails; this
     * is what paymentAdapter shows. loadInvoiceDetails replaces the list object, so the callers
     * refill the adapter from it afterwards.
     */
    List<MySAInvoiceDetail> invoiceDetailList;

    /**
     * Order details prepared for payment. initData sets combo children aside, groups the rest and
     * attaches the children back before converting the result into invoiceDetails.
     */
    private List<OrderDetail> orderDetails;

    /**
     * Order details as loaded, left ungrouped. showDialogConflictOnSync compares them with the
     * database to tell whether the details really changed elsewhere.
     */
    private List<OrderDetail> orderDetails2;



    /**
     * True while the draft receipt preview is on screen, set by onViewInvoiceDraft. onClickBack
     * then returns to the payment content instead of leaving the screen, and clears it.
     */
    private boolean isLoadingData = false;


    /**
     * Change due to the customer, as calculateReturnAmount gives it, less whatever was moved into
     * expressCashAmount. renderReceipt shows it in the return row.
     */
    private double returnAmount;


    /**
     * Set when an order change or a partial payment arrived while the screen was away. onResume
     * then runs reloadData and resets it.
     */
    public boolean hasPartialPayment = false;

    /**
     * Id of the order being paid, read from the "KEY_ORDER" argument by initData.
     * onActivityCreated hides the payment content when it is null.
     */
    private String orderId;

    //endregion

    private Reason reason;

    /**
     * Tax groups of the invoice, one TaxWrapper per rate with its details. calculateTaxes rebuilds
     * the list, and calculateTotalVAT then changes it in place: it moves addition details out of
     * each group, removes groups left with no details and adds each group's VAT and pre-VAT
     * totals.
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    /**
     * Copy of the many-VAT-rates option, taken in onCreate before initData runs. With the
     * inventory tax permission it decides whether taxes are worked out per item rate, and which of
     * the two VAT checkboxes isVatChecked reads.
     */
    private boolean hasApplyManyVatRate = false;


    /**
     * Addition details with a zero price, loaded apart from the order details. They are not priced
     * or grouped; saveSAInvoice appends them only to the list sent through submitInvoice, so split
     * payments don't carry them.
     */
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
 //danh sach thue GTGT
    private PrintInfo selectedPrintInfo = null;


    /**
     * Child fragment in frPrintView that renders the draft receipt, found in updateView.
     * printDraftBill scales its bitmap into the preview image.
     */
    private PrintInvoiceFragment printInvoiceFragment;

    boolean continuePayment = false;


    /**
     * Request code used when the printer icon opens PrintSettingActivity. onActivityResult
     * compares results with MAX_LENGHT; both fields hold 100, so results of launches made with
     * either one match.
     */
    private int maxLength = 100;

    //endregion

    private ProgressDialog progressDialog;


    /**
     * Card number, approval code and name entered in InputCardNumberDialog when card recognition
     * is allowed. createCardPayment copies the non-empty ones onto the card payment, and
     * onPaymentSelected shows them in the title.
     */
    private PaymentTypeDetails paymentTypeDetails;


    /**
     * Cards the restaurant accepts, loaded by loadCards only when paying by card is enabled. The
     * card chooser receives this list the first time it is built.
     */
    private List<Card> cards;

    private Card selectedCard;


    /**
     * Card chooser bottom sheet. It is built once and reused, so its card list is set only on
     * first use, while the selected card and the listener are set again on every tap.
     */
    private BSPaymentOptionDialog paymentOptionDialog;


    /**
     * Payment method chosen by the last tap: FINAL_PAYMENT_WITH_CASH or FINAL_PAYMENT_WITH_CARD,
     * reset to START_PAYMENT by reloadData. Card mode shows the bank account spinner and sends any
     * change to express cash; cash mode makes processPayment drop a card left from earlier.
     */
    private PaymentStep paymentMode;


    /**
     * Host activity, set in loadOrderData. It supplies the split-payment data, the concurrency
     * dialog, the flag telling whether one is showing, and the error handler.
     */
    private PaymentActivity paymentActivity;


    /**
     * Printer picker that the printer icon shows when printers are already set up.
     */
    private ChoosePrintDialog choosePrintDialog = null;


    /**
     * Marks the draft preview as stale. Most changes to amounts, tip or payment method set it, and
     * printDraftBill clears it once a new bitmap has been drawn. While it is false, printDraftBill
     * shows the previous preview again without rendering.
     */
    private boolean isPrintingDraft = false;


    private boolean isProcessed = false;


    /**
     * Hiển thị danh sách thuế suất theo mặt hàng khi có quyền và hóa đơn áp dụng nhiều thuế suất
     */
    private View.OnClickListener taxDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The tax-by-item dialog opens only with the view-tax permission, in many-rates
                // mode, and with at least one tax group; otherwise the tap does nothing.
                if (PermissionManager.getInstance().canViewTaxByItem() && PaymentFragmentPhilippines.this.hasApplyManyVatRate
                        && PaymentFragmentPhilippines.this.taxWrappers != null && !PaymentFragmentPhilippines.this.taxWrappers.isEmpty()) {
                    TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                    dialog.setDataProvider(PaymentFragmentPhilippines.this);
                    dialog.show(PaymentFragmentPhilippines.this.getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };




    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
 //may in da chon

    //region cac view
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;


    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;

    @BindView(R.id.lnTitleApp)
    LinearLayout lnTitleApp;


    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;


    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;


    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;


    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;


    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
 //nut chon may in
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.imbPaymentParticular)
    ImageView imbPaymentParticular;


    @BindView(R.id.imbPaymentWithCash)
    ImageView imbPaymentWithCash;

    @BindView(R.id.imbPaymentWithCard)
    ImageView imbPaymentWithCard;


    @BindView(R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;

    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;

    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;


    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;


    @BindView(R.id.imbPromotion)
    ImageView imbPromotion;


    @BindView(R.id.lnPromotion)
    RelativeLayout lnPromotion;


    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;

    @BindView(R.id.tvTotalItemAmount)
    TextView tvTotalItemAmount;

    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;


    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;

    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;


    @BindView(R.id.layoutDetailDiscount)
    LinearLayout layoutDetailDiscount;

    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;




    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;


    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;


    @BindView(R.id.lnCustomerCash)
    LinearLayout lnCustomerCash;

    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;

    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;

    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;

    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;

    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;

    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;

    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;


    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;


    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;


    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;


    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;


    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
 //khu vuc tong tien truoc thue GTGT
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;


    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;


    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;

    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;


    @BindView(R.id.cbVAT)
    CheckBox cbVAT;


    //region bindView & binding view
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;


    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;


    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;


    @BindView(R.id.tvDiscountAmount)
    TextView tvDiscountAmount;


    @BindView(R.id.lnDiscount)
    LinearLayout lnDiscount;


    @BindView(R.id.tvPromotionInvoiceTitle)
    TextView tvPromotionInvoiceTitle;


    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;


    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;


    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;


    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;


    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;


    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;


    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;


    @BindView(R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;


    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;


    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
 //khu vuc tai khoan ngan hang
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;


    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;


    @BindView(R.id.tvVatTax)
    TextView tvVatTax;


    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;


    @BindView(R.id.btnAccept)
    Button btnAccept;


    @BindView(R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;


    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;


    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;


    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;


    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;


    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;


    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;


    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;


    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;


    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;


    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;


    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;


    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;


    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;


    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;


    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;


    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;


    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;


    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;


    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;


    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;


    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;


    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;


    @BindView(R.id.tvMoney)
    TextView tvMoney;


    @BindView(R.id.tvTitle)
    TextView tvTitle;


    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;


    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;


    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;


    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;


    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
 //spinner chon tai khoan ngan hang
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;


    /**
     * Express cash box: checked means the change is kept as express cash instead of being handed
     * back. The code sets it directly in several places, and the row click performs a click on it
     * so its click listener runs.
     */
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;


    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;


    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;


    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

    // In nháp
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;


    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;


    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;


    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;


    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;


    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;


    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;


    /**
     * Spinner shown while the draft preview renders; printDraftBill hides it when the preview is
     * ready.
     */
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;


    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;


    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;


    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;


    @BindView(R.id.tvGuessNumber)
    TextView tvGuessNumber;


    /**
     * Receipt list, found in onViewInflated rather than bound by annotation. The header and footer
     * layouts added there hold most of the receipt rows bound above.
     */
    ListView listView;


    /**
     * Adapter for the receipt rows, built in onCreate; a row tap calls clearDetail with that
     * detail and its position.
     */
    private ListviewPaymentdapter paymentAdapter;


    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;


    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;


    //thông tin chiết khấu, khuyến mại
    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;


    /**
     * Amount the customer pays. calculateInvoice sets it to the amount still due: total less
     * deposit, or 0 when the deposit covers the total, plus rounding. After the take-money dialog
     * it holds what the customer handed over, and calculateReturnAmount works out the change from
     * it.
     */
    private double totalAmount;
 //danh sach tai khoan ngan hang
    private String bankAccountId;


    /**
     * Connectivity receiver, registered in onResume and unregistered in onPause, so it updates the
     * printer label only while the screen is in front.
     */
    private NetWorkChangeReceiver networkReceiver;


    /**
     * Rounding difference last returned by calculateRoundingAmount. renderReceipt shows it in the
     * rounding row and subtracts it from TotalAmount to show the total before rounding.
     */
    private double tipAmount = 0.0;


    @BindView(R.id.tvThankFooter)
    TextView tvThankFooter;



    /**
     * Gán ngày, ca làm việc và nhân viên cho hóa đơn
     */
    private void prepareInvoiceForPayment(SAInvoice invoice) {
        try {
            // One timestamp serves RefDate, CreatedDate and ModifiedDate, so the three match on
            // the saved invoice; the status is set to PAID at the same time.
            Date date = DateUtils2.getCurrentDate();
            invoice.setRefDate(date);
            invoice.setCreatedDate(date);
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            invoice.setModifiedDate(date);
            // ShiftRecordID is set only when a shift is open; processPayment already sends the
            // user to open one when none is.
            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord != null) {
                invoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
            }
            // Employee id and user names come from the cached signed-in user, not from the order.
            invoice.setEmployeeID(CommonUtils.getCachedUserId());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            // Last, the BIR registration data (MIN, TIN, serial ...) is stamped on the invoice.
            fillInvoiceTaxInfo(invoice);
        } catch (Exception e) {
            // Errors are handed to CommonUtils.logException and not rethrown. Callers get no
            // signal that preparing failed.
            CommonUtils.logException(e);
        }
    }


    /**
     * Gán ngày tạo/ngày sửa cho các chi tiết hóa đơn chưa có
     */
    private void fillDetailDates() {
        try {
            List<SAInvoiceDetail> details = invoiceDetails;
            // With no details there is nothing to stamp.
            if (details == null) {
                return;
            }
            for (SAInvoiceDetail detail : details) {
                // Only missing dates are filled; dates already on a detail are kept, so details
                // carried over from the order keep their times.
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(CommonUtils.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(CommonUtils.getCurrentDate());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    //region cac bien cua may tra le
    private PaymentStep paymentStep;

    //endregion


    /**
     * Load order data for payment
     *
     * @throws UnsupportedEncodingException
     */
    private void loadOrderData() throws UnsupportedEncodingException {
        // The host must be a PaymentActivity, since the cast fails otherwise; the field is set
        // here because saveSAInvoice and the event handlers read it later.
        paymentActivity = (PaymentActivity) getActivity();
        // Split payment: the order and its details come from the activity's particular data
        // instead of the database.
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData paymentData = paymentActivity.getPaymentParticularData();
            if (paymentData != null) {
                this.order = JsonMapper.getInstance().copyObject(paymentData.getPaymentOrder().getOrder(), Order.class);
                Type typeOfDetail = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // Both lists come from a Gson round trip, so each holds its own OrderDetail
                // objects: initData can regroup orderDetails without touching orderDetails2.
                this.orderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(paymentData.getPaymentOrder().getOrderDetailList()), typeOfDetail);
                this.orderDetails2 = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(paymentData.getPaymentOrder().getOrderDetailList()), typeOfDetail);
            }
        } else {
            //lay don hang
            this.order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);

            //lay danh sach chi tiet don hang
            this.orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            // orderDetails2 uses the plain detail query, not the payment one;
            // showDialogConflictOnSync uses it as the baseline for change checks.
            this.orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }

    }


    /**
     * Mark delivery as done for the invoice
     *
     * @param data
     */
    private void markDeliveryDone(SAInvoiceData data) {
        SAInvoice saInvoice = data.getSaInvoice();
        // Tells the delivery service the booking is DONE, sending the saved invoice RefID, RefNo
        // and RefDate as ISO 8601 with zone.
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        bookingDeliveryStatusParam.setOrderID(orderId);
        bookingDeliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());

        bookingDeliveryStatusParam.setRefID(saInvoice.getRefID());
        bookingDeliveryStatusParam.setRefNo(saInvoice.getRefNo());
        bookingDeliveryStatusParam.setRefDate(CommonUtils.formatIso8601WithZone(saInvoice.getRefDate()));

        CommonService.getInstance().updateDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // A failed response or a request error puts the booking back to DELIVERING, so it
                // isn't left marked done without a saved invoice behind it.
                if (!response.isSuccess()) {
                    //roll back the delivery status to DELIVERING
                    updateDeliveryStatusDelivering(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String response) {
                //roll back the delivery status to DELIVERING
                updateDeliveryStatusDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }


    /*
      Hien thi dialog loading
     */
    final void showProgressDialog() {
        try {
            // The dialog is built once and reused. Back and outside touches can't cancel it, so
            // only dismissProgressDialog closes it, and every path that shows it must reach that
            // call.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Cap nhat giao dien thong tin tai khoan ngan hang
     */
    private void updateBankAccountView() {
        try {
            // Only card payments use a bank account. In other modes the spinner is hidden and the
            // chosen id dropped, unless it came from a card deposit.
            if (this.paymentMode != PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                llBankAccount.setVisibility(View.GONE);
                if (!hasBankAccount) {
                    //ko ap dung thi clear tai khoan ngan hang
                    this.bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // In card mode the default account is picked; an account from a deposit is locked,
                // so the payment goes to the same account as the deposit.
                selectDefaultBankAccount();
                if (hasBankAccount) {
                    spnBankAccount.setEnabled(false);
                    llBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    llBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Tinh toan gia tri thue
     */
    private void calculateTaxes() {
        try {
            // A service tax rate is taken only when there is a service charge, or a negative one
            // on an invoice marked negative; a negative rate from the settings is stored as null.
            if (invoice.getServiceAmount() > 0 || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTaxRate = PermissionManager.getInstance().getServiceTaxRate();

                //Tax cua kieu nhap tab service tu tinh ko dc am
                if (serviceTaxRate != null && Double.compare(serviceTaxRate, 0D) == -1) {
                    serviceTaxRate = null;
                }
                invoice.setServiceTaxRate(serviceTaxRate);
            }

            // Delivery gets its own tax rate only when the VAT-for-ship option is on, under the
            // same sign rules as the service charge.
            if (CommonUtils.dbOptionValues.isVATForShip()) {

                if (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                    Double deliveryTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();

                    //Tax cua kieu nhap tab service tu tinh ko dc am
                    if (deliveryTaxRate != null && Double.compare(deliveryTaxRate, 0D) == -1) {
                        deliveryTaxRate = null;
                    }
                    invoice.setDeliveryTaxRate(deliveryTaxRate);
                }
            }
            // Details are split into those with a tax rate and the untaxed ones, and
            // buildAllTaxWrappers rebuilds taxWrappers from both, dropping the groups that earlier
            // runs built.
            List<SAInvoiceDetail> notUntaxedInvoiceDetailList = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> untaxedInvoiceDetailList = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);
            taxWrappers = PaymentBusiness.buildAllTaxWrappers(invoice, notUntaxedInvoiceDetailList, untaxedInvoiceDetailList, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * hien/ an may in
     *
     * @param isVisible = true hien
     *                  = false an
     */
    private void updatePrintVisibility(boolean isVisible) {
        if (isVisible) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // When printing goes through a PC the connection label stays hidden, since no device
            // connection is made.
            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }


    /**
     * Ap dung khuyen mai
     *
     * @param type      loai giam: theo tien, theo %
     * @param amount    Gia tri ham
     * @param promotion Ly do ap dung
     */
    private void applyPromotionByType(PaymentPromotionDialog.DiscountType type, double amount, Reason promotion) {
        try {
            double promotionValueInput = amount;
            double promotionRate = 0;
            double promotionValue = 0;
            //ly do khuyen mai
            Reason promotionReason = promotion;
            //Neu chon loai khuyen mai % gia tri ham
            if (type == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // Percent discounts are capped at 100 and applied to TotalItemAmount: 10 percent
                // of 1,500 gives 150.
                promotionRate = promotionValueInput;
                //Neu gia tri khuyen mai > 100, thi gan ve 100%
                if (promotionRate > 100) {
                    promotionRate = 100;
                }
                //Tinh lai gia tri cua khuyen mai = tong tien * % khuyen mai
                promotionValue = CommonUtils.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), promotionRate).divideBy(100d).getValue());
            } else {
                // Amount discounts keep a zero rate and are capped at TotalItemAmountAfterTax:
                // 2,000 off a 1,500 bill becomes 1,500.
                promotionRate = 0;
                //Neu gia tri khuyen mai > tong tien hang sau thue
                //Thi gan bang
                promotionValue = promotionValueInput;
                if (promotionValue > invoice.getTotalItemAmountAfterTax()) {
                    promotionValue = invoice.getTotalItemAmountAfterTax();
                }
            }

            //Tao noi dung khuyen mai
            String promotionContent = String.format(getString(R.string.promotion_invoice_message), promotionReason.getReasonName());
            // The promotion text on the receipt is built from the chosen reason's name;
            // applyPromotion stores it with a null promotion id, recalculates and redraws.
            applyPromotion(null, promotionContent, promotionRate, promotionValue);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void submitInvoiceData(SAInvoiceData data) {
        // Only non-null data is sent to the delivery service; markDeliveryDone runs after the
        // reply whether the send succeeded or failed.
        if (data != null) {
            try {
                this.sendSAInvoice(data, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        //Mark delivery as done
                        markDeliveryDone(data);
                    }

                    @Override
                    public void onError(RequestError error, String response) {
                        //Mark delivery as done
                        markDeliveryDone(data);
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Cap nhat giao dien thue GTGT
     *
     * @param invoiceDetails danh sach mat hang
     * @param amount         tong tien
     */
    private void updateVatDisplay(List<SAInvoiceDetail> invoiceDetails, double amount) {
        try {
            boolean isShow = false;
            // Details are grouped by tax rate first; the number of groups decides which VAT rows
            // are shown.
            List<TaxWrapper> taxList2 = PaymentBusiness.groupDetailsByTaxRate(invoice, invoiceDetails, true); //Group lai theo taxRate

            // The per-rate layout runs only with the inventory tax permission and the
            // many-VAT-rates option; otherwise isShow stays false and the fallback below draws the
            // plain VAT rows.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                List<SAInvoiceDetail> detailListVATAmountAreZero = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);
                if (!taxList2.isEmpty()) {
                    PreciseNumber tempTotalAmount = PreciseNumber.of(0);
                    // One rate and no untaxed details: the per-rate breakdown is cleared and only
                    // the pre-VAT total is written.
                    if (taxList2.size() == 1 && detailListVATAmountAreZero.isEmpty()) { //khi số lượng thue GTGT = 1 thì sẽ bỏ khu vực: Chi tiết các loại thuế suất nằm trong lnVatTaxDetail
                        //Ẩn khu vực: Chi tiết các loại thuế suất
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Tổng tiền - thuế GTGT
                        tvTotalAmountBeforeVat.setText(formatCurrency(amount));
                        //Nếu tổng doanh thu chưa giảm giá - DiscountAmount khác tổng doanh thu sau giảm giá thì mới hiển thị MaxAmount cùng dòng với giá trị từng thuế GTGT
                        if (invoice.getAmount() != amount && invoice.getVATAmount() > 0) {
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        } else {
                            //Ẩn tổng tiền trước thuế
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
                        }
                    } else { //khi số lượng thue GTGT hơn 1 thì sẽ hiện khu vực: Chi tiết các loại thuế suất nằm trong lnVatTaxDetail
                        //Cho hiện lên
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        //Ẩn khu vực: Chi tiết các loại thuế suất
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Duyệt danh sách: Chi tiết các loại thuế suất
                        for (TaxWrapper taxWrapper : taxList2) {
                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                                continue;
                            }
                            PreciseNumber subTotalPrice = PreciseNumber.of(0);
                            List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                            double subTotal = 0;
                            if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty() && null != taxWrapper.getTax()) {
                                //Với mỗi thuế suất khác nhau, tổng chưa thuế có công thức = ∑ đơn hàng có thuế suất đó - chiết khấu + Phí Dịch Vụ - VAT
                                for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                    subTotalPrice.addValue(curInvoiceDetailObj.getPreTaxAmount()); // ((SubtotalCurrency - Khuyến mãi)*(1 - %chietkhau) + PhiVC) - VAT
                                }
                                subTotal = subTotalPrice.getValue();
                            }
                            tempTotalAmount.addValue(subTotal);
                        }
                    }
                    lnVatTaxDetail.removeAllViews();
                    // Several rates: the single VAT row is hidden and the total VAT row shows the
                    // invoice VATAmount under the plain title; with no VAT the whole pre-VAT and
                    // VAT block is hidden.
                    if (taxList2.size() > 1) {
                        lnVatTax.setVisibility(View.GONE);
                        if (invoice.getVATAmount() > 0) {
                            for (TaxWrapper taxWrapper : taxList2) {
                                PreciseNumber taxAmount = PreciseNumber.of(0);
                                if (taxWrapper != null && taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null) {
                                    List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                                    if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty() && null != taxWrapper.getTax()) {
                                        for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                            taxAmount.addValue(curInvoiceDetailObj.getTaxAmount());
                                        }
                                    }
                                }
                            }
                            tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            String vatTitleText = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(vatTitleText);
                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        isShow = true;
                    } else if (taxList2.size() == 1) {
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
                        TaxWrapper taxWrapper = taxList2.get(0);
                        if (taxWrapper != null) {
                            Double taxRate = taxWrapper.getTax().getTaxRate();
                            if (taxRate != null) {
                                List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                                PreciseNumber taxAmount = PreciseNumber.of(0);
                                if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty()) {
                                    for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                        taxAmount.addValue(curInvoiceDetailObj.getTaxAmount());
                                    }
                                    double totalTaxAmount = taxAmount.getValue();
                                    if (totalTaxAmount > 0) {
                                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                        tvTotalAmountVAT.setText(formatCurrency(totalTaxAmount));
                                        String vatTitleText = getString(R.string.phone_invoice_tax_title);
                                        if (taxRate > 0 && detailListVATAmountAreZero != null && detailListVATAmountAreZero.isEmpty()) {
                                            vatTitleText += " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                                        }
                                        tvTotalAmountVATTitle.setText(vatTitleText);
                                    } else {
                                        lnTotalAmountVAT.setVisibility(View.GONE);
                                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        isShow = true;
                    }
                } else {
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                }
            }
            // Fallback when the per-rate layout did not draw the VAT rows.
            if (!isShow) { //Các trường hợp sau phải load
                //TH1: Khi setting kế toán của NKC có bật "Nâng cấp tính năng thuế kho", đồng thời setting bính thường của nhà hàng có bật "Sử dụng nhiều loại VAT" mà không có thuế suất nào lớn hơn 0%.
                //TH2: Setting kế toán của NKC có bật "Nâng cấp tính năng thuế kho", nhưng số lượng thuế suất bằng không và không phải TA gọi ở màn hình DS bàn
                int countCase = 0;
                //Trường hợp có "Nâng cấp tính năng thuế kho"
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0) {
                    countCase = 1;
                } else if (isPaymentOrderType()) {
                    countCase = 1;
                }
                if (invoice.getVATAmount() > 0 || countCase == 1) {
                    //Ẩn khu vực: Chi tiết các loại thuế suất
                    lnVatTaxDetail.setVisibility(View.GONE);
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        ///cap nhat trang thai truoc thue
                        boolean isShowBeforeVATAmount = false;
                        if (null != taxList2) {
                            for (TaxWrapper taxWrapper : taxList2) {
                                // Double.compare returns 1 when the rate is above 0, so this flags
                                // any group with a positive rate.
                                if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0D) >= 1) {
                                    isShowBeforeVATAmount = true;
                                }
                            }
                        }

                        // In many-rates mode with no positive rate there is no VAT to show, so the
                        // block is hidden; otherwise the total VAT row shows VATAmount, with
                        // VATRate in the title when above 0.
                        if (!isShowBeforeVATAmount && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);

                            lnVatTax.setVisibility(View.GONE);

                            //cập nhật lại VAT bên dưới
                            lnVatTaxDetail.setVisibility(View.GONE);

                            //Hiện khu vực: Thuế GTGT (VAT)
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                            String vatTitleText = getString(R.string.phone_invoice_tax_title);
                            if (invoice.getVATRate() > 0) {
                                vatTitleText += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                            }
                            tvTotalAmountVATTitle.setText(vatTitleText);
                            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        // Without inventory tax the older VAT row lnVatTax shows VATAmount under
                        // the provisional title.
                        lnVatTax.setVisibility(View.VISIBLE);
                        lnTotalAmountVAT.setVisibility(View.GONE);
                        tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                        String vatTitleText = getString(R.string.provisional_fee_vat);
                        if (invoice.getVATRate() > 0) {
                            vatTitleText += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                        }
                        tvVatTaxTitle.setText(vatTitleText);
                        tvVatTaxTitle.setTextColor(getResources().getColor(R.color.black));
                        tvVatTax.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Setup spinner chon tai khoan ngan hang
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        // The spinner position indexes bankAccounts directly, which holds because
                        // the adapter was given that same list. The choice is cached as
                        // LAST_BANKACCOUNT_ID, which selectDefaultBankAccount reads on the next
                        // payment.
                        PaymentFragmentPhilippines.this.bankAccountId = bankAccounts.get(position).getBankAccountID();
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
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
     * Update delivery status to DELIVERING
     *
     * @param bookingDeliveryID delivery id
     */
    private void updateDeliveryStatusDelivering(String bookingDeliveryID, String orderID) {
        // Sets the booking back to DELIVERING. Both outcomes are ignored, so if this call fails
        // the status stays as the server last stored it.
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        bookingDeliveryStatusParam.setOrderID(orderID);
        bookingDeliveryStatusParam.setBookingDeliveryID(bookingDeliveryID);
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());
        CommonService.getInstance().updateDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {

            }

            @Override
            public void onError(RequestError error, String response) {
            }
        });
    }


    /**
     * Prepares the draft preview's print data. The wrapper carries its own invoice and detail
     * list, built by printDraftBill from a Gson round trip, so the express cash added here changes
     * only the preview.
     */
    private void fillPrintWrapper(PrintInfoWrapper data) {
        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
        SAInvoice saInvoice = data.getInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = data.getListDetail();
        // Express cash shows as its own detail and is added to Amount, SaleAmount and TotalAmount.
        // Amount 1,000 with 45 express cash and no item promotions gives Amount and
        // TotalItemAmount 1,045.
        if (expressCashAmount > 0) {
            saInvoiceDetails.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), expressCashAmount));
            saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), expressCashAmount).getValue());

            saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
            saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), expressCashAmount).getValue());
            double totalPayableAmount = PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(0d).getValue();
            // The invoice rounding difference is added back to the new total only when it isn't
            // zero.
            saInvoice.setTotalAmount(saInvoice.getRoundingAmount() != 0 ? PreciseNumber.add(totalPayableAmount, saInvoice.getRoundingAmount()).getValue() : totalPayableAmount);
        }
        //Neu thanh toan the hoac tien mat
        if (this.paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD
                || this.paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment saInvoicePayment = createPayment(totalAmount);
            saInvoicePayments.add(saInvoicePayment);
        }
        data.setListPayment(saInvoicePayments);

    }

    /**
     * True once the customer's handed-over amount was accepted in the take-money dialog. After
     * that, promotion changes put the handed-over amount back as totalAmount after recalculating,
     * instead of leaving the new amount due.
     */
    private boolean isAmountAccepted = false;




    //region view group initializers
    private void bindClickListeners() {
        // Tapping the total VAT row opens the tax-by-item dialog under that listener's conditions.
        if (null != lnTotalAmountVAT) {
            lnTotalAmountVAT.setOnClickListener(taxDetailClickListener);
        }

        // Printer icon: with printing via PC, with invoice printing disabled, or with no printers
        // yet it opens PrintSettingActivity; otherwise it shows the picker.
        imgChoosePrint.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_SetPrinter", bundle);

                if (CommonUtils.isPrintInvoiceEnabled()) {
                    if (CommonUtils.isPrintInforViaPc()) {
                        // show activity cho phép setting mặc định máy tính
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, maxLength);
                    } else {
                        if (null != printInfoList && !printInfoList.isEmpty()) {
                            showPrintDialog();
                        } else {
                            // show activity cho phép setting máy in
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, maxLength);
                        }
                    }
                } else {
                    // show activity cho phép setting mặc định máy tính
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, maxLength);

                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
        // The express cash box moves the whole change into express cash or back, marks the preview
        // stale and refreshes the change rows.
        chkIgnoreExpressCash.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                CheckBox cb = (CheckBox) view;
                boolean isSelected = cb.isChecked();
                isPrintingDraft = true;
                updateTipSelection(isSelected);
                refreshWithoutDeposit();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });

        // Removing the invoice promotion clears its id, name, rate, amount and reason, then
        // recalculates and redraws. Express cash is released, since the change it came from was
        // worked out on the old total.
        iv_deletePromotionAmount.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);

                invoice.setPromotionID(null);
                invoice.setPromotionName(null);
                invoice.setPromotionRate(0d);
                invoice.setPromotionAmount(0d);

                reason = null;

                double beforeAmount = totalAmount;
                recalculateInvoice();
                renderReceipt();

                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    updateTipSelection(false);
                }

                // If the total moved after the customer's amount was accepted, the amount held
                // before is applied again. With 200 accepted and the bill moving from 180 to 200,
                // totalAmount goes back to 200, the amount handed over.
                if (beforeAmount != totalAmount && isAmountAccepted) {
                    applyTakeMoneyAmount(beforeAmount);
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });

        // Tapping the invoice promotion reopens the promotion flow with its rate, amount and
        // reason text.
        layoutPromotionByInvoiceContent.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                String reason = this.reason == null ? "" : this.reason.getReasonName();
                confirmPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reason);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
        layoutDetailDiscount.setOnClickListener(view -> {
            try {
                // Opens the discount list built from the current invoice.
                DiscountListDialog discountListDialog = new DiscountListDialog(invoice);
                discountListDialog.show(getChildFragmentManager());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
    }


    //endregion

    private void startPrintingDraft(boolean isDraft) {
        // Marks the preview stale and switches the controls for card or cash; the flag goes on as
        // isPaymentCard.
        isPrintingDraft = true;
        onPaymentSelected(isDraft);
    }


    //region display setup & rendering
    private void calculateDiscountShares(boolean byPreInvoice) {
        try {
            // Fast path when there is no head count or no PWD or student guest: no per-guest
            // split, only the promotion cap and the service charge are worked out.
            if (!(invoice.getNumberOfPeople() > 0 && (invoice.getNumberOfStudent() > 0 || invoice.getNumberOfPWD() > 0))) {

                //Tính toán chiết khấu theo % cho hóa đơn
                if (invoice.getPromotionRate() > 0) {
                    double promotionAmountLocal =
                            CommonUtils.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmountAfterTax(),
                                            invoice.getPromotionRate())
                                    .divideBy(100).doubleValue());
                    invoice.setPromotionAmount(promotionAmountLocal);
                }

                //Nếu tổng tiền chiết khấu > tiền hàng thì set chiết khấu = tiền hàng
                if (invoice.getPromotionAmount() > invoice.getTotalItemAmountAfterTax()) {
                    double promotionAmount = invoice.getTotalItemAmountAfterTax();
                    invoice.setPromotionAmount(promotionAmount);
                }

                //Tính toán tiền dịch vụ
                double calculateService = invoice.getServiceAmount();
                // Service charge applies only to dine-in orders; every other order type gets 0.
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    // An existing non-zero service charge is kept unless byPreInvoice asks for a
                    // new one; calculateInvoice passes its isChangedVat flag here, so normal
                    // recalculations redo it.
                    if (calculateService != 0 && !byPreInvoice) {
                        return;
                    }
                    if (CommonUtils.dbOptionValues.isHasCalcService()) {
                        invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                        if (CommonUtils.dbOptionValues.isHasAmountService()) {
                            // A fixed service amount from the options wins; otherwise the rate
                            // applies to items less promotion and PWD and student amounts, so 10
                            // percent of 1,000 gives 100.
                            calculateService = CommonUtils.dbOptionValues.getAmountService();
                        } else {
                            calculateService = CommonUtils.roundAmount(PreciseNumber.subtract(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount())
                                    .subtractValue(invoice.getDiscountOfStudent())
                                    .subtractValue(invoice.getDiscountOfPWD())
                                    .subtractValue(invoice.getTaxAmountOfPWD())
                                    .multiplyBy(invoice.getServiceRate())
                                    .divideBy(100).doubleValue());
                        }
                    }
                    invoice.setServiceAmount(calculateService);
                } else {
                    invoice.setServiceAmount(0);
                }
                return;
            }
            //tỷ đối tuợng theo XXX : số người tham dự
            double percentOfPWD = CommonUtils.roundAmount(PreciseNumber.divide(
                    invoice.getNumberOfPWD(), invoice.getNumberOfPeople()
            ).doubleValue());
            // tỷ lệ HSSV theo XXX : số người tham dự
            double percentOfStudent = CommonUtils.roundAmount(PreciseNumber.divide(
                    invoice.getNumberOfStudent(), invoice.getNumberOfPeople()
            ).doubleValue());
            // danh sách mặt hàng
            List<SAInvoiceDetail> isDetailList = new ArrayList<>();
            // danh sách mặt hàng thêm
            List<SAInvoiceDetail> isAdditionList = new ArrayList<>();
            // Details are split into main items and additions; rows with the fixed RefDetailID
            // constant are left out of both lists.
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    continue;
                }
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    isAdditionList.add(detail);
                } else {
                    isDetailList.add(detail);
                }
            }
            PreciseNumber promotionAmountForStudent = PreciseNumber.of(0), promotionAmountForPWD = PreciseNumber.of(0);
            PreciseNumber taxAmountForPWD = PreciseNumber.of(0);
            PreciseNumber totalAmountForPWD = PreciseNumber.of(0);
            PreciseNumber totalAmountForStudent = PreciseNumber.of(0), totalAmountOtherDetail = PreciseNumber.of(0);

            for (int i = 0, isDetailListSize = isDetailList.size(); i < isDetailListSize; i++) {
                SAInvoiceDetail detailItem = isDetailList.get(i);
                // Item promotion rows are skipped here; each one is taken off the item it belongs
                // to through findPromotionIndex.
                if (detailItem.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // giảm giá theo mặt hàng bỏ qua
                    continue;
                }
                // tổng tiền không tính khuyến mại của món ăn
                double sumDetailAmount = PaymentBusiness.distributeDetailAmount(detailItem, isAdditionList);
                double tempPiThue = 0;

                if (detailItem.getTaxRate() != null) {
                    tempPiThue = detailItem.getTaxRate();
                }
                // lay giá trị chưa tính thuế
                double refAmount = PreciseNumber.add(
                        1, (
                                PreciseNumber.divide(tempPiThue, 100)
                        ).doubleValue()
                ).doubleValue();
                int promoDetailIndex = PaymentBusiness.findPromotionIndex(detailItem, invoiceDetails);
                // tìm kiếm mặt hàng khuyến mại
                SAInvoiceDetail promoDetail = promoDetailIndex == -1 ? null : invoiceDetails.get(promoDetailIndex);
                // Item amount after its own dish promotion; 448 with no promotion row stays 448.
                double promoDetailAmount = CommonUtils.roundAmount((
                        PreciseNumber.subtract(sumDetailAmount,
                                promoDetail == null ? 0 : (CommonUtils.roundAmount(promoDetail.getAmount()))
                        ).doubleValue()));
                // tổng tiền cho PWD
                double amountForPWD = CommonUtils.roundAmount((
                        PreciseNumber.multiply(percentOfPWD,
                                promoDetailAmount
                        ).doubleValue()));
                // tổng tiền cho học sinh
                double amountForStudent = CommonUtils.roundAmount((
                        PreciseNumber.multiply(percentOfStudent,
                                promoDetailAmount
                        ).doubleValue()));
                // tổng tiền chung cho các món khác
                double sumOtherAmount = CommonUtils.roundAmount(
                        (PreciseNumber.subtract(
                                        promoDetailAmount, amountForPWD
                                )
                                .subtractValue(amountForStudent)
                                .doubleValue()));

                // tiền hàng PWD chưa có thuế
                double amountForPWDWithoutTax = CommonUtils.roundAmount((
                        PreciseNumber.divide(amountForPWD, refAmount)
                                .doubleValue()));
                // tiền hàng học sinh chưa có thuế
                double amountForStudentWithoutTax = CommonUtils.roundAmount((
                        PreciseNumber.divide(amountForStudent, refAmount)
                                .doubleValue()));
                // KM PWD
                double promotionAmountForPWDDetail = CommonUtils.roundAmount((
                        PreciseNumber.multiply(amountForPWDWithoutTax, 20)
                                .divideBy(100).doubleValue()));
                detailItem.setPromotionOfPWD(promotionAmountForPWDDetail);
                // KM HS
                double promotionAmountForStudentDetail = CommonUtils.roundAmount((
                        PreciseNumber.multiply(amountForStudentWithoutTax, 20)
                                .divideBy(100).doubleValue()));
                // The tax inside the PWD share, 112 - 100 = 12, is also taken off and kept on the
                // detail as TaxAmountOfPWD.
                double taxAmountOfPWDDetail = CommonUtils.roundAmount(
                        (PreciseNumber.subtract(
                                amountForPWD, amountForPWDWithoutTax
                        ).doubleValue())
                );
                detailItem.setTaxAmountOfPWD(taxAmountOfPWDDetail);
                promotionAmountForPWD.addValue(promotionAmountForPWDDetail);
                promotionAmountForStudent.addValue(promotionAmountForStudentDetail);
                taxAmountForPWD.addValue(taxAmountOfPWDDetail);

                // PWD net is pre-tax less discount, 100 - 20 = 80; the student net takes the
                // discount off the tax-included share instead.
                double totalAmountWithoutPromotionForPWDDetail = CommonUtils.roundAmount((
                        PreciseNumber.subtract(amountForPWDWithoutTax, promotionAmountForPWDDetail)
                                .doubleValue()));
                double totalAmountWithoutPromotionForStudentDetail = CommonUtils.roundAmount((
                        PreciseNumber.subtract(amountForStudent, promotionAmountForStudentDetail)
                                .doubleValue()));
                totalAmountForPWD.addValue(totalAmountWithoutPromotionForPWDDetail);
                totalAmountForStudent.addValue(totalAmountWithoutPromotionForStudentDetail);
                totalAmountOtherDetail.addValue(sumOtherAmount);
            }
            // Tổng số tiền cho PWD không tính KM
            double totalAmountForPWDValue = totalAmountForPWD.doubleValue();
            // Tổng số tiền cho học sinh không tính KM
            double totalAmountForStudentValue = totalAmountForStudent.doubleValue();
            // Tổng số tiền cho các món khác
            double totalAmountOtherDetailValue = totalAmountOtherDetail.doubleValue();
            // Sum of PWD net, student net and the other guests' tax-included amounts: 80 + 0 + 336
            // = 416 in the example.
            double totalAmountBeforePromotionInvoiceValue
                    = CommonUtils.roundAmount(
                    PreciseNumber.add(totalAmountForPWDValue, totalAmountForStudentValue)
                            .addValue(totalAmountOtherDetailValue)
                            .doubleValue());
            // Percent of that sum held by PWD and by students before the invoice promotion, about
            // 19.23 for 80 of 416; calculateTotalVAT later splits promotions by these.
            double percentOfPWDBeforePromotionInvoice = CommonUtils.roundAmount(
                    (PreciseNumber.divide(totalAmountForPWDValue, totalAmountBeforePromotionInvoiceValue)
                            .multiplyBy(100).doubleValue()));
            double percentOfStudentBeforePromotionInvoice = CommonUtils.roundAmount(
                    (PreciseNumber.divide(totalAmountForStudentValue, totalAmountBeforePromotionInvoiceValue)
                            .multiplyBy(100).doubleValue()));
            invoice.setPercentOfPWDBeforePromotionInvoice(percentOfPWDBeforePromotionInvoice);
            invoice.setPercentOfStudentBeforePromotionInvoice(percentOfStudentBeforePromotionInvoice);
            double promotionAmountForPWDValue = promotionAmountForPWD.doubleValue();
            double promotionAmountForStudentValue = promotionAmountForStudent.doubleValue();
            double taxAmountForPWDValue = taxAmountForPWD.doubleValue();

            // Invoice totals of PWD discount, PWD tax and student discount; calculateInvoice takes
            // all three off TotalAmount.
            invoice.setDiscountOfPWD(CommonUtils.roundAmount(promotionAmountForPWDValue));
            invoice.setDiscountOfStudent(CommonUtils.roundAmount(promotionAmountForStudentValue));
            invoice.setTaxAmountOfPWD(CommonUtils.roundAmount(taxAmountForPWDValue));

            //Tính toán chiết khấu theo % cho hóa đơn
            if (invoice.getPromotionRate() > 0) {
                double promotionAmountLocal =
                        CommonUtils.roundAmount(PreciseNumber.multiply(totalAmountBeforePromotionInvoiceValue,
                                        invoice.getPromotionRate())
                                .divideBy(100).doubleValue());
                invoice.setPromotionAmount(promotionAmountLocal);
            }

            //Nếu tổng tiền chiết khấu > tiền hàng thì set chiết khấu = tiền hàng
            double promotionAmount = invoice.getPromotionAmount();
            // The promotion is capped at that total.
            if (promotionAmount > totalAmountBeforePromotionInvoiceValue) {
                invoice.setPromotionAmount(totalAmountBeforePromotionInvoiceValue);
                promotionAmount = totalAmountBeforePromotionInvoiceValue;
            }

            PreciseNumber promotionAmountForPWDAfterPromotionInvoice = PreciseNumber.of(0);
            PreciseNumber promotionAmountForStudentAfterPromotionInvoice = PreciseNumber.of(0);
            // Second pass: each item takes a share of the invoice promotion by its weight in
            // TotalItemAmountAfterTax, and the share is split by the student and PWD percents;
            // only the student part is written on the detail.
            for (SAInvoiceDetail detailItem : isDetailList) {
                if (detailItem.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // giảm giá theo mặt hàng bỏ qua
                    continue;
                }
                // tổng tiền không tính khuyến mại của món ăn
                double sumDetailAmount = PaymentBusiness.distributeDetailAmount(detailItem, isAdditionList);
                double tempPiThue = 0;

                if (detailItem.getTaxRate() != null) {
                    tempPiThue = detailItem.getTaxRate();
                }
                int promoDetailIndex = PaymentBusiness.findPromotionIndex(detailItem, invoiceDetails);
                // tìm kiếm mặt hàng khuyến mại
                SAInvoiceDetail promoDetail = promoDetailIndex == -1 ? null : invoiceDetails.get(promoDetailIndex);
                double promoDetailAmount = CommonUtils.roundAmount((
                        PreciseNumber.subtract(sumDetailAmount,
                                promoDetail == null ? 0 : (CommonUtils.roundAmount(promoDetail.getAmount()))
                        ).doubleValue()));
                // tỷ lệ của detailItem
                double percentOfDetail = CommonUtils.roundAmount(PreciseNumber.divide(promoDetailAmount, invoice.getTotalItemAmountAfterTax())
                        .multiplyBy(100).doubleValue());
                //Tỷ lệ chiết khấu do student và PWD chia theo tỷ lệ của detâlil
                double promotionRateOfDetail =
                        CommonUtils.roundAmount(PreciseNumber.multiply(percentOfDetail, promotionAmount)
                                .divideBy(100).doubleValue());
                double promotionAmountOfDetailForStudent = CommonUtils.roundAmount(PreciseNumber.multiply(promotionRateOfDetail, percentOfStudentBeforePromotionInvoice)
                        .divideBy(100).doubleValue());
                double promotionAmountOfDetailForPWD = CommonUtils.roundAmount(PreciseNumber.multiply(promotionRateOfDetail, percentOfPWDBeforePromotionInvoice)
                        .divideBy(100).doubleValue());
                detailItem.setPromotionOfStudent(promotionAmountOfDetailForStudent);
                promotionAmountForPWDAfterPromotionInvoice.addValue(promotionAmountOfDetailForPWD);
                promotionAmountForStudentAfterPromotionInvoice.addValue(promotionAmountOfDetailForStudent);
            }
            double promotionAmountForPWDAfterPromotionInvoiceValue = CommonUtils.roundAmount(promotionAmountForPWDAfterPromotionInvoice.doubleValue());
            double promotionAmountForStudentAfterPromotionInvoiceValue = CommonUtils.roundAmount(promotionAmountForStudentAfterPromotionInvoice.doubleValue());

            // PWD and student totals less their promotion parts, against the whole total less the
            // promotion, give the after-promotion percents that split the service charge.
            double totalAmountForPWDAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.subtract(totalAmountForPWDValue, promotionAmountForPWDAfterPromotionInvoiceValue)
                            .doubleValue());
            double totalAmountForStudentAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.subtract(totalAmountForStudentValue, promotionAmountForStudentAfterPromotionInvoiceValue)
                            .doubleValue());

            double totalAmountAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.subtract(totalAmountBeforePromotionInvoiceValue, invoice.getPromotionAmount())
                            .doubleValue());

            double percentOfPWDAfterPromotionInvoice =
                    CommonUtils.roundAmount(PreciseNumber.divide(totalAmountForPWDAfterPromotionInvoiceValue, totalAmountAfterPromotionInvoiceValue)
                            .multiplyBy(100).doubleValue());
            double percentOfStudentAfterPromotionInvoice =
                    CommonUtils.roundAmount(PreciseNumber.divide(totalAmountForStudentAfterPromotionInvoiceValue, totalAmountAfterPromotionInvoiceValue)
                            .multiplyBy(100).doubleValue());

            invoice.setPercentOfPWDAfterPromotionInvoice(percentOfPWDAfterPromotionInvoice);
            invoice.setPercentOfStudentAfterPromotionInvoice(percentOfStudentAfterPromotionInvoice);

            //Tính toán tiền dịch vụ
            double calculateService = invoice.getServiceAmount();
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                // Same rule as the fast path: dine-in only, and an existing charge is kept unless
                // byPreInvoice.
                if (calculateService != 0 && !byPreInvoice) {
                    return;
                }
                if (CommonUtils.dbOptionValues.isHasCalcService()) {
                    invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                    double totalAmountWithService = calculateServiceAmount();
                    calculateService = totalAmountWithService;
                    // The service charge is split by the after-promotion percents: PWD and student
                    // shares first, the rest to the other guests.
                    double serviceAmountForPWD = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    totalAmountWithService, percentOfPWDAfterPromotionInvoice)
                            .divideBy(100).doubleValue());
                    double serviceAmountForStudent = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    totalAmountWithService, percentOfStudentAfterPromotionInvoice)
                            .divideBy(100).doubleValue());
                    double serviceAmountForOther =
                            CommonUtils.roundAmount(PreciseNumber.subtract(
                                            totalAmountWithService, serviceAmountForPWD
                                    )
                                    .subtractValue(serviceAmountForStudent)
                                    .doubleValue());
                    // Hệ số quy đổi tiền dịch vụ về giá chưa có thuế
                    double preTax = PreciseNumber.add(100, invoice.getServiceRate()).doubleValue();
                    double preTaxAmountForStudent = CommonUtils.roundAmount(PreciseNumber.divide(serviceAmountForStudent, preTax)
                            .multiplyBy(100).doubleValue());
                    double preTaxAmountForOther = CommonUtils.roundAmount(PreciseNumber.divide(serviceAmountForOther, preTax)
                            .multiplyBy(100).doubleValue());
                    // Phần dịch vụ của PWD được giữ nguyên, không quy đổi
                    double preTaxServiceAmount = CommonUtils.roundAmount(
                            PreciseNumber.add(serviceAmountForPWD, preTaxAmountForOther)
                                    .addValue(preTaxAmountForStudent)
                                    .doubleValue());
                    // PreTaxServiceAmount is read by calculateTotalVAT, which takes the PWD
                    // service share off it.
                    invoice.setPreTaxServiceAmount(preTaxServiceAmount);
                }
                invoice.setServiceAmount(calculateService);
            } else {
                invoice.setServiceAmount(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void refreshPaymentViews() {
        // Restores the payment controls and hides the printer controls until a payment method is
        // chosen.
        resetPaymentView();
        updatePrintVisibility(false);
    }


    /**
     * Works out the change for the amount the customer pays (totalAmount), as the phone's payment
     * refreshes after its take-money dialog: the tip row shows when there is change, and the change
     * and the tip kept from it become the amounts that the return row shows and the invoice keeps
     * as its ReturnAmount. For example, 200,000 paid on a 155,000 bill leaves 45,000 change.
     */
    private void refreshPaymentState(boolean isSelected) {
        // Works out the change and the tip row first, so the snapshots below take the new values.
        updateCustomerTipVisibility(isSelected);
        // refreshPaymentDisplay writes these snapshots to the screen 300 ms later, so they are
        // taken before the refresh.
        currentRefundAmount = returnAmount;
        currentRefundExpressCashAmount = expressCashAmount;
        refreshWithoutDeposit();
    }


    /**
     * Last step of building the invoice from the order: the voucher payments already stored for
     * it are loaded, then the totals are worked out for the new details.
     */
    private void finishPayment() {
        // Vouchers load before the totals, because calculateInvoice takes their sum off the amount
        // due.
        loadVouchers();
        recalculateInvoice();
    }


    /**
     * This screen takes no loyalty points: an invoice starts with no used, available or earned
     * points.
     */
    private void clearUsedPoint() {
        if (invoice != null) {
            // Points used, available and earned all start at 0.
            invoice.setUsedPoint(0);
            invoice.setAvailablePoint(0);
            invoice.setAddPoint(0);
        }
    }


    /**
     * Rebuilds the tax groups that the tax detail dialog reads (taxWrappers), under the same
     * condition as the invoice recalculation.
     */
    private void refreshTaxes() {
        // Same condition that calculateInvoice uses before calling calculateTaxes.
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasApplyManyVatRate) {
            calculateTaxes();
        }
    }


    private void updateCustomerTipVisibility(boolean isSelected) {
        try {
            // Change is worked out again from totalAmount before the tip row is shown or hidden.
            returnAmount = calculateReturnAmount();
            //Tính toán hiển thị tiền thối
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            //Tiền thừa > 0 hoặc tiền thanh toán > tiền hàng
            if (isSelected) {
                // With isSelected, a deposit larger than the total also shows the row; the express
                // cash box is then forced on and the tip and change views locked, since the
                // deposit overflow can only be kept.
                if (returnAmount > 0 || isDepositOverTotal()) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                if (isDepositOverTotal()) {
                    //tự động ấn chkIgnoreExpressCash
                    chkIgnoreExpressCash.setChecked(true);
                    updateTipSelection(true);

                    //Disable các view khác
                    disableCustomerTipViews();
                    disableReturnMoneyViews();
                }
            } else {
                if (returnAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }
                // Without isSelected, a checked box runs updateTipSelection(true) again, so
                // express cash follows the new change.
                if (chkIgnoreExpressCash.isChecked()) {
                    updateTipSelection(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }
            refreshWithoutDeposit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void updateConvertedAmountVisibility() {
        if (lnConvertedAmount != null) {
            if (CommonUtils.dbOptionValues.getCurrencyConverter() != null && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0) {
                lnConvertedAmount.setVisibility(View.VISIBLE);
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the rounding difference for an amount and also stores it in tipAmount. It is 0 when
     * the auto-rounding option is off or the amount isn't above 0; otherwise RoundingHelper gives
     * it. calculateInvoice calls this twice, so the second call, on totalAmount, leaves the final
     * value.
     */
    private double calculateRoundingAmount(double returnAmount) {
        try {
            //Nếu setting có trường làm tròn phần tiền dư
            if (CommonUtils.isAutoRoundRemainAmount() && returnAmount > 0) {
                tipAmount = RoundingHelper.getInstance().getRoundingDifference(returnAmount);
            } else {
                tipAmount = 0;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return tipAmount;
    }


    private boolean checkPaymentRestrictions() {
        // Checks run before a card payment. It returns true, after showing a message, when
        // vouchers are on the invoice or the deposit was paid in cash; either case blocks the card
        // payment.
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }


    private void updateRoundAmountVisibility() {
        if (CommonUtils.isAutoRoundRemainAmount()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }

    //endregion

    //region business logic & calculations
    private void recalculateInvoice() {
        // Recalculates with the VAT checkbox state and isChangedVat true, so VAT and the service
        // charge are always worked out again.
        calculateInvoice(invoice, invoiceDetails, isVatChecked(),
                true);
    }


    private boolean checkDepositPaymentRestrictions() {
        // Checks run before a cash payment: vouchers block it, and so does a deposit taken by bank
        // card or by transfer, each with its own message. A cash deposit passes.
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }


    private boolean isVatChecked() {
        try {
            // Order types where VAT applies are taxed by default; only users allowed to change VAT
            // can turn it off with a checkbox.
            if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isVatChangeAllowed()) {
                    // cbVAT decides without inventory tax or in many-rates mode; otherwise
                    // cbVATTaxItem decides.
                    if (!PermissionManager.getInstance().isInventoryTaxEnabled() || hasApplyManyVatRate) {
                        if (null != cbVAT) {
                            return cbVAT.isChecked();
                        }
                    } else {
                        if (null != cbVATTaxItem) {
                            return cbVATTaxItem.isChecked();
                        }
                    }
                }
                return true;
            } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                if (!PermissionManager.getInstance().isInventoryTaxEnabled() || hasApplyManyVatRate) {
                    if (null != cbVAT) {
                        return cbVAT.isChecked();
                    }
                } else {
                    if (null != cbVATTaxItem) {
                        return cbVATTaxItem.isChecked();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Other order types, and any failure, mean no VAT.
        return false;
    }


    /**
     * Card chosen for a card payment; null means cash. createPayment builds the payment kind from
     * it, and validatePayment picks the restriction check by it.
     */
    private Card card;


    private boolean validatePayment() {
        // Blocks saving with no details, or with too little money: with a total of 500 and a
        // deposit of 100, totalAmount must be at least 400. When the deposit covers the total this
        // check is skipped.
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            new MessageDialog2(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
            return false;
        } else if ((invoice.getDepositAmount() < invoice.getTotalAmount()) && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
            new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        } else if (card != null) {
            if (checkPaymentRestrictions())
                return false;
        } else {
            if (checkDepositPaymentRestrictions())
                return false;
        }

        return true;
    }


    /**
     * Works out the invoice VAT from taxWrappers and returns the sum of the groups' VAT. With
     * fixPromotion it also spreads promotions over the items and writes PreTaxAmount, TaxAmount
     * and PWD amounts on each detail, plus tax and exempt totals on the invoice.
     */
    private double calculateTotalVAT(boolean fixPromotion) {
        if (taxWrappers == null) {
            return 0.0d;
        }

        PreciseNumber total = PreciseNumber.of(0.0);

        List<SAInvoiceDetail> tempInvoiceDetails = new ArrayList<>();
        List<SAInvoiceDetail> additionDetails = new ArrayList<>();

        // PWD rate, in percent, used in the promotion split below.
        double taxRatePWD = 20.0d;

        for (TaxWrapper tw : taxWrappers) {
            Tax t = tw.getTax();

            if (t == null)
                continue;

            // Groups with the default tax id constant are left out.
            if (StringUtils.equals(t.getTaxID(), AppConstants.defaultUuid)) {
                continue;
            }

            List<SAInvoiceDetail> subDetails = tw.getSAInvoiceDetail();
            // True when the group rate equals the service or delivery tax rate.
            boolean checkAsString = t.getTaxRate() != null &&
                    (invoice.getServiceTaxRate() != null && Double.compare(t.getTaxRate(), invoice.getServiceTaxRate()) == 0 || invoice.getDeliveryTaxRate() != null && Double.compare(t.getTaxRate(), invoice.getDeliveryTaxRate()) == 0);

            // True when the group rate is 0 or more, or when both service and delivery rates are
            // set and 0 or more.
            boolean checkForInvoice = t.getTaxRate() != null && Double.compare(t.getTaxRate(), 0.0d) != -1 ||
                    (invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0.0d) != -1
                            && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0.0d) != -1);

            // Groups matching the service or delivery rate, or failing the check above, start from
            // the sums PaymentBusiness reports for their details. Both branches collect main items
            // and move additions out of the group through the iterator.
            if (checkAsString || !checkForInvoice) {
                Pair<Double, Double> vat = PaymentBusiness.sumTaxAndPreTaxAmounts(subDetails);

                tw.setTotalPreVATAmount(vat.first);
                tw.setTotalVATAmount(vat.second);

                List<SAInvoiceDetail> subItems = new ArrayList<>();
                Iterator<SAInvoiceDetail> detailIterator = subDetails.iterator();
                while (detailIterator.hasNext()) {
                    SAInvoiceDetail item = detailIterator.next();
                    // This branch also skips rows with the fixed RefDetailID constant.
                    if (TextUtils.equals(item.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;

                    if (CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {
                        subItems.add(item);
                    } else {
                        // addition items are moved out of the wrapper's detail list
                        additionDetails.add(item);
                        detailIterator.remove();
                    }
                }

                tempInvoiceDetails.addAll(subItems);
            } else {
                List<SAInvoiceDetail> subItems = new ArrayList<>();
                Iterator<SAInvoiceDetail> detailIterator = subDetails.iterator();
                while (detailIterator.hasNext()) {
                    SAInvoiceDetail item = detailIterator.next();
                    if (CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {
                        subItems.add(item);
                    } else {
                        additionDetails.add(item);
                        detailIterator.remove();
                    }
                }

                tempInvoiceDetails.addAll(subItems);
            }
        }

        // Items are sorted by SortOrder, so the promotion split below runs in receipt order.
        if (!tempInvoiceDetails.isEmpty())
            Collections.sort(tempInvoiceDetails, new Comparator<SAInvoiceDetail>() {
                @Override
                public int compare(SAInvoiceDetail o1, SAInvoiceDetail o2) {
                    return new CompareToBuilder().append(o1.getSortOrder(), o2.getSortOrder()).toComparison();
                }
            });

        if (fixPromotion) {
            // sau khi tính lại tiền thuế mới đi phân bổ khuyến mãi
            double otherPromotionAmount = invoice.getOtherPromotionAmount();
            double promotionAmount = invoice.getPromotionAmount();
            // Count of PWD and student guests, or 0 without a head count; it decides whether the
            // per-guest split runs.
            int totalNoOfNumberPromotion = invoice.getNumberOfPeople() > 0 ? invoice.getNumberOfStudent() + invoice.getNumberOfPWD() : 0;

            if (!tempInvoiceDetails.isEmpty()) {
                PreciseNumber invoiceDetailAmountAfterTax = PreciseNumber.of(0.0);
                PreciseNumber invoiceDetailPreVATAmount = PreciseNumber.of(0.0);
                PreciseNumber invistPreVatAmountOfPWD = PreciseNumber.of(0.0);
                PreciseNumber totalTaxDeduction = PreciseNumber.of(0.0);
                PreciseNumber totalPromotionBeforeTax = PreciseNumber.of(0.0);
                int len = tempInvoiceDetails.size();

                for (int i = 0; i < len; i++) {
                    SAInvoiceDetail x = tempInvoiceDetails.get(i);
                    if (x.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    double totalPromoForItem, subtotalPromoAfterTax, totalPWDPromoAfterTax, totalPWDPromoBeforeTax, subtotalTaxOfPromo, subtotalPWDPromoBeforeTax, subtotalPWDPromoTaxAmount, repurposedAmount, repurposedTax, subtotalPWDPromoAmount, repurposedAmountAfterTax;
                    double itemTotalAmountAfterTax,
                            itemAmount = PaymentBusiness.distributeDetailAmount(x, additionDetails);

                    // rateFactor is 1 + rate/100: 12 percent gives 1.12.
                    double rateFactor = PreciseNumber.add(1.0, PreciseNumber.divide(x.getTaxRate() == null ? 0.0 : x.getTaxRate(), 100.0).getValue()).getValue();

                    // Adds the item's pre-tax amount, 1,120 / 1.12 = 1,000; this sum becomes the
                    // invoice Amount.
                    invoiceDetailAmountAfterTax.addValue(CommonUtils.roundAmount(PreciseNumber.divide(itemAmount, rateFactor).getValue()));

                    SAInvoiceDetail matchPromoDetail = null;
                    int promoIndex = PaymentBusiness.findPromotionIndex(x, invoiceDetails);
                    if (promoIndex != -1)
                        matchPromoDetail = invoiceDetails.get(promoIndex);

                    // Áp phần bê về trước thuế
                    totalPromoForItem = matchPromoDetail == null ? 0 : CommonUtils.roundAmount(matchPromoDetail.getAmount());
                    subtotalPromoAfterTax = CommonUtils.roundAmount(PreciseNumber.divide(totalPromoForItem, rateFactor).getValue());

                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.subtract(totalPromoForItem, subtotalPromoAfterTax).getValue()));
                    totalPromotionBeforeTax.addValue(subtotalPromoAfterTax);

                    // Item amount after its own dish promotion.
                    subtotalTaxOfPromo = CommonUtils.roundAmount(PreciseNumber.subtract(itemAmount, totalPromoForItem).getValue());

                    // This detail's share of the invoice, in percent, after its own dish
                    // promotion. For example, 250 out of a 1000 total after tax gives 25.0. A zero
                    // getTotalItemAmountAfterTax reaches divide unchecked.
                    itemTotalAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide(subtotalTaxOfPromo, invoice.getTotalItemAmountAfterTax()).multiplyBy(100.0).getValue());

                    // With PWD or student guests the item is split by head count: at 0.25 PWD, 448
                    // gives 112 for PWD (100 before tax), and the other 336 gives 300 before tax
                    // and 36 tax.
                    if (totalNoOfNumberPromotion > 0) {
                        // Áp phần pwd và học sinh
                        double percentPWD = CommonUtils.roundAmount(PreciseNumber.divide(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue());
                        double percentStudent = CommonUtils.roundAmount(PreciseNumber.divide(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue());

                        totalPWDPromoAfterTax = CommonUtils.roundAmount(PreciseNumber.multiply(subtotalTaxOfPromo, percentPWD).getValue());
                        totalPWDPromoBeforeTax = CommonUtils.roundAmount(PreciseNumber.divide(totalPWDPromoAfterTax, rateFactor).getValue());
                        subtotalPWDPromoAmount = CommonUtils.roundAmount(PreciseNumber.multiply(subtotalTaxOfPromo, percentStudent).getValue());
                        subtotalPWDPromoBeforeTax = CommonUtils.roundAmount(PreciseNumber.divide(subtotalPWDPromoAmount, rateFactor).getValue());
                        repurposedAmount = CommonUtils.roundAmount(PreciseNumber.subtract(subtotalTaxOfPromo, totalPWDPromoAfterTax).subtractValue(subtotalPWDPromoAmount).getValue());
                        repurposedAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide(repurposedAmount, rateFactor).getValue());
                        subtotalPWDPromoTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract(subtotalPWDPromoAmount, subtotalPWDPromoBeforeTax).getValue());
                        repurposedTax = CommonUtils.roundAmount(PreciseNumber.subtract(repurposedAmount, repurposedAmountAfterTax).getValue());
                    } else {
                        // Without them the whole item stays in the regular share.
                        totalPWDPromoAfterTax = 0;
                        totalPWDPromoBeforeTax = 0;
                        subtotalPWDPromoAmount = 0;
                        subtotalPWDPromoBeforeTax = 0;
                        repurposedAmount = subtotalTaxOfPromo;
                        repurposedAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide(repurposedAmount, rateFactor).getValue());
                        repurposedTax = CommonUtils.roundAmount(PreciseNumber.subtract(repurposedAmount, repurposedAmountAfterTax).getValue());
                        subtotalPWDPromoTaxAmount = 0;
                    }

                    // 20 percent of the pre-tax PWD and student shares, 20 on 100; both count
                    // toward the promotion before tax.
                    double totalPWDPromoTaxOfPWDAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalPWDPromoBeforeTax, taxRatePWD).divideBy(100.0).getValue());
                    double subtotalPWDPromoTaxOfPWDAmount = CommonUtils.roundAmount(PreciseNumber.multiply(subtotalPWDPromoBeforeTax, taxRatePWD).divideBy(100.0).getValue());

                    totalPromotionBeforeTax.addValue(totalPWDPromoTaxOfPWDAmount);
                    totalPromotionBeforeTax.addValue(subtotalPWDPromoTaxOfPWDAmount);

                    // PWD net before tax is 100 - 20 = 80, and the rest of the PWD share, 112 - 80
                    // = 32, is a tax deduction.
                    double remainMainVAT = CommonUtils.roundAmount(PreciseNumber.subtract(totalPWDPromoBeforeTax, totalPWDPromoTaxOfPWDAmount).getValue());
                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.subtract(totalPWDPromoAfterTax, remainMainVAT).getValue()));

                    double remainAdditionVAT = CommonUtils.roundAmount(PreciseNumber.subtract(subtotalPWDPromoBeforeTax, subtotalPWDPromoTaxOfPWDAmount).getValue());
                    double netPriceAfterVAT = PreciseNumber.subtract(subtotalPWDPromoAmount, subtotalPWDPromoTaxOfPWDAmount).getValue();
                    // Rate of the student share's remainder against its net; 0 when the net isn't
                    // positive, which avoids dividing by zero.
                    double additionVATRate = 0;
                    if (netPriceAfterVAT > 0)
                        additionVATRate = CommonUtils.roundAmount(PreciseNumber.divide(remainAdditionVAT, netPriceAfterVAT).multiplyBy(100.0).getValue());

                    double percentTaxDeduction = itemTotalAmountAfterTax;
                    // Invoice-level promotions, other plus invoice promotion, are spread by the
                    // item's share in percent: an item at 25 percent of a promotion of 40 takes
                    // 10.
                    double vatSurcharge = CommonUtils.roundAmount(PreciseNumber.add(otherPromotionAmount, promotionAmount).addValue(0.0).getValue());

                    double totalLeft = CommonUtils.roundAmount(PreciseNumber.multiply(percentTaxDeduction, vatSurcharge).divideBy(100.0).getValue());

                    // These percents were stored by calculateDiscountShares, which
                    // calculateInvoice runs first; they split the item's promotion part between
                    // PWD, students and the rest.
                    double pwdLeftAmountTaken = invoice.getPercentOfPWDBeforePromotionInvoice();
                    double studentLeftAmountTaken = invoice.getPercentOfStudentBeforePromotionInvoice();
                    double fixMainPWDVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalLeft, pwdLeftAmountTaken).divideBy(100.0).getValue());
                    double fixMainStudentVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalLeft, studentLeftAmountTaken).divideBy(100.0).getValue());
                    double fixAdditionStudentPromoVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(fixMainStudentVatAmount, additionVATRate).divideBy(100.0).getValue());

                    double fixAdditionStudentPromoRemainAmount = CommonUtils.roundAmount(PreciseNumber.subtract(fixMainStudentVatAmount, fixAdditionStudentPromoVatAmount).getValue());
                    // The rest of the promotion part is split into pre-tax and tax with the item
                    // factor.
                    double remainLeftMainAmount = CommonUtils.roundAmount(PreciseNumber.subtract(totalLeft, fixMainPWDVatAmount).subtractValue(fixMainStudentVatAmount).getValue());
                    double ramainLeftMainAfterTax = CommonUtils.roundAmount(PreciseNumber.divide(remainLeftMainAmount, rateFactor).getValue());
                    double ramainLeftMainTax = CommonUtils.roundAmount(PreciseNumber.subtract(remainLeftMainAmount, ramainLeftMainAfterTax).getValue());

                    double totalFixPromotionPrevat = CommonUtils.roundAmount(PreciseNumber.add(fixMainPWDVatAmount, fixAdditionStudentPromoVatAmount).addValue(ramainLeftMainAfterTax).getValue());

                    totalPromotionBeforeTax.addValue(totalFixPromotionPrevat);

                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.add(fixAdditionStudentPromoRemainAmount, ramainLeftMainTax).getValue()));

                    // sau khi tính xong các thứ muốn set lại
                    double studentLeftTaxAmount = PreciseNumber.subtract(subtotalPWDPromoTaxAmount, fixAdditionStudentPromoRemainAmount).getValue();
                    double mainLeftTaxAmount = PreciseNumber.subtract(repurposedTax, ramainLeftMainTax).getValue();

                    double invoiceDetailPreTaxPWD = CommonUtils.roundAmount(PreciseNumber.subtract(remainMainVAT, fixMainPWDVatAmount).getValue());// tich lũy tiền pwd về trước tiếp
                    double studentLeftPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract(remainAdditionVAT, fixAdditionStudentPromoVatAmount).getValue());
                    double mainLeftPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract(repurposedAmountAfterTax, ramainLeftMainAfterTax).getValue());
                    double detailPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.add(invoiceDetailPreTaxPWD, studentLeftPreTaxAmount).addValue(mainLeftPreTaxAmount).getValue());

                    invoiceDetailPreVATAmount.addValue(CommonUtils.roundAmount(PreciseNumber.add(studentLeftPreTaxAmount, mainLeftPreTaxAmount).getValue()));
                    invistPreVatAmountOfPWD.addValue(invoiceDetailPreTaxPWD);

                    double totalVATAmountDetail = CommonUtils.roundAmount(PreciseNumber.add(mainLeftTaxAmount, studentLeftTaxAmount).getValue());

                    // PreTaxAmount, TaxAmount and the PWD pre-tax amount are written back on the
                    // detail; calculateInvoice later sums PreTaxAmount into TotalItemAmount.
                    x.setPreTaxAmount(detailPreTaxAmount);
                    x.setTaxAmount(totalVATAmountDetail);
                    x.setPreTaxAmountOfPWD(invoiceDetailPreTaxPWD);
                    x.setAllocationPromoSABeforeTax(CommonUtils.roundAmount(PreciseNumber.add(fixMainPWDVatAmount, fixAdditionStudentPromoVatAmount).addValue(ramainLeftMainAfterTax).getValue()));
                }

                double percentInvoiceDetailAmountAfterTax = CommonUtils.roundAmount(invoiceDetailPreVATAmount.getValue());
                double percentInvoiceDetailPreVATAmount = CommonUtils.roundAmount(invistPreVatAmountOfPWD.getValue());

                // Service charge before tax, less the PWD part, which goes to the exempt total.
                double extraPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract(invoice.getPreTaxServiceAmount(), invoice.getServiceAmountOfPWD()).getValue());
                double extraAmount = invoice.getDeliveryAmount();
                double extraAmountPerAmount = 0;

                // Delivery before tax, only for a positive charge or a negative one on an invoice
                // marked negative.
                if (extraAmount > 0 || extraAmount < 0 && invoice.isNegativeInvoiceAmount()) {
                    extraAmountPerAmount = CommonUtils.roundAmount(PreciseNumber.divide(extraAmount, PreciseNumber.add(1.0,
                            PreciseNumber.divide(invoice.getDeliveryTaxRate() == null ? 0.0d : invoice.getDeliveryTaxRate(), 100.0).getValue()).getValue()).getValue());
                }

                // TotalAmountForTax adds taxed items, service and delivery before tax;
                // TotalAmountExemptTax holds the PWD parts.
                invoice.setTotalAmountForTax(CommonUtils.roundAmount(PreciseNumber.add(percentInvoiceDetailAmountAfterTax, extraPreTaxAmount).addValue(extraAmountPerAmount).getValue()));
                invoice.setTotalAmountExemptTax(CommonUtils.roundAmount(PreciseNumber.add(percentInvoiceDetailPreVATAmount, invoice.getServiceAmountOfPWD()).getValue()));
                invoice.setAmount(invoiceDetailAmountAfterTax.getValue());
                invoice.setTaxDeduction(CommonUtils.roundAmount(totalTaxDeduction.getValue()));
                invoice.setPromotionAmountBeforeTax(CommonUtils.roundAmount(totalPromotionBeforeTax.getValue()));
            }
        }

        // Second pass: groups left with no details are removed, and the others add the tax and
        // pre-tax amounts of items at their rate to their totals. A group without a Tax is skipped
        // and kept.
        Iterator<TaxWrapper> taxWrapperIterator = taxWrappers.iterator();
        while (taxWrapperIterator.hasNext()) {
            TaxWrapper tax = taxWrapperIterator.next();

            Tax x = tax.getTax();
            if (x == null)
                continue;

            List<SAInvoiceDetail> details = tax.getSAInvoiceDetail();
            if (details == null || details.isEmpty()) {
                taxWrapperIterator.remove();
            } else {
                PreciseNumber taxAmount = PreciseNumber.of(0.0);
                PreciseNumber preTaxAmount = PreciseNumber.of(0.0);

                for (SAInvoiceDetail i : tempInvoiceDetails) {
                    if (i.getTaxRate() != null && x.getTaxRate() != null && Double.compare(i.getTaxRate(), x.getTaxRate()) == 0) {
                        taxAmount.addValue(i.getTaxAmount());
                        preTaxAmount.addValue(i.getPreTaxAmount());
                    }
                }

                double totalVat = PreciseNumber.add(tax.getTotalVATAmount(), taxAmount.getValue()).getValue();

                tax.setTotalVATAmount(totalVat);
                tax.setTotalPreVATAmount(PreciseNumber.add(tax.getTotalPreVATAmount(), preTaxAmount.getValue()).getValue());

                total.addValue(tax.getTotalVATAmount());
            }
        }

        return total.getValue();
    }


    final void saveInvoiceAndPrint(SAInvoice invoice, List<SAInvoiceDetail> detailList, List<SAInvoicePayment> saInvoicePaymentList,
                             boolean needCombine) {
        try {
            // Before printing, the invoice extension row is updated with the entertainment print
            // flag off, and the tax registration data is stamped again.
            SAInvoiceExtension extension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, extension);
            fillInvoiceTaxInfo(invoice);

            // Printing via PC goes to the print hub; otherwise the printer dialog opens with
            // isCheckBill false, as a final bill.
            if (CommonUtils.isPrintInforViaPc()) {
                printSAInvoice(invoice, detailList, saInvoicePaymentList, false);
            } else {
                showPrintInvoiceDialog(invoice, detailList, saInvoicePaymentList, needCombine, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public static PaymentFragmentPhilippines newInstanceForOrder(String orderId) {
        // The order id goes under "KEY_ORDER", which initData reads in onCreate.
        Bundle args = new Bundle();
        args.putString("KEY_ORDER", orderId);
        PaymentFragmentPhilippines fragment = new PaymentFragmentPhilippines();
        fragment.setArguments(args);
        return fragment;
    }


    final void printInvoice(SAInvoice invoice, List<SAInvoiceDetail> detailList, List<SAInvoicePayment> saInvoicePaymentList) {
        try {
            // Prints the invoice as a check bill rather than a final receipt, by PC or by printer
            // dialog.
            if (CommonUtils.isPrintInforViaPc()) {
                printSAInvoice(invoice, detailList, saInvoicePaymentList, true);
            } else {
                showPrintInvoiceDialog(invoice, detailList, saInvoicePaymentList, false, true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void processPayment(boolean printInvoice) {
        try {
            // Cash mode drops any card left from an earlier card attempt.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH)
                card = null;

            // Without an open shift nothing is saved here; the open-shift dialog takes over and
            // saves once a shift opens.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                dismissProgressDialog();

                showOpenShiftAndSave();
                return;
            }

            if (validatePayment()) {
                saveSAInvoice(new SaveSAInvoiceListener() {
                    @Override
                    public void onFailed() {
                        try {
                            dismissProgressDialog();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onSuccess(SAInvoiceData data) {
                        try {
                            // Invoices of booked deliveries are also sent to the delivery service.
                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                submitInvoiceData(data);
                            }

                            if (!CommonUtils.isNullOrBlank(bankAccountId))
                                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);

                            dismissProgressDialog();

                            // The floor plan reload has its own try, so a missing or failing floor
                            // plan doesn't stop the flow.
                            try {
                                FloorPlanFragment.instance.reloadCurrentMap();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                            // Cash payment, where printInvoice is false, pays any self order and
                            // ends the activity; card payment goes on to print the saved invoice.
                            if (!printInvoice) {
                                try {
                                    SelfOrderHelper.paySelfOrder(order);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                getActivity().finish();
                            } else
                                saveInvoiceData(data);
                        } catch (Exception ex2) {
                            CommonUtils.logException(ex2);
                        }
                    }
                });
            } else
                dismissProgressDialog();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void updatePrintDraftButtons() {
        try {
            // The draft print button needs the temporary-print option and a print permission.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && hasPaymentPermission()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else
                btnPrintDraft.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showClosedShiftDialog() {
        try {
            // The warning shows only when the shift change left no shift open; its buttons do
            // nothing but close it.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                if (concurrencyDialog2 != null)
                    concurrencyDialog2.dismiss();
                concurrencyDialog2 = new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType actionType) {
                    }

                    @Override
                    public void onCancel(PushEventType actionType) {
                    }
                });
                concurrencyDialog2.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }


    private void openPaymentParticular() {
        // Opens split payment for this order; the split screen gets the order id.
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }


    final void checkOrderConflict(final Order order, final ConflictResult conflictResult) {
        try {
            // When mobile saving is allowed, the server's latest order decides, through
            // OrderConflictCheckListener.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new OrderConflictCheckListener(this, conflictResult, order));
            } else {
                // Otherwise the local database decides: paid, cancelled, a different total or a
                // missing order each report their conflict type, and anything else succeeds. A
                // failure reports UNKNOWN_EXCEPTION.
                Order orderDb = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

                if (orderDb != null) {
                    if (orderDb.getEOrderStatus() == OrderStatus.PAID) {
                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                    } else if (orderDb.getEOrderStatus() == OrderStatus.CANCELED) {
                        conflictResult.conflict(PushEventType.INVOICE_CANCEL);
                    } else if (order.getTotalAmount() != orderDb.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception e) {
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }

    boolean isContinuePayment = false;



    private boolean isPaymentOrderType() {
        // True for order types where VAT applies by default or on request.
        return PaymentBusiness.isVatApplicable(order.getOrderType()) ||
                PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
    }




    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Lưu danh sách máy in
     */
    private void savePrinterList(List<PrintInfo> printInfoList) {
        // The selected printer's connection type is cached for the Wi-Fi and Bluetooth checks, and
        // the whole list is saved as JSON under the key getCachedPrintInfoList reads.
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", printInfo.getEConnectType().getValue());
            }
        }
        CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(new PrintInforList(printInfoList)));
    }


    /**
     * Loại bỏ các payment là voucher hoặc thẻ thành viên
     *
     * @param refID : refID của SAInvoice
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String refID) {

        try {
            // Returns the stored payments of the invoice except vouchers and membership, or null
            // when none are stored or the query fails. submitInvoice adds invoicePayments after
            // these, and that list already carries the vouchers from extraPayments.
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(refID);
            if (saInvoicePayments == null || saInvoicePayments.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> nonVoucherPayments = new ArrayList<>();
            for (SAInvoicePayment payment : saInvoicePayments) {
                if (payment.getEPaymentType() != PaymentType.VOUCHER &&
                        payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                    nonVoucherPayments.add(payment);
                }
            }
            return nonVoucherPayments;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }




    /*
    Show dialog xác nhận in hóa đơn
     */
    private void showPrintInvoiceDialog(final SAInvoice invoice,
                                        final List<SAInvoiceDetail> listSAInvoiceDetails,
                                        final List<SAInvoicePayment> listSAInvoicePayment,
                                        final boolean isEditInvoiceCancelled,
                                        final boolean isCheckBill) {
        try {
            // Opens PrintInvoiceDialog with the chosen printer and the data; PrintInvoiceListener
            // gets the outcome with the same arguments.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);

            printInfoWrapper.setIsCheckBill(isCheckBill);

            // For check bills, the selected printer's pay footer setting decides the draft flag.
            if (isCheckBill && selectedPrintInfo != null) {
                // In bill tạm thì xác định in có ký tên hay không
                printInfoWrapper.setIsPrintDraft(selectedPrintInfo.hasPayFooter());
            }
            printInfoWrapper.setOrder(order);
            printInfoWrapper.setListDetail(listSAInvoiceDetails);
            printInfoWrapper.setListPayment(listSAInvoicePayment);

            PrintInvoiceDialog dialogConfirmWarningPublishErrorPrint = PrintInvoiceDialog.newInstance();
            dialogConfirmWarningPublishErrorPrint.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, isCheckBill, invoice, listSAInvoiceDetails, listSAInvoicePayment, isEditInvoiceCancelled));
            dialogConfirmWarningPublishErrorPrint.setPaused(false);
            dialogConfirmWarningPublishErrorPrint.show(getChildFragmentManager());
        } catch (Exception e) {

            CommonUtils.logException(e);
        }
    }


    final void printSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, boolean isPrintDraft) {
        try {
            // The invoice, details and payments become simple objects for the PC print hub, and a
            // progress dialog stays up for PrintOrderCallback to handle.
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = PrintDispatcher.toSimpleInvoice(saInvoice);
            // A check bill is flagged as a draft.
            if (isPrintDraft) {
                //Nếu in bill tạm thì set là true
                saInvoiceSimple.setBillDraft(true);
            }
            objectPrintSAInvoice.setSaInvoiceSimple(saInvoiceSimple);
            objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(saInvoiceDetails));
            objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(saInvoicePayments));
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printSAInvoice(false, objectPrintSAInvoice, new PrintOrderCallback(this, progressDialog, isPrintDraft, saInvoice, saInvoiceDetails, saInvoicePayments));

        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }



    /*
    Đăng ký lắng nghe network change
     */
    private void registerNetworkReceiver() {
        // Listens for connectivity changes: back online reconnects the selected printer, offline
        // shows the lost-connection label.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isConnected) {
                if (isConnected) {
                    connectSelectedPrinter();
                } else {
                    setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                }
            }
        });
        getActivity().registerReceiver(networkReceiver, filter);
    }


    /**
     * Kết nối đến máy in được chọn
     */
    private void connectSelectedPrinter() {
        // Printing via PC needs no device connection.
        if (CommonUtils.isPrintInforViaPc()) {
            return;
        } else {
            if (!CommonUtils.isPrintInvoiceEnabled()) {
                setConnectState(false, getResources().getString(R.string.not_setup_print));
                return;
            }
            // The printer list is read again from the cache each time.
            printInfoList = getCachedPrintInfoList();
            int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
            // Both Wi-Fi and Bluetooth printer types are reported as lost connection when the
            // device has no network.
            if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            } else if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.BLUETOOTH.getValue()) {
                setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            }
            if (printInfoList == null || printInfoList.isEmpty()) {
                setConnectState(false, getResources().getString(R.string.not_setup_print));
                selectedPrintInfo = null;
                return;
            } else {
                // Each printer flagged selected becomes selectedPrintInfo and is connected; the
                // label says connecting until the connect callback updates it.
                for (PrintInfo printInfo : printInfoList) {
                    if (printInfo.isSelected()) {
                        selectedPrintInfo = printInfo;
                        setConnectState(true, getResources().getString(R.string.print_connecting));
                        // Text view đc cập nhật = kq connect
                        connectToPrinter(printInfo);
                    }
                }
            }

        }
    }


    /**
     * Kết nối đến máy in
     *
     * @param printInfo : Máy in muốn kết nối đến
     */
    private void connectToPrinter(final PrintInfo printInfo) {
        // Connects only to test the printer: on success or failure the connection is closed at
        // once, and the label turns green or red with the printer's name and address.
        if (printInfo == null) {
            return;
        }
        try {

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);

            final ReceiptPrinter printer = new ReceiptPrinter(getActivity(), printInfoWrapper);
            printer.connect(new IConnectCallback() {
                @Override
                public void onConnectionFailed(String errorCode, String message) {
                    try {
                        printInfo.setConnected(false);
                        printer.disconnect();

                        setConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {

                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionSuccess(String message) {
                    try {
                        printInfo.setConnected(true);
                        printer.disconnect();

                        setConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String message) {

                }

                @Override
                public void onStartConnecting(String message) {

                }
            });
        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }


    /**
     * Lưu hoá đơn và in kết quả
     *
     * @param saInvoiceData
     */
    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        try {
            // Prints the saved invoice as a final receipt.
            saveInvoiceAndPrint(saInvoiceData.getSaInvoice(), saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(), false);
        } catch (Exception ex) {

            CommonUtils.logException(ex);

        }
    }


    /**
     * Check, lấy lại tài khoản của thẻ thanh toán khi đặt cọc mua hàng
     */
    private void checkDepositBankAccount() {
        try {
            // Only a deposit by bank card can fix the account. The BADeposit account id becomes
            // bankAccountId, and hasBankAccount is true only when that id isn't blank; every other
            // case sets it false.
            String depositRefID = invoice.getDepositRefID();
            if (!CommonUtils.isNullOrBlank(depositRefID)) {
                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(depositRefID);
                    if (baDeposit != null) {
                        bankAccountId = baDeposit.getBankAccountID();
                        if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                            hasBankAccount = true;
                        } else {
                            hasBankAccount = false;
                        }
                    } else {
                        hasBankAccount = false;
                    }
                } else {
                    hasBankAccount = false;
                }
            } else {
                hasBankAccount = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }






    /**
     * Cập nhật trạng thái trên nút tip và chọn/bỏ chọn
     *
     * @param isChecked : true nếu chọn tip
     */
    private void updateTipSelection(boolean isChecked) {
        // Moves all the change into express cash or releases it. With 45 change, checking gives
        // express cash 45 and change 0; unchecking gives express cash 0 and change 45.
        returnAmount = calculateReturnAmount();
        if (isChecked) {
            expressCashAmount = returnAmount;
            returnAmount = 0;
        } else {
            expressCashAmount = 0;
        }
    }


    /**
     * Vô hiệu hóa view return money
     */
    private void disableReturnMoneyViews() {
        // The change views turn plain black and can't be tapped, so the change can't be edited.
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Lưu hóa đơn cho order hiện tại
     */
    private void saveSAInvoice(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // The invoice saved is the object JsonMapper.copyObject returns, stamped with dates,
            // shift, user and tax data; TipAmount starts at 0.
            SAInvoice saInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
            prepareInvoiceForPayment(saInvoice);
            saInvoice.setTipAmount(0);
            // Express cash: an EXPRESS_CASH detail is added to invoiceDetails unless one is
            // already there, and the amount is added to Amount, SaleAmount and TotalAmount, so
            // 1,000 with 45 becomes 1,045.
            if (expressCashAmount > 0) {
                boolean hasExistedIndex = false;
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasExistedIndex = true;
                        break;
                    }
                }
                if (!hasExistedIndex) {
                    SAInvoiceDetail detail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(),
                            saInvoice.getRefID(), expressCashAmount);
                    invoiceDetails.add(detail);
                }
                saInvoice.setTipAmount(expressCashAmount);
                saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), expressCashAmount).getValue());
                saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice
                        .getPromotionItemsAmount()).getValue());
                saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), expressCashAmount).getValue());
                double totalAmountAfterDiscount = PreciseNumber.subtract(saInvoice.getSaleAmount(),
                        saInvoice.getDiscountAmount()).subtractValue(0).getValue();
                // Rounding kept on the invoice is added back to the new total.
                if (saInvoice.getRoundingAmount() != 0) {
                    saInvoice.setTotalAmount(PreciseNumber.add(totalAmountAfterDiscount, saInvoice
                            .getRoundingAmount()).getValue());
                } else {
                    saInvoice.setTotalAmount(totalAmountAfterDiscount);

                }
                // A percent delivery discount is taken on the total without express cash, not
                // below 0: 10 percent of 1,045 with 45 express cash gives 100.
                if (saInvoice.getDeliveryPromotionValue() > 0) {
                    if (saInvoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        double deliveryDiscountAmount = PreciseNumber.multiply(Math.max(saInvoice.getTotalAmount() -
                                        expressCashAmount, 0), saInvoice.getDeliveryPromotionValue())
                                .divideBy(100).getValue();
                        saInvoice.setDeliveryPromotionAmount(deliveryDiscountAmount);
                    } else {
                        saInvoice.setDeliveryPromotionAmount(saInvoice.getDeliveryPromotionValue());
                    }
                }
            }
            //build ngày trên chi tiết payment
            fillDetailDates();

            // The new cash or card payment comes first, then the vouchers.
            invoicePayments.clear();
            SAInvoicePayment saInvoicePayment;
            saInvoicePayment = createPayment(totalAmount);
            invoicePayments.add(saInvoicePayment);
            // What the customer handed over, e.g. 200,000 on a 155,000 bill (45,000 change).
            saInvoice.setReceiveAmount(totalAmount);
            if (extraPayments != null && !extraPayments.isEmpty()) {
                invoicePayments.addAll(extraPayments);
            }
            List<SAInvoiceDetail> paymentInvoiceDetails = new ArrayList<>();
            // The invoice's remaining amount is passed on as returnAmount and zeroed on the saved
            // invoice.
            double returnAmount = saInvoice.getRemainAmount();
            saInvoice.setRemainAmount(0);
            paymentInvoiceDetails.addAll(invoiceDetails);
            // Zero-price additions join only the list for the whole-order path.
            paymentInvoiceDetails.addAll(additionZeroPriceDetails);
            PaymentParticularData paymentParticularData;
            paymentParticularData = paymentActivity.getPaymentParticularData();
            boolean hasListOrderDetail = paymentActivity.hasParticularData();
            // A whole order saves through submitInvoice; a split payment also saves the remaining
            // order through saveInvoiceWithRemainOrder.
            if (!hasListOrderDetail) {
                submitInvoice(saInvoice, paymentInvoiceDetails, returnAmount, saveSAInvoiceListener);
            } else {
                paymentParticularData.getPaymentOrder().setSAInvoice(saInvoice);
                paymentParticularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails);
                paymentParticularData.getPaymentOrder().setSAInvoicePaymentList(invoicePayments);
                saveInvoiceWithRemainOrder(paymentParticularData, saInvoice,
                        paymentParticularData.isLastOrder(), returnAmount, saveSAInvoiceListener);
            }
        } catch (Exception e) {
            // Any failure reports onFailed, so the caller closes its progress dialog.
            saveSAInvoiceListener.onFailed();
            CommonUtils.logException(e);
        }
    }


    /**
     * Save hóa đơn với những Order còn lại của bàn
     *
     * @param paymentParticularData
     * @param saInvoice
     * @param isLastOrder
     * @param returnAmount
     */
    final void saveInvoiceWithRemainOrder(PaymentParticularData paymentParticularData, SAInvoice
            saInvoice, boolean isLastOrder, double returnAmount, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            int sortOrder = 0;
            // Details are numbered from 1 in list order, and OutwardAmount is price times
            // quantity: 3 at 50 gives 150.
            for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                saInvoiceDetail.setOutwardAmount(PreciseNumber.multiply(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity()).getValue());
                sortOrder++;
                saInvoiceDetail.setSortOrder(sortOrder);
            }
            //các danh sách SAInvoiceDetail còn lại để gửi lên sv
            List<SAInvoiceDetail> detailSubmitToSv = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> invoiceDetailCheckList = new ArrayList<>();
            List<OrderBase> orderBaseList = null;
            List<OrderDetailBase> orderDetailBaseList = null;
            // For the root order, if the stored invoice is marked for refresh, its old details are
            // sent again flagged DELETE.
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (invoice != null && invoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailChecks = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailChecks != null && !saInvoiceDetailChecks.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetailCheck : saInvoiceDetailChecks) {
                            saInvoiceDetailCheck.setEEditMode(EditMode.DELETE);
                            invoiceDetailCheckList.add(saInvoiceDetailCheck);
                        }
                        detailSubmitToSv.addAll(invoiceDetailCheckList);
                    }
                }

            }
            PaymentParticularWrapper currentWrapper = paymentParticularData.getRemainOrder();
            // The remaining order goes out as an edit flagged for invoice refresh, with this
            // device's id, its details and its cancelled details.
            if (currentWrapper != null) {
                orderBaseList = new ArrayList<>();
                if (currentWrapper.getOrder() != null) {
                    currentWrapper.getOrder().setRefreshSAInvoice(true);
                    currentWrapper.getOrder().setEEditMode(EditMode.EDIT);
                    currentWrapper.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    orderBaseList.add(currentWrapper.getOrder().buildOrderBase());
                }

                orderDetailBaseList = new ArrayList<>();
                //Add order detail
                if (currentWrapper.getOrderDetailList() != null && currentWrapper.getOrderDetailList().size() > 0) {
                    orderDetailBaseList.addAll(OrderDetailHelper.toOrderDetailBases(currentWrapper.getOrderDetailList()));
                }
                //add order detail cancel
                if (currentWrapper.getOrderDetailCancelList() != null && currentWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetailBaseList.addAll(OrderDetailHelper.toOrderDetailBases(currentWrapper.getOrderDetailCancelList()));
                }

            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, detailSubmitToSv,
                    invoicePayments, order, orderDetails, null,
                    InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            // Saved through the server; PartialPaymentSaveCallback gets the lists built here and
            // the listener, and handles what follows.
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, orderBaseList, orderDetailBaseList,
                    new PartialPaymentSaveCallback(this, saInvoice,
                            paymentParticularData, invoiceDetailCheckList, detailSubmitToSv, isLastOrder,
                            saveSAInvoiceListener, saInvoiceData, returnAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Vô hiệu hóa view của tipsCustomer
     */
    private void disableCustomerTipViews() {
        // The tip row drops to half opacity and it, the express cash box and its texts stop taking
        // taps.
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);
        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);
        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }



    /**
     * Xử lí sự kiện cho button thu ngân chấp nhận thanh toán
     */
    private void handlePaymentOk(View view,boolean isDraft) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", bundle);

            CommonUtils.disableViewBriefly(view);
            // The invoice is marked PAID before the RefNo step; continuePayment chooses which
            // callback runs.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            continuePayment(new PaymentFragment.IPaymentCallback() {
                @Override
                public void onGetPaymentContinuousError() {
                    // Do nothing
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    // Without a RefNo the order is stored locally as PAID and the paid conflict
                    // dialog shows instead of a saved invoice.
                    try {
                        // Nếu không lấy đc ref no thì cập nhật trạng thái order thành PAID và lưu lại
                        dismissProgressDialog();
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    // Both continue callbacks save; isDraft is the print flag processPayment
                    // receives.
                    try {
                        isContinuePayment = true;
                        processPayment(isDraft);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSavePayment) {
                }

                @Override
                public void onContinueSavePayment(boolean isSavePayment) {
                    try {
                        isContinuePayment = isSavePayment;
                        processPayment(isDraft);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }


    /**
     * Lưu hóa đơn thanh toán
     *
     * @param invoice   hóa đơn được submit
     * @param details   chi tiết hóa đơn
     */
    final void submitInvoice(final SAInvoice invoice, final List<SAInvoiceDetail> details,
                             double inAmount, final SaveSAInvoiceListener listener) {
        try {

            // Device id is set, and the order, details and tables are read again from the
            // database; the head count is refreshed from those details.
            invoice.setDeviceID(CommonUtils.getAndroidId());

            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            List<DinningTableReference> dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            invoice.setNumberOfPeople(order.getNumberOfPeople());

            int sortOrder = 0;
            // Details are numbered from 1 and OutwardAmount is price times quantity.
            for (SAInvoiceDetail detail : details) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity())
                        .getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }

            // When the saved invoice is refreshed, its old details are sent again marked for deletion
            List<SAInvoiceDetail> finalDetails = new ArrayList<>(details);
            List<SAInvoiceDetail> deleteList = new ArrayList();
            SAInvoice existingInvoice = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceByRefID(this.invoice.getRefID());
            if (existingInvoice != null && existingInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> existingDetails = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceDetailByRefID(this.invoice.getRefID());
                if (existingDetails != null && !existingDetails.isEmpty()) {
                    for (SAInvoiceDetail deleteDetail : existingDetails) {
                        deleteDetail.setEEditMode(EditMode.DELETE);
                        deleteList.add(deleteDetail);
                    }
                    finalDetails.addAll(deleteList);
                }
            }

            // Stored non-voucher payments come first, then the payments of this save.
            List<SAInvoicePayment> oldPayments = getNonVoucherPayments(invoice.getRefID());

            List<SAInvoicePayment> allPayment = new ArrayList<>();

            if (oldPayments != null && oldPayments.size() > 0) {
                allPayment.addAll(oldPayments);
            }

            if (invoicePayments != null && invoicePayments.size() > 0) {
                allPayment.addAll(invoicePayments);
            }

            SAInvoiceData invoiceData = new SAInvoiceData(invoice, finalDetails, allPayment, order, orderDetails, dinningTables,
                    InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> invoiceData2s = new ArrayList<>();
            invoiceData2s.add(invoiceData);

            // SaveInvoiceCallback gets the lists built here, the listener and inAmount, and
            // handles what happens after saving.
            PaymentBusiness.saveInvoiceDataWithAction(invoiceData2s, BillActionType.PAYMENT,
                    new SaveInvoiceCallback(this, invoice, invoiceData, deleteList, finalDetails, allPayment, listener, inAmount, details));


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void renderReceipt() {
        // Without an invoice the receipt list is hidden.
        if (invoice == null) {
            listView.setVisibility(View.GONE);
            return;
        }

        tvTotalItemAmount.setText(getResources().getString(R.string.take_bill_label_after_tax_amount));

        listView.setVisibility(View.VISIBLE);

        // The reference row is emptied and hidden, since a new invoice has no RefNo yet.
        tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no),
                ""));
        tvReceiptCode.setVisibility(View.GONE);

        // Delivery and take-away orders get a label after the title; dine-in hides it.
        switch (invoice.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Bàn:
        if (!TextUtils.isEmpty(invoice.getTableName())) {
            tvReceiptTable.setText(invoice.getTableNameShowed());
            lnReceiptTable.setVisibility(View.VISIBLE);
        } else {
            lnReceiptTable.setVisibility(View.GONE);
        }

        // Guest count, waiter, delivery employee, customer, member level and phone rows show only
        // when their value is present.
        int guessNumber = invoice.getNumberOfPeople();
        if (guessNumber > 0) {
            tvGuessNumber.setText(String.valueOf(guessNumber));
            layoutGuessNumber.setVisibility(View.VISIBLE);
        } else {
            layoutGuessNumber.setVisibility(View.GONE);
        }

        String waiterName = invoice.getWaiterEmployeeName();
        if (!TextUtils.isEmpty(waiterName)) {
            tvOrderEmployee.setText(waiterName);
            layoutOrderEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutOrderEmployee.setVisibility(View.GONE);
        }

        String cashierName = invoice.getFullName();
        // The cashier row checks only for null, so an empty name shows an empty row.
        if (cashierName != null) {
            tvCashierEmployee.setText(cashierName);
            layoutCashierEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutCashierEmployee.setVisibility(View.GONE);
        }

        String deliveryName = invoice.getDeliveryEmployeeName();
        if (!TextUtils.isEmpty(deliveryName)) {
            tvDeliveryEmployee.setText(deliveryName);
            layoutDeliveryEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutDeliveryEmployee.setVisibility(View.GONE);
        }

        String customerName = invoice.getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            tvCustomerReceipt.setText(customerName);
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        String customerCardName = invoice.getMemberLevelName();
        if (!TextUtils.isEmpty(customerCardName)) {
            tvCustomerCard.setText(customerCardName);
            layoutCustomerCard.setVisibility(View.VISIBLE);
        } else {
            layoutCustomerCard.setVisibility(View.GONE);
        }

        // Phone prefers the invoice Tel and falls back to the customer's phone.
        String customerPhoneNumber = TextUtils.isEmpty(invoice.getTel())
                ? invoice.getCustomerTel() : invoice.getTel();
        if (!TextUtils.isEmpty(customerPhoneNumber)) {
            tvTelephoneReceipt.setText(customerPhoneNumber);
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        if (invoice.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getShippingDueDate()), DateUtils2.formatDateByPreference(invoice.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        // Order Partner code
        if (!CommonUtils.isNullOrBlank(invoice.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }

        // The note prefers SADescription; otherwise the payment notes and the request text are
        // joined.
        String payNote = invoice.getSADescription();
        if (TextUtils.isEmpty(payNote)) {
            payNote = PaymentBusiness.joinNotes(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(),
                    invoice.getRequestDescription());
        }
        if (!TextUtils.isEmpty(payNote)) {
            tvNoteReceipt.setText(payNote);
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }


        // Thông tin VAT.
        if (invoice.getVATAmount() > 0D || isPaymentOrderType()) {
            tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
            tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount)
                    , CommonUtils.formatCoefficient(invoice.getVATRate()) + "%"));

            lnVatTax.setVisibility(View.VISIBLE);
        } else {
            lnVatTax.setVisibility(View.GONE);
        }


        // Pre-VAT total: items less invoice promotion, plus delivery when delivery is taxed and
        // service when service is taxed. 1,000 less 100 plus 50 service gives 950.
        double totalAmountBfVat = 0;
        //Xác định lại tổng tiền trước thuế.
        //Nếu có phí giao hàng tính thuế.
        if (MobileTabMainActivity.isVatForShip()) {
            totalAmountBfVat += invoice.getDeliveryAmount();
        }
        totalAmountBfVat += invoice.getTotalItemAmount() - invoice.getPromotionAmount();
        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
            totalAmountBfVat += invoice.getServiceAmount();
        }

        tvTotalAmountBeforeVat.setText(formatCurrency(totalAmountBfVat));

        if (totalAmountBfVat != invoice.getAmount()) {
            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
        } else {
            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
        }

        if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_pre_tax));
        } else {
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
        }

        // updateVatDisplay picks the VAT rows; right after, both pre-VAT rows are hidden whatever
        // it chose.
        updateVatDisplay(invoiceDetails, totalAmountBfVat);
        lnTotalAmountBeforeVAT.setVisibility(View.GONE);
        lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);


        // The delivery row goes above the VAT block when delivery is taxed, and below it
        // otherwise.
        lnOrderBy.removeAllViews();
        if (MobileTabMainActivity.isVatForShip()) {
            lnOrderBy.addView(lnDeliveryShipReceipt);
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);

        } else {
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            lnOrderBy.addView(lnDeliveryShipReceipt);
        }

        // Phí dịch vụ:
        if (invoice.getServiceAmount() > 0) {
            tvServiceChargeceipt.setText(formatCurrency(invoice.getServiceAmount()));
            StringBuilder serviceAmountTitle = new StringBuilder();
            serviceAmountTitle.append(getString(R.string.phone_invoice_footer_service_amount));
            if (invoice.getServiceRate() > 0) {
                serviceAmountTitle.append(" (").append(CommonUtils.formatCoefficient(invoice.getServiceRate()))
                        .append("%)");
            }
            tvServiceChargReceiptTitle.setText(serviceAmountTitle.toString());
            lnServiceChargeceipt.setVisibility(View.VISIBLE);
        } else {
            lnServiceChargeceipt.setVisibility(View.GONE);
        }

        // Khi phí dịch vụ không tính thuế, đặt các dòng thuế lên trước dòng phí dịch vụ
        if (!PermissionManager.getInstance().isTaxForServiceCalculated() && invoice.getVATAmount() > 0
                && invoice.getServiceAmount() > 0) {
            llFeeContainer.removeView(lnOrderBy);
            llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
        }

        String address = invoice.getAddress();
        if (!TextUtils.isEmpty(address)) {
            lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
            tvAddressCustomerReceipt.setText(address);
        } else {
            lnDeliveryAddressReceipt.setVisibility(View.GONE);
        }

        // display delivery amount
        if (invoice.getDeliveryAmount() > 0) {
            tvDeliveryShipReceipt.setText(formatCurrency(invoice.getDeliveryAmount()));
            lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryShipReceipt.setVisibility(View.GONE);
        }

        // Tổng giảm giá
        double promotionAmount = invoice.getDiscountAmount();

        if (promotionAmount > 0) {
            tvPromotionMoneyReceipt.setText(formatCurrency(promotionAmount));
            lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

            double promotionItemsAmount = invoice.getPromotionItemsAmount();
            if (promotionItemsAmount > 0) {
                layoutPromotionByItem.setVisibility(View.VISIBLE);
                tvPromotionItem.setText(formatCurrency(promotionItemsAmount));
            } else {
                layoutPromotionByItem.setVisibility(View.GONE);
            }

            double invoicePromotionAmount = invoice.getPromotionAmount();
            if (invoicePromotionAmount > 0) {
                layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                tvPromotionInvoice.setText(formatCurrency(invoicePromotionAmount));
            } else {
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }
        } else {
            lnPromotionMoneyReceipt.setVisibility(View.GONE);
            layoutPromotionByItem.setVisibility(View.GONE);
            layoutPromotionByInvoice.setVisibility(View.GONE);
        }

        // Tạm ứng.
        if (invoice.getDepositAmount() > 0) {
            tvDepositAmountReceipt.setText(formatCurrency(invoice.getDepositAmount()));
            lnDepositAmountReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDepositAmountReceipt.setVisibility(View.GONE);
        }
        // The item total shown adds dish promotions back to TotalItemAmountAfterTax, giving the
        // amount before any promotion.
        PreciseNumber totalItem2 = PreciseNumber.add(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount());

        // Tính toán hiển thị:
        tvMoney.setText(formatCurrency(totalItem2.getValue()));
        // The rounding difference is taken off the total before it is shown.
        double originalTotalAmount = PreciseNumber.subtract(invoice.getTotalAmount(), tipAmount).getValue(); // Bỏ bớt tiền làm tròn.

        // Làm tròn theo CommonUtils
        originalTotalAmount = CommonUtils.roundAmount(originalTotalAmount);

        tvTotalMoney.setText(formatCurrency(originalTotalAmount));

        // The delivery discount shows only on delivery orders that have one; a percent discount
        // adds its rate to the title.
        if (order.getOrderType() == OrderType.DELIVERY.getValue() && invoice.getDeliveryPromotionAmount() > 0) {
            lnDeliveryDiscount.setVisibility(View.VISIBLE);
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                tvDeliveryDiscountTitle.setText(new StringBuilder().append(getText(R.string.payment_delivery_discount))
                        .append("(").append(CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())).append("%)"));
            } else {
                tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount));
            }
            tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
        } else {
            lnDeliveryDiscount.setVisibility(View.GONE);
        }

        // The discount row adds student discount, PWD discount and PWD tax: 0 + 20 + 12 = 32.
        if (invoice.getDiscountOfPWD() > 0 || invoice.getTaxAmountOfPWD() > 0 || invoice.getDiscountOfStudent() > 0) {
            lnDiscount.setVisibility(View.VISIBLE);
            // tiền giảm giá = giam gia sinh vien + discount PWD + thuế PWD
            PreciseNumber priceTotal = PreciseNumber.add(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD())
                    .addValue(invoice.getTaxAmountOfPWD());
            tvDiscountAmount.setText(CommonUtils.formatAmount(priceTotal.getValue()));
        } else {
            lnDiscount.setVisibility(View.GONE);
        }


        showReceivableAmount(invoice.getRemainAmount());

        if (tipAmount != 0D) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(formatCurrency(tipAmount));
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }

        //Số tiền khách phải trả.
        tvMoneyCustomerTake.setText(formatCurrency(totalAmount));

        // Amount shown as received: total 500, deposit 100 and no change gives 0 + 500 - 100 =
        // 400. When the deposit exceeds the total, the overflow is taken off the change instead.
        double needShowReturnAmount = 0.0D;
        if(invoice.getDepositAmount() > invoice.getTotalAmount())
        {
            needShowReturnAmount = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
        }else{
            needShowReturnAmount = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
        }

        tvCustomerCashAmount.setText(formatCurrency(needShowReturnAmount));

        // Both RefDate and OrderDate must be set to show the date, yet only RefDate is displayed.
        // The shown branch sets the text and shows its container, while the hidden branch hides
        // the container.
        if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {

            tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
            tvReceiptDate.setVisibility(View.VISIBLE);
            lnReceiptDate.setVisibility(View.VISIBLE);
        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }

        //Ẩn các dòng tổng tiền khi không có các khoản dưới đây.
        if ((invoice.getServiceAmount() == 0D
                && invoice.getDiscountAmount() == 0D
                && invoice.getDeliveryAmount() == 0D && invoice.getVATAmount() == 0D)
                || invoice.getAmount() == invoice.getTotalAmount()) {
            lnMoney.setVisibility(View.GONE);
        } else {
            lnMoney.setVisibility(View.VISIBLE);
        }


        tvThankFooter.setVisibility(View.GONE);
        tvBillNotVat.setVisibility(View.GONE);
        lnOrderPromotion.setVisibility(View.GONE);

        tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
        tvReturnMoney.setText(formatCurrency(returnAmount));
        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
    }

    private double amount;

    private boolean isProcessing = false;


    private void sendSAInvoice(SAInvoiceData p_SAInvoiceData, IRequestListener<FiveFoodServiceOutput> p_requestListener) throws UnsupportedEncodingException, JSONException {
        // The invoice is converted with the order's customer for the delivery service; when the
        // conversion gives null nothing is sent and the listener isn't called.
        SAInvoice5Food saInvoic = SAInvoiceFoodConverter.createFoodInvoice(p_SAInvoiceData.getSaInvoice(), SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID()), p_SAInvoiceData.getSaInvoiceDetails(), p_SAInvoiceData.getSaInvoicePayments(), null);
        if (saInvoic != null) {
            CommonService.getInstance().sendInvoiceTo5Food(saInvoic, p_requestListener);
        }
    }


    private void printDraftBill() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // Details and invoice are copied by a Gson round trip, so fillPrintWrapper's express
            // cash changes touch only the preview.
            Type listSAInvoiceDetails =
                    new TypeToken<List<SAInvoiceDetail>>() {
                    }.getType();
            List<SAInvoiceDetail> convertedSaInvoiceDetails =
                    GsonHelper.getDefaultGson()
                            .fromJson(
                                    GsonHelper.getDefaultGson().toJson(invoiceDetails), listSAInvoiceDetails);
            PrintInfo printInfo = getSelectedPrintInfo();
            // With no selected printer, a default PrintInfo is built.
            if (printInfo == null) {
                printInfo = getPrintInfo();
            }
            PageType pageType = printInfo.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            // The preview is rebuilt only when isPrintingDraft is set; otherwise the previous
            // preview is shown again.
            if (isPrintingDraft) {
                // Footers are cleared on this PrintInfo object itself before the draft renders.
                printInfo.setOrderFooter(null);
                printInfo.setPayFooter(null);
                printInfoWrapper.setPrintInfo(printInfo);
                printInfoWrapper.setInvoice(GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoice), SAInvoice.class));
                printInfoWrapper.setListDetail(convertedSaInvoiceDetails);
                printInfoWrapper.setListPayment(null);
                printInfoWrapper.setInvoiceCoupon(null);
                printInfoWrapper.setIsPrintDraft(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
                fillPrintWrapper(printInfoWrapper);
                printInvoiceFragment.initPrintView(
                        printInfoWrapper,
                        new PrintInvoiceFragment.IPrintListener() {
                            @Override
                            public void onInitViewPrintSuccess() {
                                try {
                                    Bitmap bt = printInvoiceFragment.getInvoiceBitmapBlackTitle();
                                    if (bt != null) {
                                        double scaleImage;
                                        // The bitmap fills the screen width on K80 paper, and is
                                        // scaled by the K58 to K80 width ratio otherwise.
                                        if (pageType == PageType.K80) {
                                            scaleImage = 1;
                                        } else {
                                            scaleImage =
                                                    PreciseNumber.divide(getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58), getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)).getValue();
                                        }
                                        int widthBitmap = (int) (CommonUtils.getScreenWidth(getActivity()) * scaleImage);
                                        // Height keeps the bitmap's aspect: 576 by 2,000 at width
                                        // 720 gives a height of 2,500.
                                        int heightBitmap =
                                                (int) PreciseNumber.multiply(widthBitmap, bt.getHeight()).divideBy(bt.getWidth())
                                                        .getValue();
                                        Bitmap bitmapScale =
                                                Bitmap.createScaledBitmap(bt, widthBitmap, heightBitmap, true);
                                        ivInvoicePreview.setImageBitmap(bitmapScale);
                                        lnContentDraftBill.setVisibility(View.VISIBLE);
                                        lnContentPayment.setVisibility(View.INVISIBLE);
                                        prbLoadingIndicator.setVisibility(View.GONE);
                                        updatePrintDraftButtons();
                                        isPrintingDraft = false;
                                    }
                                } catch (Exception p_e) {
                                    CommonUtils.logException(p_e);
                                }
                            }
                        });
            } else {
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                prbLoadingIndicator.setVisibility(View.GONE);
                updatePrintDraftButtons();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Select default bank account
     */
    private void selectDefaultBankAccount() {
        try {
            // Order of choice: the current bankAccountId if it is in the list, else the cached
            // last id, else the first account, which is cached when the cached id wasn't found.
            // With no accounts the row is hidden.
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // Khách hàng chưa custom id + default + id để nhảy vào bên dưới thì k có thì check lấy lần cuối
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    // If the current id isn't in the list, nothing is selected here.
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                } else {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean flag = false;
                        for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                            // Lấy theo tài khoản cũ
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance()
                                    .putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            }
            // Ẩn khi không có tài khoản ngân hàng
            else llBankAccount.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void enableReturnMoneyViews() {
        // Change views become tappable and turn the primary color.
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }


    private void setPrintButtonVisible(boolean visible) {
        if (!visible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);

            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Kích hoạt các view cũ đã ẩn đi liên quan đến phần hiển thị thông tin khách order
     */
    private void enableCustomerTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }


    /**
     * Hiển thị trạng thái kết nối
     */
    private void setConnectState(boolean isConnected, String msg) {
        // Green means connected or connecting, red anything else.
        if (isConnected) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(msg);
    }


    /**
     * Load tk ngân hàng
     */
    private void loadBankAccounts() {
        try {
            // The same list object is kept and refilled, since the adapter and the spinner
            // listener both use it; an empty or failed load leaves an empty list.
            List<BankAccount> bankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccounts != null && bankAccounts.size() > 0) {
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
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }


    /**
     * Hiển thị dialog thông báo bật bluetooth
     */
    private void showEnableBluetoothDialog() {
        // Asks to turn Bluetooth on and turns it on through the default adapter on yes.
        ConfirmDialog confirmDialog =
                new ConfirmDialog(
                        getActivity(),
                        getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int command) {
                                try {
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception exception) {
                                    CommonUtils.logException(exception);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int command) {
                            }
                        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    /**
     * load danh sách chi tiết món ăn và khởi tạo dữ liệu thông tin thanh toán
     */
    private void initData() {
        try {
            // Nothing loads without an order id or a found order.
            orderId = getArguments().getString("KEY_ORDER");

            if (orderId == null) return;

            loadOrderData();
            if (order == null) return;

            if (orderDetails != null) {
                // The invoice starts from the order, and the deposit's bank account is checked at
                // once.
                invoice = OrderConverter.toSAInvoice(order);
                checkDepositBankAccount();
                invoice.setEEditMode(EditMode.ADD);
                if (invoice == null) {
                    invoice = new SAInvoice();
                }
                // Each init gives the invoice a new RefID and no RefNo, so continuePayment takes
                // the no-RefNo path.
                invoice.setRefID(CommonUtils.generateUuid());
                invoice.setRefNo(null);
                invoice.setBranchID(CommonUtils.getCachedBranchId());

                // Only delivery orders keep delivery amount, employee, address and dates.
                if (invoice.getEOrderType() != OrderType.DELIVERY) {
                    invoice.setDeliveryAmount(0.0);
                    invoice.setDeliveryEmployeeName(null);
                    invoice.setShippingDueDate(null);
                    invoice.setShippingAddress(null);
                    invoice.setShippingDate(null);
                }

                // create: update CreatedDate, CreatedBy
                // edit: không update CreatedDate, CreatedBy
                Date currentDate = DateUtils2.getCurrentGmtDate();
                // Created date and user are kept when already set; modified date and user are
                // always refreshed.
                if (invoice.getCreatedDate() == null) invoice.setCreatedDate(currentDate);
                if (TextUtils.isEmpty(invoice.getCreatedBy())) invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
                invoice.setModifiedDate(currentDate);
                invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                // Build lại orderDetails trước rồi mới build invoiceDetails
                List<OrderDetail> combos = PaymentBusiness.getComboChildren(orderDetails);
                PaymentBusiness.updateItemParentIds(orderDetails);

                PaymentBusiness.removeComboChildren(orderDetails);
                orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(orderDetails);
                PaymentBusiness.setChildDetailsJson(orderDetails, combos);
                invoiceDetails = OrderConverter.toSAInvoiceDetails(orderDetails, invoice);

                // Lấy danh sách chi tiết bổ sung có giá 0
                List<OrderDetail> additionZeroPriceList = SQLiteOrderBL.getInstance().getOrderDetailIsAdditionZeroPriceByOrderID(orderId);

                if (additionZeroPriceList != null) {
                    additionZeroPriceDetails =
                            OrderConverter.toSAInvoiceDetails(additionZeroPriceList, invoice);
                }

                // Item tax rates are applied only with inventory tax in many-rates mode.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasApplyManyVatRate) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                }
                // Vouchers and totals are worked out, then the payment views reset.
                finishPayment();
                refreshPaymentViews();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Lấy về máy in do người dùng chọn
     *
     * @return máy in mà người dùng đã chọn
     */
    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        // Returns the first printer flagged selected, after setting its restaurant info to
        // defaults; null when none is selected or there is no list.
        if (printInfoList == null) {
            return null;
        }

        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }


    /**
     * Kiểm tra có bị xung đột khi chỉnh sửa hay không
     */
    private void checkSyncConflict(PaymentFragment.OrderChangedEvent orderChangedEvent) throws UnsupportedEncodingException {
        // The stored order is compared with the event, and any change type goes to
        // showDialogConflictOnSync.
        Order compare = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        showDialogConflictOnSync(OrderDetailHelper.checkOrderChange(compare, orderChangedEvent));
    }


    private List<PrintInfo> getCachedPrintInfoList() {
        // An empty cached string yields null, since Gson returns null for empty input.
        String saved = CachedPreferences.getInstance().getString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        PrintInforList printInforList = GsonHelper.getDefaultGson().fromJson(saved, PrintInforList.class);
        return printInforList != null ? printInforList.getPrintInfoList() : null;
    }


    private String formatCurrency(double amount) {
        // ND puts the symbol after the number, DN before it, N_D and D_N do the same with a space,
        // and other positions act as ND; with no symbol, formatAmount is used.
        if (!TextUtils.isEmpty(CommonUtils.dbOptionValues.getSymbolCurrency())) {
            switch (CommonUtils.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
                case DN:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + CommonUtils.formatAmountFixed(amount);
                case N_D:
                    return CommonUtils.formatAmountFixed(amount) + " " + CommonUtils.dbOptionValues.getSymbolCurrency();
                case D_N:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + " " + CommonUtils.formatAmountFixed(amount);
                default:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
            }
        }

        return CommonUtils.formatAmount(amount);
    }


    private SAInvoicePayment createCardPayment(Card card, double cardAmount) {
        // Card payment for the given amount, with card, customer, bank account and any entered
        // card details; a non-blank account id is cached as the last used.
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(PaymentType.CARD.getValue());
        payment.setCardID(card.getCardID());
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentName(card.getCardName());
        payment.setAmount(cardAmount);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setBankAccountID(bankAccountId == null ? "" : bankAccountId);
        if (!CommonUtils.isNullOrBlank(bankAccountId)) {
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            payment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            payment.setCardName(paymentTypeDetails.getPaymentName());
        }
        return payment;
    }


    private void showOpenShiftAndSave() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog p_dialog, ShiftRecord p_shiftRecord, boolean p_ok) {
                    try {
                        // After the shift opens, table mode is switched on and the payment is
                        // validated and saved as in processPayment.
                        if (p_ok) {
                            AppController.setTableMode(true);
                            p_dialog.dismiss();
                            if (validatePayment()) {
                                if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    card = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog();
                                saveSAInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onFailed() {
                                        try {
                                            dismissProgressDialog();
                                        } catch (Exception p_e) {
                                            CommonUtils.logException(p_e);
                                        }

                                    }

                                    @Override
                                    public void onSuccess(SAInvoiceData p_SaData) {
                                        try {
                                            if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                                                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }
                                            dismissProgressDialog();
                                            boolean hasParticularData = false;

                                            try {
                                                if (paymentActivity != null) {
                                                    hasParticularData = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception p_e) {
                                                CommonUtils.logException(p_e);
                                            }
                                            try {
                                                FloorPlanFragment.instance.reloadCurrentMap();
                                            } catch (Exception p_e) {
                                                CommonUtils.logException(p_e);
                                            }
                                            // On success the self order is paid only for a whole
                                            // order, then the activity ends; no print follows on
                                            // this path.
                                            if (!hasParticularData) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }

                                            getActivity().finish();
                                        } catch (Exception p_e) {
                                            CommonUtils.logException(p_e);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A shift that failed to open only shows an error.
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception p_exception) {
                        CommonUtils.logException(p_exception);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog p_dialog) {
                    p_dialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog p_dialog) {
                }
            });

            dialog.show(getChildFragmentManager());
        } catch (Exception p_e) {
            CommonUtils.logException(p_e);
        }
    }

    private List<SAInvoiceDetail> saInvoiceDetails;


    private SAInvoicePayment createCashPayment(double amount) {
        // Cash payment for the given amount under the cash title, linked to the invoice and its
        // customer.
        SAInvoicePayment model = new SAInvoicePayment();
        model.setSAInvoicePaymentID(CommonUtils.generateUuid());
        model.setRefID(invoice.getRefID());
        model.setPaymentType(PaymentType.CASH.getValue());
        model.setAmount(amount);
        model.setCustomerID(invoice.getCustomerID());
        model.setCustomerName(invoice.getCustomerName());
        model.setPaymentName(getString(R.string.take_money_item_title_cash));
        model.setCreatedDate(CommonUtils.getCurrentGmtDate());
        model.setCreatedBy(CommonUtils.getCachedUserFullName());
        model.setEEditMode(EditMode.ADD);
        model.setModifiedDate(DateUtils2.getCurrentGmtDate());
        model.setModifiedBy(CommonUtils.getCachedUserFullName());
        return model;
    }


    private void showTakeMoneyDialog() {
        try {
            // The dialog gets the current amount and the amount due, total less deposit.
            TakeMoneyDialogPhilippines takeMoneyDialog = TakeMoneyDialogPhilippines.newInstance(totalAmount, invoice.getTotalAmount() - invoice.getDepositAmount());
            takeMoneyDialog.setOnAcceptListener(new TakeMoneyDialogPhilippines.IOnClickListener() {
                @Override
                public void onAceept(double totalAmountCustomerTake) {
                    try {
                        // Accepting stores what the customer handed over as totalAmount and marks
                        // the preview stale.
                        isAmountAccepted = true;
                        totalAmount = totalAmountCustomerTake;
                        tvMoneyCustomerTake.setText(formatCurrency(totalAmountCustomerTake));
                        isPrintingDraft = true;
                        paymentAdapter.notifyDataSetChanged();
                        listView.setAdapter(paymentAdapter);
                        // With a card, any change is kept as express cash and the tip and change
                        // views are locked.
                        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateReturnAmount();
                            if (returnAmount > 0 || expressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                updateTipSelection(true);
                                disableCustomerTipViews();
                                disableReturnMoneyViews();
                            }
                        }
                        refreshPaymentState(false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            takeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showVatAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(), Double.valueOf(invoice.getVATAmount()), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double currentNumber) {

                    try {
                        // VAT typed by hand must be above 0. recalculateInvoice(false) keeps it,
                        // since calculateInvoice recomputes VAT only when it is 0 or isChangedVat
                        // is true.
                        if (currentNumber <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(currentNumber);
                        recalculateInvoice(false);
                        renderReceipt();
                        dialog.dismiss();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double currentNumber) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY).show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private double calculateReturnAmount() {
        // Change is handed-over amount plus deposit less the total, floored at 0: 500 + 100 - 550
        // = 50. Any failure gives 0.
        double returnAmountValue = 0;
        try {
            returnAmountValue = PreciseNumber.add(totalAmount, invoice.getDepositAmount()).subtractValue(invoice.getTotalAmount()).getValue();
            if (returnAmountValue < 0) {
                returnAmountValue = 0;
            }
        } catch (Exception ex) {
            returnAmountValue = 0;
            CommonUtils.logException(ex);
        }
        return returnAmountValue;
    }


    private void confirmPromotion(final double percentage, final double money, final String reasonText) {
        try {
            // Users with the manager role confirm first, then the promotion dialog opens; others
            // go straight to the dialog.
            if (PermissionManager.getInstance().hasManagerRole()) {
                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
                confirmCancelOrderDialog.setConfirmListener(() -> notifyAmounts(percentage, money, reasonText));
                confirmCancelOrderDialog.show(getChildFragmentManager());
            } else {
                showPromotionDialog(percentage, money, reasonText);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private SAInvoicePayment createPayment(double amount) {
        SAInvoicePayment payment;
        // Cash pays the RemainAmount plus express cash, not the amount handed over; a card pays
        // the given amount.
        if (card == null) {
            double paymentAmount = invoice.getRemainAmount();
            if (expressCashAmount > 0){
                paymentAmount = PreciseNumber.add(paymentAmount, expressCashAmount).getValue();
            }
            payment = createCashPayment(paymentAmount);
        } else {
            payment = createCardPayment(card, amount);
        }
        return payment;
    }


    private void showPromotionDialog(double percentage, double money, String reasonText) {
        try {
            PaymentPromotionDialog dialog = new PaymentPromotionDialog();
            dialog.setPercentage(percentage);
            dialog.setMoney(money);
            dialog.setReasonText(reasonText);
            dialog.setTitle(getString(R.string.discount_by_bill_dialog_title));
            dialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
                @Override
                public void onDone(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, boolean isPrintCookingChit) {
                    // The reason is kept for the receipt, and the promotion is applied by its
                    // type.
                    PaymentFragmentPhilippines.this.reason = reason;
                    applyPromotionByType(discountType, discountValue, reason);
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    final void showRetryDialog(OnClickDialogListener completetion) {
        try {
            // Retry dialog for a lost server connection; the caller's listener decides what retry
            // and cancel do.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), completetion);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Chứa logic luồng thanh toán
    private void reloadData() {
        // Full reload after a split payment or concurrency notice: the state goes back to
        // START_PAYMENT, data is rebuilt, the list refilled and the views redrawn.
        paymentMode = PaymentStep.START_PAYMENT;
        initData();
        invoiceDetailList.clear();
        loadInvoiceDetails();
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetailList);
        paymentAdapter.notifyDataSetChanged();
        renderReceipt();
        updatePaymentButtons();
        refreshPaymentState(false);
    }


    /**
     * Áp dụng số tiền người dùng nhập
     */
    private void applyTakeMoneyAmount(double amount) {
        try {
            // Same as accepting the take-money dialog: the amount becomes totalAmount, the list
            // redraws and, with a card, change goes to express cash.
            totalAmount = amount;
            tvMoneyCustomerTake.setText(formatCurrency(amount));

            isPrintingDraft = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);

            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateReturnAmount();
                if (returnAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);

                    updateTipSelection(true);
                    disableCustomerTipViews();
                    disableReturnMoneyViews();
                }
            }

            refreshPaymentState(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Cập nhật hiển thị các nút trên màn
     */
    private void updatePaymentButtons() {
        // The card button follows the card option; split payment shows only with permission, for a
        // whole order that isn't a delivery. Accept and print wait until a method is chosen.
        if(CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        boolean hasParticular = ((PaymentActivity) getActivity()).hasParticularData();
        if (PermissionManager.getInstance().isPaymentParticularEnabled() && !hasParticular && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }

        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        updatePrintVisibility(false);
    }


    private void showCheckingWifiNetworkDialog() {
        // Offers to open device settings when a Wi-Fi printer has no network.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int numberButton) {

                    }

                    @Override
                    public void clickButtonPositive(int numberButton) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    /**
     * Hiển thị thông tin phải thu
     */
    private void showReceivableAmount(double remainAmount) {
        try {
            int labelString;
            // The remaining row and label show when the remaining amount differs from the total.
            if (remainAmount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(CommonUtils.formatDecimal(remainAmount));
                labelString = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                labelString = R.string.phone_invoice_footer_subtotal_amount;
            }
            // remove view chuyển đổi tiền
            try {
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // For an amount due, each converter with a positive rate adds a row in that currency:
            // 5,600 at rate 56 gives 100.
            if (remainAmount > 0) {
                // Lấy danh sách tiền chuyên đổi
                List<CurrencyConverterModel> currencyConverter = CommonUtils.dbOptionValues.getCurrencyConverter();
                if (currencyConverter == null || currencyConverter.size() <= 0) {
                    lnConvertedAmount.setVisibility(View.GONE);
                } else {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    // hiển thị thông tin chuyển đổi tiền
                    boolean hasView = false;
                    for (CurrencyConverterModel item : currencyConverter) {
                        double rate = item.getExchangeRate();
                        if (rate <= 0) {
                            continue;
                        }
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                        TextView tvLabelConvertedAmount = (TextView) view.findViewById(R.id.tvLabelConvertedAmount);
                        TextView tvConvertAmount = (TextView) view.findViewById(R.id.tvConvertAmount);
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(labelString), item.getCurrencyID()));
                        double payableAmount = PreciseNumber.divide(remainAmount, rate).getValue(); // số tiền khách cần trả thay đổi
                        tvConvertAmount.setText(CommonUtils.formatCurrencyFixed(payableAmount, false));
                        lnConvertedAmount.addView(view);
                        hasView = true;
                    }
                    // Once a converted row shows, the total label names the main currency.
                    if (hasView) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                    }

                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Thêm thông tin cấu hình hóa đơn điện tử
     */
    private void fillInvoiceTaxInfo(SAInvoice saInvoice) {
        try {
            // Copies the cached registration codes, serial, register number, supplier and auto
            // number onto the invoice; nothing changes when none are cached.
            InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
            if (invoiceAutoID != null) {
                saInvoice.setMINCode(invoiceAutoID.getMINCode());
                saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                saInvoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Khôi phục lại giá trị khởi tạo
     */
    private void resetPaymentView() {
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            // A deposit above the total keeps tip and change locked; otherwise a checked express
            // cash box is released and the amounts redrawn.
            if (isDepositOverTotal()) {
                disableCustomerTipViews();
                disableReturnMoneyViews();
            } else {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    updateTipSelection(false);
                    enableCustomerTipViews();
                    disableReturnMoneyViews();
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                } else {
                    disableReturnMoneyViews();
                }
            }
            // VAT row, customer amount row and buttons return to their start state, the card is
            // cleared and the preview is marked stale.
            lnTotalAmountVAT.setOnClickListener(taxDetailClickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);
            imgDetailTaxArrow.setVisibility(View.VISIBLE);
            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
            card = null;
            isPrintingDraft = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Load danh sách thẻ nếu có
     */
    private void loadCards() {
        try {
            // Cards and bank accounts load only with the card option; otherwise the card list
            // stays empty.
            cards = new ArrayList<>();
            if(CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                loadBankAccounts();
                updateBankAccountView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Request code mở màn hình thiết lập máy in
    private int MAX_LENGHT = 100;

    // Danh sách các khoản thanh toán thêm (voucher, ...)
    List<SAInvoicePayment> listExtraPayment = new ArrayList<>();

    /**
     * Change snapshot from refreshPaymentState; refreshPaymentDisplay writes it to the invoice as
     * ReturnAmount and shows it.
     */
    private double currentRefundAmount;


    // So tien tra lai khach
    private double currentRefundExpressCashAmount = 0;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Cập nhật view

            updateView();
            // Without an order there is nothing to pay: the payment content is hidden.
            if(this.orderId == null)
                hideContentViews();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }


    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Header and footer hold the receipt rows bound above; they are added to lvReceipt before
        // the adapter is set.
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(R.layout.view_payment_header_philippines, null, false);
            ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_payment_footer_philippines, null, false);
            listView = view.findViewById(R.id.lvReceipt);
            listView.addHeaderView(header);
            listView.addFooterView(footer);
            listView.setAdapter(paymentAdapter);

        } catch (Exception ex){
            CommonUtils.logException(ex);
        }


    }


    @Override
    protected void initView(View view) {
        try {
            // Points are cleared, rows grouped, and the bank spinner and VAT checkboxes set up.
            clearUsedPoint();

            loadInvoiceDetails();
            setupBankAccountSpinner();
            updateBankAccountView();
            setupVatViews();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }


    public void onConcurrencyAction(OrderErrorType errorType){
        try {
            // Passes an order error to the host activity.
            paymentActivity.handleConcurrencyAction(errorType);
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }


    public void showContentViews(){
        try {
            if(lnContentPayment != null){
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if(imgViewInvoiceDraft != null){
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }


    private void setupVatViews() {
        try {
            // Initial checkbox states are set before the listeners are attached, so setting them
            // doesn't recalculate the invoice.
            ivVATArrow.setVisibility(View.GONE);
            // For VAT-by-default types, cbVAT starts checked and shows only if VAT may be changed;
            // cbVATTaxItem shows checked only in single-rate mode with that permission.
            if (PaymentBusiness.isVatApplicable(order.getOrderType())){
                cbVAT.setChecked(true);
                cbVAT.setVisibility(PermissionManager.getInstance().isVatChangeAllowed() ? View.VISIBLE : View.GONE);
                if(hasApplyManyVatRate || !PermissionManager.getInstance().isVatChangeAllowed()) {
                    cbVATTaxItem.setVisibility(View.GONE);
                    cbVATTaxItem.setChecked(false);
                }
                else {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(true);
                }
            }
            else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                // For on-request types, cbVAT starts unchecked and visible, and cbVATTaxItem shows
                // in single-rate mode.
                cbVAT.setChecked(false);
                cbVAT.setVisibility(View.VISIBLE);
                if(hasApplyManyVatRate){
                    cbVATTaxItem.setVisibility(View.GONE);
                }
                else {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                }
            }
            else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking zeroes VAT; either way the VAT-required flag follows the box, and
                    // the invoice is recalculated and redrawn.
                    if (!b){
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    recalculateInvoice();
                    renderReceipt();
                }
            });
            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b){
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    ivVATArrow.setVisibility(b ? View.VISIBLE : View.GONE);
                    tvVatTaxTitle.setTextColor(b ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black));
                    recalculateInvoice();
                    renderReceipt();
                }
            });
            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the VAT row opens manual VAT entry only while cbVAT is checked and
                    // shown.
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE){
                        showVatAmountKeyboard();
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }


    ///cập nhật lại view số tiền trả lại
    private void refreshPaymentDisplay(boolean isPaymentCard)
    {
        try {
            // The change snapshot is written to the invoice first.
            if (invoice != null)
                invoice.setReturnAmount(currentRefundAmount);

            // With express cash checked, cash payments can edit the change unless the deposit
            // exceeds the total; card payments lock the tip views.
            if(chkIgnoreExpressCash.isChecked()) {
                if(!isPaymentCard && paymentMode != PaymentStep.FINAL_PAYMENT_WITH_CARD)
                {
                    if(isDepositOverTotal())
                    {
                        disableCustomerTipViews();
                    }
                    else {
                        enableReturnMoneyViews();
                    }
                }
                //neu chi tra bang the, disable displayview
                else
                {
                    disableCustomerTipViews();
                }
            }
            else {
                disableReturnMoneyViews();
            }
            // The amounts are written 300 ms later, after the other updates.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    tvReturnMoney.setText(formatCurrency(currentRefundAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(currentRefundExpressCashAmount));
                }
            }, 300);
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }


    private void showPrintDialog(){
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            // OK adopts the picked printer and returned list, saves and connects; the setting link
            // opens PrintSettingActivity with MAX_LENGHT.
            choosePrintDialog.setPrinters(JsonMapper.getInstance().copyListAs(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo info, List<PrintInfo> printInfoList) {
                    selectedPrintInfo = info;
                    PaymentFragmentPhilippines.this.printInfoList = printInfoList;
                    savePrinterList(PaymentFragmentPhilippines.this.printInfoList);
                    connectSelectedPrinter();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    choosePrintDialog.dismiss();
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, MAX_LENGHT);
                }
            });
            choosePrintDialog.show();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }



    /**
     * Cập nhật giao diện theo phương thức thanh toán (thẻ hoặc tiền mặt)
     */
    private void onPaymentSelected(boolean isPaymentCard){
        try {
            // Card: change becomes express cash, and the title shows card name, number and
            // approval code as far as they were entered.
            if (isPaymentCard){
                if (currentRefundAmount > 0 || currentRefundExpressCashAmount > 0){
                    chkIgnoreExpressCash.setChecked(true);
                    updateTipSelection(true);
                    disableReturnMoneyViews();
                    disableCustomerTipViews();
                }
                if(paymentTypeDetails != null)
                {
                    // The format has one, three or five parts depending on which card details are
                    // present; String.format ignores the extra arguments.
                    String cardTransaction = "%s";
                    if(!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode()))
                        cardTransaction = "%s: %s (%s) - %s: %s";
                    else if(!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && TextUtils.isEmpty(paymentTypeDetails.getAuthenCode()))
                        cardTransaction = "%s: %s (%s)";

                    tvCustomerTakeMoneyTitle.setText(String.format(cardTransaction,
                            getString(R.string.invoice_detail_title_restaurant_card),
                            paymentTypeDetails.getPaymentName(),
                            paymentTypeDetails.getCardNo(),
                            getString(R.string.label_code),
                            paymentTypeDetails.getAuthenCode()));
                }
                else {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_restaurant_card));
                }
            } else {
                // Cash: tip views open unless the deposit exceeds the total, where express cash is
                // forced instead.
                if (!isDepositOverTotal()){
                    enableCustomerTipViews();
                } else {
                    if(currentRefundExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        updateTipSelection(true);
                        disableReturnMoneyViews();
                        disableCustomerTipViews();
                    }
                }

                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            refreshPaymentDisplay(isPaymentCard);


            // Payment buttons give way to accept and print; when printing is required, only print
            // shows.
            relPaymentFuncButton.setVisibility(View.GONE);
            if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                updatePrintVisibility(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if(hasPaymentPermission()){
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    updatePrintVisibility(true);
                }
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }



    /**
     * Gói tách dòng Thành dòng cha, con
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> listInvoiceDetail) {
        // Groups flat details into parents and children. A child goes under the nearest earlier
        // parent it belongs to if it has a promotion id, an addition id, or a DISCOUNT_ITEM or
        // INVITED promotion type; other non-parent rows are left out.
        List<MySAInvoiceDetail> result = new ArrayList<>();
        if (listInvoiceDetail != null) {
            for (SAInvoiceDetail sAInvoiceDetail : listInvoiceDetail) {
                // Nếu là dòng cha là add vào List
                if (sAInvoiceDetail.isParent()) {
                    MySAInvoiceDetail invoiceDetail = new MySAInvoiceDetail();
                    invoiceDetail.setParentInvoiceDetail(sAInvoiceDetail);
                    result.add(invoiceDetail);
                }
                // Không là dòng cha
                else {
                    for (int i = result.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail invoiceDetail = result.get(i);
                        if(sAInvoiceDetail.isChild(invoiceDetail.getParentInvoiceDetail())
                                && (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())
                                    || !TextUtils.isEmpty(sAInvoiceDetail.getInventoryItemAdditionID())
                                    || (TextUtils.isEmpty(sAInvoiceDetail.getPromotionID()) && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM
                                        || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))
                                )
                        ){
                            invoiceDetail.getListChildInvoiceDetail().add(sAInvoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }



    public void applyPromotion(String promotionId, String promotionName,
                               double promotionRate, double promotionAmount){
        // Stores the promotion, recalculates and redraws; if the total moved after acceptance, the
        // handed-over amount is applied again.
        invoice.setPromotionID(promotionId);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);

        double tempTotal = totalAmount;
        recalculateInvoice();

        renderReceipt();
        if (tempTotal != totalAmount){
            if(isAmountAccepted){
                //neu da chap nhan thanh toant thi lay lai so tien qua nut customer take money
                applyTakeMoneyAmount(tempTotal);
            }

        }
    }


    /**
     * load các khoản thanh toán thêm nếu có - các ng gọi là phiếu thu mua hàng
     */
    void loadVouchers() {
        // Only vouchers are kept, those not new marked EDIT; their sum becomes TotalVoucherAmount.
        try {
            //Nếu order có khoản nhận thêm thì thêm khoản nhận trước để được khởi tạo sẵn trong danh sách
            List<SAInvoicePayment> lstPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if(lstPayments != null && !lstPayments.isEmpty()){
                for (SAInvoicePayment payment:lstPayments) {
                    if(payment.getEPaymentType() == PaymentType.VOUCHER){
                        if(payment.getEEditMode() != EditMode.ADD)
                            payment.setEEditMode(EditMode.EDIT);
                        extraPayments.add(payment);
                    }
                }

                if(!extraPayments.isEmpty()){
                    // tong gia tri cua cac voucher -> dung de tru tong tien
                    double totalAmount = getTotalPayment();
                    invoice.setTotalVoucherAmount(totalAmount);
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    public void recalculateInvoice(boolean isChangedVat){
        // isChangedVat false keeps a VAT already set on the invoice.
        boolean isApplicableVat = isVatChecked();
        calculateInvoice(invoice, invoiceDetails, isApplicableVat, isChangedVat);
    }


    /**
     * Tính toán hóa đơn
     */
    public void calculateInvoice(final SAInvoice invoice, List<SAInvoiceDetail> details, boolean invoiceApplicableVAT, boolean isChangedVat){

        // Works out all totals in order: item sums, guest shares and service, discounts, VAT,
        // sale, total, vouchers, deposit, rounding, change, totalAmount. Nothing happens without
        // invoice or details.
        if(invoice == null || details == null) {
            return;
        }
        PreciseNumber mainTotalSaleAmount = PreciseNumber.of(0);
        PreciseNumber mainTotalAmountAfterTax = PreciseNumber.of(0);
        PreciseNumber mainTotalPromotionGroupInvoice = PreciseNumber.of(0);
        PreciseNumber mainTotalPromotionGroupInvoiceAfterTax = PreciseNumber.of(0);

        for (SAInvoiceDetail d: details)

        {
            // Dish promotion rows feed the item promotion total; other rows add tax-included and
            // pre-tax amounts: 1,120 at 12 percent adds 1,000.
            if (d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                mainTotalPromotionGroupInvoice.addValue(d.getAmount());
                mainTotalPromotionGroupInvoiceAfterTax.addValue(
                        CommonUtils.roundAmount(PreciseNumber.divide(d.getAmount(),
                                PreciseNumber.add(1, PreciseNumber.divide(d.getTaxRate() == null?0:d.getTaxRate(), 100).getValue()).getValue()).getValue())
                );
            }else{
                mainTotalAmountAfterTax.addValue(
                        CommonUtils.roundAmount(PreciseNumber.divide(d.getAmount(),
                                PreciseNumber.add(1, PreciseNumber.divide(d.getTaxRate() == null?0:d.getTaxRate(), 100).getValue()).getValue()).getValue())
                );
                mainTotalSaleAmount.addValue(d.getAmount());

            }

        }

        double totalValue = CommonUtils.roundAmount(mainTotalPromotionGroupInvoice.getValue());
        invoice.setPromotionItemsAmount(totalValue);

        invoice.setAmount(CommonUtils.roundAmount(mainTotalAmountAfterTax.getValue()));
        double totalItemAmount = CommonUtils.roundAmount(mainTotalSaleAmount.getValue());
        double preAmount = CommonUtils.roundAmount(PreciseNumber.subtract(totalItemAmount, totalValue).getValue());
        // TotalItemAmountAfterTax is items less dish promotions, set on the field invoice, the
        // same object both callers here pass.
        this.invoice.setTotalItemAmountAfterTax(preAmount);

        // Guest shares and service come before VAT, because calculateTotalVAT reads their
        // percents.
        calculateDiscountShares(isChangedVat);

        // Tổng khuyến mại của hóa đơn
        double invoicePromotion = CommonUtils.roundAmount(PreciseNumber.add(this.invoice.getPromotionAmount(),
                invoice.getPromotionItemsAmount()).addValue(invoice.getOtherPromotionAmount()).getValue());
        invoice.setDiscountAmount(invoicePromotion);
        // Phí ship
        double deliveryAmount = invoice.getDeliveryAmount();
        double tax = invoice.getVATAmount();

        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasApplyManyVatRate) {
            calculateTaxes();
        }

        // VAT is recomputed when unset or isChangedVat, and only when it applies; otherwise the
        // current VATAmount is written back. TotalTaxNotPWD copies it.
        if (tax == 0 || isChangedVat){
            if(invoiceApplicableVAT) {
                invoice.setVATRate(0.0);
                tax = CommonUtils.roundAmount(calculateTotalVAT(isChangedVat));
            }

            invoice.setVATAmount(tax);
            //luu tax khong ap dung cho PWD
            invoice.setTotalTaxNotPWD(tax);
        }

        // TotalItemAmount is the sum of the details' PreTaxAmount.
        double pretotalItemAmount = 0;
        for (SAInvoiceDetail invoiceDetail:details)
        {
            pretotalItemAmount = PreciseNumber.add(pretotalItemAmount,invoiceDetail.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(pretotalItemAmount);
        // Tổng SalesAmount
        double num12 = CommonUtils.roundAmount(PreciseNumber.add(totalItemAmount, this.invoice.getServiceAmount())
                .addValue(deliveryAmount).getValue());
        invoice.setSaleAmount(num12);
        // Tổng tiền hóa đơn
        double totalAmountDetail = CommonUtils.roundAmount(PreciseNumber.subtract(
                num12, invoicePromotion).subtractValue(
                this.invoice.getDiscountOfPWD()).subtractValue(
                this.invoice.getTaxAmountOfPWD()).subtractValue(
                this.invoice.getDiscountOfStudent()).getValue());
        invoice.setTotalAmount(totalAmountDetail);

        // Vouchers come off, floored at 0, then the deposit; a negative result is change: total
        // 400, deposit 500 gives 100 back and 0 due.
        double totalAmountDp = PreciseNumber.subtract(totalAmountDetail, invoice.getTotalVoucherAmount())
                .getValue();
        totalAmountDp = Math.max(totalAmountDp, 0);

        double amount = 0;
        // Tổng thanh toán phải trừ đi khoản đã nhận từ khách
        amount = PreciseNumber.subtract(totalAmountDp, invoice.getDepositAmount()).getValue();

        // trả lại khách
        double refundAmount = 0;
        if (amount < 0)
        {
            // Tổng phải trả lại khách
            refundAmount = -amount;
            // Tổng khách phải thanh toán
            amount = 0;
        }


        //Thêm phần tiền làm tròn
        double account = calculateRoundingAmount(amount);
        // Rounding of the amount due is added to RemainAmount.
        if (account != 0)
        {
            amount = CommonUtils.roundAmount(PreciseNumber.add(amount, account).getValue());
            invoice.setRoundingAmount(account);
        } else {
            invoice.setRoundingAmount(0);
        }
        // Tổng thanh toán
        invoice.setRemainAmount(amount);
        // Tiền thừa trả lại khách
        invoice.setReturnAmount(refundAmount);


        // totalAmount is what the deposit leaves, or 0 when it covers the total.
        if (hasDeposit())
        {

            if(this.invoice.getDepositAmount() > this.invoice.getTotalAmount())
            {
                this.totalAmount = 0;
            }
            else {
                this.totalAmount = this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
            }

        }
        else {
            this.totalAmount = this.invoice.getTotalAmount();
        }

        // round tổng tiền đã tính
        account = calculateRoundingAmount(this.totalAmount);
        if (account != 0)
        {
            this.totalAmount = CommonUtils.roundAmount(PreciseNumber.add(this.totalAmount, account).getValue());
            invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add(totalAmountDetail, account).getValue()));
            invoice.setRoundingAmount(account);
        } else {
            invoice.setRoundingAmount(0);
        }


        // A percent delivery discount uses the total less the express cash snapshot, not below 0.
        if(invoice.getDeliveryPromotionValue() > 0){
            if(invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()){
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(
                        Math.max(invoice.getTotalAmount() - currentRefundExpressCashAmount, 0),
                        invoice.getDeliveryPromotionValue()).divideBy(100).getValue());
            }
            else
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
        }


    }


    /**
     * Kiểm tra tiền dịch vụ
     * Kiem tra neu option co thiet lap tien dich vu thi lay tien dich vu trong option, khong thi tinh toan theo luat
     * quy = (totalItemAmountAfterTax - promotionAmount - discountOfPWD - taxAmountOfPWD - discountOfStudent) * ServiceRate/100
     */
    double calculateServiceAmount(){

        // For example, 1,000 at a 10 percent rate gives 100; a fixed amount from the options is
        // returned as is.
        if(CommonUtils.dbOptionValues.isHasAmountService()){
            //Lay gia tri cua option
            return CommonUtils.dbOptionValues.getAmountService();
        }
        return CommonUtils.roundAmount(PreciseNumber.subtract(invoice.getTotalItemAmountAfterTax(),
                invoice.getPromotionAmount()).subtractValue(
                invoice.getDiscountOfPWD()).subtractValue(
                invoice.getTaxAmountOfPWD()).subtractValue(
                invoice.getDiscountOfStudent()
        ).multiplyBy(invoice.getServiceRate()).divideBy(100)
                .getValue());
    }


    public void continuePayment(PaymentFragment.IPaymentCallback callback){
        try {
            // Nếu đã có SoChungTu được cấp thì lưu thanh toán
            if (!CommonUtils.isNullOrBlank(invoice.getRefNo())){
                callback.onContinueSavePayment(true);
            } else {
                if(paymentActivity.hasParticularData()){
                    callback.onContinuePaymentWithContinuousRefNo();
                } else {
                    callback.onContinuePaymentWithContinuousRefNo();
                }
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from print settings with success, the print controls follow the print permission
        // and the printer reconnects.
        if (requestCode == MAX_LENGHT && resultCode == Activity.RESULT_OK){
            if (hasPaymentPermission()){
                setPrintButtonVisible(true);
                connectSelectedPrinter();
            } else {
                setPrintButtonVisible(false);
            }
        }
    }

    private boolean isDataInitialized = false;

    private String note;


    /**
     * Handle click btn when don't want to print
     */
    @OnClick(R.id.btn_finish_payment)
    void onClickAccept(final View v) {
        try {
            // Disabled for 3 seconds against double taps.
            ViewClickThrottle.disableViewTemporarily(v, 3000);
            // Split payments check the original order, not the slice.
            Order orderPre = paymentActivity.isFromPaymentParticular() ? paymentActivity.getPaymentParticular().getOrderOriginal() : order;
            // Online, conflicts are checked before paying without print; offline, retry reruns
            // this and cancel closes the screen.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showProgressDialog();
                checkOrderConflict(orderPre, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            handlePaymentOk(v, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void conflict(PushEventType pushEventType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(pushEventType, orderPre, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickAccept(v);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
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


    @OnClick(R.id.imgBack)
    public void onClickBack() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", bundle);
            // From the start state, Back closes the preview or leaves; from a later step it closes
            // the preview or returns to the start state.
            if (paymentStep == PaymentStep.START_PAYMENT) {
                if (isLoadingData) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isLoadingData = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);

                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        updatePrintVisibility(true);
                    }
                } else {
                    getActivity().finish();
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isLoadingData) {
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isLoadingData = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasPaymentPermission())
                        updatePrintVisibility(true);
                } else {
                    paymentStep = PaymentStep.START_PAYMENT;
                    updateBankAccountView();

                    refreshPaymentViews();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.lnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            CommonUtils.disableViewBriefly(lnCustomerTake);

            // Opens the take-money dialog for the amount handed over.
            showTakeMoneyDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.btn_print_invoice)
    void onClickPrintInvoice(View v) {
        try {

            ViewClickThrottle.disableViewTemporarily(v, 3000);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", bundle);

            // Invoice printing must be set up first.
            if (!CommonUtils.isPrintInvoiceEnabled()) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                dialog.show();
            } else {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    showProgressDialog();
                    checkOrderConflict(paymentActivity.isFromPaymentParticular() ? paymentActivity.getPaymentParticular().getOrderOriginal() : order, new ConflictResult() {
                        @Override
                        public void success() {
                            try {
                                // After the conflict check, a Wi-Fi printer needs network, a
                                // Bluetooth printer needs Bluetooth on, PC printing needs hub id,
                                // IP and port, and otherwise a printer must be selected.
                                int typeConnect = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
                                if (!CommonUtils.isNetworkAvailable(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                                    dismissProgressDialog();
                                    showCheckingWifiNetworkDialog();
                                    return;
                                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                                    dismissProgressDialog();
                                    showEnableBluetoothDialog();
                                    return;
                                } else {
                                    PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                                    if (PermissionManager.getInstance().isAllowPrintInvoiceViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                                        if (!(!CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) && !CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) && !CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC()))) {
                                            dismissProgressDialog();
                                            MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                            dialog.show();
                                            return;
                                        } else {
                                            handlePaymentOk(v, true);
                                        }

                                    } else {
                                        if (selectedPrintInfo == null) {
                                            dismissProgressDialog();
                                            MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                            dialog.show();
                                            return;
                                        } else {
                                            handlePaymentOk(v, true);

                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                dismissProgressDialog();
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void conflict(PushEventType pushEventType) {
                            try {
                                dismissProgressDialog();
                                paymentActivity.showConcurrencyDialog(pushEventType, order, false);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                onClickPrintInvoice(v);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                getActivity().finish();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy.
            EventBus.getDefault().register(this);
            paymentStep = PaymentStep.START_PAYMENT;
            // The many-rates option is read before initData, which depends on it.
            hasApplyManyVatRate = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            initData();
            // Tapping a list row goes to clearDetail with that detail and its position.
            paymentAdapter = new ListviewPaymentdapter(getContext(), (detail, position) -> clearDetail(detail, position));

        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }


    @OnClick(R.id.tvIgnoreExpressCashAmount)
    public void onEnterExpressCashDialog() {
        try {
            // Express cash can be edited only while the box is checked.
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), Double.valueOf(expressCashAmount), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        isPrintingDraft = true;
                        returnAmount = calculateReturnAmount();
                        // An entry above the change takes all of it; otherwise change 50 with 20
                        // entered gives express cash 20 and change 30.
                        if (value > returnAmount) {
                            expressCashAmount = returnAmount;
                            returnAmount = 0;
                        } else {
                            expressCashAmount = value;
                            returnAmount = returnAmount - expressCashAmount;
                        }
                        if (invoice != null) {
                            invoice.setReturnAmount(returnAmount);
                        }
                        tvReturnMoney.setText(formatCurrency(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.tvReturnMoney)
    public void onEnterReturnAmountDialog() {
        try {
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), Double.valueOf(returnAmount), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        isPrintingDraft = true;
                        returnAmount = calculateReturnAmount();
                        if (value > returnAmount) {
                            expressCashAmount = 0;
                        } else {
                            // When the entered change exceeds the recomputed change, the express
                            // cash is set to zero and the full recomputed change is kept.
                            // Otherwise the difference becomes express cash: with a change of 50
                            // and an entry of 30, the express cash is 20 and the change is 30.
                            // PreciseNumber.subtract is used so the money difference avoids
                            // double rounding.
                            expressCashAmount = PreciseNumber.subtract(returnAmount, value).getValue();
                            returnAmount = value;
                        }
                        if (invoice != null) {
                            invoice.setReturnAmount(returnAmount);
                        }
                        tvReturnMoney.setText(formatCurrency(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Subscribe
    public void onEvent(ShiftChangedEvent event) {
        try {
            showClosedShiftDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // A change seen while resumed, for a whole order, is checked at once; otherwise it
            // waits for onResume and a reload is flagged.
            boolean isFromParticular = paymentActivity.isFromPaymentParticular();
            if (isResumed && !isFromParticular) {
                checkSyncConflict(event);
            } else {
                if (!isFromParticular) {
                    paymentCallback = event;
                }
                hasPartialPayment = true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Pairs with registerNetworkReceiver in onResume.
        getActivity().unregisterReceiver(networkReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        try {
            // instance follows the fragment last resumed.
            instance = this;
            isResumed = true;
            // A pending conflict is checked before the reload.
            if (hasPartialPayment) {
                if (paymentCallback != null) {
                    checkSyncConflict(paymentCallback);
                    paymentCallback = null;
                }
                hasPartialPayment = false;

                reloadData();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onStart() {
        instance = this;
        super.onStart();
        isResumed = true;
    }


    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }


    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowInvoicePreview", bundle);
            // Marks preview mode, so Back returns to payment, then renders the draft.
            isLoadingData = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgViewInvoiceDraft.setVisibility(View.GONE);
            imgChoosePrint.setVisibility(View.GONE);
            printDraftBill();
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.btnPaymentParticular)
    void paymentParticular(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", bundle);

            if (PermissionManager.getInstance().isPaymentParticularEnabled()) {
                // Trường hợp hóa đơn có tiền đặt cọc thì hiện dialog thông báo không thể thanh toán riêng
                if (invoice.getDepositAmount() > 0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app)
                            , getString(R.string.payment_particular_msg_order_has_deposit_money)
                            , getResources().getString(R.string.common_btn_close)
                            , true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    openPaymentParticular();
                }
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private Reason promotionReason;


    @OnClick(R.id.btnPaymentPromotion)
    void paymentPromotion(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            // Reopens the promotion flow with current rate, amount and reason.
            final String strReason = reason == null ? "" : reason.getReasonName();
            confirmPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), strReason);
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private String paidAmount;

    private boolean isPaymentInProgress = false;


    @Override
    protected int getLayout() {
        return R.layout.fragment_payment_philippines;
    }


    /**
     * click button thanh toán thẻ
     */
    @OnClick(R.id.itvPayment)
    void paymentWithCard(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectBankCard", bundle);
            // tổng thanh toán + deposit mà < total? => báo lỗi
            if ((invoice.getDepositAmount() < invoice.getTotalAmount()) && (totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount())) {
                new MessageDialog2(getContext(),
                        getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }

            if (checkPaymentRestrictions()) return;

            // mở 1 dialog hiện ra để chọn thẻ
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCardList(cards);
            }
            paymentOptionDialog.setSelectedCard(this.card);
            paymentOptionDialog.setPaymentListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {
                @Override
                public void onSelectedItem(Card card) {
                    try {
                        paymentOptionDialog.enableContinue();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // Without card recognition a chosen card pays at once; with it, card
                        // number and approval code come first; both then pay with printing.
                        if (!PermissionManager.getInstance().isCardRecognitionAllowed()) {
                            if (card == null) {
                                return;
                            }
                            PaymentFragmentPhilippines.this.card = card;
                            paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            updateBankAccountView();
                            processPayment(true);
                            paymentOptionDialog.dismiss();
                        } else {
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), totalAmount);
                            InputCardNumberDialog mInputCardNumberDialog = new InputCardNumberDialog(paymentTypeDetails);
                            mInputCardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                                    PaymentFragmentPhilippines.this.paymentTypeDetails = paymentTypeDetails;
                                    PaymentFragmentPhilippines.this.card = card;
                                    paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    updateBankAccountView();
                                    processPayment(true);
                                    paymentOptionDialog.dismiss();
                                }
                            });
                            mInputCardNumberDialog.show(getFragmentManager(), mInputCardNumberDialog.getTag());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // mở 1 cái bottomsheet
            paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * click button thanh toán tiền mặt
     */
    @OnClick(R.id.itvCashPayment)
    void paymentWithCash(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);
            // tổng thanh toán + deposit mà < total? => báo lỗi
            if ((invoice.getDepositAmount() < invoice.getTotalAmount())
                    && (totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount())) {
                new MessageDialog2(getContext(),
                        getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }

            // Cash then saves without printing.
            if (checkDepositPaymentRestrictions()) return;
            paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            updateBankAccountView();
            processPayment(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * click button in nháp
     */
    @OnClick(R.id.printDraft)
    void printDraft(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            // Prints the current invoice as a check bill with no payments.
            printInvoice(invoice, invoiceDetails, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * tổng tiền của các khoản thanh toán
     */
    public double getTotalPayment() {
        // This sums only extraPayments and ignores invoicePayments. PreciseNumber.add avoids
        // binary floating-point drift; for example, 0.1 + 0.2 gives 0.3. A null or empty list
        // returns 0.
        double total = 0.0;
        if (extraPayments != null && !extraPayments.isEmpty()) {
            for (SAInvoicePayment mPayment : extraPayments) {
                total = PreciseNumber.add(total, mPayment.getAmount()).getValue();
            }
        }
        return total;
    }


    /*
     * show dialog báo dữ liệu đã bị thay đổi ở nơi khác
     * */
    public void showDialogConflictOnSync(PushEventType pushEventType) {
        try {
            // Shown only if the host shows none, a type is given, and the order or its details
            // really differ from the database.
            if (!paymentActivity.concurrencyDialogShowing) {
                if (pushEventType != null) {  // có bảng dữ liệu truyền vào pushEventTypes  thì ms làm tiếp
                    boolean isOrderDetailConflict = MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), orderDetails2, null);

                    if (isOrderDetailConflict || MobileOrderHelper.isOrderChanged(order)) {
                        // đang k hiện gì thì bắt đầu hiện lên
                        if (conflictState == null) {
                            conflictState = pushEventType;
                        } else if (conflictState == pushEventType) {
                            // đang hiện dĩ vãng thì thôi
                            return;
                        } else {
                            conflictState = pushEventType;
                        }

                        if (getActivity() != null) {
                            if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                                concurrencyDialog.dismiss();
                            }

                            concurrencyDialog = new ConcurrencyDialog(getActivity(),
                                    pushEventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onCancel(PushEventType pushEventType) {
                                    try {
                                        // nút đóng
                                        concurrencyDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onOK(PushEventType pushEventType) {
                                    try {
                                        // OK notifies listeners, returns FINISH_PARENT_ACTIVITY to
                                        // the caller and closes the screen.
                                        EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("FINISH_PARENT_ACTIVITY", true);
                                        getActivity().setResult(Activity.RESULT_OK, mIntent);
                                        getActivity().finish();
                                        concurrencyDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                            // The host flag stops later calls opening a second dialog.
                            paymentActivity.concurrencyDialogShowing = true;
                            concurrencyDialog.show(this.getChildFragmentManager(), "MobileConcurrencyDialog");
                        }
                    }
                }
            }


        } catch (Exception e) {
            conflictState = null;
            CommonUtils.logException(e);
        }
    }


    /**
     * phương thức truyền key vào fragment
     */
    public void setOrderKey(String key) {
        try {
            // Replaces the arguments and loads the order again.
            Bundle args = new Bundle();
            args.putString("KEY_ORDER", key);
            setArguments(args);
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    public void updateView() {
        try {
            // Setup order: print fragment, listeners, cards, grouped rows into the adapter,
            // buttons, tip row and express cash from the change, then receipt and tax groups.
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            bindClickListeners();
            loadCards();

            loadInvoiceDetails();

            paymentAdapter.addAll(invoiceDetailList);
            paymentAdapter.notifyDataSetChanged();

            updatePaymentButtons();
            returnAmount = calculateReturnAmount();
            if (returnAmount > 0 || isDepositOverTotal()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);

            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }
            // A deposit above the total forces express cash; zero change with express cash clears
            // ReturnAmount.
            if (isDepositOverTotal()) {
                chkIgnoreExpressCash.setChecked(true);
                updateTipSelection(true);
                disableCustomerTipViews();
                disableReturnMoneyViews();
                if (returnAmount == 0 && expressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }
            renderReceipt(); // UI Update
            refreshTaxes(); // UI Update
            markInitialized();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void markInitialized() {
        isPrintingDraft = true;
    }


    public void hideContentViews() {
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);

            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);

            if (imgChoosePrint != null) {
                imgChoosePrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void loadInvoiceDetails() {
        // Builds a new grouped list each time.
        invoiceDetailList = groupInvoiceDetails(invoiceDetails);
    }


    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }


    private boolean hasPaymentPermission() {
        // Printing is allowed when invoice printing is enabled or required.
        return PermissionManager.getInstance().isPrintInvoiceState() ||
                PermissionManager.getInstance().isPrintInvoiceRequired();
    }


    private static void clearDetail(SAInvoiceDetail detail, int index) {
    }


    private boolean hasPayments() {
        return extraPayments != null && !extraPayments.isEmpty();
    }


    private boolean isDepositOverTotal() {
        // True only with a deposit above the total.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }


    /**
     * Opens the promotion dialog; arguments go on as rate, amount and reason text.
     */
    private void notifyAmounts(double totalPayment, double promotionAmount, String ignoreExpressCash) {
        showPromotionDialog(totalPayment, promotionAmount, ignoreExpressCash);
    }


    public static boolean isInstanceVisible() {
        return (instance != null && instance.isResumed);
    }


    @Subscribe
    public void onEvent(OnPartialOrderPaid paid) {
        try {
            // For a whole order, paying the last slice closes the screen; otherwise onResume
            // reloads.
            if (!paymentActivity.hasParticularData()) {
                if (paid.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPartialPayment = true; // còn dữ liệu
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency onCancelOrderDialogCheckConcurrency) {
        try {
            // Clears the edit screen's concurrency state and reloads.
            MobileOrderEditFragment.instance.setConcurrencyType(null);
            hasPartialPayment = false;
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private PrintInfo getPrintInfo() {
        return PrintCommon.buildDefaultPrintInfo();
    }


    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }


    private void refreshWithoutDeposit() {
        // Refreshes the payment display as for cash.
        refreshPaymentDisplay(false);
    }


    @OnClick(R.id.rltChkIgnoreExpressCash)
    public void OnClickIgnoreExpressCash() {
        // Clicks the box so its click listener runs.
        chkIgnoreExpressCash.performClick();
    }


    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }


    @Override
    protected String getTAG() {
        return PaymentFragmentPhilippines.class.getSimpleName();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden counts as not resumed, so order events are deferred.
        isResumed = !hidden;
    }
}
