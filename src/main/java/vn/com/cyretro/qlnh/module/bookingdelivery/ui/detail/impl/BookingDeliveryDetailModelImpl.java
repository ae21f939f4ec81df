/*
 * Backs the booking and delivery detail screen. Remote calls go to the injected service or the
 * CommonService singleton and answer through listeners. Local reads come from the SQLite stores,
 * and most of them log any exception and return null. Three flows do real work. saveSAInvoice
 * builds a taxed sales invoice from an order and may wait for a coupon lookup before storing it.
 * The two print methods turn a package into a kitchen print request for the cashier PC.
 * saveOrderData writes the order, its details and its print history in one database transaction.
 * The only instance state is the injected service.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.IBookingDeliveryDetailModel;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * The presenter layer reaches data through this interface implementation. Apart from mService it
 * holds no state, so one instance can serve repeated calls.
 */
public class BookingDeliveryDetailModelImpl implements IBookingDeliveryDetailModel {

    /**
     * Only updateBookingDeliveryStatus and fetchOrderDetailByMaster use this service. The other
     * remote calls go through CommonService.getInstance() instead.
     */
    private BookingDeliveryService mService;
    public BookingDeliveryDetailModelImpl(BookingDeliveryService service) {
        mService = service;
    }


    @Override
    public void updateBookingDeliveryStatus(String orderId,
                                            String bookingDeliveryId,
                                            EBookingDeliveryStatus status,
                                            RejectReasonType rejectReasonType,
                                            String rejectReason,
                                            IRequestListener<GetDeliveryFrom5FoodResult> requestListener) {
        // Passes every argument on unchanged. The outcome arrives asynchronously on
        // requestListener, so this method returns before the status is updated.
        mService.updateBookingDeliveryStatus(orderId,
                bookingDeliveryId,
                status,
                rejectReasonType,
                rejectReason,
                requestListener);
    }

    @Override
    public void getOrderOnlineDetail(String orderID, IRequestListener<GetOrderOnlineDetailResponse> listener) {
        CommonService.getInstance().getOrderOnlineDetail(orderID, listener);
    }

    @Override
    public void updateStatusOrderOnline(UpdateStatusOrderOnlineParam param, IRequestListener<MISAServiceOutput> listener) {
        CommonService.getInstance().updateOrderOnlineStatus(param, listener);
    }

    @Override
    public void createMembershipInfo(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> listener) {
        CommonService.getInstance().submitMembership(membershipInfo, listener);
    }

    /**
     * Huy notification
     */
    @Override
    public void deleteNotificationByOrderOnlineID(String objectID) {
        // Any exception is logged and swallowed, so the caller gets no signal that the
        // notification was not deleted.
        try {
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(objectID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Huy notification
     */
    @Override
    public void deleteNotificationByBookingDeliveryID(String objectID) {
        // Uses the same store call as deleteNotificationByOrderOnlineID. The two methods differ
        // only in which kind of ID the caller passes as the object ID.
        try {
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(objectID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ly gi chnh sch thi gian hin ti
     */
    @Override
    public TimeSlot getCurrentTimeSlot() {
        try {
            // Looks up the slot for the cached branch ID. If the lookup throws, the exception is
            // logged and the method returns null, so callers must handle null.
            return SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    @Override
    public void increaseOrderNo() {
        // saveOrderData calls this inside its transaction, and only for orders that have no online
        // order ID.
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    @Override
    public void saveSAInvoice(Order saInvoiceInstance, List<OrderDetail> listDetail) {
        try {
            // Every call makes a new invoice. It gets a fresh UUID as RefID and the next invoice
            // number from the order store as RefNo, and is marked ADD, so calling twice for one
            // order stores two invoices.
            SAInvoice saInvoice = OrderConverter.toSAInvoice(saInvoiceInstance);
            String refID = CommonUtils.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refID);
            saInvoice.setRefNo(refNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            saInvoice.setBranchID(CommonUtils.getCachedBranchId());
            Date currentDate = CommonUtils.getCurrentGmtDate();
            // Creation date and creator from the converted order are kept when present. The
            // modified fields are always reset to now and to the cached user.
            if (saInvoice.getCreatedDate() == null)
                saInvoice.setCreatedDate(currentDate);
            if (TextUtils.isEmpty(saInvoice.getCreatedBy()))
                saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setModifiedDate(currentDate);
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());
            // The waiting number is copied from the order number only when automatic waiting
            // numbers are enabled. Otherwise it keeps whatever the conversion set.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                saInvoice.setWaitingNumber(saInvoiceInstance.getOrderNo());
            }
            //Tinh thue cho saInvoice
            List listSAInvoiceDetail = OrderConverter.toSAInvoiceDetails(listDetail, saInvoice);
            List listForTaxCaculate = PaymentBusiness.filterDetailsWithTaxRate(listSAInvoiceDetail);
            List listTaxWrapperData = PaymentBusiness.groupTaxWrappers(
                    saInvoice,
                    listForTaxCaculate,
                    PaymentBusiness.getUntaxedDetailsWithoutInvoice(listSAInvoiceDetail)
            );
            boolean isVatApplicable = PaymentBusiness.isVatApplicable(saInvoiceInstance.getOrderType());
            PaymentBusiness.calculateInvoiceAmountsDefault(
                    saInvoice,
                    listSAInvoiceDetail,
                    listTaxWrapperData,
                    isVatApplicable,
                    true);
            // cc k thanh ton online
            List<SAInvoicePayment> listSaInvPayment = new ArrayList<>();
            // An order already paid online gets a payment row for that amount, and the remaining
            // amount drops by the same figure, floored at zero. For example, remaining 150000
            // minus 200000 paid online gives -50000, which is stored as 0.
            if (saInvoiceInstance.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                listSaInvPayment.add(getSAInvoicePaymentOrderOnline(saInvoice, saInvoiceInstance));
                double remainAmount = PreciseNumber.subtract(saInvoice.getRemainAmount(),
                        saInvoiceInstance.getPaymentAmountOrderOnline()).getValue();
                if (remainAmount < 0) remainAmount = 0;
                saInvoice.setRemainAmount(remainAmount);
            }

            //update coupon code for 5food
            if (!TextUtils.isEmpty(saInvoiceInstance.getCouponCode())) {
                CommonService.getInstance().getCouponInfo(saInvoiceInstance.getCouponCode(), saInvoiceInstance.getOrderID(),
                        false, new IRequestListener<CouponFiveFoodOutput>() {
                            @Override
                            public void onError(RequestError requestError, String message) {
                                // A failed coupon lookup still saves the invoice, only without a
                                // coupon row.
                                try {
                                    //ko co thong tin coupon
                                    SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, null, listSaInvPayment, null, null, false);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                                // A null response saves the invoice with no coupon row.
                                if (couponFiveFoodOutput != null) {
                                    try {
                                        // The coupon row is keyed by the invoice RefID set above.
                                        // Of all the save paths, only this one posts
                                        // OnReloadListOrderQS to refresh the order list.
                                        SAInvoiceCoupon saInvoiceCouponQS = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), couponFiveFoodOutput);
                                        SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, saInvoiceCouponQS, listSaInvPayment, null, null, false);
                                        EventBus.getDefault().post(new OnReloadListOrderQS());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                } else {
                                    try {
                                        SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, null, listSaInvPayment, null, null, false);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }
                        });
            } else
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, null, listSaInvPayment, null, null, false);

        } catch (Exception ex) {
            // This catch covers only the synchronous part. Exceptions inside the coupon callbacks
            // are caught and logged there.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the payment row for money already paid online. Both arguments may be null, and each
     * null one simply leaves its fields unset. The RefID linking the payment to its invoice is
     * read from saInvoice, so saInvoice must already have its RefID, as saveSAInvoice ensures.
     */
    private SAInvoicePayment getSAInvoicePaymentOrderOnline(SAInvoice saInvoice, Order saInvoiceInstance) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        if (saInvoiceInstance != null) {
            saInvoicePayment.setPaymentType(saInvoiceInstance.getCardTypeOrderOnline());
            saInvoicePayment.setCardID(saInvoiceInstance.getCardIDOrderOnline());
            saInvoicePayment.setAmount(saInvoiceInstance.getPaymentAmountOrderOnline());
            saInvoicePayment.setPaymentName(saInvoiceInstance.getCardNameOrderOnline());
        }
        if (saInvoice != null) {
            saInvoicePayment.setRefID(saInvoice.getRefID());
            saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
            saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
        }
        saInvoicePayment.setPaymentOrderOnline(true);
        // The created date comes from CommonUtils while the modified date comes from DateUtils2;
        // both are the current GMT time.
        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
        return saInvoicePayment;
    }


    /**
     * In ban online
     *
     * @param order
     * @param orderType
     * @param listener
     */
    @Override
    public void printOrderSendKitchenBarViaCashierPC(BookingDeliveryPackage order,
                                                     PrintType orderType,
                                                     IPrintOrderViaCashierPCListener listener) {
        // order.getOrder() must not be null, because its order ID is read to build the simple
        // details. The null second argument to sendPrintRequestViaPc is passed on as given.
        Order orderInstance = order.getOrder();
        List<OrderDetail> listOrderDetail = order.getOrderDetailList();
        ObjectKitchenOrder orderPrint = new ObjectKitchenOrder();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(orderInstance);
        List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper.toSimpleOrderDetails(orderInstance.getOrderID(), listOrderDetail);
        orderPrint.setOrderMaster(simpleOrder);
        orderPrint.setListOrderDetail(listSimpleOrderDetail);
        KitchenPrintHelper.sendPrintRequestViaPc(orderPrint, null, orderType, listener);
    }

    @Override
    public void printOrderSendKitchenBarViaCashierPCWithOrderData(BookingDeliveryPackage order, PrintType orderType, IPrintAndSaveOrderViaCashierPCListener listener) {
        // Builds the same simple order and details as printOrderSendKitchenBarViaCashierPC, but in
        // the mobile print object so that a save request can ride along with the print request.
        Order orderInstance = order.getOrder();
        List<OrderDetail> listOrderDetail = order.getOrderDetailList();
        ObjectKitchenOrderMobile orderPrint = new ObjectKitchenOrderMobile();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(orderInstance);
        List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper.toSimpleOrderDetails(orderInstance.getOrderID(), listOrderDetail);
        orderPrint.setOrderMaster(simpleOrder);
        orderPrint.setListOrderDetail(listSimpleOrderDetail);

        // The save request carries only this package's OrderData, as a one-element list.
        List<OrderData> orderDataList = new ArrayList<>();
        OrderData orderData = order.getOrderData();
        orderDataList.add(orderData);

        // The device ID is read from cached preferences and may be null if nothing was cached. It
        // is passed to the server parameter as is, with the web view version and the
        // send-to-kitchen action value.
        String deviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        String webVersion = AppConfig.webViewVersion;
        SaveOrderServerParam saveOrderParam = new SaveOrderServerParam(orderDataList, deviceID, webVersion, OrderActionType.SEND_KITCHEN_BAR.getValue());
        orderPrint.setSaveOrderParam(saveOrderParam);

        KitchenPrintHelper.sendMobileOrderToPcAndSave(orderPrint, null, orderType, listener);
    }


    @Override
    public boolean isNetworkAvailable() {
        // Checks connectivity with the application context, so it does not depend on any screen
        // still being alive.
        return CommonUtils.isNetworkAvailable(MyApplication.getAppContext());
    }


    @Override
    public void fetchOrderDetailByMaster(String orderId, IRequestListener<GetBookingDeliveryDetailResult> listener) {
        // Forwards to the injected service. The result arrives on listener.
        mService.fetchOrderDetailByMaster(orderId, listener);
    }

    /**
     * Luu order va chi tiet order qua service
     */
    @Override
    public void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback callback) {
        try {
            // Posts the order and its details with the card check-order event type and the
            // ADD_ORDER action. If this throws, the catch only logs, and this method does not
            // notify callback itself.
            SaveOrderDataBussines.getInstance().postOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, orderData.getOrder(), orderData.getOrderDetailList(), null, OrderActionType.ADD_ORDER, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



     /**
     * C th hin th cc mn con ca 1 mn trong bn
     */
    @Override
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String orderDetailID) {
        try {
            // Any exception is logged and null is returned. Callers must tell null (failure) apart
            // from an empty list.
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetailID);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * C cc mn con ca mt combo hay khng theo combo ID
     */
    @Override
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemId) {
        // listResult stays null if the first query throws. If a later step throws, the list
        // already loaded is returned without its remaining filtering or sorting.
        List<InventoryItemMaterial> listResult = null;
        try {
            listResult = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemId);
            // The return value of the filter, if it has one, is ignored. listResult is what this
            // method returns.
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemId, listResult);
            InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemId);
            // Materials of a COMBO item keep their configured sort order. For any other item, or
            // when the item is not found, they are sorted by name and price.
            boolean isComboMaterial = item != null && item.getEInventoryItemType() == InventoryItemType.COMBO;
            if (isComboMaterial)
                InventoryItemListUtils.sortMaterialsBySortOrder(listResult);
            else
                InventoryItemListUtils.sortMaterialsByNameAndPrice(listResult);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return listResult;
    }

    @Override
    public List<Customer> findCustomerByKeyword(String fullName) {
        try {
            // The keyword has its Vietnamese accents removed before the search. On any exception,
            // null is returned rather than an empty list.
            return SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(fullName));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }



    /**
     * Luu order va chi tiet order vao DB trong mot transaction
     */
    @Override
    public boolean saveOrderData(boolean sendToPrinter, PrintMethod actionType, BookingDeliveryPackage orderData) {
        // All writes below share one transaction. It is marked successful only just before
        // returning true. Any exception skips that mark, so the finally block ends the transaction
        // without committing and the method returns false.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            // Both option flags are read once, before any writes, and decide which history records
            // are kept below.
            boolean isMultiPlayer = PermissionManager.getInstance().canServeMultiDishNow();
            boolean hasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            OrderBase order = orderData.getOrderData().getOrder();
            List<OrderDetailBase> listOrderDetail = orderData.getOrderData().getOrderDetailList();
            // When the order goes to the printer, a sync record for the order and its details is
            // inserted immediately, inside this transaction.
            if (sendToPrinter) {
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(order).withDetailList(listOrderDetail).build().insertNow();
            }
            // DIRECT marks details as not yet printed, while PC_NEW and PC_OLD mark them as
            // printed. All three set the status to SENT. Any other print method leaves the details
            // untouched.
            if (PrintMethod.DIRECT == actionType)
                for (final OrderDetailBase od : listOrderDetail) {
                    od.setPrintStatus(false);
                    od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            else if (PrintMethod.PC_NEW == actionType)
                for (final OrderDetailBase od : listOrderDetail) {
                    od.setPrintStatus(true);
                    od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            else if (PrintMethod.PC_OLD == actionType)
                for (final OrderDetailBase od : listOrderDetail) {
                    od.setPrintStatus(true);
                    od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(order);
            // The master row is saved before its details, each with the same false flag.
            OrderDB.getInstance().saveData(listOrder, false);
            OrderDetailDB.getInstance().saveData(listOrderDetail, false);
            if (actionType != PrintMethod.NONE) {
                // The group ID comes from the first detail. An empty detail list throws here,
                // which rolls the transaction back and returns false.
                String sendKitchenBarGroupID = listOrderDetail.get(0).getSendKitchenBarGroupID();
                if (isMultiPlayer) {
                    // In multi-dish mode, only an order change history entry is saved. The reprint
                    // history and order history branch is skipped.
                    OrderChangeFormatter.saveOrderChangedHistory(false, order.getOrderID(), true, false);
                } else {
                    if (hasOrderHistoryStorage) {
                        // Builds one reprint record per detail, and saves them only when at least
                        // one was built.
                        List<ReprintHistoryBase> list = createReprintHistoryBaseListByOrderDetailList(sendKitchenBarGroupID,
                                order, listOrderDetail);
                        if (!list.isEmpty())
                            SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(list, false);
                    }
                    //luu lai mon da in cho phien ban cu
                    if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                        // Saves the old-style sent-to-kitchen history from the package's own Order
                        // object rather than the OrderBase saved above, and with an empty extra
                        // list.
                        SQLiteOrderTabletBL.getInstance().saveOrderHistory(orderData.getOrder(), SaveActionType.SENT_KITCHEN, Collections.emptyList(), false);
                    }

                    SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), false);
                }
            }

            // Orders with an online order ID do not use up a local order number. Every other saved
            // order advances it.
            if (TextUtils.isEmpty(order.getOrderOnlineID()))
                increaseOrderNo();

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return false;
    }

    /**
     * Danh dau cac mon da in va tao lich su in lai cho tung mon
     */
    private List<ReprintHistoryBase> createReprintHistoryBaseListByOrderDetailList(String sendKitchenBarGroupID, OrderBase orderMaster, List<OrderDetailBase> listOrderDetail) {
        // Every record shares the single timestamp taken below and the given group ID. Each detail
        // is also marked printed and given that group ID in memory. An empty input gives an empty
        // list.
        final List<ReprintHistoryBase> result = new ArrayList<>();
        Date now = CommonUtils.getCurrentGmtDate();
        for (OrderDetailBase orderDetail : listOrderDetail) {
            orderDetail.setPrintStatus(true);
            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
            result.add(ReprintHistoryUtils.buildOrderDetailReprintHistory(sendKitchenBarGroupID,
                    orderMaster, orderDetail, now));
        }
        return result;
    }

    @Override
    public Customer getCustomerByMemberShipCode(String memberShipCode) {
        try {
            // Returns null both when the lookup throws and when the store finds nothing.
            return SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    @Override
    public Customer getCustomerByMemberShipID(String memberShipID) throws UnsupportedEncodingException {
        // Unlike the other lookups here, exceptions are not caught, so
        // UnsupportedEncodingException and any runtime failure reach the caller.
        return SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(memberShipID);
    }

    @Override
    public void getMemberShipInfo(String inputStr, MemberLookupType memberLookup, IRequestListener<MembershipInfoOutput> requestListener) {
        // Forwards the input and the lookup type unchanged. The result arrives on requestListener.
        CommonService.getInstance().getMembershipInfo(inputStr, memberLookup, requestListener);
    }

    @Override
    public boolean saveCustomer(Customer customer) {
        // Delegates to the customer store's saveOrder and returns its boolean result. Exceptions
        // are not caught here.
        return SQLiteCustomerBL.getInstance().saveOrder(customer);
    }
}
