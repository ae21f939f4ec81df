package vn.com.cyretro.qlnh.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.InventoryItemCache.SalePriceType;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private String orderID;
    private Order order;
    private boolean isChanged;
    private List<DinningTableReference> tableReferences;
    private List<OrderDetail> deletedOrderDetails;
    private List<InventoryItem> inventoryItems2 = new ArrayList<InventoryItem>();
    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private GridView gridView;

    private List<InventoryItem> comboItems = new ArrayList<InventoryItem>();

    private TimeSlot timeSlot;
    private int numberOfPeople = 0;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;


    private TextView billCodeTextView;


    private void showSelectTableDialog() {
        String tableNote = null;
        // The current note is shown only when exactly one table is linked.
        if (tableReferences != null && tableReferences.size() == 1) {
            tableNote = tableReferences.get(0).getTableNote();
        }
        AddOrderSelectTableDialog dialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), tableNote);
        // Single mode is set on the dialog before it opens.
        dialog.setSingleMode(true);
        dialog.setDialogListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int position) {
                List<MapObject> mapObjects = dialog.getSelectedObjects();
                if (mapObjects.size() > 0) {

                    // When sale prices depend on the area, all chosen tables must lie in one area,
                    // checked by CommonUtils.isSameArea2; otherwise the selection is refused.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameArea2(mapObjects)) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area));
                        dialog.show();
                        return;
                    }
                    List<String> mapIds = new ArrayList<>();
                    for (MapObject map : mapObjects) {
                        mapIds.add(map.getMapObjectID());
                    }
                    // Start from a fixed default area ID so the compare below never sees null when
                    // no table was linked before.
                    String currentAreaId = "00000000-0000-0000-0000-000000000000";
                    if (tableReferences != null && tableReferences.size() != 0) {
                        currentAreaId = tableReferences.get(0).getAreaID();
                    }
                    String newAreaId = mapObjects.get(0).getAreaID();

                    // Moving to another area under the area price policy needs user consent, since
                    // loadItemsByArea reprices the existing detail rows.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(currentAreaId, newAreaId)) {

                        confirmPriceChangeOnMove(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    tableReferences.clear();
                                    tableReferences.addAll(OrderConverter.toOrderTableReferences(mapObjects, order));
                                    // A table note is kept only when exactly one table is chosen;
                                    // with several tables the order note is cleared.
                                    if (tableReferences != null && tableReferences.size() == 1) {
                                        String note = dialog.getSelectedText();
                                        tableReferences.get(0).setTableNote(note);
                                        if (order != null) {
                                            order.setTableNote(note);
                                        }
                                    } else {
                                        if (order != null) {
                                            order.setTableNote(null);
                                        }
                                    }
                                    updateTableSelection(false);
                                    dialog.dismiss();
                                    updateTableName();
                                    updateCustomerQuantityView();
                                    updateView();
                                    // Items are reloaded only after the tables are replaced, so
                                    // the new area's prices apply.
                                    loadItemsByArea(newAreaId);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int position) {
                            }
                        });
                    } else {
                        // Same area or no area pricing: tables are swapped without reloading items
                        // or prices.
                        tableReferences.clear();
                        tableReferences.addAll(OrderConverter.toOrderTableReferences(mapObjects, order));
                        if (tableReferences != null && tableReferences.size() == 1) {
                            String note = dialog.getSelectedText();
                            tableReferences.get(0).setTableNote(note);
                            if (order != null) {
                                order.setTableNote(note);
                            }
                        } else {
                            if (order != null) {
                                order.setTableNote(null);
                            }
                        }
                        updateTableSelection(false);
                        dialog.dismiss();
                        updateTableName();
                        updateCustomerQuantityView();
                        updateView();
                    }
                } else {
                    // An at-restaurant order must keep at least one table.
                    if (isRestaurantOrderType()) {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_select_table));
                        messageDialog.show();
                    } else {
                        // Clearing the tables under area pricing changes the price list, so it is
                        // confirmed the same way as an area move, but only when tables were linked
                        // before.
                        boolean hasTablesBeforeUnselect = tableReferences != null && tableReferences.size() > 0;
                        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && hasTablesBeforeUnselect) {

                            confirmPriceChangeOnMove(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position) {
                                    try {
                                        tableReferences.clear();
                                        updateTableSelection(false);
                                        dialog.dismiss();
                                        updateTableName();
                                        updateCustomerQuantityView();
                                        updateView();
                                        // Without tables the items are reloaded for the same fixed
                                        // default area ID used above.
                                        loadItemsByArea("00000000-0000-0000-0000-000000000000");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int position) {
                                }
                            });
                        } else {
                            tableReferences.clear();
                            updateTableSelection(false);
                            dialog.dismiss();
                            updateTableName();
                            updateCustomerQuantityView();
                            updateView();
                        }
                    }
                }
            }

            @Override
            public void clickButtonNegative(int position) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    private boolean isFirstLoad = true;

    /***
     * Lựa chọn mặt hàng trong danh sách thực đơn
     *
     * @param position :Vị trí item trong danh sách mặt hàng
     */
    private void onInventoryItemSelected(int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemAdapter.getItem(position);
        if (item.getIsOutOfStock()) {
            // For out-of-stock items a tap adds a new line only while isFirstLoad is true, and the
            // flag is flipped off first so a quick second tap inside the delay is ignored.
            if (isFirstLoad) {
                isFirstLoad = !isFirstLoad;
                addInventoryItem(item);
            }
            // Every tap schedules a reset of the flag after CommonUtils.getDefaultLimit()
            // milliseconds, so the next out-of-stock tap is accepted only once a reset has run;
            // taps in between add nothing.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            isFirstLoad = true;
                        }

                    }, CommonUtils.getDefaultLimit());
        } else {
            addInventoryItemOnce(item);
        }
        updateOrderDetailView();
    }

    /**
     * Contents are replaced in place rather than the list reassigned, so adapters holding this
     * list see the change.
     */
    private void setInventoryItems(List<InventoryItem> inventoryItemList) {
        if (inventoryItems2 != null) {
            inventoryItems2.clear();
            inventoryItems2.addAll(inventoryItemList);
        }
    }

    private void removeChildDetails(OrderDetail orderDetail) {
        // Walks backwards so that deleting at index i does not shift the indexes still to be
        // visited; every removed child is marked DELETE and kept in deletedOrderDetails.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail)) {
                detail.setEEditMode(EditMode.DELETE);
                deletedOrderDetails.add(detail);
                detailBillAdapter.delete(i);
            }
        }
    }

    private void removeDetailsByIds(List<String> listID, int position) {
        if (listID != null && !listID.isEmpty()) {
            for (String id : listID) {
                // Only rows after position are searched, from the end backwards; the break stops
                // at the first match, so each id removes at most one row.
                for (int i = detailBillAdapter.getItemCount() - 1; i > position; i--) {
                    OrderDetail item = detailBillAdapter.getItem(i);
                    if (id.equals(item.getOrderDetailID())) {
                        item.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(item);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }

    //Search keyword
    private void onSearchItemSelected(int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = searchAdapter.getItem(position);
        // Search taps skip the isFirstLoad delay check used by the menu grid: out-of-stock items
        // always add a new line.
        if (item.getIsOutOfStock()) {
            addInventoryItem(item);
        } else {
            addInventoryItemOnce(item);
        }
        updateOrderDetailView();
    }


    private void loadItemsByArea(String areaId) {
        try {
            // The list is cleared in place when it exists so adapters holding it keep the same
            // reference; comboItems, by contrast, gets a new list.
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }
            // Any failure while reloading is logged and the remaining steps are skipped.
            List<InventoryItem> inventoryItems1 = InventoryItemCache.getCachedSaleItems(areaId, SalePriceType.AREA);
            inventoryItems2.addAll(inventoryItems1);
            comboItems = new ArrayList<>();
            List<InventoryItem> inventoryItems = InventoryItemCache.getInventoryItems(areaId, SalePriceType.AREA);
            comboItems.addAll(inventoryItems);
            // Existing detail rows are repriced after both lists are loaded with the new area
            // prices.
            updateDetailPrices();

            searchAdapter.notifyDataSetChanged();


            // The selected category and menu positions are kept so the view stays where it was
            // after the reload.
            String filterId = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();

            loadMenuCategories(filterId, menuCategoryAdapter.getSelectedPosition());
            loadCategoryProducts(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadItemsByDeliveryPartner(String partnerId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }
            // Same reload as loadItemsByArea, but prices come from the delivery partner price
            // list.
            List<InventoryItem> inventoryItems1 = InventoryItemCache.getCachedSaleItems(partnerId, SalePriceType.DELIVERY_PARTNER);
            inventoryItems2.addAll(inventoryItems1);
            comboItems = new ArrayList<>();
            List<InventoryItem> inventoryItems = InventoryItemCache.getInventoryItems(partnerId, SalePriceType.DELIVERY_PARTNER);
            comboItems.addAll(inventoryItems);
            updateDetailPrices();

            searchAdapter.notifyDataSetChanged();


            String filterId = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();

            loadMenuCategories(filterId, menuCategoryAdapter.getSelectedPosition());
            loadCategoryProducts(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeDetails(List<OrderDetail> listDetail, int position) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (OrderDetail orderDetail : listDetail) {
                // Same scan as removeDetailsByIds but matched by equals on the detail; rows at or
                // before position are never touched.
                for (int i = detailBillAdapter.getItemCount() - 1; i > position; i--) {
                    OrderDetail detail2 = detailBillAdapter.getItem(i);
                    if (orderDetail.equals(detail2)) {
                        detail2.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(detail2);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }


    private void removeDetailsWithChildren(List<OrderDetail> listDetail) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (OrderDetail orderDetail : listDetail) {
                for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
                    OrderDetail detail = detailBillAdapter.getItem(i);
                    if (orderDetail.equals(detail)) {
                        detail.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(detail);
                        // Children are removed before the parent is deleted, because
                        // removeChildDetails shifts rows after i; the parent's index i stays valid
                        // since every child removed must sit after it or the delete would hit the
                        // wrong row.
                        removeChildDetails(detail);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }

    private void updateMaterials(InventoryWrapper value) {
        try {
            OrderDetail orderDetail = value.getOrderDetailWrapper().getOrderDetail();

            // Syncs child rows with the edited list in two passes: materials with quantity above
            // zero are added when new or updated when present, then any current child with no
            // matching positive material is deleted. A material set to zero quantity therefore
            // ends up deleted.
            List<OrderDetail> currentMaterials = getChildDetails(orderDetail);
            List<InventoryItemMaterial> newMaterials = new ArrayList<>();
            for (InventoryItemMaterial material : value.getListChild()) {
                if (material.getQuantity() > 0) {
                    newMaterials.add(material);
                    boolean isNew = true;
                    for (int j = 0; j < currentMaterials.size(); j++) {
                        // Materials are matched to child rows by item ID only, so two materials
                        // with the same child item ID map to one row.
                        if (TextUtils.equals(currentMaterials.get(j).getItemID(), material.getChildItemID())) {
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew) {
                        addChildDetail(material, orderDetail);
                    } else {
                        updateMaterialDetail(material, orderDetail);
                    }
                }
            }

            for (OrderDetail currentMaterial : currentMaterials) {
                boolean hasFound = false;
                for (int j = 0; j < newMaterials.size(); j++) {
                    if (TextUtils.equals(currentMaterial.getItemID(), newMaterials.get(j).getChildItemID())) {
                        hasFound = true;
                        break;
                    }
                }

                if (!hasFound) {
                    deleteChildDetail(currentMaterial, orderDetail);
                }

            }
            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void saveOrderInfo(boolean b, SaveActionType saveAction) {
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

        // When b is false and there are unsaved changes, an order already in REQUEST_PAYMENT falls
        // back to ADD_MORE.
        if (!b && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // A linked booking always wins: it forces the at-restaurant type and SERVING status,
        // overriding the step above.
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }

        // The time slot is saved only when the time-slot sale policy is on and the slot has a
        // non-empty ID; otherwise any previous slot is cleared.
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        MobileOrderHelper.setOrderDinningList(order, tableReferences);
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);

        // The total is recomputed from the current adapter rows on every save, then rounded.
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);
        // The order date is set only once, on the first save, in GMT.
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        // update area id and name if there's a selected table(s).
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }

        // Sending to the kitchen never flags the order info as changed; other saves flag it only
        // when a print is required.
        if (saveAction != SaveActionType.SENT_KITCHEN) {
            if (isPrintRequired()) {
                order.setChangeInforOrder(true);
            } else {
                order.setChangeInforOrder(false);
            }
        } else {
            order.setChangeInforOrder(false);
        }
    }


    /**
     * Only the Save button is left visible; the bill code is hidden too.
     */
    private void showSaveOnlyButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.VISIBLE);
        viewBtnPayment.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
        billCodeTextView.setVisibility(View.GONE);
    }

    /**
     * The booking order takes over the current order's ID, number, print flag and clone, so saving
     * updates the same record instead of creating a new one. The employee is kept from the current
     * order unless it has none.
     */
    private void replaceCurrentOrder(Order orderBooking) {
        orderBooking.setEOrderType(OrderType.AT_RESTAURANT);
        orderBooking.setEOrderStatus(OrderStatus.SERVING);
        orderBooking.setOrderID(order.getOrderID());
        orderBooking.setOrderNo(order.getOrderNo());
        orderBooking.setPrintOrderChanged(order.getPrintOrderChanged());
        orderBooking.setEmployeeID(order.getEmployeeID() == null ? orderBooking.getEmployeeID() : order.getEmployeeID());
        String clone = order.getObjectClone();

        // The clone is read before the swap, because after it order refers to orderBooking.
        order = orderBooking;
        orderBooking.setObjectClone(clone);
    }

    private void onBookingSelected(BookingDialog bookingDialog, Order selectedOrder) {
        if (selectedOrder != null) {
            // Both branches replace the order; when a booking was already linked, the previous
            // booking ID from the selected order is copied over as well.
            if (order.getBookingID() == null) {
                replaceCurrentOrder(selectedOrder);
            } else {
                replaceCurrentOrder(selectedOrder);
                order.setBeforeBookingID(selectedOrder.getBeforeBookingID());
            }

            // cap nhat ten ban
            updateTableName();
            // cap nhat tong tien
            updateView();
            setOrderNo(order.getOrderNo());
            updateCustomerQuantityView();

            updateTableSelectorState();

            updateOrderTypeView();
            // dong popup
            bookingDialog.dismiss();
        } else {
            // Choosing no booking unlinks an existing at-restaurant booking, remembering it as the
            // before-booking ID; with nothing linked the user is told to pick a booking and the
            // dialog stays open.
            if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                order.setBeforeBookingID(order.getBookingID());
                order.setBookingID(null);
                bookingDialog.dismiss();
            } else {
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                messageDialog.show();
            }
        }
    }

    /**
     * Unlike showSaveOnlyButtons, the payment button and bill code are left as they are.
     */
    private void hideBottomButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
    }
}
