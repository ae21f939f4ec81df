/*
 * Records split, merge and move history on orders and order details as JSON lists of change
 * entries, and does the quantity bookkeeping when an order detail, or the children under a combo
 * or by-material parent, is split off into another order. The move paths (moveInventoryItem,
 * moveSingleDetail) first set IDs and audit fields, then reprice the moved detail through
 * InventoryItemCache and OrderDetailHelper by comparing the two orders' delivery partners, area
 * and time slot, and finally write a MOVE_INVENTORY_ITEM entry through addDetailChangeLog.
 * transferQuantities is the shared step that takes a split quantity out of a source detail, shares
 * its served, cooked and cooking counts between source and split, and sets statuses from them.
 * Every log setter replaces the target's lastChangeInfo instead of appending to it.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnh.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.common.GsonHelper;

/**
 * Helper class to centralize change logging logic for Split/Merge operations.
 */
public class SplitMergeChangeLogger {

    /**
     * Creates a change log entry for an order detail and sets it as lastChangeInfo.
     */
    private static void addDetailChangeLog(LastChangeActionType eLastChangeActionType, OrderDetail orderDetail, Order oldOrder, Order newOrder, double quantityChange) {
        // The single entry is still wrapped in a list, which gives the same JSON array shape as
        // the multi-entry logs written by the merge and split methods. Whatever lastChangeInfo the
        // detail held before is replaced at the end.
        List<LastChangeDetailInfo> lastChangeDetailInfoList = new ArrayList<>();
        LastChangeDetailInfo lastChangeDetailInfo = new LastChangeDetailInfo();
        lastChangeDetailInfo.setActionType(eLastChangeActionType.getValue());
        lastChangeDetailInfo.setInventoryItemName(orderDetail.getItemName());
        lastChangeDetailInfo.setInventoryItemCode(orderDetail.getInventoryItemCode());
        lastChangeDetailInfo.setUnitName(orderDetail.getUnitName());
        lastChangeDetailInfo.setOldOrderNo(oldOrder.getOrderNo());
        lastChangeDetailInfo.setOldOrderID(oldOrder.getOrderID());
        lastChangeDetailInfo.setNewOrderID(newOrder.getOrderID());
        lastChangeDetailInfo.setOldTableName(oldOrder.getTableName());
        // quantityChange is logged as given and is not read from the detail: moveInventoryItem
        // passes the split quantity, and moveSingleDetail passes the detail's full quantity.
        lastChangeDetailInfo.setQuantity(quantityChange);
        lastChangeDetailInfo.setNewOrderNo(newOrder.getOrderNo());
        lastChangeDetailInfo.setNewTableName(newOrder.getTableName());
        lastChangeDetailInfo.setOldOrderType(oldOrder.getOrderType());
        lastChangeDetailInfo.setNewOrderType(newOrder.getOrderType());
        lastChangeDetailInfoList.add(lastChangeDetailInfo);
        orderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeDetailInfoList));
    }

    /**
     * Collects one MERGE_ORDER entry for each source whose action type is MERGE_ORDER and stores
     * them all on target, replacing its log. Sources with any other action type are skipped, and
     * if none qualify the target still gets the JSON of an empty list. A null sources list throws
     * at the loop.
     */
    public static void setMergeOrderDetailChanges(OrderDetail target, List<OrderDetail> sources) {
        List<LastChangeDetailInfo> list = new ArrayList<>();
        for (OrderDetail source : sources) {
            if (source.getActionType() == LastChangeActionType.MERGE_ORDER) {
                LastChangeDetailInfo info = new LastChangeDetailInfo();
                info.setActionType(LastChangeActionType.MERGE_ORDER.getValue());
                // Item name, code and unit come from the target, while the old-side order number,
                // ID, table and type come from each source, so entries share item fields and
                // differ by source order and quantity.
                info.setInventoryItemName(target.getItemName());
                info.setInventoryItemCode(target.getInventoryItemCode());
                info.setUnitName(target.getUnitName());
                info.setOldOrderNo(source.getOrderNo());
                info.setOldOrderID(source.getOrderID());
                info.setNewOrderID(target.getOrderID());
                info.setOldTableName(source.getTableName());
                // Each entry carries its source's own quantity. For example, sources of 2 and 3
                // merged into one target give two entries, with quantities 2 and 3, not one entry
                // of 5.
                info.setQuantity(source.getQuantity());
                info.setNewOrderNo(target.getOrderNo());
                info.setNewTableName(target.getTableName());
                info.setOldOrderType(source.getOrderType());
                info.setNewOrderType(target.getOrderType());
                list.add(info);
            }
        }
        target.setLastChangeInfo(GsonHelper.getInstance().toJson(list));
    }

    /**
     * Sets the merge detail change info for an order detail being merged.
     */
    public static void setMergeDetailChange(OrderDetail oldOrderDetail, OrderDetail newOrderDetail, double quantityChange) {
        // Builds the same entry as addDetailChangeLog with MERGE_ORDER, except that the old-side
        // order number, ID, table and type are read from oldOrderDetail itself instead of from an
        // Order, and the item fields from newOrderDetail. Only newOrderDetail's log is changed.
        List<LastChangeDetailInfo> lastChangeDetailInfoList = new ArrayList<>();
        LastChangeDetailInfo lastChangeDetailInfo = new LastChangeDetailInfo();
        lastChangeDetailInfo.setActionType(LastChangeActionType.MERGE_ORDER.getValue());
        lastChangeDetailInfo.setInventoryItemName(newOrderDetail.getItemName());
        lastChangeDetailInfo.setInventoryItemCode(newOrderDetail.getInventoryItemCode());
        lastChangeDetailInfo.setUnitName(newOrderDetail.getUnitName());
        lastChangeDetailInfo.setOldOrderNo(oldOrderDetail.getOrderNo());
        lastChangeDetailInfo.setOldOrderID(oldOrderDetail.getOrderID());
        lastChangeDetailInfo.setNewOrderID(newOrderDetail.getOrderID());
        lastChangeDetailInfo.setOldTableName(oldOrderDetail.getTableName());
        lastChangeDetailInfo.setQuantity(quantityChange);
        lastChangeDetailInfo.setNewOrderNo(newOrderDetail.getOrderNo());
        lastChangeDetailInfo.setNewTableName(newOrderDetail.getTableName());
        lastChangeDetailInfo.setOldOrderType(oldOrderDetail.getOrderType());
        lastChangeDetailInfo.setNewOrderType(newOrderDetail.getOrderType());
        lastChangeDetailInfoList.add(lastChangeDetailInfo);
        newOrderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeDetailInfoList));
    }

    /**
     * Sets lastChangeInfo for merged orders.
     */
    public static void setMergedOrdersChangeInfo(List<Order> orderList, Order oldOrder) {
        // Order-level entries hold no order IDs and no item fields, only order numbers, tables and
        // types. One entry is made for each order in orderList, in list order.
        List<LastChangeOrderInfo> lastChangeOrderInfoList = new ArrayList<>();
        for (Order order : orderList) {
            LastChangeOrderInfo lastChangeOrderInfo = new LastChangeOrderInfo();
            lastChangeOrderInfo.setActionType(LastChangeActionType.MERGE_ORDER.getValue());
            lastChangeOrderInfo.setOldOrderNo(order.getOrderNo());
            lastChangeOrderInfo.setOldTableName(order.getTableName());
            lastChangeOrderInfo.setOldOrderType(order.getOrderType());
            // The order passed as oldOrder supplies the new-side fields of every entry and is the
            // one that receives the log, while the orders in orderList supply the old side. For
            // example, orders A and B merged into C give C two entries, A to C and B to C.
            lastChangeOrderInfo.setNewOrderNo(oldOrder.getOrderNo());
            lastChangeOrderInfo.setNewTableName(oldOrder.getTableName());
            lastChangeOrderInfo.setNewOrderType(oldOrder.getOrderType());
            lastChangeOrderInfoList.add(lastChangeOrderInfo);
        }
        // An empty orderList still overwrites oldOrder's log, with an empty JSON list.
        oldOrder.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeOrderInfoList));
    }

    /**
     * Applies split order changes for each split order wrapper.
     * Updates OrderDetails with SPLIT_ORDER action types and stores lastChangeInfo on new Orders.
     *
     * @param oldOrder the original order being split
     * @param splitOrderWrapperList the list of split order results
     */
    public static void applySplitOrders(Order oldOrder, List<SplitOrderWrapper> splitOrderWrapperList) {
        // A null or empty list is a no-op, so no order or detail log is touched.
        if (splitOrderWrapperList == null || splitOrderWrapperList.isEmpty()) {
            return;
        }

        // Wrappers are handled one by one in list order; applySplitOrder only reads oldOrder and
        // never modifies it.
        for (SplitOrderWrapper splitOrderWrapper : splitOrderWrapperList) {
            applySplitOrder(oldOrder, splitOrderWrapper);
        }
    }

    /**
     * Records split order change info on the split order's details and on its new order.
     */
    public static void applySplitOrder(Order oldOrder, SplitOrderWrapper splitOrderWrapper) {
        // Wrappers with status SHOW_ORDER_NEW are skipped entirely: neither their details nor
        // their order get a log.
        if (splitOrderWrapper.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
            return;
        }

        // newOrder is dereferenced after the loop whatever happens, so every wrapper that gets
        // past the status check needs a non-null order, even when it has no details.
        Order newOrder = splitOrderWrapper.getOrder();
        List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
        List<LastChangeDetailInfo> lastChangeInfoList = new ArrayList<>();

        // With a null or empty detail list the loop is skipped, and newOrder ends up with an empty
        // JSON list as its log.
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                LastChangeDetailInfo lastChangeInfo = new LastChangeDetailInfo();
                lastChangeInfo.setActionType(LastChangeActionType.SPLIT_ORDER.getValue());
                lastChangeInfo.setInventoryItemName(orderDetail.getItemName());
                lastChangeInfo.setInventoryItemCode(orderDetail.getInventoryItemCode());
                lastChangeInfo.setUnitName(orderDetail.getUnitName());
                lastChangeInfo.setOldOrderNo(oldOrder.getOrderNo());
                lastChangeInfo.setOldOrderID(oldOrder.getOrderID());
                lastChangeInfo.setNewOrderID(newOrder.getOrderID());
                lastChangeInfo.setOldTableName(oldOrder.getTableName());
                // The logged quantity is whatever quantity the detail holds at the time of this
                // call.
                lastChangeInfo.setQuantity(orderDetail.getQuantity());
                lastChangeInfo.setNewOrderNo(newOrder.getOrderNo());
                lastChangeInfo.setNewTableName(newOrder.getTableName());
                lastChangeInfo.setOldOrderType(oldOrder.getOrderType());
                lastChangeInfo.setNewOrderType(newOrder.getOrderType());
                lastChangeInfoList.add(lastChangeInfo);

                // Store lastChangeInfo on OrderDetail
                List<LastChangeDetailInfo> detailChangeInfoList = new ArrayList<>();
                // Each detail gets its own one-entry log built from the same entry object that
                // also goes into the order's list. So in a split order with two details, each
                // detail stores one entry and the order stores both.
                detailChangeInfoList.add(lastChangeInfo);
                orderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(detailChangeInfoList));
            }
        }

        // Store lastChangeInfo on the new Order too
        newOrder.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * Splits child details for combo/by_material parent items.
     * Distributes sub-quantities proportionally between old and new parent details.
     */
    public static List<OrderDetail> splitChildDetails(OrderDetail oldParent, double partOfOldOrderParent,
                                                       OrderDetail newParentDetail, List<OrderDetail> subOrderDetails) {
        // Returns new copies only. The originals in subOrderDetails are changed in place
        // (quantity, counts and edit mode) and keep their old parent. A null subOrderDetails
        // returns an empty list and changes nothing.
        List<OrderDetail> newSubOrderDetails = new ArrayList<>();
        // Children are numbered straight after the new parent: with a parent sort order of 10 and
        // three children, the copies get 11, 12 and 13.
        int index = newParentDetail.getSortOrder();
        if (subOrderDetails != null) {
            for (OrderDetail subOrderDetail : subOrderDetails) {
                // Each child is a full copy of the old child. It is then given a fresh ID, the new
                // parent's ID and order ID, new audit and kitchen dates, and ADD edit mode.
                OrderDetail newOrderDetail = JsonMapper.getInstance().copyObject(subOrderDetail, OrderDetail.class);
                newOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
                newOrderDetail.setParentID(newParentDetail.getOrderDetailID());
                newOrderDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                newOrderDetail.setCreatedDate(DateUtils2.getCurrentGmtDate());
                newOrderDetail.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
                newOrderDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                newOrderDetail.setModifiedDate(DateUtils2.getCurrentGmtDate());
                newOrderDetail.setEEditMode(EditMode.ADD);
                index = index + 1;
                newOrderDetail.setSortOrder(index);
                newOrderDetail.setOrderID(newParentDetail.getOrderID());
                // The old child is marked EDIT because its quantities may change below; a child
                // still marked ADD keeps that mode.
                if (subOrderDetail.getEEditMode() != EditMode.ADD)
                    subOrderDetail.setEEditMode(EditMode.EDIT);

                // For DISH_BY_MATERIAL parents nothing in this block runs: the copy keeps the old
                // child's full quantity and counts, and the old child is not reduced.
                if (newParentDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    // The new child's quantity scales the old child's quantity by the new parent's
                    // share. With a new parent quantity of 1, an old child quantity of 8 and
                    // partOfOldOrderParent of 4, the copy gets 1 × 8 / 4 = 2. PreciseNumber does
                    // the multiply and divide in place of plain double arithmetic.
                    newOrderDetail.setQuantity(PreciseNumber.multiply(newParentDetail.getQuantity(), subOrderDetail.getQuantity()).divideBy(partOfOldOrderParent).getValue());
                    // Children of parents that are neither combo nor by-material take their status
                    // from the new parent and have their counts shared here. COMBO children go
                    // through transferQuantities instead.
                    if (newParentDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
                        newOrderDetail.setEOrderDetailStatus(newParentDetail.getEOrderDetailStatus());
                        // The copy starts with the old child's full served count. If that exceeds
                        // the new quantity, the copy is capped at its quantity and the old child
                        // keeps the rest: served 5 with a new quantity of 2 leaves 2 on the copy
                        // and 3 on the old child. Otherwise all served moves to the copy and the
                        // old child's served count becomes 0.
                        if (newOrderDetail.getServedQuantity() > newOrderDetail.getQuantity()) {
                            newOrderDetail.setServedQuantity(newOrderDetail.getQuantity());
                            subOrderDetail.setServedQuantity(subOrderDetail.getServedQuantity() - newOrderDetail.getServedQuantity());
                        } else {
                            subOrderDetail.setServedQuantity(0);
                        }
                        // Cooked and cooking counts scale by the parents' ratio, the new parent's
                        // count over the old parent's count. The guards avoid dividing by zero;
                        // when the old parent's count is 0, the copy keeps the count it copied
                        // from the old child.
                        if (oldParent.getCookedQuantity() > 0)
                            newOrderDetail.setCookedQuantity(PreciseNumber.multiply(newParentDetail.getCookedQuantity(), subOrderDetail.getCookedQuantity()).divideBy(oldParent.getCookedQuantity()).getValue());
                        if (oldParent.getCookingQuantity() > 0)
                            newOrderDetail.setCookingQuantity(PreciseNumber.multiply(newParentDetail.getCookingQuantity(), subOrderDetail.getCookingQuantity()).divideBy(oldParent.getCookingQuantity()).getValue());
                        // The old child then keeps only what the copy did not take, so the old and
                        // new values add up to the original quantity, cooked count and cooking
                        // count.
                        subOrderDetail.setQuantity(PreciseNumber.subtract(subOrderDetail.getQuantity(), newOrderDetail.getQuantity()).getValue());
                        subOrderDetail.setCookedQuantity(PreciseNumber.subtract(subOrderDetail.getCookedQuantity(), newOrderDetail.getCookedQuantity()).getValue());
                        subOrderDetail.setCookingQuantity(PreciseNumber.subtract(subOrderDetail.getCookingQuantity(), newOrderDetail.getCookingQuantity()).getValue());
                    } else {
                        // For combo children the copy already holds its scaled quantity.
                        // transferQuantities subtracts that quantity from the old child and then
                        // splits served, cooked and cooking between the two.
                        transferQuantities(subOrderDetail, newOrderDetail);
                    }
                }
                // For combo and by-material parents, the copy's status is derived from its counts.
                // The checks run in order and later ones win: served equal to quantity beats
                // cooked equal to quantity, which beats cooking equal to quantity, cooking above 0
                // and cooked above 0. If no check matches, the status copied from the old child
                // stays.
                if (newParentDetail.getEInventoryItemType() == InventoryItemType.COMBO ||
                        newParentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (newOrderDetail.getCookedQuantity() > 0)
                        newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                    if (newOrderDetail.getCookingQuantity() > 0)
                        newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                    if (newOrderDetail.getCookingQuantity() == newOrderDetail.getQuantity())
                        newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                    if (newOrderDetail.getCookedQuantity() == newOrderDetail.getQuantity())
                        newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                    if (newOrderDetail.getServedQuantity() == newOrderDetail.getQuantity())
                        newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    // The old parent is set to SERVED once its served count equals its quantity.
                    // The check runs again for every child but reads only the parent, so it gives
                    // the same result each time.
                    if (oldParent.getServedQuantity() == oldParent.getQuantity())
                        oldParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                newSubOrderDetails.add(newOrderDetail);
            }
            // The new parent becomes SERVED only when every new child is SERVED. With no children,
            // or with any child in another status, its status is left as it was.
            if (newParentDetail.getEInventoryItemType() == InventoryItemType.COMBO || newParentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                if (!newSubOrderDetails.isEmpty()) {
                    boolean allServed = true;
                    for (OrderDetail orderDetail : newSubOrderDetails) {
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED)
                            allServed = false;
                    }
                    if (allServed) {
                        newParentDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
            }
        }
        return newSubOrderDetails;
    }

    public static OrderDetail moveInventoryItem(OrderDetail selectOrderDetail, double splitQuantity, Order oldOrder, Order newOrder, String areaId, boolean applyToSameUnit) {
        // The split detail starts as a full copy of the selected detail, so it keeps the price,
        // item and status fields until repricing and transferQuantities change them. The selected
        // detail keeps the remainder.
        OrderDetail splitOrderDetail = JsonMapper.getInstance().copyObject(selectOrderDetail, OrderDetail.class);
        splitOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
        splitOrderDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
        splitOrderDetail.setModifiedDate(DateUtils2.getCurrentGmtDate());
        splitOrderDetail.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
        splitOrderDetail.setEEditMode(EditMode.ADD);

        // The quantity must be set before transferQuantities, which reads it as the amount to
        // move: selecting 5 and splitting 2 leaves 3 on the selected detail.
        splitOrderDetail.setQuantity(splitQuantity);
        // For OTHER_DIFFERENT details the amount is recomputed as quantity times unit price, here
        // for the copy and after transferQuantities for the reduced source. A unit price of 10
        // with quantities 2 and 3 gives amounts of 20 and 30.
        if(splitOrderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            splitOrderDetail.setAmount(splitOrderDetail.getQuantity() * splitOrderDetail.getUnitPrice());
        }
        transferQuantities(selectOrderDetail, splitOrderDetail);
        if(selectOrderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            selectOrderDetail.setAmount(selectOrderDetail.getQuantity() * selectOrderDetail.getUnitPrice());
        }
        // The source is marked EDIT after its quantities change, unless it is still marked ADD.
        if(selectOrderDetail.getEEditMode() != EditMode.ADD) {
            selectOrderDetail.setEEditMode(EditMode.EDIT);
        }
        // The description is built from the old order before any repricing. StringUtils.equals
        // treats two null partner IDs as equal, so two orders without a partner take the
        // same-partner branch below, which reprices only by area.
        buildMoveDescription(oldOrder, splitOrderDetail);
        /**
         *  Apply chính sách giá khi move các món.
         *  1. Nếu 2 tab cùng sử dụng 1 đối tác DV giao hàng -> Giữ nguyên giá, trừ khi có chính sách giá theo KV
         *  2. Một trong hai tab sử dụng DV giao hàng -> Apply chính sách giá của KV mới và order type mới.
         *  3. Nếu chưa có KV thì sử dụng khung giờ và order type mới.
         */
        if(!StringUtils.equals(oldOrder.getDeliveryPartnerID(), newOrder.getDeliveryPartnerID())) {
            // This branch requires the old order's partner ID to be non-blank, as moveSingleDetail
            // does.
            if(!CommonUtils.isNullOrBlank(oldOrder.getDeliveryPartnerID()) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldOrder.getDeliveryPartnerID()) > 0) {

                // Reached only when the old partner has partner-specific prices. The new partner
                // is checked first, then the area (when the area option is on and areaId is set),
                // then the new order's time slot. The final else looks up prices with a fixed
                // time-slot key, so on this path a lookup is always made.
                if(!CommonUtils.isNullOrBlank(newOrder.getDeliveryPartnerID()) &&
                        SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                    //Apply reverse từ DV giao hàng cũ -> DV giao hàng mới.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER, applyToSameUnit);
                    // A null lookup result leaves the copied price unchanged. The item ID is read
                    // from the selected detail, which matches the copy's, and the price is applied
                    // for the new order's type.
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                    }
                } else if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                    //Apply reverse từ DV giao hàng cũ -> Khu vực mới.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                    }
                } else if(!CommonUtils.isNullOrBlank(newOrder.getTimeSlotID())){
                    //Apply reverse từ DV giao hàng cũ -> khung giờ mới.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                    }
                } else {
                    //Apply reverse từ DV giao hàng cũ -> khung giờ mặc định.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), "00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                    }
                }
            } else if(!CommonUtils.isNullOrBlank(newOrder.getDeliveryPartnerID()) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                //Apply chính sách giá theo giá phân biệt của đối tác giao hàng.
                InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER, applyToSameUnit);
                // Reached when the old partner has no partner prices but the new one does, so the
                // new partner's prices apply. Unlike the branch above, if the new side has no
                // partner prices, area price or time slot, no lookup is made and the copy keeps
                // the old order's price.
                if(inventoryItem != null) {
                    OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                }
            } else if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                //Apply chính sách giá theo khu vực.
                InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                if(inventoryItem != null) {
                    OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                }
            } else if(!CommonUtils.isNullOrBlank(newOrder.getTimeSlotID())){
                //Apply khung giờ.
                InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                if(inventoryItem != null) {
                    OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                }
            }
        } else { // Cùng đối tác DV giao hàng
            // Nếu cùng DV giao hàng có KV
            if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                //Apply chính sách giá theo khu vực.
                InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(selectOrderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                // When both orders have the same partner, only an area price can change the copy;
                // time-slot and partner prices are not consulted.
                if(inventoryItem != null) {
                    OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), splitOrderDetail, inventoryItem);
                }
            }
        }
        // The entry logs splitQuantity and names both orders; the copy is then returned to the
        // caller.
        addDetailChangeLog(LastChangeActionType.MOVE_INVENTORY_ITEM, splitOrderDetail, oldOrder, newOrder, splitQuantity);
        return splitOrderDetail;
    }

    /**
     * Tạo mô tả di chuyển từ đơn hàng (và bàn, nếu có) cũ cho món đã tách.
     */
    private static void buildMoveDescription(Order oldOrder, OrderDetail splitOrderDetail) {
        // Uses the table format, with the table name and then the order number, when the old order
        // has a table name, and the order-number-only format otherwise. TextUtils.isEmpty counts
        // null as empty.
        StringBuilder description = new StringBuilder();
        if (!TextUtils.isEmpty(oldOrder.getTableName())) {
            description.append(String.format(MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.move_item_split_order_description_table), oldOrder.getTableName(), oldOrder.getOrderNo()));
        } else {
            description.append(String.format(MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.move_item_split_order_description), oldOrder.getOrderNo()));
        }
        // Overwrites any earlier split description on the detail.
        splitOrderDetail.setSplitOrderDescription(description.toString());
    }

    /**
     * Moves sub (child) order details to a new order during split/move operations.
     */
    public static void moveChildDetails(Order newOrder, Order oldOrder, List<OrderDetail> subOrderDetails,
                                         int lastSort, OrderDetail newParentDetail) {
        // Unlike splitChildDetails, this moves the given children themselves: each one is relinked
        // to newParentDetail and newOrder and given a new ID, so none is copied. A null list does
        // nothing, and oldOrder is not read.
        if (subOrderDetails != null) {
            for (OrderDetail subOrderDetail : subOrderDetails) {
                subOrderDetail.setParentID(newParentDetail.getOrderDetailID());
                subOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
                subOrderDetail.setOrderID(newOrder.getOrderID());
                // Children are numbered after lastSort: with lastSort 7 and two children they get
                // 8 and 9. lastSort is an int passed by value, so the caller's counter does not
                // advance.
                lastSort = lastSort + 1;
                subOrderDetail.setSortOrder(lastSort);
                subOrderDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                subOrderDetail.setModifiedDate(DateUtils2.getCurrentGmtDate());
                subOrderDetail.setEEditMode(EditMode.ADD);
                // Children take the new parent's times-to-send-kitchen value instead of keeping
                // their own.
                subOrderDetail.setTimesToSendKitchenInOrder(newParentDetail.getTimesToSendKitchenInOrder());
                // No log is written here: the parent keeps the one moving it wrote, with its own
                // quantity, and the kitchen notice gathers the children through their parent.
            }
        }
    }

    /**
     * Prepares a single order detail for move to a new order.
     * Sets IDs, sort order, marks for insertion, and applies sale policy.
     */
    public static void moveSingleDetail(Order newOrder, int lastSort, Order oldOrder, OrderDetail orderDetail,
                                         String areaId, boolean applyToSameUnit) {
        // Every step is inside the try block, so an exception is logged and swallowed, which
        // leaves the detail partly updated and possibly without its change log.
        try {
            // The detail itself is moved, not copied: it gets a new ID and newOrder's ID and is
            // marked ADD, and all its quantities and counts stay as they were.
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setOrderID(newOrder.getOrderID());
            // The detail takes lastSort itself, without the increment that moveChildDetails
            // applies to children.
            orderDetail.setSortOrder(lastSort);
            orderDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
            orderDetail.setModifiedDate(DateUtils2.getCurrentGmtDate());
            orderDetail.setEEditMode(EditMode.ADD);
            // The description is written from the old order before any repricing.
            buildMoveDescription(oldOrder, orderDetail);
            /**
             *  Apply chính sách giá khi move tồn các món.
             *  1. Nếu 2 tab cùng sử dụng 1 đối tác DV giao hàng -> Giữ nguyên giá, trừ khi có chính sách giá theo KV
             *  2. Một trong hai tab sử dụng DV giao hàng -> Apply chính sách giá của KV mới và order type mới.
             *  3. Nếu chưa có KV thì sử dụng khung giờ và order type mới.
             */
            if(!StringUtils.equals(newOrder.getDeliveryPartnerID(), oldOrder.getDeliveryPartnerID())) {
                // The price choice mirrors moveInventoryItem. When the partners differ and the old
                // partner has partner prices, it tries the new partner, then the area, then the
                // new time slot, then a fixed time-slot key. When only the new side has partner
                // prices or none do, it tries the new partner, the area and the time slot, and
                // otherwise keeps the price. With equal partners, only the area is tried.
                if(!CommonUtils.isNullOrBlank(oldOrder.getDeliveryPartnerID()) &&
                        SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldOrder.getDeliveryPartnerID()) > 0) {

                    // Partner prices count only when the partner ID is non-blank and
                    // SQLiteSalePolicy reports at least one item sale price for it.
                    if(!CommonUtils.isNullOrBlank(newOrder.getDeliveryPartnerID()) &&
                            SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                        //Apply reverse từ DV giao hàng cũ -> DV giao hàng mới.
                        InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER, applyToSameUnit);
                        if(inventoryItem != null) {
                            OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                        }
                    } else if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                        //Apply reverse từ DV giao hàng cũ -> Khu vực mới.
                        InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                        if(inventoryItem != null) {
                            OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                        }
                    } else if(!CommonUtils.isNullOrBlank(newOrder.getTimeSlotID())){
                        //Apply reverse từ DV giao hàng cũ -> khung giờ mới.
                        InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                        if(inventoryItem != null) {
                            OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                        }
                    } else {
                        //Apply reverse từ DV giao hàng cũ -> khung giờ mặc định.
                        InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), "00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                        if(inventoryItem != null) {
                            OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                        }
                    }
                } else if(!CommonUtils.isNullOrBlank(newOrder.getDeliveryPartnerID()) &&
                        SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                    //Apply chính sách giá theo giá phân biệt của đối tác giao hàng.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                    }
                } else if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                    //Apply chính sách giá theo khu vực.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                    }
                } else if(!CommonUtils.isNullOrBlank(newOrder.getTimeSlotID())){
                    //Apply khung giờ.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                    }
                }
            } else { // Cùng đối tác DV giao hàng
                // Nếu cùng DV giao hàng có KV
                if(CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(areaId)) {
                    //Apply chính sách giá theo khu vực.
                    InventoryItem inventoryItem = InventoryItemCache.findInventoryItemByID(orderDetail.getInventoryItemID(), areaId, InventoryItemCache.SalePriceType.AREA, applyToSameUnit);
                    if(inventoryItem != null) {
                        OrderDetailHelper.applyItemPriceToDetail(PermissionManager.getInstance().isInventoryUnitPriceAfterTax(), newOrder.getEOrderType(), orderDetail, inventoryItem);
                    }
                }
            }
            // The whole quantity is logged, because the entire detail moves.
            addDetailChangeLog(LastChangeActionType.MOVE_INVENTORY_ITEM, orderDetail, oldOrder, newOrder, orderDetail.getQuantity());
        } catch (Exception e) {
            // A failure is only logged; the caller gets no signal that the move was incomplete.
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm thực hiện trừ số lượng tách đơn từ món hàng gốc trong tab cũ
     *
     * @param selectedDetail Orderdetail gốc trong tab cũ
     * @param splitDetail    Orderdetail đã tách sang tab mới
     */
    private static void transferQuantities(OrderDetail selectedDetail, OrderDetail splitDetail) {
        // splitDetail's quantity must already hold the amount being moved. The source is reduced
        // by it first, and then the served, cooked and cooking counts are taken from the source in
        // that order.
        selectedDetail.setQuantity(PreciseNumber.subtract(selectedDetail.getQuantity(), splitDetail.getQuantity()).getValue());

        // The counts from before the split are kept so that the split detail can be given exactly
        // what the source lost.
        final double oldServedQ = selectedDetail.getServedQuantity();
        final double oldCookedQ = selectedDetail.getCookedQuantity();
        final double oldCookingQ = selectedDetail.getCookingQuantity();
        final double splitQ = splitDetail.getQuantity();

        // When the split covers every served item, all of served leaves the source, cooked and
        // cooking are each reduced by the served amount (floored at 0), and any rest of the split
        // is taken from cooked and then from cooking.
        if (splitQ >= selectedDetail.getServedQuantity()) {
            final double servedQ = selectedDetail.getServedQuantity();
            selectedDetail.setServedQuantity(0);
            selectedDetail.setCookedQuantity(selectedDetail.getCookedQuantity() - servedQ > 0 ? selectedDetail.getCookedQuantity() - servedQ : 0);
            selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - servedQ > 0 ? selectedDetail.getCookingQuantity() - servedQ : 0);

            // Worked case: source quantity 5, served 1, cooked 2, cooking 3, split 2. After the
            // reduction by served 1, cooked is 1 and cooking is 2. The rest of 1 is not more than
            // cooked 1, so the else branch takes 1 from both, leaving cooked 0 and cooking 1.
            double remainedCookedQ = splitQ - servedQ;
            if (remainedCookedQ > 0) {
                // The test is strictly greater, so a rest equal to the cooked count goes through
                // the else branch, which takes the same amount from both cooked and cooking.
                final boolean isMoreThanOrEqualCookedQ = remainedCookedQ > selectedDetail.getCookedQuantity();
                if (isMoreThanOrEqualCookedQ) {
                    final double cookedQ = selectedDetail.getCookedQuantity();
                    selectedDetail.setCookedQuantity(selectedDetail.getCookedQuantity() - cookedQ > 0 ? selectedDetail.getCookedQuantity() - cookedQ : 0);
                    selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - cookedQ > 0 ? selectedDetail.getCookingQuantity() - cookedQ : 0);

                    // Whatever is left after cooked is taken from cooking, capped at the cooking
                    // count.
                    remainedCookedQ = remainedCookedQ - cookedQ;
                    if (remainedCookedQ > 0) {
                        final boolean isMoreThanOrEqualCookingQ = remainedCookedQ > selectedDetail.getCookingQuantity();
                        if (isMoreThanOrEqualCookingQ) {
                            final double cookingQ = selectedDetail.getCookingQuantity();
                            selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - cookingQ > 0 ? selectedDetail.getCookingQuantity() - cookingQ : 0);
                        } else {
                            selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - remainedCookedQ);
                        }
                    }
                } else {
                    final double validQty = remainedCookedQ;
                    selectedDetail.setCookedQuantity(selectedDetail.getCookedQuantity() - validQty > 0 ? selectedDetail.getCookedQuantity() - validQty : 0);
                    selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - validQty > 0 ? selectedDetail.getCookingQuantity() - validQty : 0);
                }
            }
        } else {
            // When the split quantity is below the served count, the values are computed from the
            // surplus left after the split quantity. With served 5 and split 2, the source keeps
            // served 3, and cooked and cooking are each reduced by 2, clamped at zero.
            final double remainedServedQ = selectedDetail.getServedQuantity() - splitQ;
            selectedDetail.setCookedQuantity(selectedDetail.getCookedQuantity() - splitQ > 0 ? selectedDetail.getCookedQuantity() - splitQ : 0);
            selectedDetail.setCookingQuantity(selectedDetail.getCookingQuantity() - splitQ > 0 ? selectedDetail.getCookingQuantity() - splitQ : 0);

            // Served is set last; cooked and cooking were reduced from their own values above, not
            // from the served count.
            selectedDetail.setServedQuantity(remainedServedQ);
        }

        // The split detail gets the difference in each count. In the worked case the source went
        // from served 1, cooked 2, cooking 3 to 0, 0 and 1, so the split detail gets served 1,
        // cooked 2 and cooking 2.
        splitDetail.setServedQuantity(oldServedQ - selectedDetail.getServedQuantity());
        splitDetail.setCookedQuantity(oldCookedQ - selectedDetail.getCookedQuantity());
        splitDetail.setCookingQuantity(oldCookingQ - selectedDetail.getCookingQuantity());

        // Status is recomputed only for split details that are not by-material parents. The checks
        // run in order and later ones win, so in the worked case, with cooked 2 and cooking 2 on a
        // quantity of 2, the split detail ends as RETURNED.
        if (!splitDetail.isParent() || splitDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
            if (splitDetail.getCookedQuantity() > 0) {
                splitDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            }
            if (splitDetail.getCookingQuantity() > 0) {
                splitDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }

            if (splitDetail.getCookingQuantity() == splitDetail.getQuantity()) {
                splitDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }

            // Combo parents skip the cooked-equals-quantity rule, so a combo parent whose cooking
            // count also equals its quantity stays PROCESSING unless everything was served.
            if (!splitDetail.isParent() || splitDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
                if (splitDetail.getCookedQuantity() == splitDetail.getQuantity()) {
                    splitDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                }
            }

            // SERVED is checked last, so it overrides any earlier status when the whole split
            // quantity was served.
            if (splitDetail.getServedQuantity() == splitDetail.getQuantity()) {
                splitDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }
        }

        // Here the source can only be promoted to SERVED, when its remaining served count equals
        // its remaining quantity; any other status is left as it was.
        if (selectedDetail.getServedQuantity() == selectedDetail.getQuantity()) {
            selectedDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
        }
    }
}
