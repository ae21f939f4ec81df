package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private boolean hasExtraPermission;

    //Data
    Order order;
    private DepositTakeMoneyObject depositTakeMoney;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> orderDetails; // lưu detail bị xóa
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    public boolean isReadOnly;
    GridLayoutManager gridLayoutManager;
    boolean isNewOrder;
    public boolean isSaving = false;

    private List<TypeOrder> orderTypes = null;
    List<DinningTableReference> tableReferences;
    private int selectedIndex = 0;

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;

    private GridView gridView;
    private RecyclerView recyclerView;
    private InventoryItemSearchAdapter searchAdapter;

    /**
     * Apply the sale price of a time slot to one order detail (and its children),
     * or to every detail that uses time slot prices when no detail ID is given.
     */
    private void applyTimeSlotPrice(TimeSlot timeSlot, String orderDetailID) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
            InventoryItemListUtils.loadSalePricesByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.salePricesByTimeSlot,
                    salePrices);
            // With no detail ID, every line that uses time slot prices is repriced. Otherwise only
            // the named line and its direct children are repriced.
            if (CommonUtils.isNullOrBlank(orderDetailID)) {
                for (OrderDetail detail : details) {
                    if (detail.getUsedSalePriceByTimeSlot()) {
                        // This all-zero time slot ID clears the time slot: the line goes back to
                        // its original price and its price policy is reset to 0.
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(null);
                            detail.setPriceSalePolicy(0.0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                            continue;
                        }
                        detail.setTimeSlotID(timeSlot.getTimeSlotID());
                        detail.setTimeSlot(timeSlot);
                        // The first sale price with a matching item ID wins. If none matches, the
                        // line takes the new time slot but keeps its old price.
                        for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                            if (salePrice.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                detail.setPriceSalePolicy(salePrice.getSalePrice());
                                detail.setPrice(salePrice.getSalePrice());
                                detail.setUnitPrice(salePrice.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            } else {
                for (OrderDetail detail : details) {
                    if (!CommonUtils.isNullOrBlank(orderDetailID)
                            && (detail.getOrderDetailID().equals(orderDetailID)
                            || StringUtils.equals(detail.getParentID(), orderDetailID))) {
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            // Only the named parent gets the new time slot ID. Its children keep
                            // theirs and are only repriced.
                            if (detail.getOrderDetailID().equals(orderDetailID)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(null);
                            }
                            detail.setPriceSalePolicy(0.0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                            continue;
                        }
                        if (detail.getOrderDetailID().equals(orderDetailID)) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(timeSlot);
                        }
                        for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                            if (salePrice.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                detail.setPriceSalePolicy(salePrice.getSalePrice());
                                detail.setPrice(salePrice.getSalePrice());
                                detail.setUnitPrice(salePrice.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            }

            // Merge unsent lines of the same item and time slot into the first one
            List<OrderDetail> mergedDetails = new ArrayList<>();
            // Pairwise scan: line i absorbs every later line j that matches it. Only i must be
            // unsent, unpromoted and time-slot priced; j is matched by item ID and time slot ID
            // alone. Absorbed lines stay in the list until the removeAll after the loop, so an
            // absorbed j can still be met again as i or j.
            for (int i = 0; i < details.size() - 1; i++) {
                for (int j = i + 1; j < details.size(); j++) {
                    if (details.get(i).getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                            && CommonUtils.isNullOrBlank(details.get(i).getPromotionID())
                            && details.get(i).getUsedSalePriceByTimeSlot()
                            && StringUtils.equals(details.get(i).getInventoryItemID(), details.get(j).getInventoryItemID())
                            && StringUtils.equals(details.get(i).getTimeSlotID(), details.get(j).getTimeSlotID())
                            && !AddOrderBusiness.isNotMergeable(details.get(i).getInventoryItemID())) {
                        int inventoryItemType = details.get(i).getInventoryItemType();
                        InventoryItemType dishByMaterial = InventoryItemType.DISH_BY_MATERIAL;
                        // Dish-by-material lines merge only when both parents have the same number
                        // of children with the same item IDs in the same order. Otherwise neither
                        // line changes.
                        if (inventoryItemType == dishByMaterial.getValue()) {
                            List<OrderDetail> firstChildren = new ArrayList<>();
                            InventoryItemListUtils.collectChildDetails(details.get(i).getOrderDetailID(), details,
                                    firstChildren);
                            List<OrderDetail> secondChildren = new ArrayList<>();
                            InventoryItemListUtils.collectChildDetails(details.get(j).getOrderDetailID(), details,
                                    secondChildren);
                            if (firstChildren.size() == secondChildren.size()) {
                                boolean sameChildren = true;
                                for (int k = 0; k < firstChildren.size(); k++) {
                                    if (!StringUtils.equals(firstChildren.get(k).getInventoryItemID(),
                                            secondChildren.get(k).getInventoryItemID())) {
                                        sameChildren = false;
                                    }
                                }
                                if (sameChildren) {
                                    double oldQuantity = details.get(i).getQuantity();
                                    details.get(i).setQuantity(PreciseNumber
                                            .add(details.get(i).getQuantity(), details.get(j).getQuantity()).toDouble());
                                    for (int k = 0; k < details.size(); k++) {
                                        OrderDetail detail = details.get(k);
                                        if (detail.isChild(details.get(i))) {
                                            // A child already marked ADD stays ADD so it is still
                                            // inserted, not updated.
                                            if (detail.getEEditMode() != EditMode.ADD) {
                                                detail.setEEditMode(EditMode.EDIT);
                                            }
                                            // Children are rescaled by new/old parent quantity.
                                            // Example: parent 2 merged with 3 gives 5, so a child
                                            // of 4 becomes 4 * 5 / 2 = 10. This divides by
                                            // oldQuantity, so a zero parent quantity would give
                                            // NaN or Infinity.
                                            detail.setQuantity(detail.getQuantity() * details.get(i).getQuantity()
                                                    / oldQuantity);
                                        }
                                        if (detail.isChild(details.get(j))) {
                                            EditMode deleteMode = EditMode.DELETE;
                                            detail.setEditMode(deleteMode.getValue());
                                            detail.setEEditMode(deleteMode);
                                            orderDetails.add(detail);
                                            mergedDetails.add(detail);
                                        }
                                    }
                                    OrderDetail detail = details.get(j);
                                    EditMode deleteMode = EditMode.DELETE;
                                    detail.setEditMode(deleteMode.getValue());
                                    details.get(j).setEEditMode(deleteMode);
                                    orderDetails.add(details.get(j));
                                    mergedDetails.add(details.get(j));
                                }
                            }
                        } else {
                            double oldQuantity = details.get(i).getQuantity();
                            details.get(i).setQuantity(PreciseNumber
                                    .add(details.get(i).getQuantity(), details.get(j).getQuantity()).toDouble());
                            // A combo or dish-by-material line scales its children and deletes j's
                            // children. Other item types only add the quantity and delete line j.
                            if (details.get(i).getInventoryItemType() == InventoryItemType.COMBO.getValue()
                                    || details.get(i).getInventoryItemType() == dishByMaterial.getValue()) {
                                for (int k = 0; k < details.size(); k++) {
                                    OrderDetail detail = details.get(k);
                                    if (detail.isChild(details.get(i))) {
                                        if (detail.getEEditMode() != EditMode.ADD) {
                                            detail.setEEditMode(EditMode.EDIT);
                                        }
                                        detail.setQuantity(detail.getQuantity() * details.get(i).getQuantity()
                                                / oldQuantity);
                                    }
                                    if (detail.isChild(details.get(j))) {
                                        EditMode deleteMode = EditMode.DELETE;
                                        detail.setEditMode(deleteMode.getValue());
                                        detail.setEEditMode(deleteMode);
                                        orderDetails.add(detail);
                                        mergedDetails.add(detail);
                                    }
                                }
                            }
                            OrderDetail detail = details.get(j);
                            EditMode deleteMode = EditMode.DELETE;
                            detail.setEditMode(deleteMode.getValue());
                            details.get(j).setEEditMode(deleteMode);
                            orderDetails.add(details.get(j));
                            mergedDetails.add(details.get(j));
                        }
                    }
                }
            }
            // Absorbed lines and their children leave the visible list here, after both loops end.
            // They were also added to orderDetails, so the save still sends them as deletions.
            details.removeAll(mergedDetails);
            updateView();
            // The adapter list is refreshed only after the merge has removed lines, so the view
            // never shows absorbed lines.
            reloadOrderDetails(detailBillAdapter.getData());
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Save the order according to the chosen action
     */
    private void saveOrderByAction(SaveActionType saveAction, TimeSendKitchenInfo timeSendKitchenInfo, boolean isPrintCheck, ISaveOrder savedOrderData) {
        try {
            if (!isNewOrder) {
                // For an existing order, a change only moves NONE to EDIT. ADD and DELETE are
                // never overwritten.
                if (order.isChanged() && order.getEEditMode() == EditMode.NONE) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }

            // Sửa bill thì không tính trả hàng
            if (!isNewOrder) {
                for (OrderDetail record : orderDetails)
                    record.setReturnSAInvoiceQuantity(0);

                for (OrderDetail record : detailBillAdapter.getNonPromotionDetails())
                    record.setReturnSAInvoiceQuantity(0);
            }

            List<OrderDetail> orderDetailListToPrepare = new ArrayList<>();
            List<OrderDetail> orderDetailModerAdd, orderDetailModerDelete;
            order.setRefreshSAInvoice(true);
            // Update SortOrder
            int orderIndex = 1;

            // Sort order restarts at 1 in display order on every save, and promotion lines are
            // skipped.
            for (OrderDetail orderDetailChildItem : detailBillAdapter.getNonPromotionDetails()) {
                orderDetailChildItem.setSortOrder(orderIndex++);

                if (orderDetailChildItem.getEEditMode() != EditMode.ADD)
                    orderDetailChildItem.updateEditMode();
                // Open-price lines have their amount recomputed as quantity × unit price, then
                // rounded.
                if (orderDetailChildItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                    orderDetailChildItem.setAmount(CommonUtils.roundAmount(orderDetailChildItem.getQuantity() * orderDetailChildItem.getUnitPrice()));
            }
            // Lines removed earlier are forced to DELETE here, whatever edit mode they had before.
            for (OrderDetail childOrderDetail : orderDetails) {
                childOrderDetail.setEEditMode(EditMode.DELETE);
            }

            // A copy of the lines is grouped, so the ADD and DELETE groups are separate objects
            // from the rows the adapter shows.
            Map<String, List<OrderDetail>> groupOderDetailList = OrderDetailGrouper.groupOrderDetailsByEditMode(JsonMapper.getInstance().copyListAs(detailBillAdapter.getNonPromotionDetails(), OrderDetail.class));
            orderDetailModerAdd = groupOderDetailList.get("ORDER_DETAIL_MERGE");
            orderDetailModerDelete = groupOderDetailList.get("ORDER_DETAIL_DELETE");

            // The prepared list holds merged or added lines, then deleted lines, then lines
            // removed earlier. The kitchen filter below reads this same list.
            orderDetailListToPrepare.addAll(orderDetailModerAdd);
            orderDetailListToPrepare.addAll(orderDetailModerDelete);
            orderDetailListToPrepare.addAll(orderDetails);
            // Add DepositObject
            if (depositTakeMoney != null && !CommonUtils.isNullOrBlank(depositTakeMoney.getCustomerName())
                    && depositTakeMoney.getEditMode() != EditMode.NONE) {
                // If the deposit fails, the save stops before any order data is prepared. The
                // progress dialog is closed here because the caller is not returned to.
                boolean isDepositSuccess = applyDeposit(SQLiteSAInvoiceBL.getInstance()
                        .getCurrentShiftRecord().getShiftRecordID(), order);

                if (!isDepositSuccess) {
                    new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed))
                            .show();
                    dismissProgressDialog();
                    return;
                }
            }

            // Prepare Update Order
            MobileOrderHelper.updateTableReferences(order, tableReferences);

            PrepareOrderData currentDataPrepare = SQLiteOrderTabletBL.getInstance()
                    .prepareOrderDataBeforeSaveOrderTablet(order, orderDetailListToPrepare);

            // Keep the stored order for audit logging
            if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
                Order originalOrder = SQLiteOrderBL.getInstance()
                        .getOrderForLogAuditingByOrderID(order.getOrderID());

                List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().
                        getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                currentDataPrepare.setOrderBeforeChange(originalOrder);
                currentDataPrepare.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
            }

            List<OrderDetail> orderDetailsPrinter = new ArrayList<>();

            boolean autoPrintCheckItem = CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                    && saveAction == SaveActionType.PAYMENT;

            boolean shouldPrintChanged = shouldPrintChangedOrder();

            boolean autoSendOnChange = PermissionManager.getInstance().isAutoSendKitchenOnChange()
                    && shouldPrintChanged;

            // Precedence: && binds tighter than ||. Sending to the kitchen needs a valid printer
            // and a dine-in order. A payment with auto-send enabled, or an auto-send on change,
            // needs neither.
            if (CommonUtils.hasValidPrinter(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
                    && saveAction == SaveActionType.SENT_KITCHEN
                    || saveAction == SaveActionType.PAYMENT && CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                    || autoSendOnChange) {
                // Only lines that are not deleted, already marked SENT and recently sent go on the
                // check-item print.
                for (OrderDetail orderDetailAdded : orderDetailListToPrepare) {
                    if (orderDetailAdded.getEEditMode() != EditMode.DELETE
                            && orderDetailAdded.getEOrderDetailStatus() == OrderDetailStatus.SENT
                            && orderDetailAdded.isRecentlySendKitchen()) {
                        orderDetailsPrinter.add(orderDetailAdded);
                    }
                }
                // The guest check turn goes up by one only when something will print. The synced
                // base, the prepared order and this order are kept at the same value.
                if (!orderDetailsPrinter.isEmpty()) {
                    OrderBase lastOrderBase = currentDataPrepare.getOrderBaseToSync();
                    lastOrderBase.setGuestCheckTurn(lastOrderBase.getGuestCheckTurn() + 1);
                    currentDataPrepare.getOrder().setGuestCheckTurn(lastOrderBase.getGuestCheckTurn());
                    order.setGuestCheckTurn(lastOrderBase.getGuestCheckTurn());
                    currentDataPrepare.setOrderDetailListForPrintCheckItem(orderDetailsPrinter);
                }
            }

            List<OrderDetail> lstCancel;
            // Without any auto-send, only the canceled lines are kept; with auto-send, the
            // sendable lines are kept. A non-empty result allows a kitchen note.
            if (!autoSendOnChange && !autoPrintCheckItem)
                lstCancel = KitchenPrintHelper.filterCanceledOrderDetails(orderDetailModerAdd);
            else
                lstCancel = KitchenPrintHelper.filterSendableOrderDetails(orderDetailModerAdd);

            boolean canSendKitchenNote;
            if (lstCancel != null && lstCancel.size() > 0)
                canSendKitchenNote = true;
            else
                canSendKitchenNote = false;

            boolean isPrintCashBill;
            // Cash bill printing is on when auto-send on change applies. Otherwise it needs auto
            // print on payment, plus either a kitchen note or a changed order to print.
            if (!autoSendOnChange && (!autoPrintCheckItem || !canSendKitchenNote && !shouldPrintChanged))
                isPrintCashBill = false;
            else
                isPrintCashBill = true;

            switch (saveAction) {
                case SENT_KITCHEN:
                    sendToKitchen(orderDetailModerAdd, saveAction, currentDataPrepare
                            , timeSendKitchenInfo, orderDetailListToPrepare, isPrintCheck, savedOrderData);
                    break;

                case SAVE:
                    processSave(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                case SAVE_AND_ADD:
                    processSaveAndAdd(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                case PAYMENT:
                    processPayment(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.handleException(e);
        }
    }

    /**
     * Show Dialog xác nhận cập nhật lại dữ liệu khi có sửa đổi từ phiên bản khác
     **/
    final void showConcurrencyConfirmDialog(Order orderBefore, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderBefore.getOrderID(), orderBefore.getOrderNo(),
                    false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));
            dialog.setConfirmListener(confirmOrderDialog);
            dialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private void setInventoryItems(List<InventoryItem> itemList) {
        // The list is cleared and refilled in place, so adapters that hold this list reference see
        // the new items.
        if (inventoryItems != null) {
            inventoryItems.clear();
            inventoryItems.addAll(itemList);
        }
    }

    /**
     * Khởi tạo màn hình tìm kiếm
     **/
    private void initSearchInventory() {

        atSearchInventory.setText("");
        atSearchInventory.initSearchView(true, this, this.getActivity());
        searchAdapter.setOriginalItems(inventoryItems);
        searchAdapter.setOrder(order);
        searchAdapter.setUseOrderTypePrice(hasExtraPermission);

        searchAdapter.setSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
            @Override
            public void onSearchChanged(int resultCount) {
                try {
                    String s = atSearchInventory.getText().toString();
                    // Empty search text brings back the bill list and hides the result grid. Any
                    // text does the opposite.
                    if (TextUtils.isEmpty(s)){
                        viewBtnClearSearch.setVisibility(View.GONE);
                        hideGridView();
                        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewBtnClearSearch.setVisibility(View.VISIBLE);
                        showGridView();
                        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
                    }

                    Log.d("AddOrderFragment", String.format("Search inventory with text= '%s'", s));
                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }
        });

        searchAdapter.setBarcodeListener(new InventoryItemSearchAdapter.IOnBarcodeDetectedListener() {
            @Override
            public void onBarcodeDetected(String barcode) {
                try {
                    addInventoryItemByBarcodeSilently(barcode);
                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }
        });

        atSearchInventory.setRecyclerView(gridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    private void showChangeProductDialog(final int position, final OrderDetail orderDetail) {
        try {
            // Extra charge when the current price is above the original one
            double priceDifference;
            // On the first change, the current item and unit price become the original, so there
            // is no extra charge.
            if (orderDetail.getOriginalItemID() == null) {
                orderDetail.setOriginalItemID(orderDetail.getItemID());
                orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
                priceDifference = 0.0;
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getOriginalItemID(), inventoryItems);
                if (item != null) {
                    // The original price is refreshed from the catalog whenever the original item
                    // can still be found.
                    orderDetail.setOriginalPrice(item.getPrice()); // update originalPrice
                }
                // Extra charge is (unit − original) × quantity, and it never goes below 0.
                // Example: (60 − 50) × 2 = 20, while 40 against 50 gives 0.
                priceDifference = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
                if (priceDifference < 0.0) {
                    priceDifference = 0.0;
                }
            }

            final ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), orderDetail, position, priceDifference);
            dialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> orderNew, double priceChange, double quantityChange) {
                    try {
                        String detailId = orderDetail.getParentID();
                        List<OrderDetail> detailChild = new ArrayList<>();
                        // Find the parent line and collect its children
                        for (int j = position - 1; j >= 0; j--) {
                            OrderDetail item = (OrderDetail) detailBillAdapter.getItem(j);
                            if (detailId != null && item.getOrderDetailID().equals(detailId)) {
                                if (item.getEEditMode() != EditMode.ADD)
                                    item.setEEditMode(EditMode.EDIT);
                                // The price change is spread over the parent quantity. Example: a
                                // change of 30 on quantity 3 adds 10 to each unit. A zero parent
                                // quantity would divide by zero.
                                item.setUnitPrice(item.getUnitPrice() + priceChange / item.getQuantity());
                                item.setPrice(item.getPrice() + priceChange / item.getQuantity());

                                detailBillAdapter.notifyItemChanged(j);
                                for (int k = j + 1; k < detailBillAdapter.getItemCount(); k++) {
                                    OrderDetail record = (OrderDetail) detailBillAdapter.getItem(k);
                                    if (record.isChild(item))
                                        detailChild.add(record); // add Child Combo
                                    else break;
                                }
                                break; // break For j
                            }
                        }

                        addInventoryItemsToOrder(orderNew, detailChild,
                                orderDetail, position);


                        // Remove Order Current change item Order
                        if (quantityChange < orderDetail.getQuantity()) {
                            orderDetail.setQuantity(orderDetail.getQuantity() - quantityChange);
                            detailBillAdapter.notifyItemChanged(position);
                        } else { // Delete Detail Child Selected
                            orderDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(orderDetail);
                            detailBillAdapter.delete(position);
                        }

                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }


}
