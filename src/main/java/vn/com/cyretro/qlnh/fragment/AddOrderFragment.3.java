package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private List<OrderDetail> orderDetails;
    private TimeSlot timeSlot;
    private TimeSlot selectedTimeSlot;
    private int selectedIndex = 0;
    boolean isBookingOrder;
    private OrderActionType2 confirmOrderType;
    private boolean hasPendingOrderChange;
    private boolean hasDelayedSend;
    private int timesToSendKitchen;
    private DepositTakeMoneyObject depositTakeMoney;
    private CAReceipt caReceipt;
    private BADeposit baDeposit;
    boolean isCheckingDuplicate;
    private boolean hasExtraPermission;
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener;
    boolean isNewOrder;
    Order order;
    List<DinningTableReference> tableReferences;
    private MobileConcurrencyDialog concurrencyDialog;

    private void addPromotionToOrder(List<OrderDetailWrapper> promotionDetailWrappers) {
        try {
            for (OrderDetailWrapper orderDetailWrapper : promotionDetailWrappers) {
                OrderDetail comboItem = orderDetailWrapper.getOrderDetail();
                if (comboItem.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
                    comboItem.setTimesToSendKitchenInOrder(this.hasDelayedSend ? this.timesToSendKitchen : 0);
                    detailBillAdapter.add(comboItem);
                    setInitialTimesSendKitchen(comboItem);
                    detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
                    if (orderDetailWrapper.getListChild() != null && orderDetailWrapper.getListChild().size() > 0) {
                        comboItem.setHadAddition(false);
                        for (int index = 0; index < orderDetailWrapper.getListChild().size(); index++) {
                            OrderDetail dish = orderDetailWrapper.getListChild().get(index);
                            dish.setTimesToSendKitchenInOrder(comboItem.getTimesToSendKitchenInOrder());
                            detailBillAdapter.add(detailBillAdapter.getItemCount() + index, dish);
                            if (comboItem.getTimesToSendKitchenInOrder() > 0) {
                                updateOrderDetail(comboItem.getTimesToSendKitchenInOrder(), dish);
                            }
                        }
                        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
                        detailBillAdapter.notifyDataSetChanged();
                        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
                    }
                } else {
                    comboItem.setTimesToSendKitchenInOrder(this.hasDelayedSend ? this.timesToSendKitchen : 0);
                    detailBillAdapter.add(comboItem);
                    setInitialTimesSendKitchen(comboItem);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment addPromotionToOrder");
        }
    }

    private void refreshItemRelations() {
        try {
            List<InventoryItem> allItems = new ArrayList<>(inventoryItems2);
            if (inventoryItems3 != null) {
                allItems.addAll(inventoryItems3);
            }
            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                for (InventoryItem item : allItems) {
                    String itemId = detail.getItemID();
                    if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                        if (itemId != null && itemId.equals(item.getInventoryItemID())) {
                            OrderDetailHelper.applyItemPriceToDetail(hasExtraPermission, order.getEOrderType(), detail, item);
                            break;
                        }
                    } else if (OrderDetailHelper.applyAdditionPriceToDetail(hasExtraPermission, order.getEOrderType(), detail, item)) {
                        break;
                    }
                }
            }
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showMessageAndRefresh(String message, SaveActionType actionType, boolean autoPrint) {
        showToast(message);
        showSelectTableDialog(actionType, autoPrint);
    }

    private void onPermissionCheckClick(View view) {
        try {
            if (!PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                showWaitingNumberDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleOrderTypeChange(TypeOrder selectedOrderType, boolean countDeliveryItems) {
        TypeOrder currentOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
        if (!countDeliveryItems) {
            changeDeliveryPartner(false, false, selectedOrderType);
        } else {
            if (this.confirmOrderType != OrderActionType2.CONFIRM_BOOKING_DELIVERY &&
                    this.confirmOrderType != OrderActionType2.CONFIRM_ORDER_ONLINE) {
                boolean showPriceChangeDialog = this.isBookingOrder && currentOrderType.getEnumOrderType() == OrderType.AT_RESTAURANT;
                boolean partnerChanged = false;
                boolean isAHMDelivery = TextUtils.equals(selectedOrderType.getDeliveryPartnerCode(), "AHM");
                String currentDeliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : currentOrderType.getDeliveryPartnerID();
                String newDeliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : selectedOrderType.getDeliveryPartnerID();
                boolean newPartnerHasPricePolicy = !CommonUtils.isNullOrBlank(newDeliveryPartnerID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliveryPartnerID) > 0;
                boolean currentPartnerHasPricePolicy = !CommonUtils.isNullOrBlank(currentDeliveryPartnerID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(currentDeliveryPartnerID) > 0;
                if (newPartnerHasPricePolicy || currentPartnerHasPricePolicy) {
                    if (!StringUtils.equals(currentDeliveryPartnerID, newDeliveryPartnerID)) {
                        partnerChanged = true;
                    }
                }
                if (!isAHMDelivery && (showPriceChangeDialog || partnerChanged)) {
                    boolean finalShowPriceChangeDialog = showPriceChangeDialog;
                    boolean finalPartnerChanged = partnerChanged;
                    showChangePriceConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int command) {
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedIndex);
                            selectOrderType(selectedIndex, false);
                            spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int command) {
                            try {
                                changeDeliveryPartner(finalShowPriceChangeDialog, finalPartnerChanged, selectedOrderType);
                                if (CommonUtils.AppSettings.isEnterShippingInformationWhenAddingOrder()) {
                                    new Handler().postDelayed(this::b, 300L);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        private void b() {
                            showDeliveryInfoDialog();
                        }
                    });
                } else {
                    changeDeliveryPartner(false, false, selectedOrderType);
                    if (CommonUtils.AppSettings.isEnterShippingInformationWhenAddingOrder()) {
                        new Handler().postDelayed(this::showDeliveryInfoDialog, 300L);
                    }
                }
            } else {
                changeDeliveryPartner(false, false, selectedOrderType);
            }
        }
    }

    private void updateOrderTypeAndSave(boolean countDeliveryItems) {
        try {
            TypeOrder selectedOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                order.setCustomerID("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerName())) {
                order.setCustomerName("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberLevelName())) {
                order.setMemberLevelName("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberCardNo())) {
                order.setMemberCardNo("");
            }
            if (isNewOrder) {
                clearDeliveryInfo(order);
            }
            order.setDeliveryPartnerID(null);
            if (PermissionManager.getInstance().isCouponCodeAllowed()) {
                order.setCouponCode("");
            }
            clearEmptyDescriptions(order);
            refreshOrderTypeView();
            if (selectedOrderType.getEnumOrderType() != order.getEOrderType()) {
                applyPricePolicy();
            }
            updateView();
            depositTakeMoney = null;
            if (!countDeliveryItems) {
                applyDepositAndProceed(null, caReceipt, baDeposit, false, false, false);
                if (isTableSelectionMissing()) {
                    new Handler().postDelayed(this::onSelectTableClick, 300L);
                }
            } else {
                boolean isTypeChanged = selectedOrderType.getEnumOrderType() != order.getEOrderType();
                String entryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ?
                        order.getSaleChanelID() : selectedOrderType.getDeliveryPartnerID();
                String currentPartnerID = order.getSaleChanelID();
                if (selectedOrderType.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue() &&
                        !CommonUtils.isNullOrBlank(entryPartnerID) && !entryPartnerID.equals(currentPartnerID) &&
                        SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(entryPartnerID) > 0) {
                    showChangePriceConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int command) {
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedIndex);
                            selectOrderType(selectedIndex, false);
                            spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int command) {
                            try {
                                applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, isTypeChanged, false, true);
                                if (isTableSelectionMissing()) {
                                    new Handler().postDelayed(this::b, 300L);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        private void b() {
                            onSelectTableClick();
                        }
                    });
                } else {
                    applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, isTypeChanged, false, false);
                    if (isTableSelectionMissing()) {
                        new Handler().postDelayed(this::onSelectTableClick, 300L);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveOrderWithConcurrencyCheck(boolean countDeliveryItems, SaveActionType actionType, boolean shouldLeave, Order changedOrder, List changedDetails) {
        if (shouldLeave) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                sendItemsToKitchen(countDeliveryItems, actionType, Integer.MAX_VALUE);
                applyOrderToTableReferences();
                saveOrderOfType(actionType, null);
            } else {
                sendKitchenItems(countDeliveryItems, actionType, Integer.MAX_VALUE);
                applyOrderToTableReferences();
                processOrderType(actionType);
            }
        } else {
            // Another device changed this order: let the user resolve the conflict
            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }
            concurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, order.getOrderNo(),
                    new ConcurrencyConfirmListener(this, changedOrder, changedDetails));
            concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    final void showExchangeItemDialog(int position) {
        OrderDetail focusedItem = detailBillAdapter.getItem(position);
        List<OrderDetail> selectedItems = AddOrderBusiness.getChildDetails(detailBillAdapter.getNonPromotionDetails(), focusedItem, position);
        String tableLabel;
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(order.getTableName())) {
            tableLabel = String.format(getString(R.string.move_item_label_from_order_tab), order.getOrderNo());
            builder.append(tableLabel);
        } else {
            tableLabel = String.format("%s%s", CommonUtils.getEmptyString(), order.getTableName());
            builder.append(String.format(getString(R.string.move_item_label_from_table_tab), tableLabel, order.getOrderNo()));
        }
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            new ExchangeItemDialogUsingService(focusedItem, selectedItems, order, builder.toString()).show(getChildFragmentManager(), ExchangeItemDialogUsingService.class.getSimpleName());
        } else {
            new ExchangeItemDialog(focusedItem, selectedItems, order, builder.toString()).show(getChildFragmentManager(), ExchangeItemDialog.class.getSimpleName());
        }
    }

    private void updatePriceByTimeSlotIfNeed(InventoryItem item, List<InventoryItemMaterial> childItems) {
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            wrapper.setInventoryItem(item);
            if (!CommonUtils.isListEmpty(childItems)) {
                wrapper.setListChild(childItems);
            }
            selectedTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            String selectedTimeSlotID = "";
            if (selectedTimeSlot != null && selectedTimeSlot.getTimeSlotID() != null) {
                selectedTimeSlotID = selectedTimeSlot.getTimeSlotID();
            }
            String previousTimeSlotID = "";
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                previousTimeSlotID = timeSlot.getTimeSlotID();
            }
            List<InventoryItemSalePriceByTimeSlot> priceByTimeSlots = null;
            boolean canUsePriceByTimeSlot = false;
            if (MainActivity.isSalePolicyByTimeSlot() && CommonUtils.AppSettings.isApplySalePolicyByTimeAddItem() &&
                    !selectedTimeSlotID.equals(previousTimeSlotID)) {
                if (!CommonUtils.isNullOrBlank(selectedTimeSlotID)) {
                    priceByTimeSlots = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(selectedTimeSlotID, MainActivity.inventoryItemSalePrices, priceByTimeSlots);
                }
                canUsePriceByTimeSlot = true;
            }
            if (canUsePriceByTimeSlot && item.isUsedSalePriceByTimeSlot()) {
                AddOrderBusiness.updateWrapperTimeSlotPrice(wrapper, priceByTimeSlots);
            }
            boolean isCombo = false;
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                    item.getEInventoryItemType() == InventoryItemType.SET) {
                isCombo = true;
            }
            if (canUsePriceByTimeSlot && isCombo && childItems != null) {
                // Children under a time-slot policy take the current slot's prices; with no such prices they go back to the original price
                for (InventoryItemMaterial child : wrapper.getListChild()) {
                    boolean hasSalePolicyForChild = false;
                    for (InventoryItemSalePriceByTimeSlot policy : MainActivity.inventoryItemSalePrices) {
                        if (policy.getInventoryItemID().equals(child.getChildItemID())) {
                            hasSalePolicyForChild = true;
                            break;
                        }
                    }
                    if (hasSalePolicyForChild) {
                        if (priceByTimeSlots != null && priceByTimeSlots.size() > 0) {
                            for (InventoryItemSalePriceByTimeSlot policy : priceByTimeSlots) {
                                if (policy.getInventoryItemID().equals(child.getChildItemID())) {
                                    child.setPrice(policy.getSalePrice());
                                    child.setPriceSalePolicy(policy.getSalePrice());
                                }
                            }
                            continue;
                        }
                        child.setPrice(child.getOriginalPrice());
                        child.setPriceSalePolicy(null);
                    }
                }
            }
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && item.isUsedSalePriceByTimeSlot()) {
                item.setTimeSlotID(selectedTimeSlotID);
            }
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && isCombo && wrapper.getListChild() != null) {
                for (InventoryItemMaterial invMaterial : wrapper.getListChild()) {
                    boolean hasMatchingChildPolicy = false;
                    for (InventoryItemSalePriceByTimeSlot policy : MainActivity.inventoryItemSalePrices) {
                        if (policy.getInventoryItemID().equals(invMaterial.getChildItemID())) {
                            hasMatchingChildPolicy = true;
                            break;
                        }
                    }
                    if (hasMatchingChildPolicy) {
                        invMaterial.setTimeSlotID(selectedTimeSlotID);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment updatePriceByTimeSlotIfNeed");
        }
    }

    private void applySalePriceToItem(InventoryItem item, double price) {
        try {
            autoSendKitchenIfReady();
            List<InventoryItemSalePriceByTimeSlot> timeSlotPrices = MainActivity.inventoryItemSalePrices;
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaID = tableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByArea> areaSalePricesNow = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
            List<InventoryItemMaterial> childItems = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(item.getInventoryItemID());
            if (CommonUtils.AppSettings.isApplySalePolicyByTimeSlot()) {
                InventoryItemHelper.applyTimeSlotSalePrices(timeSlot, childItems, timeSlotPrices);
            } else if (CommonUtils.AppSettings.isApplySalePolicyByArea()) {
                InventoryItemHelper.applyAreaSalePrices(areaID, childItems, areaSalePricesNow);
            }
            addOrderDetailFromItem(childItems, item);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeChildDetails(OrderDetail orderDetail) {
        for (int index = detailBillAdapter.getItemCount() - 1; index >= 0; index--) {
            OrderDetail currentDetail = detailBillAdapter.getItem(index);
            if (currentDetail.isChild(orderDetail)) {
                currentDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(currentDetail);
                detailBillAdapter.delete(index);
            }
        }
    }
}
