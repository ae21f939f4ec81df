package vn.com.cyretro.qlnh.mobile.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.listener.IForwardTableHandler;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.MoveItemFragment;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The phone order screens' shared steps: tables and areas of an order, totals, conflict checks
 * against the local database, and the save / send-to-kitchen / print flows with their progress
 * dialog.
 */
public class MobileOrderHelper {
    private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

    /** The progress dialog of the running print/send flow; one at a time. */
    private static ProgressDialog progressDialog;

    // ------------------------------------------------------------------ tables and areas

    /** Keeps the order's tables, as the JSON list the server reads, and their IDs. */
    public static void setOrderDinningList(Order order, List<DinningTableReference> tables) {
        if (order == null) {
            return;
        }
        if (tables == null || tables.isEmpty()) {
            order.setDinningList(null);
            order.setListDinningTableID(null);
            return;
        }
        order.setDinningList(GsonHelper.getDefaultGson().toJson(tables));
        order.setListDinningTableID(joinTableIds(tables));
    }

    /** Keeps the booking's tables as the JSON list the server reads; an order given gets them too. */
    public static void setBookingDinningList(Booking booking, Order order, List<DinningTableReference> tables) {
        if (booking != null) {
            booking.setDinningList(tables == null || tables.isEmpty() ? null : GsonHelper.getDefaultGson().toJson(tables));
        }
        if (order != null) {
            setOrderDinningList(order, tables);
        }
    }

    /** The booking's tables and table name, before the booking is updated. */
    public static void prepareBookingForUpdate(Booking booking, Order order, List<DinningTableReference> tables) {
        if (booking == null) {
            return;
        }
        setBookingDinningList(booking, order, tables);
        ImagePrintUtils.setBookingTableName(tables, booking);
    }

    /** The order's tables and its shown table name and description. */
    public static void setDinningTableInfo(Order order, List<DinningTableReference> tables) {
        setOrderDinningList(order, tables);
        if (order != null) {
            ImagePrintUtils.setOrderTableInfo(tables, order);
        }
    }

    public static void updateOrderTables(Order order, List<DinningTableReference> tables) {
        setDinningTableInfo(order, tables);
    }

    /** Points the tables at the order, then keeps them on it. */
    public static void updateTableReferences(Order order, List<DinningTableReference> tables) {
        if (order == null) {
            return;
        }
        if (tables != null) {
            for (DinningTableReference table : tables) {
                table.setRefID(order.getOrderID());
                table.setRefDate(order.getOrderDate());
                table.setOrderStatus(order.getOrderStatus());
            }
        }
        setDinningTableInfo(order, tables);
    }

    private static String joinTableIds(List<DinningTableReference> tables) {
        StringBuilder ids = new StringBuilder();
        for (DinningTableReference table : tables) {
            if (table == null || TextUtils.isEmpty(table.getDinningTableID())) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(";");
            }
            ids.append(table.getDinningTableID());
        }
        return ids.toString();
    }

    public static boolean isNullOrEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isTablesEmpty(List<DinningTableReference> tables) {
        return isNullOrEmptyList(tables);
    }

    public static boolean isDinningTableEmpty(List<DinningTableReference> tables) {
        return isNullOrEmptyList(tables);
    }

    /** A table must be chosen when the option requires one for orders and none is. */
    public static boolean needSelectTable(List<DinningTableReference> tables) {
        return CommonUtils.dbOptionValues.isRequiredSelectTableWhenOD() && isNullOrEmptyList(tables);
    }

    /** A dine-in order with no table. */
    public static boolean isDinningTableEmptyForOrder(List<DinningTableReference> tables, Order order) {
        return order != null && order.getEOrderType() == OrderType.AT_RESTAURANT && isNullOrEmptyList(tables);
    }

    public static boolean isSameArea(List<DinningTableReference> tables) {
        return CommonUtils.isSameArea(tables);
    }

    /** With prices by area, all the tables must lie in one area. */
    public static boolean isSalePolicyAreaValid(List<DinningTableReference> tables) {
        return isNullOrEmptyList(tables) || isSameArea(tables);
    }

    /** Whether the new tables lie in another area than the old ones. */
    public static boolean isAreaChanged(List<DinningTableReference> oldTables, List<DinningTableReference> newTables) {
        if (isNullOrEmptyList(oldTables) || isNullOrEmptyList(newTables)) {
            return false;
        }
        return !TextUtils.equals(oldTables.get(0).getAreaID(), newTables.get(0).getAreaID());
    }

    /** The area that holds the first of the tables. */
    public static Area findAreaOfReferences(List<Area> areas, List<DinningTableReference> tables) {
        if (areas == null || isNullOrEmptyList(tables)) {
            return null;
        }
        return findArea(areas, tables.get(0).getAreaID());
    }

    private static Area findArea(List<Area> areas, String areaId) {
        if (areas == null || areaId == null) {
            return null;
        }
        for (Area area : areas) {
            if (area != null && TextUtils.equals(area.getAreaID(), areaId)) {
                return area;
            }
        }
        return null;
    }

    /** The top area above the given one, following the parents. */
    public static Area getTopAreaOfGrade(List<Area> areas, Area area) {
        Area current = area;
        // A parent chain is as long as the list at most; this also stops a loop.
        for (int i = 0; current != null && areas != null && i <= areas.size(); i++) {
            Area parent = TextUtils.isEmpty(current.getParentID()) ? null : findArea(areas, current.getParentID());
            if (parent == null) {
                return current;
            }
            current = parent;
        }
        return current;
    }

    /** The areas below the given one, at any depth, that have a map. */
    public static List<Area> getAreasBelowWithMap(List<Area> areas, Area area) {
        List<Area> result = new ArrayList<>();
        if (areas == null || area == null) {
            return result;
        }
        List<String> parents = new ArrayList<>();
        parents.add(area.getAreaID());
        for (int i = 0; i < parents.size(); i++) {
            for (Area child : areas) {
                if (child != null && TextUtils.equals(child.getParentID(), parents.get(i)) && !parents.contains(child.getAreaID())) {
                    parents.add(child.getAreaID());
                    if (child.isHasMap()) {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ totals and details

    public static double calculateOrderTotal(List<OrderDetail> details) {
        return CommonUtils.calculateOrderTotal(details);
    }

    public static double calculateTotalAmount(List<OrderDetail> details) {
        return CommonUtils.calculateOrderTotal(details);
    }

    /** The total of the lines, rounded to the amount digits. */
    public static double calculateDetailTotal(List<OrderDetail> details) {
        return CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(details));
    }

    /** The total of the shown lines and their children that are not deleted. */
    public static double calculateWrapperTotal(List<OrderDetailWrapper> wrappers) {
        BigDecimal total = BigDecimal.ZERO;
        if (wrappers != null) {
            for (OrderDetailWrapper wrapper : wrappers) {
                if (wrapper == null || wrapper.getOrderDetail() == null) {
                    continue;
                }
                List<OrderDetail> lines = new ArrayList<>();
                lines.add(wrapper.getOrderDetail());
                if (wrapper.getListChild() != null) {
                    lines.addAll(wrapper.getListChild());
                }
                total = total.add(BigDecimal.valueOf(CommonUtils.calculateOrderTotal(lines)));
            }
        }
        return CommonUtils.roundAmount(total.doubleValue());
    }

    /** The sender of a new line is the signed-in user. */
    public static void setSenderNameFromUser(OrderDetail orderDetail) {
        if (orderDetail != null) {
            orderDetail.setSenderName(CommonUtils.getCachedUserFullName());
        }
    }

    /** Whether the line or one of its children was already served. */
    public static boolean hasServedItem(OrderDetailWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }
        if (wrapper.getOrderDetail() != null && wrapper.getOrderDetail().getServedQuantity() > 0) {
            return true;
        }
        if (wrapper.getListChild() != null) {
            for (OrderDetail child : wrapper.getListChild()) {
                if (child.getServedQuantity() > 0 || child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether every line is served, cancelled or not yet sent: nothing waits in the kitchen. */
    public static boolean isAllItemsServedOrOther(List<OrderDetail> details) {
        if (details == null) {
            return true;
        }
        for (OrderDetail detail : details) {
            OrderDetailStatus status = detail.getEOrderDetailStatus();
            if (status == OrderDetailStatus.SENT || status == OrderDetailStatus.PROCESSING || status == OrderDetailStatus.RETURNED) {
                return false;
            }
        }
        return true;
    }

    /** The main order takes the deposits of the orders merged into it. */
    public static void mergeDepositAmounts(Order mainOrder, List<Order> orders) {
        if (mainOrder == null || orders == null) {
            return;
        }
        BigDecimal deposit = BigDecimal.valueOf(mainOrder.getDepositAmount());
        for (Order order : orders) {
            if (order != null && !TextUtils.equals(order.getOrderID(), mainOrder.getOrderID())) {
                deposit = deposit.add(BigDecimal.valueOf(order.getDepositAmount()));
            }
        }
        mainOrder.setDepositAmount(deposit.doubleValue());
    }

    /**
     * Adds the chosen lines to the order's lines; a chosen line without children that matches a
     * new line of the same item, price and note adds to its quantity instead.
     */
    public static void mergeDuplicateDetails(List<OrderDetailWrapper> chosen, List<OrderDetailWrapper> data) {
        if (chosen == null || data == null) {
            return;
        }
        for (OrderDetailWrapper item : chosen) {
            OrderDetail added = item.getOrderDetail();
            OrderDetailWrapper same = null;
            if (added != null && isNullOrEmptyList(item.getListChild())) {
                for (OrderDetailWrapper existing : data) {
                    OrderDetail detail = existing.getOrderDetail();
                    if (detail != null && isNullOrEmptyList(existing.getListChild())
                            && detail.getEEditMode() == EditMode.ADD
                            && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                            && TextUtils.equals(detail.getInventoryItemID(), added.getInventoryItemID())
                            && TextUtils.equals(detail.getDescription(), added.getDescription())
                            && detail.getUnitPrice() == added.getUnitPrice()
                            && TextUtils.isEmpty(detail.getPromotionID())) {
                        same = existing;
                        break;
                    }
                }
            }
            if (same != null) {
                OrderDetail detail = same.getOrderDetail();
                detail.setQuantity(detail.getQuantity() + added.getQuantity());
                detail.setAmount(CommonUtils.roundAmount(detail.getQuantity() * detail.getUnitPrice()));
            } else {
                data.add(item);
            }
        }
    }

    /** Whether the two lists hold the same lines, with the same quantities, notes and states. */
    public static boolean compareOrderDetailsSimple(List<OrderDetail> original, List<OrderDetail> current) {
        List<OrderDetail> a = activeDetails(original);
        List<OrderDetail> b = activeDetails(current);
        if (a.size() != b.size()) {
            return false;
        }
        for (OrderDetail detail : a) {
            OrderDetail other = DetailHelper.findOrderDetail(detail.getOrderDetailID(), b);
            if (other == null || other.getQuantity() != detail.getQuantity()
                    || other.getServedQuantity() != detail.getServedQuantity()
                    || other.getOrderDetailStatus() != detail.getOrderDetailStatus()
                    || !TextUtils.equals(other.getDescription(), detail.getDescription())) {
                return false;
            }
        }
        return true;
    }

    private static List<OrderDetail> activeDetails(List<OrderDetail> details) {
        List<OrderDetail> result = new ArrayList<>();
        if (details != null) {
            for (OrderDetail detail : details) {
                if (detail != null && detail.getEEditMode() != EditMode.DELETE) {
                    result.add(detail);
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ changes and conflicts

    public static boolean isOrderChanged(Order order) {
        return order != null && OrderChangeChecker.isOrderChanged(order);
    }

    /**
     * Whether the lines of the order in the database differ from the given ones (another device
     * changed them). Lines changed by a tick, with a listener, are reported to it first. Lines not
     * loaded yet (null) have nothing to differ from.
     */
    public static boolean checkOrderDetailsChanged(String orderId, List<OrderDetail> details, UpdateOrderStatusOnCheckChanged listener) {
        try {
            if (details == null) return false;
            List<OrderDetail> stored = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            if (listener != null && stored != null && details != null) {
                for (OrderDetail detail : details) {
                    OrderDetail storedDetail = DetailHelper.findOrderDetail(detail.getOrderDetailID(), stored);
                    if (storedDetail != null && storedDetail.getOrderDetailStatus() != detail.getOrderDetailStatus()) {
                        listener.updated(detail.getOrderDetailID(), storedDetail);
                    }
                }
                listener.onUpdatedCompleted();
            }
            return !compareOrderDetailsSimple(stored, details);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /** The conflict of the order with its copy in the database, or null when there is none. */
    private static PushEventType findConflict(Order order, boolean checkVersion) throws Exception {
        if (order == null || order.getEEditMode() == EditMode.ADD) {
            return null;
        }
        Order stored = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        if (stored == null) {
            return PushEventType.ORDER_DELETE_BY_OTHER;
        }
        if (stored.getOrderStatus() == OrderStatus.PAID.getValue()) {
            return PushEventType.ORDER_PAID_BY_OTHER;
        }
        if (stored.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            return PushEventType.ORDER_CANCEL;
        }
        if (checkVersion && order.getEditVersion() != null && !TextUtils.equals(order.getEditVersion(), stored.getEditVersion())) {
            return PushEventType.ORDER_CHANGE;
        }
        return null;
    }

    private static void showConflict(Context context, FragmentManager fragmentManager, PushEventType type, String orderNo) {
        ConcurrencyDialog dialog = new ConcurrencyDialog(context, type, orderNo, null);
        dialog.showDialog(fragmentManager, MobileConcurrencyDialog.class.getSimpleName());
    }

    /** Tells of a change of the order by another device; true when there is one. */
    public static boolean checkOrderConcurrency(Activity activity, Order order, FragmentManager fragmentManager) {
        try {
            PushEventType type = findConflict(order, true);
            if (type != null) {
                showConflict(activity, fragmentManager, type, order.getOrderNo());
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Checks the order and the others (to merge with, or to move items to); true when one of them
     * was changed by another device, which is told.
     */
    public static boolean checkOrdersConcurrency(Activity activity, Order order, List<Order> orders, boolean isMerge) {
        return checkOrders(activity, order, orders, isMerge, true);
    }

    /** As checkOrdersConcurrency, but only a paid, cancelled or deleted order counts. */
    public static boolean checkOrderStatusNotValid(Activity activity, Order order, List<Order> orders, boolean isMerge) {
        return checkOrders(activity, order, orders, isMerge, false);
    }

    private static boolean checkOrders(Activity activity, Order order, List<Order> orders, boolean isMerge, boolean checkVersion) {
        try {
            FragmentManager fragmentManager = activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
            PushEventType type = findConflict(order, checkVersion);
            if (type != null) {
                showConflict(activity, fragmentManager, type, order.getOrderNo());
                return true;
            }
            if (orders != null) {
                for (Order other : orders) {
                    if (other == null || order != null && TextUtils.equals(other.getOrderID(), order.getOrderID())) {
                        continue;
                    }
                    type = findConflict(other, checkVersion);
                    if (type != null) {
                        if (isMerge) {
                            type = type == PushEventType.ORDER_PAID_BY_OTHER ? PushEventType.ORDER_JOIN_PAID
                                    : type == PushEventType.ORDER_CANCEL ? PushEventType.ORDER_JOIN_CANCEL
                                    : type == PushEventType.ORDER_DELETE_BY_OTHER ? PushEventType.ORDER_JOIN_DELETE : type;
                        }
                        showConflict(activity, fragmentManager, type, other.getOrderNo());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    // ------------------------------------------------------------------ time slots

    /** The time slot of the sale policy that applies now, or null. */
    public static TimeSlot getTimeSlotApplyNow() {
        try {
            return SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    public static TimeSlot getCurrentTimeSlot() {
        return getTimeSlotApplyNow();
    }

    /** The ID of the time slot that applies now; the empty ID when none does. */
    public static String getTimeSlotIdApplyNow() {
        TimeSlot timeSlot = getTimeSlotApplyNow();
        return timeSlot != null ? timeSlot.getTimeSlotID() : EMPTY_ID;
    }

    // ------------------------------------------------------------------ progress and dialogs

    public static void showProgressDialog(Activity activity) {
        try {
            dismissProgress();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            progressDialog = null;
        }
    }

    /** Offers to try again when the local server could not be reached. */
    public static void showRetryPrintDialog(FragmentActivity activity, OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    activity.getString(R.string.dialog_retry_print_btn_retry), activity.getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(activity.getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(activity.getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Asks whether to set up the printer. */
    public static void showPrinterSettingConfirm(Activity activity, FragmentManager fragmentManager, OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_printer),
                    activity.getString(R.string.common_btn_yes), activity.getString(R.string.common_dialog_btn_cancel), listener);
            dialog.setCancelable(false);
            dialog.show(fragmentManager, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints the order through the screen's print fragment, which tells the listener when done;
     * without that fragment the print request goes out on the EventBus.
     */
    public static void showPrintingDialog(FragmentManager fragmentManager, PrintOrderData printOrderData, IPrintOrderCompleted listener) {
        try {
            Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(PrintOrderParentFragment.class.getSimpleName());
            if (fragment == null && fragmentManager != null) {
                for (Fragment item : fragmentManager.getFragments()) {
                    if (item instanceof PrintOrderParentFragment) {
                        fragment = item;
                    }
                }
            }
            if (fragment instanceof PrintOrderParentFragment) {
                PrintOrderParentFragment printFragment = (PrintOrderParentFragment) fragment;
                printFragment.setPrintCompletedListener(listener);
                printFragment.printOrder(printOrderData);
            } else {
                EventBus.getDefault().post(printOrderData);
                if (listener != null) {
                    listener.onPrintCompleted();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onPrintError();
            }
        }
    }

    // ------------------------------------------------------------------ save, send and print

    /**
     * Sends the order to kitchen/bar: the local server is pinged first (a failure offers a
     * retry), then the latest order is read and the new lines are sent and printed.
     */
    public static void saveOrderWithProgress(boolean useDialog, FragmentActivity activity, Order order,
                                             EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completed) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        IPingServiceResult callback = new PingServiceCallback(useDialog, activity, order, eventType, completed, dialog);
        SaveOrderDataBussines.getInstance().pingService(callback);
    }

    /**
     * After a successful ping: reads the latest order from the server and sends it. An order saved
     * on this device (no save through the server) that the server can't give, or whose changes
     * still wait in the sync queue (also when phones save orders and print on this device's way),
     * is sent from the device's lines; otherwise the handler shows its message and the listener
     * hears of the failure. On the way through the PC, the lines of an order whose changes wait in
     * the sync queue go to the handler as the device holds them, and are queued again once sent, after
     * those changes, so that their late upload does not take them back to unsent.
     */
    public static void sendKitchenWithDialog(boolean useDialog, FragmentActivity activity, Order order,
                                             EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completed, ProgressDialog dialog) throws Exception {
        boolean queued = SQLiteSynchronizeConfig.getInstance().getSyncDataCountByRefID(order.getOrderID()) > 0;
        if ((!PermissionManager.getInstance().isMobileOrderSaveAllowed() || CommonUtils.isDirectPrinterPrintOrder()) && queued) {
            dialog.dismiss();
            sendDeviceOrderToKitchen(activity, order, eventType, completed);
            return;
        }
        SendKitchenBarOrderHandler handler = new SendKitchenBarOrderHandler(new PrintCommon(), activity, dialog, order, eventType, queued ? queueWhenSent(order, completed) : completed, useDialog);
        if (queued) {
            OrderDataLatestResponse held = new OrderDataLatestResponse();
            held.setLatestOrder(order);
            handler.getOrderDataSuccessful(Collections.singletonList(held));
            return;
        }
        SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.SEND_KITCHEN_BAR,
                new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                    @Override
                    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orders) {
                        handler.getOrderDataSuccessful(orders);
                    }

                    @Override
                    public void getOrderDataFailedWithErrorType(int errorType) {
                        if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                            dialog.dismiss();
                            sendDeviceOrderToKitchen(activity, order, eventType, completed);
                            return;
                        }
                        handler.getOrderDataFailedWithErrorType(errorType);
                        if (completed != null) {
                            completed.onPrintError();
                        }
                    }

                    @Override
                    public void error() {
                        if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                            dialog.dismiss();
                            sendDeviceOrderToKitchen(activity, order, eventType, completed);
                            return;
                        }
                        handler.error();
                        if (completed != null) {
                            completed.onPrintError();
                        }
                    }
                });
    }

    /** Queues the order's lines, as the device holds them, for the server once the send has ended well, then tells the listener. */
    private static IPrintOrderCompleted queueWhenSent(Order order, IPrintOrderCompleted completed) {
        return new IPrintOrderCompleted() {
            @Override
            public void onPrintCompleted() {
                try {
                    for (OrderDetailBase detail : SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(order.getOrderID())) {
                        OrderDetailDB.getInstance().insertOrUpdateToSyncData(detail, EnumSyncAction.UPDATE);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                if (completed != null) {
                    completed.onPrintCompleted();
                }
            }

            @Override
            public void onPrintError() {
                if (completed != null) {
                    completed.onPrintError();
                }
            }
        };
    }

    /** Marks the unsent lines of the order held on this device as sent, then prints them from the device. */
    private static void sendDeviceOrderToKitchen(FragmentActivity activity, Order order,
                                                 EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completed) {
        try {
            SendKitchenResult result = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(order.getOrderID(), eventType, true);
            if (result.isSucess()) {
                showPrintingDialog(activity.getSupportFragmentManager(), new PrintOrderData(order.getOrderID(), true), null);
                if (completed != null) {
                    completed.onPrintCompleted();
                }
                return;
            }
            new MessageDialog2(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (completed != null) {
            completed.onPrintError();
        }
    }

    private static IPrintOrderCompleted toCompleted(final KitchenBarPrinter.PrintCallback callback) {
        return toCompleted(callback, null);
    }

    /** Tells the send callback, then the print listener, how the send and print ended. */
    private static IPrintOrderCompleted toCompleted(final KitchenBarPrinter.PrintCallback callback, final IPrintOrderCompleted printCompleted) {
        return new IPrintOrderCompleted() {
            @Override
            public void onPrintCompleted() {
                if (callback != null) {
                    callback.onSuccess();
                    callback.printViaPCSuccess();
                }
                if (printCompleted != null) {
                    printCompleted.onPrintCompleted();
                }
            }

            @Override
            public void onPrintError() {
                if (callback != null) {
                    callback.onFailed();
                    callback.printViaPCFailed();
                }
                if (printCompleted != null) {
                    printCompleted.onPrintError();
                }
            }
        };
    }

    /**
     * Sends the order to kitchen/bar when a printer is set up (or none is needed); otherwise asks
     * to set one up and tells the callback.
     */
    public static void printAndSendOrder(boolean useDialog, FragmentActivity activity, Order order,
                                         EnumEventType.EnumOrderEventType eventType, final KitchenBarPrinter.PrintCallback callback) {
        printAndSendOrder(useDialog, activity, order, eventType, callback, null);
    }

    public static void printAndSendOrder(boolean useDialog, FragmentActivity activity, Order order,
                                         EnumEventType.EnumOrderEventType eventType, final KitchenBarPrinter.PrintCallback callback,
                                         IPrintOrderCompleted printCompleted) {
        try {
            PrintCommon printCommon = new PrintCommon();
            if (printCommon.checkPrint(activity, activity.getSupportFragmentManager(), true) == PrintCommon.PrintStatus.SETTING_PRINT) {
                if (callback != null) {
                    callback.onPrintSettingFailed();
                }
                return;
            }
            saveOrderWithProgress(useDialog, activity, order, eventType, toCompleted(callback, printCompleted));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * The send of an order saved on this device (no save through the server), with no network or
     * printer checks: from the device's lines, which hold what was saved since the last sync.
     */
    public static void sendOrderKitchenSimple(Order order, FragmentActivity activity, EnumEventType.EnumOrderEventType eventType,
                                              KitchenBarPrinter.PrintCallback callback) {
        sendDeviceOrderToKitchen(activity, order, eventType, toCompleted(callback));
    }

    public static void sendOrderToKitchenAndPrint(boolean useDialog, Order order, FragmentActivity activity,
                                                  EnumEventType.EnumOrderEventType eventType, KitchenBarPrinter.PrintCallback callback) {
        printAndSendOrder(useDialog, activity, order, eventType, callback);
    }

    /** Sends the order to kitchen/bar from a card of the order list. */
    public static void printOrderKitchen(boolean printNow, Order order, FragmentActivity activity, FragmentManager fragmentManager,
                                         KitchenBarPrinter.PrintCallback callback) {
        if (order != null) {
            saveOrderWithProgress(printNow, activity, order, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, toCompleted(callback));
        }
    }

    public static void printOrderKitchenSimple(Order order, FragmentActivity activity, FragmentManager fragmentManager,
                                               KitchenBarPrinter.PrintCallback callback) {
        printOrderKitchen(true, order, activity, fragmentManager, callback);
    }

    public static void printOrderToKitchenBar(Order order, FragmentActivity activity, FragmentManager fragmentManager,
                                              KitchenBarPrinter.PrintCallback callback) {
        printOrderKitchen(true, order, activity, fragmentManager, callback);
    }

    /** Keeps the send-to-kitchen history of the lines just sent. */
    public static void recordOrderDetails(Order order, List<OrderDetail> details) {
        try {
            if (order == null || isNullOrEmptyList(details)) {
                return;
            }
            SendKitchenHistoryPropertyChanged changed = SendKitchenHistoryHelper.buildOrderPropertyChanges(order, details, null, true);
            if (changed != null && !isNullOrEmptyList(changed.getSendKitchenHistoryList())) {
                SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(changed.getSendKitchenHistoryList());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Sends the order of a weighed item to kitchen/bar; the list of weighed items reloads after. */
    public static void sendWeighItemToKitchen(FragmentActivity activity, WeighItem weighItem) {
        try {
            if (weighItem == null) {
                return;
            }
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(weighItem.getOrderID());
            if (order == null) {
                return;
            }
            saveOrderWithProgress(true, activity, order, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new IPrintOrderCompleted() {
                @Override
                public void onPrintCompleted() {
                    EventBus.getDefault().post(new OnChangeStatusWeighItem());
                }

                @Override
                public void onPrintError() {
                    EventBus.getDefault().post(new OnChangeStatusWeighItem());
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Marks the booking's new lines as sent to kitchen/bar and prints them; false on failure. */
    public static boolean sendBookingToKitchenFlow(String bookingId, FragmentActivity activity) {
        try {
            SendKitchenResult result = SQLiteBookingBL.getInstance().sendBookingToKitchen(bookingId);
            if (result == null || !result.isSucess()) {
                return false;
            }
            if (CommonUtils.isSelectPrintOrderEnabled() && PrintCommon.isPrintAvailable()) {
                showPrintingDialog(activity == null ? null : activity.getSupportFragmentManager(), new PrintOrderData(bookingId, true), null);
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    // ------------------------------------------------------------------ tables of an order

    /** Saves the order on its new tables, on the local database, and syncs it. */
    public static boolean saveDinningTableChanges(List<DinningTableReference> tables, Order order, boolean mergeTableAllowed) {
        try {
            if (order == null) {
                return false;
            }
            order.setEEditMode(EditMode.EDIT);
            return SQLiteOrderBL.getInstance().saveOrderWhenForwardTable(order, tables, order.getEventType(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /** Moves the order to the new tables: the local server is pinged, then the order is saved. */
    public static void forwardOrderTable(final Order order, final List<DinningTableReference> tables, final boolean mergeTableAllowed,
                                         final IForwardTableHandler handler) {
        try {
            if (handler != null) {
                handler.onPrepare();
            }
            SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
                @Override
                public void onSuccess(int i, long l) {
                    try {
                        boolean saved = saveDinningTableChanges(tables, order, mergeTableAllowed);
                        if (handler != null) {
                            if (saved) {
                                handler.onComplete();
                            } else {
                                handler.onError();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    if (handler != null) {
                        handler.onServerError();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (handler != null) {
                handler.onError();
            }
        }
    }

    // ------------------------------------------------------------------ screens

    public static void mergeOrder(Order order, Context context) {
        mergeOrder(order, context, null);
    }

    /** Opens the merge screen for the order. */
    public static void mergeOrder(Order order, Context context, MergeOrderMainFragmentMobile.ICallback callback) {
        try {
            if (order == null || !(context instanceof IPutContentToFragment)) {
                return;
            }
            MergeOrderMainFragmentMobile fragment = new MergeOrderMainFragmentMobile();
            fragment.setOrder(order);
            fragment.setTables(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));
            if (callback != null) {
                fragment.setCallback(callback);
            }
            ((IPutContentToFragment) context).putContentToFragment(fragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Opens the screen that moves one line of the order to another table or order. */
    public static void showChangeTableFragment(Order order, OrderDetailWrapper wrapper, AddOrderAdapterMobile adapter, Context context, String tableName) {
        try {
            if (!(context instanceof IPutContentToFragment)) {
                return;
            }
            MoveItemFragment fragment = new MoveItemFragment(wrapper, adapter, order);
            fragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));
            ((IPutContentToFragment) context).putContentToFragment(fragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Opens a new order made from the booking, on the booking's tables and with its lines. */
    public static void openBookingAsOrder(FragmentActivity activity, OrderWrapper orderWrapper, EnumEventType.EnumOrderEventType eventType) {
        try {
            Booking booking = orderWrapper == null ? null : orderWrapper.getBooking();
            if (booking == null || !(activity instanceof IPutContentToFragment)) {
                return;
            }
            Order order = OrderConverter.bookingToOrder(booking);
            List<OrderDetail> details = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(booking.getBookingID());
            List<OrderDetail> selectedParents = JsonMapper.getInstance().copyList(details);
            vn.com.cyretro.qlnh.common.OrderConverter.resetOrderDetailsForOrder(details, order);
            String currentParentId = "";
            for (OrderDetail detail : details) {
                detail.setOrderDetailID(CommonUtils.generateUuid());
                detail.setEEditMode(EditMode.ADD);
                detail.setOrderID(order.getOrderID());
                detail.setServedQuantityNotYet(detail.getQuantity() - detail.getServedQuantity());
                order.setTotalAmount(order.getTotalAmount() + detail.getQuantity() * detail.getUnitPrice());
                if (detail.getParentID() != null) {
                    detail.setParentID(currentParentId);
                } else {
                    currentParentId = detail.getOrderDetailID();
                }
            }
            List<DinningTableReference> tables = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            for (DinningTableReference table : tables) {
                table.setDinningTableReferenceID(CommonUtils.generateUuid());
                table.setRefID(order.getOrderID());
                // 502 is the reference type of tables linked to an order.
                table.setRefType(502);
                table.setRefDate(order.getOrderDate());
                table.setOrderStatus(order.getOrderStatus());
            }
            order.setTimeSlotID(getTimeSlotIdApplyNow());
            order.setEEditMode(EditMode.ADD);
            order.setEventType(eventType);
            ImagePrintUtils.setOrderTableInfo(tables, order);
            MobileOrderEditFragment fragment = new MobileOrderEditFragment();
            fragment.setOrder(order);
            fragment.setBooking(booking);
            fragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsWithMode(details, true, EditMode.ADD));
            fragment.setDinningTableReferences(tables);
            fragment.setOrderDetails(selectedParents);
            fragment.setStartPage(1);
            ((IPutContentToFragment) activity).putContentToFragment(fragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ------------------------------------------------------------------ lines of the order screen

    /**
     * Takes a line and its children off the order screen, as removeLine says for each.
     */
    public void removeOrderDetailItem(FragmentActivity activity, Reason reason, OrderDetailWrapper wrapper, int position,
                                      AddOrderAdapterMobile adapter, List<OrderDetail> addedDetails) {
        try {
            if (wrapper == null || adapter == null) {
                return;
            }
            List<OrderDetail> lines = new ArrayList<>();
            lines.add(wrapper.getOrderDetail());
            if (wrapper.getListChild() != null) {
                lines.addAll(wrapper.getListChild());
            }
            for (OrderDetail line : lines) {
                removeLine(line, reason, adapter, addedDetails);
            }
            int index = adapter.getData().indexOf(wrapper);
            if (index < 0) {
                index = position;
            }
            if (index >= 0 && index < adapter.getData().size()) {
                adapter.delete(index);
            }
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Takes one child line (an addition) off a line of the order screen. */
    public void removeChildOrderDetail(FragmentActivity activity, OrderDetailWrapper parent, OrderDetailWrapper child, int position,
                                       AddOrderAdapterMobile adapter, List<OrderDetail> addedDetails) {
        try {
            if (parent == null || child == null || child.getOrderDetail() == null) {
                return;
            }
            OrderDetail line = child.getOrderDetail();
            if (parent.getListChild() != null) {
                for (int i = parent.getListChild().size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(parent.getListChild().get(i).getOrderDetailID(), line.getOrderDetailID())) {
                        parent.getListChild().remove(i);
                    }
                }
            }
            removeLine(line, null, adapter, addedDetails);
            adapter.notifyDataSetChanged();
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A new line that was never sent is dropped; a saved line not yet sent is deleted; a line
     * already sent is cancelled (with the reason, if one is given). Deleted and cancelled lines
     * go to the changed lines the save reads, and to the adapter's removed lines.
     */
    private static void removeLine(OrderDetail line, Reason reason, AddOrderAdapterMobile adapter, List<OrderDetail> addedDetails) {
        if (line == null) {
            return;
        }
        if (addedDetails != null) {
            for (int i = addedDetails.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(addedDetails.get(i).getOrderDetailID(), line.getOrderDetailID())) {
                    addedDetails.remove(i);
                }
            }
        }
        boolean notSent = line.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND;
        if (notSent && line.getEEditMode() == EditMode.ADD) {
            return;
        }
        if (notSent) {
            line.setEEditMode(EditMode.DELETE);
        } else {
            line.setOrderDetailStatus(OrderDetailStatus.CANCELED.getValue());
            line.setEEditMode(EditMode.EDIT);
            if (reason != null) {
                line.setCancelReasonName(reason.getReasonName());
            }
        }
        if (addedDetails != null) {
            addedDetails.add(line);
        }
        if (adapter.getRemovedDetails() != null) {
            adapter.getRemovedDetails().add(line);
        }
        EventBus.getDefault().post(new OnOrderDetailCancel());
    }

    // ------------------------------------------------------------------ sign-in

    /** Signs in again in the background with the saved account. */
    public static void reLogin(Context context) {
        SynchronizeService.getInstance().reLogin(context);
    }

    /** Reloads the user's role from the cached user info; false when no user is signed in. */
    public static boolean refreshUserInfoAndRole() {
        if (TextUtils.isEmpty(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"))) {
            return false;
        }
        MyApplication.getInstance().refreshUserInfo();
        return true;
    }

    /**
     * The sign-in fault of the cached account, or null when it can be used: the user info must be
     * cached and the employee must still exist.
     */
    public static String findLoginError(Context context) {
        Context ctx = context != null ? context : MyApplication.getAppContext();
        if (TextUtils.isEmpty(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"))) {
            return ctx.getString(R.string.synchronize_login_error_wrong_username_passwork);
        }
        if (CommonUtils.getCachedEmployee() == null) {
            return ctx.getString(R.string.concurrency_msg_warning_employe_delete);
        }
        return null;
    }

    /**
     * After a sync changed the signed-in employee: a deleted employee is told so and signed out;
     * otherwise the role is read again (a changed role signs out too).
     */
    public static void checkLoginConcurrency(FragmentActivity activity) {
        if (CommonUtils.getCachedEmployee() == null) {
            showLogoutDialog(activity, PushEventType.EMPLOYEE_DELETE);
        } else {
            checkRoleChanged(activity);
        }
    }

    /** Reloads the role; when it changed, tells so and signs out. True when it changed. */
    public static boolean checkRoleChanged(FragmentActivity activity) {
        vn.com.cyretro.qlnh.enums.UserRole2 oldRole = AppController.currentRole;
        vn.com.cyretro.qlnh.enums.UserRole2 oldDefault = AppController.defaultRole;
        AppController.loadUserRole();
        if (oldRole != AppController.currentRole || oldDefault != AppController.defaultRole) {
            showLogoutDialog(activity, PushEventType.EMPLOYEE_CHANGE_ROLE);
            return true;
        }
        return false;
    }

    private static void showLogoutDialog(final FragmentActivity activity, PushEventType type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConcurrencyDialog dialog = new ConcurrencyDialog(activity, type, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType concurrencyType) {
                try {
                    CachedPreferences.getInstance().putBoolean("Is_Login", false);
                    activity.finish();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onCancel(PushEventType concurrencyType) {
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
    }
}
