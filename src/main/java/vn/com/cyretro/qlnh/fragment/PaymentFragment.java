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
import android.text.TextUtils;
import java.util.Collections;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.Tax;
import android.os.Bundle;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.annotation.NonNull;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.common.InvoiceConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.InvoiceData;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.OrderAhamove;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import vn.com.cyretro.qlnh.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnh.dialog.UsePointDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Employee;
import android.provider.Settings;
import vn.com.cyretro.qlnh.business.KitchenAssignmentBusiness;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import app.promotion.PromotionLimitManager;
import android.widget.AdapterView;
import vn.com.cyretro.qlnh.CancelledInvoiceActivity;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import android.util.Log;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import androidx.core.util.Pair;
import app.printer.AnyPosChecker;
import cashdrawer.UsbPrintHelper;
import secondscreen.CustomerDisplayManager;
import android.os.Handler;
import butterknife.OnClick;
import vn.com.cyretro.qlnh.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.object.Booking;
import android.content.Context;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.IUserVoucherArgs;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedCheckConflicEvent;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import android.annotation.SuppressLint;
import com.google.gson.Gson;
import vn.com.cyretro.qlnh.IDetailVoucherArgs;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.Promotion;
import android.app.Activity;
import java.util.Comparator;
import org.greenrobot.eventbus.ThreadMode;
import app.promotion.PromotionLimitResult;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import android.widget.PopupWindow;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.popup.PaymentOrderDetailPromotionPopup;
import vn.com.cyretro.qlnh.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailChild;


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
    private List<OrderDetail> orderDetails, orderDetails2;
    private List<OrderDetail> orderDetails3 = new ArrayList<>();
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
    private SAInvoice originalInvoice;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    private ConfirmDialog confirmDialog;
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

    private PermissionManager permissionManager = PermissionManager.getInstance();
    SyncErrorDialog.SyncErrorDialogManager syncErrorManager;
    /**
     * Payments removed while the invoice is being edited, kept so their deletion can be carried
     * through when the invoice is saved.
     */
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();
    private boolean isCouponApplied = false;
    SAInvoice originalInvoice2;
    private PrintInfo printInfo;

    /**
     * Allocates the invoice discount and coupon across the tax-bearing lines, writes per-line
     * pre-tax and tax amounts, refreshes each TaxWrapper, and returns the VAT total. When
     * taxWrappers is null, it returns 0 and nothing is touched.
     */
    private double calculateVatTotal(boolean isReCalculate, double amountExcludingPromotion) {
        if (this.taxWrappers == null) return 0.0;

        PreciseNumber totalTaxAll = PreciseNumber.of(0.0);

        List<SAInvoiceDetail> merged = new ArrayList<>();
        List<SAInvoiceDetail> inventoryItemAdditionDetails = new ArrayList<>();

        for (TaxWrapper tw : this.taxWrappers) {
            Tax tax = tw.getTax();
            if (tax == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();

            // Xác định khi nào dùng luồng "thuế chung"
            boolean isAllTax =
                    (tax.getTaxRate() != null &&
                            ((invoice.getServiceTaxRate() != null && Double.compare(tax.getTaxRate(), invoice.getServiceTaxRate()) == 0)
                                    || (invoice.getDeliveryTaxRate() != null && Double.compare(tax.getTaxRate(), invoice.getDeliveryTaxRate()) == 0)));

            // True only when the tax rate is null or negative and the invoice's service and
            // delivery rates are not both present and non-negative.
            boolean isTaxAll2 = !(tax.getTaxRate() != null && Double.compare(tax.getTaxRate(), 0d) != -1)
                    && !(invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0d) != -1
                    && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0d) != -1);

            // Both branches move addition lines out of the wrapper's own list into
            // inventoryItemAdditionDetails, so each wrapper's detail list is changed in place.
            if (isAllTax || isTaxAll2 || invoice.isTaxForServiceEachInventoryItem()) {

                // Tính tổng tiền & tiền trước thuế cho nhóm thuế này
                Pair<Double, Double> taxPair = sumTaxAndPreTax(details);
                // These group totals are set here and later increased again by the per-rate sums
                // from merged in the update loop below.
                tw.setTotalPreVATAmount(taxPair.first);
                tw.setTotalVATAmount(taxPair.second);
                // Copy vào merged
                List<SAInvoiceDetail> sortedDetails = new ArrayList<>();
                // Xóa các details của Món hỗ trợ
                for (final Iterator<SAInvoiceDetail> iterator = details.iterator(); iterator.hasNext(); ) {
                    SAInvoiceDetail detail = iterator.next();
                    // Surcharge rows carrying the all-zero ref ID stay in the wrapper but are kept
                    // out of merged, so no discount is allocated to them.
                    if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;
                    if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                        inventoryItemAdditionDetails.add(detail);
                        iterator.remove();
                    } else
                        sortedDetails.add(detail);
                }
                merged.addAll(sortedDetails);

            } else {
                List<SAInvoiceDetail> sortedDetails = new ArrayList<>();
                for (final Iterator<SAInvoiceDetail> iterator = details.iterator(); iterator.hasNext(); ) {
                    SAInvoiceDetail sadetail = iterator.next();
                    if (!CommonUtils.isNullOrBlank(sadetail.getInventoryItemAdditionID())) {
                        inventoryItemAdditionDetails.add(sadetail);
                        iterator.remove();
                    } else
                        sortedDetails.add(sadetail);
                }
                merged.addAll(sortedDetails);
            }
        }

        if (!merged.isEmpty()) {
            // Sort theo stt
            Collections.sort(merged, PaymentFragment::compareBySortOrder);
        }
        // Without recalculation, the lines keep their stored pre-tax and tax amounts, and only the
        // wrapper totals are refreshed from them.
        if (isReCalculate) {
            double totalCoupon = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0d;
            double totalOtherPromotion = invoice.getOtherPromotionAmount();
            double totalPromotion = invoice.getPromotionAmount();
            if (!merged.isEmpty()) {
                // Các khoản phân bổ cộng dồn qua các dòng (để fix lệch khi phân bổ theo tỷ lệ)
                PreciseNumber totalDiscountDistributed = PreciseNumber.of(0.0);
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0);
                PreciseNumber totalCouponDistributed = PreciseNumber.of(0.0);
                final int detailsSize = merged.size();

                boolean isApplyForNoPromotion = invoice.isApplyForNoPromotion();
                for (int idx = 0; idx < detailsSize; idx++) {
                    SAInvoiceDetail detail = merged.get(idx);
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    PreciseNumber taxPromotionDistributed = PreciseNumber.of(0.0);
                    // Thành tiền chi tiết (gộp addition)
                    double distAmount = PaymentBusiness.distributeDetailAmount(detail, inventoryItemAdditionDetails);
                    double taxRate = detail.getTaxRate() == null ? 0d : detail.getTaxRate();
                    // Tax-inclusive factor: a 10% rate gives 1 + 10/100 = 1.1, so an amount of
                    // 110,000 splits into 100,000 pre-tax and 10,000 tax.
                    double taxFactor = PreciseNumber.add(1d, PreciseNumber.divide(taxRate, 100d).getValue()).getValue(); // 1 + taxRate/100
                    // --- Lấy giá gốc (preTax) ---
                    double preTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide(distAmount, taxFactor).getValue());
                    totalPreTaxAmount.addValue(preTaxAmount);

                    int index = findPromotionDetailIndex(detail);
                    SAInvoiceDetail promotionDetail = index == -1 ? null : invoiceDetails.get(index);
                    double saDetailAmount = promotionDetail == null ? 0d : CommonUtils.roundAmount(promotionDetail.getAmount());
                    // The amount the line still owes after removing its per-dish promotion row.
                    double addAmount = PreciseNumber.subtract(distAmount, saDetailAmount).getValue();

                    double saPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide(saDetailAmount, taxFactor).getValue());

                    // Tổng chiết khấu hóa đơn (được phân bổ)
                    double totalInvoiceDisCountTmp = PreciseNumber.add(totalOtherPromotion, totalPromotion).getValue();
                    // The tax part of the promotion row, so the tax allocated to this line
                    // reflects the promotion.
                    taxPromotionDistributed.addValue(PreciseNumber.subtract(saDetailAmount, saPreTaxAmount).getValue());
                    // Tỷ lệ chiết khấu cho dòng này
                    double rate;
                    // Recomputed on every iteration; its value is the same each time unless that
                    // helper reads per-line state.
                    double sumAmountExcludingPromotion = sumAmountExcludingPromotion();

                    if (isApplyForNoPromotion) {
                        // Guards against division by zero or a negative base: a non-positive total
                        // means no invoice discount rate.
                        if (!(sumAmountExcludingPromotion > 0)) rate = 0;
                        else
                            rate = PreciseNumber.divide(totalInvoiceDisCountTmp, sumAmountExcludingPromotion).getValue();
                    } else {
                        if (!(amountExcludingPromotion > 0)) rate = 0;
                        else
                            rate = PreciseNumber.divide(totalInvoiceDisCountTmp, amountExcludingPromotion).getValue();
                    }
                    // Tính toán totalDiscountTmp (tổng chiết khấu áp dụng cho dòng hiện tại)
                    double totalDiscountTmp;
                    // With "apply for no promotion", a line that has a matching promotion row at a
                    // position above zero in invoiceDetails gets no invoice discount; an index of
                    // -1 or 0 still takes its share.
                    if (isApplyForNoPromotion && (index > 0)) {
                        totalDiscountTmp = 0;
                    } else if (idx >= detailsSize - 1 && detailsSize != 1) {
                        // Dòng cuối nhận phần còn lại
                        totalDiscountTmp = CommonUtils.roundAmount(PreciseNumber.subtract(totalInvoiceDisCountTmp, totalDiscountDistributed.getValue()).getValue());
                    } else {
                        totalDiscountTmp = CommonUtils.roundAmount(PreciseNumber.multiply(PreciseNumber.add(distAmount, 0d).subtractValue(saDetailAmount).getValue(), rate).getValue());
                        totalDiscountDistributed.addValue(totalDiscountTmp);
                    }
                    // Xử lý Coupon nếu có
                    double totalDiscountTmp1;
                    if (this.coupon != null) {
                        // Coupon áp dụng trước chiết khấu hóa đơn thì chưa tính khuyến mại khác
                        if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                            // The invoice discount is zeroed here and recomputed below, after the
                            // coupon share is known.
                            rate = 0;
                            totalDiscountTmp = 0;
                        }

                        double rate1;
                        // Xác định phạm vi áp dụng của coupon
                        double sumAmountExcludingRefPromotion = calculatePromotionAllocAmount(rate, isApplyForNoPromotion, coupon.getEScopeApply() != null ? coupon.getEScopeApply() : CouponScopeType.ALL);

                        if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW) {

                            double sumAmountExcludingRefPromotionOnly = sumAmountExcludingRefPromotion;
                            // A FEW-scope coupon is spread only over the amount outside the
                            // excluded portion; when nothing remains, the rate is 0 to avoid
                            // dividing by zero or a negative base.
                            if (sumAmountExcludingPromotion > sumAmountExcludingRefPromotionOnly) {
                                // Tính toán tỷ lệ coupon dựa trên phạm vi đã xác định
                                rate1 = PreciseNumber.divide(totalCoupon, PreciseNumber.subtract(sumAmountExcludingPromotion, sumAmountExcludingRefPromotionOnly).getValue()).getValue();
                            } else {
                                rate1 = 0;
                            }
                        } else {
                            double sumAmountExcludingRefPromotionOnly = sumAmountExcludingRefPromotion;

                            if (amountExcludingPromotion > sumAmountExcludingRefPromotionOnly) {
                                // Tính toán tỷ lệ coupon
                                rate1 = PreciseNumber.divide(totalCoupon, PreciseNumber.subtract(amountExcludingPromotion, sumAmountExcludingRefPromotionOnly).getValue()).getValue();
                            } else {
                                rate1 = 0;
                            }
                        }
                        // Kiểm tra và xác định tổng chiết khấu coupon của món
                        if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW && (index > 0)) {
                            totalDiscountTmp1 = 0;
                        } else if (idx >= detailsSize - 1 && detailsSize != 1) {
                            totalDiscountTmp1 = CommonUtils.roundAmount(PreciseNumber.subtract(totalCoupon, totalCouponDistributed.getValue()).getValue());
                        } else {
                            totalDiscountTmp1 = CommonUtils.roundAmount(
                                    PreciseNumber.multiply(
                                            PreciseNumber.add(distAmount, 0d)
                                                    .subtractValue(saDetailAmount)
                                                    .subtractValue(totalDiscountTmp)
                                                    .getValue(),
                                            rate1
                                    ).getValue()
                            );
                            totalCouponDistributed.addValue(totalDiscountTmp1);
                        }
                        // When the coupon applies before the invoice discount, the coupon share is
                        // computed first on the full line amount, and the invoice discount rate is
                        // then rebuilt on the base left after the coupon allocation.
                        if (this.coupon != null && this.coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                            CouponScopeType scope = CouponScopeType.ALL;
                            if (isApplyForNoPromotion) scope = CouponScopeType.FEW;
                            double sumAmountExcludingPromotion1 = calculatePromotionAllocAmount(rate1, coupon.getEScopeApply() == CouponScopeType.FEW, scope);
                            if (isApplyForNoPromotion) {
                                if (sumAmountExcludingPromotion > sumAmountExcludingPromotion1) {
                                    rate = PreciseNumber.divide(totalInvoiceDisCountTmp, PreciseNumber.subtract(sumAmountExcludingPromotion, sumAmountExcludingPromotion1).getValue()).getValue();
                                } else {
                                    rate = 0;
                                }
                            } else {
                                if (amountExcludingPromotion > 0) {
                                    // This base is only checked to be positive; the amount left
                                    // after subtracting the allocation is not checked, so its sign
                                    // is not guarded here.
                                    rate = PreciseNumber.divide(totalInvoiceDisCountTmp, PreciseNumber.subtract(amountExcludingPromotion, sumAmountExcludingPromotion1).getValue()).getValue();

                                } else {
                                    rate = 0;
                                }
                            }
                            // Unlike the earlier check, index 0 also counts here, so any line with
                            // a matching promotion row gets no invoice discount in this branch.
                            if (isApplyForNoPromotion && index >= 0) {
                                totalDiscountTmp = 0;
                            } else {
                                // This value is not rounded, unlike the rate-based share above,
                                // and it does not feed totalDiscountDistributed.
                                totalDiscountTmp = PreciseNumber.multiply(rate, PreciseNumber.subtract(distAmount, saDetailAmount).subtractValue(totalDiscountTmp1).getValue()).getValue();
                            }
                        }
                    } else {
                        totalDiscountTmp1 = 0;
                    }
                    // Tính chiết khấu chưa thuế và tiền thuế sau chiết khấu
                    double discountAmount = PreciseNumber.add(totalDiscountTmp, totalDiscountTmp1).getValue();
                    double amountAfterDiscount = PreciseNumber.subtract(addAmount, discountAmount).getValue();
                    double discountPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide(discountAmount, taxFactor).getValue());
                    taxPromotionDistributed.addValue(PreciseNumber.subtract(discountAmount, discountPreTaxAmount).getValue());
                    // Pre-tax equals the original pre-tax minus the promotion pre-tax minus the
                    // discount pre-tax. Tax is taken as the remainder, so pre-tax plus tax always
                    // equals the amount after discount.
                    double preTaxAmount_Final = PreciseNumber.subtract(preTaxAmount, saPreTaxAmount).subtractValue(discountPreTaxAmount).getValue();
                    double taxAmount_Final = PreciseNumber.subtract(amountAfterDiscount, preTaxAmount_Final).getValue();

                    // --- Cập nhật vào detail ---
                    detail.setPreTaxAmount(preTaxAmount_Final);           // Giá trước thuế sau khuyến mại
                    detail.setTaxAmount(taxAmount_Final);                         // Thuế sau giảm giá

                    detail.setAllocationAmountForTax(taxPromotionDistributed.getValue());
                    detail.setPreTaxAmountBeforePromotion(preTaxAmount);
                }
                // The invoice amount becomes the sum of line pre-tax amounts before any promotion.
                this.invoice.setAmount(totalPreTaxAmount.getValue());
            }
        }
        // Cập nhật TaxWrapper
        for (final Iterator<TaxWrapper> iterator = this.taxWrappers.iterator(); iterator.hasNext(); ) {
            TaxWrapper tw = iterator.next();

            Tax tax = tw.getTax();
            if (tax == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();
            if (details != null && !details.isEmpty()) {
                PreciseNumber totalTax = PreciseNumber.of(0.0);
                PreciseNumber totalPreTax = PreciseNumber.of(0.0);
                for (SAInvoiceDetail d : merged) {
                    // Lines are matched to a wrapper by an exact tax rate; lines with a null rate
                    // are never counted in any wrapper.
                    if (d.getTaxRate() != null && tax.getTaxRate() != null
                            && Double.compare(d.getTaxRate(), tax.getTaxRate()) == 0) {
                        totalTax.addValue(d.getTaxAmount());
                        totalPreTax.addValue(d.getPreTaxAmount());
                    }
                }
                tw.setTotalVATAmount(PreciseNumber.add(tw.getTotalVATAmount(), totalTax.getValue()).getValue());
                tw.setTotalPreVATAmount(PreciseNumber.add(tw.getTotalPreVATAmount(), totalPreTax.getValue()).getValue());
                totalTaxAll.addValue(tw.getTotalVATAmount());
            } else {
                iterator.remove();
            }
        }

        return totalTaxAll.getValue();
    }

    private void reloadInvoiceDetails() {
        try {

            // A copy is passed so removal can change invoiceDetails without affecting the list
            // being iterated.
            removeInvalidDetails(new ArrayList<>(this.invoiceDetails));

            printInvoice(false, isEditingInvoice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tax-exclusive variant: the tax is pre-tax amount times rate/100, so 100,000 at 10% gives
     * 10,000. Each wrapper's VAT total is overwritten rather than added to.
     */
    private double recalculateTaxAmounts(boolean isReCalculate) {
        PreciseNumber totalTaxSum = PreciseNumber.of(0.0);
        for (TaxWrapper tw : this.taxWrappers) {
            if (tw.getTax() == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();
            PreciseNumber taxSumPerTaxRate = PreciseNumber.of(0.0);
            double invoiceDiscountAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0d;

            if (details != null && !details.isEmpty()) {
                boolean isApplyWithoutDiscount = invoice.isApplyForNoPromotion();

                for (int i = 0; i < details.size(); i++) {
                    SAInvoiceDetail saDetail = details.get(i);

                    if (saDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    // Addition rows carry no tax of their own, because their amount is folded into
                    // the parent line below.
                    if (saDetail.isInventoryItemAddition()) {
                        saDetail.setPreTaxAmount(0d);
                        saDetail.setTaxAmount(0d);
                        saDetail.setTaxServiceAmount(0d);
                        continue;
                    }
                    double saDetailAmount;
                    // TH thuế dịch vụ/ vận chuyển ko tính lại
                    if (TextUtils.equals("00000000-0000-0000-0000-000000000000", saDetail.getRefDetailID())) {
                        // phụ thu
                        saDetailAmount = CommonUtils.roundAmount(saDetail.getTaxAmount());
                    } else {
                        if (!isReCalculate) {
                            saDetailAmount = saDetail.getTaxAmount();
                        } else {

                            double detailAmount = saDetail.getAmount();
                            double detailAmountAddition = 0d;
                            // Additions are expected to follow their parent directly; the scan
                            // stops at the first row whose parent ID differs.
                            for (int j = i + 1; j < details.size(); j++) {
                                SAInvoiceDetail addition = details.get(j);
                                if (!saDetail.getRefDetailID().equals(addition.getParentID())) {
                                    break;
                                }
                                if (addition.isInventoryItemAddition()) {
                                    detailAmountAddition += addition.getAmount();
                                }
                            }
                            detailAmount += detailAmountAddition;

                            int index = findPromotionDetailIndex(saDetail);
                            SAInvoiceDetail promotionDetail = index == -1 ? null : invoiceDetails.get(index);
                            double saDetailAmountBK = promotionDetail == null ? 0 : promotionDetail.getAmount();
                            double amountExcludingPromotion = sumAmountExcludingPromotion(); // Tổng chi phí sau khi phân bổ

                            double sumAmountExcludingPromotion;

                            if (isApplyWithoutDiscount)
                                sumAmountExcludingPromotion = amountExcludingPromotion;
                            else
                                sumAmountExcludingPromotion = invoice.getTotalItemAmount();

                            // If the base is zero, this division still happens, but the result is
                            // only used when the base is positive.
                            double originRate = PreciseNumber.divide(invoice.getPromotionAmount(), sumAmountExcludingPromotion).getValue();
                            double promotionAmountItem;
                            if ((!isApplyWithoutDiscount || index <= 0) && sumAmountExcludingPromotion > 0)
                                promotionAmountItem = PreciseNumber.multiply(originRate, PreciseNumber.subtract(detailAmount, saDetailAmountBK).getValue()).getValue();
                            else
                                promotionAmountItem = 0;
                            double couponItemAmount1;
                            if (coupon != null) {
                                if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                                    promotionAmountItem = 0;
                                    originRate = 0;
                                }
                                double sumCouponAmount = calculatePromotionAllocAmount(originRate, isApplyWithoutDiscount, this.coupon.getEScopeApply() != null ? this.coupon.getEScopeApply() : CouponScopeType.ALL);
                                double rateItem;
                                if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW) {
                                    if (amountExcludingPromotion > sumCouponAmount) {
                                        rateItem = PreciseNumber.divide(invoiceDiscountAmount, PreciseNumber.subtract(amountExcludingPromotion, sumCouponAmount).getValue()).getValue();
                                    } else {
                                        rateItem = 0;
                                    }
                                } else {
                                    if (invoice.getTotalItemAmount() > sumCouponAmount) {
                                        rateItem = PreciseNumber.divide(invoiceDiscountAmount, PreciseNumber.subtract(invoice.getTotalItemAmount(), sumCouponAmount).getValue()).getValue();
                                    } else {
                                        rateItem = 0;
                                    }
                                }
                                if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW && index > 0) {
                                    couponItemAmount1 = 0;
                                } else {
                                    couponItemAmount1 = PreciseNumber.multiply(rateItem, PreciseNumber.subtract(detailAmount, saDetailAmountBK).subtractValue(promotionAmountItem).getValue()).getValue();
                                }
                                if (this.coupon != null && this.coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                                    CouponScopeType scope = CouponScopeType.ALL;
                                    if (isApplyWithoutDiscount) scope = CouponScopeType.FEW;
                                    double sumPromotionAmount = calculatePromotionAllocAmount(rateItem, this.coupon.getEScopeApply() == CouponScopeType.FEW, scope);
                                    double rateOtherPromotionItem = PreciseNumber.divide(invoice.getPromotionAmount(), PreciseNumber.subtract(sumAmountExcludingPromotion, sumPromotionAmount).getValue()).getValue();
                                    if ((isApplyWithoutDiscount &&
                                            (index >= 0))
                                            ||
                                            !(sumAmountExcludingPromotion > 0)) {
                                        promotionAmountItem = 0;
                                    } else {
                                        promotionAmountItem = PreciseNumber.multiply(rateOtherPromotionItem, PreciseNumber.subtract(detailAmount, saDetailAmountBK).subtractValue(couponItemAmount1).getValue()).getValue();
                                    }
                                }
                            } else {
                                couponItemAmount1 = 0;
                            }
                            double saPreDetailAmount = PreciseNumber.subtract(detailAmount, saDetailAmountBK)
                                    .addValue(0d)
                                    .subtractValue(promotionAmountItem)
                                    .subtractValue(couponItemAmount1).getValue();
                            saDetailAmount = PreciseNumber.multiply(saPreDetailAmount, (saDetail.getTaxRate() == null ? 0 : saDetail.getTaxRate()))
                                    .divideBy(100d).getValue();
                            // Cập nhật lại giá trước thuế cho chi tiết
                            saPreDetailAmount = PreciseNumber.subtract(detailAmount, saDetailAmountBK)
                                    .subtractValue(promotionAmountItem)
                                    .subtractValue(couponItemAmount1).getValue();
                            // A negative pre-tax amount is clamped to 0, but the tax computed just
                            // above from the unclamped value is not.
                            if (saPreDetailAmount < 0) saPreDetailAmount = 0;
                            saDetail.setPreTaxAmount(CommonUtils.roundAmount(saPreDetailAmount));
                            saDetail.setTaxAmount(CommonUtils.roundAmount(saDetailAmount));
                        }
                    }

                    // Cập nhật thuế sau khi round
                    taxSumPerTaxRate.addValue(saDetailAmount);
                }
            }
            tw.setTotalVATAmount(taxSumPerTaxRate.getValue());
            totalTaxSum.addValue(taxSumPerTaxRate.getValue());
        }
        return totalTaxSum.getValue();
    }

    private void sendEditInvoiceEvents() {
        try {
            EventBus.getDefault().post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(this.invoice.getOrderID()), true));
            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(this.invoice.getOrderID()));

            dismissDialogs();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bắt đầu quá trình giao hàng cho đơn hàng đang mở
     */
    private void startDelivery() {
        try {
            // Delivery does not start when voucher payment validation fails.
            if (!validateVoucherPayments()) return;

            // Only orders waiting for delivery, not yet processed, or already sent to the delivery
            // service are moved to DELIVERING. An order in NONE edit mode is flagged EDIT so the
            // status change is saved.
            if (this.order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    this.order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()
                    || this.order.getEOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND) {
                this.order.setEOrderStatus(OrderStatus.DELIVERING);
                if (this.order.getEditMode() == EditMode.NONE.getValue()) {
                    this.order.setEEditMode(EditMode.EDIT);
                }
            }
            if (this.invoice != null)
                this.invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            this.currentAction = PaymentAction.DELIVERY;
            // Delivery-service and online-order notifications, and printing, run only after the
            // draft has been saved.
            savePaymentWithDraft(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        if (!CommonUtils.isNullOrBlank(order.getBookingDeliveryID())) {
                            OrderChangeChecker.notifyDeliveryDelivering(order);
                        }
                        if (PaymentFragment.this.order != null && !TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(PaymentFragment.this.order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        if (CommonUtils.isPrinterSettingEnabled()) {
                            printInvoiceByConfig(false, false);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {

                }
            }, true, true, false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    enum PaymentAction2 {

        SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE
}

    /**
     * Builds the bill print job and shows the print dialog. When isPrintCheck is true, the details
     * and payments are reloaded from the database by the invoice RefID. Otherwise the unsaved
     * in-memory details and payments are printed together with the cancelled order and the
     * customer.
     */
    final void printInvoice(boolean isPrintCheck, final boolean isCancelInit) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setInvoiceCoupon(coupon);
            printInfoWrapper.setIsEditInvoiceCancelled(isCancelInit);
            printInfoWrapper.setIsPayment(true);
            printInfoWrapper.setIsCheckBill(true);
            boolean isPrintDraft = false;
            // PRINT_CHECK marks the print as a draft and DELIVERY marks it as printed on delivery;
            // with no current action the print is neither.
            if (currentAction != null) {
                isPrintDraft = currentAction == PaymentAction.PRINT_CHECK;
                if (currentAction == PaymentAction.DELIVERY) {
                    printInfoWrapper.setPrintWhenDelivery(true);
                }
            }
            printInfoWrapper.setIsPrintDraft(isPrintDraft);
            boolean checkPrintWaiting = PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber());
            printInfoWrapper.setPrintWaitingNote(checkPrintWaiting);
            if (isPrintCheck) {
                List<SAInvoiceDetail> listPrintDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
                if (listPrintDetail != null && listPrintDetail.size() > 0){
                    // Time-based item lines are filled in before printing, because the stored rows
                    // alone do not hold the values the printout needs.
                    for (SAInvoiceDetail detail : listPrintDetail){
                        if(detail.isItemByTime()){
                            NegativeInvoiceUtils.fillItemByTimeDetail(detail,false);
                        }
                    }
                }
                List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                printInfoWrapper.setListDetail(listPrintDetail);
                printInfoWrapper.setListPayment(listPayment);
            } else {
                printInfoWrapper.setOrder(cancelledOrder);
                printInfoWrapper.setCustomer(paymentOptionFragment.customer);
                // The details are deep-copied through a JSON round trip, so whatever the print
                // code does to its list cannot change invoiceDetails.
                Type type = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                List<SAInvoiceDetail> listDetail = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.invoiceDetails), type);
                printInfoWrapper.setListDetail(listDetail);
                List<SAInvoicePayment> listPayment = new ArrayList<>();
                // The current payment is added only when it is not deleted and not already in the
                // list, so it never prints twice.
                if (payments != null) {
                    listPayment.addAll(payments);
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !listPayment.contains(currentPayment)) {
                        listPayment.add(currentPayment);
                    }
                }
                // When the online order is already paid, a synthetic online payment line is
                // appended so the printout shows it.
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    listPayment.add(createOnlinePayment());
                }
                printInfoWrapper.setListPayment(listPayment);
            }
            // This recomputes and overwrites the waiting-note flag set above with the same
            // expression.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Auto-dismiss is turned off, so the dialog stays open until the print listener closes
            // it.
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(PaymentFragment.this, isCancelInit, isPrintCheck));
            printInvoiceDialog.show(getChildFragmentManager());


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showAhamoveDisconnectDialog() {
        try {
            String content = CommonUtils.isNetworkAvailable(getContext())
                    ? getString(R.string.message_error_disconnect_ahamove)
                    : getString(R.string.message_error_disconnect_network_ahamove);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), content,
                    getString(R.string.delivery_restaurant), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int mCode) {
                    sendEditInvoiceEvents();
                }

                @Override
                public void clickButtonNegative(int mCode) {
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * In số chờ
     */
    final void printWaitingNumber(final SAInvoice invoice, final OnDoneListener onDoneListener) {
        try {
            boolean isAllowPrintWaiting = PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber());
            if (!isAllowPrintWaiting) {
                if (onDoneListener != null) {
                    onDoneListener.onDone();
                }
            } else {
                PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
                printProgressDialog.show();
                PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintOrderListener(PaymentFragment.this, printProgressDialog, onDoneListener, invoice));
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * When printing goes through a PC, the simple-object path is used with the payment flag
     * inverted; otherwise printing depends on the printer connection type.
     */
    private void printInvoiceByConfig(boolean isPayment, boolean isPrintCheck) {
        try {
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceSimple(!isPayment);
            } else {
                printByConnectType(isPayment, isPrintCheck);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveDraft() {
        try {
            // Saving a draft is blocked while an invoice is being edited. After that, each check
            // in order can stop the save: no details, promotion limit, invoice conflict, and a
            // pending confirmation.
            if (isEditingInvoice) return;
            Bundle param = new Bundle();

            MyApplication.getInstance().getAppRepository().logEvent("Checkout_SaveCheck", param);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (!checkPromotionLimit()) {
                return;
            }
            if (checkInvoiceConflict()) {
                return;
            }
            if (needsConfirmBeforeAction(PaymentAction2.SAVE_DRAFT)) {
                return;
            }
            savePaymentWithDraft(null, false, false, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Rebuilds the invoice totals from the stored payments: every stored non-voucher payment is
     * marked DELETE and queued in deletedInvoicePayments, while voucher payments are kept and
     * summed into TotalVoucherAmount. If no payments are stored (null result), the invoice is left
     * untouched.
     */
    private void calculateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> details) {
        try {
            List<SAInvoicePayment> currentPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (currentPayments != null) {
                double totalVoucherAmount = 0;
                for (SAInvoicePayment payment : currentPayments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER) {
                        payment.setEEditMode(EditMode.DELETE);
                        deletedInvoicePayments.add(payment);
                    } else {
                        totalVoucherAmount += payment.getAmount();
                    }
                }
                invoice.setTotalVoucherAmount(totalVoucherAmount);
                // The recalculation only runs when there are details; with an empty or null list
                // only the voucher total and the payment deletions are applied.
                if (details != null && !details.isEmpty()) {
                    double itemAmount = 0;
                    Iterator<SAInvoiceDetail> detailIterator = details.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail detail = detailIterator.next();
                        // Express-cash lines are taken out of the invoice: their amount is
                        // subtracted from Amount, SaleAmount, TotalItemAmount and TotalAmount, the
                        // tip is cleared, and the detail moves to deletedInvoiceDetails. Removing
                        // through the iterator avoids a ConcurrentModificationException while
                        // looping over details.
                        if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            invoice.setAmount(invoice.getAmount() - detail.getAmount());
                            invoice.setSaleAmount(invoice.getSaleAmount() - detail.getAmount());
                            invoice.setTotalItemAmount(invoice.getTotalItemAmount() - detail.getAmount());
                            invoice.setTotalAmount(invoice.getTotalAmount() - detail.getAmount());
                            invoice.setTipAmount(0);
                            detail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(detail);
                            detailIterator.remove();
                        } else if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            itemAmount += detail.getAmount();
                        }
                    }
                    // The other-promotion amount is read from the fragment's own invoice field,
                    // not the parameter, and taken out of the discount, which is then zeroed on
                    // the passed invoice. Example: discount 50,000 with other promotion 20,000
                    // leaves a discount of 30,000.
                    double otherPromotion = this.invoice.getOtherPromotionAmount();
                    double discount = PreciseNumber.subtract(invoice.getDiscountAmount(), otherPromotion).getValue();
                    invoice.setDiscountAmount(discount);
                    invoice.setOtherPromotionAmount(0);
                    double couponAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0;
                    // Total = round(items + VAT (skipped when unit prices already include tax) +
                    // service + delivery) - discount - coupon discount. Example: items 200,000,
                    // VAT 20,000, service 10,000, delivery 0, discount 30,000, coupon 15,000 gives
                    // 185,000.
                    double totalAmount = PreciseNumber.subtract(
                            CommonUtils.roundAmount(
                                    PreciseNumber.add(itemAmount,
                                            this.invoice.isInventoryItemUnitPriceAfterTax() ? 0 : invoice.getVATAmount())
                                            .addValue(invoice.getServiceAmount())
                                            .addValue(invoice.getDeliveryAmount())
                                            .getValue()), discount)
                            .subtractValue(couponAmount).getValue();
                    invoice.setTotalAmount(totalAmount);
                    // Remaining = max(total - vouchers, 0) - deposit, so vouchers never push the
                    // amount below zero, but a deposit can. Example: total 185,000, vouchers
                    // 200,000, deposit 10,000 gives -10,000.
                    double remainAmount = PreciseNumber.subtract(Math.max(PreciseNumber
                            .subtract(totalAmount, invoice.getTotalVoucherAmount())
                            .getValue(), 0), invoice.getDepositAmount()).getValue();
                    boolean isEditing = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
                    double payAmount = isEditing ? currentPayment.getAmount() : 0;
                    // A live current payment is capped at the remaining amount and then deducted,
                    // with the result floored at 0. Example: remaining 100,000 and payment 120,000
                    // means the payment is cut to 100,000 and remaining becomes 0.
                    if (isEditing) {
                        payAmount = payAmount > remainAmount ? remainAmount : payAmount;
                        currentPayment.setAmount(payAmount);
                        remainAmount = Math.max(PreciseNumber.subtract(remainAmount, payAmount).getValue(), 0);
                    }
                    // A non-positive remainder becomes the change to give back, stored as a
                    // positive return amount, and the remainder is reset to 0.
                    if (remainAmount <= 0) {
                        invoice.setReturnAmount(-remainAmount);
                        remainAmount = 0;
                    }
                    // A non-zero rounding amount is added both to the remaining amount, which is
                    // re-rounded, and to the total; otherwise the stored rounding is reset to 0 so
                    // a stale value cannot survive.
                    double roundingAmount = calculateVatAmount(remainAmount);
                    if (roundingAmount != 0) {
                        remainAmount = CommonUtils.roundAmount(PreciseNumber.add(remainAmount, roundingAmount).getValue());
                        invoice.setRoundingAmount(roundingAmount);
                        invoice.setTotalAmount(PreciseNumber.add(totalAmount, roundingAmount).getValue());
                    } else {
                        invoice.setRoundingAmount(0);
                    }
                    invoice.setRemainAmount(remainAmount);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * With no printer address configured, nothing is printed; the settings dialog appears only for
     * explicit check prints. Payment prints first drop invalid details, working on a copy of the
     * list, then print the cancel-init bill from memory; other prints read from the database.
     */
    private void printByConnectType(boolean isPayment, boolean isPrintCheck) {
        if (TextUtils.isEmpty(printInfo.getIpMac())) {
            if (isPrintCheck) {
                showCheckingPrintSettingDialog();
            }
        } else {
            final ConnectType connectType = printInfo.getEConnectType();
            if (connectType == ConnectType.WIFI) {
                if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                    if (isPayment) {
                        removeInvalidDetails(new ArrayList<>(invoiceDetails));
                        printInvoice(false, true);
                    } else {
                        printInvoice(true, false);
                    }
                } else {
                    // A missing Wi-Fi network or disabled Bluetooth is reported only for check
                    // prints; other prints are skipped without any message.
                    if (isPrintCheck)
                        showCheckingWifiNetworkDialog();
                }
            } else if (connectType == ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                    if (isPayment) {
                        removeInvalidDetails(new ArrayList<>(invoiceDetails));
                        printInvoice(false, true);
                    } else {
                        printInvoice(true, false);
                    }
                } else {
                    if (isPrintCheck)
                        showCheckingBluetoothNetworkDialog();
                }
            } else {
                if (isPayment) {
                    removeInvalidDetails(new ArrayList<>(invoiceDetails));
                    printInvoice(false, true);
                } else {
                    printInvoice(true, false);
                }
            }
        }
    }

    private void sendToAhamove() {
        try {
            if (!validateVoucherPayments()) {
                return;
            }
            order.setEOrderStatus(OrderStatus.AHAMOVE_ORDER_SEND);
            // A NONE edit mode is raised to EDIT so the status change is saved; ADD or DELETE
            // modes are left alone.
            if (order.getEditMode() == EditMode.NONE.getValue()) {
                order.setEEditMode(EditMode.EDIT);
            }
            // A failure while sending is logged here, so the order status already set above is not
            // rolled back.
            try {
                sendAhamoveDelivery(order, invoiceDetails, invoice.getRemainAmount());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPointInfoEnabled(boolean enabled) {
        btnPointInfo.setEnabled(enabled);
        // Disabled state is shown by 60% opacity, in addition to turning off clicks.
        btnPointInfo.setAlpha(enabled ? 1f : 0.6f);
        btnPointInfo.setClickable(enabled);
    }

    /**
     * Here isPayment true reads the saved details and payments from the database; false uses deep
     * copies of the in-memory data. Empty lists are not set on the print object at all.
     */
    final void printInvoiceSimple(boolean isPayment) {

        try {
            List<SAInvoiceDetail> listDetail;
            List<SAInvoicePayment> listPayment;
            ObjectPrintSAInvoice objectPrint = new ObjectPrintSAInvoice();
            objectPrint.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
            objectPrint.setIsBillDraft(false);
            if (currentAction != null && currentAction == PaymentAction.PRINT_CHECK) {
                objectPrint.setIsBillDraft(true);
            }
            if (isPayment) {
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
                listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            } else {
                Type type = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                listDetail = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.invoiceDetails), type);
                listPayment = new ArrayList<>();
                if (payments != null && payments.size() > 0) {
                    listPayment.addAll(payments);
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !listPayment.contains(currentPayment)) {
                        listPayment.add(currentPayment);
                    }
                }
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    listPayment.add(createOnlinePayment());
                }
            }
            if (listDetail != null && listDetail.size() > 0) {
                objectPrint.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(listDetail));
            }
            if (listPayment != null && listPayment.size() > 0) {
                objectPrint.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listPayment));
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            PrintDispatcher.printSAInvoice(true, objectPrint, new PrintOrderFollowUpListener(PaymentFragment.this, printProgressDialog, isPayment));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The server coupon check result is ignored. A coupon that has already been saved is marked
     * DELETE so the deletion can be persisted, while an unsaved (ADD) coupon is simply dropped.
     * The invoice's coupon references are then cleared and the totals recalculated.
     */
    private void removeCoupon2() {
        try {
            if (coupon != null) {
                CommonService.getInstance().checkAvailableCoupon(coupon.getCouponCode(), order.getOrderID(),
                        new IRequestListener<FiveFoodServiceOutput>() {
                            @Override
                            public void onResponse(FiveFoodServiceOutput response) {

                            }

                            @Override
                            public void onError(RequestError error, String requestId) {

                            }
                        });
            }
            lnCouponInfo.setVisibility(View.GONE);
            if (coupon != null && coupon.getEditMode() != EditMode.ADD.getValue()) {
                coupon.setEditMode(EditMode.DELETE.getValue());
            } else {
                coupon = null;
            }
            paymentOptionFragment.setCoupon(coupon);
            invoice.setCouponID(null);
            invoice.setOpenAPICouponId(null);
            invoice.setCouponCode(null);

            updateTotalsByTaxMode(true);
            updatePaymentDisplay();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyCouponCode(final String voucherCode) {
        if (TextUtils.isEmpty(voucherCode)) {
            return;
        }
        showProgressDialog();
        IRequestListener listener = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput response) {
                hideProgressDialog();
                try {
                    if (response.isSuccess()) {
                        String voucherCodeOrderOnline = order != null ? order.getVoucherCodeOrderOnline() : "";
                        // A coupon is accepted when the server reports it as valid, or when it
                        // matches the online order's voucher code. The online order's own voucher
                        // cannot be removed by the user.
                        if (response.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(voucherCode, voucherCodeOrderOnline)) {
                            SAInvoiceCoupon couponModel = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), response);
                            if (paymentOptionFragment != null)
                                paymentOptionFragment.setCoupon(couponModel);
                            if (couponModel != null)
                                couponModel.setOrderID(invoice.getOrderID());
                            onCouponApply(couponModel);
                            if (TextUtils.equals(voucherCode, voucherCodeOrderOnline)) {
                                setRemoveCouponEnabled(false);
                            } else {
                                setRemoveCouponEnabled(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String requestId) {
                hideProgressDialog();
            }
        };
        // The lookup service depends on whether LOMAS membership is in use; both lookups receive
        // the same listener.
        if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
            CommonService.getInstance().getCouponByCode(voucherCode, invoice.getOrderID(), true, listener);
        } else {
            CommonService.getInstance().getCouponInfo(voucherCode, invoice.getOrderID(), true, listener);
        }
    }

    private void showSomethingWrongDialog() {
        try {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The baseline invoice copy is refreshed only after both the delivery fee has been applied and
     * the payment options have been initialized.
     */
    private void refreshInvoiceCopy() {
        if (isDeliveryFeeApplied && paymentOptionInitialized) {
            originalInvoice2 = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
        }
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

}

    private void finishPayment() {
        try {
            // With temporary invoice printing on, ANYPOS printers use their own template and all
            // other printers follow the print settings.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    // auto chọn phương thức in theo máy nào đã đc chọn
                    // nếu anypos thì sẽ in theo template anypos
                    // nếu ngược lại thì vẫn sẽ in theo cấu hình
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        printInvoice(true, false);
                    } else {
                        printInvoiceByConfig(false, true);
                    }
                } else {
                    // lưu lại phiếu thu tạm trên màn hình
                    openProvisionalReceipt(false);
                    printProvisionalReceipt();
                }
            } else {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    // With printing off, a success message is shown unless the invoice number is
                    // an off-promotion code.
                    if (!PaymentBusiness.isOffPromotionCode(invoice.getRefNo())) {
                        new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success)).show();
                    }
                } else {
                    // lưu lại phiếu thu tạm trên màn hình
                    openProvisionalReceipt(false);
                    printProvisionalReceipt();
                }
            }

            // Lists are cleared before the invoice is reloaded so old lines do not mix with the
            // reloaded ones; the adapter is notified only after loading.
            clearInvoiceLists();
            // -> rồi nạp lại invoice mới
            loadInvoice();
            // -> rồi update lại ui
            adapter.notifyDataSetChanged();
            updatePaymentDisplay();
            resetQuantityChange();
            // Other screens are told the invoice changed only after the local state has been
            // reloaded.
            EventBus.getDefault().post(new OnSAInvoiceChanged(true));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // nếu coupon cũ là dạng ưu đãi tặng và coupon mới khác dạng thì xóa món tặng đi
    private void removeDonateCouponIfNeed(SAInvoiceCoupon previousCoupon, SAInvoiceCoupon newCoupon) {
        // bản ghi coupon hiện tại là null thì ko xóa gì cả
        if (previousCoupon == null) {
            return;
        }
        try {
            // không có coupon mới thì không xóa
            if (newCoupon == null) {
                return;
            }
            // nếu coupon cũ không phải dạng ưu đãi tặng thì thôi không xóa nữa
            if (previousCoupon.getDiscountType() != DiscountType.DONATE.getValue()) {
                return;
            }
            // hai coupon cùng dạng thì không xóa
            if (previousCoupon.getDiscountType() == newCoupon.getDiscountType()) {
                return;
            }

            // Stops at the first matching gift line, so only one donated dish is removed per
            // coupon change even if several lines match.
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail detail = invoiceDetails.get(i);
                if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue() && detail.getPromotionType() == PromotionWithInvitationType.DONATE.getValue()) {
                    // nếu chính sản phẩm tặng ấy thì mới xóa
                    if (detail.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode()) ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                        // The detail is marked DELETE before it leaves the list, so the copy kept
                        // in the deleted list carries the right edit mode for sync.
                        detail.setEEditMode(EditMode.DELETE);
                        invoiceDetails.remove(detail);
                        // lưu lại vào list xóa để đồng bộ
                        getIDeletedSAInvoiceDetailList().add(detail);
                        break;
                    }

                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment removeDonateCouponIfNeed");
        }

    }

    // loại bỏ các món thêm có thành tiền không dương
    private void removeInvalidDetails(List<SAInvoiceDetail> details) {
        if (details.isEmpty()) {
            return;
        }
        // Walks from the end so that removing index i never shifts an item that has not been
        // checked yet; a forward loop would skip the element after each removal.
        for (int i = details.size() - 1; i >= 0; i--) {
            SAInvoiceDetail detail = details.get(i);

            // Only add-on lines (those with an InventoryItemAdditionID) are pruned; ordinary
            // dishes stay even when their amount is zero or negative.
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                // A line is dropped if either the stored amount or price times quantity is not
                // positive, so a price of 10000 with quantity 0 gives 0 and the line goes.
                if (detail.getAmount() <= 0 || detail.getUnitPrice() * detail.getQuantity() <= 0) {
                    details.remove(i);
                }
            }
        }
    }

    // kiểm tra lại mã coupon trên server, không hợp lệ thì hỏi xóa coupon
    private void requestCouponApply(String couponCode) {
        try {
            showProgressDialog();
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    _coupon.setOrderID(order.getOrderID());
                                    // The stored coupon's status is refreshed only while the
                                    // invoice is unpaid, so a paid invoice keeps its recorded
                                    // status.
                                    if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                                        if (coupon != null)
                                            coupon.setCouponStatus(_coupon.getCouponStatus());
                                    }
                                    // coupon hợp lệ thì dừng luôn, không thì hỏi xóa coupon
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                        return;
                                    }
                                    showRemoveCouponConfirm(_coupon.getCouponStatus());
                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    // coupon hợp lệ thì dừng luôn, không thì hỏi xóa coupon
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()) {
                                        return;
                                    }
                                    showRemoveCouponConfirm(_coupon.getCouponStatus());
                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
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
     * Returns true as soon as any line is billed by time; a null or empty list gives false.
     */
    private boolean hasItemByTime() {
        if (invoiceDetails != null && invoiceDetails.size() > 0) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.isItemByTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when there is no current payment, so the points and the point panel stay
     * unchanged in that case.
     */
    private void clearUsedPoint() {
        if (currentPayment != null) {
            // nếu là thêm mới thì xóa cái đổ luôn, còn không thì chỉ để lại delete để đồng bộ
            if (currentPayment.getEEditMode() != EditMode.ADD) {
                currentPayment.setEEditMode(EditMode.DELETE);
            } else {
                currentPayment = null;
            }
            // Used, available and earned points are all zeroed together so that no leftover value
            // affects the totals.
            invoice.setUsedPoint(0);
            invoice.setAvailablePoint(0);
            invoice.setAddPoint(0);
            if (relUsePoint5Food != null) {
                relUsePoint5Food.setVisibility(View.GONE);
            }
        }
    }

    // kiểm tra mã coupon, hợp lệ thì cập nhật coupon hiện tại và tính lại tiền
    private void applyCouponCode2(String couponCode) {
        try {
            if (TextUtils.isEmpty(couponCode)) {
                return;
            }
            showProgressDialog();
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    _coupon.setOrderID(order.getOrderID());
                                    // nếu coupon ko hợp lệ thì hỏi xóa coupon rồi dừng luôn
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                    } else {
                                        showRemoveCouponConfirm(_coupon.getCouponStatus());
                                        return;
                                    }
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                        // The limits and scope from the server are copied onto the
                                        // current coupon only while the invoice is unpaid; totals
                                        // are recalculated either way.
                                        if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                                            if (coupon != null) {
                                                coupon.setCouponStatus(_coupon.getCouponStatus());
                                                coupon.setDiscountMax(_coupon.getDiscountMax());
                                                coupon.setOrderApply(_coupon.getOrderApply());
                                                coupon.setScopeApply(_coupon.getScopeApply());
                                            }
                                        }
                                        // Totals are recalculated before the display is refreshed
                                        // so the screen shows the new discount.
                                        updateTotalsByTaxMode(true);
                                        updatePaymentDisplay();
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
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    // nếu coupon ko hợp lệ thì hỏi xóa coupon rồi dừng luôn
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()) {
                                    } else {
                                        showRemoveCouponConfirm(_coupon.getCouponStatus());
                                        return;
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
                            hideProgressDialog();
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

    // hiển thị hộp chờ khi kiểm tra coupon
    private void showProgressDialog() {
        // The dialog is created once and reused; it cannot be dismissed by the user and closes
        // only through hideProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        }

        progressDialog.show();
    }

    /**
     * Lấy các thanh toán của hóa đơn trừ voucher, thành viên và thanh toán đơn online
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            List<SAInvoicePayment> allPayMents = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            // Returns null instead of an empty list when nothing is stored or an error is caught,
            // so callers must check for null.
            if (allPayMents == null || allPayMents.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> nonVoucherPayments = new ArrayList<>();

            for (SAInvoicePayment invoicePayment : allPayMents) {
                if (invoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                    continue;
                }

                if (invoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                    continue;
                }
                if (invoicePayment.isPaymentOrderOnline()) {
                    continue;
                }
                nonVoucherPayments.add(invoicePayment);
            }
            return nonVoucherPayments;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }


    private void saveInvoiceToServer(List<SAInvoiceDetail> invoiceDetails, ISaveBillDraftResult iSaveBillDraftResult, boolean isDelivery) {
        try {
            // Without a network nothing is sent and the caller's listener is never called, so the
            // caller gets neither success nor failure.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }

            showProgressDialog();
            int sortOrder = 0;
            // Sort order is renumbered from 1 in the current list order, and the outward amount is
            // recomputed as outward price times quantity, e.g. 15000 x 2 gives 30000.
            for (SAInvoiceDetail detail : invoiceDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder += 1;
                detail.setSortOrder(sortOrder);
            }
            // A copy is taken so that adding delete records does not change the caller's list,
            // which is saved locally later.
            List<SAInvoiceDetail> details = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> oldDetailsIfExist = new ArrayList<>();
            // Tìm tất cả các chi tiết cũ cần xóa để gọi đồng bộ lên
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // Old stored details are sent as deletes only when the stored invoice is flagged for
            // refresh; otherwise the server receives just the current lines.
            if (saInvoice != null && saInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail oldDetail : oldDetails) {
                        oldDetail.setEEditMode(EditMode.DELETE);
                        oldDetailsIfExist.add(oldDetail);
                    }
                    // The delete records go only into the list sent to the server; the local save
                    // below receives them separately as oldDetailsIfExist.
                    details.addAll(oldDetailsIfExist);
                }
            }

            List<OrderDetail> orderDetails = this.orderDetails2 != null &&
                    this.orderDetails2.isEmpty() ? new ArrayList<>(this.orderDetails2) :
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // Both the invoice and the order have their refresh flags cleared before sending, so
            // the saved data no longer asks for another refresh.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Only dine-in orders move to REQUEST_PAYMENT; delivery and other order types keep
            // their status.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                // cập nhật trạng thái của order là 'yêu cầu thanh toán'
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                }
            }

            // lấy lại các thanh toán đã lưu (trừ voucher, thành viên, đơn online) và các thanh toán hiện tại
            List<SAInvoicePayment> nonVoucherPayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> _allPayments = new ArrayList<>();
            if (nonVoucherPayments != null && nonVoucherPayments.size() > 0) {
                _allPayments.addAll(nonVoucherPayments);
            }
            List<SAInvoicePayment> allPayments = getAllPayments();
            if (allPayments != null && allPayments.size() > 0) {
                _allPayments.addAll(allPayments);
            }
            // thêm bản ghi thanh toán online
            if (deductionAmount > 0) {
                if (onlinePayment != null) {
                    _allPayments.add(onlinePayment);
                } else {
                    _allPayments.add(createOnlinePayment());
                }
            }
            List<SAInvoiceCoupon> allCoupons = new ArrayList<>();

            // When a coupon is applied, every older coupon returned for this invoice is sent as a
            // delete ahead of the current one, so at most one live coupon remains.
            if (coupon != null) {
                // xóa các coupon cũ đi
                List<SAInvoiceCoupon> oldCouponsForDelete = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCouponsForDelete != null && oldCouponsForDelete.size() > 0) {
                    for (SAInvoiceCoupon oldCoupon : oldCouponsForDelete) {
                        oldCoupon.setEditMode(EditMode.DELETE.getValue());
                    }
                    allCoupons.addAll(oldCouponsForDelete);
                }
                allCoupons.add(coupon);
            }
            SAInvoiceData sAInvoiceData = new SAInvoiceData(invoice, details, _allPayments, order, orderDetails,
                    dinningTables, allCoupons, InvoiceActionType.CHECK);
            List<SAInvoiceData> allSAInvoiceData = new ArrayList<>();
            allSAInvoiceData.add(sAInvoiceData);
            // The save goes to the server first; local SQLite is written only after the server
            // returns at least one result.
            PaymentBusiness.saveInvoiceData(allSAInvoiceData, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        handleOrderEvent2(orderErrorType, order);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        hideProgressDialog();
                        // An empty or null result list counts as a failure, and nothing is saved
                        // locally.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            // Delivery and draft saves differ only in the PaymentAction passed to
                            // the local store; each reports onSuccess only if the local save
                            // returns true.
                            if (isDelivery) {
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetails, oldDetailsIfExist, _allPayments,
                                        allCoupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), vn.com.cyretro.qlnh.enums.PaymentAction.DELIVERY)) {

                                    checkInvoiceChanges();

                                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, _allPayments);
                                    iSaveBillDraftResult.onSuccess();
                                } else {
                                    iSaveBillDraftResult.onFail();
                                }
                            } else {
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetails, oldDetailsIfExist, _allPayments,
                                        allCoupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), vn.com.cyretro.qlnh.enums.PaymentAction.SAVE_DRAFF)) {

                                    checkInvoiceChanges();

                                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, _allPayments);
                                    iSaveBillDraftResult.onSuccess();
                                } else {
                                    iSaveBillDraftResult.onFail();
                                }
                            }
                        } else {
                            iSaveBillDraftResult.onFail();
                        }
                    } catch (Exception e) {
                        iSaveBillDraftResult.onFail();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        iSaveBillDraftResult.onFail();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private boolean continuousRefNo = false;

    /**
     * Rebuilds the invoice from scratch for the given order. Every existing detail is moved to the
     * deleted list as DELETE, and the working detail and payment lists are emptied. Any exception
     * is passed to CommonUtils.logException, so callers can be left with a half-built invoice.
     */
    private void prepareInvoice(Order order, List<OrderDetail> orderDetails) {
        try {
            // The cancel reason carries over only when a previous invoice exists, the
            // keep-cancel-reason option is on, and an invoice is being edited. Otherwise it is
            // reset to an empty string.
            String cancelReason = "";
            if (invoice != null && PermissionManager.getInstance().isKeepCancelReason() && isEditingInvoice) {
                cancelReason = invoice.getCancelReason();
            }

            deletedInvoiceDetails.clear();
            // The deleted list is filled from allInvoiceDetails, not from invoiceDetails. Details
            // from the earlier build are therefore marked DELETE, and the new details are added
            // alongside them.
            deletedInvoiceDetails.addAll(allInvoiceDetails);

            for (SAInvoiceDetail deletedInvoiceDetail : deletedInvoiceDetails) {
                deletedInvoiceDetail.setEEditMode(EditMode.DELETE);
            }


            invoiceDetails.clear();
            payments.clear();
            deletedInvoicePayments.clear();
            this.order = order;

            Date date = CommonUtils.getCurrentDate();
            String refID;
            String refNo;
            String deliveryEmployeeName = null;
            String customerID = null;
            String customerName = null;
            String memberLevelName = null;


            int usedPoint = 0;
            int addPoint = 0;
            int availablePoint = 0;

            // Any rebuild marks the fragment as having unsaved changes, even when the order is
            // unchanged.
            hasChanges = true;

            // The ref ID, ref number, point totals, delivery employee and customer fields are read
            // before the invoice is replaced. This keeps the same document identity and customer
            // link across rebuilds. The first build instead gets a fresh UUID and the next invoice
            // number.
            if (invoice != null) {
                refID = invoice.getRefID();
                refNo = invoice.getRefNo();
                usedPoint = invoice.getUsedPoint();
                addPoint = invoice.getAddPoint();
                availablePoint = invoice.getAvailablePoint();
                deliveryEmployeeName = invoice.getDeliveryEmployeeName();
                customerID = invoice.getCustomerID();
                customerName = invoice.getCustomerName();
                memberLevelName = invoice.getMemberLevelName();
            } else {
                refID = CommonUtils.generateUuid();
                refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            }


            // From here on, the invoice field holds the new object. Any read of the old invoice
            // has to happen above this line.
            invoice = InvoiceConverter.createInvoice(this.order);

            invoice.setUsedPoint(usedPoint);
            invoice.setAvailablePoint(availablePoint);
            invoice.setAddPoint(addPoint);
            invoice.setCustomerID(customerID);
            invoice.setCustomerName(customerName);
            invoice.setMemberLevelName(memberLevelName);


            invoice.setRefreshSAInvoice(true);
            // isVatApplied and isServiceFeeApplied read the invoice field, which is now the new
            // one. Their fallback to the stored amounts and when-require flags therefore sees the
            // converted invoice, not the previous one.
            invoice.setApplyTaxWhenRequire(isVatApplied());
            invoice.setApplyServiceFeeWhenRequire(isServiceFeeApplied());
            invoice.setEEditMode(EditMode.EDIT);


            if (invoice == null) {
                invoice = new SAInvoice();
            }
            invoice.setRefID(refID);
            invoice.setRefNo(refNo);
            invoice.setBranchID(CommonUtils.getCachedBranchId());
            invoice.setDeliveryEmployeeName(deliveryEmployeeName);

            // Delivery amount, employee and shipping data are cleared for any non-delivery order
            // type. A stale delivery fee therefore can't survive a change of order type.
            if (invoice.getEOrderType() != OrderType.DELIVERY) {
                invoice.setDeliveryAmount(0);
                invoice.setDeliveryEmployeeName(null);
                invoice.setShippingDueDate(null);
                invoice.setShippingAddress(null);
                invoice.setShippingDate(null);
            }

            // Created date and creator are kept if the converter supplied them, and are filled in
            // only when missing. Modified date and user are always overwritten.
            if (invoice.getCreatedDate() == null) {
                invoice.setCreatedDate(date);
            }
            if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            }
            invoice.setModifiedDate(date);
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            invoice.setCancelReason(cancelReason);

            // The VAT type, unit-price-after-tax flag and per-item service tax flag are set only
            // for the Vietnam locale. Other locales keep whatever the converter set.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                invoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
            }


            // The caller's list is copied so that the tax-rate update, sorting and grouping below
            // never change the list that was passed in.
            this.orderDetails = new ArrayList<>();


            this.orderDetails.addAll(orderDetails);
            updateTaxRatesForItems(this.orderDetails);

            // The ungrouped originals are captured before prepare, sort and group.
            // setChildDetailsJson can then map the grouped lines back to them. The order
            // of these four calls is required.
            List<OrderDetail> mergedDetails = PaymentBusiness.getComboChildren(this.orderDetails);

            PaymentBusiness.updateItemParentIds(this.orderDetails);

            PaymentBusiness.removeComboChildren(this.orderDetails);
            this.orderDetails = OrderDetailGrouper.group(this.orderDetails);
            PaymentBusiness.setChildDetailsJson(this.orderDetails, mergedDetails);

            invoiceDetails.addAll(InvoiceConverter.createInvoiceDetails(this.orderDetails, invoice));

            // The automatic promotion is applied only for a new invoice. It also needs both the
            // auto-apply option and the applyPromotion flag. Editing an invoice never re-applies
            // it.
            if (!isEditingInvoice && PermissionManager.getInstance().isAutoApplyPromotion() && applyPromotion) {
                PaymentBusiness.applyTaxRatesToDetails(this.order, invoiceDetails);
            }

            invoice.setRefDate(date);

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

            if (shiftRecord != null) {
                invoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // Payments are reloaded after the details exist and before totals are computed,
            // because payments.clear() above left the list empty.
            loadSAInvoicePayments();

            updateTotalsByTaxMode(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadOrderData() throws UnsupportedEncodingException {
        // Bank mode means the payment activity supplied particular-payment data. In that mode the
        // order and its details come from that data, not from the database.
        isBankMode = paymentActivity.hasPaymentParticularData();
        if (isBankMode) {
            PaymentParticularData paymentParticularData = paymentActivity.getPaymentParticularData();

            if (paymentParticularData != null) {
                if (paymentParticularData.getRemainOrder() != null)
                    paymentParticularData.getRemainOrder().getOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                if (paymentParticularData.getPaymentOrder() != null)
                    paymentParticularData.getPaymentOrder().getOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
                // Only the payment half of the split is used as this invoice's order. The remain
                // half is only given the dining-list flag.
                order = JsonMapper.getInstance().copyObject(paymentParticularWrapper.getOrder(), Order.class);


                // Card mode is set only when the payment wrapper is the root order. It is always
                // false outside bank mode.
                isCardMode = paymentParticularWrapper.isRootOrder();


                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();

                // The detail list is round-tripped through Gson JSON to get independent
                // OrderDetail objects. orderDetails2 then points to the same list, not to a second
                // copy.
                orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(paymentParticularWrapper.getOrderDetailList()), type);
                orderDetails2 = orderDetails;
            }
        } else {
            isCardMode = false;
            // When editing by invoice data, the order and both detail lists are rebuilt from the
            // draft's stored snapshot. Two separate conversions keep orderDetails and
            // orderDetails2 as distinct lists. This path needs draftInvoice to be non-null.
            if (isEditingInvoice && PermissionManager.getInstance().isEditInvoiceByInvoiceData()) {
                InvoiceData invoiceData = draftInvoice.getInvoiceData();
                order = JsonMapper.getInstance().copyObject(invoiceData.getOrder(), Order.class);
                orderDetails = JsonMapper.getInstance().copyListAs(invoiceData.getOrderDetails(), OrderDetail.class);
                orderDetails2 = JsonMapper.getInstance().copyListAs(invoiceData.getOrderDetails(), OrderDetail.class);
            } else {
                order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
                orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            }
        }

        // For delivery orders, the amount already paid through the online order becomes the
        // deduction. Other order types leave deductionAmount at its previous value.
        if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()) {
            deductionAmount = order.getPaymentAmountOrderOnline();
        }
    }

    private void sendAhamoveDelivery(Order order, List<SAInvoiceDetail> details, double totalAmount) {
        // A total above 1,000,000 on the "HAN-POOL" service type is refused before any request is
        // sent. Dismissing the message with OK still sends the edit-invoice events.
        if (totalAmount > 1000000 && TextUtils.equals(order.getServiceType(), "HAN-POOL")) {
            MessageDialog messageDialog = MessageDialog.newInstance(
                    getString(R.string.message_error_ahamove_chip_over_load)
            );

            messageDialog.show(getChildFragmentManager(), "MessageDialog");

            messageDialog.setListener(new MessageDialog.IOKListener() {
                @Override
                public void onOK() {
                    sendEditInvoiceEvents();
                }

                @Override
                public void onClose() {
                }
            });
            return;
        }

        OrderAhamove orderAhamove = vn.com.cyretro.qlnh.mobile.common.OrderConverter.toAhamoveOrder(order, details, totalAmount);

        // A null conversion result quietly aborts the send, with no message and no progress
        // dialog.
        if (orderAhamove == null) return;

        showProgressDialog();

        CommonService.getInstance().createAhaMoveOrder(orderAhamove, new ICommonListener<CreateOrderAhaMoveData>() {
            @Override
            public void onSuccess(CreateOrderAhaMoveData data) {
                try {
                    hideProgressDialog();

                    // Only after the provider confirms is the order saved with its bill number and
                    // partner status. The invoice is then saved as a draft. Dialogs close only if
                    // that save fails.
                    if (data.isSuccess()) {
                        order.setBillNo(data.getOrderCode());
                        order.setDeliveryProviderStatus(data.getPartnerStatus());
                        SQLiteOrderBL.getInstance().saveOrder(order);

                        savePaymentWithDraft(new ISaveBillDraftResult() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail() {
                                dismissDialogs();
                            }
                        }, true, true, false);
                    } else {
                        MessageDialog messageDialog = MessageDialog.newInstance(data.getDescription());

                        messageDialog.show(getChildFragmentManager(), "MessageDialog");
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFailed() {
                try {
                    hideProgressDialog();
                    showAhamoveDisconnectDialog();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Recomputes tax rates for service and delivery, then the invoice amounts and tax groupings.
     * It must run after invoiceDetails and the coupon are final.
     */
    private void calculateTaxAndService() {
        try {
            // Outside Vietnam, service fee is always taxed. In Vietnam it is taxed only when the
            // tax-for-service-fee option is on and VAT is applied.
            boolean applyTax = PermissionManager.getNationalLocale() != NationalLocale.VIETNAM ||
                    (PermissionManager.getInstance().isApplyTaxForServiceFee() && isVatApplied());

            // && binds tighter than ||. A negative service amount on a negative invoice therefore
            // gets a rate even when applyTax is false.
            if (applyTax && invoice.getServiceAmount() > 0 ||
                    (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceRate = PermissionManager.getInstance().getServiceTaxRate();
                // A configured negative rate is treated as no rate (null), not as a discount.
                if (serviceRate != null && Double.compare(serviceRate, 0) == -1) {
                    serviceRate = null;
                }
                // With per-item service tax, the invoice-level service rate stays null so the tax
                // isn't counted twice.
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    invoice.setServiceTaxRate(null);
                } else {
                    invoice.setServiceTaxRate(serviceRate);
                }
            } else {
                invoice.setServiceTaxRate(null);
            }

            // Delivery tax needs the VAT-for-ship option and a positive delivery amount, or a
            // negative amount on a negative invoice. In Vietnam it also needs VAT to be applied.
            boolean applyDeliveryTax = (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM ? isVatApplied() : true)
                    && CommonUtils.dbOptionValues.isVATForShip() &&
                    (invoice.getDeliveryAmount() > 0
                            || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()));
            if (applyDeliveryTax) {
                Double deliveryRate = PermissionManager.getInstance().getDeliveryTaxRate();
                if (deliveryRate != null && Double.compare(deliveryRate, 0) == -1) {
                    deliveryRate = null;
                }
                invoice.setDeliveryTaxRate(deliveryRate);
            } else invoice.setDeliveryTaxRate(null);

            // The coupon discount counts only when hasValidCoupon holds. Otherwise zero is passed.
            double discountAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0.0;


            PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, discountAmount);

            // editDetails and taxWrappers are replaced on every call. They always reflect the
            // latest calculateServiceCharge result.
            editDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> nonStandardDetails = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);
            taxWrappers = PaymentBusiness.groupTaxWrappers(invoice, editDetails, nonStandardDetails);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setRemoveCouponEnabled(boolean value) {
        imgBtnRemoveCoupon.setClickable(value);
        imgBtnRemoveCoupon.setEnabled(value);
    }

    /**
     * Returns false and shows a message when the voucher payment can't be honoured. Exceptions are
     * logged and the method still returns true.
     */
    private boolean validateVoucherPayments() {
        try {
            if (payments == null || payments.isEmpty()) {
                return true;
            }
            VoucherCard voucherCard = null;
            SAInvoicePayment voucherPayment = NegativeInvoiceUtils.findVoucherPayment(payments);
            if (voucherPayment != null) {
                voucherCard = VoucherCardBusiness.getInstance().getVoucherCardByID(voucherPayment.getVoucherCardID());
                if (voucherCard == null) {
                    new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_invalid)).show();
                    return false;
                }
                switch (voucherCard.getStatus()) {
                    case Useless:
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                        return false;
                    case Expired:
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                        return false;
                    case Valid:
                        // A valid voucher is rejected when its remaining amount is below the
                        // payment amount. For example, 50,000 left against a 60,000 payment fails.
                        if (Double.compare(voucherCard.getRemainAmount(), voucherPayment.getAmount()) < 0) {
                            new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                            return false;
                        }
                }
            }
            SAInvoicePayment originalVoucherPayment = null;
            // If there is no voucher payment now and an invoice is being edited, the stored
            // payments are checked for one. A removed voucher still needs the printer connected.
            if (voucherCard == null && isEditingInvoice) {
                originalVoucherPayment = NegativeInvoiceUtils.findVoucherPayment(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()));
            }
            if (voucherCard != null || originalVoucherPayment != null) {
                if (!PrintCommon.needsPrinterConnection(true)) {
                    PrintDispatcher.showPrinterSettingsDialog(getContext(), getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    private void showCancelPaymentDialog() {
        ConfirmDialog dialog = new ConfirmDialog(
                getActivity(),
                String.format(getString(R.string.take_bill_particular_confirm_cancel_payment), order.getOrderNo()),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }


                }
        );
        dialog.setTitleText(getString(R.string.url_app));
        confirmDialog2 = dialog;
        confirmDialog2.show(getChildFragmentManager());
    }


    private void resetTaxDetails() {
        try {
            if (editDetails == null) {
                editDetails = new ArrayList<>();
            } else {
                editDetails.clear();
            }
            taxWrappers.clear();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void clearInvoiceLists() {
        try {
            deletedInvoiceDetails.clear();
            invoiceDetails.clear();
            payments.clear();
            deletedInvoicePayments.clear();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void confirmBeforeAction(Order order, boolean saveBeforeEdit, PaymentFragment.PaymentAction2 action) {

        ConfirmCancelOrderDialog.IConfirmOrderDialog dialogHandler = () -> this.performAction(action);

        if (PermissionManager.getInstance().hasEditInvoicePermission()) {
            if (saveBeforeEdit) {
                confirmEditInvoice(dialogHandler);
            } else {
                confirmEditInvoiceWithOldDetails(dialogHandler);
            }
        } else {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    false,
                    getString(R.string.confirm_edit_invoice_checking_out),
                    getString(R.string.confirm_edit_invoice_login_checking_out)
            );
            dialog.setMode(ConfirmCancelOrderDialog.DialogMode.CHECKING_OUT);
            dialog.setConfirmListener(dialogHandler);
            dialog.show(getChildFragmentManager());
        }
    }

    /**
     * When calculate-service is on, the order-type setting decides, and the checkbox can only turn
     * the fee off when changing the fee is allowed. In when-require mode, the checkbox wins.
     * Without it, a positive stored amount or the stored flag decides.
     */
    private boolean isServiceFeeApplied() {
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            boolean serviceSetting = true;
            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    serviceSetting = permissionManager.isCalcServiceForBringHome();
                    break;
                case DELIVERY:
                    serviceSetting = permissionManager.isCalcServiceForDelivery();
                    break;
                default:
                    break;
            }

            // Change the service fee of invoice or order base on chkServiceAmount on layout.
            if (PermissionManager.getInstance().isAllowChangeServiceFee()) {
                if (chkServiceAmount != null) {
                    return serviceSetting && chkServiceAmount.isChecked();
                }
            }

            return serviceSetting;
        } else if (CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire()) {
            if (chkServiceAmount != null) {
                return chkServiceAmount.isChecked();
            }

            if (invoice.getServiceAmount() > 0) {
                return true;
            }

            return invoice.isApplyServiceFeeWhenRequire();
        }

        return false;
    }

    private void dismissPrintDialogs(PrintOrderDialog printOrderDialog) {
        try {
            printOrderDialog.dismiss();
            isProcessing = false;
            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                printInvoiceDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean isVatApplied() {
        // When VAT is required, the checkbox is ignored. Without the change permission, VAT always
        // applies.
        if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
            if (PermissionManager.getInstance().isRequireVAT()) {
                return true;
            } else {
                if (PermissionManager.getInstance().isAllowChangeVAT()) {
                    if (chkVatAmount != null) {
                        return chkVatAmount.isChecked();
                    }
                }

                return true;
            }
        } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
            if (chkVatAmount != null) {
                return chkVatAmount.isChecked();
            }
            if (invoice.getVATAmount() > 0) {
                return true;
            }

            return invoice.isApplyTaxWhenRequire();
        }
        return false;
    }

    /**
     * Payments added in this session are dropped outright, since they were never stored. Stored
     * ones are marked DELETE in both edit-mode fields and moved to the deleted list.
     */
    private void markPaymentsDeleted() {
        try {
            if (!payments.isEmpty()) {
                Iterator<SAInvoicePayment> iterator = payments.iterator();
                while (iterator.hasNext()) {
                    SAInvoicePayment payment = iterator.next();
                    if (payment.getEditMode() == EditMode.ADD.getValue()) {
                        iterator.remove();
                    } else {
                        payment.setEditMode(EditMode.DELETE.getValue());
                        payment.setEEditMode(EditMode.DELETE);
                        deletedInvoicePayments.add(payment);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The pay footer setting is consulted only for direct printing with a printer that has an IP
     * or MAC address. Otherwise it defaults to true.
     */
    private boolean isPayFooterRequired() {
        PrintInfoList printInfoList = CommonUtils.getPrintInfoList();
        if (printInfoList != null &&
                printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER &&
                printInfo != null &&
                !TextUtils.isEmpty(printInfo.getIpMac())) {
            return printInfo.hasPayFooter();
        }

        return true;
    }

    private void showNoteDialog() {
        try {
            AcceptDialog dialog = new AcceptDialog(tvNote.getText().toString(), paymentActivity.getString(R.string.common_btn_close), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.setTitle(paymentActivity.getString(R.string.common_label_note));
            dialog.setCloseButtonVisible(false);
            dialog.setCancelable(true);
            dialog.setCancelable2(true);
            dialog.show(paymentActivity.getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateButtonVisibility() {
        try {
            // While editing, draft, back and coupon-removal actions are hidden and only
            // cancel-edit is shown. The coupon button is not shown again when editing ends.
            if (isEditingInvoice) {
                btnSaveBillDraft.setVisibility(View.GONE);
                btnPrintBillDraft.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnCancelEditInvoice.setVisibility(View.VISIBLE);
                imgBtnRemoveCoupon.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                btnCancelEditInvoice.setVisibility(View.GONE);
                btnSaveBillDraft.setVisibility(View.VISIBLE);
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmDiscountFood(SAInvoiceDetail invoiceDetail, PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // The manager is asked to approve only when discount or invite confirmation is
            // required, the invoice is not being edited, and on-app manager confirmation is on.
            // Otherwise the callback succeeds at once.
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                RequestConfirmManagerParam.RequestConfirmDiscountFood param = new RequestConfirmManagerParam.RequestConfirmDiscountFood(
                        invoice.getOrderID(),
                        invoice.getOrderNo(),
                        invoice.getTableName(),
                        invoiceDetail.getItemName(),
                        invoiceDetail.getQuantity(),
                        invoiceDetail.getUnitPrice(),
                        invoiceDetail.getUnitName(),
                        reason
                );
                String discountStr;
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    //Giảm theo tỷ lệ %
                    double rate = discountValue;
                    // The discount amount comes from rate × unit price × quantity / 100, then
                    // rounded. For example, 10% on 2 items at 50,000 gives 10,000.
                    double fPrice = PreciseNumber.multiply(rate, invoiceDetail.getUnitPrice()).multiplyBy(invoiceDetail.getQuantity()).divideBy(100.0).getValue();
                    double discountAmount = CommonUtils.roundAmount(fPrice);
                    param.setDiscountRate(discountValue);
                    param.setDiscountAmount(discountAmount);
                    //Phần trăm
                    discountStr = getString(R.string.common_percent, CommonUtils.formatCoefficient(discountValue));
                    //Phần trăm + số tiền
                    discountStr += " (" + CommonUtils.formatAmount(discountAmount) + ")";
                } else {
                    //Giảm theo số tiền
                    discountStr = CommonUtils.formatAmount(discountValue);
                    // For a fixed-amount discount no rate is sent, only the amount.
                    param.setDiscountAmount(discountValue);
                }
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_FOOD,
                        GsonHelper.getDefaultGson().toJson(param));
                dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_discount_food,
                        discountStr,
                        invoiceDetail.getItemName(),
                        invoice.getOrderNo());
                dialog.setConfirmListener(callBack);
                dialog.show(getChildFragmentManager());
            } else {
                // When no approval is needed, the same success callback the dialog would fire runs
                // directly, so callers handle both paths the same way.
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean needsConfirmBeforeAction(PaymentAction2 action) {
        boolean needsConfirm = false;
        try {
            // While editing an invoice, the checks below run only when on-app manager confirmation
            // is on and the action is not TAKE_MONEY; in every other editing case no confirmation
            // is needed.
            if (isEditingInvoice && !( PermissionManager.getInstance().isOnAppManagerConfirm() && action != PaymentAction2.TAKE_MONEY )) {
                return false;
            }
            // Whether an invoice already exists for this order; it decides whether tax, fee or
            // voucher changes need a confirm and is passed on to requestManagerConfirm.
            boolean iBill = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                // Check thay đổi thông tin thuế, phí, phục vụ ca, voucher, chiết khấu
                if (iBill && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                    // Những phí có ảnh hưởng
                    if (invoice.getVATAmount() != originalInvoice2.getVATAmount() ||
                            invoice.getDeliveryAmount() != originalInvoice2.getDeliveryAmount() ||
                            invoice.getServiceAmount() != originalInvoice2.getServiceAmount() ||
                            !TextUtils.equals(invoice.getTimeSlotID(), originalInvoice2.getTimeSlotID()) ||
                            invoice.getTotalVoucherAmount() != originalInvoice2.getTotalVoucherAmount() ||
                            invoice.getDiscountAmount() != originalInvoice2.getDiscountAmount()
                    ) {
                        // The first check that matches sends the request and returns, so only one
                        // confirmation request is raised per action.
                        confirmBeforeAction(order, true, action);
                        needsConfirm = true;
                        return true;
                    }
                }

                // Check thay đổi số lượng
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.isChangeQuantity()) {
                        // Unboxing throws if the detail's RefDetailID has no recorded original
                        // quantity; the catch below then treats the action as not needing
                        // confirmation.
                        double oldQuantity = originalQuantities.get(detail.getRefDetailID());
                        // A decrease and an increase have separate settings, so only the
                        // directions that are switched on raise a request. A quantity equal to the
                        // original raises nothing.
                        if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getQuantity() < oldQuantity) {
                            // Check giảm đi
                            confirmBeforeAction(order, iBill, action);
                            needsConfirm = true;
                            return true;
                        } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getQuantity() > oldQuantity) {
                            // Check tăng thêm
                            confirmBeforeAction(order, iBill, action);
                            needsConfirm = true;
                            return true;
                        }
                    }
                }
            }

            // Check thay chỉnh sửa thời gian của món tính giờ
            if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {

                for (SAInvoiceDetail detail : invoiceDetails) {
                    // Only timed items whose check-in or check-out time was changed count here;
                    // other items are skipped.
                    if (detail.isItemByTime() && detail.isChangeTimeCheckInCheckOut()) {
                        confirmBeforeAction(order, iBill, action);
                        needsConfirm = true;
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure counts as no confirmation needed, so the caller goes ahead with the
            // action.
            needsConfirm = false;
            CommonUtils.logException(e);
        }
        return needsConfirm;
    }

    private void confirmEditInvoice(ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // This request carries the cancel reason, coupon and payments, and fills in the old
            // values from originalInvoice2 through updateOldInfo.
            RequestConfirmManagerParam.RequestConfirmEditInvoice param = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, invoiceDetails);
            param.setReasonName(invoice.getCancelReason());
            param.setSaInvoiceCoupon(coupon);
            param.setSaInvoicePayments(payments);
            param.setOldSAInvoice(originalInvoice2);
            param.updateOldInfo();

            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                    RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                    GsonHelper.getDefaultGson().toJson(param));
            dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice.getRefNo());
            dialog.setConfirmListener(callBack);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private boolean checkGrabIndoAmountExceeded() {
        try {
            // Applies only to Grab orders in the Indonesian locale. The invoice total may not go
            // above the amount the partner first sent.
            if (order != null && invoice != null && order.isOrderGrab() && PermissionManager.getNational() == NationalLocale.INDO) {
                double indoTotalAmount = order.getOldAmountFromPartner();
                if (invoice.getTotalAmount() > indoTotalAmount) {
                    String money = CommonUtils.formatAmountFixed(indoTotalAmount);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.grab_indo_total_amount_exceed_error, money, money),
                            getString(R.string.common_btn_close),
                            getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    // Returns true when the total is too high and an error dialog has been shown,
                    // so the caller should stop the action.
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private static int compareBySortOrder(SAInvoiceDetail o1, SAInvoiceDetail o2) {
        // Orders details by ascending sort order only; details with the same sort order compare as
        // equal.
        return new CompareToBuilder()
                .append(o1.getSortOrder(), o2.getSortOrder())
                .toComparison();
    }

    private void confirmEditInvoiceWithOldDetails(ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // Unlike confirmEditInvoice, this one sends the full earlier list of details as the
            // old details and sends no payments or reason.
            RequestConfirmManagerParam.RequestConfirmEditInvoice param = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, invoiceDetails);
            param.setSaInvoiceCoupon(coupon);
            param.setOldSAInvoice(originalInvoice2);
            param.setOldSAInvoiceDetails(allInvoiceDetails);

            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                    RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                    GsonHelper.getDefaultGson().toJson(param));
            dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice.getRefNo());
            dialog.setConfirmListener(callBack);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void finishActivity() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmGiftFood(SAInvoiceDetail invoiceDetail, double quantity, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // Uses the same approval rule as discount confirmation. The quantity sent is the one
            // being given away, not the detail's whole quantity.
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                RequestConfirmManagerParam.RequestConfirmGiftFood param = new RequestConfirmManagerParam.RequestConfirmGiftFood(
                        invoice.getOrderID(),
                        invoice.getOrderNo(),
                        invoice.getTableName(),
                        invoiceDetail.getItemName(),
                        quantity,
                        invoiceDetail.getUnitPrice(),
                        invoiceDetail.getUnitName(),
                        reason
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD,
                        GsonHelper.getDefaultGson().toJson(param));
                dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food,
                        invoiceDetail.getItemName(),
                        CommonUtils.formatQuantity(quantity),
                        invoice.getOrderNo());
                dialog.setConfirmListener(callBack);
                dialog.show(getChildFragmentManager());
            } else {
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void showVatAmountKeyboard(final String money) {
        final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_vat_amount), CommonUtils.parseDouble(money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double money) {
                try {
                    // Tính lại tiền
                    invoice.setVATAmount(money);
                    recalculateInvoice();
                    updatePaymentDisplay();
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
        }, ValueType.MONEY);
        keyboardGeneralDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    private List<OrderDetail> filterOrderDetailsByItemId(String itemId, List<OrderDetail> orderDetails) {
        List<OrderDetail> result = new ArrayList<>();
        CollectionUtils.select(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                // Matches by item ID; the selected details are added to a new list and the input
                // list is left unchanged.
                return TextUtils.equals(object.getItemID(), itemId);
            }
        }, result);
        return result;
    }

    /**
     * Sự kiện click icon kiểm tra có yêu cầu HDDT hay không
     */
    private void onRequestEinvoiceChecked(View v) {
        CommonUtils.disableViewBriefly(v);
        // A newly added invoice stays in ADD mode; any other invoice is marked EDIT so the change
        // gets saved.
        if (invoice.getEEditMode() != EditMode.ADD) {
            invoice.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) v).isChecked();
        invoice.setRequestEinvoice(isChecked);
        if (isChecked) {
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            // Xét lại edit mode nếu trước đó ko mở dialog
            if (vatInvoice != null) {
                // If the VAT record was marked DELETE when the request was unchecked, checking it
                // again brings it back to EDIT.
                if (vatInvoice.getEditMode() == EditMode.DELETE.getValue()) {
                    vatInvoice.setEditMode(EditMode.EDIT.getValue());
                }
            }
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));

            if (vatInvoice != null) {
                // A VAT record that was never saved (ADD) is simply dropped. A saved one is marked
                // DELETE so it can be removed on save.
                if (vatInvoice.getEditMode() == EditMode.ADD.getValue()) {
                    vatInvoice = null;
                } else {
                    vatInvoice.setEditMode(EditMode.DELETE.getValue());
                }
            }
        }
    }

    private void showRemoveCouponConfirm(int couponType) {
        try {
            String couponName = CouponStatus.getCouponName(CouponStatus.getCouponStatusByType(couponType));
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), couponName, false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int x) {
                    try {
                        onRemoveCouponUsedClick(imgBtnRemoveCoupon);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int x) {
                }
            });
            // The close button is set twice and the last call wins, so no close button is shown.
            // Only the positive button, labelled Close, remains, and it removes the coupon.
            confirmDialog.setShowCloseButton(true);
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitleText(getString(R.string.common_dialog_title));
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setPositiveText(getString(R.string.common_close));
            confirmDialog.show(getFragmentManager(), "Open Confirm");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void checkAutoLogout(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    private SAInvoiceDetail findParentDetail(SAInvoiceDetail detail) {
        // Returns null when the list is empty or null, when detail is null, or when no detail's
        // RefDetailID equals the given parent ID.
        if (invoiceDetails != null && !invoiceDetails.isEmpty() && detail != null) {
            for (SAInvoiceDetail d : invoiceDetails) {
                String parentID = detail.getParentID();
                if (TextUtils.equals(d.getRefDetailID(), parentID)) {
                    return d;
                }
            }
        }
        return null;
    }

    private void onOptionClick(View view) {
        CommonUtils.disableViewBriefly(view);
        handleOptionClick();
    }

    /**
     * Opens or closes the payment options panel, the same as its toggle button.
     */
    private void handleOptionClick() {
        showPaymentOption(imgShowPaymentOption);
    }

    private void applyVoucherPayment(double amount, VoucherCard voucherCard) {
        try {
            this.voucherCard = voucherCard;
            SAInvoicePayment payment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(amount, voucherCard, getCurrentInvoice());
            // Existing payments are marked deleted before the list is cleared, so the single
            // voucher payment replaces them all.
            markPaymentsDeleted();
            payments.clear();
            payments.add(payment);

            refreshTotalVoucher();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> result, double remainAmount) {
        try {
            // get root view
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popup = new RelativePopupWindow(
                    layout,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            // get view
            RecyclerView rcvContent = layout.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL,
                    false));
            rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), result, CommonUtils.dbOptionValues.getMainCurrency(), remainAmount));
            // Shows the popup anchored to the remaining-amount text. The adapter gets the main
            // currency and the remaining amount to convert.
            popup.showOnAnchor(tvRemainAmount, 1, 4, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void performAction(PaymentAction2 action) {
        try {
            switch (action) {
                case SAVE_DRAFT:
                    savePaymentWithDraft(null, false, false, true);
                    break;
                case PRINT_DRAFT:
                    confirmSavePayment();
                    break;
                case TAKE_MONEY:
                    showTakeMoney();
                    break;
                case BACK_AND_SAVE:
                    // Saving on back happens only when checkInvoiceConflict reports no conflict.
                    if (!checkInvoiceConflict()) {
                        savePaymentFromDialog();
                    }
                    break;
                case DELIVERY:
                    startDelivery();
                    break;
                case SEND_AHAMOVE:
                    sendToAhamove();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showTaxInventoryDialog() {
        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
        dialog.setDataProvider(this);

        dialog.show(getChildFragmentManager());
    }

    private void setVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
        // Flags the VAT invoice as created from the detail dialog. This throws if vatInvoice is
        // null.
        vatInvoice.setCreateFromDetailDialog(true);
    }

    List<CommonPickList> commonPickLists;

    public static PaymentFragment newInstanceByOrder(String orderId, String saRefId, String saCancelReason, boolean isEditInvoiveCancelled) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("sa_ref_id", saRefId);
        args.putString("sa_cancel_reason", saCancelReason);
        args.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiveCancelled);
        fragment.setArguments(args);
        return fragment;
    }

    //Sử dụng làm constructure
    public static PaymentFragment newInstanceFromInvoice(SAInvoice invoice, String saCancelReason, boolean isEditInvoiveCancelled) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        // The invoice is passed as JSON in the arguments, so it is rebuilt when the fragment is
        // recreated instead of being kept by reference.
        String invoiceStr = GsonHelper.getDefaultGson().toJson(invoice);
        args.putString("KEY_SAINVOICE", invoiceStr);
        args.putString("sa_cancel_reason", saCancelReason);
        args.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiveCancelled);
        fragment.setArguments(args);
        return fragment;
    }

    private void hideProgressDialog() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public boolean isDraftGuestInvoice;
    private SAInvoice draftGuestInvoice;

    private void handleEditInvoice(boolean isMeInvoice) {
        if (isMeInvoice) {
            WarningCommonDialog warningCommonDialog = new WarningCommonDialog(getString(R.string.cant_edit_receipt_meinvoice));
            warningCommonDialog.show(getChildFragmentManager(), warningCommonDialog.getTAG());
        } else {
            showTakeMoney();
        }
    }

    private void showUsePointDialog() {
        try {
            //Phieu sua thì khong duoc dung diem
            if (isEditingInvoice)
                return;
            // The customer from the option fragment is used without a null check; a missing
            // customer throws here and is only logged, so no dialog appears.
            if (paymentOptionFragment != null) {
                Customer customer = paymentOptionFragment.customer;
                Long memberShipId = customer.getMemberShipID();

                UsePointDialog dialog = UsePointDialog.newInstance(invoice.getUsedPoint(), memberShipId,
                        customer.getCustomerName(), customer.getTel(), customer.getMemberLevelName());
                dialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                    @Override
                    public SAInvoicePayment getUsePointPayment() {
                        return currentPayment;
                    }
                });
                dialog.setListener(new UsePointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(double usedPoint, SAInvoicePayment payment) {
                        try {
                            applyUsedPoint(usedPoint, payment);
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

    private void showIssueVatInvoiceDialog() {

        IssueVatInvoiceDialog dialog = new IssueVatInvoiceDialog(invoice, invoiceDetails, coupon, vatInvoice, paymentOptionFragment.customer,
                (IssueVatInvoiceDialog.IOnChangedVatInvoice) vat -> setVatInvoice(vat));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Copies the parent's print state onto its direct children only, matched by parent id; other
     * rows are left untouched.
     */
    private void copyPrintStatusToChildren(OrderDetail parent, List<OrderDetail> children) {
        for (OrderDetail item : children) {
            if (TextUtils.equals(item.getParentID(), parent.getOrderDetailID())) {
                item.setPrintCheckOrderCount(parent.getPrintCheckOrderCount());
                item.setChangeReturnQuantity(parent.isChangeReturnQuantity());
                item.setPrintCheckOrderStatus(parent.isPrintCheckOrderStatus());
                item.setDontRePrintRecipesItemZeroQuantity(parent.isDontRePrintRecipesItemZeroQuantity());
            }
        }
    }

    private void openProvisionalReceipt(boolean isAllowPrint) {
        Intent intent;
        // For a new invoice only the ref id is passed and the receipt screen loads the rest. For
        // an edited invoice nothing has been saved, so the invoice, details and coupon go along as
        // JSON after the missing fields are filled in.
        if (!isEditingInvoice) {
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra("SA_INVOICE", invoice.getRefID());
            // Nếu có sử dụng điểm thì luôn cho in tạm tính kèm điểm (Có ấn nút tạm tính)
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice.getUsedPoint() > 0);
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
        } else {
            try {
                // Fills the employee name, notes and customer contact onto the edited invoice
                // before it is serialized; if any lookup fails, the exception is logged and the
                // receipt still opens with what was filled so far.
                if (!TextUtils.isEmpty(invoice.getEmployeeID()) && CommonUtils.isNullOrBlank(invoice.getFullName())) {
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(invoice.getEmployeeID());
                    invoice.setFullName(employee.getFullName());
                }
                if (!CommonUtils.isNullOrBlank(cancelledOrder.getPaymentDescription())) {
                    invoice.setRequestDescription(cancelledOrder.getPaymentDescription());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNote())) {
                    invoice.setPaymentNote(cancelledOrder.getPaymentNote());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNoteDetail())) {
                    invoice.setPaymentNoteDetail(cancelledOrder.getPaymentNoteDetail());
                }
                // The combined description is always rebuilt from the cancelled order's three note
                // fields, even when some of them are empty.
                invoice.setSADescription(
                        PaymentBusiness.joinNotes(cancelledOrder.getPaymentNote(), cancelledOrder.getPaymentNoteDetail(), cancelledOrder.getPaymentDescription())
                );
                if (paymentOptionFragment.customer != null) {
                    if (CommonUtils.isNullOrBlank(invoice.getMemberLevelName())) {
                        invoice.setMemberLevelName(paymentOptionFragment.customer.getMemberLevelName());
                    }
                    if (CommonUtils.isNullOrBlank(invoice.getTel())) {
                        invoice.setTel(paymentOptionFragment.customer.getTel());
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra(ProvisionalReceiptActivity.keyInvoiceEdit, GsonHelper.getDefaultGson().toJson(invoice));
            intent.putExtra(ProvisionalReceiptActivity.keyInvoiceDetailListEdit, GsonHelper.getDefaultGson().toJson(invoiceDetails));
            // Nếu có sử dụng điểm thì luôn cho in tạm tính kèm điểm (Có ấn nút tạm tính)
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice.getUsedPoint() > 0);
            if (coupon != null)
                intent.putExtra(ProvisionalReceiptActivity.keyCouponAmountListEdit, GsonHelper.getDefaultGson().toJson(coupon));
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
            intent.putExtra(ProvisionalReceiptActivity.keyEditInvoiceCancelled, true);
        }
        intent.putExtra("KEY_IS_ALLOW_PRINT", isAllowPrint);
        // The draft flag is true only when the current action is PRINT_CHECK.
        intent.putExtra("KEY_IS_PRINT_DRAFT",
                currentAction != null && currentAction == PaymentAction.PRINT_CHECK ? true : false);
        startActivity(intent);
    }

    private void showConvertedAmount(double amount) {
        try {
            if (amount > 0) {
                List<CurrencyConverterModel> currencies = CommonUtils.dbOptionValues.getCurrencyConverter();
                // No currency configured hides both the converted line and the icon. Exactly one
                // currency shows the converted amount inline. With more than one, only the icon
                // shows and it opens a picker.
                if (currencies == null || currencies.size() <= 0) {
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                } else if (currencies.size() == 1) {
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                    rlConvertAmount.setVisibility(View.VISIBLE);
                    CurrencyConverterModel converter = currencies.get(0);
                    double exchangeRate = converter.getExchangeRate();
                    // A rate of zero or below shows 0 instead of dividing. Example: amount 230000
                    // at rate 23000 shows 10.
                    if (exchangeRate > 0) {
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), converter.getCurrencyID()));
                        tvConvertAmount.setText(CommonUtils.formatAmountFixed(PreciseNumber.divide(amount, exchangeRate).getValue()));
                    } else {
                        tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        tvConvertAmount.setText(CommonUtils.formatAmountFixed(0d));
                    }
                } else {
                    ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The view is briefly disabled so quick repeated taps do not open
                                // several popups.
                                CommonUtils.disableViewBriefly(view);
                                if (amount > 0) {
                                    showCurrencyConvertPopup(currencies, amount);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                        }
                    });
                }
            } else {
                rlConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveBillDraft(boolean isForcePrint) {
        try {
            saveDraftInvoice(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved));
                        messageDialog.show();
                        // The event carries an extra flag only when the screen was not opened from
                        // the add-order screen, so listeners can tell the two cases apart.
                        if (paymentActivity.isFromAddOrderScreen())
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId));
                        else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId, true));
                        }
                        printProvisionalReceipt();
                        dismissDialogs();
                    } catch (Exception e) {
                        dismissDialogs();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                    try {
                        // The application context is used for the failure message, presumably so
                        // it can still be shown if the fragment's activity is gone.
                        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        dismissDialogs();
                    } catch (Exception e) {
                        dismissDialogs();
                        CommonUtils.logException(e);
                    }
                }
            }, isForcePrint, false);
        } catch (Exception e) {
            dismissDialogs();
            CommonUtils.logException(e);
        }
    }

    private void updatePrintButton() {
        try {
            // The button is only forced visible for a new invoice; when editing, its visibility is
            // left as it was.
            if (!isEditingInvoice)
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            // Picks the button action: print options when temporary invoice printing is on, send
            // options otherwise. With the printer setting off, or when the payment footer is
            // required, the draft or check variant is chosen.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                currentAction = PaymentAction.PRINT_CHECK;

                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (isPayFooterRequired()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                        currentAction = PaymentAction.PRINT_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_invoice));
                        currentAction = PaymentAction.PRINT_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                    currentAction = PaymentAction.PRINT_CHECK;
                }
            } else {
                currentAction = PaymentAction.SEND_INVOICE;
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (isPayFooterRequired()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                        currentAction = PaymentAction.SEND_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_invoice));
                        currentAction = PaymentAction.SEND_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                    currentAction = PaymentAction.SEND_CHECK;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Spreads an invoice-level promotion total over the item rows in proportion to each row's
     * amount, storing both the share and the ratio on each row. Exceptions are logged, so a
     * failure part way leaves earlier rows updated and later rows unchanged.
     */
    private void allocatePromotionAmounts(double totalPayable, double baseRate, double payableRate, boolean usePayableDenominator) {
        try {
            PreciseNumber previousPromotionSum = PreciseNumber.of(0);
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail row = invoiceDetails.get(i);
                // Dish-promotion rows and addition rows get no share of the invoice promotion, and
                // they are not counted as the final row either; if the last list entry is one of
                // them, the remainder step never runs for a real row.
                if (row.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                        || !TextUtils.isEmpty(row.getInventoryItemAdditionID()))
                    continue;

                double rowAmount = row.getAmount();

                int promotionRowIndex = findPromotionDetailIndex(row);
                SAInvoiceDetail promotionRow = promotionRowIndex == -1 ? null : invoiceDetails.get(promotionRowIndex);
                double rowPromotion = promotionRow == null ? 0 : promotionRow.getAmount();
                double rowWithoutPromotion = PreciseNumber.subtract(rowAmount, rowPromotion).getValue();

                // With the payable denominator, a row that already has its own dish promotion gets
                // ratio 0, so it takes no share of the invoice promotion. With the base
                // denominator, such a row is weighted by its amount net of that promotion.
                // Example: amount 200, promotion 50, baseRate 1000 gives ratio 150 / 1000 = 0.15.
                double ratio = usePayableDenominator
                        ? PreciseNumber.divide(promotionRowIndex == -1 ? rowAmount : 0, payableRate).getValue()
                        : PreciseNumber.divide(promotionRowIndex == -1 ? rowAmount : rowWithoutPromotion, baseRate).getValue();

                // The last row takes whatever is left of totalPayable after the earlier rows, so
                // rounding in the per-row shares never leaves the portions summing to anything but
                // totalPayable. Example: totalPayable 100 split three ways at ratio 1/3 gives
                // 33.33 and 33.33, then the last row gets 100 - 66.66 = 33.34. A single-row list
                // is excluded and uses ratio times totalPayable instead.
                double promotionPortion =
                        (i >= invoiceDetails.size() - 1 && invoiceDetails.size() != 1)
                                ? totalPayable - previousPromotionSum.getValue()
                                : PreciseNumber.multiply(ratio, totalPayable).getValue();

                // Only non-final rows feed the running sum; the final row's remainder must not be
                // added back or it would be counted twice.
                if (!(i >= invoiceDetails.size() - 1 && invoiceDetails.size() != 1)) {
                    previousPromotionSum.addValue(promotionPortion);
                }

                row.setAllocationInvoicePromotionAmountAfterTax(promotionPortion);
                row.setAllocationInvoicePromotionRate(ratio);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng coupon loại “Donate” (tặng sản phẩm) vào hóa đơn.
     * Luồng chính:
     * 1. Tìm dòng hàng gốc (SAInvoiceDetail) của mã hàng được coupon base.
     * 2. Dòng hàng gốc đã có dòng KM => hỏi xác nhận trước khi áp dụng.
     * Khi người dùng xác nhận, tạo (hoặc cập nhật) detail KM sau đó tính lại tổng + cập nhật UI.
     */
    private void applyDonateCouponWithConfirm() {
        try {
            SAInvoiceDetail baseItemDetail = null;
            for (SAInvoiceDetail detail : getInvoiceDetails()) {
                // The coupon names its item by code when it has one, and by id otherwise; the
                // first row whose item id matches is taken as the base row.
                if (detail.getItemID() != null &&
                        detail.getItemID().equals(
                                CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                        ? coupon.getInventoryItemId()
                                        : coupon.getInventoryItemCode())) {
                    baseItemDetail = detail;
                    break;
                }
            }

            // With no matching base row there is nothing to confirm, and applyDonateCoupon returns
            // without changes in that case.
            int existingPromotionIndex = (baseItemDetail == null) ? -1 : findPromotionDetailIndex(baseItemDetail);

            if (existingPromotionIndex == -1) {
                applyDonateCoupon();
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int id) {
                            removeCoupon();
                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            applyDonateCoupon();
                        }
                    });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment onApplyDonateCoupon");
        }
    }

    /**
     * Thực hiện logic cập nhật / tạo mới dòng KM cho mã hàng được coupon chỉ định.
     */
    private void applyDonateCoupon() {
        try {
            SAInvoiceDetail baseItemDetail = null;
            for (SAInvoiceDetail detail : getInvoiceDetails()) {
                if (detail.getItemID() != null &&
                        detail.getItemID().equals(
                                CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                        ? coupon.getInventoryItemId()
                                        : coupon.getInventoryItemCode())) {
                    baseItemDetail = detail;
                    break;
                }
            }
            if (baseItemDetail == null) {
                return;
            }

            int promoIndex = findPromotionDetailIndex(baseItemDetail);
            boolean isNew = (promoIndex == -1);

            SAInvoiceDetail promoDetail;
            String previousPromotionId = null;
            if (isNew) {
                // Thêm dòng KM mới
                promoDetail = new SAInvoiceDetail();
                promoDetail.setEEditMode(EditMode.ADD);
                promoDetail.setRefID(invoice.getRefID());
                promoDetail.setParentID(baseItemDetail.getRefDetailID());
                promoDetail.setRefDetailID(CommonUtils.generateUuid());
            } else {
                // Chỉnh sửa KM có sẵn
                promoDetail = invoiceDetails.get(promoIndex);
                // A row that was added in this session and not yet saved stays ADD; turning it
                // into EDIT would make the save try to update a row that does not exist yet.
                if (promoDetail.getEEditMode() != EditMode.ADD)
                    promoDetail.setEEditMode(EditMode.EDIT);
                previousPromotionId = promoDetail.getPromotionID();
            }

            String promoName = getString(R.string.donate_coupon_promotion_name);
            if (!TextUtils.isEmpty(baseItemDetail.getItemName()))
                promoName += " (" + baseItemDetail.getItemName() + ")";

            // The previous promotion id is cleared here and later removed from the option
            // fragment, so the old promotion does not stay applied alongside the donate coupon.
            promoDetail.setPromotionID(null);
            promoDetail.setItemID(baseItemDetail.getItemID());
            promoDetail.setItemName(promoName);
            promoDetail.setPromotionName(promoName);
            promoDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            promoDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            promoDetail.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
            promoDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);

            // maxDonateQty caps the donation at the smaller of the coupon's maximum and the base
            // row's quantity. The promotion row below is still set to quantity 1 and priced at one
            // unit, so this value is not applied to it.
            double maxDonateQty = (coupon.getDiscountMax() > baseItemDetail.getQuantity())
                    ? baseItemDetail.getQuantity()
                    : coupon.getDiscountMax();

            // The donate row always gives away exactly one unit at the base item's unit price,
            // with rate 0; the amount is checked so that a non-numeric product is not stored.
            promoDetail.setQuantity(1f);
            promoDetail.setUnitPrice(baseItemDetail.getUnitPrice());
            promoDetail.setPromotionRate(0);
            promoDetail.setAmount(CommonUtils.checkIsNumberValid(PreciseNumber.multiply(1, baseItemDetail.getUnitPrice()).getValue()));

            // A new promotion row goes right after its base row so the list keeps each promotion
            // next to the item it belongs to. The rows after it are shifted, so their adapter
            // positions must be refreshed too.
            if (isNew) {
                int insertIndex = -1;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail detail = invoiceDetails.get(i);
                    if (baseItemDetail.getRefDetailID().equals(detail.getRefDetailID())) {
                        insertIndex = i + 1;
                        invoiceDetails.add(insertIndex, promoDetail);
                        break;
                    }
                }
                if (insertIndex != -1) {
                    adapter.notifyItemInserted(insertIndex);
                    adapter.notifyItemRangeChanged(insertIndex + 1, invoiceDetails.size() - insertIndex);
                }
            } else {
                adapter.notifyItemChanged(promoIndex);
                // Runs only when an existing promotion row was replaced, using the id captured
                // before it was cleared above.
                paymentOptionFragment.unselectPromotion(previousPromotionId);
            }

            // Totals are recalculated before the display is refreshed, so the screen shows the
            // amounts after the donate row was added or changed.
            updateTotalsByTaxMode(true);
            updatePaymentDisplay();

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment applyDonateCoupon");
        }
    }
  private MobileConcurrencyDialog mobileConcurrencyDialog;
  private double amount;

  /**
   * Lấy ra số lần báo chế biến tiếp theo, tính từ lần báo đã có
   *
   * @return Lần báo chế biến tiếp theo
   */
  private int getNextPrintCheckOrderCount() {
    // Stays 0 when hasDiscountPermission is false, so the caller then stamps details with count 0.
    int count = 0;
    if (hasDiscountPermission) {
      // Takes the count of the first detail that has already been printed, not the largest count.
      // Example: counts 0, 2, 3 give 2, so the next count is 3. When no detail is above 0, the
      // result is 1.
      for (OrderDetail orderDetail : orderDetails2) {
        if (orderDetail.getPrintCheckOrderCount() > 0) {
          count = orderDetail.getPrintCheckOrderCount();
          break;
        }
      }
      count++;
    }
    return count;
  }

  /**
   * Load data theo chế độ
   */
  private void loadByMode() {
    // When not editing, the invoice is saved. When editing, it is only printed.
    if (!isEditingInvoice) {
      saveInvoice();
    } else {
      printInvoice();
    }
  }

  /**
   * Cập nhật vùng chế biến
   *
   * @param sendOrderByArea thiết lập gửi báo chế biến theo vùng
   * @param item            mon an
   */
  private void updateKitchenSendToArea(SendOrderByArea sendOrderByArea, OrderDetail item) {
    // An OTHER_DIFFERENT item takes part only if it has its own print kitchen/bar ID. Every other
    // type always does.
    boolean hasPrintArea =
        item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
            && !TextUtils.isEmpty(item.getPrintKitchenBarID());
    // lấy ra vùng chế biến
    if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
        || hasPrintArea) {
      SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(item, sendOrderByArea);
    }

    // Nếu là món chế biến theo nguyên vật liệu thì cập nhật vùng cho món con đầu tiên và gán
    // quầy của món con cho món cha
    if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
      // Only a top-level item (blank ParentID) matches children here. The method returns after the
      // first matching child, so only that child's area is updated.
      for (OrderDetail childItem : orderDetails2) {
        if (CommonUtils.isNullOrBlank(item.getParentID())
            && TextUtils.equals(item.getOrderDetailID(), childItem.getParentID())) {
          boolean flag2 =
              childItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                  && !TextUtils.isEmpty(childItem.getPrintKitchenBarID());
          // lấy ra vùng chế biến
          if (childItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
              || flag2) {
            SQLiteOrderBL.getInstance()
                .updateSendKitchenToAreaForRecipesItems(childItem, sendOrderByArea);
          }
          // The child's item and kitchen/bar are copied to the parent only while one of the
          // parent's two fields is blank. Values that are already set are kept.
          if (CommonUtils.isNullOrBlank(item.getChildItemID())
              || CommonUtils.isNullOrBlank(item.getChildPrintKitchenBarID())) {
            item.setChildItemID(childItem.getItemID());
            // Falls back to the child's other print kitchen/bar ID when its main ID is blank.
            item.setChildPrintKitchenBarID(!CommonUtils.isNullOrBlank(childItem.getPrintKitchenBarID())
                ? childItem.getPrintKitchenBarID()
                : childItem.getOtherPrintKitchenBarID());
          }
          return;
        }
      }
    }
  }

  private void syncOrderDetailPrices(List<OrderDetail> newDetails) {
    try {
      if (newDetails == null || newDetails.isEmpty()) {
        return;
      }
      // An explicit iterator is used so canceled rows can be removed from newDetails while
      // looping. Removing through the list itself would throw ConcurrentModificationException. The
      // caller's list is changed in place.
      for (Iterator<OrderDetail> iterator = newDetails.iterator(); iterator.hasNext(); ) {
        OrderDetail detail = iterator.next();
        boolean canSync = false;
        if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
            && (CommonUtils.isNullOrBlank(detail.getParentID())
            || !CommonUtils.isNullOrBlank(detail.getParentID()))) {
          canSync = true;
        } else if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
          iterator.remove();
        }
        if (canSync) {
          // When there are no local details, nothing can match. The loop still runs to the end so
          // that canceled rows are still removed.
          if (orderDetails == null || orderDetails.isEmpty()) {
            continue;
          }

          for (OrderDetail orderDetail : orderDetails) {
            // Rows are matched by OrderDetailID. Every local row with that ID gets the prices, the
            // not-yet-served quantity and the take-away flag.
            if (TextUtils.equals(orderDetail.getOrderDetailID(),
                detail.getOrderDetailID())) {
              orderDetail.setPrice(detail.getPrice());
              orderDetail.setOutwardPrice(detail.getOutwardPrice());
              orderDetail.setOriginalPrice(detail.getOriginalPrice());
              orderDetail.setUnitPrice(detail.getUnitPrice());
              orderDetail.setServedQuantityNotYet(detail.getServedQuantityNotYet());
              orderDetail.setTakeAwayItem(detail.isTakeAwayItem());
              // cập nhật lại mã mặt hàng nếu đang rỗng
              if (TextUtils.isEmpty(orderDetail.getInventoryItemID())
                  && !TextUtils.isEmpty(detail.getInventoryItemID())) {
                orderDetail.setInventoryItemID(detail.getInventoryItemID());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Tổng tiền đã tự tính toán (Không tính các chiết khấu, khuyến mại)
   *
   * @return Tổng tiền đã tính toán (Không tính chiết khấu, khuyến mại)
   */
  private double sumAmountExcludingPromotion() {
    // Collects the ParentIDs of PROMOTION_BY_DISH rows. A line tied to one of them is left out of
    // the sum.
    List<String> parentProDetailList = new ArrayList<>();
    PreciseNumber totalAmount = new PreciseNumber(0.0);
    if (invoiceDetails == null || invoiceDetails.isEmpty()) {
      return totalAmount.getValue();
    }
    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
      if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
        parentProDetailList.add(invoiceDetail.getParentID());
      }
    }

    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
      if (invoiceDetail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
        // Addition rows are linked to their promotion through ParentID. Other rows are linked
        // through RefDetailID. Example: a promotion row with ParentID "A" leaves out the line
        // whose RefDetailID is "A" and any addition whose ParentID is "A".
        if (invoiceDetail.isInventoryItemAddition()) {
          boolean isNotRelatedToPromotion =
              !parentProDetailList.contains(invoiceDetail.getParentID());
          if (isNotRelatedToPromotion) {
            totalAmount.addValue(invoiceDetail.getAmount());
          }
        } else {
          boolean isNotRelatedToPromotion =
              !parentProDetailList.contains(invoiceDetail.getRefDetailID());
          if (isNotRelatedToPromotion) {
            totalAmount.addValue(invoiceDetail.getAmount());
          }
        }
      }
    }
    return totalAmount.getValue();
  }

  /**
   * Cap nhat gia va % thue theo danh sach mat hang
   *
   * @param items danh sach mat hang ban
   */
  private void updateTaxRatesForItems(List<OrderDetail> items) {
    try {
      if (items == null || items.isEmpty()) {
        return;
      }
      // Builds a ";"-separated ID list with a trailing ";" for one database lookup, e.g.
      // "id1;id2;".
      StringBuilder builder = new StringBuilder();
      for (OrderDetail orderDetail : items) {
        builder.append(orderDetail.getItemID()).append(";");
      }

      List<InventoryItem> newInventoryItems = SQLiteInventoryItemBL.getInstance()
          .getInventoryItemListByItemID(builder.toString());
      if (newInventoryItems == null || newInventoryItems.isEmpty()) {
        return;
      }

      for (InventoryItem invItem : newInventoryItems) {
        for (OrderDetail orderDetail : items) {
          // Only rows whose edit mode is not NONE are refreshed. Rows that are already stored keep
          // their saved price and tax.
          if (orderDetail.getEEditMode() != EditMode.NONE
              && !CommonUtils.isNullOrBlank(orderDetail.getItemID())
              && TextUtils.equals(orderDetail.getItemID(), invItem.getInventoryItemID())) {
            orderDetail.setOutwardPrice(invItem.getOutwardPrice());

            // cập nhật lại mã mặt hàng nếu đang rỗng
            if (CommonUtils.isNullOrBlank(orderDetail.getInventoryItemID())) {
              orderDetail.setInventoryItemID(invItem.getInventoryItemID());
            }

            orderDetail.setOriginalPrice(invItem.getOriginalPrice());
            // Thiết lập % VAT món ăn
            // chuẩn Việt Nam và có quản lý thuế suất -> lấy theo % thuế của mặt hàng
            if (PermissionManager.getNational() == NationalLocale.VIETNAM
                && PermissionManager.getInstance().isVatRateManaged()) {
              orderDetail.setTaxRate(invItem.getTaxRate());
            } else { // TRƯỜNG HỢP CÒN LẠI THÌ luôn lấy theo món
              if (orderDetail.isTakeAwayItem()) {
                orderDetail.setTaxRate(invItem.getTakeAwayTaxRate());
              } else {
                orderDetail.setTaxRate(invItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Cập nhật số lượng trả lại cho món đặt gốc từ món thêm mới
   *
   * @param newInvoiceDetail món thêm (âm hoặc dương)
   * @param returnQuantity   số lượng khác biệt
   */
  private void adjustReturnQuantity(SAInvoiceDetail newInvoiceDetail, double returnQuantity) {
    // Adds the difference to the invoice detail's running return quantity. The sign of the new
    // total decides whether the order details get negative (return) or positive quantities.
    double newTotal = newInvoiceDetail.getReturnQuantity() + returnQuantity;
    newInvoiceDetail.setReturnQuantity(newTotal);
    int quantitySign = newTotal < 0 ? -1 : 1;

    // Only root order details (blank ParentID) whose ID appears in this ";"-list are touched.
    String[] itemIds = newInvoiceDetail.getListOrderDetailID().split(";");
    if (itemIds.length == 0) {
      return;
    }
    List<OrderDetail> filteredDetails = new ArrayList<>();
    // The working copy is taken from orderDetails2, so the changes land on the same OrderDetail
    // objects.
    filteredDetails.addAll(orderDetails2);

    List<OrderDetail> matchedDetails = filterOrderDetailsByItemId(newInvoiceDetail.getItemID(),
        filteredDetails);
    sortOrderDetails(matchedDetails);

    // Spreads |newTotal| over the sorted matches, capping each one at its own quantity. Example:
    // newTotal -3 with two matches of quantity 2 gives -2 and then -1.
    double remainingQuantity = Math.abs(newTotal);
    if (remainingQuantity > 0) {
      for (OrderDetail matchedDetail : matchedDetails) {
        // Once the quantity is used up, the rest of the matches are skipped and keep their current
        // values.
        if (!(remainingQuantity > 0)) {
          continue;
        }

        for (String id : itemIds) {
          if (!TextUtils.equals(id, matchedDetail.getOrderDetailID())
              || !CommonUtils.isNullOrBlank(matchedDetail.getParentID())) {
            continue;
          }

          double oldTotalReturnQuantity =
              matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
          double replaceQuantity = remainingQuantity < matchedDetail.getQuantity()
              ? remainingQuantity
              : matchedDetail.getQuantity();
          // cập nhật lại số lượng xuất trả hàng
          matchedDetail.setReturnSAInvoiceQuantity(quantitySign * replaceQuantity);
          matchedDetail.setQuantityChangeForRecipesItem(true);
          matchedDetail.setSetPrintCheckOrderStatusTrue(false);

          double newTotalReturnQuantity =
              matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
          // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
          if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
            matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
          }
          remainingQuantity =
              PreciseNumber.subtract(remainingQuantity, replaceQuantity).getValue();
          copyPrintStatusToChildren(matchedDetail, filteredDetails);
          // Each match takes its share once. The break moves to the next match.
          break;
        }
      }
    } else if (remainingQuantity == 0 && !matchedDetails.isEmpty()) {
      OrderDetail matchedDetail = matchedDetails.get(0);
      matchedDetail.setQuantityChangeForRecipesItem(true);
      matchedDetail.setSetPrintCheckOrderStatusTrue(false);
      double oldTotalReturnQuantity =
          matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
      // cập nhật lại số lượng xuất trả hàng
      matchedDetail.setReturnSAInvoiceQuantity(quantitySign * remainingQuantity);
      double newTotalReturnQuantity =
          matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
      // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
      if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
        matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
      }
      copyPrintStatusToChildren(matchedDetail, filteredDetails);
    }
  }

  /**
   * Chuẩn bị dữ liệu báo chế biến
   */
  private void prepareRecipesForPrint() {
    // One transaction group ID and one timestamp are shared by every reprint history entry built
    // in this pass.
    String codeTransactionGroup = CommonUtils.generateUuid();
    boolean hasKitchenUpdates = false;
    Date currentDate = CommonUtils.getCurrentGmtDate();
    int nextPrintCheckCount = getNextPrintCheckOrderCount();

    SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();

    // check xem là có thay đổi số lượng hay ko
    for (OrderDetail orderDetailRecipe : orderDetails2) {
      // True when at least one row has a real change that is not suppressed. This then lets
      // suppressed rows be printed too (see below).
      if ((orderDetailRecipe.getReturnSAInvoiceQuantity() != 0
          || orderDetailRecipe.isQuantityChangeForRecipesItem())
          && !orderDetailRecipe.isDontRePrintRecipesItemZeroQuantity()) {
        hasKitchenUpdates = true;
        break;
      }
    }

    boolean canServeMultiDishPermission = PermissionManager.getInstance().canServeMultiDish();
    boolean isSelectPrintOrderEnabled = CommonUtils.isSelectPrintOrderEnabled();
    boolean isPrintAvailable = PrintCommon.isPrintAvailable();
    boolean isMultiServeDishAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
    String printKitchenId = KitchenPrintHelper.getPrintKitchenAreaId();

    boolean hasOrderUpdates = false;

    for (OrderDetail orderDetail : orderDetails2) {
      // Rows with no return quantity and no change flag are left untouched.
      if (orderDetail.getReturnSAInvoiceQuantity() != 0 || orderDetail.isQuantityChangeForRecipesItem()) {
        orderDetail.setEEditMode(EditMode.EDIT);
      } else {
        continue;
      }
      // set trạng thái báo chế biến lần lượt nếu là trường hợp trả hàng hoặc 1 số món thêm
      if (!orderDetail.isDontRePrintRecipesItemZeroQuantity() || hasKitchenUpdates) {
        orderDetail.setPrintCheckOrderCount(nextPrintCheckCount);
        orderDetail.setReturnAreaServiceID(printKitchenId);
      } else {
        continue;
      }
      if (!canServeMultiDishPermission) {
        // cập nhật vùng gửi báo chế biến
        updateKitchenSendToArea(sendOrderByArea, orderDetail);
      }
      // lưu lại lịch sử chế biến và chỉ định quầy chế biến cho  chế biến mới
      if (CommonUtils.dbOptionValues.isHasOrderHistoryStorage()
          && !PermissionManager.getInstance().canServeMultiDish()
          && orderDetail.getReturnSAInvoiceQuantity() != 0) {
        // History and child kitchen assignment happen only when history storage is on, multi-dish
        // serving is off and there is a non-zero return quantity.
        KitchenAssignmentBusiness.assignChildPrintKitchen(orderDetail, orderDetails2);
        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistoryWithType(
            codeTransactionGroup, 1, order, orderDetail, currentDate));
      }

      if (canServeMultiDishPermission) {
        if (isMultiServeDishAllowed) {
          if (isSelectPrintOrderEnabled) {
            if (isPrintAvailable) {
              orderDetail.setPrintCheckOrderStatus(false);
            } else {
              orderDetail.setPrintCheckOrderStatus(false);
            }
          } else {
            orderDetail.setSetPrintCheckOrderStatusTrue(true);
            orderDetail.setPrintCheckOrderStatus(true);
          }
        } else {
          orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrderEnabled);
        }
      } else {
        // When printing can be selected by hand, the status stays false so the user can pick what
        // to print.
        orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrderEnabled);
      }

      EmployeeBase currentEmployee = AppController.currentEmployee;
      if (currentEmployee != null) {
        orderDetail.setSenderName(currentEmployee.getFullName());
      }

      // cập nhật cả các món con của món chế biến theo nguyên vật liệu
      if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
          && CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
        for (OrderDetail childItem : orderDetails2) {
          if (childItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
              && TextUtils.equals(childItem.getParentID(), orderDetail.getOrderDetailID())) {
            childItem.setPrintCheckOrderStatus(orderDetail.isPrintCheckOrderStatus());
            childItem.setReturnAreaServiceID(printKitchenId);
          }
        }
      }
      hasOrderUpdates = true;
    }
    // isProcessing and the recipe list on the invoice always change together. A null list means
    // there is nothing to send to the kitchen.
    if (hasOrderUpdates) {
      // có món thay đổi -> gắn danh sách báo chế biến vào hóa đơn
      this.isProcessing = true;
      this.invoice.setOrderDetailRecipesList(orderDetails2);
    } else {
      this.isProcessing = false;
      this.invoice.setOrderDetailRecipesList(null);
    }
  }

  /**
   * Cập nhật số lượng trả lại cho món đặt gốc từ món thêm mới trường hơp cập nhật lại tồng số lượng
   * xuất báo so với số lượng order
   *
   * @param newInvoiceDetail món thêm (âm hoặc dương)
   * @param returnQuantity   số lượng khác biệt
   */
  private void adjustReturnQuantityByDiff(SAInvoiceDetail newInvoiceDetail, double returnQuantity) {
    // Unlike adjustReturnQuantity, this keeps looping while the remaining quantity is at or above
    // zero and does not break after a match. Once the quantity is used up, later matches are set
    // to 0 and flagged as changed.
    double newTotal = newInvoiceDetail.getReturnQuantity() + returnQuantity;
    newInvoiceDetail.setReturnQuantity(newTotal);
    String[] itemIds = newInvoiceDetail.getListOrderDetailID().split(";");
    if (itemIds.length == 0) {
      return;
    }
    List<OrderDetail> filteredDetails = new ArrayList<>();
    List<OrderDetail> matchedDetails = new ArrayList<>();
    filteredDetails.addAll(orderDetails2);

    matchedDetails = filterOrderDetailsByItemId(newInvoiceDetail.getItemID(),
        filteredDetails);
    sortOrderDetails(matchedDetails);

    boolean isReturn = newTotal < 0 ? true : false;
    double remainingQuantity = Math.abs(newTotal);
    for (OrderDetail matchedDetail : matchedDetails) {
      if (!(remainingQuantity >= 0)) {
        continue;
      }
      for (String id : itemIds) {
        if (!TextUtils.equals(id, matchedDetail.getOrderDetailID())
            || !CommonUtils.isNullOrBlank(matchedDetail.getParentID())) {
          continue;
        }

        double oldTotalReturnQuantity =
            matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
        double replaceQuantity = remainingQuantity < matchedDetail.getQuantity()
            ? remainingQuantity
            : matchedDetail.getQuantity();

        // The sign is applied after the cap, and the remaining quantity is reduced by the absolute
        // value.
        if (isReturn) {
          replaceQuantity = replaceQuantity * -1;
        }

        // cập nhật lại số lượng xuất trả hàng
        matchedDetail.setReturnSAInvoiceQuantity(replaceQuantity);
        matchedDetail.setQuantityChangeForRecipesItem(true);
        matchedDetail.setSetPrintCheckOrderStatusTrue(false);
        double newTotalReturnQuantity =
            matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
        // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
        if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
          matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
        }

        remainingQuantity =
            PreciseNumber.subtract(remainingQuantity, Math.abs(replaceQuantity)).getValue();
        copyPrintStatusToChildren(matchedDetail, filteredDetails);
      }
    }
  }

  private void reloadData() {
    try {
      // The order matters: the lists and tax details are cleared before loading, and the view is
      // refreshed last.
      clearInvoiceLists();
      resetTaxDetails();
      loadInvoice();
      refreshView();
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Cập nhật tổng tiền trước thuế cho từng items hóa đơn
   */
  private void updatePreTaxAmounts() {
    List<SAInvoiceDetail> details = getInvoiceDetails();
    for (SAInvoiceDetail detail : details) {
      if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
        continue;
      }
      // The order-level promotion is split in proportion to each line net of its dish promotion.
      // Example: promotion 10,000, subtotal 100,000, line 30,000, dish promotion 5,000 gives a
      // share of 2,500, so the pre-tax amount is 22,500.
      double amountEx = detail.getAmount();

      // update lại số tiền chiết khấu
      int invoiceDetailParentIndex = findPromotionDetailIndex(detail);
      SAInvoiceDetail parentItem =
          invoiceDetailParentIndex == -1 ? null :
              details.get(invoiceDetailParentIndex);

      double parentAmount = parentItem == null ? 0 : parentItem.getAmount();

      double subTotalAmount = invoice.getTotalItemAmount();
      // A subtotal of zero or less gives no share, which avoids dividing by zero.
      double detailDiscountAmount = subTotalAmount > 0
          ? PreciseNumber.divide(invoice.getPromotionAmount(),
          subTotalAmount)
          .multiplyBy(PreciseNumber.subtract(amountEx,
              parentAmount).getValue())
          .getValue()
          : 0;

      double taxableAmount =
          PreciseNumber.subtract(amountEx, parentAmount)
              .subtractValue(detailDiscountAmount)
              .getValue();

      // Clamped at zero so a large discount cannot give a negative pre-tax amount.
      if (taxableAmount < 0) {
        taxableAmount = 0;
      }
      // Chi lưu trước thuế và ko được tính VAT
      detail.setPreTaxAmount(taxableAmount);
      detail.setTaxAmount(0);
      detail.setTaxServiceAmount(0d);
      // The tax rate is cleared for every type except OTHER_DIFFERENT.
      if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
        detail.setTaxRate(null);
      }
    }
  }

  private void showCheckingBluetoothNetworkDialog() {
    ConfirmDialog dialog =
        new ConfirmDialog(
            getContext(),
            getString(R.string.print_common_message_confrim_setting_bluetooth),
            getString(R.string.common_btn_yes),
            getString(R.string.common_dialog_btn_cancel),
            new OnClickDialogListener() {
              @Override
              public void clickButtonPositive(int key) {
                BluetoothUtils2.setBluetoothEnabled(getContext(), true);
              }

              @Override
              public void clickButtonNegative(int key) {

              }
            });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showCheckingPrintSettingDialog() {
    ConfirmDialog dialog = new ConfirmDialog(
        getContext(),
        getString(R.string.print_common_message_confrim_setting_printer),
        getResources().getString(R.string.common_btn_yes),
        getResources().getString(R.string.common_dialog_btn_cancel),
        new OnClickDialogListener() {
          @Override
          public void clickButtonPositive(int key) {
            try {
              Intent intent = new Intent(getContext(), PrintSettingActivity.class);
              intent.addFlags(
                  Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                      | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              // Opens print settings on the current connection type. The flags bring an existing
              // settings screen to the front instead of stacking a new one. Needs printInfo to be
              // set.
              intent.putExtra(
                  "KEY_CONNECT_PRINT_TYPE",
                  printInfo.getConnectType());
              startActivity(intent);
            } catch (Exception e) {
              try {
                CommonUtils.logException(e);
              } catch (Exception ex) {
                CommonUtils.logException(ex);
              }
            }
          }

          @Override
          public void clickButtonNegative(int key) {
          }
        });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showCheckingWifiNetworkDialog() {
    ConfirmDialog dialog =
        new ConfirmDialog(
            getContext(),
            getString(R.string.print_common_message_confrim_setting_wifi),
            getString(R.string.common_btn_yes),
            getString(R.string.common_dialog_btn_cancel),
            new OnClickDialogListener() {
              @Override
              public void clickButtonPositive(int key) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
              }

              @Override
              public void clickButtonNegative(int key) {

              }
            });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showConfirmEditOrderOnline(OnClickDialogListener clickDialogListener) {
    // An unpaid online order needs no confirmation. The listener is called right away with key 0.
    if (order != null
        && order.getPaymentStatusOrderOnline() != PaymentStatus2.PAID.getValue()
        && clickDialogListener != null) {
      clickDialogListener.clickButtonPositive(0);
      return;
    }

    // The generic transfer title is used only when there is no order.
    String titleOnlineOrderType = getString(R.string.take_money_item_title_tranfer);
    if (order != null) {
      titleOnlineOrderType =
          TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
    }

    String message =
        String.format(
            getString(R.string.message_confirm_edit_order_online_had_payment),
            titleOnlineOrderType);

    String cancelButton = getString(R.string.common_btn_no_1);
    String confirmButton = getString(R.string.common_btn_yes_1);

    // The dialog is kept in a field so it can be reached later. Each call replaces it.
    confirmDialog = new ConfirmDialog(getContext(), message,
        confirmButton, cancelButton, clickDialogListener);

    confirmDialog.setTitleText(getString(R.string.check_item_btn_edit_order));
    confirmDialog.show(getChildFragmentManager());
  }
    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    /**
     * Sums the pre-tax amount a coupon is spread over, by coupon scope. ALL takes every
     * non-promotion line; FEW takes only lines that have no per-dish promotion attached. For
     * example, with coefficient 0.9, a line of 100 and a gift line of 20 gives (100 - 20) * 0.9 =
     * 72.
     */
    private double calculatePromotionAllocAmount(double coefficient, boolean isVAT, CouponScopeType couponScopeType) {
        PreciseNumber couponAllAmountPreTaxPreciseNumber = PreciseNumber.createZero();
        PreciseNumber couponFewAmountPreTaxPreciseNumber = PreciseNumber.createZero();
        double couponValuePreTaxTotal = 0;
        try {
            // allocated amount of an item = (item amount - its promotion amount) * coefficient
            List<String> parentIDList = new ArrayList<>();
            // First pass: collect the parent IDs of per-dish promotion lines. A line whose ID is
            // in this list has a dish promotion attached to it.
            for (SAInvoiceDetail data : invoiceDetails) {
                if (data.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    parentIDList.add(data.getParentID());
                }
            }

            for (SAInvoiceDetail data : invoiceDetails) {
                // Promotion lines are only subtracted from the line they belong to; they are never
                // counted on their own.
                if (data.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    // An index of -1 means the line has no gift line, so its promotion amount
                    // counts as 0.
                    int promotionDetailIndex = findPromotionDetailIndex(data);
                    SAInvoiceDetail giftDetail = promotionDetailIndex == -1 ? null : invoiceDetails.get(promotionDetailIndex);
                    double promotionAmount = giftDetail == null ? 0 : giftDetail.getAmount();
                    double pa = (data.getAmount() - promotionAmount) * coefficient;
                    // Addition lines are matched to a promotion through their parent ID. Main
                    // lines are matched through their own RefDetailID.
                    if (data.isInventoryItemAddition()) {
                        if (!parentIDList.contains(data.getParentID())) {
                            couponFewAmountPreTaxPreciseNumber.addValue(pa);
                        }
                    } else {
                        if (!parentIDList.contains(data.getRefDetailID())) {
                            couponFewAmountPreTaxPreciseNumber.addValue(pa);
                        }
                    }
                    // With VAT, a line that carries a dish promotion adds 0 to the ALL total. This
                    // happens after the FEW sum, which has already decided about the line on its
                    // own.
                    if (isVAT && parentIDList.contains(data.getRefDetailID())) {
                        pa = 0;
                    }
                    couponAllAmountPreTaxPreciseNumber.addValue(pa);
                }
            }

            // Any other scope type leaves the result at 0.
            switch (couponScopeType) {
                case ALL:
                    couponValuePreTaxTotal = couponAllAmountPreTaxPreciseNumber.getValue();
                    break;
                case FEW:
                    couponValuePreTaxTotal = couponFewAmountPreTaxPreciseNumber.getValue();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment calculatePromotionAllocAmount");
        }
        return couponValuePreTaxTotal;
    }

    /**
     * When no online payment is stored, each call builds a new one with a fresh UUID. The new
     * payment is not kept in the field.
     */
    private SAInvoicePayment getPaymentOnline() {
        if (onlinePayment != null) {
            return onlinePayment;
        } else {
            return createOnlinePayment();
        }
    }

    /**
     * The guards run in this order: promotion limit, data conflict, auto e-invoice publishing,
     * then vouchers. When prepareAutoPublishEInvoice returns true, it has taken over the flow, so
     * nothing more happens here.
     */
    private void showTakeMoney() {
        if (!checkPromotionLimit()) return;
        if (checkInvoiceConflict()) {
            return;
        }
        if (prepareAutoPublishEInvoice()) {
            return;
        }
        if (!validateVoucherPayments()) {
            return;
        }
        // Any take-money dialog that is already open is dismissed first, so only one shows at a
        // time.
        if (takeMoneyDialog != null) {
            takeMoneyDialog.dismiss();
        }
        if (takeMoneyDialogInternational != null) {
            takeMoneyDialogInternational.dismiss();
        }

        confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
            @Override
            public void onChecked() {
                // The currency-conversion dialog is used only when conversion is enabled and the
                // invoice has no positive delivery promotion amount.
                if (CommonUtils.isCurrencyConversionEnabled() && !(invoice.getDeliveryPromotionAmount() > 0)) {
                    takeMoneyDialogInternational = new TakeMoneyDialogInternational(getActivity());

                    // This provider is the same as the one in the else branch. A change to either
                    // one must be made in both.
                    takeMoneyDialogInternational.setDataProvider(new ITakeMoneyDataProvider() {
                        @Override
                        public void checkToUpdatePreTaxAmount() {
                            checkAndPay();
                        }

                        @Override
                        public Customer getCustomer() {
                            return paymentOptionFragment.customer;
                        }

                        @Override
                        public List<DinningTableReference> getDinningTableRefList() {
                            return getDinningTables();
                        }

                        @Override
                        public List<SAInvoicePayment> getInvoicePaymentOldList() {
                            return getPendingPayments();
                        }

                        @Override
                        public Order getOrder() {
                            return PaymentFragment.this.getOrder();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailDeleteList() {
                            return getPendingOrderDetails();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailForSaveList() {
                            return getOrderDetails();
                        }

                        @Override
                        public Order getOrderForSave() {
                            return getSelectedOrder();
                        }

                        @Override
                        public PaymentParticularData getPaymentParticularData() {
                            return paymentActivity.getPaymentParticularData();
                        }

                        @Override
                        public SAInvoice getSAInvoice() {
                            return getCurrentInvoice();
                        }

                        @Override
                        public SAInvoiceCoupon getSAInvoiceCoupon() {
                            return getInvoiceCoupon();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                            return getAllInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public SAInvoice getSAInvoiceForSave() {
                            return getSelectedInvoice();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentOnline() {
                            return getPaymentOnline();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentPoint() {
                            return currentPayment;
                        }

                        @Override
                        public SAInvoice getSAOriginalInvoice() {
                            return originalInvoice2;
                        }

                        @Override
                        public VATSAInvoice getSAVATInfo() {
                            return getVatInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                            return getAllPayments();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentList() {
                            return getPayments();
                        }

                        @Override
                        public boolean hasInvoiceCoupon() {
                            // The coupon flag comes from hasValidCoupon, not from whether the
                            // coupon field is set.
                            return hasValidCoupon();
                        }

                        @Override
                        public boolean isConflictData() {
                            return checkInvoiceConflict();
                        }

                        @Override
                        public boolean isEditInvoiceAfterPaid() {
                            return isEditingInvoice;
                        }

                        @Override
                        public boolean isPaymentParticular() {
                            return paymentActivity.hasPaymentParticularData();
                        }
                    });
                    // Cancelling closes the activity only when payment was opened from the
                    // delivery book. In every other case the screen stays open.
                    takeMoneyDialogInternational.setCancelListener(() -> {
                        closeAfterCancelInternational();
                    });
                    takeMoneyDialogInternational.show(getChildFragmentManager());
                } else {
                    takeMoneyDialog = new TakeMoneyDialog(getActivity());

                    takeMoneyDialog.setDataProvider(new ITakeMoneyDataProvider() {
                        @Override
                        public void checkToUpdatePreTaxAmount() {
                            checkAndPay();
                        }

                        @Override
                        public Customer getCustomer() {
                            return paymentOptionFragment.customer;
                        }

                        @Override
                        public List<DinningTableReference> getDinningTableRefList() {
                            return getDinningTables();
                        }

                        @Override
                        public List<SAInvoicePayment> getInvoicePaymentOldList() {
                            return getPendingPayments();
                        }

                        @Override
                        public Order getOrder() {
                            return PaymentFragment.this.getOrder();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailDeleteList() {
                            return getPendingOrderDetails();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailForSaveList() {
                            return getOrderDetails();
                        }

                        @Override
                        public Order getOrderForSave() {
                            return getSelectedOrder();
                        }

                        @Override
                        public PaymentParticularData getPaymentParticularData() {
                            return paymentActivity.getPaymentParticularData();
                        }

                        @Override
                        public SAInvoice getSAInvoice() {
                            return getCurrentInvoice();
                        }

                        @Override
                        public SAInvoiceCoupon getSAInvoiceCoupon() {
                            return getInvoiceCoupon();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                            return getAllInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public SAInvoice getSAInvoiceForSave() {
                            return getSelectedInvoice();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentOnline() {
                            return getPaymentOnline();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentPoint() {
                            return currentPayment;
                        }

                        @Override
                        public SAInvoice getSAOriginalInvoice() {
                            return originalInvoice2;
                        }

                        @Override
                        public VATSAInvoice getSAVATInfo() {
                            return getVatInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                            return getAllPayments();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentList() {
                            return getPayments();
                        }

                        @Override
                        public boolean hasInvoiceCoupon() {
                            return hasValidCoupon();
                        }

                        @Override
                        public boolean isConflictData() {
                            return checkInvoiceConflict();
                        }

                        @Override
                        public boolean isEditInvoiceAfterPaid() {
                            return isEditingInvoice;
                        }

                        @Override
                        public boolean isPaymentParticular() {
                            return paymentActivity.hasPaymentParticularData();
                        }
                    });
                    takeMoneyDialog.setCancelListener(() -> {
                        closeAfterCancel();
                    });
                    takeMoneyDialog.show(getChildFragmentManager());
                }

                // The detail list is refreshed once the dialog has been shown.
                adapter.notifyDataSetChanged();
            }

            private void closeAfterCancel() {
                // Failures while closing are logged and not rethrown, so a cancel never crashes
                // the screen.
                try {
                    if (paymentActivity.isFromActionPaymentDeliveryBook()) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            private void closeAfterCancelInternational() {
                try {
                    if (paymentActivity.isFromActionPaymentDeliveryBook()) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Returns the rounding difference and also stores it in totalAmount. It is 0 when auto
     * rounding is off or the total is 0 or less. On an exception the value left from the previous
     * call is returned.
     */
    private double calculateVatAmount(double total) {
        try {
            if (CommonUtils.isAutoRoundRemainAmount() && total > 0) {
                totalAmount = RoundingHelper.getInstance().getRoundingDifference(total);
            } else {
                totalAmount = 0;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return totalAmount;
    }

    /**
     * Builds a new online payment in ADD mode from the order's online payment fields and the
     * invoice's customer. It uses the main currency at rate 1, so the exchange amount equals the
     * order's online payment amount.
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
        // Without an invoice, the RefID and customer fields stay unset.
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
        payment.setExchangeRate(1d);
        payment.setExchangeRateNew(1d);
        payment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return payment;
    }

    /**
     * Checks run in this order: empty details, confirmation, promotion limit, conflict. The empty
     * check shows its own message. An exception is logged and the method still returns true.
     */
    private boolean validateBackAndSave() {
        try {
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_save_draft_invoice)).show();
                return false;
            }

            // A pending confirmation blocks the action for now, so this returns false.
            if (needsConfirmBeforeAction(PaymentAction2.BACK_AND_SAVE)) {
                return false;
            }

            if (!checkPromotionLimit()) {
                return false;
            }

            if (checkInvoiceConflict()) {
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * Records each line's quantity keyed by RefDetailID as the new baseline and clears the change
     * flags. Duplicate IDs keep the last quantity.
     */
    private void resetQuantityChange() {
        try {
            originalQuantities.clear();
            if (invoiceDetails != null) {
                for (SAInvoiceDetail detail : invoiceDetails) {
                    originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
                    detail.setChangeQuantity(false);
                }
                // Recipes are cleared only when the detail list exists.
                invoice.setOrderDetailRecipesList(null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openParticularPayment() {
        Intent intent = new Intent(getActivity(), PaymentParticularControlActivity.class);
        // The order is passed to the particular-payment screen as JSON under this key.
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(order));
        startActivity(intent);
    }

    private void updateOrderOnlineStatus(String id, DeliveryConfirmStatus deliveryConfirmStatus) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(id);
        param.setConfirmStatus(deliveryConfirmStatus);
        // No callback is given, so the result of the status update is never observed here.
        CommonService.getInstance().updateOrderOnlineStatus(param, null);
    }

    /**
     * Saves the invoice through the server, then writes it locally without queueing. This needs a
     * network connection. The progress dialog shown below is hidden on every callback path.
     */
    private void checkAndSaveInvoice() {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            showProgressDialog();
            List<SAInvoiceDetail> allInvoiceDetails = getAllInvoiceDetails();
            int sortOrder = 0;
            // Sort order runs from 1 in list order. The outward amount is outward price times
            // quantity, for example 12.5 * 3 = 37.5.
            for (SAInvoiceDetail detail : allInvoiceDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }
            // This is a copy, so the DELETE rows added below never reach the list returned by
            // getAllInvoiceDetails.
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(allInvoiceDetails);
            List<SAInvoiceDetail> saveDeleteInvoiceDetails = new ArrayList<>();
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, all of its stored details are sent
            // again marked DELETE, together with the current ones. That way the server replaces
            // them instead of merging.
            if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldInvoiceDetails != null && !oldInvoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail oldDetail : oldInvoiceDetails) {
                        oldDetail.setEEditMode(EditMode.DELETE);
                        saveDeleteInvoiceDetails.add(oldDetail);
                    }
                    saInvoiceDetails.addAll(saveDeleteInvoiceDetails);
                }
            }

            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // The refresh flag is cleared before sending, so the saved invoice no longer requests
            // a refresh.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            // Payments sent are the stored non-voucher payments followed by every voucher payment.
            List<SAInvoicePayment> oldInvoicePaymentExceptVoucherList = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentList = new ArrayList<>();
            if (oldInvoicePaymentExceptVoucherList != null && oldInvoicePaymentExceptVoucherList.size() > 0) {
                saInvoicePaymentList.addAll(oldInvoicePaymentExceptVoucherList);
            }
            List<SAInvoicePayment> voucherPaymentForSaveList = getAllPayments();
            if (voucherPaymentForSaveList != null && voucherPaymentForSaveList.size() > 0) {
                saInvoicePaymentList.addAll(voucherPaymentForSaveList);
            }
            List<SAInvoiceCoupon> coupons = new ArrayList<>();
            if (coupon != null) {
                // Earlier coupons of this invoice go first, then the current coupon. Without a
                // coupon, an empty list is sent.
                List<SAInvoiceCoupon> oldCouponForDeletes = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCouponForDeletes != null && oldCouponForDeletes.size() > 0) {
                    coupons.addAll(oldCouponForDeletes);
                }
                coupons.add(coupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, saInvoicePaymentList,
                    order, orderDetails, dinningTables, coupons, InvoiceActionType.CHECK);
            List<SAInvoiceData> andCachedSAInvoiceDataList = new ArrayList<>();
            andCachedSAInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoiceDataWithAction(andCachedSAInvoiceDataList, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        // The server error code is mapped to an OrderErrorType and handled against
                        // the current order.
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        handleOrderEvent2(orderErrorType, order);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {
                        hideProgressDialog();
                        // A null or empty result list only hides the progress dialog. No message
                        // is shown and payment does not finish.
                        if (saInvoiceResultList != null && saInvoiceResultList.size() > 0) {
                            SAInvoiceResult result = null;
                            for (SAInvoiceResult res : saInvoiceResultList) {
                                // The result for this invoice is found by RefID. The first match
                                // wins.
                                if (StringUtils.equals(res.getRefID(), invoice.getRefID())) {
                                    result = res;
                                    break;
                                }
                            }
                            if (null == result) {
                                showSomethingWrongDialog();
                            } else {
                                // The server-assigned RefNo must be set before the local save, so
                                // the stored invoice carries it.
                                invoice.setRefNo(result.getRefNo());
                                // The current details and the DELETE rows are passed separately.
                                // The payments and coupons are the same lists that were sent to
                                // the server.
                                boolean updateSAInvoiceResult = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, getAllInvoiceDetails(), saveDeleteInvoiceDetails,
                                        saInvoicePaymentList, coupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), vn.com.cyretro.qlnh.enums.PaymentAction.PRINT_PROVISIONAL_RECEIPT);
                                // Payment finishes only when the local save succeeds.
                                if (updateSAInvoiceResult) {
                                    finishPayment();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while handling the result still hides the progress dialog
                        // and shows the error dialog.
                        hideProgressDialog();
                        showSomethingWrongDialog();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private static final String KEY_REF_DETAIL_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Sums tax and pre-tax only for rows whose ref-detail ID equals KEY_REF_DETAIL_ID. The Pair
     * holds pre-tax first and tax second. A null or empty list gives (0, 0).
     */
    private Pair<Double, Double> sumTaxAndPreTax(List<SAInvoiceDetail> details) {
        PreciseNumber sumTaxAmount = PreciseNumber.of(0.0);
        PreciseNumber sumPreTaxAmount = PreciseNumber.of(0.0);
        if (details == null || details.isEmpty()) {
            return new Pair<>(sumPreTaxAmount.getValue(), sumTaxAmount.getValue());
        }
        for (SAInvoiceDetail detail : details) {
            if (TextUtils.equals(detail.getRefDetailID(), KEY_REF_DETAIL_ID)) {
                sumTaxAmount.addValue(detail.getTaxAmount());
                sumPreTaxAmount.addValue(detail.getPreTaxAmount());
            }
        }
        return new Pair<>(sumPreTaxAmount.getValue(), sumTaxAmount.getValue());
    }

    /**
     * Saves the invoice to the server with a CHECK action, then stores it locally using the
     * returned RefNo. It needs a network connection and stops with a message if there is none.
     */
    private void submitInvoice() {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                msg.show();
                return;
            }
            showProgressDialog();
            List<SAInvoiceDetail> details = getAllInvoiceDetails();
            int index = 0;
            // Outward amount is recomputed as price × quantity, and sort order is renumbered from
            // 1 in list order.
            for (SAInvoiceDetail detail : details) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                detail.setSortOrder(++index);
            }
            List<SAInvoiceDetail> combined = new ArrayList<>(details);
            List<SAInvoiceDetail> listDetailToDelete = new ArrayList<>();
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, all of its stored details are sent
            // marked DELETE along with the new ones, so the server replaces the old rows.
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> deletes = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (deletes != null && !deletes.isEmpty()) {
                    for (SAInvoiceDetail del : deletes) {
                        del.setEEditMode(EditMode.DELETE);
                        listDetailToDelete.add(del);
                    }
                    combined.addAll(listDetailToDelete);
                }
            }
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // An at-restaurant order moves to REQUEST_PAYMENT once its invoice is checked.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // Existing non-voucher payments come first, then the payments from this screen; both
            // are sent and saved together.
            List<SAInvoicePayment> listPayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> listPaymentSave = new ArrayList<>();
            if (listPayments != null && listPayments.size() > 0) {
                listPaymentSave.addAll(listPayments);
            }
            List<SAInvoicePayment> payments = getAllPayments();
            if (payments != null && payments.size() > 0) {
                listPaymentSave.addAll(payments);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, combined, listPaymentSave, order, listOrderDetail, dinningTables,
                    InvoiceActionType.CHECK);
            List<SAInvoiceData> listData = new ArrayList<>();
            listData.add(saInvoiceData);
            PaymentBusiness.saveInvoiceDataWithAction(listData, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                    try {
                        hideProgressDialog();
                        if (listSAInvoiceResult != null && listSAInvoiceResult.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            for (SAInvoiceResult item : listSAInvoiceResult) {
                                // Only the result whose RefID matches this invoice is used. If
                                // there is none, or the list is empty, the save is treated as
                                // failed, except that an empty or null list shows no dialog.
                                if (StringUtils.equals(item.getRefID(), invoice.getRefID())) {
                                    saInvoiceResult = item;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                invoice.setRefNo(saInvoiceResult.getRefNo());
                                // The local save uses the server RefNo. Payment finishes only if
                                // this succeeds.
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice, details, listDetailToDelete, listPaymentSave, coupon, null, null, vn.com.cyretro.qlnh.enums.PaymentAction.PRINT_PROVISIONAL_RECEIPT)) {
                                    finishPayment();
                                } else {
                                    showSomethingWrongDialog();
                                }
                                return;
                            }
                            showSomethingWrongDialog();
                        }
                    } catch (Exception ex) {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int pErrorType) {
                    try {
                        hideProgressDialog();
                        OrderErrorType errorType = OrderErrorType.getErrorType(pErrorType);
                        handleOrderEvent2(errorType, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateButtonStates() {
        // Bank mode disables and dims the edit, partial-payment and draft buttons. Leaving bank
        // mode restores them.
        if (isBankMode) {
            btnPaymentParticular.setEnabled(false);
            btnPaymentParticular.setAlpha(0.3f);
            btnPrintBillDraft.setEnabled(false);
            btnPrintBillDraft.setAlpha(0.3f);
            btnSaveBillDraft.setEnabled(false);
            btnSaveBillDraft.setAlpha(0.3f);
            imgBtnEditInvoice.setEnabled(false);
            imgBtnEditInvoice.setAlpha(0.3f);
        } else {
            btnPaymentParticular.setEnabled(true);
            btnPaymentParticular.setAlpha(1.0f);
            btnPrintBillDraft.setEnabled(true);
            btnPrintBillDraft.setAlpha(1.0f);
            btnSaveBillDraft.setEnabled(true);
            btnSaveBillDraft.setAlpha(1.0f);
            imgBtnEditInvoice.setEnabled(true);
            imgBtnEditInvoice.setAlpha(1.0f);
        }
        // Editing is hidden for delivery orders that are on the way or delivered, or for "AHM"
        // deliveries that already have a bill number. It is also hidden when the screen was opened
        // from a delivery-book action. It is never shown again here once hidden.
        boolean isDeliveryOrder = order != null
                && order.getEOrderType() == OrderType.DELIVERY
                && (order.getEOrderStatus() == OrderStatus.DELIVERING || order.getEOrderStatus() == OrderStatus.DELIVERED || TextUtils.equals(order.getDeliveryForm(), "AHM") && !TextUtils.isEmpty(order.getBillNo()));
        if (paymentActivity.isFromActionDeliveringDeliveryBook() || paymentActivity.isFromActionPaymentDeliveryBook() || isDeliveryOrder) {
            imgBtnEditInvoice.setVisibility(View.GONE);
        }
    }

    private void recalculateInvoice2(boolean forceReCalService) {
        try {
            // Collects the parent IDs of PROMOTION_BY_DISH rows. Items in these groups are left
            // out of the "not include promotion item" total below.
            List<String> applyGroupIdList = new ArrayList<>();
            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail row : invoiceDetails) {
                    if (row.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        applyGroupIdList.add(row.getParentID());
                    }
                }
            }

            PreciseNumber sumPromotionItemAmount = PreciseNumber.of(0.0);
            PreciseNumber sumTotalItemAmount = PreciseNumber.of(0.0);
            PreciseNumber sumTotalItemAmountDetail = PreciseNumber.of(0.0);

            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail d : invoiceDetails) {
                    if (d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        sumPromotionItemAmount.addValue(d.getAmount());
                    } else {
                        // An addition row belongs to its parent item, so it is matched by parent
                        // ID. A main item is matched by its own ref-detail ID, because that ID is
                        // what promotion rows store as their parent.
                        if (d.isInventoryItemAddition()) {
                            if (!applyGroupIdList.contains(d.getParentID())) {
                                sumTotalItemAmount.addValue(d.getAmount());
                            }
                        } else {
                            if (!applyGroupIdList.contains(d.getRefDetailID())) {
                                sumTotalItemAmount.addValue(d.getAmount());
                            }
                        }
                        // Every non-promotion row counts toward the gross amount, whether or not a
                        // dish promotion covers it.
                        sumTotalItemAmountDetail.addValue(d.getAmount());
                    }
                }
            }

            double itemPromotionAmount = CommonUtils.roundAmount(sumPromotionItemAmount.getValue());
            double amount = CommonUtils.roundAmount(sumTotalItemAmountDetail.getValue());
            invoice.setAmount(amount);
            invoice.setPromotionItemsAmount(itemPromotionAmount);
            // Item total net of dish promotions, e.g. amount 500000 minus promotion items 50000
            // gives 450000.
            double totalItemAmount = CommonUtils.roundAmount(
                    PreciseNumber.subtract(amount, itemPromotionAmount).getValue());
            invoice.setTotalItemAmount(totalItemAmount);
            invoice.setTotalItemAmountAfterTax(totalItemAmount);
            invoice.setTotalItemAmountAfterTax(totalItemAmount);
            invoice.setTotalItemNotIncludePromotionItem(sumTotalItemAmount.getValue());
            double promotionAmount = invoice.getPromotionAmount();
            if (invoice.getPromotionRate() > 0) {
                String promotionId = invoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionId)) {
                    double calTotalItemIgnorePromotion = sumTotalItemAmount.getValue();
                    promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionId, totalItemAmount, calTotalItemIgnorePromotion, invoice);
                } else {
                    // Without a promotion ID the discount is a plain percentage. With
                    // applyForNoPromotion it is taken only on items not covered by a dish
                    // promotion, e.g. 200000 at 10 gives 20000; otherwise it is taken on the whole
                    // item total.
                    promotionAmount = invoice.isApplyForNoPromotion() ? CommonUtils.roundAmount(Double.valueOf(PreciseNumber.multiply(sumTotalItemAmount.getValue(), (invoice.getPromotionRate())).divideBy(100.0).getValue())) : CommonUtils.roundAmount(Double.valueOf(PreciseNumber.multiply(totalItemAmount, (invoice.getPromotionRate())).divideBy(100.0).getValue()));
                }
            }
            // The invoice promotion is capped at the item total, so it can never exceed the value
            // of the items.
            invoice.setPromotionAmount(Math.min(promotionAmount, totalItemAmount));
            double invoiceDiscountAmount;
            if (hasValidCoupon()) {
                double originalDiscountAmount = coupon.getDiscountAmount();
                PreciseNumber sumForCouponAll = PreciseNumber.createZero();
                PreciseNumber sumForCouponAllPromotion = PreciseNumber.createZero();
                double priceForCouponBefore = 0;
                switch (coupon.getEOrderApply()) {
                    case AFTER_DISCOUNT_INVOICE:
                        // The coupon applies after the invoice promotion, so the promotion is
                        // spread over the rows first. The per-row allocated sums below then
                        // measure how much of the promotion falls on the coupon's scope.
                        allocatePromotionAmounts(promotionAmount, totalItemAmount, sumTotalItemAmount.getValue(), invoice.isApplyForNoPromotion());
                        for (SAInvoiceDetail row : invoiceDetails) {
                            if (row.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                if (row.isInventoryItemAddition()) {
                                    if (!applyGroupIdList.contains(row.getParentID())) {
                                        sumForCouponAllPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                    }
                                } else {
                                    if (!applyGroupIdList.contains(row.getRefDetailID())) {
                                        sumForCouponAllPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                    }
                                }
                                sumForCouponAll.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        }

                        // ALL scope uses the allocation over every item row. FEW uses only rows
                        // not covered by a dish promotion.
                        switch (coupon.getEScopeApply()) {
                            case ALL:
                                priceForCouponBefore = sumForCouponAll.getValue();
                                break;
                            case FEW:
                                priceForCouponBefore = sumForCouponAllPromotion.getValue();
                                break;
                        }
                        break;
                }
                double priceForCouponAfter = 0;
                // The coupon base is the scope total before the promotion share
                // (priceForCouponBefore) is removed. Under BEFORE_DISCOUNT_INVOICE that share
                // stays 0, so the coupon works on the full scope total.
                switch (coupon.getEScopeApply()) {
                    case ALL:
                        priceForCouponAfter = totalItemAmount;
                        break;
                    case FEW:
                        priceForCouponAfter = sumTotalItemAmount.getValue();
                        break;
                }
                // A percent coupon is recomputed on the base left after the promotion share, e.g.
                // (450000 - 45000) at 10 gives 40500. It is then capped by discountMax only when
                // discountMax is positive.
                if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                    originalDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply((priceForCouponAfter - priceForCouponBefore), coupon.getDiscountPercent()).divideBy(100.0).getValue());
                    if (coupon.getDiscountMax() > 0) {
                        originalDiscountAmount = Math.min(originalDiscountAmount, coupon.getDiscountMax());
                    }
                }

                // The coupon can never discount more than its own base. This also holds for
                // fixed-amount coupons.
                invoiceDiscountAmount = Math.min(originalDiscountAmount, priceForCouponAfter - priceForCouponBefore);
                coupon.setInvoiceDiscountAmount(invoiceDiscountAmount);
                // The coupon applies before the invoice promotion, so the coupon amount is spread
                // over the rows. The promotion is then recomputed on what the coupon leaves.
                if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                    double tempTotalPromotionAmount = invoiceDiscountAmount;
                    double total = totalItemAmount;
                    // The last flag limits the spread to non-dish-promoted rows when the coupon
                    // scope is FEW.
                    allocatePromotionAmounts(tempTotalPromotionAmount, total, sumTotalItemAmount.getValue(), coupon.getEScopeApply() == CouponScopeType.FEW);
                    double promotionAmountCal = invoice.getPromotionAmount();
                    PreciseNumber sumItemAmountAllocatedPromotion = PreciseNumber.createZero();
                    PreciseNumber sumItemAmountAllocatedPromotionFew = PreciseNumber.of(0.0);
                    for (SAInvoiceDetail row : invoiceDetails) {
                        if (row.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            if (row.isInventoryItemAddition()) {
                                if (!applyGroupIdList.contains(row.getParentID())) {
                                    sumItemAmountAllocatedPromotionFew.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            } else {
                                if (!applyGroupIdList.contains(row.getRefDetailID())) {
                                    sumItemAmountAllocatedPromotionFew.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            }
                            sumItemAmountAllocatedPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    }
                    double amountCal = 0;
                    // This mirrors the percentage rule above. With applyForNoPromotion the
                    // promotion base excludes dish-promoted items; both bases are reduced by the
                    // coupon share that was allocated to them.
                    if (invoice.isApplyForNoPromotion()) {
                        amountCal = sumTotalItemAmount.getValue() - sumItemAmountAllocatedPromotionFew.getValue();
                    } else {
                        amountCal = totalItemAmount - sumItemAmountAllocatedPromotion.getValue();
                    }
                    if (invoice.getPromotionRate() > 0) {
                        String promotionId = invoice.getPromotionID();
                        if (!CommonUtils.isNullOrBlank(promotionId)) {
                            double total1 = totalItemAmount - sumItemAmountAllocatedPromotion.getValue();
                            double calTotalItemIgnorePromotion1 = sumTotalItemAmount.getValue() - sumItemAmountAllocatedPromotionFew.getValue();
                            promotionAmountCal = new PromotionLimitManager().calculateInvoiceDiscount(promotionId, total1, calTotalItemIgnorePromotion1, invoice);
                        } else {
                            promotionAmountCal = PreciseNumber.multiply(amountCal, invoice.getPromotionRate()).divideBy(100.0).getValue();
                        }
                    }
                    // The recomputed promotion is capped at its own base and replaces the earlier
                    // value used in totalDiscountAmount.
                    invoice.setPromotionAmount(Math.min(promotionAmountCal, amountCal));
                    promotionAmount = invoice.getPromotionAmount();
                }
            } else {
                invoiceDiscountAmount = 0;
            }

            // The total discount is the invoice promotion plus dish promotions plus other
            // promotions. The coupon discount is kept apart and subtracted separately from the
            // sale amount.
            double totalDiscountAmount = CommonUtils.roundAmount(
                    PreciseNumber.add(promotionAmount, invoice.getPromotionItemsAmount())
                            .addValue(invoice.getOtherPromotionAmount())
                            .getValue());
            invoice.setDiscountAmount(totalDiscountAmount);
            // Service charge is recomputed only when none is set yet or a recalculation is forced,
            // so an amount already present is otherwise kept. The coupon discount is passed only
            // when a valid coupon exists.
            if (((invoice.getServiceAmount() == 0) || forceReCalService)) {
                if (isServiceFeeApplied()) {
                    PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, hasValidCoupon() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
                } else {
                    PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
                }
            }
            double deliveryAmount = invoice.getDeliveryAmount();
            // With inventory tax enabled and applyPromotion set, tax and service are recomputed
            // per item before the VAT step.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                calculateTaxAndService();
            }
            double vatAmount = invoice.getVATAmount();
            // VAT follows the same rule as service charge: it is recomputed only when zero or
            // forced. In the per-item tax mode the invoice rate is set to 0, because tax comes
            // from the items rather than one invoice rate.
            if (vatAmount == 0 || forceReCalService) {
                if (isVatApplied()) {
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                        invoice.setVATRate(0.0);
                        vatAmount = calculateVat(true);
                    } else {
                        invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                        vatAmount = calculateTotal();
                    }
                } else {
                    vatAmount = 0;
                }
                invoice.setVATAmount(vatAmount);
            } else {
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                        // The existing VAT amount is kept; the result is not used here
                        calculateVat(false);
                    }
                }
            }
            // The sale amount is the gross amount plus service, VAT and delivery, before any
            // discount.
            double saleAmount =
                    CommonUtils.roundAmount(PreciseNumber.add(amount, invoice.getServiceAmount())
                            .addValue(vatAmount)
                            .addValue(deliveryAmount).getValue());
            invoice.setSaleAmount(saleAmount);
            // Total = sale amount - promotion discounts - coupon discount.
            double totalAmount = CommonUtils.roundAmount(
                    PreciseNumber.subtract(saleAmount, totalDiscountAmount)
                            .subtractValue(invoiceDiscountAmount).getValue());
            invoice.setTotalAmount(totalAmount);

            boolean hasCurrentPayment = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasCurrentPayment ? currentPayment.getAmount() : 0;
            // Vouchers cannot push the payable amount below zero.
            double totalFinishAmount = Math.max(PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0.0);
            double remainAmount = (PreciseNumber.subtract(totalFinishAmount, invoice.getDepositAmount()).getValue());
            if (deductionAmount > 0) {
                remainAmount = PreciseNumber.subtract(remainAmount, deductionAmount).getValue();
            }
            double totalReturnAmount = 0;
            // A negative remainder means deposit and deduction exceed what is owed; the excess
            // becomes the return amount and the remainder is clamped to 0.
            if (remainAmount < 0) {
                totalReturnAmount = -remainAmount;
                remainAmount = 0;
            }
            // A live payment is capped at the remaining amount, e.g. remain 100000 and payment
            // 120000 stores 100000. A payment marked DELETE is ignored.
            if (hasCurrentPayment) {
                paymentAmount = paymentAmount > remainAmount ? remainAmount : paymentAmount;
                currentPayment.setAmount(paymentAmount);
                remainAmount = Math.max(PreciseNumber.subtract(remainAmount, paymentAmount).getValue(), 0.0);
            }
            // A non-zero result is added as a rounding amount to both the remainder and the total,
            // and is recorded on the invoice; otherwise any earlier rounding amount is reset to 0.
            double amountExceeded = calculateVatAmount(remainAmount);
            if (amountExceeded != 0) {
                remainAmount =
                        CommonUtils.roundAmount(PreciseNumber.add(remainAmount, amountExceeded).getValue());
                invoice.setRoundingAmount(amountExceeded);
                totalAmount = PreciseNumber.add(totalAmount, amountExceeded).getValue();
                invoice.setTotalAmount(totalAmount);
            } else {
                invoice.setRoundingAmount(0.0);
            }
            invoice.setRemainAmount(remainAmount);
            invoice.setReturnAmount(totalReturnAmount);
            // The delivery promotion is worked out from the final total, including rounding. A
            // percent type multiplies the total; any other type uses the value as a fixed amount.
            if (invoice.getDeliveryPromotionValue() > 0) {
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(invoice.getTotalAmount(), invoice.getDeliveryPromotionValue()).divideBy(100.0).getValue());
                } else {
                    invoice.setDeliveryPromotionAmount((invoice.getDeliveryPromotionValue()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Marks the invoice unpaid and stamps the modifier before printing. With temporary printing
     * on, ANYPOS printers reload the details first, while other printers print by config. Without
     * a printer setting the provisional receipt opens instead.
     */
    private void printInvoice() {
        try {
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        reloadInvoiceDetails();
                    } else {
                        printInvoiceByConfig(true, true);
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            } else {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(invoice.getRefNo())) {
                        MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success));
                        msg.show();
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * The VAT method depends on whether unit prices already include tax. After-tax prices derive
     * VAT from the after-tax item total; otherwise tax amounts are recomputed per item.
     */
    private double calculateVat(boolean applyRate) {
        if (invoice.isInventoryItemUnitPriceAfterTax()) {
            return calculateVatTotal(applyRate, invoice.getTotalItemAmountAfterTax());
        } else {
            return recalculateTaxAmounts(applyRate);
        }
    }
    private double paidAmount = 0.0;

    /**
     * Saves the current invoice as unpaid. Steps run in order: skip when unchanged, check the
     * promotion limit, check for conflicts with the stored order, stamp the audit fields, then
     * persist by the first route the settings allow.
     */
    private void saveInvoice() {
        try {
            // An invoice in NONE edit mode has nothing to save, so nothing is written and no
            // conflict check runs.
            if (invoice.getEEditMode() == EditMode.NONE) {
                return;
            }
            // The promotion limit and conflict checks come before any field is changed, so a
            // rejected save leaves the invoice untouched.
            if (!checkPromotionLimit()) return;
            //Kiểm tra xung đột dữ liệu
            if (checkInvoiceConflict())
                return;
            // The status is forced back to NOT_PAY because this path only stores the bill; payment
            // is completed elsewhere.
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            invoice.setFullName(CommonUtils.getCachedUserFullName());
            // Quantities are adjusted before saving so the stored details match what the save
            // routes read back.
            adjustChangedQuantities();
            if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {// Sử dụng số chứng từ liên tục
                submitInvoice();
            } else {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {// Lưu đơn lên cloud
                    checkAndSaveInvoice();
                } else {// Lưu giữ liệu đơn hàng ở local
                    // The coupon and VAT invoice are keyed to this invoice's RefID and OrderID
                    // before the local save, so they are written against the right invoice.
                    if (invoice != null) {
                        if (hasValidCoupon()) {
                            coupon.setRefID(invoice.getRefID());
                            coupon.setOrderID(invoice.getOrderID());
                        }
                        if (vatInvoice != null) vatInvoice.setRefID(invoice.getRefID());
                    }
                    // Payments already stored for this RefID, other than vouchers, are kept and
                    // the current payments are added after them, so the save gets both sets.
                    List<SAInvoicePayment> paymentsFromDb = getNonVoucherPayments(invoice.getRefID());
                    List<SAInvoicePayment> payments = new ArrayList<>();
                    if (paymentsFromDb != null && paymentsFromDb.size() > 0) payments.addAll(paymentsFromDb);
                    List<SAInvoicePayment> payment = getAllPayments();
                    if (payment != null && payment.size() > 0) payments.addAll(payment);
                    // When the save returns false, the screen stays open and shows a generic error
                    // instead of finishing.
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, null, getAllInvoiceDetails(), payments, coupon, vatInvoice, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), vn.com.cyretro.qlnh.enums.PaymentAction.PRINT_PROVISIONAL_RECEIPT, null, null, false)) {
                        finishPayment();
                    } else {
                        showSomethingWrongDialog();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Handles the kitchen print that follows a provisional receipt, then closes the receipt
     * dialog. While editing an invoice or in bank mode, it only closes the dialog.
     */
    public void printProvisionalReceipt() {
        try {
            if (isEditingInvoice || isBankMode) {
                if (printInvoiceDialog != null)
                    printInvoiceDialog.dismiss();
                return;
            }

            // Chọn cách in báo bếp: qua máy in trực tiếp hoặc qua máy tính thu ngân
            boolean isKitchenPrint = false;
            boolean isKitchenPrintFromPC = false;
            // Picks the print route. With multi-dish serving allowed, a direct printer wins over
            // the cashier PC. Otherwise only the direct route is possible, taken when order
            // printing is turned on.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isDirectPrinterPrintOrder()) {
                        isKitchenPrint = true;
                    } else if (CommonUtils.isPrintOrderViaPc()) {
                        isKitchenPrintFromPC = true;
                    }
                } else {
                    isKitchenPrint = CommonUtils.isSelectPrintOrderEnabled();
                }
            } else {
                isKitchenPrint = CommonUtils.isSelectPrintOrderEnabled();
            }

            // Kitchen printing runs only when discount permission is held and a process is in
            // progress. Every other branch clears isProcessing and closes the receipt dialog.
            if (hasDiscountPermission && isProcessing) {
                if (isKitchenPrint) {
                    // The status starts as CANCEL_PRINT, so with no printCommon nothing is
                    // printed.
                    PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                    if (printCommon != null) {
                        printStatus = printCommon.checkPrint(getActivity(), getChildFragmentManager(), false);
                    }
                    if (printStatus == PrintCommon.PrintStatus.PROCESS_PRINT) {
                        final PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                        dialog.setPrintNoteHolder(new PrintNoteHolder(invoice.getOrderID()));
                        dialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                dismissPrintDialogs(dialog);
                            }

                            @Override
                            public void onPrintError() {
                                dismissPrintDialogs(dialog);
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    }
                } else if (isKitchenPrintFromPC) {
                    PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                    if (printCommon != null) {
                        printStatus = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
                    }
                    // When SETTING_PRINT is returned, the method exits at once and leaves
                    // isProcessing and the receipt dialog as they are.
                    if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                        return;
                    }
                    //region kp
                    final ObjectKitchenOrder objectRequest = new ObjectKitchenOrder();
                    final SimpleOrder masterOrder = KitchenPrintHelper.toSimpleOrder(order);
                    // In/KP
                    final List<OrderDetail> orderDetails =
                            SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                    List<SimpleOrderDetail> orderDetailsTemp = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetails);

                    objectRequest.setOrderMaster(masterOrder);
                    objectRequest.setListOrderDetail(orderDetailsTemp);
                    final PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
                    progressDialog.show();
                    KitchenPrintHelper.printViaPc(objectRequest, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                        @Override
                        public void onResponsePrintComplete(PrintRequestResult result) {
                            try {
                                // Lưu trạng thái đã in vào DB để không in lại nữa
                                for (OrderDetail orderDetail : orderDetails) {
                                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                        continue;
                                    }
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                                if (SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android, false)) {
                                    // Save reprint info, if need
                                    List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
                                    for (OrderDetail orderDetail : orderDetails) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            reprintHistories.add(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                    if (!reprintHistories.isEmpty()) {
                                        SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories);
                                    }
                                }
                                // The sync runs, and the dialogs close, whether or not the order
                                // save above succeeded.
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                progressDialog.dismiss();
                                isProcessing = false;
                                if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                    printInvoiceDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // On a print error, nothing is marked printed. Only the progress state is
                        // reset, so the items are still unprinted for a later attempt.
                        @Override
                        public void onResponsePrintError(int errorCode) {
                            try {
                                progressDialog.dismiss();
                                isProcessing = false;
                                if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                    printInvoiceDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                    //endregion
                } else {
                    isProcessing = false;
                    if (printInvoiceDialog != null) printInvoiceDialog.dismiss();
                }
            } else {
                isProcessing = false;
                if (printInvoiceDialog != null) printInvoiceDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the total tax amount, not the amount due. It adds the VAT on the taxable base, the
     * service tax and the delivery tax. Example: item amount 100000, promotion 10000, coupon 5000
     * gives a base of 85000; at a 10 percent VAT rate the result is 8500.
     */
    double calculateTotal() {
        double total;
        boolean hasValidCoupon = hasValidCoupon();

        double couponDiscount = 0;
        // A coupon counts only when hasValidCoupon holds; otherwise its discount is 0.
        if (hasValidCoupon) {
            couponDiscount = coupon.getInvoiceDiscountAmount();
        }
        if (PermissionManager.getInstance().isTaxBeforePromotion()) {
            // Tính thanh tiền = thành tiến gốc trước khuyến mại + tiền khuyến mại
            total = invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
        } else {
            // Tính thành tiền sau khuyến mại
            PreciseNumber total1 = PreciseNumber.subtract(invoice.getTotalItemAmount(), invoice.getPromotionAmount());
            total = CommonUtils.roundAmount(total1.subtractValue(couponDiscount).getValue());
        }

        double serviceTax = 0;
        Double serviceItemTaxRate = null;
        double deliveryTax = 0;
        Double deliveryTaxRate = null;
        // Tính tiền thuế với mặt hàng là dịch vụ
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {  //QLKho
            Double vatRate = CommonUtils.dbOptionValues.getVATRate();
            // A negative VAT setting means no rate. It is stored as null and counts as 0 in the
            // tax amount.
            if (vatRate < 0) {
                vatRate = null;
            }
            serviceTax = PreciseNumber.multiply(invoice.getServiceAmount(), vatRate != null ? vatRate : 0).divideBy(100).getValue();
            if (invoice.isTaxForServiceEachInventoryItem()) {
                invoice.setServiceTaxRate(serviceItemTaxRate);
            } else {
                invoice.setServiceTaxRate(vatRate);
            }
        } else {
            if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                total = CommonUtils.roundAmount(PreciseNumber.add(total, invoice.getServiceAmount()).getValue());
            }
            invoice.setServiceTaxRate(null);
        }
        // Delivery is handled only when VAT applies to shipping. It is either taxed separately
        // with its own stored rate, or added to the base with a null rate. It is never both.
        if (CommonUtils.dbOptionValues.isVATForShip()) {
            // Delivery tax uses the opposite applyPromotion condition from service tax, so with
            // inventory tax on only one of the two is taxed separately.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && !applyPromotion) {
                Double vatRate = CommonUtils.dbOptionValues.getVATRate();
                deliveryTaxRate = vatRate < 0 ? null : vatRate;
                // Ship
                double deliveryAmount = invoice.getDeliveryAmount();
                deliveryTax = PreciseNumber.multiply(deliveryAmount, deliveryTaxRate != null ? deliveryTaxRate : 0).divideBy(100).getValue();
                invoice.setDeliveryTaxRate(deliveryTaxRate);
            } else {
                total = CommonUtils.roundAmount(PreciseNumber.add(total, invoice.getDeliveryAmount()).getValue());
                invoice.setDeliveryTaxRate(null);
            }
        }
        // Tính tiền thuế
        double vatAmount = PreciseNumber.multiply(total, CommonUtils.dbOptionValues.getVATRate()).divideBy(100).getValue(); // QLNH

        // Tổng tiền Vat
        return CommonUtils.roundAmount(PreciseNumber.add(vatAmount, serviceTax).addValue(deliveryTax).getValue());
    }

    /**
     * Brings the local order in line with a server-side event before checking whether payment can
     * continue. If the order is not stored locally, only the check runs.
     */
    public void handleOrderEvent(OrderErrorType errorType, Order order) {
        try {
            switch (errorType) {
                case ORDER_IS_CANCEL://don hang bi huy roi
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            orderOld.setEOrderStatus(OrderStatus.CANCELED);
                            orderOld.setEEditMode(EditMode.EDIT);
                            OrderBase orderBaseMobile = new OrderBase();
                            // Fields are copied into an OrderBase because the DB layer writes that
                            // type.
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            OrderDB.getInstance().updateSync(orderBaseMobile);
                        }
                        checkOrderPaymentAllowed(PushEventType.ORDER_CANCEL, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case ORDER_IS_PAYMENT://don hang da duoc thanh toan
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            orderOld.setEOrderStatus(OrderStatus.PAID);
                            orderOld.setEEditMode(EditMode.EDIT);
                            OrderBase orderBaseMobile = new OrderBase();
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            OrderDB.getInstance().updateSync(orderBaseMobile);
                        }
                        checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                // A merged order is removed locally. It is saved with DELETE mode through saveData
                // instead of being updated.
                case ORDER_IS_MERGE:
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            OrderBase orderBaseMobile = new OrderBase();
                            orderOld.setEEditMode(EditMode.DELETE);
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            List<OrderBase> lst = new ArrayList<>();
                            lst.add(orderBaseMobile);
                            OrderDB.getInstance().saveData(lst, false);
                        }
                        checkOrderPaymentAllowed(PushEventType.ORDER_DELETE, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                default:
                    // Any other error type just shows a generic message and leaves the local data
                    // unchanged.
                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The order is saved as PAID before the payment check runs, so the check sees the new status.
     */
    public void markOrderPaid() {
        try {
            order.setEOrderStatus(OrderStatus.PAID);
            SQLiteOrderBL.getInstance().saveOrder(order, false);
            checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, order);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clears every promotion field and sets the rate and amount to 0, then hides the promotion row
     * and recalculates. The totals must be updated before the display.
     */
    public void removePromotion() {
        try {
            invoice.setPromotionID(null);
            invoice.setPromotionRate(0.0);
            invoice.setPromotionAmount(0.0);
            invoice.setPromotionName(null);
            invoice.setApplyForNoPromotion(false);
            lnOtherPromotion.setVisibility(View.GONE);
            updateTotalsByTaxMode(true);
            updatePaymentDisplay();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true when the invoice must not be saved because the stored order was changed, paid,
     * canceled or deleted. The Grab amount check runs before the mode shortcuts, so it applies
     * even in bank or edit mode.
     */
    public boolean checkInvoiceConflict() {
        if (checkGrabIndoAmountExceeded())
            return true;
        if (isBankMode)
            return false;
        if (isEditingInvoice)
            return false;
        if (!allowPrint)
            return false;
        try {
            // Single quotes in the OrderID are doubled so the value stays inside the SQL string
            // literal.
            String query = "SELECT EditVersion, OrderStatus FROM [Order] WHERE OrderID = '" + String.valueOf(order.getOrderID()).replace("'", "''") + "'";
            List<OrderBase> items = OrderDB.getInstance().getAll(query);
            // When no row is found, the order is treated as deleted.
            if (items == null || items.size() <= 0) {
                //đơn hàng đã bị xóa
                return checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, order);
            }
            int orderStatus = -1;
            String orderVersion = "";
            // Only the first row is read, because an OrderID selects one order.
            for (OrderBase orderBase : items) {
                orderStatus = orderBase.getOrderStatus();
                orderVersion = orderBase.getEditVersion();
                break;
            }
            if (orderStatus == -1) {
                return false;
            }
            // A concurrency event found from the stored row takes priority over the edit version
            // comparison.
            PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(items.get(0), order);
            if (pushEventType != null) {
                return checkOrderPaymentAllowed(pushEventType, order);
            }
            // Versions are compared only when both are non-empty, ignoring case. An empty version
            // on either side never counts as a conflict.
            if (order.getEditVersion() != null && order.getEditVersion().length() > 0
                    && orderVersion != null && orderVersion.length() > 0
                    && !order.getEditVersion().equalsIgnoreCase(orderVersion)) {
                // Edit version của đơn khác với đơn phía server
                return checkOrderPaymentAllowed(PushEventType.INVOICE_CHANGED, order);
            }
            // Any exception falls through to false, so the save goes ahead.
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * A coupon counts only when it is not marked deleted, is not the DONATE type, and has no
     * linked promotion id.
     */
    public boolean hasValidCoupon() {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue() && coupon.getDiscountType() != DiscountType.DONATE.getValue() && TextUtils.isEmpty(coupon.getPromotionCukCukId());
    }

    void setupDeliveryPersonAdapter() {
        SearchCommonPickListAdapter adapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickLists);
        autoTextDeliveryPersonName.setAdapter(adapter);
        // After a pick, the cursor moves to the end of the chosen name.
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    CommonPickList commonPickList = (CommonPickList) adapterView.getItemAtPosition(i);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Stores the invoice as an unpaid draft. Every failure, including an exception, reaches
     * listener.onFail, so the caller always gets a result on the local path.
     */
    public void saveDraftInvoice(ISaveBillDraftResult listener, boolean mustLinkOrder, boolean ignoreConfirm) {
        try {
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            adjustChangedQuantities();
            List<SAInvoiceDetail> invoiceDetails = getAllInvoiceDetails();
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                saveInvoiceToServer(invoiceDetails, listener, ignoreConfirm);
            } else {
                // The coupon is linked here even when it is not a valid coupon, unlike the save
                // path, which links only valid coupons.
                if (coupon != null && invoice != null) {
                    coupon.setRefID(invoice.getRefID());
                    coupon.setOrderID(invoice.getOrderID());
                }
                if (vatInvoice != null && invoice != null) {
                    vatInvoice.setRefID(invoice.getRefID());
                }
                List<SAInvoicePayment> payments = getAllPayments();
                // A positive deduction amount needs a matching payment row. The existing online
                // payment is used, or a new one is created.
                if (deductionAmount > 0) {
                    if (onlinePayment != null) {
                        payments.add(onlinePayment);
                    } else {
                        SAInvoicePayment onlinePayment2 = createOnlinePayment();
                        payments.add(onlinePayment2);
                    }
                }
                // The order is passed in, and so linked, only when mustLinkOrder is set.
                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, mustLinkOrder ? order : null, invoiceDetails, payments, coupon, vatInvoice, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), vn.com.cyretro.qlnh.enums.PaymentAction.SAVE_DRAFF, null, null, false)) {
                    // The change check and audit log run only after a successful save.
                    checkInvoiceChanges();
                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, payments);
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        } catch (Exception ex) {
            listener.onFail();
            CommonUtils.logException(ex);
        }
    }

    /**
     * With permission to edit canceled invoices, the server check is skipped and false is
     * reported. A request error also reports false, so the callback always gets an answer from the
     * request.
     */
    public void verifyCancelledInvoice(SAInvoice invoice, CancelledInvoiceActivity.IHandleCallBackListener callback) {
        try {
            if (PermissionManager.getInstance().isEditCancelInvoiceAllowed()) {
                callback.onSuccess(false);
            } else {
                CommonService.getInstance().checkReleasedMeInvoice(invoice.getRefID(), new IRequestListener<Boolean>() {

                    @Override
                    public void onResponse(Boolean response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        callback.onSuccess(false);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    String cancelReason;

    /**
     * Builds this.invoice and its detail lists for the payment screen. The source depends on the
     * mode: when editing in an e-invoice country everything comes from copies of draftInvoice,
     * when editing elsewhere from the local store, otherwise from the invoice stored for orderId.
     * Any exception is logged and swallowed, so callers can be left with a partly filled invoice.
     */
    void loadInvoice() {
        try {
            SAInvoice saInvoiceByOrderId;
            if (isEditingInvoice) {
                if (PermissionManager.getInstance().isEInvoiceCountry()) {
                    saInvoiceByOrderId = JsonMapper.getInstance().copyObject(draftInvoice, SAInvoice.class);
                } else {
                    // In this branch the invoice is looked up by ref ID using customerPhone, so
                    // that field must hold the invoice ref ID while editing.
                    saInvoiceByOrderId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(customerPhone);
                }
            } else {
                saInvoiceByOrderId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            }
            // Must run before the hasChanges test below, which compares the stored invoice against
            // this.order.
            loadOrderData();
            if(isEditingInvoice){
                if (PermissionManager.getInstance().isEInvoiceCountry()) {
                    InvoiceData invoiceData = draftInvoice.getInvoiceData();
                    // Deep copies are taken so that edits on this screen never alter the draft
                    // invoice held in memory.
                    this.cancelledOrder = JsonMapper.getInstance().copyObject(invoiceData.getOrder(), Order.class);
                    this.editedOrderDetails = JsonMapper.getInstance().copyListAs(invoiceData.getOrderDetails(), OrderDetail.class);
                    this.dinningTables = JsonMapper.getInstance().copyListAs(invoiceData.getDinningTableReferences(), DinningTableReference.class);
                } else {
                    this.cancelledOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    this.editedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                    this.dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                }
            }
            Date currentGmtDate = CommonUtils.getCurrentGmtDate();
            // Lập lại hóa đơn từ đơn hàng khi chưa có hóa đơn hoặc hóa đơn cần làm mới.
            hasChanges = saInvoiceByOrderId == null ||
                    saInvoiceByOrderId.isRefreshSAInvoice() ||
                    PaymentBusiness.isOrderTypeMismatch(saInvoiceByOrderId, this.order);
            if (hasChanges) {
                String saInvoiceRefId = null;
                String invoiceRefNo = null;
                String deliveryEmployeeName = null;
                String customerId = null;
                String customerName = null;
                String currentMemberLevelName = null;
                String currentMemberCardNo = null;
                // The identity and customer fields of an existing invoice are captured before
                // copyOrderToInvoice overwrites them, so they can be restored below.
                if (saInvoiceByOrderId != null) {
                    saInvoiceRefId = saInvoiceByOrderId.getRefID();
                    invoiceRefNo = saInvoiceByOrderId.getRefNo();
                    deliveryEmployeeName = saInvoiceByOrderId.getDeliveryEmployeeName();
                    customerId = saInvoiceByOrderId.getCustomerID();
                    customerName = saInvoiceByOrderId.getCustomerName();
                    currentMemberLevelName = saInvoiceByOrderId.getMemberLevelName();
                    currentMemberCardNo = saInvoiceByOrderId.getMemberCard();
                } else {
                    // A brand-new invoice gets a fresh UUID and the next invoice number from the
                    // order store.
                    saInvoiceRefId = CommonUtils.generateUuid();
                    invoiceRefNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                }

                if (saInvoiceByOrderId == null) {
                    this.invoice = OrderConverter.toSAInvoice(this.order);
                } else {
                    this.invoice = saInvoiceByOrderId;
                    PaymentBusiness.copyOrderToInvoice(this.order, saInvoiceByOrderId);
                }

                // Nếu đơn đã Refresh khách hàng mới thì cập nhật lại vào hóa đơn.
                if (saInvoiceByOrderId != null && this.order != null && saInvoiceByOrderId.isRefreshSAInvoice() && this.order.isRefreshSAInvoice()) {
                    if (!TextUtils.isEmpty(this.order.getCustomerID()) && !TextUtils.equals(this.order.getCustomerID(), customerId)) {
                        customerId = this.order.getCustomerID();
                        customerName = this.order.getCustomerName();
                        currentMemberLevelName = this.order.getMemberLevelName();
                        currentMemberCardNo = this.order.getMemberCardNo();
                    }
                }

                // For refreshed invoices the captured, or replaced, customer fields are written
                // back, since copying the order may have changed them.
                if (saInvoiceByOrderId != null && saInvoiceByOrderId.isRefreshSAInvoice()) {
                    this.invoice.setCustomerID(customerId);
                    this.invoice.setCustomerName(customerName);
                    this.invoice.setMemberLevelName(currentMemberLevelName);
                    this.invoice.setMemberCard(currentMemberCardNo);
                }

                if (this.order != null && this.invoice != null) {
                    // If still no customer is set, one is taken from the order extension's
                    // membership code, but only if a customer with that code exists locally.
                    if (TextUtils.isEmpty(this.invoice.getCustomerID())) {
                        OrderExtensionBase extensionByOrderID = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(this.order.getOrderID());
                        if (extensionByOrderID != null) {
                            String memberShipCode = extensionByOrderID.getMemberShipCode();
                            if (!TextUtils.isEmpty(memberShipCode)) {
                                Customer customerByMemberShipCode = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                                if (customerByMemberShipCode != null) {
                                    this.invoice.setCustomerID(customerByMemberShipCode.getCustomerID());
                                    this.invoice.setCustomerName(customerByMemberShipCode.getCustomerName());
                                    this.invoice.setMemberLevelName(customerByMemberShipCode.getMemberLevelName());
                                    this.invoice.setMemberCard(customerByMemberShipCode.getMemberCardNo());
                                    this.invoice.setTel(customerByMemberShipCode.getTel());
                                }
                            }
                        }
                    }
                }

                if (this.invoice == null) {
                    this.invoice = new SAInvoice();
                }

                if (saInvoiceByOrderId != null) {
                    this.invoice.setEEditMode(EditMode.EDIT);
                } else {
                    this.invoice.setEEditMode(EditMode.ADD);
                }

                // These are set after the copies above so that the preserved ref ID and number win
                // over anything copied from the order.
                this.invoice.setRefID(saInvoiceRefId);
                this.invoice.setRefNo(invoiceRefNo);
                this.invoice.setBranchID(CommonUtils.getCachedBranchId());
                this.invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                // Non-delivery invoices must carry no delivery amount or shipping data, because a
                // type change could leave stale values behind.
                if (this.invoice.getEOrderType() != OrderType.DELIVERY) {
                    this.invoice.setDeliveryAmount(0);
                    this.invoice.setDeliveryEmployeeName(null);
                    this.invoice.setShippingDueDate(null);
                    this.invoice.setShippingAddress(null);
                    this.invoice.setShippingDate(null);
                }
                // Creation data is kept once it exists; modification data is stamped on every
                // rebuild.
                if (invoice.getCreatedDate() == null) {
                    invoice.setCreatedDate(currentGmtDate);
                }
                if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                    invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
                }
                invoice.setModifiedDate(currentGmtDate);
                invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                // Nếu orderDetail bị trả lại số lượng
                for (OrderDetail orderDetail : this.orderDetails) {
                    if (orderDetail.getReturnSAInvoiceQuantity() > 0) {
                        orderDetail.setReturnSAInvoiceQuantity(0);
                    }
                }
                // The order matters here. Combo children are captured and parent IDs linked before
                // the children are removed, and only then is the list grouped and the captured
                // children attached back as JSON.
                List<OrderDetail> comboChildren = PaymentBusiness.getComboChildren(this.orderDetails);
                PaymentBusiness.updateItemParentIds(this.orderDetails);
                // Loại bỏ danh sách con combo.
                PaymentBusiness.removeComboChildren(this.orderDetails);
                this.orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(this.orderDetails);
                PaymentBusiness.setChildDetailsJson(this.orderDetails, comboChildren);

                this.invoiceDetails.addAll(OrderConverter.toSAInvoiceDetails(this.orderDetails, this.invoice));

            } else {
                this.invoice = saInvoiceByOrderId;
                // The untouched snapshot is later used to restore the service amount and to carry
                // the cancel reason.
                originalInvoice = JsonMapper.getInstance().copyObject(saInvoiceByOrderId, SAInvoice.class);
                invoice.setEEditMode(EditMode.EDIT);

                if(isEditingInvoice && PermissionManager.getInstance().isEInvoiceCountry()) {
                    invoiceDetails.addAll(JsonMapper.getInstance().copyListAs(draftInvoice.getInvoiceData().getSaInvoiceDetails(),SAInvoiceDetail.class));
                }else {
                    invoiceDetails.addAll(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID()));
                    // Stored lines are not new (ADD): a change to one is saved as an edit of its row.
                    for (SAInvoiceDetail stored : invoiceDetails)
                        stored.setEEditMode(EditMode.NONE);
                }

                // When editing creates a new invoice, the ref number is kept if continuous
                // numbering is on; otherwise a new number is drawn.
                if(PermissionManager.getInstance().isCreateInvoiceOnEdit() && isEditingInvoice) {
                    this.invoice.setCancelReason(cancelReason);
                    this.originalInvoice.setCancelReason(cancelReason);

                    String continuousInvoiceRefNoUsed = PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() ? invoice.getRefNo() : SQLiteOrderBL.getInstance().getInvoiceNo();
                    invoice.setRefNo(continuousInvoiceRefNoUsed);

                    // Check lại thông tin khách hàng trên hóa đơn
                    if (order != null && !TextUtils.isEmpty(order.getCustomerID()) && !(TextUtils.equals(order.getCustomerID(), saInvoiceByOrderId.getCustomerID())) && order.isRefreshSAInvoice() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                        Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                        if (customer != null) {
                            this.invoice.setCustomerID(customer.getCustomerID());
                            this.invoice.setCustomerName(customer.getCustomerName());
                            this.invoice.setMemberLevelName(order.getMemberLevelName());
                            this.invoice.setMemberCard(order.getMemberCardNo());
                            this.invoice.setTel(customer.getTel());
                        }
                    }
                }
            }

            // The VAT and price-after-tax settings are applied only for the Vietnam locale.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                this.invoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                this.invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                this.invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
            }

            if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                if (applyPromotion) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                }
            }

            // allInvoiceDetails holds deep copies of the current details, so later edits to
            // invoiceDetails do not reach it.
            this.allInvoiceDetails.addAll(JsonMapper.getInstance().copyListAs(this.invoiceDetails, SAInvoiceDetail.class));
            this.invoice.setRefDate(currentGmtDate);

            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord != null) {
                this.invoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
            }

            // Payments must be loaded before the totals are computed, because the voucher total
            // feeds into them.
            loadSAInvoicePayments();

            updateTotalsByTaxMode(true);

            // Tiền dịch vụ khác với hóa đơn gốc thì gán lại bằng với hóa đơn gốc.
            if (this.invoice != null && originalInvoice != null) {
                // If the item total is unchanged but the service amount drifted, the original
                // service amount is restored. VAT is cleared so that recalculateInvoice derives it
                // again. Amounts are compared as doubles with exact equality.
                if (this.invoice.getTotalItemAmount() == originalInvoice.getTotalItemAmount()
                        && this.invoice.getServiceAmount() != originalInvoice.getServiceAmount()) {
                    this.invoice.setServiceAmount(originalInvoice.getServiceAmount());
                    this.invoice.setVATAmount(0);
                    this.invoice.setVATRate(0);
                    recalculateInvoice();
                }
            }

            // A rebuilt invoice drops any loyalty points already used. A reused invoice keeps its
            // stored amounts and only refills the items billed by time.
            if (hasChanges) {
                clearUsedPoint();
            } else {
                if (this.isEditingInvoice) {
                    calculateInvoiceAmounts(saInvoiceByOrderId, invoiceDetails);
                }
                if (this.invoiceDetails != null && this.invoiceDetails.size() > 0) {
                    for (SAInvoiceDetail detailISave : this.invoiceDetails) {
                        if (detailISave.isItemByTime()) {
                            NegativeInvoiceUtils.fillItemByTimeDetail(detailISave, true);
                        }
                    }
                }
            }
            isDeliveryFeeApplied = true;

            // totalAmount is taken from the rounding amount after all recalculation, so it must
            // stay last.
            totalAmount = invoice.getRoundingAmount();
            refreshInvoiceCopy();

            // This is applied again because the rebuild path never sets the cancel reason.
            // originalInvoice must be non-null here when editing.
            if (isEditingInvoice) {
                invoice.setCancelReason(cancelReason);
                originalInvoice.setCancelReason(cancelReason);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Always calls onCheckeCompany.onChecked() exactly once: directly, after either dialog button,
     * or after an exception. Only when auto-publish is on, an e-invoice is requested and the VAT
     * buyer has no company name does it ask first; answering No turns off publish-now.
     */
    void confirmPublishEInvoice(IChecCompanyNullWhenPublishInvoice onCheckeCompany) {
        try {
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && invoice.isRequestEinvoice() && vatInvoice != null &&
                    CommonUtils.isNullOrBlank(vatInvoice.getCompanyName()) &&
                    !vatInvoice.isCreateFromDetailDialog()
            ) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(R.string.auto_publish_warning),
                        getString(R.string.common_btn_yes_1),
                        getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int button) {
                        vatInvoice.setPublishNow(false);
                        onCheckeCompany.onChecked();
                    }

                    @Override
                    public void clickButtonPositive(int button) {
                        onCheckeCompany.onChecked();
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
            } else {
                onCheckeCompany.onChecked();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            onCheckeCompany.onChecked();
        }
    }

    /**
     * Sends the invoice without blocking the user. The result is only logged and never changes
     * local state. The customer comes from paymentOptionFragment when it exists, otherwise it is
     * null.
     */
    public void sendInvoiceTo5Food(SAInvoice invoice2, List<SAInvoiceDetail> saInvoiceDetails2,
                                   List<SAInvoicePayment> payments2, SAInvoiceCoupon voucher) {
        try {
            SAInvoice5Food invoiceTo5Food = null;
            if (paymentOptionFragment != null) {
                invoiceTo5Food = SAInvoiceFoodConverter.createFoodInvoice(invoice2, paymentOptionFragment.customer,
                        saInvoiceDetails2, payments2, voucher);
            } else {
                invoiceTo5Food = SAInvoiceFoodConverter.createFoodInvoice(invoice2, null,
                        saInvoiceDetails2, payments2, voucher);
            }
            if (invoiceTo5Food != null) {
                CommonService.getInstance().sendInvoiceTo5Food(invoiceTo5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput object) {
                        try {
                            if (object != null && object.isSuccess()) {
                                Log.d("POS_SALE_LOG", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("POS_SALE_LOG", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        Log.d("POS_SALE_LOG", "Send Invoice 2 5Food failed! Error: " + message);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every path that returns here ends in updatePreTaxAmounts. The checks only decide whether
     * that happens early.
     */
    public void checkAndPay() {
        if (!PaymentBusiness.isVatApplicable(this.order.getOrderType())) {
            if (!PaymentBusiness.isVatApplicableWhenRequired(this.order.getOrderType())) {
                updatePreTaxAmounts();
                return;
            } else if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                updatePreTaxAmounts();
                return;
            }
        }
        if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
            if (!applyPromotion) {
                updatePreTaxAmounts();
                return;
            }
        } else {
            updatePreTaxAmounts();
            return;
        }
    }

    /**
     * Returns true only when the VAT-issue dialog was shown, so the caller should wait.
     * Auto-publish fills a default VATSAInvoice, once, from settings and the template matching the
     * default ID, and returns false.
     */
    public boolean prepareAutoPublishEInvoice() {
        if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && !isEditingInvoice &&
                invoice.isRequestEinvoice()) {
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
                vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                vatInvoice.setPublishNow(true);
                vatInvoice.setRefID(invoice.getRefID());
                vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());
                vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());
                vatInvoice.setTel(invoice.getCustomerTel());
                if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                    for (EInvoiceResponse.TemplateData templateData : CommonUtils.getCachedVatTemplates()) {
                        if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(),
                                templateData.getIPTemplateID())) {
                            vatInvoice.setInvoiceTemplateID(templateData.getIPTemplateID());
                            vatInvoice.setInvoiceTemplateName(templateData.getTemplateName());
                            vatInvoice.setInvoiceType(String.valueOf(templateData.getInvoiceType()));
                            vatInvoice.setInvoiceSeries(templateData.getInvSeries());
                            vatInvoice.setTemplateCode(templateData.getInvTemplateNo());
                            break;
                        }
                    }
                }
            }
            return false;
        } else if (PermissionManager.getInstance().isMachinePublishingVietnam() &&
                !isEditingInvoice && invoice.isRequestEinvoice() &&
                (vatInvoice == null || (vatInvoice.isPublishNow() && TextUtils.isEmpty(vatInvoice.getInvoiceSeries())))
        ) {
            showIssueVatInvoiceDialog();
            return true;
        }
        return false;
    }

    /**
     * Sorts the stored payments into groups: vouchers go to payments, membership goes to
     * currentPayment, online orders go to onlinePayment, and the rest go to otherPayments only
     * while editing. Every payment kept that is not new is marked EDIT. If several membership or
     * online payments exist, the last one wins.
     */
    void loadSAInvoicePayments() {
        try {
            List<SAInvoicePayment> saInvoicePayments = null;
            if (this.isEditingInvoice && PermissionManager.getInstance().isEInvoiceCountry()) {
                saInvoicePayments = JsonMapper.getInstance().copyListAs(draftInvoice.getInvoiceData().getSaInvoicePayments(), SAInvoicePayment.class);
            } else {
                saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(
                        this.invoice.getRefID());
            }
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(saInvoicePayment);
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        currentPayment = saInvoicePayment;
                    } else if (saInvoicePayment.isPaymentOrderOnline()) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        onlinePayment = saInvoicePayment;
                    } else if (isEditingInvoice) {
                        otherPayments.add(saInvoicePayment);
                    }
                }
                // The voucher total is written only when at least one voucher exists, so an empty
                // list leaves the previous total on the invoice.
                if (!payments.isEmpty()) {
                    double totalVoucherAmount = getTotalPaymentAmount();
                    this.invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void handleOrderEvent2(OrderErrorType errorTyper, Order o) {
        try {
            handleOrderEvent(errorTyper, o);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only when a concurrency dialog was shown. It does nothing unless allowPrint is
     * set.
     */
    public boolean onOrderChanged(PushEventType pusEventType, Order o, boolean isLongPolling) {
        Log.d("OnOrderChanged", "OnOrderChanged " + pusEventType.toString());

        if (!this.allowPrint) return false;

        // A long-polling invoice change is ignored when neither the order details nor the order
        // itself changed.
        if (pusEventType == PushEventType.INVOICE_CHANGED && isLongPolling &&
                !MobileOrderHelper.checkOrderDetailsChanged(o.getOrderID(), orderDetails2, new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void onUpdatedCompleted() {

                    }

                    @Override
                    public void updated(String errorMessage, OrderDetail orderDetail) {

                    }
                }) && !MobileOrderHelper.isOrderChanged(o)) return false;

        try {
            // The same event type twice in a row is ignored until the dialog clears
            // lastChangeType. This stops the dialog from stacking.
            if (lastChangeType == null) {
                lastChangeType = pusEventType;
            } else if (lastChangeType != pusEventType) {
                lastChangeType = pusEventType;
            } else {
                return false;
            }
            Log.d("OnOrderChanged", "OnOrderChanged mBackConfirmDialog ");
            try {
                if (confirmDialog2 != null) {
                    confirmDialog2.dismiss();
                }
                if (concurrencyDialog != null) {
                    concurrencyDialog.dismiss();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            Log.d("OnOrderChanged", "OnOrderChanged getActivity " + getActivity());
            if (getActivity() != null) {
                Log.d("OnOrderChanged", "OnOrderChanged getActivity" + pusEventType.toString());
                concurrencyDialog = new MobileConcurrencyDialog(getActivity(), pusEventType,
                        o.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        // Both choices reset the dedupe state and ask for the invoice to be saved
                        // as a draft.
                        lastChangeType = null;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        dismissDialogs();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        lastChangeType = null;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        dismissDialogs();
                    }
                });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Rebuilds every payment row from the current invoice, order and fields, so it can be called
     * again after any change; each section sets visibility in both branches so stale state from an
     * earlier call does not linger.
     */
    public void updatePaymentDisplay() {
        tvLabelTotalItemAmount.setText(
                getString(invoice.isInventoryItemUnitPriceAfterTax() ? R.string.take_bill_label_after_tax_amount : R.string.take_bill_label_amount)
        );
        // When unit prices already include tax, the extra total row is shown and the amount line
        // uses the after-tax item total; otherwise the plain item total is used and the extra row
        // is hidden.
        if (invoice.isInventoryItemUnitPriceAfterTax()) {
            relTotalItemAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(CommonUtils.formatAmountFixed(invoice.getTotalItemAmountAfterTax()));
        } else {
            relTotalItemAmount.setVisibility(View.GONE);
            tvAmount.setText(CommonUtils.formatAmountFixed(invoice.getTotalItemAmount()));
        }
        // Pre-total is the invoice total with rounding and VAT taken back out, e.g. total 110,500
        // with rounding 500 and VAT 10,000 gives 100,000; PreciseNumber keeps the subtraction free
        // of double drift.
        tvPreTotalItemAmount.setText(
                CommonUtils.formatAmountFixed(
                        PreciseNumber.of(invoice.getTotalAmount())
                                .subtractValue(invoice.getRoundingAmount())
                                .subtractValue(invoice.getVATAmount())
                                .getValue()
                )
        );

        // Lấy loại đơn hàng hiện tại để hiển thị phần phí phục vụ (service amount)
        OrderType orderType = invoice.getEOrderType();

        // 1) PHẦN PHÍ PHỤC VỤ
        if (permissionManager.isServiceFeeAutoApplied()) {
            // Kiểm tra theo loại đơn hàng
            boolean canAdjustService;
            // Only BRING_HOME and DELIVERY have their own switches; every other order type keeps
            // the service row whenever the fee is auto-applied.
            switch (orderType) {
                case BRING_HOME:
                    // Đơn “mang về” có thiết lập riêng
                    canAdjustService = permissionManager.isServiceFeeAppliedForBringHome();
                    break;
                case DELIVERY:
                    // Đơn “delivery” có thiết lập riêng
                    canAdjustService = permissionManager.isServiceFeeAppliedForDelivery();
                    break;
                default:
                    // Các loại đơn hàng còn lại luôn hiển thị
                    canAdjustService = true;
                    break;
            }

            if (canAdjustService) {
                // Hiển thị khu vực chứa checkbox và EditText của service amount
                lnServiceAmount.setVisibility(View.VISIBLE);
                // The container is disabled in auto-applied mode so tapping the row does nothing;
                // the edit field is enabled separately below, by permission alone.
                lnServiceAmount.setEnabled(false);

                // Chỉ hiển thị checkbox khi được phép sửa phí phục vụ
                chkServiceAmount.setVisibility(
                        PermissionManager.getInstance().canEditServiceAmount() ? View.VISIBLE : View.GONE
                );

                // Xác định text mô tả phục vụ:
                // - Nếu có tỷ lệ phục vụ, hiển thị phần trăm
                // - Ngược lại nếu có số tiền phục vụ cố định, hiển thị số tiền
                // - Nếu cả hai đều không có, để trống
                String serviceText = CommonUtils.dbOptionValues.isHasServiceRate()
                        ? getString(
                        R.string.take_bill_label_service_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getServiceRate())
                )
                        : CommonUtils.dbOptionValues.isHasAmountService()
                        ? getString(R.string.take_bill_label_service_amount)
                        + " "
                        + CommonUtils.formatAmountFixed(CommonUtils.dbOptionValues.getAmountService())
                        : "";
                tvServiceAmountLabel.setText(serviceText);

                // Hiển thị giá trị service thực tế vào EditText
                edServiceAmount.setText(
                        CommonUtils.formatAmountFixed(invoice.getServiceAmount())
                );
                // Chỉ cho sửa khi có quyền; ngược lại nền trong suốt
                edServiceAmount.setEnabled(PermissionManager.getInstance().canEditServiceAmount());
                // Without edit permission the field also loses its edit background, so it reads as
                // plain text rather than a greyed input.
                if (!PermissionManager.getInstance().canEditServiceAmount()) {
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            } else {
                // Loại đơn hàng này không áp dụng phí phục vụ, ẩn toàn bộ khu vực service
                lnServiceAmount.setVisibility(View.GONE);
            }
        } else if (permissionManager.isServiceFeeOptional()) {
            // Phí phục vụ tùy chọn: người dùng bật/tắt bằng checkbox
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(true);

            // Hiển thị mô tả (như trên)
            String serviceText = CommonUtils.dbOptionValues.isHasServiceRate()
                    ? getString(
                    R.string.take_bill_label_service_amount_with_rate,
                    CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getServiceRate())
            )
                    : CommonUtils.dbOptionValues.isHasAmountService()
                    ? getString(R.string.take_bill_label_service_amount)
                    + " "
                    + CommonUtils.formatAmountFixed(CommonUtils.dbOptionValues.getAmountService())
                    : "";
            tvServiceAmountLabel.setText(serviceText);

            // Hiển thị checkbox (cho phép người dùng tick hoặc bỏ tick service)
            chkServiceAmount.setVisibility(View.VISIBLE);

            edServiceAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getServiceAmount())
            );

            // Nếu giá trị service > 0 hoặc hóa đơn yêu cầu áp dụng phí phục vụ
            // => cho phép sửa, hiển thị nền bình thường, luôn tick checkbox
            if (invoice.getServiceAmount() > 0 || invoice.isApplyServiceFeeWhenRequire()) {
                edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                chkServiceAmount.setChecked(true);
                edServiceAmount.setEnabled(true);
            } else {
                // With no fee and no requirement, the tick follows the promotion flag, so an
                // applied promotion still leaves the field open for manual entry.
                if (isPromotionApplied) {
                    // Tick và cho phép nhập tay
                    chkServiceAmount.setChecked(true);
                    edServiceAmount.setEnabled(true);
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    // Không tick => disable EditText, nền trong suốt
                    chkServiceAmount.setChecked(false);
                    edServiceAmount.setEnabled(false);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
        } else {
            lnServiceAmount.setVisibility(View.GONE);
        }
        // 2) PHẦN TÍNH THUẾ (TAX/VAT)
        if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);
            // Hiển thị hoặc ẩn checkbox tùy quyền
            if (PermissionManager.getInstance().isVatCheckboxHidden()) {
                chkVatAmount.setVisibility(View.GONE);
            } else {
                chkVatAmount.setVisibility(
                        PermissionManager.getInstance().canEditVatAmount() ? View.VISIBLE : View.GONE
                );
            }

            // Per-item tax with a promotion applied turns the VAT row into a provisional figure;
            // the row container itself is made unclickable and only the amount and arrow may open
            // the detail.
            if (PermissionManager.getInstance().isTaxByInventoryItem() && applyPromotion) {
                // Thuế tính theo từng mặt hàng: hiển thị tiêu đề VAT tạm tính
                String title = getString(R.string.provisional_title_vat_amount);
                lnVatAmount.setClickable(false);
                lnVatAmount.setBackgroundResource(0);

                // Nếu có nhiều TaxWrapper → hiển thị màu link và cho phép mở chi tiết thuế
                if (taxWrappers != null && taxWrappers.size() > 1) {
                    edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                    imgVATRight.setVisibility(View.VISIBLE);
                    edVatAmount.setClickable(true);
                    tvVatAmountLabel.setText(title);
                    imgVATRight.setClickable(true);
                }
                // Nếu chỉ có 1 TaxWrapper → thêm thuế suất vào tiêu đề nếu có
                else if (taxWrappers != null && taxWrappers.size() == 1) {
                    // Both the tax and its rate are checked for null before the rate is appended,
                    // so a wrapper without a rate leaves the title as just the provisional label.
                    if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                        title += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                    }
                    // Việt Nam → chữ đen, ẩn nút xem chi tiết
                    if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);
                        tvVatAmountLabel.setText(title);
                    } else {
                        tvVatAmountLabel.setText(title);
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        edVatAmount.setClickable(true);
                        imgVATRight.setVisibility(View.VISIBLE);
                        imgVATRight.setClickable(true);
                    }
                } else {
                    // Trường hợp taxWrappers == null hoặc rỗng → hiển thị mặc định (văn bản đen, ẩn nút)
                    edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    imgVATRight.setVisibility(View.GONE);
                    imgVATRight.setClickable(false);
                    edVatAmount.setClickable(false);
                    tvVatAmountLabel.setText(title);
                }
            } else {
                // Hiển thị text mặc định với thuế suất chung
                edVatAmount.setClickable(PermissionManager.getInstance().canEditVatAmount());
                lnVatAmount.setClickable(false);
                imgVATRight.setClickable(false);
                lnVatAmount.setBackgroundResource(0);
                String textRate = getString(
                        R.string.take_bill_label_vat_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())
                );
                tvVatAmountLabel.setText(textRate);
                imgVATRight.setVisibility(View.GONE);
            }

            // Cuối cùng, EditText luôn nền trong suốt và hiển thị giá trị VAT thực tế
            edVatAmount.setBackgroundResource(android.R.color.transparent);
            edVatAmount.setText(CommonUtils.formatAmountFixed(invoice.getVATAmount()));
        } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
            // VAT tùy chọn: người dùng bật/tắt bằng checkbox
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setEnabled(true);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);
            // An existing VAT amount or an invoice that requires tax forces the tick; under
            // per-item tax the field stays transparent and is enabled only when a promotion is
            // applied.
            if (invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) {
                // Đã có VAT hoặc hóa đơn yêu cầu tính thuế → tick checkbox
                if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                    if (applyPromotion) {
                        edVatAmount.setEnabled(true);
                    }
                } else {
                    edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    edVatAmount.setEnabled(true);
                }
                chkVatAmount.setChecked(true);
            } else {
                // isVatApplied ticks the box with no VAT yet; per-item tax still disables the
                // field afterwards, so the enable just before it only holds for the general-rate
                // case.
                if (isVatApplied) {
                    chkVatAmount.setChecked(true);
                    edVatAmount.setEnabled(true);
                    if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                        edVatAmount.setEnabled(false);
                    } else {
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                        edVatAmount.setEnabled(true);
                    }
                } else {
                    chkVatAmount.setChecked(false);
                    edVatAmount.setEnabled(false);
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
            // Hiển thị checkbox VAT
            chkVatAmount.setVisibility(View.VISIBLE);

            // This label pass reads chkVatAmount.isChecked(), so it must stay after the tick logic
            // above or it would style from the previous call's state.
            if (PermissionManager.getInstance().isTaxByInventoryItem() && applyPromotion) {
                String title = getString(R.string.provisional_title_vat_amount);

                // Nhiều TaxWrapper → khi đã tick thì dùng màu link và hiện nút xem chi tiết
                if (taxWrappers != null && taxWrappers.size() > 1) {
                    tvVatAmountLabel.setText(title);
                    edVatAmount.setClickable(true);
                    if (chkVatAmount.isChecked()) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imgVATRight.setVisibility(View.VISIBLE);
                        imgVATRight.setClickable(true);
                    } else {
                        imgVATRight.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    }
                } else if (taxWrappers != null && taxWrappers.size() == 1) {
                    // Chỉ 1 TaxWrapper → nếu có thuế suất, thêm % vào tiêu đề
                    if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                        title += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                    }
                    imgVATRight.setVisibility(View.GONE);
                    edVatAmount.setClickable(true);
                    if (chkVatAmount.isChecked()) {
                        // Việt Nam → ẩn nút, chữ đen
                        if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            imgVATRight.setClickable(true);
                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imgVATRight.setVisibility(View.VISIBLE);
                        }
                        tvVatAmountLabel.setText(title);
                    } else {
                        imgVATRight.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        // When unticked with one rate, the label drops the rate suffix built above
                        // and shows only the provisional title.
                        tvVatAmountLabel.setText(getString(R.string.provisional_title_vat_amount));
                    }
                } else {
                    tvVatAmountLabel.setText(title);
                    edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    imgVATRight.setVisibility(View.GONE);
                    imgVATRight.setClickable(false);
                    edVatAmount.setClickable(false);
                }
                edVatAmount.setBackgroundResource(android.R.color.transparent);
            } else {
                // Outside per-item tax the optional VAT amount stays clickable and the label shows
                // the shop-wide VAT rate.
                edVatAmount.setClickable(true);
                String textRate = getString(
                        R.string.take_bill_label_vat_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())
                );
                tvVatAmountLabel.setText(textRate);
                imgVATRight.setVisibility(View.GONE);
            }
            // Cập nhật giá trị VAT thực tế
            edVatAmount.setText(CommonUtils.formatAmountFixed(invoice.getVATAmount()));
        } else {
            // Loại đơn hàng không có VAT, ẩn khu vực VAT
            lnVatAmount.setVisibility(View.GONE);
        }

        // 3) KHUYẾN MÃI KHÁC
        if (!TextUtils.isEmpty(invoice.getPromotionName())) {
            lnOtherPromotion.setVisibility(View.VISIBLE);
            tvSaleOff.setText(CommonUtils.formatAmountFixed(invoice.getPromotionAmount()));
            tvSaleOffLabel.setText(invoice.getPromotionName());
        } else {
            lnOtherPromotion.setVisibility(View.GONE);
        }

        // 4) COUPON
        if (hasValidCoupon()) {
            lnCouponInfo.setVisibility(View.VISIBLE);
            tvCouponNameLabel.setText(PaymentBusiness.getCouponTitle(coupon));
            tvCouponAmount.setText(CommonUtils.formatAmountFixed(coupon.getInvoiceDiscountAmount()));
        } else {
            lnCouponInfo.setVisibility(View.GONE);
        }

        // 5) PHÍ GIAO HÀNG (DELIVERY FEE)
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            edDeliveryAmount.setText(CommonUtils.formatAmountFixed(invoice.getDeliveryAmount()));
        }

        // 6) TỔNG THANH TOÁN (TOTAL AMOUNT)
        if (CommonUtils.isAutoRoundRemainAmount() && totalAmount != 0) {
            // Khi tự động làm tròn và có số tiền làm tròn (totalAmount != 0),
            // tính lại TotalAmount = invoice.getTotalAmount() – totalAmount
            tvTotalAmount.setText(
                    CommonUtils.formatAmountFixed(
                            PreciseNumber.subtract(invoice.getTotalAmount(), totalAmount).getValue()
                    )
            );
        } else {
            // Ngược lại, hiển thị invoice.getTotalAmount() bình thường
            tvTotalAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getTotalAmount())
            );
        }

        // 7) SỐ TIỀN LÀM TRÒN (ROUND AMOUNT)
        if (totalAmount != 0) {
            // Nếu totalAmount != 0 → hiển thị khung “làm tròn”
            llRoundAmount.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(
                    CommonUtils.formatAmountFixed(totalAmount)
            );
        } else {
            llRoundAmount.setVisibility(View.GONE);
        }

        // 8) PHẦN SỬ DỤNG VOUCHER
        if (!payments.isEmpty()) {
            // Nếu có danh sách payment (payments) → hiển thị khu vực “Sử dụng Voucher”
            relUseVoucher.setVisibility(View.VISIBLE);
            tvVoucherAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getTotalVoucherAmount())
            );
            // With remove permission the row is locked and the first payment's voucher code is
            // shown; the arrow visibility is set again right after from the same permission, so
            // both writes agree.
            if (PermissionManager.getInstance().canRemoveVoucher()) {
                // Khóa khu vực voucher, hiển thị nút xóa voucher
                relUseVoucher.setEnabled(false);
                imgRemoveUseVoucher.setVisibility(View.VISIBLE);
                // Hiển thị mã voucher hiện tại
                tvTitleVoucher.setText(payments.get(0).getVoucherCardCode());
            } else {

                relUseVoucher.setEnabled(true);
                imgRemoveUseVoucher.setVisibility(View.GONE);
                tvTitleVoucher.setText("");
            }
            imgRemoveUseVoucher.setVisibility(
                    PermissionManager.getInstance().canRemoveVoucher() ? View.VISIBLE : View.GONE
            );
        } else {
            // Nếu không có payment voucher → ẩn khu vực sử dụng voucher
            relUseVoucher.setVisibility(View.GONE);
        }

        // 9) SỬ DỤNG ĐIỂM (USE POINT FOR FOOD)
        if (invoice.getUsedPoint() > 0
                && currentPayment != null
                && currentPayment.getEEditMode() != EditMode.DELETE) {
            // Nếu invoice.getUsedPoint() > 0 và payment điểm (currentPayment) tồn tại và chưa bị xóa → hiển thị
            relUsePoint5Food.setVisibility(View.VISIBLE);
            tvTitleUsePoint.setText(
                    String.format(
                            getString(R.string.use_point_label_use_point_with_quantity),
                            CommonUtils.formatMoney(invoice.getUsedPoint())
                    )
            );
            tvUsePoint5Food.setText(
                    CommonUtils.formatAmount(currentPayment.getAmount())
            );
        } else {
            relUsePoint5Food.setVisibility(View.GONE);
        }

        // 10) “ĐẶT CỌC” (DEPOSIT AMOUNT)
        if (invoice.getDepositAmount() > 0) {
            rlDepositAmount.setVisibility(View.VISIBLE);
            tvDepositAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getDepositAmount())
            );
        } else {
            rlDepositAmount.setVisibility(View.GONE);
        }

        // 11) SỐ TIỀN ĐÃ THANH TOÁN TRƯỚC
        if (deductionAmount > 0) {
            rlPaymentAmount.setVisibility(View.VISIBLE);
            // Hiển thị label: “Đã thanh toán (loại thanh toán)”
            tvLabelPaymentAmount.setText(
                    String.format(
                            "%s (%s)",
                            getString(R.string.delivery_booking_state_paid),
                            TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline())
                    )
            );
            tvPaymentAmount.setText(
                    CommonUtils.formatAmountFixed(deductionAmount)
            );
        } else {
            rlPaymentAmount.setVisibility(View.GONE);
        }

        // 12) GIẢM GIÁ DELIVERY (DELIVERY DISCOUNT)
        String saleChanelID = order.getSaleChanelID();
        String deliveryPartnerID = order.getDeliveryPartnerID();
        // The delivery discount row shows when either a sale channel or a delivery partner is set,
        // and hides only when both are null.
        if (saleChanelID == null && deliveryPartnerID == null) {
            // Nếu không có kênh bán (SaleChannel) và không có đối tác giao hàng → ẩn khu vực ưu đãi Delivery
            relDeliveryDiscount.setVisibility(View.GONE);
        } else {
            relDeliveryDiscount.setVisibility(View.VISIBLE);
            tvDeliveryDiscountAmount.setText(
                    CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount())
            );
            String title = getString(R.string.payment_delivery_discount);

            // Nếu loại chiết khấu Delivery là phần trăm (PERCENT) → hiển thị “(rate%)”
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                title += " ("
                        + CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())
                        + "%)";
            }
            tvTitleDeliveryDiscount.setText(title);
        }

        String remainingAmountText;
        // 13) SỐ TIỀN CÒN PHẢI TRẢ (REMAIN AMOUNT)
        if (invoice.getRemainAmount() > 0) {
            tvRemainAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount())
            );
            remainingAmountText = String.format(
                    "%s %s",
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount()),
                    CommonUtils.dbOptionValues.getMainCurrency()
            );
            showConvertedAmount(invoice.getRemainAmount());
        } else {
            // Nếu số tiền còn lại âm hoặc 0 thì hiển thị 0, đồng thời quy đổi 0
            tvRemainAmount.setText("0");
            remainingAmountText = String.format("0 %s", CommonUtils.dbOptionValues.getMainCurrency());
            showConvertedAmount(0);
        }

        // Nếu chỉ có 1 loại tiền quy đổi (CurrencyConverter.size() == 1), label ghi kèm đơn vị tiền chính
        boolean isSingleCurrency = (CommonUtils.dbOptionValues.getCurrencyConverter() != null
                && CommonUtils.dbOptionValues.getCurrencyConverter().size() == 1);
        // The label switches to the after-rounding wording whenever a rounding difference exists,
        // matching the rounding row above.
        if (totalAmount != 0) {
            // Có làm tròn → label “tiền sau làm tròn”, có hoặc không kèm đơn vị tiền
            if (isSingleCurrency) {
                tvLabelRemainAmount.setText(
                        String.format(
                                "%s(%s)",
                                getString(R.string.print_common_money_after_round),
                                CommonUtils.dbOptionValues.getMainCurrency()
                        )
                );
            } else {
                tvLabelRemainAmount.setText(getString(R.string.print_common_money_after_round));
            }
        } else {
            // Không làm tròn → label “còn lại”
            if (isSingleCurrency) {
                tvLabelRemainAmount.setText(
                        String.format(
                                "%s(%s)",
                                getString(R.string.take_bill_label_remain_amount),
                                CommonUtils.dbOptionValues.getMainCurrency()
                        )
                );
            } else {
                tvLabelRemainAmount.setText(getString(R.string.take_bill_label_remain_amount));
            }
        }

        // 14) GỬI SỐ TIỀN CÒN LẠI RA THIẾT BỊ NGOÀI (AnyPosChecker / UsbPrintHelper)
        try {
            if (AnyPosChecker.isRockchipDevice()) {
                AnyPosChecker.showOnCustomerDisplay(remainingAmountText);
            }
            // The USB helper receives the raw remaining amount, which can be negative, unlike the
            // on-screen and pole text clamped to 0.
            UsbPrintHelper.getInstance().print(
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount())
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // 15) HIỂN THỊ “THỜI GIAN PHỤC VỤ” (TIME SERVE) — chỉ với đơn tại nhà hàng khi có phí phục vụ
        if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                && (
                PermissionManager.getInstance().isServiceFeeAutoApplied()
                        || PermissionManager.getInstance().isServiceFeeOptional()
        )
        ) {

            // Nếu invoice.IsRefreshSAInvoice == true hoặc originalInvoice == null → lấy thời điểm hiện tại làm EndTime
            Date endDate;
            // A refreshed invoice or one with no original runs the clock to now; otherwise the
            // original invoice's date closes the range so reopening a bill does not extend it.
            if (invoice.isRefreshSAInvoice() || originalInvoice == null) {
                endDate = CommonUtils.getCurrentGmtDate();
            } else {
                // Ngược lại lấy RefDate của originalInvoice
                endDate = originalInvoice.getRefDate();
            }
            // Tính cặp chuỗi thời gian từ order.getOrderDate() đến endDate
            Pair<String, String> timeServe = CommonUtils.formatTimeRange(
                    order.getOrderDate(),
                    endDate
            );
            String startTime = timeServe.first;
            String endTime = timeServe.second;

            // Either end of the range being null skips the text, and the view keeps its previous
            // visibility.
            if (startTime != null && endTime != null) {
                String timeFormatText = String.format(
                        getString(R.string.time_serve),
                        startTime,
                        endTime
                );

                // Phóng to phần thời gian ngay sau tiêu đề “time_serve_title” (RelativeSizeSpan)
                Spannable sb = new SpannableString(timeFormatText);
                // The span starts right after the title text and covers the start time plus one
                // character, so this depends on the time_serve string opening with exactly the
                // time_serve_title text.
                int keyLen = getString(R.string.time_serve_title).length();
                sb.setSpan(
                        new RelativeSizeSpan(1.2f),
                        keyLen,
                        keyLen + startTime.length() + 1,
                        0
                );
                tvTimeServe.setVisibility(View.VISIBLE);
                tvTimeServe.setText(sb);
                tvTimeServe.setSelected(true);
            }
        } else {
            tvTimeServe.setVisibility(View.GONE);
        }

        // 16) TÙY CHỌN XEM CHI TIẾT VAT (VIEW VAT DETAIL)
        if (invoice.isRequestEinvoice()) {
            // Nếu invoice đã yêu cầu hóa đơn điện tử → hiển thị link xem chi tiết VAT
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));
        }

        // 17) CẬP NHẬT CHI TIẾT ĐƠN HÀNG (orderDetails) TỪ SAInvoiceDetails
        for (OrderDetail orderDetail : orderDetails) {
            for (SAInvoiceDetail saInvoiceDetail : getInvoiceDetails()) {
                if (orderDetail.getOrderDetailID().equals(saInvoiceDetail.getOrderDetailID())) {
                    // Tìm thấy dòng chi tiết tương ứng → cập nhật số lượng (Quantity) và thành tiền (Amount) cho orderDetail
                    orderDetail.setQuantity(saInvoiceDetail.getQuantity());
                    orderDetail.setAmount(saInvoiceDetail.getAmount());
                    break;
                }
            }
        }

        // 18) CẬP NHẬT DANH SÁCH ORDERDETAILS VÀ TỔNG REMAIN AMOUNT RA MÀN HÌNH KHÁCH
        CustomerDisplayManager.updateOrders(orderDetails);
        CustomerDisplayManager.showTotal(invoice.getRemainAmount());
    }
    private boolean hasApplyManyVatRate = false;

    /**
     * Closes whichever take-money dialog exists, clears the customer display and then finishes the
     * host activity. Every exit path of this screen (back without saving, cancel edit, edit order)
     * ends here.
     */
    public void dismissDialogs() {
        try {
            if (takeMoneyDialog != null) {
                takeMoneyDialog.dismiss();
            }
            if (takeMoneyDialogInternational != null) {
                takeMoneyDialogInternational.dismiss();
            }


            // Clear 2nd screen when leaving payment
            try {
                // Passing null clears the customer display. It has its own try so that a failure
                // here still lets the activity finish below.
                CustomerDisplayManager.updateOrders(null);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Finishing is posted 100 ms later instead of called directly. The dialog dismissals
            // and the second-screen clear above are issued before the activity goes away.
            new Handler().postDelayed(this::finishActivity, 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void addIPromotion(String promotionCode, String promotionName,
                              double promotionValue, double percentValue, boolean isPromotionPercent) {
        setPromotion(promotionCode, promotionName, promotionValue, percentValue, isPromotionPercent);
    }

    void setAmountDetailExpanded(boolean isExpand) {
        // Collapsed shows the move-up icon and expanded shows move-down, so the icon points to the
        // action a tap will take.
        if (!isExpand) {
            lnPaymentAmountDetail.setVisibility(View.GONE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_up);
        } else {
            lnPaymentAmountDetail.setVisibility(View.VISIBLE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        }
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        try {
            CommonUtils.disableViewBriefly(btnBack);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", bundle);
            // A back press while the previous confirm is still open replaces it, so at most one
            // confirm dialog from this button is shown.
            if (confirmDialog2 != null) {
                confirmDialog2.dismiss();
            }
            // In bank mode, back goes through the cancel-payment dialog instead of the save
            // prompt.
            if (isBankMode) {
                showCancelPaymentDialog();
            } else {
                confirmDialog2 = new ConfirmDialog(getActivity(),
                        getString(R.string.take_bill_msg_navigate_invoice_changed),
                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int typeAction) {
                                try {
                                    // "Yes" saves only when validateBackAndSave passes. On failure
                                    // the screen stays open. "No" leaves without saving.
                                    if (validateBackAndSave()) {
                                        savePaymentFromDialog();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int typeAction) {
                                try {
                                    PaymentFragment.this.dismissDialogs();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                confirmDialog2.setTitleText(getString(R.string.url_app));
                confirmDialog2.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnCancelEditInvoice)
    void clickCancelEditSAInvoice() {
        try {
            CommonUtils.disableViewBriefly(btnCancelEditInvoice);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Cancel", bundle);
            confirmDialog2 = new ConfirmDialog(getActivity(),
                    getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeAction) {
                            try {
                                PaymentFragment.this.dismissDialogs();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeAction) {

                        }
                    });

            confirmDialog2.setTitleText(getString(R.string.url_app));
            confirmDialog2.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị/ẩn các tùy chọn bên dưới bên phải màn hình
     */
    void setPaymentOptionVisible(boolean b) {
        try {
            if (b) {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_left);
                fragmentPaymentOption.setVisibility(View.VISIBLE);
            } else {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_right);
                fragmentPaymentOption.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnSAInvoiceDelivery)
    void delivery(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            // The checks run in order: there must be detail rows, the promotion limit must hold,
            // and there must be no invoice conflict. The flow stops when
            // prepareAutoPublishEInvoice or needsConfirmBeforeAction take over, and any later step
            // resumes delivery itself. Only after all of these does the e-invoice company check
            // gate startDelivery.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
            } else if (checkPromotionLimit()) {
                if (!checkInvoiceConflict()) {
                    if (prepareAutoPublishEInvoice()) {
                        return;
                    }

                    if (needsConfirmBeforeAction(PaymentAction2.DELIVERY))
                        return;

                    confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
                        @Override
                        public void onChecked() {
                            startDelivery();
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Tìm khuyến mãi [invoice]
     *
     * @param invoice [invoice]
     */
    int findPromotionDetailIndex(SAInvoiceDetail invoice) {
        // Returns -1 for a null item, for an item that is not in invoiceDetails (matched by
        // equals), and for an item with no PROMOTION_BY_DISH child in its block. Otherwise it
        // returns the index of that promotion row in invoiceDetails.
        if (invoice == null) {
            return -1;
        }
        // Position of item
        int position = invoiceDetails.indexOf(invoice);
        // Item not found
        if (position == -1) {
            return -1;
        }
        // Scans only the rows directly after the item whose ParentID equals the item's
        // RefDetailID, stopping at the first row that is not its child. A dish-promotion row must
        // therefore sit inside that contiguous child block, after the item, to be found. If it
        // comes after a non-child row, -1 is returned.
        for (int i = position + 1; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail invoiceDetail2 = invoiceDetails.get(i);
            if (!TextUtils.equals(invoice.getRefDetailID(), invoiceDetail2.getParentID())) {
                break;
            }
            if (invoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                return i;
            }
        }
        return -1;
    }


    @OnClick(R.id.btnEditInvoice)
    void editInvoice(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_EditOrder", bundle);

            showConfirmEditOrderOnline(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeAction) {
                    // When editing a cancelled invoice, the cancelled order, edited details and
                    // table references go to the edit activity as Gson JSON, with result code 105.
                    // Null lists are not put, so the receiver must tolerate missing extras.
                    if (isEditingInvoice) {
                        // Gửi order đã hủy sang Invoice Payment activity
                        Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                        intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getDefaultGson().toJson(cancelledOrder));
                        if (editedOrderDetails != null) {
                            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(editedOrderDetails));
                        }
                        if (dinningTables != null) {
                            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getDefaultGson().toJson(dinningTables));
                        }

                        startActivityForResult(intent, 105);
                    } else {
                        try {
                            // Disables the view a second time after the confirm, since
                            // disableViewBriefly above may already have expired by then.
                            ViewClickThrottle.disableViewBriefly(v);
                            // Otherwise the order is reloaded by the invoice's OrderID and posted
                            // for editing, a save-draft event for the same order follows, and then
                            // this screen closes.
                            EventBus.getDefault().post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID())));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));

                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void clickButtonNegative(int typeAction) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnPayment)
    void expand(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            // Toggles the detail panel based on its current visibility. Only VISIBLE counts as
            // expanded.
            setAmountDetailExpanded(lnPaymentAmountDetail.getVisibility() != View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        List<String> listParentID = new ArrayList<>();
        PreciseNumber totalItemAmount = new PreciseNumber(0.0);
        // Empty or null details give 0. PreciseNumber is used for the running total instead of
        // adding plain doubles.
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return totalItemAmount.getValue();
        }
        // First pass collects the ParentID of every dish-promotion row, i.e. the RefDetailIDs of
        // items that carry a promotion. The second pass needs the full set before it can exclude
        // anything, so the two loops cannot be merged.
        for (SAInvoiceDetail invoiceDetail2 : invoiceDetails) {
            if (invoiceDetail2.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                listParentID.add(invoiceDetail2.getParentID());
            }
        }

        // Promotion rows are never summed. A main item is skipped when its own RefDetailID is in
        // the set; an add-on is skipped when its ParentID (its main item) is. Example: main A 100
        // with promotion, add-on of A 20, main B 50 gives 50.
        for (SAInvoiceDetail invoiceDetail2 : invoiceDetails) {
            if (invoiceDetail2.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
                if (invoiceDetail2.isInventoryItemAddition()) {
                    // Món thêm: Xét tới ParentID là RefDetailID của món chính
                    if (!listParentID.contains(invoiceDetail2.getParentID())) {
                        totalItemAmount.addValue(invoiceDetail2.getAmount());
                    }
                } else {
                    // Món chính: Xét tới RefDetailID
                    if (!listParentID.contains(invoiceDetail2.getRefDetailID())) {
                        totalItemAmount.addValue(invoiceDetail2.getAmount());
                    }
                }
            }
        }
        return totalItemAmount.getValue();
    }

    @OnClick(R.id.btnSendToAhamove)
    void handleSendOrderToAhamove(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Same guard chain as delivery, ending in sendToAhamove.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
            } else if (checkPromotionLimit()) {
                if (!checkInvoiceConflict()) {
                    if (prepareAutoPublishEInvoice()) {
                        return;
                    }

                    if (needsConfirmBeforeAction(PaymentAction2.SEND_AHAMOVE))
                        return;

                    confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
                        @Override
                        public void onChecked() {
                            sendToAhamove();
                        }
                    }
                    );
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initData() {
        try {
            hasApplyManyVatRate = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            hasDiscountPermission = PermissionManager.getInstance().isPrintKitchenBarCheck();
            cancelReason = getArguments().getString("sa_cancel_reason");
            isEditingInvoice = getArguments().getBoolean("KEY_EDIT_INVOICE_CANCELLED");

            // An e-invoice country editing a cancelled invoice needs the invoice JSON. All other
            // cases need order_id. A missing value throws here, skipping loading; the exception is
            // only logged.
            if (PermissionManager.getInstance().isEInvoiceCountry() && isEditingInvoice) {
                String invoiceJson = getArguments().getString("KEY_SAINVOICE");

                if (CommonUtils.isNullOrBlank(invoiceJson)) {
                    throw new NullPointerException("invoice is NULL");
                }

                draftInvoice = GsonHelper.getDefaultGson().fromJson(invoiceJson, SAInvoice.class);
                if (draftInvoice == null) {
                    throw new NullPointerException("invoice is NULL");
                }
            } else {
                orderId = getArguments().getString("order_id");
                customerPhone = getArguments().getString("sa_ref_id");

                if (orderId == null) {
                    throw new NullPointerException("order-id is NULL");
                }
            }

            // Lists and tax details are reset before loadInvoice, so re-running initData does not
            // keep rows from a previous load.
            clearInvoiceLists();
            resetTaxDetails();
            loadInvoice();

            // Re-apply the saved coupon to an unchanged offline order
            if (!isEditingInvoice && CommonUtils.isNullOrBlank(order.getOrderOnlineID()) && !hasChanges) {
                if (coupon != null) {
                    requestCouponApply(coupon.getCouponCode());
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Holds order detail rows kept between recalculations, separate from the live orderDetails
     * list.
     */
    private List<OrderDetail> cachedOrderDetails = new ArrayList<>();
    /**
     * Maps a string key to an amount; starts empty for each fragment instance.
     */
    private HashMap<String, Double> amountMap = new HashMap<>();

    @Override
    public void initViews() {
        if (invoice == null){
            dismissDialogs();
            return;
        }

        String invoiceRefNo = invoice.getRefNo();
        updateButtonStates();
        try {
            if (!TextUtils.isEmpty(invoiceRefNo) && !StringUtils.contains(invoice.getRefNo(), "Temp")) {
                tvOrderInfo.setText(invoiceRefNo);
                tvOrderInfo.setVisibility(View.VISIBLE);
            } else {
                tvOrderInfo.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        // The order's coupon code takes priority; the online voucher code is the fallback when the
        // coupon code is empty.
        String voucherCode = "";
        if (order != null) {
            // Amount already paid through the online order, kept for later deduction.
            deductionAmount = order.getPaymentAmountOrderOnline();
            if (TextUtils.isEmpty(order.getCouponCode())) {
                voucherCode = order.getVoucherCodeOrderOnline();
            } else {
                voucherCode = order.getCouponCode();
            }
        }

        try {
            if (invoice != null) {
                coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());

                if (coupon != null) {
                    // A stored coupon is reconciled with the order only on a first payment; when
                    // editing an existing invoice it is just marked for update.
                    if (!isEditingInvoice && order != null) {
                        // Check if the status is NOT_PAY and coupon code is not empty
                        if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY && !TextUtils.isEmpty(invoice.getCouponCode())) {
                            coupon.setEditMode(EditMode.EDIT.getValue());
                            coupon.setOrderID(order.getOrderID());
                            applyCouponCode2(invoice.getCouponCode());
                        } else {
                            // An order without a coupon code drops the stored coupon
                            if (order != null && TextUtils.isEmpty(order.getCouponCode())) {
                                coupon.setEditMode(EditMode.DELETE.getValue());
                            } else {
                                // The voucher is applied only when the stored coupon's code
                                // differs from the order's code, so an unchanged code is not
                                // applied twice.
                                if (!TextUtils.equals(coupon.getCouponCode(), voucherCode)) {
                                    applyCouponCode(voucherCode);
                                }
                            }
                        }
                    } else {
                        coupon.setEditMode(EditMode.EDIT.getValue());
                    }
                } else {
                    // No coupon exists
                    if (order != null) {
                        if (!TextUtils.isEmpty(voucherCode)) {
                            applyCouponCode(voucherCode);
                        }
                    }
                }
            } else {
                if (order != null) {
                    if (!TextUtils.isEmpty(voucherCode)) {
                        applyCouponCode(voucherCode);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The voucher button needs voucher payment enabled and more than online-only ordering;
        // delivery orders handled by a delivery partner never show it.
        if (CommonUtils.dbOptionValues.isUsedPaymentTypeByVoucher() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
            if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                btnVoucher.setVisibility(View.GONE);

            } else {
                btnVoucher.setVisibility(View.VISIBLE);
            }

        } else {
            btnVoucher.setVisibility(View.GONE);
        }


        // The VAT row position follows the tax mode: first in the amount detail list when tax is
        // taken before promotion, or just above the service row when tax is not charged on the
        // service fee; otherwise the layout order stays as inflated.
        if (PermissionManager.getInstance().isTaxBeforePromotion()) {
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, 0);
        } else if (!PermissionManager.getInstance().isTaxForServiceCalculated()) {
            lnAmountDetail.removeView(lnVatAmount);
            // indexOfChild is read after the VAT row is removed, so the VAT row lands directly
            // before the service row.
            lnAmountDetail.addView(lnVatAmount, lnAmountDetail.indexOfChild(lnServiceAmount));
        }

        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            tvLabelDeliveryName.setVisibility(View.VISIBLE);
            lnDeliveryAmount.setVisibility(View.VISIBLE);
            layoutTextDeliveryPersonName.setVisibility(View.VISIBLE);
            btnPaymentParticular.setVisibility(View.GONE);

            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }


                // Clearing the name reloads the suggestion list, and every edit, including the
                // empty one, is written straight to the invoice.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (s.length() == 0) {
                            setupDeliveryPersonAdapter();
                        }
                        invoice.setDeliveryEmployeeName(s.toString());

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            try {
                // Pick lists are loaded before the adapter is built, which reads them; a load
                // failure is logged and the screen continues.
                pickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAdapter();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // When shipping is taxed, the delivery row is moved above the VAT row so it sits with
            // the amounts the tax covers.
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                lnAmountDetail.removeView(lnDeliveryAmount);
                // indexOfChild is read after the delivery row is removed, so the index points at
                // the VAT row's current slot.
                lnAmountDetail.addView(lnDeliveryAmount, lnAmountDetail.indexOfChild(lnVatAmount));
            }



        } else {
            tvLabelDeliveryName.setVisibility(View.GONE);
            layoutTextDeliveryPersonName.setVisibility(View.GONE);

            // Split payment is offered only for non-delivery orders and never while editing an
            // existing invoice.
            if (PermissionManager.getInstance().isPaymentParticularEnabled() && !isEditingInvoice) {
                btnPaymentParticular.setVisibility(View.VISIBLE);
                btnPaymentParticular.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_payment_particular, null), null, null, null);
            } else {
                btnPaymentParticular.setVisibility(View.GONE);
            }

            lnDeliveryAmount.setVisibility(View.GONE);
        }

        // Setting the text here also runs the delivery name watcher for delivery orders, writing
        // the same name back to the invoice.
        autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
        tvCurrentTime.setText(DateUtils2.formatDate(invoice.getRefDate(), "dd/MM/yyyy hh:mm a"));

        // The payment state is read before the option panel is created so the panel can decide
        // whether to apply options automatically.
        boolean isInPayment = this.isPaymentInProgress();
        paymentOptionFragment = new PaymentOptionFragment();
        paymentOptionFragment.setInvoiceDetailProvider(this);
        paymentOptionFragment.setCoupon(coupon);
        paymentOptionFragment.setAutoApply(isInPayment);
        // Attach the payment option panel
        getFragmentManager().beginTransaction().add(R.id.fragmentPaymentOption, paymentOptionFragment).commit();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerOrderDetail.setLayoutManager(layoutManager);
        adapter = new DetailAdapter();
        recyclerOrderDetail.setAdapter(adapter);
        recyclerOrderDetail.setHasFixedSize(true);
        // Item animations are turned off; rows are redrawn in place after each recalculation.
        recyclerOrderDetail.setItemAnimator(null);

        isPromotionApplied = false;
        isVatApplied = false;

        // The whole service row toggles the checkbox; performClick runs the checkbox's own
        // listener, so both paths share one code path.
        lnServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                chkServiceAmount.performClick();
            }
        });


        lnVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                chkVatAmount.performClick();
            }
        });

        // The service box starts checked only when service charging is enabled and the invoice
        // already has a positive service amount.
        chkServiceAmount.setChecked(CommonUtils.dbOptionValues.isHasCalcService() && this.invoice.getServiceAmount() > 0);
        if (chkServiceAmount.isChecked()) {
            edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
        } else {
            edServiceAmount.setBackgroundResource(android.R.color.transparent);
        }

        chkServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                boolean isChecked = ((CheckBox) v).isChecked();
                // Any change to a saved invoice marks it EDIT; a new invoice keeps ADD so it is
                // still inserted rather than updated.
                invoice.setApplyServiceFeeWhenRequire(isChecked);
                if (invoice.getEEditMode() != EditMode.ADD) {
                    invoice.setEEditMode(EditMode.EDIT);
                }
                if (isChecked) {
                    isPromotionApplied = true;
                    // The coupon's invoice discount feeds the service calculation only when a
                    // valid coupon exists; otherwise null is passed.
                    PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : null);
                    invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    isPromotionApplied = false;
                    PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }

                // Totals are recomputed with or without service included in the taxable base,
                // following the shop's tax mode.
                if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                    updateTotalsByTaxMode(true);
                } else {
                    updateTotalsByTaxMode(false);
                }
                updatePaymentDisplay();
            }
        });

        // VAT starts checked only for order types that allow VAT, and then when prices include
        // Vietnamese tax or the invoice already has VAT.
        chkVatAmount.setChecked(PaymentBusiness.isVatApplicable(order.getOrderType()) && (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || this.invoice.getVATAmount() > 0));
        chkVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                boolean isChecked = ((CheckBox) v).isChecked();
                invoice.setApplyTaxWhenRequire(isChecked);
                if (invoice.getEEditMode() != EditMode.ADD) {
                    invoice.setEEditMode(EditMode.EDIT);
                }
                // Stays zero when the box is unchecked, so unchecking clears the invoice's VAT
                // amount.
                double vatAmount = 0;
                if (isChecked) {
                    isVatApplied = true;
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // With per-item tax and promotion applied, tax is computed per item and
                        // the invoice-level rate is set to 0; otherwise the shop-wide VAT rate is
                        // used.
                        if (applyPromotion) {
                            PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                            calculateTaxAndService();
                            vatAmount = calculateVat(true);
                            invoice.setVATRate(0);
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        } else {
                            vatAmount = calculateTotal();
                            updatePreTaxAmounts();
                            invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        }
                    } else {
                        vatAmount = calculateTotal();
                        invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                        updatePreTaxAmounts();

                        // Only the invoice-level VAT amount gets the editable background; per-item
                        // tax modes keep it transparent.
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                } else {
                    isVatApplied = false;
                    invoice.setVATRate(0);
                    updatePreTaxAmounts();
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
                // The VAT amount is stored before recalculation so the totals include it.
                invoice.setVATAmount(vatAmount);
                recalculateInvoice();
                updatePaymentDisplay();
            }
        });


        lnPaymentAmountDetail.setVisibility(View.VISIBLE);
        imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);

        // On first display of an unchanged invoice that already carries tax, per-item tax is
        // rebuilt from the current items; false keeps the result from being treated as a user
        // change.
        if (!hasChanges && (invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
            calculateTaxAndService();
            calculateVat(false);
        }
        // The e-invoice option appears only with machine invoice publishing and never while
        // editing.
        if (PermissionManager.getInstance().isMachinePublishingVietnam() && !isEditingInvoice) {
            llIssueVatInvoice.setVisibility(View.VISIBLE);
            llIssueVatInvoice.setOnClickListener(this::clickIssueVatInvoice);
            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
            // The default e-invoice request is applied only when the invoice has changes, so a
            // saved choice on an unchanged invoice is kept.
            if (hasChanges && PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                invoice.setRequestEinvoice(true);
            }
            cbIssueVatInvoice.setChecked(invoice.isRequestEinvoice());
            cbIssueVatInvoice.setOnClickListener(this::onRequestEinvoiceChecked);
            tvViewVatDetail.setOnClickListener(v -> showIssueVatInvoiceDialog());
        } else {
            llIssueVatInvoice.setVisibility(View.GONE);
        }
        refreshAfterEdit();
        tvShowDetail.setText(R.string.take_bill_label_more);

        // Builds the note as payment note, optional detail, description, then booking customer and
        // date, each part on its own line.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            viewPaymentNote.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
                // Example: note "Cash" with detail "Table 5" gives "Cash - Table 5".
                stringBuilder.append(String.format("%s - %s", order.getPaymentNote(), order.getPaymentNoteDetail()));
            } else {
                stringBuilder.append(order.getPaymentNote());
            }
        }

        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            invoice.setPaymentNote(order.getPaymentNote());
        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            invoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
        }

        if (!TextUtils.isEmpty(order.getPaymentDescription())) {
            // A newline is added only when text already exists, so the note never starts with a
            // separator.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(order.getPaymentDescription());
        }
        if (!TextUtils.isEmpty(order.getBookingID())) {
            try {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                if (booking != null) {
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        stringBuilder.append("\n");
                    }
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        stringBuilder.append(order.getCustomerName());
                    }
                    if (!TextUtils.isEmpty(order.getCustomerTel())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(order.getCustomerTel());
                    }
                    // The check is on the booking's start time, but the date shown is the
                    // booking's creation date.
                    if (booking.getFromTime() != null) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(getString(R.string.payment_label_booking_from_tim));
                        stringBuilder.append(DateUtils2.formatDate(booking.getCreatedDate(), "dd/MM/yyyy"));
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        String note = stringBuilder.toString();
        // Newlines become " - " so the note fits the single ellipsized line; for example "A\nB"
        // shows as "A - B".
        tvNote.setText(note.replace("\n", " - "));
        tvNote.addEllipsisListener(new EllipsisTextView.EllipsisListener() {
            @Override
            public void ellipsisStateChanged(boolean ellipsized) {
                tvShowDetail.setVisibility(ellipsized ? View.VISIBLE : View.GONE);
            }
        });

        // An empty note hides both the note row and the "more" link, whatever the ellipsis
        // listener reported.
        if (TextUtils.isEmpty(tvNote.getText().toString())) {
            viewPaymentNote.setVisibility(View.GONE);
            tvShowDetail.setVisibility(View.GONE);
        }
        this.updateButtonVisibility();

        // The expanded or collapsed state of the payment options is restored from preferences,
        // collapsed by default.
        boolean expand = preferences.getBoolean("pref_expand_payment_option", false);
        setPaymentOptionVisible(expand);
        imgShowPaymentOption.setSelected(expand);

        // While editing an invoice, loyalty point actions are disabled and their click handlers
        // removed.
        if (isEditingInvoice) {
            btnPointInfo.setEnabled(false);
            btnPointInfo.setClickable(false);
            btnPointInfo.setAlpha(0.5f);
            btnPointInfo.setOnClickListener(null);

            relUsePoint5Food.setEnabled(false);
            relUsePoint5Food.setClickable(false);
            relUsePoint5Food.setBackgroundResource(0);
            relUsePoint5Food.setOnClickListener(null);
            imgRemoveUsePoint5Food.setVisibility(View.GONE);
        }

        // The delivery buttons show for delivery orders that are waiting, unprocessed or sent to
        // Ahamove; delivering or delivered orders qualify only when the invoice has changes.
        if (!isEditingInvoice && order.getOrderType() == OrderType.DELIVERY.getValue() && (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue() ||
                ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && hasChanges))
        ) {
            // An Ahamove delivery without a bill number gets the send-to-Ahamove button in place
            // of the normal delivery button.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM") && TextUtils.isEmpty(order.getBillNo())) {
                btnDelivery.setVisibility(View.GONE);
                btnSendAhamove.setVisibility(View.VISIBLE);
            } else {
                btnDelivery.setVisibility(View.VISIBLE);
                btnSendAhamove.setVisibility(View.GONE);
            }
        } else {
            btnDelivery.setVisibility(View.GONE);
            btnSendAhamove.setVisibility(View.GONE);
        }
        // Rows become selectable, and a spacer column is shown, only when the invoice has items
        // billed by time.
        if (hasItemByTime()) {
            adapter.setSelectable(true);
            tvSpaceForItemByTime.setVisibility(View.VISIBLE);
        } else {
            adapter.setSelectable(false);
            tvSpaceForItemByTime.setVisibility(View.GONE);
        }
    }
    /**
     * PaymentOptionFragment đã khởi tạo xong
     */
    private boolean paymentOptionInitialized = false;

    /**
     * Returns a new list of live details followed by deleted ones; the detail objects are shared,
     * so the DELETE mark and date fill change the stored entries.
     */
    public List<SAInvoiceDetail> getAllInvoiceDetails() {
        List<SAInvoiceDetail> allDetails = new ArrayList<>();
        if (!invoiceDetails.isEmpty())
            allDetails.addAll(invoiceDetails);
        // Deleted details are marked DELETE every time this runs so the caller can send them as
        // removals together with the live ones.
        if (!deletedInvoiceDetails.isEmpty()) {
            for (SAInvoiceDetail entity : deletedInvoiceDetails) {
                entity.setEEditMode(EditMode.DELETE);
            }
            allDetails.addAll(deletedInvoiceDetails);
        }
        // Missing created or modified dates are filled with the current date; existing dates are
        // never overwritten.
        if (!allDetails.isEmpty()) {
            for (SAInvoiceDetail data : allDetails) {
                if (data.getModifiedDate() == null) {
                    data.setModifiedDate(CommonUtils.getCurrentDate());
                }
                if (data.getCreatedDate() == null) {
                    data.setCreatedDate(CommonUtils.getCurrentDate());
                }
            }
        }
        return allDetails;
    }

    /**
     * Set promotion
     *
     * @param invoicePromotionID
     * @param invoicePromotionName
     * @param invoicePromotionRate
     * @param invoicePromotionAmount
     * @param isApplyForNoPromotion
     */
    public void setPromotion(String invoicePromotionID, String invoicePromotionName,
                             double invoicePromotionRate, double invoicePromotionAmount, boolean isApplyForNoPromotion) {
        invoice.setPromotionID(invoicePromotionID);
        invoice.setPromotionName(invoicePromotionName);
        invoice.setPromotionRate(invoicePromotionRate);
        invoice.setPromotionAmount(invoicePromotionAmount);
        invoice.setApplyForNoPromotion(isApplyForNoPromotion);
        updateTotalsByTaxMode(true);
        // Applying a promotion expands the amount breakdown if it is hidden so the new discount
        // line is visible.
        if (lnPaymentAmountDetail.getVisibility() != View.VISIBLE) {
            setAmountDetailExpanded(true);
        }
        updatePaymentDisplay();
    }

    public void applyDiscount(
            PaymentPromotionDialog.DiscountType type, double discount,
            Reason reason,
            boolean isApplyForNoPromotion) {
        try {
            double totalAmount = 0;
            String invoicePromotionName
                    = getString(
                    R.string.take_bill_add_order_discount_by,
                    type == PaymentPromotionDialog.DiscountType.PERCENTAGE
                            ? CommonUtils.formatNumber(discount) + "%"
                            : CommonUtils.formatMoney(discount));
            // The reason name is appended in parentheses only when present; reason itself must not
            // be null or this line throws.
            if (!TextUtils.isEmpty(reason.getReasonName()))
                invoicePromotionName += " (" + reason.getReasonName() + ")";
            // A percentage discount is capped at 100 and applied to the item total before tax,
            // e.g. 10% of 250000 gives 25000 after money rounding.
            if (type == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                if (discount > 100)
                    discount = 100;
                totalAmount = CommonUtils.roundAmount(
                        PreciseNumber.multiply(invoice.getTotalItemAmount(), discount).divideBy(100.0).getValue());
            } else {
                totalAmount = discount > invoice.getTotalItemAmountAfterTax() ?
                        invoice.getTotalItemAmountAfterTax() : discount;
                discount = 0;
            }
            setPromotion(null, invoicePromotionName,
                    discount, totalAmount, isApplyForNoPromotion);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshView() {
        updateTotalsByTaxMode(true);
        adapter.notifyDataSetChanged();
        updatePaymentDisplay();
    }

    @OnClick(R.id.tvDeliveryAmountApply)
    void modifyDeliveryAmount(EditText view) {
        try {
            CommonUtils.hideKeyboard(view);
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseNumber(view.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_delivery_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                invoice.setDeliveryAmount(amount);
                                if (CommonUtils.dbOptionValues.isVATForShip()) {
                                    /* set giá trị thuế mặc định là 0*/
                                    invoice.setVATAmount(0.0);
                                    invoice.setVATRate(0.0);
                                }
                                // A delivery change with VAT-on-shipping enabled zeroes the VAT
                                // first so the recalculation below rebuilds tax from the new
                                // delivery amount instead of keeping a stale figure.
                                recalculateInvoice();
                                updatePaymentDisplay();
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvServiceAmountApply)
    void modifyServiceAmount(EditText view) {
        try {
            if (!chkServiceAmount.isChecked()) {
                return;
            }
            CommonUtils.hideKeyboard(view);
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_label_enter_service_amount),
                    CommonUtils.parseNumber(view.getText().toString()),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                // Existing service charges are cleared before the new amount is
                                // spread over the details, so repeated edits replace the charge
                                // rather than stacking it.
                                PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
                                // When a valid coupon is present its invoice discount is passed in
                                // so the service amount is spread on the discounted base;
                                // otherwise zero.
                                PaymentBusiness.applyServiceAmount(amount, invoice, invoiceDetails,
                                        hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0.0);
                                invoice.setServiceAmount(amount);
                                boolean isUsedVat = PaymentBusiness.isVatApplicable(order.getOrderType()) &&
                                        PermissionManager.getInstance().isUseVat() && chkVatAmount.isChecked();
                                // Zeroing VAT before recalculating makes tax derive again from the
                                // new service charge; without it the invoice keeps VAT computed on
                                // the old base.
                                if (PermissionManager.getInstance().isResetVatOnServiceAmount() || isUsedVat) {
                                    /* set giá trị thuế mặc định là 0*/
                                    invoice.setVATAmount(0.0);
                                    invoice.setVATRate(0.0);
                                }
                                recalculateInvoice();
                                updatePaymentDisplay();
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvVatAmountApply)
    void modifyVatAmount(EditText view) {
        try {
            CommonUtils.hideKeyboard(view);
            // With tax by inventory item, a single tax rate in the Vietnam locale returns without
            // a dialog; several rates or another locale open the per-item tax dialog.
            if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                    return;
                }
                if ((PaymentBusiness.isVatApplicable(order.getOrderType()) || PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType()))
                        && couponLayout) {
                    if (taxWrappers != null && !taxWrappers.isEmpty()) {
                        if (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                            showTaxInventoryDialog();
                        }
                        return;
                    }
                }
            } else {
                boolean isUseVat = PaymentBusiness.isVatApplicable(order.getOrderType()) && PermissionManager.getInstance().isUseVat();
                if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType()) || isUseVat) {
                    if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                        return;
                    }
                    // When unit prices already include tax, the VAT amount cannot be edited by
                    // hand.
                    if (invoice.isInventoryItemUnitPriceAfterTax()) {
                        return;
                    }

                    showVatAmountKeyboard(view.getText().toString());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applyUsedPoint(double usedPoint, SAInvoicePayment newPayment) {
        try {
            // Points are stored as an int, so a fractional usedPoint is truncated toward zero.
            invoice.setUsedPoint((int) usedPoint);
            if (newPayment != null) {
                newPayment.setRefID(invoice.getRefID());
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    newPayment.setCustomerID(invoice.getCustomerID());
                    newPayment.setCustomerName(invoice.getCustomerName());
                }
                // An existing saved payment is reused by copying its ID and marking EDIT, so the
                // point payment updates that row instead of adding another.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    newPayment.setEEditMode(EditMode.EDIT);
                    newPayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            currentPayment = newPayment;
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void handleBack() {
        try {
            if (isEditingInvoice) {
                clickCancelEditSAInvoice();
            } else {
                clickBack();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edited-order results are only handled while editing an invoice; otherwise the result is
        // ignored.
        if (!isEditingInvoice) {
            return;
        }
        switch (requestCode) {
            case 105:
                if (data != null) {
                    Order newOrder = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
                    Type orderListType = new TypeToken<List<OrderDetail>>() {
                    }.getType();


                    List<OrderDetail> orderDetails = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), orderListType);
                    Type dinningTableListType = new TypeToken<List<DinningTableReference>>() {
                    }.getType();
                    List<DinningTableReference> dinningTables = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"), dinningTableListType);
                    List<OrderDetail> orderDetails2 = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_DETAIL_LIST_DELETE"), orderListType);
                    TimeSlot timeSlot = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_TIMESLOT"), TimeSlot.class);
                    orderId = newOrder.getOrderID();
                    cancelledOrder = newOrder;
                    // Deleted order details accumulate across repeated edits; every entry, old and
                    // new, is marked DELETE again.
                    if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                        orderDetails3.addAll(orderDetails2);
                        // Set status del
                        for (OrderDetail data2 : orderDetails3) {
                            data2.setEEditMode(EditMode.DELETE);
                        }
                    }
                    // Edited details are deep-copied field by field so later price syncing on
                    // orderDetails does not alter this snapshot.
                    editedOrderDetails.clear();
                    try {
                        for (OrderDetail data2 : orderDetails) {
                            OrderDetail orderDetailOld = new OrderDetail();
                            ObjectFieldCopier.copyFields(orderDetailOld, data2);
                            editedOrderDetails.add(orderDetailOld);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    this.dinningTables = dinningTables;
                    syncOrderDetailPrices(orderDetails);
                    prepareInvoice(newOrder, orderDetails);
                    paymentOptionFragment.initViews();
                    if (timeSlot != null) {
                        // A null or all-zero time slot ID clears the time slot on both invoice and
                        // order; a null timeSlot object leaves them unchanged.
                        if (timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                            invoice.setTimeSlotID(timeSlot.getTimeSlotID());
                            newOrder.setTimeSlotID(timeSlot.getTimeSlotID());
                        } else {
                            invoice.setTimeSlotID(null);
                            newOrder.setTimeSlotID(null);
                        }
                    }
                    if (!PermissionManager.getInstance().isTimeSlotDisabled()) {
                        paymentOptionFragment.applyTimeSlot(timeSlot);
                    }
                    refreshAfterEdit();
                    ((PaymentActivity) getActivity()).setOrder(cancelledOrder);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        paymentActivity = (PaymentActivity) context;
    }

    @OnClick(R.id.tvVoucher)
    void onClickVoucher(View view) {
        try {
            CommonUtils.hideKeyboard(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Voucher", bundle);

            // With a deposit and a delivery promotion in play, vouchers are refused and the
            // message matches the deposit method; other deposit types return silently.
            if ((PermissionManager.getInstance().isDeliveryPromotionEnabled() || invoice.getDeliveryPromotionAmount() > 0) &&
                    invoice.getDepositAmount() > 0) {

                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                return;
            }

            if (!PermissionManager.getInstance().isUseVoucherCard()) {
                UseVoucherDialog dialog = new UseVoucherDialog();
                dialog.setArgs(new IUserVoucherArgs() {
                    @Override
                    public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail detailParent) {
                        return getPaymentOptionFragment().getChildInvoiceDetails(detailParent);
                    }

                    @Override
                    public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                        return getInvoiceDetails();
                    }

                    @Override
                    public SAInvoice IGetSAInvoice() {
                        return getCurrentInvoice();
                    }

                    @Override
                    public List<SAInvoicePayment> IGetVoucherPaymentList() {
                        return getPayments();
                    }
                });
                dialog.setDialogCallback(new UseVoucherDialog.OnClickDialog() {
                    @Override
                    public void onClickAccept(UseVoucherDialog dialog, SAInvoicePayment payment) {
                        try {
                            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                            // A null payment from the dialog still refreshes voucher totals and
                            // closes it.
                            if (payment != null) {
                                payments.add(payment);
                            }
                            refreshTotalVoucher();
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(UseVoucherDialog dialog) {

                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                UseVoucherCardDialog dialog
                        = UseVoucherCardDialog.newInstance(getCurrentInvoice(), voucherCard);
                dialog.setOnClickAcceptListener((totalAmount, card) ->
                        applyVoucherPayment(totalAmount, card));
                dialog.show(getChildFragmentManager(), dialog.getTAG());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCouponApply(SAInvoiceCoupon coupon) {
        try {
            // The previous donate coupon is removed before the new one replaces this.coupon, so
            // its effect is not left behind.
            removeDonateCouponIfNeed(this.coupon, coupon);
            this.coupon = coupon;
            if (!TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                invoice.setPromotionID(coupon.getPromotionCukCukId());
            }
            invoice.setOpenAPICouponId((long) this.coupon.getCouponID());
            invoice.setCouponCode(coupon.getCouponCode());
            // Donate coupons need a confirmation step before they take effect.
            if (this.coupon.getDiscountType() == DiscountType.DONATE.getValue()) {
                applyDonateCouponWithConfirm();
            }
            refreshView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so events reach the fragment across view
        // recreation.
        EventBus.getDefault().register(this);
        preferences = getActivity().getSharedPreferences(
                "vn.com.cyretro.cashier.Payment",
                Context.MODE_PRIVATE);
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình tính tiền", "Màn hình tính tiền");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCustomerSelected(boolean isCustomerSelected, boolean isAppliedCoupon) {
        try {
            if (PermissionManager.getInstance().isUseMembershipPoint()) {
                // Re-applying a coupon while editing a not-yet-paid invoice keeps the continuous
                // reference number.
                if (isEditingInvoice && isAppliedCoupon && !isPaymentInProgress()) {
                    continuousRefNo = true;
                }
                onRemoveUsedPoint5FoodClick();
                // Thông tin điểm chỉ bật khi đã chọn khách hàng và không sửa phiếu
                setPointInfoEnabled(isCustomerSelected && !isEditingInvoice);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The static instance is cleared when the view goes, so holders must check for null.
        instance = null;
        super.onDestroyView();
        try {
            // A running card reader check is stopped so it does not call back into a destroyed
            // view.
            if (AnyPosChecker.isRockchipDevice()) {
                AnyPosChecker.clearCustomerDisplay();
            }
            if (confirmDialog != null) {
                // Dismissed allowing state loss because the view may be torn down after state is
                // saved.
                confirmDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Unbinding comes last, after the work above that may still touch bound views.
        unbinder.unbind();
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEventMainThread(OnScanCardCompletedCheckConflicEvent event) {
        // Only a non-null scan result replaces the stored response; an empty event keeps the
        // previous one.
        if (event != null && event.data != null) {
            mposResponse = event.data;
        }
    }

    @OnClick(R.id.tvPointBalance)
    void onOpenUsedPointDialog(View view) {
        try {
            CommonUtils.hideKeyboard(view);
            showUsePointDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPaymentOptionInitialized() {
        try {
            paymentOptionInitialized = true;
            refreshInvoiceCopy();
            if (PermissionManager.getInstance().isUseMembershipPoint() && !isEditingInvoice) {
                // Points are enabled at first load only for a customer with a nonzero membership
                // ID.
                if (paymentOptionFragment.customer != null && paymentOptionFragment.customer.getMemberShipID() != null && paymentOptionFragment.customer.getMemberShipID() != 0) {
                    setPointInfoEnabled(true);
                } else {
                    setPointInfoEnabled(false);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean couponLayout = false;
    SAInvoice referenceInvoice;
    private double lastAmount;
    private boolean isUpdated = false;

    public void updateTotalsByTaxMode(boolean allowAddPoint) {
        // Unit prices that include tax and prices before tax use separate recalculation paths.
        if (invoice.isInventoryItemUnitPriceAfterTax()) {
            recalculateInvoice(allowAddPoint);
        } else {
            recalculateInvoice2(allowAddPoint);
        }
    }

    @OnClick(2131296502)
    void onPaymentParticular(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticularEnabled()) {
                // Separate checkout is refused while the order holds a deposit. Otherwise any
                // promotion selection is cleared first, so promotions are not carried into the
                // split.
                if (invoice.getDepositAmount() > 0) {
                    MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_close), getString(R.string.payment_particular_msg_order_has_deposit_money), false);
                    dialog.setListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    dialog.show(getFragmentManager(), "MessageDialog");
                } else {
                    if (paymentOptionFragment != null) {
                        paymentOptionFragment.clearPromotionSelection();
                        if (invoice.getPromotionAmount() > 0 && !CommonUtils.isNullOrBlank(invoice.getPromotionName())) {
                            removePromotion();
                            paymentOptionFragment.clearInvoicePromotionSelection();
                        }
                    }
                    openParticularPayment();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297452)
    void onRemoveCouponUsedClick(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            removeCoupon();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297548)
    void onRemoveUsedPoint5FoodClick() {
        try {
            CommonUtils.disableViewBriefly(imgRemoveUsePoint5Food);
            // Used points cannot be removed while an existing invoice is being edited.
            if (isEditingInvoice) {
                return;
            }
            clearUsedPoint();
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static instance is set in both onStart and onResume, so it points to whichever
        // fragment came to the foreground last.
        PaymentFragment.instance = this;
        try {
            // The customer display is made again for this screen as it resumes: the lines go to it again.
            if (invoice != null) {
                CustomerDisplayManager.updateOrders(orderDetails);
                CustomerDisplayManager.showTotal(invoice.getRemainAmount());
            }
            if (!checkInvoiceConflict() && mposResponse != null) {
                Gson gson = new Gson();
                // A JSON round trip through Gson hands subscribers a separate MposResponse
                // instance. The field is cleared right after posting, so a given card result is
                // posted at most once and only when no invoice conflict is found.
                MposResponse temp = gson.fromJson(gson.toJson(mposResponse), MposResponse.class);
                EventBus.getDefault().post(new OnScanCardCompletedEvent(temp));
                mposResponse = null;
            }
            printInfo = new PrintCommon().loadPrintInfo("CACHED_LIST_PRINT_DATA_BILL", SendType.SEND_BILL);
            updatePrintButton();
            // The flag is reset before reloading, so a later resume does not reload again unless
            // the flag is set once more.
            if (isPointUsed) {
                isPointUsed = false;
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
        allowPrint = true;
    }

    @Override
    public void onStop() {
        allowPrint = false;
        super.onStop();
    }

    @Override
    public void onUsePointAccept(double availablePoint, double usePoint, SAInvoicePayment saInvoicePayment) {
        try {
            // Points are truncated to int; for example 12.7 becomes 12.
            invoice.setUsedPoint((int) usePoint);
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                // Under LOMAS membership the earned points are zeroed once points are redeemed.
                invoice.setAvailablePoint((int) availablePoint);
                invoice.setAddPoint(0);
            }
            if (saInvoicePayment != null) {
                saInvoicePayment.setRefID(invoice.getRefID());
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    saInvoicePayment.setCustomerID(invoice.getCustomerID());
                    saInvoicePayment.setCustomerName(invoice.getCustomerName());
                }
                // A replaced payment that was not newly added keeps its existing payment id and
                // switches to EDIT mode, so it updates the stored row instead of adding a second
                // one.
                if (currentPayment != null) {
                    if (currentPayment.getEEditMode() != EditMode.ADD) {
                        saInvoicePayment.setEEditMode(EditMode.EDIT);
                        saInvoicePayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                    }
                }
            }
            currentPayment = saInvoicePayment;
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131299363)
    void onUsePointDetailLayout(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showUsePointDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Goes straight to collecting money when promotions are set to be skipped or the
            // payment comes from a delivery booking.
            if ((CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dismiss_Promotion")
                    || paymentActivity.isFromActionPaymentDeliveryBook()) && getView() != null) {
                takeMoney(getView());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @OnClick(2131297585)
    void openTaxDetailListDialog(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowTaxDetail", bundle);
            // When VAT does not apply by order type, the tax detail opens only if VAT applies when
            // required and the VAT box is ticked.
            if (!PaymentBusiness.isVatApplicable(order.getOrderType())) {
                if (!PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                    return;
                }
                if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                    return;
                }
            }
            // The tax dialog is shown only when inventory tax is enabled, applyPromotion is set,
            // and there are tax rows to show.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                if (taxWrappers == null || taxWrappers.isEmpty()) {
                    return;
                }
                showTaxInventoryDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296508)
    void printBillDraft(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_PrintBill", bundle);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (needsConfirmBeforeAction(PaymentAction2.PRINT_DRAFT)) return;

            if (isEditingInvoice) {
                loadByMode();

            } else {
                // The callback methods that are left empty make printing do nothing for those
                // outcomes. A ref-number conflict marks the order paid instead of printing.
                checkPaymentConditions(true, new IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean hasRefNo) {
                        try {
                            loadByMode();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isUpdate) {
                        try {
                            loadByMode();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        markOrderPaid();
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

    // Reconciles return quantities of the order details whose quantity was edited on this screen.
    public void adjustChangedQuantities() {
        // Without discount permission nothing is reconciled at all, even when quantities were
        // edited.
        if (!hasDiscountPermission) return;
        if (originalQuantities != null && invoiceDetails != null && !isEditingInvoice && !isBankMode) {
            boolean hasChange = invoiceDetails.stream().anyMatch(SAInvoiceDetail::isChangeQuantity);
            if (hasChange) {
                for (SAInvoiceDetail editedDetail : invoiceDetails) {
                    if (editedDetail.isChangeQuantity()) {
                        double newQty = editedDetail.getQuantity();
                        // Throws NullPointerException on unboxing when a changed detail's
                        // RefDetailID has no entry in originalQuantities, so every detail flagged
                        // as changed must have its starting quantity recorded there first.
                        double oldQty = originalQuantities.get(editedDetail.getRefDetailID());
                        // diff is old minus new, so it is positive when the quantity went down and
                        // negative when it went up; for example 5 then 3 gives 2, and 3 then 5
                        // gives -2. Each branch below receives the signed value.
                        double diff = PreciseNumber.subtract(oldQty, newQty).getValue();
                        if (newQty < oldQty) {
                            if (!CommonUtils.isNullOrBlank(editedDetail.getListOrderDetailID())) {
                                adjustReturnQuantity(editedDetail, diff);
                            }
                        } else if (newQty > oldQty) {
                            if (!CommonUtils.isNullOrBlank(editedDetail.getListOrderDetailID())) {
                                adjustReturnQuantityByDiff(editedDetail, diff);
                            }
                        }
                    } else {
                        // Unchanged details that already carry a return quantity have their
                        // top-level order detail flagged for the recipe reprint. Only the first
                        // match whose ParentID is blank is flagged, then the search stops.
                        if (editedDetail.getReturnQuantity() > 0 && hasChange) {
                            for (OrderDetail orderDetail : orderDetails2) {
                                if (TextUtils.equals(editedDetail.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                                    if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                                        orderDetail.setQuantityChangeForRecipesItem(true);
                                        orderDetail.setSetPrintCheckOrderStatusTrue(false);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                // Runs once after every detail has been visited, and only when at least one detail
                // was flagged as changed.
                prepareRecipesForPrint();
            }
        }
    }

    @Override
    public void removeCoupon() {
        try {
            // Coupons are never removed while an already saved invoice is being edited.
            if (!isEditingInvoice) {
                if (coupon != null && coupon.getDiscountType() == DiscountType.DONATE.getValue()
                        && TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                    // Removes at most one matching donated-dish line. The adapter is told about
                    // the removed position and the positions after it, so the rows that follow
                    // rebind with their new indexes.
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail item = invoiceDetails.get(i);
                        if (item.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()
                                && item.getPromotionType() == PromotionWithInvitationType.DONATE.getValue()
                                && item.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                            item.setEEditMode(EditMode.DELETE);
                            // The line is kept in deletedInvoiceDetails with DELETE mode, so its
                            // removal can still be sent on when the invoice is saved.
                            deletedInvoiceDetails.add(item);
                            invoiceDetails.remove(i);
                            adapter.notifyItemRemoved(i);
                            adapter.notifyItemRangeChanged(i + 1, invoiceDetails.size() - i - 1);
                            break;
                        }
                    }
                } else if (coupon != null && !TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                    invoice.setPromotionID(null);
                    paymentOptionFragment.unselectPromotion(coupon.getPromotionCukCukId());
                }
                removeCoupon2();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297549)
    void removeVoucherCard(View view) {
        // Voucher payments are marked deleted before the list is cleared, so the deletion can
        // still be sent on.
        markPaymentsDeleted();
        payments.clear();
        refreshTotalVoucher();
    }

    @OnClick(2131297453)
    void removeOtherPromotion(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            if (coupon != null && !TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                Promotion promotion = paymentOptionFragment.findSelectedPromotion(coupon.getPromotionCukCukId());
                // The coupon is dropped only when the promotion selected in the option panel has
                // the same id. The general promotion is removed either way.
                if (promotion != null && coupon != null && !TextUtils.isEmpty(promotion.getPromotionID()) && !TextUtils.isEmpty(coupon.getPromotionCukCukId())
                        && TextUtils.equals(promotion.getPromotionID(), coupon.getPromotionCukCukId())) {
                    removeCoupon2();
                }
            }
            removePromotion();
            paymentOptionFragment.clearInvoicePromotionSelection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void removePoint() {
        try {
            onRemoveUsedPoint5FoodClick();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void checkPaymentConditions(boolean isSaveDraft, IPaymentCallback callback) {
        // If the promotion limit check fails, no callback is invoked, so the caller's flow
        // silently stops.
        if (!checkPromotionLimit()) return;
        try {
            boolean isEdit = isEditInvoiceAfterPaid();
            if (!isEdit) {
                if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                    // With server-issued ref numbers, a draft whose RefNo contains "Temp" is
                    // reported as an update; any other draft is reported as new.
                    if (FeatureFlags.refNoFromServer) {
                        if (isSaveDraft) {
                            if (!CommonUtils.isNullOrBlank(invoice.getRefNo()) && StringUtils.contains(invoice.getRefNo(), "Temp")) {
                                callback.onSavePaymentBillDraft(true);
                            } else
                                callback.onSavePaymentBillDraft(false);
                        } else {
                            if (isBankMode) {
                                callback.onContinuePaymentWithContinuousRefNo();
                            } else {
                                callback.onContinuePaymentWithContinuousRefNo();
                            }
                        }
                    } else {
                        // When ref numbers are local and continuous, an existing RefNo means the
                        // save can go ahead with it. Otherwise a continuous number must be
                        // obtained first.
                        if (!CommonUtils.isNullOrBlank(invoice.getRefNo())) {
                            callback.onContinueSavePayment(true);
                        } else
                            callback.onContinuePaymentWithContinuousRefNo();
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            } else if (PermissionManager.getInstance().isCreateInvoiceOnEdit()) {
                if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                    callback.onContinuePaymentWithContinuousRefNo();
                } else {
                    SAInvoice negativeInvoice = NegativeInvoiceUtils.createNegativeInvoice(invoice);
                    if (negativeInvoice != null)
                        callback.onContinueSavePayment(false);
                    else
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            } else {
                callback.onContinueSavePayment(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296537)
    public void saveBillDraft(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            saveDraft();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297457)
    void showDeliveryPeople(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            setupDeliveryPersonAdapter();
            // The dropdown opens 200 ms later, which gives the adapter set just above time to take
            // effect.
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

    @OnClick(2131300860)
    void showDetailNote(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showNoteDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297564)
    void showPaymentOption(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            boolean expand = !view.isSelected();
            setPaymentOptionVisible(expand);
            view.setSelected(expand);
            // commit writes synchronously, so the expand state is stored before the method
            // returns.
            preferences.edit().putBoolean("pref_expand_payment_option", expand).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(2131299368)
    void showVoucherDetailList(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            if (payments == null || payments.isEmpty()) return;
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            dialog.setArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return getPayments();
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return getInvoicePayments();
                }

                @Override
                public double getIVoucherAmount() {
                    return getTotalPaymentAmount();
                }
            });
            dialog.setListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                @Override
                public void onDeleteItem() {
                    voucherCard = null;
                    markPaymentsDeleted();
                    refreshTotalVoucher();
                }

                @Override
                public void onCancel() {
                    refreshTotalVoucher();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296564)
    void takeMoney(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_GetPayment", bundle);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
                return;
            }
            // When the permission is disabled or a delivery promotion applies, vouchers must cover
            // the whole bill. A positive remaining amount with any voucher payment blocks
            // collection.
            if (PermissionManager.getInstance().isDisabled() || invoice.getDeliveryPromotionAmount() > 0) {
                if (payments != null && !payments.isEmpty() && invoice.getRemainAmount() > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            if (needsConfirmBeforeAction(PaymentAction2.TAKE_MONEY)) return;
            // The cash drawer is opened before either the edit or the new-payment path, so it
            // opens even if the later steps fail.
            CommonUtils.openCashBoxIfEnabled(getContext());
            if (isEditingInvoice) {
                verifyCancelledInvoice(invoice, isEdit -> {
                    handleEditInvoice(isEdit);
                });
            } else
                showTakeMoney();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void refreshAfterEdit() {
        refreshItems();
        updatePaymentDisplay();
    }


    /**
     * Callers must implement all five branches; the continuous reference number branches may be
     * left empty, as in this class.
     */
    public interface IPaymentCallback {
        void onContinueSavePayment(boolean isDraft);

        void onSavePaymentBillDraft(final boolean loadBillData);

        void onConflictWhenGetRefNo();

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();

}

    /**
     * Tính lại tiền invoice
     */
    public void recalculateInvoice(boolean isForceTax) {
        PreciseNumber totalPromotionItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountBeforeTax = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountAfterTax = PreciseNumber.of(0.0);

        // Collects the parent IDs of the per-dish promotion lines. An item whose ID (or, for an
        // add-on, whose parent ID) is in this list already has a dish promotion, so it is left out
        // of the base used for "no promotion" discounts.
        List<String> listPromotionID = new ArrayList<>();
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                listPromotionID.add(detail.getParentID());
            }
        }
        //Tiền hàng + tiền khuyến mãi theo mặt hàng
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            // Dish promotion lines are summed apart and skipped for the item totals, so their
            // amount is not counted as goods.
            if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                totalPromotionItemAmount.addValue(invoiceDetail.getAmount());
                continue;
            }
            // An add-on is judged by its parent's ID, a main item by its own detail ID. Either way
            // the line only counts toward totalItemAmount when it has no dish promotion.
            if (invoiceDetail.isInventoryItemAddition()) {
                if (!listPromotionID.contains(invoiceDetail.getParentID())) {
                    totalItemAmount.addValue(invoiceDetail.getAmount());
                }
            } else if (!listPromotionID.contains(invoiceDetail.getRefDetailID())) {
                totalItemAmount.addValue(invoiceDetail.getAmount());
            }

            // Converts a percent rate into a divisor. For example, a 10 rate gives 1.1, and an
            // amount of 110,000 gives 100,000 before tax. A null rate counts as 0, so the divisor
            // is 1.
            double taxRate = PreciseNumber.add(1, PreciseNumber.divide(invoiceDetail.getTaxRate() == null ? 0 : invoiceDetail.getTaxRate(), 100).doubleValue()).doubleValue();
            PreciseNumber itemAmountBeforeTax = PreciseNumber.divide(invoiceDetail.getAmount(), taxRate);
            // Each line is rounded before it is added, so the pre-tax total is a sum of rounded
            // lines. It can differ from rounding the overall sum.
            totalItemAmountBeforeTax.addValue(CommonUtils.roundAmount(itemAmountBeforeTax.doubleValue()));
            totalItemAmountAfterTax.addValue(invoiceDetail.getAmount());
        }
        double promotionItemAmount = CommonUtils.roundAmount(totalPromotionItemAmount.doubleValue());
        invoice.setPromotionItemsAmount(promotionItemAmount);

        invoice.setAmount(CommonUtils.roundAmount(totalItemAmountBeforeTax.doubleValue()));

        double amountAfterTax = CommonUtils.roundAmount(totalItemAmountAfterTax.doubleValue());
        invoice.setAmountAfterTax(amountAfterTax);

        // totalAmount is the after-tax goods amount minus the dish promotions. It is the base for
        // the invoice promotion and for an ALL-scope coupon.
        double totalAmount = CommonUtils.roundAmount(PreciseNumber.subtract(amountAfterTax, promotionItemAmount).doubleValue());
        //Set tổng tiền sau thuế chưa khuyến mãi ở mặt hàng
        double subTotalAmountForPromotion = CommonUtils.roundAmount(totalItemAmount.doubleValue());
        // Keeps the stored promotion amount when promotionRate is not positive, so a fixed-amount
        // promotion is carried through unchanged.
        double promotionAmount = invoice.getPromotionAmount();
        //Tính khuyến mãi
        if (invoice.getPromotionRate() > 0) {
            String promotionID = invoice.getPromotionID();
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                // A promotion with an ID goes through PromotionLimitManager, which is given both
                // bases. A manual rate uses either the base without dish promotions or the full
                // base, as isApplyForNoPromotion chooses.
                promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionID, totalAmount, subTotalAmountForPromotion, invoice);
            } else {
                if (invoice.isApplyForNoPromotion()) {
                    promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(subTotalAmountForPromotion, invoice.getPromotionRate()).divideBy(100).doubleValue());
                } else {
                    promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalAmount, invoice.getPromotionRate()).divideBy(100).doubleValue());
                }
            }
        }

        //Tiền KM không bị vượt quá tiền hàng sau khi tính khuyến mãi mặt hàng
        invoice.setPromotionAmount(Math.min(promotionAmount, totalAmount));
        // discountAmount uses the promotionAmount computed above, not the capped value stored on
        // the line before. The cap only applies to what is saved on invoice.
        double discountAmount = PreciseNumber.add(promotionItemAmount, promotionAmount).doubleValue();
        invoice.setTotalItemAmountAfterTax(totalAmount);

        double promotionDiscountAmount = 0;
        // The coupon branch works out how much the coupon takes off. Its base depends on whether
        // the coupon applies after or before the invoice promotion, and on its scope.
        if (hasValidCoupon()) {
            promotionDiscountAmount = coupon.getDiscountAmount();
            PreciseNumber promotionLimit = PreciseNumber.createZero();
            PreciseNumber allocationTotalPromotion = PreciseNumber.createZero();
            // Phần khuyến mãi hóa đơn đã phân bổ, trừ khỏi tiền áp dụng coupon
            double allocatedPromotion = 0;

            switch (coupon.getEOrderApply()) {
                case AFTER_DISCOUNT_INVOICE:
                    // When the coupon comes after the invoice discount, the invoice promotion is
                    // first spread over the lines. The part spread onto lines within the coupon's
                    // scope is then taken off the coupon base. For example, a base of 500,000 with
                    // 50,000 allocated leaves 450,000 for a percent coupon.
                    allocatePromotionAmounts(promotionAmount, totalAmount, subTotalAmountForPromotion, invoice.isApplyForNoPromotion());
                    for (SAInvoiceDetail detail : invoiceDetails) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                            continue;
                        if (detail.isInventoryItemAddition()) {
                            if (!listPromotionID.contains(detail.getParentID())) {
                                allocationTotalPromotion.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        } else {
                            if (!listPromotionID.contains(detail.getRefDetailID())) {
                                allocationTotalPromotion.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        }
                        // promotionLimit adds up the allocation on every non-promotion line.
                        // allocationTotalPromotion only counts lines without a dish promotion,
                        // which matches the FEW base.
                        promotionLimit.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                    }
                    switch (coupon.getEScopeApply()) {
                        case ALL:
                            allocatedPromotion = promotionLimit.doubleValue();
                            break;
                        case FEW:
                            allocatedPromotion = allocationTotalPromotion.doubleValue();
                            break;
                    }
                    break;
            }

            // An ALL coupon uses totalAmount. A FEW coupon uses only the items that have no dish
            // promotion.
            double couponBaseAmount = 0;
            switch (coupon.getEScopeApply()) {
                case ALL:
                    couponBaseAmount = totalAmount;
                    break;
                case FEW:
                    couponBaseAmount = subTotalAmountForPromotion;
                    break;
            }

            // A percent coupon applies to the base less the allocated promotion, capped by
            // discountMax when that is positive. For example, 10% of 450,000 is 45,000, and a cap
            // of 30,000 brings it to 30,000.
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                promotionDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(couponBaseAmount - allocatedPromotion, coupon.getDiscountPercent()).divideBy(100).doubleValue());
                //Nếu có tiền giảm tối đa
                if (coupon.getDiscountMax() > 0) {
                    promotionDiscountAmount = Math.min(promotionDiscountAmount, coupon.getDiscountMax());
                }
            }
            // Whatever the type, the coupon never takes off more than its remaining base. This
            // also limits fixed-amount coupons.
            promotionDiscountAmount = Math.min(promotionDiscountAmount, couponBaseAmount - allocatedPromotion);
            coupon.setInvoiceDiscountAmount(promotionDiscountAmount);

            // Tính lại khuyến mãi cho phiếu nếu có kiểu giảm giá sau coupon
            if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                allocatePromotionAmounts(promotionDiscountAmount, totalAmount, subTotalAmountForPromotion, coupon.getEScopeApply() == CouponScopeType.FEW);
                double promotionTemp = invoice.getPromotionAmount();
                PreciseNumber promotionAll = PreciseNumber.createZero();
                PreciseNumber promotionFew = PreciseNumber.of(0);
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;
                    if (detail.isInventoryItemAddition()) {
                        if (!listPromotionID.contains(detail.getParentID())) {
                            promotionFew.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    } else {
                        if (!listPromotionID.contains(detail.getRefDetailID())) {
                            promotionFew.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    }
                    promotionAll.addValue(detail.getAllocationInvoicePromotionAmountAfterTax());
                }
                double promotionBaseAmount = invoice.isApplyForNoPromotion() ? subTotalAmountForPromotion - promotionFew.doubleValue() : totalAmount - promotionAll.doubleValue();

                // Tính lại khuyến mãi
                if (invoice.getPromotionRate() > 0) {
                    String promotionID = invoice.getPromotionID();
                    if (!CommonUtils.isNullOrBlank(promotionID)) {
                        // The limit manager gets both reduced bases, so it can choose as the
                        // promotion needs, like the first calculation does.
                        promotionTemp = new PromotionLimitManager().calculateInvoiceDiscount(promotionID, totalAmount - promotionAll.doubleValue(), subTotalAmountForPromotion - promotionFew.doubleValue(), invoice);
                    } else {
                        // Unlike the first calculation, this percent result is not rounded here.
                        promotionTemp = PreciseNumber.multiply(promotionBaseAmount, invoice.getPromotionRate()).divideBy(100).doubleValue();
                    }
                }
                // The promotion is capped at its own reduced base, and discountAmount is rebuilt
                // from that capped value.
                invoice.setPromotionAmount(Math.min(promotionTemp, promotionBaseAmount));
                discountAmount = PreciseNumber.add(promotionItemAmount, invoice.getPromotionAmount()).doubleValue();
            }
        }

        //Phí dịch vụ
        if (invoice.getServiceAmount() == 0 || isForceTax) {
            if (isServiceFeeApplied()) {
                PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, hasValidCoupon() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
            } else {
                PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
            }
        }


        // In apply-tax-when-required mode with a promotion applied, tax and service are
        // recalculated by calculateTaxAndService before the VAT step.
        if (PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
            calculateTaxAndService();
        }

        //Thuế VAT
        double taxAmount = invoice.getVATAmount();
        // VAT is likewise only recomputed when it is zero or forced. If VAT is not applied,
        // taxAmount keeps the stored value, which is 0 in the non-forced case.
        if (taxAmount == 0 || isForceTax) {
            // Nếu VAT áp dụng
            if (isVatApplied()) {
                // In apply-tax-when-required mode the invoice-level VAT rate is cleared to 0 and
                // the amount is totalled from the lines instead.
                if (PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
                    invoice.setVATRate(0);
                    taxAmount = calculateVatTotal(true, totalAmount);
                    taxAmount = CommonUtils.roundAmount(taxAmount);
                    invoice.setApplyTaxWhenRequire(true);
                } else {
                    invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                    // Vietnam uses the PaymentBusiness VAT rule, which takes the coupon into
                    // account. Other countries use calculateTotal.
                    if (PermissionManager.getCountry() == NationalLocale.VIETNAM) {
                        taxAmount = PaymentBusiness.calculateCouponVat(invoice, invoiceDetails, coupon);
                    } else {
                        taxAmount = calculateTotal();
                    }
                }
            }
            invoice.setVATAmount(taxAmount);
        } else {
            // A VAT amount that is already stored is only refreshed from the checkbox in
            // apply-tax-when-required mode with a promotion applied.
            if (chkVatAmount != null && chkVatAmount.isChecked() && PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
                calculateVat(false);
            }
        }

        double totalItemAmountClone = 0;
        double totalAllocationClone = 0;
        // These totals are taken after the service and tax steps, because those steps set each
        // line's pre-tax and allocation amounts.
        for (SAInvoiceDetail detail : invoiceDetails) {
            totalItemAmountClone = PreciseNumber.add(totalItemAmountClone, detail.getPreTaxAmount()).doubleValue();
            totalAllocationClone = PreciseNumber.add(totalAllocationClone, detail.getAllocationAmountForTax()).doubleValue();
        }

        invoice.setTotalItemAmount(totalItemAmountClone);

        //Set tính tổng CK sau thuế của HĐ
        invoice.setTotalAllocationAmountForTax(totalAllocationClone);
        // The total discount is the dish promotions, plus the invoice promotion, plus the other
        // promotions. The coupon is taken off on its own further down.
        double totalInvoicePromotionAmount = PreciseNumber.add(discountAmount, invoice.getOtherPromotionAmount()).doubleValue();
        discountAmount = CommonUtils.roundAmount(totalInvoicePromotionAmount);
        invoice.setDiscountAmount(discountAmount);
        double deliveryAmount = invoice.getDeliveryAmount();

        // Tổng tiền bán hàng
        double saleAmount = PreciseNumber.add(amountAfterTax, invoice.getServiceAmount()).addValue(deliveryAmount).doubleValue();
        saleAmount = CommonUtils.roundAmount(saleAmount);
        if (PermissionManager.getCountry() == NationalLocale.VIETNAM) {
            if (isVatApplied()) {
                if (PermissionManager.getInstance().isItemTaxEnabled()) {
                    double itemTax = PaymentBusiness.calculateServiceTax(invoice, invoiceDetails);
                    saleAmount = PreciseNumber.add(saleAmount, itemTax).doubleValue();
                }
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    double shipTax = PaymentBusiness.calculateVatOnAmount(invoice.getDeliveryAmount());
                    saleAmount = PreciseNumber.add(saleAmount, shipTax).doubleValue();
                }
            }
        }
        invoice.setSaleAmount(saleAmount);

        // Tổng tiền
        double totalAmountTax = PreciseNumber.subtract(saleAmount, discountAmount).subtractValue(promotionDiscountAmount).doubleValue();
        totalAmountTax = CommonUtils.roundAmount(totalAmountTax);
        invoice.setTotalAmount(totalAmountTax);

        //Tính tiền thừa thiếu = tổng tiền - chưa thừa thiếu - đặt cọc
        double remainingAmount = PreciseNumber.subtract(
                Math.max(PreciseNumber.subtract(totalAmountTax, invoice.getTotalVoucherAmount()).doubleValue(), 0),
                invoice.getDepositAmount()).doubleValue();
        if (deductionAmount > 0) {
            remainingAmount = PreciseNumber.subtract(remainingAmount, deductionAmount).doubleValue();
        }
        double changeAmount = 0;
        // A negative remainder becomes change to return, and the remainder is set to 0.
        if (remainingAmount < 0) {
            changeAmount = -remainingAmount;
            remainingAmount = 0;
        }
        // The payment being edited (unless it is marked deleted) is trimmed so it never exceeds
        // what is still owed. It is written back to currentPayment, and the remainder stays at 0
        // or more.
        boolean isPaymentDeleting = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
        double tempAmount = isPaymentDeleting ? currentPayment.getAmount() : 0;
        if (isPaymentDeleting) {
            tempAmount = Math.min(tempAmount, remainingAmount);
            currentPayment.setAmount(tempAmount);
            remainingAmount = Math.max((PreciseNumber.subtract(remainingAmount, tempAmount).doubleValue()), 0);
        }

        // Tính tiền làm tròn
        double change = calculateVatAmount(remainingAmount);
        if (change != 0) {
            remainingAmount = CommonUtils.roundAmount(PreciseNumber.add(remainingAmount, change).doubleValue());
            invoice.setRoundingAmount(change);
            totalAmountTax = PreciseNumber.add(totalAmountTax, change).doubleValue();
            invoice.setTotalAmount(totalAmountTax);
        } else {
            invoice.setRoundingAmount(0);
        }
        invoice.setRemainAmount(remainingAmount);
        invoice.setReturnAmount(changeAmount);
        // The delivery promotion percent is based on the final total, after rounding. A
        // non-percent type is stored as a fixed value.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(invoice.getTotalAmount(), invoice.getDeliveryPromotionValue()).divideBy(100).doubleValue());
            } else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }


    /**
     * Sums the listed payments, leaving out MEMBERSHIP ones. Returns 0 for an empty list.
     */
    public double getTotalPaymentAmount() {
        double totalAmount = 0;
        if (!payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEPaymentType() == PaymentType.MEMBERSHIP)
                    continue;
                totalAmount = PreciseNumber.add(totalAmount, payment.getAmount()).doubleValue();
            }
        }
        return totalAmount;
    }

    /**
     * The voucher total must be stored before updateTotalsByTaxMode so that the recalculation sees
     * it. Exceptions are logged and not rethrown.
     */
    public void refreshTotalVoucher() {
        try {
            double totalVoucherAmount = getTotalPaymentAmount();
            invoice.setTotalVoucherAmount(totalVoucherAmount);
            updateTotalsByTaxMode(false);
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns active, then deleted, then current payments, so deleted ones can still be saved.
     * When a customer is selected, it is stamped onto every returned payment, and those objects
     * are changed in place.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> tempPayments = new ArrayList<>();
        if (!payments.isEmpty()) {
            tempPayments.addAll(payments);
        }
        if (!deletedInvoicePayments.isEmpty()) {
            tempPayments.addAll(deletedInvoicePayments);
        }
        if (currentPayment != null)
            tempPayments.add(currentPayment);
        if (tempPayments.size() != 0 && paymentOptionFragment.customer != null) {
            for (SAInvoicePayment payment : tempPayments) {
                payment.setCustomerID(paymentOptionFragment.customer.getCustomerID());
                payment.setCustomerName(paymentOptionFragment.customer.getCustomerName());
            }
        }
        return tempPayments;
    }

    /**
     * @return true: hợp lệ
     * kiểm tra khuyến mãi có hợp lệ không
     */
    public boolean checkPromotionLimit() {
        try {
            PromotionLimitResult line = null;
            String promotionID = invoice.getPromotionID();
            if (CommonUtils.isNullOrBlank(promotionID))
                return true;

            String customerId = paymentOptionFragment.customer != null ? paymentOptionFragment.customer.getCustomerID() : null;
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            PromotionLimitManager limitManager = new PromotionLimitManager();

            line = limitManager.checkLimit(promotion, invoice.getRefID(), customerId);
            if (line != null) {
                if (line instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                    PromotionLimitResult.InvoiceLimitExceeded limitExceeded = (PromotionLimitResult.InvoiceLimitExceeded) line;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limitExceeded.limit)), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else if (line instanceof PromotionLimitResult.CustomerLimitExceeded) {
                    PromotionLimitResult.CustomerLimitExceeded limitExceeded = (PromotionLimitResult.CustomerLimitExceeded) line;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limitExceeded.limit)), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else if (line instanceof PromotionLimitResult.NoCustomerLimit) {
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_customer_is_empty), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_error));
                    dialog.show();
                    return false;
                }
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    @Override
    public void addIPromotion(String promotionID, String description, double promotionRate, double promotionAmount) {
        setPromotion(promotionID, description, promotionRate, promotionAmount, invoice.isApplyForNoPromotion());
    }

    @Override
    public void addIPromotion(PaymentPromotionDialog.DiscountType discountType, double discountAmount, Reason reason, boolean applyForNoPromotion) {
        applyDiscount(discountType, discountAmount, reason, applyForNoPromotion);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            if (!isBankMode) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    isPointUsed = true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Holds changed order IDs with their orders; the ID array is never null.
     */
    public static class OrderChangedEvent {
        private String[] orderIDs;
        private List<OrderBase> orders;

        public OrderChangedEvent(String[] orderIDs, List<OrderBase> orders) {
            this.orderIDs = orderIDs;
            // A null ID array is replaced with an empty one, so getOrderIDs never returns null.
            if (this.orderIDs == null)
                this.orderIDs = new String[0];
            this.orders = orders;
        }

        public String[] getOrderIDs() {
            return this.orderIDs;
        }

        public List<OrderBase> getOrders() {
            return this.orders;
        }

}


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderChangedEvent table) {
        Log.d("OnOrderChanged", "OnOrderChanged");
        if (table != null) {
            try {
                if (table.getOrderIDs() != null && table.getOrderIDs().length > 0)
                    for (int i = 0; i < table.getOrderIDs().length; i++) {
                        if (order.getOrderID().equalsIgnoreCase(table.getOrderIDs()[i])) {
                            checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, order);
                            return;
                        }
                    }
                List<OrderBase> orderInSyncDownLoad = table.getOrders();
                if (orderInSyncDownLoad != null && orderInSyncDownLoad.size() > 0) {
                    PushEventType pushEventType = null;
                    for (OrderBase orderBase : orderInSyncDownLoad) {
                        if (order != null) {
                            if (order.getOrderID().equals(orderBase.getOrderID())) {
                                pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderBase, order);
                                if (pushEventType == null)
                                    pushEventType = PushEventType.INVOICE_CHANGED;
                            }
                            // pushEventType is not reset between loop passes, so once a match is
                            // found every later downloaded order triggers the check again.
                            if (pushEventType != null)
                                checkOrderPaymentAllowed(pushEventType, order);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        if (event.isSuccess()) {
            if (syncErrorManager != null) {
                if (event.getStartSyncDate() != null && event.getEndSyncDate() != null) {
                    if (syncErrorManager.getDateShowErrorDialog().before(event.getStartSyncDate()) && syncErrorManager.getDateShowErrorDialog().before(event.getEndSyncDate())) {
                        syncErrorManager.checkToDimissDialog(
                                (event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue()));
                    }
                } else {
                    syncErrorManager.checkToDimissDialog(
                            (event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue()));
                }
            }
        }
    }


    private boolean isPaymentInProgress() {
        return currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
    }

    private void clickIssueVatInvoice(View view) {
        cbIssueVatInvoice.performClick();
    }

    /**
     * Sorts in place, by quantity ascending.
     */
    private void sortOrderDetails(List<OrderDetail> orderDetailList) {
        Collections.sort(orderDetailList, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail o1, OrderDetail o2) {
                return new CompareToBuilder().append(o1.getQuantity(), o2.getQuantity())
                        .toComparison();
            }
        });
    }

    /**
     * Both save callbacks reload the screen by the current mode, and a ref-number conflict marks
     * the order paid.
     */
    private void confirmSavePayment() {
        checkPaymentConditions(true, new IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isOrder) {
                try {
                    loadByMode();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isPrint) {
                try {
                    loadByMode();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {
                markOrderPaid();
            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {
            }
        });
    }

    public List<DinningTableReference> getDinningTables() {
        return dinningTables;
    }

    /**
     * Saves the draft, then on success posts change events, prints the provisional receipt, runs
     * the caller's callback, checks auto-logout and closes dialogs, in that order.
     */
    private void saveBillDraft2(ISaveBillDraftResult resultCallback, boolean isPrintDraft, boolean isSaveOnly, boolean showSavedToast) {
        this.saveDraftInvoice(new ISaveBillDraftResult() {
                                  @Override
                                  public void onSuccess() {
                                      // The saved-draft message appears only when requested and
                                      // the reference number passes the off-promotion-code check.
                                      if (showSavedToast && PaymentBusiness.isOffPromotionCode(PaymentFragment.this.invoice.getRefNo())) {
                                          (new MessageDialog2(PaymentFragment.this.getActivity(), PaymentFragment.this.getString(R.string.take_bill_msg_invoice_draft_saved))).show();
                                      }

                                      // Other screens listen for these events to reload invoice
                                      // lists and the order's draft state.
                                      EventBus.getDefault().post(new OnSAInvoiceChanged(true));
                                      EventBus.getDefault().post(new OnSAInvoiceSaveDraft(PaymentFragment.this.invoice.getOrderID()));
                                      PaymentFragment.this.printProvisionalReceipt();
                                      if (resultCallback != null) {
                                          resultCallback.onSuccess();
                                      }

                                      PaymentFragment.this.checkAutoLogout(PosActionType.PRINT_DRAFT_ORDER_SAVE_DRAFT);
                                      PaymentFragment.this.dismissDialogs();
                                  }

                                  @Override
                                  public void onFail() {
                                      (new MessageDialog2(PaymentFragment.this.getActivity(), PaymentFragment.this.getString(R.string.common_msg_something_were_wrong))).show();
                                      if (resultCallback != null) {
                                          resultCallback.onFail();
                                      }

                                  }
                              }
                , isPrintDraft, isSaveOnly);
    }

    /**
     * Both the continue and draft branches save the draft without showing the saved toast; a
     * reference number conflict marks the order paid instead.
     */
    private void savePaymentFromDialog() {
        this.startPaymentWithCallback(new PaymentFragment.IPaymentCallback() {
                                          @Override
                                          public void onContinueSavePayment(boolean isOK) {
                                              try {
                                                  PaymentFragment.this.saveBillDraft(false);
                                              } catch (Exception e) {
                                                  CommonUtils.logException(e);
                                              }

                                          }

                                          @Override
                                          public void onSavePaymentBillDraft(final boolean isOK) {
                                              try {
                                                  PaymentFragment.this.saveBillDraft(false);
                                              } catch (Exception e) {
                                                  CommonUtils.logException(e);
                                              }

                                          }

                                          @Override
                                          public void onConflictWhenGetRefNo() {
                                              PaymentFragment.this.markOrderPaid();
                                          }

                                          @Override
                                          public void onContinuePaymentWithContinuousRefNo() {
                                          }

                                          @Override
                                          public void onGetPaymentContinuousError() {
                                          }
                                      }
        );
    }

    /**
     * Payment conditions are checked first; only when they pass is the draft saved with the
     * caller's options.
     */
    private void savePaymentWithDraft(ISaveBillDraftResult resultCallback, boolean isPrintDraft, boolean isSaveOnly, boolean showSavedToast) {
        this.checkPaymentConditions(true, new PaymentFragment.IPaymentCallback() {
                                        @Override
                                        public void onContinueSavePayment(boolean isOk) {
                                            try {
                                                PaymentFragment.this.saveBillDraft2(resultCallback, isPrintDraft, isSaveOnly, showSavedToast);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }

                                        @Override
                                        public void onSavePaymentBillDraft(final boolean isOK) {
                                            try {
                                                PaymentFragment.this.saveBillDraft2(resultCallback, isPrintDraft, isSaveOnly, showSavedToast);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }

                                        @Override
                                        public void onConflictWhenGetRefNo() {
                                            PaymentFragment.this.markOrderPaid();
                                        }

                                        @Override
                                        public void onContinuePaymentWithContinuousRefNo() {
                                        }

                                        @Override
                                        public void onGetPaymentContinuousError() {
                                        }
                                    }
        );
    }

    /**
     * Passes the original and current invoice so promotion usage limits can be adjusted by the
     * difference between them.
     */
    private void checkInvoiceChanges() {
        (new PromotionLimitManager()).updateLimitOnChange(this.originalInvoice2, this.invoice);
    }

    public List<SAInvoicePayment> getPayments() {
        return this.payments;
    }

    public void startPaymentWithCallback(PaymentFragment.IPaymentCallback callback) {
        this.checkPaymentConditions(true, callback);
    }

    public boolean isInvoiceEditedAfterPaid() {
        return this.isEditingInvoice;
    }

    public void onPaymentReset() {
    }

    /**
     * Passes true as the last argument to onOrderChanged; the result decides whether payment may
     * proceed for this order event.
     */
    public boolean checkOrderPaymentAllowed(PushEventType eventType, Order order) {
        return this.onOrderChanged(eventType, order, true);
    }

    public boolean isContinuousRefNo() {
        return this.continuousRefNo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    public void calculateISAInvoice(boolean recalculate) {
        PaymentFragment.this.updateTotalsByTaxMode(recalculate);
    }

    public List<SAInvoiceDetail> getDeletedInvoiceDetails() {
        return this.deletedInvoiceDetails;
    }

    /**
     * Returns the deleted payments list, not the active payments.
     */
    public List<SAInvoicePayment> getInvoicePayments() {
        return this.deletedInvoicePayments;
    }

    @Override
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() {
        return MainActivity.inventoryItemSalePrices;
    }

    @Override
    public List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList() {
        return this.getDeletedInvoiceDetails();
    }

    @Override
    public List<SAInvoiceDetail> getISAInvoiceDetailList() {
        return this.getInvoiceDetails();
    }

    @Override
    public SAInvoicePayment getIUsePointPayment() {
        return this.currentPayment;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return this.taxWrappers;
    }

    @Override
    public Order getOrder() {
        return this.order;
    }


    @Override
    public SAInvoice getSAInvoice() {
        return this.getCurrentInvoice();
    }

    @OnClick({2131300095})
    void onViewDetailCouponInfo(View view) {
    }

    @OnClick({2131300491})
    void showNote() {
    }

    public SAInvoice getCurrentInvoice() {
        return this.invoice;
    }

    public SAInvoiceCoupon getInvoiceCoupon() {
        return this.coupon;
    }

    @Override
    public boolean isApplySalePolicyByTimeSlot() {
        return MainActivity.isSalePolicyByTimeSlot();
    }

    @OnClick({2131299363})
    void showUsePointDetail(View view) {
    }

    @Override
    public boolean isEditInvoiceAfterPaid() {
        return this.isEditingInvoice;
    }

    @Override
    public boolean isINew() {
        return this.hasChanges;
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return this.invoice.isTaxForServiceEachInventoryItem();
    }

    public List<SAInvoiceDetail> getInvoiceDetails() {
        return this.invoiceDetails;
    }

    public List<SAInvoicePayment> getPendingPayments() {
        return this.otherPayments;
    }

    @Override
    public void notifyIInvoiceUpdated() {
        this.refreshView();
    }

    public List<OrderDetail> getPendingOrderDetails() {
        return orderDetails3;
    }

    public List<OrderDetail> getOrderDetails() {
        return this.editedOrderDetails;
    }

    public Order getSelectedOrder() {
        return this.cancelledOrder;
    }

    public PaymentOptionFragment getPaymentOptionFragment() {
        return this.paymentOptionFragment;
    }

    @Override
    public void removeIDiscountInvoicePromotion() {
        this.removePromotion();
    }




    public SAInvoice getSelectedInvoice() {
        return this.invoice;
    }


    void refreshItems() {
        this.adapter.notifyDataSetChanged();
    }

    void recalculateInvoice() {
        this.updateTotalsByTaxMode(false);
    }


    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }

    public SAInvoice getDraftInvoice() {
        return this.draftInvoice;
    }

    class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        boolean selectable = false;

        @Override
        public int getItemViewType(int position) {
            // View type -1 marks an addition whose quantity × unit price is zero; it is shown as
            // an empty placeholder view rather than a full row.
            SAInvoiceDetail detail = invoiceDetails.get(position);
            // Zero-priced additions are rendered as an empty placeholder row
            if (detail.isInventoryItemAddition() && PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue() == 0) {
                return -1;
            }
            return 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Placeholder rows have no bound views, so binding stops here.
            if (getItemViewType(position) == -1) {
                return;
            }
            SAInvoiceDetail detail = invoiceDetails.get(position);
            // Records the quantity first seen for each detail ID; later binds keep that first
            // value so later edits can be compared against it.
            if (!originalQuantities.containsKey(detail.getRefDetailID())) {
                originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
            }


            OrderDetailViewHolder orderDetailViewHolder = (OrderDetailViewHolder) holder;
            orderDetailViewHolder.setDirty(selectable);
            orderDetailViewHolder.bind(detail);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Must match the -1 type from getItemViewType, or onBindViewHolder would cast a
            // placeholder holder to OrderDetailViewHolder.
            if (viewType == -1) {
                return new PaymentViewHolder(new View(requireContext()));
            }
            return new OrderDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_payment_order_detail, parent, false));
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return invoiceDetails.size();
        }
    }

    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.imgEditTime)
        View imgEditTime;
        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;
        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        boolean dirty = false;
        SAInvoiceDetail boundDetail;

        OrderDetailViewHolder(View view) {
            super(view);
        }

        private void disableQuantityEdit() {
            tvQuantity.setClickable(false);
            tvQuantity.setEnabled(false);
            tvQuantity.setBackgroundResource(android.R.color.transparent);
        }

        private void onDiscountItemClicked(PopupWindow popup) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_DiscountItem", bundle);
                popup.dismiss();
                showDiscountDialog();
                CommonUtils.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void enableQuantityEdit() {
            tvQuantity.setClickable(true);
            tvQuantity.setEnabled(true);
            tvQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        private void onFreeItemClicked(PopupWindow popup) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_FreeItem", bundle);
                popup.dismiss();
                showGiveawayDialog();
                CommonUtils.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        private void showPromotionConfirm(View view) {
            try {
                // With no promotion row for this dish the popup opens directly; otherwise the user
                // first confirms replacing the existing promotion.
                if (findPromotionDetailIndex(boundDetail) == -1) {
                    showPromotionPopup(view, boundDetail);
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion), new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int type) {
                        }

                        @Override
                        public void clickButtonPositive(int type) {
                            OrderDetailViewHolder.this.showPromotionPopup(view, OrderDetailViewHolder.this.boundDetail);
                        }
                    });
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }


        }

        private void applyPromotionDiscount(PaymentPromotionDiscountDialog.DiscountType discountOption, double discountValue, Reason selectedContent) {
            try {
                int index = findPromotionDetailIndex(boundDetail);
                String productredTypeStr;
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    productredTypeStr = getString(R.string.common_label_discount_item_by, CommonUtils.formatCoefficient(discountValue) + "%");
                } else {
                    productredTypeStr = getString(R.string.common_label_discount_item_by, CommonUtils.formatAmountFixed(discountValue));
                }

                // The reason name is appended in parentheses only when one was chosen; e.g. "...
                // (Birthday)".
                if (!TextUtils.isEmpty(selectedContent.getReasonName())) {
                    productredTypeStr = productredTypeStr + " (" + selectedContent.getReasonName() + ")";
                }


                // findPromotionDetailIndex returns -1 when the bound item has no promotion row
                // yet; otherwise that existing row is reused instead of adding a second one.
                boolean isNew = index == -1;
                SAInvoiceDetail promotionDetail;
                String oldPromotionID;
                if (isNew) {
                    promotionDetail = new SAInvoiceDetail();
                    promotionDetail.setRefID(invoice.getRefID());
                    // The promotion row is tied to its dish through the parent ID, which is the
                    // dish row's detail ID.
                    promotionDetail.setParentID(boundDetail.getRefDetailID());
                    promotionDetail.setRefDetailID(CommonUtils.generateUuid());
                    promotionDetail.setEEditMode(EditMode.ADD);
                    oldPromotionID = null;
                } else {
                    promotionDetail = invoiceDetails.get(index);

                    // A row still marked ADD has not been persisted yet; switching it to EDIT
                    // would make the save path try to update a record that does not exist.
                    if (promotionDetail.getEEditMode() != EditMode.ADD) {
                        promotionDetail.setEEditMode(EditMode.EDIT);
                    }

                    // Kept so the option panel can deselect the promotion this row used to carry
                    // once the row is rewritten.
                    oldPromotionID = promotionDetail.getPromotionID();
                }

                // The manual discount replaces any predefined promotion on this row, so the
                // promotion link is cleared before the new text and type are set.
                promotionDetail.setPromotionID(null);

                promotionDetail.setItemName(productredTypeStr);
                promotionDetail.setPromotionName(productredTypeStr);
                promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);


                promotionDetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);

                // A promotion row carries its value only in the amount; quantity is zero so it
                // never adds to the item count or line total.
                promotionDetail.setQuantity(0.0F);
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionDetail.setPromotionRate(discountValue);
                    // Percentage discount is rate × unit price × quantity / 100, then rounded;
                    // e.g. 10% of 3 × 45000 gives 13500.
                    double discountAmount = PreciseNumber.multiply(discountValue, boundDetail.getUnitPrice()).multiplyBy(boundDetail.getQuantity()).divideBy(100.0).getValue();
                    promotionDetail.setAmount(CommonUtils.roundAmount(discountAmount));
                } else {
                    promotionDetail.setPromotionRate(0.0F);
                    promotionDetail.setAmount(discountValue);
                }

                if (isNew) {
                    // The new promotion row goes directly below its dish so it renders under the
                    // item it discounts.
                    int addIndex = getAdapterPosition() + 1;
                    invoiceDetails.add(addIndex, promotionDetail);
                    adapter.notifyItemInserted(addIndex);
                    // Rows after the insertion shift down by one, so their bound positions are
                    // refreshed as well as the inserted row.
                    adapter.notifyItemRangeChanged(addIndex + 1, invoiceDetails.size() - addIndex);
                } else {
                    adapter.notifyItemChanged(index);
                    // Only on the edit path: a reused row may have held a promotion chosen in the
                    // option panel, which no longer applies.
                    paymentOptionFragment.unselectPromotion(oldPromotionID);
                }

                // Totals are recalculated after the list changes so tax and amounts include the
                // new or edited discount row.
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void confirmPromotionDiscount(PaymentPromotionDiscountDialog.DiscountType discountOption, double discountValue, Reason compareValues) {
            try {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

                // A percentage above 100 is clamped to 100 rather than rejected, so the check
                // below only drops negative percentages.
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && discountValue > 100) {
                    discountValue = 100;
                }


                // A money discount larger than quantity × unit price is dropped silently; e.g. 2 ×
                // 30000 allows at most 60000.
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (discountValue < 0 || discountValue > 100) ||
                        (discountOption == PaymentPromotionDiscountDialog.DiscountType.MONEY && discountValue > (boundDetail.getQuantity() * boundDetail.getUnitPrice()))) {
                    return;
                }

                // The lambda needs an effectively final copy because discountValue may have been
                // reassigned by the clamp above.
                double finalDiscountValue = discountValue;
                confirmDiscountFood(boundDetail, discountOption, discountValue, compareValues.getReasonName(), () -> {
                    applyPromotionDiscount(discountOption, finalDiscountValue, compareValues);
                });


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void bind(final SAInvoiceDetail detail) {
            try {
                boundDetail = detail;

                // A PROMOTION_BY_DISH line is a giveaway/discount row under a dish. Its amount is
                // shown negated, and it is the only child row with a remove button.
                boolean isGiveaway = detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH;
                // A null ParentID marks a top-level dish. Only these allow quantity editing and
                // promotions, and they are drawn in normal type without indent.
                boolean isParent = detail.getParentID() == null;

                // Row background alternates by adapter position, which is why inserts also
                // re-notify the rows that follow.
                if (getAdapterPosition() % 2 == 0) {
                    root.setBackgroundColor(Color.WHITE);
                } else {
                    root.setBackgroundColor(getResources().getColor(R.color.even_row_color));
                }

                final String itemName = detail.getItemName();
                tvName.setText(itemName);
                tvQuantity.setEnabled(detail.getParentID() == null);

                if (boundDetail.isItemByTime()) {
                    if (!CommonUtils.isNullOrBlank(boundDetail.getDescriptionItemByTime())) {
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(boundDetail.getDescriptionItemByTime());
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                if (isParent) {
                    tvName.setTypeface(null, Typeface.NORMAL);
                    tvName.setPadding(0, tvName.getPaddingTop(),
                            tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnRemove.setVisibility(View.GONE);

                    if (PermissionManager.getInstance().canAddPromotion())
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    else
                        imgBtnPromotion.setVisibility(View.INVISIBLE);

                    // When the row was marked dirty, INVISIBLE keeps the space of the edit-time
                    // icon so the columns stay aligned; otherwise the icon is removed from the
                    // layout.
                    if (detail.isItemByTime())
                        imgEditTime.setVisibility(View.VISIBLE);
                    else if (dirty)
                        imgEditTime.setVisibility(View.INVISIBLE);
                    else
                        imgEditTime.setVisibility(View.GONE);
                } else {
                    if (dirty)
                        imgEditTime.setVisibility(View.INVISIBLE);
                    else
                        imgEditTime.setVisibility(View.GONE);
                    tvName.setTypeface(null, Typeface.ITALIC);
                    tvName.setPadding((int) CommonUtils.dpToPixels(16), tvName.getPaddingTop(),
                            tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnPromotion.setVisibility(View.INVISIBLE);
                    if (isGiveaway) {
                        imgBtnRemove.setVisibility(View.VISIBLE);
                        imgBtnPromotion.setVisibility(View.GONE);
                    } else
                        imgBtnRemove.setVisibility(View.GONE);
                }

                if (isGiveaway) {
                    tvPrice.setText(CommonUtils.formatAmountFixed(-detail.getAmount()));
                    // A DISCOUNT_ITEM giveaway has only an amount, so quantity and unit price are
                    // left blank.
                    if (detail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                        tvQuantity.setText("");
                        tvUnitPrice.setText("");
                    } else {
                        tvQuantity.setText(CommonUtils.formatQuantity(detail.getQuantity()));
                        tvUnitPrice.setText(CommonUtils.formatMoney(detail.getUnitPrice()));
                    }
                } else {
                    tvPrice.setText(CommonUtils.formatAmountFixed(detail.getAmount()));
                    tvQuantity.setText(CommonUtils.formatQuantity(detail.getQuantity()));
                    tvUnitPrice.setText(CommonUtils.formatMoney(detail.getUnitPrice()));

                    updateQuantityEnabled();
                }

                styleQuantityView(tvQuantity, boundDetail.isChangeQuantity());

                // A BUY_M_SALE_N promotion line with zero price and quantity carries no values
                // worth showing, so both columns are blanked after styling.
                if (detail.getUnitPrice() == 0
                        && detail.getQuantity() == 0
                        && detail.getPromotionType() == PromotionType.BUY_M_SALE_N.getValue()) {
                    tvQuantity.setText("");
                    tvUnitPrice.setText("");
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * In bank mode quantities are never editable. Add-on lines (with InventoryItemAdditionID)
         * are editable only when priced or part of a menu, and only while their parent dish
         * quantity is exactly 1. Otherwise editing is allowed except for time-billed items.
         */
        private void updateQuantityEnabled() {
            if (isBankMode) {
                disableQuantityEdit();
            } else {
                if (!CommonUtils.isNullOrBlank(boundDetail.getInventoryItemAdditionID())) {
                    if (boundDetail.getUnitPrice() > 0 || boundDetail.isMenu()) {
                        SAInvoiceDetail parentDetail = findParentDetail(boundDetail);
                        if (parentDetail == null) {
                            disableQuantityEdit();
                        } else {
                            if (parentDetail.getQuantity() == 1) {
                                enableQuantityEdit();
                            } else {
                                disableQuantityEdit();
                            }
                        }
                    } else {
                        disableQuantityEdit();
                    }
                } else {
                    // Món tính tiền theo giờ không được sửa số lượng
                    if (boundDetail.isItemByTime())
                        disableQuantityEdit();
                    else
                        enableQuantityEdit();
                }
            }
        }

        private void styleQuantityView(TextView quantitySpinner2, boolean changeQuantity) {
            try {
                if (changeQuantity) {
                    quantitySpinner2.setTypeface(Typeface.DEFAULT_BOLD);
                    quantitySpinner2.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.color_primary));
                    quantitySpinner2.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_light_selector));
                } else {
                    quantitySpinner2.setTypeface(Typeface.DEFAULT);
                    quantitySpinner2.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.primary_text_color));
                    quantitySpinner2.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_selector));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void removeDetail(int otherIndex, String otherConditionPromotionID) {
            try {
                NegativeInvoiceUtils.fillItemByTimeDetail(boundDetail, false);
                // Marks the line as changed whenever its quantity differs from the value stored
                // when the screen loaded. The lookup unboxes a Double, so a line whose RefDetailID
                // has no stored quantity throws here, and the exception is only logged.
                boundDetail.setChangeQuantity(boundDetail.getQuantity() != originalQuantities.get(boundDetail.getRefDetailID()));
                adapter.notifyDataSetChanged();

                double vatAmount = PaymentFragment.this.invoice.getVATAmount();
                // Service charge is re-ticked only when VAT applies to this order type and service
                // calculation and changing it are both allowed. VAT must also be inclusive in unit
                // prices, or else the invoice has no VAT yet and this line still has a positive
                // amount.
                if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())
                        && (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam()
                        || vatAmount == 0 && boundDetail.getAmount() > 0)
                        && PermissionManager.getInstance().isCalcServiceEnabled()
                        && PermissionManager.getInstance().isServiceAmountChangeAllowed()
                )
                    chkServiceAmount.setChecked(true);

                // A giveaway line with no PromotionID is a manual giveaway and is removed
                // directly. A line saved earlier (not ADD) is queued in deletedInvoiceDetails with
                // DELETE mode so the deletion is persisted; a line added in this session is just
                // dropped.
                if (otherIndex != -1) {
                    SAInvoiceDetail otherDetail = invoiceDetails.get(otherIndex);
                    String otherPromotionID = otherDetail.getPromotionID();
                    if (otherPromotionID == null) {
                        if (otherDetail.getEEditMode() != EditMode.ADD) {
                            otherDetail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(otherDetail);
                        }

                        // The index was taken before the confirmation dialog, so it assumes
                        // invoiceDetails has not been reordered in between.
                        invoiceDetails.remove(otherIndex);
                        adapter.notifyItemRemoved(otherIndex);
                    } else {
                        removePromotion(otherPromotionID);
                    }
                }
                if (!TextUtils.isEmpty(otherConditionPromotionID)) {
                    removePromotion(otherConditionPromotionID);
                }
                // Totals are recomputed only after every related line and promotion is removed, so
                // they never include a promotion that is about to go.
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();

                paymentOptionFragment.refreshPromotions();

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void applyGiveaway(Reason reason, double quantity) {
            try {
                // One giveaway line per dish: an existing giveaway under this dish is edited in
                // place instead of adding a second one.
                int giveawayIndex = findPromotionDetailIndex(boundDetail);
                boolean isNewGiveaway = giveawayIndex == -1;
                SAInvoiceDetail giveawayDetail;
                String oldPromotionID;
                if (isNewGiveaway) {
                    giveawayDetail = new SAInvoiceDetail();
                    giveawayDetail.setEEditMode(EditMode.ADD);
                    giveawayDetail.setRefID(PaymentFragment.this.invoice.getRefID());
                    giveawayDetail.setParentID(boundDetail.getRefDetailID());
                    giveawayDetail.setRefDetailID(CommonUtils.generateUuid());
                    oldPromotionID = null;
                } else {
                    giveawayDetail = invoiceDetails.get(giveawayIndex);
                    // A line added in this session keeps ADD mode; switching it to EDIT would make
                    // the save try to update a row that does not exist yet.
                    if (giveawayDetail.getEEditMode() != EditMode.ADD) {
                        giveawayDetail.setEEditMode(EditMode.EDIT);
                    }
                    oldPromotionID = giveawayDetail.getPromotionID();
                }
                String giveawayName = getString(R.string.common_label_giveaway_by);
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    giveawayName = giveawayName + " (" + reason.getReasonName() + ")";
                }
                // Clearing PromotionID marks this as a manual giveaway, which removeDetail deletes
                // directly instead of cancelling a promotion. Any promotion that line used to
                // carry is cancelled further down using oldPromotionID.
                giveawayDetail.setPromotionID(null);
                giveawayDetail.setItemName(giveawayName);
                giveawayDetail.setPromotionName(giveawayName);
                RefDetailType refDetailType = RefDetailType.PROMOTION_BY_DISH;
                giveawayDetail.setRefDetailType(refDetailType.getValue());
                giveawayDetail.setERefDetailType(refDetailType);
                PromotionWithInvitationType promotionType = PromotionWithInvitationType.INVITED;
                giveawayDetail.setPromotionType(promotionType.getValue());
                giveawayDetail.setEPromotionTypeSAInvoiceDetail(promotionType);
                giveawayDetail.setQuantity(quantity);
                giveawayDetail.setUnitPrice(boundDetail.getUnitPrice());
                giveawayDetail.setPromotionRate(0.0F);
                // The amount is the given quantity times the dish unit price, rounded; e.g. 2 ×
                // 35000 = 70000. bindDetail shows it negated as a deduction.
                giveawayDetail.setAmount(CommonUtils.roundAmount(
                        PreciseNumber.multiply(quantity, boundDetail.getUnitPrice()).doubleValue()));
                if (isNewGiveaway) {
                    // Dòng mời được chèn ngay dưới món được mời
                    int insertPosition = getAdapterPosition() + 1;
                    invoiceDetails.add(insertPosition, giveawayDetail);
                    adapter.notifyItemInserted(insertPosition);
                    adapter.notifyItemRangeChanged(insertPosition + 1, invoiceDetails.size() - insertPosition);
                } else {
                    adapter.notifyItemChanged(giveawayIndex);
                    paymentOptionFragment.unselectPromotion(oldPromotionID);
                }
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void onGiveawayQuantitySelected(double quantity, Reason reason) {
            try {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                // The quantity must be above zero and no more than the dish quantity; e.g. a dish
                // of 3 accepts 0.5 to 3. Any other value is ignored without a message.
                if (quantity <= 0 || quantity > boundDetail.getQuantity()) {
                    return;
                }
                confirmGiftFood(boundDetail, quantity, reason.getReasonName(),
                        () -> applyGiveaway(reason, quantity));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void removePromotionItem() {
            try {
                final int otherIndex = findPromotionDetailIndex(boundDetail);
                final String otherConditionPromotionID = paymentOptionFragment.getConditionPromotionID(boundDetail);
                // With no linked giveaway and no condition promotion there is nothing to warn
                // about, so the time dialog opens without one.
                if (otherIndex == -1 && TextUtils.isEmpty(otherConditionPromotionID)) {
                    showEditCheckInDialog(otherIndex, otherConditionPromotionID);
                } else {
                    if (confirmDeleteDialog != null)
                        confirmDeleteDialog.dismiss();
                    confirmDeleteDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                        showEditCheckInDialog(otherIndex, otherConditionPromotionID);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                    confirmDeleteDialog.setTitleText(PaymentFragment.this.getString(R.string.url_app));
                    confirmDeleteDialog.show(PaymentFragment.this.getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        void showPromotionPopup(View anchor, SAInvoiceDetail mSelectedInvoiceDetail) {
            PaymentOrderDetailPromotionPopup popup = new PaymentOrderDetailPromotionPopup(
                    mSelectedInvoiceDetail, getActivity(),
                    new PaymentOrderDetailPromotionPopup.OnPopupItemClickListener() {

                        @Override
                        public void onDiscountClicked(final PopupWindow mPopupWindow) {
                            try {
                                // When discounts and giveaways need approval, a manager must
                                // confirm through the dialog unless the invoice is being edited or
                                // approval is already done in the manager app.
                                if ((PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    final ConfirmCancelOrderDialog mConfirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                                            getString(R.string.concurency_dialog_title),
                                            getString(R.string.message_confirm_admin_when_apply_promotion));
                                    mConfirmCancelOrderDialog.setConfirmListener(() -> onDiscountItemClicked(mPopupWindow));
                                    mConfirmCancelOrderDialog.show(getChildFragmentManager());
                                } else {
                                    onDiscountItemClicked(mPopupWindow);
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onGiveawayClicked(final PopupWindow mPopupWindow) {
                            try {
                                if ((PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    final ConfirmCancelOrderDialog mConfirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                                            getString(R.string.concurency_dialog_title),
                                            getString(R.string.message_confirm_admin_when_apply_promotion));
                                    mConfirmCancelOrderDialog.setConfirmListener(() -> onFreeItemClicked(mPopupWindow));
                                    mConfirmCancelOrderDialog.show(getChildFragmentManager());
                                } else {
                                    onFreeItemClicked(mPopupWindow);
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
            popup.showAsDropDown(anchor);
        }

        @OnClick(2131300668)
        void clickQuantity(View view) {
            try {
                CommonUtils.disableViewBriefly(view);
                final Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_ChangeItemQuantity", bundle);
                // Combo lines never change quantity on this screen; the user is told to go back to
                // order editing, and nothing in the invoice is touched.
                if (boundDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_change_quantity_combo_back_to_edit_order)).show();
                    return;
                }

                // Xác nhận hủy khuyến mại liên quan đến món khi sửa số lượng
                final int otherIndex = findPromotionDetailIndex(boundDetail);
                final String otherConditionPromotionID = paymentOptionFragment.getConditionPromotionID(boundDetail);
                if (otherIndex == -1 && TextUtils.isEmpty(otherConditionPromotionID)) {
                    editQuantity(otherIndex, otherConditionPromotionID);
                } else {
                    // Only one delete confirmation is kept in the field; any earlier one is
                    // dismissed before the field is overwritten, so the listener below always
                    // dismisses the dialog it belongs to.
                    if (confirmDeleteDialog != null)
                        confirmDeleteDialog.dismiss();
                    confirmDeleteDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                        editQuantity(otherIndex, otherConditionPromotionID);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                    confirmDeleteDialog.setTitleText(PaymentFragment.this.getString(R.string.url_app));
                    confirmDeleteDialog.show(PaymentFragment.this.getChildFragmentManager());
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.btRemove)
        void remove() {
            try {
                // Mark the row DELETE and keep it in deletedInvoiceDetails so the removal can be
                // carried with the invoice changes, rather than only dropped from the visible
                // list.
                SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(getAdapterPosition());
                saInvoiceDetail.setEEditMode(EditMode.DELETE);
                deletedInvoiceDetails.add(saInvoiceDetail);
                int adapterPosition = getAdapterPosition();

                // Remove from the list before notifying the adapter, so the removal notice matches
                // the list size the adapter reads next.
                invoiceDetails.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                // Rows after the removed one shift up by one; refresh them so their bound
                // positions match. Example: 5 rows, removing index 1 refreshes 3 rows starting at
                // index 2.
                adapter.notifyItemRangeChanged(adapterPosition + 1, invoiceDetails.size() - adapterPosition - 1);

                paymentOptionFragment.unselectPromotion(saInvoiceDetail.getPromotionID());

                // When the removed row is the item given by a DONATE coupon, the coupon itself is
                // dropped; the item is matched by the coupon's inventory item code, or by its item
                // id when the code is blank.
                if (coupon != null
                        && coupon.getDiscountType() == DiscountType.DONATE.getValue()
                        && !TextUtils.isEmpty(saInvoiceDetail.getItemID())
                        && saInvoiceDetail.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode()) ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                    removeCoupon2();
                } else {
                    // Every other removal only recomputes totals and refreshes the display.
                    updateTotalsByTaxMode(true);
                    updatePaymentDisplay();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        void editQuantity(int position, String promotionId) {
            KeyboardGeneralDialog dlg = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(tvQuantity.getText().toString()), 0.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        // Read the old quantity before it is overwritten; the accompanying-item
                        // and combo ratios below scale from it.
                        double oldQuantity = boundDetail.getQuantity();
                        // A row still in ADD mode stays ADD, so a row never saved is not turned
                        // into an edit.
                        if (boundDetail.getEEditMode() != EditMode.ADD) {
                            boundDetail.setEEditMode(EditMode.EDIT);
                        }
                        boundDetail.setQuantity(value);
                        boundDetail.setAmount(value * boundDetail.getUnitPrice());
                        // Kiểm tra nếu số lượng thay đổi
                        boundDetail.setChangeQuantity(value.doubleValue() != originalQuantities.get(boundDetail.getRefDetailID()));
                        adapter.notifyItemChanged(getAdapterPosition());

                        // Xóa chi tiết hoặc khuyến mãi tại vị trí truyền vào.
                        if (position != -1) {
                            SAInvoiceDetail invoiceDetail = invoiceDetails.get(position);
                            String promotionID = invoiceDetail.getPromotionID();
                            // A row without a promotion is removed directly; a row that belongs to
                            // a promotion has the whole promotion removed instead.
                            if (promotionID == null) {
                                if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                                    invoiceDetail.setEEditMode(EditMode.DELETE);
                                    deletedInvoiceDetails.add(invoiceDetail);
                                }

                                // This removal happens before the accompanying-item loop below, so
                                // that loop walks the shortened list.
                                invoiceDetails.remove(position);
                                adapter.notifyItemRemoved(position);
                            } else {
                                removePromotion(promotionID);
                            }
                        }

                        // Reset khuyến mãi 2 sau khi reset số lượng.
                        if (!TextUtils.isEmpty(promotionId)) {
                            removePromotion(promotionId);
                        }

                        // Thay đổi thành phần kèm theo.
                        if (boundDetail.getParentID() == null) {
                            for (int i = 0; i < invoiceDetails.size(); i++) {
                                SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                                if (TextUtils.equals(boundDetail.getRefDetailID(), invoiceDetail.getParentID())) {
                                    if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                                        invoiceDetail.setEEditMode(EditMode.EDIT);
                                    }

                                    double accompanyingQuantity;
                                    // Accompanying items keep their ratio to the parent. Example:
                                    // parent 2 to 4, child 3 becomes 3 * 4 / 2 = 6. With an old
                                    // quantity of zero the ratio is undefined, so the child takes
                                    // the parent's new quantity.
                                    if (oldQuantity > 0) {
                                        accompanyingQuantity = invoiceDetail.getQuantity() * boundDetail.getQuantity() / oldQuantity;
                                    } else {
                                        accompanyingQuantity = boundDetail.getQuantity();
                                    }
                                    invoiceDetail.setQuantity(accompanyingQuantity);
                                    invoiceDetail.setAmount(accompanyingQuantity * invoiceDetail.getUnitPrice());

                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }

                        // Thay đổi số lượng trong combo
                        if (boundDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            List<SAInvoiceDetailChild> list = boundDetail.getListSAInvoiceDetailChild();
                            if (list != null && !list.isEmpty()) {
                                for (SAInvoiceDetailChild saInvoiceDetailChild : list) {
                                    // Tỷ lệ số lượng của combo theo số lượng của món.
                                    double propertionQuantityDishAndCombo = PreciseNumber.multiply(boundDetail.getQuantity(), saInvoiceDetailChild.getQuantity()).divideBy(oldQuantity).getValue();
                                    saInvoiceDetailChild.setQuantity(propertionQuantityDishAndCombo);
                                }
                                // The scaled children are written back as JSON, so the stored
                                // child detail matches the edited list.
                                boundDetail.setListChildDetail(GsonHelper.getDefaultGson().toJson(list));
                            }
                        }

                        // Totals are recomputed only after every row change above, so the
                        // promotion refresh that follows reads the final cart.
                        updateTotalsByTaxMode(true);
                        updatePaymentDisplay();

                        // Tải lại khuyến mãi sau refresh giỏ hàng.
                        paymentOptionFragment.refreshPromotions();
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
            }, ValueType.QUANTITY);
            dlg.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        }

        void showGiveawayDialog() {
            try {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                // A giveaway cannot cover more than the row's current quantity.
                dialog.setMaxQuantity(boundDetail.getQuantity());
                dialog.setOnDoneListener((giveawayQuantity, reason) -> onGiveawayQuantitySelected(giveawayQuantity, reason));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.btPromotion)
        void showPromotion(View view) {
            try {
                // Briefly disabling the button keeps a fast double tap from opening the confirm
                // twice.
                CommonUtils.disableViewBriefly(view);
                showPromotionConfirm(view);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        @OnClick(R.id.btActionEditTime)
        void showEditTimeDialog(View view) {
            CommonUtils.disableViewBriefly(view);
            removePromotionItem();
        }

        void showDiscountDialog() {
            PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
            // The discount is capped at the row's full value, unit price times quantity. Example:
            // 50000 x 2 gives a cap of 100000.
            double maxDiscount = boundDetail.getUnitPrice() * boundDetail.getQuantity();
            dialog.setDiscountLimit(maxDiscount);
            dialog.setDoneListener((discountType, discountValue, reason) -> confirmPromotionDiscount(discountType, discountValue, reason));
            dialog.show(getChildFragmentManager());
        }
        void showEditCheckInDialog(int position, String promotionId) {
            try {
                EditCheckInCheckOutTimeDialog dialog = new EditCheckInCheckOutTimeDialog(boundDetail, () -> removeDetail(position, promotionId));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        /**
         * An invoice-level promotion is cleared on the invoice itself; any other promotion id
         * removes every row that carries it.
         */
        void removePromotion(String promotionId) {
            if (TextUtils.equals(invoice.getPromotionID(), promotionId)) {
                PaymentFragment.this.removePromotion();
                paymentOptionFragment.clearInvoicePromotionSelection();
            } else {
                // Iterate backwards so that removing index i does not shift the rows still to be
                // checked.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    String itemPromotionID = invoiceDetail.getPromotionID();
                    if (TextUtils.equals(itemPromotionID, promotionId)) {
                        // Only rows that already exist are queued for deletion; rows still in ADD
                        // mode are simply dropped.
                        if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                            invoiceDetail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(invoiceDetail);
                        }
                        invoiceDetails.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                // Unselect in the options panel afterwards, so the panel matches the rows that
                // remain.
                paymentOptionFragment.unselectPromotion(promotionId);
            }
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

}
    public boolean isMergeTable;

}
