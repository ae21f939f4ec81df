package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.mpos.MposResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.EllipsisTextView;
import vn.com.cyretro.qlnh.view.IconButton;

/**
 * Payment screen for one order's invoice. It shows the lines and amounts, applies VAT, service,
 * delivery, voucher, point and coupon adjustments, and starts payment, printing and sending. It
 * also supplies invoice details and tax data to the dialogs it opens.
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    // Action the user started from the payment screen
    enum PaymentAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK,
        DELIVERY,
        SEND_AHAMOVE
    }

    /**
     * Static reference to a fragment; it outlives the view, so code reading it must tolerate a
     * detached fragment or one whose bound views are already released.
     */
    public static PaymentFragment instance;
    public boolean allowPrint;
    /**
     * The visible invoice lines; allInvoiceDetails and deletedInvoiceDetails are kept separately
     * so that edits can be compared with the full set and removals recorded.
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    public boolean isEditingInvoice = false;
    public boolean isCardMode = false;
    public boolean isBankMode = false;
    public List<DinningTableReference> dinningTables;
    Unbinder unbinder;
    /**
     * Records which PaymentAction the user started, so a flow that resumes after a dialog or
     * permission step knows what to continue with.
     */
    PaymentAction currentAction;
    SharedPreferences preferences;
    PrintInvoiceDialog printInvoiceDialog;
    /**
     * Callback handed to PrintCommon so that, before printing, the user can be sent to the
     * matching settings screen when printing is not configured; the isPrinter flag decides whether
     * any navigation happens at all.
     */
    PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
        @Override
        public void onPrintOrderSetting(boolean isPrinter) {
            if (isPrinter) {
                // startActivity can throw if the fragment is no longer attached or getActivity()
                // returns null; the exception is logged rather than allowed to crash the payment
                // flow.
                try {
                    // Opens SettingsActivity directly on the print settings page by passing the
                    // menu item to select under the "KEY_BUNDLE_MENU_ITEM_SELECT" extra.
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }

        @Override
        public void onPrintSetting(boolean isPrinter) {
            try {
                // getActivity() is checked because this callback can arrive after the fragment has
                // been detached; without the check the kitchen printer settings call would get a
                // null context.
                if (isPrinter && getActivity() != null) {
                    // Uses the cached print data so the kitchen printer settings screen opens with
                    // the job that was about to be printed.
                    ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    });
    private SAInvoice draftInvoice;
    private Order cancelledOrder;
    private List<OrderDetail> editedOrderDetails = new ArrayList<>();
    private PushEventType lastChangeType;
    /**
     * Guard flag for an in-progress payment or print step, so a repeated tap does not start the
     * same operation twice.
     */
    private boolean isProcessing = false;
    private MposResponse mposResponse;
    /**
     * Starts at zero; an unpaid or empty invoice therefore shows a zero total until it is
     * calculated.
     */
    private double totalAmount = 0.0;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    @BindView(R.id.btnDelivery)
    IconButton btnDelivery;
    @BindView(R.id.recyclerOrderDetail)
    RecyclerView recyclerOrderDetail;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvInvoiceInfo)
    TextView tvOrderInfo;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.btnTakeMoney)
    IconButton btnTakeMoney;
    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;
    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvVoucherAmount)
    TextView tvVoucherAmount;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.tvSaleOff)
    TextView tvSaleOff;
    @BindView(R.id.tvLabelDeliveryName)
    TextView tvLabelDeliveryName;
    @BindView(R.id.llRoundAmount)
    LinearLayout llRoundAmount;
    @BindView(R.id.relUseVoucher)
    RelativeLayout relUseVoucher;
    @BindView(R.id.tvLabelTotalItemAmount)
    TextView tvLabelTotalItemAmount;
    @BindView(R.id.tvTitleUsePoint)
    TextView tvTitleUsePoint;
    @BindView(R.id.tvUsePoint5Food)
    TextView tvUsePoint5Food;
    @BindView(R.id.tvTitleDeliveryDiscount)
    TextView tvTitleDeliveryDiscount;
    @BindView(R.id.relDeliveryDiscount)
    RelativeLayout relDeliveryDiscount;
    @BindView(R.id.tvTitleVoucher)
    TextView tvTitleVoucher;
    @BindView(R.id.tvLabelRemainAmount)
    TextView tvLabelRemainAmount;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.tvSaleOffLabel)
    TextView tvSaleOffLabel;
    @BindView(R.id.tvRoundAmountTitle)
    TextView tvRoundAmountTitle;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvCouponNameLabel)
    TextView tvCouponNameLabel;
    @BindView(R.id.tvVatAmountLabel)
    TextView tvVatAmountLabel;
    @BindView(R.id.tvServiceAmountLabel)
    TextView tvServiceAmountLabel;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelPreTotalItemAmount)
    TextView tvLabelPreTotalItemAmount;
    @BindView(R.id.tvPreTotalItemAmount)
    TextView tvPreTotalItemAmount;
    @BindView(R.id.tvDepositAmount)
    TextView tvDepositAmount;
    @BindView(R.id.rlDepositAmount)
    RelativeLayout rlDepositAmount;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvAmount;
    @BindView(R.id.viewPaymentNote)
    View viewPaymentNote;
    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;
    @BindView(R.id.rlConvertAmount)
    RelativeLayout rlConvertAmount;
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.lnVatAmount)
    View lnVatAmount;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.lnDeliveryAmount)
    View lnDeliveryAmount;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    @BindView(R.id.imgRemoveUseVoucher)
    ImageButton imgRemoveUseVoucher;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    @BindView(R.id.btnVoucher)
    IconButton btnVoucher;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.tvSpaceForItemByTime)
    TextView tvSpaceForItemByTime;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    @BindView(R.id.tvShowDetail)
    TextView tvShowDetail;
    @BindView(R.id.btnSendAhamove)
    IconButton btnSendAhamove;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.layoutTextDeliveryPersonName)
    View layoutTextDeliveryPersonName;
    @BindView(R.id.lnPaymentDetail)
    LinearLayout lnPaymentDetail;
    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;
    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;
    @BindView(R.id.tvViewVatDetail)
    TextView tvViewVatDetail;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;
    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.edDeliveryAmount)
    EditText edDeliveryAmount;
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.layoutVoucher)
    RelativeLayout layoutVoucher;
    @BindView(R.id.relTotalItemAmount)
    RelativeLayout relTotalItemAmount;

    private MobileConcurrencyDialog concurrencyDialog;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> orderDetails2;
    private List<OrderDetail> orderDetails3;
    private boolean applyPromotion = false;
    /**
     * Quantities keyed by String id, kept so edited lines can be compared with or restored to
     * their values before editing.
     */
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    List<CommonPickList> pickLists;
    private boolean duplicateTable = false;
    PaymentOptionFragment paymentOptionFragment;
    DetailAdapter adapter;
    @BindView(R.id.imgBtnEditInvoice)
    View imgBtnEditInvoice;
    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;
    LinearLayoutManager layoutManager;
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    Order order;
    SAInvoice originalInvoice;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    ConfirmDialog confirmDialog;
    ConfirmDialog confirmDialog2;
    PaymentActivity paymentActivity;
    VATSAInvoice vatInvoice = null;
    String orderId;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    private boolean hasChanges;
    private boolean isVatApplied = false;
    private boolean isPointUsed = false;
    /**
     * Final list: the reference never changes, so callers holding it always see the current
     * payments; clear and refill it rather than reassigning.
     */
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    /**
     * currentPayment and onlinePayment are public so dialogs and the activity can set them
     * directly; any change to them must be followed by recomputing the amounts shown.
     */
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    private VoucherCard voucherCard;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private ProgressDialog progressDialog;
    private boolean isPromotionApplied = false;
    private boolean isDeliveryFeeApplied = false;
    /**
     * Payments other than the current one; these count toward the amount already covered when the
     * remaining amount is worked out.
     */
    private List<SAInvoicePayment> otherPayments = new ArrayList<>();
    private double deductionAmount;
    private ConfirmDialog confirmDeleteDialog;
    private boolean hasDiscountPermission;
    String customerPhone;
    String customerAddress;
    private List<SAInvoiceDetail> editDetails = new ArrayList<>();
    /**
     * PermissionManager.A() is obtained once when the fragment is created, so every permission
     * check in this screen goes through the same manager.
     */
    private PermissionManager permissionManager = PermissionManager.A();
    SyncErrorDialog.SyncErrorDialogManager syncErrorManager;
    /**
     * Payments removed while the invoice is being edited, kept so their deletion can be carried
     * through when the invoice is saved.
     */
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();
    private boolean isCouponApplied = false;
    SAInvoice originalInvoice2;
    private PrintInfo printInfo;
}
