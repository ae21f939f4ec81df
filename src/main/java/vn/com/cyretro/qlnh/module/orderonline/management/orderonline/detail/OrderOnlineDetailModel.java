/*
 * Does the data-side work for an online order's detail screen. It checks connectivity and loads
 * province locations, seeding the location table from a bundled asset when the table has none. It
 * either posts an order to the server or writes it to the local database in one transaction,
 * deletes the order's notifications, and builds a sales invoice from the order. Building the
 * invoice converts the order and its lines, calculates amounts and tax, records any online payment
 * already made, and then saves. When the order has a coupon code, the save waits for a coupon
 * lookup and runs inside its callback. Every save and delete logs exceptions instead of
 * propagating them.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

class OrderOnlineDetailModel implements IOrderOnlineDetailContact.Model {


    /**
     * Builds a new payment row for the online payment already made. Payment type, card and amount
     * come from the order, while the invoice link and customer come from the invoice. Either
     * argument may be null, which leaves those fields unset. The row is flagged as an online-order
     * payment in add mode and stamped with the current GMT date and the cached user name.
     */
    private SAInvoicePayment getSAInvoicePaymentOrderOnline(SAInvoice saInvoice, Order order) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        if (order != null) {
            saInvoicePayment.setPaymentType(order.getCardTypeOrderOnline());
            saInvoicePayment.setCardID(order.getCardIDOrderOnline());
            saInvoicePayment.setAmount(order.getPaymentAmountOrderOnline());
            saInvoicePayment.setPaymentName(order.getCardNameOrderOnline());
        }
        if (saInvoice != null) {
            saInvoicePayment.setRefID(saInvoice.getRefID());
            saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
            saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
        }
        saInvoicePayment.setPaymentOrderOnline(true);
        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
        return saInvoicePayment;

    }

    @Override
    public void deleteNotificationByOrderOnlineID(String orderOnlineID) {
        // Failures are logged and swallowed, so callers cannot tell whether the delete happened.
        try {
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(orderOnlineID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Single<List<Location>> initLocationIfNeed() {
        return Single.fromCallable(() -> {
                    List<Location> provinces = SQLiteLocationBL.getInstance().getListProvinceCity();
                    // When the table already holds provinces, they are returned without reading
                    // the asset.
                    if (provinces != null && !provinces.isEmpty()) return provinces;

                    // Seed the location table from the bundled default file
                    String raw = CommonUtils.readAssetFile(MyApplication.getAppContext(), "data/LocationDefault.json");
                    Type listType = new TypeToken<List<Location>>() {
                    }.getType();
                    List<Location> locations = new ArrayList<>();
                    if (!TextUtils.isEmpty(raw)) {
                        locations = GsonHelper.getDefaultGson().fromJson(raw, listType);
                    }

                    if (locations != null && !locations.isEmpty()) {
                        provinces = new ArrayList<>();
                        // Only kind 1 entries are returned, but the whole list is inserted. For
                        // example, entries of kinds 1, 1 and 2 give a two-element result while all
                        // three are stored.
                        CollectionUtils.select(locations, location -> location.getKind() == 1, provinces);

                        SQLiteLocationBL.getInstance().insertListLocations(locations);
                        return provinces;
                    }
                    // This line is reached when the asset yields no locations, and it returns the
                    // table's null or empty list unchanged. A null value makes the Single fail,
                    // because RxJava does not allow null results.
                    return provinces;
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean checkNetwork() {
        return CommonUtils.isNetworkAvailable(MyApplication.getAppContext());
    }

    @Override
    public void saveOrderDataViaService(OrderData orderData, ISavingOrderResultCallback callback) {
        try {
            SaveOrderDataBussines.getInstance().postOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android
                    , orderData.getOrder(), orderData.getOrderDetailList(), null, OrderActionType.ADD_ORDER, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public boolean saveOrderDataToDatabase(boolean isUpdateTry, OrderData orderData) {
        boolean isSuccess = false;
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            OrderBase order = orderData.getOrder();
            List<OrderDetailBase> orderDetails = orderData.getOrderDetailList();
            // When isUpdateTry is true, a sync record for the order and its details is written
            // first, inside the same transaction.
            if (isUpdateTry) {
                SyncDataCreator syncData = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(order)
                        .withDetailList(orderDetails)
                        .build();
                syncData.insertNow();
            }
            List<OrderBase> orderList = new ArrayList<>();
            orderList.add(order);
            OrderDB.getInstance().saveData(orderList, false);
            OrderDetailDB.getInstance().saveData(orderDetails, false);
            // The auto ID counter is advanced only for orders that have no online order id.
            if (TextUtils.isEmpty(order.getOrderOnlineID()))
                SQLiteOrderBL.getInstance().updateAutoID();
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            CommonUtils.logException(e);
        } finally {
            // This runs on both the success and failure paths, so the transaction begun above is
            // always closed.
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    @Override
    public void saveSAInvoice(Order order, List<OrderDetail> orderDetails) {
        try {

            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            String saInvoiceID = CommonUtils.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(saInvoiceID);
            saInvoice.setRefNo(refNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            saInvoice.setBranchID(CommonUtils.getCachedBranchId());
            Date currentGMTDateTime = CommonUtils.getCurrentGmtDate();
            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(currentGMTDateTime);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy())) {
                saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            }
            saInvoice.setModifiedDate(currentGMTDateTime);
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());
            // The waiting number copies the order number only when automatic waiting numbers are
            // enabled.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                saInvoice.setWaitingNumber(order.getOrderNo());
            }
            List saInvoiceDetails = OrderConverter.toSAInvoiceDetails(orderDetails, saInvoice);

            // Amounts must be calculated before the payment step, because the remaining amount
            // below is read from the calculated invoice.
            PaymentBusiness.calculateInvoiceAmountsDefault(saInvoice, saInvoiceDetails,
                    PaymentBusiness.groupTaxWrappers(saInvoice, PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetails),
                            PaymentBusiness.getUntaxedDetailsWithoutInvoice(saInvoiceDetails)),
                    PaymentBusiness.isVatApplicable(order.getOrderType()), true);

            //Save payment detail.
            List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
            // Only a paid online order gets a payment row. The remaining amount is reduced by the
            // paid amount and clamped at zero: remain 150000 with 200000 paid gives -50000, which
            // is stored as 0, while 100000 paid leaves 50000.
            if(order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
               SAInvoicePayment saInvoicePayment = getSAInvoicePaymentOrderOnline(saInvoice, order);
               saInvoicePayments.add(saInvoicePayment);

                double remainAmount = PreciseNumber.subtract(saInvoice.getRemainAmount(), order.getPaymentAmountOrderOnline()).getValue();
                remainAmount = remainAmount < 0 ? 0 : remainAmount;
                saInvoice.setRemainAmount(remainAmount);
            }

            // With a coupon code, the save is deferred to the lookup callback, so this method
            // returns before the invoice is stored.
            if (!TextUtils.isEmpty(order.getCouponCode())) {
                CommonService.getInstance().getCouponInfo(order.getCouponCode(), order.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, null, saInvoicePayments, null, null, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                        // A null response saves the invoice without coupon data, as on error.
                        if (couponFiveFoodOutput != null) {
                            try {
                                SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), couponFiveFoodOutput);
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, saInvoiceCoupon, saInvoicePayments, null, null, false);
                                // Of the save paths in this method, only a successful coupon save
                                // posts the list reload event.
                                EventBus.getDefault().post(new OnReloadListOrderQS());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else {
                            try {
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, null, saInvoicePayments, null, null, false);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                });
            } else {
                // Without a coupon code, the invoice is saved right away with no coupon data.
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, null, saInvoicePayments, null, null, false);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
