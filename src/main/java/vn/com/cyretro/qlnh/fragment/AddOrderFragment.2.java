package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    /*Biến boolean để kiểm tra xem có đang kiểm tra có bàn trùng hay không*/
    boolean isCheckingTable;

    /*Adapter hiển thị danh sách các mặt hàng đã order*/
    RecycleViewDetailBillAdapter detailBillAdapter;

    @BindView(R.id.viewBooking)
    View viewBooking;

    List<DinningTableReference> tableReferences;

    int numberOfPeople;
    boolean isNewOrder;

    Order order;

    private ProgressDialog progressDialog;
    private List<OrderDetail> orderDetails;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private boolean hasExtraPermission;
    private String orderId;
    private int timesToSendKitchen;
    private InventoryItemSearchAdapter searchAdapter;
    private MobileConcurrencyDialog concurrencyDialog;
    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    GridLayoutManager gridLayoutManager;
    private TimeSlot timeSlot;
    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();
    private List<TypeOrder> typeOrders = null;
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    private OrderTypeSpinnerAdapter2 detailAdapter;

    private void showSetTimesSendKitchenDialog(final OrderDetail orderDetail) {

        try {
            List<OrderDetail> orderDetails1 = detailBillAdapter.getNonPromotionDetails();
            int sizeItems = countChildItems();
            int timesToSendKitchen = orderDetail.getTimesToSendKitchenInOrder();
            boolean hasOtherDetail = KitchenRoundUtils.hasOtherDetailInRound(orderDetails1, timesToSendKitchen, orderDetail);
            // A detail that is alone in a round lower than the stored current round cannot be
            // moved, because moving it would leave an empty round in the middle; e.g. the only
            // detail in round 2 while the current round is 3.
            if (timesToSendKitchen > 0 && !hasOtherDetail && timesToSendKitchen < this.timesToSendKitchen) {
                showTimesMustBeOneDialog();
                return;
            }

            int maxRound = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
            // The stored current round is reset to the highest round in use before the dialog
            // opens.
            this.timesToSendKitchen = maxRound;
            // With other details sharing this detail's round, one extra round is allowed so it can
            // be split off; e.g. maxRound 3 gives choices up to 4.
            int maxTime = hasOtherDetail ? maxRound + 1 : maxRound;
            // The round count can never exceed the number of items counted by countChildItems,
            // since every round needs at least one item.
            maxTime = Math.min(maxTime, sizeItems);
            int otherDetailCount = 0;
            for (OrderDetail orderDetail1 : detailBillAdapter.getNonPromotionDetails()) {
                if (CommonUtils.isNullOrBlank(orderDetail1.getParentID()) && orderDetail1.getTimesToSendKitchenInOrder() == 0) {
                    otherDetailCount++;
                }
            }
            // When this detail is the only top-level one with no round yet, one more round is
            // allowed so it can open a new round, still capped by the item count and by 99.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && otherDetailCount == 1 && maxTime < countChildItems()) {
                maxTime++;
                maxTime = Math.min(99, maxTime);
            }
            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog
                    .newInstance(timesToSendKitchen, maxTime);
            setTimeSendKitchenDialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timeNumber) {
                    updateOrderDetail(timeNumber, orderDetail);
                }
            });
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showComboSelectionDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper result) {
                applyMaterialChanges(result);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void reloadOrderView() {
        try {
            setupOrderDetailList();
            setupDetailListeners();
            setTitleText(order.getOrderNo());
            updateTimeSendKitchenView();
            updateNumberOfPeopleView(false);
            updateView();
            updateTableName();
            updateCustomerQuantity();
            // Orders with a self-order id cannot change their booking, so the booking view is
            // disabled and dimmed.
            if (CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                viewBooking.setClickable(true);
                viewBooking.setEnabled(true);
                viewBooking.setAlpha(1);
                showBookingView();
            } else {
                viewBooking.setClickable(false);
                viewBooking.setEnabled(false);
                viewBooking.setAlpha(0.5f);
            }
            refreshOrderTypeView();
            handlePromotionDisplay();
            checkSalePolicyForChannel();
            updateOtherItemButton();
            hideGridView();
            refreshDetailState();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void resetForNewOrder() {
        try {
            isNewOrder = true;
            detailBillAdapter.clear();
            detailBillAdapter.notifyDataSetChanged();
            hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            resetDiscount();
            initAreaId();
            initChannelId();
            createNewOrder();
            /*update ui*/
            updateView();
            updateTableName();
            refreshOrderTypeView();
            setTitleText(order.getOrderNo());
            applySalePolicy();
            // The item caches by type are cleared and the menu is reloaded only when the area
            // changed, since prices and items may differ by area.
            if (isAreaChanged()) {
                /*Được gọi khi chuyển đổi khu vực*/
                if (inventoryItemsByType != null) {
                    inventoryItemsByType.clear();
                }
                // Refresh Adapters
                refreshAdapters(true);
                searchAdapter.notifyDataSetChanged();
                // Load Menu Categories
                loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
                filterByCategoryPosition(menuCategoryAdapter.getSelectedPosition());
            }
            clearSuggestProducts();
            /*Gán lại time slot*/
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            }
            updateTimeSendKitchenView();
            /*clone object*/
            order.cloneObject();
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                int orderTypeIndex = getOrderTypeIndex(order);
                // The listener is detached while the selection is set in code so the selection
                // does not fire the user handler; selectOrderType is called directly and the
                // listener is then put back.
                spOrderType.setOnItemSelectedListener(null);
                spOrderType.setSelection(orderTypeIndex);
                selectOrderType(orderTypeIndex, false);
                spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void updateTablesAndCheck(List<MapObject> selectedTableList, SaveActionType actionType, boolean sendKitchenBar) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toOrderTableReferences(selectedTableList, order));
        // The people count is only filled in when none was entered; a new order that is not in the
        // middle of a table check gets the default from the tables.
        if (numberOfPeople <= 0) {
            if (isNewOrder && !isCheckingTable) {
                updateNumberOfPeopleView(true);
            } else {
                updateNumberOfPeopleView(false);
            }
            updateCustomerQuantity();
        }
        updateTableName();
        updateView();
        // Stops here when a concurrency conflict is detected, so nothing is checked or saved.
        if (checkConcurrency()) return;
        final SaveActionType saveActionType = actionType;
        checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean result) {
                if (result) {
                    // The print setup is checked only when saving will send to the kitchen, either
                    // for payment on an auto-send order type or by the auto-send-on-change
                    // setting; an invalid setup stops the save.
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveActionType == SaveActionType.PAYMENT) || PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                        boolean isPrintConfigSuccess = isValidatePrintSettingSuccess();
                        if (!isPrintConfigSuccess) return;
                    }
                    checkAndSaveOrder(saveActionType, sendKitchenBar);
                }
            }
        });
    }

    private void addFreeItem(OrderDetail orderDetail, Reason reason, double quantity) {
        try {
            orderDetail.setFreeItemFromOrder(true);
            orderDetail.setFreeItemReason(reason.getReasonName());
            orderDetail.setQuantityFreeItem(quantity);
            int index1 = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
            OrderDetail orderDetail1 = index1 != -1 ? detailBillAdapter.getItem(index1) : null;
            // Without an existing free-item row, a new one is inserted right after the source
            // detail; otherwise the existing row is updated with the new quantity and reason.
            if (orderDetail1 == null) {
                OrderDetail newFreeItemDetail = createFreeItemDetail(orderDetail);
                int index = indexOfDetail(orderDetail);
                detailBillAdapter.add(index + 1, newFreeItemDetail);
            } else {
                applyGiveawayPromotion(orderDetail, orderDetail1, quantity, reason.getReasonName());
            }
            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /*Cập nhật lại đơn giá sau thuế của mặt hàng và của combo theo loại đơn*/
    private void applyPricePolicy() {
        try {
            // Prices are only recalculated when the after-tax unit price permission was loaded
            // into hasExtraPermission.
            if (hasExtraPermission) {
                List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
                OrderType orderType = order.getEOrderType();
                AddOrderBusiness.updateOrderDetailPrices(inventoryItems2, inventoryItems3, orderType, orderDetails);
                AddOrderBusiness.updateComboPricesFromCache(orderDetails);
                detailBillAdapter.notifyDataSetChanged();
                refreshAdapters();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void showOrderDetailBill(View view, final OrderDetail orderDetail, int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getContext(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {

            }

            @Override
            public void onAcceptExchange() {

            }

            @Override
            public void onChangeTimeSlot() {
                try {
                    SalePolicyDialog timeRangeDialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot, String orderDetailId) {
                            try {
                                applyTimeSlotToDetails(timeSlot, orderDetailId);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot) {
                        }
                    });
                    timeRangeDialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }

            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onProcess() {

            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> commitDetails = new ArrayList<>();
                commitDetails.add(orderDetail);
                // A top-level detail also reminds its child rows, those whose parent id is this
                // detail's id; then only rows already sent in this detail's round are kept.
                if (TextUtils.isEmpty(orderDetail.getParentID())) {
                    for (OrderDetail orderDetail1 : detailBillAdapter.getNonPromotionDetails())
                        if (!TextUtils.isEmpty(orderDetail1.getParentID())
                                && !TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail1.getOrderDetailID())
                                && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail1.getParentID())) {
                            commitDetails.add(orderDetail1);
                        }
                }
                commitDetails = KitchenRoundUtils.filterSentInRound(commitDetails, orderDetail.getTimesToSendKitchenInOrder());
                sendToKitchen(commitDetails, orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });
        if (!CommonUtils.isNullOrBlank(orderDetail.getItemID())) {
            InventoryItem item = null;
            item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems2);
            if (item == null) {
                item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems3);
            }
            // Editing is offered only for a custom combo that has not been sent, and only while
            // none of its child rows has been served, returned or cooked or is delivering or
            // processing.
            if (item != null && item.getEInventoryItemType() == InventoryItemType.COMBO && item.isCustomCombo() && orderDetail.isNotSend()) {
                List<OrderDetail> orderDetails = findChildOrderDetails(detailBillAdapter.getItem(position));
                boolean shouldShow = true;
                for (OrderDetail orderDetail1 : orderDetails) {
                    if (orderDetail1.getServedQuantity() > 0 || orderDetail1.getReturnQuantity() > 0 || orderDetail1.getCookedQuantity() > 0
                            || orderDetail1.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue() || orderDetail1.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                        shouldShow = false;
                    }
                }
                if (shouldShow) {
                    popupOrderDetailBill.addEditComboItem(new PopupOrderDetailBill.OnItemEditComboListener() {
                        @Override
                        public void onEditCombo() {
                            loadInventoryWrapper(orderDetail);
                        }
                    });
                }
            }
        }
        popupOrderDetailBill.show();
    }

    private void replaceOrder(Order itemClone) {
        itemClone.setEOrderType(OrderType.AT_RESTAURANT);
        itemClone.setEOrderStatus(OrderStatus.SERVING);
        itemClone.setOrderID(order.getOrderID());
        itemClone.setOrderNo(order.getOrderNo());
        itemClone.setPrintOrderChanged(order.getPrintOrderChanged());
        // Keeps the current employee unless it is null, in which case the replacement's own
        // employee stays.
        itemClone.setEmployeeID(order.getEmployeeID() == null ? itemClone.getEmployeeID() : order.getEmployeeID());
        // The stored clone of the old order is carried onto the replacement, so change checks
        // still compare against the state before the swap.
        String temp = order.getObjectClone();
        order = itemClone;
        itemClone.setObjectClone(temp);
    }

    private OrderDetail createFreeItemDetail(OrderDetail orderDetail) {
        OrderDetail orderDetail1 = new OrderDetail();
        applyGiveawayPromotion(orderDetail, orderDetail1, orderDetail.getQuantityFreeItem(), orderDetail.getFreeItemReason());
        return orderDetail1;
    }

    private void checkAndSaveOrder(final SaveActionType saveAction, final boolean sendKitchen) {
        try {
            if (sendKitchen) {
                final int nextRound = KitchenRoundUtils.getNextRoundNumber(detailBillAdapter.getNonPromotionDetails());
                final int maxReturned = KitchenRoundUtils.maxReturnedRound(detailBillAdapter.getNonPromotionDetails());
                List<Integer> fullSentRounds = KitchenRoundUtils.getFullySentRounds(nextRound, detailBillAdapter.getNonPromotionDetails());
                // Only offers a round choice when the next round is at least two past both the
                // highest returned round and the count of fully sent rounds; e.g. nextRound 4,
                // maxReturned 1, 2 fully sent rounds gives 4-1=3 and 4-2=2, so the dialog shows;
                // otherwise saving goes straight to the conflict check below.
                if (nextRound - maxReturned > 1 && fullSentRounds != null && nextRound - fullSentRounds.size() > 1) {
                    ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener commitListener = new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                        @Override
                        public void onTimeSelected(int time) {
                            try {
                                updateOrderType(saveAction);
                                // The info starts from the round after the highest returned one,
                                // so rounds already returned are not sent again.
                                TimeSendKitchenInfo times = new TimeSendKitchenInfo(maxReturned + 1, time, order);
                                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                    // The chosen round is capped at nextRound, so picking a later
                                    // round than exists still sends into the next new round.
                                    sendItemsToKitchen(true, saveAction, Math.min(time, nextRound));
                                    applyOrderToTableReferences();
                                    saveOrderWithCheck(saveAction, times, null, true);
                                } else {
                                    sendKitchenItems(true, saveAction, Math.min(time, nextRound));
                                    applyOrderToTableReferences();
                                    processOrderAction(saveAction, times, true);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    };
                    showChooseTimeSendKitchenDialog(nextRound, maxReturned, fullSentRounds, commitListener);
                    return;
                }
            }
            updateOrderType(saveAction);
            checkConflictOffline(orderId, (mode, orderRes, orderDetailRes) -> {
                saveOrderWithConcurrencyCheck(sendKitchen, saveAction, mode, orderRes, orderDetailRes);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateNumberOfPeople() {
        order.setNumberOfPeople(numberOfPeople);
        // The clone is refreshed after setting the people count so this change is not seen as an
        // unsaved edit.
        order.cloneObject();
        initDepositObject();
    }

    final void reportSaveOrderError(SaveActionType actionType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Domain", CommonUtils.getOfflineCompanyCode());
            bundle.putBoolean("IsPhone", false);
            bundle.putString("DeviceName", CommonUtils.getDeviceName());
            bundle.putString("AppVersion", CommonUtils.getAppVersionWithBuild(getContext(), true));
            bundle.putString("OSVersion", Build.VERSION.RELEASE);
            bundle.putString("TimeError", DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "dd/MM/yyyy hh:mm a"));
            bundle.putBoolean("IsAddOrder", isNewOrder);
            if (actionType != null) {
                bundle.putString("ActionSave", actionType.getSaveTypeName());
            }
            /**Lưu lịch sử lỗi*/
            MyApplication.getInstance().getAppRepository().logEvent("SaveOrderErrorTypeServerException", bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            try {
                // The concurrency check for a server exception runs even when logging the event
                // fails.
                checkConcurrency(PushEventType.SERVER_EXCEPTION);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Cập nhật lại trạng thái in của các mặt hàng đã gửi bếp thành công trong dữ liệu cache.
     *
     * @param prepareOrderData dữ liệu cache của đơn.
     * @param successItems     các mặt hàng đã in thành công trước đó.
     * @param groupId          groupId gửi bếp
     */
    private void markDetailsPrinted(PrepareOrderData prepareOrderData,
                                    List<OrderDetail> successItems,
                                    String groupId) {
        // A null list of printed items leaves the cache unchanged.
        if (successItems != null) {
            try {
                List<OrderDetailBase> listCacheLocal = new ArrayList<>();
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList().size() > 0) {
                    listCacheLocal.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList());
                }
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList().size() > 0) {
                    listCacheLocal.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList());
                }
                if (listCacheLocal.size() > 0) {
                    for (OrderDetailBase orderDetailBase : listCacheLocal) {
                        for (OrderDetail item : successItems) {
                            // Only items that were not yet marked printed are copied over; the
                            // inner loop stops at the first id match, so each cached detail takes
                            // its values from one item only.
                            if (!item.getPrintStatus() && orderDetailBase.getOrderDetailID().equals(item.getOrderDetailID())) {
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(item.getOrderDetailStatus());
                                orderDetailBase.setSendKitchenBarDate(item.getSendKitchenBarDate());
                                orderDetailBase.setSendKitchenBarGroupID(groupId);
                                orderDetailBase.setEditMode(item.getEditMode());
                                break;
                            }
                        }
                    }
                    SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(listCacheLocal);
                }

                List<OrderDetailBase> listCacheSync = new ArrayList<>();
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList().size() > 0) {
                    listCacheSync.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList());
                }
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList().size() > 0) {
                    listCacheSync.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList());
                }
                if (listCacheSync.size() > 0) {
                    for (OrderDetailBase orderDetailBase : listCacheSync) {
                        for (OrderDetail item : successItems) {
                            if (!item.getPrintStatus() && orderDetailBase.getOrderDetailID().equals(item.getOrderDetailID())) {
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(item.getOrderDetailStatus());
                                orderDetailBase.setSendKitchenBarDate(item.getSendKitchenBarDate());
                                orderDetailBase.setSendKitchenBarGroupID(groupId);
                                orderDetailBase.setEditMode(item.getEditMode());
                                break;
                            }
                        }
                    }
                    SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(listCacheSync);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void addInventoryItemsToOrder(List<InventoryItem> items, List<OrderDetail> orderDetails, OrderDetail parentOrderDetail, int insertBefore) {
        for (int i = 0; i < items.size(); i++) {
            InventoryItem inventoryItem = items.get(i);
            /*Trừ trường hợp AcceptExchange*/
            boolean shouldAdd = true;
            for (OrderDetail orderDetail : orderDetails) {
                // An item is merged into an existing detail only when that detail accepts exchange
                // and was originally this same item; the quantity is added instead of inserting a
                // new row.
                if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isAcceptExchange() && TextUtils.equals(orderDetail.getOriginalItemID(), inventoryItem.getInventoryItemID())) {
                    orderDetail.setQuantity(orderDetail.getQuantity() + inventoryItem.getQuantity());
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                OrderDetail orderDetail = OrderConverter.createComboChildDetailWithPrice(inventoryItem, parentOrderDetail, order.getEOrderType());
                // Each new child row goes right after the parent at insertBefore, keeping the item
                // order; rows merged into an existing exchanged detail still use up their index,
                // so later rows may land one slot further down than if everything were inserted.
                detailBillAdapter.add(insertBefore + i + 1, orderDetail);
            }
        }
    }

    private void deleteOrderDetails(List<String> orderDetailIds, int count) {
        try {
            if (orderDetailIds != null && !orderDetailIds.isEmpty()) {
                for (String orderDetailId : orderDetailIds) {
                    // Searches backwards and stops above index count, so rows at or before count
                    // are never deleted; the loop breaks after the first match so each id removes
                    // at most one row.
                    for (int i = detailBillAdapter.getItemCount() - 1; i > count; i--) {
                        OrderDetail item = detailBillAdapter.getItem(i);
                        if (orderDetailId.equals(item.getOrderDetailID())) {
                            item.setEEditMode(EditMode.DELETE);
                            // Deleted rows are kept in orderDetails with DELETE mode so the
                            // deletion can still be saved after the row leaves the adapter.
                            orderDetails.add(item);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean result);
    }
}
