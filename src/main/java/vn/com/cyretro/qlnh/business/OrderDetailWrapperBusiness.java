/*
 * Builds and adjusts the rows of a quick-service order, where each row pairs an order detail with
 * its sales-invoice detail. loadOrderWrapper reads the order and its invoice from the local
 * stores. loadOrderDetailWrappers then turns the order's details into rows, attaches invoice
 * details by order detail ID, and slots unmatched invoice details after their parent row or at the
 * end. The child lookups and hasServedChildDetail assume each parent's children follow it directly
 * in the list, and they stop scanning at a row that breaks that run. updateOrderDetailPrices
 * rewrites price and tax on both halves of each row for the given order type.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import androidx.fragment.app.FragmentActivity;

public class OrderDetailWrapperBusiness {

    /**
     * notify continue save payment
     *
     * @param fragment
     * @param saInvoice
     * @param isEditInvoice
     * @param callback
     */
    public static void notifyContinueSavePayment(FragmentActivity fragment, SAInvoice saInvoice, boolean isEditInvoice, PaymentFragment.IPaymentCallback callback) {
        try {
            // When creating a new invoice, the callback fires with false only if continuous
            // invoice reference numbers are off; with them on, this method makes no call to the
            // callback. When editing, it always fires with false.
            if (!isEditInvoice) {
                if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                    callback.onContinueSavePayment(false);

                }
            } else {
                callback.onContinueSavePayment(false);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * update order detail price
     *
     * @param orderDetailWrappers
     * @param inventoryItemList
     * @param eOrderType
     */
    public static void updateOrderDetailPrices(List<OrderDetailWrapper> orderDetailWrappers, List<InventoryItem> inventoryItemList, OrderType eOrderType) {
        try {
            // A null or empty list of rows or items returns with nothing changed.
            if (orderDetailWrappers == null || orderDetailWrappers.size() == 0 || inventoryItemList == null || inventoryItemList.size() == 0)
                return;
            // is Inventory unit price after tax?
            boolean isUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
                if (orderDetailWrapper.getOrderDetail() == null) continue;
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                // Rows of type OTHER_DIFFERENT are skipped and keep their current prices.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
                // no inventoryItemAdditionID or setting off -> update price by InventoryItemID
                if (CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID()) || !isUnitPriceAfterTax) {
                    for (InventoryItem inventoryItem : new ArrayList<>(inventoryItemList)) {
                        if (TextUtils.equals(inventoryItem.getInventoryItemID(), orderDetail.getInventoryItemID())) {
                            // Both price and tax rate are chosen by the item's own time or
                            // order-type rules. The same value goes to the row's price and unit
                            // price.
                            double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                            Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(eOrderType);
                            orderDetail.setPrice(unitPrice);
                            orderDetail.setUnitPrice(unitPrice);
                            orderDetail.setTaxRate(taxRate);
                            if (saInvoiceDetail != null) {
                                saInvoiceDetail.setUnitPrice(unitPrice);
                                saInvoiceDetail.setTaxRate(taxRate);
                                // The amount is recomputed as unit price times quantity, for
                                // example 25000 × 3 = 75000. Promotion-by-dish rows keep their
                                // amount as it was.
                                if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                            }
                            break;
                        }
                    }
                    // Skips the addition lookup. A row whose item is not in the list keeps its old
                    // prices.
                    continue;
                }
                // update price by InventoryItemDetailAdditionID
                InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                // An unknown addition, or one without an item ID, leaves the row's prices
                // unchanged.
                if (inventoryItemDetailAddition == null || CommonUtils.isNullOrBlank(inventoryItemDetailAddition.getInventoryItemID()))
                    continue;
                // menu item: take the price of its source inventory item
                if (inventoryItemDetailAddition.isMenu() && AppConfig.firstRunDone) {
                    for (InventoryItem inventoryItem : inventoryItemList) {
                        if (TextUtils.equals(inventoryItem.getInventoryItemID(), inventoryItemDetailAddition.getSourceInventoryItemID())) {
                            double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                            Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(eOrderType);
                            orderDetail.setPrice(unitPrice);
                            orderDetail.setUnitPrice(unitPrice);
                            orderDetail.setTaxRate(taxRate);
                            if (saInvoiceDetail != null) {
                                saInvoiceDetail.setUnitPrice(unitPrice);
                                saInvoiceDetail.setTaxRate(taxRate);
                                if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                            }
                            break;
                        }
                    }
                } else {
                    // Priced from the addition record itself, with the same amount rule as above.
                    double unitPrice = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(eOrderType);
                    Double taxRate = inventoryItemDetailAddition.getTaxRateByTimeOrOrderType(eOrderType);
                    orderDetail.setPrice(unitPrice);
                    orderDetail.setUnitPrice(unitPrice);
                    orderDetail.setTaxRate(taxRate);
                    if (saInvoiceDetail != null) {
                        saInvoiceDetail.setUnitPrice(unitPrice);
                        saInvoiceDetail.setTaxRate(taxRate);
                        if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                            saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops the loop. Rows updated before it keep their new prices, and later
            // rows keep their old ones.
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only when both lists have the same size and every material's child item ID
     * equals the item ID of some order detail. Duplicates can pass: materials [A, A] against
     * details [A, B] count 2 of 2 and return true. A null child item ID throws a
     * NullPointerException to the caller.
     */
    public boolean isMaterialsMatchOrderDetails(List<InventoryItemMaterial> materials, List<OrderDetail> orderDetails) {
        boolean isEqual = false;
        if (materials.size() != orderDetails.size())
            return false;

        int count = 0;
        for (int i = 0; i < materials.size(); i++) {
            InventoryItemMaterial material = materials.get(i);
            for (OrderDetail orderDetail : orderDetails) {
                if (material.getChildItemID().equals(orderDetail.getItemID())) {
                    count++;
                    break;
                }
            }
        }
        if (count == materials.size())
            isEqual = true;
        return isEqual;
    }

    /**
     * Scans from the row after the parent and collects consecutive children. Rows that are null or
     * have no order detail are skipped without ending the run. The first real row that is not a
     * child ends the scan. For example, with the parent at index 2, children at 3 and 4, and
     * another row at 5, the result is rows 3 and 4, even if row 6 is also a child.
     */
    public List<OrderDetail> getChildOrderDetails(List<OrderDetailWrapper> orderDetailWrappers, OrderDetail parentOrderDetail, int indexParent) {
        List<OrderDetail> childOrderDetails = new ArrayList<>();

        for (int j = indexParent + 1; j < orderDetailWrappers.size(); j++) {
            OrderDetailWrapper currentWrapper = orderDetailWrappers.get(j);
            if (currentWrapper == null || currentWrapper.getOrderDetail() == null)
                continue;

            OrderDetail currentOrderDetail = currentWrapper.getOrderDetail();

            if (currentOrderDetail.isChild(parentOrderDetail)) {
                childOrderDetails.add(currentOrderDetail);
            } else {
                // stop
                break;
            }
        }

        return childOrderDetails;
    }

    /**
     * Same scan as getChildOrderDetails, but returns the wrappers, so callers can reach each
     * child's invoice detail as well.
     */
    public List<OrderDetailWrapper> getChildOrderDetailWrappers(List<OrderDetailWrapper> orderDetailWrappers, OrderDetailWrapper parentWrapper, int indexParent) {
        List<OrderDetailWrapper> childOrderDetails = new ArrayList<>();

        for (int j = indexParent + 1; j < orderDetailWrappers.size(); j++) {
            OrderDetailWrapper currentWrapper = orderDetailWrappers.get(j);
            if (currentWrapper == null || currentWrapper.getOrderDetail() == null)
                continue;

            if (currentWrapper.getOrderDetail().isChild(parentWrapper.getOrderDetail())) {
                childOrderDetails.add(currentWrapper);
            } else {
                // stop
                break;
            }
        }
        return childOrderDetails;
    }

    /**
     * count order details by inventory
     *
     * @param orderDetailWrappers
     * @param inventoryItem
     * @return
     */
    public int countOrderDetailsOfItem(List<OrderDetailWrapper> orderDetailWrappers, InventoryItem inventoryItem) {
        // Counts rows whose order detail item ID equals the item's ID, child rows included. Rows
        // without an order detail or item ID are not counted.
        int countItem = 0;
        for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
            if (orderDetailWrapper == null || orderDetailWrapper.getOrderDetail() == null)
                continue;

            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();

            if (orderDetail.getItemID() != null && orderDetail.getItemID().equals(inventoryItem.getInventoryItemID())) {
                countItem++;
            }
        }
        return countItem;
    }

    public List<OrderDetailWrapper> loadOrderDetailWrappers(OrderWrapper orderWrapper) {
        List<OrderDetailWrapper> orderDetailWrappers = null;
        try {
            // A null invoice in the wrapper leaves the invoice details empty.
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID());
            List<SAInvoiceDetail> saInvoiceDetails = orderWrapper.getSaInvoice() == null ? null : SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(orderWrapper.getSaInvoice().getRefID());

            // Missing order details give null rather than an empty list.
            if (orderDetails == null)
                return null;

            orderDetailWrappers = new ArrayList<>();

            // markServedChildren is run on the loaded details before any row is built from them.
            AddOrderBusiness.markServedChildren(orderDetails);
            // pair each order detail with its invoice detail
            for (OrderDetail orderDetail : orderDetails) {
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);

                if (saInvoiceDetails != null) {
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                        if (TextUtils.equals(orderDetail.getOrderDetailID(), saInvoiceDetail.getOrderDetailID())) {
                            orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
                            // A matched invoice detail is removed, so it cannot pair twice and
                            // only unpaired ones remain afterwards. The break right after the
                            // removal is required: continuing the for-each over a list it just
                            // changed would throw a ConcurrentModificationException.
                            saInvoiceDetails.remove(saInvoiceDetail);
                            break;
                        }
                    }
                }
                orderDetailWrappers.add(orderDetailWrapper);
            }

            // invoice details without an order detail
            if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                    OrderDetailWrapper orderDetailWrapperCause = new OrderDetailWrapper();
                    orderDetailWrapperCause.setSaInvoiceDetail(saInvoiceDetail);
                    // find parent
                    boolean hasParent = false;
                    for (int j = 0; j < orderDetailWrappers.size(); j++) {
                        OrderDetailWrapper currentOrderDetailWrapper = orderDetailWrappers.get(j);
                        if (currentOrderDetailWrapper.getSaInvoiceDetail() == null)
                            continue;

                        if (TextUtils.equals(saInvoiceDetail.getParentID(), currentOrderDetailWrapper.getSaInvoiceDetail().getRefDetailID())) {
                            hasParent = true;
                            // Inserted directly after the row whose invoice detail is its parent.
                            // Two leftovers with the same parent both go to j + 1, so they end up
                            // in reverse order: for a parent at 2, X then Y gives parent, Y, X.
                            orderDetailWrappers.add(j + 1, orderDetailWrapperCause);
                            break;
                        }
                    }
                    if (!hasParent) {
                        // Without a parent row, the leftover is appended at the end.
                        orderDetailWrappers.add(orderDetailWrapperCause);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure yields null rather than a partly built list.
            orderDetailWrappers = null;
            CommonUtils.logException(e);
        }
        return orderDetailWrappers;
    }


    public OrderWrapper loadOrderWrapper(String refOrderID, String refId) {
        // Always returns a wrapper, never null. Its order or invoice stays unset when not found or
        // when a lookup throws.
        OrderWrapper orderWrapper = new OrderWrapper();
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refOrderID);
            SAInvoice saInvoice = null;

            // A non-blank invoice ID takes priority. Otherwise the invoice is found through the
            // order ID.
            if (!CommonUtils.isNullOrBlank(refId)) {
                saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refId);
            } else {
                saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(refOrderID);
            }

            if (order != null) {
                orderWrapper.setOrder(order);
            }

            if (saInvoice != null) {
                orderWrapper.setSaInvoice(saInvoice);
                orderWrapper.setOriginalSAInvoice(JsonMapper.getInstance().copyObject(saInvoice, SAInvoice.class));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderWrapper;

    }

    public boolean hasServedChildDetail(List<OrderDetailWrapper> orderDetailWrappers, OrderDetail orderDetail, int indexParent) {

        boolean hasServedChild = false;

        // Only combo and material-based dish parents can have served children; every other type
        // returns false. A null item type makes the switch throw a NullPointerException.
        switch (orderDetail.getEInventoryItemType()) {
            case COMBO:
            case DISH_BY_MATERIAL:

                // look through the following rows for a served child
                for (int j = indexParent + 1; j < orderDetailWrappers.size(); j++) {
                    OrderDetail currentOrderDetail = orderDetailWrappers.get(j).getOrderDetail();
                    if (currentOrderDetail != null) {
                        // kiểm tra xem có parentID hay không ==> End
                        if (currentOrderDetail.getParentID() == null)
                            break;
                        // Returns on the first child of this parent with a served quantity above
                        // zero.
                        if (currentOrderDetail.isChild(orderDetail) && currentOrderDetail.getServedQuantity() > 0) {
                            return true;
                        }
                    }
                }
                break;
        }

        return hasServedChild;
    }
}
