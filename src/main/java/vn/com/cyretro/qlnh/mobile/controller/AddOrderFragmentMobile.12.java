package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderCheckChanged;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    /**
     * Tham chiếu static tới instance hiện tại
     */
    public static AddOrderFragmentMobile instance = null;

    private View contentView;

    /**
     * Có món bị hủy hay không
     */
    private boolean hasCancelledDetail;

    /**
     * Dialog thêm món
     */
    private DialogAddInventoryItem addInventoryItemDialog;

    /**
     * Fragment đang hiển thị hay không
     */
    private boolean isOrderSaving;

    /**
     * Đối tượng order
     */
    Order order;

    /**
     * Bản sao order ban đầu dùng để so sánh thay đổi
     */
    private Order savedOrder;

    /**
     * Danh sách bàn
     */
    List<DinningTableReference> tables;

    /**
     * Check có phải đơn hàng mới mở mới hay không
     */
    private boolean isNewOrder;

    private ImageView imageView;

    private ImageView ivSendBarDisable;

    private ImageView ivCalculate;

    public Spinner spinner;

    /**
     * View footer
     */
    View footerView;

    /**
     * Ô nhập số thẻ chờ (số đơn)
     */
    EditText waitingNumberInput;

    /**
     * Hiển thị số order
     */
    private TextView headerTextView;

    /**
     * Hiển thị tổng tiền
     */
    private TextView discountTextView;

    private ObservableRecyclerView recyclerView;

    AddOrderAdapterMobile adapter;

    private List<OrderDetail> originalDetails;

    /**
     * Fragment sửa order
     */
    private MobileOrderEditFragment dialogHolder;

    /**
     * Có được quyền thao tác toàn bộ trên đơn hàng
     */
    private boolean canEditAll;

    /**
     * Đang trong quá trình sửa order
     */
    private boolean isEditing;

    /**
     * Số lần gửi xuống bếp trên ngữ cảnh hiện tại
     */
    private int timesSentToKitchen;

    /**
     * Tổng tiền của order
     */
    private double totalAmount;

    private double amountOne;

    private double amountTwo;

    private double amountThree;

    /**
     * Tính tổng số lượng item theo nhóm loại hàng hóa
     */
    public void calculateQuantityTotals() {
        // Totals are rebuilt from zero on every call, so it can run after any change to the list
        // without counting items twice. Any exception is only logged, which can leave the three
        // totals partly summed.
        try {
            amountOne = 0;
            amountTwo = 0;
            amountThree = 0;
            if (adapter.getData() != null) {
                for (OrderDetailWrapper it : adapter.getData()) {
                    OrderDetail data = it.getOrderDetail();
                    // Cancelled lines never add to any total.
                    if (data.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        double quantity = data.getQuantity();
                        // Phân nhóm theo thứ tự khai báo của loại hàng hóa
                        switch (data.getEInventoryItemType().ordinal()) {
                            case 3:
                                //dem so luong mat hang
                                if (TextUtils.isEmpty(data.getParentID())) {
                                    amountThree += quantity;
                                }
                                break;
                            case 10:
                            case 4:
                            case 9:
                            case 5:
                                amountTwo += quantity;
                                break;
                            case 1:
                                // For this type the parent's own quantity is ignored and its
                                // children's quantities are summed instead. A parent with children
                                // of quantity 2 and 1 adds 3 to amountOne; a parent with no
                                // children adds nothing.
                                if (TextUtils.isEmpty(data.getParentID()) && !CollectionUtils.isEmpty(it.getListChild())) {
                                    for (OrderDetail detail : it.getListChild()) {
                                        amountOne += detail.getQuantity();
                                    }
                                }
                                break;
                            case 0:
                            case 2:
                                amountOne += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị message thông báo bước bắt buộc phải chọn bàn
     *
     * @param orderSaveAction Hành động lưu order
     */
    public void showTableRequiredMessage(OrderSaveAction orderSaveAction) {
        try {
            showTableRequiredMessage(orderSaveAction, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void updateTotalAmount() {
        // The total is recalculated from the adapter rows and written to the label, the order and
        // the field, so all three stay in step.
        double totalAmount = MobileOrderHelper.calculateWrapperTotal(adapter.getData());
        this.discountTextView.setText(this.getString(R.string.create_order_label_total_money_with_number,
                CommonUtils.formatAmountFixed(totalAmount)));
        order.setTotalAmount(totalAmount);
        this.totalAmount = totalAmount;
    }

    /**
     * Hiển thị message thông báo bước bắt buộc phải chọn bàn khi gửi tính năng
     *
     * @param orderSaveAction Hành động lưu order
     */
    public void showTableRequiredMessage(OrderSaveAction orderSaveAction, boolean isFromNQ) {
        try {
            // Actions not listed keep an empty message, but the toast still shows and table
            // selection still opens.
            String message = "";
            switch (orderSaveAction) {
                case SAVE_AND_ADD:
                case SAVE:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_save);
                    break;
                case SENT_KITCHEN_BAR:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_send_kitchen);
                    break;
                case PAYMENT:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_payment);
                    break;
                default:
                    break;
            }
            showToast(message);
            // Table selection opens after the message for every action, so the user always lands
            // on the table picker.
            openTableSelection(orderSaveAction, isFromNQ);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void refreshOrderViews2() {
        try {
            updateSaveButtons();
            updateSaleChannelButton();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void showAddInventoryDialog(OrderDetailWrapper orderDetailWrapper) {
        try {
            // A new dialog is created each time and kept in the field, so the OnOrderIDChanged
            // handler can close the one currently shown.
            addInventoryItemDialog = new DialogAddInventoryItem(this.getActivity(), this.getActivity().getSupportFragmentManager(),
                    orderDetailWrapper);
            addInventoryItemDialog.setCallBack(new IInventoryCallBack() {
                @Override
                public void choisedList(List<OrderDetailWrapper> choisedList) {
                    // A null list adds nothing, but the adapter is still refreshed.
                    if (choisedList != null) {
                        addChosenItems(choisedList);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public int leftRightType() {
                    return 1;
                }

                @Override
                public void onBackPress() {
                    getActivity().onBackPressed();
                }
            });
            addInventoryItemDialog.show(this.getActivity().getSupportFragmentManager(), "NoteOrderItem");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update view khi đổi kiểu order
     */
    public void updateViewsByOrderType() {
        try {
            // Passing true means dine-in views are shown. A null order counts as dine-in here, but
            // the lines below read the order type without a null check.
            this.updateViewVisibility(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        updateSaveButtons();
        if (MobileTabMainActivity.isMapTabEnabled()) {
            this.footerView.setVisibility(View.VISIBLE);
        } else {
            this.footerView.setVisibility(View.GONE);
        }
        // Take-away and delivery orders always hide the footer, overriding the map tab setting
        // above.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY)
            footerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled. All other results are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // When the started screen reports that the parent should close, the open
                    // concurrency dialog is dismissed first so it does not stay over the screen
                    // being left. A failure while dismissing is logged and does not stop the back
                    // navigation.
                    boolean isPaid = data.getBooleanExtra("FINISH_PARENT_ACTIVITY", false);
                    if (isPaid) {
                        try {
                            if (dialogHolder.getConcurrencyDialog() != null && dialogHolder.getConcurrencyDialog().isVisible())
                                dialogHolder.getConcurrencyDialog().dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        this.getActivity().onBackPressed();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }

    /**
     * Đăng ký lắng nghe sự kiện
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received even while
        // the fragment is hidden or stopped.
        EventBus.getDefault().register(this);
    }

    /**
     * Hủy đăng ký lắng nghe sự kiện
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode set, this runs on the thread that posts the event.
     */
    @Subscribe
    public void onEvent(OnOrderIDChanged event) {
        try {
            // Only an existing order (not ADD mode) with the add-item dialog on screen is
            // affected. The order's ID is matched case-insensitively against the changed IDs, and
            // the dialog is closed on the first match.
            if (addInventoryItemDialog != null && order != null && order.getEEditMode() != EditMode.ADD && addInventoryItemDialog.isVisible()) {
                List<String> list = event.getList();
                String orderID = order.getOrderID();
                for (String it : list) {
                    if (orderID.equalsIgnoreCase(it)) {
                        addInventoryItemDialog.dismiss();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // isOrderSaving is true while the fragment is started, resumed and not hidden, and false
        // once it is hidden, paused or stopped.
        if (isHidden) {
            this.isOrderSaving = false;
        } else {
            this.isOrderSaving = true;
        }
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isOrderSaving = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static instance is set again on both start and resume, so it points to the fragment
        // most recently brought to the front.
        instance = this;
        this.isOrderSaving = true;
        try {
            // A pending edit flag makes the order reload once on return; the flag is cleared first
            // so later resumes do not reload again.
            if (isEditing) {
                isEditing = false;
                reloadOrder();
            }

            if (AppController.currentUserRole == AppUserRole.ORDER_PAYMENT) {
                // The calculate icon shows only for the order-and-payment role, and only when the
                // edit fragment is not handling a weighed item.
                if (!MobileOrderEditFragment.instance.isWeighItemForOrder())
                    ivCalculate.setVisibility(View.VISIBLE);
                else
                    ivCalculate.setVisibility(View.GONE);
            } else {
                ivCalculate.setVisibility(View.GONE);
            }

            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        this.isOrderSaving = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isOrderSaving = false;
    }

    /**
     * Cập nhật hiển thị các nút gửi bếp/bar
     */
    public void updateSaveButtons() {
        // The remind button is updated before any early return, so it refreshes even when the send
        // buttons are hidden.
        updateRemindKitchenButton();
        if (PermissionManager.getInstance().isHideSendKitchenBar()) {
            this.ivSendBarDisable.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            return;
        }
        // The send button appears only for an order that counts as new, and only when sending to
        // kitchen or bar is in use.
        if (isNewOrder && CommonUtils.isUseSendKitchenBar()) {
            boolean isSaveBeforePrintChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            // The disabled icon is shown when nothing is pending and there is no printed change or
            // info change to send. canEditAll bypasses both change checks, and the print-change
            // check also applies only when the save-before-print option is on.
            if (!hasPendingItems() && (canEditAll || !order.isPrintOrderChanged() || !isSaveBeforePrintChangeOrder) && (canEditAll || !order.isChangeInforOrder())) {
                imageView.setVisibility(View.GONE);
                this.ivSendBarDisable.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                this.ivSendBarDisable.setVisibility(View.GONE);
            }
        } else {
            this.ivSendBarDisable.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiển thị thông tin của order
     */
    protected void bindOrderHeader(Order order) {
        // The order number is prefixed with the text from getBlankText before display.
        String orderCode = CommonUtils.getBlankText() + order.getOrderNo();
        headerTextView.setText(orderCode);
        setNumberOfPeopleText(order.getNumberOfPeople());
        // A null waiting number shows as an empty field.
        waitingNumberInput.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
    }

    /**
     * Danh sách hàng hóa danh mục đã được chọn và gửi về đây
     *
     * @param choisedList Danh sách hàng hóa đã chọn
     */
    public void addChosenItems(List<OrderDetailWrapper> choisedList) {
        // In send-by-round mode the current round only moves up, to the highest round among the
        // chosen items.
        if (PermissionManager.getInstance().isSendKitchenByTurn()) {
            int size = KitchenRoundUtils.maxBarRound(choisedList);
            if (size > timesSentToKitchen) {
                timesSentToKitchen = size;
            }
        }
        List<OrderDetailWrapper> data = adapter.getData();
        // Chosen items are merged into the adapter's own list, so duplicates combine with existing
        // lines instead of being added again.
        MobileOrderHelper.mergeDuplicateDetails(choisedList, data);
        if (timesSentToKitchen > 0) {
            for (OrderDetailWrapper od : data) {
                // Only lines with no round yet (0) get the current round. Their children get the
                // same round, so the parent and its children are sent together.
                if (od.getOrderDetail().getTimesToSendKitchenInOrder() == 0) {
                    od.setTimesSendKitchenBar(timesSentToKitchen);
                    od.getOrderDetail().setTimesToSendKitchenInOrder(timesSentToKitchen);

                    if (od.getListChild() != null) {
                        for (OrderDetail orderDetail : od.getListChild())
                            orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                    }
                }
            }
        }
        // Adding rows and scrolling is posted to the list, so it runs after the current layout
        // pass instead of during it.
        AddOrderFragmentMobile.this.recyclerView.post(() -> addOrderDetailsAndScroll(data));
        updateSaveButtons();
    }

    /**
     * Gán order cho form
     *
     * @param order Đối tượng order
     */
    public void setOrder(Order order) {
        this.order = order;
        // The clone is taken before the snapshot, so savedOrder also carries it. hasUnsavedChanges
        // compares against the order's clone.
        this.order.cloneObject();
        // savedOrder is a separate copy used later to detect changes to time slot, delivery amount
        // and order type.
        savedOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
        // The waiting number is overwritten after the snapshot, so savedOrder keeps the value the
        // order had when it was loaded.
        if (PermissionManager.getInstance().isWaitingNumberByOrderNo()) {
            this.order.setWaitingNumber(this.order.getOrderNo());
        }
        this.loadOrderDetailsFromDb();
    }

    /**
     * Toast một đoạn thông báo
     *
     * @param message Đoạn message cần toast
     */
    protected void showToast(String message) {
        try {
            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), message);
            messageDialog2.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Load lại giá bán của hàng hóa theo kênh bán hàng
     *
     * @param keyword keyword
     * @param refresh chỉ làm mới, không nạp lại danh sách hàng hóa
     */
    public void loadInventoryBySaleChannel(String keyword, boolean refresh) {
        try {
            String saleChannel = null;
            if (PermissionManager.getInstance().isUseSaleChannel()) {
                // The sale channel ID is used when sale channels are on; otherwise the delivery
                // partner ID is used.
                saleChannel = order.getSaleChanelID();
            } else {
                saleChannel = order.getDeliveryPartnerID();
            }

            boolean hasPartnerSalePolicy = !CommonUtils.isNullOrBlank(saleChannel)
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannel) > 0;

            boolean isSalePolicyByTimeSlot = MobileTabMainActivity.isSalePolicyByTimeSlot();
            boolean isSalePriceByArea = CommonUtils.dbOptionValues.isApplySalePolicyByArea();

            if (hasPartnerSalePolicy || isSalePolicyByTimeSlot || isSalePriceByArea) {
                // Without a keyword nothing is reloaded; a blank keyword also returns, even when a
                // time slot is set.
                if (SalePriceCache.timeSlotName == null && keyword == null)
                    return;

                if (CommonUtils.isNullOrBlank(keyword))
                    return;

                // Priority is delivery partner, then area, then time slot.
                InventoryItemCache.SalePriceType type = InventoryItemCache.SalePriceType.TIME_SLOT;
                if (hasPartnerSalePolicy) {
                    type = InventoryItemCache.SalePriceType.DELIVERY_PARTNER;
                } else if (isSalePriceByArea) {
                    type = InventoryItemCache.SalePriceType.AREA;
                }

                // Both the fresh and the cached wrappers go into one list, fresh first; either may
                // be null or empty.
                List<InventoryWrapper> inventoryWrappers = InventoryItemCache.getInventoryWrappers(keyword, type);
                List<InventoryWrapper> cachedItems = InventoryItemCache.getCachedInventoryWrappers(keyword, type);
                List<InventoryWrapper> wrapperList = new ArrayList<>();

                if (inventoryWrappers != null && inventoryWrappers.size() > 0) {
                    wrapperList.addAll(inventoryWrappers);
                }

                if (cachedItems != null && !cachedItems.isEmpty()) {
                    wrapperList.addAll(cachedItems);
                }

                applyInventoryToAllDetails(wrapperList, refresh);
                this.updateStatusWithoutSave();
                adapter.refreshData();
                MobileOrderEditFragment editFragment = MobileOrderEditFragment.instance;
                if (editFragment != null) {
                    editFragment.getInventoryFragment().applySalePrices(wrapperList);
                    MobileOrderEditFragment.instance.getInventoryFragment().refreshInventory();
                    // A refresh only reapplies prices; a full load also replaces and reloads the
                    // inventory list shown in the edit fragment.
                    if (!refresh) {
                        MobileOrderEditFragment.instance.getInventoryFragment().showInventoryItems(wrapperList);
                        MobileOrderEditFragment.instance.getInventoryFragment().reloadInventory();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true when a confirmation dialog was opened, so the caller should wait for it instead
     * of saving. New orders (ADD mode) never need confirmation, and any exception returns false so
     * the save goes on.
     */
    public boolean needsConfirmBeforeSave(SaveActionType saveType) {
        try {
            if (order.getEEditMode() != EditMode.ADD) {
                if (saveType == SaveActionType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmExchange()
                        && !PermissionManager.getInstance().isExchangeWithoutConfirm()) {
                    showConfirmExchangeDialog(order);
                    return true;
                }

                // Further checks apply only when invoiced orders are checked and an invoice exists
                // for this order.
                if (PermissionManager.getInstance().isCheckEditInvoicedOrder()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                && saveType == SaveActionType.SAVE_AND_EXCHANGE) {
                            showConfirmEditOrderDialog(order, saveType);
                            return true;
                        }
                        List<OrderDetailWrapper> data = adapter.getData();
                        List<OrderDetail> items = adapter.getEditedDetails();
                        List<OrderDetail> listModify = new ArrayList<>();
                        if (items != null && !items.isEmpty()) {
                            for (OrderDetail orderDetail : items) {
                                // Only edited lines that carry a saved clone count as modified.
                                if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                    listModify.add(orderDetail);
                                }
                            }
                        }
                        List<OrderDetail> deletedItems = adapter.getCanceledDetails();
                        List<OrderDetail> listDeleted = new ArrayList<>();
                        for (OrderDetail detail : deletedItems) {
                            if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                                // A cancelled line counts as deleted only when it was added or
                                // edited in this session.
                                if (detail.getEditMode() == EditMode.ADD.getValue() || detail.getEditMode() == EditMode.EDIT.getValue()) {
                                    listDeleted.add(detail);
                                }
                            }
                        }
                        if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            if (!listModify.isEmpty()) {
                                // Modified lines are removed from originalDetails here, which
                                // changes the list used by the size and per-line checks below and
                                // by hasUnsavedChanges.
                                originalDetails.removeAll(listModify);
                                for (OrderDetail detail : listModify) {
                                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        showConfirmEditOrderDialog(order, saveType);
                                        return true;
                                    }
                                }
                            }
                            if (!listDeleted.isEmpty() && adapter.hasSentDetail()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            // A different row count compared with the original is treated as items
                            // added, when confirmation on increase is on.
                            if (data != null && !data.isEmpty() && data.size() != originalDetails.size() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            if (originalDetails != null && !originalDetails.isEmpty()) {
                                List<OrderDetail> orderDetails = new ArrayList<>();
                                for (OrderDetail detail : originalDetails) {
                                    for (OrderDetailWrapper wrapper : data) {
                                        OrderDetail item = wrapper.getOrderDetail();

                                        boolean isEqualOrderDetailID = TextUtils.equals(detail.getOrderDetailID(), item.getOrderDetailID());
                                        // In this branch only lines not yet sent are compared for
                                        // quantity, tax and price.
                                        if (isEqualOrderDetailID && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                            if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getQuantity() > item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getQuantity() < item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            //kiểm tra xem thay đổi thuế, giá
                                            boolean isEqualTax = true;
                                            // Two null tax rates count as equal; null against a
                                            // value, or two different values, count as a change.
                                            if (!(detail.getTaxRate() == null && item.getTaxRate() == null)) {
                                                if (detail.getTaxRate() == null && item.getTaxRate() != null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() == null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() != null && detail.getTaxRate().doubleValue() != item.getTaxRate().doubleValue())
                                                    isEqualTax = false;
                                            }
                                            // For other-different items a price change always asks
                                            // for confirmation, and a tax change asks when
                                            // confirmation on tax, fee and voucher is on. For
                                            // other items only a price change counts, and only
                                            // with that option.
                                            if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (detail.getUnitPrice() != item.getUnitPrice()
                                                    || (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualTax))) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            } else if (detail.getUnitPrice() != item.getUnitPrice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                        }
                                        if (isEqualOrderDetailID && item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                            orderDetails.add(detail);
                                        }
                                    }
                                }
                                //kiểm tra có thay đổi chế độ bán hàng hay không
                                if (!TextUtils.equals(savedOrder.getTimeSlotID(), order.getTimeSlotID())) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                } else if (savedOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                } else if (PermissionManager.getInstance().isVATByOrderType() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                                        && savedOrder.getOrderType() != this.order.getOrderType()
                                        && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                }
                            }
                        } else {
                            // When confirmation on decrease is off this condition is always false,
                            // so modified lines do not trigger confirmation in this branch.
                            if (!listModify.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            if (data != null && !data.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && data.size() != originalDetails.size()) {
                                showConfirmEditOrderDialog(this.order, saveType);
                                return true;
                            }
                            if (originalDetails != null && !originalDetails.isEmpty()) {
                                // Unlike the branch above, every matched line is compared whatever
                                // its status.
                                for (OrderDetail detail : originalDetails) {
                                    for (OrderDetailWrapper wrapper : data) {
                                        OrderDetail item = wrapper.getOrderDetail();

                                        boolean isEqualOrderDetailID = TextUtils.equals(detail.getOrderDetailID(), item.getOrderDetailID());
                                        if (isEqualOrderDetailID) {
                                            if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getQuantity() > item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getQuantity() < item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            //kiểm tra xem thay đổi thuế, giá
                                            boolean isEqualTax = true;
                                            if (!(detail.getTaxRate() == null && item.getTaxRate() == null)) {
                                                if (detail.getTaxRate() == null && item.getTaxRate() != null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() == null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() != null && detail.getTaxRate().doubleValue() != item.getTaxRate().doubleValue())
                                                    isEqualTax = false;
                                            }
                                            if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (detail.getUnitPrice() != item.getUnitPrice()
                                                    || (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualTax))) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            //kiểm tra có thay đổi chế độ bán hàng hay không
                            if (!TextUtils.equals(savedOrder.getTimeSlotID(), order.getTimeSlotID())) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            } else if (savedOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            } else if (PermissionManager.getInstance().isVATByOrderType() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                                    && savedOrder.getOrderType() != this.order.getOrderType()
                                    && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                        }
                    }
                }

            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public boolean isDeliveryInfoValid() {
        // Only delivery orders without a delivery partner need a customer; both ID and name must
        // be non-blank.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (CommonUtils.isNullOrBlank(this.order.getCustomerID())) {
                return false;
            }
            if (CommonUtils.isNullOrBlank(this.order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }

    public boolean hasUnsavedChanges() {
        // Any edited line counts as a change without comparing the order fields.
        List<OrderDetail> items = adapter.getEditedDetails();
        if (items != null && !items.isEmpty()) {
            return true;
        }
        try {
            OrderCheckChanged checkChanged = new OrderCheckChanged();
            ObjectFieldCopier.copyFields(checkChanged, order);
            // Empty table name and request text become null so they match the serialized clone;
            // otherwise an empty string would count as a change.
            if (TextUtils.isEmpty(checkChanged.getTableName())) {
                checkChanged.setTableName(null);
            }
            if (TextUtils.isEmpty(checkChanged.getRequestDescription())) {
                checkChanged.setRequestDescription(null);
            }
            // The total is rounded before comparing so tiny floating-point differences do not
            // count as a change.
            checkChanged.setTotalAmount(CommonUtils.roundAmount(checkChanged.getTotalAmount()));
            // A missing clone always counts as unsaved. Exceptions are logged and the line and
            // table checks still run.
            if (order.getObjectClone() == null || !order.getObjectClone().equals(GsonHelper.getDefaultGson().toJson(checkChanged))) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (MobileOrderHelper.compareOrderDetailsSimple(this.originalDetails, flattenWrappers(adapter.getData()))) {
            return true;
        }
        if (tables != null) {
            for (DinningTableReference table : tables) {
                // Any table added or edited in this session counts as an unsaved change.
                if (table.getEEditMode() == EditMode.EDIT || table.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the main thread because it updates views; it only marks that a line was cancelled
     * and refreshes the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        hasCancelledDetail = true;
        updateSaveButtons();
    }
}
