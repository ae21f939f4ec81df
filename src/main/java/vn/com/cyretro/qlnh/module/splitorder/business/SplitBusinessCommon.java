/*
 * Static helpers that build and rebalance the data used when an order is split. createOrderToSplit
 * copies an order header. createOrderDetailToSplit and createDinningTableRefToSplit reload the
 * source order's rows and table links from SQLite and retarget them to the new order.
 * updateQuantityAndDetailStatus and changeQuantityChild move served, cooked and cooking quantities
 * between a source row and its counterpart and recompute row statuses. Combo and dish-by-material
 * rows are handled as trees: groupChildDetailToParent folds child rows under their parent, and
 * convertOrderDetailTreeListToFlatList lays them out flat again. Everything works by changing the
 * passed-in objects and lists in place; the class holds no fields.
 */
package vn.com.cyretro.qlnh.module.splitorder.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Holds no fields, and every public method is static, so callers use it without an instance.
 */
public class SplitBusinessCommon {

    /**
     * tạo order split theo chỉ định KeepOn
     *
     */
    private List<DinningTableReference> createDinningTableRefToSplit(Order sourceOrder, Order newOrder) throws UnsupportedEncodingException {
        // Delegates with isKeepOn false, so every reference gets a fresh ID, points at newOrder
        // and is marked as an addition.
        return createDinningTableRefToSplit(sourceOrder, newOrder, false);
    }

    /**
     * tạo order split theo chỉ định keppOn
     *
     */
    public static List<DinningTableReference> createDinningTableRefToSplit(Order sourceOrder, Order newOrder, boolean isKeepOn) throws UnsupportedEncodingException {
        // The list comes straight from the store query by the source order's ID; its items are
        // changed in place and returned.
        List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(sourceOrder.getOrderID());
        for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
            // With isKeepOn the ID and RefID are written back unchanged, so the link stays on the
            // source order; otherwise each reference gets a new UUID and is pointed at newOrder.
            dinningTableReference.setDinningTableReferenceID(isKeepOn ? dinningTableReference.getDinningTableReferenceID() : CommonUtils.generateUuid());
            dinningTableReference.setRefID(isKeepOn ? dinningTableReference.getRefID() : newOrder.getOrderID());
            // Only new references are flagged ADD; kept ones retain whatever edit mode they were
            // loaded with.
            if (!isKeepOn)
                dinningTableReference.setEditMode(EditMode.ADD.getValue());
        }
        return dinningTableReferenceList;
    }

    /**
     * tạo order split theo chỉ định createTemp
     *
     */
    public static List<OrderDetail> createOrderDetailToSplit(Order sourceOrder, Order newOrder, List<OrderDetail> orderDetailListCancel) throws UnsupportedEncodingException {
        // Delegates with createTemp false, which zeroes the copied quantities and resets live rows
        // to NOT_SEND.
        return createOrderDetailToSplit(sourceOrder, newOrder, orderDetailListCancel, false);
    }

    /**
     * tạo order split theo chỉ định createTemp
     *
     */
    public static List<OrderDetail> createOrderDetailToSplit(Order sourceOrder, Order newOrder, List<OrderDetail> orderDetailListCancel, boolean createTemp) throws UnsupportedEncodingException {
        // Delegates with isReturn false, leaving each row's return quantity as loaded.
        return createOrderDetailToSplit(sourceOrder, newOrder, orderDetailListCancel, createTemp, false);
    }

    /**
     * tạo order split theo chỉ định createTemp
     *
     */
    public static List<OrderDetail> createOrderDetailToSplit(Order sourceOrder, Order newOrder, List<OrderDetail> orderDetailListCancel, boolean createTemp, boolean isReturn) throws UnsupportedEncodingException {
        // Rows are loaded by the source order ID and then rewritten in place.
        // orderDetailListCancel must be a non-null list owned by the caller, because canceled rows
        // are appended to it.
        List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(sourceOrder.getOrderID());
        List<OrderDetail> orderDetailListSplit = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            // The row ID stays as in the source order, so findOrderDetailInSourceList can later
            // pair a split row with its source row by ID.
            orderDetail.setOrderDetailID(orderDetail.getOrderDetailID());
            orderDetail.setOrderID(newOrder.getOrderID());
            orderDetail.setOrderNo(newOrder.getOrderNo());
            orderDetail.setTableName(newOrder.getTableName());
            // Snapshots the current quantities into the Initial fields before they may be zeroed
            // below; isValidateWeighItemSplitNotAll later compares against QuantityInitial.
            orderDetail.setQuantityInitial(orderDetail.getQuantity());
            orderDetail.setQuantityServedInitial(orderDetail.getServedQuantity());
            orderDetail.setQuantityCookedInitial(orderDetail.getCookedQuantity());
            orderDetail.setQuantityCookingInitial(orderDetail.getCookingQuantity());

            // Without createTemp the new row starts empty. For example, a row with 3 served
            // becomes quantity 0 with QuantityInitial 3 and QuantityServedInitial 3. With
            // createTemp the live quantities are kept as a full copy.
            orderDetail.setQuantity(createTemp ? orderDetail.getQuantity() : 0);
            orderDetail.setCookedQuantity(createTemp ? orderDetail.getCookedQuantity() : 0);
            orderDetail.setCookingQuantity(createTemp ? orderDetail.getCookingQuantity() : 0);
            orderDetail.setServedQuantity(createTemp ? orderDetail.getServedQuantity() : 0);
            // The status is snapshotted before any reset to NOT_SEND below, so the Initial status
            // holds the loaded status.
            orderDetail.setEOrderDetailStatusInitial(orderDetail.getEOrderDetailStatus());

            // isReturn clears the return quantity on every copied row, canceled ones included.
            if (isReturn) {
                orderDetail.setReturnQuantity(0);
            }


            // Canceled rows go to the caller's cancel list with all the changes above applied, and
            // are left out of the returned list.
            if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                orderDetailListCancel.add(orderDetail);
            } else {
                // Non-canceled rows become NOT_SEND unless createTemp keeps their loaded status;
                // both the enum and the numeric status are set so they agree.
                if (!createTemp) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                }
                orderDetailListSplit.add(orderDetail);
            }
        }
        return orderDetailListSplit;
    }

    /**
     * tìm kiếm orderDetail bên order nguồn
     *
     */
    public static OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetailListSource, OrderDetail orderDetail) {
        // Linear search by OrderDetailID. Returns the first match, or null when none matches or
        // the list is empty.
        for (OrderDetail od : orderDetailListSource) {
            if (TextUtils.equals(od.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                return od;
            }
        }
        return null;
    }

    /**
     * lấy AutoID đầu tiên dùng cho số order
     *
     */
    public static AutoIDBase getAutoIDOfOrderNo() throws UnsupportedEncodingException {
        // Takes the first AutoID row the store returns; gives null when the query returns null or
        // an empty list.
        List<AutoIDBase> autoIDList = SQLiteOrderBL.getInstance().getAutoIDByEmployeeID();
        if (autoIDList != null && !autoIDList.isEmpty()) {
            return autoIDList.get(0);
        }
        return null;
    }

    /**
     * cập nhật số lượng và trạng thái giữa dòng nguồn và dòng đích
     *
     */
    public static void updateQuantityAndDetailStatus(OrderDetail souce, OrderDetail destination) {


        // Pools both rows' served, cooked and cooking quantities into souce and zeroes
        // destination, then splits the pool again: served units are assigned first, then cooked,
        // then cooking.
        double sumQuantityServedRootNew = souce.getServedQuantity() + destination.getServedQuantity();
        double sumQuantityCookedRootNew = souce.getCookedQuantity() + destination.getCookedQuantity();
        double sumQuantityCookingRootNew = souce.getCookingQuantity() + destination.getCookingQuantity();

        destination.setServedQuantity(0);
        destination.setCookedQuantity(0);
        destination.setCookingQuantity(0);

        souce.setServedQuantity(sumQuantityServedRootNew);
        souce.setCookedQuantity(sumQuantityCookedRootNew);
        souce.setCookingQuantity(sumQuantityCookingRootNew);

        // These pooled totals are the baseline. Whatever souce keeps as its remainder is
        // subtracted from them to get destination's share.
        double quantityServedCookedCookingOld = souce.getServedQuantity();
        double quantityServedCookedCookingOld1 = souce.getCookedQuantity();
        double quantityServedCookedCookingOld2 = souce.getCookingQuantity();

        double quantityServedRemain;
        double quantityCookedRemain;
        double quantityCookingRemain;

        // isLessThanRoot marks the branch where destination cannot absorb all pooled served units;
        // in that branch souce is rewritten from the baseline after destination is set.
        boolean isLessThanRoot = false;
        // This branch runs when destination's quantity covers all pooled served units. Example:
        // with pooled served 2, cooked 5, cooking 4 and destination quantity 4, souce served
        // becomes 0, cooked 5-2=3 and cooking 4-2=2, and 4-2=2 units are still to be taken.
        if (destination.getQuantity() >= souce.getServedQuantity()) {
            double quantityServedOld = souce.getServedQuantity();
            double quantityCookedOld = souce.getCookedQuantity();
            double quantityCookingOld = souce.getCookingQuantity();

            souce.setServedQuantity(0);
            souce.setCookedQuantity(quantityCookedOld - quantityServedOld > 0 ?
                    quantityCookedOld - quantityServedOld : 0);
            souce.setCookingQuantity(quantityCookingOld - quantityServedOld > 0 ?
                    quantityCookingOld - quantityServedOld : 0);

            // These are the units of destination's quantity not yet covered by served units; they
            // are taken from souce's cooked count and then its cooking count.
            double quantityReSubtrachedCooking = destination.getQuantity() - quantityServedOld;
            if (quantityReSubtrachedCooking > 0) {
                // When the remainder exceeds the cooked count, souce's cooked drops to zero, its
                // cooking loses the old cooked amount, and what is left is taken from cooking,
                // floored at zero.
                if (quantityReSubtrachedCooking > souce.getCookedQuantity()) {
                    double quantityCookedOldChild = souce.getCookedQuantity();
                    // The expression is always zero, so this clears souce's cooked quantity.
                    souce.setCookedQuantity(quantityCookedOldChild - quantityCookedOldChild > 0 ?
                            quantityCookedOldChild - quantityCookedOldChild : 0);
                    souce.setCookingQuantity(souce.getCookingQuantity() - quantityCookedOldChild > 0 ?
                            souce.getCookingQuantity() - quantityCookedOldChild : 0);

                    double quantityReSubtrachedCookingChild = quantityReSubtrachedCooking - quantityCookedOldChild;
                    if (quantityReSubtrachedCookingChild > 0) {
                        if (quantityReSubtrachedCookingChild > souce.getCookingQuantity()) {
                            double quantityCookingOldChild = souce.getCookingQuantity();
                            souce.setCookingQuantity(quantityCookingOldChild - quantityCookingOldChild > 0 ?
                                    quantityCookingOldChild - quantityCookingOldChild : 0);
                        } else {
                            souce.setCookingQuantity(souce.getCookingQuantity() - quantityReSubtrachedCookingChild);
                        }
                    }
                } else {
                    // The remainder fits in the cooked count, so both cooked and cooking lose it,
                    // floored at zero. In the example, cooked becomes 3-2=1 and cooking 2-2=0, so
                    // souce keeps served 0, cooked 1, cooking 0.
                    souce.setCookedQuantity(souce.getCookedQuantity() - quantityReSubtrachedCooking > 0 ? souce.getCookedQuantity() - quantityReSubtrachedCooking : 0);
                    souce.setCookingQuantity(souce.getCookingQuantity() - quantityReSubtrachedCooking > 0 ? souce.getCookingQuantity() - quantityReSubtrachedCooking : 0);

                }
            }

            // In this branch souce already holds its remainder, so it is not rewritten after
            // destination is set.
            quantityServedRemain = souce.getServedQuantity();
            quantityCookedRemain = souce.getCookedQuantity();
            quantityCookingRemain = souce.getCookingQuantity();
        } else {
            // This branch runs when destination's quantity is below pooled served. Example: with
            // pooled served 5, cooked 5, cooking 2 and destination quantity 3, the remainders are
            // served 2, cooked 2 and cooking 0 (2-3 floored at zero).
            isLessThanRoot = true;
            quantityServedRemain = souce.getServedQuantity() - destination.getQuantity();
            quantityCookedRemain = souce.getCookedQuantity() - destination.getQuantity() > 0 ? souce.getCookedQuantity() - destination.getQuantity() : 0;
            quantityCookingRemain = souce.getCookingQuantity() - destination.getQuantity() > 0 ? souce.getCookingQuantity() - destination.getQuantity() : 0;

        }
        // Destination gets the baseline minus the remainder, floored at zero: served 2, cooked 4,
        // cooking 4 in the first example, and served 3, cooked 3, cooking 2 in the second.
        double quantityServedCookedCookingNew = quantityServedCookedCookingOld - quantityServedRemain;
        double quantityServedCookedCookingNew1 = quantityServedCookedCookingOld1 - quantityCookedRemain;
        double quantityServedCookedCookingNew2 = quantityServedCookedCookingOld2 - quantityCookingRemain;
        destination.setServedQuantity(quantityServedCookedCookingNew > 0 ? quantityServedCookedCookingNew : 0);
        destination.setCookedQuantity(quantityServedCookedCookingNew1 > 0 ? quantityServedCookedCookingNew1 : 0);
        destination.setCookingQuantity(quantityServedCookedCookingNew2 > 0 ? quantityServedCookedCookingNew2 : 0);

        // Here souce still holds the pooled totals, so it is set to the baseline minus
        // destination's share; in the second example that leaves served 2, cooked 2, cooking 0.
        if (isLessThanRoot) {
            souce.setCookedQuantity(quantityServedCookedCookingOld1 - destination.getCookedQuantity() > 0 ?
                    quantityServedCookedCookingOld1 - destination.getCookedQuantity() : 0);
            souce.setCookingQuantity(quantityServedCookedCookingOld2 - destination.getCookingQuantity() > 0 ?
                    quantityServedCookedCookingOld2 - destination.getCookingQuantity() : 0);
            souce.setServedQuantity(quantityServedCookedCookingOld - destination.getServedQuantity() > 0 ?
                    quantityServedCookedCookingOld - destination.getServedQuantity() : 0);
        }


        // Destination's status is recomputed unless it is a parent dish-by-material row. The
        // checks run in order and later ones override earlier ones, so the final served check wins
        // unless served exceeds the quantity or both are zero.
        if (!destination.isParent() || destination.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
            if (destination.getCookedQuantity() > 0) {
                destination.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            }

            if (destination.getCookingQuantity() > 0 && destination.getCookingQuantity() == destination.getQuantity()) {
                destination.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }

            // For rows other than a parent combo, this picks RETURNED when the whole quantity is
            // cooked and otherwise resets to souce's Initial status, replacing both results just
            // above.
            if (!destination.isParent() || destination.getEInventoryItemType() != InventoryItemType.COMBO) {
                if (destination.getCookedQuantity() > 0 && destination.getCookedQuantity() == destination.getQuantity()) {
                    destination.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                } else {
                    destination.setEOrderDetailStatus(souce.getEOrderDetailStatusInitial());
                }
            }

            // A fully served row becomes SERVED; a partly served one falls back to souce's Initial
            // status.
            if (destination.getServedQuantity() > 0 && destination.getServedQuantity() == destination.getQuantity()) {
                destination.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            } else if (destination.getServedQuantity() < destination.getQuantity()) {
                destination.setEOrderDetailStatus(souce.getEOrderDetailStatusInitial());
            }
        }


        // A destination that takes nothing is NOT_SEND, whatever status was chosen above.
        if (destination.getQuantity() == 0) {
            destination.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        }

        // Souce's status follows the first full match in the order served, cooking, cooked, and
        // otherwise falls back to its Initial status; for example, quantity 4 with 4 cooking gives
        // PROCESSING. A souce with quantity zero or below becomes NOT_SEND.
        if (souce.getQuantity() > 0) {
            if (souce.getServedQuantity() == souce.getQuantity()) {
                souce.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            } else if (souce.getCookingQuantity() == souce.getQuantity()) {
                souce.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            } else if (souce.getCookedQuantity() == souce.getQuantity()) {
                souce.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            } else {
                souce.setEOrderDetailStatus(souce.getEOrderDetailStatusInitial());
            }
        } else {
            souce.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        }
    }

    /**
     * Gom các dòng con vào dòng cha (combo, dish by material) và bỏ các dòng con khỏi list chính
     *
     */
    public static void groupChildDetailToParent(List<OrderDetail> orderDetailListSource) {
        // Collects the IDs of rows attached to a parent. Removal waits until after the scan
        // because the nested loops iterate this same list, and removing inside them would throw
        // ConcurrentModificationException.
        List<String> orderDetailChildIDs = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailListSource) {
            // Only top-level rows (empty ParentID) of combo or dish-by-material type act as
            // parents.
            if (TextUtils.isEmpty(orderDetail.getParentID()) &&
                    (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                            || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())) {
                List<OrderDetail> orderDetailListChild = new ArrayList<>();
                for (OrderDetail child : orderDetailListSource) {
                    // A child is matched only when it is itself typed combo or dish-by-material
                    // and its ParentID equals the parent's ID; a row is never taken as its own
                    // child.
                    if (child.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                            || child.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                        if (!TextUtils.isEmpty(child.getParentID()) &&
                                !TextUtils.equals(orderDetail.getOrderDetailID(), child.getOrderDetailID()) &&
                                TextUtils.equals(orderDetail.getOrderDetailID(), child.getParentID())) {
                            orderDetailListChild.add(child);
                            orderDetailChildIDs.add(child.getOrderDetailID());
                        }
                    }
                }
                // A parent with no matched children keeps whatever child list it already had.
                if (!orderDetailListChild.isEmpty()) {
                    orderDetail.setChildOrderDetailList(orderDetailListChild);
                }
            }
        }
        // The second pass drops every attached child from the main list, so only parents and
        // ungrouped rows remain, and each child is reachable through its parent's child list.
        if (!orderDetailChildIDs.isEmpty()) {
            Iterator<OrderDetail> iterator = orderDetailListSource.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // Kiểm tra xem orderDetail có ID nằm trong orderDetailChildIDs hay không
                for (String id : orderDetailChildIDs) {
                    if (TextUtils.equals(orderDetail.getOrderDetailID(), id)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * add các hàng trong detail không nằm trong list chính
     *
     */
    public static void addOrderDetailUnSelectToList(SplitOrderWrapper splitOrderWrapper) {
        // Zero-quantity rows are moved out of the wrapper's main list into its unselected list. An
        // existing unselected list is reused and cleared, so each call rebuilds it from scratch.
        List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
        List<OrderDetail> orderDetailListUnSelect = splitOrderWrapper.getOrderDetailUnSelectList();
        if (orderDetailListUnSelect == null) {
            orderDetailListUnSelect = new ArrayList<>();
        } else {
            orderDetailListUnSelect.clear();
        }

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            Iterator<OrderDetail> iterator = orderDetailList.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // khi số lượng = 0 hàng không phải là hàng the parent
                if (orderDetail.getQuantity() == 0 && !isParentQuantityThanZero(orderDetailList, orderDetail)) {
                    orderDetailListUnSelect.add(orderDetail);
                    // Chuyển dòng đó sang list khác
                    iterator.remove(); // Xóa dòng tại vị trí hiện tại
                }
            }
        }
        // The list is set back on the wrapper because a new one is created when the wrapper had
        // none.
        splitOrderWrapper.setOrderDetailUnSelectList(orderDetailListUnSelect);
    }

    /**
     * kiểm tra line = 0 phải là dòng cha hoặc orderDetail quanitty = 0 và parrent quanitty > 0
     *
     */
    public static boolean isParentQuantityThanZero(List<OrderDetail> orderDetailListSelect, OrderDetail orderDetail) {
        // Returns true only when orderDetail has a ParentID and some row in the list with that ID
        // has a quantity above zero; top-level rows and an empty list give false.
        for (OrderDetail selectOrderDetail : orderDetailListSelect) {
            if (!TextUtils.isEmpty(orderDetail.getParentID())
                    && TextUtils.equals(orderDetail.getParentID(), selectOrderDetail.getOrderDetailID())
                    && selectOrderDetail.getQuantity() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * thay đổi số lượng detail con
     *
     */

    public static void changeQuantityChild(OrderDetail souce, OrderDetail destination) {
        // Children are rebalanced only when destination is combo or dish-by-material, and both
        // souce and destination must then have non-null child lists. Each souce child sc is paired
        // with the destination child dc that has the same ID.
        if (destination.getInventoryItemType() == InventoryItemType.COMBO.getValue() ||
                destination.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {

            List<OrderDetail> orderDetailListChild = destination.getChildOrderDetailList();
            for (OrderDetail sc : souce.getChildOrderDetailList()) {
                for (OrderDetail dc : orderDetailListChild) {
                    if (TextUtils.equals(dc.getOrderDetailID(), sc.getOrderDetailID())) {
                        // Dish-by-material children simply copy dc's served, cooking and cooked
                        // counts.
                        if (sc.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            // Under a non-combo souce, sc takes souce's status and its quantities
                            // are derived from dc.
                            if (souce.getEInventoryItemType() != InventoryItemType.COMBO) {
                                sc.setEOrderDetailStatus(souce.getEOrderDetailStatus());
                                // Served is capped at sc's quantity and the capped amount is
                                // removed from dc; otherwise dc's served is cleared.
                                if (sc.getServedQuantity() > sc.getQuantity()) {
                                    sc.setServedQuantity(sc.getQuantity());
                                    dc.setServedQuantity(dc.getServedQuantity() - sc.getServedQuantity());
                                } else {
                                    dc.setServedQuantity(0);
                                }

                                // Cooked is split in proportion to the parents: sc cooked = souce
                                // cooked × dc cooked ÷ destination cooked, so souce 2, dc 8 and
                                // destination 4 give 4. The step is skipped when destination
                                // cooked is zero, so no division by zero occurs.
                                if (destination.getCookedQuantity() > 0) {
                                    sc.setCookedQuantity(PreciseNumber
                                            .multiply(souce.getCookedQuantity(), dc.getCookedQuantity())
                                            .divideBy(destination.getCookedQuantity())
                                            .doubleValue());
                                }

                                // Cooking uses the same proportion and the same zero guard.
                                if (destination.getCookingQuantity() > 0) {
                                    sc.setCookingQuantity(PreciseNumber
                                            .multiply(souce.getCookingQuantity(), dc.getCookingQuantity())
                                            .divideBy(destination.getCookingQuantity())
                                            .doubleValue());
                                }

                                // dc then loses what sc took: its quantity, cooked and cooking are
                                // reduced by sc's values using PreciseNumber arithmetic.
                                dc.setQuantity(PreciseNumber
                                        .subtract(dc.getQuantity(), sc.getQuantity())
                                        .doubleValue());

                                dc.setCookedQuantity(PreciseNumber
                                        .subtract(dc.getCookedQuantity(), sc.getCookedQuantity())
                                        .doubleValue());

                                dc.setCookingQuantity(PreciseNumber
                                        .subtract(dc.getCookingQuantity(), sc.getCookingQuantity())
                                        .doubleValue());

                            } else {
                                // Under a combo souce the general rebalance is used, with dc
                                // passed as the pooled side and sc as the receiving row.
                                updateQuantityAndDetailStatus(dc, sc);
                            }
                        } else {
                            sc.setServedQuantity(dc.getServedQuantity());
                            sc.setCookingQuantity(dc.getCookingQuantity());
                            sc.setCookedQuantity(dc.getCookedQuantity());
                        }
                        // For a combo or dish-by-material souce, sc's status is rebuilt from dc's
                        // Initial status. Later checks override earlier ones, so fully served
                        // beats fully cooked, which beats any cooking, which beats any cooked.
                        if (souce.getEInventoryItemType() == InventoryItemType.COMBO ||
                                souce.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            sc.setEOrderDetailStatus(dc.getEOrderDetailStatusInitial());
                            if (sc.getCookedQuantity() > 0) {
                                sc.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }

                            // Any quantity still cooking marks the child as processing.
                            if (sc.getCookingQuantity() > 0) {
                                sc.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }

                            if (sc.getCookedQuantity() > 0 && sc.getCookedQuantity() == sc.getQuantity()) {
                                sc.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }

                            if (sc.getServedQuantity() > 0 && sc.getServedQuantity() == sc.getQuantity()) {
                                sc.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }

                            // dc is marked SERVED only when it is fully served; otherwise its
                            // status is left as it was.
                            if (dc.getServedQuantity() > 0 && dc.getServedQuantity() == dc.getQuantity()) {
                                dc.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }

            // The souce parent starts from destination's Initial status and becomes SERVED only if
            // every child is SERVED. A souce parent with quantity zero becomes NOT_SEND
            // regardless.
            if (souce.getEInventoryItemType() == InventoryItemType.COMBO ||
                    souce.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {

                souce.setEOrderDetailStatus(destination.getEOrderDetailStatusInitial());

                List<OrderDetail> childOrderDetailList = souce.getChildOrderDetailList();
                // An empty child list leaves the Initial status in place.
                if (!childOrderDetailList.isEmpty()) {
                    boolean isAllSuccess = true;
                    for (OrderDetail orderDetail : childOrderDetailList) {
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isAllSuccess = false;
                        }
                    }
                    if (isAllSuccess) {
                        souce.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (souce.getQuantity() == 0) {
                    souce.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }

            }
        }
    }

    /**
     * Convert list orderDetail dạng câu trúc cây thanh list 1 chiều
     *
     */
    public static void convertOrderDetailTreeListToFlatList(SplitOrderWrapper splitOrderWrapper) {
        // Reverses groupChildDetailToParent: each top-level combo or dish-by-material row is
        // followed directly by its children. The wrapper's row list must be non-null, and an empty
        // result leaves the wrapper unchanged.
        if (splitOrderWrapper != null) {
            List<OrderDetail> result = new ArrayList<>();
            for (int i = 0; i < splitOrderWrapper.getOrderDetailList().size(); i++) {
                OrderDetail orderDetail = splitOrderWrapper.getOrderDetailList().get(i);

                result.add(orderDetail);
                //Nếu là dòng cha, xử lý thêm dòng con
                if (TextUtils.isEmpty(orderDetail.getParentID())
                        && (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                        || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())) {
                    // Thêm dòng con vào danh sách sau dòng cha
                    List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
                    if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                        for (OrderDetail child : childOrderDetailList) {
                            // Children take the parent's edit mode, so a parent and its children
                            // carry the same edit mode.
                            child.setEEditMode(orderDetail.getEEditMode());
                        }
                        result.addAll(childOrderDetailList);
                    }
                }
            }
            if (!result.isEmpty()) {
                splitOrderWrapper.setOrderDetailList(result);
            }
        }
    }


    /**
     * tạo hd từ hd gốc
     *
     */
    public static Order createOrderToSplit(Order sourceOrder) {
        // Delegates with isConfirmOn false, which gives a new order with a fresh ID.
        return createOrderToSplit(sourceOrder, false);

    }

    /**
     * tạo hd từ hd gốc theo confirm
     *
     */
    public static Order createOrderToSplit(Order sourceOrder, boolean isConfirmOn) {


        // A null source gives null.
        Order newOrder = null;

        if (sourceOrder != null) {
            newOrder = new Order();
            // With isConfirmOn, the copy keeps the source's ID and its coupon, booking, guest
            // count, customer, deposit, dining list and creator. Otherwise it gets a new UUID,
            // those fields are cleared or defaulted (one guest, zero deposit), and it is flagged
            // as a split order.
            newOrder.setOrderID(isConfirmOn ? sourceOrder.getOrderID() : CommonUtils.generateUuid());
            newOrder.setOrderNo(sourceOrder.getOrderNo());
            newOrder.setOrderType(sourceOrder.getOrderType());
            newOrder.setEOrderType(sourceOrder.getEOrderType());
            newOrder.setOrderDate(sourceOrder.getOrderDate());
            newOrder.setTel(sourceOrder.getTel());
            newOrder.setOrderDate(sourceOrder.getOrderDate());
            newOrder.setTimeSlotID(sourceOrder.getTimeSlotID());
            newOrder.setRequestDescription(sourceOrder.getRequestDescription());
            newOrder.setWaitingNumber(sourceOrder.getWaitingNumber());
            newOrder.setCouponCode(isConfirmOn ? sourceOrder.getCouponCode() : "");
            newOrder.setEOrderStatus(sourceOrder.getEOrderStatus());
            newOrder.setBookingID(isConfirmOn ? sourceOrder.getBookingID() : null);
            newOrder.setBookingNo(isConfirmOn ? sourceOrder.getBookingNo() : null);
            newOrder.setBookingStatus(sourceOrder.getBookingStatus());
            newOrder.setTableName(sourceOrder.getTableName());
            newOrder.setAreaID(sourceOrder.getAreaID());
            newOrder.setAreaName(sourceOrder.getAreaName());
            newOrder.setNumberOfPeople(isConfirmOn ? sourceOrder.getNumberOfPeople() : 1);
            newOrder.setTableList(sourceOrder.getTableList());

            //employeeID
            if (!CommonUtils.isNullOrEmpty(sourceOrder.getEmployeeID())) {
                EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(sourceOrder.getEmployeeID());
                if (employee != null) {
                    newOrder.setEmployeeID(employee.getEmployeeID());
                    newOrder.setEmployeeName(employee.getFullName());
                } else {
                    newOrder.setEmployeeID(sourceOrder.getEmployeeID());
                    newOrder.setEmployeeName(sourceOrder.getWaiterEmployeeName());
                }
            }

            // The cashier is the cached current user; the creator set here is replaced further
            // down.
            newOrder.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            newOrder.setCashierEmployeeID(CommonUtils.getCachedUserId());
            //customerID
            try {
                // Set to true when the customer was deliberately cleared, which skips the copy
                // below.
                boolean isHasCustomerID = false;
                if (isConfirmOn) {
                    newOrder.setCustomerID(sourceOrder.getCustomerID());
                    newOrder.setCustomerName(sourceOrder.getCustomerName());
                    newOrder.setCustomerTel(sourceOrder.getCustomerTel());
                } else {
                    if (!CommonUtils.isNullOrEmpty(sourceOrder.getCustomerID())) {
                        // Outside confirm mode, the customer is dropped only when the source order
                        // already has an SA invoice and the customer has a non-zero membership ID;
                        // in every other case the source's customer is copied.
                        if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(sourceOrder.getOrderID())) {
                            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(sourceOrder.getCustomerID());
                            if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                                newOrder.setCustomerID(null);
                                newOrder.setCustomerName(null);
                                newOrder.setCustomerTel(null);
                                isHasCustomerID = true;
                            }
                        }
                    }
                    if (!isHasCustomerID) {
                        newOrder.setCustomerID(sourceOrder.getCustomerID());
                        newOrder.setCustomerName(sourceOrder.getCustomerName());
                        newOrder.setCustomerTel(sourceOrder.getCustomerTel());
                    }
                }
            } catch (Exception e) {
                // A failing lookup is logged and not rethrown, so the copy continues, possibly
                // without customer fields.
                CommonUtils.logException(e);
            }
            newOrder.setDeliveryAmount(sourceOrder.getDeliveryAmount());
            newOrder.setDeliveryEmployeeName(sourceOrder.getDeliveryEmployeeName());
            newOrder.setShippingDueDate(sourceOrder.getShippingDueDate());
            newOrder.setShippingAddress(sourceOrder.getShippingAddress());
            newOrder.setDepositRefID(isConfirmOn ? sourceOrder.getDepositRefID() : null);
            newOrder.setDepositRefType(isConfirmOn ? sourceOrder.getDepositRefType() : 0);
            newOrder.setDepositAmount(isConfirmOn ? sourceOrder.getDepositAmount() : 0);
            // The copy is marked as a split order only outside confirm mode.
            newOrder.setSplitOrder(!isConfirmOn);
            // The branch comes from the cached session, not from the source order.
            newOrder.setBranchID(CommonUtils.getCachedBranchId());
            newOrder.setInventoryItemUnitPriceIncludedVAT(sourceOrder.isInventoryItemUnitPriceIncludedVAT());
            newOrder.setDinningList(isConfirmOn ? sourceOrder.getDinningList() : null);

            // Replaces the creator set earlier: confirm mode keeps the source's creator, otherwise
            // the cached user is used.
            newOrder.setCreatedEmployeeID(isConfirmOn ? sourceOrder.getCreatedEmployeeID() : CommonUtils.getCachedUserId());
            newOrder.setDeliveryPartnerID(sourceOrder.getDeliveryPartnerID());
            newOrder.setSaleChanelID(sourceOrder.getSaleChanelID());
            newOrder.setDeliveryPartnerType(sourceOrder.getDeliveryPartnerType());

        }
        return newOrder;
    }

    /**
     * kiểm tra chỉ định weight item trừ theo product có tách hết
     *
     */
    public static String isValidateWeighItemSplitNotAll(SplitOrderWrapper splitOrderWrapper) {
        // Collects the names of weighed, top-level, non-addition dish-by-material rows that are
        // only partly split (0 < quantity < QuantityInitial), joined with ", "; rows A and B give
        // "A, B". Returns an empty string when the permission check is off, the wrapper or its
        // list is null or empty, or no row matches.
        String itemWeighArr = "";
        if (PermissionManager.getInstance().isCheckWeighItemSplit() && splitOrderWrapper != null) {
            List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                for (OrderDetail orderDetail : orderDetailList) {
                    if (orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                        continue;
                    }
                    // chỉ xét dòng cha, không phải món thêm

                    if (!CommonUtils.isNullOrEmpty(orderDetail.getParentID()) || !CommonUtils.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
                        continue;
                    }

                    // A row with quantity 0 or its full initial quantity passes; only a partial
                    // share is reported.
                    if (orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() > 0 && orderDetail.getQuantity() < orderDetail.getQuantityInitial()) {
                        if (!CommonUtils.isNullOrEmpty(itemWeighArr)) {
                            itemWeighArr += ", " + orderDetail.getItemName();
                        } else {
                            itemWeighArr += orderDetail.getItemName();
                        }
                    }
                }
            }
        }
        return itemWeighArr;
    }

    /**
     * kiểm tra số lượng hàng item order source
     *
     */
    public static boolean isValidateQuantityOrderSource(SplitOrderWrapper splitOrderWrapper) {
        // Returns true as soon as one non-addition row has a positive quantity. Addition rows
        // alone, all-zero rows, a null wrapper or an empty list give false.
        if (splitOrderWrapper != null) {
            List<OrderDetail> orderDetails = splitOrderWrapper.getOrderDetailList();
            if (orderDetails != null && !orderDetails.isEmpty()) {
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetail.getQuantity() > 0 && CommonUtils.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * quản lý hoặc nhân viên order mới show
     *
     */
    public static boolean isShowRequestPaymentCheckBox() {
        // Only the ORDER and ORDER_PAYMENT roles get true; a null role gives false.
        if (AppController.currentRole != null && (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT)) {
            return true;
        }
        return false;
    }

    /**
     * chuyển các dòng không chọn của order đang sửa sang danh sách riêng
     *
     */
    public static void removeOrderDetailUnSelectForEditingOrder(List<SplitOrderWrapper> orders) {
        // orders must be non-null. The root order is skipped. Each other wrapper in EDITING_ORDER
        // is switched to EDITED_ORDER and has its zero-quantity rows moved to its unselected list,
        // so a second call leaves it alone.
        for (SplitOrderWrapper splitOrderWrapper : orders) {
            if (splitOrderWrapper.isRootOrder()) continue;
            if (splitOrderWrapper.getStatus() != null && splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                splitOrderWrapper.setStatus(SplitOrderStatusType.EDITED_ORDER);
                SplitBusinessCommon.addOrderDetailUnSelectToList(splitOrderWrapper);
            }
        }
    }

}
