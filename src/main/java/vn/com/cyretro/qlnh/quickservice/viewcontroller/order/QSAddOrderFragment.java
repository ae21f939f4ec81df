package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import vn.com.cyretro.qlnh.IDetailVoucherArgs;
import vn.com.cyretro.qlnh.adapter.CornerSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.CheckingCouponDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailChild;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.QSKeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import app.printer.AnyPosChecker;
import cashdrawer.UsbPrintHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.IUserVoucherArgs;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.EditPriceDialog;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import android.provider.Settings;
import android.util.Log;
import java.text.DecimalFormat;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.quickservice.popup.QSDetailBillOptionPopup;
import vn.com.cyretro.util_common.ViewUtils;
import android.util.Pair;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.SavePaymentBusiness;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import com.android.volley.VolleyError;
import java.util.Date;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponObject;
import android.os.Bundle;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import android.content.res.Resources;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.object.event.OnSelectCategoryQS;
import android.widget.AdapterView;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import java.util.Collections;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.CancelledInvoiceActivity;
import androidx.annotation.Nullable;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import app.promotion.PromotionLimitResult;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.event.OnLoadDataOrderQS;

/**
 * Order entry screen for quick service. It keeps the Order and its SAInvoice in step through
 * OrderWrapper, and it edits the OrderDetail and SAInvoiceDetail of each row together.
 */
@SuppressLint("all")

public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {


    public interface OnViewReadyListener {
        void onViewReady();
    }


    private RecyclerView categoryRecyclerView;

    private LinearLayout depositLayout;

    private GridView categoryGridView;

    private TextView depositAmountText;

    private LinearLayout searchLayout;

    private TextView remainAmountText;

    private EditText searchEditText;

    private LinearLayout remainAmountLayout;

    private boolean isDataLoaded;

    private Spinner categorySpinner;

    private LinearLayout usedPointLayout;

    private OrderType orderType;

    private View editPanel;

    private CheckBox serviceAmountCheckBox;

    private View readOnlyPanel;

    private TextView serviceAmountText;

    private View addItemPanel;

    private EditText serviceAmountInput;

    private ImageView searchImage;

    private LinearLayout roundAmountLayout;

    private ImageView clearSearchImage;

    private TextView roundAmountText;

    private OrderScreenType screenType;

    private ImageButton saveButton;

    private LinearLayout couponLayout;

    private ImageButton addButton;

    private TextView couponAmountText;

    private String currentRefId;

    private ImageButton sendButton;

    private PrintInfo printInfo;

    private ImageButton payButton;
// Lý do hủy
    private List<Category> categories;

    private EditText quantityEditText;

    private List<OrderMenuCategory> menuCategories;

    private ImageView scanImage;

    private List<InventoryItem> inventoryItems;

    private EditText materialSearchEditText;

    OrderWrapper orderWrapper;

    private TextView orderNoText;

    private GridView itemGridView;

    private SAInvoicePayment currentPayment;

    private OnViewReadyListener viewReadyListener;

    private AutoCompleteForGrridView autoCompleteView;

    SAInvoiceCoupon invoiceCoupon;

    private LinearLayout totalLayout;

    private TimeSlot timeSlot;

    private TextView subTotalText;

    private String branchId;

    private TextView discountText;

    private String keyword;

    private TextView promotionAmountText;

    private TextView vatAmountText;

    private TextView totalAmountText;

    private TextView voucherAmountText;

    private LinearLayout discountLayout;

    private LinearLayout promotionLayout;

    private LinearLayout vatLayout;

    private VoucherCard appliedVoucher;

    private LinearLayout voucherLayout;

    private boolean isVoucherApplied;

    private TextView customerNameText;

    private CheckBox vatCheckBox;

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private LinearLayout customerLayout;

    private TextView tableNameText;

    private boolean isCustomerChanged;

    private TextView numberOfPeopleText;

    private LinearLayout tableLayout;

    private Category selectedCategory;

    private CheckBox einvoiceCheckBox;

    // online payment info
    private LinearLayout einvoiceLayout;

    private OrderDetailWrapperBusiness orderDetailBusiness;

    VATSAInvoice vatSAInvoice;

    private TextView orderTypeText;

    private LinearLayout bottomLayout;

    private View emptyView;

    private LinearLayout depositRowLayout;

    private SelectProductByGroupDialog selectProductByGroupDialog;

    private ImageView customerImage;

    private ConfirmDialog confirmDialog;

    private TextView usedPointText;

    private ConfirmDialog removePromotionConfirmDialog;

    Customer customer;

    private TextView usedPointAmountText;

    private String voucherCode;

    private IQSToolbarArgs toolbarArgs;

    private LinearLayout couponInfoLayout;

    private QSRecycleViewCategoryAdapter categoryAdapter;

    private ImageView couponImage;

    private QSRecyclerViewDetailBillAdapter detailBillAdapter;

    private TextView couponNameText;


    private CornerSpinnerAdapter spinnerAdapter;

    private TextView remainAmountLabel;

    private CAReceipt caReceipt;

    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private TextView paidAmountText;

    private BADeposit deposit;

    private InventoryItemAdapter itemAdapter;

    private TextView roundDecimalText;

    Customer originalCustomer;

    private VoucherAdapter billAdapter;

    private TextView convertAmountText;

    private SelectProductByMaterialDialog selectProductByMaterialDialog;

    private RecyclerView menuCategoryRecyclerView;

    private LinearLayout convertAmountLayout;

    private RecyclerView detailBillRecyclerView;

    private TextView amountLabel;


    /**
     * Ca hiện tại
     */
    private ShiftRecord shiftRecord;

    private final int orderLimit;

    private final String categoryPrefsKey;

    Map<String, List<InventoryItem>> categoryDetailMap;

    private PermissionManager permissionManager;

    List<SAInvoiceDetail> invoiceDetails;

    private boolean isEdited;

    private List<OrderDetailWrapper> deletedDetails;


    /**
     * danh sách thanh toán đã có
     */
    private List<SAInvoicePayment> payments;

    private List<SAInvoicePayment> deletedPayments;

    List<SAInvoicePayment> originalPayments;

    private boolean isPrinted;

    private boolean isSent;

    private boolean isPaid;

    private boolean isFirstLoad;

    private int selectedCategoryPosition;

    private boolean isShowImage;

    private List<Promotion> promotions;

    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;

    private long lastClickTime;

    private boolean isProcessing;

    private VatRateOption vatRateMode;


    // tax
    private double vatRate;

	boolean isReadOnly;

    private boolean hasManyVatRate;


    // thuế hiện tại
    private List<TaxWrapper> taxWrappers;

    private boolean isTaxChanged;

    boolean isFromDelivery;

    boolean isEditPrice;

    private boolean isServiceAmountChanged;

    private boolean isViewReady;


    public QSAddOrderFragment() {
        orderLimit = 30;
        categoryPrefsKey = "QS_CATEGORY_LAST_SELECTED";
        categoryDetailMap = new HashMap<>();
        permissionManager = PermissionManager.getInstance();
        invoiceDetails = new ArrayList<>();
        isEdited = false;
        deletedDetails = new ArrayList<>();
        payments = new ArrayList<>();
        deletedPayments = new ArrayList<>();
        originalPayments = new ArrayList<>();
        isPrinted = false;
        isSent = false;
        isPaid = false;
        isFirstLoad = true;
        selectedCategoryPosition = 0;
        isShowImage = true;
        promotions = new ArrayList<>();
        ignoredAutoPromotions = new ArrayList<>();
        lastClickTime = 0L;
        isProcessing = false;
        vatRateMode = VatRateOption.NO_APPLY_VAT;
        vatRate = 0.0;
        isReadOnly = false;
        hasManyVatRate = false;
        taxWrappers = new ArrayList<>();
        isTaxChanged = false;
        isFromDelivery = false;
        isEditPrice = false;
        isServiceAmountChanged = false;
        isViewReady = false;
    }


    /**
     * Adds the item to the order: increases the quantity of a matching unsent line with the same
     * child materials, otherwise adds a new line.
     */
    private void addInventoryItem(InventoryWrapper wrapper) {
        InventoryItem inventoryItem = wrapper.getInventoryItem();
        int matchCount = orderDetailBusiness.countOrderDetailsOfItem(detailBillAdapter.getData(), inventoryItem);
        List<SAInvoiceDetail> invoiceDetailList = getTopLevelInvoiceDetails();
        // matchCount comes from the adapter data and includes lines the loop below never counts,
        // such as sent lines or any line when items are separated on add. That is why the check
        // after the loop also accepts 0.
        if (matchCount > 0) {
            // number of matching lines that could not be merged; -1 once a line was merged
            int skippedCount = 0;
            for (int i6 = 0; i6 < detailBillAdapter.getItemCount(); i6++) {
                OrderDetailWrapper item = detailBillAdapter.getItem(i6);
                if (item != null) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    SAInvoiceDetail invoiceDetail = item.getSaInvoiceDetail();
                    if (orderDetail != null && invoiceDetail != null
                            && orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())
                            && orderDetail.isNotSend() && !PermissionManager.getInstance().isSeparateItemOnAdd()) {
                        // A line that is a child of another detail, or that was itself created by
                        // a promotion, is never merged. It counts as skipped.
                        if (!orderDetailBusiness.hasServedChildDetail(detailBillAdapter.getData(), orderDetail, i6)
                                && orderDetail.getPromotionID() == null) {
                            List<OrderDetail> childDetails = orderDetailBusiness.getChildOrderDetails(detailBillAdapter.getData(),
                                    orderDetail, i6);
                            List<InventoryItemMaterial> listChild = wrapper.getListChild();
                            // Walks backwards so removing an entry does not shift the indexes
                            // still to be visited. Materials with zero quantity are dropped so
                            // they do not make otherwise equal child sets compare as different.
                            // This changes the wrapper's own list.
                            for (int j = listChild.size() - 1; j >= 0; j--) {
                                if (listChild.get(j).getQuantity().doubleValue() == 0.0) {
                                    listChild.remove(j);
                                }
                            }
                            boolean isSameChildren = orderDetailBusiness.isMaterialsMatchOrderDetails(listChild, childDetails);
                            // -1 marks a successful merge. Any other value means the children
                            // differed and the line was skipped.
                            int nextCount = -1;
                            if (isSameChildren) {
                                Double oldQuantity = orderDetail.getQuantity();
                                int promotionIndex = indexOfPromotionDetail(invoiceDetailList, invoiceDetail);
                                String promotionId = findPromotionId(invoiceDetail);
                                // A line with no promotion detail and no promotion ID is merged at
                                // once. Otherwise the user must confirm that the promotion will be
                                // removed.
                                if (promotionIndex == -1 && TextUtils.isEmpty(promotionId)) {
                                    EditMode eEditMode = orderDetail.getEEditMode();
                                    EditMode addMode = EditMode.ADD;
                                    // Lines still in ADD mode keep that mode so they are inserted
                                    // rather than updated. Only already saved lines become EDIT.
                                    if (eEditMode != addMode) {
                                        orderDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (invoiceDetail.getEEditMode() != addMode) {
                                        invoiceDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    orderDetail.setQuantity(oldQuantity + 1.0);
                                    invoiceDetail.setQuantity(orderDetail.getQuantity());
                                    // The amount is recalculated from the unit price and the new
                                    // quantity. For example, a unit price of 25000 at quantity 3
                                    // gives 75000.
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(),
                                            invoiceDetail.getQuantity()).getValue());
                                    detailBillAdapter.notifyItemChanged(i6);
                                    // Child quantities are scaled from the old parent quantity, so
                                    // oldQuantity must be read before setQuantity.
                                    updateChildQuantities(orderDetail, oldQuantity);
                                } else {
                                    // Copied into effectively final locals because the dialog
                                    // callback captures them after the loop has moved on.
                                    int position = i6;
                                    (removePromotionConfirmDialog = new ConfirmDialog(getActivity(),
                                            getString(vn.com.cyretro.qlnh.R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                                            getResources().getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_yes)
                                            .toUpperCase(),
                                            getResources().getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_no)
                                            .toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonNegative(int which) {
                                            try {
                                                QSAddOrderFragment.this.removePromotionConfirmDialog.dismiss();
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonPositive(int which) {
                                            try {
                                                QSAddOrderFragment.this.removePromotionConfirmDialog.dismiss();
                                                EditMode eEditMode1 = orderDetail.getEEditMode();
                                                EditMode addMode1 = EditMode.ADD;
                                                if (eEditMode1 != addMode1) {
                                                    orderDetail.setEEditMode(EditMode.EDIT);
                                                }
                                                if (invoiceDetail.getEEditMode() != addMode1) {
                                                    invoiceDetail.setEEditMode(EditMode.EDIT);
                                                }
                                                // On confirmation the order detail amount is also
                                                // recalculated here, unlike the direct merge path
                                                // above.
                                                orderDetail.setQuantity(oldQuantity + 1.0);
                                                OrderDetail detail = orderDetail;
                                                detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(),
                                                        orderDetail.getQuantity()).getValue());
                                                invoiceDetail.setQuantity(orderDetail.getQuantity());
                                                SAInvoiceDetail detail1 = invoiceDetail;
                                                detail1.setAmount(PreciseNumber.multiply(detail1.getUnitPrice(),
                                                        invoiceDetail.getQuantity()).getValue());
                                                QSAddOrderFragment.this.updateChildQuantities(orderDetail, oldQuantity);
                                                int index = promotionIndex;
                                                // The promotion detail line tied to this item is
                                                // removed using the old and new quantities.
                                                if (index != -1) {
                                                    QSAddOrderFragment.this.removeDetail(item, invoiceDetailList, position,
                                                            index, oldQuantity, orderDetail.getQuantity());
                                                }
                                                if (!TextUtils.isEmpty(promotionId)) {
                                                    QSAddOrderFragment.this.removePromotion(promotionId);
                                                }
                                                // The whole list is refreshed because removing
                                                // promotion lines changes positions, not just this
                                                // row.
                                                QSAddOrderFragment.this.detailBillAdapter.notifyDataSetChanged();
                                                QSAddOrderFragment.this.refreshDetailList();
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    })).setTitleText(getString(vn.com.cyretro.qlnh.R.string.url_app));
                                    removePromotionConfirmDialog.show(getChildFragmentManager());
                                }
                            } else {
                                // The children differ, so this line cannot take the extra unit.
                                nextCount = skippedCount + 1;
                            }
                            skippedCount = nextCount;
                        } else {
                            skippedCount++;
                        }
                    }
                }
            }
            // A new line is added when every counted match was skipped or when no line passed the
            // unsent and no-separate check. With two matching lines that both have different child
            // materials, skippedCount ends at 2, equal to matchCount, so a new line is added. If
            // one of them merged first, the counter restarts from -1.
            if (skippedCount == matchCount || skippedCount == 0) {
                addInventoryWrapper(wrapper);
            }
        } else {
            addInventoryWrapper(wrapper);
        }
        // Runs on every path, including while the promotion dialog is still open. The confirm
        // handler refreshes again afterwards.
        refreshDetailList();
    }


    /**
     * Lets the user type a new quantity for a line. promotionIndex is the position of the linked
     * promotion detail, or -1 if there is none. currentQuantity is the value shown in the keyboard
     * and is passed to removeDetail as the old quantity.
     */
    private void showQuantityKeyboard(String promotionId, OrderDetailWrapper wrapper, List<SAInvoiceDetail> detailList,
            int position, int promotionIndex, double currentQuantity) {
        try {
            SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // Both halves of the line are needed to keep the order and the invoice in step. If
            // either is missing, an error message is shown and nothing changes.
            if (orderDetail == null || invoiceDetail == null) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.common_msg_error_when_save)).show();
                return;
            }
            new KeyboardGeneralDialog(getActivity(), getString(vn.com.cyretro.qlnh.R.string.common_txt_enter_quantity),
                    Double.valueOf(currentQuantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double newQuantity) {
                    try {
                        EditMode eEditMode = orderDetail.getEEditMode();
                        EditMode addMode = EditMode.ADD;
                        if (eEditMode != addMode) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (invoiceDetail.getEEditMode() != addMode) {
                            invoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        // The previous quantity is saved before it is overwritten. Combo children
                        // are rescaled from this value.
                        double quantity = orderDetail.getQuantity();
                        orderDetail.setQuantity(newQuantity);
                        // The order detail amount uses the invoice detail's unit price, so both
                        // sides get the same amount.
                        orderDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), newQuantity).getValue());
                        invoiceDetail.setQuantity(newQuantity.doubleValue());
                        SAInvoiceDetail detail = invoiceDetail;
                        detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), newQuantity).getValue());
                        int index = promotionIndex;
                        // If a linked promotion detail exists, it is removed first. A combo's
                        // child lines are then rescaled to the new quantity.
                        if (index != -1) {
                            QSAddOrderFragment.this.removeDetail(wrapper, detailList, position, index, currentQuantity,
                                    newQuantity);
                            if (wrapper.getOrderDetail() != null
                                    && wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                                QSAddOrderFragment.this.updateChildQuantities(wrapper, detailList, position,
                                        newQuantity, quantity);
                            }
                        } else if (wrapper.getOrderDetail() != null && !CommonUtils.isNullOrEmpty(promotionId)) {
                            QSAddOrderFragment.this.removePromotion(promotionId);
                            QSAddOrderFragment.this.updateChildQuantities(wrapper, detailList, position, newQuantity,
                                    quantity);
                        }
                        // removePromotion can run a second time here for the same ID when the
                        // branch above already removed it.
                        if (!TextUtils.isEmpty(promotionId)) {
                            QSAddOrderFragment.this.removePromotion(promotionId);
                        }
                        QSAddOrderFragment.this.detailBillAdapter.notifyDataSetChanged();
                        QSAddOrderFragment.this.refreshDetailList();
                        // The dialog is dismissed only after all changes succeed. On an exception
                        // it stays open.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double newQuantity) {}
            }, ValueType.QUANTITY).show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Only hides or disables the controls. It does nothing when isReadOnly is false, so it cannot
     * turn editing back on.
     */
    private void applyReadOnlyMode() {
        if (isReadOnly) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            addButton.setVisibility(8);
            editPanel.setVisibility(8);
            addItemPanel.setVisibility(8);
            readOnlyPanel.setVisibility(0);
            couponImage.setOnClickListener(null);
            couponImage.setEnabled(false);
            couponImage.setClickable(false);
            // The coupon icon stays visible but is dimmed and cannot be clicked.
            couponImage.setAlpha(0.5F);
        }
    }


    /**
     * Opens only when there is at least one payment. With a null or empty list nothing is shown.
     */
    private void showVoucherDetailDialog() {
        try {
            List<SAInvoicePayment> list = payments;
            if (list == null || list.isEmpty()) {
                return;
            }
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            // The dialog works directly on this fragment's live payment lists, so deletions made
            // there show up here without copying.
            dialog.setArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return QSAddOrderFragment.this.deletedPayments;
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return QSAddOrderFragment.this.payments;
                }

                @Override
                public double getIVoucherAmount() {
                    // The paid amount is recalculated each time the dialog asks for it.
                    return QSAddOrderFragment.this.calculatePaidAmount();
                }
            });
            dialog.setListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                // Totals are refreshed on cancel as well as on delete, because items may already
                // have been removed from the shared lists.
                @Override
                public void onCancel() {
                    QSAddOrderFragment.this.updateTotalVoucherAmount();
                }

                @Override
                public void onDeleteItem() {
                    QSAddOrderFragment.this.updateTotalVoucherAmount();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Passes the current coupon and read-only flag so the dialog can show the applied coupon
     * without allowing changes.
     */
    private void showCheckingCouponDialog() {
        try {
            Order order = orderWrapper.getOrder();
            CheckingCouponDialog dialog = CheckingCouponDialog.newInstance(orderWrapper.getSaInvoice().getRefID(),
                    order.getOrderID(), order.getOrderType(), order.getOrderNo(), true, isReadOnly, invoiceCoupon);
            dialog.setLockedCouponCode(order.getVoucherCodeOrderOnline());
            dialog.setListener(new CheckingCouponDialog.ICheckingCouponListener() {
                @Override
                public void onApplyCoupon(SAInvoiceCoupon coupon, CouponFiveFoodOutput output) {
                    try {
                        // The coupon is stored even when output is null. Only a non-null output
                        // changes the order lines.
                        QSAddOrderFragment.this.invoiceCoupon = coupon;
                        if (output != null) {
                            QSAddOrderFragment.this.applyCoupon(output);
                        }
                        QSAddOrderFragment.this.refreshDetailList();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Shown with getFragmentManager, unlike the other dialogs here, which use the child
            // fragment manager.
            dialog.show(getFragmentManager(), dialog.getTAG());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // View Payment
    private SAInvoicePayment payment;

    private ImageView actionImageView;


    /**
     * Hiển thị no order
     */
    private TextView orderNoTextView;

    private EditText waitingNumberEdit;

    private LinearLayout statusLayout;

    private OrderDetailWrapperBusiness detailWrapperHelper;

    private RecyclerView detailRecyclerView;

    private GridView inventoryGridView;


    /**
     * Mode of add order. <br>
     * true: new order <br>
     * false: edit order
     */
    private boolean isNewOrder;

    private boolean customerChanged;

    private boolean hasNumberOfPeople;


    private QSRecyclerViewDetailBillAdapter detailAdapter;

    VATSAInvoice vatInvoice;


    private ConfirmDialog cancelDialog;


    /**
     * Adds one unit of an item. The unit is merged into an existing unsent row when that row is a
     * plain match. Otherwise a new row is added. The total is refreshed at the end either way.
     */
    private void addInventoryItem(final InventoryItem inventoryItem) {
        // Bước 1: Kiểm tra số dòng chưa gửi bếp của Item này
        int notSendQuantity = detailWrapperHelper.countOrderDetailsOfItem(detailAdapter.getData(), inventoryItem);

        List<SAInvoiceDetail> saInvoiceDetailList = getTopLevelInvoiceDetails();

        // With no unsent row of this item there is nothing to merge into, so the else branch
        // always adds a new row.
        if (notSendQuantity > 0) {

            // countProcess counts unsent rows that were checked and rejected for merging. It is
            // set to -1 once a row has been merged or sent to the confirm dialog.
            int countProcess = 0;

            for (int i = 0; i < detailAdapter.getItemCount(); i++) {

                // kiểm tra các bản ghi chi tiết
                OrderDetailWrapper orderDetailWrapper = detailAdapter.getItem(i);
                if (orderDetailWrapper != null) {

                    // Chi tiết orderdetail
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();

                    // chi tiết saInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

                    // So sánh xem item cần add vào detail có chưa trong này hay không?
                    if (orderDetail == null || saInvoiceDetail == null || !orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())) {
                        continue;
                    }

                    // chỉ cộng dồn vào dòng chưa gửi bếp
                    if (!orderDetail.isNotSend()) {
                        // Rows already sent to the kitchen keep their quantity. Only unsent rows
                        // can grow.
                        continue;
                    }

                    // With the Germany setting, rows are never merged, so every tap adds a
                    // separate row.
                    if (PermissionManager.getInstance().isGermany()) {
                        continue;
                    }

                    // A row with a served-free child keeps its quantity and counts as rejected.
                    boolean hasServeFree = detailWrapperHelper.hasServedChildDetail(detailAdapter.getData(), orderDetail, i);

                    if (hasServeFree) {
                        countProcess++;
                        continue;
                    }

                    // Nếu là món khuyến mại thì sẽ không cộng dồn món
                    if (orderDetail.getPromotionID() != null) {
                        countProcess++;
                        continue;
                    }

                    // Kiểm tra danh sách nguyên liệu của món ghép (ItemMix)
                    List<OrderDetail> childOrderDetailList = detailWrapperHelper.getChildOrderDetails(detailAdapter.getData(), orderDetail, i);
                    // Materials are loaded for the item being added and compared with the row's
                    // child details. The merge happens only when the mix components are identical.
                    List<InventoryItemMaterial> childInventoryMaterialItemList = loadMaterials(inventoryItem.getInventoryItemID());

                    // if all the items and mix items are the same, allow merging quantity
                    boolean canMerge = detailWrapperHelper.isMaterialsMatchOrderDetails(childInventoryMaterialItemList, childOrderDetailList);
                    if (!canMerge) {
                        countProcess++;
                        continue;
                    }

                    // biến lưu số lượng cũ
                    Double oldQuantity = orderDetail.getQuantity();

                    // Đã gắn với CTKM -> hỏi trước khi sửa số lượng và xóa ctkm
                    int promotionIndex = indexOfPromotionDetail(saInvoiceDetailList, saInvoiceDetail);

                    // kiểm tra ctkm
                    String promotionID = findPromotionId(saInvoiceDetail);

                    // Nếu món ăn là gắn với ctkm
                    if (promotionIndex != -1 || !TextUtils.isEmpty(promotionID)) {

                        // hiện thông báo hỏi người dùng có muốn sửa số lượng và xóa khuyến mại k
                        final int nextPosition = i;
                        // Final copies are needed for use inside the anonymous listener.
                        final SAInvoiceDetail correctedSAInvoiceDetail = saInvoiceDetail;
                        final OrderDetail correctedOrderDetail = orderDetail;
                        final OrderDetailWrapper correctedOrderDetailWrapper = orderDetailWrapper;
                        confirmDialog = new ConfirmDialog(getActivity()
                                , getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                                , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                                , getResources().getString(R.string.common_dialog_btn_no).toUpperCase()
                                , new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int position) {
                                try {
                                    confirmDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    confirmDialog.dismiss();
                                    // nếu như trạng thái line đó là add mới thì cũng kế thừa
                                    if (correctedOrderDetail.getEEditMode() != EditMode.ADD) {
                                        correctedOrderDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (correctedSAInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                        correctedSAInvoiceDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    // Example: quantity 2 at unit price 50000 becomes 3, and the
                                    // amount becomes 150000 on both the order and the invoice
                                    // detail.
                                    correctedOrderDetail.setQuantity(oldQuantity + 1.0);
                                    correctedOrderDetail.setAmount(PreciseNumber.multiply(correctedOrderDetail.getUnitPrice(), correctedOrderDetail.getQuantity()).getValue());
                                    correctedSAInvoiceDetail.setQuantity(correctedOrderDetail.getQuantity());
                                    correctedSAInvoiceDetail.setAmount(PreciseNumber.multiply(correctedSAInvoiceDetail.getUnitPrice(), correctedSAInvoiceDetail.getQuantity()).getValue());

                                    updateChildQuantities(correctedOrderDetail, oldQuantity);


                                    // The discount line found earlier is removed, and the discount
                                    // is recomputed against the old and new quantity.
                                    if (promotionIndex != -1) {
                                        removeDetail(correctedOrderDetailWrapper, saInvoiceDetailList, nextPosition, promotionIndex, oldQuantity, correctedOrderDetail.getQuantity());
                                    }

                                    // Dropping the promotion happens only after the quantity
                                    // change, so the recalculation sees the new quantity.
                                    if (!TextUtils.isEmpty(promotionID)) {
                                        removePromotion(promotionID);
                                    }

                                    // Rows may have been removed, so the whole list is redrawn
                                    // instead of one item.
                                    detailAdapter.notifyDataSetChanged();

                                    refreshDetailList();

                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());

                    } else {
                        // tăng dần số lượng
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        }

                        // Sửa đồng thời cả orderDetail và saInvoiceDetail
                        orderDetail.setQuantity(oldQuantity + 1.0);
                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());

                        detailAdapter.notifyItemChanged(i);

                        // cập nhật lại số lượng của những chi tiết có tham chiếu - lấy theo quantity của chính nó
                        updateChildQuantities(orderDetail, oldQuantity);
                    }

                    // dòng đã cộng dồn thì không thêm dòng mới
                    countProcess = -1;
                }
            }
            // Nếu số lượng không cộng dồn được vào dòng nào thì thêm dòng mới
            if (countProcess == notSendQuantity || countProcess == 0) {

                InventoryWrapper inventoryWrapper = new InventoryWrapper();
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(loadMaterials(inventoryItem.getInventoryItemID()));
                addInventoryWrapper(inventoryWrapper);
            }
        } else {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            inventoryWrapper.setInventoryItem(inventoryItem);
            inventoryWrapper.setListChild(loadMaterials(inventoryItem.getInventoryItemID()));
            addInventoryWrapper(inventoryWrapper);
        }

        refreshDetailList();
    }


    /**
     * hiển thị bàn phím nhập mã số thứ tự
     */
    private void showWaitingNumberKeyboard() {
        new QSKeyboardGeneralDialog(getContext(),
                CommonUtils.parseDouble(waitingNumberEdit.getText().toString()),
                getString(R.string.qs_add_order_enter_waiting_number),
                new QSKeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(QSKeyboardGeneralDialog dialog, Double value, String waitingNumber) {
                        try {
                            // kiểm tra xem số thứ tự đang nhập vào có đúng hay không?
                            String correctNumber = formatIntegerAmount(value);
                            if (!correctNumber.equals("")) {
                                waitingNumber = correctNumber;
                            }

                            // cập nhật cả mã số thứ tự trong order và trong Invoice
                            orderWrapper.getOrder().setWaitingNumber(waitingNumber);
                            orderWrapper.getSaInvoice().setWaitingNumber(waitingNumber);

                            waitingNumberEdit.setText(waitingNumber);


                            dialog.dismiss();

                        } catch (Exception ex) {
                            CommonUtils.logException(ex);

                        }

                    }

                    @Override
                    public void onClickCancel(QSKeyboardGeneralDialog dialog, Double value, String waitingNumber) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }

                    }
                }, ValueType.QUANTITY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }


    /**
     * hiển thị bàn phím nhập số người
     */
    private void showNumberOfPeopleKeyboard(View sender) {
        try {
            // Guards against double taps opening two keyboards.
            CommonUtils.disableViewBriefly(sender);

            final Order order = orderWrapper.getOrder();
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();

            new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(Double value) {
                    try {
                        // giới hạn số người tối đa là 9999
                        if (value > 9999)
                            value = 9999D;

                        // set flag to true if user input greater than 0
                        hasNumberOfPeople = value > 0;

                        // update value to form and object
                        numberOfPeopleText.setText(CommonUtils.formatQuantity(value));
                        order.setNumberOfPeople(value.intValue());
                        saInvoice.setNumberOfPeople(value.intValue());

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);

                    }
                }

                @Override
                public void onClickCancel(Double value) {

                }
            }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Editing the price needs admin confirmation. The row is updated only from the confirm
     * callback, at the position captured here.
     */
    private void confirmAdminThenEditDetail(final OrderDetailWrapper wrapper, int position) {
        try {
            final int nextPosition = position;
            ConfirmCancelOrderDialog adjustPriceDialog = ConfirmCancelOrderDialog
                    .newInstance(orderWrapper.getOrder().getOrderID(), orderWrapper.getOrder().getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_edit_price));
            adjustPriceDialog.setConfirmListener(() -> showEditPriceDialog(wrapper, nextPosition));
            adjustPriceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * áp dụng chiết khấu cho chi tiết hóa đơn
     */
    private void applyDiscountToDetail(OrderDetailWrapper wrapper, int position, PaymentPromotionDiscountDialog.DiscountType discountType, double value, Reason reason) {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        // Nothing to discount without an invoice or a row invoice detail.
        if (saInvoice == null || wrapper == null || wrapper.getSaInvoiceDetail() == null) {
            return;
        }
        try {
            // hide keyboard (delayed)
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            // get current wrapper
            SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();

            // xử lý validate, % không nhận quá 100
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && value > 100) {
                value = 100;
            }

            // hủy nếu max min không reasonable
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (value < 0 || value > 100))
                return;
            // hủy nếu chiết khấu bằng tiền vượt quá thành tiền của món
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.MONEY && value > (saInvoiceDetail.getQuantity() * saInvoiceDetail.getUnitPrice())) {
                return;
            }


            List<SAInvoiceDetail> saInvoiceDetailList = getTopLevelInvoiceDetails();
            // tìm xem trong danh sách đã có dòng chiết khấu của chi tiết này hay chưa
            int contentIndex = indexOfPromotionDetail(saInvoiceDetailList, saInvoiceDetail);

            // tạo comment theo kiểu kiểu % và tiền
            String content;
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                content = getString(R.string.qs_add_order_discount_by, CommonUtils.formatCoefficient(Double.valueOf(value)) + "%");
            } else {
                content = getString(R.string.qs_add_order_discount_by, CommonUtils.formatAmountFixed(Double.valueOf(value)));
            }

            // truyền vào lý do nếu có
            if (!TextUtils.isEmpty(reason.getReasonName())) {
                // ghi lý do vào thông báo
                content += " (" + reason.getReasonName() + ")";
            }

            // nếu không tìm thấy
            // thì add cái mới vào
            boolean isAddNew = contentIndex == -1;

            SAInvoiceDetail discountDetail;
            if (isAddNew) {
                discountDetail = new SAInvoiceDetail();

                // set link to keyinfo + set ID
                discountDetail.setRefID(saInvoice.getRefID());

                // set liên kết tới chi tiết cha
                discountDetail.setParentID(saInvoiceDetail.getRefDetailID());
                // New lines get a fresh ID but share the parent's OrderDetailID.
                discountDetail.setRefDetailID(CommonUtils.generateUuid());

                discountDetail.setOrderDetailID(saInvoiceDetail.getOrderDetailID());

                // default is added
                discountDetail.setEEditMode(EditMode.ADD);

            } else {
                // nếu đã có thì lấy cái cũ
                discountDetail = saInvoiceDetailList.get(contentIndex);
                // set lại trạng thái có cập nhật
                if (discountDetail.getEEditMode() != EditMode.ADD) {
                    discountDetail.setEEditMode(EditMode.EDIT);
                }
            }

            // ghi chú để lưu ngữ cảnh chiết khấu
            discountDetail.setPromotionID(null);
            discountDetail.setItemName(content);
            discountDetail.setPromotionName(content);
            discountDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            discountDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            discountDetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
            discountDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
            // Quantity 0 keeps the discount line from counting as served items.
            discountDetail.setQuantity(0f);

            // trường hợp chiết khấu theo phần trăm
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {

                // set amount + update percent = percent
                discountDetail.setPromotionRate(value);
                // Example: 10% of 50000 × 2 = 10000, rounded by roundAmount.
                discountDetail.setAmount(CommonUtils.roundAmount(PreciseNumber.multiply(value, saInvoiceDetail.getUnitPrice())
                        .multiplyBy(saInvoiceDetail.getQuantity()).divideBy(100.0).getValue()));

            } else {
                // set fixed amount directly from user input
                discountDetail.setPromotionRate(0f);
                discountDetail.setAmount(value);
            }

            // thêm vào lưới
            if (isAddNew) {
                OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
                detailWrapper.setSaInvoiceDetail(discountDetail);
                // Inserted directly below the parent row so it displays as its child.
                detailAdapter.add(position + 1, detailWrapper);
                detailAdapter.notifyDataSetChanged();
            } else detailAdapter.notifyDataSetChanged();

            // update total amount
            refreshDetailList();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Returns true and shows a message when a GrabFood order in the Indonesia locale now totals
     * more than the amount first received from the partner. Callers use true to stop.
     */
    private boolean checkGrabIndoAmountExceeded() {
        try {
            if (orderWrapper != null) {

                Order order = orderWrapper.getOrder();
                SAInvoice saInvoice = orderWrapper.getSaInvoice();

                if (order != null && saInvoice != null) {
                    // chỉ xử lý với đơn grabfood order
                    boolean isGrabOrder = order.isOrderGrab();

                    // tenant là grab indonesia
                    boolean isGrabIndo = PermissionManager.getNational() == NationalLocale.INDO;

                    if (isGrabOrder && isGrabIndo) {
                        // lấy số tiền trước khi sửa đơn
                        double partnerAmount = order.getOldAmountFromPartner();

                        // hiển thị thông báo khi total amount lớn hơn số tiền lưu trước đó
                        if (saInvoice.getTotalAmount() > partnerAmount) {

                            // format lại tiền tệ và hiển thị
                            String formattedPartnerAmount = CommonUtils.formatAmountFixed(partnerAmount);
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                                    getString(R.string.grab_indo_total_amount_exceed_error, formattedPartnerAmount, formattedPartnerAmount),
                                    getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                            // Close is the only button offered.
                            confirmDialog.setHideCancelButton(true);
                            confirmDialog.show(getChildFragmentManager());

                            // return true to indicate the process status
                            return true;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }


    /**
     * Sets the VAT mode and rate from a status. Unsupported statuses fall back to no VAT with rate
     * 0.
     */
    private void updateVatMode(int status) {
        try {
            // cập nhật lại VatMode với trạng thái hiện tại

            if (PaymentBusiness.isVatApplicable(status)) {
                vatRateMode = VatRateOption.HAS_VAT_RATE;
                vatRate = CommonUtils.dbOptionValues.getVATRate();
            } else if (PaymentBusiness.isVatApplicableWhenRequired(status)) {
                vatRateMode = VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE;
                vatRate = CommonUtils.dbOptionValues.getVATRate();
            } else {
                vatRateMode = VatRateOption.NO_APPLY_VAT;
                vatRate = 0;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // popup khuyến mại
    private void showPromotionDialog() {
        try {
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) {

                return;
            }

            // get vat status
            boolean quickAddVat = false;

            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                quickAddVat = true;
            } else if (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE) {
                quickAddVat = vatCheckBox != null && vatCheckBox.isChecked();
            }

            SAInvoice saInvoiceAmountModel = orderWrapper.getSaInvoice();

            QSPromotionDialog dialogPromotion = QSPromotionDialog.newInstance(
                    orderWrapper.getOrder(),
                    saInvoiceAmountModel,
                    // top-level invoice detail
                    getTopLevelInvoiceDetails(),
                    quickAddVat,
                    isReadOnly,
                    false);

            // thiết lập lắng nghe
            dialogPromotion.setPromotionDialogListener(new QSPromotionDialog.IPromotionDialogListener() {
                @Override
                public void addOtherPromotionByDiscountInvoice(SAInvoice saInvoice, SAInvoicePayment saInvoicePayment,
                                                               PaymentPromotionDialog.DiscountType discountType, double percent, Reason reason, Customer customer, boolean isQuantityPercentage) {

                    try {
                        // customerChanged is set only on a read-only order, when the customer
                        // differs from the current one and no loyalty points payment has been
                        // taken yet.
                        if (isReadOnly && customer != null) {
                            // khách hàng mới khác khách hàng hiện tại
                            if ((QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                                // chỉ đánh dấu khi chưa dùng điểm thưởng
                                if (QSAddOrderFragment.this.payment == null) {
                                    customerChanged = true;
                                }
                            }
                        }

                        // update loyalty payment
                        QSAddOrderFragment.this.payment = saInvoicePayment;
                        QSAddOrderFragment.this.customer = customer;

                        if (saInvoice != null) {
                            // Invoice values are copied into the order before the promotion is
                            // applied, so the discount uses current totals.
                            updateOrderFromInvoice(saInvoice);
                        }

                        // refresh UI
                        applyPaymentPromotion(discountType, percent, reason, isQuantityPercentage);
                        refreshAll();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish(List<Promotion> autoPromotionList, SAInvoice relatedSAInvoice, SAInvoicePayment saInvoicePayment,
                                     List<SAInvoiceDetail> detailAddList, List<SAInvoiceDetail> detailDeleteList,
                                     List<QSPromotionDialog.PromotionItem> autoPromotionRemovedList, Customer customer, boolean isQuantityPercentage) {

                    try {

                        if (isReadOnly && customer != null) {
                            // khách hàng mới khác khách hàng hiện tại
                            if ((QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                                // chỉ đánh dấu khi chưa dùng điểm thưởng
                                if (QSAddOrderFragment.this.payment == null) {
                                    customerChanged = true;
                                }
                            }
                        }

                        // update loyalty payment
                        QSAddOrderFragment.this.payment = saInvoicePayment;
                        QSAddOrderFragment.this.customer = customer;
                        // The quantity-percentage flag tells the order to refresh its invoice.
                        QSAddOrderFragment.this.orderWrapper.getOrder().setRefreshSAInvoice(isQuantityPercentage);

                        // The auto promotions the user removed are kept and returned through
                        // getIgnoreAutoPromotionUnselected, so they are not applied again on the
                        // next open.
                        ignoredAutoPromotions = autoPromotionRemovedList;

                        refreshDetailsFromInvoice(autoPromotionList, relatedSAInvoice, detailAddList, detailDeleteList);

                        refreshAll();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                // lấy danh sách bỏ chọn khuyến mại tự động
                @Override
                public List<QSPromotionDialog.PromotionItem> getIgnoreAutoPromotionUnselected() {
                    return ignoredAutoPromotions;
                }

                @Override
                public List<TaxWrapper> getTaxWrapperList() {
                    return getTaxWrappers();
                }

                @Override
                public SAInvoicePayment getUsedPointPayment() {
                    return payment;
                }

            });
            // show dialog
            dialogPromotion.show(getFragmentManager(), QSPromotionDialog.class.getSimpleName());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    /*
     * Hộp thoại xác nhận xóa đơn
     */
    private void confirmDeleteOrder(final Order order) {
        try {
            cancelDialog = new ConfirmDialog(getActivity()
                    , getResources().getString(R.string.qs_add_order_delete_order), true,
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                // An order never saved has nothing to delete. The dialog just
                                // closes.
                                if (!isNewOrder) {
                                    deleteOrder(order);
                                }
                                cancelDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {

                        }
                    });

            cancelDialog.setShowCloseButton(false);
            cancelDialog.setTitleText(getString(R.string.url_app));
            cancelDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private String searchKeyword;
// Mặt hàng
    private int columnCount;

    private boolean collageFirstColumn;

    private ImageView imgEmpty;


    private TextView promotionAmountText2;

    private LinearLayout layoutDepositRow;

    private TextView couponNameLabel;

    private TextView intoMoneyText;

    private TextView usePointAmountText;

    private TextView textViewPrice;

    private LinearLayout bottomLayout2;

    private LinearLayout depositAmountLayout;

    private LinearLayout deliveryRow;

    private EditText deliveryAmountEdit;

    private LinearLayout footerRow;

    private LinearLayout contentLayout;


    private TextView paidStatusText;

    private DepositTakeMoneyObject depositTakeMoney;

    private boolean applySalePolicyByTimeSlot;
//Khách hàng
    private boolean isFromDeliveryBook;

    boolean isPromotionApplied;


    // This adds or updates a "given away" promotion row for one dish line, with the quantity and
    // reason the user picked. Any failure is logged and swallowed, and the list is left as it was
    // at that point.
    private void addGiveawayDetail(OrderDetailWrapper item, int position, double orderness, Reason reason) {
        if (item == null) {
            return;
        }

        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            SAInvoiceDetail invoiceDetail = item.getSaInvoiceDetail();

            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            // The giveaway quantity must be positive and no larger than the source dish's
            // quantity. Zero, negative or excess values leave the invoice unchanged.
            if (orderness <= 0 || orderness > invoiceDetail.getQuantity()) {
                return;
            }

            // check detail promotion
            List<SAInvoiceDetail> invoiceDetails = getTopLevelInvoiceDetails();
            // An existing giveaway row for this dish is reused rather than duplicated. -1 means
            // none exists yet, so a new one is created.
            final int index = indexOfPromotionDetail(invoiceDetails, invoiceDetail);

            boolean isAdd = false;
            SAInvoiceDetail promotionInvoiceDetail;
            if (index == -1) {
                isAdd = true;
                promotionInvoiceDetail = new SAInvoiceDetail();
                promotionInvoiceDetail.setEEditMode(EditMode.ADD);
                promotionInvoiceDetail.setRefID(saInvoice.getRefID());
                // ParentID links the giveaway row to the dish row it discounts. OrderDetailID is
                // copied so both rows map to the same order line.
                promotionInvoiceDetail.setParentID(invoiceDetail.getRefDetailID());
                promotionInvoiceDetail.setOrderDetailID(invoiceDetail.getOrderDetailID());
                promotionInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            } else {
                // The index comes from the top-level list built just above, but the row is read
                // from the field list; the two are only interchangeable while
                // getTopLevelInvoiceDetails returns the same ordering as this.invoiceDetails.
                promotionInvoiceDetail = this.invoiceDetails.get(index);

                // A row still in ADD mode has never been saved, so it must stay ADD. Switching it
                // to EDIT would make the save path update a record that does not exist.
                if (promotionInvoiceDetail.getEEditMode() != EditMode.ADD) {
                    promotionInvoiceDetail.setEEditMode(EditMode.EDIT);
                }
            }

            String promotionName = getString(R.string.qs_add_order_giveaway_by);
            if (!TextUtils.isEmpty(reason.getReasonName())) promotionName += " (" + reason.getReasonName() + ")";
            // A giveaway is not tied to a defined promotion, so the ID is cleared. An earlier
            // promotion on a reused row must not stay attached.
            promotionInvoiceDetail.setPromotionID(null);
            promotionInvoiceDetail.setItemName(promotionName);
            promotionInvoiceDetail.setPromotionName(promotionName);
            promotionInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            promotionInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            promotionInvoiceDetail.setPromotionType(PromotionWithInvitationType.INVITED.getValue());
            promotionInvoiceDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.INVITED);

            promotionInvoiceDetail.setQuantity(orderness);
            promotionInvoiceDetail.setUnitPrice(invoiceDetail.getUnitPrice());
            // The rate is zero and the amount is the full line value, which marks the quantity as
            // given away at full price. For example, 2 × 35000 gives an amount of 70000, rounded
            // by roundAmount.
            promotionInvoiceDetail.setPromotionRate(0);
            promotionInvoiceDetail.setAmount(CommonUtils.roundAmount(PreciseNumber.multiply(orderness, invoiceDetail.getUnitPrice()).getValue()));

            if (isAdd) {
                OrderDetailWrapper newItem = new OrderDetailWrapper();
                newItem.setSaInvoiceDetail(promotionInvoiceDetail);

                // The new row goes directly under its parent dish, at position + 1, so the
                // adapter's order matches the parent/child relation.
                detailAdapter.add(position + 1, newItem);
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyDataSetChanged();
            }

            refreshDetailList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    // The flag holds the state before the toggle and is flipped only after the grid columns are
    // set. If an exception occurs, the flag and the icon stay unchanged.
    private void toggleLeftMenu() {
        try {
            if (collageFirstColumn) {
                showContainer();
                imgEmpty.setImageResource(R.drawable.ic_left_menu_collapse);
                columnCount = getResources().getInteger(R.integer.num_column_product_first);
            } else {
                hideSelectionLayout();
                imgEmpty.setImageResource(R.drawable.ic_left_menu_expand);
                columnCount = getResources().getInteger(R.integer.num_column_product);
            }
            setColumnCount(columnCount);
            collageFirstColumn = !collageFirstColumn;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    private void refreshAll() {
        try {
            refreshOrderSections();
            bindInvoiceData();
            updateInvoiceTotals(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * show dialog select sale policy
     */
    private void showSalePolicyDialog() {
        // With no order loaded there is no invoice whose time slot could change.
        try {
            if (orderWrapper == null) {
                return;
            }
            if (orderWrapper.getSaInvoice() != null && orderWrapper.getSaInvoice().getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(orderWrapper.getSaInvoice().getTimeSlotID());
            }
            // searchKeyword here holds the currently applied time-slot ID, so picking the same
            // slot again can be recognised and ignored.
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                searchKeyword = timeSlot.getTimeSlotID();
            }

            SalePolicyDialog priceFollowTimeRangeDialog = new SalePolicyDialog(getContext(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot, String value) {

                }

                @Override
                public void clickAccept(TimeSlot newTimeSlot) {
                    try {
                        // Choosing the slot that is already applied does nothing, which avoids
                        // recalculating prices for no reason.
                        if (TextUtils.equals(searchKeyword, newTimeSlot.getTimeSlotID())) {
                            return;
                        }

                        // Only amount-condition promotions conflict with a price change. Their
                        // totals would no longer match the new prices, so the user must agree to
                        // remove them first.
                        List<Promotion> promotionList = new ArrayList<>();
                        if (promotions != null && !promotions.isEmpty()) {
                            for (Promotion item : promotions) {
                                if (item.getEConditionType() == ConditionType.AMOUNT) {
                                    promotionList.add(item);
                                }
                            }
                        }

                        if (!promotionList.isEmpty()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_before_apply_sale_policy),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int typeDialog) {
                                            try {
                                                // update timeSlotID of the invoice
                                                timeSlot = newTimeSlot;
                                                searchKeyword = timeSlot.getTimeSlotID();

                                                // remove invoice-detail of promotion
                                                for (int i = detailAdapter.getItemCount() - 1; i >= 0; i--) {
                                                    SAInvoiceDetail invoiceDetailTmp = detailAdapter.getItem(i).getSaInvoiceDetail();

                                                    if (invoiceDetailTmp != null && invoiceDetailTmp.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                                        for (Promotion itemPromotion : promotionList) {
                                                            if (TextUtils.equals(itemPromotion.getPromotionID(), invoiceDetailTmp.getPromotionID())) {
                                                                detailAdapter.getData().remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Invoice-level promotion values are cleared before
                                                // recalculation, so the new totals are built only
                                                // from the repriced lines.
                                                clearPromotion(orderWrapper.getSaInvoice());
                                                // re-calculate invoice detail
                                                applyTimeSlotPrices(timeSlot, collectOrderDetails(detailAdapter.getData()));
                                                applyTimeSlotPrices(orderWrapper, collectInvoiceDetails(detailAdapter.getData()));
                                                // Any price change resets the promotion-applied
                                                // flag, so promotions must be applied again against
                                                // the new prices.
                                                isPromotionApplied = false;
                                                detailAdapter.notifyDataSetChanged();

                                                // The removed promotions are dropped from the cached
                                                // list too, so a later slot change does not ask
                                                // about them again.
                                                promotions.removeAll(promotionList);
                                                refreshDetailList();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int typeDialog) {

                                        }
                                    });
                            // Nothing changes until the user confirms. A negative answer keeps the
                            // old slot, the old prices and the promotions.
                            confirmDialog.show(getChildFragmentManager());
                        } else {
                            // update timeSlot of the invoice
                            timeSlot = newTimeSlot;
                            applyTimeSlotPrices(timeSlot, collectOrderDetails(detailAdapter.getData()));
                            applyTimeSlotPrices(orderWrapper, collectInvoiceDetails(detailAdapter.getData()));
                            isPromotionApplied = false;
                            detailAdapter.notifyDataSetChanged();
                        }

                        refreshDetailList();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            priceFollowTimeRangeDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void showRejectOrderOnlineDialog(OnClickDialogListener cancelListener) {
        try {
            String transfer = getString(R.string.take_money_item_title_tranfer);

            String paymentTypeName;
            // When there is no order, the message falls back to the generic "transfer" label.
            if (orderWrapper.getOrder() != null) {
                paymentTypeName = TransferPaymentType.getPaymentTypeNameByValue(orderWrapper.getOrder().getPaymentTypeOrderOnline());
            } else {
                paymentTypeName = transfer;
            }
            String messageConfirm = String.format(getString(R.string.message_confirm_reject_order_online_had_payment),
                    paymentTypeName);
            String itemCancel = getString(R.string.common_btn_no_1);
            String titleFooter = getString(R.string.cancel_order_label_title);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), messageConfirm, titleFooter, itemCancel, cancelListener);
            confirmDialog.setTitleText(getString(R.string.cancel_order_label_title));
            confirmDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // This copies the invoice and order totals into the summary views and also pushes the
    // remaining amount to the external display and USB print helpers. It returns early unless both
    // the invoice and the order exist.
    private void bindInvoiceData() {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            Order order = orderWrapper.getOrder();
            if (order == null || saInvoice == null) {
                return;
            }
            waitingNumberEdit.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
            // The number of people is shown only when checkPermission passes. Otherwise the field
            // keeps whatever text it had before.
            if (checkPermission()){
                numberOfPeopleText.setText(CommonUtils.formatIntNumber(order.getNumberOfPeople()));
            }

            if (saInvoice.getPromotionAmount() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                footerRow.setVisibility(View.VISIBLE);
                promotionAmountText2.setText(CommonUtils.formatAmountFixed(saInvoice.getPromotionAmount()));
                promotionAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getPromotionAmount()));
                // The tax-before-promotion setting decides which of the two promotion rows is
                // visible. Only one of contentLayout and footerRow is ever shown.
                if (PermissionManager.getInstance().isTaxBeforePromotion()) {
                    contentLayout.setVisibility(View.GONE);
                    footerRow.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    footerRow.setVisibility(View.GONE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                footerRow.setVisibility(View.GONE);

            }

            if (saInvoice.getTotalVoucherAmount() > 0) {
                layoutDepositRow.setVisibility(View.VISIBLE);
                voucherAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getTotalVoucherAmount()));

            } else {
                layoutDepositRow.setVisibility(View.GONE);
            }
            double depositAmount;
            if (saInvoice.getDepositAmount() > 0.0
                    || (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0.0)) {
                // A deposit-take object overrides the invoice's own deposit whenever it is
                // present. Its amount is used even if it is 0 while the invoice deposit is
                // positive.
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
                depositAmountLayout.setVisibility(View.VISIBLE);
            } else {
                depositAmount = 0;
                depositAmountLayout.setVisibility(View.GONE);
            }
            depositAmountText.setText(CommonUtils.formatAmountFixed(depositAmount));
            if (order.getEOrderType() == OrderType.DELIVERY) {
                deliveryRow.setVisibility(View.VISIBLE);
                deliveryAmountEdit.setText(CommonUtils.formatAmountFixed(saInvoice.getDeliveryAmount()));
            } else {
                deliveryRow.setVisibility(View.GONE);
            }
            // With auto-rounding, the displayed total excludes the rounding amount and is clamped
            // at 0. For example, 100500 - 500 gives 100000, and a result below 0 is shown as 0.
            if (CommonUtils.isAutoRoundRemainAmount() && saInvoice.getRoundingAmount() != 0) {
                double amount = PreciseNumber.subtract(saInvoice.getTotalAmount(), saInvoice.getRoundingAmount()).getValue();
                if (amount < 0) {
                    amount = 0;
                }
                textViewPrice.setText(CommonUtils.formatAmountFixed(amount));
            } else {
                textViewPrice.setText(CommonUtils.formatAmountFixed(saInvoice.getTotalAmount()));
            }
            // The "into money" figure follows the unit-price-after-tax setting, so it matches how
            // item prices are entered.
            intoMoneyText.setText(PermissionManager.getInstance().isInventoryUnitPriceAfterTax() ?
                    CommonUtils.formatAmountFixed(saInvoice.getTotalItemAmountAfterTax()) :
                    CommonUtils.formatAmountFixed(saInvoice.getTotalItemAmount()));

            remainAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()));

            updateCurrencyConverter(saInvoice.getRemainAmount());
            if (isCouponActive()) {
                couponInfoLayout.setVisibility(View.VISIBLE);
                couponNameLabel.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));
                couponAmountText.setText(CommonUtils.formatAmountFixed(invoiceCoupon.getInvoiceDiscountAmount()));
            } else {
                couponInfoLayout.setVisibility(View.GONE);
            }
            // The points row is hidden when the points payment is marked for deletion, even though
            // the invoice still records used points.
            if (saInvoice.getUsedPoint() > 0 && payment != null && payment.getEEditMode() != EditMode.DELETE) {
                bottomLayout2.setVisibility(View.VISIBLE);
                subTotalText.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity),
                        CommonUtils.formatMoney(saInvoice.getUsedPoint())));
                usePointAmountText.setText(CommonUtils.formatAmount(payment.getAmount()));
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
            if (AnyPosChecker.isRockchipDevice()) {
                AnyPosChecker.showOnCustomerDisplay(String.format("%s %s",
                        CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()),
                        CommonUtils.dbOptionValues.getMainCurrency()));
            }
            UsbPrintHelper.getInstance().print(CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()));

            // online payment
            if (order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()
                    && order.getPaymentAmountOrderOnline() > 0) {
                einvoiceLayout.setVisibility(View.VISIBLE);
                paidAmountText.setText(CommonUtils.formatAmount(order.getPaymentAmountOrderOnline()));
                String paymentStatus = String.format("%s(%s)", getString(R.string.delivery_booking_state_paid),
                        TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                paidStatusText.setText(paymentStatus);
            } else {
                einvoiceLayout.setVisibility(View.GONE);
            }
            updateServiceAmountVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    private AutoCompleteForGrridView searchAutoComplete;


    List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    /**
     * loại màn hình order hiện tại
     */
    OrderScreenType addMode;

    /**
     * biến để biết hóa đơn có nhiều thuế suất hay không
     */
    private boolean hasManyVATRate;

    private GridView menuGrid;

    private GridView itemGrid;


    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked(); //note: call when du dieu kien request HD or khong request HD
    }


    // Runs the pre-payment checks in order and stops at the first one that fails; the payment
    // dialog opens only after all pass and the auto-publish confirmation calls back. The cash box
    // is opened before any check, so it opens even when a later check aborts.
    final void takeMoney() {
        try {
            CommonUtils.openCashBoxIfEnabled(getContext());
            if (!validateVoucherPayment()) return;
            if (orderWrapper == null || orderWrapper.getOrder() == null) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save));
                messageDialog2.show();
                return;
            }
            // The order and its invoice are both required; either missing shows the same
            // save-error message.
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();
            // Only top-level details are counted here, so an invoice holding nothing but child
            // rows is treated as empty.
            final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            if (saInvoice == null) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save));
                messageDialog2.show();
                return;
            }
            if (details.isEmpty()) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_no_invoice_detail_when_take_money));
                messageDialog2.show();
                return;
            }
            if (!checkPromotionLimit()) {
                return;
            }
            if (checkInvoiceSeriesRequired()) {
                return;
            }
            if (checkGrabIndoAmountExceeded()) return;
            // Payments are loaded lazily on the first take-money attempt; the null check keeps an
            // already loaded list from being reloaded and losing unsaved entries.
            if (payments == null) {
                loadSAInvoicePayments();
            }
            // The people count label is refreshed only when it was changed automatically.
            if (autoSetPeopleCount()) {
                numberOfPeopleText.setText(CommonUtils.formatIntNumber(orderWrapper.getOrder().getNumberOfPeople()));
            }
            confirmAutoPublishInvoice(new IChecCompanyNullWhenPublishInvoice() {
                @Override
                public void onChecked() {
                    // Starts empty and is filled only in onSaveSAInvoice. onFinish later reads it
                    // for the resend prompt, so the save callback must run before onFinish, or the
                    // resend gets no details.
                    final List<SAInvoiceDetail> newDetails = new ArrayList<>();// filled in onSaveSAInvoice
                    new TakeMoneyDialogQS(vatInvoice, saInvoice, details, invoicePayments, payments, payment, invoiceCoupon, customer, isReadOnly, new TakeMoneyDialogQS.IPaymentCallback() {
                        @Override
                        public void onFinish(final TakeMoneyDialogQS takeMoneyDialog) {
                            try {
                                refreshAll();
                                if (isReadOnly) {
                                    // For a read-only invoice, the resend question is asked only
                                    // when that feature is enabled and the customer was not
                                    // changed; otherwise payment finishes directly.
                                    if (PermissionManager.getInstance().isPublish5FoodEnabled() && !customerChanged) {
                                        // ask the user whether to resend the invoice
                                        showResendInvoiceDialog(orderWrapper.getSaInvoice(), newDetails, payments, invoiceCoupon, new TakeMoneyDialog.IConfirmResendInvoice5FoodListener() {
                                            @Override
                                            public void onNextAction() {
                                                try {
                                                    // Every finish path dismisses the progress dialog,
                                                    // if any, before finishPayment.
                                                    if (takeMoneyDialog.getProgressDialog() != null) {
                                                        takeMoneyDialog.getProgressDialog().dismiss();
                                                    }
                                                    onTakeMoneyDismissed(takeMoneyDialog);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });//nextaction sau khi người dùng chọn

                                    } else {
                                        // no need to ask the user
                                        if (takeMoneyDialog.getProgressDialog() != null) {
                                            takeMoneyDialog.getProgressDialog().dismiss();
                                        }
                                        onTakeMoneyDismissed(takeMoneyDialog);
                                    }

                                } else {
                                    // Without a coupon, finishing is immediate. With one,
                                    // finishing waits until the coupon commit reports back,
                                    // whether or not it had an error.
                                    if (invoiceCoupon == null) {
                                        if (takeMoneyDialog.getProgressDialog() != null) {
                                            takeMoneyDialog.getProgressDialog().dismiss();
                                        }
                                        onTakeMoneyDismissed(takeMoneyDialog);
                                    } else {
                                        notifyCouponCommit(takeMoneyDialog.isFinished(), invoiceCoupon, new TakeMoneyDialogQS.ICommitCouponListener() {
                                            @Override
                                            public void onSAInvoiceSaved(boolean hasError) {
                                                try {
                                                    if (takeMoneyDialog.getProgressDialog() != null) {
                                                        takeMoneyDialog.getProgressDialog().dismiss();
                                                    }
                                                    commitCoupon(invoiceCoupon);
                                                    onTakeMoneyDismissed(takeMoneyDialog);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon invoiceCoupon, Customer customer, boolean isPublishInvoice, boolean isSendMail) {
                            // Edit mode is set on the current order and invoice before the
                            // wrapper's invoice is replaced, so the flag lands on the old invoice
                            // object. An exception here is only logged, and saving still continues
                            // below.
                            try {
                                // set edit mode for order and invoice
                                orderWrapper.getOrder().setEEditMode(EditMode.EDIT);
                                orderWrapper.getSaInvoice().setEEditMode(EditMode.EDIT);
                                newDetails.addAll(saInvoiceDetails);

                                // set the new SAInvoice to the OrderWrapper
                                orderWrapper.setSaInvoice(saInvoice);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                            // Editing an existing read-only invoice saves the edited details only,
                            // without merging payments or sending the invoice.
                            if (addMode != null && isReadOnly) {
                                return saveEditedInvoice(saInvoiceDetails);
                            }
                            // Payments are merged in a fixed order: the fragment's loaded list,
                            // then those from the dialog, then the single payment. Null or empty
                            // sources are skipped. Duplicates across sources are not removed.
                            List<SAInvoicePayment> currentPayments = new ArrayList<>();
                            if (payments != null && !payments.isEmpty()) {
                                currentPayments.addAll(payments);
                            }
                            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                                currentPayments.addAll(saInvoicePayments);
                            }
                            if (payment != null) {
                                currentPayments.add(payment);
                            }
                            sendInvoiceTo5Food(saInvoice, saInvoiceDetails, currentPayments, invoiceCoupon);
                            // The return value of saveOrder is what the dialog receives as the
                            // save result.
                            return saveOrder(true, saInvoiceDetails, true, isPublishInvoice, false);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getChildFragmentManager());
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    private boolean isDeliveryInfoInputEnabled() {
        try {
            // The default is written only once, when the key is absent: true for Germany and false
            // for every other country. After that, the stored value wins even if the country
            // changes.
            if (!CachedPreferences.getInstance().contains("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER")) {
                if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                    CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
                } else {// mặc định:
                    CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", false);
                }
            }
            // The default of true here applies only if the stored value cannot be read; the
            // exception path also returns true.
            return CachedPreferences.getInstance().getBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }



    private void showResendInvoiceDialog(final SAInvoice saInvoice, final List<SAInvoiceDetail> invoiceDetails, final List<SAInvoicePayment> payments, final SAInvoiceCoupon vouchers, final TakeMoneyDialog.IConfirmResendInvoice5FoodListener listener) {
        // Both buttons continue with onNextAction. Yes first sends the invoice again, and no skips
        // sending, so the payment flow finishes either way.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int tag) {
                try {
                    sendInvoiceTo5Food(saInvoice, invoiceDetails, payments, vouchers);
                    if (listener != null) {
                        listener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int tag) {
                try {
                    if (listener != null) {
                        listener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }



    private void showTaxInventoryDialog() {
        try {
            // Nothing is shown when there are no tax rates. In Vietnam a single rate is also
            // skipped; other countries show the dialog even for one rate.
            if (taxWrappers != null && taxWrappers.size() >= 1) {
                if (PermissionManager.getNational() == NationalLocale.VIETNAM && taxWrappers.size() == 1)
                    return;
                TaxInventoryItemListDialog taxInventoryItemListDialog = TaxInventoryItemListDialog.newInstance();
                taxInventoryItemListDialog.setDataProvider(this);
                taxInventoryItemListDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    private void applyPromotion(final OrderDetailWrapper order, final int quantity, final OrderItemEventType orderItemEventType) {
        try {
            int index = indexOfPromotionDetail(getTopLevelInvoiceDetails(), order.getSaInvoiceDetail());
            // A detail already holding a promotion asks for confirmation first; declining leaves
            // the detail unchanged.
            if (index != -1) {
                // a promotion already exists: confirm before applying
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_has_existing_promotion), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        showPromotionDialog(order, quantity, orderItemEventType);
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else showPromotionDialog(order, quantity, orderItemEventType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    private void applyTimeSlotPrices(TimeSlot timeSlot, List<OrderDetail> activeDetails) {
        try {
            // A null ID or the all-zero GUID both mean "no time slot": prices go back to their
            // originals and the item catalogue's sale prices are reset.
            if (timeSlot == null || timeSlot.getTimeSlotID() == null || TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                this.timeSlot = null;
                if (activeDetails != null) {
                    for (OrderDetail sd : activeDetails) {
                        // OTHER_DIFFERENT rows and split rows keep their current price in both
                        // branches.
                        if (sd.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                        if (!TextUtils.isEmpty(sd.getSplitOrderDescription())) continue;

                        // Rows in ADD mode stay in ADD, so new rows are not turned into edits of
                        // records that don't exist yet; all other rows are marked EDIT so the
                        // price change is saved.
                        if (sd.getEEditMode() != EditMode.ADD) {
                            sd.setEEditMode(EditMode.EDIT);
                        }
                        sd.setUnitPrice(sd.getOriginalPrice());
                        sd.setPrice(sd.getOriginalPrice());
                    }
                }
                AddOrderBusiness.resetSalePrices(QSAddOrderActivity.inventoryItems);
            } else {
                // The slot is remembered even when it has no prices. In that case the details and
                // catalogue are left as they are.
                this.timeSlot = timeSlot;
                List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, salePriceByTimeSlots);
                if (!salePriceByTimeSlots.isEmpty()) {
                    if (activeDetails != null) {
                        for (OrderDetail sd : activeDetails) {
                            if (sd.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                                continue;

                            // combo sub-items (with originalItemID) and split items keep their price here
                            boolean isComboChild = sd.getEInventoryItemType() == InventoryItemType.COMBO && !sd.isParent() && sd.getOriginalItemID() != null;
                            boolean isSplit = !TextUtils.isEmpty(sd.getSplitOrderDescription());
                            if (!isComboChild && !isSplit) {
                                if (sd.getEEditMode() != EditMode.ADD) {
                                    sd.setEEditMode(EditMode.EDIT);
                                }
                                sd.setUnitPrice(sd.getOriginalPrice());
                                sd.setPrice(sd.getOriginalPrice());
                            }

                            // Only the first matching slot price is applied. A row with a null
                            // item ID never matches and keeps the price set above.
                            for (InventoryItemSalePriceByTimeSlot item : salePriceByTimeSlots) {
                                if (sd.getItemID() != null && sd.getItemID().equals(item.getInventoryItemID())) {
                                    if (!TextUtils.isEmpty(sd.getSplitOrderDescription()))
                                        break;

                                    if (sd.getEEditMode() != EditMode.ADD) {
                                        sd.setEEditMode(EditMode.EDIT);
                                    }
                                    sd.setUnitPrice(item.getSalePrice());
                                    sd.setPrice(item.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                    AddOrderBusiness.applyTimeSlotSalePrices(salePriceByTimeSlots, QSAddOrderActivity.inventoryItems);
                }
            }
            // Combo unit prices are adjusted after either branch, so parents reflect their
            // children's new prices before the UI reloads.
            adjustComboUnitPrices(activeDetails);
            reloadUI();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    private void showUseVoucherDialog() {
        try {
            // Vietnam uses the payment-list voucher dialog, which adds a payment row. Other
            // countries use the voucher-card dialog, which takes an amount and a voucher.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                UseVoucherDialog useVoucherDialog = new UseVoucherDialog();
                useVoucherDialog.setArgs(new IUserVoucherArgs() {
                    @Override
                    public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail invoiceDetail) {
                        return getChildDetails(invoiceDetail);
                    }

                    @Override
                    public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                        return invoiceDetails;
                    }

                    @Override
                    public SAInvoice IGetSAInvoice() {
                        return orderWrapper.getSaInvoice();
                    }

                    @Override
                    public List<SAInvoicePayment> IGetVoucherPaymentList() {
                        return payments;
                    }
                });
                useVoucherDialog.setDialogCallback(new UseVoucherDialog.OnClickDialog() {
                    @Override
                    public void onClickCancel(UseVoucherDialog dialog) {

                    }

                    @Override
                    public void onClickAccept(UseVoucherDialog d, SAInvoicePayment useVoucherPayment) {
                        try {
                            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                            // A null payment from the dialog adds nothing, but the total is still
                            // recalculated and the dialog is closed.
                            if (useVoucherPayment != null)
                                payments.add(useVoucherPayment);
                            updateTotalVoucherAmount();
                            d.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                useVoucherDialog.show(getChildFragmentManager());
            } else {
                UseVoucherCardDialog useVoucherDialog = UseVoucherCardDialog.newInstance(orderWrapper.getSaInvoice(), appliedVoucher);
                useVoucherDialog.setOnClickAcceptListener((amount, voucher) -> {
                    applyVoucherPayment(amount, voucher);
                });
                useVoucherDialog.show(getChildFragmentManager(), useVoucherDialog.getTAG());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    private void showNoteDialog(final OrderDetail detail, final int position) {
        try {
            NoteDialog dialog = new NoteDialog(detail, position);
            dialog.setOnNoteListener(new NoteDialog.OnNoteListener() {

                @Override
                public void onCompleted(int position) {
                    // Only the edited row is redrawn, using the position passed back by the
                    // dialog.
                    detailAdapter.notifyItemChanged(position);

                }
            });
            dialog.show((getChildFragmentManager()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private CheckBox serviceCheckBox;

    private TextView infoTextView;

    private TextView statusTextView;

    private SelectProductByGroupDialog productByGroupDialog;

    private ImageView iconImageView;

    private InventoryItemAdapter menuItemAdapter;

    Customer initialCustomer;

    boolean isInitialized;

    enum SaveAction {
        NONE,
        SAVE,
        TAKE_MONEY,
    }


    private void showPromotionDialog2() {
        try {
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) return;
            // VAT counts when the mode is always-on, or when it is required-on-demand and the VAT
            // box is ticked. A null vatCheckBox in the on-demand mode means no VAT.
            boolean hasVATRate = vatRateMode == VatRateOption.HAS_VAT_RATE || (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE && vatCheckBox != null && vatCheckBox.isChecked());
            SAInvoice invoice = orderWrapper.getSaInvoice();
            Order order = orderWrapper.getOrder();
            List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            FragmentManager fragmentManager = getChildFragmentManager();
            QSPromotionDialog dialog = QSPromotionDialog.newInstance(order, invoice, details, hasVATRate,
                    isReadOnly, true);
            dialog.setPromotionDialogListener(new QSPromotionDialog.IPromotionDialogListener() {
                @Override
                public void addOtherPromotionByDiscountInvoice(SAInvoice inv, SAInvoicePayment pay, PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, Customer customer, boolean hasVAT) {
                    try {
                        // In read-only mode, picking a different customer is flagged only while no
                        // point payment exists yet. Once a payment is set, customerChanged is left
                        // unchanged. The check runs before this.customer is overwritten on the
                        // next lines, so it compares against the old customer.
                        if (isReadOnly && customer != null && (QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                            if (payment == null) {
                                customerChanged = true;
                            }
                        }
                        QSAddOrderFragment.this.payment = pay;
                        QSAddOrderFragment.this.customer = customer;
                        if (inv != null) {
                            updateOrderFromInvoice(inv);
                        }
                        applyPaymentPromotion(discountType, discountValue, reason, hasVAT);
                        refreshAll();
                        // The temporary online-order promotion IDs are cleared after every
                        // promotion change, so they are applied at most once.
                        orderWrapper.getOrder().setListPromotionIDOrderOnlineTemporary(null);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish(List<Promotion> promotions, SAInvoice invoice, SAInvoicePayment paymentvoucher, List<SAInvoiceDetail> saInvoiceDetailAdds, List<SAInvoiceDetail> saInvoiceDetailDeletes, List<QSPromotionDialog.PromotionItem> ignoredAutoPromotion, Customer cus, boolean hasVATRate) {
                    try {
                        // Same customer-change rule as in the discount callback. Here the
                        // unqualified customer refers to the fragment field, because the parameter
                        // is named cus.
                        if (isReadOnly && cus != null && (customer == null || !TextUtils.equals(cus.getCustomerID(), customer.getCustomerID()))) {
                            if (payment == null) {
                                customerChanged = true;
                            }
                        }
                        QSAddOrderFragment.this.payment = paymentvoucher;
                        QSAddOrderFragment.this.customer = cus;
                        // The hasVATRate chosen in the dialog is stored on the order as a refresh
                        // flag. It can differ from the value the dialog was opened with.
                        orderWrapper.getOrder().setRefreshSAInvoice(hasVATRate);
                        ignoredAutoPromotions = ignoredAutoPromotion;
                        refreshDetailsFromInvoice(promotions, invoice, saInvoiceDetailAdds, saInvoiceDetailDeletes);
                        refreshAll();
                        orderWrapper.getOrder().setListPromotionIDOrderOnlineTemporary(null);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public List<QSPromotionDialog.PromotionItem> getIgnoreAutoPromotionUnselected() {
                    return ignoredAutoPromotions;
                }

                @Override
                public List<TaxWrapper> getTaxWrapperList() {
                    return getTaxWrappers();
                }

                @Override
                public SAInvoicePayment getUsedPointPayment() {
                    return payment;
                }

            });
            dialog.show(fragmentManager, QSPromotionDialog.class.getSimpleName());
            // Tự động xác nhận dialog khuyến mãi sau khi hiển thị
            new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.clickOK(), 200);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * In hóa đơn
     */
    final void printSAInvoice(SAInvoice saInvoice) {
        try {
            // Whether the printer was already cached is read before printing starts. The listener
            // and the print-order event both use this earlier value.
            boolean isPrinterOldInCachedList = isPrinterCachedInList();
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            List<SAInvoicePayment> listpayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(saInvoice);
            printInfoWrapper.setListDetail(listDetail);
            printInfoWrapper.setListPayment(listpayment);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon);
            printInfoWrapper.setIsPayment(true);
            printInfoWrapper.setIsCheckBill(true);
            printInfoWrapper.setIsPrintDraft(true);
            printInfoWrapper.setPrintWhenDelivery(true);
            printInfoWrapper.setIsEditInvoiceCancelled(false);

            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, isPrinterOldInCachedList, saInvoice));
            dialog.show(getChildFragmentManager());

            // The print-order event is posted only for a printer not yet in the cached list, and
            // only when select-print-order is enabled.
            if (CommonUtils.isSelectPrintOrderEnabled() && !isPrinterOldInCachedList) {
                EventBus.getDefault().post(new PrintOrderEvent(saInvoice.getOrderID(), true));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void showOpenShiftDialog(SaveAction action, boolean orderSaved) {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setOnClickListener(new OpenShiftListener(this, action, orderSaved));
        dialog.show(getChildFragmentManager());
    }


    /**
     * Tự động điền số lượng khách từ số lượng hàng đặt
     *
     * @return Trả về true nếu tự điền thành công
     */
    private boolean autoSetPeopleCount() {
        try {
            Order order = orderWrapper.getOrder();
            SAInvoice invoice = orderWrapper.getSaInvoice();
            // Tự động tăng số lượng người khi order tại nhà hàng
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                // An order that already has a positive people count is never overwritten. The
                // auto-fill happens only while the count is 0 or below.
                if (order.getNumberOfPeople() > 0) return false;
                List<OrderDetail> listDetails = new ArrayList<>();
                for (OrderDetailWrapper wrapper : detailAdapter.getData()) {
                    listDetails.add(wrapper.getOrderDetail());
                }
                // The people count is the summed quantity of all current detail lines. Example:
                // lines with quantities 2 and 3 give 5 people, written to both the order and the
                // invoice.
                int quantityPeople = AddOrderBusiness.sumOrderQuantity(listDetails);
                if (quantityPeople > 0) {
                    order.setNumberOfPeople(quantityPeople);
                    invoice.setNumberOfPeople(quantityPeople);
                    return true;
                } else {
                    // A sum of 0 or less resets both counts to 0, so the order and invoice never
                    // hold a negative people count.
                    order.setNumberOfPeople(0);
                    invoice.setNumberOfPeople(0);
                    return false;
                }

            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "QSAddOrderFragment autoSetQuantityPeopleIfSetup");
        }
        return false;
    }


    /**
     * <Description> Kiểm tra máy in hiện tại đã có trong danh sách in cũ không.
     */
    private boolean isPrinterCachedInList() {
        // An empty cache means no printer is known, so it returns false without parsing. A cached
        // entry whose print info is null is skipped. Printers are matched by IP/MAC string.
        String cachedValue = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        if (cachedValue.isEmpty()) return false;
        PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(cachedValue, PrintInfoList.class);
        if (printInfoList != null && printInfoList.getPrintDatas() != null) {
            for (PrintData data : printInfoList.getPrintDatas()) {
                PrintInfoBase info = data.getPrintInfo();
                if (info != null && TextUtils.equals(info.getIpMac(), printInfo.getIpMac()))
                    return true;
            }

        }
        return false;
    }


    /**
     * Cập nhật lại tổng các tiền trong hóa đơn
     */
    private void calculateInvoiceTotals(SAInvoice saInvoice, List<SAInvoicePayment> paymentsList, List<OrderDetailWrapper> inventoryItems) {
        // A null payments list makes the whole recalculation a no-op, including express-cash
        // removal.
        if (paymentsList != null) {
            try {
                double totalVoucherAmount = 0;
                // Đầu tiên tách riêng voucher và các phương thức thanh toán khác
                //Voucher thì cộng dồn vào tổng tiền voucher
                for (Iterator<SAInvoicePayment> iterator = paymentsList.iterator(); iterator.hasNext(); ) {
                    SAInvoicePayment pm = iterator.next();

                    if (pm.getEPaymentType() != PaymentType.VOUCHER) {
                        pm.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(pm);
                    } else {
                        totalVoucherAmount += pm.getAmount();
                    }
                }

                // The voucher total is stored before the empty-items early return. With no items,
                // only the voucher total and the payment deletions take effect, and no amounts are
                // recalculated.
                saInvoice.setTotalVoucherAmount(totalVoucherAmount);
                if (inventoryItems == null || inventoryItems.isEmpty())
                    return;
                //Loại bỏ hàng hộ
                for (Iterator<OrderDetailWrapper> iterator = inventoryItems.iterator(); iterator.hasNext(); ) {
                    OrderDetailWrapper warpper = iterator.next();
                    SAInvoiceDetail invoiceDetail = warpper.getSaInvoiceDetail();
                    if (invoiceDetail == null) continue;
                    if (invoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                        saInvoice.setAmount(saInvoice.getAmount() - invoiceDetail.getAmount());
                        saInvoice.setSaleAmount(saInvoice.getSaleAmount() - invoiceDetail.getAmount());
                        saInvoice.setTotalItemAmount(saInvoice.getTotalItemAmount() - invoiceDetail.getAmount());
                        saInvoice.setTotalAmount(saInvoice.getTotalAmount() - invoiceDetail.getAmount());
                        invoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(warpper);
                        iterator.remove();
                    }
                }
                // Tính lại tiền sau khi xóa hàng hộ

                saInvoice.setDiscountAmount(PreciseNumber.subtract(saInvoice.getDiscountAmount(), saInvoice.getOtherPromotionAmount()).getValue());
                saInvoice.setOtherPromotionAmount(0);
                double couponAmount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
                // When the service checkbox is ticked, service charges are recalculated. Otherwise
                // they are cleared on this.invoiceDetails, not on the items list passed in, so the
                // service amount is settled before the total is summed.
                if (isCheckBoxSelected()) {
                    updatePayment();
                } else {
                    PaymentBusiness.clearServiceCharges(saInvoice, this.invoiceDetails);
                }
                // The total is rebuilt from scratch rather than adjusted: item amount + VAT +
                // service + delivery - promotion - coupon. This overwrites the TotalAmount that
                // was reduced in the express-cash loop above. The coupon only counts when
                // isCouponActive() is true.
                double totalAmount = PreciseNumber.add(saInvoice.getTotalItemAmount(), saInvoice.getVATAmount()).addValue(saInvoice.getServiceAmount()).addValue(saInvoice.getDeliveryAmount()).subtractValue(saInvoice.getPromotionAmount()).subtractValue(couponAmount).getValue();
                saInvoice.setTotalAmount(totalAmount);

                // Đã đặt cọc
                double depositAmount = saInvoice.getDepositAmount() > 0 ? (depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount()) :
                        (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) ? (depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount()) : 0;
                // Remaining amount is clamped in two stages: total minus vouchers is floored at 0
                // before the deposit is subtracted. A deposit can therefore push the result
                // negative, but vouchers alone cannot. Example: total 100, vouchers 120, deposit
                // 30 gives max(-20, 0) - 30 = -30.
                saInvoice.setRemainAmount(PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, saInvoice.getTotalVoucherAmount()).getValue(), 0), depositAmount).getValue());
                // A zero or negative remaining amount is turned into change to return. Example:
                // remaining -30 becomes ReturnAmount 30 and RemainAmount 0. At exactly 0,
                // ReturnAmount is set to 0.
                if (saInvoice.getRemainAmount() <= 0) {
                    saInvoice.setReturnAmount(-saInvoice.getRemainAmount());
                    saInvoice.setRemainAmount(0);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Hiển thị popup thông báo nếu mặt hàng đã hết hàng
     *
     * @param inventoryItem
     */
    private void showOutOfStockDialog(InventoryItem inventoryItem) {
        try {
            String title = getString(R.string.create_order_label_out_of_stock_notify);
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int seletedIndex) {

                }

                @Override
                public void clickButtonPositive(int seletedIndex) {
                    // Confirming the out-of-stock warning adds the item anyway through the normal
                    // item-click path.
                    handleItemClick(inventoryItem);
                }
            });
            dialog.setHtmlMessage(true);
            dialog.setTitleText(title);
            dialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    /**
     * Trả kết quả về màn hình trước và đóng màn hình
     */
    final void finishWithResult() {
        try {
            Intent returnArgs = new Intent();
            // The order type is returned to the caller except when the screen was opened from the
            // cancelled-invoice list, or when addMode is null.
            if (addMode != null && addMode != OrderScreenType.LIST_INVOICE_CANCELLED) {
                returnArgs.putExtra("OrderType", orderWrapper.getOrder().getOrderType());
            }
            getActivity().setResult(Activity.RESULT_OK, returnArgs);
            getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    private void resetTaxDetails() {
        if (taxWrappers == null || taxWrappers.isEmpty())
            return;
        for (TaxWrapper taxWrapper : taxWrappers) {
            if (taxWrapper.getTax() == null) continue;
            // Only wrappers that have a tax are cleared. Tax, pre-tax and tax-service amounts are
            // zeroed so they can be recomputed.
            for (SAInvoiceDetail saInvoiceDetail : taxWrapper.getSAInvoiceDetail()) {
                saInvoiceDetail.setTaxAmount(0);
                saInvoiceDetail.setPreTaxAmount(0);
                saInvoiceDetail.setTaxServiceAmount(0.0);
            }
        }
    }


    /**
     * hiển thị dialog thêm mặt hàng check topping
     *
     * @param detail          OrderDetailWrapper
     * @param position        int
     * @param listAdditioniDB List<InventoryItemDetailAddition>
     */
    private void showOtherItemsDialog(final OrderDetailWrapper detail, final int position, final List<InventoryItemDetailAddition> listAdditioniDB) {
        if (detail == null) return;
        try {
            List<OrderDetail> getListSelectedByOrderDetail = getChildDetails2(detail.getOrderDetail());
            OtherOrderItemsDialog otherOrderItemsDialog = new OtherOrderItemsDialog(getActivity(), detail.getOrderDetail(), listAdditioniDB, position);
            OtherOrderItemsFragment itemsFragment = otherOrderItemsDialog.getItemsFragment();
            itemsFragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public vn.com.cyretro.qlnh.object.OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return getListSelectedByOrderDetail;
                }
            });
            itemsFragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int selectedIndex) {
                    try {
                        otherOrderItemsDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int selectedIndex, List<InventoryItemDetailAddition> listSelected, InventoryItemDetailAddition itemSelect, OrderDetail orderDetailKey, List<String> listGuidOrderDetailParent, vn.com.cyretro.qlnh.object.OrderDetailWrapper orderDetailWrapper) {
                    try {
                        otherOrderItemsDialog.dismiss();
                        if (itemSelect != null) {
                            addInventoryItemAddition(itemSelect, detail, selectedIndex);
                        } else {
                            // When no single item is selected, the old child lines are deleted
                            // first and then the new selection is inserted. This replaces the
                            // toppings rather than appending to them.
                            deleteDetailsByIds(listGuidOrderDetailParent, selectedIndex);
                            int parentPosition = findChildPosition(orderDetailKey);
                            // The parent's position is used when it is above 0. Otherwise,
                            // including position 0, it falls back to the dialog's selected index.
                            int pos = parentPosition > 0 ? parentPosition : selectedIndex;
                            addChildItems(listSelected, detail, pos);
                        }
                        refreshDetailList();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            otherOrderItemsDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void onTakeMoneyDismissed(TakeMoneyDialogQS dialog) {
        dialog.dismiss();
        resetOrder();
        // Only screens opened from the order list or the cancelled-invoice list close after taking
        // money. Other screens reset and stay open for a new order.
        if (addMode == OrderScreenType.LIST_ORDER || addMode == OrderScreenType.LIST_INVOICE_CANCELLED) {
            finishWithResult();
        }
    }


    private void updateVatCheckBox() {
        try {
            // If both service-charge settings are enabled, the on-demand rule wins because it runs
            // second. It leaves the box unticked and visible.
            if (permissionManager.isCalcServiceEnabled()) {
                serviceCheckBox.setChecked(true);
                serviceCheckBox.setVisibility(permissionManager.isServiceAmountChangeAllowed() ? View.VISIBLE : View.GONE);
            }
            if (permissionManager.isCalcServiceWhenRequired()) {
                serviceCheckBox.setChecked(false);
                serviceCheckBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showSelectProductDialog(InventoryItem inventoryItem, int position) {
        try {
            // A new dialog is built only when none is showing, which keeps repeated taps from
            // stacking dialogs.
            if (productByGroupDialog == null || !productByGroupDialog.isVisible()) {
                productByGroupDialog = new SelectProductByGroupDialog(inventoryItem, timeSlot, orderWrapper.getOrder().getEOrderType(), position);
                productByGroupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                    @Override
                    public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                        // Prices by area are not supplied here, so the dialog gets only the
                        // time-slot prices.
                        return null;
                    }

                    @Override
                    public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                        return QSAddOrderActivity.salePricesByTimeSlot;
                    }
                });
                productByGroupDialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int selectedIndex) {

                    }

                    @Override
                    public void clickButtonPositive(InventoryItem inventoryItem, List<InventoryItemMaterial> listSelected, int position) {
                        addMaterialsToOrder(listSelected, inventoryItem);
                    }
                });
                productByGroupDialog.show(getChildFragmentManager());
            }
        } catch (
                Exception e) {
            CommonUtils.logException(e);

        }
    }

    private CheckBox checkBox;

    private boolean isLoading;

    private EditText editTextQuantity;

    private SelectProductByMaterialDialog materialDialog;

    private boolean isDeleting;


    private String cancelReason;

    private boolean isVatChecked;

    private boolean isTaxByInventoryItem;

    boolean isChanged;


    private void onVatCheckChanged() {
        try {
            if (orderWrapper != null && orderWrapper.getSaInvoice() != null) {
                boolean checked = vatCheckBox.isChecked();
                orderWrapper.getSaInvoice().setApplyTaxWhenRequire(checked);
                double vatAmount = 0.0;
                if (checked) {
                    isVatChecked = true;
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // With per-item tax, rates are first copied onto the top-level details and
                        // the taxes recalculated, so the VAT total is summed from the lines. The
                        // invoice-level rate is then set to 0 so the tax is not counted a second
                        // time.
                        if (isTaxByInventoryItem) {
                            PaymentBusiness.applyTaxRatesToDetails(
                                orderWrapper.getOrder(),
                                getTopLevelInvoiceDetails()
                            );
                            calculateTaxes(getTopLevelInvoiceDetails());
                            vatAmount = calculateTax(true);
                            orderWrapper.getSaInvoice().setVATRate(0.0);
                        } else {
                            vatAmount = calculateTaxAmount();
                            orderWrapper.getSaInvoice().setVATRate(vatRate);
                        }
                    } else {
                        vatAmount = calculateTaxAmount();
                        orderWrapper.getSaInvoice().setVATRate(vatRate);
                    }
                } else {
                    isVatChecked = false;
                    orderWrapper.getSaInvoice().setVATRate(0.0);
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && isTaxByInventoryItem) {
                        resetTaxDetails();
                    }
                }
                // The VAT amount field can only be edited while VAT is applied. The amount is
                // written to the field and to the invoice before the list refreshes, so the
                // refresh sees the new value.
                editTextQuantity.setEnabled(vatCheckBox.isChecked());
                editTextQuantity.setText(CommonUtils.formatAmountFixed(Double.valueOf(vatAmount)));
                orderWrapper.getSaInvoice().setVATAmount(vatAmount);
                refreshDetailList();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // Full permission allows every order type; otherwise bring-home and delivery orders need their own permission.
    private boolean hasPermissionForOrderType() {
        // A user with neither limited nor full permission may not act on any order type.
        if (!permissionManager.hasLimitedPermission() && !permissionManager.hasFullPermission()) {
            return false;
        }
        OrderType currentOrderType = orderWrapper.getOrder().getEOrderType();
        boolean allowed;
        switch (currentOrderType) {
            case BRING_HOME:
                allowed = permissionManager.hasBringHomePermission();
                break;
            case DELIVERY:
                allowed = permissionManager.hasDeliveryOrderPermission();
                break;
            default:
                allowed = true;
                break;
        }
        // A full permission overrides the per-type result, so bring-home and delivery checks only
        // restrict limited users.
        return !permissionManager.hasFullPermission() ? allowed : true;
    }


    private void showSelectProductByMaterialDialog(
        InventoryItem selectedItem,
        OrderDetailWrapper parentWrapper,
        List<OrderDetail> oldChildDetails,
        int parentIndex
    ) {
        // Only one material dialog is shown at a time; a second tap while it is visible does
        // nothing.
        if (materialDialog != null && materialDialog.isVisible()) {
            return;
        }

        materialDialog = new SelectProductByMaterialDialog(
            selectedItem,
            parentWrapper.getOrderDetail(),
            getChildDetails2(parentWrapper.getOrderDetail()),
            this.timeSlot,
            parentIndex
        );

        materialDialog.setGenerator(new vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                return QSAddOrderActivity.salePricesByTimeSlot;
            }
        });

        materialDialog.setDialogListener(new vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(
                int enumEditMode,
                InventoryItem inventoryItem,
                OrderDetail orderDetail,
                List<InventoryItemMaterial> releaseMaterialDetails,
                List<OrderDetail> childOrderDetails,
                boolean oke,
                String notify
            ) {
                if (inventoryItem != null) {
                    addMaterialsToOrder(materialDialog.getAdapter().getCheckedMaterials(), inventoryItem);
                }

                if (orderDetail != null) {
                    removeMatchingDetails(childOrderDetails, enumEditMode);

                    int detailIndex = findChildPosition(orderDetail);
                    // An index of 0 is treated as not found here, and the edit mode value from the
                    // dialog is used as the insertion index in its place.
                    if (detailIndex == 0) {
                        detailIndex = enumEditMode;
                    }

                    addMaterialDetails(releaseMaterialDetails, parentWrapper, detailIndex, false);
                }

                detailAdapter.notifyDataSetChanged();
                refreshDetailList();
            }

            @Override
            public void clickButtonNegative(int position) {
            }
        });

        materialDialog.show(getChildFragmentManager());
    }


    private double roundVatAmount(double amount) {
        // Returns only the rounding difference, not a rounded amount. It is 0 when auto rounding
        // is off or the amount is zero or negative.
        if (CommonUtils.isAutoRoundRemainAmount() && amount > 0) {
            return RoundingHelper.getInstance().getRoundingDifference(amount);
        }
        return 0;
    }


    private void refreshInvoiceDetails() {
        try {
            if (orderWrapper != null) {
                List<OrderDetailWrapper> wrappers = detailWrapperHelper.loadOrderDetailWrappers(orderWrapper);
                if (wrappers != null) {
                    // An existing order reloads its saved coupon and marks it as EDIT, so saving
                    // updates the stored row instead of inserting it again.
                    if (!isNewOrder) {
                        invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(orderWrapper.getSaInvoice().getRefID());
                        if (invoiceCoupon != null) {
                            invoiceCoupon.setEditMode(EditMode.EDIT.getValue());
                        }
                        // Its saved lines are kept as they are; a change marks a line EDIT
                        // (increaseQuantity), so saving updates its row instead of inserting it.
                        for (OrderDetailWrapper wrapper : wrappers) {
                            if (wrapper.getOrderDetail() != null) {
                                wrapper.getOrderDetail().setEEditMode(EditMode.NONE);
                            }
                            if (wrapper.getSaInvoiceDetail() != null) {
                                wrapper.getSaInvoiceDetail().setEEditMode(EditMode.NONE);
                            }
                        }
                    }
                    // The list is replaced only when loading succeeds; on null the current rows
                    // stay, but the adapter is still notified.
                    detailAdapter.clear();
                    detailAdapter.addAll(wrappers);
                }
                detailAdapter.notifyDataSetChanged();

                // Per-item taxes are reapplied after every reload, because the reloaded details
                // come without computed tax values.
                if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                    PaymentBusiness.applyTaxRatesToDetails(
                        orderWrapper.getOrder(),
                        getTopLevelInvoiceDetails()
                    );

                    calculateTaxes(getTopLevelInvoiceDetails());
                    calculateTax(true);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void removeCoupon() {
        try {
            couponInfoLayout.setVisibility(View.GONE);
            // A coupon that came from storage is marked DELETE so the save removes its row. A
            // coupon added in this session has no stored row, so it is simply dropped.
            if (invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.ADD.getValue()) {
                invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
            } else {
                invoiceCoupon = null;
            }
            refreshDetailList();
            updateInvoiceTotals(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void showComboDialog(OrderDetailWrapper wrapper, int position) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            OrderDetail orderDetail = wrapper.getOrderDetail();

            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance()
                .getInventoryItemByItemID(orderDetail.getInventoryItemID());

            if (inventoryItem != null) {
                List<InventoryItemMaterial> materials = loadMaterials(inventoryItem.getInventoryItemID());
                List<OrderDetailWrapper> childDetails = detailWrapperHelper
                    .getChildOrderDetailWrappers(detailAdapter.getData(), wrapper, position);

                // Per-unit quantities are only rebuilt when the combo already has child lines;
                // otherwise the materials go to the dialog exactly as loaded.
                if (childDetails != null && materials != null && !childDetails.isEmpty()) {
                    for (int i = 0; i < materials.size(); i++) {
                        InventoryItemMaterial material = materials.get(i);
                        OrderDetailWrapper matchedWrapper = null;

                        boolean found = false;
                        for (OrderDetailWrapper detailWrapper : childDetails) {
                            // The first child whose item ID matches wins; later children with the
                            // same item ID are ignored.
                            if (TextUtils.equals(detailWrapper.getOrderDetail().getItemID(), material.getChildItemID())) {
                                matchedWrapper = detailWrapper;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            // Each material's quantity is the child line's quantity per one parent
                            // unit, for example a child of 6 under a parent of 3 gives 2. The
                            // division is only done when the parent quantity is positive, so a
                            // zero quantity never divides; the material keeps the value it was
                            // loaded with.
                            if (orderDetail.getQuantity() > 0) {
                                material.setQuantity(
                                    matchedWrapper.getOrderDetail().getQuantity() / orderDetail.getQuantity()
                                );
                            }
                        } else {
                            material.setQuantity(0);
                        }
                    }
                }

                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(materials);

                vn.com.cyretro.qlnh.object.OrderDetailWrapper orderDetailWrapper =
                    new vn.com.cyretro.qlnh.object.OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);

                TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
                selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
                selectFoodInComboDialog.setPreselectQuantity(true);

                selectFoodInComboDialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                    @Override
                    public void onResult(InventoryWrapper returnData) {
                        applyMaterialChanges(returnData);
                    }
                });

                selectFoodInComboDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Prices that include VAT need the full recalculation; prices before VAT use the lighter path.
     */
    private void updateTotalsByPriceMode(boolean rebuildDiscountLines) {
        if (orderWrapper.getSaInvoice().isInventoryItemUnitPriceIncludedVAT()) {
            updateInvoiceTotals(rebuildDiscountLines);
        } else {
            updateInvoiceTotalsLite(rebuildDiscountLines);
        }
    }


    /**
     * Returns null when no cached item matches or the lookup throws; callers then fall back to the
     * database.
     */
    private InventoryItem findInventoryItem(String inventoryItemID) {
        try {
            for (InventoryItem inventoryItem : inventoryItems) {
                if (inventoryItem.getInventoryItemID().equals(inventoryItemID)) {
                    return inventoryItem;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }


    /**
     * For order types where VAT always applies, it is forced on when unit prices are after tax.
     * Otherwise the checkbox decides only when VAT changes are allowed.
     */
    private boolean isVatApplicableForOrder() {
        Order order = orderWrapper.getOrder();
        SAInvoice saInvoice = orderWrapper.getSaInvoice();

        if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
            if (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam()) {
                return true;
            }

            if (PermissionManager.getInstance().isVatChangeAllowed() && vatCheckBox != null) {
                return vatCheckBox.isChecked();
            }
            return true;
        }

        // For types taxed only on request, the checkbox wins when present. Without it, a stored
        // positive VAT amount or the saved request flag decides.
        if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
            if (vatCheckBox != null) {
                return vatCheckBox.isChecked();
            }

            if (saInvoice.getVATAmount() > 0) {
                return true;
            }

            return saInvoice.isApplyTaxWhenRequire();
        }

        return false;
    }


    private void showEditPriceDialog(OrderDetailWrapper wrapper, int position) {
        try {
            EditPriceDialog dialog = new EditPriceDialog();
            OrderDetail detail = wrapper.getOrderDetail();
            dialog.setOrderDetail(detail);

            InventoryItem localInventoryItem = findInventoryItem(detail.getInventoryItemID());
            if (localInventoryItem == null) {
                localInventoryItem = SQLiteInventoryItemBL.getInstance()
                    .getInventoryItemByItemID(detail.getInventoryItemID());
            }

            // The original price is the item's current price for the order type; the detail's
            // stored price is used only when the item cannot be found.
            if (localInventoryItem != null) {
                dialog.setOriginalPrice(
                    localInventoryItem.getUnitPriceByTimeOrOrderType(orderWrapper.getOrder().getEOrderType())
                );
            } else {
                dialog.setOriginalPrice(detail.getOriginalPrice());
            }

            dialog.setButtonClickListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String price) {
                    // A blank or negative price keeps the dialog open and shows a message instead
                    // of saving.
                    if (CommonUtils.isNullOrBlank(price)) {
                        new MessageDialog2(
                            getActivity(),
                            QSAddOrderFragment.this.getString(R.string.add_other_product_not_empty_price)
                        ).show();
                        return;
                    }

                    double priceValue = CommonUtils.parseDouble(price);
                    if (priceValue < 0) {
                        new MessageDialog2(
                            getActivity(),
                            String.format(
                                QSAddOrderFragment.this.getString(R.string.payment_debit_money_must_larger_param),
                                String.valueOf(0)
                            )
                        ).show();
                        return;
                    }

                    detail.setUnitPrice(priceValue);

                    SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
                    if (saInvoiceDetail != null) {
                        saInvoiceDetail.setUnitPrice(detail.getUnitPrice());
                        saInvoiceDetail.setOriginalUnitPrice(detail.getOriginalPrice());
                        // The invoice line is kept in step with the order detail, and its amount
                        // is rounded from unit price times quantity.
                        saInvoiceDetail.setAmount(
                            CommonUtils.roundAmount(detail.getUnitPrice() * detail.getQuantity())
                        );
                    }

                    detailAdapter.notifyItemChanged(position);
                    refreshDetailList();
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });

            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private ImageView emptyImage;

    private TextView infoText;

    private TextView roundedText;

    private boolean isViewReset;


    /**
     * cập nhật thông tin hóa đơn
     */
    private void updateInvoiceTotals(boolean isNotUpdateOrder) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }

            // The old list is emptied before the field is pointed at a fresh list of top-level
            // details, so nothing from the previous pass is counted twice.
            invoiceDetails.clear();
            invoiceDetails = getTopLevelInvoiceDetails();
            List<String> listPromotion = new ArrayList<>();
            PreciseNumber mDiscountAmount = PreciseNumber.of(0);
            PreciseNumber mDiscountItemAmount = PreciseNumber.of(0);
            PreciseNumber mAmount = PreciseNumber.of(0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0);
            PreciseNumber totalPretaxAmount = PreciseNumber.of(0);
            double totalAllocationAmountForTax = 0;
            // With no details, all sums stay 0 and the invoice-level steps below still run on
            // zeros.
            if (invoiceDetails != null) {
                //nếu là chiết khấu theo giá trị thì loại dịch vụ ra
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                        listPromotion.add(invoiceDetail.getParentID());
                    }
                }
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        mDiscountAmount.addValue(saInvoiceDetail.getAmount());
                    } else {
                        if (saInvoiceDetail.isInventoryItemAddition()) {
                            // An addition row counts toward the "no promotion" base only when its
                            // parent dish has no per-dish promotion.
                            if (!listPromotion.contains(saInvoiceDetail.getParentID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        } else {
                            // A normal dish is matched against the collected parent IDs by its own
                            // RefDetailID.
                            if (!listPromotion.contains(saInvoiceDetail.getRefDetailID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        }
                        // Pre-tax amount is amount / (1 + rate / 100). For example, 110000 at a
                        // 10% rate gives 110000 / 1.1 = 100000. A null rate counts as 0, so the
                        // amount is kept as is.
                        double vatRate = saInvoiceDetail.getTaxRate() == null ? 0 : saInvoiceDetail.getTaxRate().doubleValue();
                        vatRate = PreciseNumber.divide(vatRate, 100).getValue();
                        vatRate = PreciseNumber.add(1, vatRate).getValue();
                        // Each line is rounded before it is summed, so the invoice Amount is a sum
                        // of rounded lines, not a rounded sum.
                        mAmount.addValue(CommonUtils.roundAmount(PreciseNumber.divide(saInvoiceDetail.getAmount(), vatRate).getValue()));

                        totalItemAmount.addValue(saInvoiceDetail.getAmount());
                    }

                    // Pre-tax and tax-allocation sums include promotion rows too, unlike the item
                    // totals above.
                    totalPretaxAmount.addValue(saInvoiceDetail.getPreTaxAmount());
                    totalAllocationAmountForTax = PreciseNumber.add(totalAllocationAmountForTax, saInvoiceDetail.getAllocationAmountForTax())
                        .getValue();
                }
            }

            // Both sums are rounded once here so the subtraction below works on rounded values.
            mDiscountAmount = PreciseNumber.of(CommonUtils.roundAmount(mDiscountAmount.getValue()));

            totalItemAmount = PreciseNumber.of(CommonUtils.roundAmount(totalItemAmount.getValue()));

            saInvoice.setAmount(CommonUtils.roundAmount(mAmount.getValue()));
            saInvoice.setPromotionItemsAmount(mDiscountAmount.getValue());
            saInvoice.setTotalAllocationAmountForTax(totalAllocationAmountForTax);
            // Example: items 500000 minus per-dish promotions 50000 gives 450000 as the base for
            // the invoice discount.
            double amountAfterPromotion = CommonUtils.roundAmount(
                PreciseNumber.subtract(totalItemAmount.getValue(), mDiscountAmount.getValue()).getValue());

            saInvoice.setTotalItemAmount(amountAfterPromotion);
            saInvoice.setTotalItemAmountAfterTax(amountAfterPromotion);

            String promotionID;
            // The invoice percentage discount is recomputed only when a rate is set. Otherwise the
            // stored PromotionAmount is kept and only capped below.
            if (saInvoice.getPromotionRate() > 0) {
                promotionID = saInvoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionID)) {
                    //chiết khấu % theo hóa đơn có áp dụng chương trình khuyến mại
                    PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                    // With a promotion program, PromotionLimitManager decides the amount from both
                    // the full base and the base of dishes without promotions.
                    double promotionAmount = promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotion,
                        mDiscountItemAmount.getValue(), saInvoice);
                    saInvoice.setPromotionAmount(promotionAmount);
                } else {
                    //kiểm tra s tiền có áp dụng ngoài chiết khấu ck % ngoài
                    double amount = amountAfterPromotion;
                    // With ApplyForNoPromotion the percentage applies only to dishes that have no
                    // per-dish promotion.
                    if (saInvoice.isApplyForNoPromotion()) {
                        amount = mDiscountItemAmount.getValue();
                    }
                    // Example: base 450000 at rate 10 gives 45000 before rounding.
                    double promotionAmount = PreciseNumber.multiply(amount, saInvoice.getPromotionRate()).divideBy(100).getValue();
                    saInvoice.setPromotionAmount(CommonUtils.roundAmount(promotionAmount));
                }
            }

            // nếu số tiền chiết khấu lớn hơn tổng tiên thi mặc định là lấy bằng tổng tiền
            double promotionAmount = saInvoice.getPromotionAmount();
            // Caps the discount at the base so the amount after promotion never goes below 0.
            if (promotionAmount > amountAfterPromotion) {
                promotionAmount = amountAfterPromotion;
                saInvoice.setPromotionAmount(promotionAmount);
            }
            amountAfterPromotion = amountAfterPromotion - promotionAmount;
            double couponDiscountAmout = 0;
            // The coupon is applied after the invoice promotion. A percentage coupon uses the
            // amount already reduced by it.
            if (isCouponActive()) {
                couponDiscountAmout = invoiceCoupon.getDiscountAmount();
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    // Example: 405000 after promotion with a 10% coupon gives 40500.
                    couponDiscountAmout = PreciseNumber.multiply(amountAfterPromotion, invoiceCoupon.getDiscountPercent()).divideBy(100).getValue();
                    couponDiscountAmout = CommonUtils.roundAmount(couponDiscountAmout);
                }
                // A fixed coupon larger than what is left is cut down to what is left.
                if (couponDiscountAmout > amountAfterPromotion) {
                    couponDiscountAmout = amountAfterPromotion;
                }
                invoiceCoupon.setInvoiceDiscountAmount(couponDiscountAmout);
            }

            // Total discount = invoice promotion + per-dish promotions + other promotions. The
            // coupon is kept apart and subtracted separately from the sale amount.
            double totalDiscountAmount = PreciseNumber.add(promotionAmount, saInvoice.getPromotionItemsAmount()).addValue(saInvoice.getOtherPromotionAmount()).getValue();
            totalDiscountAmount = CommonUtils.roundAmount(totalDiscountAmount);

            saInvoice.setDiscountAmount(totalDiscountAmount);

            //thuế dịch vụ
            if (isCheckBoxSelected()) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceCharges(saInvoice, invoiceDetails);
            }
            double deliveryAmount = saInvoice.getDeliveryAmount();

            // The VAT stored earlier is kept unless the conditions below recalculate it.
            double vatAmount = saInvoice.getVATAmount();
            // VAT is recalculated only when a VAT mode or after-tax pricing applies, and either
            // the mode always has VAT, the checkbox is on outside a no-update call, or the order
            // comes from the delivery book.
            if (((PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || vatRateMode == VatRateOption.HAS_VAT_RATE
                || vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE))
                && (vatRateMode == VatRateOption.HAS_VAT_RATE || vatCheckBox.isChecked() && !isNotUpdateOrder || isFromDeliveryBook)) {
                // With several tax rates on one invoice, the invoice-level rate is set to 0 and
                // tax is worked out per detail.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVATRate) {
                    vatRate = 0;
                    saInvoice.setVATRate(vatRate);
                    PaymentBusiness.applyTaxRatesToDetails(orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                    calculateTaxes(getTopLevelInvoiceDetails());
                    if (vatCheckBox.isChecked()) {
                        vatAmount = calculateTax(true);
                    }
                } else {
                    saInvoice.setVATRate(vatRate);
                    // Outside Vietnam the VAT comes from calculateTaxAmount, even when the
                    // checkbox is off.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        if (vatCheckBox.isChecked()) {
                            vatAmount = PaymentBusiness.calculateCouponVat(orderWrapper.getSaInvoice(), invoiceDetails, invoiceCoupon);
                        }
                    } else {
                        vatAmount = calculateTaxAmount();
                    }
                }
            }

            saInvoice.setVATAmount(vatAmount);

            // Tổng trước chiết khấu
            double saleAmount = CommonUtils.roundAmount(
                PreciseNumber.add(totalItemAmount.getValue(), saInvoice.getServiceAmount()).addValue(deliveryAmount).getValue());

            // For Vietnam with a ship fee, service tax and ship VAT are added onto the sale amount
            // when their settings are on.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM && isShipFeeApplicable()) {
                if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                    saleAmount = PreciseNumber.add(saleAmount, PaymentBusiness.calculateServiceTax(saInvoice, invoiceDetails)).getValue();
                }
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    saleAmount = PreciseNumber.add(saleAmount, PaymentBusiness.calculateVatOnAmount(saInvoice.getDeliveryAmount())).getValue();
                }
            }

            saInvoice.setSaleAmount(saleAmount);
            // A payment marked DELETE counts as no payment.
            boolean hasPayment = payment != null && payment.getEditMode() != EditMode.DELETE.getValue();
            double payAmount = hasPayment ? payment.getAmount() : 0;

            // Tổng trả
            double totalSA = PreciseNumber.subtract(saleAmount, totalDiscountAmount).subtractValue(couponDiscountAmout).getValue();
            totalSA = CommonUtils.roundAmount(totalSA);

            saInvoice.setTotalAmount(totalSA);

            double depositAmount = 0;
            if (saInvoice.getDepositAmount() > 0) {
                // When depositTakeMoney is present, its deposit amount replaces the one stored on
                // the invoice.
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            } else if (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            }

            double totalPaymentAmountOrderOnline = isPaidOnline() ? orderWrapper.getOrder().getPaymentAmountOrderOnline() : 0;

            // Vouchers can bring the total down to 0 at most, never below.
            double totalSAbeforeDeposit = Math.max(PreciseNumber.subtract(totalSA, saInvoice.getTotalVoucherAmount()).getValue(), 0);
            //danh sách còn phải trả = tổng trả - đặt cọc - thanh toán online
            double totalSABeforePayment = PreciseNumber.subtract(totalSAbeforeDeposit, depositAmount).subtractValue(totalPaymentAmountOrderOnline)
                .getValue();

            //giá trị remainAmount hiện tại
            double remainAmount = totalSABeforePayment;
            //Tiền thừa
            double returnAmount = 0;
            // A negative balance becomes change and leaves nothing remaining.
            if (totalSABeforePayment < 0) {
                returnAmount = -totalSABeforePayment;

                remainAmount = 0;
            }
            if (hasPayment) {
                // Payment is capped at the remaining amount, so any overpayment is lowered on the
                // payment object itself.
                if (payAmount > remainAmount) {
                    payAmount = remainAmount;
                }
                payment.setAmount(payAmount);
                remainAmount = Math.max(PreciseNumber.subtract(remainAmount, payAmount).getValue(), 0);
            }

            // The rounding adjustment is added both to what remains and to the invoice total so
            // the two stay consistent. The rounded-amount label is shown only when the adjustment
            // is non-zero.
            double roundedAmount = roundVatAmount(remainAmount);
            if (roundedAmount != 0) {
                remainAmount = PreciseNumber.add(remainAmount, roundedAmount).getValue();
                totalSA = PreciseNumber.add(totalSA, roundedAmount).getValue();
                saInvoice.setTotalAmount(totalSA);
                saInvoice.setRoundingAmount(roundedAmount);
                roundedText.setVisibility(View.VISIBLE);
            } else {
                saInvoice.setRoundingAmount(0);
                roundedText.setVisibility(View.GONE);
            }

            saInvoice.setRemainAmount(remainAmount);
            saInvoice.setReturnAmount(returnAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * xóa chi tiết con của detail truyền vào
     */
    private void removeChildDetail(OrderDetail orderDetail, OrderDetail childOfDetail) {
        for (int j = detailAdapter.getItemCount() - 1; j >= 0; j--) {
            OrderDetailWrapper currItem = detailAdapter.getItem(j);
            // Null rows are skipped.
            if (currItem == null) {
                continue;
            }
            if (currItem.getOrderDetail().isChild(childOfDetail) && TextUtils.equals(currItem.getOrderDetail().getOrderDetailID(),
                orderDetail.getOrderDetailID())) {
                currItem.setEEditMode(EditMode.DELETE);
                deletedDetails.add(detailAdapter.getItem(j));
                detailAdapter.delete(j);
                break;
            }
        }
    }


    /**
     * cập nhập giao diện menu
     */
    private void refreshMenuToggle() {
        try {
            if (menuCategoryAdapter != null && menuCategoryAdapter.getItemCount() > 0) {
                showPlaceholder();
                if (!collageFirstColumn && isViewReset) {
                    showContainer();
                }
                if (!collageFirstColumn) {
                    emptyImage.setImageResource(R.drawable.ic_right_menu_collage);
                } else {
                    emptyImage.setImageResource(R.drawable.ic_right_menu_expanable);
                }
                // The reset flag is consumed so the container is reopened only once per reset.
                isViewReset = false;
            } else {
                hideSelectionLayout();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * cập nhật thông tin hóa đơn lite
     */
    private void updateInvoiceTotalsLite(boolean isNotUpdateOrder) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }

            invoiceDetails.clear();
            invoiceDetails = getTopLevelInvoiceDetails();
            List<String> listPromotion = new ArrayList<>();
            PreciseNumber mDiscountAmount = PreciseNumber.of(0);
            PreciseNumber mDiscountItemAmount = PreciseNumber.of(0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0);
            if (invoiceDetails != null) {
                //nếu là chiết khấu theo giá trị thì loại dịch vụ ra
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                        listPromotion.add(invoiceDetail.getParentID());
                    }
                }
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        mDiscountAmount.addValue(saInvoiceDetail.getAmount());
                    } else {
                        if (saInvoiceDetail.isInventoryItemAddition()) {
                            if (!listPromotion.contains(saInvoiceDetail.getParentID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        } else {
                            if (!listPromotion.contains(saInvoiceDetail.getRefDetailID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        }

                        totalItemAmount.addValue(saInvoiceDetail.getAmount());
                    }

                }
            }

            mDiscountAmount = PreciseNumber.of(CommonUtils.roundAmount(mDiscountAmount.getValue()));
            totalItemAmount = PreciseNumber.of(CommonUtils.roundAmount(totalItemAmount.getValue()));

            saInvoice.setAmount(totalItemAmount.getValue());
            saInvoice.setPromotionItemsAmount(mDiscountAmount.getValue());
            // TotalItemAmount stores the amount after per-dish promotions.
            double amountAfterPromotion = CommonUtils.roundAmount(
                PreciseNumber.subtract(totalItemAmount.getValue(), mDiscountAmount.getValue()).getValue());
            saInvoice.setTotalItemAmount(amountAfterPromotion);

            String promotionID;
            if (saInvoice.getPromotionRate() > 0) {
                promotionID = saInvoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionID)) {
                    //chiết khấu % theo hóa đơn có áp dụng chương trình khuyến mại
                    PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                    double promotionAmount = promotionLimitManager.calculateInvoiceDiscount(promotionID,
                        amountAfterPromotion, mDiscountItemAmount.getValue(), saInvoice);
                    saInvoice.setPromotionAmount(promotionAmount);
                } else {
                    //kiểm tra s tiền có áp dụng ngoài chiết khấu ck % ngoài
                    double amount = amountAfterPromotion;
                    if (saInvoice.isApplyForNoPromotion()) {
                        amount = mDiscountItemAmount.getValue();
                    }
                    double promotionAmount = PreciseNumber.multiply(amount, saInvoice.getPromotionRate()).divideBy(100).getValue();
                    saInvoice.setPromotionAmount(CommonUtils.roundAmount(promotionAmount));
                }
            }

            // nếu số tiền chiết khấu lớn hơn tổng tiên thi mặc định là lấy bằng tổng tiền
            double promotionAmount = saInvoice.getPromotionAmount();
            if (promotionAmount > amountAfterPromotion) {
                promotionAmount = amountAfterPromotion;
                saInvoice.setPromotionAmount(promotionAmount);
            }
            amountAfterPromotion = amountAfterPromotion - promotionAmount;
            double couponDiscountAmout = 0;
            if (isCouponActive()) {
                couponDiscountAmout = invoiceCoupon.getDiscountAmount();
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    couponDiscountAmout = PreciseNumber.multiply(amountAfterPromotion, invoiceCoupon.getDiscountPercent()).divideBy(100).getValue();
                    couponDiscountAmout = CommonUtils.roundAmount(couponDiscountAmout);
                }
                if (couponDiscountAmout > amountAfterPromotion) {
                    couponDiscountAmout = amountAfterPromotion;
                }
                invoiceCoupon.setInvoiceDiscountAmount(couponDiscountAmout);
            }

            double totalDiscountAmount = PreciseNumber.add(promotionAmount, saInvoice.getPromotionItemsAmount()).addValue(saInvoice.getOtherPromotionAmount()).getValue();
            totalDiscountAmount = CommonUtils.roundAmount(totalDiscountAmount);

            saInvoice.setDiscountAmount(totalDiscountAmount);

            //thuế dịch vụ
            if (isCheckBoxSelected()) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceCharges(saInvoice, invoiceDetails);
            }
            double deliveryAmount = saInvoice.getDeliveryAmount();

            double vatAmount = saInvoice.getVATAmount();
            if (((PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || vatRateMode == VatRateOption.HAS_VAT_RATE
                || vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE))
                && (vatRateMode == VatRateOption.HAS_VAT_RATE || vatCheckBox.isChecked() && !isNotUpdateOrder || isFromDeliveryBook)) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVATRate) {
                    vatRate = 0;
                    saInvoice.setVATRate(vatRate);
                    PaymentBusiness.applyTaxRatesToDetails(orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                    calculateTaxes(getTopLevelInvoiceDetails());
                    if (vatCheckBox.isChecked()) {
                        vatAmount = calculateTax(true);
                    }
                } else if (vatCheckBox.isChecked()) {
                    saInvoice.setVATRate(vatRate);
                    vatAmount = calculateTaxAmount();
                }
            }

            saInvoice.setVATAmount(vatAmount);
            // Sale amount = items + service + VAT + delivery.
            PreciseNumber preciseNumber = PreciseNumber.add(totalItemAmount.getValue(), saInvoice.getServiceAmount()).addValue(vatAmount)
                .addValue(deliveryAmount);

            // Tổng trước chiết khấu
            double saleAmount = CommonUtils.roundAmount(preciseNumber.getValue());
            saInvoice.setSaleAmount(saleAmount);
            boolean hasPayment = payment != null && payment.getEditMode() != EditMode.DELETE.getValue();
            double payAmount = hasPayment ? payment.getAmount() : 0;

            // Tổng trả
            double totalSA = PreciseNumber.subtract(saleAmount, totalDiscountAmount).subtractValue(couponDiscountAmout).getValue();
            totalSA = CommonUtils.roundAmount(totalSA);

            saInvoice.setTotalAmount(totalSA);

            double depositAmount = 0;
            if (saInvoice.getDepositAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            } else if (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            }

            double totalPaymentAmountOrderOnline = isPaidOnline() ? orderWrapper.getOrder().getPaymentAmountOrderOnline() : 0;

            double totalSAbeforeDeposit = Math.max(PreciseNumber.subtract(totalSA, saInvoice.getTotalVoucherAmount()).getValue(), 0);
            //danh sách còn phải trả = tổng trả - đặt cọc - thanh toán online
            double totalSABeforePayment = PreciseNumber.subtract(totalSAbeforeDeposit, depositAmount).subtractValue(totalPaymentAmountOrderOnline)
                .getValue();

            //giá trị remainAmount hiện tại
            double remainAmount = totalSABeforePayment;
            //Tiền thừa
            double returnAmount = 0;
            if (totalSABeforePayment < 0) {
                returnAmount = -totalSABeforePayment;

                remainAmount = 0;
            }
            if (hasPayment) {
                if (payAmount > remainAmount) {
                    payAmount = remainAmount;
                }
                payment.setAmount(payAmount);
                remainAmount = Math.max(PreciseNumber.subtract(remainAmount, payAmount).getValue(), 0);
            }

            double roundedAmount = roundVatAmount(remainAmount);
            if (roundedAmount != 0) {
                remainAmount = PreciseNumber.add(remainAmount, roundedAmount).getValue();
                totalSA = PreciseNumber.add(totalSA, roundedAmount).getValue();
                saInvoice.setTotalAmount(totalSA);
                saInvoice.setRoundingAmount(roundedAmount);
                roundedText.setVisibility(View.VISIBLE);
            } else {
                saInvoice.setRoundingAmount(0);
                roundedText.setVisibility(View.GONE);
            }

            saInvoice.setRemainAmount(remainAmount);
            saInvoice.setReturnAmount(returnAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * lấy ra các chi tiết con của detail truyền vào
     */
    private List<OrderDetail> getChildDetails(OrderDetail detail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int j = detailAdapter.getItemCount() - 1; j >= 0; j--) {
            OrderDetailWrapper currItem = detailAdapter.getItem(j);
            OrderDetail orderDetail = currItem.getOrderDetail();
            if (orderDetail != null && orderDetail.isChild(detail)) {
                childDetails.add(orderDetail);
            }
        }
        return childDetails;
    }


    /**
     * xóa chi tiết hóa đơn truyền vào
     */
    private void deleteDetailItem(OrderDetailWrapper detailWrapper, int position) {
        if (detailWrapper != null) {
            OrderDetail orderDetail = detailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            if (detailWrapper.getEEditMode() != EditMode.ADD) {
                detailWrapper.setEEditMode(EditMode.DELETE);
            }
            if (orderDetail != null) {
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.DELETE);
                }
            }
            if (invoiceDetail != null) {
                if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                    invoiceDetail.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(detailWrapper);
                }
                if (promotions != null && !promotions.isEmpty()) {
                    // Every promotion with the same ID as the deleted detail is dropped. The loop
                    // runs backwards so removal does not skip entries.
                    for (int i = promotions.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(promotions.get(i).getPromotionID(), invoiceDetail.getPromotionID())) {
                            promotions.remove(i);
                        }
                    }
                }

            }
            detailAdapter.delete(position);

            detailAdapter.notifyDataSetChanged();

            refreshDetailList();

        }
    }


    /**
     * Hiện popup chuyển đổi tiền tệ
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConverterModels, double totalAmount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(R.layout.layout_currency_convert, null, true);
            final RelativePopupWindow popupWindow = new RelativePopupWindow(
                layout, (int)getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            Drawable shape = getResources().getDrawable(android.R.drawable.picture_frame);
            popupWindow.setBackgroundDrawable(shape);
            RecyclerView rcvContent = layout.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), currencyConverterModels,
                CommonUtils.dbOptionValues.getMainCurrency(), totalAmount);
            rcvContent.setAdapter(currencyConverterAdapter);
            popupWindow.showOnAnchor(remainAmountText, 1, 4, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isVatMode;


    /**
     * Returns null for a null list, or else only the wrappers' non-null order details, in order.
     */
    private List<OrderDetail> collectOrderDetails(List<OrderDetailWrapper> wrappers) {
        if (wrappers == null) return null;
        List<OrderDetail> result = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            if (wrapper.getOrderDetail() != null) {
                result.add(wrapper.getOrderDetail());
            }
        }
        return result;
    }


    /**
     * Opens the option popup for a bill row. An item that is the parent of a fixed (non-custom)
     * combo on the left side gets no popup. A row with an addition ID gets none either, and
     * neither does one that is not a non-promotion invoice detail or a combo child.
     */
    private void showDetailBillOptions(View view, int position, boolean isRightItem) {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            final OrderDetailWrapper wrapper = detailAdapter.getItem(position);
            // The lookup result may be null. The combo check below reads isCustomCombo without a
            // null check, so an unknown parent combo item throws here and is only logged.
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(
                    wrapper.getOrderDetail().getItemID(),
                    QSAddOrderActivity.inventoryItems);
            final OrderDetail orderDetail = wrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();

            boolean showPopup = orderDetail != null
                    && ((!isRightItem && orderDetail.isParent()
                    && orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                    && !inventoryItem.isCustomCombo())
                    ? false
                    : true);
            if (showPopup) {

                if (orderDetail.getInventoryItemAdditionID() != null
                        || !((invoiceDetail != null
                        && invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                        || (!orderDetail.isParent()
                        && orderDetail.getEInventoryItemType() == InventoryItemType.COMBO))) {
                    return;
                }

                QSDetailBillOptionPopup popupOptionItemDetailBill = new QSDetailBillOptionPopup(getActivity(), view, orderDetail, isRightItem);
                popupOptionItemDetailBill.setBillListener(new QSDetailBillOptionPopup.IItemDetailBillListener() {
                    @Override
                    public void onEditPrice() {
                        try {
                            changeItemQuantity(wrapper, position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onDelete() {
                        try {
                            deleteDetailWithPromotion(wrapper, position);
                            updateListVisibility();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Hủy món");
                    }

                    @Override
                    public void onDecreasePrice() {
                        Log.d("Detail Bill", "Giảm giá món");
                        confirmApplyPromotion(wrapper, position, OrderItemEventType.PROMOTION_DECREASE_PRICE);
                    }

                    @Override
                    public void onGiveAwayItem() {
                        Log.d("Detail Bill", "Món mời");
                        confirmApplyPromotion(wrapper, position, OrderItemEventType.PROMOTION_DONATE);
                    }

                    @Override
                    public void onChangeOtherProduct() {

                    }

                    @Override
                    public void onSelectCombo() {
                        showComboDialog(wrapper, position);
                    }

                    @Override
                    public void onSelectProductToMake() {
                        Log.d("Detail Bill", "Chọn món chế biến");
                        showSelectProductByMaterialDialog(null, wrapper, getChildDetails2(wrapper.getOrderDetail()), position);
                    }

                    @Override
                    public void onItemNote() {
                        try {
                            showNoteDialog(wrapper.getOrderDetail(), position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Ghi chú");
                    }

                    @Override
                    public void onItemFavorite(InventoryItemDetailAddition item) {
                        try {
                            addInventoryItemAddition(item, wrapper, position);

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Sở thích " + item.getDescription());
                    }

                    @Override
                    public void onItemAdditional(List<InventoryItemDetailAddition> listAddition) {
                        Log.d("Detail Bill", "Yêu cầu khác");
                        try {
                            showOtherItemsDialog(wrapper, position, listAddition);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCancelPromotion() {
                        Log.d("Detail Bill", "Hủy khuyến mại");
                    }
                });
                if (inventoryItem != null && inventoryItem.isCustomCombo() && !isRightItem) {
                    popupOptionItemDetailBill.showEditComboOption();
                }

                popupOptionItemDetailBill.show();
                // Records the selected row after the popup is shown, so later edits apply to this
                // position.
                updateDetailPosition(position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Returns null for a null list, or else only the wrappers' non-null invoice details, in order.
     */
    private List<SAInvoiceDetail> collectInvoiceDetails(List<OrderDetailWrapper> wrappers) {
        if (wrappers == null) return null;
        List<SAInvoiceDetail> result = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            if (wrapper.getSaInvoiceDetail() != null) {
                result.add(wrapper.getSaInvoiceDetail());
            }
        }
        return result;
    }


    /**
     * A detail with no invoice detail gets no promotion dialog. The discount is capped at unit
     * price times quantity, and the giveaway count at the detail's quantity.
     */
    private void showPromotionDialog(final OrderDetailWrapper wrapper, final int position, final OrderItemEventType eventType) {
        try {
            final SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
            if (invoiceDetail == null) {
                return;
            }
            if (eventType == OrderItemEventType.PROMOTION_DECREASE_PRICE) {
                PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
                dialog.setDiscountLimit(invoiceDetail.getUnitPrice() * invoiceDetail.getQuantity());
                dialog.setDoneListener(new PaymentPromotionDiscountDialog.OnDoneListener() {
                    @Override
                    public void onDone(PaymentPromotionDiscountDialog.DiscountType type, double value, Reason reason) {
                        try {
                            applyDiscountToDetail(wrapper, position, type, value, reason);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getFragmentManager());
            } else if (eventType == OrderItemEventType.PROMOTION_DONATE) {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                dialog.setMaxQuantity(invoiceDetail.getQuantity());
                dialog.setOnDoneListener(new PaymentPromotionGiveawayDialog.IDoneListener() {
                    @Override
                    public void onDoneClick(double numberOfItems, Reason reason) {
                        try {
                            addGiveawayDetail(wrapper, position, numberOfItems, reason);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Drops the current payment. A payment already stored is marked DELETE so its removal can be
     * saved, while one only added in this session is simply discarded. Used points are reset
     * either way.
     */
    private void clearPayment() {
        try {
            if (payment != null) {
                SAInvoice invoice = orderWrapper.getSaInvoice();
                if (payment.getEEditMode() != EditMode.ADD) {
                    payment.setEEditMode(EditMode.DELETE);
                } else {
                    payment = null;
                }
                invoice.setUsedPoint(0);

                bottomLayout2.setVisibility(View.GONE);
                refreshDetailList();
                updateInvoiceTotals(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // tinh tong so thue
    private double calculateTotalTax(boolean isRecalculateVATTax) {
        if (orderWrapper.getSaInvoice().isInventoryItemUnitPriceIncludedVAT()) {
            // nếu đơn giá món ăn có thuế
            return calculateTax(isRecalculateVATTax);
        } else {
            // nếu đơn giá chưa có thuế
            return calculateTaxExcludedVat(isRecalculateVATTax);
        }

    }


    /**
     * xác thực cho phép sử dụng bluetooth
     */
    private void showBluetoothSettingConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                BluetoothUtils2.setBluetoothEnabled(QSAddOrderFragment.this.getContext(), true);
                // Screens other than ADD_ORDER close with a result whichever button is pressed;
                // the add screen stays open.
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }

            @Override
            public void clickButtonNegative(int pos) {
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }


    /**
     * Recomputes VAT per tax group when unit prices exclude VAT, writing pre-tax and tax amounts
     * back into each detail and each TaxWrapper total; returns the sum over all groups. With
     * isRecalculateForcibly false, stored detail tax amounts are summed as they are.
     */
    private double calculateTaxExcludedVat(boolean isRecalculateForcibly) {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        PreciseNumber totalVatAmount = PreciseNumber.of(0.0);
        List<SAInvoiceDetail> allLevelInvoiceDetailList = getTopLevelInvoiceDetails();
        double couponDiscount = 0.0;
        if (isCouponActive()) {
            couponDiscount = invoiceCoupon.getInvoiceDiscountAmount();
        }
        for (TaxWrapper detailTaxWrapper : taxWrappers) {
            if (detailTaxWrapper.getTax() == null) {
                continue;
            }
            List<SAInvoiceDetail> list = detailTaxWrapper.getSAInvoiceDetail();
            PreciseNumber itemVatAmount = PreciseNumber.of(0.0);
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    SAInvoiceDetail detail = list.get(i);
                    // Per-dish promotion lines are skipped here; their amount is instead
                    // subtracted from the dish they belong to through indexOfPromotionDetail.
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    if (detail.isInventoryItemAddition()) {
                        detail.setPreTaxAmount(0.0);
                        detail.setTaxAmount(0.0);

                    } else {
                        double detailTaxAmount;
                        // A detail whose RefDetailID is the all-zero GUID is never recalculated;
                        // its stored tax amount is only rounded and added to the group total.
                        if (TextUtils.equals("00000000-0000-0000-0000-000000000000", detail.getRefDetailID())) {
                            detailTaxAmount = CommonUtils.roundAmount(detail.getTaxAmount());
                        } else {
                            if (isRecalculateForcibly) {
                                double detailAmount = detail.getAmount();
                                double additionAmount = 0.0;
                                // Additions are expected to follow their parent directly in the
                                // list, so the scan stops at the first entry whose ParentID
                                // differs; an addition placed after an unrelated detail is not
                                // counted into the parent's amount.
                                for (int j = i + 1; j < list.size(); j++) {
                                    SAInvoiceDetail subDetail = list.get(j);
                                    if (detail.getRefDetailID().equals(subDetail.getParentID())) {
                                        if (subDetail.isInventoryItemAddition()) {
                                            additionAmount = additionAmount + subDetail.getAmount();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                // The taxable base of a dish includes its additions, while the
                                // additions themselves are given zero pre-tax and tax amounts, so
                                // their value is not taxed twice.
                                double originalAmount = detailAmount + additionAmount;

                                int index = indexOfPromotionDetail(allLevelInvoiceDetailList, detail);
                                SAInvoiceDetail promotionDetail = (index == -1) ? null : allLevelInvoiceDetailList.get(index);
                                double excessVNDAmount = 0.0;
                                double promotionOfDish = promotionDetail == null ? 0.0 : promotionDetail.getAmount();
                                double excessVat = 0.0;
                                // The invoice-level promotion is spread over dishes in proportion
                                // to each dish's amount after its own promotion. Example:
                                // promotion 10,000 on item total 100,000, dish net 40,000 gives an
                                // excess share of 4,000. The guard avoids dividing by a zero item
                                // total.
                                if (saInvoice.getTotalItemAmount() > 0.0) {
                                    double totalItemAmountVal = saInvoice.getTotalItemAmount();
                                    excessVat = PreciseNumber.divide(saInvoice.getPromotionAmount(), totalItemAmountVal)
                                            .multiplyBy(PreciseNumber.subtract(originalAmount, promotionOfDish).getValue())
                                            .getValue();
                                    excessVNDAmount = excessVat;
                                }
                                double couponAmountPart = 0.0;
                                // The coupon discount is spread over what remains after the
                                // invoice promotion. Example: coupon 9,000, item total 100,000,
                                // promotion 10,000, dish remainder 40,000 - 4,000 = 36,000 gives
                                // 9,000 / 90,000 * 36,000 = 3,600. No coupon share is taken when
                                // the promotion covers the whole item total.
                                if (saInvoice.getTotalItemAmount() > saInvoice.getPromotionAmount()) {
                                    couponAmountPart = PreciseNumber
                                            .divide(couponDiscount, PreciseNumber.subtract(saInvoice.getTotalItemAmount(), saInvoice.getPromotionAmount()).getValue())
                                            .multiplyBy(PreciseNumber
                                                    .subtract(originalAmount, promotionOfDish)
                                                    .subtractValue(excessVNDAmount)
                                                    .getValue()
                                            )
                                            .getValue();
                                }
                                double taxRate = detail.getTaxRate() == null ? 0.0 : detail.getTaxRate();
                                // The tax is taken on the unclamped base, so a negative base
                                // yields negative tax even though the pre-tax amount stored below
                                // is clamped to zero. Example: base 32,400 at rate 10 gives 3,240.
                                detailTaxAmount = PreciseNumber
                                        .multiply(
                                                (PreciseNumber
                                                        .subtract(originalAmount, promotionOfDish)
                                                        .addValue(0.0)
                                                        .subtractValue(excessVNDAmount)
                                                        .subtractValue(couponAmountPart)
                                                ).getValue(),
                                                taxRate)
                                        .divideBy(100.0)
                                        .getValue();

                                double totalVatBeforePromotionOfDish = PreciseNumber
                                        .subtract(originalAmount, promotionOfDish)
                                        .subtractValue(excessVNDAmount)
                                        .subtractValue(couponAmountPart)
                                        .getValue();
                                // Only the stored pre-tax amount is kept from going below zero.
                                if (totalVatBeforePromotionOfDish < 0) {
                                    totalVatBeforePromotionOfDish = 0.0;
                                }
                                detail.setPreTaxAmount(CommonUtils.roundAmount(totalVatBeforePromotionOfDish));
                                detail.setTaxAmount(CommonUtils.roundAmount(detailTaxAmount));
                            } else {
                                detailTaxAmount = detail.getTaxAmount();
                            }
                        }
                        itemVatAmount.addValue(detailTaxAmount);
                    }
                }
            }
            double doubleVatAmount = itemVatAmount.getValue();
            detailTaxWrapper.setTotalVATAmount(doubleVatAmount);
            totalVatAmount.addValue(doubleVatAmount);
        }
        return totalVatAmount.getValue();
    }


    /**
     * format dang so nguyen (khong co phan thap phan)
     */
    public static String formatIntegerAmount(Double value) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("###########", CommonUtils.decimalFormatSymbols);
            return CommonUtils.formatNegativeNumber(decimalFormat.format(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return "";
    }


    /**
     * Đổi loại đơn hàng theo vị trí được chọn trên nút chuyển loại đơn hàng
     */
    private void changeOrderTypeByIndex(int index) {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                index++;
            }
            ViewUtils.disableViewTemporary(toolbarArgs.getChangeOrderTypeToggle());
            // Captures the order type before the change, and invoice VAT is zeroed before
            // recomputation so no tax from the old type carries over.
            orderType = getOrderWrapper().getOrder().getEOrderType();
            updateVatMode(index + 1);
            SAInvoice invoice = orderWrapper.getSaInvoice();
            if (invoice != null) {
                invoice.setVATAmount(0.0);
            }
            switch (index) {
                case 0:
                    changeOrderType(OrderType.AT_RESTAURANT);
                    // When prices are tax-inclusive per order type, detail prices are reapplied
                    // after changeOrderType so they follow the new type.
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    //  vat order
                    updateTotalsByPriceMode(isVatMode);
                    bindInvoiceData();
                    refreshOrderSections();
                    arrangeBottomButtons();
                    break;
                case 1:
                    changeOrderType(OrderType.BRING_HOME);
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    //  vat order
                    updateTotalsByPriceMode(isVatMode);
                    bindInvoiceData();
                    refreshOrderSections();
                    arrangeBottomButtons();
                    break;
                case 2:
                    changeOrderType(OrderType.DELIVERY);
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    // Delivery alone may ask for delivery info right after the type switch.
                    if (isDeliveryInfoInputEnabled()) {
                        showDeliveryInfoDialog(null);
                    }
                    updateTotalsByPriceMode(isVatMode);
                    bindInvoiceData();
                    refreshOrderSections();
                    arrangeBottomButtons();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * xác thực cho phép vào cấu hình máy in
     */
    private void showPrinterSettingConfirm() {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos) {
                    try {
                        Intent intent = new Intent(QSAddOrderFragment.this.getContext(), PrintSettingActivity.class);
                        // CLEAR_TASK clears the current task before the print settings screen
                        // opens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        QSAddOrderFragment.this.startActivity(intent);
                        if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                            finishWithResult();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int pos) {
                    if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                        finishWithResult();
                    }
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
     * Reprices every detail for the current order type and refreshes the list; an empty list is
     * left as it is.
     */
    private void applyOrderDetailPrices() {
        try {
            if (detailAdapter.getData() != null && detailAdapter.getData().size() > 0) {
                OrderDetailWrapperBusiness.updateOrderDetailPrices(detailAdapter.getData(), QSAddOrderActivity.inventoryItems, orderWrapper.getOrder().getEOrderType());
                detailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * tìm vị trí của child trong parent
     */
    private int findChildPosition(OrderDetail orderDetail) {
        if (orderDetail == null) {
            return 0;
        }
        for (int i = detailAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetailWrapper wrapper = detailAdapter.getItem(i);
            if (wrapper != null) {
                OrderDetail possibleParent = wrapper.getOrderDetail();
                if (possibleParent != null && possibleParent.isChild(orderDetail)) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * cap nhat hoa don co Vat Invoice
     */
    private void onRequestEinvoiceChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // On the toggle, invoices not newly added are marked EDIT so the change is saved.
            // Unchecking also drops the VAT invoice data. The label is only highlighted while
            // checked and the bill has items.
            SAInvoice invoice = orderWrapper != null ? orderWrapper.getSaInvoice() : null;
            if (orderWrapper == null) {
                return;
            }
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setRequestEinvoice(isChecked);
            if (!isChecked) {
                vatInvoice = null;
            }
            amountLabel.setTextColor(
                    (isChecked && !getTopLevelInvoiceDetails().isEmpty())
                            ? getResources().getColor(R.color.mobile_color_link)
                            : getResources().getColor(R.color.color_disable)
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * xác thực cho phép cấu hình wifi
     */
    private void showWifiSettingConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                QSAddOrderFragment.this.startActivity(
                        new Intent(Settings.ACTION_SETTINGS));
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }

            @Override
            public void clickButtonNegative(int pos) {
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }


    public interface onInputDeliveryInfoCallback {
        void onInputCompleted();
    }

    private LinearLayout serviceAmountLayout;

    private TextView serviceAmountLabel;

    private CAReceipt receipt;

    private TextView convertAmountLabel;

    private TextView currencyConvertText;


    private boolean isAdditionEmpty;


    private boolean deliveryEnabled;


    /**
     * Tính tiền thuế của hóa đơn theo thuế suất hiện tại
     */
    private double calculateTaxAmount() {
        double deliveryTaxAmount = 0.0;
        if (orderWrapper != null && orderWrapper.getSaInvoice() != null) {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            // The coupon discount lowers the taxable base only in the non-promotion-item branch
            // below; in promotion-item mode it is ignored.
            double couponDiscountAmount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0.0;
            double taxableAmount;
            // In promotion-item mode the promotion items' amount is added to the taxable base.
            // Otherwise the promotion amount and coupon discount are subtracted.
            if (PermissionManager.getInstance().isPromotionItemMode()) {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.add(saInvoice.getTotalItemAmount(),
                        saInvoice.getPromotionItemsAmount()).doubleValue());
            } else {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.subtract(saInvoice.getTotalItemAmount(),
                        saInvoice.getPromotionAmount()).subtractValue(couponDiscountAmount).doubleValue());
            }
            if (permissionManager.isServiceAmountTaxable()) {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.add(taxableAmount, saInvoice.getServiceAmount()).doubleValue());
            }
            if (deliveryEnabled) {
                // With a single VAT rate, delivery is taxed on its own at the general option rate.
                // With several rates, or delivery VAT off, delivery is folded into the base taxed
                // at vatRate and its own tax rate is cleared to null.
                if (PermissionManager.getInstance().isDeliveryVATEnabled() && !hasManyVATRate) {
                    // phí giao hàng tính thuế riêng theo thuế suất chung
                    deliveryTaxAmount = PreciseNumber.multiply(saInvoice.getDeliveryAmount(), CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).doubleValue();
                    saInvoice.setDeliveryTaxRate(CommonUtils.dbOptionValues.getVATRate());
                } else {
                    taxableAmount = CommonUtils.roundAmount(PreciseNumber.add(taxableAmount, saInvoice.getDeliveryAmount()).doubleValue());
                    saInvoice.setDeliveryTaxRate(null);
                }
            }
            // Base tax is base * vatRate / 100, plus any separate delivery tax, then rounded once.
            // Example: base 200000 at 8 gives 16000.
            return CommonUtils.roundAmount(PreciseNumber.add(PreciseNumber.multiply(taxableAmount, vatRate).divideBy(100.0).doubleValue(), deliveryTaxAmount).doubleValue());
        }
        // No invoice yet means zero tax.
        return 0.0;
    }


    private void onServiceCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (isChecked) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceCharges(saInvoice, invoiceDetails);
            }
            refreshDetailList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Xử lý đặt cọc / hủy đặt cọc của đơn
     *
     * @param receiptRefNo : số phiếu
     */
    private boolean processDeposit(String receiptRefNo, Order order, SAInvoice saInvoice) {
        // Every branch reads depositTakeMoney again; only the null check uses this local copy.
        DepositTakeMoneyObject takeMoneyObject = depositTakeMoney;
        boolean isSuccess = false;
        if (takeMoneyObject != null) {
            PaymentDepositAction cancelDepositType = takeMoneyObject.getCancelDepositType();
            double depositAmount = 0.0;
            // NONE means take, edit, add to or refund a deposit; any other value cancels the
            // deposit.
            if (cancelDepositType == PaymentDepositAction.NONE) {
                // A zero or negative amount does nothing and returns false.
                if (depositTakeMoney.getAmount() > 0.0) {
                    if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(receiptRefNo, order, false);
                        depositAmount = depositTakeMoney.getAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isSuccess = editDeposit(receiptRefNo, order);
                        depositAmount = depositTakeMoney.getAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(receiptRefNo, order, true);
                        // For take-more and refund, the stored deposit is the order-level deposit
                        // total, not just this step's amount.
                        depositAmount = depositTakeMoney.getDepositOrderAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isSuccess = refundDeposit(receiptRefNo, order);
                        depositAmount = depositTakeMoney.getDepositOrderAmount();
                    }
                    // The order and invoice deposit fields change only when the business call
                    // reports success.
                    if (isSuccess) {
                        if (order != null) {
                            order.setDepositAmount(depositAmount);
                            order.setDepositRefType(depositTakeMoney.getRefType());
                        }
                        if (saInvoice != null) {
                            saInvoice.setDepositAmount(depositAmount);
                            saInvoice.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    }
                }
            } else {
                // On a successful cancel the invoice's deposit link, type and amount are reset.
                // The order's deposit fields are left to handleDepositChange.
                isSuccess = BookingBusiness.handleDepositChange(depositTakeMoney.getCancelDepositType(), order, null, receiptRefNo, receipt, deposit);
                if (isSuccess) {
                    if (saInvoice != null) {
                        saInvoice.setDepositRefID(null);
                        saInvoice.setDepositRefType(0);
                        saInvoice.setDepositAmount(0.0);
                    }
                    // xử lý bỏ đặt cọc khi sửa phiếu đặt order
                    if (depositTakeMoney.getCancelDepositType() == PaymentDepositAction.DELETE_RECEIPT) {
                        // This flag tells the booking edit flow how the deposit was removed: 1
                        // means the receipt was deleted, 2 means a new payment changed the deposit
                        // amount.
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositTakeMoney.getCancelDepositType()
                            == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }
        return isSuccess;
    }


    private void addInventoryItem2(InventoryItem inventoryItem) {
        List<InventoryItemMaterial> inventoryItemMaterialList = loadMaterials(inventoryItem.getInventoryItemID());

        // Items whose materials have unique group names go straight onto the order. Otherwise the
        // combo dialog opens so the user picks the materials.
        boolean inventoryItemIsCombo = hasUniqueGroupNames(inventoryItemMaterialList);
        if (inventoryItemIsCombo) {
            addInventoryItemToOrder(inventoryItem);
        } else {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            inventoryWrapper.setInventoryItem(inventoryItem);
            // The materials are loaded a second time rather than reusing the list fetched above.
            List<InventoryItemMaterial> filterMaterials = loadMaterials(inventoryItem.getInventoryItemID());
            inventoryWrapper.setListChild(filterMaterials);
            showComboItemDialog(inventoryWrapper);
        }
    }


    /**
     * Hủy đơn online
     *
     * @param order
     */
    private void cancelOnlineOrder(Order order) {
        try {
            // Orders with no online ID are local only, so there is nothing to report; the cancel
            // is always sent with reason OUT_OF_STOCK.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
                updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
                updateStatusOrderOnlineParam.setCancelReasonID(RejectReasonType.OUT_OF_STOCK.getType());
                updateStatusOrderOnlineParam.setCancelReasonName(RejectReasonType.OUT_OF_STOCK.getTitle());
                // The null callback means the result of the status update is not observed.
                CommonService.getInstance().updateOrderOnlineStatus(updateStatusOrderOnlineParam, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Hiển thị dialog bàn phím để nhập tiền phục vụ
     */
    private void showServiceAmountKeyboard(View view) {
        try {
            EditText editText = (EditText) view;
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_label_enter_service_amount), CommonUtils.parseAmount(editText.getText().toString()),
                    new KeyboardDialogListener(QSAddOrderFragment.this), ValueType.MONEY);
            keyboardDialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Đặt cọc
     *
     * @param receiptRefNo         : số phiếu
     * @param order
     * @param isTakeMoreCustomCash
     */
    private boolean takeDeposit(String receiptRefNo, Order order, boolean isTakeMoreCustomCash) {
        try {
            return DepositTakeMoneyHelper.depositForOrder(receiptRefNo, order.getCustomerID(),
                    order, depositTakeMoney, isTakeMoreCustomCash);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    private void updateServiceAmountVisibility() {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();

        if (!isServiceAmountShown()) {
            serviceAmountLayout.setVisibility(View.GONE);
        } else {
            serviceAmountLayout.setVisibility(View.VISIBLE);

            // Editing the service amount needs either amount or rate edit permission. The input is
            // enabled only while the service checkbox is also checked.
            boolean hasServicePermission = permissionManager.canEditServiceAmount() || permissionManager.isServiceRateEditable();

            serviceCheckBox.setVisibility(hasServicePermission ? View.VISIBLE : View.GONE);
            serviceAmountInput.setBackgroundResource(hasServicePermission && serviceCheckBox.isChecked() ? R.drawable.selector_bg_edittext : R.color.transparent);
            serviceAmountInput.setEnabled(hasServicePermission && serviceCheckBox.isChecked());

            // The label shows the rate when service is charged by rate, the fixed amount when
            // charged by amount, and is empty otherwise.
            String serviceLabel = permissionManager.isServiceByRate()
                    ? getString(R.string.take_bill_label_service_amount_with_rate, CommonUtils.formatRate(CommonUtils.dbOptionValues.getServiceRate()))
                    : permissionManager.isServiceByAmount()
                    ? (getString(R.string.take_bill_label_service_amount) + " " + CommonUtils.formatMoney(CommonUtils.dbOptionValues.getAmountService()))
                    : "";
            serviceAmountLabel.setText(serviceLabel);

            serviceAmountInput.setText(CommonUtils.formatMoney(saInvoice.getServiceAmount()));
        }
    }


    private Pair<Double, Double> sumTaxAmounts(List<SAInvoiceDetail> saInvoiceDetails) {
        PreciseNumber taxAmountTotal = PreciseNumber.of(0d);
        PreciseNumber preTaxAmountTotal = PreciseNumber.of(0d);
        if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                // Only rows whose RefDetailID is the all-zero GUID are summed; rows pointing at a
                // parent detail are skipped so a child's tax is not counted twice alongside its
                // parent.
                if (TextUtils.equals(saInvoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    taxAmountTotal.addValue(saInvoiceDetail.getTaxAmount());
                    preTaxAmountTotal.addValue(saInvoiceDetail.getPreTaxAmount());
                }
            }
        }
        // The pair is (pre-tax total, tax total), in that order, the reverse of the order the
        // accumulators are declared in.
        return new Pair<>(preTaxAmountTotal.doubleValue(), taxAmountTotal.doubleValue());
    }


    private void onInvoiceClicked(View view) {
        boolean canEditInvoice = PermissionManager.getInstance().isInvoiceOptionEnabled();
        if (canEditInvoice) {
            // The options dialog opens only when the invoice checkbox is on and there is at least
            // one top-level detail.
            if (checkBox.isChecked() && !getTopLevelInvoiceDetails().isEmpty()) {
                showOptionsDialog();
            }
        }
    }


    private boolean editDeposit(String receiptRefNo, Order order) {
        try {
            return BookingBusiness.editDepositPayment(receiptRefNo, order, null, receipt, deposit, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    private double calculatePaidAmount() {
        double paidAmount = 0d;
        // Membership payments are excluded from the paid total. The list must be non-null; null
        // would throw here.
        if (!payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                    paidAmount = PreciseNumber.add(paidAmount, payment.getAmount()).doubleValue();
                }
            }
        }
        return paidAmount;
    }


    private void onResetClicked(View view) {
        isAdditionEmpty = false;
        resetOrder();
    }


    private void updateCurrencyConverter(double remainAmount) {
        try {

            List<CurrencyConverterModel> currencyConvertList = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (currencyConvertList != null && currencyConvertList.size() > 0) {
                // With exactly one currency the converted amount is shown inline. With several, a
                // tap opens a popup, and only while something remains to pay.
                if (currencyConvertList.size() == 1) {
                    convertAmountLayout.setVisibility(View.VISIBLE);
                    currencyConvertText.setVisibility(View.GONE);
                    double exchangeRate = currencyConvertList.get(0).getExchangeRate();
                    // A non-positive exchange rate would make the division meaningless, so plain
                    // labels and a zero amount are shown instead.
                    if (exchangeRate > 0) {
                        remainAmountLabel.setText(String.format("%s(%s)", getString(R.string.qs_add_order_label_remain_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                        if (!CommonUtils.isNullOrEmpty(CommonUtils.dbOptionValues.getExchangeCurrency()))
                            convertAmountLabel.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), CommonUtils.dbOptionValues.getExchangeCurrency()));
                        else
                            convertAmountLabel.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        // Example: remain 240000 at rate 24000 gives 10 in the exchange currency.
                        double convertAmount = PreciseNumber.divide(remainAmount, exchangeRate).doubleValue();
                        convertAmountText.setText(CommonUtils.formatConvertedAmount(convertAmount, false));
                    } else {
                        remainAmountLabel.setText(getString(R.string.qs_add_order_label_remain_amount));
                        convertAmountLabel.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        convertAmountText.setText(CommonUtils.formatAmount(0d));
                    }
                } else {
                    convertAmountLayout.setVisibility(View.GONE);
                    currencyConvertText.setVisibility(View.VISIBLE);
                    // The listener is replaced on every call and captures this call's list and
                    // remaining amount.
                    currencyConvertText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (remainAmount > 0) {
                                    showCurrencyConvertPopup(currencyConvertList, remainAmount);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } else {
                convertAmountLayout.setVisibility(View.GONE);
                currencyConvertText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * đồng bộ số lượng các nhóm con vs DOL thay đổi
     *
     * @param mainItemDetail DOL gốc mà các attribute thay đổi
     */
    private void updateChildQuantities(OrderDetail mainItemDetail, Double oldQuantity) {

        int itemCount = detailAdapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            OrderDetailWrapper detailWrapper = detailAdapter.getItem(index);
            if (detailWrapper != null) {
                OrderDetail childDetail = detailWrapper.getOrderDetail();
                SAInvoiceDetail childInvoiceDetail = detailWrapper.getSaInvoiceDetail();
                // item này nằm trong nhóm mà attribute được chọn thay đổi
                if (childDetail == null || !childDetail.isChild(mainItemDetail))
                    continue;

                // A row still in ADD mode is kept as ADD so it is inserted rather than updated;
                // any other row is marked EDIT so the new quantity is saved.
                if (childDetail.getEEditMode() != EditMode.ADD) {
                    childDetail.setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
                }
                // số lượng cùng thay đổi theo chiều đã chọn
                double quantity = childDetail.getQuantity();
                // Child quantity scales by the ratio new/old of the main item. Example: child 2,
                // main goes 1 -> 3, child becomes 2 * 3 / 1 = 6. The multiply runs before the
                // divide, and oldQuantity is unboxed here, so a null oldQuantity throws and a zero
                // one yields Infinity or NaN.
                childDetail.setQuantity(quantity * mainItemDetail.getQuantity() / oldQuantity);

                if (childInvoiceDetail != null) {
                    if (childInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        childInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    childInvoiceDetail.setQuantity(childDetail.getQuantity());
                    // The amount is recomputed from the new quantity so the row total stays unit
                    // price times quantity.
                    childInvoiceDetail.setAmount(PreciseNumber.multiply(childInvoiceDetail.getUnitPrice(), childInvoiceDetail.getQuantity()).doubleValue());
                }
                detailAdapter.notifyItemChanged(index);
            }
        }
    }


    private void checkEditBeforeSave(boolean isEinvoiceEnabled) {
        // Once the e-invoice is enabled the receipt cannot be edited, so only a warning is shown.
        if (isEinvoiceEnabled) {
            WarningCommonDialog warningCommonDialog = new WarningCommonDialog(getString(R.string.cant_edit_receipt_meinvoice));
            warningCommonDialog.show(getChildFragmentManager(), warningCommonDialog.getTAG());
        } else {
            if (isDeliveryInfoValid()) {
                takeMoney();
            } else {
                // If delivery info is incomplete the dialog collects it, and taking money resumes
                // in the callback.
                showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                    @Override
                    public void onInputCompleted() {
                        takeMoney();
                    }
                });
            }
        }
    }


    private void finishSaveInvoice() {
        try {
            clearDraftState();
            // cập nhật lại thông tin hóa đơn
            if (addMode != null && isReadOnly) {
                calculateInvoiceTotals(orderWrapper.getSaInvoice(), payments, detailAdapter.getData());
            }
            refreshDetailList();
            updateInvoiceTotals(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void updateInventoryAdditionQuantities(OrderDetail mainItemDetail, Double oldQuantity) {

        int itemCount = detailAdapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            OrderDetailWrapper detailWrapper = detailAdapter.getItem(index);
            if (detailWrapper != null) {
                OrderDetail childDetail = detailWrapper.getOrderDetail();
                SAInvoiceDetail childInvoiceDetail = detailWrapper.getSaInvoiceDetail();
                // item này nằm trong nhóm mà attribute được chọn thay đổi và đúng là hàng bán kèm thì mới đổi số lượng phụ
                if (childDetail == null
                        || !(childDetail.isChild(mainItemDetail) && childDetail.isInventoryItemAddition()))
                    continue;

                if (childDetail.getEEditMode() != EditMode.ADD) {
                    childDetail.setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
                }
                // số lượng cùng thay đổi theo chiều đã chọn
                double quantity = childDetail.getQuantity();
                // Same scaling as the child-group update: child 2, main 2 -> 5 gives 2 * 5 / 2 =
                // 5. Only addition items (isInventoryItemAddition) are touched here, not every
                // child of the main item.
                childDetail.setQuantity(quantity * mainItemDetail.getQuantity() / oldQuantity);

                if (childInvoiceDetail != null) {
                    if (childInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        childInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    childInvoiceDetail.setQuantity(childDetail.getQuantity());
                    childInvoiceDetail.setAmount(PreciseNumber.multiply(childInvoiceDetail.getUnitPrice(), childInvoiceDetail.getQuantity()).doubleValue());
                }
                // món chính đã phục vụ thì món kèm cũng là đã phục vụ
                if (mainItemDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED)
                    childDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);

                detailAdapter.notifyItemChanged(index);
            }
        }
    }


    private void saveInvoice(boolean isFromPayment) {

        try {

            // When full payment by voucher is required, saving stops if any payment exists while
            // an amount is still unpaid.
            boolean isCheckMeInvoice = PermissionManager.getInstance().isVoucherFullPaymentRequired();
            if (isCheckMeInvoice) {
                if (payments != null && !payments.isEmpty() && orderWrapper.getSaInvoice().getRemainAmount() > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            // An admin without an open shift must open one first; the save is resumed as
            // SaveAction.SAVE.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isShiftOpened()) {
                showOpenShiftDialog(SaveAction.SAVE, isFromPayment);
                return;
            }
            // check thông tin giao hàng
            if (!isDeliveryInfoValid()) {
                showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                    @Override
                    public void onInputCompleted() {
                        try {
                            // After delivery info is entered the whole save restarts, so the
                            // voucher and shift checks run again.
                            saveInvoice(isFromPayment);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                return;
            }

            // The people count is set before the save so the saved invoice carries it.
            autoSetPeopleCount();

            SavePaymentBusiness.notifyContinueSavePayment(getActivity(), orderWrapper.getSaInvoice(), isReadOnly, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean isPrintOrder) {
                    try {
                        // The print choice from the payment step is stored in isInitialized before
                        // saving the order.
                        isInitialized = isPrintOrder;
                        saveOrder(false, null, true, false, isFromPayment);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {

                }

                @Override
                public void onConflictWhenGetRefNo() {

                }

                @Override
                public void onGetPaymentContinuousError() {

                }

                @Override
                public void onSavePaymentBillDraft(boolean isCanPrint) {

                }

            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void applyVoucherPayment(double value, VoucherCard voucherCard) {
        try {
            appliedVoucher = voucherCard;
            // giá trị thanh toán bằng voucher
            SAInvoicePayment voucherPayment = VoucherCardBusiness.getInstance()
                    .createSAInvoicePaymentFromVoucher(value, voucherCard, orderWrapper.getSaInvoice());
            // Earlier voucher payments are released before the list is cleared, so only this
            // voucher's payment remains.
            markPaymentsDeleted();
            payments.clear();
            // Any non-voucher payments in the list are dropped too, since the whole list is
            // cleared.
            payments.add(voucherPayment);
            updateTotalVoucherAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean refundDeposit(String receiptRefNo, Order order) {
        try {
            // A refund is saved through saveDepositPayment with no booking and the current deposit
            // data.
            return BookingBusiness.saveDepositPayment(receiptRefNo, null, order, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

	private ImageView imageViewStatus;

	private ImageButton actionButton;

	private ImageButton actionButton2;

	private ImageButton applyCouponButton;

	private LinearLayout buttonContainer;

	private LinearLayout layoutTableRow;

	private LinearLayout amountBeforeVatLayout;

	private LinearLayout bottomBar;


    Customer customer2;


	private void refreshActionButtons() {
		if (checkPermission()) {
			showActionButton2();
		} else {
			hideCloseButton();
		}

		if (isVoucherPaymentUsed()) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}

		// Bật chế độ áp dụng bảng giá theo timeslot
		if (isApplySalePolicyByTimeSlot()) {
			showActionButton();
		} else {
			hideCancelButton();
			// Without time-slot pricing, cached item prices are reset, so prices from a previous
			// slot do not remain.
			if (QSAddOrderActivity.inventoryItems != null) {
				AddOrderBusiness.resetSalePrices(QSAddOrderActivity.inventoryItems);
			}
		}

		boolean hasLoginPermission = PermissionManager.getInstance().hasLoginPermission();
		int loginType = CachedPreferences.getInstance().getInt("Cache_LoginType", -1);

		// The coupon button is only considered for login type -1 with login permission. In every
		// other case it stays hidden.
		if (hasLoginPermission && loginType == -1) {
			if (PermissionManager.getInstance().isHideCouponButton()) {
				this.applyCouponButton.setVisibility(View.GONE);
			} else {
				this.applyCouponButton.setVisibility(View.VISIBLE);
			}

			// In read-only mode the button stays visible but is dimmed and cannot be pressed.
			if (isReadOnly) {
				this.applyCouponButton.setEnabled(false);
				this.applyCouponButton.setClickable(false);
				this.applyCouponButton.setAlpha(0.5F);
			} else {
				this.applyCouponButton.setEnabled(true);
				this.applyCouponButton.setClickable(true);
				this.applyCouponButton.setAlpha(1.0F);
			}
		} else {
			this.applyCouponButton.setVisibility(View.GONE);
		}

		// The status image is only disabled here and is never re-enabled by this method.
		if (this.imageViewStatus != null && this.imageViewStatus.getVisibility() == View.VISIBLE) {
			if (this.isReadOnly) {
				this.imageViewStatus.setEnabled(false);
				this.imageViewStatus.setClickable(false);
				this.imageViewStatus.setAlpha(0.5F);
			}
		}
	}


	private void updateItemQuantity(OrderDetailWrapper orderDetailWrapper, int quantity, Double oldQuantity, Double serveQuantity) {
		if (orderDetailWrapper == null) {
			return;
		}

		OrderDetail item = orderDetailWrapper.getOrderDetail();
		SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

		if (item == null) {
			return;
		}

		// The new quantity may not drop below the quantity already served. If it does, a message
		// is shown and neither the order detail nor the invoice detail is changed.
		if (serveQuantity >= item.getServedQuantity()) {
			// Rows still in ADD mode keep that mode so they are inserted rather than updated on
			// save.
			if (item.getEEditMode() != EditMode.ADD) {
				item.setEEditMode(EditMode.EDIT);
			}
		} else {

			new MessageDialog2(getActivity(),
					getResources().getString(R.string.common_msg_quantity)).show();
			return;
		}

		item.setQuantity(serveQuantity);

		if (saInvoiceDetail != null) {
			if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
				saInvoiceDetail.setEEditMode(EditMode.EDIT);
			}
			saInvoiceDetail.setQuantity(serveQuantity);
			// The invoice line amount is recomputed from the new quantity, for example 25000 × 3 =
			// 75000.
			saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).doubleValue());
		}

		// Exact double equality: the row becomes SERVED only when quantity and served quantity
		// match precisely.
		if (item.getQuantity() == item.getServedQuantity()) {
			item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
		}

		// Child rows are updated after the parent quantity is set, using both the old and the new
		// quantity.
		updateChildQuantities(orderDetailWrapper, getTopLevelInvoiceDetails(), quantity, serveQuantity, oldQuantity);

		if (item.isHaveAddition()) {
			updateInventoryAdditionQuantities(item, oldQuantity);
		}

		if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
			item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).doubleValue());
		}

		detailAdapter.notifyDataSetChanged();
		refreshDetailList();
	}


	private void trySaveInvoice() {
		try {
			// true is passed to saveInvoice, and any failure is logged instead of thrown.
			saveInvoice(true);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	private void applyCoupon(CouponFiveFoodOutput couponFiveFood) {
		try {
			SAInvoiceCouponObject invoiceCoupon = couponFiveFood.getData();

			// An invoice without a membership code is ignored. The customer is matched by
			// membership code first, then by phone. If neither matches, a new customer is built
			// from the coupon data and saved before being applied.
			if (invoiceCoupon == null || CommonUtils.isNullOrEmpty(invoiceCoupon.getMembershipCode())) {
				return;
			}

			Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(invoiceCoupon.getMembershipCode());

			if (customer == null) {
				customer = SQLiteCustomerBL.getInstance().findCustomerByTel(invoiceCoupon.getPhoneNumber());
			}

			// Tạo mới customer
			if (customer == null) {
				customer = invoiceCoupon.convertToCustomer();
				SQLiteOrderBL.getInstance().saveCustomer(customer);
				applyCustomerToOrder(customer);
			} else {
				applyCustomerToOrder(customer);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	private void arrangeBottomButtons() {
		try {
			Order order = this.orderWrapper.getOrder();
			SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
			OrderType orderType = order.getEOrderType();
			if (orderType == OrderType.DELIVERY) {
				deliveryRow.setVisibility(View.VISIBLE);
				deliveryAmountEdit.setText(CommonUtils.formatMoney(Double.valueOf(saInvoice.getDeliveryAmount())));
			} else {
				deliveryRow.setVisibility(View.GONE);
			}

			// Layout order depends on two fixed priorities checked against 5. A value below 5
			// inserts the row before amountBeforeVatLayout, and any other value appends it. With
			// service first and delivery on, the order is service, delivery, amount before VAT,
			// table row, footer. With both off, it is amount before VAT, table row, service,
			// delivery, footer.
			int priority = !permissionManager.isServiceAmountFirst() ? 9 : 0;
			int deliveryPriority = this.deliveryEnabled ? 1 : 10;
			// Every row is detached before it is re-added. A view that still has a parent cannot
			// be added again, so this method can run any number of times.
			this.buttonContainer.removeAllViews();
			this.buttonContainer.addView(amountBeforeVatLayout);
			this.buttonContainer.addView(layoutTableRow);
			if (priority < 5) {
				this.buttonContainer.addView(serviceAmountLayout, this.buttonContainer.indexOfChild(amountBeforeVatLayout));
			} else {
				this.buttonContainer.addView(serviceAmountLayout);
			}

			if (deliveryPriority < 5) {
				// The index is looked up again here because a service row inserted at the front
				// has already shifted amountBeforeVatLayout by one.
				this.buttonContainer.addView(deliveryRow, this.buttonContainer.indexOfChild(amountBeforeVatLayout));
			} else {
				this.buttonContainer.addView(deliveryRow);
			}

			this.buttonContainer.addView(footerRow);
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}


	private void fetchServerData() {
		try {
			// The loading flag is raised before the request is sent.
			this.isLoading = true;
			CommonService service = CommonService.getInstance();
			String employeeId = CommonUtils.getCachedUserId();
			service.getEmployeeData(employeeId, new BillLicenseListener(this));
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}


	private void loadPromotions() {
		try {
			if (orderWrapper == null) {
				return;
			}

			if (promotions == null) {
				promotions = new ArrayList<>();
			}

			// Both lists are emptied before the early returns below, so a missing invoice or no
			// promotions leaves them empty rather than stale.
			promotions.clear();
			ignoredAutoPromotions.clear();

			SAInvoice invoice = orderWrapper.getSaInvoice();
			if (invoice == null) {
				return;
			}

			List<Promotion> foundPromotions = SQLitePromotionBL.getInstance().getPromotionForSAInvoiceByRefDate(CommonUtils.convertDate(invoice.getRefDate()));
			if (foundPromotions == null || foundPromotions.isEmpty()) {
				return;
			}

			for (int i = 0; i < foundPromotions.size(); i++) {
				Promotion promotion = foundPromotions.get(i);
				if (promotion == null) {
					continue;
				}

				boolean applyPromotion;
				// An invoice-level discount counts only if it is the invoice's own promotion. Any
				// other type counts only if some detail refers to it.
				if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
					applyPromotion = TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID());
				} else {
					applyPromotion = hasPromotionDetail(promotion.getPromotionID());
				}

				if (applyPromotion) {
					promotions.add(promotion);
				}
			}
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}


	// Materials are filtered to the given item and repriced for the current time slot. Returns
	// null if loading fails.
	private List<InventoryItemMaterial> loadMaterials(String inventoryItemId) {
		try {
			SQLiteInventoryItemMaterialBL business = SQLiteInventoryItemMaterialBL.getInstance();
			List<InventoryItemMaterial> materialList = business.getInventoryItemMaterialByInventoryItemID(inventoryItemId);
			InventoryItemListUtils.filterMaterialsByItemId(inventoryItemId, materialList);
			applyTimeSlotPrices(materialList);
			return materialList;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}


	private void saveComboChildDetails(List<OrderDetailWrapper> wrappers) {
		if (wrappers == null) {
			return;
		}

		try {
			for (int i = 0; i < wrappers.size(); i++) {
				OrderDetailWrapper wrapper = wrappers.get(i);
				OrderDetail orderDetail = wrapper.getOrderDetail();

				if (orderDetail == null || !orderDetail.isParent()) {
					continue;
				}

				if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO
						&& orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
					continue;
				}

				SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();

				if (saInvoiceDetail == null) {
					continue;
				}

				List<SAInvoiceDetailChild> invoiceDetails = new ArrayList<>();

				// Children are only searched after the parent's index, so a child listed before
				// its parent is not collected.
				for (int j = i + 1; j < wrappers.size(); j++) {
					try {
						OrderDetailWrapper childWrapper = wrappers.get(j);
						OrderDetail child = childWrapper.getOrderDetail();
						if (child != null && child.isChild(orderDetail)) {
							SAInvoiceDetailChild invoiceDetail = PaymentBusiness.toInvoiceDetailChild(child);
							invoiceDetails.add(invoiceDetail);
						}
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}

				// When no children are found, the invoice detail keeps whatever child JSON it
				// already had.
				if (!invoiceDetails.isEmpty()) {
					String json = GsonHelper.getGson().toJson(invoiceDetails);
					saInvoiceDetail.setListChildDetail(json);
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	private void changeDetailWithAdminCheck(OrderDetailWrapper orderDetailWrapper, int index) {
		try {
			// An admin check is required only when both settings are on and the user is neither
			// admin nor holds ADJUST_PRICE.
			if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
				if (!CommonUtils.isAdminUser() && !CommonUtils.hasPermission(UserRole.ADJUST_PRICE.getValue())) {
					confirmAdminThenEditDetail(orderDetailWrapper, index);
				} else {
					showEditPriceDialog(orderDetailWrapper, index);
				}
			} else {
				showEditPriceDialog(orderDetailWrapper, index);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	private void hideCancelButton() {
		if (this.actionButton2 != null) {
			this.actionButton2.setVisibility(View.GONE);
		}
	}


	private void showDeliveryAmountDialog() {
		try {
			KeyboardGeneralDialog dlg = new KeyboardGeneralDialog(this.getContext(),
					CommonUtils.parseDouble(this.deliveryAmountEdit.getText().toString()), 0.0,
					this.getString(R.string.qs_add_order_enter_delivery_amount),
					new KeyboardGeneralDialog.OnClickKeyboardDialog() {
						@Override
						public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
							try {
								orderWrapper.getSaInvoice().setDeliveryAmount(value);
								orderWrapper.getOrder().setDeliveryAmount(value);
								// When delivery is enabled, VAT amount and rate are reset to zero
								// each time a delivery amount is accepted.
								if (deliveryEnabled) {
									QSAddOrderFragment.this.orderWrapper.getSaInvoice().setVATAmount(0.0);
									QSAddOrderFragment.this.orderWrapper.getSaInvoice().setVATRate(0.0);
								}
								refreshDetailList();
								dialog.dismiss();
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
					}, ValueType.MONEY);
			dlg.show(this.getFragmentManager(), KeyboardDialog.class.getSimpleName());
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}


	private void sendIntroduceSmsIfNeeded() {
		// The message is sent only when the order has both a customer ID and a phone number.
		if (CommonUtils.isNullOrEmpty(orderWrapper.getOrder().getCustomerID())) {
			return;
		}

		if (CommonUtils.isNullOrEmpty(orderWrapper.getOrder().getCustomerTel())) {
			return;
		}

		sendIntroduceMessage(orderWrapper.getOrder().getCustomerTel());
	}


	private void prepareOrderForSave(boolean isPaid, boolean isDelivering) {
		Order order = this.orderWrapper.getOrder();
		SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
		Date now = CommonUtils.getCurrentDate();
		try {
			// A deposit is applied only when it has a customer name and has actually been edited.
			if (this.depositTakeMoney != null && !CommonUtils.isNullOrEmpty(this.depositTakeMoney.getCustomerName())
					&& this.depositTakeMoney.getEditMode() != EditMode.NONE) {

				SQLiteSAInvoiceBL sqliteBL = SQLiteSAInvoiceBL.getInstance();
				String shiftRecordId = sqliteBL.getCurrentShiftRecord().getShiftRecordID();

				// If the deposit cannot be applied, preparation stops here. Status, totals, dates
				// and device fields are then left unset for this save.
				boolean result = processDeposit(shiftRecordId, order, saInvoice);
				if (!result) {
					MessageDialog2 messageDialog = new MessageDialog2(this.getContext(),
							this.getString(R.string.qs_add_order_save_deposit_take_money_error));
					messageDialog.show();
					return;
				}

				saInvoice.setDepositRefID(order.getDepositRefID());
				saInvoice.setDepositRefType(order.getDepositRefType());
				// The deposit is cleared once applied so a later save does not apply it a second
				// time.
				this.depositTakeMoney = null;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		if (customer2 != null) {
			SQLiteCustomerBL.getInstance().saveOrder(customer2);
		}

		if (order != null) {
			// Delivery orders go to DELIVERING, PAID or NOT_PROCESS. All other order types go to
			// PAID or REQUEST_PAYMENT.
			if (order.getEOrderType() == OrderType.DELIVERY) {
				if (isDelivering) {
					order.setEOrderStatus(OrderStatus.DELIVERING);
				} else {
					order.setEOrderStatus(isPaid ? OrderStatus.PAID : OrderStatus.NOT_PROCESS);
				}
			} else {
				order.setEOrderStatus(isPaid ? OrderStatus.PAID : OrderStatus.REQUEST_PAYMENT);
			}

			// The time slot is cleared explicitly so an edited order does not keep a slot that is
			// no longer selected.
			if (timeSlot != null) {
				order.setTimeSlotID(timeSlot.getTimeSlotID());
			} else {
				order.setTimeSlotID(null);
			}

			order.setTotalAmount(CommonUtils.calculateTotalAmount(collectOrderDetails(detailAdapter.getData())));

			// An existing order date is kept, and only a missing one is set to now.
			if (order.getOrderDate() == null) {
				order.setOrderDate(now);
			}
			// The employee is stamped only on new orders. Existing orders are marked EDIT instead,
			// so the creator is kept.
			if (isNewOrder) {
				order.setEmployeeID(CommonUtils.getCachedUserId());
				order.setEmployeeName(CommonUtils.getCachedUserFullName());
			} else {
				order.setEEditMode(EditMode.EDIT);
			}
			order.setDeviceID(CommonUtils.getDeviceId());
			order.setBranchID(CommonUtils.getCachedBranchId());
		}

		if (saInvoice != null) {
			saInvoice.setBranchID(CommonUtils.getCachedBranchId());
			if (saInvoice.getOrderDate() == null) {
				saInvoice.setOrderDate(now);
			}

			// A DEBIT invoice keeps its status regardless of isPaid.
			if (saInvoice.getEPaymentStatus() != PaymentStatus.DEBIT) {
				saInvoice.setEPaymentStatus(isPaid ? PaymentStatus.PAID : PaymentStatus.NOT_PAY);
			}
			saInvoice.setDeviceID(CommonUtils.getDeviceId());
			if (!isNewOrder) {
				saInvoice.setModifiedDate(now);
				saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
				saInvoice.setEEditMode(EditMode.EDIT);
			}
		}

		// The number of people is derived from the details only when paying and when no count was
		// entered.
		if (isPaid && !hasNumberOfPeople && isVoucherPaymentUsed()) {
			int numberOfPeople = AddOrderBusiness.sumOrderQuantityFromWrappers(this.detailAdapter.getData());
			if (order != null) {
				order.setNumberOfPeople(numberOfPeople);
			}
			if (saInvoice != null) {
				saInvoice.setNumberOfPeople(numberOfPeople);
			}
		}
	}


	private void hideCloseButton() {
		if (this.actionButton != null) {
			this.actionButton.setVisibility(View.GONE);
		}
	}


	private void showVatDialog() {
		try {
			KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(this.getContext(),
					this.getString(R.string.qs_add_order_enter_vat_amount),
					CommonUtils.parseDouble(this.editTextQuantity.getText().toString()),
					new KeyboardGeneralDialog.OnClickKeyboardDialog() {
						@Override
						public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
							try {
								// The flag is set before the VAT amount is stored and the totals
								// are redrawn.
								isAdditionEmpty = true;
								orderWrapper.getSaInvoice().setVATAmount(value);
								refreshDetailList();
								updateInvoiceTotals(false);
								dialog.dismiss();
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
					}, ValueType.MONEY);
			keyboardGeneralDialog.show(this.getFragmentManager(), KeyboardDialog.class.getSimpleName());
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}


	private void sendIntroduceMessage(String customerPhone) {
		try {
			Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(orderWrapper.getOrder().getCustomerID());
			// Sending is skipped for unknown customers and for customers already marked as sent.
			// Only a successful response is saved, and errors are ignored.
			if (customer != null && !customer.isSmsSent()) {
				CommonService service = CommonService.getInstance();
				String phone = customerPhone;
				CommunicateService listener = new CommunicateService() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(JSONObject response) {
						QSAddOrderFragment.this.saveCustomerSmsStatus(customer, response.toString());
					}

					@Override
					public void onStartService() {
					}

					@Override
					public String getTag() {
						return "sendIntroduce5Food";
					}

					@Override
					public void onErrorService(String message) {
					}
				};
				service.sendIntroduce5Food(phone, listener);
			}

		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}

    private GridView itemGridSecondary;

    private LinearLayout containerLayout;

    private RecyclerView detailRecyclerView2;

    private boolean isAutoSelect;


    /**
     * Gets one order detail ready to save. It fills in a missing ID, links the row to the current
     * order and branch, and keeps ADD for new rows while marking existing ones as EDIT. A null
     * wrapper, or a wrapper without a detail, is ignored.
     */
    private void prepareOrderDetail(boolean sendNow, boolean forceSend, Date sendDate, int index,
                                    OrderDetailWrapper wrapper) {
        if (wrapper != null && wrapper.getOrderDetail() != null) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            orderDetail.setOrderID(orderWrapper.getOrder().getOrderID());
            orderDetail.setBranchID(CommonUtils.getCachedBranchId());
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            // The row is stamped as sent, with the given send date, only when it was NOT_SEND and
            // a send was requested.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && (sendNow || forceSend)) {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                orderDetail.setSendKitchenBarDate(sendDate);
            } else {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            }
            // Sort order is 1-based and follows the adapter position, so index 0 is stored as 1.
            orderDetail.setSortOrder(index + 1);
        }
    }


    private void handleItemClick(final InventoryItem item) {
        switch (item.getEInventoryItemType()) {
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // The isAutoSelect flag debounces group items. A click opens the selection dialog
                // only when the flag is set, and the flag comes back after
                // CommonUtils.getDefaultLimit() milliseconds.
                if (isAutoSelect) {
                    isAutoSelect = false;
                    showSelectProductDialog(item, 0);
                }
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAutoSelect = true;
                        }
                    }, CommonUtils.getDefaultLimit());
                }
                break;
            case COMBO:
                if (item.isCustomCombo()) {
                    addInventoryItem2(item);
                } else {
                    addInventoryItemToOrder(item);
                }
                break;
            case DISH_BY_MATERIAL:
                // A material dish that is already on the order has its quantity increased instead
                // of getting a new row. This applies only when the row is not yet served, the
                // Germany mode is off, and the unit price still equals the menu price. Otherwise
                // the material picker opens for a new row.
                boolean isExist = false;
                final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
                for (int index = 0; index < detailAdapter.getItemCount(); index++) {
                    final OrderDetailWrapper wrapper = detailAdapter.getItem(index);
                    if (wrapper == null) continue;

                    final OrderDetail orderDetail = wrapper.getOrderDetail();
                    if (orderDetail == null || orderDetail.getItemID() == null) continue;

                    if (item.getInventoryItemID().equals(orderDetail.getItemID())) {

                        // Không cho tăng số lượng đối với hàng đã được đặt. Cho phép select hàng đó ở alacarte
                        if (orderDetail.isChildServed()
                                || PermissionManager.getInstance().isGermany()
                        ) {
                            continue;
                        }

                        // Không cho phép tăng số lượng nếu đơn giá khác đơn giá chuẩn trong thực đơn
                        if (orderDetail.getUnitPrice() != item.getPrice()) continue;
                        isExist = true;
                        final OrderDetail selectedDetail = wrapper.getOrderDetail();
                        final SAInvoiceDetail selectedInvoiceDetail = wrapper.getSaInvoiceDetail();
                        if (selectedDetail != null) {
                            // Raising the quantity of a row that has a promotion attached needs
                            // confirmation, because the promotion is removed as part of the
                            // change.
                            final int promotionIndex = indexOfPromotionDetail(details, selectedInvoiceDetail);
                            if (promotionIndex != -1) { // Hiển thị message confirm xóa KM khi tăng số lượng
                                final int selectedIndex = index;
                                confirmDialog = new ConfirmDialog(getActivity(),
                                        getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                        new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonNegative(int button_type_1) {
                                                try {
                                                    confirmDialog.dismiss();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void clickButtonPositive(int button_type_2) {
                                                try {
                                                    confirmDialog.dismiss();

                                                    // The old quantity is captured before the increment
                                                    // so removeDetail can work with both the before and
                                                    // after values.
                                                    double oldQuantity = selectedDetail.getQuantity();
                                                    selectedDetail.setQuantity(selectedDetail.getQuantity() + 1);
                                                    selectedInvoiceDetail.setQuantity(selectedDetail.getQuantity());
                                                    // The amount is unit price times quantity. For
                                                    // example, 30000 * 3 = 90000.
                                                    selectedInvoiceDetail.setAmount(PreciseNumber.multiply(selectedInvoiceDetail.getUnitPrice(), selectedInvoiceDetail.getQuantity()).getValue());
                                                    removeDetail(wrapper, details, selectedIndex, promotionIndex,
                                                            oldQuantity, selectedDetail.getQuantity());

                                                    detailAdapter.notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        });
                                confirmDialog.setTitleText(getString(R.string.url_app));
                                confirmDialog.show(getChildFragmentManager());
                            } else { // Cho tăng số lượng nếu không có KM trên món đó
                                selectedDetail.setQuantity(selectedDetail.getQuantity() + 1);
                                selectedInvoiceDetail.setQuantity(selectedDetail.getQuantity());
                                selectedInvoiceDetail.setAmount(PreciseNumber
                                        .multiply(selectedInvoiceDetail.getUnitPrice(),
                                                selectedInvoiceDetail.getQuantity())
                                        .getValue());
                                updateDetailPosition(index);
                            }

                            refreshDetailList();
                        }
                        // Only the first matching row is changed.
                        break;
                    }
                }

                if (!isExist) {
                    // This avoids stacking a second material dialog while one is still showing.
                    if (materialDialog == null || !materialDialog.isVisible()) {
                        materialDialog = new SelectProductByMaterialDialog(item, null, null,
                                timeSlot, 0);
                        materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                            @Override
                            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                return QSAddOrderActivity.salePricesByTimeSlot;
                            }
                        });
                        materialDialog.setDialogListener(
                                new SelectProductByMaterialDialog.OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int btType,
                                                                    InventoryItem inventoryItemParent, OrderDetail orderDetailParent,
                                                                    List<InventoryItemMaterial> listMaterial,
                                                                    List<OrderDetail> listOrderDetailMaterial,
                                                                    boolean isChooseMaterial, String keyGenerator) {
                                        addMaterialsToOrder(materialDialog.getAdapter().getCheckedMaterials(), inventoryItemParent);

                                        detailAdapter.notifyDataSetChanged();
                                        refreshDetailList();
                                    }

                                    @Override
                                    public void clickButtonNegative(int btType) {
                                    }
                                });
                        materialDialog.show(getChildFragmentManager());
                    }
                }
                break;
            default:
                addInventoryItemToOrder(item);
                break;
        }
    }


    private void hideEmptyState() {
        emptyImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * These bundle keys must match the ones the fragment reads back from its arguments.
     */
    public static QSAddOrderFragment newInstanceWithRef(String id, String refDetail, OrderScreenType originScreen, String saCancelReason, boolean isFromDelivering) {
        QSAddOrderFragment instance = new QSAddOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("QSOrderID", id);
        bundle.putString("QSRefID", refDetail);
        bundle.putString("sa_cancel_reason", saCancelReason);
        bundle.putSerializable("OriginShowQSAddOrderType", originScreen);
        bundle.putBoolean("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", isFromDelivering);
        instance.setArguments(bundle);

        return instance;
    }


    /**
     * Marks the customer's SMS as sent only when the service reply parses and reports success.
     * Empty replies and parse failures leave the customer unchanged, and any exception is logged.
     */
    private void saveCustomerSmsStatus(Customer customer, String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                FiveFoodServiceOutput result = GsonHelper.getDefaultGson()
                        .fromJson(jsonData, FiveFoodServiceOutput.class);

                if (result != null && result.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Prepares every row in the adapter using one shared GMT timestamp, so all rows saved together
     * carry the same time.
     */
    private void updateAllOrderDetails(boolean v, boolean isNewItem) {
        final Date gmtNow = CommonUtils.getCurrentGmtDate();

        int len = detailAdapter.getItemCount();
        for (int i = 0; i < len; i++) {
            final OrderDetailWrapper wrapper = detailAdapter.getItem(i);

            prepareOrderDetail(v, isNewItem, gmtNow, i, wrapper);

            setAuditInfo(gmtNow, i, wrapper);
        }
    }


    /**
     * When the row has no promotion, either in the invoice details or by ID, the quantity dialog
     * opens directly. Otherwise the user must first confirm that the promotion will be removed.
     */
    private void addOrUpdateDetail(OrderDetailWrapper wrapper, int index, double oldQuantity, double newQuantity) {
        final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
        int promotionIndex = indexOfPromotionDetail(details, wrapper.getSaInvoiceDetail());
        String promoID = findPromotionId(wrapper.getSaInvoiceDetail());

        if (promotionIndex == -1 && TextUtils.isEmpty(promoID)) {
            showQuantityDialog(wrapper, index, oldQuantity, newQuantity);
        } else {
            showRemovePromotionConfirm(promoID, wrapper, details, index, promotionIndex, newQuantity);
        }
    }


    /**
     * isViewReset is set before the category list is cleared. Any exception is logged, so a reset
     * never crashes the screen.
     */
    private void resetOrderView() {
        try {
            hideEmptyState();
            hideSelectionLayout();

            isViewReset = true;
            menuCategoryAdapter.clear();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Same argument keys as newInstanceWithRef, but without the reference, the cancel reason or
     * the delivering flag.
     */
    public static QSAddOrderFragment newInstance(String id, OrderScreenType originScreen) {
        QSAddOrderFragment instance = new QSAddOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("QSOrderID", id);
        bundle.putSerializable("OriginShowQSAddOrderType", originScreen);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * When the permission manager requires admin confirmation for discounts or invitations, the
     * detail is processed only after the confirm dialog is accepted. Without that requirement, the
     * promotion is applied straight away.
     */
    private void confirmApplyPromotion(OrderDetailWrapper wrapper, int index, OrderItemEventType orderItemEventType) {
        try {
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm()) {
                final ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderWrapper.getOrder().getOrderID(),
                        orderWrapper.getOrder().getOrderNo(), false,
                        false, getString(R.string.concurency_dialog_title),
                        getString(R.string.message_confirm_admin_when_apply_promotion));
                dialog.setConfirmListener(() -> {
                    applyPromotion(wrapper, index, orderItemEventType);
                });
                dialog.show(getChildFragmentManager());
            } else {
                applyPromotion(wrapper, index, orderItemEventType);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Moves the highlight to the given row. The old row and the new row are both refreshed so only
     * one stays highlighted. The scroll is delayed 100 ms so it runs after the item changes are
     * laid out.
     */
    private void updateDetailPosition(int index) {
        try {
            int oldPosition = detailAdapter.getSelectedPosition();
            detailAdapter.setSelectedPosition(index);

            // A value of -1 means no row was selected before, so there is nothing to refresh.
            if (oldPosition != -1) {
                detailAdapter.notifyItemChanged(oldPosition);
            }

            detailAdapter.notifyItemChanged(index);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (detailRecyclerView2 != null) {
                            detailRecyclerView2.smoothScrollToPosition(index);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * The invoice is sent to 5Food only when membership is active, and errors are logged without
     * being passed on.
     */
    private void submitInvoice(SAInvoice order,
                               List<SAInvoiceDetail> details,
                               List<SAInvoicePayment> payments,
                               SAInvoiceCoupon coupon) {
        try {
            if (hasMembership()) {
                sendInvoiceTo5Food(order, details, payments, coupon);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Recomputes the prices of the top-level invoice details after the time slot changes. It walks
     * the list in order and depends on each parent (dish) detail coming before the promotion
     * details that belong to it. The running preUnitPrice, preQuantity and preAmount always hold
     * the values of the most recent parent, and the child promotion rows that follow read them. If
     * the order is null, or has no SAInvoice, nothing changes.
     */
    private void applyTimeSlotPrices(OrderWrapper order, List<SAInvoiceDetail> saInvoiceDetailParents) {
        if (order == null) return;

        SAInvoice orderData = order.getSaInvoice();
        if (orderData == null) return;

        // Without a time slot, every parent goes back to its original unit price and the promotion
        // rows are rebuilt from it. The search keyword is cleared as well, and the method returns
        // before any time-slot filtering.
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) {
            orderData.setTimeSlotID(null);
            searchKeyword = null;
            if (saInvoiceDetailParents != null) {
                double preQuantity = 0D;
                double preUnitPrice = 0D;
                double preAmount = 0D;
                for (int i = 0; i < saInvoiceDetailParents.size(); i++) {
                    SAInvoiceDetail detail = saInvoiceDetailParents.get(i);
                    // Rows created in this session keep ADD so they are still inserted; any other
                    // row is marked EDIT so the recalculated amounts get saved.
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }

                    // OTHER_DIFFERENT rows are neither repriced nor treated as a parent, so the
                    // running pre* values skip over them.
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }

                    if (!detail.isParent()) { // Detail tính tiền
                        RefDetailType refDetailType = detail.getERefDetailType();
                        // Only rows of type PROMOTION_BY_DISH are recalculated from their parent;
                        // other child rows keep their amounts.
                        if (refDetailType == RefDetailType.PROMOTION_BY_DISH) { // Chỉ áp dụng KM khi có refdetailtype = KM
                            String promoId = detail.getPromotionID();
                            if (TextUtils.isEmpty(promoId)) {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    // A discount row carries no price or quantity of its own,
                                    // because its whole value is in the amount.
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    // Percentage discount of the parent amount. For example, a
                                    // rate of 10 on a parent amount of 50000 gives 50000 * 10 /
                                    // 100 = 5000.
                                    if (detail.getPromotionRate() > 0) { // Neu la KM by promotionRate
                                        detail.setAmount(PreciseNumber.multiply(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia co dinh
                                        // A fixed discount is capped at the parent amount. For
                                        // example, a stored 20000 against a parent of 15000
                                        // becomes 15000, so the discount never goes past the dish
                                        // total.
                                        detail.setAmount(Math.min(detail.getAmount(), preAmount));
                                    }
                                } else if (promoType == PromotionWithInvitationType.INVITED) { // Km Mời
                                    // An invited row takes the parent's unit price, and its amount
                                    // is that price times the row's own quantity.
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            } else {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getEEditMode() != EditMode.ADD) {
                                        detail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (detail.getPromotionRate() > 0) { // KM Item giam %
                                        detail.setAmount(PreciseNumber.multiply(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia coor dinh
                                        // With a promotion ID, the fixed discount is the per-item
                                        // discount amount times the parent quantity, capped at the
                                        // parent amount. For example, 5000 * 3 = 15000, capped at
                                        // 12000, gives 12000. Only the first matching promotion
                                        // row is used. If the lookup fails, the error is logged
                                        // and the amount stays unchanged.
                                        try {
                                            List<PromotionDetailByItem> promotionDetailByItems =
                                                    SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(detail.getPromotionID(),
                                                            detail.getItemID());
                                            if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                                                PromotionDetailByItem promotionDetailByItem = promotionDetailByItems.get(0);
                                                double amount = PreciseNumber.multiply(promotionDetailByItem.getDiscountAmount(),
                                                        preQuantity).getValue();
                                                detail.setAmount(Math.min(amount, preAmount));
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                } else if (promoType == PromotionWithInvitationType.DONATE) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            }
                        }
                    } else { // Detail tổng
                        // The parent goes back to its original unit price, and that price,
                        // quantity and amount become the reference for the child rows that follow.
                        detail.setUnitPrice(preUnitPrice = detail.getOriginalUnitPrice());
                        detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                        preAmount = detail.getAmount();
                        preQuantity = detail.getQuantity();
                    }
                }
            }
            return;
        }

        // From here on a time slot is set. Only prices listed for this slot are applied, and when
        // none are found the details stay as they are.
        orderData.setTimeSlotID(timeSlot.getTimeSlotID());

        List<InventoryItemSalePriceByTimeSlot> salePriceBylistItemTimeSlot = new ArrayList<>();
        InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(),
                QSAddOrderActivity.salePricesByTimeSlot, salePriceBylistItemTimeSlot);

        if (!salePriceBylistItemTimeSlot.isEmpty() && saInvoiceDetailParents != null) {
            double preQuantity = 0D;
            double preUnitPrice = 0D;
            double preAmount = 0D;
            for (int i = 0; i < saInvoiceDetailParents.size(); i++) {
                SAInvoiceDetail detail = saInvoiceDetailParents.get(i);
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }

                // Each detail is processed once for every sale-price entry in the slot. That makes
                // child rows recompute from the same parent values each time, with the same
                // result. A parent is repriced only by the entry whose item ID matches its own.
                for (InventoryItemSalePriceByTimeSlot saleByTimeSlot : salePriceBylistItemTimeSlot) {
                    if (!detail.isParent()) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            String promoId = detail.getPromotionID();
                            if (TextUtils.isEmpty(promoId)) {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getPromotionRate() > 0) { // KM Item giam %
                                        detail.setAmount(PreciseNumber.multiply(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia co dinh
                                        detail.setAmount(Math.min(detail.getAmount(), preAmount));
                                    }
                                } else if (promoType == PromotionWithInvitationType.INVITED) { // KM Mời
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            } else {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getPromotionRate() > 0) {
                                        detail.setAmount(PreciseNumber.multiply(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia coor dinh
                                        try {
                                            List<PromotionDetailByItem> promotionDetailByItems =
                                                    SQLitePromotionBL.getInstance()
                                                            .getPromotionDetailByItemByPromotionID(detail.getPromotionID(),
                                                                    detail.getItemID());
                                            if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                                                PromotionDetailByItem promotionDetailByItem = promotionDetailByItems.get(0);
                                                double amount = PreciseNumber.multiply(promotionDetailByItem.getDiscountAmount(),
                                                        preQuantity).getValue();
                                                detail.setAmount(Math.min(amount, preAmount));
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                } else if (promoType == PromotionWithInvitationType.DONATE) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                } else if (promoType == PromotionWithInvitationType.BUY_N_DONATE_M) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            }
                        }
                    } else {
                        if (TextUtils.equals(saleByTimeSlot.getInventoryItemID(), detail.getItemID())) {
                            detail.setUnitPrice(saleByTimeSlot.getSalePrice());
                            detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                        }

                        // These are updated on every entry, matched or not, so they always reflect
                        // the parent's current price, whether that came from the slot or was left
                        // unchanged.
                        preUnitPrice = detail.getUnitPrice();
                        preQuantity = detail.getQuantity();
                        preAmount = detail.getAmount();
                    }
                }
            }
        }
    }


    /**
     * The selection layout is hidden only when the first column is not collapsed and the layout is
     * currently visible.
     */
    private void hideSelectionLayout() {
        if (!collageFirstColumn && containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The listener is attached before the adapter is set on the grid, so clicks are handled from
     * the first draw.
     */
    private void setupItemGrid() {
        itemAdapter.clearItems();
        itemAdapter.addItems(inventoryItems);
        itemAdapter.setItemClickListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                handleItemAtPosition(i);
            }
        });
        itemGrid.setAdapter(itemAdapter);
    }

    private GridView searchRecyclerView;

    private Spinner itemSpinner;

    private String employeeId;


    /**
     * Reports whether every material belongs to a different group. Null or empty input gives
     * false, not a vacuous true.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> materials) {
        if (materials == null || materials.isEmpty()) return false;

        ArrayList<String> uniqueGroupNames = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            // The first material is added without a scan because the list is still empty. Later
            // ones are added only when their name is not already present.
            if (i > 0) {
                boolean containsGroup = false;
                for (int j = 0; j < uniqueGroupNames.size(); j++) {
                    if (TextUtils.equals(uniqueGroupNames.get(j), materials.get(i).getGroupName())) {
                        containsGroup = true;
                        break;
                    }
                }
                if (!containsGroup) {
                    uniqueGroupNames.add(materials.get(i).getGroupName());
                }
            } else {
                uniqueGroupNames.add(materials.get(i).getGroupName());
            }
        }

        // True only when no group name repeats. For names A, B, A the list holds A and B, so 2 !=
        // 3 and the result is false. Two null names count as equal under TextUtils.equals.
        return uniqueGroupNames.size() == materials.size();
    }


    /**
     * Keeps the stored column count in step with the grid's column count.
     */
    private void setColumnCount(int count) {
        columnCount = count;
        itemGrid.setNumColumns(count);
    }


    /**
     * Overrides each material's price with its time-slot price when the current time slot has an
     * ID. Without a time slot, or without an ID, prices stay as they are.
     */
    private void applyTimeSlotPrices(List<InventoryItemMaterial> materials) {
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;
        List<InventoryItemSalePriceByTimeSlot> newSalePrices = new ArrayList<>();
        InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, newSalePrices);
        for (InventoryItemMaterial material : materials) {
            for (InventoryItemSalePriceByTimeSlot newSalePrice : newSalePrices) {
                // The first time-slot price whose item ID matches the child item wins. Materials
                // with no match keep their existing price.
                if (TextUtils.equals(material.getChildItemID(), newSalePrice.getInventoryItemID())) {
                    material.setPrice(newSalePrice.getSalePrice());
                    break;
                }
            }
        }
    }


    /**
     * Rebuilds the item grid for the menu category at this position. Position 0 is handled as the
     * whole selected category type, sorted. -1 or an empty adapter does nothing.
     */
    private void selectMenuCategoryAt(int position) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (position == -1 || menuCategoryAdapter == null || menuCategoryAdapter.getItemCount() == 0)
                return;

            OrderMenuCategory orderMenuCategory = menuCategoryAdapter.getItem(position);
            searchAutoComplete.clearSearch();
            if (position == 0) {
                hideSpinner();
                // Filters the activity's full item list into the fragment's own list by the
                // category type of the selected top category.
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (orderMenuCategory.isIsAll()) {
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
            } else {
                try {
                    showSpinner();

                    List<InventoryItem> childItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
                    // IDs are joined with "_" separators, and the category's own child ID string
                    // is appended after them. The filter then matches against this combined
                    // string.
                    StringBuilder stringBuilder = new StringBuilder();
                    if (childItems != null) {
                        for (InventoryItem item : childItems) {
                            stringBuilder.append(item.getInventoryItemID()).append("_");
                        }
                        if (!TextUtils.isEmpty(orderMenuCategory.getListChildId())) {
                            stringBuilder.append(orderMenuCategory.getListChildId());
                        }
                    }
                    // This path uses filterByItemIds, while filterByCategory uses
                    // filterByMenuItemIds. Keep the two apart when changing either one.
                    InventoryItemListUtils.fillVisibleItemsByIds(stringBuilder.toString(), QSAddOrderActivity.inventoryItems, inventoryItems);

                    // The sort spinner orders the list only when both the grid and the spinner are
                    // showing.
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE) {
                        InventoryItemListUtils.sortItemsBySpinner(spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition()), inventoryItems);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // The adapter is cleared and refilled from the filtered list, then a full refresh is
            // triggered.
            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Search results reuse the menu item click handler, so a tapped result is added the same way
     * as a grid item.
     */
    private void setupSearchList() {
        try {
            billAdapter.setItemClickListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    handleVoucherAtPosition(position);
                }
            });

            searchAutoComplete.setRecyclerView(searchRecyclerView);
            searchAutoComplete.setAdapter(billAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void increaseQuantity(int position, OrderDetail orderDetail, SAInvoiceDetail detail) {
        // Captured before the increment so child lines can be scaled by the change.
        Double beforeQty = orderDetail.getQuantity();

        // A line still in ADD mode stays ADD, so it is inserted rather than updated. Any other
        // line is marked EDIT.
        if (orderDetail.getEEditMode() != EditMode.ADD)
            orderDetail.setEEditMode(EditMode.EDIT);
        orderDetail.setQuantity(beforeQty + 1);
        // Amount is recomputed with PreciseNumber so unit price times quantity avoids double
        // rounding drift.
        orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).doubleValue());

        // The invoice detail may be absent. When present it mirrors the order detail's quantity
        // and amount.
        if (detail != null) {
            if (detail.getEEditMode() != EditMode.ADD)
                detail.setEEditMode(EditMode.EDIT);
            detail.setQuantity(orderDetail.getQuantity());
            detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).doubleValue());
        }


        updateDetailPosition(position);

        // Children are scaled from beforeQty, the quantity before the increment, so the ratio to
        // the new parent quantity stays right.
        if (orderDetail.isHaveAddition())
            updateChildQuantities(orderDetail, beforeQty);
    }


    /**
     * VAT mode, shipping VAT and sale policy are updated in this order. Any failure is logged and
     * the remaining updates are skipped.
     */
    private void reloadItemsAt(int position) {
        try {
            updateVatMode(position);

            updateVatForShip();
            updateApplySalePolicy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Same flow as selectMenuCategoryAt, but keyed by the category object. The upsell entry is
     * recognised by its display name, so it depends on the localized string matching exactly.
     */
    private void filterByCategory(OrderMenuCategory category) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (category == null || menuCategoryAdapter == null || menuCategoryAdapter.getItemCount() == 0)
                return;
            searchAutoComplete.clearSearch();
            if (TextUtils.equals(category.getName(), getString(R.string.create_order_btn_upsell))) {
                hideSpinner();
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (category.isIsAll()) {
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
            } else {
                try {
                    showSpinner();
                    List<InventoryItem> childItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                    StringBuilder stringBuilder = new StringBuilder();
                    if (childItems != null) {
                        for (InventoryItem item : childItems) {
                            stringBuilder.append(item.getInventoryItemID()).append("_");
                        }
                        if (!TextUtils.isEmpty(category.getListChildId())) {
                            stringBuilder.append(category.getListChildId());
                        }
                    }
                    InventoryItemListUtils.fillSelectableItemsByIds(stringBuilder.toString(), QSAddOrderActivity.inventoryItems, inventoryItems, false);
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE) {
                        InventoryItemListUtils.sortItemsBySpinner(spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition()), inventoryItems);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Copies the customer's ID, name, phone, member card, level and address onto the invoice. With
     * no order loaded nothing changes. The customer must not be null.
     */
    private void applyCustomerToOrder(Customer customer) {
        try {
            if (orderWrapper != null) {
                orderWrapper.getSaInvoice().setCustomerID(customer.getCustomerID());
                orderWrapper.getSaInvoice().setCustomerName(customer.getCustomerName());
                orderWrapper.getSaInvoice().setCustomerTel(customer.getTel());
                orderWrapper.getSaInvoice().setMemberCard(customer.getMemberCardNo());
                orderWrapper.getSaInvoice().setMemberLevelName(customer.getMemberLevelName());
                orderWrapper.getSaInvoice().setShippingAddress(customer.getAddress());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Resets the price from the menu item and scales child quantities to the parent's new quantity.
    private void recalcDetailWithChildren(OrderDetailWrapper orderDetailWrapper, int position, double beforeQty, SAInvoiceDetail detail, OrderDetail orderDetail) {
        InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);

        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());

        detail.setUnitPrice(orderDetail.getUnitPrice());
        // Only wrappers for which isChild holds against this parent are rescaled. Other returned
        // wrappers are left untouched.
        List<OrderDetailWrapper> childs = orderDetailBusiness.getChildOrderDetailWrappers(detailAdapter.getData(), orderDetailWrapper, position);
        if (childs == null || childs.isEmpty())
            return;
        OrderDetail child;
        SAInvoiceDetail invoiceDetail;
        for (int i = 0; i < childs.size(); i++) {
            child = childs.get(i).getOrderDetail();
            invoiceDetail = childs.get(i).getSaInvoiceDetail();
            if (child != null && child.isChild(orderDetailWrapper.getOrderDetail())) {
                // As with the parent, ADD lines keep their mode so the save step still treats them
                // as new.
                if (child.getEEditMode() != EditMode.ADD)
                    child.setEEditMode(EditMode.EDIT);
                // Child quantity keeps its ratio to the parent: new = old * parentQty / beforeQty.
                // A child at 2 under a parent going from 1 to 3 becomes 2 * 3 / 1 = 6. beforeQty
                // must be nonzero, since this is double arithmetic.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / beforeQty);
                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).doubleValue());
                if (invoiceDetail != null) {
                    if (invoiceDetail.getEEditMode() != EditMode.ADD)
                        invoiceDetail.setEEditMode(EditMode.EDIT);
                    invoiceDetail.setQuantity(child.getQuantity());
                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).doubleValue());
                }
            }
        }
    }


    /**
     * Returns false and shows a message when a voucher payment cannot be used. Any exception is
     * logged and the result is true.
     */
    private boolean validateVoucherPayment() {
        try {
            // With no payments, or no voucher payment among them, there is nothing to check.
            if (payments == null || payments.isEmpty())
                return true;

            SAInvoicePayment invoicePayment = NegativeInvoiceUtils.findVoucherPayment(payments);
            if (invoicePayment == null)
                return true;

            VoucherCard voucherCard = VoucherCardBusiness.getInstance().getVoucherCardByID(invoicePayment.getVoucherCardID());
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
                    // The voucher's remaining amount must cover the payment. An equal amount
                    // passes.
                    if (Double.compare(voucherCard.getRemainAmount(), invoicePayment.getAmount()) < 0) {
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                        return false;
                    }
                    break;
                // Statuses other than Useless, Expired and Valid are not blocked here.
                default:
                    break;
            }

            // After the voucher checks pass, a printer connection is still needed. Without one the
            // print-via-PC settings dialog is shown and payment is refused.
            if (!PrintCommon.needsPrinterConnection(true)) {
                PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getChildFragmentManager());
                return false;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }


    /**
     * The menu category adapter is attached to detailRecyclerView with a vertical layout. Clicks
     * go to filterByCategory.
     */
    private void setupMenuCategoryList() {
        try {
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            menuCategoryAdapter.setExpandChildren(false);
            applyCategoryFilter();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            detailRecyclerView.setHasFixedSize(true);
            detailRecyclerView.setLayoutManager(layoutManager);


            menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
                @Override
                public void onClick(OrderMenuCategory orderMenuCategory) {
                    try {
                        filterByCategory(orderMenuCategory);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            detailRecyclerView.setAdapter(menuCategoryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Chooses between the per-item tax dialog and the general VAT dialog. The per-item dialog
     * opens only when items carry more than one VAT rate.
     */
    private void checkPaymentPermission() {
        try {
            if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                if (!PaymentBusiness.isVatApplicable(orderWrapper.getOrder().getOrderType())) {
                    // For order types where VAT applies only on request, the dialog opens only
                    // when the VAT box is ticked.
                    if (PaymentBusiness.isVatApplicableWhenRequired(orderWrapper.getOrder().getOrderType())) {
                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            if (hasManyVATRate) {
                                showTaxInventoryDialog();
                            }
                        }
                    }
                } else {
                    if (hasManyVATRate) {
                        showTaxInventoryDialog();
                    }
                }
            } else if (!PermissionManager.getInstance().isVatCheckboxHidden()) {
                showVatDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Same steps as recalcDetailWithChildren: price from the menu item, then child quantities
     * scaled by the parent's change. beforeQty must be nonzero.
     */
    private void recalcDetailWithChildrenAgain(OrderDetailWrapper orderDetailWrapper, int position, double beforeQty, SAInvoiceDetail detail, OrderDetail orderDetail) {
        InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);

        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());

        detail.setUnitPrice(orderDetail.getUnitPrice());
        List<OrderDetailWrapper> childs = orderDetailBusiness.getChildOrderDetailWrappers(detailAdapter.getData(), orderDetailWrapper, position);
        if (childs == null || childs.isEmpty())
            return;
        OrderDetail child;
        SAInvoiceDetail invoiceDetail;
        for (int i = 0; i < childs.size(); i++) {
            child = childs.get(i).getOrderDetail();
            invoiceDetail = childs.get(i).getSaInvoiceDetail();
            if (child != null && child.isChild(orderDetailWrapper.getOrderDetail())) {
                if (child.getEEditMode() != EditMode.ADD)
                    child.setEEditMode(EditMode.EDIT);
                // Same ratio rule: new = old * parentQty / beforeQty.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / beforeQty);
                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).doubleValue());
                if (invoiceDetail != null) {
                    if (invoiceDetail.getEEditMode() != EditMode.ADD)
                        invoiceDetail.setEEditMode(EditMode.EDIT);
                    invoiceDetail.setQuantity(child.getQuantity());
                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).doubleValue());
                }
            }
        }
    }


    /**
     * Builds the category list for the restaurant type and picks the selected category. It falls
     * back to TABLE_SERVICE when the stored type is unreadable or unknown.
     */
    private void loadCategories() {
        try {
            RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;

            try {
                restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
            } catch (NumberFormatException e) {
                CommonUtils.logException(e);
            }

            if (restaurantType == null) {
                restaurantType = RestaurantType2.TABLE_SERVICE;
            }
            categories.clear();
            // The list is replaced here rather than refilled, so later code uses the new list
            // object.
            categories = OptionListFactory.getCreateOrderCategories(getActivity(), restaurantType,
                    InventoryItemListUtils.hasComboItem(QSAddOrderActivity.inventoryItems),
                    InventoryItemListUtils.hasOtherItem(QSAddOrderActivity.inventoryItems),
                    InventoryItemListUtils.hasSpecialItems(QSAddOrderActivity.inventoryItems));

            if (categoryAdapter != null)
                categoryAdapter.addAll(categories);

            if (this.categories != null) {
                if (this.categories.size() == 0) {
                    for (int i = this.categories.size(); i >= 0; i--) {
                        Category item = this.categories.get(i);
                        if (item != null && item.getCategoryType() != null && item.getCategoryType() == MenuCategoryType.FAVORITE) {
                            this.categories.remove(i);
                            break;
                        }
                    }
                }
                // In the list-order or read-only screen with an employee set, an earlier selection
                // is kept if its category type still exists.
                if (addMode != null && (addMode == OrderScreenType.LIST_ORDER || isReadOnly) && !CommonUtils.isNullOrBlank(this.employeeId)) {
                    if (this.selectedCategory == null) {
                        for (int i = 0; i < this.categories.size(); i++) {
                            if (this.categories.get(i).isSelected()) {
                                this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                                break;
                            }
                        }
                        // When no category is flagged as selected, the first one is used.
                        if (this.categoryAdapter.getSelectedCategory() == null) {
                            if (this.categories != null && this.categories.size() > 0) {
                                this.categoryAdapter.setSelectedCategory(this.categories.get(0));
                            }
                        }
                    } else {
                        boolean isSelected = false;
                        for (int i = 0; i < this.categories.size(); i++) {
                            // Categories are compared by type rather than identity, since the list
                            // has just been rebuilt.
                            if (this.categories.get(i).getCategoryType() == this.selectedCategory.getCategoryType()) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (isSelected) {
                            this.categoryAdapter.setSelectedCategory(this.selectedCategory);
                        } else {
                            for (int i = 0; i < this.categories.size(); i++) {
                                if (this.categories.get(i).isSelected()) {
                                    this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                                    break;
                                }
                            }
                            if (this.categoryAdapter.getSelectedCategory() == null) {
                                if (this.categories != null && this.categories.size() > 0) {
                                    this.categoryAdapter.setSelectedCategory(this.categories.get(0));
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < this.categories.size(); i++) {
                        if (this.categories.get(i).isSelected()) {
                            this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                            break;
                        }
                    }

                    if (this.categoryAdapter.getSelectedCategory() == null) {
                        if (categories != null && categories.size() > 0) {
                            this.categoryAdapter.setSelectedCategory(categories.get(0));
                        }
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Marks the coupon as used on the server, keyed by the invoice's order ID, ref ID and ref
     * number. The result is only logged and nothing is retried.
     */
    private void commitCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(saInvoiceCoupon.getCouponCode());
        param.setCouponCodeId(saInvoiceCoupon.getCouponID());
        param.setOrderId(orderWrapper.getSaInvoice().getOrderID());
        param.setSARefId(orderWrapper.getSaInvoice().getRefID());
        param.setSARefNo(orderWrapper.getSaInvoice().getRefNo());

        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput o) {
                try {
                    if (o != null) {
                        Log.d("CommitCoupon", o.isSuccess() + "");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    private ImageView clearSearchButton;



    /**
     * Cap nhap cac detail con khi detail cha thay doi so luong
     *
     * @param itemWrapper  : Doi tuong detail wrapper cha
     * @param quantity     : So luong cua mon cha
     * @param unitPrice:   Gia nha hang cua mon cha
     */
    private void updateChildQuantities(OrderDetailWrapper itemWrapper, List<SAInvoiceDetail> invoiceDetails, int parentPosition, Double quantity, double unitPrice) {
        final SAInvoiceDetail invoiceDetail = itemWrapper.getSaInvoiceDetail();
        final OrderDetail orderDetail = itemWrapper.getOrderDetail();
        // Combos recalculate their child rows through one of two paths: custom combos use
        // recalcDetailWithChildren, and every other combo uses recalcDetailWithChildrenAgain.
        if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
            InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);
            if ((item != null && item.isCustomCombo())) {
                recalcDetailWithChildren(itemWrapper, parentPosition, unitPrice, invoiceDetail, orderDetail);
            } else {
                recalcDetailWithChildrenAgain(itemWrapper, parentPosition, unitPrice, invoiceDetail, orderDetail);
            }
        } else if (invoiceDetail.getParentID() == null) {
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail childDetail = invoiceDetails.get(i);
                // Mon con
                if (TextUtils.equals(invoiceDetail.getRefDetailID(), childDetail.getParentID())) {
                    // Rows still marked ADD keep that mode so they are saved as inserts. Any other
                    // child becomes EDIT so the quantity change is written back.
                    if (childDetail.getEEditMode() != EditMode.ADD) {
                        childDetail.setEEditMode(EditMode.EDIT);
                    }
                    // Children take the parent's quantity as it is, not multiplied. Amount = child
                    // unit price × quantity, e.g. 20000 × 3 = 60000.
                    childDetail.setQuantity(quantity);
                    childDetail.setAmount(PreciseNumber.multiply(childDetail.getUnitPrice(), quantity).getValue());
                }
            }
        }
    }


    /**
     * Ap dung coupon, chi cho phep khi co ket noi mang
     */
    private void onApplyCouponClick() {
        try {
            // Coupons need a network connection. Without one the user gets a message and the
            // dialog never opens.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                new MessageDialog2(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
                return;
            }
            showCheckingCouponDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Click icon search: mo ban phim neu chua co tu khoa, nguoc lai xoa tu khoa tim kiem
     *
     * @param v
     */
    private void onSearchIconClick(View v) {
        try {
            // An empty box means the icon acts as "search": focus the box and open the keyboard.
            // Otherwise it acts as "clear" and resets the icon back to the search image.
            if (TextUtils.isEmpty(searchAutoComplete.getText().toString())) {
                searchAutoComplete.requestFocus();
                // The keyboard is opened in a posted runnable, so it runs after the focus request
                // has been handled by the view.
                v.post(() -> CommonUtils.showKeyboard(searchAutoComplete, getActivity()));
            } else {
                searchAutoComplete.dismissSuggestions();
                searchAutoComplete.setText("");
                clearSearchButton.setImageResource(R.drawable.ic_action_search_while);
                hideGridView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Khoi tao toggle chon loai order
     */
    private void setupOrderTypeToggle() {
        try {
            if (toolbarArgs.getChangeOrderTypeToggle() != null) {
                // The current type is read from the order before the toggle is selected. This
                // keeps orderType and the toggle in agreement.
                orderType = getOrderWrapper().getOrder().getEOrderType();
                selectOrderTypeToggle(getOrderWrapper().getOrder().getEOrderType(), false);
                // The order type is applied only for new orders. Existing orders keep their saved
                // settings when the screen opens.
                if (isNewOrder) {
                    changeOrderType(orderType);
                }
                // The listener is attached after the initial selection, so selecting the toggle at
                // start-up cannot trigger onOrderTypeChanged.
                toolbarArgs.getChangeOrderTypeToggle().setOnValueChangedListener(position -> changeOrderTypeByIndex(position));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Xoa order
     */
    private void deleteOrder(Order order) {
        try {
            String orderID = order.getOrderID();
            // The screen closes only when the database delete reports success. On failure the
            // order stays open and a message is shown.
            if (SQLiteOrderBL.getInstance().deleteOrderWrapper(orderID)) {
                cancelOnlineOrder(order);
                finishWithResult();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Set thong tin nguoi tao/sua va thu tu cho detail
     */
    private void setAuditInfo(Date date, int index, OrderDetailWrapper detailWrapper) {
        if (detailWrapper != null && detailWrapper.getSaInvoiceDetail() != null) {
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            // An existing RefDetailID is kept, because child rows point to it through ParentID. A
            // new GUID is created only when it is null.
            if (invoiceDetail.getRefDetailID() == null) {
                invoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            }
            invoiceDetail.setRefID(orderWrapper.getSaInvoice().getRefID());
            // SortOrder starts at 1: list index 0 gives SortOrder 1.
            invoiceDetail.setSortOrder(index + 1);
            // Created date and creator are stamped only for new orders. The modified fields are
            // updated on every call.
            if (isNewOrder) {
                invoiceDetail.setCreatedDate(date);
                invoiceDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
            }
            invoiceDetail.setModifiedDate(date);
            invoiceDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
        }
    }


    /**
     * Stores the coupon on the order and redraws the lines and totals, which take the coupon
     * discount from invoiceCoupon.
     */
    private void applyCoupon(SAInvoiceCoupon coupon) {
        try {
            this.invoiceCoupon = coupon;
            refreshDetailList();
            updateInvoiceTotals(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Marks the loaded or saved order as having no unsaved edits.
    private void clearDraftState() {
        isEdited = false;
        isChanged = false;
    }

    // Redraws the addition rows of the bill so their amounts follow the current lines; nothing
    // to redraw while there are no additions.
    private void updateAdditionViews(boolean isAdditionEmpty) {
        if (!isAdditionEmpty && detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        }
    }

    // The search box reports typed text to textSearchAction of this fragment.
    private void setupListeners() {
        if (searchAutoComplete != null) {
            searchAutoComplete.setupSearch(true, this, getActivity());
        }
    }

    private void reapplyCoupon() {
        // The stored coupon is applied again only when one exists, so totals reflect the current
        // detail list.
        if (isCouponActive()) {
            applyCoupon(invoiceCoupon);
        }
    }


    /**
     * Nap lai danh sach mon theo nhom dang chon
     */
    private void loadItemsOfSelectedCategory() {
        // The search suggestions always cover the full item list, whatever category is selected.
        billAdapter.clear();
        billAdapter.setSourceItems(QSAddOrderActivity.inventoryItems);
        switch (categoryAdapter.getSelectedCategory().getCategoryType()) {
            case DISH:
            case DRINK:
                showContainer();
                showSpinner();
                break;
            case COMBO:
                showContainer();
                break;
            default:
                hideSelectionLayout();
                hideSpinner();
                break;
        }
        // The wider first-column count is used only while the container is visible and the first
        // column is not collapsed.
        if (!collageFirstColumn && containerLayout.getVisibility() == View.VISIBLE) {
            setColumnCount(getResources().getInteger(R.integer.num_column_product_first));
        } else {
            setColumnCount(getResources().getInteger(R.integer.num_column_product));
        }
        // inventoryItems is refilled with the selected category's items and sorted before it is
        // handed to the grid adapter.
        InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
        AddOrderBusiness.sortInventoryItems(inventoryItems);
        itemAdapter.clearItems();
        itemAdapter.addItems(inventoryItems);
        if (categoryAdapter.getSelectedCategory() != null) {
            onCategorySelected(categoryAdapter.getSelectedCategory());
        }
    }


    /**
     * Cap nhat cac mon con theo danh sach vat lieu da chon
     */
    private void applyMaterialChanges(InventoryWrapper wrapper) {
        try {
            OrderDetail parent = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> children = getChildDetails(parent);
            List<InventoryItemMaterial> newChildren = new ArrayList<>();
            boolean isNewChild;
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                // Materials with quantity 0 or less are left out of newChildren. An existing child
                // row for such a material is therefore removed by the loop below.
                if (material.getQuantity() > 0) {
                    newChildren.add(material);
                    isNewChild = true;
                    // Children are matched to materials by ItemID against ChildItemID. A match
                    // updates the quantity; no match adds a new child row.
                    for (int i = 0; i < children.size(); i++) {
                        if (TextUtils.equals(children.get(i).getItemID(), material.getChildItemID())) {
                            isNewChild = false;
                            break;
                        }
                    }
                    if (isNewChild) {
                        addMaterialDetail(material, parent);
                    } else {
                        updateMaterialQuantity(material, parent);
                    }
                }
            }
            // Xoa nhung mon khong co
            for (OrderDetail child : children) {
                boolean shouldDelete = true;
                for (int i = 0; i < newChildren.size(); i++) {
                    if (TextUtils.equals(child.getItemID(), newChildren.get(i).getChildItemID())) {
                        shouldDelete = false;
                        break;
                    }
                }
                if (shouldDelete) {
                    // Xoa detail
                    removeChildDetail(child, parent);
                }
            }
            // Hien thi lai detail
            detailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Cap nhat trang thai don hang online sang dang giao
     */
    private void updateOrderOnlineStatus(Order order) {
        try {
            // Only orders with an online order ID are reported. The status is sent as in delivery,
            // with no callback, so the result is not checked here.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setConfirmStatus(DeliveryConfirmStatus.DeliveryInProcessing);
                param.setOrderOnlineID(order.getOrderOnlineID());
                CommonService.getInstance().updateStatusOrderOnline(param, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Cap nhat order tu hoa don
     */
    private void updateOrderFromInvoice(SAInvoice invoice) {
        try {
            // The current order is read before the invoice replaces it. Its request, payment notes
            // and not-save-prepay flag are then carried onto the invoice and the new order.
            Order order = orderWrapper.getOrder();
            invoice.setRequestDescription(order.getRequestDescription());
            invoice.setSADescription(PaymentBusiness.joinNotes(order.getPaymentNote(), order.getPaymentNoteDetail(),
                    order.getPaymentDescription()));
            orderWrapper.setSaInvoice(invoice);
            Order newOrder = OrderConverter.toOrder(invoice);
            newOrder.setNotSavePrepay(order.isNotSavePrepay());
            // The shipping address is overwritten only when the invoice has a non-blank one.
            if (!CommonUtils.isNullOrBlank(invoice.getShippingAddress())) {
                newOrder.setShippingAddress(invoice.getShippingAddress());
            }
            orderWrapper.setOrder(newOrder);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Khoi tao thong tin dat coc tu order
     */
    private void initDepositTakeMoney(Order order) {
        try {
            // Edit mode starts as NONE. The amount and the deposit order amount both start from
            // the order's deposit amount.
            depositTakeMoney = new DepositTakeMoneyObject();
            depositTakeMoney.setEditMode(EditMode.NONE);
            depositTakeMoney.setCustomerName(order.getCustomerName());
            depositTakeMoney.setCustomerId(order.getCustomerID());
            depositTakeMoney.setRefType(order.getDepositRefType());
            depositTakeMoney.setAmount(order.getDepositAmount());
            depositTakeMoney.setDepositOrderAmount(order.getDepositAmount());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Thay doi so luong
     *
     * @param detailWrapper : Doi tuong detail wrapper
     */
    private void changeItemQuantity(OrderDetailWrapper detailWrapper, final int position) {
        try {
            final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            final OrderDetail orderDetail = detailWrapper.getOrderDetail();
            final SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            final int promotionIndex = indexOfPromotionDetail(details, invoiceDetail);
            final String promotionId = findPromotionId(invoiceDetail);
            // If the row is a promotion detail, or carries a promotion ID, the user must confirm
            // removing the promotion before the quantity can change.
            if (promotionIndex != -1 || !CommonUtils.isNullOrBlank(promotionId)) {
                confirmDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            confirmDialog.dismiss();

                            final Double oldQuantity = orderDetail.getQuantity();
                            // A promotion ID removes the whole promotion. Otherwise only the
                            // promotion detail found in the top-level list is removed.
                            if (!TextUtils.isEmpty(promotionId)) {
                                removePromotion(promotionId);
                            } else {
                                removeDetail(detailWrapper, details, position, promotionIndex, oldQuantity, orderDetail.getQuantity());
                            }

                            detailAdapter.notifyDataSetChanged();
                            refreshDetailList();
                            changeDetailWithAdminCheck(detailWrapper, position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                // Rows with no promotion go straight to the quantity change.
                changeDetailWithAdminCheck(detailWrapper, position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Chon vi tri tren toggle theo loai order
     */
    private void selectOrderTypeToggle(OrderType type, boolean animate) {
        try {
            if (toolbarArgs.getChangeOrderTypeToggle() != null) {
                // Khong dung loai tai nha hang thi toggle chi co 2 lua chon
                if (PermissionManager.getInstance().isNotUseAtRestaurant()) {
                    if (type == OrderType.BRING_HOME) {
                        toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(0, animate);
                    } else if (type == OrderType.DELIVERY) {
                        toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(1, animate);
                    }
                } else if (type == OrderType.AT_RESTAURANT) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(0, animate);
                } else if (type == OrderType.BRING_HOME) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(1, animate);
                } else if (type == OrderType.DELIVERY) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(2, animate);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Xoa cac detail co id nam trong danh sach, chi xet cac vi tri sau startIndex
     */
    private void deleteDetailsByIds(List<String> detailIds, int startIndex) {
        if (detailIds != null && !detailIds.isEmpty()) {
            for (String detailId : detailIds) {
                // The loop runs backwards so deleting a row does not shift the rows still to be
                // checked. It stops before startIndex, so the row at startIndex itself is never
                // removed.
                for (int i = detailAdapter.getItemCount() - 1; i > startIndex; i--) {
                    OrderDetailWrapper item = detailAdapter.getItem(i);
                    if (item != null && item.getOrderDetail() != null
                            && detailId.equals(item.getOrderDetail().getOrderDetailID())) {
                        // Deleted rows are marked DELETE and kept in deletedDetails so the
                        // deletion can still be saved after they leave the adapter.
                        item.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(item);
                        detailAdapter.delete(i);
                        // Only the first match from the end is removed for each ID.
                        break;
                    }
                }
            }
        }
    }


    /**
     * Khoi tao danh sach detail
     */
    private void setupDetailRecyclerView() {
        try {
            // Item animations are turned off for this list.
            detailRecyclerView2.setItemAnimator(null);
            detailRecyclerView2.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            detailRecyclerView2.setLayoutManager(manager);
            detailRecyclerView2.setHasFixedSize(true);
            detailAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                @Override
                public void onChangedData(int count) {
                    updateInvoiceTotals(false);
                    updateListVisibility();
                    TextView view = amountLabel;
                    Resources resources;
                    int colorId;
                    // The amount label uses the link colour only when the checkbox is ticked and
                    // at least one top-level detail exists. Otherwise it is drawn as disabled.
                    if (checkBox.isChecked() && !getTopLevelInvoiceDetails().isEmpty()) {
                        resources = getResources();
                        colorId = R.color.mobile_color_link;
                    } else {
                        resources = getResources();
                        colorId = R.color.color_disable;
                    }
                    view.setTextColor(resources.getColor(colorId));
                }
            });
            detailAdapter.setListener(new QSRecyclerViewDetailBillAdapter.OnClickItemDetailBillListener() {
                @Override
                public void onCancelPromotion(OrderDetailWrapper wrapper, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        applyPromotion(wrapper, position, OrderItemEventType.PROMOTION_CANCEL);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickMenuMore(View view, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        showDetailBillOptions(view, position, true);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickView(View view, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        showDetailBillOptions(view, position, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onDeleted(OrderDetailWrapper wrapper, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        if (wrapper != null) {
                            OrderDetail orderDetail = wrapper.getOrderDetail();
                            // The delete callback acts only on child rows that have both a
                            // ParentID and an addition ID. Other rows are ignored here.
                            if (orderDetail != null && orderDetail.getParentID() != null
                                    && orderDetail.getInventoryItemAdditionID() != null) {
                                deleteDetailItem(wrapper, position);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onEnterQuantity(OrderDetailWrapper wrapper, int position, Double quantity, Double price) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        addOrUpdateDetail(wrapper, position, quantity, price);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            detailRecyclerView2.setAdapter(detailAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Huy order, kiem tra quyen va tien dat coc
     */
    private void processCancelOrder(Order order) {
        try {
            // Only cashiers and admins can cancel. Other roles get the no-permission dialog.
            if (AppController.currentRole != UserRole2.CASHIER && AppController.currentRole != UserRole2.ADMIN) {
                CancelFlowHelper.showHasDepositMessage(getContext(), getFragmentManager(), false);
            } else if (BookingBusiness.isCancelConfirmRequired(order.getOrderID(), false)) {
                CancelFlowHelper.cancelOrderWithShiftCheck(getContext(), getChildFragmentManager(), order, true,
                        new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        // The order is deleted only after the cancel flow confirms through onOK.
                        // onCancel does nothing.
                        deleteOrder(order);
                    }
                });
            } else {
                boolean hasPermission = PermissionManager.getInstance().hasPermissionCancelOrder();
                CancelFlowHelper.cancelOrderWithShiftCheck(getContext(), getChildFragmentManager(), order, hasPermission,
                        new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        deleteOrder(order);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<OrderMenuCategory> menuCategoryList;

    private ImageView imageViewBarcode;

    private LinearLayout emptyLayout;

    private TextView textViewWaiter;

    private TextView amountBeforeVatText;

    private boolean isVatApplied;

    /**
     * Errors in any refresh step are logged and not rethrown, so one failing section skips the
     * steps after it.
     */
    private void refreshOrderSections() {
        try {
            // Update VAT information display
            updateVatUi();
            arrangeBottomButtons();
            refreshActionButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addInventoryWrapper(InventoryWrapper wrapper) {
        InventoryItem inventoryItem = wrapper.getInventoryItem();
        OrderDetailWrapper orderDetailWrapper = OrderConverter.createOrderDetailWrapperForOrder(inventoryItem, employeeId, orderWrapper);
        if (orderDetailWrapper != null) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
            if (orderDetail != null && invoiceDetail != null) {
                // A time-slot price replaces the default price only when the item opts in, a time
                // slot is known and a matching price exists; otherwise the converter's price
                // stays.
                if (inventoryItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                    InventoryItemSalePriceByTimeSlot priceByIdAndTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), QSAddOrderActivity.salePricesByTimeSlot, timeSlot);
                    if (priceByIdAndTimeSlot != null) {
                        orderDetail.setUnitPrice(priceByIdAndTimeSlot.getSalePrice());
                        orderDetail.setPrice(priceByIdAndTimeSlot.getSalePrice());
                        // The invoice detail copies the unit price from the order detail so both
                        // records carry the same time-slot price.
                        invoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
                    }
                }
                detailAdapter.add(orderDetailWrapper);
                // The new row is selected and scrolled to so the cashier sees the item just added;
                // the index is count minus one because add appends.
                detailAdapter.setSelectedPosition(detailAdapter.getItemCount() - 1);
                detailRecyclerView2.smoothScrollToPosition(detailAdapter.getItemCount() - 1);
                List<InventoryItemMaterial> listChild = wrapper.getListChild();
                // Iterates backwards so that removing an entry does not shift the indices still to
                // be visited; materials with a quantity of exactly 0.0 are dropped before they
                // become child rows.
                for (int i = listChild.size() - 1; i >= 0; i--) {
                    if (listChild.get(i).getQuantity() == 0.0) {
                        listChild.remove(i);
                    }
                }
                // Children are attached to the row just appended, which sits at the last index
                // because the add above put it at the end of the adapter.
                addChildItems(listChild, orderDetailWrapper, detailAdapter.getItemCount() - 1);
                detailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes rows after startIndex that equal any given detail; a null or empty list does
     * nothing.
     */
    private void removeMatchingDetails(List<OrderDetail> itemsToCheck, int startIndex) {
        if (itemsToCheck != null && !itemsToCheck.isEmpty()) {
            for (OrderDetail orderDetail : itemsToCheck) {
                // Iterate through items in detailAdapter
                for (int i = detailAdapter.getItemCount() - 1; i > startIndex; i--) {
                    OrderDetailWrapper currentWrapper = detailAdapter.getItem(i);
                    if (currentWrapper != null && currentWrapper.getOrderDetail() != null) {
                        OrderDetail detail = currentWrapper.getOrderDetail();
                        if (orderDetail.equals(detail)) {
                            // Removed rows are kept in deletedDetails with DELETE mode rather than
                            // discarded, so the deletion can still be acted on after the row
                            // leaves the adapter.
                            currentWrapper.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(currentWrapper);
                            detailAdapter.delete(i);
                            // Only the first match from the end is removed for each entry in
                            // itemsToCheck, so a duplicate entry removes one more matching row.
                            break;
                        }
                    }
                }
            }
        }
    }

    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_btn_upsell));
        return category;
    }


    private void handleItemAtPosition(int position) {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            // Position -1 and an empty or missing adapter are ignored before getItem is called,
            // which avoids an out-of-range lookup.
            if (position == -1 || itemAdapter == null || itemAdapter.getCount() == 0) {
                return;
            }
            InventoryItem item = itemAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // An out-of-stock item opens the dialog only when isAutoSelect is true, then clears
            // the flag; the delayed runnable sets it back after CommonUtils.getDefaultLimit(), so
            // repeated taps within that delay show the dialog only once.
            if (item.getIsOutOfStock()) {
                if (isAutoSelect) {
                    isAutoSelect = false;
                    showOutOfStockDialog(item);
                }
                // The reset is posted even when the dialog was not shown, so each tap restarts the
                // delay before the flag becomes true again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAutoSelect = true;
                    }
                }, CommonUtils.getDefaultLimit());
            } else {
                handleItemClick(item);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * VAT rows are shown only for HAS_VAT_RATE and HAS_VAT_RATE_WHEN_REQUIRE; any other mode hides
     * both the VAT row and the amount-before-VAT row.
     */
    private void updateVatUi() {
        try {
            SAInvoice sAInvoice = orderWrapper.getSaInvoice();
            if (sAInvoice == null) {
                return;
            }
            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                layoutTableRow.setVisibility(View.VISIBLE);
                String waiter = "";
                if (PermissionManager.getInstance().isUseMultipleTaxRates() && hasManyVATRate) {
                    waiter = getString(R.string.qs_add_order_label_tax_amount);
                    if (taxWrappers.size() > 1) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else if (taxWrappers.size() == 1) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                        // The rate suffix is added only for a single tax with a non-null rate
                        // while VAT is checked, producing a label ending in something like "
                        // (10%)".
                        if (vatCheckBox.isChecked() && taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                            waiter += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        }
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                    // This check runs after the size branch above and overrides its colour,
                    // visibility and enabled state, so the result depends on the checkbox and on
                    // there being several tax rates or a non-Vietnam locale.
                    if (vatCheckBox.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                } else {
                    waiter = getString(R.string.qs_add_order_label_vat_amount) + " " + CommonUtils.formatCoefficient(vatRate) + "%";
                    isVatApplied = false;
                    editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                    imageViewBarcode.setVisibility(View.INVISIBLE);
                    editTextQuantity.setEnabled(false);
                }
                textViewWaiter.setText(waiter);
                // With VAT always applied, the user cannot toggle it, so the checkbox is hidden
                // and disabled.
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    vatCheckBox.setVisibility(View.GONE);
                    vatCheckBox.setEnabled(false);
                } else {
                    vatCheckBox.setVisibility(PermissionManager.getInstance().isVatChangeAllowed() ? View.VISIBLE : View.GONE);
                    vatCheckBox.setEnabled(PermissionManager.getInstance().isVatChangeAllowed());
                }
                // A positive invoice VAT amount forces the checkbox on, even if the user has not
                // applied VAT in this session.
                if (sAInvoice.getVATAmount() > 0) {
                    if (!PermissionManager.getInstance().isUseMultipleTaxRates() && !PermissionManager.getInstance().isVatAlwaysApplied()) {
                        editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                    } else {
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    }
                    vatCheckBox.setChecked(true);
                    editTextQuantity.setEnabled(true);
                } else {
                    if (!PermissionManager.getInstance().isVatAlwaysApplied() && !isVatApplied) {
                        vatCheckBox.setChecked(false);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    } else {
                        vatCheckBox.setChecked(true);
                        editTextQuantity.setEnabled(true);
                        if (!PermissionManager.getInstance().isUseMultipleTaxRates() && !PermissionManager.getInstance().isVatAlwaysApplied()) {
                            editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                        } else {
                            editTextQuantity.setBackgroundResource(android.R.color.transparent);
                        }

                    }
                }
                textViewWaiter.setClickable(false);
                editTextQuantity.setText(CommonUtils.formatAmountFixed(sAInvoice.getVATAmount()));
                // This overrides any background chosen in the branches above, so in this mode the
                // amount field always ends up transparent.
                editTextQuantity.setBackgroundResource(android.R.color.transparent);
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    amountBeforeVatLayout.setVisibility(View.VISIBLE);
                } else {
                    amountBeforeVatLayout.setVisibility(View.GONE);
                }
                // The amount before VAT is total minus rounding minus VAT; for example 110,000
                // total, 0 rounding and 10,000 VAT gives 100,000. PreciseNumber is used to avoid
                // double rounding error.
                amountBeforeVatText.setText(CommonUtils.formatAmountFixed(PreciseNumber.of(sAInvoice.getTotalAmount()).subtractValue(sAInvoice.getRoundingAmount()).subtractValue(sAInvoice.getVATAmount()).getValue()));
            } else if (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE) {
                layoutTableRow.setVisibility(View.VISIBLE);
                String waiter = "";
                if (PermissionManager.getInstance().isUseMultipleTaxRates() && hasManyVATRate) {
                    waiter = getString(R.string.qs_add_order_label_tax_amount);
                    if (taxWrappers.size() > 1) {
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            imageViewBarcode.setClickable(true);
                            editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imageViewBarcode.setVisibility(View.VISIBLE);
                        } else {
                            imageViewBarcode.setClickable(false);
                            editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                            imageViewBarcode.setVisibility(View.INVISIBLE);
                        }
                    } else if (taxWrappers.size() == 1) {
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);

                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imageViewBarcode.setVisibility(View.VISIBLE);
                            imageViewBarcode.setClickable(true);
                        } else {
                            editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                            imageViewBarcode.setVisibility(View.INVISIBLE);
                            imageViewBarcode.setClickable(false);
                        }
                        if (vatCheckBox.isChecked() && taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                            waiter += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        }
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                    }

                    // As in the HAS_VAT_RATE branch, this final check overrides the state set by
                    // the size branch above.
                    if (vatCheckBox.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                } else {
                    waiter = getString(R.string.qs_add_order_label_vat_amount) + " " + CommonUtils.formatCoefficient(vatRate) + "%";
                    editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                    imageViewBarcode.setVisibility(View.INVISIBLE);
                }
                vatCheckBox.setVisibility(View.VISIBLE);
                vatCheckBox.setEnabled(true);
                textViewWaiter.setText(waiter);
                textViewWaiter.setClickable(true);
                editTextQuantity.setText(CommonUtils.formatAmountFixed(sAInvoice.getVATAmount()));

                // In the when-required mode, the invoice's apply-tax-when-required flag counts the
                // same as a positive VAT amount for checking the box.
                if (sAInvoice.getVATAmount() > 0 || orderWrapper.getSaInvoice().isApplyTaxWhenRequire()) {
                    if (PermissionManager.getInstance().isUseMultipleTaxRates()) {
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    } else {
                        editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                    vatCheckBox.setChecked(true);
                    editTextQuantity.setEnabled(true);
                } else {
                    if (isVatApplied) {
                        vatCheckBox.setChecked(true);
                        editTextQuantity.setEnabled(true);
                        if (PermissionManager.getInstance().isUseMultipleTaxRates()) {
                            editTextQuantity.setBackgroundResource(android.R.color.transparent);
                        } else {
                            editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                        }
                    } else {
                        vatCheckBox.setChecked(false);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    }

                }
                amountBeforeVatLayout.setVisibility(View.GONE);
            } else {
                layoutTableRow.setVisibility(View.GONE);
                amountBeforeVatLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addMaterialDetail(InventoryItemMaterial material, OrderDetail parentOrderDetail) {
        OrderDetailWrapper newWrapper = OrderConverter.createMaterialWrapper(material, employeeId, parentOrderDetail, orderWrapper);
        int insertPosition = -1;
        // The loop does not break, so insertPosition ends at the last existing child of the parent
        // and the new material goes after all its siblings.
        for (int i = 0; i < detailAdapter.getItemCount(); i++) {
            OrderDetail detail = detailAdapter.getItem(i).getOrderDetail();
            if (detail != null && detail.isChild(parentOrderDetail)) {
                insertPosition = i;
            }
        }
        // If the parent has no child rows yet, nothing is inserted and the new wrapper is dropped.
        if (insertPosition > -1) {
            newWrapper.getOrderDetail().setEditMode(EditMode.ADD.getValue());
            newWrapper.getOrderDetail().setEEditMode(EditMode.ADD);
            // Material rows are added as ADD-mode order details with no invoice detail of their
            // own.
            newWrapper.setSaInvoiceDetail(null);
            detailAdapter.add(insertPosition + 1, newWrapper);
        }
    }

    private void markPaymentsDeleted() {
        try {
            if (!payments.isEmpty()) {
                // An explicit iterator is used so that payments can be removed from the list
                // during the loop without a ConcurrentModificationException.
                for (Iterator<SAInvoicePayment> iterator = payments.iterator(); iterator.hasNext(); ) {
                    SAInvoicePayment payment = iterator.next();
                    // Payments that already exist are marked DELETE and kept in deletedPayments;
                    // payments created in this session (ADD) are simply removed from the list.
                    if (payment.getEditMode() != EditMode.ADD.getValue()) {
                        payment.setEditMode(EditMode.DELETE.getValue());
                        payment.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(payment);
                    } else {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initNewOrder() {
        try {
            isAdditionEmpty = false;
            isVatApplied = false;
            // VAT starts applied for a new order only in HAS_VAT_RATE mode, when VAT is always
            // applied or the locale is Vietnam.
            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    vatCheckBox.setChecked(true);
                    isVatApplied = true;
                } else if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                    vatCheckBox.setChecked(true);
                    isVatApplied = true;
                }
            }
            orderWrapper = new OrderWrapper();
            employeeId = CommonUtils.generateUuid();

            // Create a new order object
            Order order = new Order();
            order.setBranchID(CommonUtils.getCachedBranchId());
            // The order ID comes from the UUID stored in employeeId, so that field holds the new
            // order's ID, not an employee ID.
            order.setOrderID(employeeId);

            // Set order type and status based on permission
            if (PermissionManager.getInstance().isDeliveryOrderDefault()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            // Set other order details
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setEEditMode(EditMode.ADD);
            order.setEmployeeID(CommonUtils.getCachedUserId());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isUnitPriceIncludedVAT());
            order.setRefreshSAInvoice(false);

            if (PermissionManager.getInstance().isUseWaitingNumber()) {
                order.setWaitingNumber(order.getOrderNo());
            }
            if (checkPermission()) {
                order.setNumberOfPeople(0);
            }
            // cloneObject is called after the order fields are set and before it is wrapped, so
            // any snapshot it takes reflects the initial state.
            order.cloneObject();
            orderWrapper.setOrder(order);

            // Create SAInvoice and set its properties
            SAInvoice sAInvoice = OrderConverter.toSAInvoice(order);
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                // These invoice tax settings are copied only for the Vietnam locale; other locales
                // keep the converter's defaults.
                sAInvoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                sAInvoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                sAInvoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
            }
            String invoiceId = CommonUtils.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            sAInvoice.setRefID(invoiceId);
            sAInvoice.setRefNo(refNo);
            sAInvoice.setEEditMode(EditMode.ADD);

            // Set created and modified dates
            Date currentDate = CommonUtils.getCurrentGmtDate();
            // Created date and creator are filled only if the converter left them empty, whereas
            // the modified fields are always overwritten.
            if (sAInvoice.getCreatedDate() == null) {
                sAInvoice.setCreatedDate(currentDate);
            }
            if (TextUtils.isEmpty(sAInvoice.getCreatedBy())) {
                sAInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            }
            sAInvoice.setModifiedDate(currentDate);
            sAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

            if (PermissionManager.getInstance().isUseWaitingNumber()) {
                sAInvoice.setWaitingNumber(order.getOrderNo());
            }
            if (permissionManager.isApplyServiceCharge()) {
                sAInvoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
            }
            orderWrapper.setSaInvoice(sAInvoice);
            // A deep copy through JSON is stored as the original, so later edits to the live
            // invoice do not change the baseline.
            orderWrapper.setOriginalSAInvoice(JsonMapper.getInstance().copyObject(sAInvoice, SAInvoice.class));

            initDepositTakeMoney(order);

            reloadTimeSlotPrices();

            // Refresh order sections if detailAdapter exists
            if (detailAdapter != null) {
                refreshOrderSections();
            }

            refreshOrderNo();
            // The e-invoice request flag follows the checkbox's current state, so it runs last,
            // after the invoice is fully built.
            sAInvoice.setRequestEinvoice(checkBox.isChecked());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void handleVoucherAtPosition(int position) {
        try {
            // Same guard and out-of-stock debounce as handleItemAtPosition, applied to the voucher
            // adapter.
            if (position != -1 && billAdapter != null && billAdapter.getCount() != 0) {
                InventoryItem item = billAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (item.getIsOutOfStock()) {
                    if (isAutoSelect) {
                        isAutoSelect = false;
                        showOutOfStockDialog(item);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAutoSelect = true;
                        }
                    }, CommonUtils.getDefaultLimit());
                } else {
                    handleItemClick(item);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadMenuCategories(CategoryType type, int selectedPosition) {
        try {
            ArrayList<OrderMenuCategory> menuCategories = new ArrayList<>();
            InventoryItemListUtils.fillMenuCategoriesByType(type, QSAddOrderActivity.orderMenuCategories, menuCategories);
            // Germany and Vietnam use the flat category list; other locales turn it into a tree.
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY || PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                menuCategoryList = menuCategories;
            } else {
                menuCategoryList = InventoryItemListUtils.buildCategoryTreeByMisaCode(menuCategories);
            }
            // The upsell entry goes at index 0 only when real categories exist, so an empty menu
            // hides the spinner and resets the view instead of showing upsell alone.
            if (menuCategoryList.size() > 0) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelectedPosition(selectedPosition);
                menuCategoryList.add(0, createUpsellCategory());
                menuCategoryAdapter.addAll(menuCategoryList);
                // notifyDataSetChanged is posted to the RecyclerView's queue so it runs after the
                // current layout pass; the null check covers the adapter being cleared before the
                // post runs.
                menuCategoryRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuCategoryAdapter != null) {
                            menuCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                hideSpinner();
                resetOrderView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private RecyclerView recyclerView;


    /**
     * Add Materials
     *
     * @param listMaterial List of materials to add
     * @param selectedItem the dish which contains all materials
     */
    private void addMaterialsToOrder(List<InventoryItemMaterial> listMaterial, InventoryItem selectedItem) {
        int index;
        // Dish path. An unsent, non-promotion row for the same dish gets its quantity raised by
        // exactly one, whatever selectedItem.getQuantity() holds. Merging is disabled whenever
        // isGermany() is true, so each pick there always creates a new row.
        if (selectedItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            boolean isSelectedDish = false;
            for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                OrderDetailWrapper wrap = detailAdapter.getItem(i);
                if (wrap == null || wrap.getOrderDetail() == null) {
                    continue;
                }
                OrderDetail orderDetail = wrap.getOrderDetail();
                SAInvoiceDetail saInvoiceDetail = wrap.getSaInvoiceDetail();
                if (!orderDetail.isApplyingPromotion() && orderDetail.equalInventoryItem(selectedItem.getInventoryItemID())
                        && !orderDetail.isChildServed() && orderDetail.isNotSend()
                        && !PermissionManager.getInstance().isGermany()) {
                    orderDetail.setQuantity(orderDetail.getQuantity() + 1);
                    // Quantity and amount are kept in step on the invoice detail. For example,
                    // unit price 25000 with quantity 3 gives amount 75000. The row is skipped when
                    // it has no invoice detail.
                    if (saInvoiceDetail != null) {
                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                    }
                    index = i;
                    detailAdapter.notifyItemChanged(index);
                    // Scroll to item selected
                    detailRecyclerView2.smoothScrollToPosition(index);
                    isSelectedDish = true;
                    break;
                }
            }
            // A new dish row is appended and selected. Both the old and the new selected positions
            // are notified so the previous highlight is redrawn.
            if (!isSelectedDish) {
                // Create item
                final OrderDetailWrapper dishWrapper = OrderConverter.createOrderDetailWrapper(selectedItem, employeeId, selectedItem.getQuantity(), orderWrapper);
                detailAdapter.add(dishWrapper);
                index = detailAdapter.getItemCount() - 1;
                int preSelected = detailAdapter.getSelectedPosition();
                detailAdapter.setSelectedPosition(index);
                detailAdapter.notifyItemChanged(preSelected);
                detailAdapter.notifyItemChanged(index);
                final int lastIndex = index;
                // The scroll is posted with a 100 ms delay, likely so the just-added row is laid
                // out before scrolling. Exceptions are logged rather than thrown, since the view
                // may already be gone when the delayed call runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scroll to item selected
                            detailRecyclerView2.smoothScrollToPosition(lastIndex);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);
                // Each material row is linked to the dish through ParentID, the dish row's
                // OrderDetailID. This is why the dish wrapper must be created first. Material rows
                // inherit the dish's item type and carry zero unit price and price, so the dish
                // price alone is charged. With an empty material list only the dish row is added.
                for (InventoryItemMaterial inventoryItemMaterial : listMaterial) {
                    OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setOrderID(employeeId);
                    orderDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    orderDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    if (inventoryItemMaterial.getNote() != null) {
                        orderDetail.setDescription(inventoryItemMaterial.getNote());
                    }
                    orderDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(inventoryItemMaterial.getChildItemCode());
                    orderDetail.setParentID(dishWrapper.getOrderDetail().getOrderDetailID());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setEInventoryItemType(selectedItem.getEInventoryItemType());
                    orderDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    // A zero price makes the computed amount zero too, whatever the quantity.
                    orderDetail.setUnitPrice(0D);
                    orderDetail.setPrice(0D);
                    orderDetail.setAllowAdjustPrice(inventoryItemMaterial.isAllowAdjustPrice());
                    orderDetailWrapper.setOrderDetail(orderDetail);
                    // Convert To SAInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                    saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                    orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
                    detailAdapter.add(orderDetailWrapper);
                    detailAdapter.notifyItemInserted(detailAdapter.getItemCount() - 1);
                }
            }
        } else {
            // Non-dish path. The top-level invoice details are captured once, before any rows are
            // added here, and are reused later by the confirm callback.
            final List<SAInvoiceDetail> top = getTopLevelInvoiceDetails();
            List<OrderDetailWrapper> listItemPromotionWarningRemove = new ArrayList<>();
            for (int i = 0; i < listMaterial.size(); i++) {
                InventoryItemMaterial material = listMaterial.get(i);
                boolean itemExists = false;
                for (index = 0; index < detailAdapter.getItemCount(); index++) {
                    OrderDetailWrapper wrap = detailAdapter.getItem(index);
                    if (wrap == null || wrap.getOrderDetail() == null || wrap.getSaInvoiceDetail() == null) {
                        continue;
                    }
                    OrderDetail orderDetail = wrap.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail = wrap.getSaInvoiceDetail();
                    if (saInvoiceDetail == null) {
                        continue;
                    }
                    // A row is merged only when all of these hold: it is a parent row, it carries
                    // no promotion or addition, it is not a DISH_BY_MATERIAL row, and it has the
                    // same item and unit price as the material. Unit price is compared with ==, so
                    // a row with a different price never merges and gets a separate row.
                    // isGermany() disables merging here as well.
                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                            && orderDetail.equalInventoryItem(material.getChildItemID())
                            && !orderDetail.isHadAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                            && !PermissionManager.getInstance().isGermany()
                            && orderDetail.getUnitPrice() == material.getPrice()
                    ) {
                        // Nếu detail vừa tìm thấy không nằm trong dishSelected thì hỏi người dùng có muốn
                        // remove promotion hay không.
                        int isPromotion = indexOfPromotionDetail(top, saInvoiceDetail);
                        // A return of -1 means the row is not part of a promotion detail, so the
                        // material quantity is added at once. Otherwise the row is queued and
                        // nothing changes until the user confirms.
                        if (isPromotion == -1) {
                            orderDetail.setQuantity(orderDetail.getQuantity() + material.getQuantity());
                            // Rows still in ADD mode stay ADD, so they are inserted rather than
                            // updated when saved. Only existing rows are switched to EDIT.
                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                // Nếu orderDetail cũ là EditMode.ADD thì không thay đổi EditMode
                                // Mới cho edit EditMode.EDIT
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }
                            if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                saInvoiceDetail.setEEditMode(EditMode.EDIT);
                            }
                            saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                            saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                            int preSelected = detailAdapter.getSelectedPosition();
                            detailAdapter.setSelectedPosition(index);
                            detailAdapter.notifyItemChanged(preSelected);
                            detailAdapter.notifyItemChanged(index);
                            final int selectedIndex = index;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Scroll to item selected
                                        detailRecyclerView2.smoothScrollToPosition(selectedIndex);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }, 100);
                        } else {
                            listItemPromotionWarningRemove.add(wrap);
                        }
                        // The row is marked as found even when it was only queued for the
                        // promotion prompt, so no duplicate row is created for that material.
                        itemExists = true;
                        // Dừng vòng lặp khi tìm thấy nguyên liệu trong đơn hàng
                        break;
                    }
                }
                // A new standalone row, priced from the material. The amount is not set on the
                // invoice detail here, unlike the merge path.
                if (!itemExists) {
                    OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(employeeId);
                    orderDetail.setItemID(material.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(material.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(material.getChildItemCode());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(material.getChildItemID());
                    orderDetail.setInventoryItemType(material.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(material.getUnitID());
                    orderDetail.setUnitName(material.getUnitName());
                    orderDetail.setQuantity(material.getQuantity());
                    orderDetail.setUnitPrice(material.getPrice());
                    orderDetail.setPrice(material.getPrice());
                    orderDetail.setAllowAdjustPrice(material.isAllowAdjustPrice());
                    orderDetailWrapper.setOrderDetail(orderDetail);
                    // Convert To SAInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                    orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
                    detailAdapter.add(orderDetailWrapper);
                    detailAdapter.notifyItemInserted(detailAdapter.getItemCount() - 1);
                    updateDetailPosition(detailAdapter.getItemCount() - 1);
                }
            }
            // The prompt is shown only once, after all materials have been handled, and covers
            // every queued row. Choosing No leaves those rows unchanged, and the material
            // quantities for them are dropped.
            if (!listItemPromotionWarningRemove.isEmpty()) {
                confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            confirmDialog.dismiss();
                            // Each queued row is matched back to its material using the same
                            // conditions as above, minus the price and isGermany() checks. The
                            // quantity is added at this point, after confirmation.
                            for (int i = 0; i < listMaterial.size(); i++) {
                                InventoryItemMaterial material = listMaterial.get(i);
                                for (OrderDetailWrapper wrapperRemove : listItemPromotionWarningRemove) {
                                    if (wrapperRemove == null || wrapperRemove.getOrderDetail() == null
                                            || wrapperRemove.getSaInvoiceDetail() == null) {
                                        continue;
                                    }
                                    OrderDetail orderDetail = wrapperRemove.getOrderDetail();
                                    SAInvoiceDetail saInvoiceDetail = wrapperRemove.getSaInvoiceDetail();
                                    if (saInvoiceDetail == null) {
                                        continue;
                                    }
                                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                                            && orderDetail.equalInventoryItem(material.getChildItemID())
                                            && !orderDetail.isHadAddition()
                                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                    ) {
                                        double oldQuantity = orderDetail.getQuantity();
                                        orderDetail.setQuantity(material.getQuantity() + oldQuantity);
                                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                                            // Nếu orderDetail cũ là EditMode.ADD thì không thay đổi EditMode
                                            // Mới cho edit EditMode.EDIT
                                            orderDetail.setEEditMode(EditMode.EDIT);
                                        }
                                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                                        }
                                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                                        // The adapter position is found by matching the invoice
                                        // detail's RefID. The position is -1 when the row has been
                                        // removed from the list meanwhile.
                                        int orderDetailWrapperIndex = -1;
                                        for (int detailIndex = 0; detailIndex < detailAdapter.getItemCount(); detailIndex++) {
                                            OrderDetailWrapper tmp = detailAdapter.getItem(detailIndex);
                                            if (tmp == null) {
                                                continue;
                                            }
                                            // tmp.getSaInvoiceDetail() is not null-checked here. A
                                            // row without an invoice detail throws, the exception
                                            // is caught below, and the remaining updates are
                                            // skipped.
                                            if (TextUtils.equals(wrapperRemove.getSaInvoiceDetail().getRefID(), tmp.getSaInvoiceDetail().getRefID())) {
                                                orderDetailWrapperIndex = detailIndex;
                                                break;
                                            }
                                        }
                                        int promotionIndex = indexOfPromotionDetail(top, saInvoiceDetail);
                                        // The promotion is removed only when both the row and its
                                        // promotion entry are still found. The old and new
                                        // quantities are passed along so removeDetail can work
                                        // from both values.
                                        if (orderDetailWrapperIndex != -1 && promotionIndex != -1) {
                                            removeDetail(wrapperRemove, top, orderDetailWrapperIndex, promotionIndex, oldQuantity, orderDetail.getQuantity());
                                        }
                                    }
                                }
                            }
                            // A full refresh follows because removeDetail may have changed several
                            // positions.
                            detailAdapter.notifyDataSetChanged();
                            refreshDetailList();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        }
        // Runs on every path, before any confirm dialog has been answered. The dialog callback
        // therefore refreshes again itself.
        refreshDetailList();
    }


    /**
     * Cancel order
     */
    private void handleCancelOrder() {
        try {
            // Only existing orders can be cancelled. For a new order this does nothing.
            if (!isNewOrder) {
                final Order order = orderWrapper.getOrder();
                if (order == null) {
                    return;
                }
                // Grab orders are never cancelled from here. A message is shown instead.
                if (order.isOrderGrab()) {
                    new MessageDialog2(getActivity(), getString(R.string.can_not_cancel_order_grab)).show();
                } else {
                    // Online-paid orders ask the user to reject the online order first. Choosing
                    // No does nothing.
                    if (isPaidOnline()) {
                        showRejectOrderOnlineDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                // An order with a deposit is cancelled, keeping the record. An
                                // order without a deposit goes to the delete confirmation instead.
                                if (order.getDepositAmount() > 0) {
                                    processCancelOrder(order);
                                } else {
                                    confirmDeleteOrder(order);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {

                            }
                        });
                    } else {
                        if (order.getDepositAmount() > 0) {
                            processCancelOrder(order);
                        } else {
                            confirmDeleteOrder(order);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private LinearLayout deliveryButton;


    private void refreshDetailsFromInvoice(List<Promotion> promotionList, SAInvoice saInvoice,
                                        List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoiceDetail> saInvoiceDetailsDeleted) {
        try {
            this.promotions.clear();
            this.promotions.addAll(promotionList);

            updateOrderFromInvoice(saInvoice);

            List<OrderDetailWrapper> currentItems = this.detailAdapter.getData();

            this.handleDeletedDetails(saInvoiceDetailsDeleted, currentItems);
            this.handleAddedOrEditedDetails(saInvoiceDetails, currentItems);

            this.detailAdapter.setSelectedPosition(-1);
            this.detailAdapter.notifyDataSetChanged();
            this.refreshDetailList();
            this.updateListVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Removes from the shown list each line whose RefDetailID matches a deleted invoice detail,
    // scanning backwards so removal does not shift indexes still to be visited. Only lines that
    // were already saved (EDIT or DELETE mode) are kept in deletedDetails, marked DELETE; lines
    // never saved are just dropped.
    private void handleDeletedDetails(List<SAInvoiceDetail> deleted, List<OrderDetailWrapper> currentItems) {
        if (deleted == null || deleted.isEmpty()) return;

        for (SAInvoiceDetail deletedDetail : deleted) {
            for (int i = currentItems.size() - 1; i >= 0; i--) {
                OrderDetailWrapper existing = currentItems.get(i);
                if (existing.getSaInvoiceDetail() != null
                        && TextUtils.equals(deletedDetail.getRefDetailID(), existing.getSaInvoiceDetail().getRefDetailID())) {
                    currentItems.remove(i);
                    if (deletedDetail.getEEditMode() == EditMode.EDIT || deletedDetail.getEEditMode() == EditMode.DELETE) {
                        existing.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(existing);
                    }
                    // At most one shown line is removed per deleted detail.
                    break;
                }
            }
        }
    }


    // Addition lines (non-empty InventoryItemAdditionID) are skipped entirely. A line with no
    // ParentID is handled only when its mode is not EDIT; a line with a ParentID is always
    // handled.
    private void handleAddedOrEditedDetails(List<SAInvoiceDetail> added, List<OrderDetailWrapper> currentItems) {
        if (added == null || added.isEmpty()) return;

        for (SAInvoiceDetail detail : added) {
            if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) continue;

            if (!TextUtils.isEmpty(detail.getParentID()) || detail.getEEditMode() != EditMode.EDIT) {
                if (TextUtils.isEmpty(detail.getParentID())) {
                    handleChildDetail(detail, currentItems);
                } else {
                    handleParentDetail(detail, currentItems);
                }
            }
        }
    }


    // Adds a top-level invoice detail to the list unless a line with the same RefDetailID is
    // already there, so applying the same invoice twice does not duplicate lines.
    private void handleChildDetail(SAInvoiceDetail detail, List<OrderDetailWrapper> currentItems) {
        boolean isAlreadyAdded = false;
        for (OrderDetailWrapper temp : currentItems) {
            SAInvoiceDetail tempDetail = temp.getSaInvoiceDetail();
            if (tempDetail != null && TextUtils.equals(tempDetail.getRefDetailID(), detail.getRefDetailID())) {
                isAlreadyAdded = true;
                break;
            }
        }

        if (!isAlreadyAdded) {
            try {
                OrderDetailWrapper mappedWrapper = OrderConverter.wrapSAInvoiceDetail(null, detail);
                OrderDetail orderDetail = mappedWrapper.getOrderDetail();
                SAInvoiceDetail saInvoiceDetail = mappedWrapper.getSaInvoiceDetail();

                // The order line and the invoice line get the same new id, so both sides stay
                // linked by OrderDetailID.
                if (CommonUtils.isNullOrBlank(detail.getOrderDetailID())) {
                    String id = CommonUtils.generateUuid();
                    if (orderDetail != null) orderDetail.setOrderDetailID(id);
                    if (saInvoiceDetail != null) saInvoiceDetail.setOrderDetailID(id);
                }

                if (orderDetail != null && CommonUtils.isNullOrBlank(orderDetail.getInventoryItemID())) {
                    orderDetail.setInventoryItemID(detail.getItemID());
                }

                InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(detail.getItemID());
                if (inventoryItem != null && orderDetail != null) {
                    orderDetail.setAllowAdjustPrice(inventoryItem.isAllowAdjustPrice());
                }

                // For a combo the time-slot sale price replaces the unit price when the item uses
                // time-slot pricing and a slot is set; without a matching price the converted
                // price stays. inventoryItem must exist here, since its fields are read without a
                // null check.
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    OrderDetail comboOrderDetail = mappedWrapper.getOrderDetail();
                    SAInvoiceDetail comboSaInvoiceDetail = mappedWrapper.getSaInvoiceDetail();
                    comboOrderDetail.setEInventoryItemType(InventoryItemType.COMBO);
                    comboSaInvoiceDetail.setEInventoryItemType(InventoryItemType.COMBO);

                    if (inventoryItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                        InventoryItemSalePriceByTimeSlot salePriceByTimeSlot =
                                InventoryItemListUtils.findPriceByItemAndTimeSlot(
                                        comboOrderDetail.getInventoryItemID(),
                                        QSAddOrderActivity.salePricesByTimeSlot,
                                        this.timeSlot
                                );
                        if (salePriceByTimeSlot != null) {
                            comboOrderDetail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                            comboOrderDetail.setPrice(salePriceByTimeSlot.getSalePrice());
                            comboSaInvoiceDetail.setUnitPrice(comboOrderDetail.getUnitPrice());
                        }
                    }

                    // The combo's component lines are inserted right after it
                    currentItems.add(mappedWrapper);
                    List<InventoryItemMaterial> materials = loadMaterials(inventoryItem.getInventoryItemID());
                    // Component lines are inserted by addChildItems at the adapter's last index,
                    // which is the combo just appended, assuming currentItems is the adapter's own
                    // list.
                    addChildItems(materials, mappedWrapper, detailAdapter.getItemCount() - 1);
                    // Returning here skips the plain add below, so a combo is never added twice.
                    return;
                }

                currentItems.add(mappedWrapper);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    // Updates the shown line whose RefDetailID matches a child invoice detail, or, if none
    // matches, inserts it right after the line whose RefDetailID equals its ParentID. If no parent
    // line is found the detail is silently dropped.
    private void handleParentDetail(SAInvoiceDetail parentDetail, List<OrderDetailWrapper> currentItems) {
        boolean isUpdated = false;
        for (int i = 0; i < currentItems.size(); i++) {
            OrderDetailWrapper item = currentItems.get(i);
            if (item.getSaInvoiceDetail() == null
                    || !TextUtils.equals(item.getSaInvoiceDetail().getRefDetailID(), parentDetail.getRefDetailID())) continue;

            OrderDetailWrapper updatedDetail = OrderConverter.wrapSAInvoiceDetail(item.getOrderDetail(), parentDetail);
            OrderDetail orderDetail = updatedDetail.getOrderDetail();
            SAInvoiceDetail newSaInvoiceDetail = updatedDetail.getSaInvoiceDetail();

            if (CommonUtils.isNullOrBlank(parentDetail.getOrderDetailID())) {
                String id = CommonUtils.generateUuid();
                orderDetail.setOrderDetailID(id);
                newSaInvoiceDetail.setOrderDetailID(id);
            }

            // Keeps the ParentID already held on the shown line when the converter leaves it
            // blank, so the child stays attached to its parent.
            if (orderDetail != null && newSaInvoiceDetail != null
                    && CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                orderDetail.setParentID(item.getSaInvoiceDetail().getParentID());
            }

            // Replacing the wrapper with only its invoice side, as the insert branch below also
            // does.
            updatedDetail.setOrderDetail(null);

            // Cập nhật vào danh sách
            currentItems.set(i, updatedDetail);
            isUpdated = true;
            break;
        }

        if (!isUpdated) {
            // Not present yet: insert it right after its parent line
            for (int i = 0; i < currentItems.size(); i++) {
                OrderDetailWrapper temp = currentItems.get(i);
                SAInvoiceDetail saInvoiceDetail = temp.getSaInvoiceDetail();

                if (saInvoiceDetail != null &&
                        TextUtils.equals(saInvoiceDetail.getRefDetailID(), parentDetail.getParentID())) {
                    try {
                        OrderDetailWrapper mappedWrapper = OrderConverter.wrapSAInvoiceDetail(temp.getOrderDetail(), parentDetail);

                        // Falls back to the parent's ItemID when the child carries none.
                        if (CommonUtils.isNullOrBlank(mappedWrapper.getSaInvoiceDetail().getItemID())) {
                            mappedWrapper.getSaInvoiceDetail().setItemID(saInvoiceDetail.getItemID());
                        }

                        if (CommonUtils.isNullOrBlank(parentDetail.getOrderDetailID())) {
                            String id = CommonUtils.generateUuid();
                            if (mappedWrapper.getOrderDetail() != null) {
                                mappedWrapper.getOrderDetail().setOrderDetailID(id);
                            }
                            if (mappedWrapper.getSaInvoiceDetail() != null) {
                                mappedWrapper.getSaInvoiceDetail().setOrderDetailID(id);
                            }
                        }

                        mappedWrapper.setOrderDetail(null);

                        currentItems.add(i + 1, mappedWrapper);
                        break;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        // Stops after the first failure instead of trying later matching parents.
                        break;
                    }
                }
            }
        }
    }


    // Sets service and delivery tax rates on the invoice, recomputes invoice amounts with any
    // active coupon discount, then rebuilds taxWrappers from the taxable and untaxed details.
    // Amounts must be updated before the wrappers are built, since the wrappers read the invoice.
    private void calculateTaxes(List<SAInvoiceDetail> saInvoiceDetails) {
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();

        // Outside Vietnam service amount is always treated as taxable; in Vietnam it depends on
        // the setting.
        boolean validateService = PermissionManager.getNationalLocale() == NationalLocale.VIETNAM
                ? PermissionManager.getSetting().isServiceAmountTaxable()
                : true;

        // A negative service amount counts only on an invoice allowed to be negative.
        if ((validateService && saInvoice.getServiceAmount() > 0.0)
                || (saInvoice.getServiceAmount() < 0.0 && saInvoice.isNegativeInvoiceAmount())) {
            Double serviceTaxRate = PermissionManager.getSetting().getServiceTaxRate();
            // A negative configured rate is treated as no rate (null); zero is kept.
            if (serviceTaxRate != null && serviceTaxRate.compareTo(0.0) == -1) {
                serviceTaxRate = null;
            }
            // When service tax is applied per item, the invoice-level rate is cleared.
            if (saInvoice.isTaxForServiceEachInventoryItem()) {
                saInvoice.setServiceTaxRate(null);
            } else {
                saInvoice.setServiceTaxRate(serviceTaxRate);
            }
        }

        if (CommonUtils.dbOptionValues.isVATForShip()
                && (saInvoice.getDeliveryAmount() > 0.0
                || (saInvoice.getDeliveryAmount() < 0.0 && saInvoice.isNegativeInvoiceAmount()))) {
            Double deliveryTaxRate = PermissionManager.getSetting().getDeliveryTaxRate();
            if (deliveryTaxRate != null && deliveryTaxRate.compareTo(0.0) == -1) {
                deliveryTaxRate = null;
            }
            saInvoice.setDeliveryTaxRate(deliveryTaxRate);
        }

        double couponDiscount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0.0;
        PaymentBusiness.calculateServiceCharge(
                this.orderWrapper.getSaInvoice(),
                saInvoiceDetails,
                couponDiscount
        );

        List<SAInvoiceDetail> taxableDetails = PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetails);
        List<SAInvoiceDetail> untaxedDetails = PaymentBusiness.getUntaxedDetailsWithoutInvoice(saInvoiceDetails);

        this.taxWrappers = PaymentBusiness.groupTaxWrappers(
                this.orderWrapper.getSaInvoice(),
                taxableDetails,
                untaxedDetails
        );
    }


    // Inserts child lines below the parent at parentPosition. The list type is decided by its
    // first element only, so a mixed list is cast per that type. An empty list changes nothing,
    // including the selection.
    private <T> void addChildItems(List<T> childItems, OrderDetailWrapper parentWrapper, int parentPosition) {
        OrderDetail parentOrderDetail = parentWrapper.getOrderDetail();

        if (childItems.size() > 0) {
            if (childItems.get(0) instanceof InventoryItemDetailAddition) {
                // Additions mark the parent as having additions; materials clear that flag.
                parentOrderDetail.setHadAddition(true);

                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItemDetailAddition addition = (InventoryItemDetailAddition) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createAdditionWrapper(addition, employeeId, parentWrapper, this.orderWrapper);
                    this.detailAdapter.add(parentPosition + i + 1, wrapper);
                }
            } else if (childItems.get(0) instanceof InventoryItemMaterial) {
                parentOrderDetail.setHadAddition(false);

                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItemMaterial material = (InventoryItemMaterial) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createMaterialWrapper(material, employeeId, parentOrderDetail, this.orderWrapper);
                    // Materials and combo components carry no invoice line of their own.
                    wrapper.setSaInvoiceDetail(null);
                    this.detailAdapter.add(parentPosition + i + 1, wrapper);
                }
            } else if (childItems.get(0) instanceof InventoryItem) {
                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItem inventoryItem = (InventoryItem) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createComboChildWrapper(inventoryItem, parentOrderDetail, this.orderWrapper);
                    wrapper.setSaInvoiceDetail(null);
                    wrapper.getOrderDetail().setOriginalItemID(wrapper.getOrderDetail().getItemID());
                    // Unlike additions and materials, combo children start at parentPosition
                    // itself, so the first child lands before the parent line. With parent at 3
                    // and two children, they go to 3 and 4 and the parent moves to 5.
                    this.detailAdapter.add(parentPosition + i, wrapper);
                }
            }

            // The last row is selected and scrolled to, which is not necessarily the parent.
            this.detailAdapter.setSelectedPosition(this.detailAdapter.getItemCount() - 1);
            this.detailAdapter.notifyDataSetChanged();
            this.detailRecyclerView2.smoothScrollToPosition(this.detailAdapter.getItemCount() - 1);
        }
    }


    // Searches from the bottom for the parent's child line with the material's item id and sets
    // its quantity to material quantity times parent quantity, e.g. 2 per unit with parent
    // quantity 3 gives 6. Only the first match from the bottom is changed.
    private void updateMaterialQuantity(InventoryItemMaterial material, OrderDetail parentOrderDetail) {
        for (int i = this.detailAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetailWrapper detailWrapper = this.detailAdapter.getItem(i);
            if (detailWrapper.getOrderDetail() != null &&
                    detailWrapper.getOrderDetail().isChild(parentOrderDetail) &&
                    TextUtils.equals(detailWrapper.getOrderDetail().getItemID(), material.getChildItemID())) {
                // A child of a new parent stays ADD so it is inserted, not updated.
                if (parentOrderDetail.getEEditMode() == EditMode.ADD) {
                    detailWrapper.setEEditMode(EditMode.ADD);
                } else {
                    detailWrapper.setEEditMode(EditMode.EDIT);
                }
                detailWrapper.getOrderDetail().setQuantity(material.getQuantity() * parentOrderDetail.getQuantity());
                return;
            }
        }
    }


    private void showActionButton() {
        if (this.actionButton2 != null) {
            this.actionButton2.setVisibility(View.VISIBLE);
        }
    }


    // Taking away and eating in both reset delivery amount, customer and shipping data on the
    // order and the invoice, clear the deposit and hide the delivery button; they differ in status
    // and taking away also clears table and member card. Delivery only switches the type and shows
    // the button, keeping existing data.
    private void changeOrderType(OrderType orderType) {
        try {
            Order order = this.orderWrapper.getOrder();
            SAInvoice saInvoice = this.orderWrapper.getSaInvoice();

            if (orderType == OrderType.BRING_HOME) {
                order.setEOrderType(OrderType.BRING_HOME);
                order.setTableName(null);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                order.setDeliveryAmount(0.0);
                order.setMemberLevelName(null);
                order.setMemberCardNo(null);
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setShippingAddress(null);
                order.setShippingDueDate(null);
                if (saInvoice != null) {
                    saInvoice.setDeliveryAmount(0.0);
                    saInvoice.setEOrderType(OrderType.BRING_HOME);
                    saInvoice.setDeliveryEmployeeName("");
                    saInvoice.setCustomerID(null);
                    saInvoice.setCustomerName(null);
                    saInvoice.setCustomerTel(null);
                    saInvoice.setShippingAddress(null);
                    saInvoice.setShippingDueDate(null);
                }
                setDepositTakeMoney(null);
                this.deliveryButton.setVisibility(View.GONE);
            } else if (orderType == OrderType.AT_RESTAURANT) {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                order.setDeliveryAmount(0.0);
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setShippingAddress(null);
                order.setShippingDueDate(null);
                if (saInvoice != null) {
                    saInvoice.setDeliveryAmount(0.0);
                    saInvoice.setEOrderType(OrderType.AT_RESTAURANT);
                    saInvoice.setDeliveryEmployeeName("");
                    saInvoice.setCustomerID(null);
                    saInvoice.setCustomerName(null);
                    saInvoice.setCustomerTel(null);
                    saInvoice.setShippingAddress(null);
                    saInvoice.setShippingDueDate(null);
                }
                setDepositTakeMoney(null);
                this.deliveryButton.setVisibility(View.GONE);
            } else if (orderType == OrderType.DELIVERY) {
                order.setEOrderType(OrderType.DELIVERY);
                if (saInvoice != null) {
                    saInvoice.setEOrderType(OrderType.DELIVERY);
                }
                this.deliveryButton.setVisibility(View.VISIBLE);
            }

            // Shows the delivery amount for every type, so the field reads zero after switching
            // away from delivery.
            this.deliveryAmountEdit.setText(CommonUtils.formatAmount(Double.valueOf(order.getDeliveryAmount())));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Appends one new line per material at the end of the list, each quantity taken as is from the
    // material with zero price, so the invoice amount is zero unless the converter sets a unit
    // price. Each line gets fresh OrderDetailID and RefDetailID values and is parented to the
    // given line's OrderDetailID.
    private void addMaterialDetails(List<InventoryItemMaterial> materials, OrderDetailWrapper orderDetailWrapper, int position, boolean moveToEnd) {
        for (int i = 0; i < materials.size(); i++) {
            OrderDetailWrapper wrapper = new OrderDetailWrapper();
            InventoryItemMaterial material = materials.get(i);

            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setOrderID(this.employeeId);
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());
            if (material.getNote() != null) {
                orderDetail.setDescription(material.getNote());
            }
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemCode(material.getChildItemCode());
            orderDetail.setParentID(orderDetailWrapper.getOrderDetail().getOrderDetailID());
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEInventoryItemType(orderDetailWrapper.getOrderDetail().getEInventoryItemType());
            orderDetail.setQuantity(material.getQuantity());
            orderDetail.setUnitPrice(0.0);
            orderDetail.setPrice(0.0);
            orderDetail.setAllowAdjustPrice(material.isAllowAdjustPrice());

            wrapper.setOrderDetail(orderDetail);

            SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, this.orderWrapper.getSaInvoice());
            saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            saInvoiceDetail.setQuantity(orderDetail.getQuantity());
            saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
            wrapper.setSaInvoiceDetail(saInvoiceDetail);
            this.detailAdapter.add(wrapper);
            this.detailAdapter.notifyItemInserted(this.detailAdapter.getItemCount() - 1);
        }

        this.detailAdapter.setSelectedPosition(this.detailAdapter.getItemCount() - 1);
        // After the per-row inserts, the rows from position to the end of the list are refreshed.
        this.detailAdapter.notifyItemRangeChanged(position, this.detailAdapter.getItemCount() - position);
        this.detailRecyclerView2.smoothScrollToPosition(this.detailAdapter.getItemCount() - 1);
    }


    // Blocks repeated taps for the default limit delay; the Handler posts on the thread that calls
    // this, which must have a Looper.
    private void disableClickTemporarily(final View view) {
        view.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, CommonUtils.getDefaultLimit());
    }



    private void setupCategoryList() {
        try {
            this.categoryAdapter = new QSRecycleViewCategoryAdapter(getActivity());
            loadCategories();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            this.categoryRecyclerView.setLayoutManager(linearLayoutManager);

            this.categoryAdapter.setItemClickListener(new QSRecycleViewCategoryAdapter.IItemCategoryClickListener() {
                @Override
                public void OnItemCategoryClickListener(Category category) {
                    try {
                        onCategorySelected(category);
                        // Category selection is also broadcast only in list-order mode.
                        if (addMode != null && addMode == OrderScreenType.LIST_ORDER) {
                            EventBus.getDefault().post(new OnSelectCategoryQS(category));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            this.categoryRecyclerView.setAdapter(this.categoryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private GridView secondItemGrid;

    private boolean isSameItem;

    private boolean isCreateNewInvoice;


    private void showCancelOrderConfirm() {
        try {
            if (this.isReadOnly) {
                // In read-only mode the cancel prompt appears only when something could be lost.
                // With no unsaved changes and no detail rows, the method returns without showing
                // it.
                if (!this.hasUnsavedChanges() && this.detailAdapter.getItemCount() == 0 && this.getTopLevelInvoiceDetails().size() == 0) {
                    return;
                }

                cancelDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill), true,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    finishWithResult();
                                    cancelDialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int button) {
                            }
                        });
                cancelDialog.setShowCloseButton(true);

                cancelDialog.setTitleText(getString(R.string.url_app));
                cancelDialog.show(this.getChildFragmentManager());
            } else {
                // An existing order that is not read-only gets no cancel prompt here.
                if (this.isNewOrder) {
                    if (!this.hasUnsavedChanges() && this.detailAdapter.getItemCount() == 0 && this.getTopLevelInvoiceDetails().size() == 0) {
                        return;
                    }

                    cancelDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_cancel_new_order), true,
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position) {
                                    try {
                                        // Confirming on a new order in ADD_ORDER mode clears the
                                        // order so the user can keep entering. Any other mode
                                        // closes the screen.
                                        if (isNewOrder && addMode != null) {
                                            if (addMode == OrderScreenType.ADD_ORDER) {
                                                resetOrder();
                                            } else {
                                                finishWithResult();
                                            }
                                        }
                                        cancelDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int button) {
                                }
                            });
                    cancelDialog.setShowCloseButton(false);
                    cancelDialog.setTitleText(getString(R.string.url_app));
                    cancelDialog.show(this.getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showActionButton2() {
        if(actionButton != null)
            actionButton.setVisibility(View.VISIBLE);
    }



    /**
     * Them mon hang vao don
     */
    private void addInventoryItemToOrder(InventoryItem inventoryItem) {
        boolean isExit = false;

        isSameItem = false;

        // neu khong la combo--> se them moi hoac tang so luong
        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            List<SAInvoiceDetail> saInvoiceDetails = getTopLevelInvoiceDetails();
            for (int i = 0; i < detailAdapter.getItemCount(); i++) {


                OrderDetailWrapper orderDetailWrapper = detailAdapter.getItem(i);
                if (orderDetailWrapper != null && orderDetailWrapper.getOrderDetail() != null && orderDetailWrapper.getSaInvoiceDetail() != null) {
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    SAInvoiceDetail invoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

                    // chua ap dung khuyen mai
                    if (orderDetail.isApplyingPromotion()) {
                        continue;
                    }

                    // neu la chinh no
                    if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isParent() && !orderDetail.isHadAddition() && orderDetail.isNotSend() && !PermissionManager.getInstance().isGermany()
                            && orderDetail.getUnitPrice() == inventoryItem.getPrice()) {
                        // A row with a dish promotion, or one tied to an invoice promotion, cannot
                        // be increased silently. The user has to confirm that the promotion will
                        // be removed.
                        int indexPromotion = indexOfPromotionDetail(saInvoiceDetails, orderDetailWrapper.getSaInvoiceDetail());
                        String promotionId = findPromotionId(invoiceDetail);
                        if (indexPromotion == -1 && TextUtils.isEmpty(promotionId)) {
                            increaseQuantity(i, orderDetail, invoiceDetail);
                            isExit = true;
                            break;
                        } else {
                            int finalI = i;
                            int finalIndexPromotion = indexPromotion;
                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                                    , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                                    , getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int position) {
                                            try {
                                                confirmDialog.dismiss();
                                                // The quantity is read before it is increased, so
                                                // removeDetail receives both the old and the new
                                                // value.
                                                double oldQuantity = orderDetail.getQuantity();
                                                increaseQuantity(finalI, orderDetail, invoiceDetail);
                                                // An invoice-level promotion is removed by its ID.
                                                // If there is none, the dish promotion row found at
                                                // finalIndexPromotion is dropped instead.
                                                if (!TextUtils.isEmpty(promotionId)) {
                                                    removePromotion(promotionId);
                                                } else {
                                                    removeDetail(orderDetailWrapper, saInvoiceDetails, finalI, finalIndexPromotion, oldQuantity, orderDetail.getQuantity());
                                                }
                                                detailAdapter.notifyDataSetChanged();
                                                refreshDetailList();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int button) {
                                            try {
                                                confirmDialog.dismiss();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                            confirmDialog = dialog;
                            dialog.setTitleText(getString(R.string.url_app));
                            confirmDialog.show(getChildFragmentManager());
                            // The tap has been handled by the dialog, so no new row is added, even
                            // if the user then declines.
                            isExit = true;
                            break;
                        }
                    }
                }

            }

            OrderDetailWrapper orderDetailWrapper;
            if (!isExit) {
                orderDetailWrapper = OrderConverter.createOrderDetailWrapperForOrder(inventoryItem, employeeId,
                        orderWrapper);
                detailAdapter.add(orderDetailWrapper);

                // The target index is captured now so the delayed scroll goes to the row added by
                // this tap, even if the list changes within the 100 ms delay.
                int detailCount = detailAdapter.getItemCount() - 1;
                detailAdapter.setSelectedPosition(detailAdapter.getItemCount() - 1);
                detailAdapter.notifyDataSetChanged();

                // Scroll to added item
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            detailRecyclerView2.smoothScrollToPosition(detailCount);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);

                // In Universal mode, items flagged to auto-show additions open the additions
                // dialog for the row just appended, which is the last index.
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    try {
                        List<InventoryItemDetailAddition> inventoryItemDetailAdditionList =
                                SQLiteInventoryItemDetailAdditionBL.getInstance().
                                        getInventoryItemDetailAdditionByInventoryItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());

                        if (inventoryItemDetailAdditionList != null && inventoryItemDetailAdditionList.size() > 0) {
                            showOtherItemsDialog(orderDetailWrapper, detailAdapter.getData().size() - 1, inventoryItemDetailAdditionList);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            }

            // neu la combo
        } else {
            InventoryWrapper inventoryWrapper;
            // Custom combos are built from their loaded materials and never merge with an
            // existing row. Fixed combos join a matching unsent row, or get a new one.
            if (inventoryItem.isCustomCombo()) {

                inventoryWrapper = new InventoryWrapper();
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(loadMaterials(inventoryItem.getInventoryItemID()));
                addInventoryWrapper(inventoryWrapper);

            } else {
                addInventoryItem(inventoryItem);
            }

        }

        // This runs on every path, including the one that only opened a dialog.
        refreshDetailList();

    }


    private void updateListVisibility() {
        // A null adapter counts as empty, and the empty layout is shown.
        if (detailAdapter != null && detailAdapter.getItemCount() > 0) {
            detailRecyclerView2.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            detailRecyclerView2.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }



    private void setupSortSpinner() {
        try {
            List<ItemSpinner> listSpinnerItems = new ArrayList<>();
            listSpinnerItems.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), getString(R.string.create_order_spn_upsell)));
            listSpinnerItems.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), getString(R.string.create_order_spn_item_name)));
            spinnerAdapter = new CornerSpinnerAdapter(getActivity(), listSpinnerItems);
            itemSpinner.setDropDownVerticalOffset(25);
            itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        if (itemGrid.getVisibility() == View.VISIBLE) {
                            ItemSpinner itemSpinnerSelected = spinnerAdapter.getItem(position);
                            // The list is re-sorted only while the item grid is visible. Otherwise
                            // the selection is kept but nothing is sorted.
                            InventoryItemListUtils.sortItemsBySpinner(itemSpinnerSelected, itemAdapter.getItems());
                            itemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            itemSpinner.setAdapter(spinnerAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    private void showPlaceholder() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }


    private void showQuantityDialog(OrderDetailWrapper orderDetailWrapper, final int position, double promotionQuantity, double quantity) {

        try {
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        // The entered value goes to updateItemQuantity together with the promotion quantity, so
        // that method can handle the promotion row. Cancel leaves the dialog open.
        new KeyboardGeneralDialog(getActivity(), getString(R.string.common_txt_enter_quantity), quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double initialVal) {

            }

            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double initialVal) {
                updateItemQuantity(orderDetailWrapper, position, promotionQuantity, initialVal);
                dialog.dismiss();
            }
        }, ValueType.QUANTITY)
                .show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
    }



    private void showPromotionDetailDialog() {
        try {
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }
            QSDetailPromotionOrderDialog dialog = QSDetailPromotionOrderDialog.newInstance();
            dialog.setListener(new QSDetailPromotionOrderDialog.IDetailPromotionDialogListener() {

                @Override
                public void onRemovePromotion() {
                    // The loop breaks right after removing the item. This avoids further iteration
                    // over the changed list, which would throw with a standard list iterator.
                    if (!promotions.isEmpty()) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), saInvoice.getPromotionID())) {
                                promotions.remove(promotion);
                                break;
                            }
                        }
                    }
                    // The invoice's promotion fields are cleared even when no matching entry was
                    // found in the list.
                    clearPromotion(saInvoice);
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return saInvoice;
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void showRemovePromotionConfirm(String promotionId, OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> invoiceDetails, int position, int promotionIndex, double quantity) {
        confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                , getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int button) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int button) {
                        try {
                            confirmDialog.dismiss();
                            showQuantityKeyboard(promotionId, orderDetailWrapper, invoiceDetails, position, promotionIndex, quantity);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    public void applyPromotion(String promotionId, String promotionName, double promotionRate, double promotionAmount, boolean isNonMember) {
        try {
            // Without an invoice there is nothing to attach the promotion to, so the call does
            // nothing.
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) {
                return;
            }
            orderWrapper.getSaInvoice().setPromotionID(promotionId);
            orderWrapper.getSaInvoice().setPromotionName(promotionName);
            orderWrapper.getSaInvoice().setPromotionRate(promotionRate);
            orderWrapper.getSaInvoice().setPromotionAmount(promotionAmount);
            orderWrapper.getSaInvoice().setApplyForNoPromotion(isNonMember);
            // Totals and rows are redrawn so the new promotion amount shows at once.
            refreshDetailList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    /**
     * Load danh sach thanh toan cua hoa don
     */
    void loadSAInvoicePayments() {
        try {
            // The payment lists are filled by appending. Calling this twice on the same lists adds
            // duplicate entries.
            if (orderWrapper == null) {
                return;
            }

            SAInvoice saInvoice = orderWrapper.getSaInvoice();

            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(saInvoice.getRefID());

            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    // Voucher payments are kept and summed into TotalVoucherAmount. A row loaded
                    // as ADD stays ADD so it is still inserted later. Any other row becomes EDIT.
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(saInvoicePayment);
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        payment = saInvoicePayment;
                    } else {
                        // Other payment types are queued for deletion only in read-only mode when
                        // a screen mode is set. Otherwise they are ignored.
                        if (addMode != null && isReadOnly) {
                            saInvoicePayment.setEEditMode(EditMode.DELETE);
                            deletedPayments.add(saInvoicePayment);
                        }
                    }
                }
                // The voucher total is updated only when at least one voucher exists. With none,
                // the previous value is left as it is.
                if (!payments.isEmpty()) {
                    double totalVoucher = calculatePaidAmount();
                    orderWrapper.getSaInvoice().setTotalVoucherAmount(totalVoucher);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void applyDiscount(PaymentPromotionDialog.DiscountType discountType, double discountAmount, Reason discountReason, boolean isNonMember) {
        try {
            String discountDescription = getString(R.string.qs_add_order_discount_by, discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE
                    ? CommonUtils.formatCoefficient(discountAmount) + "%" : CommonUtils.formatAmountFixed(discountAmount));
            // The reason must not be null here. Only a non-empty name is appended, in parentheses.
            if (!TextUtils.isEmpty(discountReason.getReasonName())) {
                discountDescription += " (" + discountReason.getReasonName() + ")";
            }
            double promotionRate = 0;
            double promotionAmount = 0;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                promotionRate = discountAmount > 100 ? 100 : discountAmount;
                // A percentage discount is capped at 100 and applied to the total item amount. For
                // example, a total of 250000 at 10 gives 25000. A value of 150 is treated as 100,
                // which gives the full total.
                promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(orderWrapper.getSaInvoice().getTotalItemAmount(), promotionRate).divideBy(100).getValue());
            } else {
                // A fixed discount is capped at the total item amount, so it can never exceed what
                // is owed.
                promotionAmount = discountAmount > orderWrapper.getSaInvoice().getTotalItemAmount() ? orderWrapper.getSaInvoice().getTotalItemAmount() : discountAmount;
            }

            // A null promotion ID marks this as a manual discount, not a promotion from the list.
            applyPromotion(null, discountDescription, promotionRate, promotionAmount, isNonMember);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail saInvoiceDetail) {
        List<SAInvoiceDetail> childDetails = new ArrayList<>();
        List<SAInvoiceDetail> invoiceDetails = getTopLevelInvoiceDetails();
        if (invoiceDetails == null || invoiceDetails.isEmpty() || saInvoiceDetail == null) {
            return childDetails;
        }

        // Children are collected only for a top-level detail. A child row always yields an empty
        // list.
        if (saInvoiceDetail.getParentID() == null) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                    childDetails.add(detail);
                }
            }
        }
        return childDetails;
    }


    public int indexOfPromotionDetail(List<SAInvoiceDetail> detailList, SAInvoiceDetail parent) {
        if (parent != null) {
            int index = detailList.indexOf(parent);
            if (index != -1) {
                // Walks forward from the parent row. Only rows whose ParentID equals the parent's
                // RefDetailID count as its children, and those are assumed to sit right after it.
                // The first child whose type is PROMOTION_BY_DISH, or whose raw type is 4, is
                // returned. Other children are skipped, and the search ends at the first row that
                // is not a child or at the end of the list.
                while (true) {
                    index++;
                    if (index < detailList.size()) {
                        SAInvoiceDetail detail = detailList.get(index);
                        if (TextUtils.equals(parent.getRefDetailID(), detail.getParentID())) {
                            // Both the enum form and the raw value 4 are checked, so a row matches
                            // on either.
                            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                                return index;
                            }
                            continue;
                        }
                    }
                    // This is reached when the index runs past the list or the next row belongs to
                    // another parent. Either way the parent has no promotion row.
                    return -1;
                }
            }
        }
        return -1;
    }


    boolean containsInventoryItemInCategory(String m_categoryId, String inventoryItemId) {
        if (m_categoryId == null || inventoryItemId == null) {
            return false;
        }

        try {
            List<InventoryItem> m_categoryDetails;
            // Items per category are cached on first lookup. An empty or null result is not
            // cached, so such categories are queried again on every call.
            if (categoryDetailMap.isEmpty() || !categoryDetailMap.containsKey(m_categoryId)) {
                m_categoryDetails = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(m_categoryId);
                if (m_categoryDetails != null && !m_categoryDetails.isEmpty()) {
                    categoryDetailMap.put(m_categoryId, m_categoryDetails);
                }
            } else {
                m_categoryDetails = categoryDetailMap.get(m_categoryId);
            }

            if (m_categoryDetails != null && !m_categoryDetails.isEmpty()) {
                for (InventoryItem item : m_categoryDetails) {
                    if (TextUtils.equals(item.getInventoryItemID(), inventoryItemId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
                return false;
            } catch (Exception e2) {
                CommonUtils.logException(e2);
                return false;
            }
        }

        return false;
    }


    public int indexOfPromotionWrapper(List<OrderDetailWrapper> list, OrderDetailWrapper parent) {
        if (list == null || list.isEmpty() || parent == null) {
            return -1;
        }
        int index = list.indexOf(parent);
        if (index == -1) {
            return -1;
        }
        // Does the same scan as indexOfPromotionDetail, but over adapter wrappers. Null wrappers,
        // and wrappers with no invoice detail, are skipped instead of ending the search. For
        // example, rows [parent, child, promo] return 2, and rows [parent, other] return -1.
        while (true) {
            index++;
            if (index >= list.size()) {
                return -1;
            }
            OrderDetailWrapper orderDetailWrapper = list.get(index);
            if (orderDetailWrapper != null) {
                SAInvoiceDetail saInvoiceDetail2 = orderDetailWrapper.getSaInvoiceDetail();
                if (saInvoiceDetail2 == null || parent.getSaInvoiceDetail() == null) {
                    continue;
                }
                // A non-null row that belongs to another parent ends the parent's block, so no
                // promotion row exists further on.
                if (!TextUtils.equals(parent.getSaInvoiceDetail().getRefDetailID(), saInvoiceDetail2.getParentID())) {
                    return -1;
                }
                if (saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || saInvoiceDetail2.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    return index;
                }
            }
        }
    }


    // Returns the first discount-item, discount-invoice or buy-N-donate-M promotion whose quantity
    // conditions name this item, or, for buy-N-donate-M only, the item's category. Returns null if
    // none matches or if a lookup fails.
    public String findPromotionId(SAInvoiceDetail sAInvoiceDetail) {
        if (sAInvoiceDetail != null) {
            try {
                List<Promotion> list = this.promotions;
                if (list != null && !list.isEmpty()) {
                    for (Promotion promotion : this.promotions) {
                        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE || promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                            try {
                                List<PromotionQuantityCondition> promotionQuantityConditionByPromotionID = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                                if (promotionQuantityConditionByPromotionID != null && !promotionQuantityConditionByPromotionID.isEmpty()) {
                                    for (PromotionQuantityCondition promotionQuantityCondition : promotionQuantityConditionByPromotionID) {
                                        if (TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                            return promotion.getPromotionID();
                                        }
                                        if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M && containsInventoryItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                                            return promotion.getPromotionID();
                                        }
                                    }
                                    // The promotion's conditions did not match, so the next
                                    // promotion is tried.
                                    continue;
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                CommonUtils.logException(e2);
            }
        }
        return null;
    }


    // Non-delivery orders always pass. A delivery order, or a null order, needs customer, phone,
    // address and due date on both the order and the invoice. Any exception counts as invalid.
    public boolean isDeliveryInfoValid() {
        try {
            Order order = getOrderWrapper().getOrder();
            SAInvoice saInvoice = getOrderWrapper().getSaInvoice();
            if (order == null || order.getEOrderType() == OrderType.DELIVERY) {
                if (order == null || saInvoice == null || TextUtils.isEmpty(order.getCustomerID()) || TextUtils.isEmpty(order.getCustomerName()) || TextUtils.isEmpty(order.getCustomerTel()) || TextUtils.isEmpty(order.getShippingAddress()) || order.getShippingDueDate() == null || TextUtils.isEmpty(saInvoice.getCustomerID()) || TextUtils.isEmpty(saInvoice.getCustomerName()) || TextUtils.isEmpty(saInvoice.getCustomerTel()) || TextUtils.isEmpty(saInvoice.getShippingAddress()) || saInvoice.getShippingDueDate() == null) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }


    public void refreshAfterChange(List<SAInvoiceDetail> list) {
        try {
            // Per-rate taxes are reapplied only when inventory tax is enabled and the order has
            // several VAT rates.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && this.hasManyVATRate) {
                PaymentBusiness.applyTaxRatesToDetails(this.orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                calculateTaxes(list);
            }
            updateAdditionViews(this.isAdditionEmpty);
            updateInvoiceTotals(false);
            bindInvoiceData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void loadOrder(String str) {
        try {
            if (!CommonUtils.isNullOrBlank(str)) {
                OrderWrapper loadOrderWrapper = this.detailWrapperHelper.loadOrderWrapper(str, this.branchId);
                this.orderWrapper = loadOrderWrapper;
                if (loadOrderWrapper != null) {
                    Order order = loadOrderWrapper.getOrder();
                    this.orderWrapper.getOrder().cloneObject();
                    this.isNewOrder = false;
                    // isDeleting is held true while loading so that updatePayment does not
                    // recalculate the service charge. It is cleared at the end of the load.
                    if (this.orderWrapper.getSaInvoice().getServiceAmount() > 0.0d) {
                        this.isDeleting = true;
                        this.serviceCheckBox.setChecked(true);
                    }
                    this.payments = new ArrayList<>();
                    this.invoicePayments = new ArrayList<>();
                    this.invoiceDetails = new ArrayList<>();
                    this.deletedPayments = new ArrayList<>();
                    this.deletedDetails = new ArrayList<>();
                    if (order.getNumberOfPeople() > 0) {
                        this.hasNumberOfPeople = true;
                    }
                    initDepositTakeMoney(order);
                    reloadTimeSlotPrices();
                    refreshInvoiceDetails();
                    loadSAInvoicePayments();
                    this.itemAdapter.notifyDataSetChanged();
                    this.billAdapter.notifyDataSetChanged();
                    refreshOrderNo();
                    finishSaveInvoice();
                    loadPromotions();
                    this.isDeleting = false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void clearPromotion(SAInvoice sAInvoice) {
        try {
            sAInvoice.setPromotionID(null);
            sAInvoice.setPromotionRate(0.0d);
            sAInvoice.setPromotionAmount(0.0d);
            sAInvoice.setPromotionName(null);
            // INVISIBLE keeps the promotion rows' space in the layout, unlike GONE.
            contentLayout.setVisibility(View.INVISIBLE);
            footerRow.setVisibility(View.INVISIBLE);
            refreshDetailList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Reports a change when the order is flagged changed, when anything was deleted, or when any
    // row is in EDIT or ADD mode.
    public boolean hasUnsavedChanges() {
        OrderWrapper orderWrapper = this.orderWrapper;
        if (orderWrapper == null) {
            return false;
        }
        if (orderWrapper.getOrder() == null || !this.orderWrapper.getOrder().isChanged()) {
            List<OrderDetailWrapper> list = this.deletedDetails;
            if (list == null || list.isEmpty()) {
                AbstractListAdapter abstractListAdapter = this.detailAdapter;
                if (abstractListAdapter == null || abstractListAdapter.getItemCount() <= 0) {
                    return false;
                }
                for (OrderDetailWrapper orderDetailWrapper : this.detailAdapter.getData()) {
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
                    if (orderDetail != null && (orderDetail.getEEditMode() == EditMode.EDIT || orderDetail.getEEditMode() == EditMode.ADD)) {
                        return true;
                    }
                    if (saInvoiceDetail != null && (saInvoiceDetail.getEEditMode() == EditMode.EDIT || saInvoiceDetail.getEEditMode() == EditMode.ADD)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return true;
    }


    public boolean hasPromotionDetail(String str) {
        try {
            List<SAInvoiceDetail> topLevelInvoiceDetails = getTopLevelInvoiceDetails();
            if (str != null && this.orderWrapper.getSaInvoice() != null && topLevelInvoiceDetails != null && !topLevelInvoiceDetails.isEmpty()) {
                for (SAInvoiceDetail sAInvoiceDetail : topLevelInvoiceDetails) {
                    if (sAInvoiceDetail != null && TextUtils.equals(str, sAInvoiceDetail.getPromotionID())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }


    void updatePayment() {
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
        if (!this.isDeleting) {
            // A freshly applied promotion skips one service-charge recalculation and resets the
            // flag, so the next call recalculates.
            if (this.isPromotionApplied) {
                this.isPromotionApplied = false;
            } else {
                PaymentBusiness.calculateServiceCharge(saInvoice, this.invoiceDetails, isCouponActive() ? Double.valueOf(this.invoiceCoupon.getInvoiceDiscountAmount()) : null);
            }
        }
    }


    // Removes a promotion-linked row next to a detail, or the promotion itself. A row not yet
    // saved (ADD) is just dropped; a saved one is marked DELETE and kept in deletedDetails so the
    // removal can be persisted.
    public void removeDetail(OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> list, int position, int detailIndex, double quantity, double amount) {
        SAInvoiceDetail detail = list.get(detailIndex);
        if (detail != null) {
            String promotionID = detail.getPromotionID();
            if (promotionID == null) {
                // Remove the first following row that refers to the same detail
                OrderDetailWrapper item;
                SAInvoiceDetail saInvoiceDetail;
                do {
                    position++;
                    if (position >= this.detailAdapter.getItemCount()) {
                        return;
                    }
                    item = this.detailAdapter.getItem(position);
                    saInvoiceDetail = item.getSaInvoiceDetail();
                } while (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getRefDetailID()));
                if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                    saInvoiceDetail.setEEditMode(EditMode.DELETE);
                    this.deletedDetails.add(item);
                }
                this.detailAdapter.delete(position);
                this.detailAdapter.notifyItemRemoved(position);
                return;
            }
            // For buy-N-donate-M child rows, the first later matching row is removed, then the
            // promotion is removed and every promotion entry with that id.
            if (detail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M && !CommonUtils.isNullOrBlank(detail.getParentID())) {
                while (true) {
                    position++;
                    if (position >= this.detailAdapter.getItemCount()) {
                        break;
                    }
                    OrderDetailWrapper item = this.detailAdapter.getItem(position);
                    SAInvoiceDetail saInvoiceDetail = item.getSaInvoiceDetail();
                    if (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getRefDetailID())) {
                        continue;
                    }
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        this.deletedDetails.add(item);
                    }
                    this.detailAdapter.delete(position);
                    this.detailAdapter.notifyItemRemoved(position);
                    break;
                }
                if (!TextUtils.isEmpty(promotionID)) {
                    removePromotion(promotionID);
                }
                List<Promotion> list2 = this.promotions;
                if (list2 != null && !list2.isEmpty()) {
                    // Iterates backwards so that removing by index doesn't skip the next element.
                    for (int size = this.promotions.size() - 1; size >= 0; size--) {
                        if (TextUtils.equals(this.promotions.get(size).getPromotionID(), promotionID)) {
                            this.promotions.remove(size);
                        }
                    }
                }
                return;
            }
            removePromotion(promotionID);
        }
    }


    // Recomputes per-rate tax totals on taxWrappers and returns their rounded VAT sum; returns 0
    // when taxWrappers is null. When allocatePromotion is true it also spreads invoice-level
    // promotion and coupon discount across item rows and writes each row's pre-tax and tax
    // amounts.
    public double calculateTax(boolean allocatePromotion) {
        if (this.taxWrappers == null) {
            return 0.0d;
        }
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0d);
        List<SAInvoiceDetail> itemDetails = new ArrayList<>();
        List<SAInvoiceDetail> additionDetails = new ArrayList<>();
        Iterator<TaxWrapper> taxIterator = this.taxWrappers.iterator();
        while (taxIterator.hasNext()) {
            TaxWrapper taxWrapper = taxIterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> taxDetails = taxWrapper.getSAInvoiceDetail();
                // True when this wrapper's rate equals the invoice service or delivery tax rate; a
                // null wrapper rate is never a match.
                boolean isServiceOrDeliveryRate = (tax.getTaxRate() == null || (saInvoice.getServiceTaxRate() == null || Double.compare(tax.getTaxRate().doubleValue(), saInvoice.getServiceTaxRate().doubleValue()) != 0) && (saInvoice.getDeliveryTaxRate() == null || Double.compare(tax.getTaxRate().doubleValue(), saInvoice.getDeliveryTaxRate().doubleValue()) != 0)) ? false : true;
                // True when the wrapper rate is null or negative and the service and delivery
                // rates are not both present and non-negative.
                boolean hasNoValidRate = !((tax.getTaxRate() != null && Double.compare(tax.getTaxRate().doubleValue(), 0.0d) != -1) || (saInvoice.getServiceTaxRate() != null && Double.compare(saInvoice.getServiceTaxRate().doubleValue(), 0.0d) != -1 && saInvoice.getDeliveryTaxRate() != null && Double.compare(saInvoice.getDeliveryTaxRate().doubleValue(), 0.0d) != -1));
                // These wrappers keep the sums already on their rows as a starting total, and rows
                // with the all-zero RefDetailID are left out of allocation. The totals added later
                // are summed on top of this base.
                if (isServiceOrDeliveryRate || hasNoValidRate || saInvoice.isTaxForServiceEachInventoryItem()) {
                    Pair<Double, Double> sumTaxAmounts = sumTaxAmounts(taxDetails);
                    taxWrapper.setTotalPreVATAmount(sumTaxAmounts.first.doubleValue());
                    taxWrapper.setTotalVATAmount(sumTaxAmounts.second.doubleValue());
                    List<SAInvoiceDetail> mainDetails = new ArrayList<>();
                    Iterator<SAInvoiceDetail> detailIterator = taxDetails.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail taxDetail = detailIterator.next();
                        if (!TextUtils.equals(taxDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            if (!CommonUtils.isNullOrBlank(taxDetail.getInventoryItemAdditionID())) {
                                additionDetails.add(taxDetail);
                                // Addition rows leave the wrapper list here, so they are not
                                // summed again in the second pass; distributeDetailAmount receives
                                // them through additionDetails instead.
                                detailIterator.remove();
                            } else {
                                mainDetails.add(taxDetail);
                            }
                        }
                    }
                    itemDetails.addAll(mainDetails);
                } else {
                    List<SAInvoiceDetail> mainDetails = new ArrayList<>();
                    Iterator<SAInvoiceDetail> detailIterator = taxDetails.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail taxDetail = detailIterator.next();
                        if (!CommonUtils.isNullOrBlank(taxDetail.getInventoryItemAdditionID())) {
                            additionDetails.add(taxDetail);
                            detailIterator.remove();
                        } else {
                            mainDetails.add(taxDetail);
                        }
                    }
                    itemDetails.addAll(mainDetails);
                }
            }
        }
        if (!itemDetails.isEmpty()) {
            // Sorting fixes which row comes last, and the last row absorbs the rounding remainder,
            // so a different order can move cents between rows.
            Collections.sort(itemDetails, (first, second) -> compareBySortOrder(first, second));
        }
        if (allocatePromotion) {
            double invoiceDiscountAmount = isCouponActive() ? this.invoiceCoupon.getInvoiceDiscountAmount() : 0.0d;
            double otherPromotionAmount = saInvoice.getOtherPromotionAmount();
            double promotionAmount = saInvoice.getPromotionAmount();
            if (!itemDetails.isEmpty()) {
                boolean isApplyForNoPromotion = saInvoice.isApplyForNoPromotion();
                PreciseNumber allocatedPromotion = PreciseNumber.of(0.0d);
                PreciseNumber allocatedDiscount = PreciseNumber.of(0.0d);
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0d);
                int size = itemDetails.size();
                for (int i = 0; i < size; i++) {
                    SAInvoiceDetail detail = itemDetails.get(i);
                    // Promotion-by-dish rows are the promotion itself, so they receive no share of
                    // the allocation.
                    if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber allocationAmount = PreciseNumber.of(0.0d);
                        double detailAmount = PaymentBusiness.distributeDetailAmount(detail, additionDetails);
                        // Converts a percentage rate into a gross-to-net divisor, e.g. a rate of
                        // 10 gives 1.1, so 110 divides down to 100 pre-tax; a null rate counts as
                        // 0.
                        double taxFactor = PreciseNumber.add(1.0d, PreciseNumber.divide(detail.getTaxRate() == null ? 0.0d : detail.getTaxRate().doubleValue(), 100.0d).getValue()).getValue();
                        double preTaxAmountBeforePromotion = CommonUtils.roundAmount(PreciseNumber.divide(detailAmount, taxFactor).getValue());
                        totalPreTaxAmount.addValue(preTaxAmountBeforePromotion);
                        int promotionDetailIndex = indexOfPromotionDetail(this.invoiceDetails, detail);
                        SAInvoiceDetail promotionDetail = promotionDetailIndex == -1 ? null : this.invoiceDetails.get(promotionDetailIndex);
                        double itemPromotionAmount = promotionDetail == null ? 0.0d : CommonUtils.roundAmount(promotionDetail.getAmount());
                        double amountAfterItemPromotion = PreciseNumber.subtract(detailAmount, itemPromotionAmount).getValue();
                        double itemPromotionPreTax = CommonUtils.roundAmount(PreciseNumber.divide(itemPromotionAmount, taxFactor).getValue());
                        // The invoice-level reduction to spread is other promotion plus invoice
                        // promotion plus the coupon discount when a coupon is active.
                        double invoicePromotionAmount = PreciseNumber.add(otherPromotionAmount, promotionAmount).addValue(invoiceDiscountAmount).getValue();
                        allocationAmount.addValue(PreciseNumber.subtract(itemPromotionAmount, itemPromotionPreTax).getValue());
                        double totalItemAmountAfterTax = saInvoice.getTotalItemAmountAfterTax();
                        double promotionRatio;
                        // With isApplyForNoPromotion the ratio is taken over only the amount that
                        // excludes promoted rows, and rows with their own promotion get no share
                        // further down.
                        if (isApplyForNoPromotion) {
                            double amountExcludingPromotion = PaymentBusiness.sumAmountExcludingPromotion(this.invoiceDetails);
                            promotionRatio = amountExcludingPromotion > 0.0d ? PreciseNumber.divide(invoicePromotionAmount, amountExcludingPromotion).getValue() : 0.0d;
                        } else {
                            // A zero or negative base gives a ratio of 0 instead of dividing by
                            // zero.
                            promotionRatio = totalItemAmountAfterTax > 0.0d ? PreciseNumber.divide(invoicePromotionAmount, totalItemAmountAfterTax).getValue() : 0.0d;
                        }
                        // The last item takes the remainder so the allocated parts add up to the total
                        double detailPromotionAmount;
                        if (isApplyForNoPromotion && promotionDetailIndex >= 0) {
                            detailPromotionAmount = 0.0d;
                        } else if (i >= size - 1 && size != 1) {
                            detailPromotionAmount = CommonUtils.roundAmount(PreciseNumber.subtract(invoicePromotionAmount, allocatedPromotion.getValue()).getValue());
                        } else {
                            // Share = (row amount − own item promotion) × ratio, rounded, then
                            // added to the running allocated total for the remainder step.
                            detailPromotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(PreciseNumber.add(detailAmount, 0.0d).subtractValue(itemPromotionAmount).getValue(), promotionRatio).getValue());
                            allocatedPromotion.addValue(detailPromotionAmount);
                        }
                        // The discount base is the after-tax item total minus the invoice
                        // promotion. When that base is not positive the ratio falls back to 0.
                        double discountRatio = totalItemAmountAfterTax > promotionAmount ? PreciseNumber.divide(invoiceDiscountAmount, PreciseNumber.subtract(totalItemAmountAfterTax, promotionAmount).getValue()).getValue() : 0.0d;
                        double detailDiscountAmount;
                        if (i >= size - 1 && size != 1) {
                            detailDiscountAmount = CommonUtils.roundAmount(PreciseNumber.subtract(invoiceDiscountAmount, allocatedDiscount.getValue()).getValue());
                        } else {
                            // The coupon discount applies to what is left after the item promotion
                            // and this row's promotion share.
                            detailDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(PreciseNumber.add(detailAmount, 0.0d).subtractValue(itemPromotionAmount).subtractValue(detailPromotionAmount).getValue(), discountRatio).getValue());
                            allocatedDiscount.addValue(detailDiscountAmount);
                        }
                        double detailReduction = PreciseNumber.add(detailPromotionAmount, detailDiscountAmount).getValue();
                        double amountAfterReduction = PreciseNumber.subtract(amountAfterItemPromotion, detailReduction).getValue();
                        double reductionPreTax = CommonUtils.roundAmount(PreciseNumber.divide(detailReduction, taxFactor).getValue());
                        // allocationAmount collects the tax part of each reduction, i.e. gross
                        // minus pre-tax, for both the item promotion and the invoice share.
                        allocationAmount.addValue(PreciseNumber.subtract(detailReduction, reductionPreTax).getValue());
                        double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, itemPromotionPreTax).subtractValue(reductionPreTax).getValue();
                        // Tax is taken as gross after reduction minus pre-tax, so the pair always
                        // sums back to the gross amount rather than being rounded on its own.
                        double taxAmount = PreciseNumber.subtract(amountAfterReduction, preTaxAmount).getValue();
                        detail.setPreTaxAmount(preTaxAmount);
                        detail.setTaxAmount(taxAmount);
                        detail.setAllocationAmountForTax(allocationAmount.getValue());
                        detail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
                    }
                }
                // The invoice amount becomes the sum of pre-tax amounts before any promotion.
                saInvoice.setAmount(totalPreTaxAmount.getValue());
            }
        }
        Iterator<TaxWrapper> wrapperIterator = this.taxWrappers.iterator();
        while (wrapperIterator.hasNext()) {
            TaxWrapper taxWrapper = wrapperIterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> taxDetails = taxWrapper.getSAInvoiceDetail();
                // Wrappers left with no rows after additions are moved out are dropped from
                // taxWrappers entirely.
                if (taxDetails == null || taxDetails.isEmpty()) {
                    wrapperIterator.remove();
                } else {
                    PreciseNumber sumTaxAmount = PreciseNumber.of(0.0d);
                    PreciseNumber sumPreTaxAmount = PreciseNumber.of(0.0d);
                    for (SAInvoiceDetail itemDetail : itemDetails) {
                        // Rows are matched to a wrapper by exact rate equality; rows whose rate is
                        // null are never counted.
                        if (itemDetail.getTaxRate() != null && tax.getTaxRate() != null && Double.compare(itemDetail.getTaxRate().doubleValue(), tax.getTaxRate().doubleValue()) == 0) {
                            sumTaxAmount.addValue(itemDetail.getTaxAmount());
                            sumPreTaxAmount.addValue(itemDetail.getPreTaxAmount());
                        }
                    }
                    taxWrapper.setTotalVATAmount(PreciseNumber.add(taxWrapper.getTotalVATAmount(), sumTaxAmount.getValue()).getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add(taxWrapper.getTotalPreVATAmount(), sumPreTaxAmount.getValue()).getValue());
                    totalVATAmount.addValue(taxWrapper.getTotalVATAmount());
                }
            }
        }
        return CommonUtils.roundAmount(totalVATAmount.getValue());
    }


    // If the id is the invoice-level promotion, only the invoice promotion is cleared. Otherwise
    // rows carrying it are removed from the end, so indexes still to visit stay valid.
    public void removePromotion(String str) {
        if (TextUtils.equals(this.orderWrapper.getSaInvoice().getPromotionID(), str)) {
            clearPromotion(this.orderWrapper.getSaInvoice());
            return;
        }
        for (int itemCount = this.detailAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
            OrderDetailWrapper item = this.detailAdapter.getItem(itemCount);
            if (item != null) {
                SAInvoiceDetail saInvoiceDetail = item.getSaInvoiceDetail();
                OrderDetail orderDetail = item.getOrderDetail();
                if (saInvoiceDetail != null && TextUtils.equals(saInvoiceDetail.getPromotionID(), str)) {
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        if (orderDetail != null) {
                            orderDetail.setEEditMode(EditMode.DELETE);
                        }
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        this.deletedDetails.add(item);
                    }
                    this.detailAdapter.delete(itemCount);
                    this.detailAdapter.notifyItemRemoved(itemCount);
                }
            }
        }
        List<Promotion> list = this.promotions;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int size = this.promotions.size() - 1; size >= 0; size--) {
            if (TextUtils.equals(this.promotions.get(size).getPromotionID(), str)) {
                this.promotions.remove(size);
            }
        }
    }


    public List<OrderDetail> getChildDetails2(OrderDetail orderDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (OrderDetailWrapper orderDetailWrapper : this.detailAdapter.getData()) {
            if (orderDetailWrapper != null) {
                OrderDetail wrappedDetail = orderDetailWrapper.getOrderDetail();
                if (wrappedDetail != null && wrappedDetail.isChild(orderDetail)) {
                    childDetails.add(wrappedDetail);
                }
            }
        }
        return childDetails;
    }


    boolean isEditInvoice;


    /**
     * Trả về danh sách chi tiết con của saInvoiceDetail
     */
    public List<SAInvoiceDetail> getChildInvoiceDetails(SAInvoiceDetail saInvoiceDetail) {
        // Scans every adapter line and skips null wrappers and wrappers with no invoice detail.
        List<SAInvoiceDetail> childList = new ArrayList<>();
        for (OrderDetailWrapper destItem : detailAdapter.getData()) {
            if (destItem == null) {
                continue;
            }
            SAInvoiceDetail child = destItem.getSaInvoiceDetail();
            if (child == null) {
                continue;
            }
            if (child.isChild(saInvoiceDetail)) {
                childList.add(child);
            }
        }
        return childList;
    }


    public void showComboItemDialog(InventoryWrapper pInventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog fragment = new TabletSelectFoodInComboDialog();
            fragment.setInventoryWrapper(pInventoryWrapper);
            fragment.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper pInventoryWrapper) {
                    applyMaterialChanges(pInventoryWrapper);
                }
            });
            fragment.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Trả về các chi tiết không phải món con trong combo
     */
    public List<SAInvoiceDetail> getTopLevelInvoiceDetails() {
        List<SAInvoiceDetail> topLevelList = new ArrayList<>();
        if (detailAdapter.getData() != null) {
            for (OrderDetailWrapper wrapper : detailAdapter.getData()) {
                SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
                if (saInvoiceDetail != null) {
                    if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (CommonUtils.isNullOrBlank(saInvoiceDetail.getParentID())) {
                            topLevelList.add(saInvoiceDetail);
                        }
                    } else {
                        topLevelList.add(saInvoiceDetail);
                    }
                }
            }
        }
        return topLevelList;
    }


    /**
     * Reports false when the coupon is null and true otherwise; pPrint is not used, and nothing is
     * reported when the listener is null.
     */
    void notifyCouponCommit(boolean pPrint, SAInvoiceCoupon pSAInvoiceCoupon, TakeMoneyDialogQS.ICommitCouponListener pCouponListener) {
        if (pCouponListener == null) {
            return;
        }
        if (pSAInvoiceCoupon == null) {
            pCouponListener.onSAInvoiceSaved(false);
            return;
        }
        pCouponListener.onSAInvoiceSaved(true);
    }


    /**
     * isPrint = true nếu có bấm nút print
     *
     * @param isPrint
     */
    public boolean saveOrder(boolean isTakeMoney, List<SAInvoiceDetail> deletedInvoiceDetailList, boolean resetAfterSave, boolean keepScreen, boolean isPrint) {
        try {
            if (orderWrapper == null
                    || detailAdapter == null || detailAdapter.getData() == null
                    || payments == null) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                return false;
            }

            // An order with no detail lines is rejected before any list or payment is touched.
            if (detailAdapter != null && detailAdapter.getData().size() == 0) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_select_inventory_item)).show();
                return false;
            }

            // The promotion limit and amount checks run before any state is changed, so a
            // rejection leaves the lists as they were.
            if (!checkPromotionLimit()) {
                return false;
            }

            if (checkGrabIndoAmountExceeded()) {
                return false;
            }


            // Combo child details are saved before the adapter data is copied, so any change this
            // step makes to those details is already in currentDetails when the order is written.
            saveComboChildDetails(detailAdapter.getData());

            // add cac detail dang chon vao danh sach can xu ly
            List<OrderDetailWrapper> currentDetails = new ArrayList<>();
            currentDetails.addAll(detailAdapter.getData());

            //add deleted
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                currentDetails.addAll(deletedDetails);
                if (deletedInvoiceDetailList != null) {
                    for (OrderDetailWrapper deletedDetail : deletedDetails) {
                        if (deletedDetail.getSaInvoiceDetail() != null) {
                            deletedInvoiceDetailList.add(deletedDetail.getSaInvoiceDetail());
                        }
                    }
                }
            }

            //add cac khoan thanh toan
            if (invoicePayments != null && !invoicePayments.isEmpty()) {
                // payments is a field that is appended to on every call and never cleared here, so
                // a second save on the same screen passes the earlier entries again.
                payments.addAll(invoicePayments);
            }

            if (deletedPayments != null && !deletedPayments.isEmpty()) {
                payments.addAll(deletedPayments);
            }

            if (payment != null) {
                payments.add(payment);
            }

            prepareOrderForSave(isTakeMoney, isPrint);
            updateAllOrderDetails(isTakeMoney, isPrint);

            if (isNewOrder) {
                orderWrapper.getOrder().setEEditMode(EditMode.ADD);
                orderWrapper.getSaInvoice().setEEditMode(EditMode.ADD);
            } else {
                orderWrapper.getOrder().setEEditMode(EditMode.EDIT);
                orderWrapper.getSaInvoice().setEEditMode(EditMode.EDIT);
            }

            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                orderWrapper.getSaInvoice().setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // The voucher card data is built from the full payment list after all additions, so
            // deleted and new payments are both counted.
            VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(orderWrapper.getSaInvoice(), payments, false);

            // The deleted order details travel in currentDetails alongside the live ones, and the
            // payment list holds existing, deleted and new payments together, so the store call
            // receives every change in one batch.
            boolean saveSuccess = SQLiteOrderBL.getInstance().saveOrderWrapper(
                    orderWrapper, currentDetails,
                    deletedInvoiceDetailList, invoiceCoupon,
                    payments, voucherCardInfo.getVoucherCard(),
                    voucherCardInfo.getVoucherCardDetail(),
                    isReadOnly);
            if (saveSuccess) {
                // cập nhật giới hạn khuyến mãi
                new PromotionLimitManager().updateLimitOnChange(orderWrapper.getOriginalSAInvoice(), orderWrapper.getSaInvoice());
                if (isPrint) {
                    // goi form print
                    keepScreen = true;

                    updateOrderOnlineStatus(orderWrapper.getOrder());
                    // check xem chua nhap Print Ip thi khong thuc hien in hoa don
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        showPrinterSettingConfirm();
                    } else {
                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                                printSAInvoice(orderWrapper.getSaInvoice());
                            } else {
                                showWifiSettingConfirm();
                            }
                        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                                printSAInvoice(orderWrapper.getSaInvoice());
                            } else {
                                showBluetoothSettingConfirm();
                            }
                        } else {
                            printSAInvoice(orderWrapper.getSaInvoice());
                        }
                    }
                }

                // The auto number is advanced only after a successful save of a new order, so a
                // failed save does not use up a number.
                if (isNewOrder) {
                    SQLiteOrderBL.getInstance().updateAutoID();
                }
                if (!isTakeMoney) {
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_save_order_sucess)).show();
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_take_money_success)).show();
                }

                // In ADD_ORDER mode the screen stays open and is reset only for a plain save with
                // resetAfterSave; taking money leaves the entered order on screen. Other modes
                // close unless keepScreen is set.
                if (addMode != null) {
                    if (addMode == OrderScreenType.ADD_ORDER) {
                        if (resetAfterSave && !isTakeMoney) {
                            resetOrder();
                        }
                    } else {
                        if (!keepScreen) {
                            finishWithResult();
                        }
                    }
                }
            } else {
                new MessageDialog2(getActivity(), getActivity().getString(R.string.common_msg_error_when_save)).show();
            }
            return saveSuccess;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }


    /**
     * Saves an invoice being edited as a take-money save with no printing. Nothing is written when
     * no shift record can be found, and the method returns false without showing a message.
     */
    public boolean saveEditedInvoice(List<SAInvoiceDetail> deletedInvoiceDetailList) {

        boolean success = false;
        try {

            if (orderWrapper == null
                    || detailAdapter == null || detailAdapter.getData() == null
                    || payments == null) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                return false;
            }

            if (detailAdapter != null && detailAdapter.getData().size() == 0) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_select_inventory_item)).show();
                return false;
            }

            Order order = orderWrapper.getOrder();
            SAInvoice sainvoice = orderWrapper.getSaInvoice();

            saveComboChildDetails(detailAdapter.getData());

            // add cac detail dang chon vao danh sach can xu ly
            List<OrderDetailWrapper> currentDetails = new ArrayList<>();
            currentDetails.addAll(detailAdapter.getData());

            //add deleted
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                currentDetails.addAll(deletedDetails);
                if (deletedInvoiceDetailList != null) {
                    for (OrderDetailWrapper deletedDetail : deletedDetails) {
                        if (deletedDetail.getSaInvoiceDetail() != null) {
                            deletedInvoiceDetailList.add(deletedDetail.getSaInvoiceDetail());
                        }
                    }
                }
            }

            //add cac khoan thanh toan
            if (deletedPayments != null && !deletedPayments.isEmpty()) {
                payments.addAll(deletedPayments);
            }
            if (invoicePayments != null && !invoicePayments.isEmpty()) {
                payments.addAll(invoicePayments);
            }

            // Always prepared as take money and no print, whatever the caller's context.
            prepareOrderForSave(true, false);
            updateAllOrderDetails(true, false);

            if (isNewOrder) {
                order.setEEditMode(EditMode.ADD);
                sainvoice.setEEditMode(EditMode.ADD);
            } else {
                order.setEEditMode(EditMode.EDIT);
                sainvoice.setEEditMode(EditMode.EDIT);
            }

            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

            if (shiftRecord != null) {

                orderWrapper.getSaInvoice().setShiftRecordID(shiftRecord.getShiftRecordID());

                // Despite its name, this list holds the order details of every current line plus
                // the deleted ones, not only the deleted ones.
                List<OrderDetail> deletedOrders = new ArrayList<>();
                for (OrderDetailWrapper deletedDetail : currentDetails) {
                    if (deletedDetail.getOrderDetail() != null) {
                        deletedOrders.add(deletedDetail.getOrderDetail());
                    }
                }
                order.setEditSAInvoice(isEditInvoice);
                sainvoice.setEditSAInvoice(isEditInvoice);
                // Both the created and modified dates are reset to the current GMT time on every
                // edit save.
                sainvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                sainvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                sainvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                //Ly do huy Thong tin nguoi huy hoa don
                SAInvoice saInvoiceOriginal = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(sainvoice.getRefID());
                if (saInvoiceOriginal != null) {
                    saInvoiceOriginal.setCancelReason(cancelReason);
                    saInvoiceOriginal.setCancelBy(CommonUtils.getCachedUserFullName());
                }

                List<SAInvoiceDetail> originalDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(sainvoice.getRefID());
                // The original details and payments are also read before the save, so they can be
                // recorded alongside the new state.
                List<SAInvoicePayment> originalPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(sainvoice.getRefID());

                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(sainvoice, payments, false);

                success = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(
                        sainvoice, deletedInvoiceDetailList,
                        payments, order, invoiceCoupon,
                        null, deletedOrders,
                        null,
                        voucherCardInfo.getVoucherCard(),
                        voucherCardInfo.getVoucherCardDetail()
                );

                if (success) {
                    // thong bao khi  sua don hang thanh cong
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_take_money_success)).show();

                    //Neu sua hoa don thi luu cac thong tin huy vao DB
                    if (isEditInvoice) {
                        SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                saInvoiceOriginal, sainvoice, originalDetails, deletedInvoiceDetailList, originalPayments, invoicePayments);
                    }
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return success;
    }


    /**
     * The request is sent asynchronously and its result is only logged, so a failed send never
     * affects the saved invoice. Nothing is sent when the converter returns null.
     */
    public void sendInvoiceTo5Food(SAInvoice sainvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> payments,
                                   SAInvoiceCoupon saInvoiceCoupon) {
        try {
            SAInvoice5Food saInvoice5Food = SAInvoiceFoodConverter.createFoodInvoice(sainvoice, customer, saInvoiceDetails, payments, saInvoiceCoupon);
            if (saInvoice5Food != null) {
                CommonService.getInstance().sendInvoiceTo5Food(saInvoice5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed! Error: " + errorMsg);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    /**
     * Hiển thị orderNO trên toolbar
     */
    public void refreshOrderNo() {
        if (orderNoTextView != null) {
            // The "Order %s" format is applied to the fallback text too, which would show as
            // "Order Order NaN".
            orderNoTextView.setText(String.format("Order %s", orderWrapper != null && orderWrapper.getOrder() != null ? orderWrapper.getOrder().getOrderNo() : "Order NaN"));
        }
    }

    private GridView inventorySearchGrid;

    /** The search results grid, which the search box fills (searchRecyclerView) and textSearchAction shows. */
    private GridView gridView;

    private View closeButton;

    private View deleteOrderButton;

    private View saveOrderButton;

    private ImageButton buttonClear;


    @Override
    protected void initView(View rootView) {
        checkedChangeListener = (compoundButton, isChecked) -> onRequestEinvoiceChanged(compoundButton, isChecked);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.lnVatForCustomer);
        checkBox = (CheckBox) rootView.findViewById(R.id.cbVatInvoiceForCustomer);
        amountLabel = (TextView) rootView.findViewById(R.id.tvDetailVatForCustomer);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerParentCategory);
        detailRecyclerView = menuCategoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerInventoryCategory);
        detailRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerOrderDetailBill);
        itemGrid = (GridView) rootView.findViewById(R.id.gridViewAllInventoryItem);
        inventorySearchGrid = (GridView) rootView.findViewById(R.id.gridViewAllInventoryItemSearch);
        gridView = searchRecyclerView = inventorySearchGrid;
        containerLayout = (LinearLayout) rootView.findViewById(R.id.cardInventoryCategoryWrapper);
        emptyImage = (ImageView) rootView.findViewById(R.id.imgCollageCategory);
        emptyImage.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.btnClose);
        deleteOrderButton = rootView.findViewById(R.id.btnDeleteOrder);
        saveOrderButton = rootView.findViewById(R.id.btnSaveOrder);
        View calculatorButton = rootView.findViewById(R.id.btnCalculatorMoney);
        ImageButton promotionButton = (ImageButton) rootView.findViewById(R.id.ibnSelectPromotion);
        actionButton = (ImageButton) rootView.findViewById(R.id.ibnVoucher);
        buttonClear = (ImageButton) rootView.findViewById(R.id.ibnDeliveryInfo);
        actionButton2 = (ImageButton) rootView.findViewById(R.id.ibnSelectApplyTimePrice);
        applyCouponButton = (ImageButton) rootView.findViewById(R.id.ibnApplyCoupon);
        emptyView = rootView.findViewById(R.id.viewShadow);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lnNoData);
        promotionAmountText2 = (TextView) rootView.findViewById(R.id.tvPromotionAmount);
        intoMoneyText = (TextView) rootView.findViewById(R.id.tvIntoMoney);
        remainAmountText = (TextView) rootView.findViewById(R.id.tvRemainAmount);
        textViewPrice = (TextView) rootView.findViewById(R.id.tvTotalPaymentMoney);
        voucherAmountText = (TextView) rootView.findViewById(R.id.tvVoucherAmount);
        depositAmountText = (TextView) rootView.findViewById(R.id.tvDepositAmount);
        editTextQuantity = (EditText) rootView.findViewById(R.id.edtVATAmount);
        imageViewBarcode = (ImageView) rootView.findViewById(R.id.imgVATRight);
        deliveryAmountEdit = (EditText) rootView.findViewById(R.id.edtDeliveryAmount);
        vatCheckBox = (CheckBox) rootView.findViewById(R.id.chkVAT);
        layoutTableRow = (LinearLayout) rootView.findViewById(R.id.lnVATAmount);
        depositAmountLayout = (LinearLayout) rootView.findViewById(R.id.lnDepositAmount);
        deliveryRow = (LinearLayout) rootView.findViewById(R.id.lnDeliveryAmount);
        roundedText = (TextView) rootView.findViewById(R.id.llRounded);
        layoutDepositRow = (LinearLayout) rootView.findViewById(R.id.lnTotalVoucherAmount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.lnTotalPromotionAmount);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.lnVATAndShipAndServiceRoot);
        waitingNumberEdit = (EditText) rootView.findViewById(R.id.edtWaitingNumber);
        textViewWaiter = (TextView) rootView.findViewById(R.id.tvVATPercentLabel);
        couponInfoLayout = (LinearLayout) rootView.findViewById(R.id.lnCouponInfo);
        imageViewStatus = (ImageView) rootView.findViewById(R.id.imgBtnRemoveCoupon);
        couponNameLabel = (TextView) rootView.findViewById(R.id.tvCouponNameLabel);
        couponAmountText = (TextView) rootView.findViewById(R.id.tvCouponAmount);
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.lnUsePoint5Food);
        actionImageView = (ImageView) rootView.findViewById(R.id.imgBtnRemoveUsePoint);
        subTotalText = (TextView) rootView.findViewById(R.id.tvUsePointNameLabel);
        usePointAmountText = (TextView) rootView.findViewById(R.id.tvUsePointAmount);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.lnEnterCustomer);
        numberOfPeopleText = (TextView) rootView.findViewById(R.id.tvCustomerQuantity);
        convertAmountText = (TextView) rootView.findViewById(R.id.tvConvertAmount);
        convertAmountLabel = (TextView) rootView.findViewById(R.id.tvLabelConvertedAmount);
        convertAmountLayout = (LinearLayout) rootView.findViewById(R.id.llConvertAmount);
        remainAmountLabel = (TextView) rootView.findViewById(R.id.tvLabelTotalAmount);
        currencyConvertText = (TextView) rootView.findViewById(R.id.tvShowCurrencyConvert);
        einvoiceLayout = (LinearLayout) rootView.findViewById(R.id.lnPaymentAmount);
        paidAmountText = (TextView) rootView.findViewById(R.id.tvPaymentAmount);
        paidStatusText = (TextView) rootView.findViewById(R.id.tvPaymentAmountLabel);
        deliveryButton = (LinearLayout) rootView.findViewById(R.id.btnDelivery);
        serviceAmountLayout = (LinearLayout) rootView.findViewById(R.id.ln_service_amount);
        serviceCheckBox = (CheckBox) rootView.findViewById(R.id.cb_service_amount);
        serviceAmountLabel = (TextView) rootView.findViewById(R.id.tv_service_amount_label);
        serviceAmountInput = (EditText) rootView.findViewById(R.id.et_service_amount);
        amountBeforeVatLayout = (LinearLayout) rootView.findViewById(R.id.lnAmountBeforeVAT);
        amountBeforeVatText = (TextView) rootView.findViewById(R.id.tvAmountBeforeVAT);
        footerRow = (LinearLayout) rootView.findViewById(R.id.lnTotalPromotionAmountBeforeTax);
        promotionAmountText = (TextView) rootView.findViewById(R.id.tvPromotionAmountBeforeTax);

        // If both service-amount modes are enabled, the "when required" block below runs second
        // and wins. The box ends up unchecked and always visible.
        if (permissionManager.isCalcServiceEnabled()) {
            serviceCheckBox.setChecked(true);
            serviceCheckBox.setVisibility(permissionManager.isServiceAmountChangeAllowed() ? View.VISIBLE : View.GONE);
        }

        // Under "calculate when required", service charging is opt-in, so the box starts unchecked
        // and is always shown.
        if (permissionManager.isCalcServiceWhenRequired()) {
            serviceCheckBox.setChecked(false);
            serviceCheckBox.setVisibility(View.VISIBLE);
        }

        // This listener is set after the checked state is initialised above, so the initial
        // setChecked calls do not reach onServiceCheckedChanged.
        serviceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onServiceCheckedChanged(buttonView, isChecked));

        serviceAmountInput.setOnClickListener(v -> showServiceAmountKeyboard(v));

        amountLabel.setOnClickListener(v -> onInvoiceClicked(v));

        closeButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        deleteOrderButton.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        promotionButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        buttonClear.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        applyCouponButton.setOnClickListener(this);
        voucherAmountText.setOnClickListener(this);
        layoutDepositRow.setOnClickListener(this);
        promotionAmountText2.setOnClickListener(this);
        promotionAmountText.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        footerRow.setOnClickListener(this);
        deliveryAmountEdit.setOnClickListener(this);
        editTextQuantity.setOnClickListener(this);
        waitingNumberEdit.setOnClickListener(this);
        saveOrderButton.setOnClickListener(this);
        textViewWaiter.setOnClickListener(this);
        imageViewStatus.setOnClickListener(this);
        actionImageView.setOnClickListener(this);
        couponNameLabel.setOnClickListener(this);

        deliveryButton.setOnClickListener(this);

        vatCheckBox.setOnClickListener(v -> onVatCheckChanged());

        // The e-invoice checkbox starts checked when either the auto machine-publish option or the
        // default e-invoice machine permission is on. The label colour follows, showing the link
        // colour when checked and the disabled colour otherwise.
        if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
            checkBox.setChecked(true);
            amountLabel.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            checkBox.setChecked(false);
            amountLabel.setTextColor(getResources().getColor(R.color.color_disable));
        }
        // This is attached last for the same reason: the default checked state must not fire the
        // handler.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }


    // Always reports through callBackListener.onSuccess. With the edit-cancelled-invoice
    // permission it reports false without a request. Otherwise it reports the server's answer, and
    // a request error also reports false. If an exception is thrown before the request starts, the
    // callback is never called.
    public void checkCancelInvoice(SAInvoice saInvoice, CancelledInvoiceActivity.IHandleCallBackListener callBackListener) {
        try {
            if (PermissionManager.getInstance().isEditCancelInvoiceAllowed()) {
                callBackListener.onSuccess(false);
            } else {
                // Asynchronous: the result arrives later on the listener, not before this method
                // returns.
                CommonService.getInstance().checkReleasedMeInvoice(saInvoice.getRefID(), new IRequestListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean object) {
                        callBackListener.onSuccess(object);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        // A failed check is reported the same as "not released", so the flow
                        // continues as if no released invoice exists.
                        callBackListener.onSuccess(false);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // Wraps applyDiscount so that a failure is logged and swallowed instead of reaching the dialog
    // that called it.
    public void applyPaymentPromotion(PaymentPromotionDialog.DiscountType type, double value, Reason reason, boolean applyAgain) {
        try {
            applyDiscount(type, value, reason, applyAgain);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    //Gia combo = Gia combo goc + tong (gia mon doi - gia mon goc) * sl / sl combo,
    //chi cong phan chenh lech gia > 0
    public void adjustComboUnitPrices(List<OrderDetail> orderDetails) {
        // The combo's child rows are expected to follow their parent directly. The inner scan
        // stops at the first row that is not a child of this combo.
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            // Worked example: combo unit price 100, quantity 2. One exchanged child with unit
            // price 30, original item price 20, quantity 4. The difference is 10 × 4 = 40, divided
            // by 2 gives 20, so the new combo unit price is 120.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isParent()) {
                double priceAdjust = 0;
                for (int k = i + 1; k < orderDetails.size(); k++) {
                    OrderDetail childOrder = orderDetails.get(k);
                    if (!childOrder.isChild(orderDetail)) {
                        // After this, the outer loop's own increment also runs before the next
                        // check.
                        i = ++k;
                        break;
                    }
                    // Only exchangeable children whose current item differs from the original item
                    // affect the price.
                    if (childOrder.isAcceptExchange() && !TextUtils.equals(childOrder.getOriginalItemID(), childOrder.getItemID())) {
                        InventoryItem oriI = InventoryItemListUtils.findItemById(childOrder.getOriginalItemID(), QSAddOrderActivity.inventoryItems);
                        // If the original item is not found in the activity's inventory list, that
                        // child adds nothing.
                        if (oriI != null) { //chi cong them vao khong tru di
                            double pc = childOrder.getUnitPrice() - oriI.getPrice();
                            // A negative difference (swapping to a cheaper item) is ignored, so a
                            // combo price is never lowered here.
                            if (pc > 0)
                                priceAdjust += pc * childOrder.getQuantity();
                        }
                    }
                }
                // This spreads the total extra over one combo unit. A combo quantity of 0 gives a
                // non-finite price.
                priceAdjust = priceAdjust / orderDetail.getQuantity();

                // Unit price and price are both set to the adjusted value. Calling this again on
                // the same list adds the difference a second time.
                double root = priceAdjust + orderDetail.getUnitPrice();
                orderDetail.setUnitPrice(root);
                orderDetail.setPrice(root);
            }
        }
    }


    // Called with null, this still stores the selection and hides the keyboard, but returns before
    // the item list or grid is touched.
    public void onCategorySelected(Category data) {
        try {
            categoryAdapter.setSelectedCategory(data);
            selectedCategory = data;

            // The selection is saved before the null check, so a null selection is also persisted
            // as JSON.
            CachedPreferences.getInstance().putString("QS_CATEGORY_LAST_SELECTED", GsonHelper.getDefaultGson().toJson(selectedCategory));
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            if (data == null)
                return;

            // The search is reset and the shown list cleared before refilling, so items from the
            // previous category or search do not remain.
            searchAutoComplete.resetSearch();

            inventoryItems.clear();

            switch (data.getCategoryType()) {
                case DISH:
                case DRINK:
                case COMBO:
                case OTHER:
                    hideSpinner();
                    menuCategoryAdapter.clear();
                    filterByCategory(data.getCategoryFilter());
                    refreshMenuToggle();

                    // The wider first-column layout applies only while the collapse image is
                    // visible and the first column is not collapsed.
                    if (collageFirstColumn || emptyImage.getVisibility() != View.VISIBLE)
                        setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    else
                        setColumnCount(getResources().getInteger(R.integer.num_column_product_first));

                    // Fills from the activity's full inventory list into this fragment's own list.
                    // The shared source list is not changed here.
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                    break;
                case SPECIAL:
                    showSpinner();
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                    // Ordering by the spinner applies only when the grid and the spinner are both
                    // showing. Otherwise the fill order is kept.
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE)
                        InventoryItemListUtils.sortItemsBySpinner(spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition()), inventoryItems);
                    resetOrderView();
                    break;
                case FAVORITE:
                    hideSpinner();
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    // This sorts the activity's shared inventory list in place, so the order other
                    // categories see changes too.
                    AddOrderBusiness.sortByUsageAndName(QSAddOrderActivity.inventoryItems);
                    List<InventoryItem> favList = new ArrayList<>();
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, favList);

                    // Favourites are capped at the first 30 after sorting by usage and name. The
                    // subList view is copied into inventoryItems by addAll.
                    if (favList.size() >= 30)
                        inventoryItems.addAll(favList.subList(0, 30));
                    else
                        inventoryItems.addAll(favList);
                    resetOrderView();
                    break;
            }
            // The adapter is cleared and refilled from inventoryItems for every non-null category,
            // including a type that matches no case. In that case inventoryItems is empty, so the
            // grid is emptied.
            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // Calls callback.onChecked once on every normal path. The dialog appears only when auto
    // machine-publishing is on, the invoice requests an e-invoice, a VAT invoice exists that was
    // not created from the detail dialog, and its company name is blank.
    void confirmAutoPublishInvoice(IChecCompanyNullWhenPublishInvoice callback) {
        try {
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && orderWrapper.getSaInvoice().isRequestEinvoice() && vatInvoice != null && !vatInvoice.isCreateFromDetailDialog() && CommonUtils.isNullOrBlank(vatInvoice.getCompanyName())) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.auto_publish_warning), getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int type) {
                        // Choosing "No" keeps the invoice but turns off immediate publishing
                        // before continuing. "Yes" continues with publishNow left as it is.
                        vatInvoice.setPublishNow(false);
                        callback.onChecked();
                    }

                    @Override
                    public void clickButtonPositive(int type) {
                        callback.onChecked();
                    }
                });
                // With no close button, the dialog can only be left through Yes or No, and both of
                // those continue the flow.
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                callback.onChecked();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // On an exception the flow still continues, so saving is not blocked by this check.
            callback.onChecked();
        }
    }


    // Returns true only when the series dialog was shown, meaning the caller should stop and wait.
    // Orders without an e-invoice request, and setups without Vietnam machine publishing, always
    // return false.
    public boolean checkInvoiceSeriesRequired() {
        boolean rs = false;
        if (!orderWrapper.getSaInvoice().isRequestEinvoice())
            return rs;
        else if (PermissionManager.getInstance().isMachinePublishingVietnam()) {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                // With auto-publish on, a series is required even if publishNow is false.
                if (vatInvoice == null || TextUtils.isEmpty(vatInvoice.getInvoiceSeries())) {
                    showOptionsDialog();
                    rs = true;
                }
            } else {
                // With auto-publish off, a missing VAT invoice still needs the dialog. An existing
                // one needs a series only when it is set to publish now.
                if (saInvoice.isRequestEinvoice() && (vatInvoice == null || (vatInvoice.isPublishNow() && TextUtils.isEmpty(vatInvoice.getInvoiceSeries())))) {
                    showOptionsDialog();
                    rs = true;
                }
            }
        }
        return rs;
    }


    // Puts the fragment back into a blank new-order state: fresh lists, no customer, coupon,
    // voucher or deposit, order type at restaurant. Lists are replaced rather than cleared, so
    // references held elsewhere still see the old contents. Any exception is passed to
    // logException and the rest of the reset is skipped.
    public void resetOrder(){
        try{
            isNewOrder = true;
            payments = new ArrayList<>();
            invoicePayments = new ArrayList<>();
            invoiceDetails = new ArrayList<>();
            deletedPayments = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            depositTakeMoney = null;
            promotions = new ArrayList<>();
            ignoredAutoPromotions = new ArrayList<>();
            invoiceCoupon = null;
            payment = null;
            customer = null;
            isInitialized = false;
            appliedVoucher = null;
            // The order type is set before the invoice reset and the amount recalculation so that
            // both work from the at-restaurant type.
            orderType = OrderType.AT_RESTAURANT;
            initNewOrder();
            updateInvoiceTotals(false);
            detailAdapter.clear();
            detailAdapter.setSelectedPosition(-1);
            detailAdapter.notifyDataSetChanged();
            itemAdapter.notifyDataSetChanged();
            billAdapter.notifyDataSetChanged();
            bindInvoiceData();
            selectOrderTypeToggle(getOrderWrapper().getOrder().getEOrderType(), false);
            changeOrderType(getOrderWrapper().getOrder().getEOrderType());
            // The number-of-people field is cleared and flagged as not entered only when it is
            // visible; otherwise hasNumberOfPeople keeps its previous value.
            if(checkPermission()){
                numberOfPeopleText.setText(vn.com.cyretro.qlnh.common.CommonUtils.formatNumber(Double.valueOf(0.0)));
                hasNumberOfPeople = false;
            }
            refreshAll();
            // Without automatic machine publishing, the e-invoice draft is dropped on every reset
            // and the box is only pre-ticked when the permission asks for it; with it, a ticked
            // box keeps a draft that is refilled from the configured buyer defaults.
            if (!CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                // Detach the listener before the programmatic setChecked so the reset does not
                // fire checkedChangeListener as if the user had ticked the box; it is reattached
                // right after.
                checkBox.setOnCheckedChangeListener(null);
                if (PermissionManager.getInstance().isAutoCheckEInvoice()) {
                    checkBox.setChecked(true);
                }
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
                amountLabel.setTextColor(getResources().getColor(R.color.color_disable));
                vatInvoice = null;
            } else {
                if (checkBox.isChecked()) {
                    // A new draft is created only when none survives from the previous order; an
                    // existing one is reused and every per-order field below is overwritten so
                    // nothing from the last customer carries over.
                    if (vatInvoice == null) {
                        vatInvoice = new VATSAInvoice(true);
                        vatInvoice.setPublishNow(true);
                    }
                    vatInvoice.setRefID("");
                    vatInvoice.setTel("");
                    vatInvoice.setCompanyAddress("");
                    vatInvoice.setTaxCode("");
                    vatInvoice.setExplanation("");

                    // This runs after the field clears above, so the configured buyer address
                    // replaces the empty company address set earlier.
                    vatInvoice.setPublishNow(CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice());
                    vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                    vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());
                    vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                    vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());
                    vatInvoice.setEmail("");
                    vatInvoice.setAccountObjectIdentificationNumber("");
                    vatInvoice.setCreateFromDetailDialog(false);
                    // The default template is copied only when its ID matches one of the loaded
                    // templates; if none matches, or the default is empty, the template fields
                    // keep whatever the reused draft already held.
                    if (!vn.com.cyretro.qlnh.common.CommonUtils.getEInvoiceTemplates().isEmpty()) {
                        for (EInvoiceResponse.TemplateData item : vn.com.cyretro.qlnh.common.CommonUtils.getEInvoiceTemplates()) {
                            if (!vn.com.cyretro.qlnh.common.CommonUtils.isNullOrEmpty(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                    && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), item.getIPTemplateID())) {
                                vatInvoice.setInvoiceTemplateID(item.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(item.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(item.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(item.getInvSeries());
                                vatInvoice.setTemplateCode(item.getInvTemplateNo());
                                break;
                            }
                        }
                    }
                } else {
                    vatInvoice = null;
                }
            }
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCalculatorMoney:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    // Under restricted payment, taking money is blocked while vouchers are
                    // attached and the invoice still has a positive remaining amount, so vouchers
                    // alone must cover the bill.
                    if(PermissionManager.getInstance().isPaymentRestricted()){
                        // orderWrapper and its invoice must exist here; a null is caught below and
                        // only reported.
                        if(payments != null && !payments.isEmpty() && orderWrapper.getSaInvoice().getRemainAmount() > 0 ){
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                            return;
                        }
                    }
                    // An admin outside cashier mode must confirm first; confirmAdminAction is
                    // given TAKE_MONEY so it knows which step to carry on with.
                    if(AppController.currentRole == UserRole2.ADMIN && !AppController.isCashierMode()){
                        showOpenShiftDialog(SaveAction.TAKE_MONEY, false);
                        return;
                    }
                    // A read-only invoice goes to the cancelled-invoice flow instead of a new
                    // payment.
                    if(isReadOnly){
                        checkCancelInvoice(orderWrapper.getSaInvoice(), paySuccess -> checkEditBeforeSave(paySuccess));
                    }else{
                        // Taking money needs valid delivery info; when it is missing, the dialog
                        // runs processTakeMoney only after input is completed.
                        if(isDeliveryInfoValid()){
                            takeMoney();
                        }else{
                            showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                                @Override
                                public void onInputCompleted() {
                                    takeMoney();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.btnClose:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    finishWithResult();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.btnDeleteOrder:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showCancelOrderConfirm();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.btnDelivery:
                showDeliveryInfoDialog(null);
                break;
            case R.id.btnSaveOrder:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    saveInvoice(false);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.edtDeliveryAmount:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showDeliveryAmountDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.edtVATAmount:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showVatDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.edtWaitingNumber:
                try {
                    // The waiting number can be edited only while the permission does not lock it.
                    if (!PermissionManager.getInstance().isWaitingNumberLocked()) {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        showWaitingNumberKeyboard();
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.frag_add_order_imgClear:
                onSearchIconClick(view);
                break;
            case R.id.ibnApplyCoupon:
                try {
                    onApplyCouponClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.ibnDeliveryInfo:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showDeliveryInfoDialog(null);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.ibnOpenDrawerNavigation:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    ((QSAddOrderActivity) getActivity()).openDrawerNavigation();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.ibnSelectApplyTimePrice:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showSalePolicyDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.ibnSelectPromotion:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showPromotionDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.ibnVoucher:
                try {
                    // Under restricted payment the voucher dialog is refused when a deposit
                    // exists, and the message tells the user which deposit method must also be
                    // used for payment. The deposit from depositTakeMoney is preferred over the
                    // amount stored on the invoice.
                    if(PermissionManager.getInstance().isPaymentRestricted()){

                        double totalDepositVoucherAmount = 0d;
                        SAInvoice saInvoice = orderWrapper.getSaInvoice();
                        {
                            if(saInvoice.getDepositAmount() > 0){
                                if(depositTakeMoney != null){
                                    totalDepositVoucherAmount = depositTakeMoney.getDepositOrderAmount();
                                }else {
                                    totalDepositVoucherAmount = saInvoice.getDepositAmount();
                                }
                            } else if(depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0){
                               // Inside this branch depositTakeMoney is already known to be
                               // non-null, so only the first arm can run.
                               if(depositTakeMoney != null){
                                   totalDepositVoucherAmount = depositTakeMoney.getDepositOrderAmount();
                               }else {
                                   totalDepositVoucherAmount = saInvoice.getDepositAmount();
                               }
                           }
                        }
                        if(totalDepositVoucherAmount > 0){

                            if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            } else if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            } else if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                            }
                            // Returns even when the deposit type matches none of the three kinds,
                            // so no message is shown and the voucher dialog still stays closed.
                            return;
                        }
                    }
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showUseVoucherDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.imgBtnRemoveCoupon:
                try {
                    // invoiceCoupon must be non-null here, or the exception is caught and only
                    // reported. A coupon whose code equals the online order's voucher code came
                    // with the online order and cannot be removed in this screen.
                    boolean isOnlineCoupon = TextUtils.equals(invoiceCoupon.getCouponCode(), orderWrapper.getOrder().getVoucherCodeOrderOnline());
                    if (!isReadOnly) {
                        if (!isOnlineCoupon) {
                            removeCoupon();
                        }
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.imgBtnRemoveUsePoint:
                try {
                    // Point use is never removed from a read-only invoice.
                    if (!isReadOnly) {
                        clearPayment();
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.imgCollageCategory:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    toggleLeftMenu();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.lnEnterCustomer:
                try {
                    showDeliveryInfoDialog(null);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.lnTotalPromotionAmount:
            case R.id.lnTotalPromotionAmountBeforeTax:
            case R.id.tvPromotionAmount:
            case R.id.tvPromotionAmountBeforeTax:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showPromotionDetailDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.lnTotalVoucherAmount:
            case R.id.tvVoucherAmount:
                try {
                    SoftKeyboardHelper.hideKeyboard(getActivity());
                    showVoucherDetailDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.tvCouponNameLabel:
                // nhấn vào label
                try {
                    onApplyCouponClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
            case R.id.tvVATPercentLabel:
                // nhấn vào label check box
                try {
                    // performClick toggles the box and runs its listeners, so tapping the label
                    // acts the same as tapping the box.
                    vatCheckBox.performClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy so the subscription follows the
        // fragment's lifetime, not its view's.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        try {
            // Cleared first so no view-ready callback reaches a destroyed fragment.
            viewReadyListener = null;
            EventBus.getDefault().unregister(this);
            // The collapse state of the first column is saved on destroy, on view destroy and on
            // every hide toggle, so it is stored whichever way the screen is left.
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        try {
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
        }
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        try {
            // super.onResume is inside the try, so an exception from it is also only reported.
            // Data is reloaded before the cached bill print info is read, on every resume.
            super.onResume();
            bindInvoiceData();
            printInfo = PrintCommon.getCachedBillInfo();
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.logException(e);
        }
    }

    boolean isOrderChanged;

    private String orderId;

    private String refId;

    private OrderType selectedOrderType;

    private LinearLayout extraLayout;

    private TextView summaryText;

    private TextView statusText;

    private boolean isMenuCollapsed;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // These toolbar views must be supplied before the view is created; the thrown
            // exception is caught below and logged, which stops the rest of the setup.
            if (toolbarArgs == null) {
                throw new IllegalArgumentException("IQSToolbarArgs kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 Null!");
            }
            if (toolbarArgs.getAutoCompleteForGrridViewRef() == null) {
                throw new IllegalArgumentException("AutoCompleteForGrridView kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 Null!");
            }
            if (toolbarArgs.getSpinnerSortTypeRef() == null) {
                throw new IllegalArgumentException("spnInventoryItemSortType kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 Null!");
            }
            searchAutoComplete = toolbarArgs.getAutoCompleteForGrridViewRef();
            itemSpinner = toolbarArgs.getSpinnerSortTypeRef();
            clearSearchButton = toolbarArgs.getClearSearchButton();
            orderNoTextView = toolbarArgs.getTitleToolbar();

            if (clearSearchButton != null)
                clearSearchButton.setOnClickListener(this);

            detailWrapperHelper = new OrderDetailWrapperBusiness();
            hasManyVATRate = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            isMenuCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE");
            // The last chosen category is restored from preferences; it is null when nothing was
            // saved.
            selectedCategory = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("QS_CATEGORY_LAST_SELECTED"), Category.class);
            categories = new ArrayList<>();
            menuCategoryList = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            invoiceDetails = new ArrayList<>();

            searchAutoComplete.setupSearch(true, QSAddOrderFragment.this, getActivity());
            itemAdapter = new InventoryItemAdapter(getActivity(), PermissionManager.getInstance().isInventoryUnitPriceAfterTax());
            billAdapter = new VoucherAdapter(getActivity(), PermissionManager.getInstance().isInventoryUnitPriceAfterTax());
            detailAdapter = new QSRecyclerViewDetailBillAdapter(getActivity());
            searchAutoComplete.setText("");

            if (getArguments() != null) {
                orderId = getArguments().getString("QSOrderID");
                refId = getArguments().getString("QSRefID");
                cancelReason = getArguments().getString("sa_cancel_reason");
                isFromDeliveryBook = getArguments().getBoolean("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK");
                addMode = (OrderScreenType) getArguments().getSerializable("OriginShowQSAddOrderType");
                // Cancelled invoices open read-only and hide the order type toggle so the type
                // cannot be switched.
                isReadOnly = addMode == OrderScreenType.LIST_INVOICE_CANCELLED;
                if (isReadOnly) {
                    if (toolbarArgs != null && toolbarArgs.getChangeOrderTypeToggle() != null) {
                        toolbarArgs.getChangeOrderTypeToggle().setVisibility(View.GONE);
                    }
                }
            }

            // The order counts as new when there is no order id or the screen was opened in
            // ADD_ORDER mode, even if an id was passed.
            isNewOrder = CommonUtils.isNullOrBlank(orderId) || orderId.equals("")
                    || addMode == OrderScreenType.ADD_ORDER ? true : false;

            // Item prices depend on order type. A new order, or an existing id whose order is no
            // longer in the database, loads items for AT_RESTAURANT; otherwise the stored order
            // type is used.
            if (isNewOrder) {
                reloadItemsAt(OrderType.AT_RESTAURANT.getValue());// mặc định là tại quày
            } else {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                if (order != null) {
                    reloadItemsAt(order.getOrderType());
                } else {
                    reloadItemsAt(OrderType.AT_RESTAURANT.getValue());// mặc định là tại quày
                }
            }

            setupCategoryList();
            setupMenuCategoryList();
            setupSortSpinner();
            setupItemGrid();
            setupSearchList();
            loadItemsOfSelectedCategory();
            setupDetailRecyclerView();

            if (isNewOrder) {
                deleteOrderButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);

                initNewOrder();
                // Auto e-invoice publishing or a default e-invoice machine marks the new invoice
                // as requesting an e-invoice. Only auto publishing also builds the VAT invoice
                // with buyer defaults.
                if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                    orderWrapper.getSaInvoice().setRequestEinvoice(true);
                    if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                        // An existing vatInvoice is kept; only its reference id and phone are
                        // refreshed from the new invoice.
                        if (vatInvoice == null) {
                            vatInvoice = new VATSAInvoice(true);
                            vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                            vatInvoice.setPublishNow(true);
                            vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());
                            vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                            vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());
                        }
                        vatInvoice.setRefID(getOrderWrapper().getSaInvoice().getRefID());
                        vatInvoice.setTel(getOrderWrapper().getSaInvoice().getCustomerTel());
                        if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                            for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                                // The first cached template whose id matches the configured
                                // default template fills the invoice template fields. With no
                                // match, or a blank default, those fields stay unset.
                                if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice()) && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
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

                bindInvoiceData();
                refreshOrderSections();
                setupOrderTypeToggle();
                try {
                    // The open-shift flag is cleared first, so it stays false unless a current
                    // shift with a non-empty id is found. Failures here are logged without
                    // aborting the screen setup.
                    AppController.setHasOpenShift(false);
                    ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                    if (shiftRecord == null) {
                        // không có ca mở
                        showOpenShiftDialog(SaveAction.NONE, false);
                    } else {
                        // có ca mở
                        if (!TextUtils.isEmpty(shiftRecord.getShiftRecordID())) {
                            AppController.setHasOpenShift(true);
                            CachedPreferences.getInstance().putString("CURRENT_SHIFT_RECORD", shiftRecord.getShiftRecordID());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                deleteOrderButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                loadOrder(orderId);
                // loadOrder must have filled orderWrapper before the customer lookup reads its
                // customer id.
                customer = SQLiteCustomerBL.getInstance().getCustomerById(orderWrapper.getOrder().getCustomerID());
            }
            // The VAT settings are copied onto the invoice only for the Vietnam locale, for both
            // new and loaded orders.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                orderWrapper.getSaInvoice().setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                orderWrapper.getSaInvoice().setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                orderWrapper.getSaInvoice().setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
            }
            if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                if (orderWrapper != null) {
                    // The adapters need the order to show prices after tax, so they are rebound
                    // and redrawn here.
                    itemAdapter.setOrder(orderWrapper.getOrder());
                    billAdapter.setOrder(orderWrapper.getOrder());
                    itemAdapter.notifyDataSetChanged();
                    billAdapter.notifyDataSetChanged();
                }
            }
            Order order = orderWrapper.getOrder();
            if (order != null && !CommonUtils.isNullOrBlank(order.getOrderOnlineID())) {
                // The online promotion ids are copied into the temporary list before
                // showPromotionDialog2 runs.
                order.setListPromotionIDOrderOnlineTemporary(order.getListPromotionIDOrderOnline());
                showPromotionDialog2();
            }
            if (!isNewOrder) {
                SAInvoice invoice = orderWrapper.getSaInvoice();
                // Per-rate tax is recalculated for existing orders only when the invoice carries
                // VAT or requires tax, and both item tax and multiple VAT rates are enabled.
                if (invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) {
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVATRate)//kiểm tra có sử dụng nhiều mức thuế không.
                        calculateTaxAmount();
                }
            }
            updateInvoiceTotals(false);
            refreshActionButtons();
            setupListeners();
            // The listener is notified after summary, buttons and listeners are set up, so it sees
            // a fully bound order.
            if (viewReadyListener != null) {
                viewReadyListener.onViewReady();
            }
            updateListVisibility();
            // The e-invoice checkbox is shown only for machine publishing in Vietnam and mirrors
            // the invoice's request flag.
            if (PermissionManager.getInstance().isMachinePublishingVietnam()) {
                contentLayout.setVisibility(View.VISIBLE);
                checkBox.setChecked(orderWrapper.getSaInvoice().isRequestEinvoice());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public void reloadUI() {
        try {
            // Item and category data are reloaded only when the time-slot sale policy flag differs
            // from the cached field; prices are then applied or cleared on every call.
            if (isApplySalePolicyByTimeSlot() != applySalePolicyByTimeSlot) {
                loadItemsOfSelectedCategory();
                loadCategories();
            }
            if (isApplySalePolicyByTimeSlot()) {
                reloadTimeSlotPrices();
            } else {
                AddOrderBusiness.resetSalePrices(QSAddOrderActivity.inventoryItems);
                // Without a time-slot policy, the shared order data also has its sale policy
                // reset, so prices priced under a policy do not linger.
                AddOrderBusiness.resetSalePolicy(QSAddOrderActivity.currentOrderData);
            }
            // The selected category and menu index are captured before loadCategories and clear()
            // replace the adapter contents, so the selection can be restored afterwards.
            Category category = categoryAdapter.getSelectedCategory();
            int selectedIndex = menuCategoryAdapter.getSelectedPosition();

            loadCategories();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);

            // A previously selected menu category index can point past the end of the new list
            // when the reloaded order has fewer categories. It falls back to the first entry; -1
            // (nothing selected) and an empty list are left as they are.
            if (selectedIndex != -1 && selectedIndex >= menuCategoryAdapter.getItemCount() && menuCategoryAdapter.getItemCount() > 0) {
                selectedIndex = 0;//Xảy ra trường hợp: trước đó là last category index, nhưng order mới không có category thứ đó
            }
            loadMenuCategories(category.getCategoryFilter(), selectedIndex);
            categoryAdapter.setSelectedCategory(category);
            categoryAdapter.notifyDataSetChanged();
            billAdapter.setOrder(QSAddOrderActivity.currentOrderData);
            billAdapter.notifyDataSetChanged();

            onCategorySelected(category);//Tải lại danh sách DVHH theo mặt hàng đang chọn
            menuCategoryAdapter.setSelectedPosition(selectedIndex);
            selectMenuCategoryAt(selectedIndex);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The toggle is made INVISIBLE rather than GONE while this page is hidden, so the toolbar
        // layout keeps its space.
        if (toolbarArgs.getChangeOrderTypeToggle() != null) {
            toolbarArgs.getChangeOrderTypeToggle().setVisibility(isVisibleToUser ? View.VISIBLE : View.INVISIBLE);
        }
    }


    @Override
    public void textSearchAction(int actionId, String textSearch) {
        try {
            // Non-empty search text switches the button to a clear icon and shows results; empty
            // text restores the search icon and hides them.
            if (!TextUtils.isEmpty(textSearch)) {
                clearSearchButton.setImageResource(R.drawable.ic_close_white_1);
                showGridView();
            } else {
                clearSearchButton.setImageResource(R.drawable.ic_action_search_while);
                hideGridView();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public void updateTotalVoucherAmount() {
        try {
            // The total is recomputed only when an invoice exists; the invoice amount is then
            // updated from the new voucher total.
            if (orderWrapper != null && orderWrapper.getSaInvoice() != null) {
                double totalVoucherAmount = calculateTotalVoucherAmount();
                orderWrapper.getSaInvoice().setTotalVoucherAmount(totalVoucherAmount);
                updateInvoiceTotals(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public boolean checkPromotionLimit() {
        PromotionLimitResult checkResult = null;
        try {
            SAInvoice invoice = orderWrapper.getSaInvoice();
            String promotionId = invoice.getPromotionID();
            // An invoice without a promotion has nothing to limit, so it passes without querying
            // the promotion table.
            if (CommonUtils.isNullOrBlank(promotionId)) {
                return true;
            }

            // A customer chosen in the delivery info dialog (customer2) takes precedence over the
            // customer already stored on the invoice, so the limit is counted against the person
            // just picked.
            String customerId = customer2 != null ? customer2.getCustomerID() : invoice.getCustomerID();
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionId);
            checkResult = new PromotionLimitManager().checkLimit(promotion, invoice.getRefID(), customerId);

            if (checkResult != null) {
                if (checkResult instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                    int limit = ((PromotionLimitResult.InvoiceLimitExceeded) checkResult).limit;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (checkResult instanceof PromotionLimitResult.CustomerLimitExceeded) {
                    int limit = ((PromotionLimitResult.CustomerLimitExceeded) checkResult).limit;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (checkResult instanceof PromotionLimitResult.NoCustomerLimit) {
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
                } else {
                    MessageDialog2 dialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                    dialog2.show();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            checkResult = null;
        }
        // Returns true only when no limit result was produced: either the invoice has no promotion
        // or the check ran and reported nothing. Any result, including an unrecognised one, shows
        // a dialog and blocks with false. An exception also returns true, because checkResult is
        // reset to null in the catch.
        return checkResult != null ? false : true;
    }


    public void showDeliveryInfoDialog(final onInputDeliveryInfoCallback deliveryInfoCallback) {
        try {
            // The dialog opens only when delivery info may be entered. The deposit object is
            // created lazily on first use and kept for later openings.
            if (!isDeliveryInfoInputEnabled()) {
                return;
            }
            if (depositTakeMoney == null) {
                initDepositTakeMoney(orderWrapper.getOrder());
            }

            DeliveryInfoDialog dialog = DeliveryInfoDialog.newInstance(getActivity(), orderWrapper.getOrder(), orderWrapper.getSaInvoice(), depositTakeMoney);
            dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public Order IGetOrder() {
                    return orderWrapper.getOrder();
                }

                @Override
                public void IUpdateView() {
                    try {
                        if (orderWrapper.getOrder() != null && orderWrapper.getSaInvoice() != null) {
                            // Member card and level entered in the dialog are copied from the
                            // order onto the invoice.
                            orderWrapper.getSaInvoice().setMemberCard(orderWrapper.getOrder().getMemberCardNo());
                            orderWrapper.getSaInvoice().setMemberLevelName(orderWrapper.getOrder().getMemberLevelName());
                        }
                        // With prices after tax, the adapters are refreshed and the whole invoice
                        // recalculated before the details are synced to the order.
                        if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                            itemAdapter.notifyDataSetChanged();
                            billAdapter.notifyDataSetChanged();
                            updateInvoiceTotals(false);// Tính lại giá trị toàn hoá đơn
                        }
                        // Details are first updated from the edited order, then stored and shown,
                        // and only after that is the caller's callback run.
                        List<SAInvoiceDetail> detailList = getTopLevelInvoiceDetails();

                        PaymentBusiness.applyTaxRatesToDetails(orderWrapper.getOrder(), detailList);
                        refreshAfterChange(detailList);
                        refreshDetailList();
                        selectOrderTypeToggle(orderWrapper.getOrder().getEOrderType(), false);
                        if (deliveryInfoCallback != null) {
                            deliveryInfoCallback.onInputCompleted();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    try {
                        // The new customer is held separately in customer2 and used for the
                        // promotion limit check.
                        customer2 = customer;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void IUpdateQuantityCustomer(boolean status) {

                }

                @Override
                public void setIQuantityCustomer(int quantity) {

                }

                @Override
                public void IUpdateStateViewSearchTable() {

                }

                @Override
                public void IUpdateViewTableName() {

                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return null;
                }

                @Override
                public void IUpdateStatusQuantityCustomer() {

                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean b, boolean b1, boolean b2) {
                    // The deposit, receipt and deposit record accepted in the dialog are stored on
                    // the fragment for later saving.
                    QSAddOrderFragment.this.depositTakeMoney = depositTakeMoneyObject;
                    QSAddOrderFragment.this.receipt = caReceipt;
                    QSAddOrderFragment.this.deposit = baDeposit;
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {

                }

            });
            // The dialog cannot be dismissed by back or outside touch, so it closes only through
            // its own actions.
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



/**
 * Inserts a row for the given addition below the detail, unless the detail already has a child row for it.
 */
public void addInventoryItemAddition(InventoryItemDetailAddition inventoryItemDetailAddition, OrderDetailWrapper orderDetailWrapper, int position) {
        try {
            if (orderDetailWrapper != null) {
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
                // The parent is marked as having additions before the duplicate check, so it stays
                // marked even when no new row is inserted.
                orderDetail.setHadAddition(true);
                List<OrderDetail> childOrderDetailList = getChildDetails2(orderDetail);
                List<SAInvoiceDetail> childInvoiceDetails = getChildInvoiceDetails(saInvoiceDetail);
                // The flag means "may insert": it starts true and is cleared only when a child
                // order detail already carries this addition's ID, so a repeated addition adds no
                // duplicate row.
                boolean isHaveChildRecord = true;
                if (childOrderDetailList != null) {
                    for (OrderDetail childOrderDetail : childOrderDetailList) {
                        if (childOrderDetail.getInventoryItemAdditionID() != null
                                && childOrderDetail.getInventoryItemAdditionID().equals(inventoryItemDetailAddition.getInventoryItemDetailAdditionID())) {
                            isHaveChildRecord = false;
                            break;
                        }
                    }
                } else {
                    isHaveChildRecord = true;
                }

                if (isHaveChildRecord) {
                    int lastChildIndex = findChildPosition(orderDetail);
                    OrderDetailWrapper orderDetailWrapperChild = OrderConverter.createAdditionWrapper(inventoryItemDetailAddition, employeeId, orderDetailWrapper, orderWrapper);
                    // isAdditionEmpty is only ever cleared here, and only for an invoice child
                    // with a non-blank addition ID and a positive amount; a zero or negative
                    // amount leaves it unchanged.
                    if (orderDetailWrapperChild.getSaInvoiceDetail() != null
                            && !CommonUtils.isNullOrBlank(orderDetailWrapperChild.getSaInvoiceDetail().getInventoryItemAdditionID())) {
                        if (orderDetailWrapperChild.getSaInvoiceDetail().getAmount() > 0) {
                            isAdditionEmpty = false;
                        }
                    }

                    // A last-child index of 0 or less is treated as "no child rows yet", so the
                    // new row goes after the parent and its existing invoice children instead.
                    if (lastChildIndex > 0) {
                        // Inserting after the last existing child keeps the additions of one
                        // detail grouped together in insertion order.
                        detailAdapter.add(lastChildIndex + 1, orderDetailWrapperChild);
                        // Every row from the insertion point to the end shifts by one, so the
                        // whole tail is re-notified, not just the new row.
                        detailAdapter.notifyItemRangeChanged(lastChildIndex + 1, detailAdapter.getItemCount());
                        // Positions stored on the shifted rows are renumbered from the insertion
                        // point onward to match their new adapter indices.
                        updateDetailPosition(lastChildIndex + 1);

                    } else {
                        // With position 3 and two invoice children, the new row lands at index 6,
                        // directly after the parent and its two children.
                        detailAdapter.add(position + childInvoiceDetails.size() + 1, orderDetailWrapperChild);
                        detailAdapter.notifyItemRangeChanged(position + childInvoiceDetails.size() + 1, detailAdapter.getItemCount());
                        updateDetailPosition(position + childInvoiceDetails.size() + 1);

                    }

                    // The top-level list is rebuilt only when a row was actually added.
                    refreshDetailList();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Chooses the time slot whose prices apply and rewrites the shared inventory item prices to
     * match it; does nothing unless time-slot sale policy is enabled.
     */
    public void reloadTimeSlotPrices() {
        try {
            if (QSAddOrderActivity.isSalePolicyByTimeSlotEnabled()) {
                TimeSlot timeSlotApply = null;
                // A new order uses the slot active now for the branch; an existing order keeps the
                // slot it was taken under.
                if (isNewOrder) {
                    timeSlotApply = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(QSAddOrderActivity.commonParam.getBranchID());
                } else {
                    // An existing order with no wrapper or no order leaves the current slot and
                    // prices untouched.
                    if (orderWrapper == null || orderWrapper.getOrder() == null)
                        return;
                    Order order = orderWrapper.getOrder();
                    // A booked order without a stored slot ID falls back to the slot matching the
                    // booking's start time, formatted as "yyyy-MM-dd HH:mm:ss".
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            timeSlotApply = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            timeSlotApply = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    } else {
                        // An unbooked order without a slot ID gets no slot, so the branch below
                        // resets prices.
                        if (order.getTimeSlotID() != null) {
                            timeSlotApply = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        }
                    }
                }

                ArrayList<InventoryItemSalePriceByTimeSlot> listInventoryItemSalePriceByTimeSlot = new ArrayList<>();
                // Prices are reset only if a slot had been applied before; otherwise the shared
                // item list already holds base prices.
                if (timeSlotApply == null || timeSlotApply.getTimeSlotID() == null) {
                    if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                        AddOrderBusiness.resetSalePrices(QSAddOrderActivity.inventoryItems);
                    }
                    timeSlot = null;
                    // The search keyword is cleared whenever no slot applies.
                    searchKeyword = null;

                } else {
                    // Both branches set the slot and apply its prices the same way, whether or not
                    // a previous slot was set.
                    if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                        timeSlot = timeSlotApply;
                        // Prices are first filtered down to the chosen slot's entries, then
                        // written onto the shared inventory item list.
                        InventoryItemListUtils.filterPriceByTimeSlot(timeSlotApply.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, listInventoryItemSalePriceByTimeSlot);
                        AddOrderBusiness.applyTimeSlotSalePrices(listInventoryItemSalePriceByTimeSlot, QSAddOrderActivity.inventoryItems);
                    } else {
                        timeSlot = timeSlotApply;
                        InventoryItemListUtils.filterPriceByTimeSlot(timeSlotApply.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, listInventoryItemSalePriceByTimeSlot);
                        AddOrderBusiness.applyTimeSlotSalePrices(listInventoryItemSalePriceByTimeSlot, QSAddOrderActivity.inventoryItems);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public OrderWrapper getOrderWrapper() {
        return orderWrapper;
    }


    public SAInvoiceCoupon getSaInvoiceCoupon() {
        return invoiceCoupon;
    }


    private void updateVatForShip() {
        deliveryEnabled = CommonUtils.dbOptionValues.isVATForShip();
    }


    private boolean hasMembership() {
        // A membership ID of 0 counts the same as no membership.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }


    /**
     * Tổng tiền thanh toán bằng voucher của hóa đơn (các dòng thanh toán voucher chưa bị xóa)
     */
    private double calculateTotalVoucherAmount() {
        double total = 0;
        for (SAInvoicePayment voucherPayment : payments) {
            if (voucherPayment.getEPaymentType() == PaymentType.VOUCHER && voucherPayment.getEEditMode() != EditMode.DELETE) {
                total = PreciseNumber.add(total, voucherPayment.getAmount()).getValue();
            }
        }
        return total;
    }


    /**
     * Hóa đơn có phí giao hàng
     */
    private boolean isShipFeeApplicable() {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        return saInvoice != null && saInvoice.getDeliveryAmount() > 0;
    }


    /**
     * The service charge row and its checkbox are used only when the restaurant charges service.
     */
    private boolean isServiceAmountShown() {
        return permissionManager.isCalcServiceEnabled();
    }


    private boolean canUseServiceCheckBox() {
        return permissionManager.isCalcServiceEnabled();
    }


    private boolean isCheckBoxSelected() {
        // The checkbox counts as selected only when it may be used, exists and is ticked.
        return canUseServiceCheckBox() && serviceCheckBox != null && serviceCheckBox.isChecked();
    }


    private boolean checkPermission() {
        return PermissionManager.getInstance().isTrackCustomerNumber();
    }


    private boolean isVoucherPaymentUsed() {
        return CommonUtils.dbOptionValues.isUsedPaymentTypeByVoucher();
    }


    private double getTotal() {
        return calculateTotalTax(false);
    }


    /**
     * Orders invoice details by sort order alone; equal sort orders compare as equal.
     */
    private static int compareBySortOrder(SAInvoiceDetail item1, SAInvoiceDetail item2) {
        return new CompareToBuilder()
                .append(item1.getSortOrder(), item2.getSortOrder())
                .toComparison();
    }


    public void refreshDetailList() {
        refreshAfterChange(getTopLevelInvoiceDetails());
    }


    private void showGridView() {
        gridView.setVisibility(View.VISIBLE);
    }


    public int indexOfDetail(OrderDetailWrapper newWrapper) {
        return indexOfPromotionWrapper(detailAdapter.getData(), newWrapper);
    }



    private void showContainer() {
        containerLayout.setVisibility(View.VISIBLE);
    }


    private void showSpinner() {
        itemSpinner.setVisibility(View.VISIBLE);
    }



    private void showOptionsDialog() {
        IssueVatInvoiceDialog2.newInstance().show(getChildFragmentManager(), IssueVatInvoiceDialog2.class.getSimpleName());
    }



    private void deleteDetailWithPromotion(OrderDetailWrapper orderDetailWrapper, int position) {
        OrderCancelHelper orderCancelHelper = new OrderCancelHelper();
        AbstractListAdapter adapter = detailAdapter;
        // Removes the detail together with the promotion rows tied to it, recording removed rows
        // in deletedDetails.
        orderCancelHelper.deleteOrderDetailWithPromotion(null, this, adapter, orderWrapper, adapter.getData(), getTopLevelInvoiceDetails(), orderDetailWrapper, position, false, deletedDetails, promotions);
    }



    final boolean isCouponActive() {
        // A coupon marked for deletion is treated as absent.
        return invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }


    @Override
    protected int getLayout() {
        return vn.com.cyretro.qlnh.R.layout.fragment_qs_add_order_fragment;
    }


    public OrderScreenType getSelectedFilter() {
        return addMode;
    }


    public void setSelectedFilter(OrderScreenType mode) {
        addMode = mode;
    }


    public List<TaxWrapper> getTaxWrappers() {
        return taxWrappers;
    }


    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }


    public void setOrderNote(String note) {
        // The note is stored in employeeId, which addInventoryItemAddition also passes when
        // building addition rows.
        employeeId = note;
    }


    public void setDepositTakeMoney(DepositTakeMoneyObject depositTakeMoney) {
        this.depositTakeMoney = depositTakeMoney;
    }


    public void setViewReadyListener(OnViewReadyListener viewReadyListener) {
        this.viewReadyListener = viewReadyListener;
    }


    private boolean isPaidOnline() {
        // Counts as paid online only when the online status is PAID and the paid amount is above
        // zero.
        return orderWrapper != null && orderWrapper.getOrder() != null
                && orderWrapper.getOrder().getPaymentStatusOrderOnline()
                == PaymentStatus2.PAID.getValue()
                && orderWrapper.getOrder().getPaymentAmountOrderOnline() > 0;
    }


    public boolean isEditInvoiceAfterPaid() {
        return isReadOnly;
    }


    @Override
    public Boolean isTaxForServiceEachInventoryItem(){
       // Throws if orderWrapper is null.
       return orderWrapper.getSaInvoice().isTaxForServiceEachInventoryItem();
    }


    public void setToolbarArgs(IQSToolbarArgs toolbarArgs) {
        this.toolbarArgs = toolbarArgs;
    }


    public void setEditable(boolean isEditable) {
       // The editable flag is stored in isInitialized.
       isInitialized = isEditable;
    }


    private void hideGridView() {
        gridView.setVisibility(View.GONE);
    }


    @Subscribe
    public void onEvent(OnLoadDataOrderQS onLoadDataOrderQS) {
    }


    @Override
    public void onFinish(int value) {
    }


    public static boolean isApplySalePolicyByTimeSlot() {
        return CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot();
    }


    private void hideSpinner() {
        itemSpinner.setVisibility(View.GONE);
    }


    private void updateApplySalePolicy() {
        applySalePolicyByTimeSlot = CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot();
    }


    private void filterByCategory(CategoryType category) {
        loadMenuCategories(category, 0);
    }



    private void applyCategoryFilter() {
        CategoryType category = categoryAdapter.getSelectedCategory().getCategoryFilter();
        filterByCategory(category);
    }


}
