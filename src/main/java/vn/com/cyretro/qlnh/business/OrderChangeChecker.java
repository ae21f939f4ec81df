/*
 * Decides whether an order has been edited since its saved snapshot, and also builds cancel
 * reasons and sends a delivery status update. Which history store is read depends on whether
 * multi-dish serving is on. With it on, the changed-history row is compared by
 * OrderChangeFormatter. With it off, the older order-history row holds a JSON snapshot that is
 * compared with the live order. Merge and item-transfer records count as changes before any field
 * comparison. Any exception is logged and the checks return false, so a failed lookup reads as "no
 * history" or "not changed".
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Verify whether an order is changed.
 */
public class OrderChangeChecker {
    /**
     * The flag picks which single store is searched, so a row that exists only in the other store
     * is not found. Returns true only when a row for refId exists in the chosen store. A lookup
     * that throws is logged and yields false.
     */
    public static boolean hasOrderHistory(String refId, boolean isMultiServingDishes) {
        try {
            if (isMultiServingDishes) {
                var history = SQLiteOrderChangedHistoryBL
                        .getInstance()
                        .getOrderChangedHistoryByRefID(refId);
                if (history != null) {
                    return true;
                }
            } else {
                var oldHistory = SQLiteOrderHistoryBL
                        .getInstance()
                        .getOrderHistoryByRefID(refId);
                if (oldHistory != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * @param order | Order
     * @return boolean | Kiểm tra xem order có sửa, xoá gì không.
     */
    public static boolean isOrderChanged(Order order) {
        try {
            // When the option to save change data is off, no history is read and the method falls
            // through to false.
            if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                boolean isMultiServingDishes = PermissionManager.getInstance().canServeMultiDishNow();
                // The serving mode is read live from permissions on each call, so the store
                // checked can differ between calls.
                if (isMultiServingDishes) {
                    var changeHistory = SQLiteOrderChangedHistoryBL
                            .getInstance()
                            .getOrderChangedHistoryByRefID(order.getOrderID());
                    if (changeHistory != null) {
                        // A merged order or an order with transferred items counts as changed
                        // without any field comparison.
                        if (changeHistory.isMergeOrder() || changeHistory.isTranferItem()) {
                            return true;
                        }
                        // With no changed-history row this branch is skipped and the method ends
                        // with false.
                        return OrderChangeFormatter.isOrderHistoryChanged(changeHistory, order);

                    }
                } else {
                    // The older path also treats merge or transfer history as a change before it
                    // looks at the snapshot.
                    if (OrderHistoryHelper.hasMergeOrTransferHistory(order.getOrderID())) {
                        return true;
                    }
                    var oldHistory = SQLiteOrderHistoryBL
                            .getInstance()
                            .getOrderHistoryByRefID(order.getOrderID());
                    if (oldHistory != null) {
                        // The snapshot is stored as JSON text. If it parses to null, nothing is
                        // compared and the result is false.
                        var dataOrderHistory = GsonHelper.getDefaultGson().fromJson(oldHistory.getDataContent(), DataContent.class);
                        if (dataOrderHistory != null) {
                            var orderMaster = dataOrderHistory.getOrderMaster();
                            if (orderMaster == null) {
                                // A snapshot without an order master has nothing to compare
                                // against, so the order counts as unchanged.
                                return false;
                            }
                            // Both sides are copied into the same ComparisonOrder type, so the two
                            // JSON strings below are built from one class with the same field
                            // order.
                            ComparisonOrder orderCurrent = new ComparisonOrder();
                            ObjectFieldCopier.copyFields(orderCurrent, order);
                            // Kiểm tra nếu orderCurrent.tableName là một chuỗi rỗng, gán lại giá trị null
                            if (TextUtils.isEmpty(orderCurrent.getTableName())) {
                                orderCurrent.setTableName(null);
                            }
                            // Kiểm tra nếu orderCurrent.requestDescription là một chuỗi rỗng, gán lại giá trị null
                            if (TextUtils.isEmpty(orderCurrent.getRequestDescription())) {
                                orderCurrent.setRequestDescription(null);
                            }
                            ComparisonOrder orderMasterComparison = new ComparisonOrder();
                            ObjectFieldCopier.copyFields(orderMasterComparison, orderMaster);
                            // Kiểm tra nếu orderMasterComparison.tableName là một chuỗi rỗng, gán lại giá trị null
                            if (TextUtils.isEmpty(orderMasterComparison.getTableName())) {
                                orderMasterComparison.setTableName(null);
                            }
                            // Kiểm tra nếu orderMasterComparison.requestDescription là một chuỗi rỗng, gán lại giá trị null
                            if (TextUtils.isEmpty(orderMasterComparison.getRequestDescription())) {
                                orderMasterComparison.setRequestDescription(null);
                            }
                            // Equality is decided by comparing the serialised JSON text. For
                            // example, a snapshot table name "A1" against a current "A2" gives
                            // different strings and returns true.
                            String json1 = GsonHelper.getDefaultGson().toJson(orderMasterComparison);
                            String json2 = GsonHelper.getDefaultGson().toJson(orderCurrent);
                            if (!TextUtils.equals(json1, json2)) {
                                return true;
                            }


                        }

                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


        // Reached when the option is off, when no history exists, or when the snapshot matches the
        // current order.
        return false;

    }

    /**
     * Each call builds a new list of four reasons in a fixed order. Each reason has only its name
     * set, from localized string resources, so a caller may change the returned list without
     * affecting later calls.
     */
    public static List<CancelReason> getCancelReasons() {
        var cancelReason1 = new CancelReason();
        cancelReason1.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_food_out_of_stock));

        var cancelReason2 = new CancelReason();
        cancelReason2.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_busy));

        var cancelReason3 = new CancelReason();
        cancelReason3.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_closed));

        var cancelReason4 = new CancelReason();
        cancelReason4.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_about_to_close));

        List<CancelReason> listCancelReason = new ArrayList<>();
        listCancelReason.add(cancelReason1);
        listCancelReason.add(cancelReason2);
        listCancelReason.add(cancelReason3);
        listCancelReason.add(cancelReason4);

        return listCancelReason;
    }

    public static void notifyDeliveryDelivering(Order currentOrder) {
        // Nothing is sent unless the order has a non-empty booking delivery ID.
        if (currentOrder.getBookingDeliveryID() != null && !currentOrder.getBookingDeliveryID().isEmpty()) {
            BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
            // Marks the booking as delivering for this order and booking ID.
            param.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
            param.setOrderID(currentOrder.getOrderID());
            param.setBookingDeliveryID(currentOrder.getBookingDeliveryID());
            param.setDeviceType(PlatformType.IOS.getValue());
            // The update is fire-and-forget: both callbacks are empty, so success and failure are
            // ignored.
            CommonService.getInstance().updateDeliveryStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult data) {

                }

                @Override
                public void onError(RequestError error, String rawResponse) {

                }

            });
        }
    }
}
