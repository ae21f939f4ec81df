package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import java.util.List;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.RadioButton;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.UseLomasPointDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.OrderBottomView;
import vn.com.cyretro.qlnh.view.UsePointView;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import android.bluetooth.BluetoothAdapter;
import android.text.Html;
import java.util.Calendar;
import java.util.Date;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.QRPaymentDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import android.widget.AdapterView;
import java.util.Iterator;
import java.util.UUID;
import org.json.JSONException;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.business.promotion.ApplyPromotionBusiness;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import android.graphics.Bitmap;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import android.provider.Settings;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity.SetUpQRTransferActivity;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.dialog.ConfirmSetUpQRTransferDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.dialog.SelectInvoiceDetailTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.enums.DiscountType;
import android.view.ViewGroup;
import butterknife.OnClick;
import org.apache.commons.collections4.Predicate;
import app.promotion.PromotionLimitResult;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import androidx.core.util.Pair;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import android.app.Activity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.dialog.SimpleAlertDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import androidx.annotation.NonNull;
import vn.com.cyretro.qlnh.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import closeshift.ui.ShiftChangedEvent;

/**
 * Payment screen for one order's invoice: builds the SAInvoice with its details and payments,
 * drives VAT and service-fee toggles, saves drafts and prints through a local printer or the PC
 * printer hub.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {


    /**
     * A single static slot shared by every instance of this class; whichever instance assigns it
     * last is the one any reader of the field gets.
     */
    public static PaymentFragment instance;

    /**
     * This is a public field, so code outside this class can replace this payment object.
     */
    public SAInvoicePayment invoicePayment;

    private ProgressDialog progressDialog;

    private ListviewPaymentdapter adapter;

    double totalamount;

    /**
     * Tiền thừa trả lại khách
     */
    private double paidAmount;

    BSPaymentOptionDialog paymentOptionDialog;

    /**
     * list of credit cards
     */
    private List<Card> cards;


    List<MySAInvoiceDetail> invoiceDetails;

    // endregion end view binding
    //region field variable
    Card selectedCard;

    /**
     * The current step of the payment screen, typed by the PaymentStep enum. It is null until
     * first assigned.
     */
    PaymentStep paymentMode;


    private PaymentActivity paymentActivity;

    /**
     * Written with its full package name because the callback type is nested in another class also
     * named PaymentFragment, and a plain import would clash with this class's own simple name.
     */
    public vn.com.cyretro.qlnh.fragment.PaymentFragment.IPaymentCallback paymentCallback;

    private PushEventType status;


    private ConcurrencyDialog concurrencyDialog;

    MobileConcurrencyDialog mobileConcurrencyDialog;

    /**
     * This is a public flag, so code outside this class can read or change it.
     */
    public boolean isUpdatePayment;


    private List<PrintInfo> printInfoList;

    private NetWorkChangeReceiver netWorkChangeReceiver;

    private PrintInvoiceFragment printInvoiceFragment;

    /**
     * Fields bound with ButterKnife's BindView must not be private, because the generated binder
     * assigns them directly. They stay null until binding runs for the inflated view, so nothing
     * may touch them before that.
     */
    @BindView(vn.com.cyretro.qlnh.R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    private Reason reason;

    @BindView(vn.com.cyretro.qlnh.R.id.btnAccept)
    Button btnAccept;

    @BindView(vn.com.cyretro.qlnh.R.id.btnPrintDraft)
    Button btnPrintDraft;

    @BindView(vn.com.cyretro.qlnh.R.id.btn_print_invoice)
    Button btnPrintInvoice;

    @BindView(vn.com.cyretro.qlnh.R.id.cbCustomerDebt)
    CheckBox cbCustomerDebt;

    @BindView(vn.com.cyretro.qlnh.R.id.cbIssueVat)
    CheckBox cbIssueVat;

    @BindView(vn.com.cyretro.qlnh.R.id.cbServiceFee)
    CheckBox cbServiceFee;

    @BindView(vn.com.cyretro.qlnh.R.id.cbVAT)
    CheckBox cbVAT;

    @BindView(vn.com.cyretro.qlnh.R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;

    @BindView(vn.com.cyretro.qlnh.R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private String orderID;

    /**
     * The order and its detail lists are kept as separate fields. The detail list and the original
     * detail list are two distinct references, and either may be reassigned on its own.
     */
    Order order;


    private List<OrderDetail> orderDetails;

    /**
     * This is the second detail list, held apart from the orderDetails field. Keep the two in step
     * wherever one is replaced, if code relies on comparing them.
     */
    private List<OrderDetail> originalOrderDetails;

    PaymentTypeDetails paymentTypeDetails;

    @BindView(vn.com.cyretro.qlnh.R.id.imbPaymentParticular)
    ImageView imbPaymentParticular;

    @BindView(vn.com.cyretro.qlnh.R.id.imbPaymentWithCard)
    ImageView imbPaymentWithCard;

    @BindView(vn.com.cyretro.qlnh.R.id.imbPaymentWithCash)
    ImageView imbPaymentWithCash;

    @BindView(vn.com.cyretro.qlnh.R.id.imbPromotion)
    ImageView imbPromotion;

    @BindView(vn.com.cyretro.qlnh.R.id.imbVoucher)
    ImageView imbVoucher;

    @BindView(vn.com.cyretro.qlnh.R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(vn.com.cyretro.qlnh.R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;

    @BindView(vn.com.cyretro.qlnh.R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;

    @BindView(vn.com.cyretro.qlnh.R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;

    /**
     * Declared as plain View, not ImageView. Binding by id works for any view type, but code using
     * this field only has View methods available.
     */
    @BindView(vn.com.cyretro.qlnh.R.id.ivDeleteCoupon)
    View ivDeleteCoupon;

    /**
     * Also typed as plain View, like the coupon delete control, so only View methods apply to it
     * here.
     */
    @BindView(vn.com.cyretro.qlnh.R.id.ivDeletePoint)
    View ivDeletePoint;

    @BindView(vn.com.cyretro.qlnh.R.id.ivDropdownBank)
    ImageView ivDropdownBank;

    @BindView(vn.com.cyretro.qlnh.R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;

    @BindView(vn.com.cyretro.qlnh.R.id.ivServiceArrow)
    ImageView ivServiceArrow;

    @BindView(vn.com.cyretro.qlnh.R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.ivVATArrow)
    ImageView ivVATArrow;

    @BindView(vn.com.cyretro.qlnh.R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;

    /**
     * Unlike its neighbours, this field has no BindView annotation, so ButterKnife never fills it.
     * It stays null unless code assigns it directly.
     */
    ListView listView;

    private boolean newInvoiceMode;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;


    /**
     * Cap do khach hang
     */
    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutDelivery)
    RelativeLayout layoutDelivery;


    /**
     * Nguoi giao hang
     */
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;

    /**
     * ten nguoi order
     */
    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;


    /**
     * Ten khuyen mai hoa don
     */
    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;


    /**
     * Ten thuc don, khuyen mai kem theo
     */
    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;

    @BindView(vn.com.cyretro.qlnh.R.id.layoutShipperName)
    LinearLayout layoutShipperName;

    @BindView(vn.com.cyretro.qlnh.R.id.llBankAccount)
    LinearLayout llBankAccount;


    /**
     * Gia tri coupon
     */
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.llFeeContainer)
    LinearLayout llFeeContainer;

    @BindView(vn.com.cyretro.qlnh.R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;


    /**
     * Gia tri the tam ung
     */
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;


    /**
     * So tien thanh toan bang diem
     */
    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(vn.com.cyretro.qlnh.R.id.lnContentPayment)
    LinearLayout lnContentPayment;

    @BindView(vn.com.cyretro.qlnh.R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCoupon)
    LinearLayout lnCoupon;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerCash)
    LinearLayout lnCustomerCash;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerDebt)
    LinearLayout lnCustomerDebt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerDebtAmount)
    LinearLayout lnCustomerDebtAmount;


    // Thong tin khach hang tich diem
    /**
     * Thong tin khach hang tich diem
     */
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;

    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;


    /**
     * Dia chi giao hang
     */
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;


    /**
     * Ngay giao hang
     */
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;


    /**
     * Khuyen mai delivery gia
     */
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;


    /**
     * Phi van chuyen
     */
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;


    /**
     * Gia tri dat coc
     */
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnMoney)
    LinearLayout lnMoney;


    /**
     * Ghi chu
     */
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnOrderBy)
    LinearLayout lnOrderBy;


    /**
     * Don dat hang mua ngoai, MGG
     */
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;


    /**
     * Chuc mung sinh nhat khach hang
     */
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;

    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;

    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;

    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;

    @BindView(vn.com.cyretro.qlnh.R.id.lnPromotion)
    RelativeLayout lnPromotion;


    /**
     * Gia tri chiec khau hoa don
     */
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;

    /**
     * Ngay doc
     */
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(vn.com.cyretro.qlnh.R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;

    @BindView(vn.com.cyretro.qlnh.R.id.lnReceivable)
    LinearLayout lnReceivable;

    @BindView(vn.com.cyretro.qlnh.R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;

    @BindView(vn.com.cyretro.qlnh.R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;


    /**
     * Lam tron tien
     */
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;


    /**
     * Phi phuc vu
     */
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.lnTitleApp)
    LinearLayout lnTitleApp;

    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;


    /**
     * Thành tiền trước thuế
     */

    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;

    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;


    /**
     * Thanh tien hoa don
     */
    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;


    // Vat
    /**
     * GTGT
     */
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;

    @BindView(vn.com.cyretro.qlnh.R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;


    SAInvoiceCoupon invoiceCoupon;

    /**
     * List of bank accounts
     */
    private List<BankAccount> bankAccounts;

    /**
     * Danh sach CommonPickList
     */
    List<CommonPickList> commonPickList;

    /**
     * The currently selected bank account
     */
    String bankAccountId;


    /**
     * Danh sách ưu đãi
     */
    private List<Promotion> promotions;

    private BankAccountAdapter bankAccountAdapter;


    private IPromotionHandler promotionHandler;

    @BindView(vn.com.cyretro.qlnh.R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;


    SAInvoice invoice;

    // region view binding
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;

    @BindView(vn.com.cyretro.qlnh.R.id.rlVoucher)
    RelativeLayout rlVoucher;

    @BindView(vn.com.cyretro.qlnh.R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;

    @BindView(vn.com.cyretro.qlnh.R.id.spnBankAccount)
    Spinner spnBankAccount;

    /**
     * This invoice reference is held separately from the invoice field, so each can be reassigned
     * independently.
     */
    private SAInvoice originalInvoice;

    /**
     * Object Tiền tệ
     */
    private CurrencyConverterModel currencyConverter;

    @BindView(vn.com.cyretro.qlnh.R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvBillNotVat)
    TextView tvBillNotVat;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCashierEmployee)
    TextView tvCashierEmployee;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCoupon)
    TextView tvCoupon;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCouponAmount)
    TextView tvCouponAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerCard)
    TextView tvCustomerCard;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerDebt)
    TextView tvCustomerDebt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerDebtInfo)
    TextView tvCustomerDebtInfo;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvDetailIssueVat)
    TextView tvDetailIssueVat;

    @BindView(vn.com.cyretro.qlnh.R.id.tvGuessNumber)
    TextView tvGuessNumber;

    @BindView(vn.com.cyretro.qlnh.R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvLabelCouponAmount)
    TextView tvLabelCouponAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvLabelPointAmount)
    TextView tvLabelPointAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvMoney)
    TextView tvMoney;

    @BindView(vn.com.cyretro.qlnh.R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;

    @BindView(vn.com.cyretro.qlnh.R.id.tvNoteReceipt)
    TextView tvNoteReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvOrderEmployee)
    TextView tvOrderEmployee;

    @BindView(vn.com.cyretro.qlnh.R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPaymentAmount)
    TextView tvPaymentAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPaymentWithCard)
    TextView tvPaymentWithCard;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPointAmount)
    TextView tvPointAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPromotionInvoiceTitle)
    TextView tvPromotionInvoiceTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPromotionItem)
    TextView tvPromotionItem;

    @BindView(vn.com.cyretro.qlnh.R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvQrCode)
    TextView tvQrCode;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReceiptCode)
    TextView tvReceiptCode;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReceiptTable)
    TextView tvReceiptTable;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReceivableTotal)
    TextView tvReceivableTotal;

    @BindView(vn.com.cyretro.qlnh.R.id.tvRecentInvoice)
    TextView tvRecentInvoice;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvReturnMoney)
    TextView tvReturnMoney;

    @BindView(vn.com.cyretro.qlnh.R.id.tvRoundAmount)
    TextView tvRoundAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;

    @BindView(vn.com.cyretro.qlnh.R.id.tvThankFooter)
    TextView tvThankFooter;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTimeServe)
    TextView tvTimeServe;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTitle)
    TextView tvTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTitlePreTax)
    TextView tvTitlePreTax;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTotalItemAmount)
    TextView tvTotalItemAmount;

    @BindView(vn.com.cyretro.qlnh.R.id.tvTotalMoney)
    TextView tvTotalMoney;

    @BindView(vn.com.cyretro.qlnh.R.id.tvVatTax)
    TextView tvVatTax;



    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;


    private List<SAInvoiceDetail> invoiceDetails2;


    private ConfirmDialog confirmDialog;


    View emptyView = null;


    boolean canEdit = true;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;

    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;


    private ListviewPaymentdapter paymentAdapter;

    private boolean createNewInvoice;


    /**
     * Tiền khách đưa
     */
    double amount;


    //Payment sau khi thanh toán online
    SAInvoicePayment payment;


    /**
     * dialog loading
     */
    private ProgressDialog progressDialog2;


    LinearLayout containerLayout = null;

    RadioButton
            cashRadio = null,
            bankRadio = null;



    private boolean isBankAccountDisabled = false;


    VATSAInvoice vatInvoice = null;

    List<SAInvoicePayment>
            payments = new ArrayList<>(),
            payments2 = new ArrayList<>();



    private boolean customerAmountSet;


    List<SAInvoicePayment> deletedPayments = new ArrayList<>();

    private BankBeneficialAccount bankAccount;


    private VoucherCard voucherCard;


    /**
     * Tổng tiền người dùng khách hàng thu tiền nhiều hơn số cần thanh toán: phần dư đưa lại cho khách
     */
    private double expressCashAmount = 0;
 // Tiền khách đưa nhập vào
    private boolean isDraftShown = false;


    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    private boolean hasManyVatRates = false;


    /**
     * Sử dụng cho việc phát sinh event
     */
    public boolean hasPendingEvent = false;

    /**
     * Object chứa thông tin để in bill
     */
    private PrintInfo printInfo = null;

    boolean printed = false;

    private final int requestCode;

    private ChoosePrintDialog choosePrintDialog;

    private boolean amountAccepted;

    private double roundingAmount;

    private double extraPaymentAmount;

    private boolean paymentStarted;

    private boolean printStarted;


    private final PermissionManager permissionManager;

    private boolean pendingRefresh;

    private double otherPaymentAmount;


    public PaymentFragment() {
        // The request code is fixed at 100 for every instance.
        requestCode = 100;
        choosePrintDialog = null;
        customerAmountSet = false;
        amountAccepted = false;
        roundingAmount = 0.0;
        extraPaymentAmount = 0.0;
        paymentStarted = false;
        printStarted = false;
        permissionManager = PermissionManager.getInstance();
        pendingRefresh = false;
        otherPaymentAmount = 0.0;
        clickListener = view -> onViewClicked(view);
    }


    /**
     * Thêm tiền phí dịch vụ và các payment vào dữ liệu in
     */
    private void preparePrintPayments(PrintInfoWrapper wrapper) {
        // The express cash amount is added to the print copy as its own detail line, and the
        // invoice amounts are raised to match. Only the wrapper's invoice and detail list change,
        // not the fragment's state.
        SAInvoice saInvoice = wrapper.getInvoice();
        List<SAInvoiceDetail> listDetail = wrapper.getListDetail();
        if (expressCashAmount > 0.0) {
            listDetail.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), expressCashAmount));
            saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), expressCashAmount).getValue());
            // This runs after setAmount so the item total uses the amount that already includes
            // express cash. For example, an amount of 300,000 plus 20,000 express cash, less
            // 50,000 of promotion items, gives 270,000.
            saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
            saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), expressCashAmount).getValue());
            // The total is the sale amount minus the discount, with rounding added only when it is
            // non-zero. For example, a 320,000 sale, a 20,000 discount and -500 of rounding give
            // 299,500.
            double totalAmount = PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(0.0).getValue();
            saInvoice.setTotalAmount(saInvoice.getRoundingAmount() != 0.0 ? PreciseNumber.add(totalAmount, saInvoice.getRoundingAmount()).getValue() : totalAmount);
        }
        List<SAInvoicePayment> list = new ArrayList<>();
        // A customer payment line is printed only on a final cash or card payment step. Other
        // steps print no tendered amount.
        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            list.add(buildPayment(amount));
        }
        // A paid online order also prints the amount already settled online as a separate payment
        // line.
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())
                && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
            list.add(createOnlinePayment());
        }
        wrapper.setListPayment(list);
    }


    /**
     * @param amount
     * @return payment
     * @description Tạo pay theo loại tiền mặt
     */
    private SAInvoicePayment createCashPayment(double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(PaymentType.CASH.getValue());
        payment.setAmount(amount);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName());
        payment.setCurrencyID(CommonUtils.dbOptionValues.getMainCurrency());
        // A cash payment is always in the main currency, so the exchange rate is 1 and the
        // exchange amount equals the amount.
        payment.setExchangeRateNew(1.0d);
        payment.setExchangeRate(1.0d);
        payment.setExchangeAmount(amount);

        return payment;
    }


    /**
     * @description Hiển thị dialog chuyển khoản ngân hàng
     */
    final void showBankTransferDialog(Double amount) {
        try {
            // Nothing is shown without a beneficiary account or for a non-positive amount. A null
            // amount throws on unboxing, and the catch below logs it.
            if (bankAccount == null || amount <= 0) return;

            BankTransferQrDialog dialog = new BankTransferQrDialog();
            String refNo = invoice.getRefNo();
            dialog.setTransferData(refNo, bankAccount, amount);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Recomputes the change and sets whether the tip/change row is visible. When isSetDefault2 is
     * true, a deposit above the total or a fully prepaid invoice also shows the row, ticks the
     * ignore-express-cash box, and locks those views.
     */
    private void refreshTipAndPaymentViews(boolean isSetDefault2) {
        try {
            paidAmount = calculateRemainingAmount();

            if (paidAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isSetDefault2) {
                if (!(paidAmount > 0 || isDepositExceedTotal() || isPrepaidFull())) {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                }

                // With nothing left to collect, express cash is forced off and the return views
                // are reset so no change is offered.
                if (isDepositExceedTotal() || isPrepaidFull()) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    disableReturnMoneyViews();
                }
            } else {
                if (paidAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // When not setting defaults, the mode is reapplied from whatever the checkbox
                // already shows.
                if (chkIgnoreExpressCash.isChecked()) {
                    setExpressCashMode(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }

            // The change text and tip flag are refreshed last, after paidAmount and the express
            // cash mode are final.
            refreshReturnMoney();
            resetTipFlag();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Tạo payment cho đơn hàng online đã thanh toán
     */
    private SAInvoicePayment createOnlinePayment() {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        if (order != null) {
            payment.setPaymentType(order.getCardTypeOrderOnline());
            payment.setCardID(order.getCardIDOrderOnline());
            payment.setAmount(order.getPaymentAmountOrderOnline());
            payment.setPaymentName(order.getCardNameOrderOnline());
        }
        if (invoice != null) {
            payment.setRefID(invoice.getRefID());
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentOrderOnline(true);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName());
        payment.setCurrencyID(CommonUtils.dbOptionValues.getMainCurrency());
        payment.setExchangeRateNew(1.0d);
        payment.setExchangeRate(1.0d);
        payment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return payment;
    }


    /**
     * Hiển thị dialog chọn hình thức thanh toán bằng thẻ
     */
    private void showPaymentOptionDialog() {
        // The dialog is built once and its card list is set only then. The selected card and
        // listener are reset on every show.
        if (paymentOptionDialog == null) {
            paymentOptionDialog = new BSPaymentOptionDialog();
            paymentOptionDialog.setCardList(cards);
        }
        paymentOptionDialog.setSelectedCard(selectedCard);
        paymentOptionDialog.setPaymentListener(new CardSelectionListener(this));
        paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
    }


    /**
     * Hiển thị dialog báo mất kết nối tới máy chủ cục bộ
     */
    final void showConnectionLostDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Tính tiền làm tròn
     */
    private double calculateRoundingAmount(double value) {
        try {
            if (CommonUtils.isRoundingEnabled() && value > 0.0) {
                roundingAmount = RoundingHelper.getInstance().round(value);
            } else {
                roundingAmount = 0.0;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return roundingAmount;
    }


    private void selectCashPayment() {
        paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CASH;
        showPaymentPanel();
        markCheckoutAndRefresh(false);
    }


    /**
     * Hiển thị dialog dùng điểm thành viên
     */
    private void showUsePointDialog() {
        try {
            UsePointView usePointView = this.vUsePoint;
            if (usePointView != null && usePointView.getCustomer() != null) {
                Customer customer = this.vUsePoint.getCustomer();
                String memberShipCode = customer.getMemberShipCode();
                int usedPoint = invoice.getUsedPoint();
                // The amount the points may cover is the total minus vouchers, floored at 0, and
                // then minus the deposit. For example, a 400,000 total, a 50,000 voucher and a
                // 100,000 deposit give 250,000. A large deposit can still make the result
                // negative.
                double remainAmount = PreciseNumber.subtract(
                        Math.max(PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0.0),
                        invoice.getDepositAmount()).getValue();
                UseLomasPointDialog dialog = UseLomasPointDialog.newInstance(usedPoint, memberShipCode,
                        customer.getCustomerName(), customer.getTel(), remainAmount);
                dialog.setUsePointListenerArgs(() -> getInvoicePayment());
                dialog.setUsePointListener(new UseLomasPointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(long availablePoint, double pointValue, SAInvoicePayment pointPayment) {
                        try {
                            // The casts truncate any fractional points. Added points are reset
                            // because points are being spent on this invoice.
                            invoice.setUsedPoint((int) pointValue);
                            invoice.setAvailablePoint((int) availablePoint);
                            invoice.setAddPoint(0);
                            if (pointPayment != null) {
                                pointPayment.setRefID(invoice.getRefID());
                                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                    pointPayment.setCustomerID(invoice.getCustomerID());
                                    pointPayment.setCustomerName(invoice.getCustomerName());
                                }
                                // When replacing a payment that is already stored, the old ID is
                                // kept and the edit mode is set to EDIT, so the stored row is
                                // updated instead of a second point payment being added.
                                if (invoicePayment != null && invoicePayment.getEEditMode() != EditMode.ADD) {
                                    pointPayment.setEEditMode(EditMode.EDIT);
                                    pointPayment.setSAInvoicePaymentID(invoicePayment.getSAInvoicePaymentID());
                                }
                            }
                            invoicePayment = pointPayment;
                            // The invoice is recalculated before its info is refilled so the view
                            // shows totals that include the new point payment.
                            recalculateInvoice();
                            fillInvoiceInfo();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Lưu phiếu thanh toán
     */
    private void saveInvoice(SAInvoice saInvoice, List details, SaveSAInvoiceListener listener, double remainAmount, VATSAInvoice vatInfo) {
        // The VAT info is written before the invoice itself and is not undone if the invoice save
        // fails.
        if (vatInfo != null) {
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(saInvoice.getRefID(), vatInfo);
        }
        if (SQLiteSAInvoiceBL.getInstance()
                .saveSAInvoice(saInvoice, null, details, payments, invoiceCoupon, vatInfo, printed, PaymentAction.PAYMENT, null, null, false)) {
            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
            onPaymentSuccess();
            AuditLogHelper.logInvoicePayment(saInvoice, details, payments);
            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
            if (listener != null) {
                listener.onSuccess(new SAInvoiceData(saInvoice, details, payments, null, null, null));
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
            new MessageDialog2(MyApplication.getInstance(), getString(R.string.common_msg_something_were_wrong)).show();
            // On failure, the remaining amount passed in by the caller is put back on the invoice.
            saInvoice.setRemainAmount(remainAmount);
        }
    }


    private void showVatDetailFragment() {
        getChildFragmentManager().beginTransaction().add(R.id.container, FragmentDetailVat.newInstance())
                .addToBackStack(FragmentDetailVat.class.getSimpleName()).commit();
    }


    /**
     * Tính tiền thừa trả lại khách
     */
    private double calculateRemainingAmount() {
        // Returns the change owed to the customer: what was paid (cash, other payments and
        // deposit) minus the invoice total, plus any extra payment amount. For example, 500,000
        // cash, 0 other, 100,000 deposit and a 550,000 total give 50,000. The result is never
        // negative, and it is 0 when any step throws.
        double remainAmount;
        try {
            remainAmount = PreciseNumber.add(PreciseNumber.add(amount, otherPaymentAmount).getValue(), invoice.getDepositAmount())
                    .subtractValue(invoice.getTotalAmount()).getValue();
            if (extraPaymentAmount > 0.0) {
                remainAmount = PreciseNumber.add(remainAmount, extraPaymentAmount).getValue();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0.0;
        }
        // An underpayment is reported as 0 change rather than as a negative value.
        if (remainAmount >= 0.0) {
            return remainAmount;
        }
        return 0.0;
    }


    private void applyCurrencyConverter(CurrencyConverterModel model) {
        currencyConverter = model;
        tvReturnMoney.setText(formatReturnMoney());
        updateReturnMoneyCurrency();
    }


    /**
     * Set những item cần thiết
     */
    private void setupPaymentViews() {
        if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        boolean customerChanged = ((PaymentActivity) getActivity()).hasParticularData();
        // Paying by particular items is offered only when the permission is on, the activity holds
        // no particular data, and the order is not a delivery.
        if (PermissionManager.getInstance().isPaymentParticularEnabled() && !customerChanged && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }
        if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
            // Because && binds tighter than ||, waiting and not-processed orders always show the
            // delivery block. Delivering and delivered orders show it only when a new invoice is
            // being created.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || (order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && createNewInvoice) {
                layoutDelivery.setVisibility(View.VISIBLE);
                // The shipper name is asked for only when there is no delivery partner, meaning a
                // blank ID or the all-zero GUID.
                if (CommonUtils.isNullOrBlank(order.getDeliveryPartnerID()) || StringUtils.equals(order.getDeliveryPartnerID(), "00000000-0000-0000-0000-000000000000")) {
                    layoutShipperName.setVisibility(View.VISIBLE);
                } else {
                    layoutShipperName.setVisibility(View.GONE);
                }

                autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Clearing the text reloads the delivery person suggestions. Every
                            // change is copied to the invoice and marks customerAmountSet.
                            if (s.length() == 0) {
                                setupDeliveryPersonPicker();
                            }
                            invoice.setDeliveryEmployeeName(s.toString());
                            customerAmountSet = true;
                            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
                            } else {
                                layoutDeliveryEmployee.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                try {
                    // The pick list is loaded before the picker is set up, because the picker is
                    // filled from it.
                    commonPickList = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                    setupDeliveryPersonPicker();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                layoutDelivery.setVisibility(View.GONE);
                layoutShipperName.setVisibility(View.GONE);
            }
        } else {
            layoutDelivery.setVisibility(View.GONE);
            layoutShipperName.setVisibility(View.GONE);
        }

        // These buttons are set last, so the function row is always visible and accept and print
        // start hidden, whatever the branches above chose.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        showPrintChoice(false);
    }


    /**
     * @description Hàm xử lí số tiền được quy đổi từ tỷ giá
     */
    private String formatReturnMoney() {
        // For a foreign currency, the change is shown converted at the exchange rate. For example,
        // 230,000 at a rate of 23,000 shows "10.00 USD"-style text; otherwise the main-currency
        // amount is formatted as it is.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {

            return String.format("%s %s",
                    CommonUtils.formatMoney(Double.valueOf(PreciseNumber.divide(paidAmount, currencyConverter.getExchangeRate()).getValue())),
                    currencyConverter.getCurrencyID()
            );
        }

        return CommonUtils.formatAmount(paidAmount);
    }


    private void removeInvoiceDetail(SAInvoiceDetail invoiceDetail, int removedPosition) {
        try {
            NegativeInvoiceUtils.fillItemByTimeDetail(invoiceDetail, false);

            // A position of -1 skips the list rebuild and only recalculates. Otherwise the row is
            // dropped only if it is a promotion line whose promotion is still in the list, and
            // then the shown details are reloaded from scratch.
            if (removedPosition != -1) {
                SAInvoiceDetail invoiceDetail1 = invoiceDetails2.get(removedPosition);
                if (!TextUtils.isEmpty(invoiceDetail1.getPromotionID())) {
                    for (Promotion promotion : promotions) {
                        if (TextUtils.equals(promotion.getPromotionID(), invoiceDetail1.getPromotionID())) {
                            invoiceDetails2.remove(removedPosition);
                            break;
                        }
                    }
                }
                invoiceDetails.clear();
                loadInvoiceDetails();
                paymentAdapter.clear();
                paymentAdapter.addAll(invoiceDetails);
            }
            // VAT is recalculated before notifying the adapter and refilling the info, so both
            // show the updated totals.
            recalculateInvoiceWithVat(true);

            paymentAdapter.notifyDataSetChanged();
            fillInvoiceInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static final String KEY_ORDER_ID = "KEY_ORDER";

    private String orderId;

    private double discountRate;

    /**
     * Số tiền khách cần trả của riêng hóa đơn này (khách nợ)
     */
    private double customerDebtAmount;

    private final View.OnClickListener clickListener;

    // endregion end field variable

    private void refreshReceivableAndConverted(double amount) {

        try {
            int title;
            // When the amount to show differs from the invoice total, something has already been
            // taken off. The receivable row is then shown, and the converted amounts are labelled
            // as the remaining amount instead of the subtotal.
            if (amount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(CommonUtils.formatDecimal(amount));

                // tên tiền khách phải trả chuyển thành "Số tiền còn lại"
                title = R.string.print_common_remain_amount;
            } else {
                // title = title không đổi(Thành tiền)
                lnReceivable.setVisibility(View.GONE);
                title = R.string.phone_invoice_footer_subtotal_amount;
            }

            // Converted rows are rebuilt on every call, so the old rows must be removed first. If
            // they are not, each refresh adds a duplicate row for every currency.
            try {
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Zero or negative amounts show no converted rows at all, even when converters are
            // configured.
            if (amount > 0) {

                List<CurrencyConverterModel> currencyConvert = CommonUtils.dbOptionValues.getCurrencyConverter();
                if (currencyConvert != null && currencyConvert.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    boolean isConverted = false;
                    for (CurrencyConverterModel model : currencyConvert
                    ) {
                        // Converters with a zero or negative rate are skipped, which also keeps
                        // the divide below from dividing by zero. For example, an amount of 230000
                        // at a rate of 23000 shows 10.
                        if (model.getExchangeRate() > 0) {
                            isConverted = true;
                            View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvLabelConvertedAmount = viewItem.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvConvertAmount = viewItem.findViewById(R.id.tvConvertAmount);
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(title), model.getCurrencyID()));
                            tvConvertAmount.setText(CommonUtils.formatCurrencyFixed(PreciseNumber.divide(amount, model.getExchangeRate()).getValue(), false));
                            lnConvertedAmount.addView(viewItem);
                        }
                    }
                    // The main total is labelled with its currency code only when at least one
                    // converted row was added. That way the label is not changed when every rate
                    // is unusable.
                    if (isConverted) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                    }
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * For cash (no card chosen), the payment value is the remaining amount minus the customer's
     * debt, plus any express cash. The amount argument is used only for card payments. For
     * example, remain 500000, debt 100000 and express cash 20000 give 420000.
     */
    private SAInvoicePayment buildPayment(double amount) {
        SAInvoicePayment payment;

        if (selectedCard == null) {
            // PreciseNumber is used for the subtraction and addition so that money values do not
            // pick up floating-point error.
            double paymentValue = PreciseNumber.subtract(invoice.getRemainAmount(), customerDebtAmount).getValue();
            if (expressCashAmount > 0d) {
                paymentValue = PreciseNumber.add(paymentValue, expressCashAmount).getValue();
            }
            payment = createCashPayment(paymentValue);
        } else {
            payment = createCardPayment(selectedCard, amount);
        }
        return payment;
    }



    //region class method
    private void applyVoucherCode(String voucherCode) {
        // The wait dialog is dismissed in every outcome: a response, an error, or an exception
        // while sending the request.
        showWaitDialog();
        try {
            IRequestListener<CouponFiveFoodOutput> expSVDNListener = new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(CouponFiveFoodOutput result) {

                    try {
                        dismissProgressDialog();
                        String couponCode = "";

                        if (result != null) {
                            if (result.isSuccess()) {
                                if (order != null) {
                                    couponCode = order.getVoucherCodeOrderOnline();
                                }
                                // The coupon is accepted when the service reports it as valid. It
                                // is also accepted when the code matches the order's online
                                // voucher code, whatever the status says.
                                if (result.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(voucherCode, couponCode)) {
                                    if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                                        // The coupon id is stored on the invoice only in the LOMAS
                                        // membership mode, which is the mode that looked the
                                        // coupon up through getCouponByCode.
                                        invoice.setOpenAPICouponId((long) result.getData().getCouponCodeId());
                                    }

                                    invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), result);
                                    if (invoiceCoupon != null) {
                                        // The coupon is tied to this order before the invoice is
                                        // recalculated, and the recalculation runs before the
                                        // screen is refilled.
                                        invoiceCoupon.setOrderID(orderId);
                                        recalculateInvoice();
                                        fillInvoiceInfo();
                                    }
                                    // A voucher that came with the online order is locked, so the
                                    // user cannot open or delete it here.
                                    if (TextUtils.equals(voucherCode, couponCode)) {
                                        llCouponAmount.setEnabled(false);
                                        ivDeleteCoupon.setEnabled(false);
                                    }

                                }

                            } else {
                                // An unsuccessful or null result removes any coupon already
                                // applied. A successful result with an invalid status, however,
                                // leaves the current coupon in place.
                                removeCoupon();
                            }
                        } else {
                            removeCoupon();
                        }

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError result, String errorCode) {
                    try {
                        dismissProgressDialog();
                        // On a request error the coupon is dropped and the totals are recalculated
                        // and redrawn. This keeps the screen from showing a discount that was
                        // never confirmed.
                        removeCoupon();
                        recalculateInvoice();
                        fillInvoiceInfo();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            // The LOMAS membership option decides which coupon service is called. Both calls share
            // the same listener.
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(voucherCode, orderId, true, expSVDNListener);
            } else {
                CommonService.getInstance().getCouponInfo(voucherCode, orderId, true, expSVDNListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismissProgressDialog();
        }
    }


    //endregion end class method

    public static PaymentFragment newInstance(String orderId) {
        // The order id travels in the fragment arguments so it is kept when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_ID, orderId);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * <b>Method: </b>Hiện thông tin thanh toán thường
     */
    private void refreshPaymentViews() {
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            // Tip and return-money entry stays available only when the deposit does not exceed the
            // total and the invoice is not fully prepaid. Otherwise express cash is disabled.
            if (!isDepositExceedTotal() && !isPrepaidFull()) {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                // Going back to the normal payment view clears express-cash mode. The return-money
                // and express-cash text is then redrawn from the current values.
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    setExpressCashMode(false);
                    enableCustomerTipViews();

                    disableReturnMoneyViews();
                    tvReturnMoney.setText(formatReturnMoney());
                    tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                } else {
                    disableReturnMoneyViews();
                }
            } else {
                disableExpressCashViews();
                disableReturnMoneyViews();
            }
            lnTotalAmountVAT.setOnClickListener(clickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);

            // The VAT row becomes tappable-looking (with an arrow and highlight) only when VAT is
            // ticked and either there is more than one tax group or the locale is not Vietnam.
            if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));

                imgDetailTaxArrow.setVisibility(View.VISIBLE);
            } else {
                tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                imgDetailTaxArrow.setVisibility(View.GONE);
            }

            relPaymentFuncButton.setVisibility(View.VISIBLE);
            // The VAT invoice option is hidden without the issue permission, and also under the
            // CukCuk Lite license.
            llIssueVatInvoice.setVisibility(!PermissionManager.getInstance().isUseVATInvoice() || LicenseChecker.isCukCukLiteLicense() ? View.GONE : View.VISIBLE);
            // enable phương thức

            if (bankRadio != null)
                bankRadio.setEnabled(true);
            if (cashRadio != null)
                cashRadio.setEnabled(true);


            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);

            // Leaving card mode clears the chosen card, so buildPayment falls back to a cash
            // payment.
            selectedCard = null;  //reset
            customerAmountSet = true;

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    final void saveInvoiceWithExtension(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                                        boolean flagPrintAndGetPayment) {
        try {
            SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            // Entertainment printing is switched off and written to the invoice extension before
            // printing starts.
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, invoiceExtension);
            // When invoice info is printed through the PC, the progress-based print path is used.
            // Otherwise the bill is printed directly on the device.
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceWithProgress(invoice, details, payments, false, false);
            } else {
                printInvoiceBill(invoice, details, payments, flagPrintAndGetPayment, false, false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    private void processPaymentWithShift(boolean flagPrintAndGetPayment) {
        try {
            // In final cash payment, any leftover card choice is dropped so that the cash amount
            // is used.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                selectedCard = null;
            }
            // Saving needs an open shift. Without one, the wait dialog is closed and the user is
            // sent to open a shift first.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                dismissProgressDialog();
                openShiftAndSave();
            } else {
                // Membership points are added only after the amount is valid. The listener
                // continues the payment from there. On an invalid amount, only the dialog is
                // closed.
                if (validatePaymentAmount()) {
                    addMembershipPoint(new MembershipPaymentListener(this, flagPrintAndGetPayment));
                } else {
                    dismissProgressDialog();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    final void saveInvoiceData(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                               boolean flag) {
        try {
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceWithProgress(invoice, details, payments, true, flag);
            } else {
                printInvoiceBill(invoice, details, payments, false, true, flag);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * hiển thị và cập nhật thông tin trả lại khách din
     *
     * @param hasCardPayment true nếu là thanh toán bằng thẻ
     */
    private void updateReturnMoneyDisplay(boolean hasCardPayment) {
        try {
            if (invoice != null) {
                // The stored return amount is taken from paidAmount before the views are updated.
                invoice.setReturnAmount(paidAmount);
            }
            if (chkIgnoreExpressCash.isChecked()) {
                // Card payments and final card payment never show return money. Neither does the
                // case where the deposit exceeds the total or the invoice is fully prepaid.
                if (hasCardPayment || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                    disableReturnMoneyViews();
                } else if (isDepositExceedTotal() || isPrepaidFull()) {
                    disableReturnMoneyViews();
                } else {
                    enableReturnMoneyViews();
                }
            } else {
                disableReturnMoneyViews();
            }
            // The return and express-cash text is set 300 ms later. This is presumably so it lands
            // after the view updates above. A Handler created here uses the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvReturnMoney.setText(formatReturnMoney());
                    tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));
                }
            }, 300);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * cập nhật hiển thị nút in tạm tính
     */


    private void updatePrintDraftButtons() {
        try {
            // The draft-print button needs both the temporary-invoice option and the draft-print
            // permission.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isAllowPrintDraftInvoice()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Xử lý giao hàng - không thanh toán
     *
     * @param flagPrintAndGetPayment - chế độ in hóa đơn hay tự động closePaymentScreen
     */
    private void saveDeliveryOrder(final boolean flagPrintAndGetPayment) {
        try {

            // Only orders that are waiting for delivery or not yet processed move to delivering.
            // An unchanged order is marked as edited so the status change is saved.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                    || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {

                order.setEOrderStatus(OrderStatus.DELIVERING);
                if (order.getEditMode() == EditMode.NONE.getValue())
                    order.setEEditMode(EditMode.EDIT);
            }

            if (invoice != null) {
                invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            }

            saveBillDraft(true, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {

                        // nếu là phiếu giao hàng thì bắn thông báo giao hàng đang giao
                        if (!CommonUtils.isNullOrBlank(order.getBookingDeliveryID())) {
                            OrderChangeChecker.notifyDeliveryDelivering(order);
                        } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                            updateOnlineOrderStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        }
                        List<SAInvoicePayment> invoicePayments = new ArrayList<>();
                        // An online-order payment line is added only when discountRate is
                        // positive. Otherwise the print gets an empty payment list.
                        if (discountRate > 0.0) {
                            invoicePayments.add(getInvoicePayment());
                        }
                        // With the flag set, the invoice is saved and printed. Without it, the
                        // after-payment print runs and then the activity is closed.
                        if (flagPrintAndGetPayment) {
                            saveInvoiceData(invoice, invoiceDetails2, invoicePayments, true);
                        } else {
                            printAfterPayment(invoice, new OnDoneListener() {
                                @Override
                                public void onDone() {
                                    try {
                                        getActivity().finish();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        }
                        // The event is posted right after printing is started, not after it
                        // finishes.
                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                }
            }, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }


    private void applyPaymentMode(boolean isCardMode) {
        try {
            // Entering a payment method hides the VAT invoice option and locks the method radios
            // until refreshPaymentViews enables them again.
            llIssueVatInvoice.setVisibility(View.GONE);
            if (bankRadio != null)
                bankRadio.setEnabled(false);
            if (cashRadio != null)
                cashRadio.setEnabled(false);

            //region khi thanh toán bằng thẻ
            if (isCardMode) {
                // nếu đang nhập tay tiền ước lấy thì đưa tiền ước lấy (+ tiền thừa) vào tiền khách trả
                if (paidAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    disableReturnMoneyViews();
                }
                // gán text cho tvCustomerTakeMoneyTitle
                // set text tvCustomerTakeMoneyTitle: dựa vào paymentTypeDetails
                String cardId = "";
                if (paymentTypeDetails != null) {
                    cardId = paymentTypeDetails.getDisplayString(getContext());
                } else {
                    // This branch assumes a card was chosen whenever paymentTypeDetails is null.
                    // The "TRANSFER" card id picks the transfer title.
                    if (selectedCard.getCardID().equals("TRANSFER")) {
                        cardId = getResources().getString(R.string.take_money_item_title_tranfer);
                    } else {
                        cardId = getResources().getString(R.string.invoice_detail_title_restaurant_card);
                    }
                }

                tvCustomerTakeMoneyTitle.setText(cardId);
                // The QR code appears only on phones, under the Lite license, when a bank account
                // is loaded.
                tvQrCode.setVisibility(!CommonUtils.isTablet() && LicenseChecker.isCukCukLiteLicense() && bankAccount != null ? View.VISIBLE : View.GONE);
            } else {
                if (isDepositExceedTotal() && !isPrepaidFull()) {
                    if (expressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        setExpressCashMode(true);
                        disableExpressCashViews();
                        disableReturnMoneyViews();
                    }
                } else {
                    enableCustomerTipViews();
                }
                // khi thanh toán bằng tiền mặt => gán text cho tvCustomerTakeMoneyTitle
                String cardId = getResources().getString(R.string.invoice_detail_title_cash);
                tvCustomerTakeMoneyTitle.setText(cardId);
                // When the debt covers the whole remaining amount, the title stays as "received
                // from customer" instead of "cash".
                if (customerDebtAmount == invoice.getRemainAmount()) {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
                }
                tvQrCode.setVisibility(View.GONE);
            }// thanh toán bằng tiền mặt
            // endregion khi chọn thanh toán bằng thẻ

            // cập nhật label khách trả và tiền thừa.
            updateReturnMoneyDisplay(isCardMode);

            relPaymentFuncButton.setVisibility(View.GONE);

            // When the debt covers everything and nothing more is due, the buttons say close and
            // print-and-close instead of collecting payment.
            if (customerDebtAmount > 0 && customerDebtAmount == invoice.getRemainAmount() && amount == 0) {
                btnAccept.setText(getResources().getString(R.string.common_btn_close));
                btnPrintInvoice.setText(getResources().getString(R.string.title_print_and_close));
            } else {
                btnAccept.setText(getResources().getString(R.string.phone_invoice_title));
                btnPrintInvoice.setText(getResources().getString(R.string.print_and_get_payment));
            }

            // If printing is required on payment, only the print-and-pay button is offered.
            // Otherwise it also needs order permission.
            if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                showPrintChoice(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasOrderPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    showPrintChoice(true);
                }
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private ConcurrencyDialog mobileCommonDialog;


    ListView paymentListView;

    /**
     * Shown only when there is no current shift record. Any earlier concurrency dialog is
     * dismissed first, so at most one is on screen.
     */
    private void showClosedShiftDialog() {
        try {
            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord == null) {
                if (mobileConcurrencyDialog != null) {
                    mobileConcurrencyDialog.dismiss();
                }
                mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {


                    }

                    @Override
                    public void onCancel(PushEventType type) {

                    }
                });
                mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setCustomerTakeAmount(double amount) {
        try {
            this.amount = amount;
            tvMoneyCustomerTake.setText(formatAmount(amount));
            customerAmountSet = true;
            paymentAdapter.notifyDataSetChanged();
            // The adapter is set again after notifyDataSetChanged, so the list is fully rebuilt
            // with the new amount.
            paymentListView.setAdapter(paymentAdapter);

            // In final card payment the remaining amount is recomputed after the customer amount
            // changes. If anything is still owed, or express cash was already set, express cash is
            // forced on and its views are locked.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                // paidAmount must be updated before setExpressCashMode runs, because that method
                // reads and overwrites it.
                paidAmount = calculateRemainingAmount();
                if (paidAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    disableReturnMoneyViews();
                }
            }
            refreshTipAndPaymentViews(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * The view is disabled first to block repeated taps. A QRIS card pays the invoice's remaining
     * amount through the QR dialog before confirming; closing that dialog confirms nothing.
     */
    private void processQRPayment(View v, boolean isPrint) {
        try {
            CommonUtils.disableViewBriefly(v);

            if (isQrisCard()) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmPayment(isPrint);
                    }

                    @Override
                    public void onClose() {
                        dismissProgressDialog();
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setAmount(invoice.getRemainAmount());
                qrPaymentDialog.show(getChildFragmentManager());
            } else {
                confirmPayment(isPrint);
            }
        } catch (Exception e) {
            // Only the wait dialog is dismissed on failure; the disabled view is not re-enabled
            // here.
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }


    private void selectCardForOnlineOrder() {
        // Automatic card selection applies only when a discount rate is set and no customer amount
        // has been entered yet.
        if (discountRate > 0 && amount == 0) {
            // Delivery orders qualify only once their status is DELIVERING; other order types
            // qualify at once.
            if (order != null && (order.getEOrderType() != OrderType.DELIVERY || order.getOrderStatus() == OrderStatus.DELIVERING.getValue())) {
                if (cards != null && !cards.isEmpty()) {
                    for (Card card : cards) {
                        // Matches by card ID against the online order's card. If nothing matches,
                        // selectedCard keeps its previous value, but payment selection is still
                        // disabled.
                        if (TextUtils.equals(card.getCardID(), order.getCardIDOrderOnline())) {
                            selectedCard = card;
                            break;
                        }
                    }
                }
                paymentMode = PaymentStep.DISABLE_SELECT_PAYMENT;
                showPaymentPanel();
                markCheckoutAndRefresh(true);
            }
        }
    }


    final void loadInvoiceData(final SAInvoiceData saInvoiceData) {
        try {
            this.saveInvoiceWithExtension(saInvoiceData.getSaInvoice(), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Reports through listen exactly once: success or a conflict type. Any exception becomes
     * UNKNOWN_EXCEPTION, so the caller always gets a callback that dismisses its wait dialog.
     */
    final void checkOrderConflict(Order order, ConflictResult listen) {
        try {
            // When mobile order saving is allowed, the latest order is fetched from the server.
            // Otherwise it is compared against the local database copy.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new ConflictCheckListener(this, listen, order));
            } else {
                Order localOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (localOrder != null) {
                    // The checks run in order: paid, then canceled, then total changed. A paid
                    // order is reported as paid even if its total also differs.
                    if (localOrder.getEOrderStatus() == OrderStatus.PAID) {
                        listen.conflict(PushEventType.INVOICE_PAID);
                    } else if (localOrder.getEOrderStatus() == OrderStatus.CANCELED) {
                        listen.conflict(PushEventType.INVOICE_CANCEL);
                    } else if (order.getTotalAmount() != localOrder.getTotalAmount()) {
                        listen.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        listen.success();
                    }
                } else {
                    // The order is missing from the local database, so it is treated as deleted.
                    listen.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception e) {
            listen.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }


    /**
     * Guards run in order: printing enabled, then promotion limit, then connectivity, then order
     * conflict check. Only after that are the printer connection settings checked.
     */
    private void printAndAccept(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", bundle);
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            return;
        }

        if (!checkPromotionLimit()) {
            return;
        }
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showWaitDialog();
                // When particular payment data exists, the conflict check runs against the
                // original order rather than the working copy.
                checkOrderConflict(paymentActivity.hasParticularData() ? paymentActivity.getPaymentParticularData().getOrderOriginal() : order, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            // -1 matches no connect type, so when no value is stored both
                            // transport checks are skipped.
                            final int currentType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);

                            if (!CommonUtils.isNetworkAvailable(getActivity()) && currentType == ConnectType.WIFI.getValue()) {
                                dismissProgressDialog();
                                showCheckingWifiNetworkDialog();
                                return;
                            }

                            if (!(BluetoothAdapter.getDefaultAdapter().isEnabled()) && currentType == ConnectType.BLUETOOTH.getValue()) {
                                dismissProgressDialog();
                                showEnableBluetoothDialog();
                                return;
                            }

                            final PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                            // Printing via PC requires the hub ID, IP and port all to be
                            // non-blank. Otherwise the local printInfo must be configured.
                            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInforList != null && (printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC)) {
                                if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC())) {
                                    dismissProgressDialog();
                                    MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                    mdsTblock.show();
                                    return;
                                } else {
                                    processQRPayment(view, true);
                                }
                            } else {
                                if (printInfo == null) {
                                    dismissProgressDialog();
                                    MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                    mdsTblock.show();
                                    return;
                                } else {
                                    processQRPayment(view, true);
                                }
                            }
                        } catch (Exception ex) {
                            dismissProgressDialog();
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void conflict(PushEventType type) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(type, order, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // With no network, the user can retry the whole print flow or close the activity.
                showConnectionLostDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        try {
                            onClickPrintInvoice(view);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int tag) {
                        try {
                            // Closes the payment screen when the user declines to retry.
                            getActivity().finish();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } else {
            showWaitDialog();
            checkOrderConflict(paymentActivity.hasParticularData() ? paymentActivity.getPaymentParticularData().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        final int currentType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);

                        if (!CommonUtils.isNetworkAvailable(getActivity()) && currentType == ConnectType.WIFI.getValue()) {
                            dismissProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        if (!(BluetoothAdapter.getDefaultAdapter().isEnabled()) && currentType == ConnectType.BLUETOOTH.getValue()) {
                            dismissProgressDialog();
                            showEnableBluetoothDialog();
                            return;
                        }

                        final PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                        if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInforList != null && (printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC)) {
                            if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC())) {
                                dismissProgressDialog();
                                MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                mdsTblock.show();
                                return;
                            } else {
                                processQRPayment(view, true);
                            }
                        } else {
                            if (printInfo == null) {
                                dismissProgressDialog();
                                MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                mdsTblock.show();
                                return;
                            } else {
                                processQRPayment(view, true);
                            }
                        }
                    } catch (Exception ex) {
                        dismissProgressDialog();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void conflict(PushEventType type) {
                    dismissProgressDialog();
                    paymentActivity.showConcurrencyDialog(type, order, false);
                }
            });
        }
    }


    private void loadRecentInvoice(String detailID) {
        // With the option off or no detail ID, the row is hidden without a request.
        if (!CommonUtils.dbOptionValues.isShowRecentSAInvoice() || CommonUtils.isNullOrBlank(detailID)) {
            lnRecentInvoice.setVisibility(View.GONE);
            return;
        }
        showWaitDialog();
        try {
            CommonService.getInstance().getRecentSaInvoices(getActivity(), detailID, new IRequestListener<RecentSAInvoiceResponse>() {
                @Override
                public void onResponse(RecentSAInvoiceResponse recentSAInvoiceResponse) {
                    try {
                        dismissProgressDialog();
                        if (recentSAInvoiceResponse == null || recentSAInvoiceResponse.getRefDate() == null) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        Calendar c = Calendar.getInstance();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(recentSAInvoiceResponse.getRefDate());
                        // Whole days between now and the invoice's RefDate, truncated by integer
                        // division; e.g. 90,000,000 ms gives 1 day. A RefDate in the future gives
                        // a negative value, and that hides the banner.
                        long diffMilis = (c.getTimeInMillis() - cal.getTimeInMillis()) / 1000 / 60 / 60 / 24;
                        // Only invoices from the last 365 days are shown; older ones and ones
                        // dated in the future hide the recent-invoice row.
                        if (diffMilis > 365 || diffMilis < 0) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        String strOffDate;
                        // The shown day count comes from calendar days, not from the
                        // elapsed-millisecond figure, so an invoice from late yesterday counts as
                        // 1 day even when fewer than 24 hours have passed.
                        if (c.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                            strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR));
                        } else {
                            // The year boundary is crossed only once, because the check above
                            // keeps the gap within 365 days. The length of the invoice's year is
                            // added; e.g. now is day 10 and RefDate is day 360 of a non-leap year,
                            // so 10 + 365 - 360 = 15.
                            if (DateUtils2.isLeapYear(cal)) {
                                strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) + 366 - cal.get(Calendar.DAY_OF_YEAR));
                            } else {
                                strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) + 365 - cal.get(Calendar.DAY_OF_YEAR));
                            }
                        }
                        lnRecentInvoice.setVisibility(View.VISIBLE);
                        String strDate = DateUtils2.formatDate(recentSAInvoiceResponse.getRefDate(), "dd/MM/yyyy (HH:mm)");

                        tvRecentInvoice.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value, strDate, strOffDate)));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        dismissProgressDialog();
                        lnRecentInvoice.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismissProgressDialog();
            lnRecentInvoice.setVisibility(View.GONE);
        }
    }


    /**
     * A short test connection: the printer is disconnected right after success or failure, and
     * only the connected flag and the status text are kept.
     */
    private void connectPrinter(PrintInfo printInfo) {
        if (printInfo == null) {
            return;
        }
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
            receiptPrinter.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String p0) {

                }

                @Override
                public void onConnectionSuccess(String p0) {
                    try {
                        printInfo.setConnected(true);
                        receiptPrinter.disconnect();
                        setConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String p0, String p1) {
                    try {
                        printInfo.setConnected(false);
                        receiptPrinter.disconnect();
                        setConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String p0) {

                }
            });


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void setExpressCashMode(boolean isEnabled) {
        // Khi chọn checkbox, gán toàn bộ paidAmount vào expressCashAmount
        double newPaidAmount = paidAmount = calculateRemainingAmount();
        if (isEnabled) {
            // When enabled, the whole remainder moves to expressCashAmount and paidAmount drops to
            // 0, so one amount is never counted in both fields.
            expressCashAmount = newPaidAmount;
            paidAmount = 0;
        } else {
            // When disabled, paidAmount keeps the freshly computed remainder and express cash is
            // cleared.
            expressCashAmount = 0;
        }
    }


    /**
     * RefDate, CreatedDate and ModifiedDate share one GMT timestamp. A partial payment leaves the
     * invoice NOT_PAY.
     */
    private void initInvoiceData(SAInvoice saInvoice, boolean isPartialPayment) {
        try {
            Date cmd2 = DateUtils2.getCurrentGmtDate();
            saInvoice.setRefDate(cmd2);
            saInvoice.setCreatedDate(cmd2);
            if (isPartialPayment) {
                saInvoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            } else {
                saInvoice.setEPaymentStatus(PaymentStatus.PAID);
            }

            saInvoice.setModifiedDate(cmd2);
            ShiftRecord currentRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // The shift ID is set only when a shift is open; otherwise any existing value is kept.
            if (currentRecord != null) {
                saInvoice.setShiftRecordID(currentRecord.getShiftRecordID());
            }
            saInvoice.setEmployeeID(CommonUtils.getCachedUserId());
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * The bank account is locked only for a bank-card deposit whose record holds a non-blank
     * account ID. bankAccountId is not cleared in the other branches.
     */
    private void checkDepositBankAccount() {
        try {
            String depositRefID = invoice.getDepositRefID();
            if (CommonUtils.isNullOrBlank(depositRefID)) {
                this.isBankAccountDisabled = false;
                return;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                BADeposit deposit = SQLiteBADepositBL.getInstance().getBADepositByID(depositRefID);
                if (deposit != null) {
                    bankAccountId = deposit.getBankAccountID();
                    isBankAccountDisabled = !CommonUtils.isNullOrBlank(bankAccountId);
                } else {
                    isBankAccountDisabled = false;
                }
            } else {
                isBankAccountDisabled = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    View contentView = null;

    LinearLayout contentLayout = null;


    private boolean alwaysShowDebitCheckbox;


    /**
     * Reads the cached "always show debit checkbox" flag. The debt row is shown with the current
     * debt amount only when that flag is set. Failures are logged, not thrown.
     */
    private void initCustomerDebtCheckBox() {
        try {
            alwaysShowDebitCheckbox = CachedPreferences.getInstance().getBoolean("CACHE_ALWAYS_SHOW_DEBIT_CHECKBOX", false);
            if (alwaysShowDebitCheckbox) {
                lnCustomerDebt.setVisibility(View.VISIBLE);
                tvCustomerDebt.setText(formatAmount(customerDebtAmount));
            } else {
                lnCustomerDebt.setVisibility(View.GONE);
            }
            // The toggle listener is attached even when the row is hidden, so a checked state set
            // from code still reaches onCustomerDebtToggled.
            cbCustomerDebt.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomerDebtToggled(buttonView, isChecked));
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment initCheckBoxCustomerDebt");
        }
    }


    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }


    /**
     * Asks the server to add membership points before payment goes on. The listener is called on
     * every path except one: a member is selected but there is no network. In that case only a
     * message is shown and payment stops until the user retries or removes point use.
     */
    private void addMembershipPoint(IPaymentWithMembershipListener listener) {
        try {
            if (vUsePoint != null) {
                Customer customer = vUsePoint.getCustomer();
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(getContext());
                    if (isNetworkAvailable) {
                        Long memberShipID = customer.getMemberShipID();
                        // Sends the total, the total without VAT (TotalAmount minus VATAmount,
                        // e.g. 110 - 10 = 100) and the unpaid amount.
                        CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), (invoice.getTotalAmount() - invoice.getVATAmount()), getUnpaidAmount(), new IRequestListener<MISAServiceOutput>() {

                            @Override
                            public void onResponse(MISAServiceOutput response) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The invoice points are updated only on a successful
                                    // response. A failed response still lets payment continue,
                                    // with the points left as they were.
                                    if (response != null && response.isSuccess()) {
                                        AddPointData result = GsonHelper.getDefaultGson().fromJson(response.getData(), AddPointData.class);
                                        invoice.setAddPoint(result.getAddPoint());
                                        invoice.setAvailablePoint(result.getAvailablePoint());
                                    }
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    // Payment goes on even if parsing the response fails.
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                    CommonUtils.logException(e);
                                }

                            }

                            @Override
                            public void onError(RequestError error, String userMessage) {
                                // A request error also lets payment go on, without point data.
                                if (listener != null) {
                                    listener.onContinuePayment();
                                }
                            }
                        });
                    } else {
                        dismissProgressDialog();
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
                    // Returning here skips the final listener call, so the offline branch never
                    // continues payment by itself.
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached when there is no point view, no customer, a null or zero membership ID, or an
        // exception.
        if (listener != null) {
            listener.onContinuePayment();
        }
    }


    /**
     * Lấy các khoản thanh toán thường (không phải voucher, thành viên hay thanh toán online)
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            // Returns null when the invoice has no payments or the lookup fails. Returns an empty
            // list when every payment is a voucher, membership or online order payment, so callers
            // must handle both cases.
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> paymentList = new ArrayList<>();
                for (SAInvoicePayment payment :
                        payments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER
                            && payment.getEPaymentType() != PaymentType.MEMBERSHIP
                            && !payment.isPaymentOrderOnline()) {
                        paymentList.add(payment);
                    }
                }
                return paymentList;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }



    /**
     * In hóa đơn
     */
    private void printInvoiceBill(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> listPayment,
                                  boolean isEditInvoiceCancelled, boolean isPayment, boolean isPrintWhenDelivery) {
        try {
            PrintInfoWrapper printInfoWapper = new PrintInfoWrapper();
            printInfoWapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWapper.setInvoice(saInvoice);
            printInfoWapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);
            // The payment and check-bill flags, and the draft flag taken from the pay footer, are
            // set only when a print config is loaded. Otherwise the bill prints with default
            // flags.
            if (isPayment && printInfo != null) {
                printInfoWapper.setIsPayment(true);
                printInfoWapper.setIsCheckBill(true);
                printInfoWapper.setIsPrintDraft(printInfo.hasPayFooter());
            }
            printInfoWapper.setPrintWhenDelivery(isPrintWhenDelivery);
            printInfoWapper.setOrder(order);
            printInfoWapper.setListDetail(details);
            printInfoWapper.setListPayment(listPayment);
            printInfoWapper.setInvoiceCoupon(invoiceCoupon);
            // The waiting note is attached only when waiting numbers are in use, the waiting
            // printer setting is on and the invoice has a non-blank waiting number.
            printInfoWapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(saInvoice.getWaitingNumber()));
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWapper, new InvoicePrintDialogListener(this, isPayment, saInvoice, details, listPayment, isPrintWhenDelivery, isEditInvoiceCancelled));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Đặt default modified_date, created_date
     */
    private void fillDetailDates() {
        try {
            // Having no detail list is a no-op. Only null dates are filled, so existing dates are
            // kept.
            if (invoiceDetails2 == null) return;
            for (SAInvoiceDetail detail : invoiceDetails2) {
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(CommonUtils.getCurrentGmtDate());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * In hóa đơn có progress khi đang in.
     */
    final void printInvoiceWithProgress(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> listPayment,
                                        boolean isEditInvoiceCancelled, boolean isPayment) {
        try {
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = PrintDispatcher.toSimpleInvoice(saInvoice);
            // The bill is marked as a draft only when a cancelled invoice is being edited without
            // paying.
            if (isEditInvoiceCancelled && !isPayment) {
                saInvoiceSimple.setBillDraft(true);
            }
            objectPrintSAInvoice.setSaInvoiceSimple(saInvoiceSimple);
            objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(details));
            objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listPayment));

            PrintProgressDialog dialog = new PrintProgressDialog(getContext());
            dialog.show();
            // The progress dialog is passed to the completion listener, which owns closing it.
            PrintDispatcher.printSAInvoice(false, objectPrintSAInvoice, new PrintCompleteListener(this, dialog, saInvoice, isEditInvoiceCancelled, details, listPayment, isPayment));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * cap nhat trang thai don hang
     */
    private void updateDeliveryStatusDone(SAInvoiceData saInvoice) {
        // This local shadows the invoice field. The ref ID, number and date sent come from the
        // given invoice data.
        SAInvoice invoice = saInvoice.getSaInvoice();
        BookingDeliveryStatusParam deliveryStatusParam = new BookingDeliveryStatusParam();
        deliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        deliveryStatusParam.setOrderID(orderId);
        deliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        deliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());
        deliveryStatusParam.setRefID(invoice.getRefID());
        deliveryStatusParam.setRefNo(invoice.getRefNo());
        String invoiceDate = CommonUtils.formatIso8601WithZone(invoice.getRefDate());
        deliveryStatusParam.setRefDate(invoiceDate);
        CommonService.getInstance().updateDeliveryStatus(deliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // On a failed result or a request error, the status update is sent again through
                // updateDeliveryStatus using the order's booking delivery ID.
                if (!response.isSuccess()) {
                    updateDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String userMessage) {
                updateDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }


    /**
     * True when any time-based item now has a quantity greater than its original time-based
     * quantity.
     */
    private boolean hasIncreasedQuantity(List<SAInvoiceDetail> detailList) {
        for (SAInvoiceDetail detailNew : detailList) {
            if (detailNew.isItemByTime() && detailNew.getOriginQuantityItemByTime() < detailNew.getQuantity()) {
                return true;
            }
        }
        return false;
    }


    private void showWaitingDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so it must be dismissed
        // from code.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(getActivity());
            progressDialog2.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog2.setIndeterminate(true);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(false);
        }
        progressDialog2.show();
    }



    /**
     * In phiếu báo chờ
     */
    private void printWaitingNote(SAInvoice invoice, OnDoneListener listener) {
        try {
            // When any waiting-note condition fails, the listener is still called, so the payment
            // flow after printing goes on.
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (listener != null) listener.onDone();
                return;
            }
            PrintInfoWrapper printInfoWapper = new PrintInfoWrapper();
            printInfoWapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWapper.setSendPrintType(SendType.NONE);
            printInfoWapper.setInvoice(invoice);
            printInfoWapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWapper, new InvoiceCloseListener(this, listener, invoice));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) listener.onDone();
        }
    }


    /**
     * Hiển thị panel chọn tài khoản ngân hàng theo bước thanh toán
     */
    final void showPaymentPanel() {
        try {
            // These two steps hide the bank panel. The selected account is cleared only when the
            // account is not locked, so a locked account survives the step change.
            if (paymentMode == PaymentStep.START_PAYMENT || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                llBankAccount.setVisibility(View.GONE);
                if (!isBankAccountDisabled){
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);
            selectBankAccount();

            // When locked, the spinner is disabled and the dropdown icon loses its click handler,
            // so the account cannot be changed.
            if (isBankAccountDisabled){
                spnBankAccount.setEnabled(false);
                layoutSelectBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                ivDropdownBank.setOnClickListener(null);
            }else{
                spnBankAccount.setEnabled(true);
                layoutSelectBankAccount.setBackgroundResource(R.drawable.selector_bg_edittext);
                ivDropdownBank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            spnBankAccount.performClick();
                        }catch (Exception e){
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
     * True when any time-based item now has a quantity below its original time-based quantity.
     */
    private boolean hasDecreasedQuantity(List<SAInvoiceDetail> detailList) {
        for (SAInvoiceDetail detailNew : detailList) {
            if (detailNew.isItemByTime() && detailNew.getOriginQuantityItemByTime() > detailNew.getQuantity()) {
                return true;
            }
        }
        return false;
    }


    private void loadBeneficialBankAccount() {
        // An empty cache string makes Gson return null, so bankAccount can be null after this
        // call.
        String strBankAccount = CachedPreferences.getInstance().getString("MOBILE_CACHED_PAYMENT_QR_TRANSFER", "");
        bankAccount = GsonHelper.getDefaultGson().fromJson(strBankAccount, BankBeneficialAccount.class);
    }


    final void printAfterPayment(SAInvoice saInvoice, OnDoneListener doneListener) {
        try {
            // When both invoice printing and the printer setting are off, the listener is called
            // right away and nothing prints.
            if (!CommonUtils.isPrintInvoiceEnabled() && !CommonUtils.isPrinterSettingEnabled()) {
                doneListener.onDone();
                return;
            }
            // Printing through a PC uses the dispatcher. Otherwise the print dialog is used.
            if (CommonUtils.isPrintInforViaPc() || CommonUtils.isPrintInfoViaPc()) {
                printWaitingNoteWithPrinter(saInvoice, doneListener);
            } else {
                printWaitingNote(saInvoice, doneListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On an exception the flow still finishes through the listener.
            if (doneListener != null) doneListener.onDone();
        }
    }


    private void showPrintChoice(boolean isShow) {
        if (isShow) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // The connection state text is shown only for direct printing, not for printing
            // through a PC.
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


    private boolean isDeliveryPaymentAllowed() {
        // Neither service-fee mode is on, so payment is not allowed.
        if (!permissionManager.isCalcServiceEnabled() && !permissionManager.isCalcServiceWhenRequired()) {
            return false;
        }

        boolean isAllowed = false;
        switch (order.getEOrderType()) {
            case BRING_HOME:
                isAllowed = permissionManager.isServiceFeeBringHome();
                break;
            case DELIVERY:
                isAllowed = permissionManager.isServiceFeeDelivery();
                break;
            default:
                // Order types other than bring-home and delivery are always allowed.
                isAllowed = true;
                break;
        }

        // The "when required" mode allows payment whatever the order type.
        return permissionManager.isCalcServiceWhenRequired() || isAllowed;
    }


    /**
     * tải danh sách thẻ
     */
    private void loadCards() {
        try {
            // The list is rebuilt on every load. When card payment is off it stays empty and the
            // bank panel is not refreshed.
            cards = new ArrayList<>();
            boolean isUsedPayTypeIsCard = CommonUtils.dbOptionValues.isUsedPaymentTypeByCard();
            if (isUsedPayTypeIsCard) {
                // In Vietnam a "TRANSFER" pseudo card is put first, before the stored cards.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    Card cardTranfer = new Card();
                    cardTranfer.setCardID("TRANSFER");
                    cardTranfer.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(cardTranfer);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                loadBankAccounts();
                showPaymentPanel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * In phiếu báo chờ
     */
    final void printWaitingNoteWithPrinter(SAInvoice invoice, OnDoneListener listener) {
        try {
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (listener != null) listener.onDone();
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintThenDoneListener(this, loadingDialog, listener, invoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) listener.onDone();
        }
    }



    /**
     * Cập nhật trạng thái đơn hàng và coupon sau khi gửi hóa đơn
     */
    final void finishDeliveryPayment(SAInvoiceData saInvoiceData) {
        // Nothing is sent for null data.
        if (saInvoiceData == null) return;
        try {
            // The delivery status and coupon are updated whether sending the invoice succeeds or
            // fails.
            sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                @Override
                public void onResponse(FiveFoodServiceOutput response) {
                    updateDeliveryStatusDone(saInvoiceData);
                    updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                }

                @Override
                public void onError(RequestError error, String userMessage) {
                    updateDeliveryStatusDone(saInvoiceData);
                    updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean isDeliveryOrder() {
        // True when the order type qualifies under either VAT rule.
        return PaymentBusiness.isVatApplicable(order.getOrderType()) || PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
    }

    private List<OrderDetail> extraOrderDetails;


    private NetWorkChangeReceiver networkReceiver;

    public boolean isResumed;


    private boolean isExistingInvoice;

    private boolean hasTaxPermission;



    /**
     * Saves the draft bill, then prints it on the selected printer or via the PC printer hub
     */
    private void handlePrintDraftBill() {
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
            return;
        }
        // This check shows the no-internet message when the network is connected, and it does not
        // return, so the draft save and print below still go ahead after the dialog.
        if (PermissionManager.getInstance().isOnlineMode() && CommonUtils.isNetworkConnected(getContext())) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
        }
        // The connection type comes from CachedPreferences; the default of -1 matches neither WIFI
        // nor BLUETOOTH, so both guards below are skipped when it was never stored.
        int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
            dismissProgressDialog();
            showCheckingWifiNetworkDialog();
            return;
        }
        // BluetoothAdapter.getDefaultAdapter() returns null on a device without Bluetooth, so this
        // line throws there before the connect type is compared.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
            dismissProgressDialog();
            showEnableBluetoothDialog();
            return;
        }
        // Built once and captured by both callbacks, so the printed bill carries the online-order
        // payment only when discountRate is positive.
        final List<SAInvoicePayment> paymentList = new ArrayList<>();
        if (discountRate > 0) {
            paymentList.add(getInvoicePayment());
        }
        PrintInforList printInforList = CommonUtils.getPrintInforList();
        // Printing via the PC hub needs the feature flag, a stored print list whose order mode is
        // PRINT_ORDER_VIA_PC, and all three hub fields (IPID, port, IP) non-empty; missing any
        // field shows the setup prompt instead of saving.
        if (PermissionManager.getInstance().isAllowPrintInvoiceViaPc() && printInforList != null
                && printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (!CommonUtils.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                    && !CommonUtils.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                    && !CommonUtils.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                // Printing happens only in onSuccess, after the draft is saved, so a failed save
                // never prints; onFail does nothing and leaves any progress dialog open.
                saveBillDraft(false, new ISaveBillDraftResult() {
                    @Override
                    public void onSuccess() {
                        try {
                            saveInvoiceWithExtension(invoice, invoiceDetails2, paymentList, false);
                            // Posted only if saveInvoiceWithExtension returns normally; an exception is logged
                            // and the event is skipped.
                            EventBus.getDefault().post(new PaymentEmptyMarker());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                }, false);
            } else {
                dismissProgressDialog();
                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            }
        } else if (printInfo == null) {
            dismissProgressDialog();
            new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
        } else {
            saveBillDraft(false, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        saveInvoiceWithExtension(invoice, invoiceDetails2, paymentList, false);
                        EventBus.getDefault().post(new PaymentEmptyMarker());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                }
            }, false);
        }
    }


    private void updateDeliveryStatus(String bookingDeliveryId, String orderId) {
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        bookingDeliveryStatusParam.setOrderID(orderId);
        bookingDeliveryStatusParam.setBookingDeliveryID(bookingDeliveryId);
        // The device type is always sent as IOS, whatever platform this runs on.
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());

        CommonService service = CommonService.getInstance();
        // Fire-and-forget: success and error are both ignored, so the booking stays in its old
        // state on the server when the call fails.
        service.updateBookingDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
                //nothing here
            }

            @Override
            public void onError(RequestError e, String title) {
                //nothing here
            }
        });
    }


    /**
     * Upd trang thai Order Online
     *
     * @param orderOnlineID
     * @param confirmStatus
     */
    final void updateOnlineOrderStatus(String orderOnlineID, DeliveryConfirmStatus confirmStatus) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(confirmStatus);
        CommonService service = CommonService.getInstance();
        service.updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
        // DoneDelivery sends a second request on top of the status update; neither call has a
        // listener, so failures are not seen.
        if (confirmStatus == DeliveryConfirmStatus.DoneDelivery) {
            service.updateDeliveryDone(updateStatusOrderOnlineParam, null);
        }
    }


    private void refreshReturnMoney() {
        try {
            // The converted-amount row is shown whenever any currency converter is configured; its
            // expand icon also needs a positive paidAmount, e.g. 0 paid hides the icon even with
            // converters set.
            boolean isCurrencyConvertAvailable = !CommonUtils.isListEmpty(CommonUtils.dbOptionValues.getCurrencyConverter());
            // The null checks cover calls made before the views are bound or after they are
            // released.
            if (lnConvertedAmount != null) {
                if (isCurrencyConvertAvailable) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            }

            if (ivShowCurrencyConvertReturnAmount != null) {
                if (paidAmount > 0 && isCurrencyConvertAvailable) {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
                } else {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Dismiss progress
     */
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
     * Registers a receiver that reconnects the printer when the network comes back
     */
    private void refreshPaymentInfo() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetWorkChangeReceiver();

            networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
                @Override
                public void networkChange(boolean isConnect) {
                    // Regaining the network reruns the whole printer check and reconnect; losing
                    // it only updates the status label.
                    if (isConnect) {
                        checkAndPrint();
                    } else {
                        setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                    }
                }
            });
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void checkAndPrint() {
        // With PC printing the status label is left as is and no printer is connected.
        if (CommonUtils.isPrintInforViaPc()) {
            // Máy pc sẽ xử lý in, máy POS không kiểm tra gì.
            return;
        }
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            setConnectState(false, getResources().getString(R.string.not_setup_print));
            return;
        }
        printInfoList = getCachedPrintInfos();
        int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
            setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        // Bluetooth printing is also reported as lost internet when the network is down, even
        // though the printer link does not use it.
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.BLUETOOTH.getValue()) {
            setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        if (printInfoList != null && !printInfoList.isEmpty()) {
            // The loop does not stop at the first match: every selected printer is connected in
            // turn, and this.printInfo ends as the last selected one.
            for (PrintInfo printInfo : printInfoList) {
                if (printInfo.isSelected()) {
                    this.printInfo = printInfo;
                    setConnectState(true, getResources().getString(R.string.print_connecting));
                    connectPrinter(printInfo);
                }
            }
        } else {
            setConnectState(false, getResources().getString(R.string.not_setup_print));
            this.printInfo = null;
        }
    }


    private void showChoosePrintDialog() {
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            // The dialog gets a copy of the list, so edits there reach this fragment only when the
            // positive click passes the new list back.
            choosePrintDialog.setPrinters(JsonMapper.getInstance().copyListAs(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo printInfo, List<PrintInfo> printInfoList) {
                    PaymentFragment.this.printInfo = printInfo;
                    PaymentFragment.this.printInfoList = printInfoList;
                    savePrintInfoList(PaymentFragment.this.printInfoList);
                    checkAndPrint();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    choosePrintDialog.dismiss();
                    // Request code 100 identifies the return from print settings.
                    startActivityForResult(new Intent(getActivity(), PrintSettingActivity.class).putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue()), 100);
                }
            });
            choosePrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void clearPointsAndPayment() {
        try {
            if (invoicePayment != null) {
                // A payment already stored is marked DELETE so the save removes it; one only added
                // on this screen is dropped, since there is no stored row.
                if (invoicePayment.getEEditMode() != EditMode.ADD) {
                    invoicePayment.setEEditMode(EditMode.DELETE);
                } else {
                    invoicePayment = null;
                }
                // The point fields are reset only when a point payment existed; with
                // invoicePayment null nothing changes.
                invoice.setUsedPoint(0);
                invoice.setAvailablePoint(0);
                invoice.setAddPoint(0);

                if (llPointAmount != null) {
                    llPointAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    final void markCheckoutAndRefresh(boolean payLater) {
        customerAmountSet = true;
        applyPaymentMode(payLater);
    }


    /**
     * True when at least one time-billed item had its check-in or check-out time changed; an empty
     * list gives false.
     */
    private boolean hasTimeChangedItem(List<SAInvoiceDetail> invoiceDetails) {
        for (SAInvoiceDetail invoiceDetail :
                invoiceDetails) {
            if (invoiceDetail.isItemByTime() && invoiceDetail.isChangeTimeCheckInCheckOut()) {
                return true;
            }
        }
        return false;
    }


    private void resetPaymentAndRefresh(boolean isReFocusOnPayment) {
        try {
            clearPointsAndPayment();
            // Recalculation and refill only happen when asked, so callers that skip it must
            // refresh the totals themselves.
            if (isReFocusOnPayment) {
                recalculateInvoice();
                fillInvoiceInfo();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void refreshPaymentState() {
        refreshPaymentViews();
        showPrintChoice(false);
    }


    private void saveBillDraft(boolean isPrinted, ISaveBillDraftResult saveBillDraftResult, boolean isCheckApplyTime) {
        try {
            Bundle eventBundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_SaveCheckPhone", eventBundle);
            // An invoice with no details cannot be saved as a draft; the message is shown and the
            // callback is never called.
            if (invoiceDetails2.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            // Must run before either save path so the invoice carries its save-time fields.
            initInvoiceData(invoice, true);// thiet lap du lieu luc luu
            if (PermissionManager.getInstance().isOnlineMode()) {
                saveInvoiceViaServer(invoice, invoiceDetails2, saveBillDraftResult, isCheckApplyTime);
            } else {
                List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
                // Online-order discount payment: the existing one is reused when present,
                // otherwise a new one is built so the draft is not saved without it.
                if (discountRate > 0) {
                    if (payment != null) {
                        saInvoicePayments.add(payment);
                    } else {
                        saInvoicePayments.add(getInvoicePayment());
                    }
                }
                if (invoicePayment != null) {
                    saInvoicePayments.add(invoicePayment);
                }
                // The order is passed only when isPrinted is true; for a draft save it is null.
                boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, isPrinted ? order : null, invoiceDetails2, saInvoicePayments, invoiceCoupon, null, false, PaymentAction.SAVE_DRAFF,
                        null, null, false);
                if (isSuccess) {
                    // payments2 is added after the database save, so those payments go to export
                    // and the audit log but are not written by saveSAInvoice.
                    saInvoicePayments.addAll(payments2);
                    exportInvoice();
                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, saInvoicePayments);
                    saveBillDraftResult.onSuccess();
                } else {
                    saveBillDraftResult.onFail();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void updateRoundAmountVisibility() {
        if (CommonUtils.isRoundingEnabled()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }


    /**
     * update coupon len server
     *
     * @param invoice
     * @param invoiceCoupon
     */
    final void updateCouponOnServer(SAInvoice invoice, SAInvoiceCoupon invoiceCoupon) {
        try {
            UpdateCouponCukCukParam updateCouponCukCukParam = new UpdateCouponCukCukParam();
            updateCouponCukCukParam.setCouponCode(invoiceCoupon.getCouponCode());
            updateCouponCukCukParam.setCouponCodeId(invoiceCoupon.getCouponID());
            updateCouponCukCukParam.setOrderId(invoice.getOrderID());
            updateCouponCukCukParam.setSARefId(invoice.getRefID());
            updateCouponCukCukParam.setSARefNo(invoice.getRefNo());
            CommonService service = CommonService.getInstance();
            service.updateCouponCukCuk(updateCouponCukCukParam, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setupTaxAndServiceCheckboxes() {
        try {
            ivVATArrow.setVisibility(View.GONE);

            boolean isVatApplicable = PaymentBusiness.isVatApplicable(order.getOrderType());
            if (isVatApplicable) {
                // For a normal VAT order a new invoice starts with VAT ticked; an existing one
                // keeps it only if it already has VAT, e.g. 0 VAT stays unticked.
                cbVAT.setChecked(!isExistingInvoice || invoice.getVATAmount() > 0);
                cbVAT.setVisibility(PermissionManager.getInstance().isUseVat() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setVisibility(PermissionManager.getInstance().isUseVat() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setChecked(invoice.getVATAmount() > 0);
                // hideVatOption overrides the permission-based visibility just set.
                if (PermissionManager.getInstance().isVatCheckboxHidden()) {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }
                // Outside Vietnam the per-item tax box is shown only with one VAT rate and VAT
                // permission.
                if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                    if (!hasManyVatRates && PermissionManager.getInstance().isUseVat()) {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    } else {
                        cbVATTaxItem.setVisibility(View.GONE);
                    }
                }
            } else {
                boolean isVatApplicableWhenRequired = PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
                if (isVatApplicableWhenRequired) {
                    // For VAT-on-request orders both boxes start ticked only on an existing
                    // invoice that already has VAT.
                    cbVAT.setChecked(isExistingInvoice && invoice.getVATAmount() > 0);
                    cbVAT.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(isExistingInvoice && invoice.getVATAmount() > 0);
                    if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                        if (hasManyVatRates) {
                            cbVATTaxItem.setVisibility(View.GONE);
                        } else {
                            cbVATTaxItem.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }
            }

            // Unticking clears the VAT amount before recalculating, so a stale amount is not kept
            // in the totals.
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            // Set before the listener is attached so the initial setChecked calls above do not
            // trigger a recalculation.
            updateVatArrowAndColor();
            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    updateVatArrowAndColor();
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VAT amount dialog opens only while VAT is ticked and visible and
                    // hasTaxPermission is false.
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE && !hasTaxPermission) {
                        showVatAmountDialog();
                    }
                }
            });

            if (CommonUtils.dbOptionValues.isHasCalcService()) {
                boolean hasPermission;
                // Only take-away and delivery orders are gated by their own service-fee
                // permission; every other order type is allowed.
                switch (order.getEOrderType()) {
                    case BRING_HOME:
                        hasPermission = permissionManager.isServiceFeeBringHome();
                        break;
                    case DELIVERY:
                        hasPermission = permissionManager.isServiceFeeDelivery();
                        break;
                    default:
                        hasPermission = true;
                        break;
                }

                if (hasPermission) {
                    // Được kích hoạt dịch vụ tính phí phục vụ
                    cbServiceFee.setChecked(!isExistingInvoice || invoice.getServiceAmount() > 0);
                    cbServiceFee.setVisibility(PermissionManager.getInstance().isServiceFeeEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    cbServiceFee.setVisibility(View.GONE);
                    lnServiceChargeceipt.setVisibility(View.GONE);
                }
            } else if (CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire()) {
                cbServiceFee.setChecked(isExistingInvoice && invoice.getServiceAmount() > 0);
                cbServiceFee.setVisibility(View.VISIBLE);
            } else {
                cbServiceFee.setVisibility(View.GONE);
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            updateServiceFeeArrowAndColor();

            cbServiceFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Service charges are cleared on the invoice and on each detail so the
                    // recalculation starts from zero.
                    if (!isChecked) {
                        // bỏ tích tính phí -> invoice và detail xóa serviceAmount
                        PaymentBusiness.clearServiceCharges(invoice, invoiceDetails2);
                    }
                    invoice.setApplyServiceFeeWhenRequire(isChecked);
                    updateServiceFeeArrowAndColor();
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            lnServiceChargeceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE) {
                        showServiceAmountKeyboard();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void loadOrderData() throws UnsupportedEncodingException {
        paymentActivity = (PaymentActivity) getActivity();
        // Particular payment (paying part of an order) takes the order from the activity's data;
        // the order and both detail lists are deep-copied through JSON so edits on this screen do
        // not change the activity's objects. orderDetails and allOrderDetails are separate copies
        // of the same source list.
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData particularData = paymentActivity.getPaymentParticularData();
            // When particular data is flagged but null, order and details stay as they were.
            if (particularData != null) {
                order = JsonMapper.getInstance().copyObject(particularData.getPaymentOrder().getOrder(), Order.class);
                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                orderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), listType);
                allOrderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), listType);
            }
        } else {
            order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }
    }

    private List<OrderDetail> allOrderDetails;


    private void saveInvoiceViaServer(SAInvoice invoice2, List<SAInvoiceDetail> invoiceDetails2, ISaveBillDraftResult callback, boolean isDelivery) {
        try {
            // With no network the save is refused with a message and no waiting dialog is shown,
            // so nothing is left to dismiss.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                MessageDialog2 msgDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                msgDialog.show();
                return;
            }
            showWaitingDialog();
            invoice2.setDeviceID(CommonUtils.getAndroidId());
            int index = 0;
            // Outward amount is price times quantity through PreciseNumber to avoid floating-point
            // drift, e.g. price 12500 x quantity 3 gives 37500. Sort order is 1-based and follows
            // list order, so reordering the list renumbers the lines.
            for (SAInvoiceDetail item : invoiceDetails2) {
                item.setOutwardAmount(PreciseNumber.multiply(item.getOutwardPrice(), item.getQuantity()).getValue());
                index++;
                item.setSortOrder(index);
            }
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails2);
            final List<SAInvoiceDetail> saInvoiceDetailsDelele = new ArrayList<>();
            // An invoice flagged for refresh already has detail rows stored locally; each is
            // resent with EditMode.DELETE alongside the new rows so the server can drop the old
            // lines before taking the new ones.
            SAInvoice saInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (saInvoiceOld != null && saInvoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> saInvoiceDetailsRefresh = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (saInvoiceDetailsRefresh != null && !saInvoiceDetailsRefresh.isEmpty()) {
                    for (SAInvoiceDetail item : saInvoiceDetailsRefresh) {
                        item.setEEditMode(EditMode.DELETE);
                        saInvoiceDetailsDelele.add(item);
                    }
                    // The delete-marked rows are only appended to the list sent to the server;
                    // invoiceDetails2 itself keeps just the current lines, and the delete rows are
                    // passed separately to the local save.
                    saInvoiceDetails.addAll(saInvoiceDetailsDelele);
                }
            }
            List<OrderDetail> orderDetail1 = allOrderDetails;
            // When allOrderDetails is non-empty (or null) the order lines are reloaded from the
            // local database by order ID; only an empty list is copied as-is, so the invoice data
            // never carries a stale in-memory list of lines.
            List<OrderDetail> orderDetails = orderDetail1 != null && orderDetail1.isEmpty() == true ? new ArrayList<>(orderDetail1) : SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Only dine-in invoices move the order into REQUEST_PAYMENT; the status is left alone
            // for other order types and when it is already set.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // Existing non-voucher payments are carried over, so saving the draft keeps what was
            // already paid. This local list shadows the payments field.
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> payments = new ArrayList<>();
            if (oldPayment != null && oldPayment.size() > 0) {
                payments.addAll(oldPayment);
            }
            List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice2.getOrderID());
            List<SAInvoiceCoupon> saInvoiceCouponList = new ArrayList<>();
            // A new coupon is sent together with any older coupons the local store reports for
            // deletion, old ones first, so the server gets the removals in the same request.
            if (invoiceCoupon != null) {
                List<SAInvoiceCoupon> oldCoupons = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, invoiceCoupon);
                if (oldCoupons != null && oldCoupons.size() > 0) {
                    saInvoiceCouponList.addAll(oldCoupons);
                }
                saInvoiceCouponList.add(invoiceCoupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, payments, order, orderDetails, dinningTableReferenceList, saInvoiceCouponList, InvoiceActionType.CHECK);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoiceData(saInvoiceDataList, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> results) {
                    try {
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                        // Local storage is written only after the server returns at least one
                        // result; an empty or null result, or a failed local write, reports onFail
                        // to the caller.
                        if (results != null && results.size() > 0) {
                            // The local write goes outside the sync queue because the server
                            // already holds this data; the payment action depends on whether this
                            // is a delivery save.
                            boolean bResult = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(PaymentFragment.this.invoice, invoiceDetails2, saInvoiceDetailsDelele, payments, saInvoiceCouponList, false, isDelivery ? PaymentAction.DELIVERY : PaymentAction.SAVE_DRAFF);
                            if (bResult) {
                                exportInvoice();
                                AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, payments);
                                callback.onSuccess();
                            } else {
                                callback.onFail();
                            }
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {

                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * The VAT arrow is shown and the rows drawn in blue only when the checkbox is both checked and
     * visible; a checked but hidden box counts as off.
     */
    private void updateVatArrowAndColor() {
        boolean checked = cbVAT.isChecked();
        boolean visible = cbVAT.getVisibility() == View.VISIBLE;
        boolean show = checked && visible;

        ivVATArrow.setVisibility(show ? View.VISIBLE : View.GONE);

        int color = show
                ? getResources().getColor(R.color.my_blue)
                : getResources().getColor(R.color.black);

        tvVatTaxTitle.setTextColor(color);
        tvVatTax.setTextColor(color);
    }


    /**
     * The dialog is created once and reused. It cannot be cancelled by touch or back press, so it
     * stays until code dismisses it. Calling this again while it is showing has no effect.
     */
    final void showWaitDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    final void payInvoice(PaymentParticularData particularData, SAInvoice invoice, boolean isCallServer, double total, SaveSAInvoiceListener listener) {
        try {
            int index = 0;
            for (SAInvoiceDetail item : invoiceDetails2) {
                item.setOutwardAmount(PreciseNumber.multiply(item.getOutwardPrice(), item.getQuantity()).getValue());
                index++;
                item.setSortOrder(index);
            }
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails2);
            final List<SAInvoiceDetail> saInvoiceDetailsDelele = new ArrayList<>();
            // Old detail rows are marked for deletion only for the root order of a particular
            // payment, and only when its stored invoice is flagged for refresh.
            if (particularData.getPaymentOrder().isRootOrder()) {
                SAInvoice saInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                if (saInvoiceOld != null && saInvoiceOld.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailsRefresh = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailsRefresh != null && !saInvoiceDetailsRefresh.isEmpty()) {
                        for (SAInvoiceDetail item : saInvoiceDetailsRefresh) {
                            item.setEEditMode(EditMode.DELETE);
                            saInvoiceDetailsDelele.add(item);
                        }
                        saInvoiceDetails.addAll(saInvoiceDetailsDelele);
                    }
                }
            }
            List<OrderBase> removeOrderBases = null;
            List<OrderDetailBase> removeOrderDetailBases = null;
            // The remaining part of a split order is sent with the payment: its order is flagged
            // for invoice refresh, set to EDIT and tagged with the cached device ID, and both its
            // active and cancelled lines are included. If there is no remaining order, both lists
            // stay null.
            PaymentParticularWrapper pathOrderforRemove = particularData.getRemainOrder();
            if (pathOrderforRemove != null) {
                removeOrderBases = new ArrayList<>();
                if (pathOrderforRemove.getOrder() != null) {
                    pathOrderforRemove.getOrder().setRefreshSAInvoice(true);
                    pathOrderforRemove.getOrder().setEEditMode(EditMode.EDIT);
                    pathOrderforRemove.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    removeOrderBases.add(pathOrderforRemove.getOrder().buildOrderBase());
                }
                removeOrderDetailBases = new ArrayList<>();
                if (pathOrderforRemove.getOrderDetailList() != null && pathOrderforRemove.getOrderDetailList().size() > 0) {
                    List<OrderDetailBase> orderDetailBaseList = OrderDetailHelper.toOrderDetailBases(pathOrderforRemove.getOrderDetailList());
                    if (orderDetailBaseList != null && orderDetailBaseList.size() > 0) {
                        removeOrderDetailBases.addAll(orderDetailBaseList);

                    }
                }
                if (pathOrderforRemove.getOrderDetailCancelList() != null && pathOrderforRemove.getOrderDetailCancelList().size() > 0) {
                    List<OrderDetailBase> orderDetailBaseList = OrderDetailHelper.toOrderDetailBases(pathOrderforRemove.getOrderDetailCancelList());
                    if (orderDetailBaseList != null && orderDetailBaseList.size() > 0) {
                        removeOrderDetailBases.addAll(orderDetailBaseList);
                    }
                }
            }

            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, payments, order, orderDetails, null, InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            // The outcome is handled by ParticularPaymentServerListener, which gets the full
            // detail list, including delete-marked rows, and the total.
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, removeOrderBases, removeOrderDetailBases, new ParticularPaymentServerListener(this, invoice, particularData, saInvoiceDetails, isCallServer, listener, saInvoiceData, total));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Same rule as the VAT row: arrow and blue color only when the service-fee box is checked and
     * visible.
     */
    private void updateServiceFeeArrowAndColor() {
        boolean checked = cbServiceFee.isChecked();
        boolean visible = cbServiceFee.getVisibility() == View.VISIBLE;
        boolean show = checked && visible;

        ivServiceArrow.setVisibility(show ? View.VISIBLE : View.GONE);

        int color = show
                ? getResources().getColor(R.color.my_blue)
                : getResources().getColor(R.color.black);

        tvServiceChargReceiptTitle.setTextColor(color);
        tvServiceChargeceipt.setTextColor(color);
    }


    /**
     * A null date becomes an empty string in the query. The stored promotions list is reset to
     * empty first, so a failed query or no match leaves it empty and never null.
     */
    private void loadPromotions(Date startDate, Date endDate, Date eventDate) {
        try {
            promotions = new ArrayList<>();
            String fromDateStr = "";
            if (startDate != null) {
                fromDateStr = DateUtils2.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");
            }

            String toDateStr = "";

            if (endDate != null) {
                toDateStr = DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");
            }

            String atDateStr = "";

            if (eventDate != null) {
                atDateStr = DateUtils2.formatDate(eventDate, "yyyy-MM-dd HH:mm:ss");
            }
            List<Promotion> promotions = SQLitePromotionBL.getInstance().getPromotionForPayment(fromDateStr, toDateStr, atDateStr);
            if (promotions != null && !promotions.isEmpty()) {
                this.promotions.clear();
                this.promotions.addAll(promotions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the connection type of each selected printer; with several selected, the last one
     * wins. The full list is then cached as JSON whatever the selection.
     */
    private void savePrintInfoList(List<PrintInfo> lanPrinter) {
        for (PrintInfo pr : lanPrinter) {

            if (pr.isSelected()) {
                CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", pr.getEConnectType().getValue());
            }

        }

        CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(new PrintInforList(lanPrinter)));
    }


    /**
     * QRIS only when the feature is enabled, the card type is 2 and the name is exactly "QRIS"
     * (case-sensitive).
     */
    private boolean isQrisCard() {
        if (selectedCard == null) {
            return false;
        }

        return PermissionManager.getInstance().isQrisUsed() &&
                selectedCard.getCardType() == 2 &&
                selectedCard.getCardName().equals("QRIS");
    }


    private void calculateTaxes() {
        try {
            // Service tax applies outside Vietnam always, and in Vietnam only when service tax is
            // enabled and VAT is applied. A negative service amount on a negative-amount invoice
            // still gets the rate.
            boolean isServiceTaxRate = (PermissionManager.getNational() != NationalLocale.VIETNAM || (PermissionManager.getInstance().isTaxForServiceCalculated() && isVatApplied()));
            if ((isServiceTaxRate && invoice.getServiceAmount() > 0.0) || (invoice.getServiceAmount() < 0.0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTax = PermissionManager.getInstance().getServiceTaxRate();
                // A negative configured rate is treated as no rate (null) rather than zero.
                if (serviceTax != null && Double.compare(serviceTax, 0) == -1) {
                    serviceTax = null;
                }
                // When tax is worked out per item, the invoice-level service rate is cleared so it
                // is not applied twice.
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    invoice.setServiceTaxRate(null);
                } else {
                    invoice.setServiceTaxRate(serviceTax);
                }
            } else {
                invoice.setServiceTaxRate(null);
            }

            boolean isApplyVatShip;
            // Delivery tax follows the VAT switch only in Vietnam; elsewhere it depends just on
            // the VAT-for-ship option and the delivery amount.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                isApplyVatShip = isVatApplied();
            } else {
                isApplyVatShip = true;
            }
            if (isApplyVatShip && CommonUtils.dbOptionValues.isVATForShip() && (invoice.getDeliveryAmount() > 0.0 || (invoice.getDeliveryAmount() < 0.0 && invoice.isNegativeInvoiceAmount()))) {
                Double shipTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();
                if (shipTaxRate != null && Double.compare(shipTaxRate, 0) == -1) {
                    shipTaxRate = null;
                }
                invoice.setDeliveryTaxRate(shipTaxRate);
            } else {
                invoice.setDeliveryTaxRate(null);
            }

            double disCountAmount = 0;
            if (hasCoupon()) {
                disCountAmount = invoiceCoupon.getInvoiceDiscountAmount();
            }
            // Service fee is spread over the lines after the coupon discount and before tax
            // grouping, because the taxed and untaxed splits below read the allocated amounts.
            PaymentBusiness.allocateServiceFeeAmounts(invoice, invoiceDetails2, disCountAmount);

            List<SAInvoiceDetail> taxedInvoiceDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails2);
            List<SAInvoiceDetail> untaxedInvoiceDetails = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails2);

            taxWrappers = PaymentBusiness.groupTaxWrappers(invoice, taxedInvoiceDetails, untaxedInvoiceDetails);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    boolean isContinueUpdate = true;

    LinearLayout paymentLayout = null;

    RadioButton rbCash = null;

    RadioButton rbPayByBank = null;

    boolean continuousRefNo = false;


    final void saveInvoice(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // Work on a copy so the totals and status changes below do not touch the screen's
            // invoice if saving fails.
            SAInvoice invoice = JsonMapper.getInstance().copyObject(this.invoice, SAInvoice.class);
            initInvoiceData(invoice, false);
            invoice.setTipAmount(0d);
            // Express cash is folded in only when positive; a zero or negative amount leaves the
            // copied invoice's totals as they are, with tip already reset to zero.
            if (expressCashAmount > 0.0) {
                boolean hasFoundExpressCash = false;
                // The scan only decides whether an express-cash line already exists, so repeated
                // saves on the same list add at most one such line.
                for (SAInvoiceDetail item : invoiceDetails2) {
                    if (item.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasFoundExpressCash = true;
                    }
                }

                if (!hasFoundExpressCash) {
                    SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail()
                            .initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), expressCashAmount);
                    invoiceDetails2.add(saInvoiceDetail);
                }

                invoice.setTipAmount(expressCashAmount);
                // Amount, item total, sale amount and tip all grow by the same express cash, e.g.
                // amount 200,000 plus 20,000 gives 220,000; item total is that minus the promotion
                // items amount.
                invoice.setAmount(PreciseNumber.add(invoice.getAmount(), expressCashAmount)
                        .getValue());
                invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(), invoice.getPromotionItemsAmount())
                        .getValue());
                invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), expressCashAmount)
                        .getValue());

                final double invoiceDiscountAmount = invoiceCoupon != null
                        ? invoiceCoupon.getInvoiceDiscountAmount()
                        : 0;

                // Total = sale amount − invoice discount − coupon discount (+ rounding when
                // non-zero), e.g. 220,000 − 10,000 − 5,000 + 500 = 205,500.
                double totalAmount = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount())
                        .subtractValue(invoiceDiscountAmount)
                        .getValue();
                if (invoice.getRoundingAmount() != 0d) {
                    totalAmount = PreciseNumber.add(totalAmount, invoice.getRoundingAmount())
                            .getValue();
                }
                invoice.setTotalAmount(totalAmount);

                if (invoice.getDeliveryPromotionValue() > 0d) {
                    if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        // A percent delivery promotion is taken on the total without the express
                        // cash, floored at zero, e.g. (205,500 − 20,000) × 10 / 100 = 18,550.
                        invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(Math.max(invoice.getTotalAmount() - expressCashAmount, 0d), invoice.getDeliveryPromotionValue())
                                .divideBy(100.0)
                                .getValue());
                    } else {
                        // Any other promotion type uses the stored value as a fixed amount.
                        invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
                    }
                }
            }

            fillDetailDates();

            // The payment list is rebuilt from scratch on every save so retries do not add
            // duplicate entries.
            payments.clear();
            // A positive debt amount marks the invoice as debit and records the debt as its own
            // payment line, tied to the screen invoice's customer.
            if (customerDebtAmount > 0d) {
                invoice.setEPaymentStatus(PaymentStatus.DEBIT);
                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(invoice.getRefID());
                payment.setPaymentType(PaymentType.DEBIT.getValue());
                payment.setAmount(customerDebtAmount);
                payment.setCustomerID(this.invoice.getCustomerID());
                payment.setCustomerName(this.invoice.getCustomerName());
                payment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                payment.setModifiedBy(CommonUtils.getCachedUserFullName());
                payments.add(payment);
            }

            // With a positive discount rate the built payment is added only for a positive amount,
            // and an online payment is always added, either the stored one or a new one; otherwise
            // the built payment is always added, even for a zero amount.
            if (discountRate > 0d) {
                if (amount > 0d) {
                    SAInvoicePayment onlinePayment = buildPayment(amount);
                    payments.add(onlinePayment);
                }
                if (payment != null) {
                    payments.add(payment);
                } else {
                    payments.add(getInvoicePayment());
                }
            } else {
                SAInvoicePayment onlinePayment = buildPayment(amount);
                payments.add(onlinePayment);
            }

            if (invoicePayment != null) {
                payments.add(invoicePayment);
            }

            if (payments2 != null && !payments2.isEmpty()) {
                payments.addAll(payments2);
            }
            // The remaining amount is cleared before saving and the old value kept, so the failure
            // branch can restore it and the remote path receives it.
            double remainAmountTemp = invoice.getRemainAmount();
            invoice.setRemainAmount(0.0);

            // Take a snapshot of the details before the branches below, so later additions to the
            // live list do not reach the save.
            List<SAInvoiceDetail> invoiceDetailsClone = new ArrayList<>(invoiceDetails2);
            //lấy payment particular data, có nghĩa là order đã thanh toán 1 phần.
            PaymentParticularData paymentParticularData = paymentActivity.getPaymentParticularData();
            //kiểm tra activity có particular data hay không, nếu có thì lưu vào local
            if (paymentActivity.hasParticularData()) {
                //set thông tin hóa đơn
                paymentParticularData.getPaymentOrder().setSAInvoice(invoice);
                //set thông tin chi tiết hóa đơn
                paymentParticularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails2);
                //set thông tin thanh toán
                paymentParticularData.getPaymentOrder().setSAInvoicePaymentList(payments);
                boolean isLastOrder = paymentParticularData.isLastOrder();
                // Without permission to save the mobile order the save stays local, and success
                // shows the message, records promotion limits, writes the audit log and posts the
                // events.
                if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    boolean result = SQLiteSAInvoiceBL.getInstance()
                            .saveSAInvoiceForPaymentParticular(paymentParticularData, continuousRefNo, true);
                    if (result) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success));
                        dialog.show();

                        PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                        promotionLimitManager.saveLimitOption(invoice);

                        AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, payments);
                        EventBus.getDefault()
                                .post(new PaymentEmptyMarkerTwo());
                        EventBus.getDefault()
                                .post(new OnPartialOrderPaid(isLastOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder()
                                        .getId()));
                        if (saveSAInvoiceListener != null) {
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(invoice, invoiceDetails2, payments, null, null, null));
                        }
                    } else {
                        // This branch calls the listener without a null check, unlike the success
                        // branch.
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        // The restore acts on the copy, not on the screen's invoice.
                        invoice.setRemainAmount(remainAmountTemp);
                    }
                } else {
                    payInvoice(paymentParticularData, invoice, isLastOrder, remainAmountTemp, saveSAInvoiceListener);
                }

            } else {
                // Orders not partly paid go to the server when saving is allowed; otherwise the
                // e-invoice is issued first and the local save runs in its callback.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    savePaymentRemote(invoice, invoiceDetailsClone, remainAmountTemp, saveSAInvoiceListener);
                } else {
                    issueEInvoice(invoice, vatInvoice, payments, invoiceDetails2, invoiceVAT -> {
                        saveInvoice(invoice, invoiceDetailsClone, saveSAInvoiceListener, remainAmountTemp, invoiceVAT);
                    });
                }
            }
        } catch (Exception ex) {
            // Any exception reports failure to the listener; a null listener would throw again
            // here.
            saveSAInvoiceListener.onFailed();
            CommonUtils.logException(ex);
        }
    }


    /**
     * Xác nhận thanh toán đơn hàng
     */
    private void confirmPayment(boolean isOnlyHasShift) {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", new Bundle());
            // The status is set to paid before the reference number check, so every callback
            // continues with a paid invoice.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            continuePaymentSave(new vn.com.cyretro.qlnh.fragment.PaymentFragment.IPaymentCallback() {
                @Override
                public void onGetPaymentContinuousError() {
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        continuousRefNo = true;
                        processPaymentWithShift(isOnlyHasShift);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        dismissProgressDialog();
                        // On a reference number conflict the order is saved locally as paid before
                        // the conflict dialog shows.
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance()
                                .saveOrder(order, false);

                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean continuousRefNo) {
                    try {
                        PaymentFragment.this.continuousRefNo = continuousRefNo;
                        processPaymentWithShift(isOnlyHasShift);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }


    /**
     * The paidAmount parameter carries the remaining amount kept by saveInvoice, not the screen's
     * paidAmount field.
     */
    final void savePaymentRemote(SAInvoice invoice,
                                 List<SAInvoiceDetail> nonTemporaryOrderDetails,
                                 double paidAmount,
                                 SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            invoice.setDeviceID(CommonUtils.getAndroidId());
            // The order is read by the invoice's order ID and used directly; a missing order ends
            // in the exception handler.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            List<DinningTableReference> tableRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            int sortOrder = 0;
            // Outward amount is price × quantity, e.g. 3 × 15,000 = 45,000; sort order is numbered
            // from 1 in list order.
            for (SAInvoiceDetail detail : nonTemporaryOrderDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }

            List<SAInvoiceDetail> detailRemoteList = new ArrayList<>(nonTemporaryOrderDetails);
            List<SAInvoiceDetail> deletedDetailList = new ArrayList<>();

            SAInvoice invoiceTemp = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(this.invoice.getRefID());
            // For an invoice flagged for refresh, every stored detail is sent marked for delete
            // along with the new ones, and the flag is cleared before sending.
            if (invoiceTemp != null && invoiceTemp.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(this.invoice.getRefID());
                if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedDetailList.add(saInvoiceDetail);
                    }
                    detailRemoteList.addAll(deletedDetailList);
                }
            }
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            List<SAInvoicePayment> saInvoicePaymentRemoteList;
            // Payments go in a fixed order: those returned by getNonVoucherPayments, then
            // payments2, then the ones built in saveInvoice.
            List<SAInvoicePayment> vouchers = getNonVoucherPayments(invoice.getRefID());
            saInvoicePaymentRemoteList = new ArrayList<>();
            if (vouchers != null && vouchers.size() > 0) {
                saInvoicePaymentRemoteList.addAll(vouchers);
            }

            if (payments2 != null && payments2.size() > 0) {
                saInvoicePaymentRemoteList.addAll(payments2);
            }

            if (payments != null && payments.size() > 0) {
                saInvoicePaymentRemoteList.addAll(payments);
            }
            SAInvoiceData invoiceRemote = new SAInvoiceData(invoice, detailRemoteList, saInvoicePaymentRemoteList, order, orderDetails, tableRef, InvoiceActionType.INVOICE_PAYMENT);
            if (invoiceCoupon != null) {
                List<SAInvoiceCoupon> invoiceCoupons = new ArrayList<>();
                invoiceCoupons.add(invoiceCoupon);
                invoiceRemote.setSaInvoiceCoupons(invoiceCoupons);
            }
            List<SAInvoiceData> saInvoiceData = new ArrayList<>();
            saInvoiceData.add(invoiceRemote);
            PaymentBusiness.saveInvoiceData(saInvoiceData, BillActionType.PAYMENT, new SaveSAInvoiceServerListener(this, invoice, nonTemporaryOrderDetails, deletedDetailList, saInvoicePaymentRemoteList, detailRemoteList, saveSAInvoiceListener, invoiceRemote, paidAmount));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Discard các payment mới, với các payment không phải mới thì đánh dấu xóa
     */
    private void discardNewPayments() {
        try {
            // Payments not yet saved are simply dropped; saved ones are kept but marked for delete
            // and also listed in deletedPayments.
            if (payments2.isEmpty()) {
                return;
            }
            for (Iterator<SAInvoicePayment> it = payments2.iterator(); it.hasNext(); ) {
                SAInvoicePayment payment = it.next();
                if (payment.getEditMode() != EditMode.ADD.getValue()) {
                    payment.setEditMode(EditMode.DELETE.getValue());
                    payment.setEEditMode(EditMode.DELETE);
                    deletedPayments.add(payment);
                } else {
                    it.remove();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener keeps the chosen account ID and stores it as the last used
                    // account; the position must fall inside bankAccounts.
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources()
                                .getColor(R.color.my_blue));
                        bankAccountId = bankAccounts.get(position)
                                .getBankAccountID();
                        CachedPreferences.getInstance()
                                .putString("LAST_BANKACCOUNT_ID", bankAccountId);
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
     * Gửi dữ liệu hóa đơn tới hệ thống 5Food
     *
     * @param saInvoiceData - dữ liệu hóa đơn sau khi sinh ra
     */
    final void sendFoodInvoice(SAInvoiceData saInvoiceData, IRequestListener<FiveFoodServiceOutput> requestListener) throws UnsupportedEncodingException, JSONException {
        SAInvoice saInvoice = saInvoiceData.getSaInvoice();
        // Without an order the customer is looked up by an empty ID.
        SAInvoice5Food sAInvoice5Food = SAInvoiceFoodConverter.createFoodInvoice(saInvoice, SQLiteCustomerBL.getInstance()
                .getCustomerById(order != null
                        ? order.getCustomerID()
                        : ""), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), invoiceCoupon);
        // Nothing is sent when the converter returns null.
        if (sAInvoice5Food != null) {
            CommonService.getInstance()
                    .sendInvoiceTo5Food(sAInvoice5Food, requestListener);
        }
    }


    /**
     * Xóa các chi tiết khuyến mại gắn với các chi tiết trong danh sách
     *
     * @param detailRemoteList - danh sách chi tiết hóa đơn
     */
    private void deletePromotionDetails(List<SAInvoiceDetail> detailRemoteList) {
        try {
            List<SAInvoiceDetail> invoiceDetailDelete = new ArrayList<>();
            if (detailRemoteList != null && detailRemoteList.size() > 0) {
                // A promotion line is removed when its parent ID matches the parent ID of any
                // given detail; StringUtils.equals treats two null IDs as equal.
                for (SAInvoiceDetail hdCT : detailRemoteList) {
                    for (int i = 0; i < this.promotionHandler.getSAInvoiceDetailList()
                            .size(); i++) {
                        SAInvoiceDetail iv = this.promotionHandler.getSAInvoiceDetailList()
                                .get(i);
                        if (iv.getPromotionID() != null && StringUtils.equals(iv.getParentID(), hdCT.getParentID())) {
                            iv.setEEditMode(EditMode.DELETE);
                            invoiceDetailDelete.add(iv);
                        }
                    }
                }
            }
            // Removal runs after the scan so the list is not changed while being indexed.
            if (!invoiceDetailDelete.isEmpty()) {
                for (SAInvoiceDetail invoiceDetail : invoiceDetailDelete) {
                    this.promotionHandler.getSAInvoiceDetailList()
                            .remove(invoiceDetail);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment deletePromotionInvoiceDetail");
        }
    }


    /**
     * Greys out and locks the tip and express-cash controls so they show but cannot change the
     * amount.
     */
    private void disableExpressCashViews() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);
        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);
        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }


    /**
     * Chooses the spinner row for the bank account. An id already set wins, then the last one
     * saved in preferences, then the first account. With no accounts the whole bank-account row is
     * hidden.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // An id already set only moves the spinner if it matches an account. If nothing
                // matches, the selection and the stored id are both left as they are.
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                    return;
                }
                // Falls back to the last account used on this device, read as an empty string if
                // none was saved.
                bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    boolean isExist = false;
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            isExist = true;
                            break;
                        }
                    }
                    // The saved account is no longer in the list, so this uses the first account
                    // and overwrites the preference. That keeps later payments from looking up a
                    // stale id again.
                    if (!isExist) {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    return;
                }
                // Nothing set and nothing saved: the first account is used but not saved. The
                // preference only changes when a stored id goes stale.
                bankAccountId = bankAccounts.get(0).getBankAccountID();
                spnBankAccount.setSelection(0);
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Returns true after showing a warning when this payment flow must not go on. Existing
     * payments take priority over the cash-deposit check, so only one message is ever shown.
     */
    private boolean checkPaymentWarnings() {
        if (hasPayments()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }


    /**
     * The connection-state label only shows for direct printing. When print info goes through the
     * PC it stays hidden even if the print buttons are visible.
     */
    private void setPrintButtonsVisible(boolean visible) {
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
     * The method sets up click listeners for this view.
     */
    private void setupClickListeners() {
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(clickListener);
        }

        // Printer settings open (request code 100) when invoice printing is off, when printing
        // goes through the PC, or when no printers are listed. The printer picker only appears
        // when local printers are known.
        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppRepository().logEvent("Checkout_SetPrinter", bundle);

                    if (!CommonUtils.isPrintInvoiceEnabled()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else if (CommonUtils.isPrintInforViaPc()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else if (printInfoList == null || printInfoList.isEmpty()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else {
                        showChoosePrintDialog();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // The flag is set before the mode changes so the return-money refresh treats the customer
        // amount as chosen by the user.
        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    boolean isChecked = ((CheckBox) v).isChecked();
                    customerAmountSet = true;
                    setExpressCashMode(isChecked);
                    resetTipFlag();
                    refreshReturnMoney();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // Unchecks the matching promotion in the list so the promotion picker no longer shows it
        // as applied.
        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    if (!TextUtils.isEmpty(invoice.getPromotionID()) && promotions != null && !promotions.isEmpty()) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), invoice.getPromotionID())) {
                                promotion.setChecked(false);
                                break;
                            }
                        }
                    }

                    // Clears every promotion field and the stored reason together, so the
                    // recalculation sees no invoice-level discount at all.
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0.0);
                    invoice.setPromotionAmount(0.0);
                    invoice.setApplyForNoPromotion(false);
                    PaymentFragment.this.reason = null;
                    customerAmountSet = true;

                    // The total before recalculating is kept so an amount the customer already
                    // accepted can be restored after the total changes.
                    final double amountOld = amount;
                    recalculateInvoice();
                    fillInvoiceInfo();
                    // Express cash depends on the old total, so it is turned off once the
                    // promotion is gone.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        setExpressCashMode(false);
                    }
                    // Puts back the customer amount only when the total actually changed and the
                    // customer had accepted an amount.
                    if (amountOld != amount && amountAccepted) {
                        setCustomerTakeAmount(amountOld);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // A missing reason is passed as an empty name so the promotion dialog opens
                    // with the current rate and amount.
                    String reasonName = PaymentFragment.this.reason == null ? "" : PaymentFragment.this.reason.getReasonName();
                    applyPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        ivDeleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // Removing the coupon alone leaves totals stale. Recalculating and then
                    // refilling the views keeps the screen in step.
                    removeCoupon();
                    recalculateInvoice();
                    fillInvoiceInfo();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        vUsePoint.setUsePointClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUsePointDialog();
            }
        });
        vUsePoint.setOnCustomerChangedListener((customer) -> applyCustomer(customer));
        ivShowCurrencyConvertReturnAmount.setOnClickListener((view) -> onCompleteClick(view));
    }


    private void disableReturnMoneyViews() {
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getActivity().getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getActivity().getResources().getColor(R.color.black));
    }


    /**
     * Stores the return money in the selected currency when it differs from the main currency.
     */
    private void updateReturnMoneyCurrency() {
        // When a foreign currency is chosen, the change is stored converted by the exchange rate,
        // as formatReturnMoney shows it: 50000 at a rate of 25000 is stored as 2.0. In the main
        // currency the code is cleared and the amount is stored unchanged.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(paidAmount, currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(paidAmount);
        }
    }


    /**
     * Builds the invoice for the order passed as "KEY_ORDER". It reuses the saved invoice unless
     * that invoice is marked for refresh or its order type no longer matches, in which case it
     * rebuilds from the order. Afterwards it sets up bank accounts, promotions and auto-applied
     * promotion. Any exception is only logged, so fields may stay partly filled.
     */
    private void initData() {

        try {
            loadBeneficialBankAccount();
            orderId = getArguments().getString("KEY_ORDER");

            if (orderId == null)
                return;

            loadOrderData();

            if (order == null)
                return;

            // order online đã thanh toán thì áp dụng chiết khấu
                if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                    // For a paid online order, the amount already paid is kept in discountRate. It
                    // is later taken off the amount due.
                    if (order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                        if (order.getPaymentAmountOrderOnline() > 0) {
                            discountRate = order.getPaymentAmountOrderOnline();
                        }
                    }
                }

            if (orderDetails != null) {

                SAInvoice existingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
                // A new invoice is built when none exists, when the saved one is flagged for
                // refresh, or when its order type differs from the order.
                createNewInvoice = (existingInvoice == null || existingInvoice.isRefreshSAInvoice()) || PaymentBusiness.isOrderTypeMismatch(existingInvoice, order);

                if(createNewInvoice) {
                    String refID = null;
                    String refNo = null;
                    String deliveryEmployeeName = null;
                    String customerID = null;
                    String customerName = null;
                    String memberLevelName = null;
                    String memberCard = null;

                    // A rebuilt invoice keeps the identity, number, delivery person and customer
                    // of the saved one. Only a brand-new invoice gets a fresh UUID and the next
                    // invoice number.
                    if (existingInvoice != null) {
                        refID = existingInvoice.getRefID();
                        refNo = existingInvoice.getRefNo();
                        deliveryEmployeeName = existingInvoice.getDeliveryEmployeeName();
                        customerID = existingInvoice.getCustomerID();
                        customerName = existingInvoice.getCustomerName();
                        memberLevelName = existingInvoice.getMemberLevelName();
                        memberCard = existingInvoice.getMemberCard();
                    } else {
                        refID = CommonUtils.generateUuid();
                        refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                    }

                    if (existingInvoice == null) {
                        invoice = OrderConverter.toSAInvoice(order);
                        invoice.setEEditMode(EditMode.ADD);
                    } else {
                        invoice = existingInvoice;
                        PaymentBusiness.copyOrderToInvoice(order, existingInvoice);
                        invoice.setEEditMode(EditMode.EDIT);
                    }

                    if (existingInvoice != null && order != null) {
                        // On refresh, a customer newly set on the order replaces the one on the
                        // saved invoice. A blank customer on the order does not clear the
                        // invoice's customer.
                        if (existingInvoice.isRefreshSAInvoice() && order.isRefreshSAInvoice()
                                && !TextUtils.isEmpty(order.getCustomerID())
                                && !TextUtils.equals(order.getCustomerID(), customerID)) {
                            customerID = order.getCustomerID();
                            customerName = order.getCustomerName();
                            memberLevelName = order.getMemberLevelName();
                            memberCard = order.getMemberCardNo();
                        }
                    }

                    if (existingInvoice != null && existingInvoice.isRefreshSAInvoice()) {
                        invoice.setCustomerID(customerID);
                        invoice.setCustomerName(customerName);
                        invoice.setMemberLevelName(memberLevelName);
                        invoice.setMemberCard(memberCard);
                    }

                    // Fill customer info from the order's membership code
                    if (order != null && invoice != null &&
                            TextUtils.isEmpty(invoice.getCustomerID())) {
                        OrderExtensionBase orderEx =
                                SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                        if (orderEx != null) {
                            String memberShipCode = orderEx.getMemberShipCode();
                            if (!TextUtils.isEmpty(memberShipCode)) {
                                Customer c = SQLiteCustomerBL.getInstance()
                                        .getCustomerByMemberShipCode(memberShipCode);
                                if (c != null) {
                                    invoice.setCustomerID(c.getCustomerID());
                                    invoice.setCustomerName(c.getCustomerName());
                                    invoice.setMemberLevelName(c.getMemberLevelName());
                                    invoice.setMemberCard(c.getMemberCardNo());
                                    invoice.setTel(c.getTel());
                                }
                            }
                        }
                    }

                    if (invoice == null)
                        invoice = new SAInvoice();

                    // Setting refID and refNo after conversion overrides whatever the converter or
                    // the copy put there. This keeps the invoice number stable across rebuilds.
                    invoice.setRefID(refID);

                    invoice.setRefNo(refNo);

                    invoice.setBranchID(CommonUtils.getCachedBranchId());
                    invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                    //clear delivery info nếu order type không phải là OrderType.DELIVERY
                    if (invoice.getEOrderType() != OrderType.DELIVERY) {
                        invoice.setDeliveryAmount(0);
                        invoice.setDeliveryEmployeeName(null);
                        invoice.setShippingDueDate(null);
                        invoice.setShippingAddress(null);
                        invoice.setShippingDate(null);
                    }

                    Date currentGmtDate = DateUtils2.getCurrentGmtDate();

                    // The created date and author are only set once, while the modified fields
                    // change on every build.
                    if (invoice.getCreatedDate() == null)
                        invoice.setCreatedDate(currentGmtDate);

                    if (TextUtils.isEmpty(invoice.getCreatedBy()))
                        invoice.setCreatedBy(CommonUtils.getCachedUserFullName());

                    invoice.setModifiedDate(currentGmtDate);
                    invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                    // The combo children are copied out before being removed. After grouping, they
                    // are attached back to their parent lines as JSON. Reordering these steps
                    // would lose the combo contents.
                    final List<OrderDetail> comboDetailsCopy = PaymentBusiness.getComboChildren(orderDetails);
                    PaymentBusiness.updateItemParentIds(orderDetails);
                    PaymentBusiness.removeComboChildren(orderDetails);

                    orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(orderDetails);

                    PaymentBusiness.setChildDetailsJson(orderDetails, comboDetailsCopy);

                    invoiceDetails2 = OrderConverter.toSAInvoiceDetails(orderDetails, invoice);
                } else {
                    isExistingInvoice = true;

                    invoice = existingInvoice;
                    // A deep copy of the invoice as it was loaded is kept, so later edits can be
                    // compared with it.
                    originalInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                    invoice.setEEditMode(EditMode.EDIT);

                    invoiceDetails2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());

                    for (SAInvoiceDetail item : invoiceDetails2) {
                        if (item.isItemByTime()) {
                            NegativeInvoiceUtils.fillItemByTimeDetail(item, false);
                        }
                    }

                    // The amount due is the total minus the deposit, floored at 0 when the deposit
                    // is larger. For example, a total of 100000 with a deposit of 30000 gives
                    // 70000.
                    if (hasDeposit()) {
                        if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                            amount = 0;
                        } else {
                            amount = invoice.getTotalAmount() - invoice.getDepositAmount();
                        }
                    } else {
                        amount = invoice.getTotalAmount();
                    }

                    // This subtracts the amount an online order already paid. Unlike the deposit
                    // case above, it is not floored at zero.
                    if (discountRate > 0) {
                        amount = PreciseNumber.subtract(amount, discountRate).getValue();
                    }
                }

                invoice.setFullName(CommonUtils.getCachedUserFullName());
                // The VAT settings are only copied onto the invoice for the Vietnam locale.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    invoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                    invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());

                    invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
                }
                checkDepositBankAccount();

                // Per-item tax rates are applied to the details only when inventory tax is on and
                // several VAT rates are in use.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails2);
                }

                // Payment state is cleared before recalculating. A new invoice is always fully
                // recalculated, while a saved one only has its tax totals redone when it carries
                // tax.
                clearPaymentState();
                if (createNewInvoice) {
                    recalculateInvoice();
                } else {
                    if ((invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire())
                            && PermissionManager.getInstance().isInventoryTaxEnabled()
                            && hasManyVatRates) {
                        calculateTaxes();

                        //Refix tổng thuế, chiết khấu, thành tiền
                        PaymentBusiness.calculateTaxTotals(taxWrappers, invoice, invoiceDetails2,
                                invoice.getTotalAmount(), false);
                    }
                }
            }

            // The bank account chosen by an online order is used and saved as the last account.
            if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }
            selectCardForOnlineOrder();
            // Promotions must be loaded before the handler is built, because the handler is given
            // this list.
            loadPromotions(Calendar.getInstance().getTime(), invoice.getRefDate(), null);

            Customer customer = null;
            if (!TextUtils.isEmpty(invoice.getCustomerID()))
                customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());

            promotionHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext(), promotions);
            autoApplyPromotion();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    //endregion DECLARE

    /**
     * Hiển thị bản xem trước hoá đơn tạm tính
     */
    private void showDraftBillPreview() {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {}.getType();
            // Round-trip through Gson produces a detached copy of the detail list, so print
            // preparation can change it without touching the lines shown on screen.
            List detailsCopy = (List) GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails2), detailListType);
            PrintInfo info = getSelectedPrintInfo();
            // Falls back to the default print setup when no print setup has been chosen; a null
            // from both would throw and be caught below.
            if (info == null) {
                info = getPrintInfo();
            }
            PageType pageType = info.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            // A new preview is rendered only when invoice data changed since the last render;
            // otherwise the bitmap already in the preview is shown again as is.
            if (customerAmountSet) {
                wrapper.setPrintInfo(info);
                // The invoice is copied the same way, so prepareInvoiceForPrint works on a
                // detached object.
                wrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
                wrapper.setListDetail(detailsCopy);
                wrapper.setListPayment(null);
                wrapper.setInvoiceCoupon(invoiceCoupon);
                wrapper.setIsPrintDraft(true);
                wrapper.setIsCheckBill(true);
                wrapper.setFooterLikeInvoiceOnPhone(false);
                preparePrintPayments(wrapper);
                printInvoiceFragment.initPrintView(wrapper, new PrintInvoiceFragment.IPrintListener() {
                    @Override
                    public void onInitViewPrintSuccess() {
                        try {
                            Bitmap bitmap = printInvoiceFragment.getInvoiceBitmap();
                            // A null bitmap leaves the loading indicator showing and
                            // customerAmountSet still true, so the next call tries to render
                            // again.
                            if (bitmap != null) {
                                // Khổ K58 được thu nhỏ theo tỉ lệ với khổ K80
                                double scale = pageType == PageType.K80 ? 1.0
                                        : PreciseNumber.divide(getResources()
                                        .getDimensionPixelOffset(vn.com.cyretro.qlnh.R.dimen.width_receipt_k58),
                                        getResources()
                                        .getDimensionPixelOffset(vn.com.cyretro.qlnh.R.dimen.width_receipt_k80)).getValue();
                                // Preview width is the screen width times the page scale; for
                                // example a 1080 px screen with a K58/K80 ratio of 0.725 gives 783
                                // px.
                                int width = (int) (CommonUtils.getScreenWidth(getActivity()) * scale);
                                // Height keeps the bitmap's aspect ratio: a 576x1200 bitmap scaled
                                // to width 783 becomes 783*1200/576 = 1631 px high.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                                        (int) PreciseNumber.multiply(width, bitmap.getHeight()).divideBy(bitmap.getWidth()).getValue(), true);
                                ivInvoicePreview.setImageBitmap(scaledBitmap);
                                lnContentDraftBill.setVisibility(View.VISIBLE);
                                lnContentPayment.setVisibility(View.INVISIBLE);
                                prbLoadingIndicator.setVisibility(View.GONE);
                                updatePrintDraftButtons();
                                // Cleared only after a successful render, so the next preview
                                // reuses this bitmap until invoice data changes again.
                                customerAmountSet = false;
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                updatePrintDraftButtons();
                prbLoadingIndicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * @return true nếu phải chọn hình thức thanh toán bắt buộc và đã hiện thông báo
     */
    private boolean checkPaymentMethodRequired() {
        // A voucher payment blocks the flow first, before any deposit checks run.
        if (hasPayments()) {
            new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_voucher_payment_required))
                    .show();
            return true;
        }
        // When there is a deposit, its method decides which payment type must be chosen: card and
        // transfer deposits each require their own payment method.
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_card_payment_required))
                        .show();
                return true;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(),
                        getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
            // A deposit with money still owed by the customer requires a debt payment method.
            if (customerDebtAmount > 0.0) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_debit_payment_required))
                        .show();
                return true;
            }
        }
        return false;
    }


    private void setConnectState(boolean enable, String message) {
        if (enable) {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(vn.com.cyretro.qlnh.R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(vn.com.cyretro.qlnh.R.color.my_red));
        }
        tvStateConnect.setText(message);
    }


    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.color_primary));
    }


    private boolean isServiceFeeApplied() {
        // Three modes: service fee always calculated, calculated only on request, or never
        // calculated.
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            boolean hasService = true;
            OrderType eOrderType = invoice.getEOrderType();
            // Only delivery and take-home orders have their own permission; every other order type
            // keeps hasService = true.
            switch (eOrderType) {
                case DELIVERY:
                    hasService = permissionManager.isServiceFeeDelivery();
                    break;
                case BRING_HOME:
                    hasService = permissionManager.isServiceFeeBringHome();
                    break;
            }
            // If users may change the service amount, the checkbox can switch the fee off but
            // cannot switch it on when the order type excludes it.
            if (PermissionManager.getInstance().isServiceAmountChangeAllowed()) {
                CheckBox cb = cbServiceFee;
                if (cb == null) {
                    return hasService;
                } else {
                    return hasService && cb.isChecked();
                }
            }
            return hasService;

        } else if (CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire()) {
            // In on-request mode the checkbox, when bound, decides by itself, ignoring the amount
            // already on the invoice.
            if (cbServiceFee != null) return cbServiceFee.isChecked();
            if (invoice.getServiceAmount() > 0) {
                // Chỉ tính đơn hàng đã có phí
                return true;
            } else {
                return invoice.isApplyServiceFeeWhenRequire();
            }
        } else
            return false;

    }


    private void showEnableBluetoothDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(vn.com.cyretro.qlnh.R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(vn.com.cyretro.qlnh.R.string.common_btn_yes),
                getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {

                        try {
                            BluetoothAdapter.getDefaultAdapter().enable();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(vn.com.cyretro.qlnh.R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    private void enableCustomerTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1f);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }


    /**
     * @return TRUE/FALSE có tính thuế hay không
     */
    private boolean isVatApplied() {
        try {
            if (PaymentBusiness.isVatApplicable(order.getOrderType())) {

                // When unit prices already include Vietnamese tax, VAT always applies and the
                // checkboxes are ignored.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam())
                    return true;

                if (PermissionManager.getInstance().isVatChangeAllowed()) {
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM
                            && PermissionManager.getInstance().isVatRateManaged()) {

                        // A null checkbox means VAT applies in this branch, while the on-request
                        // branch below treats a null checkbox as no VAT.
                        return cbVATTaxItem != null ? cbVATTaxItem.isChecked() : true;

                    } else if (PermissionManager.getInstance().isInventoryTaxEnabled() && !hasManyVatRates) {

                        return cbVATTaxItem != null ? cbVATTaxItem.isChecked() : true;

                    } else {
                        return cbVAT != null ? cbVAT.isChecked() : true;
                    }
                }

                return true;

            } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {

                if (PermissionManager.getNational() == NationalLocale.VIETNAM
                        && PermissionManager.getInstance().isVatRateManaged()) {

                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();

                } else if (PermissionManager.getInstance().isInventoryTaxEnabled() && !hasManyVatRates) {

                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();

                } else {
                    return cbVAT != null && cbVAT.isChecked();
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //region EVENT CLICK

    private void handlePendingEvent(vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent event) throws UnsupportedEncodingException {
        showDialogConflictOnSync(OrderDetailHelper.checkOrderChange(
                SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()), event));
    }


    /**
     * Đối chiếu tổng tiền hoá đơn với số tiền đã ghi nhận từ Grab của đơn
     *
     * @return true nếu vượt quá số tiền đó và đã hiện thông báo. Và ngược lại
     */
    private boolean checkGrabAmountExceeded() {
        try {
            // This check runs only for Grab orders in Indonesia. The invoice total may not exceed
            // the amount the partner recorded earlier.
            if (order != null && invoice != null && order.isOrderGrab() && PermissionManager.getNational() == NationalLocale.INDO) {
                double amountPartner = order.getOldAmountFromPartner();

                if (invoice.getTotalAmount() > amountPartner) {
                    String strAmountPartner = CommonUtils.formatAmountFixed(amountPartner);

                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(vn.com.cyretro.qlnh.R.string.grab_indo_total_amount_exceed_error, strAmountPartner, strAmountPartner),
                            getString(vn.com.cyretro.qlnh.R.string.common_btn_close),
                            getString(vn.com.cyretro.qlnh.R.string.common_btn_close),
                            null
                    );

                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());

                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }


    /**
     * Hiển thị dialog thiết lập thông tin thanh toán chuyển khoản QR
     *
     * @return Có hiển thị popup hay không
     */
    final boolean showQrTransferSetupConfirm() {
        try {
            String cacheKey = "MOBILE_CACHED_SKIP_CONFIRM_SET_UP_QR_TRANSFER";
            // A stored skip flag suppresses the prompt for good. Otherwise the prompt appears only
            // on a lite license with no beneficiary account set up.
            if (!CachedPreferences.getInstance().getBoolean(cacheKey, false))
                if (LicenseChecker.isLiteLicense()) {
                    BankBeneficialAccount bankAccount = this.bankAccount;
                    if (bankAccount == null) {
                        ConfirmSetUpQRTransferDialog confirmSetUpQRTransferDialog =
                                createSetUpQRTransferDialog();
                        confirmSetUpQRTransferDialog.show(getChildFragmentManager());
                        return true;
                    }
                }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    private void clearPromotion(boolean shouldRecalculate) {
        try {
            // If a whole-invoice promotion is set, only that promotion is unchecked. Otherwise
            // birthday promotions spread across detail lines are removed line by line.
            if (!TextUtils.isEmpty(invoice.getPromotionID()) && promotions != null && !promotions.isEmpty()) {
                for (Promotion promotion : promotions) {
                    if (TextUtils.equals(promotion.getPromotionID(), invoice.getPromotionID())) {
                        promotion.setChecked(false);
                        break;
                    }
                }
            } else if (!CommonUtils.isListEmpty(promotions) && !CommonUtils.isListEmpty(invoiceDetails2)) {
                //Xoá ở item phân bổ nếu promotiontarget là sinh nhật trong ngày/trong tháng
                for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails2) {
                    if (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), sAInvoiceDetail.getPromotionID())
                                    && (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY
                                    || promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH)) {
                                promotion.setChecked(false);
                                // Items are removed from the handler's list, not from
                                // invoiceDetails2 being iterated, which avoids a concurrent
                                // modification error in this loop.
                                promotionHandler.getSAInvoiceDetailList().remove(sAInvoiceDetail);
                                break;
                            }
                        }
                    }
                }
            }

            //Refresh lại Adapter (loại bỏ promo giảm giá nếu có)
            refreshReceiptList();
            promotionHandler.resetCheckBoxPromotion(promotions);

            // Bỏ chọn Voucher - Promotion áp dụng
            invoice.setPromotionID(null);
            invoice.setPromotionName(null);
            invoice.setPromotionRate(0D);
            invoice.setPromotionAmount(0D);
            invoice.setApplyForNoPromotion(false);

            // Reset lý do tính phần trăm nếu có
            reason = null;

            // Marks the invoice as changed, so the next draft preview renders again.
            customerAmountSet = true;
            // The amount is captured before recalculation, so a change in total can be detected
            // after the promotion is removed.
            double oldAmount = amount;

            if (shouldRecalculate) {
                recalculateInvoice();
                fillInvoiceInfo();
            }

            // Express cash is tied to the old total, so it is switched off whenever a promotion is
            // cleared.
            if (chkIgnoreExpressCash.isChecked()) {
                chkIgnoreExpressCash.setChecked(false);
                setExpressCashMode(false);
            }

            // The amount the customer handed over is shown again only when the total changed and
            // an amount was already accepted.
            if (oldAmount != amount && amountAccepted)
                setCustomerTakeAmount(oldAmount); // cập nhật lại text khoản tiền đưa

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Kiểm tra hợp lệ của khoản đưa
     *
     * @return true nếu được phép thanh toán
     */
    private boolean validatePaymentAmount() {
        // Chi tiết hóa đơn không có, ko cho lưu
        if (invoiceDetails2 == null || invoiceDetails2.isEmpty()) {
            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(),
                    getString(vn.com.cyretro.qlnh.R.string.take_bill_msg_no_invoice_detail_when_take_money));
            messageDialog.show();
            return false;
        }

        // Tổng hóa đơn cần trả
        double totalInvoice = invoice.getTotalAmount() - invoice.getDepositAmount();

        if (discountRate > 0) {
            totalInvoice = PreciseNumber.subtract(totalInvoice, discountRate).getValue();
        }

        // Khoản đưa trước chi tiết từng dòng
        boolean isSet = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
        double prepay = isSet ? invoicePayment.getAmount() : 0D;

        if (isSet) {
            // Không vượt quá số tiền cần trả
            if (prepay > totalInvoice) {
                // The prepayment is capped at the remaining amount and written back to the
                // payment. For example, a prepay of 500 against 300 due is stored as 300, leaving
                // 0 due.
                prepay = totalInvoice;
            }

            invoicePayment.setAmount(prepay);

            // Số tiền cần trả còn lại
            totalInvoice = Math.max(PreciseNumber.subtract(totalInvoice, prepay).getValue(), 0D);
        }

        // Đối chiếu với tổng số tiền cần trả
        if (invoice.getDepositAmount() < invoice.getTotalAmount() && (amount + customerDebtAmount < totalInvoice)) {
            // The message changes depending on whether part of the remainder is being carried as
            // debt.
            if (customerDebtAmount > 0) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.phone_payment_msg_total_payment_less_than_remain_amount));
                messageDialog.show();
            } else {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                messageDialog.show();
            }
            return false;
        } else {
            // Card payments go through the card warnings; all others go through the
            // required-method checks. Either check returning true blocks the payment.
            if (selectedCard != null) {
                return !checkPaymentWarnings();
            } else {
                return !checkPaymentMethodRequired();
            }
        }
    }


    /**
     * Phát hành hoá đơn điện tử khi thanh toán nếu hoá đơn yêu cầu phát hành ngay
     */
    private void issueEInvoice(SAInvoice invoiceTmp, VATSAInvoice vatTmp,
                               List<SAInvoicePayment> paymentTmp,
                               List<SAInvoiceDetail> listSAInvoiceDetail,
                               ICallback<VATSAInvoice> callback) {
        // The invoice is published at once only when an e-invoice is requested and the VAT record
        // asks for immediate publishing. Otherwise the callback runs right away, with the VAT
        // record only when one was requested.
        if (invoiceTmp.isRequestEinvoice() && vatTmp != null && vatTmp.isPublishNow()) {
            try {
                EInvoiceService.getInstance().publishInvoiceWithDetails(getContext(), invoiceTmp, vatTmp,
                        EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, paymentTmp, listSAInvoiceDetail,
                        new EInvoiceIssueListener(this, vatTmp, callback));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.issue_vat_invoice_issue_failed)).show();
                // On a publish failure the callback still runs, with null, so the checkout flow is
                // never left waiting.
                callback.invoke(null);
            }
        } else {
            callback.invoke(invoiceTmp.isRequestEinvoice() ? vatTmp : null);
        }
    }


    private void showCurrencyConverter() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(
                CommonUtils.dbOptionValues.getCurrencyConverter(), currencyConverter, paidAmount
        );
        dialog.setAcceptListener(this::applyCurrencyConverter);
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }

    //endregion

    private void loadBankAccounts() {
        try {
            List<BankAccount> allBankAccount = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The existing list object is reused when it exists, so holders of that reference see
            // the new contents.
            if (allBankAccount != null && allBankAccount.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(allBankAccount);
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


    //region Region voucher

    private void applyVoucherPayment(double paidAmount, VoucherCard voucherCard) {
        try {
            // Saving the card keeps a record of which voucher was used for this payment.
            this.voucherCard = voucherCard; // Lưu lại thẻ đã dùng
            SAInvoicePayment payment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(
                    paidAmount, voucherCard, invoice);
            // A voucher payment replaces every other new payment, so payments2 ends up holding
            // only this voucher payment.
            discardNewPayments(); // bỏ chi trả khác đi
            payments2.clear();
            payments2.add(payment);
            updateVoucherTotal();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    //endregion

    private void showCancelOrderDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false, getString(vn.com.cyretro.qlnh.R.string.concurency_dialog_title),
                    getString(vn.com.cyretro.qlnh.R.string.confirm_admin_when_change_item_by_time));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public SAInvoicePayment currentPayment;

    ListView lvPayment;


    boolean isFirstLoad = true;


    /**
     * xóa dữ liệu trong màn hình thanh toán
     */
    private void reloadData() {
        // The mode is set back to the start step before the data is rebuilt, so later steps do not
        // see a final payment mode from an earlier session.
        paymentMode = PaymentStep.START_PAYMENT;
        initData();

        if (order != null) {
            String voucherCode;
            // The online order voucher code wins over the order's coupon code; the coupon code is
            // used only when no online code is present.
            if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                voucherCode = order.getVoucherCodeOrderOnline();
            } else {
                voucherCode = order.getCouponCode();
            }
            if (!TextUtils.isEmpty(voucherCode)) {
                applyVoucherCode(voucherCode);
            }

            // khởi tạo giá trị voucher cho đơn hàng
            applyVoucherCode(order.getVoucherCodeOrderOnline());
        }

        // The list is emptied before loading, so a reload never shows duplicate lines; the adapter
        // is cleared and refilled from the same list afterwards.
        invoiceDetails.clear();
        loadInvoiceDetails();
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetails);
        paymentAdapter.notifyDataSetChanged();

        fillInvoiceInfo();
        setupPaymentViews();
        // The card is chosen after the payment views are set up, so the selection is applied to
        // views that already exist.
        selectCardForOnlineOrder();

        refreshTipAndPaymentViews(false);
    }


    private void removeCoupon() {
        invoice.setCouponID(null);
        invoice.setOpenAPICouponId(null);
        invoice.setCouponCode(null);
        invoiceCoupon = null;
    }


    /**
     * Handle the customer debt checkbox toggle
     */
    private void onCustomerDebtToggled(CompoundButton isChecked,boolean  b) {

        // The soft keyboard is hidden first so it does not cover the message or keypad dialog that
        // may open next.
        SoftKeyboardHelper.hideKeyboard(getActivity(), isChecked);
        if (b) {
            // không thành công
            if (CommonUtils.isNullOrBlank(invoice.getCustomerID())) {
                // Debt has to be recorded against a customer, so the box is unchecked again when
                // the invoice has no customer.
                new MessageDialog2(getActivity(), getString(R.string.payment_debit_customer_not_null))
                        .show();
                cbCustomerDebt.setChecked(false);
            } else {
                tvCustomerDebtInfo.setText(String.format("%s - %s", invoice.getCustomerName(), invoice.getCustomerTel()));
                tvCustomerDebtInfo.setVisibility(View.VISIBLE);
                double value = 0;
                // When the cash entered equals the remaining amount, the whole remaining amount is
                // proposed as debt; otherwise the gap between remaining and cash is proposed. For
                // example, remaining 500,000 and cash 200,000 proposes 300,000.
                if (amount == invoice.getRemainAmount()) {
                    value = amount;
                } else {
                    value = PreciseNumber.subtract(invoice.getRemainAmount(), amount).getValue();
                    // The gap can be negative when the cash entered exceeds the remaining amount,
                    // so the sign is flipped to show a positive figure. For example, remaining
                    // 100,000 and cash 150,000 gives 50,000.
                    if (value < 0) {
                        value = BigDecimalUtils.multiply(value, -1.0);
                    }
                }
                // The proposed value goes through the formatted text and is parsed back inside
                // payByDebtAmount, so the keypad opens with the same figure the screen would show.
                String stValue = CommonUtils.formatAmount(value);
                payByDebtAmount(stValue);
            }
        } else {
            tvCustomerDebtInfo.setVisibility(View.GONE);
            // Unchecking discards the debt, so the remaining amount falls back entirely on the
            // other payment methods.
            customerDebtAmount = 0;
            tvCustomerDebt.setText(formatAmount(customerDebtAmount));
            refreshTipAndPaymentViews(false);
            // The debt row is hidden again only when it is not set to always show and the cash
            // already covers the remaining amount, since debt is then not needed.
            if (!alwaysShowDebitCheckbox && amount >= invoice.getRemainAmount()) {
                lnCustomerDebt.setVisibility(View.GONE);
            }
            refreshPaymentViews();
        }
    }


    /**
     * Confirm edit item
     */
    private void confirmEditItem(final SAInvoiceDetail detail) {
        // An index of -1 means the line is not part of a promotion, so the edit opens at once
        // without a confirmation.
        final int index = findPromotionDetailIndex(detail);
        if (index != -1) {
            // Any earlier confirmation is dismissed first, so only one of these dialogs is open at
            // a time; the field always holds the latest one.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources()
                    .getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int tag) {
                    try {
                        confirmDialog.dismiss();
                        // This dialog is dismissed before the edit dialog opens, so the two are
                        // never stacked.
                        showEditCheckInTimeDialog(detail, index);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int tag) {
                    try {
                        confirmDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } else {
            showEditCheckInTimeDialog(detail, index);
        }
    }


    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int index) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    private ConfirmSetUpQRTransferDialog createSetUpQRTransferDialog() {
        ConfirmSetUpQRTransferDialog confirmSetUpQRPrint = new ConfirmSetUpQRTransferDialog();
        confirmSetUpQRPrint.setActionListener(new ConfirmSetUpQRTransferDialog.OnDialogActionListener() {
            @Override
            public void onAccept() {
                // The dialog is dismissed before starting the setup screen, so it is not still
                // showing when the user returns.
                confirmSetUpQRPrint.dismiss();
                Intent intent = new Intent(getActivity(), SetUpQRTransferActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSkipLater() {
                // Choosing "later" stores a flag in the cached preferences so this prompt can be
                // skipped on later payments.
                CachedPreferences.getInstance().putBoolean("MOBILE_CACHED_SKIP_CONFIRM_SET_UP_QR_TRANSFER", true);
                confirmSetUpQRPrint.dismiss();
            }
        });
        return confirmSetUpQRPrint;
    }


    /**
     * Show the keyboard dialog to enter the debt amount
     */
    private void payByDebtAmount(String value) {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), getString(R.string.debt_money), CommonUtils.parseDouble(value),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {


                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                double moneyTemp = 0;
                                // The upper limit is recomputed when the user accepts, not taken
                                // from the value the keypad opened with, because the cash amount
                                // may have changed while the dialog was open.
                                if (amount == invoice.getRemainAmount()) {
                                    moneyTemp = amount;
                                } else {
                                    moneyTemp = PreciseNumber.subtract(invoice.getRemainAmount(), amount).getValue();
                                    if (moneyTemp < 0) {
                                        moneyTemp = BigDecimalUtils.multiply(customerDebtAmount, -1.0);
                                    }
                                }
                                //  kiểm tra số tiền đưa vào hợp lệ
                                if (value <= 0 || (moneyTemp != -1 && value > moneyTemp)) {
                                    new MessageDialog2(getActivity(), getString(R.string.warning_over_amount_need_pay))
                                            .show();
                                } else {
                                    customerDebtAmount = value;
                                    // ghi nhận số tiền nhân viên đưa
                                    tvCustomerDebt.setText(formatAmount(customerDebtAmount));

                                    // A debt covering the full remaining amount leaves nothing to
                                    // collect in cash, so the cash amount is set to zero before
                                    // the checkout state is refreshed.
                                    if (customerDebtAmount == invoice.getRemainAmount()) {
                                        amount = 0;
                                        markCheckoutAndRefresh(false);
                                    } else {
                                        refreshPaymentState();
                                    }
                                    // The tip flag is reset and the invoice info refilled after
                                    // the payment state is refreshed, so the displayed totals
                                    // reflect the new debt.
                                    refreshTipAndPaymentViews(false);
                                    resetTipFlag();
                                    fillInvoiceInfo();
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                // Cancelling before any debt was accepted unchecks the box, so a
                                // checked box always comes with a debt amount. Cancelling after an
                                // earlier accept keeps that earlier amount.
                                if (customerDebtAmount == 0) {
                                    cbCustomerDebt.setChecked(false);
                                }
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());


        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment showDialogEnterDebtAmount");
        }
    }


    /**
     * return PrintInfo selected
     */
    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        // Returns null when no list has been loaded or no entry is selected. The selected entry is
        // updated with the restaurant defaults before it is returned.
        if (printInfoList == null) return null;
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                // update config after change with default restaurant infomation
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }


    private void onIssueVatClicked(View view) {
        // The VAT detail screen opens only when the click leaves the box checked; unchecking does
        // nothing here.
        if (cbIssueVat.isChecked()) {
            showVatDetailFragment();
        }
    }


    /**
     * Mở ca và thực hiện lưu hóa đơn
     */
    private void openShiftAndSave() {
        try {
            // hiển thị màn hình mở ca
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean
                        hasOpenShift) {
                    try {
                        // The invoice is saved only after a shift has been opened; otherwise an
                        // error message is shown and nothing is saved.
                        if (hasOpenShift) {
                            AppController.setTableMode(true);
                            dialog.dismiss();
                            // The amounts are validated after the shift dialog closes, so an
                            // invalid amount leaves the user back on the payment screen with a
                            // shift open.
                            if (validatePaymentAmount()) {
                                // A final cash payment drops any selected card, so the saved
                                // invoice is not linked to a card.
                                if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    // trường hợp thanh toán bằng tiền mặt thì phải reset selected card
                                    selectedCard = null;
                                    showPaymentPanel();
                                }
                                // bắt đầu xử lý lưu hóa đơn
                                showWaitDialog();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            // true khi hóa đơn đã được gửi đi ở trên
                                            boolean invoiceSent = true;
                                            boolean isDeliveryBooking = !TextUtils.isEmpty(order.getBookingDeliveryID());
                                            // A delivery booking is completed through its own
                                            // path, so it never takes part in the coupon send
                                            // here.
                                            if (isDeliveryBooking) {
                                                finishDeliveryPayment(saInvoiceData);
                                                invoiceSent = false;
                                            } else {
                                                boolean isOnlineOrder = !TextUtils.isEmpty(order.getOrderOnlineID());
                                                if (isOnlineOrder) {
                                                    // An online order is marked as delivered before its
                                                    // coupon is handled.
                                                    updateOnlineOrderStatus(order.getOrderOnlineID(),
                                                            DeliveryConfirmStatus.DoneDelivery);
                                                    if (invoiceCoupon != null) {
                                                        sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                            @Override
                                                            public void onResponse(FiveFoodServiceOutput response) {
                                                                // The coupon is updated on the server whether the
                                                                // send succeeds or fails, so a failed send does not
                                                                // leave the coupon unupdated.
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }

                                                            @Override
                                                            public void onError(RequestError error, String message) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }
                                                        });
                                                    } else {
                                                        invoiceSent = false;
                                                    }
                                                } else {
                                                    if (invoiceCoupon != null) {
                                                        sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                            @Override
                                                            public void onResponse(FiveFoodServiceOutput response) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }

                                                            @Override
                                                            public void onError(RequestError error, String message) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }
                                                        });

                                                    } else {
                                                        invoiceSent = false;
                                                    }
                                                }
                                            }

                                            // lưu lại phiên thanh toán gần nhất
                                            if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                                                CachedPreferences.getInstance().putString(
                                                        "LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            // The progress dialog is dismissed before the
                                            // follow-up work, so a failure in the guarded blocks
                                            // below cannot leave it showing.
                                            dismissProgressDialog();

                                            boolean isTakeAwayMenu = false;
                                            // Each follow-up step has its own try block, so one
                                            // failure does not stop the activity from finishing.
                                            try {
                                                if (paymentActivity != null) {
                                                    isTakeAwayMenu = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }

                                            try {
                                                FloorPlanFragment.instance.reloadCurrentMap();
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                            try {
                                                // The invoice is sent for membership only when no
                                                // earlier branch sent it, the order has a membership
                                                // ID and membership is allowed.
                                                if (!invoiceSent && order.getMemberShipID() > 0 && PermissionManager.getInstance().isMemberShipAllowed()) {
                                                    sendFoodInvoice(saInvoiceData,
                                                            new IRequestListener<FiveFoodServiceOutput>() {
                                                                @Override
                                                                public void onResponse(FiveFoodServiceOutput response) {
                                                                    updateCouponOnServer(saInvoiceData.getSaInvoice(),
                                                                            invoiceCoupon);
                                                                }

                                                                @Override
                                                                public void onError(RequestError error, String message) {
                                                                    updateCouponOnServer(saInvoiceData.getSaInvoice(),
                                                                            invoiceCoupon);
                                                                }
                                                            });
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }

                                            // Self orders are marked as paid only when the
                                            // activity has no particular data.
                                            if (!isTakeAwayMenu) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }
                                            // The activity always closes after a successful save,
                                            // once the follow-up steps have run.
                                            getActivity().finish();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            dismissProgressDialog();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            }
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /**
     * parse to list print info
     */
    private List<PrintInfo> getCachedPrintInfos() {
        // An empty string is passed when nothing is cached, so parsing always receives a non-null
        // string.
        String content = CachedPreferences.getInstance().getString(
                "MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        return parsePrintInfoList(content);
    }


    /**
     * áp dụng tt khách hàng đưa vào
     */
    private void applyCustomer(Customer customer) {
        try {
            if (customer != null) {
                // The customer fields are written to both the invoice and the order so the two
                // stay in step.
                invoice.setCustomerID(customer.getCustomerID());
                invoice.setCustomerName(customer.getCustomerName());
                invoice.setCustomerTel(customer.getTel());
                invoice.setMemberCard(customer.getMemberCardNo());
                invoice.setMemberShipCode(customer.getMemberShipCode());
                invoice.setMemberShipID(customer.getMemberShipID());
                invoice.setMemberLevelName(customer.getMemberLevelName());
                invoice.setCustomerBirthday(customer.getBirthday());

                order.setCustomerID(customer.getCustomerID());
                order.setCustomerName(customer.getCustomerName());
                order.setCustomerTel(customer.getTel());
                order.setMemberCardNo(customer.getMemberCardNo());
                order.setMemberShipCode(customer.getMemberShipCode());
                order.setMemberShipID(customer.getMemberShipID());
                order.setMemberLevelName(customer.getMemberLevelName());

                loadRecentInvoice(customer.getCustomerID());

                // xóa mã ở tại đây
                clearPromotion(true);
            } else {
                invoice.setCustomerID(null);
                invoice.setCustomerName(null);
                invoice.setCustomerTel(null);
                invoice.setMemberCard(null);
                invoice.setMemberShipCode(null);
                // The membership ID is reset to 0 rather than null, and a value above 0 is what
                // marks a member when the invoice is saved.
                invoice.setMemberShipID(0L);
                invoice.setMemberLevelName(null);
                invoice.setCustomerBirthday(null);

                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setMemberCardNo(null);
                order.setMemberShipCode(null);
                order.setMemberShipID(0L);
                order.setMemberLevelName(null);

                lnRecentInvoice.setVisibility(View.GONE);

                // With no customer, the payment is reset and the promotions cleared before the
                // recent invoice list is cleared.
                resetPaymentAndRefresh(true);
                clearPromotion(true);
                loadRecentInvoice(null);
            }

            // The promotion handler is rebuilt with the current customer, which may be null, so
            // the automatic promotions use the new customer data.
            promotionHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext(), promotions);
            autoApplyPromotion();

            // Changing the customer cancels any debt. The cash amount becomes the remaining amount
            // minus the debt, for example 500,000 − 200,000 = 300,000, before the box is
            // unchecked.
            if (cbCustomerDebt.isChecked()) {
                amount = invoice.getRemainAmount() - customerDebtAmount;
                tvMoneyCustomerTake.setText(formatAmount(amount));
                cbCustomerDebt.setChecked(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private BankBeneficialAccount bankBeneficialAccount;


    private void showServiceAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(),
                    invoice.getServiceAmount(), 0.0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                // Zero or negative amounts are rejected with a message and the
                                // dialog stays open.
                                if (amount <= 0) {
                                    showToast(R.string.common_msg_keyboard_money_than_0);
                                    return;
                                }
                                // clear before add
                                PaymentBusiness.clearServiceCharges(invoice, invoiceDetails2);
                                double addAmount = amount;
                                // apply discount
                                double discount = 0;
                                // A coupon's invoice discount is passed along so the service
                                // charge is applied against the discounted amount.
                                if (hasCoupon()) {
                                    discount = invoiceCoupon.getInvoiceDiscountAmount();
                                }
                                PaymentBusiness.applyServiceAmount(addAmount, invoice, invoiceDetails2, discount);
                                // The VAT amount is zeroed before the recalculation so it is
                                // rebuilt from the new totals rather than carried over.
                                invoice.setVATAmount(0.0);
                                recalculateInvoiceWithVat(false);
                                fillInvoiceInfo();
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void handleCustomerTakeMoney() {
        try {
            // Total amount of invoice minus deposit
            double totalDue = invoice.getTotalAmount() - invoice.getDepositAmount();
            if (discountRate > 0) {
                totalDue = PreciseNumber.subtract(totalDue, discountRate).getValue();
            }

            // A payment marked with the DELETE edit mode counts as no payment, so the whole due
            // amount stays open.
            boolean isAdding = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double inputAmount = isAdding ? invoicePayment.getAmount() : 0;

            // Amount remaining after supposedly paying entered amount
            double balanceDue;
            if (isAdding) {
                // The entered payment is capped at the due amount and written back to
                // invoicePayment, so the stored amount never exceeds what is owed. Example: due
                // 380000, entered 400000 becomes 380000.
                inputAmount = Math.min(inputAmount, totalDue);
                invoicePayment.setAmount(inputAmount);
                balanceDue = PreciseNumber.subtract(totalDue, inputAmount).getValue();
                // The balance never goes below zero, so the dialog is never handed a negative
                // remainder.
                balanceDue = Math.max(balanceDue, 0);
            } else {
                balanceDue = totalDue;
            }

            // Calculate the amount to display in the dialog
            TakeMoneyDialog takeMoneyDialog = TakeMoneyDialog.newInstance(amount, balanceDue);
            takeMoneyDialog.setOnAcceptListener(new TakeMoneyDialog.IOnClickListener() {
                @Override
                public void onAceept(double amount) {
                    try {
                        amountAccepted = true;
                        PaymentFragment.this.amount = amount;
                        tvMoneyCustomerTake.setText(formatAmount(amount));
                        customerAmountSet = true;
                        paymentAdapter.notifyDataSetChanged();
                        paymentListView.setAdapter(paymentAdapter);
                        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            // In the final card payment step, any remaining amount or existing
                            // express cash forces the ignore-express-cash box on and resets the
                            // change views, so cash change is not shown next to a card payment.
                            paidAmount = calculateRemainingAmount();
                            if (PaymentFragment.this.paidAmount > 0 || PaymentFragment.this.expressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                setExpressCashMode(true);
                                disableExpressCashViews();
                                disableReturnMoneyViews();
                            }
                        }
                        refreshTipAndPaymentViews(false);
                        // The debt row is managed here only when it is not pinned visible by
                        // alwaysShowDebitCheckbox.
                        if (!alwaysShowDebitCheckbox) {
                            if (PaymentFragment.this.amount < invoice.getRemainAmount()) {
                                // When the customer pays less than the remaining amount, the debt
                                // row appears unless the order is a delivery with a delivery
                                // partner set; delivery partner orders never show it.
                                if ((order == null || order.getOrderType() != OrderType.DELIVERY.getValue()) || CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                                    lnCustomerDebt.setVisibility(View.VISIBLE);
                                    tvCustomerDebt.setText(formatAmount(customerDebtAmount));
                                } else {
                                    lnCustomerDebt.setVisibility(View.GONE);
                                }
                            } else {
                                // When the payment covers the remainder, the row stays visible
                                // only if debt is already ticked with a positive amount; otherwise
                                // it is hidden.
                                if (cbCustomerDebt.isChecked() && customerDebtAmount > 0) {
                                } else {
                                    lnCustomerDebt.setVisibility(View.GONE);
                                }
                            }
                        }
                        // When the whole remaining amount is debt, a nonzero customer amount
                        // refreshes the payment state, and a zero amount marks checkout instead.
                        if (customerDebtAmount == invoice.getRemainAmount()) {
                            if (PaymentFragment.this.amount != 0) {
                                refreshPaymentState();
                            } else {
                                markCheckoutAndRefresh(false);
                            }
                        }
                        fillInvoiceInfo();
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


    private List<PrintInfo> parsePrintInfoList(String xmlData) {
        // The data is parsed as JSON despite the parameter name. Null is returned when parsing
        // gives no object, so callers must handle null.
        PrintInforList myXml = GsonHelper.getDefaultGson().fromJson(xmlData, PrintInforList.class);
        if (myXml != null) {
            return myXml.getPrintInfoList();
        } else {
            return null;
        }
    }


    private void acceptPayment(View view) {
        // The accept button is disabled for 3 seconds so a double tap cannot start two payments.
        ViewClickThrottle.disableViewTemporarily(view, 3000);
        if (!checkPromotionLimit()) {
            return;
        }
        Order orderOriginal;
        // The conflict check runs against the original order held by the activity when it has
        // particular data, otherwise against the current order.
        if (paymentActivity.hasParticularData()) {
            orderOriginal = paymentActivity.getPaymentParticularData().getOrderOriginal();
        } else {
            orderOriginal = order;
        }
        // Without mobile order save permission, the conflict check runs without first testing the
        // network; with the permission, the network is tested first and a retry dialog is shown
        // when it is down.
        if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            showWaitDialog();
            Order finalOrderOriginal = orderOriginal;
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processQRPayment(view, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushType) {
                    try {
                        dismissProgressDialog();
                        // On a conflict the wait dialog is closed before the concurrency dialog
                        // opens, and the payment is not processed.
                        paymentActivity.showConcurrencyDialog(pushType, finalOrderOriginal, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showWaitDialog();
                Order finalOrderOriginal1 = orderOriginal;
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            processQRPayment(view, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void conflict(PushEventType pushType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(pushType, finalOrderOriginal1, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                showConnectionLostDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int dialogId) {
                        try {
                            // Declining a retry closes the whole activity.
                            getActivity().finish();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int dialogId) {
                        try {
                            // Retrying goes back through the full accept flow, so the throttle and
                            // checks run again.
                            onClickAccept(view);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }
    }


    private String formatAmount(double amount) {
        // With no currency symbol set, the default amount format is used. Otherwise the symbol
        // goes before or after the number, with or without a space, as the currency position
        // option says; an unlisted position puts the symbol after the number with no space.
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
        } else {
            return CommonUtils.formatAmount(amount);
        }
    }


    /**
     * Click on the VAT total row (lnTotalAmountVAT): opens the tax item list.
     */
    private void onViewClicked(View view) {
        if (view.getId() == R.id.lnTotalAmountVAT) {
            showTaxItemDialog(view);
        }
    }


    /**
     * Shows the change and the express cash (tip) that the current mode leaves, as for a payment
     * that is not by card.
     */
    private void resetTipFlag() {
        updateReturnMoneyDisplay(false);
    }


    /**
     * After a local payment save: the promotion usage limits follow the paid invoice.
     */
    private void onPaymentSuccess() {
        exportInvoice();
    }


    private void showTaxItemDialog(View v) {
        try {
            // The tax item list opens only when VAT per item is ticked, inventory tax is enabled
            // and the invoice has several VAT rates.
            if (cbVATTaxItem.isChecked() && PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {

                // An empty or null tax list leaves nothing to show.
                if (taxWrappers == null || taxWrappers.isEmpty())
                    return;

                // In the Vietnam locale, a single tax group is not worth a dialog; other locales
                // show it even for one entry.
                if (taxWrappers.size() <= 1 && PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    return;
                }

                final TaxInventoryItemListDialog taxInventoryItemListDialog = TaxInventoryItemListDialog.newInstance();
                // The fragment itself supplies the dialog's tax data through ITaxDataProvider.
                taxInventoryItemListDialog.setDataProvider(this);
                taxInventoryItemListDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Hiển thị thông tin thuế của SAInvoice theo các node thuế trong SAInvoiceDetail
     *
     * @param saInvoiceDetailList danh sách chi tiết hóa đơn
     * @param totalAmountBeforeTax thành tiền trước thuế
     */
    private void updateVatDisplay(List<SAInvoiceDetail> saInvoiceDetailList, double totalAmountBeforeTax) {
        // Every exception in the tax display is logged and swallowed. A failure part way through
        // can leave rows with the visibility they had before this call.
        try {
            // Set true when the per-rate display is not used (the feature is off or there are no
            // tax groups). The single summary line at the end is then shown instead.
            boolean isOnePercentNVAT = false;
            // Starts visible. Each branch below hides it again when there is nothing to show, so
            // this must run before the branches.
            lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
            List<SAInvoiceDetail> untaxedDetails;

            // Lấy danh sách TaxWrapper từ Business
            List<TaxWrapper> wrappers = PaymentBusiness.getTaxWrappers(invoice, saInvoiceDetailList);


            // Cần và ưu tiên hiển thị các thuế theo danh sách TaxWrapper
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                // Lấy danh sách untaxedDetails
                untaxedDetails = PaymentBusiness.getUntaxedDetails(invoice, saInvoiceDetailList);

                // Reached only when inventory tax and multiple VAT rates are both enabled. Each
                // wrapper groups the invoice details that share one tax rate.
                if (!wrappers.isEmpty()) {
                    // cộng gộp amount (chưa tính thuế) theo từng mức thuế
                    PreciseNumber taxedAmountPN = PreciseNumber.of(0.0);

                    // A single rate with no untaxed lines needs no per-rate breakdown, only the
                    // total before tax. That total row is shown only if it differs from the
                    // invoice amount and VAT is positive.
                    if (wrappers.size() == 1 && untaxedDetails.isEmpty()) {
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        tvTotalAmountBeforeVat.setText(formatAmount(totalAmountBeforeTax));
                        // This compares doubles exactly. Any rounding difference between the two
                        // amounts makes the row visible.
                        if (invoice.getAmount() != totalAmountBeforeTax && invoice.getVATAmount() > 0)
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        else
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);

                    } else {
                        // With several rates or some untaxed lines, the before-tax row is always
                        // shown. Its detail container is cleared so rows from an earlier call do
                        // not pile up.
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Chưa gán vào view
                        for (TaxWrapper wrapper : wrappers) {
                            // Wrappers with no tax or no rate are skipped, so they add nothing to
                            // the total.
                            if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                // A fresh accumulator for each rate. Pre-tax amounts are summed
                                // with PreciseNumber, which applies rounding to each addition.
                                PreciseNumber amountPN = PreciseNumber.of(0.0);
                                List<SAInvoiceDetail> invoiceDetails = wrapper.getSAInvoiceDetail();
                                // cộng dồn tổng amount
                                if (invoiceDetails != null && !invoiceDetails.isEmpty() && wrapper.getTax() != null) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        // Áp dụng làm tròn
                                        amountPN.addValue(invoiceDetail.getPreTaxAmount());
                                    }
                                    // The result is not used.
                                    amountPN.getValue();
                                }
                                // Adds this rate's subtotal to taxedAmountPN. The sum is not
                                // written to any view.
                                taxedAmountPN.addValue(amountPN.getValue());
                            }
                        }

                    }
                    // Cleared before either branch, so tax detail rows never repeat across
                    // refreshes.
                    lnVatTaxDetail.removeAllViews();
                    // sử dụng nhiều % thuế
                    if (wrappers.size() > 1) {
                        lnVatTax.setVisibility(View.GONE);

                        // Delivery orders keep the tax section even when VAT is zero. Other orders
                        // with zero VAT hide the whole before-tax-and-VAT block.
                        if (invoice.getVATAmount() > 0 || isDeliveryOrder()) {

                            // có nhiều thuế, đều phải hiển thị node Thuế
                            for (TaxWrapper wrapper : wrappers) {
                                List<SAInvoiceDetail> invoiceDetails;
                                // The per-rate VAT sum built here is not shown. The line displays
                                // invoice.getVATAmount() instead.
                                PreciseNumber vatAmountPNPN = PreciseNumber.of(0.0);
                                if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                    invoiceDetails = wrapper.getSAInvoiceDetail();

                                    // cộng dồn vatAmount
                                    if (invoiceDetails != null && !invoiceDetails.isEmpty() && wrapper.getTax() != null) {

                                        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                            // Áp dụng làm tròn
                                            vatAmountPNPN.addValue(invoiceDetail.getTaxAmount());
                                        }

                                    }

                                }
                            }
                            /*
                             * Có nhiều thuế thì đưa vào
                             * */
                            tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(taxTitle);
                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                    } else {
                        //Hiển thị node có 1 mức thuế
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);


                        // The list is not empty and its size is not above 1, so it holds exactly
                        // one wrapper here.
                        TaxWrapper wrapper = wrappers.get(0);
                        if (wrapper != null) {
                            // getTax() is not checked for null here, unlike in the loops above.
                            Double taxRate = wrapper.getTax().getTaxRate();
                            // With a null rate nothing is set in this branch, so the rows keep
                            // their earlier state.
                            if (taxRate != null) {
                                List<SAInvoiceDetail> invoiceDetails = wrapper.getSAInvoiceDetail();
                                PreciseNumber vatAmountPN = PreciseNumber.of(0.0);
                                if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        // Áp dụng làm tròn
                                        vatAmountPN.addValue(invoiceDetail.getTaxAmount());
                                    }
                                    // The result is discarded. The displayed amount comes from the
                                    // invoice.
                                    vatAmountPN.getValue();

                                    if (invoice.getVATAmount() > 0) {
                                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                        String taxTitle = getString(R.string.phone_invoice_tax_title);
                                        // The percentage is added to the title only for a positive
                                        // rate with no untaxed lines and the VAT item box ticked.
                                        // Example: a rate of 10 gives the tax title followed by "
                                        // (10%)".
                                        if (taxRate > 0 && untaxedDetails != null && untaxedDetails.isEmpty() && cbVATTaxItem != null && cbVATTaxItem.isChecked())
                                            taxTitle += " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                                        tvTotalAmountVATTitle.setText(taxTitle);
                                    } else {
                                        // With zero VAT, delivery orders still show the tax title.
                                        // Other orders hide the VAT block.
                                        if (isDeliveryOrder()) {
                                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                                            tvTotalAmountVATTitle.setText(taxTitle);
                                        } else {
                                            lnTotalAmountVAT.setVisibility(View.GONE);
                                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                        }
                                    }

                                    // Runs whatever the VAT value is, so a hidden row still gets
                                    // current text.
                                    tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                                }
                            }
                        } else {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                    }
                    // Checks the field taxWrappers, not the local wrappers. Primary colour and the
                    // arrow show when the VAT box is ticked and there are several stored wrappers
                    // or the locale is not Vietnam.
                    if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNational() != NationalLocale.VIETNAM)) {
                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
                        imgDetailTaxArrow.setVisibility(View.VISIBLE);
                    } else {
                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        imgDetailTaxArrow.setVisibility(View.GONE);
                    }

                } else {
                    // không có thuế->set ẩn hết
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                    // No tax groups at all falls through to the single-line display below.
                    isOnePercentNVAT = true;
                }


            } else {
                // không cần hiển thị
                isOnePercentNVAT = true;
            }
            if (isOnePercentNVAT) {
                // (1 % hoặc N% ) hoặc chỉ tích kinh doanh thuế + xuất kho
                // lúc này chỉ cần hiển thị duy nhất 1 dòng cuối cùng
                // ngoại trừ thuế 0%, taxWrapper.size() = 0
                boolean check1 = PermissionManager.getInstance().isInventoryTaxEnabled()
                        && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0 || isDeliveryOrder();
                // When neither VAT > 0 nor check1 holds, the whole block is hidden.
                if (invoice.getVATAmount() > 0 || check1) {

                    lnVatTaxDetail.setVisibility(View.GONE);


                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // Nếu có chọn Kinh doanh thuế và xuât kho và có dính thuế không phải 0% mới hiển thị Thuế thì hiển thị
                        // Tìm trong các Item thuế chi phí nào có thuế suất khác 0%
                        boolean isExistTax = false;
                        if (wrappers != null) {
                            for (TaxWrapper wrapper : wrappers) {
                                // Double.compare returns a positive value when the rate is above
                                // 0, so >= 1 means "rate greater than zero". A 0% rate does not
                                // count as existing tax.
                                if (wrapper.getTax().getTaxRate() != null && Double.compare(wrapper.getTax().getTaxRate(), 0) >= 1) {
                                    isExistTax = true;
                                }
                            }
                        }
                        // With the multi-rate setting off, the line is shown even if every rate is
                        // 0%. With the setting on, it needs at least one positive rate.
                        if (isExistTax || !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
                            // chỉ có 1 % hoặc N% -> chỉ hiển thị duy nhất 1 dòng cuối => lấy số tiền cuối gán vào
                            lnVatTax.setVisibility(View.GONE);
                            lnVatTaxDetail.setVisibility(View.GONE);
                            // Only the final total VAT line is shown, so any per-rate detail rows
                            // stay hidden.
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                            if (invoice.getVATRate() > 0) {
                                // The percentage goes into the title only when the VAT item box is
                                // ticked. The provisional fee branch below adds it
                                // unconditionally.
                                if (cbVATTaxItem != null && cbVATTaxItem.isChecked())
                                    taxTitle += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                            }
                            tvTotalAmountVATTitle.setText(taxTitle);
                            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        } else
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    } else {
                        // Without inventory tax, VAT is shown on the provisional fee row
                        // (lnVatTax) and not on the total VAT row.
                        lnVatTax.setVisibility(View.VISIBLE);
                        lnTotalAmountVAT.setVisibility(View.GONE);
                        tvVatTax.setText(formatAmount(invoice.getVATAmount()));
                        String taxTitle = getString(R.string.provisional_fee_vat);
                        if (invoice.getVATRate() > 0) {
                            taxTitle += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                        }
                        tvVatTaxTitle.setText(taxTitle);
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
     * Xử lý thanh toán
     */
    private void confirmAcceptPayment(View view) {
        try {
            // Any exception from acceptPayment is logged and swallowed, so the caller never sees a
            // failure.
            acceptPayment(view);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Hiển thị dialog nhập thuế
     */
    private void showVatAmountDialog() {
        try {
            // The keypad opens with the current VAT amount. The second argument is passed as 0.0.
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(),
                    0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double resultValue) {
                    try {
                        // Zero and negative entries are rejected. The dialog stays open so the
                        // user can correct the value.
                        if (resultValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(resultValue);

                        // Recalculate before fillInvoiceInfo so the screen shows totals that
                        // include the new VAT.
                        recalculateInvoiceWithVat(false);
                        fillInvoiceInfo();
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double resultValue) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * áp dụng các khuyến mại tự động và khuyến mại đơn hàng online
     */
    private void autoApplyPromotion() {
        try {
            // Auto-apply is skipped entirely in online-only order mode.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                return;
            }
            if (promotions == null || promotions.isEmpty()) {
                return;
            }
            boolean hasAppliedPromotion = false;
            List<Promotion> promotion4OrderOnline = promotionHandler.filterListPromotionOrderOnline(promotions, order);
            // Auto-apply promotions come first, then online-order promotions, in the order the
            // handler's sort returns. Earlier entries are applied first.
            List<Promotion> promotionPriority1 = promotionHandler.filterAndSortListPromotionAutoApply(promotions);
            List<Promotion> promotionsWithPriority = new ArrayList<>();
            // Gộp list khuyến mại đơn hàng online với khuyến mại tự động
            if (promotionPriority1 != null) {
                promotionsWithPriority.addAll(promotionPriority1);
            }
            if (promotion4OrderOnline != null) {
                promotionsWithPriority.addAll(promotion4OrderOnline);
            }
            for (Promotion promotion : promotionsWithPriority) {
                // The usage limit is checked per invoice and customer. A new PromotionLimitManager
                // is created on every pass through the loop.
                boolean isWithinLimit = new PromotionLimitManager().isWithinLimit(promotion, invoice.getRefID(), invoice.getCustomerID());
                boolean checkCondition = promotionHandler.checkPromotionCanApply(promotion, false) && isWithinLimit;

                //(Đơn vị tính) Mặc định: ở đây check xem promotion trong list invoiceDetail đang đc chọn có phù thuộc đơn vị tính k
                boolean checkUnitCondition = promotionHandler.checkSAInvoiceDetailCondition(promotion, false);
                //(Khuyến mại) Kiểm tra khuyến mại đã được áp dụng chưa
                boolean isPromotionApplied = promotionHandler.checkPromotionIsApplied(promotion);

                // A promotion is applied only when its conditions hold, its unit rules match and
                // it is not already applied. This keeps one promotion from being applied twice.
                if (checkCondition && checkUnitCondition && !isPromotionApplied) {
                    promotion.setChecked(true);
                    // A promotion with no type is still marked checked and counted as applied,
                    // even though nothing is applied for it.
                    if (promotion.getEPromotionType() != null) {
                        switch (promotion.getEPromotionType()) {
                            case DISCOUNT_ITEM:
                                promotionHandler.applyDiscountItemPromotion(promotion, true);
                                break;
                            case DISCOUNT_INVOICE:
                                promotionHandler.applyDiscountInvoicePromotion(promotion);
                                break;
                            case DISCOUNT_TIME_PRICED_SERVICE:
                                promotionHandler.applyPromotionForTimePricedItem(promotion, true);
                                break;
                            case DONATE:
                                try {
                                    promotionHandler.applyDonatePromotion(promotion, true);
                                } catch (Exception e) {
                                    CommonUtils.logExceptionWithMessage(e, "PaymentFragment autoApplyPromotion");
                                    // Không tặng được thì áp dụng như giảm giá món
                                    promotionHandler.applyDiscountItemPromotion(promotion, true);
                                }
                                break;
                        }
                    }
                    hasAppliedPromotion = true;
                }
            }

            // Time-slot pricing handles the promotion detail lines itself and always returns
            // early. The hasAppliedPromotion refresh at the end is then skipped.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                    && !CommonUtils.isListEmpty(promotionHandler.getPromotionInvoiceDetailList())) {
                List<SAInvoiceDetail> detailsToAdd = new ArrayList<>();
                for (SAInvoiceDetail invoiceDetail : promotionHandler.getPromotionInvoiceDetailList()) {
                    int count = 0;
                    SAInvoiceDetail invoiceDetailUitlity = null;
                    // Counts unpromoted lines with the same item. Only a single match can be
                    // attached automatically, because two or more would be ambiguous.
                    for (SAInvoiceDetail detail : invoiceDetails2) {
                        if (CommonUtils.isNullOrBlank(detail.getPromotionID())
                                && StringUtils.equals(invoiceDetail.getItemID(), detail.getItemID())) {
                            count++;
                            invoiceDetailUitlity = detail;
                        }
                    }
                    if (count == 1) {
                        // Chỉ tìm được 1 dòng mẹ --> detail khuyến mại là dòng con đc tạo 1 cách âm thầm cho dòng mẹ
                        invoiceDetail.setParentID(invoiceDetailUitlity.getRefDetailID());
                        invoiceDetail.setEEditMode(EditMode.ADD);
                        invoiceDetail.setItemID(null);
                        invoiceDetail.setUnitPrice(invoiceDetailUitlity.getUnitPrice());
                        invoiceDetail.setAmount(PreciseNumber
                                .multiply(invoiceDetail.getQuantity(), invoiceDetailUitlity.getUnitPrice()).getValue());
                        detailsToAdd.add(invoiceDetail);
                    }
                }
                // Auto-attached lines are taken out of the handler's list, so the dialog only
                // shows lines that still need a choice from the user.
                promotionHandler.getPromotionInvoiceDetailList().removeAll(detailsToAdd);
                // Hiển thị các líst dòng mẹ & các dòng con thuộc phân bổ đã thiết lập -> chọn dòng cũ
                if (promotionHandler.getPromotionInvoiceDetailList().size() > 0) {
                    SelectInvoiceDetailTimeSlotPromotionDialog dialog = SelectInvoiceDetailTimeSlotPromotionDialog
                            .newInstance(promotionHandler.getPromotionInvoiceDetailList(), invoiceDetails2);
                    dialog.setOnSelectListener(new SelectInvoiceDetailTimeSlotPromotionDialog.ISelectTimeSlotPromotion() {
                        @Override
                        public void onSelectFinish(List<SAInvoiceDetail> detailsClient) {
                            try {
                                // Nếu user chọn thành công dòng con của mẹ -> ngầm sinh số lượng cho dòng detail đc chọn này
                                if (detailsToAdd.size() > 0) {
                                    // The auto-attached lines are merged with the user's choices,
                                    // so both kinds are inserted together.
                                    detailsClient.addAll(detailsToAdd);
                                }
                                // Old promotion detail lines are removed before the new ones are
                                // inserted, to avoid duplicates.
                                deletePromotionDetails(detailsClient);
                                if (!CommonUtils.isListEmpty(detailsClient)) {
                                    for (SAInvoiceDetail detail : detailsClient) {
                                        for (int k = 0; k < invoiceDetails2.size(); k++) {
                                            SAInvoiceDetail invoiceDetailInside = invoiceDetails2.get(k);
                                            if (CommonUtils.isNullOrBlank(invoiceDetailInside.getPromotionID())
                                                    && TextUtils.equals(invoiceDetailInside.getRefDetailID(), detail.getParentID())) {
                                                // Inserts the child just after its parent. The list
                                                // grows during the loop, so the next index checked
                                                // is the inserted child. It has a promotion ID, so
                                                // it does not match again.
                                                invoiceDetails2.add(k + 1, detail);
                                            }
                                        }
                                    }
                                }
                                // The handler's state is reset only after the lines are inserted,
                                // then totals and views are refreshed in that order.
                                promotionHandler.resetSAPromotionInvoiceDetail();

                                recalculateInvoice();
                                fillInvoiceInfo();
                                refreshReceiptList();
                                promotionHandler.resetCheckBoxPromotion(promotions);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "PromotionListFragment onSelectFinish");
                            }
                        }
                    });
                    // If no line needs a choice, the same insert and refresh run at once without
                    // the dialog.
                    dialog.show(getParentFragmentManager());
                } else {
                    if (detailsToAdd.size() > 0) {
                        deletePromotionDetails(detailsToAdd);
                        if (!CommonUtils.isListEmpty(detailsToAdd)) {
                            for (SAInvoiceDetail detail : detailsToAdd) {
                                for (int k = 0; k < invoiceDetails2.size(); k++) {
                                    SAInvoiceDetail invoiceDetailInside = invoiceDetails2.get(k);
                                    if (CommonUtils.isNullOrBlank(invoiceDetailInside.getPromotionID())
                                            && TextUtils.equals(invoiceDetailInside.getRefDetailID(), detail.getParentID())) {
                                        invoiceDetails2.add(k + 1, detail);
                                    }
                                }
                            }
                        }
                    }
                    promotionHandler.resetSAPromotionInvoiceDetail();

                    recalculateInvoice();
                    fillInvoiceInfo();
                    refreshReceiptList();
                    promotionHandler.resetCheckBoxPromotion(promotions);
                }
                return;
            }

            if (hasAppliedPromotion) {
                recalculateInvoice();
                fillInvoiceInfo();
                refreshReceiptList();
            }
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Tạo thanh toán thẻ
     *
     * @param card thẻ thanh toán
     * @param amount số tiền thanh toán
     * @return thanh toán thẻ mới
     */
    private SAInvoicePayment createCardPayment(Card card, double amount) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        saInvoicePayment.setRefID(invoice.getRefID());
        saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());

        // "TRANSFER" is a sentinel card ID, stored as a null card ID. A null card ID here would
        // throw.
        if (card.getCardID().equals("TRANSFER")) {
            saInvoicePayment.setCardID(null);
        } else {
            saInvoicePayment.setCardID(card.getCardID());
        }

        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            saInvoicePayment.setCustomerID(invoice.getCustomerID());
            saInvoicePayment.setCustomerName(invoice.getCustomerName());
        }
        saInvoicePayment.setPaymentName(card.getCardName());
        saInvoicePayment.setAmount(amount);
        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoicePayment.setModifiedDate(vn.com.cyretro.qlnh.common.DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        // A missing bank account is stored as an empty string, not null. Only a non-blank ID is
        // remembered as the last one used.
        String bankAccountId = this.bankAccountId;
        if (bankAccountId == null)
            bankAccountId = "";
        saInvoicePayment.setBankAccountID(bankAccountId);
        if (!CommonUtils.isNullOrBlank(this.bankAccountId)) {
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", this.bankAccountId);
        }

        // Card number, approval code and card name are copied only when present, so empty values
        // never overwrite the defaults.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
        }

        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }

        // Set tên thẻ
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
        }

        /**
         * Set currency id và exchangeratenew cho SAInvoicePayment
         */
        saInvoicePayment.setCurrencyID(CommonUtils.dbOptionValues.getMainCurrency());
        // The payment is always in the main currency at rate 1, so the exchange amount equals the
        // amount.
        saInvoicePayment.setExchangeRateNew(1.0);
        saInvoicePayment.setExchangeRate(1.0);
        saInvoicePayment.setExchangeAmount(amount);

        return saInvoicePayment;
    }


    public void calculateInvoiceAmounts(SAInvoice _invoice, List<SAInvoiceDetail> _details,
                                        boolean isApplyTaxWhenRequire, boolean isDeliveryInventoryItem,
                                        boolean assignTax) {
        if (_invoice == null || _details == null)
            return;
        List<String> parentIDs = new ArrayList<>();

        PreciseNumber totalPromotionAmount = PreciseNumber.of(0d),
                amount = PreciseNumber.of(0d), promotionItemAmount = PreciseNumber.of(0d);
        double couponAmount = 0d, promotionAmount, otherPromotion, vatAmount,
                remainAmount, returnAmount;

        // The empty check only skips the loops; an empty detail list still runs every step below
        // with zero totals, so the invoice gets zeroed amounts rather than being left alone.
        if (!_details.isEmpty()) {
            // The first pass collects the parents of every per-dish promotion line. It must finish
            // before the second pass, because the exclusion test there needs the full set no
            // matter where the promotion line sits in the list.
            for (SAInvoiceDetail detail : _details) {
                if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                    parentIDs.add(detail.getParentID());
            }

            for (SAInvoiceDetail detail : _details) {
                if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    promotionItemAmount.addValue(detail.getAmount());
                } else {

                    // An addition line is matched through its ParentID and an ordinary line
                    // through its own RefDetailID. Either way, a line whose dish already has a
                    // per-dish promotion stays out of the base used by "apply for no promotion"
                    // invoice discounts, but it still counts toward the gross amount.
                    if (detail.isInventoryItemAddition()) {
                        if (!parentIDs.contains(detail.getParentID())) {
                            totalPromotionAmount.addValue(detail.getAmount());
                        }
                    } else {
                        if (!parentIDs.contains(detail.getRefDetailID())) {
                            totalPromotionAmount.addValue(detail.getAmount());
                        }
                    }
                    amount.addValue(detail.getAmount());
                }
            }
        }

        double roundedPromotionItemAmount = CommonUtils.roundAmount(promotionItemAmount.getValue());

        // Tổng thành tiền
        double roundedAmount = CommonUtils.roundAmount(amount.getValue());
        _invoice.setAmount(roundedAmount);

        // Số tiền CK mặt hàng
        _invoice.setPromotionItemsAmount(roundedPromotionItemAmount);

        // Thành tiền sau CKMH
        double amountAfterPromotionItems = CommonUtils.roundAmount(PreciseNumber.subtract(roundedAmount, roundedPromotionItemAmount).getValue());
        _invoice.setTotalItemAmount(amountAfterPromotionItems);
        // This writes to the invoice field, not to _invoice, so the value lands on the fragment's
        // own invoice even when another invoice object is passed in.
        invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);
        // Số tiền CKHD
        if (_invoice.getPromotionRate() > 0) {
            String promotionID = _invoice.getPromotionID();
            // A named promotion hands the amount to PromotionLimitManager, which gets both the
            // post-item-discount amount and the non-promoted base. The percentage fallback is used
            // only when there is no promotion ID.
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                _invoice.setPromotionAmount(promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotionItems, totalPromotionAmount.getValue(), _invoice));
            } else {
                if (_invoice.isApplyForNoPromotion()) {
                    // Example: a base of 250000 at a rate of 10 gives 25000 before rounding.
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply(totalPromotionAmount.getValue(), _invoice.getPromotionRate()).divideBy(100d).getValue());
                } else {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply(amountAfterPromotionItems, _invoice.getPromotionRate()).divideBy(100d).getValue());
                }

                _invoice.setPromotionAmount(promotionAmount);
            }
        }

        promotionAmount = _invoice.getPromotionAmount();
        // The invoice discount can never exceed the amount left after item discounts. This keeps
        // the later coupon base and the total from going negative.
        if (promotionAmount > amountAfterPromotionItems) {
            _invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount = amountAfterPromotionItems;
        }

        // The coupon applies to what remains after item and invoice discounts, so it must be
        // computed after the promotion cap. Example: 200000 left at 15% gives 30000; with
        // DiscountMax 20000, the coupon becomes 20000.
        if (invoiceCoupon != null) {
            couponAmount = amountAfterPromotionItems - promotionAmount;
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                couponAmount = CommonUtils.roundAmount(PreciseNumber.multiply(couponAmount, invoiceCoupon.getDiscountPercent()).divideBy(100d).getValue());
                // A DiscountMax of zero or less means no cap on a percentage coupon.
                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (couponAmount > invoiceCoupon.getDiscountMax()) {
                        couponAmount = invoiceCoupon.getDiscountMax();
                    }
                }
            } else {
                couponAmount = invoiceCoupon.getDiscountAmount();
            }

            // A fixed-amount coupon larger than the remaining amount is cut down to that
            // remainder, so the coupon alone never drives the total below zero.
            if (couponAmount > amountAfterPromotionItems - promotionAmount) {
                couponAmount = amountAfterPromotionItems - promotionAmount;
            }
            invoiceCoupon.setInvoiceDiscountAmount(couponAmount);
        }

        // Số tiền CKHĐ
        otherPromotion = _invoice.getOtherPromotionAmount();
        // DiscountAmount adds the capped invoice promotion, item discounts and other promotion.
        // The coupon is kept apart and is subtracted separately from the total.
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.add(promotionAmount, _invoice.getPromotionItemsAmount())
                .addValue(otherPromotion)
                .getValue());
        _invoice.setDiscountAmount(discountAmount);

        double _serviceAmount = _invoice.getServiceAmount();

        // Số tiền dịch vụ
        if ((_serviceAmount == 0d || assignTax) && isDeliveryInventoryItem) {
            PaymentBusiness.calculateServiceCharge(_invoice, _details, hasCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
        }

        double _deliveryAmount = _invoice.getDeliveryAmount();
        vatAmount = _invoice.getVATAmount();

        // The per-rate tax wrappers must be rebuilt before the VAT step, because
        // calculateVatTotals reads taxWrappers.
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
            calculateTaxes();
        }

        // Số tiền VAT
        if (vatAmount == 0d || assignTax) {
            if (isApplyTaxWhenRequire) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    // With many VAT rates the invoice-level rate is set to 0, because the total
                    // comes from the per-rate wrappers and not from one rate.
                    _invoice.setVATRate(0D);
                    vatAmount = PaymentBusiness.calculateVatTotals(taxWrappers, _invoice, _details, assignTax);
                } else {
                    _invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                    double vatBasis;
                    // Tax-before-promotion adds the item discount back onto TotalItemAmount.
                    // Otherwise the basis drops both the invoice discount and the coupon. Example:
                    // 300000 - 20000 - 10000 = 270000.
                    if (PermissionManager.getInstance().isTaxBeforePromotion())
                        vatBasis = _invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
                     else
                        vatBasis = CommonUtils.roundAmount(PreciseNumber.subtract(_invoice.getTotalItemAmount(), _invoice.getPromotionAmount()).subtractValue(couponAmount).getValue());
                    if (PermissionManager.getInstance().isTaxForServiceCalculated())
                        vatBasis = CommonUtils.roundAmount(PreciseNumber.add(vatBasis, _invoice.getServiceAmount()).getValue());

                    if (CommonUtils.dbOptionValues.isVATForShip()) {
                        if (PermissionManager.getInstance().isInventoryTaxEnabled() && !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            Double deliveryRate = CommonUtils.dbOptionValues.getVATRate();
                            // A negative configured rate turns into a null delivery tax rate and
                            // is treated as 0% for the delivery tax amount. The main VAT line
                            // below still uses the raw configured rate.
                            if (Double.compare(deliveryRate, 0D) == -1) {
                                deliveryRate = null;
                            }
                            double deliveryTaxAmount = PreciseNumber.multiply(_invoice.getDeliveryAmount(), deliveryRate != null ? deliveryRate : 0).divideBy(100D).getValue();
                            _invoice.setDeliveryTaxRate(deliveryRate);
                            vatAmount = PreciseNumber.add(CommonUtils.roundAmount(PreciseNumber.multiply(vatBasis, CommonUtils.dbOptionValues.getVATRate()).divideBy(100d).getValue()), deliveryTaxAmount).getValue();
                        } else {
                            // When delivery shares the single rate, delivery is folded into the
                            // basis before multiplying. Example: (270000 + 30000) at 10% = 30000.
                            double deliveryAmountBasis = CommonUtils.roundAmount(PreciseNumber.add(vatBasis, _invoice.getDeliveryAmount()).getValue());
                            vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(deliveryAmountBasis, CommonUtils.dbOptionValues.getVATRate()).divideBy(100d).getValue());
                        }
                    } else
                        vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(vatBasis, CommonUtils.dbOptionValues.getVATRate()).divideBy(100d).getValue());
                }
            }


            _invoice.setApplyTaxWhenRequire(isApplyTaxWhenRequire);
            _invoice.setVATAmount(CommonUtils.roundAmount(vatAmount));
        }

        // Tổng tiền thanh toán
        double totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.add(roundedAmount, _invoice.getServiceAmount())
                        .addValue(vatAmount)
                        .addValue(_deliveryAmount)
                        .getValue());
        _invoice.setSaleAmount(totalAmountPayment);

        totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.subtract(totalAmountPayment, discountAmount)
                        .subtractValue(couponAmount)
                        .getValue());
        _invoice.setTotalAmount(totalAmountPayment);

        // Vouchers are applied first and floored at zero. The deposit is then subtracted without a
        // floor, so a deposit larger than the rest makes remainAmount negative, and that excess
        // becomes returnAmount. Example: total 100000, voucher 30000, deposit 90000 gives -20000,
        // so 20000 is returned.
        remainAmount = PreciseNumber.subtract(
                Math.max(PreciseNumber.subtract(totalAmountPayment, _invoice.getTotalVoucherAmount()).getValue(), 0),
                _invoice.getDepositAmount())
                .getValue();
        // discountRate is subtracted as an absolute amount here, not as a percentage.
        if (discountRate > 0d)
            remainAmount = PreciseNumber.subtract(remainAmount, discountRate).getValue();

        boolean havePayment = invoicePayment != null
                && invoicePayment.getEditMode() != EditMode.DELETE.getValue();

        double _paymentAmount;
        if (havePayment)
            _paymentAmount = invoicePayment.getAmount();
        else
            _paymentAmount = 0;

        // A live payment is capped at what is still owed, and the owed amount is floored at zero
        // afterwards. Once a payment exists, returnAmount can only come from the deposit path when
        // the cap already saw a negative remainder.
        if (havePayment) {
            if (_paymentAmount > remainAmount) {
                _paymentAmount = remainAmount;
            }
            invoicePayment.setAmount(_paymentAmount);
            remainAmount = PreciseNumber.subtract(remainAmount, _paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0d);
        }

        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0d;
        } else {
            returnAmount = 0d;
        }

        // Rounding is computed on the remainder and stored. It is overwritten further down by the
        // rounding of this.amount whenever that rounding is non-zero or zero, so the later value
        // is the one the invoice keeps.
        double roundingRemainAmount = calculateRoundingAmount(remainAmount);
        if (roundingRemainAmount != 0d) {
            remainAmount = CommonUtils.roundAmount(PreciseNumber.add(remainAmount, roundingRemainAmount).getValue());
            _invoice.setRoundingAmount(roundingRemainAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        _invoice.setRemainAmount(remainAmount);
        _invoice.setReturnAmount(returnAmount);

        // this.amount is the amount shown as still to collect. It mirrors remainAmount but ignores
        // vouchers, and it floors the deposit case at zero.
        if (hasDeposit()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                this.amount = 0d;
            } else {
                this.amount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            this.amount = invoice.getTotalAmount();
        }

        if (discountRate > 0)
            this.amount = PreciseNumber.subtract(this.amount, discountRate).getValue();
        if (_paymentAmount > 0)
            this.amount = PreciseNumber.subtract(this.amount, _paymentAmount).getValue();

        double roundingAmount = calculateRoundingAmount(this.amount);
        if (roundingAmount != 0d) {
            this.amount = CommonUtils.roundAmount(PreciseNumber.add(this.amount, roundingAmount).getValue());
            // The rounding is also folded into TotalAmount, so the stored total matches the
            // rounded amount to collect.
            _invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add(totalAmountPayment, roundingAmount).getValue()));
            _invoice.setRoundingAmount(roundingAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        // A percentage delivery promotion is taken on the final total minus expressCashAmount,
        // floored at zero. A fixed-type promotion is copied as it is. When the value is zero or
        // less, the previous DeliveryPromotionAmount stays untouched.
        if (_invoice.getDeliveryPromotionValue() > 0) {
            if (_invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                double amountAfterPromotionForDeliveryPromotion = Math.max(_invoice.getTotalAmount() - this.expressCashAmount, 0d);
                double expressPromotionAmount = PreciseNumber.multiply(amountAfterPromotionForDeliveryPromotion, _invoice.getDeliveryPromotionValue()).divideBy(100d).getValue();
                _invoice.setDeliveryPromotionAmount(expressPromotionAmount);
            } else {
                _invoice.setDeliveryPromotionAmount(_invoice.getDeliveryPromotionValue());
            }
        }
    }


    /**
     * The isVATApplied flag is passed as assignTax, so toggling VAT forces the VAT and service
     * charge to be recomputed even when they are already non-zero.
     */
    public void recalculateInvoiceWithVat(boolean isVATApplied) {
        boolean serviceVatApplied = isVatApplied();
        boolean isDeliveryInventoryItemApplied = isServiceFeeApplied();
        if (hasTaxPermission) {
            calculateInvoiceAmountsByTax(invoice, invoiceDetails2, serviceVatApplied, isDeliveryInventoryItemApplied, isVATApplied);
        } else {
            calculateInvoiceAmounts(invoice, invoiceDetails2, serviceVatApplied, isDeliveryInventoryItemApplied, isVATApplied);
        }
    }


    /**
     * This is the tax-inclusive variant: detail amounts include tax. Amount stores the pre-tax
     * sum, while discounts and totals are based on the tax-inclusive sum.
     */
    public void calculateInvoiceAmountsByTax(SAInvoice _invoice, List<SAInvoiceDetail> _details,
                                             boolean isApplyTax, boolean isDeliveryInventoryItem,
                                             boolean assignTax) {

        if (_invoice == null || _details == null) {
            return;
        }
        List<String> parentIDs = new ArrayList<>();

        PreciseNumber totalPromotionAmount = PreciseNumber.of(0d),
                amount = PreciseNumber.of(0d),
                promotionItemAmount = PreciseNumber.of(0d),
                beforeTaxAmount = PreciseNumber.of(0d);
        double couponAmount = 0d, promotionAmount, otherPromotion, vatAmount,
                remainAmount, returnAmount;

        for (SAInvoiceDetail detail : _details) {
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                parentIDs.add(detail.getParentID());
        }

        for (SAInvoiceDetail detail : _details) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionItemAmount.addValue(detail.getAmount());
            } else {
                // Tổng tiền chưa chiết khấu
                if (detail.isInventoryItemAddition()) {
                    if (!parentIDs.contains(detail.getParentID())) {
                        totalPromotionAmount.addValue(detail.getAmount());
                    }
                } else {
                    if (!parentIDs.contains(detail.getRefDetailID())) {
                        totalPromotionAmount.addValue(detail.getAmount());
                    }
                }
                // A null tax rate counts as 0%, so the line passes through unchanged.
                double taxRate = detail.getTaxRate() != null ? detail.getTaxRate() : 0;
                double taxRateValue = PreciseNumber.divide(taxRate, 100D).getValue();
                // Hệ số 1 + thuế suất để tách tiền trước thuế
                double taxFactor = PreciseNumber.add(1D, taxRateValue).getValue();
                // Each line is rounded separately before summing, so the pre-tax total can differ
                // by a few units from dividing the grand total once. Example: 110000 at 10% gives
                // 110000 / 1.1 = 100000.
                double taxSubtracted = CommonUtils.roundAmount(PreciseNumber.divide(detail.getAmount(), taxFactor).getValue());
                amount.addValue(taxSubtracted);
                beforeTaxAmount.addValue(detail.getAmount());
            }
        }

        double roundedPromotionItemAmount = CommonUtils.roundAmount(promotionItemAmount.getValue());

        // Số tiền CK mặt hàng
        _invoice.setPromotionItemsAmount(roundedPromotionItemAmount);

        // Tổng thành tiền
        _invoice.setAmount(CommonUtils.roundAmount(amount.getValue()));

        double roundedBeforeTaxAmount = CommonUtils.roundAmount(beforeTaxAmount.getValue());
        // Thành tiền sau CKMH
        double amountAfterPromotionItems = CommonUtils.roundAmount(PreciseNumber.subtract(roundedBeforeTaxAmount, roundedPromotionItemAmount).getValue());
        // Số tiền CKHD
        if (_invoice.getPromotionRate() > 0) {
            String promotionID = _invoice.getPromotionID();
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                // This passes the fragment's invoice, not _invoice, to the limit manager, unlike
                // the other variant.
                _invoice.setPromotionAmount(promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotionItems, totalPromotionAmount.getValue(), invoice));
            } else {
                if (_invoice.isApplyForNoPromotion()) {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply(totalPromotionAmount.getValue(), _invoice.getPromotionRate()).divideBy(100d).getValue());
                } else {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply(amountAfterPromotionItems, _invoice.getPromotionRate()).divideBy(100d).getValue());
                }
                _invoice.setPromotionAmount(promotionAmount);
            }
        }
        promotionAmount = _invoice.getPromotionAmount();
        if (promotionAmount > amountAfterPromotionItems) {
            _invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount = amountAfterPromotionItems;
        }
        // This is set after the cap. It uses the tax-inclusive amount after item discounts and
        // ignores the invoice promotion.
        invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);

        if (invoiceCoupon != null) {
            couponAmount = amountAfterPromotionItems - promotionAmount;
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                couponAmount = CommonUtils.roundAmount(PreciseNumber.multiply(couponAmount, invoiceCoupon.getDiscountPercent()).divideBy(100d).getValue());
                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (couponAmount > invoiceCoupon.getDiscountMax()) {
                        couponAmount = invoiceCoupon.getDiscountMax();
                    }
                }
            } else {
                couponAmount = invoiceCoupon.getDiscountAmount();
            }

            if (couponAmount > amountAfterPromotionItems - promotionAmount) {
                couponAmount = amountAfterPromotionItems - promotionAmount;
            }

            invoiceCoupon.setInvoiceDiscountAmount(couponAmount);
        }

        // Số tiền CKHĐ
        otherPromotion = _invoice.getOtherPromotionAmount();
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.add(promotionAmount, _invoice.getPromotionItemsAmount())
                .addValue(otherPromotion)
                .getValue());
        _invoice.setDiscountAmount(discountAmount);

        double _serviceAmount = _invoice.getServiceAmount();
        if ((_serviceAmount == 0d || assignTax) && isDeliveryInventoryItem) {
            // This uses the fragment's invoiceDetails2, not _details, for the service charge.
            PaymentBusiness.calculateServiceCharge(_invoice, invoiceDetails2, hasCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
        }
        double _deliveryAmount = _invoice.getDeliveryAmount();
        vatAmount = _invoice.getVATAmount();

        // Số tiền VAT
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
            calculateTaxes();
        }
        if (vatAmount == 0d || assignTax) {
            if (isApplyTax) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    _invoice.setVATRate(0D);
                    vatAmount = CommonUtils.roundAmount(PaymentBusiness.calculateTaxTotals(taxWrappers, _invoice, _details, amountAfterPromotionItems, assignTax));
                } else {
                    _invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                    // For Vietnam, VAT is taken from calculateCouponVat. When VAT on shipping is
                    // off outside Vietnam, vatAmount keeps its prior value, because there is no
                    // else branch here.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        vatAmount = PaymentBusiness.calculateCouponVat(invoice, invoiceDetails2, invoiceCoupon);
                    } else {
                        double vatBasis;
                        if (PermissionManager.getInstance().isTaxBeforePromotion())
                            vatBasis = _invoice.getTotalItemAmount() + _invoice.getPromotionItemsAmount();
                         else
                            vatBasis = CommonUtils.roundAmount(PreciseNumber.subtract(_invoice.getTotalItemAmount(), _invoice.getPromotionAmount()).subtractValue(couponAmount).getValue());

                        if (PermissionManager.getInstance().isTaxForServiceCalculated())
                            vatBasis = CommonUtils.roundAmount(PreciseNumber.add(vatBasis, _invoice.getServiceAmount()).getValue());


                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            if (PermissionManager.getInstance().isInventoryTaxEnabled() && !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                                Double deliveryRate = CommonUtils.dbOptionValues.getVATRate();
                                if (Double.compare(deliveryRate, 0D) == -1) {
                                    deliveryRate = null;
                                }
                                double deliveryTaxAmount = PreciseNumber.multiply(_invoice.getDeliveryAmount(), deliveryRate != null ? deliveryRate : 0).divideBy(100D).getValue();
                                _invoice.setDeliveryTaxRate(deliveryRate);
                                vatAmount = PreciseNumber.add(CommonUtils.roundAmount(PreciseNumber.multiply(vatBasis, CommonUtils.dbOptionValues.getVATRate()).divideBy(100d).getValue()), deliveryTaxAmount).getValue();
                            } else {
                                double deliveryAmountBasis = CommonUtils.roundAmount(PreciseNumber.add(vatBasis, _invoice.getDeliveryAmount()).getValue());
                                vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply(deliveryAmountBasis, CommonUtils.dbOptionValues.getVATRate()).divideBy(100d).getValue());
                            }
                        }
                    }
                }
            }


            _invoice.setApplyTaxWhenRequire(isApplyTax);
            _invoice.setVATAmount(CommonUtils.roundAmount(vatAmount));
        }
        // TotalItemAmount is replaced by the sum of the per-line PreTaxAmount after the tax step.
        // Anything that earlier read TotalItemAmount in this method saw the previous value.
        double taxSubtractedAmount = 0;
        double allocationAmountForTax = 0;
        for (SAInvoiceDetail detail : _details) {
            taxSubtractedAmount = PreciseNumber.add(taxSubtractedAmount, detail.getPreTaxAmount()).getValue();
            allocationAmountForTax = PreciseNumber.add(allocationAmountForTax, detail.getAllocationAmountForTax()).getValue();
        }

        _invoice.setTotalItemAmount(taxSubtractedAmount);
        _invoice.setTotalAllocationAmountForTax(allocationAmountForTax);

        // Tổng tiền thanh toán
        double totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.add(roundedBeforeTaxAmount, _invoice.getServiceAmount())
                        .addValue(_deliveryAmount)
                        .getValue());

        if (PermissionManager.getNational() == NationalLocale.VIETNAM && isVatApplied()) {
            if (PermissionManager.getInstance().isTaxForServiceCalculated())
                totalAmountPayment = PreciseNumber.add(totalAmountPayment, PaymentBusiness.calculateServiceTax(_invoice, _details)).getValue();

            if (CommonUtils.dbOptionValues.isVATForShip())
                totalAmountPayment = PreciseNumber.add(totalAmountPayment, PaymentBusiness.calculateVatOnAmount(_invoice.getDeliveryAmount())).getValue();
        }
        _invoice.setSaleAmount(totalAmountPayment);

        totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.subtract(totalAmountPayment, discountAmount)
                        .subtractValue(couponAmount)
                        .getValue());
        _invoice.setTotalAmount(totalAmountPayment);

        remainAmount = PreciseNumber.subtract(
                Math.max(PreciseNumber.subtract(totalAmountPayment, _invoice.getTotalVoucherAmount()).getValue(), 0),
                _invoice.getDepositAmount())
                .getValue();
        if (discountRate > 0d)
            remainAmount = PreciseNumber.subtract(remainAmount, discountRate).getValue();

        boolean havePayment = invoicePayment != null
                && invoicePayment.getEditMode() != EditMode.DELETE.getValue();

        double _paymentAmount;
        if (havePayment)
            _paymentAmount = invoicePayment.getAmount();
        else
            _paymentAmount = 0;

        if (havePayment) {
            if (_paymentAmount > remainAmount) {
                _paymentAmount = remainAmount;
            }
            invoicePayment.setAmount(_paymentAmount);
            remainAmount = PreciseNumber.subtract(remainAmount, _paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0d);
        }

        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0d;
        } else {
            returnAmount = 0d;
        }

        double roundingRemainAmount = calculateRoundingAmount(remainAmount);
        if (roundingRemainAmount != 0d) {
            remainAmount = CommonUtils.roundAmount(PreciseNumber.add(remainAmount, roundingRemainAmount).getValue());
            _invoice.setRoundingAmount(roundingRemainAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        _invoice.setRemainAmount(remainAmount);
        _invoice.setReturnAmount(returnAmount);

        if (hasDeposit()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                this.amount = 0d;
            } else {
                this.amount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            this.amount = invoice.getTotalAmount();
        }

        if (discountRate > 0)
            this.amount = PreciseNumber.subtract(this.amount, discountRate).getValue();

        if (_paymentAmount > 0)
            this.amount = PreciseNumber.subtract(this.amount, _paymentAmount).getValue();

        double roundingAmount = calculateRoundingAmount(this.amount);
        if (roundingAmount != 0d) {
            this.amount = CommonUtils.roundAmount(PreciseNumber.add(this.amount, roundingAmount).getValue());
            _invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add(totalAmountPayment, roundingAmount).getValue()));
            _invoice.setRoundingAmount(roundingAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        if (_invoice.getDeliveryPromotionValue() > 0) {
            if (_invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                double amountAfterPromotionForDeliveryPromotion = Math.max(_invoice.getTotalAmount() - this.expressCashAmount, 0d);
                double expressPromotionAmount = PreciseNumber.multiply(amountAfterPromotionForDeliveryPromotion, _invoice.getDeliveryPromotionValue()).divideBy(100d).getValue();
                _invoice.setDeliveryPromotionAmount(expressPromotionAmount);
            } else {
                _invoice.setDeliveryPromotionAmount(_invoice.getDeliveryPromotionValue());
            }
        }
    }


    /**
     * assignTax is true unless the shop is online-order-only, so a normal recalculation forces VAT
     * and the service charge to be rebuilt.
     */
    public void recalculateInvoice() {
        boolean serviceVatApplied = isVatApplied();
        boolean isDeliveryInvenoryItemApplied = isServiceFeeApplied();
        if (hasTaxPermission) {
            calculateInvoiceAmountsByTax(invoice, invoiceDetails2, serviceVatApplied, isDeliveryInvenoryItemApplied, !PermissionManager.getInstance().isOnlyOrderOnline());
        } else {
            calculateInvoiceAmounts(invoice, invoiceDetails2, serviceVatApplied, isDeliveryInvenoryItemApplied, !PermissionManager.getInstance().isOnlyOrderOnline());
        }
    }


    public void loadOrder(String orderID) {
        try {
            // The order ID is passed through the arguments before initData, which is expected to
            // load order from them. The voucher step below runs only if that leaves order set.
            Bundle arguments = new Bundle();
            arguments.putString("KEY_ORDER", orderID);
            setArguments(arguments);

            initData();

            if (order != null) {
                String code;
                // An online-order voucher code takes priority over the order's coupon code, and an
                // empty result applies nothing.
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline()))
                    code = order.getVoucherCodeOrderOnline();
                else
                    code = order.getCouponCode();
                if (!TextUtils.isEmpty(code))
                    applyVoucherCode(code);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void applyPromotion(double totalAmount, double totalCardFee, String promotionCode) {
        try {
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).showPromotionFragment(totalAmount, totalCardFee, promotionCode);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * This sums only the payments list. invoicePayment is not counted here, unlike in
     * getAllPayments.
     */
    public double getTotalPaymentAmount() {
        double payment = 0D;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment invoicePayment1 : payments) {
                payment = PreciseNumber.add(payment, invoicePayment1.getAmount()).getValue();
            }
        }
        return payment;
    }


    /**
     * This returns a new list that also holds invoicePayment. The payment objects themselves are
     * shared, so the customer fields set below change the originals.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> paymentList = new ArrayList<>();
        if (!payments.isEmpty()) {
            paymentList.addAll(payments);
        }

        if (invoicePayment != null) {
            paymentList.add(invoicePayment);
        }

        if (!paymentList.isEmpty() && invoice.getCustomerID() != null) {
            for (SAInvoicePayment invoicePayment : paymentList) {
                invoicePayment.setCustomerID(invoice.getCustomerID());
                invoicePayment.setCustomerName(invoice.getCustomerName());
            }
        }
        return paymentList;
    }


    List<SAInvoicePayment> voucherPayments = new ArrayList<>();

    private List<SAInvoiceDetail> saInvoiceDetails;

    /**
     * Tiếp tục lưu thanh toán
     */
    public void continuePaymentSave(final vn.com.cyretro.qlnh.fragment.PaymentFragment.IPaymentCallback callback) {
        try {
            callback.onContinueSavePayment(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * load lại phiếu
     */
    public void refreshReceiptList() {
        // Nothing is reloaded until the adapter exists; the details are rebuilt before the adapter
        // is cleared, so the list is refilled from fresh data.
        if (paymentAdapter != null) {
            loadInvoiceDetails();
            paymentAdapter.clear();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Ẩn nội dung thanh toán
     */
    public void hidePaymentContent() {
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);
            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);
            if (imgChoosePrint != null)
                imgChoosePrint.setVisibility(View.GONE);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Method callback used by checkCompanyBeforePublish
     */
    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    /**
     * The callback runs exactly once on every path, including the exception path, so the caller's
     * save flow always continues.
     */
    void checkCompanyBeforePublish(final IChecCompanyNullWhenPublishInvoice callback) {
        try {
            // Lite licenses skip the company-name check entirely.
            if (LicenseChecker.isCukCukLiteLicense()) {
                callback.onChecked();
                return;
            }

            // Show dialog confirm when auto publish invoice enabled but company name is null
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && invoice.isRequestEinvoice()
                    && vatInvoice != null && CommonUtils.isNullOrBlank(vatInvoice.getCompanyName())
                    && !vatInvoice.isCreateFromDetailDialog()) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.auto_publish_warning), getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int viewType) {
                                callback.onChecked();
                            }

                            @Override
                            public void clickButtonNegative(int viewType) {
                                // Disable publish invoice immediately
                                vatInvoice.setPublishNow(false);

                                callback.onChecked();
                            }
                        });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                // Return here so the callback fires from the dialog button and not a second time
                // below.
                return;
            }

            // still continue
            callback.onChecked();

        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.onChecked();
        }
    }


    void setupDeliveryPersonPicker() {
        // Load danh sach gan vao
        SearchCommonPickListAdapter adapterCommon = new SearchCommonPickListAdapter(getActivity(), 0, 0, commonPickList);
        autoTextDeliveryPersonName.setAdapter(adapterCommon);
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CommonPickList commonPickList = (CommonPickList) parent.getItemAtPosition(position);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    // set lai con tro
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    /**
     * Chuẩn bị các giá trị của object SAInvoiceEInvoice để sẵn sàng cho request publish Einvoice
     *
     * @return true khi đã mở màn hình chi tiết hoá đơn VAT
     */
    public boolean prepareEInvoiceRequest() {
        // For a Lite license the e-invoice request flag is true only with the bank radio present
        // and not checked; other licenses keep what Issue VAT or the auto-publish option set.
        if (LicenseChecker.isCukCukLiteLicense())
            invoice.setRequestEinvoice(bankRadio != null && bankRadio.isChecked() == false && LicenseChecker.isCukCukLiteLicense());
        // && binds tighter than ||, so this branch runs either for a Lite license with the cash
        // radio checked, or when the invoice requests an e-invoice and automatic machine
        // publishing is on.
        if (LicenseChecker.isCukCukLiteLicense() && cashRadio != null && cashRadio.isChecked()
                || invoice.isRequestEinvoice() && CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
            // An existing VAT invoice is kept as it is; defaults are only filled in when none has
            // been built or loaded yet.
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
                vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                vatInvoice.setPublishNow(true); // default value
                vatInvoice.setRefID(invoice.getRefID());
                // With no customer name on the invoice, the buyer name from the option values is
                // used instead.
                if (invoice.getCustomerName() != null)
                    vatInvoice.setCustomerName(invoice.getCustomerName());
                else
                    vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());

                vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());

                // For a Lite walk-in cash sale, the fixed walk-in texts replace the buyer name,
                // company and address taken from the option values just above.
                if (LicenseChecker.isCukCukLiteLicense() && cashRadio != null && cashRadio.isChecked()) {
                    vatInvoice.setCustomerName("Khách không yêu cầu lấy hóa đơn");
                    vatInvoice.setCompanyName("Khách lẻ");
                    vatInvoice.setCompanyAddress("Khách lẻ");
                }

                vatInvoice.setTel(invoice.getCustomerTel());

                /**
                 * Chọn mẫu hoá đơn mặc định
                 */
                if (CommonUtils.getCachedVatTemplates().isEmpty() == false) {
                    // With no default template configured, the first template that is not inactive
                    // is used; if every template is inactive, the template fields stay unset.
                    if (CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {

                        final EInvoiceResponse.TemplateData data = CommonUtils.findFirstMatch(CommonUtils.getCachedVatTemplates(), new Predicate<EInvoiceResponse.TemplateData>() {
                            @Override
                            public boolean evaluate(EInvoiceResponse.TemplateData templateData) {
                                return templateData.isInactive() == false;
                            }
                        });
                        if (data != null) {
                            vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                            vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                            vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                            vatInvoice.setInvoiceSeries(data.getInvSeries());
                            vatInvoice.setTemplateCode(data.getInvTemplateNo());
                        }
                    } else {
                        // With a default template configured, only the cached template whose ID
                        // equals it is used; if none matches, the template fields stay unset.
                        for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                            if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                    && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
                                vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(data.getInvSeries());
                                vatInvoice.setTemplateCode(data.getInvTemplateNo());
                                break;
                            }
                        }
                    }
                }
            }
            // False means the VAT detail screen was not opened, so the caller goes on with the
            // payment.
            return false;
        } else if (PermissionManager.getInstance().isUseVATInvoice() && invoice.isRequestEinvoice()) {
            // The detail screen opens only when there is no VAT invoice yet, or when it publishes
            // now but has no invoice series; otherwise the existing data is used as is.
            if (vatInvoice == null || vatInvoice.isPublishNow() && TextUtils.isEmpty(this.vatInvoice.getInvoiceSeries()))
                showVatDetailFragment();
            else
                return false;
            // True tells the caller that the VAT detail screen is now showing.
            return true;
        } else
            return false;
    }


    /**
     * Khôi phục lại invoice clone data cho trường hợp khách hàng hoặc voucher.
     */
    public void rollbackInvoice() {
        try {
            // phục hồi data ban đầu
            promotionHandler.rollBackToCloneData();
            this.invoice = promotionHandler.getSAInvoice();
            this.saInvoiceDetails = promotionHandler.getSAInvoiceDetailList();

            // refresh lai
            recalculateInvoice();
            fillInvoiceInfo();
            refreshReceiptList();
            // The promotion checkboxes are reset last so that they match the restored invoice.
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View payView = inflater.inflate(R.layout.view_payment_header, null, false);
            ViewGroup contentFooterView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer, null, false);
            paymentListView = root.findViewById(R.id.lvReceipt);
            // The header and footers are added before setAdapter, because the ListView wraps the
            // adapter with them at that point.
            paymentListView.addHeaderView(payView);
            final View vatView = contentFooterView.findViewById(R.id.saw);
            final View divider = contentFooterView.findViewById(R.id.dividerLite);
            vatView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            paymentListView.addFooterView(contentFooterView);
            // For a Lite license with machine publishing, the VAT row is hidden and replaced by a
            // footer holding the customer and walk-in radio buttons.
            if (LicenseChecker.isCukCukLiteLicense() && CommonUtils.dbOptionValues.isCalculatingMachinePublishing()) {
                vatView.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);

                emptyView = inflater.inflate(R.layout.view_vat_phone, null, false);
                bankRadio = emptyView.findViewById(R.id.rbVatForCustomerLite);
                cashRadio = emptyView.findViewById(R.id.rbVatForGuess);
                paymentListView.addFooterView(emptyView);

                // Right after inflation, the radio state is the layout default, so an already
                // loaded VAT invoice is given the walk-in texts when that default is the cash
                // radio.
                if (cashRadio != null && cashRadio.isChecked() && LicenseChecker.isCukCukLiteLicense() && vatInvoice != null) {
                    vatInvoice.setCustomerName("Khách không yêu cầu lấy hóa đơn");
                    vatInvoice.setCompanyName("Khách lẻ");
                    vatInvoice.setCompanyAddress("Khách lẻ");
                }
            }
            paymentListView.setAdapter(this.paymentAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Gom các dòng con vào dòng cha gần nhất phía trước
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> oldInvoiceDetails) {
        List<MySAInvoiceDetail> invoiceDetails = new ArrayList<>();

        if (oldInvoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : oldInvoiceDetails) {
                if (invoiceDetail.isParent()) {
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                    invoiceDetails.add(mySAInvoiceDetail);
                } else {
                    // The scan runs from the newest group backward, so a child row attaches to the
                    // nearest preceding parent it belongs to.
                    for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail invo = invoiceDetails.get(i);
                        if (!invoiceDetail.isChild(invo.getParentInvoiceDetail()))
                            continue;
                        // A child is attached only when it has a promotion ID, an addition ID, or
                        // a discount-item or invited promotion type; a child that fails this, or
                        // finds no matching parent, is left out of the result.
                        if (!TextUtils.isEmpty(invoiceDetail.getPromotionID())
                                || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID())
                                || (TextUtils.isEmpty(invoiceDetail.getPromotionID()) && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))) {
                            invo.getListChildInvoiceDetail().add(invoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return invoiceDetails;
    }


    @OnClick({R.id.tvDiscountDetailPayment})
    void applyVoucher(final View v) {
        try {
            // The view is disabled briefly so that a double tap does not open two voucher dialogs.
            CommonUtils.disableViewBriefly(v);
            final UseVoucherCardDialog dialog = UseVoucherCardDialog.newInstance(this.invoice, this.voucherCard);
            dialog.setOnClickAcceptListener((amount, card) -> {
                applyVoucherPayment(amount, card);
            });
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void updateVoucherTotal() {
        try {
            // The voucher total must be stored on the invoice before the recalculation, and the
            // screen is filled only after that, so it shows the new totals.
            final double vouchersAmount = getTotalPaymentAmount();
            invoice.setTotalVoucherAmount(vouchersAmount);
            recalculateInvoiceWithVat(false);
            fillInvoiceInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Returns true when the save may go on: no promotion, no limit result, or an error while
     * checking. It returns false only after one of the limit messages has been shown.
     */
    public boolean checkPromotionLimit() {
        try {
            final String promotionID = invoice.getPromotionID();
            if (CommonUtils.isNullOrBlank(promotionID)) {
                return true;
            }
            final Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            final PromotionLimitResult result = new PromotionLimitManager().checkLimit(promotion, invoice.getRefID(), invoice.getCustomerID());
            if (result == null) {
                return true;
            }
            if (result instanceof PromotionLimitResult.NoCustomerLimit) {
                MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
            } else if (result instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                final int limit = ((PromotionLimitResult.InvoiceLimitExceeded) result).limit;
                MessageDialog
                        .newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (result instanceof PromotionLimitResult.CustomerLimitExceeded) {
                final int limit = ((PromotionLimitResult.CustomerLimitExceeded) result).limit;
                MessageDialog
                        .newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else {
                // Any other limit result is shown as a general error and also blocks the save.
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }


    @OnClick({R.id.tvDeliver})
    void handleDelivery(final View v) {
        try {
            // The view is disabled briefly so that a double tap does not start two delivery saves.
            CommonUtils.disableViewBriefly(v);
            if (isPaymentBlocked())
                return;
            boolean needPrintDeliveryAditionalOrder
                    = CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()
                    && PermissionManager.getInstance().hasPrintTemporaryPermission();
            if (needPrintDeliveryAditionalOrder) {
                int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
                if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                    // đóng process
                    dismissProgressDialog();
                    // hiển thị dialog
                    showCheckingWifiNetworkDialog();
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
                    // đóng process
                    dismissProgressDialog();
                    // hiển thị dialog
                    showEnableBluetoothDialog();
                } else {
                    PrintInforList printDataBills = CommonUtils.getCachedLanPrintDataBills();
                    // Printing goes through the PC hub only with the print-via-PC permission,
                    // cached LAN print data and PC print mode; otherwise a local printer setup is
                    // required.
                    if (!PermissionManager.getInstance().hasPrintViaPCPermission() || printDataBills == null || printDataBills.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (printInfo == null) {
                            // đóng process
                            dismissProgressDialog();
                            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                        } else {
                            saveDeliveryOrder(true);
                        }
                    } else if (CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPIDPC())
                            || CommonUtils.isNullOrBlank(printDataBills.getPrinterHubPortPC())
                            || CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPPC())) {
                        // đóng process
                        dismissProgressDialog();
                        new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                    } else {
                        saveDeliveryOrder(true);
                    }
                }
            } else {
                // Without temporary-bill printing enabled and permitted, the delivery order is
                // saved without printing.
                saveDeliveryOrder(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Loads the saved payments of the current invoice from the database
     * and sorts them into voucher, online order and membership payments.
     */
    void clearPaymentState() {
        try {
            String invoiceRefID = invoice.getRefID();
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceRefID);

            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        // Rows still marked ADD keep that mode; every other loaded row becomes
                        // EDIT.
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        // Voucher rows are appended to the existing list, which this method does
                        // not clear.
                        voucherPayments.add(saInvoicePayment);
                    } else if (saInvoicePayment.isPaymentOrderOnline()) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment = saInvoicePayment;
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.invoicePayment = saInvoicePayment;
                    }
                }// Cập nhật số tiền voucherAmount vào invoice
                // The invoice voucher total is only overwritten when at least one voucher payment
                // was found; otherwise it is left unchanged.
                if (!voucherPayments.isEmpty()) {
                    double voucherAmount = getTotalPaymentAmount();
                    invoice.setTotalVoucherAmount(voucherAmount);  // Cập nhật totalVoucherAmount
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected void initView(View v) {
        try {
            // A delivery order with a delivery partner hides point use and shows the customer
            // receipt label instead.
            boolean isHideDeliveryTitle
                    = invoice.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(invoice.getDeliveryPartnerID());
            if (isHideDeliveryTitle) {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.GONE);
                }
                tvCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.VISIBLE);
                }
                tvCustomerReceipt.setVisibility(View.GONE);
            }
            if (vUsePoint != null) {
                vUsePoint.setActivity(getActivity());
            }
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                tvPaymentWithCard.setText(R.string.payment_title_take_money_card_transfer);
            } else {
                tvPaymentWithCard.setText(R.string.shift_report_label_bank_card);
            }
            setupBankAccountSpinner();
            showPaymentPanel();
            updateRoundAmountVisibility();

            refreshReturnMoney();
            setupTaxAndServiceCheckboxes();
            loadRecentInvoice(invoice.getCustomerID());
            initCustomerDebtCheckBox();

            // The VAT invoice is loaded from the database only when none is already held, so one
            // that is being edited is kept.
            if (vatInvoice == null)
                vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(this.invoice.getRefID());
            cbIssueVat.setChecked(getSAInvoice().isRequestEinvoice());
            // The issue-VAT row is shown only to users with the permission and never for a Lite
            // license, which uses the radio footer instead.
            llIssueVatInvoice.setVisibility(PermissionManager.getInstance().isUseVATInvoice() && !LicenseChecker.isCukCukLiteLicense() ? View.VISIBLE : View.GONE);
            cbIssueVat.setOnClickListener(view -> onIssueVatChanged(view));
            tvDetailIssueVat.setOnClickListener(view -> onIssueVatClicked(view));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private double roundAmount = 0;


    /**
     * Fills the receipt view from invoice, order and invoiceCoupon; when invoice is null only the
     * payment list is hidden and every other view keeps what it showed before. order is
     * dereferenced without a null check, so it must be set whenever invoice is.
     */
    public void fillInvoiceInfo() {
        if (invoice != null) {

            //Total amount
            tvTotalItemAmount.setText(hasTaxPermission ? getResources().getString(R.string.take_bill_label_after_tax_amount) : getResources().getString(R.string.phone_invoice_footer_amount));

            paymentListView.setVisibility(View.VISIBLE);
            //Ref No
            if (!CommonUtils.isNullOrBlank(invoice.getRefNo())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNo()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));
                tvReceiptCode.setVisibility(View.GONE);
            }

            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            //Table Name
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }

            // Số khách ước tính
            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(String.valueOf(invoice.getNumberOfPeople()));
                layoutGuessNumber.setVisibility(View.VISIBLE);
            } else
                layoutGuessNumber.setVisibility(View.GONE);

            //Employee Named Ordered
            if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                layoutOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutOrderEmployee.setVisibility(View.GONE);
            }

            //Employee Cashier
            if (invoice.getFullName() != null) {
                tvCashierEmployee.setText(invoice.getFullName());
                layoutCashierEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutCashierEmployee.setVisibility(View.GONE);
            }


            //Employee Named Delivery
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutDeliveryEmployee.setVisibility(View.GONE);
            }

            // The delivery person field is filled only when a name exists, so text already typed
            // there is not cleared.
            if (!CommonUtils.isNullOrBlank(invoice.getDeliveryEmployeeName())) {
                autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
            }

            //Customer Information; Customer ID
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                vUsePoint.setCustomerID(invoice.getCustomerID());
                vUsePoint.setCustomerName(invoice.getCustomerName());

                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE); // bắt buộc phải hiển thị
            } else if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                //Lần đầu hiển thị phần sử dụng điểm để hiển thị nút "Chọn khách hàng"
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            }

            //MemberLevelName
            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }

            //TEL, Customer Tel
            String earlierTel = !TextUtils.isEmpty(invoice.getTel()) ? invoice.getTel() : invoice.getCustomerTel();

            if (!TextUtils.isEmpty(earlierTel)) {
                tvTelephoneReceipt.setText(earlierTel);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            //------------------Thu ngan --------------------------------

            //Order Date
            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getShippingDueDate()),
                        DateUtils2.formatDateByPreference(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else
                lnDeliveryDateReceipt.setVisibility(View.GONE);


            //Don dat hang mua ngoai, MGG
            if (!CommonUtils.isNullOrBlank(invoice.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }

            //Ghi chu
            String extraNote = invoice.getSADescription();
            if (TextUtils.isEmpty(extraNote)) {
                extraNote = PaymentBusiness.joinNotes(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }

            if (!TextUtils.isEmpty(extraNote)) {
                tvNoteReceipt.setText(extraNote);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }

            //Phi VAT
            if (invoice.getVATAmount() > 0 || isDeliveryOrder()) {
                tvVatTax.setText(formatAmount(invoice.getVATAmount()));
                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), CommonUtils.formatCoefficient(invoice.getVATRate()) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }

            //Tong tien truoc VAT
            double amountBeforeTax = PreciseNumber.of(invoice.getTotalAmount()) // tổng đơn
                    .subtractValue(invoice.getRoundingAmount()) // - làm tròn
                    .subtractValue(invoice.getVATAmount()) // - VAT
                    .getValue();
            tvTotalAmountBeforeVat.setText(formatAmount(amountBeforeTax));
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            updateVatDisplay(invoiceDetails2, amountBeforeTax);

            //Phi dich vu
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);

            // lnOrderBy is emptied and refilled on every call, so the two rows are never added
            // twice; the shipping fee goes before the pre-tax and VAT block only when VAT applies
            // to shipping.
            lnOrderBy.removeAllViews();

            if (MobileTabMainActivity.isVatForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }

            // Likewise the service charge row is kept when delivery payment is allowed, even with
            // a zero amount; the rate is appended only when it is positive.
            if (invoice.getServiceAmount() > 0 || isDeliveryPaymentAllowed()) {
                tvServiceChargeceipt.setText(formatAmount(invoice.getServiceAmount()));
                StringBuilder serviceTitle = new StringBuilder();
                serviceTitle.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    serviceTitle.append(" (" + CommonUtils.formatCoefficient(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(serviceTitle.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            // Bo sung bloack setting tinh thue tren cho phi dich vu
            // Neu setting la chua duoc check ==> Phi VAT - Tong tien duoi lenh
            if (!PermissionManager.getInstance().isTaxForServiceCalculated() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }


            // Sắp xếp lại vị trí hiển thị phần khuyến mại khi setting thuê trước KM
            if (PermissionManager.getInstance().isTaxBeforePromotion()) {
                llFeeContainer.removeView(lnPromotionMoneyReceipt);
                llFeeContainer.addView(lnPromotionMoneyReceipt, llFeeContainer.indexOfChild(lnTotalMoney));
            }

            String address = invoice.getShippingAddress();
            if (!TextUtils.isEmpty(address)) {
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(address);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }

            //Delivery Amount
            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatAmount(invoice.getDeliveryAmount()));
                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }

            //----------- KHUYEN MAI TREN HOA DON --------
            double couponAmt = (invoiceCoupon != null) ? invoiceCoupon.getInvoiceDiscountAmount() : 0D;
            double totalDiscountAmt = PreciseNumber.add(invoice.getDiscountAmount(), couponAmt).getValue(); // tổng CK của đơn
            if (totalDiscountAmt > 0) {
                tvPromotionMoneyReceipt.setText(formatAmount(totalDiscountAmt));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

                //Promotion Item
                double promotionItemsAmount = invoice.getPromotionItemsAmount();
                if (promotionItemsAmount > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatAmount(promotionItemsAmount));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }

                //Promotion Order
                double promotionAmount = invoice.getPromotionAmount();
                if (promotionAmount > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatAmount(promotionAmount));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }

            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }

            // Tam ung
            if (discountRate > 0) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvPaymentAmount.setText(formatAmount(discountRate * -1));
                if (!TextUtils.isEmpty(order.getCardNameOrderOnline())) {
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                } else {
                    tvLabelPaymentAmount.setText(R.string.delivery_booking_state_paid);
                }
            } else {
                llPaymentAmount.setVisibility(View.GONE);
            }

            //------------ COUPON ----------
            //show or hide layout coupon
            if (invoiceCoupon != null) {
                llCouponAmount.setVisibility(View.VISIBLE);
                //set title coupon
                tvLabelCouponAmount.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));

                //set amount coupon
                tvCouponAmount.setText(formatAmount(invoiceCoupon.getInvoiceDiscountAmount()));
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }

            //Deposit Amount
            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(formatAmount(invoice.getDepositAmount()));
                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }

            //----------- THANH TOAN DIEM ----------
            if (invoice.getUsedPoint() > 0 && invoicePayment != null && invoicePayment.getEEditMode() != EditMode.DELETE) {
                llPointAmount.setVisibility(View.VISIBLE);
                //set title point
                tvLabelPointAmount.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), CommonUtils.formatMoney(invoice.getUsedPoint())));
                //set amount point
                tvPointAmount.setText(CommonUtils.formatAmount(invoicePayment.getAmount()));
            } else {
                llPointAmount.setVisibility(View.GONE);
            }

            // Tổng tiền hàng = Tổng tiền hàng + tổng CK của món
            if (hasTaxPermission) {
                tvMoney.setText(formatAmount(PreciseNumber.add(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount()).getValue()));
            } else {
                tvMoney.setText(formatAmount(PreciseNumber.add(invoice.getTotalItemAmount(), invoice.getPromotionItemsAmount()).getValue()));
            }

            // Thành tiền hóa đơn = Tổng tiền trên lệnh - Tiền làm tròn
            double totalAmt = PreciseNumber.subtract(invoice.getTotalAmount(), roundAmount).getValue();
            tvTotalMoney.setText(formatAmount(CommonUtils.roundAmount(totalAmt)));


            String saleChannelId = order.getSaleChanelID();
            String deliveryPartnerId = order.getDeliveryPartnerID();
            // The delivery discount row needs a sale channel or a delivery partner on the order,
            // as well as a positive delivery promotion amount. A percent type adds the rate to the
            // title.
            if ((saleChannelId != null || deliveryPartnerId != null) && invoice.getDeliveryPromotionAmount() > 0) {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                //Set khuyến mại từ đơn hàng
                String deliveryPromotion = getString(R.string.payment_delivery_discount);
                //Khuyen mai %
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(new StringBuilder().append(deliveryPromotion).append(" (").append(CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())).append("%)"));
                } else {
                    tvDeliveryDiscountTitle.setText(deliveryPromotion);
                }
                tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
            } else {
                lnDeliveryDiscount.setVisibility(View.GONE);
            }

            //Tong tien khach phai tra
            refreshReceivableAndConverted(invoice.getRemainAmount());

            // Lam tron tien
            if (roundAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatAmount(this.roundAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }

            // -------- Khách phải trả ---------
            tvMoneyCustomerTake.setText(formatAmount(amount));
            // Cash the customer handed over. When the deposit exceeds the total, the excess is
            // taken off the return amount; otherwise cash = return + total - deposit. For example,
            // total 200,000, deposit 50,000 and return 10,000 give 160,000; deposit 250,000, total
            // 200,000 and return 60,000 give 10,000.
            double customerCashAmt = 0;
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                customerCashAmt = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
            } else {
                customerCashAmt = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
            }
            tvCustomerCashAmount.setText(formatAmount(customerCashAmt));

            // Ngày đọc
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                        DateUtils2.formatDateByPreference(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Footer
            tvThankFooter.setVisibility(View.GONE);

            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);

            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(formatReturnMoney());
            tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

            if (hasTaxPermission) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }

            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                    && (PermissionManager.getInstance().isCalcServiceEnabled() ||
                    PermissionManager.getInstance().isCalcServiceWhenRequired())) {

                // For a reopened invoice that is not being refreshed, the serving time ends at the
                // stored RefDate so the range stays as it was billed; otherwise it ends at the
                // current GMT time.
                Date currentTime = (invoice.isRefreshSAInvoice() || originalInvoice == null) ? CommonUtils.getCurrentGmtDate() : originalInvoice.getRefDate();

                Pair<String, String> s = CommonUtils.formatTimeRange(order.getOrderDate(), currentTime);

                // When either end of the range is null, tvTimeServe is left with its previous
                // visibility and text.
                if (s.first != null && s.second != null) {
                    String timeServe = String.format(getString(R.string.time_serve), s.first, s.second);
                    Spannable spannable = new SpannableString(timeServe);
                    int timeBegin = getString(R.string.time_serve_title).length();
                    // The enlarged span starts right after the title text, so it assumes
                    // time_serve begins with exactly the time_serve_title text, and it covers
                    // s.first plus one more character. If the format string changes, these offsets
                    // can fall on the wrong text or pass the end of the string and throw.
                    spannable.setSpan(new RelativeSizeSpan(1.2f), timeBegin, timeBegin + s.first.length() + 1, 0);
                    tvTimeServe.setVisibility(View.VISIBLE);
                    tvTimeServe.setText(spannable);
                    tvTimeServe.setSelected(true);
                }

            } else {
                tvTimeServe.setVisibility(View.GONE);
            }

        } else {
            paymentListView.setVisibility(View.GONE);
        }
    }


    /**
     * Errors are passed to the activity, and any exception from handling them is logged and
     * swallowed so the payment action never crashes the fragment.
     */
    public void onPaymentAction(OrderErrorType errorType) {
        try {
            paymentActivity.handleOrderError(errorType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Payment content is hidden when no orderId is set. Exceptions from building the view are
     * logged rather than rethrown.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            if (orderId == null) {
                hidePaymentContent();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent fragmentState;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK re-checks order permission before printing; without it
        // the print buttons are hidden and nothing is printed.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                if (hasOrderPermission()) {
                    setPrintButtonsVisible(true);
                    checkAndPrint();
                } else {
                    setPrintButtonsVisible(false);
                }
            }
        }
    }


    @OnClick(R.id.btnAccept)
    void onClickAccept(View view) {
        try {
            if (isPaymentBlocked())
                return;
            // A confirmation dialog is shown only when invoice-edit confirmation is on, a
            // time-changed item exists, and app-manager confirmation is off. The price-by-time
            // permission is checked first, then the decrease and increase quantity settings; in
            // every other case payment proceeds directly.
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmAcceptPayment(view);
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else {
                        acceptPayment(view);
                    }
                } else {
                    acceptPayment(view);
                }
            } else {
                acceptPayment(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.imgBack)
    public void onClickBack() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", params);

            // Outside the start and disabled-selection steps, Back first closes the draft preview,
            // otherwise it returns to START_PAYMENT instead of leaving the screen.
            if (paymentMode != PaymentStep.START_PAYMENT && paymentMode != PaymentStep.DISABLE_SELECT_PAYMENT) {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isDraftShown) { // Đang xem hóa đơn nháp
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isDraftShown = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasOrderPermission())
                        showPrintChoice(true);
                } else {
                    // Thay đổi trạng thái về START_PAYMENT
                    paymentMode = PaymentStep.START_PAYMENT;
                    showPaymentPanel();
                    refreshPaymentState();
                }
            } else {
                if (isDraftShown) { // Đang xem hóa đơn nháp
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isDraftShown = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    // In the start step, print choice is restored only if the print button is
                    // already visible, so hidden printing is not re-enabled.
                    if (hasOrderPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE)
                        showPrintChoice(true);
                } else {
                    // Child back-stack entries are popped before the activity is finished.
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) // Nếu còn mục trong back stack thì quay lại
                    {
                        getChildFragmentManager().popBackStack();
                    } else {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.tvCustomerDebtAmount)
    void onClickCustomerDebtAmount() {
        try {
            // Debt payment applies only while the customer-debt checkbox is checked.
            if (!cbCustomerDebt.isChecked())
                return;
            String customerDebtStr = CommonUtils.formatAmount(customerDebtAmount);
            payByDebtAmount(customerDebtStr);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment onClickCustomerDebtAmount");
        }
    }


    @OnClick(R.id.tvCustomerTakeAmount)
    void onClickCustomerTakeMoney() {
        try {
            CommonUtils.disableViewBriefly(lnCustomerTake);
            handleCustomerTakeMoney();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.btnPrintInvoice)
    void onClickPrintInvoice(View view) {
        try {
            if (isPaymentBlocked())
                return;
            /*
             * Chống tình trạng spam click
             */
            ViewClickThrottle.disableViewTemporarily(view, 3000);
            // Same confirmation chain as onClickAccept, but it ends in printing and accepting. The
            // 3-second throttle above stops repeated taps from printing twice.
            ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmPrintInvoice(view);
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else {
                        printAndAccept(view);
                    }
                } else {
                    printAndAccept(view);
                }
            } else {
                printAndAccept(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration here is paired with unregister in onDestroy, so events keep arriving
            // while the fragment is paused or stopped; see onEventMainThread for how those are
            // deferred.
            EventBus.getDefault().register(this);
            paymentMode = PaymentStep.START_PAYMENT;
            hasManyVatRates = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            hasTaxPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            initData();
            // Online-order voucher codes take precedence over coupon codes; nothing is applied
            // when both are empty.
            if (order != null) {
                String voucherCode = !TextUtils.isEmpty(order.getVoucherCodeOrderOnline()) ? order.getVoucherCodeOrderOnline() : order.getCouponCode();
                if (!TextUtils.isEmpty(voucherCode)) {
                    applyVoucherCode(voucherCode);
                }
            }
            paymentAdapter = new ListviewPaymentdapter(getContext(), this::onEditItemConfirmed);
            // Either the auto-publish setting or the default e-invoice machine permission marks
            // the invoice as requesting an e-invoice, but a VATSAInvoice is built only under
            // auto-publish.
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                SAInvoice saInvoice = getSAInvoice();
                saInvoice.setRequestEinvoice(true);
                if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                    // An existing vatInvoice is kept, so its buyer fields are not overwritten
                    // here, but RefID and phone are refreshed from the current SAInvoice every
                    // time.
                    if (vatInvoice == null) {
                        vatInvoice = new VATSAInvoice(true);
                        vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                        vatInvoice.setPublishNow(true);
                        // Falls back to the configured buyer name only when the invoice has no
                        // customer name.
                        if (saInvoice.getCustomerName() != null)
                            vatInvoice.setCustomerName(saInvoice.getCustomerName());
                        else
                            vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());
                        vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                        vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());
                    }
                    vatInvoice.setRefID(getSAInvoice().getRefID());
                    vatInvoice.setTel(getSAInvoice().getCustomerTel());
                    // Template data is filled only when the cached template list is non-empty;
                    // otherwise the VAT invoice keeps just the buyer, RefID and phone values set
                    // above.
                    if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                        // Nếu có mẫu mặc định khi thiết lập máy trạm
                        if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {
                            // Lấy thông tin mẫu mặc định dựa trên ID mẫu
                            for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                                if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                        && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
                                    vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                                    vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                                    vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                                    vatInvoice.setInvoiceSeries(data.getInvSeries());
                                    vatInvoice.setTemplateCode(data.getInvTemplateNo());
                                    break;
                                }
                            }
                        } else {
                            // Nếu không có mẫu mặc định khi thiết lập máy trạm thì lấy ra mẫu đầu tiên đang hoạt động
                            EInvoiceResponse.TemplateData firstTemplate = CommonUtils.findFirstMatch(CommonUtils.getCachedVatTemplates(), new Predicate<EInvoiceResponse.TemplateData>() {
                                @Override
                                public boolean evaluate(EInvoiceResponse.TemplateData data) {
                                    return !data.isInactive(); // Tiêu chí: isActive == true
                                }
                            });
                            if (firstTemplate != null) {
                                vatInvoice.setInvoiceTemplateID(firstTemplate.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(firstTemplate.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(firstTemplate.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(firstTemplate.getInvSeries());
                                vatInvoice.setTemplateCode(firstTemplate.getInvTemplateNo());
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }


    @OnClick(R.id.lnAmountReceivedFromCustomer)
    public void onEnterExpressCashDialog() {
        try {
            // Both amount editors work only while the express-cash checkbox is checked.
            if (!chkIgnoreExpressCash.isChecked())
                return;
            KeyboardGeneralDialog generalDialog = new KeyboardGeneralDialog(getContext(), expressCashAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {

                        dialog.dismiss();
                        // The remaining amount is recomputed before validating, so a stale
                        // paidAmount from an earlier edit is not used. The cash entered may not
                        // exceed it. For example, with 100,000 remaining, entering 30,000 leaves
                        // 70,000 as return money.
                        paidAmount = calculateRemainingAmount();
                        if (valueReturn > paidAmount) {
                            SimpleAlertDialog simpleAlert = new SimpleAlertDialog();
                            simpleAlert.setContent(getString(R.string.error_excess_cash_over_return_money));
                            simpleAlert.setDoneListener(() -> {
                            });
                            simpleAlert.show(getChildFragmentManager());
                            return;
                        }
                        // Marks the customer amount as entered manually even though the refresh
                        // calls below may recompute views.
                        customerAmountSet = true;
                        expressCashAmount = valueReturn;
                        // After this subtraction paidAmount holds the return amount rather than
                        // the amount paid, and it is written to the invoice as ReturnAmount.
                        paidAmount -= expressCashAmount;

                        // Gán lại Tiền thừa trả khách
                        if (invoice != null)
                            invoice.setReturnAmount(paidAmount);

                        tvReturnMoney.setText(formatReturnMoney());
                        // Gán lại tiền khách đưa
                        tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                        refreshReturnMoney();
                        updateReturnMoneyCurrency();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            generalDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.lnReturnAmount)
    public void onEnterReturnAmountDialog() {
        try {
            if (!chkIgnoreExpressCash.isChecked())
                return;
            KeyboardGeneralDialog generalDialog = new KeyboardGeneralDialog(getContext(), paidAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                        customerAmountSet = true;
                        // Here the user enters the return amount directly, and the customer cash
                        // is derived from it. For example, with 100,000 remaining and a return of
                        // 40,000, the customer cash is 60,000. A return greater than the remaining
                        // amount sets the cash to 0 and leaves paidAmount at the full remaining
                        // value.
                        paidAmount = calculateRemainingAmount();
                        if (valueReturn > paidAmount) {
                            expressCashAmount = 0.0;
                        } else {
                            // PreciseNumber is used so the subtraction avoids binary
                            // floating-point rounding in money values.
                            expressCashAmount = PreciseNumber.subtract(paidAmount, valueReturn).doubleValue();
                            paidAmount = valueReturn;
                        }

                        // Gán lại Tiền thừa trả khách
                        if (invoice != null)
                            invoice.setReturnAmount(paidAmount);

                        tvReturnMoney.setText(formatReturnMoney());
                        // Gán lại tiền khách đưa
                        tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                        refreshReturnMoney();
                        updateReturnMoneyCurrency();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            generalDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Subscribe
    public void onEvent(PaymentEmptyMarkerThree message) {
        if (message != null) {
            try {
                loadBeneficialBankAccount();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Orders changed while the fragment is not resumed, or while partial-payment data exists, are
     * deferred. Only the latest event is kept, and it is not stored while partial data exists,
     * though the pending flag still triggers reloadData in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent orderObj) {
        try {
            boolean hasParticular = paymentActivity.hasParticularData();
            if (isResumed && !hasParticular)
                handlePendingEvent(orderObj);
            else {
                if (!hasParticular)
                    this.fragmentState = orderObj;
                hasPendingEvent = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // The receiver registered elsewhere is unregistered on every pause, so registration is
        // expected on each resume.
        getActivity().unregisterReceiver(networkReceiver);
    }


    @OnClick(R.id.ivDeletePoint)
    void onRemoveUsedPoint5FoodClick() {
        try {
            CommonUtils.disableViewBriefly(ivDeletePoint);
            resetPaymentAndRefresh(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Payment info is refreshed before the pending check so replayed events start from current
        // data.
        refreshPaymentInfo();
        try {
            // The static instance always points to the most recently started or resumed fragment
            // and is never cleared here.
            instance = this;

            isResumed = true;
            // The stored event is replayed before reloadData so the reload sees the updated order.
            // The flag and state are cleared so a later resume does not replay it again.
            if (hasPendingEvent) {
                if (fragmentState != null) {
                    handlePendingEvent(fragmentState);
                    fragmentState = null;
                }
                hasPendingEvent = false;
                reloadData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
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
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowInvoicePreview", params);

            // Hiển thị chế độ như ở màn xem lại hóa đơn
            isDraftShown = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgChoosePrint.setVisibility(View.GONE);
            imgViewInvoiceDraft.setVisibility(View.GONE);
            showDraftBillPreview();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    public void showPaymentContent() {
        try {
            if (lnContentPayment != null)
                this.lnContentPayment.setVisibility(View.VISIBLE);
            if (imgViewInvoiceDraft != null)
                this.imgViewInvoiceDraft.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.tvPartialPayment)
    void paymentParticular(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", params);
            if (isPaymentBlocked())
                return;
            if (PermissionManager.getInstance().isPaymentParticularEnabled()) {
                // Partial payment is refused with a message when the invoice has a deposit; when
                // the permission is off the tap does nothing.
                if (invoice.getDepositAmount() > 0.0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app), getString(R.string.payment_particular_msg_order_has_deposit_money), getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else
                    openPaymentParticular();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Ưu đãi món
     */
    @OnClick(R.id.tvPromotion)
    void paymentPromotion(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // A missing reason is passed as an empty string.
            String reason = this.reason == null ? "" : this.reason.getReasonName();
            applyPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reason);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private PushEventType concurrencyStatus;

    LinearLayout lnPaymentMethod = null;

    RadioButton rbFirstPaymentMethod = null;

    RadioButton rbSecondPaymentMethod = null;


    @Override
    protected int getLayout() {
        return R.layout.fragment_payment;
    }


    public boolean isOrderLocked() { return isExistingInvoice; }


    @OnClick(R.id.btnPaymentByCard)
    void paymentWithCard(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectBankCard", bundle);

            if (isPaymentBlocked()) return;

            // Amount still owed: invoice total minus the deposit already taken. With total 500000,
            // deposit 100000 and discountRate 50000, remaining becomes 400000 and then 350000.
            double remaining = invoice.getTotalAmount() - invoice.getDepositAmount() ;

            // discountRate is subtracted as a flat amount through subtract, not as a percentage,
            // so it must hold money in the same unit as the total.
            if (discountRate > 0) {
                remaining = PreciseNumber.subtract(remaining, discountRate).getValue();
            }

            // A payment row marked DELETE counts as no payment, so its stale amount is never
            // applied.
            boolean hasPayment = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double newPaymentAmount = hasPayment ? invoicePayment.getAmount() : 0;
            if (hasPayment) {
                // The existing payment is capped at what is still owed and written back to the
                // row. Remaining is floored at 0, so a row of 400000 against 350000 owed leaves 0,
                // never -50000.
                if (newPaymentAmount > remaining) newPaymentAmount = remaining;
                invoicePayment.setAmount(newPaymentAmount);
                remaining = Math.max(PreciseNumber.subtract(remaining, newPaymentAmount).getValue(), 0);
            }

            String message;

            // Blocks payment when the entered amount plus customer debt cannot cover what is left.
            // This applies only while the deposit is below the total; a deposit at or above the
            // total skips this check.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && amount + customerDebtAmount < remaining) {
                // The message depends on whether customer debt is part of the sum, so the user
                // sees which figure fell short.
                if (customerDebtAmount > 0) {
                    message = getString(R.string.phone_payment_msg_total_payment_less_than_remain_amount);
                } else {
                    message = getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount);
                }
                new MessageDialog2(getContext(), message).show();
                return;
            }

            // Card payment runs the warning checks, while cash runs the payment-method check
            // instead. Each returns true when it has stopped the flow.
            if (checkPaymentWarnings()) {
                return;
            }

            if (prepareEInvoiceRequest()) {
                return;
            }
            // The company check runs after the e-invoice request is prepared, and the
            // payment-option dialog opens only through its callback.
            checkCompanyBeforePublish(this::showPaymentOptionDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @OnClick(R.id.btnPaymentByCash)
    void paymentWithCash(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);

            if (isPaymentBlocked()) return;

            // Same remaining-amount calculation as the card path. Keep the two in step so both
            // buttons accept and reject the same amounts.
            double remaining = invoice.getTotalAmount() - invoice.getDepositAmount();

            if (discountRate > 0) {
                remaining = PreciseNumber.subtract(remaining, discountRate).getValue();
            }

            boolean hasPayment = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double newPaymentAmount = hasPayment ? invoicePayment.getAmount() : 0;
            if (hasPayment) {
                if (newPaymentAmount > remaining) newPaymentAmount = remaining;
                invoicePayment.setAmount(newPaymentAmount);
                remaining = Math.max(PreciseNumber.subtract(remaining, newPaymentAmount).getValue(), 0);
            }

            String message;

            if (invoice.getDepositAmount() < invoice.getTotalAmount() && amount + customerDebtAmount < remaining) {
                if (customerDebtAmount > 0) {
                    message = getString(R.string.phone_payment_msg_total_payment_less_than_remain_amount);
                } else {
                    message = getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount);
                }
                new MessageDialog2(getContext(), message).show();
                return;
            }

            if (checkPaymentMethodRequired()) {
                return;
            }

            if (prepareEInvoiceRequest()) {
                return;
            }
            // Cash completes through selectCashPayment, which runs only after the company
            // check passes.
            checkCompanyBeforePublish(this::selectCashPayment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean isPaymentBlocked() {
        return checkGrabAmountExceeded();
    }


    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }


    final void exportInvoice() {
        new PromotionLimitManager().updateLimitOnChange(originalInvoice, invoice);
    }


    private boolean isDepositExceedTotal() {
        // True only when a deposit exists and it is strictly larger than the total. A deposit
        // equal to the total returns false.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    private boolean isPrepaidFull() {
        // A discount at or above the invoice total means nothing is left to collect. A
        // discountRate of 0 is never treated as prepaid full.
        return discountRate > 0 && discountRate >= invoice.getTotalAmount();
    }


    private boolean hasPayments() {
        return payments2 != null && !payments2.isEmpty();
    }


    public static boolean isFragmentShowing() {
        return instance != null && instance.isResumed;
    }


    private void markNeedRefresh() {
        customerAmountSet = true;
    }


    private void loadInvoiceDetails() {
        invoiceDetails = groupInvoiceDetails(this.invoiceDetails2);
    }


    private boolean hasOrderPermission() {
        return PermissionManager.getInstance().isPrintInvoiceState()
                || PermissionManager.getInstance().isPrintInvoiceRequired();
    }


    private void onIssueVatChanged(View view) {
        invoice.setRequestEinvoice(cbIssueVat.isChecked());
    }


    private void onCompleteClick(View v) {
        showCurrencyConverter();
    }


    private void confirmPrintInvoice(View v) {
        printAndAccept(v);
    }


    private void onEditItemConfirmed(SAInvoiceDetail detail, int index) {
        confirmEditItem(detail);
    }


    private PrintInfo getPrintInfo() {
        return PrintCommon.getCachedBillInfo();
    }


    private SAInvoicePayment getInvoicePayment() {
        return invoicePayment;
    }


    private void updatePaymentState() {
        applyPaymentMode(false);
    }


    public List<Promotion> getPromotions() {
        return promotions;
    }


    public double calcPayableAmount() {
        // Payable amount is the invoice total plus the change to be handed back. For example, a
        // total of 300000 with expressCashAmount 20000 gives 320000.
        return PreciseNumber.add(invoice.getTotalAmount(), expressCashAmount).getValue();
    }


    public boolean hasCoupon() {
        return invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE
                .getValue();
    }


    @OnClick(R.id.tvExpressCash)
    public void OnClickIgnoreExpressCash() {
        chkIgnoreExpressCash.performClick();
    }


    @Override
    protected String getTAG() {
        return PaymentFragment.class.getSimpleName();
    }


    /**
     * Returns the index of the per-dish promotion row that belongs to this detail, or -1. It scans
     * only the rows directly after the detail whose ParentID matches its RefDetailID, and the
     * first row with a different parent ends the search.
     */
    int findPromotionDetailIndex(SAInvoiceDetail saInvoiceDetail) {
        if (saInvoiceDetail == null) return -1;

        int currentIndex = invoiceDetails2.indexOf(saInvoiceDetail);
        if (currentIndex == -1) {
            return -1;
        }

        for (int i = currentIndex + 1; i < invoiceDetails2.size(); i++) {
            SAInvoiceDetail detail = invoiceDetails2.get(i);
            if (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                return -1;
            }

            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                return i;
            }
        }
        return -1;
    }


    @OnClick(R.id.printDraftInvoice)
    void printDraft(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            if (isPaymentBlocked()) return;
            // The same print action is reused whether it runs straight away or after the confirm
            // dialog is accepted.
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> this.handlePrintDraftBill();
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                // Confirmation is asked only when edit confirmation is on, a time-priced item
                // changed, and the manager-app confirm is off. A time-based cost change takes
                // priority, then quantity decrease, then quantity increase. In every other case
                // the draft prints directly.
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else {
                        handlePrintDraftBill();
                    }
                } else {
                    handlePrintDraftBill();
                }
            } else {
                handlePrintDraftBill();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }


    public SAInvoice getSAInvoice() {
        return invoice;
    }


    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // isResumed follows visibility, so isFragmentShowing() reports false while this fragment
        // is hidden behind another one.
        isResumed = !hidden;
    }


    @OnClick(2131300666)
    void onShowQrCode() {
        showBankTransferDialog(amount);
    }


    public void setCustomerAmountSet(boolean customerAmountSet) {
        this.customerAmountSet = customerAmountSet;
    }


    @OnClick(R.id.btnShowDelivery)
    void showDeliveryPeople(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            setupDeliveryPersonPicker();

            // The drop-down is opened after 200 ms so the picker set up just before it is in
            // place. An exception inside the delayed call is logged and not rethrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void showDialogConflictOnSync(PushEventType pushEventType) {
        try {
            // Only one concurrency dialog is shown at a time across the activity.
            if (paymentActivity.concurrencyDialogShowing) return;

            if (pushEventType == null) {
                return;
            }
            // kiểm tra nếu đơn có thay đổi thì mới hiện dialog
            if (!MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), allOrderDetails, null)
                    && !MobileOrderHelper.isOrderChanged(order)) {
                return;
            }
            // The same event type is not shown twice in a row. A different type replaces the
            // current dialog.
            if (concurrencyStatus == null) {
                concurrencyStatus = pushEventType;
            } else if (concurrencyStatus == pushEventType) {
                return;
            } else {
                concurrencyStatus = pushEventType;
            }
            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) concurrencyDialog.dismiss();
                concurrencyDialog = new ConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        try {
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        // Tells other screens about the conflict and asks the parent activity to
                        // finish too, through FINISH_PARENT_ACTIVITY.
                        try {
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            Intent intent = new Intent();
                            intent.putExtra("FINISH_PARENT_ACTIVITY", true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                // The flag is set before show() so a repeat event is ignored at once. If anything
                // throws, concurrencyStatus is cleared so the next event can show the dialog
                // again.
                paymentActivity.concurrencyDialogShowing = true;
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            concurrencyStatus = null;
            CommonUtils.logException(e);
        }
    }


    @Subscribe
    public void onEvent(ShiftChangedEvent event) {
        try {
            showClosedShiftDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Only acts when the activity has no particular data. The last order closes the
            // screen; otherwise the event is kept pending until a reload clears it.
            if (!paymentActivity.hasParticularData()) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPendingEvent = true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // Clears the edit screen's conflict type and the pending flag before reloading, so the
            // reload starts from a clean state.
            MobileOrderEditFragment.instance.setConcurrencyType(null);
            hasPendingEvent = false;
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void updateView() {
        try {
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            checkAndPrint();
            loadCards();

            loadInvoiceDetails();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
            setupPaymentViews();

            // Despite its name, paidAmount holds the remaining amount. A positive value, a deposit
            // above the total, or a full prepayment shows the tip/change row.
            paidAmount = calculateRemainingAmount();

            if (paidAmount > 0 || isDepositExceedTotal() || isPrepaidFull()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isDepositExceedTotal() || isPrepaidFull()) {
                // When nothing is owed, the return of change is forced off and its views are
                // locked. A return amount is cleared when change exists but nothing remains.
                chkIgnoreExpressCash.setChecked(true);
                setExpressCashMode(true);
                disableExpressCashViews();
                disableReturnMoneyViews();
                if (paidAmount == 0 && expressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }

            selectCardForOnlineOrder();
            fillInvoiceInfo();
            setupClickListeners();
            markNeedRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount, boolean isApplyPromotionByPoint) {
        invoice.setPromotionID(promotionID);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);
        invoice.setApplyForNoPromotion(isApplyPromotionByPoint);

        // Keeps the amount the customer already paid when the promotion changes the total, but
        // only if that amount had been accepted.
        double oldTotal = amount;
        recalculateInvoice();
        fillInvoiceInfo();
        if (oldTotal != amount && amountAccepted) {
            setCustomerTakeAmount(oldTotal);  // Giữ nguyên số tiền khách trả
        }
        customerAmountSet = true;
    }


    void showEditCheckInTimeDialog(SAInvoiceDetail saInvoiceDetail, int finalIndex) {
        try {
            PaymentFragment paymentFragment = this;
            EditCheckInCheckOutTimeDialog editCheckInCheckOutTimeDialog = new EditCheckInCheckOutTimeDialog(saInvoiceDetail, () -> {
                paymentFragment.removeInvoiceDetail(saInvoiceDetail, finalIndex);
            });
            editCheckInCheckOutTimeDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void applyReasonPromotion(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, boolean isApplyPromotionByPoint) {
        try {
            this.reason = reason;
            String reasonName = String.format(getString(R.string.promotion_invoice_message), reason.getReasonName());
            double promotionAmount;
            double promotionRate = 0;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // A percentage is capped at 100 and applied to the total item amount, then
                // rounded. For example, 10 on 250000 gives 25000. A fixed amount is capped at the
                // item amount after tax, so the discount never exceeds it.
                if (discountValue > 100.0) discountValue = 100.0;
                promotionRate = discountValue;
                promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), discountValue).divideBy(100.0).getValue());
            } else {
                promotionAmount = discountValue > invoice.getTotalItemAmountAfterTax() ? invoice.getTotalItemAmountAfterTax() : discountValue;
            }
            applyPromotion(null, reasonName, promotionRate, promotionAmount, isApplyPromotionByPoint);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public IPromotionHandler getPromotionHandler() {
        return promotionHandler;
    }


    /**
     * Subtracts only live voucher and membership payments from the payable amount. Other payment
     * types are not deducted here.
     */
    public double getUnpaidAmount() {
        List<SAInvoicePayment> payments = getAllPayments();
        double amt = 0;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment p : payments) {
                if (p.getEEditMode() != EditMode.DELETE
                        && (p.getEPaymentType() == PaymentType.VOUCHER
                        || p.getEPaymentType() == PaymentType.MEMBERSHIP)) {
                    amt += p.getAmount();
                }
            }
        }
        return calcPayableAmount() - amt;
    }
}
