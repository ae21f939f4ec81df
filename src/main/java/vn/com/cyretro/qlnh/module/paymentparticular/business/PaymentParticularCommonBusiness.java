/*
 * Prepares a split payment in place, turning the source wrapper into the edited original order and
 * the split wrapper into a brand-new order. The public entry updateMissingValueBeforePayment runs
 * three steps in a fixed order. First it rescales child quantities in both wrappers and copies
 * them onto matching split details. Then it marks source details for delete or edit. Last it gives
 * the split order, its details and its table references fresh UUIDs and ADD mode. Nothing is
 * returned; every step mutates the Order, OrderDetail and DinningTableReference objects held by
 * the wrappers. removeOrderDetailZeroQuantity is a separate helper that prunes a wrapper's detail
 * list.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PaymentParticularCommonBusiness {

    /**
     * Quantities are fixed first so that the source step compares the rescaled quantity with
     * quantityInitial and computes amounts from it. The split wrapper is re-identified last, after
     * the source-to-split quantity matching has already run.
     */
    public static void updateMissingValueBeforePayment(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperSplitList) {

        updateQuantityForDetail(paymentParticularWrapperSource, paymentParticularWrapperSplitList);

        updateSplitOrderSourceBeforeSave(paymentParticularWrapperSource);

        updateSplitOrderListBeforeSave(paymentParticularWrapperSplitList);

    }

    /**
     * The same new UUID goes to the order and, through updateOrderDetailSplitOrder, to every
     * detail; table references then read it from the order. The wrapper's order must be non-null,
     * since it is dereferenced without a check.
     */
    private static void updateSplitOrderListBeforeSave(PaymentParticularWrapper paymentParticularWrapper) {
        Order order = paymentParticularWrapper.getOrder();
        String orderID = CommonUtils.generateUuid();
        updateOrderDetailSplitOrder(orderID, paymentParticularWrapper.getOrderDetailList());
        order.setOrderID(orderID);
        order.setEEditMode(EditMode.ADD);
        // The method adds second + 1 seconds, so passing 1 moves, for example, 10:00:00 to
        // 10:00:02.
        increaseOrderDateWithNumberSecond(1, order);

        updateDinningReferenceSplitOrder(paymentParticularWrapper);
    }

    private static void updateDinningReferenceSplitOrder(PaymentParticularWrapper paymentParticularWrapper) {
        List<DinningTableReference> dinningTableReferenceList = paymentParticularWrapper.getDinningTableReferenceList();
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                // If the wrapper has no order, the existing RefID is kept; each reference is still
                // set to ADD so it is saved as a new row.
                dinningTableReference.setRefID(paymentParticularWrapper.getOrder() != null ? paymentParticularWrapper.getOrder().getOrderID() : dinningTableReference.getRefID());
                dinningTableReference.setEEditMode(EditMode.ADD);
            }
        }
    }

    private static void updateQuantityForDetail(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperSplitList) {
        // Children are rescaled first, then split details take child quantities from their source
        // counterparts, so the copy sees the rescaled source values.
        changeQuantityInventoryItemSpecial(paymentParticularWrapperSource, paymentParticularWrapperSplitList);

        updateFinalQuantityAfterChange(paymentParticularWrapperSource, paymentParticularWrapperSplitList);
    }

    private static void changeQuantityInventoryItemSpecial(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperSplitList) {
        // Any exception, including UnsupportedEncodingException from the material lookup, is only
        // logged. If the source pass throws, the split pass is skipped, and the caller continues
        // with whatever quantities were already changed.
        try {
            // true for the source, so combos reload child initial quantities from the material
            // table; false for the split, so children of material-based dishes are reset to their
            // initial quantity.
            changeQuantityInventoryItem(true, paymentParticularWrapperSource);
            changeQuantityInventoryItem(false, paymentParticularWrapperSplitList);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private static void updateFinalQuantityAfterChange(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperSplitList) {
        List<OrderDetail> orderDetailListSource = paymentParticularWrapperSource.getOrderDetailList();

        List<OrderDetail> orderDetailList = paymentParticularWrapperSplitList.getOrderDetailList();
        // The split wrapper's detail list must be non-null here; split details with no counterpart
        // in the source are left unchanged.
        for (OrderDetail orderDetail : orderDetailList) {
            OrderDetail orderDetailParentFromSource = SplitBusinessCommon.findOrderDetailInSourceList(orderDetailListSource, orderDetail);
            if (orderDetailParentFromSource != null) {
                SplitBusinessCommon.changeQuantityChild(orderDetail, orderDetailParentFromSource);
            }
        }
    }

    /**
     * Đổi lại số lượng sản phẩm con của combo, món theo nguyên vật liệu và món thêm
     */

    private static void changeQuantityInventoryItem(boolean isInitialUpdate, PaymentParticularWrapper paymentParticularWrapper) throws UnsupportedEncodingException {

        // Each detail is handled by its item type: DISH_BY_MATERIAL, COMBO, or any other type that
        // carries additions. A null wrapper is ignored, but a null detail list would throw.
        if (paymentParticularWrapper != null) {

            List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();

            for (OrderDetail orderDetail : orderDetailList) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    // Only the split pass resets material-dish children to quantityInitial; the
                    // source pass leaves them untouched.
                    if (!isInitialUpdate) {
                        List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
                        if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
                            for (OrderDetail orderDetailChild : orderDetailChildList) {
                                orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial());
                            }
                        }
                    }
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    // Only top-level combos, whose parentID is empty, are rescaled; child rows
                    // that are themselves combos are skipped.
                    if (TextUtils.isEmpty(orderDetail.getParentID())) {
                        if (isInitialUpdate) {
                            updateInitQuantityChildComboIfNeed(orderDetail);
                        }
                        changeQuantityChildCombo(orderDetail);
                    }
                } else {
                    // Additions live in the same flat list as their parent, so the whole list is
                    // scanned for rows that are both a child of this detail and an addition. Each
                    // match is scaled by parent quantity over parent initial quantity: an addition
                    // with initial 2 under a parent at 3 of initial 6 becomes 2 * 3 / 6 = 1.
                    if (orderDetail.isHaveAddition()) {
                        for (OrderDetail orderDetailChildAddition : orderDetailList) {
                            if (orderDetailChildAddition.isChild(orderDetail) && orderDetailChildAddition.isInventoryItemAddition()) {
                                orderDetailChildAddition.setQuantity(orderDetailChildAddition.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Each nested child becomes its initial quantity times the combo's quantity over the combo's
     * initial quantity. For example, a child with initial 4 in a combo reduced from 2 to 1 becomes
     * 4 * 1 / 2 = 2.
     */
    private static void changeQuantityChildCombo(OrderDetail orderDetail) {
        List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
        if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
            for (OrderDetail orderDetailChild : orderDetailChildList) {
                orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
            }
        }
    }

    /**
     * A child is matched to a material row by itemID, or by inventoryItemID when itemID is null.
     * Both its quantity and its initial quantity are set to the material quantity times the
     * combo's initial quantity, e.g. 2 per combo × 3 combos = 6. Children with no matching row
     * keep their values. If several rows match one child, the last row wins.
     */
    private static void updateInitQuantityChildComboIfNeed(OrderDetail orderDetailOwnComboParent) throws UnsupportedEncodingException {
        List<InventoryItemMaterial> listInventoryItemMaterial = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetailOwnComboParent.getInventoryItemID());

        if (listInventoryItemMaterial != null && !listInventoryItemMaterial.isEmpty()) {

            List<OrderDetail> orderDetailChildList = orderDetailOwnComboParent.getChildOrderDetailList();

            if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
                for (InventoryItemMaterial inventoryItemMaterial : listInventoryItemMaterial) {
                    for (OrderDetail orderDetailChild : orderDetailChildList) {
                        if (TextUtils.equals(orderDetailChild.getItemID() == null ? orderDetailChild.getInventoryItemID() : orderDetailChild.getItemID(), inventoryItemMaterial.getChildItemID())) {
                            orderDetailChild.setQuantity(inventoryItemMaterial.getQuantity() * orderDetailOwnComboParent.getQuantityInitial());
                            orderDetailChild.setQuantityInitial(inventoryItemMaterial.getQuantity() * orderDetailOwnComboParent.getQuantityInitial());
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes details through the iterator so the list can shrink during the scan. A zero-quantity
     * detail stays when SplitBusinessCommon.isParentQuantityThanZero reports true for it. Because
     * removal happens mid-scan, later checks see the list without the details already removed.
     */
    public static void removeOrderDetailZeroQuantity(PaymentParticularWrapper paymentParticularWrapperSource) {

        List<OrderDetail> orderDetailList = paymentParticularWrapperSource.getOrderDetailList();

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            Iterator<OrderDetail> iterator = orderDetailList.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();

                if (orderDetail.getQuantity() == 0 && !SplitBusinessCommon.isParentQuantityThanZero(orderDetailList, orderDetail)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Each split detail gets a new UUID, and its children are re-pointed to that UUID and marked
     * ADD. Children are found in one of two ways: nested children via getChildOrderDetailList, or,
     * when no nested child matched, addition and promotion rows in the flat list whose parentID
     * equals the detail's ID.
     */
    private static void updateOrderDetailSplitOrder(String orderID, List<OrderDetail> orderDetailList) {
        if (orderDetailList == null || orderDetailList.isEmpty()) {
            return;
        }

        for (OrderDetail orderDetail : orderDetailList) {

            boolean isHasUpdateChild = false;
            List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();

            String newOrderDetailSplitOrder = CommonUtils.generateUuid();
            if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {

                for (OrderDetail orderDetailChild : orderDetailChildList) {
                    // A nested child is only re-pointed when its parentID equals this detail's
                    // current ID; other nested entries keep their IDs.
                    if (!TextUtils.isEmpty(orderDetailChild.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailChild.getParentID())) {
                        isHasUpdateChild = true;
                        orderDetailChild.setOrderID(orderID);
                        orderDetail.setOrderID(orderID);
                        orderDetailChild.setOrderDetailID(CommonUtils.generateUuid());

                        orderDetailChild.setParentID(newOrderDetailSplitOrder);
                        orderDetailChild.setEEditMode(EditMode.ADD);
                    }
                }

                //Nếu là combo có sản phẩm con thì update lại id cho trường hợp combo có sản phẩm con.
                orderDetail.setOrderDetailID(newOrderDetailSplitOrder);

            }

            // Once nested children were re-pointed, the detail only needs its amount and ADD mode,
            // so the flat-list scan is skipped.
            if (isHasUpdateChild || orderDetailList.isEmpty()) {
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                orderDetail.setEEditMode(EditMode.ADD);
                continue;
            }

            // If the nested list was non-empty but nothing matched, the detail's ID was already
            // replaced above, so this scan compares parentIDs against the new UUID.
            for (OrderDetail orderDetailParent : orderDetailList) {

                String itemID = CommonUtils.generateUuid();

                if (TextUtils.equals(orderDetailParent.getParentID(), orderDetail.getOrderDetailID())) {
                    // Addition rows get the new order, the new parent, their own UUID, ADD mode
                    // and a recomputed amount.
                    if (!TextUtils.isEmpty(orderDetailParent.getInventoryItemAdditionID())) {

                        orderDetailParent.setOrderID(orderID);

                        orderDetailParent.setParentID(newOrderDetailSplitOrder);
                        orderDetailParent.setOrderDetailID(itemID);

                        orderDetailParent.setEEditMode(EditMode.ADD);
                        orderDetailParent.setAmount(PreciseNumber.multiply(orderDetailParent.getUnitPrice(), orderDetailParent.getQuantity()).getValue());
                    } else {
                        // Promotion rows, identified by a non-empty promotionID or promotionName,
                        // are re-pointed the same way but keep their amount; any other matching
                        // row keeps its old IDs.
                        if (!TextUtils.isEmpty(orderDetailParent.getPromotionID()) || !TextUtils.isEmpty(orderDetailParent.getPromotionName())) {
                            orderDetailParent.setOrderID(orderID);

                            orderDetailParent.setParentID(newOrderDetailSplitOrder);
                            orderDetailParent.setOrderDetailID(itemID);

                            orderDetailParent.setEEditMode(EditMode.ADD);
                        }
                    }
                }

            }
            // The detail itself ends with the new order ID, its new UUID, amount = unitPrice ×
            // quantity (e.g. 3 × 25000 = 75000) and ADD mode.
            orderDetail.setOrderID(orderID);
            orderDetail.setOrderDetailID(newOrderDetailSplitOrder);
            orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
            orderDetail.setEEditMode(EditMode.ADD);
        }
    }

    /**
     * A null order date is left as is; otherwise `second + 1` seconds are added through a Calendar
     * in the default time zone.
     */
    private static void increaseOrderDateWithNumberSecond(int second, Order order) {
        if (order.getOrderDate() != null) {
            Calendar calendarSplitOrder = Calendar.getInstance();
            calendarSplitOrder.setTime(order.getOrderDate());
            calendarSplitOrder.add(Calendar.SECOND, (second + 1));
            order.setOrderDate(calendarSplitOrder.getTime());
        }
    }

    /**
     * The source keeps its order ID and is saved as an edit. The method returns without changes
     * when the wrapper, its detail list or its order is null.
     */
    private static void updateSplitOrderSourceBeforeSave(PaymentParticularWrapper paymentParticularWrapperSource) {

        if (paymentParticularWrapperSource == null || paymentParticularWrapperSource.getOrderDetailList() == null) {
            return;
        }

        Order order = paymentParticularWrapperSource.getOrder();
        if (order == null) {
            return;
        }

        List<OrderDetail> orderDetailList = paymentParticularWrapperSource.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {

                // A detail whose quantity became zero is deleted together with two kinds of
                // dependent rows: flat-list rows whose parentID is its ID, and nested children
                // whose parentID is its ID.
                if (orderDetail.getQuantity() == 0) {
                    orderDetail.setEEditMode(EditMode.DELETE);

                    for (OrderDetail orderDetailParent : orderDetailList) {
                        if (!TextUtils.isEmpty(orderDetailParent.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailParent.getParentID())) {
                            orderDetailParent.setEEditMode(EditMode.DELETE);
                        }
                    }
                    if (orderDetail.getChildOrderDetailList() != null && !orderDetail.getChildOrderDetailList().isEmpty()) {
                        for (OrderDetail orderDetailParent : orderDetail.getChildOrderDetailList()) {
                            if (!TextUtils.isEmpty(orderDetailParent.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailParent.getParentID())) {
                                orderDetailParent.setEEditMode(EditMode.DELETE);
                            }
                        }
                    }

                } else if (orderDetail.getQuantity() != orderDetail.getQuantityInitial()) {
                    orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                    if (orderDetail.getChildOrderDetailList() != null && !orderDetail.getChildOrderDetailList().isEmpty()) {
                        for (OrderDetail orderDetailParent : orderDetail.getChildOrderDetailList()) {
                            orderDetailParent.setAmount(PreciseNumber.multiply(orderDetailParent.getUnitPrice(), orderDetailParent.getQuantity()).getValue());
                            orderDetailParent.setEEditMode(EditMode.EDIT);

                        }
                    }
                    orderDetail.setEEditMode(EditMode.EDIT);
                }

            }
        }

        // The order is marked EDIT whenever the guards above pass, even if no detail changed.
        order.setEEditMode(EditMode.EDIT);

    }

}
