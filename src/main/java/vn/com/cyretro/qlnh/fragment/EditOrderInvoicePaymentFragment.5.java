package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private RecycleViewDetailBillAdapter detailBillAdapter;
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();

    private Order order;
    private List<DinningTableReference> tableReferences;
    private List<DinningTableReference> allTableReferences;

    private List<OrderMenuCategory> menuCategories;

    private int scanPosition;
    private ScanInventoryItemDialog scanDialog;
    private TimeSlot timeSlot;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    private CardView cardSummary;

    private List<OrderDetail> deletedOrderDetails;

    /**
     * Function: handle on change timeslot
     *
     * @param timeSlot: timeslot
     */
    private void changeTimeSlot(TimeSlot timeSlot, TimeSlot oldTimeSlot) {
        {
            this.timeSlot = timeSlot;
            String newTimeSlotId = this.timeSlot.getTimeSlotID();

            // Prices are reloaded only when the timeslot really changes. With no previous slot, a
            // blank ID or the all-zero ID makes no change. The order of the operands means a
            // previous slot changing to a blank ID still reloads.
            if ((oldTimeSlot != null && !TextUtils.equals(oldTimeSlot.getTimeSlotID(), newTimeSlotId) || (oldTimeSlot == null && !CommonUtils.isNullOrBlank(this.timeSlot.getTimeSlotID()) && !TextUtils.equals(this.timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")))) {
                // A price list cached per timeslot is reused when present. Otherwise it is built
                // from the menu book, sorted, priced for the slot and cached under its ID.
                if (MainActivity.inventoryItemMapFirst.containsKey(newTimeSlotId)) {
                    inventoryItems2.clear();
                    inventoryItems2.addAll(MainActivity.inventoryItemMapFirst.get(newTimeSlotId));
                } else {
                    List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(newTimeSlotId, MainActivity.inventoryItemSalePrices, salePriceByTimeSlots);

                    List<InventoryItem> fullInventoryItems = InventoryItemCache.getMenuBookInventoryItems();

                    AddOrderBusiness.sortInventoryItems(fullInventoryItems);

                    InventoryItemCache.applyTimeSlotSalePrice(salePriceByTimeSlots, fullInventoryItems);
                    InventoryItemCache.putSaleItemCache(newTimeSlotId, fullInventoryItems);

                    setInventoryItems(fullInventoryItems);
                }
                // Combo items are always taken from the cache under the new slot ID, for both
                // branches above.
                comboItems = InventoryItemCache.getCachedInventoryItems(newTimeSlotId);

                // Order lines are repriced before the category lists reload, so both show the new
                // slot's prices.
                updateDetailPrices();

                reloadCategoryItems();
            }
        }
    }

    /**
     * Function: show button select timeslot
     */
    private void showTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show dialog change delivery info
     */
    private void showDeliveryInfoDialog() {
        DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newInstance(getActivity(), order, null);

        deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
            @Override
            public void onClickAccept(DepositTakeMoneyObject depositOrTakeMoneyObject, CAReceipt newCAReceipt, BADeposit newBADeposit, boolean isChangeDelivery, boolean isPickNow, boolean isPlaceOrder) {
                try {
                    if (isPlaceOrder) {
                        // When orders are managed by sales channel, the sales channel ID is used
                        // as the delivery partner key.
                        String deliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel()
                                ? order.getSaleChanelID() : order.getDeliveryPartnerID();

                        // Priority for pricing is a sale policy first, then a valid timeslot, and
                        // otherwise prices with no timeslot.
                        if (hasSalePolicy()) {
                            loadItemsByDeliveryPartner(deliveryPartnerID);
                        } else if (hasValidTimeSlot()) {
                            applyTimeSlotPrices(timeSlot);
                        } else {
                            applyTimeSlotPrices(null);
                        }

                    } else if (isPickNow) {
                        // Picking now reloads items for the all-zero area ID.
                        loadItemsByArea("00000000-0000-0000-0000-000000000000");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public Order IGetOrder() {
                return getOrder();
            }

            @Override
            public void ISetNewCustomer(Customer newCustomer) {
                setCustomer(newCustomer);
            }

            @Override
            public void IUpdateQuantityCustomer(boolean isUpdate) {
                updateCustomerQuantity(isUpdate);

            }

            @Override
            public void IUpdateStateViewSearchTable() {
                updateTableSelectorState();
            }

            @Override
            public void IUpdateStatusQuantityCustomer() {
                updateOrderTypeView();
            }

            @Override
            public void IUpdateView() {
                updateView();
            }

            @Override
            public void IUpdateViewTableName() {
                updateTableName();
            }

            @Override
            public List<DinningTableReference> getIListDinningTableReferences() {
                return getDinningTables();
            }

            @Override
            public void setIQuantityCustomer(int defaultQuantityCustomer) {
                setNumberOfPeople(defaultQuantityCustomer);
            }

            @Override
            public void updateSpinnerOrderType(int orderType) {

            }
        });

        deliveryInfoDialog.setCancelable(false);
        deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
    }

    /**
     * Update order detail unit price using timeslot
     *
     * @param timeSlot      selected timeslot
     * @param currentItemId order detail current select
     */
    private void applyTimeSlotToDetails(TimeSlot timeSlot, String currentItemId) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();

            // Loads the timeslot price table from the database when the shared list in
            // MainActivity is empty. The list is kept for later calls.
            if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices)) {
                MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            }

            List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, salePriceByTimeSlots);

            // Cập nhật giá
            if (CommonUtils.isNullOrBlank(currentItemId)) {
                for (OrderDetail detail : details) {
                    if (detail.getUsedSalePriceByTimeSlot()) {
                        // The all-zero timeslot ID returns timeslot-priced lines to their original
                        // price and clears the sale-policy price.
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(null);

                            detail.setPriceSalePolicy(0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                        } else {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(timeSlot);

                            // Only the first matching price entry for an item is used. A line
                            // whose item has no entry keeps its old price but still takes the new
                            // timeslot ID.
                            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : salePriceByTimeSlots) {
                                if (salePriceByTimeSlot.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                    detail.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                                    detail.setPrice(salePriceByTimeSlot.getSalePrice());
                                    detail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                for (OrderDetail detail : details) {
                    // Applies to the chosen line and to every line whose parent is that line. Only
                    // the chosen line has its timeslot changed; its children are only repriced.
                    if (!CommonUtils.isNullOrBlank(currentItemId) && (detail.getOrderDetailID().equals(currentItemId) || StringUtils.equals(detail.getParentID(), currentItemId))) {
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            if (detail.getOrderDetailID().equals(currentItemId)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(null);
                            }

                            detail.setPriceSalePolicy(0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                        } else {
                            if (detail.getOrderDetailID().equals(currentItemId)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(timeSlot);
                            }

                            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : salePriceByTimeSlots) {
                                if (salePriceByTimeSlot.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                    detail.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                                    detail.setPrice(salePriceByTimeSlot.getSalePrice());
                                    detail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            //Gôm các item sau khi thay đổi khung giờ
            List<OrderDetail> deleteItems = new ArrayList<>();
            // Pairwise merge of order lines that became identical after the price change. Only row
            // i's filters (unsent, no promotion, timeslot-priced, not a custom combo) are tested;
            // row j is matched only by same item and same timeslot ID. Rows merged into i are not
            // removed until after both loops end, so a later i can still see and re-merge a row
            // already marked DELETE.
            for (int i = 0; i < details.size() - 1; i++) {
                for (int j = i + 1; j < details.size(); j++) {
                    if (details.get(i).getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                            && CommonUtils.isNullOrBlank(details.get(i).getPromotionID())
                            && details.get(i).getUsedSalePriceByTimeSlot()
                            && StringUtils.equals(details.get(i).getInventoryItemID(), details.get(j).getInventoryItemID())
                            && StringUtils.equals(details.get(i).getTimeSlotID(), details.get(j).getTimeSlotID())
                            && !AddOrderBusiness.isCustomComboItem(details.get(i).getInventoryItemID())) {
                        if (details.get(i).getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            List<OrderDetail> orderDetailDebput1 = new ArrayList<>();
                            InventoryItemListUtils.collectChildDetails(details.get(i).getOrderDetailID(), details, orderDetailDebput1);

                            List<OrderDetail> orderDetailDebput2 = new ArrayList<>();
                            InventoryItemListUtils.collectChildDetails(details.get(j).getOrderDetailID(), details, orderDetailDebput2);

                            // A dish-by-material line merges only when both parents have the same
                            // number of collected child lines and those children match, so lines
                            // with different material choices stay separate.
                            if (orderDetailDebput1.size() == orderDetailDebput2.size()) {
                                boolean duplicated = true;
                                // Children are compared position by position, so two parents whose
                                // children match as sets but come in a different order are not
                                // treated as duplicates.
                                for (int k = 0; k < orderDetailDebput1.size(); k++) {
                                    if (!StringUtils.equals(orderDetailDebput1.get(k).getInventoryItemID(), orderDetailDebput2.get(k).getInventoryItemID())) {
                                        duplicated = false;
                                    }
                                }

                                if (duplicated) {
                                    double oldQuantity = details.get(i).getQuantity();
                                    details.get(i).setQuantity(PreciseNumber.add2(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());

                                    for (int k = 0; k < details.size(); k++) {
                                        OrderDetail orderDetail = details.get(k);
                                        if (orderDetail.isChild(details.get(i))) {
                                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                                orderDetail.setEEditMode(EditMode.EDIT);
                                            }

                                            // Children are scaled by the parent's growth ratio: a
                                            // parent going from 2 to 5 turns a child quantity of 4
                                            // into 4 * 5 / 2 = 10. This divides by the quantity
                                            // before the merge, so a zero quantity on row i gives
                                            // infinity or NaN.
                                            orderDetail.setQuantity(orderDetail.getQuantity() * details.get(i).getQuantity() / oldQuantity);
                                        }

                                        if (orderDetail.isChild(details.get(j))) {
                                            orderDetail.setEditMode(EditMode.DELETE.getValue());
                                            orderDetail.setEEditMode(EditMode.DELETE);

                                            // Each dropped row goes into deletedOrderDetails,
                                            // which is sent back as the deletion list, and into
                                            // the local list that is taken out of the adapter data
                                            // after the loops.
                                            deletedOrderDetails.add(orderDetail);
                                            deleteItems.add(orderDetail);
                                        }
                                    }

                                    details.get(j).setEditMode(EditMode.DELETE.getValue());
                                    details.get(j).setEEditMode(EditMode.DELETE);

                                    deletedOrderDetails.add(details.get(j));

                                    deleteItems.add(details.get(j));
                                }
                            }
                        } else {
                            // For other item types the quantities merge with no check of child
                            // lines; the children are only rescaled or dropped when the type is
                            // combo or dish-by-material.
                            double oldQuantity = details.get(i).getQuantity();
                            details.get(i).setQuantity(PreciseNumber.add2(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());

                            if (details.get(i).getInventoryItemType() == InventoryItemType.COMBO.getValue()
                                    || details.get(i).getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                                for (int k = 0; k < details.size(); k++) {
                                    OrderDetail orderDetail = details.get(k);
                                    if (orderDetail.isChild(details.get(i))) {
                                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                                            orderDetail.setEEditMode(EditMode.EDIT);
                                        }

                                        orderDetail.setQuantity(orderDetail.getQuantity() * details.get(i).getQuantity() / oldQuantity);
                                    }

                                    if (orderDetail.isChild(details.get(j))) {
                                        orderDetail.setEditMode(EditMode.DELETE.getValue());
                                        orderDetail.setEEditMode(EditMode.DELETE);

                                        deletedOrderDetails.add(orderDetail);
                                        deleteItems.add(orderDetail);
                                    }
                                }
                            }

                            details.get(j).setEditMode(EditMode.DELETE.getValue());
                            details.get(j).setEEditMode(EditMode.DELETE);

                            deletedOrderDetails.add(details.get(j));

                            deleteItems.add(details.get(j));
                        }
                    }
                }
            }

            // Rows are removed only after both loops finish, so the indexes i, j and k stay valid
            // while scanning.
            details.removeAll(deleteItems);

            // Refreshing here depends on currentItemId being non-null, not on it being non-blank,
            // so an empty string still redraws. A null value applies to every line but leaves the
            // redraw to the caller.
            if (currentItemId != null) {
                updateView();
                detailBillAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * scan barcode
     */
    private void showScanDialog() {
        try {
            // The dialog and its callback are created once and reused. Only the scan position is
            // passed again on each call.
            if (scanDialog == null) {
                scanDialog = new ScanInventoryItemDialog();
                scanDialog.setCallBackScanBarCode(new ScanInventoryItemDialog.ICallBackScanBarCode() {
                    @Override
                    public Pair<Boolean, String> handleScanCodeSuccess(String barcode) {
                        try {
                            return scanBarcodeForResult(barcode);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            // On a scan failure the dialog gets a failed result with an empty
                            // message and does not see the exception.
                            return Pair.create(false, "");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        try {
                            stopProcessing();
                            // The scan position is reset when the dialog closes, so the next
                            // opening starts from 0.
                            scanPosition = 0;
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            // Avoids adding the same dialog fragment again while it is still showing.
            if (scanDialog.getDialog() == null || !scanDialog.getDialog().isShowing()) {
                scanDialog.show(getChildFragmentManager(), "ScanInventoryItemDialog");
            }

            scanDialog.setScanPosition(scanPosition);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void submitPayment() {
        // At least one order line is needed. Otherwise only a message is shown and nothing is
        // returned.
        if (detailBillAdapter.getItemCount() > 0) {
            // If a table can still be chosen, the user is sent to pick one before payment and the
            // result is not sent here.
            if (isTableSelectable()) {
                showToast(getString(R.string.create_order_msg_not_select_table_when_payment));
                selectTableAndFinish(SaveActionType.PAYMENT, false);
            } else {
                applyPayMode(SaveActionType.PAYMENT);

                order.setRefreshSAInvoice(true);
                int sortOrder = 1;
                // Numbers the lines from 1 in adapter order, so the saved order matches what is
                // shown.
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    detail.setSortOrder(sortOrder++);

                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        // For OTHER_DIFFERENT lines, amount is quantity times unit price, for
                        // example 3 * 15000 = 45000.
                        detail.setAmount(detail.getQuantity() * detail.getUnitPrice());
                    }

                }

                Intent data = new Intent();
                // The order, its lines, the deleted lines, the tables and the timeslot go back to
                // the caller as Gson JSON. The caller reads them under these keys.
                data.putExtra("KEY_ORDER_EDITED", GsonHelper.getDefaultGson().toJson(order));
                data.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(detailBillAdapter.getData()));
                data.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getDefaultGson().toJson(deletedOrderDetails));
                data.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getDefaultGson().toJson(tableReferences));
                data.putExtra("KEY_TIMESLOT", GsonHelper.getDefaultGson().toJson(timeSlot));

                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        } else {
            new MessageDialog2(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)).
                    show();
        }
    }

    //Đổi mặt hàng
    private void changeProduct(int position, OrderDetail goods) {
        try {
            double debt = 0;

            // On the first exchange the current item and unit price become the original ones, and
            // the price difference owed starts at 0.
            if (goods.getOriginalItemID() == null) {
                goods.setOriginalItemID(goods.getItemID());

                goods.setOriginalPrice(goods.getUnitPrice());
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(goods.getOriginalItemID(), inventoryItems2);
                if (item != null) {
                    goods.setOriginalPrice(item.getPrice());
                }
                // On later exchanges the difference owed is (unit price minus original price)
                // times quantity, never below 0. For example (50000 - 40000) * 2 = 20000.
                debt = ((goods.getUnitPrice() - goods.getOriginalPrice()) * goods.getQuantity());

                if (debt < 0) {
                    debt = 0;
                }
            }

            ChangeProductDialog changeProductDialog =
                    new ChangeProductDialog(getActivity(),
                            goods,
                            position,
                            debt);
            changeProductDialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> listItemChoice,
                                     double debtToChage, double quantityChange) {
                    try {
                        String orderItemID = goods.getParentID();

                        List<OrderDetail> listOrderDebtailsToDelete = new ArrayList<>();

                        // Searches backwards from the exchanged line for its parent line. The
                        // extra cost is then spread over the parent's quantity: 20000 over a
                        // quantity of 2 adds 10000 to each unit. A zero parent quantity would
                        // divide by zero.
                        for (int i = position - 1; i >= 0; i--) {
                            OrderDetail od = (OrderDetail) detailBillAdapter.getItem(i);
                            if (orderItemID != null && od.getOrderDetailID().equals(orderItemID)) {
                                if (od.getEEditMode() != EditMode.ADD) {
                                    od.setEEditMode(EditMode.EDIT);
                                }

                                od.setUnitPrice(od.getUnitPrice() + debtToChage / od.getQuantity());
                                od.setPrice(od.getPrice() + debtToChage / od.getQuantity());

                                detailBillAdapter.notifyItemChanged(i);

                                // The parent's existing child lines are taken to follow it without
                                // gaps. Collecting stops at the first line that is not a child,
                                // and this pre-increments i, which the outer loop's break makes
                                // harmless.
                                for (int j = ++i; j < detailBillAdapter.getItemCount(); j++) {
                                    OrderDetail orderDetail = (OrderDetail) detailBillAdapter.getItem(j);
                                    if (orderDetail.isChild(od)) {
                                        listOrderDebtailsToDelete.add(orderDetail);
                                    } else {
                                        break;
                                    }
                                }

                                break;
                            }
                        }

                        addExchangeItems(listItemChoice, listOrderDebtailsToDelete, goods, position);

                        // A partial exchange lowers the line's quantity. Exchanging the whole
                        // quantity or more marks the line deleted, records it for the result and
                        // removes it from the adapter.
                        if (quantityChange < goods.getQuantity()) {
                            goods.setQuantity(goods.getQuantity() - quantityChange);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            goods.setEEditMode(EditMode.DELETE);

                            deletedOrderDetails.add(goods);
                            detailBillAdapter.delete(position);
                        }

                        detailBillAdapter.notifyDataSetChanged();

                        updateView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            changeProductDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
