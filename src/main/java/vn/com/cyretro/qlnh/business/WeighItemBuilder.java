/*
 * Turns an order action into the list of weigh items to persist. The method loads the order's
 * stored weigh items from the SQLite store, then branches on the action. Delete and payment mark
 * every stored item for deletion. Add creates items for new details. Edit marks every stored item
 * as edited and then, per top-level detail, either downgrades it to delete, updates it, or creates
 * a new item. The passed order details are mutated too, since new weigh item IDs are written back
 * onto them.
 */
package vn.com.cyretro.qlnh.business;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.WeighItemStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.WeighItem;

public class WeighItemBuilder {
    /**
     * Returns an empty list when the order or action is null. Any exception is logged and the
     * items gathered so far are still returned, so callers may receive a partial list.
     */
    public static List<WeighItem> buildWeighItems(OrderAction action, Order order, List<OrderDetail> orderDetails) {
        List<WeighItem> weighItems = new ArrayList<>();
        if (order == null) {
            return weighItems;
        }
        try {
            // The stored items are fetched before the null-action check, so a null action still
            // costs one database query.
            List<WeighItem> existingWeighItems =
                SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());

            if (action == null) {
                return weighItems;
            }
            switch (action) {
                case DELETE_ORDER:
                case PAYMENT_ORDER:
                    // For DELETE_ORDER and PAYMENT_ORDER, set all weigh items to DELETE mode
                    if (existingWeighItems != null && existingWeighItems.size() > 0) {
                        // The stored item objects themselves are switched to delete mode and
                        // returned, not copies.
                        for (WeighItem item : existingWeighItems) {
                            item.setEEditMode(EditMode.DELETE);
                            weighItems.add(item);
                        }
                    }
                    break;
                case ADD_ORDER:
                    // For ADD_ORDER, create new weigh items for new order details
                    if (orderDetails != null && orderDetails.size() > 0) {
                        for (OrderDetail detail : orderDetails) {
                            // Only details with a blank parent ID are considered, so child details
                            // never get their own weigh item.
                            if (detail.isRequireWeighingItem() && CommonUtils.isNullOrBlank(detail.getParentID())) {
                                WeighItem weighItem = OrderDetailHelper.buildWeighItem(detail, order);
                                weighItems.add(weighItem);
                                // The new ID is written back so a later edit of this order sees
                                // the detail as already having a weigh item and updates it instead
                                // of creating a duplicate.
                                detail.setWeighItemID(weighItem.getWeighItemID());
                            }
                        }
                    }
                    break;
                case EDIT_ORDER:
                    // For EDIT_ORDER, handle each type of order detail
                    // First set existing weigh items to EDIT mode
                    if (existingWeighItems != null && existingWeighItems.size() > 0) {
                        // Every stored item starts in edit mode with the current table name. The
                        // per-detail pass below may override this to delete.
                        for (WeighItem item : existingWeighItems) {
                            item.setTableName(order.getTableName());
                            item.setEEditMode(EditMode.EDIT);
                        }
                        // The same object references are added here, so mode and field changes
                        // made later in this case still show up in the returned list.
                        weighItems.addAll(existingWeighItems);
                    }
                    if (orderDetails != null && orderDetails.size() > 0) {
                        for (OrderDetail detail : orderDetails) {
                            if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                                // Case 2: deleted, canceled, or no longer requires weighing but has a weigh item
                                if (detail.getEEditMode() == EditMode.DELETE || detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                                    || (!detail.isRequireWeighingItem() && !CommonUtils.isNullOrBlank(detail.getWeighItemID()))) {
                                    // Need to delete weigh item
                                    if (existingWeighItems != null && existingWeighItems.size() > 0) {
                                        for (WeighItem item : existingWeighItems) {
                                            // StringUtils.equals is null-safe. The break means
                                            // only the first stored item with a matching ID is
                                            // marked.
                                            if (StringUtils.equals(detail.getWeighItemID(), item.getWeighItemID())) {
                                                item.setEEditMode(EditMode.DELETE);
                                                break;
                                            }
                                        }
                                    }
                                    // Case 1: requires weighing and has no weigh item yet
                                } else if (detail.isRequireWeighingItem() && CommonUtils.isNullOrBlank(
                                    detail.getWeighItemID())) {
                                    // Need to create new weigh item
                                    WeighItem weighItem = OrderDetailHelper.buildWeighItem(detail, order);
                                    // A newly built item is appended after the stored ones, so
                                    // stored items come first in the result.
                                    weighItems.add(weighItem);
                                    detail.setWeighItemID(weighItem.getWeighItemID());
                                } else if (detail.isRequireWeighingItem() && !CommonUtils.isNullOrBlank(
                                    detail.getWeighItemID())) {
                                    // Requires weighing and already has a weigh item
                                    if (existingWeighItems != null && existingWeighItems.size() > 0) {
                                        for (WeighItem item : existingWeighItems) {
                                            if (StringUtils.equals(detail.getWeighItemID(), item.getWeighItemID())) {
                                                // Update weigh item properties from order detail
                                                item.setNote(detail.getDescription());
                                                item.setQuantityRequest(detail.getWeightingQuantity());
                                                // A quantity of zero or less leaves the stored
                                                // quantity and status untouched, while the note and
                                                // requested weight are always refreshed. For
                                                // example, a detail with quantity 2 sets the item to
                                                // quantity 2 and marks it Confirmed.
                                                if (detail.getQuantity() > 0) {
                                                    item.setQuantity(detail.getQuantity());
                                                    item.setStatus(WeighItemStatus.Confirmed.getValue());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
            }
        } catch (Exception exception) {
            // Swallowing the exception means a failure partway through can leave some details
            // already stamped with new weigh item IDs.
            CommonUtils.logException(exception);
        }
        return weighItems;
    }

    /**
     * Enum defining the possible actions for order management. DELETE_ORDER: Remove an order
     * ADD_ORDER: Create a new order EDIT_ORDER: Modify an existing order PAYMENT_ORDER: Process payment for an order
     */
    public enum OrderAction {
        /**
         * Only these four actions are handled by the switch in buildWeighItems.
         */
        DELETE_ORDER, ADD_ORDER, EDIT_ORDER, PAYMENT_ORDER
    }
}
