package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnLoadDataOrderQS;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint("ValidFragment")
public class QSAddOrderFragment extends BaseFragment
        implements View.OnClickListener,
        OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    private IQSToolbarArgs toolbarArgs;
    private OnViewReadyListener viewReadyListener;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private GridView gridView;
    private LinearLayout containerLayout;
    private Spinner itemSpinner;


    boolean isInitialized;

    boolean isReadOnly;
    OrderScreenType addMode;
    OrderWrapper orderWrapper;
    SAInvoiceCoupon invoiceCoupon;
    private DepositTakeMoneyObject depositTakeMoney;
    Customer customer;
    private OrderType orderType;
    private String employeeId;

    private boolean applySalePolicyByTimeSlot;
    private TimeSlot timeSlot;
    private CheckBox serviceCheckBox;
    private String searchKeyword;
    private boolean deliveryEnabled;
    private int columnCount;

    private ShiftRecord shiftRecord;
    private List<TaxWrapper> taxWrappers;
    private List<OrderDetailWrapper> deletedDetails;
    private List<Promotion> promotions;
    private boolean isNewOrder;
    private boolean isAdditionEmpty;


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
                    int lastChildIndex = getLastChildIndex(orderDetail);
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
        deliveryEnabled = CommonUtils.AppSettings.isVATForShip();
    }

    private boolean hasMembership() {
        // A membership ID of 0 counts the same as no membership.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }

    private boolean isCheckBoxSelected() {
        // The checkbox counts as selected only when it may be used, exists and is ticked.
        return canUseServiceCheckBox() && serviceCheckBox != null && serviceCheckBox.isChecked();
    }

    private boolean checkPermission() {
        return PermissionManager.getInstance().isTrackCustomerNumber();
    }

    private boolean isVoucherPaymentUsed() {
        return CommonUtils.AppSettings.isUsedPaymentTypeByVoucher();
    }

    private double getTotal() {
        return calculateTotal(false);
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

    private void processOrderDetail(OrderDetailWrapper orderDetailWrapper, int position, OrderItemEventType orderItemEventType) {
        applyPromotion(orderDetailWrapper, position, orderItemEventType);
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


    private void openDetailEditor(OrderDetailWrapper orderDetailWrapper, int position) {
        OrderCancelHelper orderCancelHelper = new OrderCancelHelper();
        AbstractListAdapter adapter = detailAdapter;
        // Removes the detail together with the promotion rows tied to it, recording removed rows
        // in deletedDetails.
        orderCancelHelper.deleteOrderDetailWithPromotion(null, this, adapter, orderWrapper, adapter.getData(), getTopLevelInvoiceDetails(), orderDetailWrapper, position, false, deletedDetails, promotions);
    }

    private void updateDetailAt(OrderDetailWrapper orderDetailWrapper, int position) {
        applyDetailUpdate(orderDetailWrapper, position);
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

    public interface onInputDeliveryInfoCallback {
        void onInputCompleted();

    }

    enum SaveAction {NONE, SAVE, TAKE_MONEY}

    public interface OnViewReadyListener {
        void onViewReady();
    }

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    public static boolean isApplySalePolicyByTimeSlot() {
        return CommonUtils.AppSettings.isApplySalePolicyByTimeSlot();
    }

    private void hideSpinner() {
        itemSpinner.setVisibility(View.GONE);
    }

    private void updateApplySalePolicy() {
        applySalePolicyByTimeSlot = CommonUtils.AppSettings.isApplySalePolicyByTimeSlot();
    }

    private void filterByCategory(CategoryType category) {
        setCategoryFilter(category, 0);
    }

    private void refreshData() {
        bindInvoiceData();
    }

    private void applyCategoryFilter() {
        CategoryType category = categoryAdapter.getSelectedCategory().getCategoryFilter();
        filterByCategory(category);
    }

    private void filterCategory(CategoryType category, int itemCount) {

        setCategoryFilter(category, itemCount);
    }

    private void updateInventoryWrapper(InventoryWrapper inventoryWrapper) {
        applyInventoryWrapper(inventoryWrapper);
    }
}
