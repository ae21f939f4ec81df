/*
 * Static helpers for order detail lines, where a child line points to its parent through ParentID
 * and a top-level line has a blank ParentID. applyPricesToDetails reprices a list from the area's
 * cached sale items: top-level lines go to applyItemPriceToDetail and child lines to
 * applyAdditionPriceToDetail, whose boolean result tells the loop whether to keep scanning. Other
 * helpers copy a parent/child set into a new order with fresh IDs, filter out weighing, deleted
 * and duplicate entries, and decide what a pushed order-change event means for the open order. The
 * rest build serve, print and label text from string resources and a line's cooked, served, table,
 * order number and customer fields. The class keeps no state of its own; it reads
 * AppConfig.firstRunDone, PermissionManager and CachedPreferences.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FilterMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.WeighItemStatus;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;

/**
 * Helper xu ly nghiep vu cho OrderDetail.
 */
public class OrderDetailHelper {

    // ========== Price / Item ==========

    public static void applyItemPriceToDetail(boolean afterTax, OrderType orderType, OrderDetail detail, InventoryItem item) {
        // Prices only top-level lines; a line with a ParentID is left untouched. In after-tax mode
        // both price and tax rate come from the item's time or order-type rule; otherwise the
        // plain item price is used and the tax rate is cleared to null. Any exception is logged,
        // so the detail may be left partly updated.
        try {
            if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                double price;
                double unitPrice;
                Double taxRate;

                if (afterTax) {
                    price = item.getUnitPriceByTimeOrOrderType(orderType);
                    taxRate = item.getTaxRateByTimeOrOrderType(orderType);
                    unitPrice = price;
                } else {
                    price = item.getPrice();
                    unitPrice = price;
                    taxRate = null;
                }

                detail.setUnitPrice(unitPrice);
                detail.setPrice(price);
                detail.setTaxRate(taxRate);
                // Amount is computed from the unit price just set, times the line quantity. For
                // example, a unit price of 25000 and a quantity of 3 gives 75000.
                detail.setAmount(detail.getUnitPrice() * detail.getQuantity());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * @return false only when the detail is a menu addition whose source item is not the given item;
     * callers stop searching further items on true
     */
    public static boolean applyAdditionPriceToDetail(boolean afterTax, OrderType orderType, OrderDetail detail, InventoryItem item) {
        // Acts only when the line has both an addition ID and a ParentID, and only in after-tax
        // mode. Every other case returns true, which makes applyPricesToDetails stop scanning
        // items for this line. The addition row is read from SQLite on each call, so each call
        // costs a database lookup.
        try {
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())
                    && !CommonUtils.isNullOrBlank(detail.getParentID())) {
                if (afterTax) {
                    InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL
                            .getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(
                                    detail.getInventoryItemAdditionID());
                    if (inventoryItemDetailAddition != null
                            && !CommonUtils.isNullOrBlank(inventoryItemDetailAddition.getInventoryItemID())) {
                        // A menu addition is priced from the inventory item it was sourced from,
                        // but only after the first run is done. Before that, a menu addition falls
                        // through to the addition's own price, as a non-menu addition does.
                        if (inventoryItemDetailAddition.isMenu() && AppConfig.firstRunDone) {
                            if (TextUtils.equals(inventoryItemDetailAddition.getSourceInventoryItemID(),
                                    item.getInventoryItemID())) {
                                // The given item is the addition's source item, so its current
                                // time or order-type price and tax rate become the child line's
                                // price.
                                double price = item.getUnitPriceByTimeOrOrderType(orderType);
                                Double taxRate = item.getTaxRateByTimeOrOrderType(orderType);
                                detail.setUnitPrice(price);
                                detail.setPrice(price);
                                detail.setTaxRate(taxRate);
                                return true;
                            }
                            // A false result means this item is not the source item. The calling
                            // loop then tries the next cached item for the same line.
                            return false;
                        } else {
                            // Non-menu additions carry their own price rule, so the item argument
                            // is not read on this path.
                            double price = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
                            Double taxRate = inventoryItemDetailAddition.getTaxRateByTimeOrOrderType(orderType);
                            detail.setUnitPrice(price);
                            detail.setPrice(price);
                            detail.setTaxRate(taxRate);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached for lines that are not additions, for tax-excluded mode, when the addition row
        // or its item ID is missing, and after a logged exception.
        return true;
    }

    // ========== Order Detail Status ==========

    public static void markServedIfAllDone(OrderDetail parentDetail, List<OrderDetail> childList) {
        // The parent is set to SERVED only if every child is SERVED or CANCELED. An empty child
        // list therefore marks the parent served. The parent is never moved back to any other
        // status. The loop keeps running after a pending child is found, but the result is the
        // same.
        boolean isTrue = true;
        for (OrderDetail item : childList) {
            if (item.getEOrderDetailStatus() != OrderDetailStatus.SERVED
                    && item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                isTrue = false;
            }
        }
        if (isTrue) {
            parentDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
        }
    }

    // ========== Conversion / Mapping ==========

    public static List<OrderDetailBase> toOrderDetailBases(List<OrderDetail> orderDetails) {
        // Returns null, not an empty list, for null or empty input. It also returns null if
        // building any single base object throws.
        try {
            if (orderDetails != null && orderDetails.size() > 0) {
                List<OrderDetailBase> items = new ArrayList<>();
                for (OrderDetail p : orderDetails) {
                    items.add(p.buildOrderDetailBase());
                }
                return items;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Builds a new weighing request for one line. It gets a fresh UUID, ADD edit mode and NotWeigh
     * status. The requested quantity is the line's weighting quantity, and the table and order
     * number come from the order. The device ID is read from the cached preferences and may be
     * null if it was never stored.
     */
    static WeighItem buildWeighItem(OrderDetail orderDetail, Order order) {
        WeighItem weighItem = new WeighItem();
        weighItem.setWeighItemID(CommonUtils.generateUuid());
        weighItem.setTableName(order.getTableName());
        weighItem.setOrderNo(order.getOrderNo());
        weighItem.setInventoryItemName(orderDetail.getItemName());
        weighItem.setNote(orderDetail.getDescription());
        weighItem.setQuantityRequest(orderDetail.getWeightingQuantity());
        weighItem.setBranchID(CommonUtils.getFirstBranchId());
        weighItem.setCreatedDate(CommonUtils.getCurrentGmtDate());
        weighItem.setEEditMode(EditMode.ADD);
        weighItem.setDeviceID(CachedPreferences.getInstance().getStringOrNull(
                "Cache_DeviceID"));
        weighItem.setInventoryItemID(orderDetail.getInventoryItemID());
        weighItem.setOrderDetailID(orderDetail.getOrderDetailID());
        weighItem.setOrderID(order.getOrderID());
        weighItem.setStatus(WeighItemStatus.NotWeigh.getValue());
        weighItem.setUnitName(orderDetail.getUnitName());
        return weighItem;
    }

    // ========== Copy / Merge ==========

    /**
     * Copy details sang order moi: moi ban copy co OrderDetailID moi va OrderID moi,
     * detail con duoc gan ParentID cua ban copy cha.
     */
    static List<OrderDetail> copyDetailsForOrder(List<OrderDetail> orderDetails, String orderId) {
        // Works in two passes. The first splits the lines into top-level and child lines. The
        // second copies each top-level line, then copies its children right after it, re-pointing
        // them to the new parent ID. For example, P1 with children C1 and C2, followed by P2,
        // becomes P1', C1', C2', P2'. A child whose parent is not a top-level line in the list is
        // not copied, and neither is a child of a child. Null or empty input gives an empty list.
        List<OrderDetail> copyOrderDetails = new ArrayList<>();
        if (orderDetails != null && orderDetails.size() > 0) {
            List<OrderDetail> mainDetails = new ArrayList<>();
            List<OrderDetail> childDetails = new ArrayList<>();
            for (OrderDetail orderDetail : orderDetails) {
                if (!CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    childDetails.add(orderDetail);
                } else {
                    mainDetails.add(orderDetail);
                }
            }

            for (OrderDetail orderDetail : mainDetails) {
                OrderDetail copyOrderDetail = copyDetail(orderDetail, orderId);
                copyOrderDetails.add(copyOrderDetail);
                for (OrderDetail childDetail : childDetails) {
                    // The match uses the original parent ID, because the copy already holds a new
                    // UUID.
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), childDetail.getParentID())) {
                        OrderDetail copyChildOrderDetail = copyDetail(childDetail, orderId);
                        // Without this re-pointing, the copied child would still refer to the
                        // parent in the source order.
                        copyChildOrderDetail.setParentID(copyOrderDetail.getOrderDetailID());
                        copyOrderDetails.add(copyChildOrderDetail);
                    }
                }
            }
        }
        return copyOrderDetails;
    }

    /**
     * The copy goes through the JSON mapper, so the clone carries over every field the mapper
     * serialises. Only the detail ID and order ID are then replaced. Null input yields a blank
     * OrderDetail with no IDs.
     */
    private static OrderDetail copyDetail(OrderDetail orderDetail, String orderId) {
        OrderDetail copyOrderDetail = new OrderDetail();
        if (orderDetail != null) {
            copyOrderDetail = JsonMapper.getInstance().copyObject(orderDetail, OrderDetail.class);
            copyOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
            copyOrderDetail.setOrderID(orderId);
        }
        return copyOrderDetail;
    }

    /**
     * Copy lan luot tung field theo ten field, ngoai tru quantity
     */
    public static void syncDetailExceptQuantity(OrderDetail newOrderDetail, OrderDetail originalOrderDetail) {
        // The field name "Quantity" must match the name ObjectFieldCopier compares against, or
        // Quantity would be copied as well.
        List<String> exceptFields = new ArrayList<>();
        exceptFields.add("Quantity");
        ObjectFieldCopier.copyFieldsExcept(newOrderDetail, originalOrderDetail, exceptFields);
        // Caps newOrderDetail's cooked and cooking counts at its Quantity, so neither can exceed
        // the amount ordered. For example, Quantity 2 with CookedQuantity 3 ends with
        // CookedQuantity 2.
        if (newOrderDetail.getCookedQuantity() > newOrderDetail.getQuantity()) {
            newOrderDetail.setCookedQuantity(newOrderDetail.getQuantity());
        }
        if (newOrderDetail.getCookingQuantity() > newOrderDetail.getQuantity()) {
            newOrderDetail.setCookingQuantity(newOrderDetail.getQuantity());
        }
    }

    // ========== Filter ==========

    public static List<OrderDetail> filterOutWeighingItems(List<OrderDetail> newDetails) {
        // Returns null for null input; otherwise it returns a new list. The input lines themselves
        // are changed, because the weighing flag is written onto child lines.
        if (newDetails != null) {
            List<OrderDetail> results = new ArrayList<>();
            // The first pass copies the weighing flag from each unsent parent that needs weighing
            // to its direct children. It must finish before the second pass, or the children of a
            // weighed parent would stay in the result. Children of parents that were already sent
            // keep their own flag.
            for (OrderDetail newDetail : newDetails) {
                if (newDetail.isRequireWeighingItem()
                        && newDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    OrderDetailHelper.propagateWeighingFlag(newDetail, newDetails);
                }
            }
            // The second pass keeps only lines that still do not need weighing, in their original
            // order.
            for (OrderDetail newDetail : newDetails) {
                if (!newDetail.isRequireWeighingItem()) {
                    results.add(newDetail);
                }
            }
            return results;
        }
        return null;
    }

    // ========== Order Change Check ==========

    /**
     * Check don hang co bi xoa hoac thay doi boi su kien hay khong, tra ve null neu khong anh huong
     */
    public static PushEventType checkOrderChange(Order currentOrder, PaymentFragment.OrderChangedEvent orderChangedEvent) {
        // Returns ORDER_DELETE when there is no current order, or when its ID is in the event's
        // deleted-ID list; that comparison ignores case. Otherwise the first changed order with
        // the same ID and a positive status decides the result. The concurrency type from
        // HandlerDataSyncDownload is used when it is not null, and ORDER_CHANGE otherwise. The
        // method returns null when the event does not touch this order, and also after a logged
        // exception.
        Log.d("OnOrderChanged", "OnOrderChanged");
        PushEventType resultAction = null;
        try {
            if (currentOrder == null) {
                return PushEventType.ORDER_DELETE;
            }
            if (orderChangedEvent != null) {
                if (orderChangedEvent.getOrderIDs() != null
                        && orderChangedEvent.getOrderIDs().length > 0) {
                    for (int i = 0; i < orderChangedEvent.getOrderIDs().length; i++) {
                        // Deleted IDs are checked before changed orders, so an order listed in
                        // both is reported as deleted.
                        if (currentOrder.getOrderID().equalsIgnoreCase(orderChangedEvent.getOrderIDs()[i])) {
                            resultAction = PushEventType.ORDER_DELETE;
                            return resultAction;
                        }
                    }
                }
                List<OrderBase> orders = orderChangedEvent.getOrders();
                if (orders != null && orders.size() > 0) {
                    for (OrderBase orderBase : orders) {
                        if (currentOrder.getOrderID().equals(orderBase.getOrderID())) {
                            // A matching order with status zero or below leaves resultAction null,
                            // and the scan goes on to the next order.
                            if (orderBase.getOrderStatus() > 0) {
                                resultAction = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBase, currentOrder);
                                if (resultAction == null) {
                                    resultAction = PushEventType.ORDER_CHANGE;
                                }
                            }
                        }
                        // Only a matching order can set resultAction, so this returns on the first
                        // match with a positive status.
                        if (resultAction != null) {
                            return resultAction;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    // ========== Display Formatting ==========

    public static String formatApproximateQuantity(double number, String note, String unitName,
                                                    Context context) {
        // Builds the localized "around" text followed by the formatted quantity and the unit. A
        // non-blank note is appended after a " || " separator. For example, 1.5, "kg" and the note
        // "less salt" give the around text, the formatted 1.5, "kg", then " || less salt". This is
        // the same separator getNoteFromDescription splits on.
        String quantity = context.getString(R.string.around) + " " +
                String.format("%s %s",
                        CommonUtils.formatQuantity(number),
                        unitName);
        if (!CommonUtils.isNullOrBlank(note)) {
            return String.format("%s || %s", quantity, note);
        } else {
            return quantity;
        }
    }

    /**
     * Produces "Name (Unit)". The unit part is left out only when the unit is null, so an empty
     * unit still shows "Name ()".
     */
    private static String buildItemNameWithUnit(OrderDetail orderDetail) {
        StringBuilder displayName = new StringBuilder();
        displayName.append(orderDetail.getItemName());
        if (orderDetail.getUnitName() != null) {
            displayName.append(" (");
            displayName.append(orderDetail.getUnitName());
            displayName.append(")");
        }
        return displayName.toString();
    }

    /**
     * Any mode other than FILTER_ITEM, including null, shows the order-type label instead of the
     * item name.
     */
    public static String getDisplayName(Context context, OrderDetail orderDetail, FilterMode filterMode) {
        if (filterMode == FilterMode.FILTER_ITEM) {
            return buildItemNameWithUnit(orderDetail);
        } else {
            return buildOrderTypeLabel(context, orderDetail);
        }
    }

    // ========== Tree / Navigation ==========

    public static List<OrderDetail> getChildDetails(OrderDetail orderDetail, List<OrderDetail> orderDetails) {
        // Finds direct children only, matching IDs without regard to case. The parent line must
        // have a non-null OrderDetailID, because equalsIgnoreCase is called on it. Grandchildren
        // are not included.
        List<OrderDetail> childOrderDetails = new ArrayList<>();
        for (OrderDetail detail : orderDetails) {
            boolean condition1 = detail.getParentID() != null;
            boolean condition2 = orderDetail.getOrderDetailID().equalsIgnoreCase(detail.getParentID());
            if (condition1 && condition2) {
                childOrderDetails.add(detail);
            }
        }
        return childOrderDetails;
    }

    // ========== Serve / Print ==========

    /**
     * "Phuc vu 2 Ga ran ban nho Ban so 1, Don so 2",
     */
    public static String buildServeDescription(Context context, OrderDetail orderDetail) {
        // Builds the serve title, the quantity still to serve, an optional unit and the item name.
        // The table and order number follow when present, and the customer name is added only when
        // both are absent. For example, 3 cooked and 1 served shows 2. An order number that is the
        // text "null" in any case counts as absent.
        StringBuilder descriptionBuilder = new StringBuilder();

        descriptionBuilder.append(context.getResources().getString(
                R.string.serve_title) + " ");

        // so luong
        descriptionBuilder.append(getRemainingQuantityText(orderDetail));

        // ten unit
        if (!CommonUtils.isNullOrBlank(orderDetail.getUnitName())) {
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getUnitName());
        }

        // ten mon
        descriptionBuilder.append(" ");
        descriptionBuilder.append(orderDetail.getItemName());

        // These two flags record whether a table or an order number was written, because the guest
        // name is a fallback used only when neither was.
        boolean tableBlank = true;

        // ban
        if (!CommonUtils.isNullOrBlank(orderDetail.getTableName())) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources().getString(
                    R.string.booking_info_label_table));
            descriptionBuilder.append(" ");
            descriptionBuilder
                    .append(orderDetail.getTableName());
            tableBlank = false;
        }

        // don
        boolean orderBlank = true;
        if (!CommonUtils.isNullOrBlank(orderDetail.getOrderNo())
                && !orderDetail.getOrderNo().equalsIgnoreCase("null")) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources()
                    .getString(R.string.list_bill_label_order));
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getOrderNo());
            orderBlank = false;
        }

        // khach
        if (tableBlank && orderBlank) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources()
                    .getString(R.string.delivery_label_guest));
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getCustomerName());
        }

        return descriptionBuilder.toString();
    }

    /**
     * "Phuc vu 2 Ga ran ban nho Ban so 1, Don so 2",
     */
    public static String buildServeDescriptionWithNote(Context context, OrderDetail orderDetail, String note) {
        // Same layout as buildServeDescription, except that the note goes after the item name,
        // with a space, and before the table and order parts. The note is appended without any
        // check, so callers pass exactly the text they want shown.
        StringBuilder descriptionBuilder = new StringBuilder();

        descriptionBuilder.append(context.getResources().getString(
                R.string.serve_title) + " ");

        // so luong
        descriptionBuilder.append(getRemainingQuantityText(orderDetail));

        // ten unit
        if (!CommonUtils.isNullOrBlank(orderDetail.getUnitName())) {
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getUnitName());
        }

        // ten mon
        descriptionBuilder.append(" ");
        descriptionBuilder.append(orderDetail.getItemName());
        descriptionBuilder.append(" ");
        descriptionBuilder.append(note);

        // As in buildServeDescription, the guest name is written only when neither a table nor an
        // order number was written.
        boolean tableBlank = true;

        // ban
        if (!CommonUtils.isNullOrBlank(orderDetail.getTableName())) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources().getString(
                    R.string.booking_info_label_table));
            descriptionBuilder.append(" ");
            descriptionBuilder
                    .append(orderDetail.getTableName());
            tableBlank = false;
        }

        // don
        boolean orderBlank = true;
        if (!CommonUtils.isNullOrBlank(orderDetail.getOrderNo())
                && !orderDetail.getOrderNo().equalsIgnoreCase("null")) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources().getString(
                    R.string.list_bill_label_order));
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getOrderNo());
            orderBlank = false;
        }

        // khach
        if (tableBlank && orderBlank) {
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources().getString(
                    R.string.delivery_label_guest));
            descriptionBuilder.append(" ");
            descriptionBuilder.append(orderDetail.getCustomerName());
        }

        return descriptionBuilder.toString();
    }

    /**
     * "ban: abc, don: xyz"
     * <p/>
     * "1 tom rang muoi"
     * <p/>
     * "2 ga ran"
     */
    public static List<String> buildServeLines(Context context, List<OrderDetail> detailList) {
        // The first returned string is a title built from the first line only, and each line then
        // adds one string. All lines are therefore assumed to belong to the same table or order.
        // An empty list makes get(0) throw; the exception is logged and an empty list is returned.
        List<String> results = new ArrayList<>();
        StringBuilder titleBuilder = new StringBuilder();
        try {
            OrderDetail firstItem = detailList.get(0);
            // ten ban
            if (!CommonUtils.isNullOrBlank(firstItem.getTableName())) {
                // ban
                titleBuilder.append(context.getResources().getString(R.string.serve_table_title));
                // ten ban
                titleBuilder.append(" ");
                titleBuilder.append(firstItem.getTableName());
            }

            // An empty builder here means the first line had no table, so the order number becomes
            // the title when it is usable.
            if (CommonUtils.isNullOrBlank(titleBuilder.toString())) {
                if (!CommonUtils.isNullOrBlank(firstItem.getOrderNo())
                        && !firstItem.getOrderNo().equalsIgnoreCase("null")) {
                    titleBuilder.append(context.getResources().getString(R.string.serve_order_title));
                    titleBuilder.append(" ");
                    titleBuilder.append(firstItem.getOrderNo());
                }
            } else {
                // When a table is present, the order label and order number follow it directly.
                // This branch does not check for a "null" order number.
                titleBuilder.append(" ");
                titleBuilder.append(context.getResources().getString(R.string.common_tab_all_order));
                titleBuilder.append(" ");
                titleBuilder.append(firstItem.getOrderNo());
            }

            // This guest fallback applies only when neither a table nor a usable order number was
            // written. The label, customer name and colon are joined with no spaces added.
            if (CommonUtils.isNullOrBlank(titleBuilder.toString())) {
                titleBuilder.append(context.getString(R.string.serve_guest)).append(firstItem.getCustomerName()).append(":");
            }

            results.add(titleBuilder.toString());

            // Each line shows the quantity still to serve, then the optional unit, then the item
            // name. For example, 2 cooked and 0 served gives "2 <unit> <name>".
            for (int index = 0; index < detailList.size(); index++) {
                StringBuilder detailBuilder = new StringBuilder();
                OrderDetail orderDetail = detailList.get(index);
                detailBuilder.append(getRemainingQuantityText(orderDetail));

                if (!CommonUtils.isNullOrBlank(orderDetail.getUnitName())) {
                    detailBuilder.append(" ");
                    detailBuilder.append(orderDetail.getUnitName());
                }
                // ten mon
                detailBuilder.append(" ").append(orderDetail.getItemName());
                results.add(detailBuilder.toString());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return results;
    }

    public static List<OrderDetail> filterDeletedDetails(List<OrderDetail> orderDetails) {
        // Keeps every line not marked DELETE, in the original order. The result is a new list
        // holding the same objects.
        List<OrderDetail> ordereds = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.getEditMode() != EditMode.DELETE.getValue()) {
                ordereds.add(orderDetail);
            }
        }
        return ordereds;
    }

    public static String getRemainingQuantityText(OrderDetail orderDetail) {
        // The quantity shown is cooked minus served, which is what is still waiting to be served.
        // For example, 2.5 cooked and 1 served gives 1.5.
        Double quantity = orderDetail.getCookedQuantity() -
                orderDetail.getServedQuantity();
        // Whole numbers use the whole-number format, so 2.0 is not shown with a fraction. Other
        // values use the quantity format.
        boolean isWholeNumber = CommonUtils.isWholeNumber(quantity);
        if (isWholeNumber) {
            return CommonUtils.formatWholeNumber(quantity);
        } else {
            return CommonUtils.formatQuantity(quantity);
        }
    }

    // ========== Invoice ==========

    public static List<SAInvoiceDetail> getActiveInvoiceDetails(List<SAInvoiceDetail> detailList) {
        // Drops entries marked DELETE and skips duplicates, judged by SAInvoiceDetail's equals.
        // Each kept entry is switched to ADD mode in place, so the caller's objects change too.
        // The contains check rescans the result for every entry.
        List<SAInvoiceDetail> activeList = new ArrayList<>();
        for (SAInvoiceDetail item : detailList) {
            if (item.getEditMode() != EditMode.DELETE.getValue()) {
                if (!activeList.contains(item)) {
                    item.setEEditMode(EditMode.ADD);
                    activeList.add(item);
                }
            }
        }
        return activeList;
    }

    public static List<SAInvoicePayment> getActivePayments(List<SAInvoicePayment> paymentList) {
        // Same filtering as getActiveInvoiceDetails, but the edit mode of the payments is left
        // unchanged.
        List<SAInvoicePayment> activeList = new ArrayList<>();
        for (SAInvoicePayment item : paymentList) {
            if (item.getEditMode() != EditMode.DELETE.getValue()) {
                if (!activeList.contains(item)) {
                    activeList.add(item);
                }
            }
        }
        return activeList;
    }

    // ========== Order Label ==========

    /**
     * Tao nhan gom ban, don hoac ten khach
     */
    public static String buildOrderLabel(Context context, OrderDetail orderDetail) {
        // Writes the table part first, with a trailing ", ", then the order number when it is not
        // blank or "null". For example, table 5 with no order number yields the table label, "5"
        // and a trailing ", ". The guest name is used only when nothing else was written. An empty
        // string is returned after a logged exception.
        try {
            StringBuilder builder = new StringBuilder();

            // ban
            if (!CommonUtils.isNullOrBlank(orderDetail.getTableName())) {
                builder.append(context.getResources().getString(
                        R.string.booking_info_label_table));
                builder.append(" ");
                builder.append(orderDetail.getTableName());
                builder.append(", ");
            }

            // don
            if (!CommonUtils.isNullOrBlank(orderDetail.getOrderNo())
                    && !orderDetail.getOrderNo().equalsIgnoreCase("null")) {
                builder.append(context.getResources().getString(
                        R.string.list_bill_label_order));
                builder.append(" ");
                builder.append(orderDetail.getOrderNo());
            }

            // khach
            if (CommonUtils.isNullOrBlank(builder.toString())) {
                builder.append(context.getResources().getString(
                        R.string.delivery_label_guest));
                builder.append(" ");
                builder.append(orderDetail.getCustomerName());
            }

            return builder.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return "";
    }

    public static String buildOrderTypeLabel(Context context, OrderDetail orderDetail) {
        // A null order type, or a type not listed here, gives an empty string. The table check
        // reads getTableName, but the label shows getTableNameShowed. A booking with no table
        // shows only the customer name. An at-restaurant line with no table shows only the order
        // label and number.
        if (orderDetail.getEOrderType() != null) {
            switch (orderDetail.getEOrderType()) {
                case BOOKING:
                    return !TextUtils.isEmpty(orderDetail.getTableName()) ? String.format("%s %s",
                            context.getResources().getString(R.string.common_label_table),
                            orderDetail.getTableNameShowed()) : orderDetail.getCustomerName();
                case DELIVERY:
                    return String.format("%s - %s %s%s",
                            context.getResources().getString(R.string.common_delivery),
                            context.getResources().getString(R.string.common_tab_all_order),
                            CommonUtils.getBlankText(),
                            orderDetail.getOrderNo());
                case AT_RESTAURANT:
                    return !TextUtils.isEmpty(orderDetail.getTableName())
                            ? String.format("%s - %s %s%s",
                            String.format("%s %s",
                                    context.getResources().getString(R.string.common_label_table),
                                    orderDetail.getTableNameShowed()),
                            context.getResources().getString(R.string.common_tab_all_order),
                            CommonUtils.getBlankText(),
                            orderDetail.getOrderNo())
                            : String.format("%s %s%s",
                            context.getResources().getString(R.string.common_tab_all_order),
                            CommonUtils.getBlankText(),
                            orderDetail.getOrderNo());
                case BRING_HOME:
                    return String.format("%s - %s %s%s",
                            context.getResources().getString(R.string.common_take_away),
                            context.getResources().getString(R.string.common_tab_all_order),
                            CommonUtils.getBlankText(),
                            orderDetail.getOrderNo());
                default:
                    break;
            }
        }
        return "";
    }

    // ========== Validation / Check ==========

    public static boolean hasNoServedChild(OrderDetail orderDetail, List<OrderDetail> orderDetails) {
        // Returns false as soon as any direct child is SERVED. Canceled or pending children do not
        // count, and a line with no children returns true.
        List<OrderDetail> childOrderDetails = getChildDetails(orderDetail, orderDetails);
        for (OrderDetail childDetail : childOrderDetails) {
            if (childDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With a "||" separator present, the text of the second segment is returned trimmed, and any
     * later segments are ignored. For example, "around 1.5 kg || less salt" gives "less salt".
     * Without a separator, the whole description is returned only when the quantity is positive. A
     * blank description, or a failure, gives null.
     */
    public static String getNoteFromDescription(OrderDetail orderDetail) {
        try {
            String description = orderDetail.getDescription();
            if (!CommonUtils.isNullOrBlank(description)) {
                String[] split = description.split("\\|\\|");

                if (split.length >= 2) {
                    return split[1].trim();
                } else if (orderDetail.getQuantity() > 0) {
                    return split[0].trim();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    // ========== Order Update Loop ==========

    /**
     * Update require weighing item for child records in orderDetails
     */
    private static void propagateWeighingFlag(OrderDetail orderDetail, List<OrderDetail> orderDetails) {
        // Copies the parent's weighing flag, true or false, onto every line whose ParentID equals
        // the parent's ID. StringUtils.equals is null-tolerant, so a missing ID does not throw.
        if (orderDetails != null && orderDetails.size() > 0) {
            for (OrderDetail detail : orderDetails) {
                if (StringUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())) {
                    detail.setRequireWeighingItem(orderDetail.isRequireWeighingItem());
                }
            }
        }
    }

    /**
     * Does nothing unless the list is non-empty and an area ID is given. The after-tax setting is
     * read once for the whole list. The scan stops early for a line: a top-level line stops at its
     * own item, and a child line stops at the first item for which applyAdditionPriceToDetail
     * returns true. For example, a menu addition sourced from the third cached item gets false
     * from the first two items and is priced by the third.
     */
    public static void applyPricesToDetails(OrderType orderType, List<OrderDetail> allOrderDetails, String areaID) {
        try {
            if (allOrderDetails != null && allOrderDetails.size() > 0 && areaID != null) {
                boolean afterTax;
                @SuppressWarnings("rawtypes")
                List availablePriceInventoryItems = InventoryItemCache.getCachedSaleItems(areaID, InventoryItemCache.SalePriceType.AREA);

                @SuppressWarnings("rawtypes")
                List inventoryItems = availablePriceInventoryItems; //Lọc ra mặt hàng theo khu vực

                if (inventoryItems != null) {
                    afterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();

                    for (OrderDetail detail : allOrderDetails) {
                        // Every untouched line is moved to EDIT before pricing, even if no cached
                        // item ends up matching it.
                        if (detail.getEEditMode()
                                == EditMode.NONE) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        for (Object oItem : inventoryItems) {
                            InventoryItem iItem = (InventoryItem) oItem;
                            // readyUpdate set to true means keep scanning the next item; false
                            // ends the scan for this line.
                            boolean readyUpdate = true;
                            if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                                if (StringUtils.equals(iItem.getInventoryItemID(), detail.getInventoryItemID())) {
                                    applyItemPriceToDetail(afterTax, orderType, detail, iItem);
                                    readyUpdate = false;
                                }
                            } else {
                                readyUpdate = !applyAdditionPriceToDetail(afterTax, orderType, detail, iItem);
                            }
                            if (!readyUpdate) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tim parent detail trong list
     */
    public OrderDetail findParentDetail(List<OrderDetail> allOrderDetails, OrderDetail detail) {
        // Returns the first top-level line whose ID equals the child's ParentID; the comparison is
        // case-sensitive. Null entries are skipped. Returns null when no parent is found. This is
        // an instance method, so it needs a helper instance.
        for (OrderDetail tempDetail : allOrderDetails) {
            if (tempDetail != null && CommonUtils.isNullOrBlank(tempDetail.getParentID())) {
                if (TextUtils.equals(detail.getParentID(), tempDetail.getOrderDetailID())) {
                    return tempDetail;
                }
            }
        }
        return null;
    }

    /**
     * Tim parent wrapper co mon them trong list
     */
    public OrderDetailWrapper findParentWrapper(List<OrderDetailWrapper> wrappers, OrderDetailWrapper childDetailWrapper) {
        // Only top-level wrappers whose line is flagged as having additions can match. The child
        // wrapper must hold a non-null order detail, because its ParentID is read without a check.
        // Returns null when no wrapper matches.
        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail parentOrderDetail = wrapper.getOrderDetail();
            if (parentOrderDetail != null
                    && CommonUtils.isNullOrBlank(parentOrderDetail.getParentID())
                    && parentOrderDetail.isHadAddition()) {
                if (TextUtils.equals(childDetailWrapper.getOrderDetail().getParentID(),
                        parentOrderDetail.getOrderDetailID())) {
                    return wrapper;
                }
            }
        }
        return null;
    }
}
