package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();

    private int timesSentToKitchen = 0;

    Booking booking;
    /**
     * trạng thái in đã chọn
     */
    PrintCommon.PrintStatus printChoice;
    Order order;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private boolean isCollapsed;
    private ProductAdapter2 inventoryAdapter;
    private CategoryAdapter categoryAdapter;

    private int customerCount;
    private LinearLayout footerLayout;
    private LinearLayout contentLayout;
    private String orderID;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private int orderType;
    private List<InventoryItem> inventoryItems;
    private GridView categoryGridView;
    private boolean isLoading;
    private InventoryItemSearchAdapter searchAdapter;
    private List<DinningTableReference> dinningTableReferences;
    List<DinningTableReference> dinningTableReferencesCopy;

    /**
     * Check xem món này có được đưa lại bếp hay không
     */
    private boolean hasSendTimes = false;


    /**
     * add món hàng vào danh sách hiển thị, trả ra OrderDetail đã được gộp (nếu có)
     *
     * @param inventoryItemMaterials
     * @param inventoryItem
     * @return
     */
    private OrderDetail addInventoryItemToOrder(List<InventoryItemMaterial> inventoryItemMaterials,
                                                InventoryItem inventoryItem) {

        OrderDetail item = null;
        if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            boolean isDistinct = false;
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {

                OrderDetail orderDetail = detailBillAdapter.getItem(i);

                // Chỉ gộp với món có cùng lần gửi bếp
                boolean hasSendKitchen;
                // A line joins an existing one only when both belong to the same send-to-kitchen
                // round; a line already sent in an earlier round is never increased.
                if (hasSendTimes && timesSentToKitchen == orderDetail.getTimesToSendKitchenInOrder()) {
                    hasSendKitchen = true;
                } else {
                    hasSendKitchen = timesSentToKitchen == 0 && !hasSendTimes;
                }

                //OrderDetail mà mới vào order có timeSendKitchen = 0 và hasSendTimes = false
                if (orderDetail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes) {
                    hasSendKitchen = true;
                }

                //Không gộp voucher
                if (!orderDetail.isApplyingPromotion() && (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()))
                        && (orderDetail.isNotSend()) && !orderDetail.isChildServed()
                        && hasSendKitchen) {

                    // In Germany mode nothing is merged, so every tap falls through and creates a
                    // new line further down.
                    if (!PermissionManager.getInstance().isGermany()) {
                        orderDetail.setQuantity(orderDetail.getQuantity() + 1);
                        detailBillAdapter.notifyItemChanged(i);
                        rvOrderDetail.smoothScrollToPosition(i);
                        isDistinct = true;
                        item = orderDetail;
                        break;
                    }
                }
            }

            // No mergeable line was found: build the dish line plus one zero-priced child per
            // material, all tagged with the same kitchen round as the parent.
            if (!isDistinct) {
                OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItem, orderID,
                        inventoryItem.getQuantity(), OrderType.AT_RESTAURANT);
                if (hasSendTimes) {
                    orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                } else {
                    orderDetail.setTimesToSendKitchenInOrder(0);
                }

                detailBillAdapter.add(orderDetail);
                initSendTimes(orderDetail);
                int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
                // The parent line was appended last, so its index is the count minus one; children
                // are appended after it and do not shift it.
                final int positionInsert = detailBillAdapter.getItemCount() - 1;
                detailBillAdapter.setSelectedPosition(positionInsert);
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                    OrderDetail materialDetail = new OrderDetail();
                    materialDetail.setEEditMode(EditMode.ADD);
                    materialDetail.setOrderID(orderID);
                    materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                    materialDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    // The detail ID is generated twice; only the second UUID is kept on the line.
                    materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                    materialDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    materialDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    if (inventoryItemMaterial.getNote() != null) {
                        materialDetail.setDescription(inventoryItemMaterial.getNote());
                    }
                    materialDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    materialDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    // Children point to the parent by its detail ID, so the parent ID must be set
                    // before any child is built.
                    materialDetail.setParentID(orderDetail.getOrderDetailID());
                    materialDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    materialDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    materialDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());
                    materialDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    //nguyên vật liệu giá luôn là 0;
                    materialDetail.setUnitPrice(0);
                    materialDetail.setPrice(0);
                    // Children copy the parent's round so the kitchen receives the dish and its
                    // materials together.
                    materialDetail.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(materialDetail);
                    initSendTimes(materialDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
                //update lại vị trí của hàng vừa chọn
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
                detailBillAdapter.notifyItemChanged(positionInsert);
                resetSortOrder(detailBillAdapter.getData());
                // The scroll is delayed 100 ms so the inserted rows are laid out before scrolling
                // to them.
                new Handler().postDelayed(() -> scrollOrderDetailSmooth(positionInsert), 100);
            }

        } else {
            // Other item types add each material as its own top-level priced line; an empty
            // material list adds nothing.
            for (int itemIndex = 0; itemIndex < inventoryItemMaterials.size(); itemIndex++) {
                InventoryItemMaterial inventoryItemMaterial = inventoryItemMaterials.get(itemIndex);
                boolean isDistinct = false;
                for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                    OrderDetail orderDetail = detailBillAdapter.getItem(i);

                    //Không gộp voucher
                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                            && (orderDetail.equalInventoryItem(inventoryItemMaterial.getChildItemID()))
                            && (orderDetail.isNotSend()) && (!orderDetail.isHadAddition())
                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {

                        if (!PermissionManager.getInstance().isGermany()) {
                            // The material's quantity is added, not 1, and the line is switched to
                            // EDIT so saving updates the existing record.
                            orderDetail.setQuantity(orderDetail.getQuantity() + inventoryItemMaterial.getQuantity());
                            orderDetail.setEEditMode(EditMode.EDIT);

                            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
                            detailBillAdapter.setSelectedPosition(i);
                            detailBillAdapter.notifyItemChanged(oldSelectedPosition);
                            detailBillAdapter.notifyItemChanged(i);

                            final int position = i;
                            new Handler().postDelayed(() -> scrollOrderDetailTo(position), 100);
                            isDistinct = true;
                            break;
                        }
                    }
                }

                if (!isDistinct) {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(orderID);
                    orderDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setInventoryItemType(inventoryItemMaterial.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    orderDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    orderDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    // Price depends on the order's type and is rounded before being used as both
                    // unit price and line price; this reads the field order, not the order type
                    // set elsewhere.
                    double price = CommonUtils
                            .roundAmount(inventoryItemMaterial.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setPrice(price);
                    orderDetail.setUnitPrice(price);
                    orderDetail.setTaxRate(inventoryItemMaterial.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                    if (hasSendTimes) {
                        orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                    } else {
                        orderDetail.setTimesToSendKitchenInOrder(0);
                    }

                    detailBillAdapter.add(orderDetail);
                    initSendTimes(orderDetail);
                    // Sort order is renumbered after each insert so saved lines keep the on-screen
                    // order.
                    resetSortOrder(detailBillAdapter.getData());

                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);

                    updateDetailAndScroll(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        updateView();
        // Returns the merged line only in the dish-by-material path; otherwise null, including
        // whenever a new line was created.
        return item;
    }

    /**
     * làm mới danh sách món theo nhóm đang chọn
     */
    private void refreshItemList() {
        // The search list is rebuilt from the shared static selection before the grid is filtered,
        // so both show the same source items.
        searchAdapter.clear();
        try {
            searchAdapter.setAllItems(selectedInventoryItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // ALL and FAVORITE show the whole list; any other category type shows only that category's
        // items.
        switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
            case ALL:
            case FAVORITE:
                showAllItems();
                break;
            default:
                showCategoryItems();
                break;
        }
        updateCollapsedView(isCollapsed);
        InventoryItemListUtils.filterByCategory(
                categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                selectedInventoryItems, inventoryItems);
        // Promotions are reapplied after filtering because the filter replaces the contents of
        // inventoryItems.
        AddOrderBusiness.applyPromotion(inventoryItems);
        inventoryAdapter.refreshData();
        refreshItemGrid();
    }

    /**
     * Numbers lines 1..n in list order; an empty list leaves nothing to number.
     */
    private void resetSortOrder(List<OrderDetail> orderDetails) {
        int sortOrder = 1;
        for (OrderDetail orderDetail : orderDetails) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }

    }


    /**
     * lưu booking rồi kiểm tra in
     */

    private void saveBookingAndPrint(Booking bookingTmp, List<BookingDetail> deletedDetails, List<DinningTableReference> listTables, boolean isSendOrderNotLogCall) {
        try {
            // Totals are refreshed first so the saved booking carries current amounts.
            updateBookingTotals();
            Booking bookingAuditing;
            List<BookingDetail> deletedDetailAuditings;
            // Audit snapshots are read before saving, and only for existing bookings in
            // unrestricted mode, so the log can compare old and new values; otherwise they stay
            // null.
            if (PermissionManager.getInstance().isUnrestricted()
                    && bookingTmp.getEditMode() != EditMode.ADD.getValue()) {
                bookingAuditing = SQLiteBookingBL.getInstance().getBookingForLogAuditingByBookingID(bookingTmp.getBookingID());
                deletedDetailAuditings = SQLiteBookingBL.getInstance().getListBookingDetailForLogAuditingByBookingID(bookingTmp.getBookingID());
            } else {
                bookingAuditing = null;
                deletedDetailAuditings = null;
            }

            // Nothing is printed or sent to the kitchen if the save fails.
            boolean isSaveOrderSuccessful = SQLiteBookingBL.getInstance().saveBooking(bookingTmp, deletedDetails, listTables);
            if (isSaveOrderSuccessful) {

                boolean isOrderMultiDishMode = PermissionManager.getInstance().canServeMultiDishNow();
                // When sending in single-dish mode, the booking's change flags are updated only if
                // change data is kept.
                if (isSendOrderNotLogCall && !isOrderMultiDishMode) {
                    if (CommonUtils.appSettings.isSaveDataForChangeOrder()) {
                        SQLiteBookingBL.getInstance().updateChangeInfoBooking(bookingTmp.getBookingID(), false, true);
                    }
                }
                // Effectively final copies are needed because the listener callbacks below capture
                // them.
                Booking finalBookingAuditing = bookingAuditing;
                List<BookingDetail> finalBookingDetailAuditings = deletedDetailAuditings;
                // Every callback saves the booking data and then the changes; only the
                // direct-print and no-print paths also write kitchen data when sending.
                checkPrintBeforeSave(deletedDetails, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        saveBookingChanges(bookingTmp);
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        try {
                            saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                            // Printing is prepared only when the chosen print status is
                            // PROCESS_PRINT.
                            if (printChoice != null && printChoice == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                PrintOrderData printOrderData = null;
                                //nếu order gửi bếp --> in cả bếp, cả thu ngân
                                if (isSendOrderNotLogCall) {
                                    if (isOrderMultiDishMode) {

                                        // In multi-dish mode the change history is saved and
                                        // passed with the print data, so the kitchen slip shows
                                        // what changed.
                                        OrderChangedHistory mainOrderChangedHistory =
                                                SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(bookingTmp.getBookingID());
                                        //nếu có thiết lập chọn in bếp
                                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                                            OrderChangeFormatter.saveChangedHistory(true, bookingTmp.getBookingID(), true);
                                            printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false, mainOrderChangedHistory);
                                        }
                                    } else {
                                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                                            printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false);
                                        }
                                    }

                                    // A kitchen-data failure is logged but does not stop the
                                    // cashier print or the later save of changes.
                                    try {
                                        KitchenDateManager.saveBookingKitchenData(bookingTmp, deletedDetails, KitchenItemStatus.SENT_KITCHEN);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                } else {
                                    //in luon cho thu ngan
                                    printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false);
                                    // Cashier-only print: the entry is pre-checked so it prints
                                    // without a selection.
                                    printOrderData.setChecked(true);
                                }
                                if (printOrderData != null) {
                                    // While loading, print data is posted on the event bus instead
                                    // of opening the printing dialog.
                                    if (isLoading) {
                                        EventBus.getDefault().post(printOrderData);
                                    } else {
                                        MobileOrderHelper.showPrintingDialog(getFragmentManager(), printOrderData, null);
                                    }
                                }
                            }
                            saveBookingChanges(bookingTmp);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintFailed() {
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        saveBookingChanges(bookingTmp);
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        try {
                            if (isSendOrderNotLogCall) {
                                KitchenDateManager.saveBookingKitchenData(bookingTmp,
                                        deletedDetails, KitchenItemStatus.SENT_KITCHEN);
                            }

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        saveBookingChanges(bookingTmp);
                    }
                }, isSendOrderNotLogCall);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private <T> void insertChildDetails(List<T> items, OrderDetail parentDetail, int parentPosition) {
        // The type of the first element decides how the whole list is treated, so a mixed list is
        // handled as that type only; an empty list changes nothing.
        if (items.size() > 0) {
            T firstElement = items.get(0);

            if (firstElement instanceof InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for (int i = 0; i < items.size(); i++) {
                    OrderDetail orderDetail = OrderConverter.createAdditionDetailWithPrice((InventoryItemDetailAddition) items.get(i), orderID, parentDetail,
                            OrderType.AT_RESTAURANT);
                    orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    // Additions and materials go right after the parent, in list order.
                    detailBillAdapter.add(parentPosition + i + 1, orderDetail);
                }
            } else if (firstElement instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for (int i = 0; i < items.size(); i++) {
                    OrderDetail orderDetail = OrderConverter.createMaterialDetailWithPrice((InventoryItemMaterial) items.get(i), orderID, parentDetail,
                            OrderType.AT_RESTAURANT);
                    orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(parentPosition + i + 1, orderDetail);
                    // Material children of a parent already sent to the kitchen are updated with
                    // that round.
                    if (parentDetail.getTimesToSendKitchenInOrder() > 0)
                        updateOrderDetail(parentDetail.getTimesToSendKitchenInOrder(), orderDetail);
                }
            } else if (firstElement instanceof InventoryItem) {

                for (int i = 0; i < items.size(); i++) {

                    OrderDetail cOrderDetail = OrderConverter.createComboChildDetailWithPrice((InventoryItem) items.get(i),
                            parentDetail, OrderType.AT_RESTAURANT);
                    cOrderDetail.setOriginalItemID(cOrderDetail.getItemID());
                    cOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    // Combo children are inserted from the parent's position, not after it, unlike
                    // the other two kinds.
                    detailBillAdapter.add(parentPosition + i, cOrderDetail);
                }
            }

            int selectedAdapterPosition = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(selectedAdapterPosition);

            resetSortOrder(detailBillAdapter.getData());

            // A full refresh is used because rows were inserted at several positions.
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    /**
     * tải danh sách món và bàn của booking rồi cập nhật hiển thị
     */
    private void loadOrderDetails(String orderID) {
        try {
            List<OrderDetail> orderDetails = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(orderID);
            AddOrderBusiness.markServedChildren(orderDetails);
            // orderType is set to the number of loaded lines.
            orderType = orderDetails.size();
            detailBillAdapter.addAll(orderDetails);
            dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            // A separate copy of the table list is kept so later edits can be compared with the
            // loaded tables.
            dinningTableReferencesCopy = new ArrayList<>(dinningTableReferences);
            updateNumberOfPeople(false);

            detailBillAdapter.notifyDataSetChanged();
            updateView();
            updateTableName();
            updateCustomerQuantity();
            refreshBookingState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemListUtils.filterInventoryItemMaterials(inventoryItemID, materials);

            applySalePrices(materials);
            return materials;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Returns null on any error, so callers must handle null as well as an empty list.
            return null;
        }
    }


    /**
     * them tat ca cac it con (+) cua item
     *
     * @param materials
     */
    private void insertMaterialDetails(List<InventoryItemMaterial> materials, OrderDetail parentDetail, int parentPosition, boolean showEdit) {
        for (int i = 0; i < materials.size(); i++) {
            InventoryItemMaterial material = materials.get(i);

            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderID(orderID);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setParentID(parentDetail.getOrderDetailID());

            // The detail ID is generated twice; only the second UUID is kept.
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            if (material.getNote() != null) {
                orderDetail.setDescription(material.getNote());
            }
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());

            orderDetail.setQuantity(material.getQuantity());

            double price;
            // Materials of a dish-by-material parent are free; other materials keep their own
            // price.
            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                price = 0;
            } else {
                price = material.getPrice();
            }
            orderDetail.setUnitPrice(price);
            orderDetail.setPrice(price);
            orderDetail.setAcceptExchange(material.isAcceptExchange());
            orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
            // Child i goes to parentPosition + i + 1, keeping the children in order directly below
            // the parent.
            detailBillAdapter.add(parentPosition + i + 1, orderDetail);
            initSendTimes(orderDetail);
            detailBillAdapter.notifyItemInserted(parentPosition + i + 1);
        }

        resetSortOrder(detailBillAdapter.getData());

        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // This notifies a range counted from the parent to the full item count, on top of the
        // per-row insert notices above.
        detailBillAdapter.notifyItemRangeInserted(parentPosition, detailBillAdapter.getItemCount());

        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);

    }

    private void initItemSpinners() {
        List<ItemSpinner> items = new ArrayList<>();
        items.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        items.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
    }


    private List<OrderDetail> filterParentDetails(List<OrderDetail> inputs) {
        List<OrderDetail> returnObject = new ArrayList<>();
        CollectionUtils.select(inputs, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                // Keeps top-level lines and addition lines, dropping material and combo children;
                // an empty input gives an empty list.
                return object.isParent() || object.isInventoryItemAddition();
            }
        }, returnObject);
        return returnObject;
    }

}
