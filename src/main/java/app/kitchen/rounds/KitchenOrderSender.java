/*
 * Sends a "remind kitchen" request for some order items and aggregates child items' remind status
 * onto their parents. remindKitchen is the entry point. It increments each item's remind count and
 * then takes one of two routes. It either sends a print job to a PC printer hub, when select-print
 * is enabled and a PC hub is configured, or posts a remind request to the web service. Every
 * outcome passes through remindKitchenLocally. On a service-route success, that method saves a
 * history record to SQLite before the caller's callback is reached.
 */
package app.kitchen.rounds;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.servicetime.IRemindKitchenCallback;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderJob;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.PrintRequestParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.RemindKitchenParam;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class KitchenOrderSender {

    /**
     * Reads the print settings as JSON from cached preferences and parses them with Gson. It
     * returns null when the value is missing, blank or fails to parse; a parse failure is logged.
     */
    public static PrintOrderDataSettingCache getPrintOrderDataSetting() {
        try {
            String settingString = CachedPreferences.getInstance()
                    .getStringOrNull("KEY_PRINT_ORDER_DATA_SETTING");
            if (!CommonUtils.isNullOrBlank(settingString)) {
                return GsonHelper.getDefaultGson().fromJson(settingString, PrintOrderDataSettingCache.class);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * True only when select-print is enabled and the stored settings describe a PC print hub. Any
     * exception counts as false.
     */
    private static boolean isPrintEnabled() {
        try {
            PrintOrderDataSettingCache setting = getPrintOrderDataSetting();
            // The settings are read again on every call, so dispatchRemindKitchen and
            // remindKitchenLocally each decide the route separately.
            return CommonUtils.isSelectPrintOrderEnabled()
                    && KitchenPrintHelper.isPrintViaPcConfigured(setting);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    // Stores the remind history locally after a successful request unless printing goes through the PC hub.
    private static void remindKitchenLocally(int timesToSendKitchen, Order order, List<OrderDetail> details, boolean byInventoryItem, IRemindKitchenCallback callback, boolean success) {
        try {
            if (isPrintEnabled() || !success) {
                callback.onComplete(success);
                return;
            }
            SendKitchenHistory history = SendKitchenHistoryHelper.createRemindKitchenHistory(timesToSendKitchen, order, details, byInventoryItem);
            SQLiteSendKitchenHistoryBL.getInstance().saveRemindKitchenHistory(history, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.onComplete(success);
        }
    }

    /**
     * Chooses the route from the current print setting. Both routes report through the same
     * callback.
     */
    private static void dispatchRemindKitchen(Order order, List<OrderDetail> details, int timesToSendKitchen, String remindDescription, boolean byInventoryItem, IRemindKitchenCallback callback) {
        if (isPrintEnabled()) {
            printRemindKitchen(order, details, timesToSendKitchen, remindDescription, byInventoryItem, callback);
        } else {
            requestRemindKitchen(order, details, timesToSendKitchen, remindDescription, byInventoryItem, callback);
        }
    }

    /**
     * Builds an ObjectKitchenOrder from the order and items and sends it to the hub address in the
     * print settings. It reports true for any response and false for an error, a missing setting
     * or an exception.
     */
    private static void printRemindKitchen(Order order, List<OrderDetail> details, int timesToSendKitchen, String remindDescription, boolean byInventoryItem, IRemindKitchenCallback callback) {
        try {
            PrintOrderDataSettingCache printSetting = getPrintOrderDataSetting();
            if (printSetting == null) {
                callback.onComplete(false);
                return;
            }

            PrintRequestParam<ObjectKitchenOrder> printRequestParam = new PrintRequestParam<>();
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();

            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
            // Booking orders are sent with orderEntity false; every other order type is sent with
            // true.
            if (order.getOrderType() == OrderType.BOOKING.getValue()) {
                simpleOrder.setOrderEntity(false);
            } else {
                simpleOrder.setOrderEntity(true);
            }

            // Always marked as at-restaurant, whatever the order's own type.
            simpleOrder.setRefStatus(OrderType.AT_RESTAURANT.getValue());
            simpleOrder.setTimesToSendKitchenInOrder(timesToSendKitchen);

            // Sends the highest remind count among the items. For counts 1, 3 and 2 it sends 3; an
            // empty list sends 0. Counts have already been incremented by remindKitchen.
            int timesToRemind = 0;
            for (OrderDetail detail : details) {
                timesToRemind = Math.max(timesToRemind, detail.getTimesToRemindKitchen());
            }
            simpleOrder.setTimesToRemindKitchen(timesToRemind);

            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), details);
            objectKitchenOrder.setOrderMaster(simpleOrder);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
            objectKitchenOrder.setRemindTimesDescription(remindDescription);

            printRequestParam.setPrintData(objectKitchenOrder);
            // The by-item flag selects the per-item remind print action instead of the general
            // one.
            printRequestParam.setPrintAction(byInventoryItem ? PrintType.PRINT_REMIND_KITCHEN_BY_EACH_INVENTORY_ITEM.getValue() : PrintType.PRINT_REMIND_KITCHEN.getValue());
            // The area comes from the print settings here, whereas the service route uses
            // KitchenPrintHelper.getPrintKitchenAreaId.
            printRequestParam.setAreaServiceID(printSetting.getKitchenAreaIDPrintPC());
            printRequestParam.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));

            CommonService.getInstance().doPrint(printSetting.getPrinterHubIPPC(), printSetting.getPrinterHubPortPC(), printRequestParam, new IRequestListener<PrintRequestResult>() {
                @Override
                public void onResponse(PrintRequestResult result) {
                    // Any hub response counts as success; its content is not inspected.
                    callback.onComplete(true);
                }

                @Override
                public void onError(RequestError error, String message) {
                    callback.onComplete(false);
                }
            });
        } catch (Exception e) {
            // The callback is called before logging, so a logging failure cannot stop the
            // callback.
            callback.onComplete(false);
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds a RemindKitchenParam with the order identity, description, send count, area and the
     * merged kitchen list. It posts it to the per-item or general remind endpoint. The callback
     * receives the server's success flag, or false on any error.
     */
    private static void requestRemindKitchen(Order order, List<OrderDetail> details, int timesToSendKitchen, String remindDescription, boolean byInventoryItem, IRemindKitchenCallback callback) {
        try {
            RemindKitchenParam param = new RemindKitchenParam();
            param.setOrderID(order.getOrderID());
            param.setOrderNo(order.getOrderNo());
            param.setRemindTimesDescription(remindDescription);
            param.setTimesToSendKitchen(timesToSendKitchen);
            param.setAreaServiceID(KitchenPrintHelper.getPrintKitchenAreaId());

            StringBuilder kitchenStringBuilder = new StringBuilder();
            List<String> listKitchen = new ArrayList<>();

            // Runs before the loop, which reads each item's kitchen list.
            ReprintHistoryUtils.enrichOrderDetails(order, details);
            // Collect the distinct kitchen ids of all details, joined by ';'.
            for (OrderDetail detail : details) {
                String listKitchenID = detail.getListKitchenID();
                if (!CommonUtils.isNullOrBlank(listKitchenID)) {
                    String[] ids = listKitchenID.split(",");
                    // Splitting a string made only of commas gives an empty array, so there is
                    // nothing to add.
                    if (ids.length > 0) {
                        for (String kitchenID : ids) {
                            if (!listKitchen.contains(kitchenID)) {
                                listKitchen.add(kitchenID);
                                // The separator goes before every id except the first, so there is
                                // no leading or trailing ';'.
                                if (!kitchenStringBuilder.toString().isEmpty()) {
                                    kitchenStringBuilder.append(";");
                                }
                                kitchenStringBuilder.append(kitchenID);
                            }
                        }
                    }
                }
            }

            param.setListKitchenID(kitchenStringBuilder.toString());

            if (byInventoryItem) {
                // Only the first item's inventory name is sent. With an empty list the name stays
                // unset.
                if (!details.isEmpty()) {
                    param.setInventoryItemName(details.get(0).getInventoryItemName());
                }
                CommonService.getInstance().pushRemindKitchenEachInventoryItem(param, new CommunicateService() {
                    @Override
                    public void onStartService() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Accepts the flag under either "success" or "Success", checking the
                            // lowercase key first. A response with neither counts as failure.
                            if (response.has("success")) {
                                callback.onComplete(response.getBoolean("success"));
                            } else if (response.has("Success")) {
                                callback.onComplete(response.getBoolean("Success"));
                            } else {
                                callback.onComplete(false);
                            }
                        } catch (Exception e) {
                            callback.onComplete(false);
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onComplete(false);
                    }

                    @Override
                    public void onErrorService(String msg) {
                        callback.onComplete(false);
                    }
                });
            } else {
                CommonService.getInstance().pushRemindKitchen(param, new CommunicateService() {
                    @Override
                    public void onStartService() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    // Same response handling as the per-item branch above.
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("success")) {
                                callback.onComplete(response.getBoolean("success"));
                            } else if (response.has("Success")) {
                                callback.onComplete(response.getBoolean("Success"));
                            } else {
                                callback.onComplete(false);
                            }
                        } catch (Exception e) {
                            callback.onComplete(false);
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onComplete(false);
                    }

                    @Override
                    public void onErrorService(String msg) {
                        callback.onComplete(false);
                    }
                });
            }
        } catch (Exception e) {
            callback.onComplete(false);
            CommonUtils.logException(e);
        }
    }


    /**
     * Runs only when multi-serve is allowed; otherwise it reports false without touching the
     * items. Items are mutated in place before sending, so the request and any print job carry the
     * incremented counts. An exception here is logged and the callback is not called by this
     * method.
     */
    public static void remindKitchen(Order order, List<OrderDetail> orderDetails, int timesToSendKitchen, String remindTimesDescription, boolean isRemindKitchenEachInventoryItem, IRemindKitchenCallback callback) {
        try {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                Date remindDate = new Date();
                for (OrderDetail orderDetail : orderDetails) {
                    // For example, an item at count 2 becomes 3 and is marked EDIT so it is
                    // treated as changed, with one shared remind time for the whole batch.
                    orderDetail.setTimesToRemindKitchen(orderDetail.getTimesToRemindKitchen() + 1);
                    orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setLastRemindKitchenBarDate(remindDate);
                }

                // The callback is wrapped so that every result first passes through
                // remindKitchenLocally, which may save history before the caller hears the
                // outcome.
                dispatchRemindKitchen(order, orderDetails, timesToSendKitchen, remindTimesDescription, isRemindKitchenEachInventoryItem, (success) -> remindKitchenLocally(timesToSendKitchen, order, orderDetails, isRemindKitchenEachInventoryItem, callback, success));

                // The local print job is posted right after the request is started, without
                // waiting for its result, and only if local printing is available.
                if (CommonUtils.isSelectPrintOrderEnabled() && PrintCommon.isPrintAvailable()) {
                    PrintOrderJob printOrderJob = new PrintOrderJob(order, orderDetails, remindTimesDescription, timesToSendKitchen);
                    EventBus.getDefault().post(printOrderJob);
                }
            } else {
                callback.onComplete(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // For each child detail, updates its parent with the lowest remind count and earliest remind date of the parent's remindable children.
    public static List<OrderDetail> mergeChildRemindStatus(List<OrderDetail> childOrderDetails, List<OrderDetail> orderDetails) {
        List<OrderDetail> finalOrderDetails = new ArrayList<>();
        // Items without a parent id are skipped, so the result holds only parents that have at
        // least one child in the list.
        for (OrderDetail childOrderDetail : childOrderDetails) {
            if (!TextUtils.isEmpty(childOrderDetail.getParentID())) {
                for (OrderDetail orderDetail : orderDetails) {
                    // Finds this child's parent in the full list. The first check stops an item
                    // that names itself as its parent from being treated as its own parent.
                    if (!TextUtils.equals(orderDetail.getOrderDetailID(), childOrderDetail.getOrderDetailID()) && TextUtils.equals(orderDetail.getOrderDetailID(), childOrderDetail.getParentID())) {

                        List<Integer> childTimesToRemind = new ArrayList<>();
                        List<Date> childLastRemindKitchenBarDate = new ArrayList<>();
                        // Scans every child of that parent, not only the current one. The same
                        // parent is recomputed once per child, with the same result each time.
                        for (OrderDetail orderDetailInner : orderDetails) {
                            if (!TextUtils.isEmpty(orderDetailInner.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailInner.getOrderDetailID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailInner.getParentID())) {
                                // Children that cannot be reminded are ignored. If none qualify,
                                // the parent keeps its values but is still added to the result.
                                if (orderDetailInner.canRemindKitchen()) {
                                    childTimesToRemind.add(orderDetailInner.getTimesToRemindKitchen());
                                    if (orderDetailInner.getLastRemindKitchenBarDateForDisplay() != null) {
                                        childLastRemindKitchenBarDate.add(orderDetailInner.getLastRemindKitchenBarDateForDisplay());
                                    }
                                }
                            }
                        }
                        if (!childTimesToRemind.isEmpty()) {
                            orderDetail.setTimesToRemindKitchen(Collections.min(childTimesToRemind));
                        }
                        // The earliest date is taken only when every counted child has a date. For
                        // example, with children at counts 2 and 1 where only one has a date, the
                        // count becomes 1 but the date is left as it was.
                        if (!childLastRemindKitchenBarDate.isEmpty() && childTimesToRemind.size() == childLastRemindKitchenBarDate.size()) {
                            orderDetail.setLastRemindKitchenBarDate(Collections.min(childLastRemindKitchenBarDate));
                        }
                        // contains relies on OrderDetail equality, so a parent shared by several
                        // children is listed once. The parents are the same objects from
                        // orderDetails, updated in place.
                        if (!finalOrderDetails.contains(orderDetail)) {
                            finalOrderDetails.add(orderDetail);
                        }
                    }
                }
            }
        }
        return finalOrderDetails;
    }
}
