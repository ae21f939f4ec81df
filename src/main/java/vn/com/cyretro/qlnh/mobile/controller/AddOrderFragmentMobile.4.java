package vn.com.cyretro.qlnh.mobile.controller;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import app.kitchen.rounds.KitchenOrderSender;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {
    private View rootView;
    List<DinningTableReference> tables;
    AddOrderAdapterMobile adapter;
    HashMap<String, OrderDetail> orderDetailMap;
    Order order;
    private Order savedOrder;
    private boolean isNewOrder;
    private Booking booking;
    private Customer customer;
    private boolean editing;

    private ImageView imageView;

    /**
     * Copies the looked-up customer onto the order. If there is no customer ID or the lookup
     * fails, any customer already held in the field is still copied.
     */
    private void loadCustomer() {
        try {
            if (order != null && !CommonUtils.isNullOrBlank(order.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
            order.setCustomerTel(customer.getTel());
        }
    }

    /**
     * kiểm tra tổng tiền thay đổi > tổng tiền gốc nếu là edit Order
     */
    private boolean checkGrabTotalExceeded() {
        try {
            if (order != null && order.isOrderGrab() && order.getEditMode() != EditMode.ADD.getValue()) {
                double totalAmount = order.getTotalAmount();
                double oldAmount = savedOrder.getOldAmountFromPartner() + savedOrder.getPromotionFromPartner();
                if (totalAmount > oldAmount) {
                    String formattedAmount = CommonUtils.formatAmountFixed(oldAmount);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(R.string.grab_indo_total_amount_exceed_error,
                                    formattedAmount, formattedAmount), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Mutates selectedItems by appending reservations and then toppings. It appends the result to
     * allItems and replaces the whole adapter content with allItems.
     */
    private void applySelectedItems(List selectedItems,
                                    List toppingItems,
                                    List allItems,
                                    List reservations) {
        try {
            if (reservations != null && !reservations.isEmpty()) {
                selectedItems.addAll(reservations);
            }
            if (!toppingItems.isEmpty()) {
                selectedItems.addAll(toppingItems);
            }
            allItems.addAll(selectedItems);
            adapter.clear();
            adapter.addAll(allItems);
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onSelectFinish");
        }
    }

    /**
     * Blank request and payment descriptions are normalised to "". Only BRING_HOME and
     * AT_RESTAURANT reload the customer. Unknown types fall through to AT_RESTAURANT. Every path
     * returns true.
     */
    private boolean applyOrderType(TypeOrder typeOrder) {
        switch (typeOrder.getEnumOrderType()) {
            case BRING_HOME:
                order.setEOrderType(OrderType.BRING_HOME);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                applyDefaultOrderInfo(order);
                clearInvalidCouponCode();
                loadCustomer();
                return true;

            case DELIVERY:
                order.setEOrderType(OrderType.DELIVERY);
                prepareDeliveryOrder();
                clearInvalidCouponCode();
                return true;

            case AT_RESTAURANT:
            default:
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                // An order tied to a booking keeps its booking info instead of the defaults.
                if (order.getBookingID() == null) {
                    applyDefaultOrderInfo(order);
                }
                clearInvalidCouponCode();
                loadCustomer();
                return true;
        }
    }

    final void printFilteredOrderDetails(SaveActionType saveActionType,
                                         TimeSendKitchenInfo timeSendKitchenInfo,
                                         List<OrderDetail> itemList,
                                         IPrintOrderResultListener iPrintOrderResultListener) {
        // When kitchen printing is unused or not allowed, this still continues through the
        // direct-print callback, so the caller always gets exactly one callback.
        if (PermissionManager.getInstance().isUsePrintKitchenBar()) {
            if (PermissionManager.getInstance().isAllowPrintKitchenBar()) {
                if (CommonUtils.isPrintKitchenBarByApp()) {
                    // Without round info, every item is printed. With it, items in a later round
                    // than toTime are left out. Example: with toTime 2, a round-3 item is skipped.
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetail> printItems = new ArrayList<>();
                        for (OrderDetail item : itemList) {
                            if (item.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            printItems.add(item);
                        }
                        printKitchenOrder(saveActionType, printItems, iPrintOrderResultListener);
                    } else {
                        printKitchenOrder(saveActionType, itemList, iPrintOrderResultListener);
                    }
                } else if (CommonUtils.isPrintDirect()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    /**
     * Only items sent in the given round are reminded. Exceptions are logged and no reminder is
     * sent.
     */
    private void remindKitchenForItems(List<OrderDetail> selectedItems, int sendTime,
                                       String preparationTime) {
        try {
            selectedItems = KitchenRoundUtils.filterSentInRound(selectedItems, sendTime);
            remindKitchen(selectedItems, sendTime, preparationTime, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void sendWrapperToArea(SendOrderByArea area, String barGroupId, Date now,
                                   OrderDetailWrapper orderDetailWrapper, boolean shouldSendAfterPrinting,
                                   boolean hasPrintedBar) {
        // An OTHER_DIFFERENT item takes part only when it has a kitchen/bar printer assigned.
        // Every other item type always takes part.
        boolean hasBarPrintSelected = orderDetailWrapper.getOrderDetail().getInventoryItemType() ==
                InventoryItemType.OTHER_DIFFERENT.getValue()
                && !TextUtils.isEmpty(orderDetailWrapper.getOrderDetail().getPrintKitchenBarID());

        if ((orderDetailWrapper.getOrderDetail().getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT)
                || hasBarPrintSelected) {
            // A raw status of 0 counts as not yet sent, the same as NOT_SEND.
            if ((orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0)
                    && !orderDetailWrapper.getOrderDetail().isRequireWeighingItem()
                    && !orderDetailWrapper.getOrderDetail().isItemByTime()
            ) {
                MobileOrderHelper.setSenderNameFromUser(orderDetailWrapper.getOrderDetail());
                if (shouldSendAfterPrinting) {
                    orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                    orderDetailWrapper.getOrderDetail().setRecentlySendKitchen(true);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                }
                // The area row and the group ID are written only when the bar ticket has not
                // already been printed. A second write would record the item in the area twice.
                if (!hasPrintedBar) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetailWrapper.getOrderDetail(), area);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarGroupID(barGroupId);
                }
                if (shouldSendAfterPrinting) {
                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(barGroupId, order, orderDetailWrapper.getOrderDetail(), now);
                    orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                }
                // The map is created lazily. It is keyed by OrderDetailID, so the same detail sent
                // again replaces its earlier entry.
                if (orderDetailMap == null) {
                    orderDetailMap = new HashMap<>();
                }
                orderDetailMap.put(orderDetailWrapper.getOrderDetail().getOrderDetailID(), orderDetailWrapper.getOrderDetail());
            } else {
                if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    if (shouldSendAfterPrinting) {
                        ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(barGroupId, order, orderDetailWrapper.getOrderDetail(), now);
                        orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                    }
                }
            }
        }
    }

    private void printFilteredOrderBases(boolean savedOrder, Order orderResult, List<OrderDetailBase> itemList,
                                         IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderResultListener,
                                         PrepareOrderData data, TimeSendKitchenInfo timeSendKitchenInfo) {
        // Same permission ladder and round filter as printFilteredOrderDetails, but for base
        // entities and the save-with-print flow.
        if (PermissionManager.getInstance().isUsePrintKitchenBar()) {
            if (PermissionManager.getInstance().isAllowPrintKitchenBar()) {
                if (CommonUtils.isPrintKitchenBarByApp()) {
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetailBase> printItems = new ArrayList<>();
                        for (OrderDetailBase item : itemList) {
                            if (item.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            printItems.add(item);
                        }
                        printKitchenOrderWithSave(savedOrder, orderResult, printItems, iPrintOrderResultListener, data);
                    } else {
                        printKitchenOrderWithSave(savedOrder, orderResult, itemList, iPrintOrderResultListener, data);
                    }
                } else if (CommonUtils.isPrintDirect()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    private void showRemindKitchenResult(boolean mutableListResult, List<OrderDetail> mutableListResult1,
                                         PrintProgressDialog progressDialog, int sendTime, boolean isSuccess) {
        try {
            if (isSuccess) {
                if (mutableListResult) {
                    // A single child item (one with a parent ID) is reminded together with its
                    // related details from the adapter.
                    if (mutableListResult1.size() == 1 && !TextUtils.isEmpty(mutableListResult1.get(0).getParentID())) {
                        mutableListResult1.addAll(KitchenOrderSender.findRelatedDetails(mutableListResult1, adapter.getOrderDetails()));
                    }
                }
                // The dialog is dismissed before any message is shown, on both success and
                // failure.
                SaveOrderDetailResult orderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(mutableListResult1, true, true);
                progressDialog.dismiss();
                if (orderDetailResult.isResult()) {
                    if (mutableListResult) {
                        // An empty list after a successful save shows no message at all.
                        if (!mutableListResult1.isEmpty()) {
                            new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_order_detail_success),
                                    mutableListResult1.get(0).getItemName(), "" + sendTime, order.getOrderNo())).show();
                        }
                    } else {
                        new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_success),
                                "" + sendTime, order.getOrderNo())).show();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                }
            } else {
                progressDialog.dismiss();
                new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The guards run in order and the first failing one stops the save: concurrency, at least one
     * item, delivery info, then the table and people checks for dine-in only. The callback fires
     * only when the save result is true.
     */
    final void saveOrderForPayment(ISaveOrderPayment payment) {
        try {
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                // Switches to page index 2 of the edit pager so the missing delivery info can be
                // entered.
                MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                return;
            }

            // Take-away and delivery orders always save with zero guests, students and PWD.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                order.setNumberOfPeople(0);
                order.setNumberOfStudent(0);
                order.setNumberOfPWD(0);
            }

            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isTablesEmpty(tables)) {
                    // Bắt buộc check bàn trước khi thanh toán
                    handleTableRequiredAction(OrderSaveAction.PAYMENT);
                    return;
                }
                // Tables already in use block the payment only when merging tables is turned off.
                if (!CommonUtils.dbOptionValues.isOptionAllowMergeTable() && checkTablesInUse()) return;
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSalePolicyAreaValid(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.PAYMENT)) return;
                autoSetNumberOfPeople();
            }
            boolean isPrinted = isPrintOrderChangedAndSaveable();
            boolean isShouldPrint = PermissionManager.getInstance().isAutoPrintOrderAfterSave() && isPrinted;
            boolean isDirectSendKitchen = CommonUtils.isSendKitchenDirectly(order.getOrderType());
            order.setInventoryItemUnitPriceIncludedVAT(editing);
            saveOrderWithHandler(new HandlerSaveCommon() {
                @Override
                public void handlerResultSaveOrder(Order order, List<OrderDetailBase> listOrderDetails, PrepareOrderData prepareOrderData, SaveOrderByManualResult result) {
                    try {
                        if (result.isResult() && payment != null) {
                            payment.onSaveOrderSuccess();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật status orderdetail là đã gửi bếp vs thông tin hủy
     */
    private void updateSendKitchenStatus(SendOrderByArea sendKitchenBarArea, String sendKitchenBarGroupID, Date sendKitchenBarTime, OrderDetailWrapper wrapper) {
        // Reprint history is skipped only when three things all hold: kitchen printing is in use,
        // printing is not direct, and sending happens after printing. In that case it is recorded
        // after the print instead.
        boolean isPermissionPrined = PermissionManager.getInstance().isUsePrintKitchenBar();
        boolean isShouldUpdateReprint = isPermissionPrined && !CommonUtils.isPrintDirect() && CommonUtils.isSendKitchenAfterPrint() ? false : true;
        // For a new order, details are only normalised to NOT_SEND and never marked SENT here.
        // Only cancelled ones get a reprint record.
        if (isNewOrder) {
            if (wrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            } else if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), sendKitchenBarTime);
                wrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
            }
        } else {
            // For an existing order, unsent details (NOT_SEND or raw 0) become SENT with the
            // current GMT date.
            if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || wrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                wrapper.getOrderDetail().setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                // Without kitchen printing, the area row and the group are written right away.
                // With printing, they are left to the print flow.
                if (!isPermissionPrined) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(wrapper.getOrderDetail(), sendKitchenBarArea);
                    // Gán nhóm gửi bếp
                    wrapper.getOrderDetail().setSendKitchenBarGroupID(sendKitchenBarGroupID);
                }
                if (isShouldUpdateReprint) {
                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), sendKitchenBarTime);
                    wrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                }
            } else {
                if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), sendKitchenBarTime);
                    wrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);

                }
            }
        }
    }

    /**
     * Tìm index của order detail theo thời gian gửi bếp
     */
    private int indexOfTimeSend(int currentTimeSend, List<OrderDetail> listData) {
        // Returns the last index whose send round equals currentTimeSend, because later matches
        // overwrite earlier ones. Returns -1 for a null list, an empty list or no match.
        int indexOfTimeSend = -1;
        if (listData != null && !listData.isEmpty()) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getTimesToSendKitchenInOrder() == currentTimeSend) {
                    indexOfTimeSend = i;
                }
            }
        }
        return indexOfTimeSend;
    }

    /**
     * Reorders the adapter's wrappers by kitchen round in place and then refreshes the list.
     */
    private void resetOrderItems() {
        KitchenRoundUtils.sortWrappersByRound(adapter.getData());
        adapter.onDataChanged();
    }

    /**
     * A new order books its tables only with a non-empty booking ID. An edited order with a
     * previous booking ID swaps bookings. Otherwise it refreshes the current booking.
     */
    final void loadBookingInfo() {
        if (order.getEEditMode() == EditMode.ADD) { //Tạo mới
            if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingTables(order.getBookingID(), null, false, true);
            }
        } else {
            if (order.getBeforeBookingID() != null) { //Đổi booking
                updateBookingTables(order.getBookingID(), order.getBeforeBookingID(), true, false);
            } else if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingTables(order.getBookingID(), order.getBeforeBookingID(), false, false);
            }
        }
    }

    /**
     * With change history enabled, the change is recorded in history. Otherwise only the order's
     * changed flag is set.
     */
    final void markOrderChanged( Order order) throws UnsupportedEncodingException {
        if (PermissionManager.getInstance().isUseChangeHistory()) {
            OrderChangeFormatter.saveChangedHistory(false, order.getOrderID(), true);
        } else {
            SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), true);
        }
    }

    private void refreshAdapterItem(boolean isSplitFood) {
        if (isSplitFood) {
            try {
                int changeIndex = adapter.getPosition();
                // The split runs only for a valid adapter position, so -1 or a stale position does
                // nothing.
                if(changeIndex >= 0 && changeIndex < adapter.getItemCount()){
                    OrderDetail orderDetail = adapter.getItem(changeIndex);
                    adapter.splitItem(orderDetail, changeIndex);
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Both the int status and the enum status are reset so the two stay consistent. Sender, date
     * and print flag are cleared so the item can be sent again.
     */
    final void resetDetailSendStatus(OrderDetail orderDetail) {
        orderDetail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setSendKitchenBarDate(null);
        orderDetail.setSenderName(null);
        orderDetail.setPrintStatus(false);
    }

    /**
     * Does nothing unless isLoping is true. A split save refreshes the split item after saving.
     */
    private void handleSaveOrder(boolean isSplitFood, boolean isLoping) {
        if (isLoping) {
            if(needsConfirmBeforeSave(isSplitFood ? SaveActionType.SAVE_AND_EXCHANGE : SaveActionType.SAVE)) return;
            saveOrder(isSplitFood, () -> refreshAdapterItem(isSplitFood));
        }
    }

    final void sendToKitchenBar() {
        try {
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                return;
            }

            // Table, guest count and area sale-policy checks apply only to dine-in orders.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isTablesEmpty(tables)) {
                    // Bắt buộc check bàn trước khi gửi bếp
                    handleTableRequiredAction(OrderSaveAction.SENT_KITCHEN_BAR);
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.SENT_KITCHEN)) return;
                autoSetNumberOfPeople();

                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSalePolicyAreaValid(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
            }

            order.setInventoryItemUnitPriceIncludedVAT(editing);
            // toTime is the next round number and fromTime the highest returned round. Example:
            // toTime 4, fromTime 1 and one fully sent round give 4-1=3>1 and 4-1=3>1, so the user
            // picks a round. With toTime 2, the details are saved with no round info.
            List<OrderDetail> listData = getSelectedOrderDetails();
            int toTime = KitchenRoundUtils.getNextRoundNumber(listData);
            int fromTime = KitchenRoundUtils.maxReturnedRound(listData);
            List<Integer> fullySerFrom = KitchenRoundUtils.getFullySentRounds(toTime, listData);
            if (toTime - fromTime > 1 && (toTime - fullySerFrom.size()) > 1) {
                showChooseTimeSendKitchen(toTime, fromTime, fullySerFrom, index -> sendKitchenInfoAt(fromTime, index));
            } else {
                saveWithKitchenInfo(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void syncPrintStatus(boolean isStartPrintVoucherActivity,
                               PrepareOrderData prepareOrderData, List<OrderDetailBase> orderDetailBaseList) {
        List<OrderDetailBase> updateListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailUpdateSyncList();
        List<OrderDetailBase> deleteListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailDeleteSyncList();
        if (orderDetailBaseList != null && !orderDetailBaseList.isEmpty()) {
            for (OrderDetailBase itemDetail : orderDetailBaseList) {
                if (!itemDetail.isPrintStatus()) {
                    // Update results are copied only when the voucher screen is being started.
                    // Delete results below are applied either way.
                    if (updateListOrderDetailBase != null && isStartPrintVoucherActivity) {
                        for (OrderDetailBase updateItem : updateListOrderDetailBase) {
                            if (TextUtils.equals(updateItem.getOrderDetailID(), itemDetail.getOrderDetailID())) {
                                itemDetail.setSendKitchenBarGroupID(updateItem.getSendKitchenBarGroupID());
                                itemDetail.setPrintStatus(updateItem.isPrintStatus());
                                itemDetail.setSendKitchenBarDate(updateItem.getSendKitchenBarDate());
                                itemDetail.setOrderDetailStatus(updateItem.getOrderDetailStatus());
                                break;
                            }
                        }
                    }
                }
                if (deleteListOrderDetailBase != null) {
                    for (OrderDetailBase deleteItem : deleteListOrderDetailBase) {
                        if (TextUtils.equals(deleteItem.getOrderDetailID(), itemDetail.getOrderDetailID())) {
                            itemDetail.setPrintStatus(deleteItem.isPrintStatus());
                            itemDetail.setOrderDetailStatus(deleteItem.getOrderDetailStatus());
                            break;
                        }
                    }
                }
            }
            // Runs only when the list is non-empty, so an empty or null list changes nothing.
            SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(orderDetailBaseList);
        }
    }

    /**
     * Marks every unprinted detail in the list as printed. All details marked in one call share a
     * single new send group ID and a single timestamp.
     */
    private void markPrintedDetails(boolean sendKitchenSuccess, PrepareOrderData prepareOrderData,
                                    List<OrderDetailBase> orderDetailBaseList) {
        List<OrderDetailBase> updateListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailUpdateSyncList();
        List<OrderDetailBase> deleteListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailDeleteSyncList();
        List<OrderDetailBase> updateListSelectOrderDetailBase = new ArrayList<>();
        Date now = CommonUtils.getCurrentGmtDate();
        String sendKitchenBarGroupID = CommonUtils.generateUuid();
        if (orderDetailBaseList != null && !orderDetailBaseList.isEmpty()) {
            for (OrderDetailBase itemDetail : orderDetailBaseList) {
                if (!itemDetail.isPrintStatus()) {
                    // The update sync list has no null guard here, unlike in syncPrintStatus, so
                    // this method expects it to be present.
                    for (OrderDetailBase updateItem : updateListOrderDetailBase) {
                        if (TextUtils.equals(itemDetail.getOrderDetailID(), updateItem.getOrderDetailID())) {
                            // Rows marked ADD or DELETE keep that edit mode so the save still
                            // inserts or removes them. Any other row becomes EDIT so that the
                            // print flag gets written.
                            if (updateItem.getEditMode() != EditMode.ADD.getValue()
                                    && updateItem.getEditMode() != EditMode.DELETE.getValue()) {
                                updateItem.setEditMode(EditMode.EDIT.getValue());
                            }
                            updateItem.setPrintStatus(true);
                            updateItem.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            // Only a successful kitchen send moves NOT_SEND to SENT with a send
                            // date. A failed send still marks the row printed but leaves it
                            // unsent.
                            if (sendKitchenSuccess && updateItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                updateItem.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                updateItem.setSendKitchenBarDate(now);
                            }
                            updateListSelectOrderDetailBase.add(updateItem);
                            break;
                        }
                    }
                    for (OrderDetailBase deleteItem : deleteListOrderDetailBase) {
                        if (TextUtils.equals(itemDetail.getOrderDetailID(), deleteItem.getOrderDetailID())) {
                            deleteItem.setPrintStatus(true);
                            break;
                        }
                    }
                }
            }
        }
        // History is merged only for rows that actually matched an update item.
        if (!updateListSelectOrderDetailBase.isEmpty()) {
            SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(updateListSelectOrderDetailBase);
        }
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

}
