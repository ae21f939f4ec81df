/*
 * Links self-order lines to local inventory data, merges them into an order, keeps notifications
 * in step with self-order state and marks self orders paid. bindInventoryItems attaches a catalog
 * item and a status to each self-order line, and mergeSelfOrderDetails relies on both: isOrderable
 * reads the status and the merge reads the attached item, so binding has to happen first.
 * syncSelfOrderNotifications reads notifications and self orders from SQLite and writes new
 * notifications. paySelfOrder removes a self order's notification, sends a paid request through
 * CommonService and stores the PAID status locally.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemStatus;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.db.NotificationDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.SelfOrderDetail;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SelfOrderHelper {

    /**
     * Returns the newly created order lines first, then every line of orderDetails, some possibly
     * changed in place. orderDetails may be null and is then treated as empty, but
     * selfOrderDetails must not be null. Parent lines with no attached inventory item are skipped.
     * Child lines are used only under a parent of type DISH_BY_MATERIAL.
     */
    public static List<OrderDetail> mergeSelfOrderDetails(Order order, List<SelfOrderDetail> selfOrderDetails, List<OrderDetail> orderDetails) throws UnsupportedEncodingException {
        List<OrderDetail> result = new ArrayList<>();
        if (orderDetails == null) {
            orderDetails = new ArrayList<>();
        }
        List<SelfOrderDetail> childDetails = new ArrayList<>();
        List<SelfOrderDetail> parentDetails = new ArrayList<>();
        Iterator<SelfOrderDetail> it = selfOrderDetails.iterator();
        // Only orderable lines are kept; a blank parent ID marks a top-level line, and anything
        // else is a child to be matched to its parent by item ID.
        while (it.hasNext()) {
            SelfOrderDetail selfDetail = it.next();
            if (isOrderable(selfDetail)) {
                if (CommonUtils.isNullOrBlank(selfDetail.getParentID())) {
                    parentDetails.add(selfDetail);
                } else {
                    childDetails.add(selfDetail);
                }
            }
        }
        Iterator<SelfOrderDetail> it2 = parentDetails.iterator();
        while (it2.hasNext()) {
            SelfOrderDetail parentDetail = it2.next();
            if (parentDetail.getCukCukInventoryItem() != null) {
                // Dishes built from materials are always added as a new line together with their
                // child lines, never merged into an existing one.
                if (parentDetail.getItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                    OrderDetail newOrderDetail = OrderConverter.inventoryItemToOrderDetailWithPrice(parentDetail.getCukCukInventoryItem(), order.getOrderID(), order.getEOrderType());
                    newOrderDetail.setEEditMode(EditMode.ADD);
                    newOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    newOrderDetail.setQuantity(parentDetail.getQuantity());
                    result.add(newOrderDetail);
                    Iterator<SelfOrderDetail> it3 = childDetails.iterator();
                    while (it3.hasNext()) {
                        SelfOrderDetail childDetail = it3.next();
                        // Children link by the parent's item ID, case-insensitively. Each new
                        // child points at the new parent line's order detail ID and keeps its own
                        // quantity, without multiplying by the parent's.
                        if (childDetail.getParentID().equalsIgnoreCase(parentDetail.getItemID())) {
                            OrderDetail orderDetail = OrderConverter.inventoryItemToOrderDetailWithPrice(childDetail.getCukCukInventoryItem(), order.getOrderID(), order.getEOrderType());
                            orderDetail.setQuantity(childDetail.getQuantity());
                            orderDetail.setParentID(newOrderDetail.getOrderDetailID());
                            orderDetail.setOriginalItemID(orderDetail.getItemID());
                            orderDetail.setEEditMode(EditMode.ADD);
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            result.add(orderDetail);
                        }
                    }
                } else {
                    // isFound stays true while no existing line has absorbed this parent; a merge
                    // sets it to false, so true afterwards means a new line is needed.
                    boolean isFound = true;
                    Iterator<OrderDetail> it4 = orderDetails.iterator();
                    while (true) {
                        if (!it4.hasNext()) {
                            break;
                        }
                        OrderDetail existingOD = it4.next();
                        // Every existing line visited is set to EDIT before the match check, so
                        // the lines scanned before a match, or all lines when none matches, leave
                        // with EDIT mode.
                        existingOD.setEEditMode(EditMode.EDIT);
                        if (existingOD.getParentID() == null && parentDetail.getCukCukInventoryItem().getInventoryItemID().equalsIgnoreCase(existingOD.getItemID())) {
                            // A matching top-level line that has already been sent is left as it
                            // is and the scan continues; only a line with no status or NOT_SEND
                            // takes the added quantity.
                            if (existingOD.getEOrderDetailStatus() != null && existingOD.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                                existingOD.getEOrderDetailStatus();
                            } else {
                                double preQuantity = existingOD.getQuantity();
                                existingOD.setQuantity(existingOD.getQuantity() + parentDetail.getQuantity());
                                // Scale the children in proportion to the parent's new quantity
                                Iterator<OrderDetail> iteratorFindChild = orderDetails.iterator();
                                while (iteratorFindChild.hasNext()) {
                                    OrderDetail childOD = iteratorFindChild.next();
                                    if (childOD.getParentID() != null && childOD.getParentID().equalsIgnoreCase(existingOD.getOrderDetailID())) {
                                        // A previous quantity of zero is treated as one to avoid
                                        // dividing by zero, so the children are then multiplied by
                                        // the new parent quantity. Example: a parent of 2 becomes
                                        // 5 after adding 3, and its child of 4 becomes 5 * (4 / 2)
                                        // = 10.
                                        if (preQuantity == 0.0d) {
                                            preQuantity = 1.0d;
                                        }
                                        childOD.setQuantity(existingOD.getQuantity() * (childOD.getQuantity() / preQuantity));
                                    }
                                }
                                isFound = false;
                                // Only the first unsent matching line takes the added quantity
                                break;
                            }
                        }
                    }
                    if (isFound) {
                        OrderDetail newOrderDetail2 = OrderConverter.inventoryItemToOrderDetailWithPrice(parentDetail.getCukCukInventoryItem(), order.getOrderID(), order.getEOrderType());
                        newOrderDetail2.setEEditMode(EditMode.ADD);
                        newOrderDetail2.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        newOrderDetail2.setQuantity(parentDetail.getQuantity());
                        result.add(newOrderDetail2);
                        // For a combo, the child lines come from the materials stored in SQLite
                        // for that item. Each child's amount is zeroed and its quantity multiplied
                        // by the parent's: a material quantity of 2 under a combo ordered 3 times
                        // becomes 6.
                        if (newOrderDetail2.getEInventoryItemType() == InventoryItemType.COMBO) {
                            List<OrderDetail> childcomboOrderDetail = OrderConverter.materialsToChildOrderDetails(SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(parentDetail.getCukCukInventoryItem().getInventoryItemID()), order.getOrderID(), newOrderDetail2);
                            if (!childcomboOrderDetail.isEmpty()) {
                                Iterator<OrderDetail> iteratorChild = childcomboOrderDetail.iterator();
                                while (iteratorChild.hasNext()) {
                                    OrderDetail child = iteratorChild.next();
                                    child.setAmount(0.0d);
                                    child.setQuantity(child.getQuantity() * newOrderDetail2.getQuantity());
                                    child.setOriginalItemID(child.getItemID());
                                }
                            }
                            result.addAll(childcomboOrderDetail);
                        }
                    }
                }
            }
        }
        // Existing lines go after the new ones, including any whose quantities were merged above.
        result.addAll(orderDetails);
        return result;
    }

    /**
     * Each detail is checked against three sources in order: the given wrappers, then inactive
     * items, then items hidden in the menu but active. A later match replaces the attached item
     * and status of an earlier one, so the last list that matches wins, and a detail found nowhere
     * gets NOT_EXIST. Any exception is logged and the same list is returned with the details
     * processed so far updated; a null list is returned as null.
     */
    public static List<SelfOrderDetail> bindInventoryItems(List<SelfOrderDetail> details, List<InventoryWrapper> cukcukInventoryItems) {
        InventoryItem inventoryItem;
        try {
            List<InventoryItem> extraInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsInActive();
            List<InventoryItem> hideInMenuInventoryItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemHideInMenuAndActive();
            if (details != null) {
                Iterator<SelfOrderDetail> it = details.iterator();
                while (it.hasNext()) {
                    SelfOrderDetail detail = it.next();
                    // The incoming quantity is saved as the original before any matching.
                    detail.setOriginalQuantity(detail.getQuantity());
                    boolean isFound = false;
                    if (cukcukInventoryItems != null) {
                        Iterator<InventoryWrapper> it2 = cukcukInventoryItems.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                InventoryWrapper wrapper = it2.next();
                                inventoryItem = wrapper.getInventoryItem();
                                if (detail.getItemID().equalsIgnoreCase(inventoryItem.getInventoryItemID())) {
                                    // The detail's quantity is written onto the matched item
                                    // before it is attached; an out-of-stock item gets OUT_STOCK
                                    // in place of status -2.
                                    inventoryItem.setQuantity(detail.getQuantity());
                                    detail.setCukCukInventoryItem(inventoryItem);
                                    detail.setItemStatus(-2);
                                    if (wrapper.getInventoryItem().isOutOfStock()) {
                                        detail.setItemStatus(InventoryItemStatus.OUT_STOCK.getValue());
                                    }
                                    isFound = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (extraInventoryItems != null) {
                        Iterator<InventoryItem> it3 = extraInventoryItems.iterator();
                        while (true) {
                            if (it3.hasNext()) {
                                InventoryItem inventoryItem2 = it3.next();
                                if (detail.getItemID().equalsIgnoreCase(inventoryItem2.getInventoryItemID())) {
                                    // Inactive items are marked STOP_SALE, which isOrderable
                                    // rejects.
                                    detail.setItemStatus(InventoryItemStatus.STOP_SALE.getValue());
                                    inventoryItem2.setQuantity(detail.getQuantity());
                                    detail.setCukCukInventoryItem(inventoryItem2);
                                    isFound = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (hideInMenuInventoryItems != null) {
                        Iterator<InventoryItem> it4 = hideInMenuInventoryItems.iterator();
                        while (true) {
                            if (it4.hasNext()) {
                                InventoryItem inventoryItem3 = it4.next();
                                if (detail.getItemID().equalsIgnoreCase(inventoryItem3.getInventoryItemID())) {
                                    // Hidden but active items get status -2 even if an earlier
                                    // list matched.
                                    detail.setItemStatus(-2);
                                    inventoryItem3.setQuantity(detail.getQuantity());
                                    detail.setCukCukInventoryItem(inventoryItem3);
                                    isFound = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!isFound) {
                        detail.setItemStatus(InventoryItemStatus.NOT_EXIST.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return details;
    }

    public static void syncSelfOrderNotifications() {
        try {
            List<Notification> notifications = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
            // The object IDs of the current role's notifications are joined with commas. The
            // checks below use String.contains on this text, so an ID counts as present when it
            // appears anywhere in it, even inside a longer ID. The string is built once, so
            // notifications saved during this call are not added to it.
            String filterIDs = "";
            if (notifications != null) {
                Iterator<Notification> it = notifications.iterator();
                while (it.hasNext()) {
                    Notification noti = it.next();
                    if (noti != null && noti.getObjectID() != null) {
                        filterIDs = filterIDs.concat(noti.getObjectID()).concat(",");
                    }
                }
            }
            // Each master in this list that has no notification gets a call-items notification.
            // After a successful save, and only while the database handle is non-null, every other
            // notification with the same object ID is deleted in a transaction, leaving only the
            // new one.
            List<SelfOrderMaster> selfMasters = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (selfMasters != null) {
                for (int i = 0; i < selfMasters.size(); i++) {
                    SelfOrderMaster selfOrderMaster = selfMasters.get(i);
                    if (!filterIDs.contains(selfOrderMaster.getMasterID())) {
                        NotificationBase notification = NotificationFactory.buildCallItemsNotification(selfOrderMaster, selfOrderMaster.getTableName(), MyApplication.getAppContext());
                        if (notification != null) {
                            if (NotificationDB.getInstance().saveNotification(notification) && MSDBManager.getSingleton().database != null) {
                                MSDBManager.getSingleton().database.beginTransaction();
                                MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?", new Object[]{selfOrderMaster.getMasterID(), notification.getNotificationID()});
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                        }
                    }
                }
            }
            List<SelfOrderBase> selfOrderBaseList = SQLiteSelfOrderBL.getInstance().getAllSelfOrder();
            if (selfOrderBaseList != null) {
                Iterator<SelfOrderBase> it2 = selfOrderBaseList.iterator();
                while (it2.hasNext()) {
                    SelfOrderBase selfOrderBase = it2.next();
                    // Only self orders with status REQUEST_PAYMENT and no existing notification
                    // get a payment notification.
                    if (!filterIDs.contains(selfOrderBase.getSelfOrderID()) && selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                        NotificationBase notification2 = NotificationFactory.buildSelfOrderPaymentNotification(selfOrderBase, MyApplication.getAppContext());
                        if (notification2 != null) {
                            if (NotificationDB.getInstance().saveNotification(notification2)) {
                                if (MSDBManager.getSingleton().database != null) {
                                    // This delete opens and closes the database around a single
                                    // statement instead of a transaction, and runs only when the
                                    // database handle is non-null.
                                    MSDBManager.getSingleton().openDB();
                                    MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?", new Object[]{selfOrderBase.getSelfOrderID(), notification2.getNotificationID()});
                                    MSDBManager.getSingleton().closeDB();
                                }
                                // Single quotes in the ID are doubled so the value stays inside
                                // the SQL string literal; the rows are compared again
                                // case-insensitively before their notifications are removed.
                                List<SelfOrderMasterBase> selfMasterBaseList = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = '" + selfOrderBase.getSelfOrderID().replace("'", "''") + "'");
                                if (selfMasterBaseList != null) {
                                    Iterator<SelfOrderMasterBase> it3 = selfMasterBaseList.iterator();
                                    while (it3.hasNext()) {
                                        SelfOrderMasterBase selfMaster = it3.next();
                                        if (selfMaster.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                            // Notifications for every master of this self order
                                            // are deleted, so the payment notification replaces
                                            // the call-items ones.
                                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfMaster.getMasterID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static boolean isOrderable(SelfOrderDetail detail) {
        // Lines with status UNKNOWN, NOT_EXIST, CANCEL or STOP_SALE are rejected; any other status
        // counts as orderable.
        return (detail.getItemStatus() == InventoryItemStatus.UNKNOWN.getValue() || detail.getItemStatus() == InventoryItemStatus.NOT_EXIST.getValue() || detail.getItemStatus() == InventoryItemStatus.CANCEL.getValue() || detail.getItemStatus() == InventoryItemStatus.STOP_SALE.getValue()) ? false : true;
    }

    public static void paySelfOrder(Order order) {
        // Does nothing for a null order, a blank self-order ID or a self order that is not found
        // locally.
        if (order != null) {
            try {
                String selfOrderID = order.getSelfOrderID();
                if (CommonUtils.isNullOrBlank(selfOrderID)) {
                    return;
                }
                SelfOrder oldSelfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(selfOrderID);
                if (oldSelfOrder != null) {
                    // The notification for this self order is removed before the paid request is
                    // sent.
                    SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderID);
                    // The listener only logs whether the service reported success; the local
                    // update below sits outside the listener and does not depend on its outcome.
                    CommonService.getInstance().markSelfOrderPaid(selfOrderID, new IRequestListener<FiveFoodServiceOutput>() {
                        @Override
                        public void onResponse(FiveFoodServiceOutput obj) {
                            boolean success = false;
                            try {
                                String tag = "LOG_SELF_ORDER";
                                StringBuilder sb = new StringBuilder();
                                sb.append("paySelfOrder5Food: ");
                                if (obj != null) {
                                    success = obj.isSuccess();
                                }
                                sb.append(success);
                                Log.d(tag, sb.toString());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError requestError, String messageError) {
                            Log.d("LOG_SELF_ORDER", "paySelfOrder5Food: " + messageError);
                        }
                    });
                    // The stored record must match both the self-order ID and this order's ID and
                    // be neither PAID nor CANCELLED_ORDER before it is set to PAID. Its fields are
                    // then copied into a SelfOrderBase marked EDIT and saved through SelfOrderDB.
                    if (TextUtils.equals(oldSelfOrder.getSelfOrderID(), selfOrderID) && TextUtils.equals(oldSelfOrder.getOrderID(), order.getOrderID()) && SelfOrderStatus.getSelfOrderStatusByValue(oldSelfOrder.getSelfOrderStatus()) != SelfOrderStatus.PAID && SelfOrderStatus.getSelfOrderStatusByValue(oldSelfOrder.getSelfOrderStatus()) != SelfOrderStatus.CANCELLED_ORDER) {
                        oldSelfOrder.setSelfOrderStatus(SelfOrderStatus.PAID.getValue());
                        SelfOrderBase sob = new SelfOrderBase();
                        ObjectFieldCopier.copyFields(sob, oldSelfOrder);
                        sob.setEditMode(EditMode.EDIT.getValue());
                        SelfOrderDB.getInstance().saveData(sob);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
