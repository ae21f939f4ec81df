package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

import app.promotion.PromotionLimitManager;
import app.promotion.PromotionLimitResult;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("All")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    public interface onInputDeliveryInfoCallback {
        void onInputCompleted();
    }

    public interface OnViewReadyListener {
        void onViewReady();
    }

    enum SaveAction {
        NONE,
        SAVE,
        TAKE_MONEY
    }

    private QSRecycleViewCategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private InventoryItemAdapter itemAdapter;
    private VoucherAdapter billAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;

    OrderScreenType addMode;
    boolean isReadOnly;
    boolean isOrderChanged;
    private String orderId;
    private String refId;
    private OrderType selectedOrderType;

    private OrderDetailWrapperBusiness detailWrapperHelper;

    VATSAInvoice vatInvoice;
    OrderWrapper orderWrapper;
    LinearLayout contentLayout;
    private IQSToolbarArgs toolbarArgs;

    private RecyclerView detailRecyclerView;
    private View closeButton;
    private Spinner itemSpinner;
    private AutoCompleteForGrridView searchAutoComplete;
    private ImageView clearSearchButton;
    private LinearLayout extraLayout;
    private CheckBox checkBox;

    private TextView orderNoTextView;
    private TextView summaryText;
    private TextView statusText;
    private View deleteOrderButton;
    private TextView infoText;

    private String cancelReason;// Lý do hủy
    private List<Category> categories;
    private List<OrderMenuCategory> menuCategoryList;
    private List<OrderDetailWrapper> deletedDetails;
    private List<InventoryItem> inventoryItems;
    List<SAInvoiceDetail> invoiceDetails;
    private List<TaxWrapper> taxWrappers;
    private Category selectedCategory;// Mặt hàng
    private int columnCount;
    private boolean isMenuCollapsed;
    private boolean applySalePolicyByTimeSlot;

    Customer customer, customer2;//Khách hàng
    private boolean isNewOrder, isFromDeliveryBook;
    private CAReceipt receipt;
    private DepositTakeMoneyObject depositTakeMoney;
    private BADeposit deposit;
    private boolean hasManyVATRate;
    private OnViewReadyListener viewReadyListener;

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
            hasManyVATRate = CommonUtils.AppSettings.isHasApplyManyVATRate();
            isMenuCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE");
            // The last chosen category is restored from preferences; it is null when nothing was
            // saved.
            selectedCategory = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("QS_CATEGORY_LAST_SELECTED"), Category.class);
            categories = new ArrayList<>();
            menuCategoryList = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            invoiceDetails = new ArrayList<>();

            searchAutoComplete.init(true, QSAddOrderFragment.this, getActivity());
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
            loadInventoryItems();
            setupDetailList();

            if (isNewOrder) {
                deleteOrderButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);

                initNewOrder();
                // Auto e-invoice publishing or a default e-invoice machine marks the new invoice
                // as requesting an e-invoice. Only auto publishing also builds the VAT invoice
                // with buyer defaults.
                if (CommonUtils.AppSettings.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                    orderWrapper.getSaInvoice().setRequestEinvoice(true);
                    if (CommonUtils.AppSettings.getAutoMachinePublishEInvoice()) {
                        // An existing vatInvoice is kept; only its reference id and phone are
                        // refreshed from the new invoice.
                        if (vatInvoice == null) {
                            vatInvoice = new VATSAInvoice(true);
                            vatInvoice.setSendMail(CommonUtils.AppSettings.getAutoSendEmailMachinePublishEinvoice());
                            vatInvoice.setPublishNow(true);
                            vatInvoice.setCustomerName(CommonUtils.AppSettings.getBuyerNameMeConfig());
                            vatInvoice.setCompanyName(CommonUtils.AppSettings.getBuyerCompanyMeConfig());
                            vatInvoice.setCompanyAddress(CommonUtils.AppSettings.getBuyerAddressMeConfig());
                        }
                        vatInvoice.setRefID(getOrderWrapper().getSaInvoice().getRefID());
                        vatInvoice.setTel(getOrderWrapper().getSaInvoice().getCustomerTel());
                        if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                            for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                                // The first cached template whose id matches the configured
                                // default template fills the invoice template fields. With no
                                // match, or a blank default, those fields stay unset.
                                if (!CommonUtils.isNullOrBlank(CommonUtils.AppSettings.getDefaultTemplateMeInvoice()) && TextUtils.equals(CommonUtils.AppSettings.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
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

                bindOrderData();
                updateOrderView();
                setupOrderInfo();
                try {
                    // The open-shift flag is cleared first, so it stays false unless a current
                    // shift with a non-empty id is found. Failures here are logged without
                    // aborting the screen setup.
                    AppController.setHasOpenShift(false);
                    ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                    if (shiftRecord == null) {
                        // không có ca mở
                        handleNoOpenShift(SaveAction.NONE, false);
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
                orderWrapper.getSaInvoice().setApplyVATType(CommonUtils.AppSettings.getApplyVATType());
                orderWrapper.getSaInvoice().setInventoryItemUnitPriceAfterTax(CommonUtils.AppSettings.isInventoryItemUnitPriceAfterTax());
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
                // applyOnlineOrderPromotions runs.
                order.setListPromotionIDOrderOnlineTemporary(order.getListPromotionIDOrderOnline());
                applyOnlineOrderPromotions();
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
            refreshSummary();
            updateActionButtons();
            setupListeners();
            // The listener is notified after summary, buttons and listeners are set up, so it sees
            // a fully bound order.
            if (viewReadyListener != null) {
                viewReadyListener.onViewReady();
            }
            updateLayoutState();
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
                reloadInventoryItemData();
                reloadCategoryData();
            }
            if (isApplySalePolicyByTimeSlot()) {
                applyTimeSlotPrices();
            } else {
                clearTimeSlotPrices();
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
            billAdapter.setOrderData(QSAddOrderActivity.currentOrderData);
            billAdapter.notifyDataSetChanged();

            loadInventoryItemsByCategory(category);//Tải lại danh sách DVHH theo mặt hàng đang chọn
            menuCategoryAdapter.setSelectedPosition(selectedIndex);
            selectMenuCategory(selectedIndex);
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
                showSearchResult();
            } else {
                clearSearchButton.setImageResource(R.drawable.ic_action_search_while);
                hideSearchResult();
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
                updateInvoiceAmount();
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
                    MessageDialog.newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (checkResult instanceof PromotionLimitResult.CustomerLimitExceeded) {
                    int limit = ((PromotionLimitResult.CustomerLimitExceeded) checkResult).limit;
                    MessageDialog.newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (checkResult instanceof PromotionLimitResult.NoCustomerLimit) {
                    MessageDialog.newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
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
            if (!checkCanInputDeliveryInfo()) {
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
                            recalculateInvoice();// Tính lại giá trị toàn hoá đơn
                        }
                        // Details are first updated from the edited order, then stored and shown,
                        // and only after that is the caller's callback run.
                        List<SAInvoiceDetail> detailList = getInvoiceDetails();

                        PaymentBusiness.updateDetailsByOrder(orderWrapper.getOrder(), detailList);
                        updateInvoiceDetails(detailList);
                        updateDetailView();
                        updateOrderTypeView(orderWrapper.getOrder().getEOrderType(), false);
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

}
