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

/**
 * @note: Fragment thanh toán cho pos philippines
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragmentPhilippines instance;


    public boolean isResumed;
    private PushEventType conflictState;
    private ConcurrencyDialog concurrencyDialog;
    MobileConcurrencyDialog concurrencyDialog2;
    Order order;


    private List<PrintInfo> printInfoList;

    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;
    private boolean hasBankAccount = false;
    SAInvoice invoice;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();

    private double expressCashAmount = 0;

    public PaymentFragment.OrderChangedEvent paymentCallback;
    private List<SAInvoiceDetail> invoiceDetails;
    List<MySAInvoiceDetail> invoiceDetailList;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> orderDetails2;
    private boolean isLoadingData = false;
    private double returnAmount;

    public boolean hasPartialPayment = false;
    /**
     * Set from outside this file; only its declaration is shown here, so no method on this page
     * assigns or reads it.
     */
    private String orderId;
    private Reason reason;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasApplyManyVatRate = false;
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();


    private PrintInfo selectedPrintInfo = null;
    private PrintInvoiceFragment printInvoiceFragment;
    boolean continuePayment = false;

    private int maxLength = 100;
    private ProgressDialog progressDialog;

    private PaymentTypeDetails paymentTypeDetails;

    private List<Card> cards;
    private Card selectedCard;
    private BSPaymentOptionDialog paymentOptionDialog;

    private PaymentStep paymentMode;

    private PaymentActivity paymentActivity;

    private ChoosePrintDialog choosePrintDialog = null;

    private boolean isPrintingDraft = false;

    private boolean isProcessed = false;

    /**
     * Hiển thị danh sách thuế suất theo mặt hàng khi có quyền và hóa đơn áp dụng nhiều thuế suất
     */
    private View.OnClickListener taxDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The dialog opens only when all three hold: the user has the per-item tax view
                // permission, the invoice applies more than one VAT rate, and there is at least
                // one tax wrapper. Otherwise the click does nothing, with no message.
                if (PermissionManager.getInstance().canViewTaxByItem() && PaymentFragmentPhilippines.this.hasApplyManyVatRate
                        && PaymentFragmentPhilippines.this.taxWrappers != null && !PaymentFragmentPhilippines.this.taxWrappers.isEmpty()) {
                    TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                    // This fragment itself is passed as the data provider, so the dialog reads tax
                    // data back through the ITaxDataProvider methods this class implements.
                    dialog.setTaxDataProvider(PaymentFragmentPhilippines.this);
                    // Uses the child fragment manager, so the dialog is tied to this fragment's
                    // lifecycle rather than to the activity's.
                    dialog.show(PaymentFragmentPhilippines.this.getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.handleException(e);
            }
        }
    };



    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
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

    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;

    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;

    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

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

    ListView listView;
    private ListviewPaymentdapter paymentAdapter;

    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;

    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;

    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;

    private double totalAmount;
    private String bankAccountId;

    private NetWorkChangeReceiver networkReceiver;

    private double tipAmount = 0.0;

    @BindView(R.id.tvThankFooter)
    TextView tvThankFooter;


    /**
     * Gán ngày, ca làm việc và nhân viên cho hóa đơn
     */
    private void prepareInvoiceForPayment(SAInvoice invoice) {
        try {
            // One timestamp is read once and reused for the ref, created and modified dates, so
            // all three are identical. Reading the clock separately for each field could give
            // slightly different values.
            Date date = DateUtils2.getCurrentDate();
            invoice.setRefDate(date);
            invoice.setCreatedDate(date);
            // The invoice is marked PAID here, before it is saved. Anything that reads the status
            // after this method assumes payment has already been recorded.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            invoice.setModifiedDate(date);
            // The shift record may be null. In that case the shift ID is left as it was on the
            // invoice, not cleared, and saving still goes ahead.
            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord != null) {
                invoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
            }
            // The current employee is stamped as the invoice employee, and the current user name
            // as both creator and modifier. Any creator already set on the invoice is overwritten.
            invoice.setEmployeeID(CommonUtils.getCurrentEmployeeID());
            invoice.setModifiedBy(CommonUtils.getCurrentUserName());
            invoice.setCreatedBy(CommonUtils.getCurrentUserName());
            // Saving is the last step, so every field set above goes into the same save. If any
            // earlier step throws, the invoice is not saved at all, because the catch block below
            // only reports the error.
            saveInvoice(invoice);
        } catch (Exception e) {
            // Errors are handed to CommonUtils.handleException and not rethrown. Callers get no
            // signal that preparing or saving failed.
            CommonUtils.handleException(e);
        }
    }

    /**
     * Gán ngày tạo/ngày sửa cho các chi tiết hóa đơn chưa có
     */
    private void fillDetailDates() {
        try {
            // This works on the invoiceDetails field, not on a parameter, so it must run after
            // that list has been filled. When the list is null, nothing is done.
            List<SAInvoiceDetail> details = invoiceDetails;
            if (details == null) {
                return;
            }
            for (SAInvoiceDetail detail : details) {
                // Only missing dates are filled in. Details that already have a modified or
                // created date keep their existing values, so running this again does not change
                // them.
                if (detail.getModifiedDate() == null) {
                    // CommonUtils.getCurrentDate is called separately for each missing field. The
                    // dates on different details, and the created and modified dates on one
                    // detail, can therefore differ slightly.
                    detail.setModifiedDate(CommonUtils.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(CommonUtils.getCurrentDate());
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop leaves earlier details already updated and later
            // ones unchanged. The exception is reported and not rethrown.
            CommonUtils.handleException(e);
        }
    }
}
