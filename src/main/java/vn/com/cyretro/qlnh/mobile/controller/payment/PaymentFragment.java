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

/**
 * Trình bày màn hình thanh toán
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
    private double paidAmount;
    BSPaymentOptionDialog paymentOptionDialog;
    /**
     * list of credit cards
     */
    private List<Card> cards;
    List<MySAInvoiceDetail> invoiceDetails;
    /**
     * currently selected credit card
     */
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
    public vn.com.cyretro.qlnh.fragment.PaymentFragment.PaymentCallback paymentCallback;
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
    @BindView(vn.com.cyretro.qlnh.R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutDelivery)
    RelativeLayout layoutDelivery;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;
    @BindView(vn.com.cyretro.qlnh.R.id.layoutShipperName)
    LinearLayout layoutShipperName;
    @BindView(vn.com.cyretro.qlnh.R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(vn.com.cyretro.qlnh.R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(vn.com.cyretro.qlnh.R.id.llFeeContainer)
    LinearLayout llFeeContainer;
    @BindView(vn.com.cyretro.qlnh.R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    @BindView(vn.com.cyretro.qlnh.R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(vn.com.cyretro.qlnh.R.id.llPointAmount)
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
    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;
    @BindView(vn.com.cyretro.qlnh.R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnMoney)
    LinearLayout lnMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(vn.com.cyretro.qlnh.R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(vn.com.cyretro.qlnh.R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(vn.com.cyretro.qlnh.R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;
    @BindView(vn.com.cyretro.qlnh.R.id.lnPromotion)
    RelativeLayout lnPromotion;
    @BindView(vn.com.cyretro.qlnh.R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(vn.com.cyretro.qlnh.R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(vn.com.cyretro.qlnh.R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(vn.com.cyretro.qlnh.R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;
    @BindView(vn.com.cyretro.qlnh.R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTitleApp)
    LinearLayout lnTitleApp;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(vn.com.cyretro.qlnh.R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(vn.com.cyretro.qlnh.R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    SAInvoiceCoupon invoiceCoupon;
    /**
     * List of bank accounts
     */
    private List<BankAccount> bankAccounts;
    List<CommonPickList> commonPickList;
    /**
     * The currently selected bank account
     */
    String bankAccountId;
    private List<Promotion> promotions;
    private BankAccountAdapter bankAccountAdapter;
    private IPromotionHandler promotionHandler;
    @BindView(vn.com.cyretro.qlnh.R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    SAInvoice invoice;
    @BindView(vn.com.cyretro.qlnh.R.id.relPaymentFuncButton)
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
}
