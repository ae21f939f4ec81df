/*
 * Coordinates saving, cancelling, payment requests and refreshes of restaurant orders between the
 * server and the local SQLite store. Most write flows post to the server through CommonService
 * first. Only inside the success callback do they write the accepted data to the local database in
 * a transaction, send an order event through OrderEventBuilder, and then report to the caller's
 * callback; failures are forwarded without local writes. Reads go the other way: server copies of
 * orders are parsed from JSON, optionally written over local rows, adjusted for display and handed
 * to a listener. One shared instance also keeps the ping loader and the last ping result between
 * calls.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import async.AsyncLoader;
import app.promotion.PromotionLimitManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PingStatistics;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.OrderDataOutput;
import vn.com.cyretro.qlnh.service.entites.SaveOrderDataViaServerResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SaveOrderDataBussines {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares it along
     * with loadTask and pingStatistics.
     */
    private static SaveOrderDataBussines instance;
    /**
     * Holds the background ping started by pingService; it stays null until the first ping.
     */
    private CompositeDisposable loadTask;
    /**
     * Written by loadData and read by fillData of the same ping. loadData resets it to null first,
     * so a ping skipped for lack of network is reported as a failure instead of reusing an older
     * result.
     */
    private PingStatistics pingStatistics = null;


    /**
     * Outcome of getLatestOrderForMerge. Success carries the base order's response separately from
     * the other orders' responses. Failures split into a server-reported error type and a generic
     * error for transport problems, blank data and parse exceptions.
     */
    public interface GetOrderLatestForMergeOrderViaSeverListener {

        void getOrderDataSuccessful(OrderDataLatestResponse orderDataLatestResponse, List<OrderDataLatestResponse> orderDataLatestResponses);

        void getOrderDataFailedWithErrorType(int errorType);

        void error();
    }

    /**
     * Outcome of getLatestOrderFromServer; on success the list holds the single matching response.
     * The failure methods have the same split as the merge listener.
     */
    public interface GetOrderLatestViaSeverListener {

        void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses);

        void getOrderDataFailedWithErrorType(int errorType);

        void error();
    }

    /**
     * Creates the shared instance on the first call and returns the same object on later calls.
     */
    public static SaveOrderDataBussines getInstance() {
        if (instance == null) {
            instance = new SaveOrderDataBussines();
        }
        return instance;
    }


    /**
     * Called after a failed post, once the callback has been notified. It writes the action value
     * and the whole payload as JSON to NetworkLogger. Serialization or logging errors are logged
     * and swallowed, so they never reach the save callback.
     */
    private void logSaveOrderAction(List<OrderData> orderDataList, OrderActionType orderActionType) {
        try {
            NetworkLogger.getInstance().log("Log Action Save Order(" + orderActionType.getValue() + "):" + GsonHelper.getDefaultGson().toJson(orderDataList));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Wraps prepared data into the single-element list that postOrderDataToServer takes. The order
     * base is changed in place: EditMode NONE becomes EDIT, and any other mode is kept. Update
     * details come first, then delete details. A null detail result or null or empty lists produce
     * an OrderData with an empty detail list rather than null.
     */
    public static List<OrderData> buildOrderDataList(PrepareOrderData prepareOrderData) {
        List<OrderData> orderDatas = new ArrayList<>();
        OrderBase orderBase = prepareOrderData.getOrderBaseToSync();
        if (orderBase.getEditMode() == EditMode.NONE.getValue()) {
            orderBase.setEditMode(EditMode.EDIT.getValue());
        }
        PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
        List<OrderDetailBase> detailUpdateSyncList = null;
        List<OrderDetailBase> detailDeleteSyncList = null;
        if (prepareOrderDetailDataResult != null) {
            prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
            detailUpdateSyncList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            detailDeleteSyncList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
        }
        List<OrderDetailBase> orderDetailList = new ArrayList<>();
        if (detailUpdateSyncList != null && detailUpdateSyncList.size() > 0) {
            orderDetailList.addAll(detailUpdateSyncList);
        }
        if (detailDeleteSyncList != null && detailDeleteSyncList.size() > 0) {
            orderDetailList.addAll(detailDeleteSyncList);
        }
        orderDatas.add(new OrderData(orderBase, orderDetailList));
        return orderDatas;
    }

    public void cancelOrder(boolean skipChangeCheck, Order order
            , EnumEventType.EnumOrderEventType orderEventType
            , OrderActionType orderActionType
            , CancelReason cancelReason
            , IProcessOrderCallback orderCallback) throws UnsupportedEncodingException {
        // The local copy is loaded and marked CANCELED before the server request; it later becomes
        // the master written locally, while the server's reply supplies the details.
        Order orderTmp = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        orderTmp.setOrderStatus(OrderStatus.CANCELED.getValue());
        NationalLocale nationalLocale = PermissionManager.getNationalLocale();
        // A null locale, or any locale other than VIETNAM and GERMANY, stamps the current shift
        // record id; those two locales keep the stored one.
        if (nationalLocale == null || (nationalLocale != NationalLocale.VIETNAM && nationalLocale != NationalLocale.GERMANY)) {
            orderTmp.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());
        }

        // Nothing is written locally unless the server accepts the cancel. Either failure callback
        // becomes onFaild, and the error type is dropped.
        requestCancelOrder(order.getOrderID(), cancelReason, orderEventType, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> localOrderDetailList, List<OrderDetail> deletedLocalOrderDetailList, EnumEventType.EnumOrderEventType orderEventType) {
                try {
                    SAInvoice sAInvoice = null;
                    // Errors in the local write are logged and roll the transaction back but are
                    // not rethrown, so the promotion limit update, the event and onSuccess still
                    // follow.
                    try {
                        MSDBManager.getSingleton().database.beginTransaction();
                        OrderBase orderBaseToSync = OrderConverter.toOrderBase(orderTmp);
                        orderBaseToSync.setEditMode(EditMode.EDIT.getValue());
                        orderBaseToSync.setOrderStatus(OrderStatus.CANCELED.getValue());
                        List<OrderDetailBase> detailUpdateSyncList = null;
                        // Each server detail list is stamped EDIT before the local update; a null
                        // list from the server is passed on as null.
                        if (localOrderDetailList != null) {
                            detailUpdateSyncList = OrderConverter.toOrderDetailBases(localOrderDetailList);
                            for (OrderDetailBase detailBase : detailUpdateSyncList) {
                                detailBase.setEditMode(EditMode.EDIT.getValue());
                            }
                        }
                        List<OrderDetailBase> detailDeleteSyncList = null;
                        if (deletedLocalOrderDetailList != null) {
                            detailDeleteSyncList = OrderConverter.toOrderDetailBases(deletedLocalOrderDetailList);
                            for (OrderDetailBase detailBase : detailDeleteSyncList) {
                                detailBase.setEditMode(EditMode.EDIT.getValue());
                            }
                        }
                        SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBaseToSync, detailUpdateSyncList, detailDeleteSyncList);
                        // The invoice linked to the order, if one exists, is marked CANCELLED with
                        // edit mode EDIT, copied into an SAInvoiceBase and written back through
                        // insertSync inside the same transaction.
                        sAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                        if (sAInvoice != null) {
                            sAInvoice.setEPaymentStatus(PaymentStatus.CANCELLED);
                            sAInvoice.setEEditMode(EditMode.EDIT);
                            SAInvoiceBase sAInvoiceBase = new SAInvoiceBase();
                            ObjectFieldCopier.copyFields(sAInvoiceBase, sAInvoice);
                            SAInvoiceDB.getInstance().insertSync(sAInvoiceBase);
                        }
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    } finally {
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // Runs after the transaction has ended and only when an invoice was found; it
                    // receives the CANCELLED copy of the invoice.
                    if (sAInvoice != null) {
                        PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                        promotionLimitManager.saveLimitOption(sAInvoice);
                    }
                    // The event is built from the order the server returned, not from orderTmp.
                    OrderEventBuilder.create()
                            .withOrderData(order)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
                    orderCallback.onSuccess();

                } catch (Exception ex) {
                    orderCallback.onFaild();
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                orderCallback.onFaild();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                orderCallback.onFaild();
            }
        });
    }

    /**
     * Posts the master with detailUpdateSyncList only, passing no delete list. After the server
     * accepts, it writes detailDeleteSync locally instead. So the first list goes to the server,
     * and the second is stored locally after being stamped EDIT, with NOT_SEND lines promoted to
     * SENT. The local change-info flag is then set according to whether the kitchen bar is in use.
     */
    public void saveOrderChanges(EnumEventType.EnumOrderEventType enumEventType, OrderBase orderBase, List<OrderDetailBase> detailUpdateSyncList, List<OrderDetailBase> detailDeleteSync, OrderActionType orderActionType, ISavingOrderResultCallback callback) {
        String orderId = orderBase.getOrderID();
        // Cleared before posting, so the server receives false for this save.
        orderBase.setChangeInforOrder(false);
        postOrderMasterAndDetail(enumEventType, orderBase, detailUpdateSyncList, null, orderActionType, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> localOrderDetailList, List<OrderDetail> deletedLocalOrderDetailList, EnumEventType.EnumOrderEventType orderEventType) {
                try {
                    MSDBManager.getSingleton().database.beginTransaction();
                    orderBase.setEditMode(EditMode.EDIT.getValue());
                    // detailDeleteSync must be non-null. A null list throws here, is logged and
                    // rolls the transaction back, while the event and callback below still run.
                    for (OrderDetailBase detail : detailDeleteSync) {
                        detail.setEditMode(EditMode.EDIT.getValue());
                        if (detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            detail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    }
                    SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, detailDeleteSync, null, false);
                    if (PermissionManager.getInstance().isUseKitchenBar()) {
                        SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderId, true, false);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(orderId, false);
                    }
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                } finally {
                    MSDBManager.getSingleton().database.endTransaction();
                }
                // Runs even when the local write failed. The event reloads the order by id, so it
                // reflects whatever the database holds after the transaction. The order and lists
                // handed on here are the nulls that postOrderMasterAndDetail passes on success.
                try {
                    //Gửi sự kiện cập nhật thay đổi đơn hàng
                    OrderEventBuilder.create()
                            .loadOrderById(orderId)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
                    // callback may be null here; it is checked on every path.
                    if (callback != null) {
                        callback.onSaveOrderSuccess(order, localOrderDetailList, deletedLocalOrderDetailList, orderEventType);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                if (callback != null) {
                    callback.onSaveOrderFailed();
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                if (callback != null) {
                    callback.onSaveOrderFailedWithErrorType(errorType);
                }
            }
        });
    }

    /**
     * Fetches the server copy of one order, writes it locally when it differs from the local row,
     * then hands it to the listener. Replies map to getOrderDataSuccessful with a one-element
     * list, getOrderDataFailedWithErrorType when the server flags failure, or error for transport
     * errors, blank data, no matching order and parse exceptions. An exception while starting the
     * request is only logged, and the listener is not called.
     */
    public void getLatestOrderFromServer(String orderId, ListViewMode viewMode, OrderActionType actionType, GetOrderLatestViaSeverListener listener) {
        try {
            CommonService.getInstance().getOrderById(orderId, viewMode, actionType, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("DataLatest", response.toString());
                        // A null response throws on toString and ends in error() through the
                        // catch.
                        if (!CommonUtils.isNullOrBlank(response.toString())) {
                            OrderDataOutput orderDataOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), OrderDataOutput.class);
                            if (orderDataOutput != null) {
                                if (orderDataOutput.isSuccess()) {
                                    if (!CommonUtils.isNullOrBlank(orderDataOutput.getData())) {
                                        List<OrderDataLatestResponse> orderDataLatestResponses = GsonHelper.fromJsonList(orderDataOutput.getData(), OrderDataLatestResponse.class);
                                        if (orderDataLatestResponses != null && orderDataLatestResponses.size() > 0) {
                                            OrderDataLatestResponse orderDataLatestResponse = null;
                                            // Several entries may come back. Only the first one
                                            // whose latest order id equals orderId is used, and
                                            // entries without a latest order are skipped.
                                            for (OrderDataLatestResponse tmp : orderDataLatestResponses) {
                                                if (tmp.getLatestOrder() != null) {
                                                    if (StringUtils.equals(tmp.getLatestOrder().getOrderID(), orderId)) {
                                                        orderDataLatestResponse = tmp;
                                                        break;
                                                    }
                                                }
                                            }
                                            // The local write sees the server values before
                                            // applyLatestOrderSettings changes them. The price
                                            // copy and the dining flag therefore affect only what
                                            // the listener receives, not the stored rows.
                                            if (orderDataLatestResponse != null) {
                                                saveLatestOrderLocally(orderId, orderDataLatestResponse, viewMode);
                                            }

                                            if (orderDataLatestResponse != null) {
                                                List<OrderDataLatestResponse> tmp = new ArrayList<>();
                                                applyLatestOrderSettings(orderDataLatestResponse);
                                                tmp.add(orderDataLatestResponse);
                                                listener.getOrderDataSuccessful(tmp);
                                            } else {
                                                listener.error();
                                            }
                                        } else {
                                            listener.error();
                                        }
                                    } else {
                                        listener.error();
                                    }
                                } else {
                                    listener.getOrderDataFailedWithErrorType(orderDataOutput.getErrorType());
                                }

                            } else {
                                listener.error();
                            }
                        } else {
                            listener.error();
                        }
                    } catch (Exception ex) {
                        listener.error();
                        CommonUtils.logException(ex);
                    }
                }

                // Transport and service errors both map to error(), with no error type.
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error();
                }

                @Override
                public void onErrorService(String errorMsg) {
                    listener.error();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "GetOrderDataLatestFromServer";
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Overwrites the local order and/or its details with the server copy. This happens only when
     * the copy came from another device and differs from the local row by device or by modified
     * time. Any exception, including one from a missing local order, is logged and swallowed, so
     * the caller's listener flow continues either way.
     */
    private void saveLatestOrderLocally(String orderId, OrderDataLatestResponse orderDataLatestResponse, ListViewMode viewMode) {
        try {
            Order localOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            Order latestOrder = orderDataLatestResponse.getLatestOrder();
            List<OrderDetail> orderDetailList = orderDataLatestResponse.getOrderDetailList();
            // Modified dates are compared as text to the second, in 12-hour form with AM/PM, so
            // milliseconds are ignored. For example, local 10:15:30.100 and server 10:15:30.900
            // both format as 10:15:30 AM and count as equal. A copy whose device id equals
            // Cache_DeviceID is never saved. For a copy from another device, a null date on either
            // side forces the save.
            boolean isNeedSaveToLocalDB = !TextUtils.equals(latestOrder.getDeviceID(), CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"))
                    && (!StringUtils.equals(localOrder.getDeviceID(), latestOrder.getDeviceID())
                    || (localOrder.getModifiedDate() == null || latestOrder.getModifiedDate() == null || !StringUtils.equals(DateUtils2.formatDate(localOrder.getModifiedDate(), "dd.MM.yyyy hh:mm:ss a"), DateUtils2.formatDate(latestOrder.getModifiedDate(), "dd.MM.yyyy hh:mm:ss a")))
            );
            if (isNeedSaveToLocalDB) {
                try {
                    MSDBManager.getSingleton().database.beginTransaction();
                    // ORDER_DETAIL mode refreshes only details and ORDER mode only the master;
                    // every other mode refreshes both.
                    if (viewMode != ListViewMode.ORDER_DETAIL) {
                        latestOrder.setEditMode(EditMode.EDIT.getValue());
                        latestOrder.setNeedUpdateModifiedDate(false);
                        SQLiteOrderBL.getInstance().saveOrderOnlyLocal(latestOrder);
                    }
                    // An empty or missing server detail list leaves local details untouched.
                    // Otherwise the local details are replaced wholesale: each existing row is
                    // marked DELETE and removed, then each server line is copied into a new base
                    // marked ADD and saved.
                    if (orderDetailList != null && !orderDetailList.isEmpty() && viewMode != ListViewMode.ORDER) {
                        List<OrderDetailBase> existOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(orderId);
                        if (existOrderDetails != null && !existOrderDetails.isEmpty()) {
                            for (OrderDetailBase orderDetailBase : existOrderDetails) {
                                orderDetailBase.setEditMode(EditMode.DELETE.getValue());
                            }
                            OrderDetailDB.getInstance().deleteSync(existOrderDetails);
                        }
                        List<OrderDetailBase> datas = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetailList) {
                            OrderDetailBase orderDetailBase = new OrderDetailBase();
                            ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                            orderDetailBase.setEditMode(EditMode.ADD.getValue());
                            datas.add(orderDetailBase);
                        }
                        OrderDetailDB.getInstance().saveData(datas, false);
                    }
                    // Master and detail writes share one transaction, so an exception in either
                    // rolls both back.
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                } finally {
                    MSDBManager.getSingleton().database.endTransaction();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Adjusts a server response for display. The order takes the current allow-dining-list option,
     * and each detail's price is reset to its unit price. A null response, order or detail list is
     * skipped, which getLatestOrderForMerge relies on when no base order was found.
     */
    private void applyLatestOrderSettings(OrderDataLatestResponse orderDataLatestResponse) {
        if (orderDataLatestResponse != null) {
            if (orderDataLatestResponse.getLatestOrder() != null) {
                orderDataLatestResponse.getLatestOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            }
            List<OrderDetail> orderDetailList = orderDataLatestResponse.getOrderDetailList();
            if (orderDetailList != null) {
                for (OrderDetail orderDetail : orderDetailList) {
                    orderDetail.setPrice(orderDetail.getUnitPrice());
                }
            }

        }
    }

    /**
     * Fetches the base order and the merge targets' orders in one request. baseOrderId is inserted
     * at index 0 of the caller's own mergeTables list, which must therefore support add, and the
     * caller sees it there afterwards. With a null mergeTables or a blank baseOrderId nothing is
     * inserted and the list is sent as it is.
     */
    public void getLatestOrderForMerge(String baseOrderId, List<String> mergeTables, GetOrderLatestForMergeOrderViaSeverListener listener) {
        try {
            List<String> listAllOrder = mergeTables;
            if (mergeTables != null && !CommonUtils.isNullOrBlank(baseOrderId)) {
                listAllOrder.add(0, baseOrderId);
            }
            CommonService.getInstance().getOrders(listAllOrder, OrderActionType.MERGE_ORDER, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null && !CommonUtils.isNullOrBlank(response.toString())) {
                            OrderDataOutput orderDataOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), OrderDataOutput.class);
                            if (orderDataOutput != null) {
                                if (orderDataOutput.isSuccess()) {
                                    // A successful response with blank data is reported as
                                    // error().
                                    if (!CommonUtils.isNullOrBlank(orderDataOutput.getData())) {
                                        List<OrderDataLatestResponse> orderDataLatestResponses = GsonHelper.fromJsonList(orderDataOutput.getData(), OrderDataLatestResponse.class);
                                        //Tim la don chinh
                                        OrderDataLatestResponse baseOrder = null;
                                        // Matching is by order id, and an entry with a null latest
                                        // order throws and ends in error(). If no entry matches,
                                        // baseOrder stays null and the listener receives null as
                                        // the base together with the full list.
                                        if (orderDataLatestResponses != null) {
                                            for (OrderDataLatestResponse tmp : orderDataLatestResponses) {
                                                Order order = tmp.getLatestOrder();
                                                if (TextUtils.equals(baseOrderId, order.getOrderID())) {
                                                    baseOrder = tmp;
                                                    break;
                                                }
                                            }
                                        }
                                        //Bỏ don chinh ra khoi danh sach
                                        if (baseOrder != null) {
                                            // Removing the base keeps it out of the second
                                            // argument, so the listener receives it only once.
                                            orderDataLatestResponses.remove(baseOrder);
                                        }
                                        applyLatestOrderSettings(baseOrder);
                                        // A null parsed list throws here and is reported as
                                        // error() by the catch.
                                        for (OrderDataLatestResponse tmp : orderDataLatestResponses) {
                                            applyLatestOrderSettings(tmp);
                                        }
                                        listener.getOrderDataSuccessful(baseOrder, orderDataLatestResponses);
                                    } else {
                                        listener.error();
                                    }
                                } else {
                                    listener.getOrderDataFailedWithErrorType(orderDataOutput.getErrorType());
                                }
                            } else {
                                listener.error();
                            }
                        } else {
                            listener.error();
                        }
                    } catch (Exception ex) {
                        listener.error();
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error();
                }

                @Override
                public void onErrorService(String errorMsg) {
                    listener.error();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "GetOrderDataLatestFromServer";
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Posts already built data with action EXCHANGE_ITEM and no event type, so success reaches the
     * callback with a null event and null order. An exception while starting the request is only
     * logged and the callback is not called.
     */
    public void exchangeOrderItems(List<OrderData> postDatas, ISavingOrderResultCallback saveOrderResultCallback) {
        try {
            postOrderDataToServer(postDatas, OrderActionType.EXCHANGE_ITEM, null, saveOrderResultCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Pings the public GetServerDateForMobile endpoint for the cached login type and reports
     * status code and time on success. loadData fills the shared pingStatistics field and fillData
     * reads it, so one ping's outcome passes through that field. Exceptions in either step are
     * logged rather than reported.
     */
    public void pingService(IPingServiceResult callback) {
        try {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            String url = ServiceUrlHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "GetServerDateForMobile", loginType);
            // One loader is reused. clear() stops a previous ping still running before the new
            // one starts, and leaves the loader open for it.
            if (loadTask == null) {
                loadTask = new CompositeDisposable();
            }
            loadTask.clear();
            AsyncLoader.execute(loadTask, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        Log.d("PingService", "Pinging Business Service....");
                        pingStatistics = null;
                        if (NetworkUtils.isNetworkConnected(MyApplication.getAppContext())) {
                            pingStatistics = NetworkUtils.pingUrlWithStats(url, 3000);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // A null result (no network or an exception while pinging) and an
                        // unsuccessful ping both yield onFailed.
                        if (pingStatistics != null) {
                            if (pingStatistics.isSuccess()) {
                                callback.onSuccess(pingStatistics.getStatusCode(), pingStatistics.getTimeMS());
                            } else {
                                callback.onFailed();
                            }
                        } else {
                            callback.onFailed();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Decides how an order goes to the kitchen on a manual print. Without network a message dialog
     * is shown and onPrintFailed is called. Without the kitchen bar the caller continues with
     * direct printing. With the kitchen bar but no configured kitchen print, send history is
     * recorded and direct printing continues. With a configured kitchen print, the PC route sends
     * through KitchenPrintHelper. Otherwise the direct-printer route, or no print route, records
     * history and continues with or without printing.
     */
    public void printOrder(FragmentManager fragmentManager, Context context, Order order, IPrintOrderByManualHandleResultListener callback) {
        // Passed to KitchenPrintHelper; it is true only for BOOKING orders that carry a non-blank
        // booking id.
        boolean isSentCookBooking = (!CommonUtils.isNullOrBlank(order.getBookingID())) && order.getEOrderType() == OrderType.BOOKING;
        try {
            if (!CommonUtils.isNetworkAvailable(context)) {
                new MessageDialog2(context, context.getString(R.string.common_msg_no_internet)).show();
                // callback is null-checked only here; the other branches use it without a check.
                if (callback != null) {
                    callback.onPrintFailed();
                }
            } else {
                if (PermissionManager.getInstance().isUseKitchenBar()) {
                    if (PermissionManager.getInstance().isKitchenPrintConfigured()) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            KitchenPrintHelper.sendKitchenFromIds(fragmentManager, context, false, isSentCookBooking, order, callback);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                            callback.onPrintDirectAndContinue();
                        } else {
                            SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                            //Không xử lý tiếp.
                            callback.onNoPrintActionAndContinue();
                        }
                    } else {
                        SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                        callback.onPrintDirectAndContinue();
                    }
                } else {
                    callback.onPrintDirectAndContinue();
                }

            }


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu master và detail action
     *
     * @param eventType           = null nếu k cần bắn event
     * @param orderBase           Đơn cần lưu master
     * @param detailUpdateList    Danh sách cần lưu chi tiết
     * @param detailDeleteList    danh sách chi tiết cần xóa
     * @param orderActionType     Action gọi save order
     * @param saveOrderCallback   callback hoàn thành
     */
    public void postOrderMasterAndDetail(@Nullable EnumEventType.EnumOrderEventType eventType
            , @Nonnull OrderBase orderBase
            , List<OrderDetailBase> detailUpdateList
            , List<OrderDetailBase> detailDeleteList
            , @NonNull OrderActionType orderActionType
            , @Nonnull ISavingOrderResultCallback saveOrderCallback) {
        // Update lines precede delete lines in the single OrderData sent, and a null or empty list
        // contributes nothing.
        List<OrderData> orderDatas = new ArrayList<>();
        List<OrderDetailBase> orderDetailList = new ArrayList<>();
        if (detailUpdateList != null && detailUpdateList.size() > 0) {
            orderDetailList.addAll(detailUpdateList);
        }
        if (detailDeleteList != null && detailDeleteList.size() > 0) {
            orderDetailList.addAll(detailDeleteList);
        }
        orderDatas.add(new OrderData(orderBase, orderDetailList));
        CommonService.getInstance().postOrderData(orderDatas, orderActionType, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null && !CommonUtils.isNullOrBlank(response.toString())) {
                        SaveOrderDataViaServerResponse saveOrderDataViaServerResponse = GsonHelper.getDefaultGson().fromJson(response.toString(), SaveOrderDataViaServerResponse.class);
                        if (saveOrderDataViaServerResponse != null) {
                            if (saveOrderDataViaServerResponse.isSuccess()) {
                                // Success carries no order or detail lists, only the event type
                                // the caller supplied, so callers work from their own arguments or
                                // the local store.
                                saveOrderCallback.onSaveOrderSuccess(null, null, null, eventType);
                            } else {
                                // Every failure path except a parse exception also logs the full
                                // payload after notifying the callback.
                                saveOrderCallback.onSaveOrderFailedWithErrorType(saveOrderDataViaServerResponse.getErrorType());
                                logSaveOrderAction(orderDatas, orderActionType);
                            }
                        } else {
                            saveOrderCallback.onSaveOrderFailed();
                            logSaveOrderAction(orderDatas, orderActionType);
                        }
                    } else {
                        saveOrderCallback.onSaveOrderFailed();
                        logSaveOrderAction(orderDatas, orderActionType);
                    }
                } catch (Exception ex) {
                    // An exception while parsing is logged and reported as a failed save.
                    CommonUtils.logException(ex);
                    saveOrderCallback.onSaveOrderFailed();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    saveOrderCallback.onSaveOrderFailed();
                    logSaveOrderAction(orderDatas, orderActionType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onErrorService(String errorMsg) {
                try {
                    saveOrderCallback.onSaveOrderFailed();
                    logSaveOrderAction(orderDatas, orderActionType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public String getTag() {
                return "postOrderMasterAndDetailData";
            }
        });
    }

    /**
     * Save background order từ data đã prepare
     *
     * @param prepareOrderData   Dữ liệu đã prepare
     * @param eventType          Event cần bắn khi save thành công
     * @param orderActionType    Action gọi save order
     * @param saveOrderCallback  callback khi save xong
     */
    public void saveOrderFromPrepareData(@Nonnull PrepareOrderData prepareOrderData
            , @Nullable EnumEventType.EnumOrderEventType eventType
            , @NonNull OrderActionType orderActionType
            , @Nonnull ISavingOrderResultCallback saveOrderCallback) {
        OrderBase orderBaseToSync = prepareOrderData.getOrderBaseToSync();
        List<OrderDetailBase> detailUpdateSyncList = null;
        List<OrderDetailBase> detailDeleteSyncList = null;

        // A null detail result means a master-only post: both lists stay null and
        // postOrderMasterAndDetail sends an empty detail list.
        if (prepareOrderData.getPrepareOrderDetailDataResult() != null) {
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
            detailUpdateSyncList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            detailDeleteSyncList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
        }
        postOrderMasterAndDetail(eventType, orderBaseToSync, detailUpdateSyncList, detailDeleteSyncList, orderActionType, saveOrderCallback);
    }

    /**
     * Posts prepared order data. Once the server accepts, it writes the same data locally in one
     * transaction, together with the customer, dining-table references and optional change
     * histories. It then sends the order event and returns the prepared order. Before posting it
     * decides the change-info flag and copies it onto the base that is sent, so the server and
     * local rows carry the same value.
     */
    public void saveOrderWithHistory(boolean isNotStripDate
            , @Nonnull PrepareOrderData prepareOrderData
            , @Nullable List<OrderDetail> chairIDHas
            , @Nullable EnumEventType.EnumOrderEventType eventType
            , @NonNull OrderActionType orderActionType
            , @Nonnull ISavingOrderResultCallback orderCallback) {
        Order order = prepareOrderData.getOrder();

        try {
            // When isNotStripDate is false: with the option off, the flag is false. With no
            // kitchen-bar detail list or an unchanged print, it is true exactly when merge or
            // transfer histories exist. Otherwise, an empty update list gives true, updates
            // accepted by AddOrderBusiness.isNotSentOrderDetailBases give false, and any other
            // update list gives true. When isNotStripDate is true, the flag is false.
            if (!isNotStripDate) {
                List<OrderDetail> orderDetailKitchenBarList = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (!CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    order.setChangeInforOrder(false);
                } else {
                    if (orderDetailKitchenBarList == null || !order.isPrintOrderChanged()) {
                        List<OrderHistory> orderHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        if (orderHistories != null && !orderHistories.isEmpty()) {
                            order.setChangeInforOrder(true);
                        } else {
                            order.setChangeInforOrder(false);
                        }
                    } else {
                        PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                        if (prepareOrderDetailDataResult.getDetailUpdateSyncList() == null || prepareOrderDetailDataResult.getDetailUpdateSyncList().isEmpty()) {
                            // Inside this branch isPrintOrderChanged is already true, so an empty
                            // or null update list sets the flag.
                            if (order.isPrintOrderChanged()) {
                                order.setChangeInforOrder(true);
                            }
                        } else if (AddOrderBusiness.isNotSentOrderDetailBases(prepareOrderDetailDataResult.getDetailUpdateSyncList())) {
                            order.setChangeInforOrder(false);
                        } else {
                            order.setChangeInforOrder(true);
                        }
                    }
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // The base is what postOrderMasterAndDetail sends, so the decided flag reaches the server.
        prepareOrderData.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
        saveOrderFromPrepareData(prepareOrderData
                , eventType
                , orderActionType
                , new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> localOrderDetailList, List<OrderDetail> deletedLocalOrderDetailList, EnumEventType.EnumOrderEventType orderEventType) {
                        try {
                            try {
                                MSDBManager.getSingleton().database.beginTransaction();
                                // The customer is saved only when a name was typed with no linked
                                // customer id, and only if the prepared data carries a customer.
                                if ((order.getCustomerName() != null && order.getCustomerName().length() > 0)
                                        && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                                    Customer customer = prepareOrderData.getCustomer();
                                    if (customer != null) {
                                        SQLiteCustomerBL.getInstance().saveOrder(customer);
                                    }
                                }
                                boolean currentSaveOrderHistoryConfig = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
                                // Read before the prepared master is written below, then given the
                                // prepared order's name and phone; it feeds the history records
                                // built later.
                                Order orderTmp = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                                if (orderTmp != null) {
                                    orderTmp.setCustomerName(order.getCustomerName());
                                    orderTmp.setCustomerTel(order.getCustomerTel());
                                }
                                PermissionManager permissionManager = PermissionManager.getInstance();
                                boolean isUseSaas = permissionManager.isUseSaas();
                                PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                                List<OrderBase> orderBases = new ArrayList<>();
                                orderBases.add(prepareOrderData.getOrderBaseToSync());
                                // The master, the update details, the delete details and the
                                // reprint histories each go through saveData with false, so delete
                                // lines use the same call as updates.
                                OrderDB.getInstance().saveData(orderBases, false);

                                if (prepareOrderDetailDataResult != null) {
                                    if (prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList() != null && !prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList().isEmpty()) {
                                        SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList());
                                    }
                                    if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null && !prepareOrderDetailDataResult.getDetailUpdateSyncList().isEmpty()) {
                                        OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailUpdateSyncList(), false);
                                    }
                                    if (prepareOrderDetailDataResult.getDetailDeleteSyncList() != null && !prepareOrderDetailDataResult.getDetailDeleteSyncList().isEmpty()) {
                                        OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailDeleteSyncList(), false);

                                    }
                                }

                                // Removed references are deleted first, then each remaining
                                // reference is stamped ADD. Orders allowed to keep dining tables
                                // in the draft use insertSync; the others use saveData.
                                SaveDinningTableReferenceResult saveDinningTableReferenceResult = prepareOrderData.getSaveDinningTableReferenceResult();
                                if (saveDinningTableReferenceResult != null) {
                                    List<DinningTableReferenceBase> dinningTableReferenceDeletedList = saveDinningTableReferenceResult.getDinningTableReferenceDeletedList();
                                    SQLiteOrderBL.getInstance().deleteDinningTableReferenceBase(dinningTableReferenceDeletedList);
                                    List<DinningTableReferenceBase> dinningTableReferenceList = saveDinningTableReferenceResult.getDinningTableReferenceList();
                                    if (dinningTableReferenceList != null) {
                                        for (DinningTableReferenceBase dinningTableReference : dinningTableReferenceList) {
                                            dinningTableReference.setEditMode(EditMode.ADD.getValue());
                                        }
                                        // kiem tra xem co luu vao don nhap k
                                        if (order.isAllowStoreDinningInOrderTemp()){
                                            DinningTableReferenceDB.getInstance().insertSync(dinningTableReferenceList);
                                        }else{
                                            DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceList);
                                        }
                                    }
                                }

                                // Uses the option value read at success time, not the one read
                                // when deciding the flag. A non-empty chairIDHas is saved through
                                // saveOrderHistoryInGetTaleBooking. When isNotStripDate is true
                                // and SaaS is off, a change history is built from the stored order
                                // and its current details: a hidden, printable CHANGE_ORDER entry
                                // if nothing has been printed yet, otherwise the entry from
                                // createOrderChangeHistory.
                                if (currentSaveOrderHistoryConfig) {
                                    if (chairIDHas != null && !chairIDHas.isEmpty()) {
                                        SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(orderTmp, chairIDHas);
                                    }
                                    if (isNotStripDate && !isUseSaas) {
                                        List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                                        OrderHistory orderHistory = null;
                                        if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                                            orderHistory = OrderHistoryHelper.buildHistory(order.getOrderID(), new DataContent(orderTmp, orderDetails), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                                            orderHistory.setDisplay(false);
                                            orderHistory.setPrint(true);
                                        } else {
                                            orderHistory = OrderHistoryHelper.createOrderChangeHistory(orderTmp, orderDetails);
                                        }
                                        if (orderHistory != null) {
                                            List<OrderHistory> orderHistoryList = new ArrayList<>();
                                            orderHistoryList.add(orderHistory);
                                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoryList, false);
                                            if (!CommonUtils.isSelectPrintOrderEnabled()) {
                                                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                                            }
                                        }
                                    }
                                }
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                // Rethrown so the outer catch reports onSaveOrderFailed instead of
                                // success. The finally still rolls back and, as on success, sends
                                // the event.
                                throw ex;
                            } finally {
                                MSDBManager.getSingleton().database.endTransaction();
                                OrderEventBuilder.create()
                                        .withOrderData(order)
                                        .setIncludeOrderDetails(true)
                                        .setIncludeDinningTables(true)
                                        .withEventType(orderEventType)
                                        .withEmployee(AppController.currentEmployee)
                                        .sendAsync();
                            }
                            //Trả về cho User.
                            if (orderCallback != null) {
                                // Returns the prepared order rather than the server's null order,
                                // with no detail lists.
                                orderCallback.onSaveOrderSuccess(order, null, null, orderEventType);
                            }


                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            if (orderCallback != null) {
                                orderCallback.onSaveOrderFailed();
                            }
                        }
                    }

                    @Override
                    public void onSaveOrderFailed() {
                        if (orderCallback != null) {
                            orderCallback.onSaveOrderFailed();
                        }
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        if (orderCallback != null) {
                            orderCallback.onSaveOrderFailedWithErrorType(errorType);
                        }
                    }
                });
    }


    /**
     * Adapts the typed cancel response to ISavingOrderResultCallback. The response's detail list
     * fills both list positions, and every RequestError becomes onSaveOrderFailed.
     */
    private void requestCancelOrder(String orderId, CancelReason cancelReasonID, EnumEventType.EnumOrderEventType orderEventType, @Nonnull ISavingOrderResultCallback orderCallback) {
        CommonService.getInstance().cancelOrder(orderId, cancelReasonID, new IRequestListener<SavingOrderDataResult>() {
            @Override
            public void onResponse(SavingOrderDataResult response) {
                orderCallback.onSaveOrderSuccess(response.getOrder(), response.getOrderDetailListl(), response.getOrderDetailListl(), orderEventType);
            }

            @Override
            public void onError(RequestError error, String message) {
                orderCallback.onSaveOrderFailed();
            }
        });
    }

    /**
     * After the server accepts the payment request, the returned order is stored locally with
     * status REQUEST_PAYMENT and the refresh-invoice flag set. An event is sent for that base, and
     * the caller gets the server's order and lists. A null server order throws and is reported as
     * onSaveOrderFailed.
     */
    public void requestPayment(String orderId, String orderDescription, String voiceID, @Nonnull ISavingOrderResultCallback orderCallback) {
        CommonService.getInstance().requestPayment(orderId, orderDescription, voiceID, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> localOrderDetailList, List<OrderDetail> deletedLocalOrderDetailList, EnumEventType.EnumOrderEventType orderEventType) {
                try {
                    // EDIT is set on the server order before copying, so the stored base carries
                    // it.
                    order.setEditMode(EditMode.EDIT.getValue());
                    List<OrderBase> orderBases = new ArrayList<>();
                    OrderBase orderBase = new OrderBase();
                    try {
                        ObjectFieldCopier.copyFields(orderBase, order);
                        orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                        orderBase.setRefreshSAInvoice(true);
                        orderBases.add(orderBase);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                    OrderDB.getInstance().saveData(orderBases, false);
                    //Gửi sự kiện cập nhật thay đổi đơn hàng
                    OrderEventBuilder.create()
                            .withOrder(orderBase)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
                    orderCallback.onSaveOrderSuccess(order, localOrderDetailList, deletedLocalOrderDetailList, orderEventType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    orderCallback.onSaveOrderFailed();
                }
            }

            @Override
            public void onSaveOrderFailed() {
                orderCallback.onSaveOrderFailed();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                orderCallback.onSaveOrderFailedWithErrorType(errorType);
            }
        });
    }

    /**
     * Same as requestPayment with no description and no voice id.
     */
    public void requestPaymentById(String orderId, @Nonnull ISavingOrderResultCallback orderCallback) {
        requestPayment(orderId, null, null, orderCallback);
    }

    /**
     * Handles responses like postOrderMasterAndDetail, but for an already built list such as one
     * from buildOrderDataList. Success gives a null order and null lists with the supplied event
     * type, and a server-flagged failure gives the error type. Every other failure except a parse
     * exception also logs the payload.
     */
    public void postOrderDataToServer(List<OrderData> orderDatas, OrderActionType orderActionType, @Nullable EnumEventType.EnumOrderEventType orderEventType, @Nonnull ISavingOrderResultCallback saveOrderResultCallback) {
        CommonService.getInstance().postOrderData(orderDatas, orderActionType, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null && !CommonUtils.isNullOrBlank(response.toString())) {
                        SaveOrderDataViaServerResponse saveOrderDataViaServerResponse = GsonHelper.getDefaultGson().fromJson(response.toString(), SaveOrderDataViaServerResponse.class);
                        if (saveOrderDataViaServerResponse != null) {
                            if (saveOrderDataViaServerResponse.isSuccess()) {
                                saveOrderResultCallback.onSaveOrderSuccess(null, null, null, orderEventType);
                            } else {
                                saveOrderResultCallback.onSaveOrderFailedWithErrorType(saveOrderDataViaServerResponse.getErrorType());
                                logSaveOrderAction(orderDatas, orderActionType);
                            }
                        } else {
                            saveOrderResultCallback.onSaveOrderFailed();
                            logSaveOrderAction(orderDatas, orderActionType);
                        }
                    } else {
                        saveOrderResultCallback.onSaveOrderFailed();
                        logSaveOrderAction(orderDatas, orderActionType);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    saveOrderResultCallback.onSaveOrderFailed();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    saveOrderResultCallback.onSaveOrderFailed();
                    logSaveOrderAction(orderDatas, orderActionType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onErrorService(String errorMsg) {
                try {
                    saveOrderResultCallback.onSaveOrderFailed();
                    logSaveOrderAction(orderDatas, orderActionType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public String getTag() {
                return "postOrderMasterAndDetailData";
            }
        });
    }
}
