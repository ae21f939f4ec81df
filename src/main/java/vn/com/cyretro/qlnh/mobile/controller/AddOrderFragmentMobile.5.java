package vn.com.cyretro.qlnh.mobile.controller;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    Order order;
    private boolean canEditAll;
    HashMap<String, OrderDetail> orderDetailMap;
    private TextView numberOfPeopleTextView;
    private View bottomBar;
    View footerView;
    AddOrderAdapterMobile adapter;
    private boolean isInfoChanged;
    private int count;
    List<DinningTableReference> tables;
    private IOrderChange orderChangeListener;
    List<OrderDetail> detailsToSave;
    private TimeSlot timeSlot;
    private TimeSlot selectedTimeSlot;

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

    private void applyInventoryToAllDetails(List<InventoryWrapper> inventoryWrappers, boolean skipSplit) {
        List<OrderDetailWrapper> data = adapter.getData();
        for (OrderDetailWrapper wrapper : data) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // With skipSplit, rows carrying a split description keep their current price.
            if (skipSplit && orderDetail.getSplitOrderDescription() != null && !TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                continue;
            }
            resetDetailPrice(wrapper, inventoryWrappers);
            // The combo recalculation and view refresh run once per detail. Prices are final only
            // after the last iteration.
            AddOrderBusiness.updateComboPricesFromWrappers(inventoryWrappers, data);
            refreshOrderViews();
            adapter.onDataChanged();
        }
    }

    private void hideInfoViews() {
        footerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        numberOfPeopleTextView.setVisibility(View.GONE);
    }

    private void resetDetailPrice(OrderDetailWrapper wrapper, List<InventoryWrapper> inventoryWrappers) {
        OrderDetail orderDetail = wrapper.getOrderDetail();
        // The price is reset to the original only when the row is not an exchangeable combo child
        // whose item was swapped. A swapped combo child keeps its exchange price.
        if ((orderDetail.getParentID() == null || orderDetail.getEInventoryItemType() != InventoryItemType.COMBO || !orderDetail.isAcceptExchange()
                || TextUtils.equals(orderDetail.getOriginalItemID(), orderDetail.getItemID()))) {
            orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
            orderDetail.setPrice(orderDetail.getOriginalPrice());
        }
        AddOrderBusiness.updateWrapperDetailPrices(order.getEOrderType(), wrapper, inventoryWrappers, null);
    }

    private void clearTakeAwayItems() {
        List<OrderDetailWrapper> data = adapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean hasTakeAway = false;
        for (OrderDetailWrapper wrapper : data) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            List<OrderDetail> listChild = wrapper.getListChild();

            if (orderDetail.isTakeAwayItem()) {
                orderDetail.setTakeAwayItem(false);
                // Clearing take-away also clears the tax rate, because that rate applied only to
                // take-away lines.
                orderDetail.setTaxRate(0.0);
                hasTakeAway = true;
            }

            if (listChild != null && !listChild.isEmpty()) {
                for (OrderDetail detail : listChild) {
                    if (detail.isTakeAwayItem()) {
                        detail.setTakeAwayItem(false);
                        detail.setTaxRate(0.0);
                    }
                    // hasTakeAway becomes true for any non-empty child list, even if no child was
                    // a take-away item, so the sales invoice is refreshed in that case too.
                    hasTakeAway = true;
                }
            }
        }
        order.setRefreshSAInvoice(hasTakeAway);
    }

    private void sendKitchenInfoAt(int index, int times) {
        try {
            // Kitchen send turns are numbered from 1, while index is 0-based.
            saveWithKitchenInfo(new TimeSendKitchenInfo(index + 1, times, order));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveAndExchange() {
        try {
            adapter.setAutoRefresh(true);
            IOrderChange listener = orderChangeListener;
            if (listener != null) {
                listener.onOrderChange(SaveActionType.SAVE_AND_EXCHANGE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final List<OrderDetail> getOrderDetailsToSend(int sendTimes) {
        List<OrderDetail> list = new ArrayList<>();
        String branchID = DetailHelper.getCommonParam().getBranchID();
        SendOrderByArea settingSendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String groupId = CommonUtils.generateUuid();
        Date date = CommonUtils.getCurrentGmtDate();
        boolean serveMultiDish = PermissionManager.getInstance().canServeMultiDish();
        boolean multiServeAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
        // Details are marked as sent here only when multi-dish serving is not both permitted and
        // allowed, or when printing does not go through a PC. Otherwise the status is left for the
        // PC print path to set.
        boolean markAsSent = serveMultiDish && multiServeAllowed ? !CommonUtils.isPrintOrderViaPc() : true;
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        boolean sendKitchenTimeSet = PermissionManager.getInstance().isSendKitchenTimeSet();
        int sortOrder = 0;
        boolean timeOk = true;
        // Sort order is renumbered from 1 across parents and their children in display order.
        // Children get the numbers right after their parent, so parent 1 with two children gives
        // 1, 2, 3 and the next parent gets 4.
        for (OrderDetailWrapper wrapper : adapter.getNonPromotionWrappers()) {
            boolean setAreaService;
            OrderDetail orderDetail = wrapper.getOrderDetail();
            sortOrder++;
            orderDetail.setSortOrder(sortOrder);
            orderDetail.setOrderID(order.getOrderID());
            // Once a detail belongs to a later send turn, nothing after it is sent in this turn
            if (sendKitchenTimeSet && orderDetail.getTimesToSendKitchenInOrder() > sendTimes) {
                timeOk = false;
            }
            // An area service is stamped only on details not yet sent, or sent but not printed.
            // Weighed items and items priced by time are left out, because they are sent through a
            // different branch below.
            if ((orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus())
                    && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                orderDetail.setAreaServiceID(areaServiceId);
                setAreaService = true;
            } else {
                setAreaService = false;
            }
            if (timeOk) {
                sendWrapperToArea(settingSendOrderByArea, groupId, date, wrapper, markAsSent, serveMultiDish);
            }

            // Details in ADD mode keep that mode. Any other detail has its mode recomputed, so
            // that only edited or new rows go into the save list.
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.updateEditMode();
            }
            if (orderDetail.getEEditMode() == EditMode.EDIT || orderDetail.getEEditMode() == EditMode.ADD) {
                list.add(orderDetail);
            }

            orderDetail.setBranchID(branchID);
            List<OrderDetail> listChild = wrapper.getListChild();
            if (listChild != null) {
                for (OrderDetail detail : listChild) {
                    detail.setOrderID(order.getOrderID());
                    sortOrder++;
                    detail.setSortOrder(sortOrder);
                    detail.setRequireWeighingItem(orderDetail.isRequireWeighingItem());
                    // Children are tied to their parent's ID and take its item type and weighing
                    // flag, so each child is saved and sent as part of its parent.
                    detail.setParentID(orderDetail.getOrderDetailID());
                    detail.setInventoryItemType(orderDetail.getInventoryItemType());
                    if (setAreaService) {
                        detail.setAreaServiceID(areaServiceId);
                    }
                    boolean kitchenBarId = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    // Children of an OTHER_DIFFERENT parent are sent only when they have their own
                    // kitchen or bar print target.
                    if (timeOk && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || kitchenBarId)) {
                        if (orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime()
                                || detail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND && detail.getOrderDetailStatus() != 0) {
                            // For a canceled parent, a reprint history is built instead of a new
                            // send, so the kitchen is told about the cancellation.
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                if (orderDetail.isRequireWeighingItem()) {
                                    detail.setRequireWeighingItem(true);
                                }
                            } else if (markAsSent) {
                                detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, date));
                            }
                        } else {
                            MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            if (markAsSent) {
                                detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                detail.setRecentlySendKitchen(true);
                            }
                            detail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                            if (!serveMultiDish) {
                                // Without multi-dish serving, each child is routed to its area
                                // right away and joins this send's group ID. With multi-dish
                                // serving, routing is left to the serve flow.
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, settingSendOrderByArea);
                                detail.setSendKitchenBarGroupID(groupId);
                            }
                            if (markAsSent) {
                                detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, date));
                            }
                            // The map is created lazily, because the send path can run before the
                            // new order has been set up.
                            if (orderDetailMap == null) {
                                orderDetailMap = new HashMap<>();
                            }
                            orderDetailMap.put(detail.getOrderDetailID(), detail);
                        }
                    }

                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.updateEditMode();
                    }

                    detail.setBranchID(branchID);
                    if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                        list.add(detail);
                    }
                }
            }
        }

        // Rows the adapter reports as added are appended in DELETE mode, so the save also removes
        // them from storage.
        List<OrderDetail> addedDetails = adapter.getAddedDetails();
        if (addedDetails != null) {
            for (OrderDetail orderDetail : addedDetails) {
                orderDetail.setEEditMode(EditMode.DELETE);
                list.add(orderDetail);
            }
        }

        return list;
    }

    private void handleSaveAction(SaveActionType action) {
        try {
            adapter.setAutoRefresh(true);
            switch (action) {
                case SENT_KITCHEN:
                    checkDuplicateTable(tables, new TableCheckRefreshListener(this));
                    break;
                case SAVE:
                    checkDuplicateTable(tables, new TableCheckEmptyActionListener(this));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(tables, new TableCheckLoadListener(this));
                    break;
                case PAYMENT:
                    checkDuplicateTable(tables, new TableCheckSaveListener(this));
                    break;
                case SAVE_AND_BACK:
                    checkDuplicateTable(tables, new TableCheckCancelViewListener(this));
                    break;
                case SAVE_AND_EXCHANGE:
                    IOrderChange listener = orderChangeListener;
                    if (listener != null) {
                        listener.onOrderChange(SaveActionType.SAVE_AND_EXCHANGE);
                    }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateChangeInforOrder2(boolean skipCheck, PrepareOrderData data) {
        Order order = data.getOrder();
        try {
            // With skipCheck, the change flag is always false.
            if (!skipCheck) {
                List<OrderDetail> kitchenBarDetails = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = data.getPrepareOrderDetailDataResult();
                    // The order counts as changed when it has kitchen or bar details, its change
                    // print is on, and some synced detail has already been sent. When those
                    // conditions fail, it counts as changed only if it has merge or transfer
                    // history.
                    if (kitchenBarDetails != null && order.isPrintOrderChanged()) {
                        order.setChangeInforOrder(true ^ AddOrderBusiness.isNotSentOrderDetailBases(prepareOrderDetailDataResult.getDetailUpdateSyncList()));
                    } else {
                        List<OrderHistory> mergeHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        order.setChangeInforOrder(mergeHistories != null && !mergeHistories.isEmpty());
                    }
                } else {
                    order.setChangeInforOrder(false);
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // This runs even after an exception, so the sync copy always matches the flag on the local
        // order.
        data.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
    }

    private List<OrderDetailWrapper> addFreeItemWrappers(List<OrderDetailWrapper> wrappers) {
        List<OrderDetailWrapper> result = new ArrayList<>();
        if (wrappers == null) {
            return result;
        }

        List<OrderDetail> details = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            details.add(wrapper.getOrderDetail());
        }

        // A free item without its matching promotion row gets a copied row placed right after it.
        // Canceled rows and child rows are skipped.
        for (int i = 0; i < wrappers.size(); i++) {
            OrderDetailWrapper wrapper = wrappers.get(i);
            result.add(wrapper);
            if (wrapper.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && wrapper.getOrderDetail().getParentID() == null) {
                if (wrapper.getOrderDetail().isFreeItemFromOrder()) {
                    OrderDetail promotionItem = adapter.findPromotionDetail(details, wrapper.getOrderDetail());
                    if (promotionItem == null) {
                        OrderDetailWrapper freeWrapper = new OrderDetailWrapper();
                        freeWrapper.setOrderDetail(copyOrderDetail(wrapper.getOrderDetail()));
                        result.add(freeWrapper);
                    }
                }
            }
        }
        return result;
    }

    private void updateGuestCounts(int people, int students, int disabled) {
        // Each count is capped at 9999
        if (people > 9999) {
            people = 9999;
        }

        if (students > 9999) {
            students = 9999;
        }

        if (disabled > 9999) {
            disabled = 9999;
        }

        int checkNumberPeople = people;
        try {
            setNumberOfPeopleText(checkNumberPeople);
            order.setNumberOfPeople(people);
            order.setNumberOfStudent(students);
            order.setNumberOfPWD(disabled);
            isInfoChanged = true;
            refreshOrderViews();
            updateOrderInfoViews();
            updateSaveButtons();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setNumberOfPeopleText(double number) {
        // Any fractional part is truncated, so 3.7 shows as 3.
        int intValue = (int) number;
        count = intValue;
        numberOfPeopleTextView.setText(String.valueOf(intValue));
    }

    final void prepareAndSaveOrder(List<OrderDetail> details, SaveActionType action, ISaveOrder saveOrderCallback, boolean withPayment, final ISaveOrderPayment paymentCallback, TimeSendKitchenInfo info) throws UnsupportedEncodingException {
        final boolean addOrderSettingEnabled = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Add_Order");

        PrepareOrderData data = prepareOrderDataForSave(true, details);
        final PrepareOrderDetailDataResult prepareOrderDetailDataResult = data.getPrepareOrderDetailDataResult();

        // The local update list and the local delete list are printed together, but only the
        // update list can be non-null here.
        List updatedDetails = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateLocalList());
        if (prepareOrderDetailDataResult.getDetailDeleteLocalList() != null) {
            updatedDetails.addAll(prepareOrderDetailDataResult.getDetailDeleteLocalList());
        }

        detailsToSave.clear();
        // Sendable details are filtered only for dine-in orders that have a valid printer and at
        // least one detail. Any other case leaves detailsToSave empty.
        if (CommonUtils.hasValidPrinter(false) && data.getOrder() != null
                && data.getOrder().getEOrderType() == OrderType.AT_RESTAURANT && !CommonUtils.isListEmpty(details)) {
            if (info != null) {
                List<OrderDetail> filteredDetails = new ArrayList<>();
                for (OrderDetail detail : details) {
                    // Details belonging to a send turn later than info.getToTime() are held back
                    // for that later turn.
                    if (detail.getTimesToSendKitchenInOrder() > info.getToTime()) {
                        continue;
                    }
                    filteredDetails.add(detail);
                }
                detailsToSave = PrintOrderHelper.filterSendableDetails(filteredDetails);
            } else {
                detailsToSave = PrintOrderHelper.filterSendableDetails(details);
            }

            if (!detailsToSave.isEmpty()) {
                // The guest check turn increases only when this save actually sends something to
                // the kitchen.
                data.getOrder().setGuestCheckTurn(data.getOrder().getGuestCheckTurn() + 1);
            }
        }

        printFilteredOrderBases(true, order, updatedDetails, new PrintOrderSaveListener(this, data, action, addOrderSettingEnabled, info, paymentCallback, withPayment, saveOrderCallback, details), data, info);
    }

    private void refreshOrderViews() {
        updateTotalAmount();
        updateSaveButtons();
        updateOrderInfoViews();
    }

    private void updateTimeSlotForOrder() {
        try {
            String timeSlotId = null;
            if (MobileTabMainActivity.isSalePolicyByTimeSlot()) {
                // When sale policy applies by time at the moment an item is added, the slot is
                // only recorded for detail pricing. Otherwise a new order gets the current slot,
                // which may be null.
                if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                    if (order.getEEditMode() == EditMode.ADD) {
                        try {
                            TimeSlot slot = MobileOrderHelper.getTimeSlotApplyNow();
                            if (slot != null) {
                                timeSlotId = slot.getTimeSlotID();
                            }
                            timeSlot = slot;
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        order.setTimeSlotID(timeSlotId);
                    }
                } else if (order.getEEditMode() == EditMode.ADD || order.getEEditMode() == EditMode.EDIT) {
                    selectedTimeSlot = MobileOrderHelper.getTimeSlotApplyNow();
                }
            } else {
                // With no time-slot sale policy, any slot left on the order is cleared.
                order.setTimeSlotID(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void resetSortOrder(List<OrderDetail> details) {
        int sortOrder = 1;
        for (OrderDetail orderDetail : details) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void initNewOrder() {
        if (order == null) {
            order = new Order();
        }

        orderDetailMap = new HashMap<>();

        // The copy is made before the order's fields are reset, so it holds the previous order's
        // values.
        Order objectClone = new Order();
        try {
            ObjectFieldCopier.copyFields(order, objectClone);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD);
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            order.setEOrderType(OrderType.DELIVERY);
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        } else {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        CommonParam param = DetailHelper.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
        order.setEmployeeName(param.getUserName());
        order.setCreatedDate(CommonUtils.getCurrentGmtDate());
        tables = null;

        updateTimeSlotForOrder();

        // cloneObject runs after all fields are set, so the snapshot reflects the new order.
        order.cloneObject();

        if (MobileOrderEditFragment.instance != null) {
            MobileOrderEditFragment.instance.ensureFloorTab();
            MobileOrderEditFragment.instance.setOrder(order);
            refreshView();
            if (MobileOrderEditFragment.instance.findBookingInfoFragment() != null) {
                MobileOrderEditFragment.instance.findBookingInfoFragment().setOrder(order);
                MobileOrderEditFragment.instance.findBookingInfoFragment().updateView();
            }
        }

        canEditAll = false;
    }

    private void showInfoViews() {
        footerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        numberOfPeopleTextView.setVisibility(View.VISIBLE);
    }

    private void confirmSaveAndAdd() {
        try {
            showSaveConfirmDialog(SaveActionType.SAVE_AND_ADD, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        showProgressDialog();
                        saveAndAddNewOrder();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int i) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateTimeSlotForOrderDetails(List<OrderDetailWrapper> wrappers) {
        try {
            if (MobileTabMainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && wrappers != null && !wrappers.isEmpty()) {
                List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlotsForSalePolicy(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                for (OrderDetailWrapper wrapper : wrappers) {
                    OrderDetail orderDetail = wrapper.getOrderDetail();
                    if (!CommonUtils.isNullOrBlank(orderDetail.getTimeSlotID()) && orderDetail.getUsedSalePriceByTimeSlot()) {
                        for (TimeSlot slot : timeSlots) {
                            // The all-zero slot ID is never matched. Only the first slot with a
                            // matching ID is applied, and within it only the first price for the
                            // item.
                            if (slot != null && !slot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")
                                    && slot.getTimeSlotID().equals(orderDetail.getTimeSlotID())) {
                                orderDetail.setTimeSlot(slot);
                                List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
                                InventoryItemListUtils.filterPriceByTimeSlot(orderDetail.getTimeSlotID(), MobileTabMainActivity.salePricesByTimeSlot, salePrices);
                                for (InventoryItemSalePriceByTimeSlot itemSalePrice : salePrices) {
                                    if (itemSalePrice.getInventoryItemID().equals(orderDetail.getInventoryItemID())) {
                                        orderDetail.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile updateTimeSlotForOrderDetail");
        }
    }
}
