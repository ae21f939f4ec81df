/*
 * Persists an order and its lines. saveOrderData writes both inside one SQLite transaction, marks
 * the lines sent according to the print method, and records change or reprint history. It also
 * advances the order number when the order has no online id. saveOrderMasterDetailByService posts
 * the same kind of data through SaveOrderDataBussines and reports back by callback. saveSAInvoice
 * builds an invoice from the order, computes its amounts and saves it; when the order has a coupon
 * code, it first looks up the coupon.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class MobileDetailOrderGrabModel implements IMobileDetailOrderGrabContact.IModel {
    /**
     * Marks each line printed, stamps it with the group id, and builds one history entry per line.
     * All entries share a single GMT timestamp. For example, three lines give three entries with
     * the same date.
     */
    private List<ReprintHistoryBase> createReprintHistoryList(String sendKitchenGroupID, OrderBase order, List<OrderDetailBase> orderDetailBases) {
        List<ReprintHistoryBase> reprintHistoryList = new ArrayList<>();
        Date gmtDate = CommonUtils.getCurrentGmtDate();
        for (OrderDetailBase orderDetailBase : orderDetailBases) {
            orderDetailBase.setPrintStatus(true);
            orderDetailBase.setSendKitchenBarGroupID(sendKitchenGroupID);
            ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderDetailReprintHistory(
                    sendKitchenGroupID,
                    order,
                    orderDetailBase,
                    gmtDate
            );
            reprintHistoryList.add(reprintHistoryBase);
        }
        return reprintHistoryList;
    }

    @Override
    public boolean saveOrderData(boolean isUpdateOrder, PrintMethod printMethod, BookingDeliveryPackage data) {
        // The transaction begins before the try. It is marked successful only after every step
        // passes; otherwise the finally block ends it unmarked.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            // Both option flags are read once, at the start, and decide the history branch further
            // down.
            boolean allowConcurrentOrdering = PermissionManager.getInstance().canServeMultiDishNow();
            boolean allowOrderSnapshots = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            OrderBase orderBase = data.getOrderData().getOrder();
            List<OrderDetailBase> orderDetailBases = data.getOrderData().getOrderDetailList();

            // When the flag is set, a sync record for the "OrderData" group is built from the
            // order and its lines while the transaction is open.
            if (isUpdateOrder) {
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList(orderDetailBases)
                        .build()
                        .insertNow();
            }

            // DIRECT leaves printStatus false, while PC_NEW and PC_OLD set it true; all three mark
            // the lines SENT. Any other method leaves the lines as they arrived.
            if (printMethod == PrintMethod.DIRECT) {
                for (OrderDetailBase orderDetailBase : orderDetailBases) {
                    orderDetailBase.setPrintStatus(false);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printMethod == PrintMethod.PC_NEW) {
                for (OrderDetailBase orderDetailBase : orderDetailBases) {
                    orderDetailBase.setPrintStatus(true);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printMethod == PrintMethod.PC_OLD) {
                for (OrderDetailBase orderDetailBase : orderDetailBases) {
                    orderDetailBase.setPrintStatus(true);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            }

            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            OrderDB.getInstance().saveData(orderBases, false);
            OrderDetailDB.getInstance().saveData(orderDetailBases, false);

            if (printMethod != PrintMethod.NONE) {
                // Reads the group id from the first line, so an empty line list throws here, and
                // the method returns false.
                String sendKitchenGroupID = orderDetailBases.get(0).getSendKitchenBarGroupID();
                // With concurrent ordering, only the order-change history is saved. Otherwise,
                // reprint history, change-order history and the order's change info are updated as
                // the options allow.
                if (allowConcurrentOrdering) {
                    OrderChangeFormatter.saveOrderChangedHistory(false, orderBase.getOrderID(), true, false);
                } else {
                    if (allowOrderSnapshots) {
                        List<ReprintHistoryBase> reprintHistoryBases = createReprintHistoryList(sendKitchenGroupID, orderBase, orderDetailBases);
                        if (!reprintHistoryBases.isEmpty()) {
                            SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBases, false);
                        }
                    }
                    if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                        SQLiteOrderTabletBL.getInstance().saveOrderHistory(data.getOrder(), SaveActionType.SENT_KITCHEN, Collections.emptyList(), false);
                    }
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderBase.getOrderID(), false);
                }
            }

            // Orders with an online id keep their number; only orders without one advance the auto
            // id.
            if (TextUtils.isEmpty(orderBase.getOrderOnlineID())) {
                increaseOrderNo();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception in the steps above makes the result false, and the transaction ends
            // without being marked successful.
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return true;
    }

    @Override
    public void saveOrderMasterDetailByService(OrderData data, final ISavingOrderResultCallback callback) {
        try {
            SaveOrderDataBussines.getInstance().postOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, data.getOrder(), data.getOrderDetailList(), null, OrderActionType.ADD_ORDER, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void saveSAInvoice(Order order, List<OrderDetail> orderDetailList) {
        try {
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            // Each invoice gets a new UUID reference and the next invoice number from
            // SQLiteOrderBL.
            String refId = CommonUtils.generateUuid();
            String invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refId);
            saInvoice.setRefNo(invoiceNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            saInvoice.setBranchID(CommonUtils.getCachedBranchId());
            Date curDateStr = CommonUtils.getCurrentGmtDate();
            // The created date and creator come from the converted order when present. The
            // modified fields are always set to now and the current user.
            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(curDateStr);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy()))
                saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setModifiedDate(curDateStr);
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());
            // The waiting number copies the order number only when automatic waiting numbers are
            // enabled.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                saInvoice.setWaitingNumber(order.getOrderNo());
            }
            List saInvoiceDetailList = OrderConverter.toSAInvoiceDetails(orderDetailList, saInvoice);
            // Amounts are computed from the details split into taxed and untaxed groups. Whether
            // VAT applies depends on the order type.
            PaymentBusiness.calculateInvoiceAmountsDefault(saInvoice, saInvoiceDetailList,
                    PaymentBusiness.groupTaxWrappers(saInvoice,
                            PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetailList),
                            PaymentBusiness.getUntaxedDetailsWithoutInvoice(saInvoiceDetailList)),
                    PaymentBusiness.isVatApplicable(order.getOrderType()), true);
            // This empty list is passed to every save path below.
            List dynamicProperty = new ArrayList<>();
            if (!TextUtils.isEmpty(order.getCouponCode())) {
                // With a coupon, the invoice is saved only after the lookup returns; a null
                // response or an error saves it without coupon.
                IRequestListener<CouponFiveFoodOutput> couponCodeCallback = new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        if (response != null) {
                            try {
                                SAInvoiceCoupon saInvoiceCouponInput = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), response);
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, saInvoiceCouponInput, dynamicProperty, null, null, false);
                                // The reload event is posted only on the path where the coupon
                                // lookup succeeds.
                                EventBus.getDefault().post(new OnReloadListOrderQS());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else {
                            try {
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, null, dynamicProperty, null, null, false);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        try {
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, null, dynamicProperty, null, null, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                };
                // On this branch, the invoice is saved inside the callback, not before this call
                // returns.
                CommonService.getInstance().getCouponInfo(order.getCouponCode(), order.getOrderID(), false, couponCodeCallback);
            } else {
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, null, dynamicProperty, null, null, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void increaseOrderNo() {
        // Advances the stored auto id that supplies the next order number.
        SQLiteOrderBL.getInstance().updateAutoID();
    }

}
