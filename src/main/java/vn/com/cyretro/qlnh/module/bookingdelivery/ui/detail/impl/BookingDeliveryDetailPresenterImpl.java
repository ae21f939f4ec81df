/*
 * Presenter behind the booking-delivery and online-order detail screen: it turns incoming booking
 * or online-order data into local Order and OrderDetail rows, lets the user edit those rows,
 * confirms or rejects the request with remote services, saves the order and routes kitchen/bar
 * printing. A confirm started through packOrderData runs prepareOrderData on an IO thread, then
 * confirmBookingDelivery on the main thread, which picks a service-save path or a sync path from
 * the mobile-save permission, the national locale, multi-dish serving and the print settings.
 * Every outcome goes back through getMvpView(), which many callbacks null-check because answers
 * arrive after network calls. Time-slot pricing state is loaded once in the constructor and shared
 * by the item converters and the business helper.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.IBookingDeliveryDetailModel;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.IBookingDeliveryDetailPresenter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.IBookingDeliveryDetailView;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Holds only the pricing context fixed at construction (current time slot, sale prices by slot,
 * cached sale items, locale); orders and detail lists always arrive as method arguments, so the
 * presenter keeps no order state between calls and edits the caller's objects in place.
 */
public class BookingDeliveryDetailPresenterImpl extends BasePresenter<IBookingDeliveryDetailView>
        implements IBookingDeliveryDetailPresenter {

    /**
     * Data and network gateway: local customer and order storage, membership lookups, status
     * updates, notification cleanup and cashier-PC printing all go through it.
     */
    private final IBookingDeliveryDetailModel mModel;
    /**
     * Starts as VIETNAM and is replaced in the constructor; if the constructor fails before that
     * step the default stays, which sends every confirm and prepare call down the VIETNAM branches
     * (save without printing).
     */
    private NationalLocale mNational = NationalLocale.VIETNAM; // default is VN
    private BookingDeliveryBusiness mBookingDeliveryBusiness;
    /**
     * Null unless the time-slot sale policy option is on; then it is the current slot's ID, or a
     * fixed fallback ID when no slot is current. It keys the cached sale items and is copied into
     * every prepared order's TimeSlotID.
     */
    private String mOrderTimeSlotID;
    private TimeSlot mTimeSlot;
    /**
     * Every sale price by time slot from local storage; convertOrderDetailComboOrMaterial searches
     * it for combo prices.
     */
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Sale items cached for mOrderTimeSlotID; convertOrderDetail5FoodToOrderDetailList looks
     * booking items up here, and an item missing from it becomes an OTHER_DIFFERENT row.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;

    /**
     * Steps run in dependency order: slot first, then its ID, then prices and cached items keyed
     * by that ID, then the locale, and last the business helper built from all of them. One try
     * covers the whole chain, so a throw is only logged and every later field keeps its default,
     * e.g. mBookingDeliveryBusiness stays null.
     */
    public BookingDeliveryDetailPresenterImpl(IBookingDeliveryDetailModel model, BookingDeliveryBusiness business) {
        this.mModel = model;
        try {
            mTimeSlot = model.getCurrentTimeSlot();
            // The time-slot ID is only set when the sale policy by time slot is enabled; otherwise
            // InventoryItemCache is queried with a null ID.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = (mTimeSlot != null)
                        ? mTimeSlot.getTimeSlotID()
                        : "00000000-0000-0000-0000-000000000000";
            }
            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            inventoryItemListPolicyTimeSlot = InventoryItemCache.getCachedSaleItems(mOrderTimeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT);
            mNational = PermissionManager.getNational();
            mBookingDeliveryBusiness = new BookingDeliveryBusiness(inventoryItemListPolicyTimeSlot, mInventoryItemSalePriceByTimeSlotList, mOrderTimeSlotID, mTimeSlot, mNational);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public boolean changeQuantityBookingDeliveryDetail(double newQuantity, OrderDetail parent, List<OrderDetail> orderDetailList) {
        double oldQuantity = parent.getQuantity();
        parent.setQuantity(newQuantity);
        parent.setAmount(PreciseNumber.multiply(newQuantity, parent.getPrice()).getValue());
        //Tính thành phần quantity theo đơn vị tỉ lệ. quantity-new / quatity-old * quantity-material
        if (!CommonUtils.isNullOrBlank(parent.getParentID())) return true;
        if (parent.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) return true;

        for (OrderDetail item : orderDetailList) {
            if (TextUtils.equals(item.getParentID(), parent.getOrderDetailID())) {
                //calculate material quantity
                double newQuantityChild = item.getQuantity() * newQuantity / oldQuantity;
                item.setQuantity(newQuantityChild);
                item.setAmount(PreciseNumber.multiply(item.getQuantity(), item.getPrice()).getValue());
                // Children record the parent's new quantity so later displays and totals of the
                // child can see it.
                item.setOrderDetailParentQuantity(parent.getQuantity());
            }
        }
        return true;
    }

    @Override
    public void checkCustomerIfNecessary(Long membershipID, String phoneNumber, DeliveryAddress address, ICommonListener<Customer> listener) throws UnsupportedEncodingException {
        // A null membership ID becomes an empty string, so the lookup runs with an empty key
        // instead of throwing.
        String membershipIDStr = (membershipID != null) ? String.valueOf(membershipID) : "";
        Customer customer = mModel.getCustomerByMemberShipID(membershipIDStr);
        //Nếu KH chưa tồn tại khách hàng trong dữ liệu local thì tạo một record mới
        if (customer == null) {
            // Loading is shown here, and only onFailed below dismisses it; on success the caller's
            // listener is left to dismiss it.
            getMvpView().showLoading();
            createMembershipForRestaurant(membershipID, phoneNumber, address, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer cus) {
                    listener.onSuccess(cus);
                }

                @Override
                public void onFailed() {
                    if (getMvpView() != null) {
                        getMvpView().dismissLoading();
                    }
                    listener.onFailed();
                }
            });
            return;
        }

        //Trường hợp khách hàng chưa có memberShipCode
        if (TextUtils.isEmpty(customer.getMemberShipCode())
                && PermissionManager.getInstance().isMemberShipEnabled()) {

            // Looks up membership by phone; only a lookup error fails the whole check, while a
            // missing membership or a failed create still reports success with the unchanged local
            // customer.
            mModel.getMemberShipInfo(phoneNumber, MemberLookupType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput result) {
                    MembershipInfo membership = result.getMembershipInfo();
                    if (membership != null) {
                        mModel.createMembershipInfo(membership, new IRequestListener<MembershipInfoOutput>() {
                            @Override
                            public void onResponse(MembershipInfoOutput responseCustomer) {
                                MembershipInfo memberInfo = responseCustomer.getMembershipInfo();
                                if (memberInfo != null) {
                                    // The server's code is copied onto the local customer, and
                                    // success is reported only if that local save returns true.
                                    customer.setMemberShipCode(memberInfo.getMembershipCode());
                                    // The listener reports success only if the local save succeeds.
                                    if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                                        listener.onSuccess(customer);
                                    } else {
                                        listener.onFailed();
                                    }
                                } else {
                                    listener.onSuccess(customer);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String message) {
                                listener.onSuccess(customer);
                            }
                        });
                    } else {
                        listener.onSuccess(customer);
                    }

                }

                @Override
                public void onError(RequestError error, String message) {
                    listener.onFailed();
                }
            });
            return;
        }

        // Customer already has a membership code, or membership is disabled: no network call is
        // made.
        listener.onSuccess(customer);
    }

    @Override
    public boolean checkValidateBookingDelivery(Order order, List<OrderDetail> orderDetailList) {
        // check detail list
        Date currentDate = CommonUtils.getCurrentGmtDate();
        // An empty or null detail list shows a toast and blocks the confirm before any date check.
        if (orderDetailList == null || orderDetailList.isEmpty()) {
            getMvpView().showNoBookingDeliveryDetailToast();
            return false;
        }
        //Check validate order
        if (order != null && order.getShippingDueDate() != null) {
            // Only a due date strictly earlier than the current GMT time fails; a null order or
            // null due date passes. Example: due 10:00, now 10:05 → rejected with the invalid-date
            // toast.
            if (currentDate.after(order.getShippingDueDate())) {
                getMvpView().showDeliveryDateInvalidToast();
                return false;
            }
        }
        return true;
    }

    @Override
    public void confirmBookingDelivery(BookingDeliveryPackage bdp) {
        // Mobile-save permission decides the path: the service path needs a network connection and
        // saves through the server, while the sync path splits by request type into online-order
        // or booking-delivery confirms.
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            // network is required
            if (!mModel.isNetworkAvailable()) {
                getMvpView().showNoInternetConnectionToast();
                return;
            }
            execRequestConfirmBookingDeliveryByService(bdp);
        } else {
            if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                execRequestConfirmOrderOnlineBySync(bdp);
            } else {
                execRequestConfirmBookingDeliveryBySync(bdp);
            }
        }
    }

    @Override
    public Order convertOrder5FoodToOrder(BookingDelivery bookingDeliveryDetail, DeliveryAddress address) {
        Order order = createNewOrder(bookingDeliveryDetail);
        order.setCustomerName(bookingDeliveryDetail.getMembershipName());
        order.setShippingAddress(address.getAddressFull());
        order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
        // Produces "<full name>, <phone number>" from the address, e.g. a name and a phone become
        // one comma-separated string.
        order.setPaymentDescription(String.format("%s, %s", address.getFullName(), address.getPhoneNumber()));
        order.setRequestDescription(address.getNote());
        // Deliver-now bookings get a due time of device clock plus 30 minutes, e.g. confirmed at
        // 11:40 → due 12:10; scheduled bookings keep their own due date.
        if (bookingDeliveryDetail.isDeliveryNow()) {
            Calendar calendar = Calendar.getInstance(); // creates calendar
            calendar.setTime(new Date()); // sets calendar time/date
            calendar.add(Calendar.MINUTE, 30); // adds 30 minutes default
            order.setShippingDueDate(calendar.getTime()); // returns new date object, 30 minutes in the future
        } else {
            order.setShippingDueDate(bookingDeliveryDetail.getShippingDueDate());
        }
        order.setProvinceOrCity(address.getProvinceOrCity());
        order.setDistrict(address.getDistrict());
        order.setWardOrCommune(address.getWardOrCommune());
        return order;
    }

    @Override
    public List<OrderDetail> convertOrderDetail5FoodToOrderDetailList(String orderID, List<BookingDeliveryDetail> bookingDeliveryDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();

        //tách riêng phần tử không phải con
        List<BookingDeliveryDetail> parentList = new ArrayList<>();

        //phần từ là món con.
        List<BookingDeliveryDetail> listByParent = new ArrayList<>();

        // chia thành 2 loại. 1 danh sách dữ liệu  và các con món.
        CollectionUtils.select(bookingDeliveryDetailList, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                return (object.getParentID() == null || object.getParentID().isEmpty());
            }
        }, parentList);

        CollectionUtils.select(bookingDeliveryDetailList, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                return (object.getParentID() != null && !object.getParentID().isEmpty());
            }
        }, listByParent);


        for (final BookingDeliveryDetail detail : parentList) {
            OrderDetail orderDetail;
            InventoryItemType menuType = InventoryItemType.getInventoryItemType(detail.getMenuType());
            if (detail.getParentID() != null && !detail.getParentID().isEmpty()) continue;
            // Tìm kiếm đối tượng trong danh sách.
            InventoryItem foundItem = InventoryItemListUtils.findItemById(detail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (foundItem != null) {
                List<OrderDetail> listOrderDetail;
                // Combos and dish-by-material items expand children from the item's material list;
                // every other type expands them from its addition list.
                if ((menuType == InventoryItemType.DISH_BY_MATERIAL || menuType == InventoryItemType.COMBO)) {
                    listOrderDetail = convertOrderDetailComboOrMaterial(orderID, foundItem, detail, listByParent);
                } else {
                    listOrderDetail = convertOrderDetailNormal(orderID, foundItem, detail, listByParent);
                }
                orderDetailList.addAll(listOrderDetail);
            } else {
                orderDetail = convertOrderDetailOther(orderID, detail);
                if (orderDetail != null) {
                    orderDetailList.add(orderDetail);
                }
            }

        }
        return orderDetailList;
    }

    @Override
    public boolean deleteBookingDeliveryDetail(OrderDetail orderDetail, List<OrderDetail> listOrderDetail) {
        List<OrderDetail> listChild = new ArrayList<>();
        if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
            for (OrderDetail item : listOrderDetail) {
                if (TextUtils.equals(item.getParentID(), orderDetail.getOrderDetailID())) {
                    listChild.add(item);
                }
            }
        }
        // removeAll removes every element equal to any collected row, so duplicates of the same
        // object are removed too.
        listChild.add(0, orderDetail);
        listOrderDetail.removeAll(listChild);
        return true;
    }

    @Override
    public void execPrintOrderSendKitchenBarDirectBySync(BookingDeliveryPackage bdp) {
        String orderID = bdp.getOrder().getOrderID();
        try {
            // The change history is read before saveOrderData, so the view receives the record as
            // it stood before this save.
            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
            boolean saveResult = mModel.saveOrderData(true, PrintMethod.DIRECT, bdp);
            // The sale invoice is saved only when the order save succeeded and the app runs in
            // debug mode; the same pair of checks follows each saveOrderData call in this class.
            if (saveResult && AppConfig.isDebugMode) {
                mModel.saveSAInvoice(bdp.getOrder(), bdp.getOrderDetailList());
            }
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, orderChangedHistory);
                } else {
                    getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, null);
                }
            }
            if (getMvpView() != null) {
                if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    getMvpView().onConfirmOrderOnlineResult(true);
                } else {
                    getMvpView().onConfirmBookingDeliveryResult(true);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (getMvpView() != null) {
                if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    getMvpView().onConfirmOrderOnlineResult(false);
                } else {
                    getMvpView().onConfirmBookingDeliveryResult(false);
                }
            }
        }
    }

    @Override
    public void execRequestConfirmBookingDeliveryByService(BookingDeliveryPackage bookingDeliveryPackage) {
        if (mNational == NationalLocale.VIETNAM) {
            // lưu luôn order
            saveOrderNConfirmBookingDeliveryByService(PrintMethod.NONE, false, bookingDeliveryPackage);
            return;
        }
        // Multi-dish serving is checked only outside VIETNAM, since the VIETNAM branch has already
        // returned.
        if (PermissionManager.getInstance().canServeMultiDish()) {
            // Kiểm tra xem có in qua PC hay không
            if (CommonUtils.isPrintOrderViaPc()) {
                //Assign ngay trạng thái đã gửi vào thiết bị cho orderDetail
                OrderData orderData = bookingDeliveryPackage.getOrderData();
                // Rows are marked printed, SENT and stamped with one shared GMT time before the PC
                // print, so every row of this send carries the same send time; a null order data
                // or list skips the marking.
                if (orderData != null && orderData.getOrderDetailList() != null) {
                    List<OrderDetailBase> list = orderData.getOrderDetailList();
                    Date sendKitchenDate = CommonUtils.getCurrentGmtDate();
                    for (OrderDetailBase detailBase : list) {
                        detailBase.setPrintStatus(true);
                        detailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        detailBase.setSendKitchenBarDate(sendKitchenDate);
                    }
                }

                // Online orders must be confirmed by the server first; the PC print and save run
                // only after it answers with data "true".
                if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    //Gọi service update status của orderOnline
                    UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                    param.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                    param.setConfirmStatus(DeliveryConfirmStatus.Confirm);

                    mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onResponse(MISAServiceOutput result) {
                            try {
                                getMvpView().dismissLoading();
                                String data = result.getData();
                                // The answer counts as confirmed only when data is non-empty and
                                // equals "true" ignoring case, e.g. "True" passes and "1" does
                                // not; any other answer goes to the error-type mapping.
                                if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                    //In thẳng qua PC
                                    execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                                } else {
                                    handlerErrorUpdateStatusOrderOnline(result);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            try {
                                getMvpView().dismissLoading();
                                getMvpView().onConfirmOrderOnlineResult(false);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    return;
                }

                //In thẳng qua PC
                execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                return;
            }


            // Both branches save with DIRECT; the boolean only changes whether the view is asked
            // to print after the server save.
            if (CommonUtils.isDirectPrinterPrintOrder()) {
                saveOrderNConfirmBookingDeliveryByService(PrintMethod.DIRECT, true, bookingDeliveryPackage);
            } else {
                saveOrderNConfirmBookingDeliveryByService(PrintMethod.DIRECT, false, bookingDeliveryPackage);
            }
        } else {
            // Without multi-dish serving, the select-print option alone decides: on → DIRECT and
            // print, off → PC_OLD and no direct print.
            boolean printDirectToPrinter = CommonUtils.isSelectPrintOrderEnabled();
            saveOrderNConfirmBookingDeliveryByService(printDirectToPrinter ? PrintMethod.DIRECT : PrintMethod.PC_OLD,
                    printDirectToPrinter, bookingDeliveryPackage);
        }
    }

    @Override
    public void execRequestConfirmBookingDeliveryBySync(BookingDeliveryPackage bookingDeliveryPackage) {
        String orderID = bookingDeliveryPackage.getOrder().getOrderID();
        String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
                if (result == null || !result.isSuccess()) {
                    getMvpView().onConfirmBookingDeliveryResult(false);
                    return;
                }
                // The notification is removed as soon as the acceptance succeeds, before the save,
                // so it is gone even if the later save fails.
                deleteNotificationByBookingDeliveryID(bookingDeliveryID);

                // VIETNAM always saves with PrintMethod.NONE and reports success right away,
                // whatever saveResult is.
                if (mNational == NationalLocale.VIETNAM) {
                    // lưu luôn order
                    boolean saveResult = mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                    if (saveResult && AppConfig.isDebugMode) {
                        mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                    }
                    getMvpView().onConfirmBookingDeliveryResult(true);
                } else {
                    // quốc gia khác VN
                    if (PermissionManager.getInstance().canServeMultiDish()) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            // Saved first with NONE; the PC print that follows saves again with
                            // PC_NEW once the PC confirms, so a print error leaves the NONE copy
                            // in place.
                            boolean saveResult = mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                            if (saveResult && AppConfig.isDebugMode) {
                                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                            }
                            //In thẳng qua PC
                            execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            // This branch skips the local save here because
                            // execPrintOrderSendKitchenBarDirectBySync saves with DIRECT itself.
                            execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                        } else {
                            boolean saveResult = mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                            if (saveResult && AppConfig.isDebugMode) {
                                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                            }
                            getMvpView().onConfirmBookingDeliveryResult(true);
                        }
                    } else {
                        boolean printDirectToPrinter = CommonUtils.isSelectPrintOrderEnabled();
                        if (printDirectToPrinter) {
                            //Assign ngay trạng thái đã gửi vào thiết bị cho orderDetail
                            OrderData orderData = bookingDeliveryPackage.getOrderData();
                            // Same send marking as the service path, but on the OrderData copy
                            // only; the Order and OrderDetail lists in the package are not changed
                            // by this loop.
                            if (orderData != null && orderData.getOrderDetailList() != null) {
                                List<OrderDetailBase> list = orderData.getOrderDetailList();
                                Date sendKitchenDate = CommonUtils.getCurrentGmtDate();
                                for (OrderDetailBase detailBase : list) {
                                    detailBase.setPrintStatus(true);
                                    detailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    detailBase.setSendKitchenBarDate(sendKitchenDate);
                                }
                            }
                            execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                        } else {
                            boolean saveResult = mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                            if (saveResult && AppConfig.isDebugMode) {
                                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                            }
                            getMvpView().onConfirmBookingDeliveryResult(true);
                        }

                    }
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                getMvpView().onConfirmBookingDeliveryResult(false);
                getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
            }
        });
    }

    @Override
    public void execRequestConfirmOrderOnlineBySync(BookingDeliveryPackage bookingDeliveryPackage) {
        String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();

        //Gọi service update status của orderOnline
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(orderOnlineID);
        param.setConfirmStatus(DeliveryConfirmStatus.Confirm);

        mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput result) {
                // A null or unsuccessful result fails before data is read, so no save happens.
                if (result == null || !result.isSuccess()) {
                    if (getMvpView() != null)
                        getMvpView().onConfirmOrderOnlineResult(false);
                    return;
                }
                String data = result.getData();
                if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                    // Delete Notification
                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);

                    if (mNational == NationalLocale.VIETNAM) {
                        // lưu luôn order
                        boolean saveResult = mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                        if (saveResult && AppConfig.isDebugMode) {
                            mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                        }
                        getMvpView().onConfirmOrderOnlineResult(true);
                    } else {
                        // quốc gia khác VN
                        if (PermissionManager.getInstance().canServeMultiDish()) {
                            if (CommonUtils.isPrintOrderViaPc()) {
                                boolean saveResult = mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                                if (saveResult && AppConfig.isDebugMode) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                //In thẳng qua PC
                                execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                            } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                                execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                            } else {
                                boolean saveResult = mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                if (saveResult && AppConfig.isDebugMode) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                getMvpView().onConfirmOrderOnlineResult(true);
                            }
                        } else {
                            boolean printDirectToPrinter = CommonUtils.isSelectPrintOrderEnabled();
                            if (printDirectToPrinter) {
                                //Assign ngay trạng thái đã gửi vào thiết bị cho orderDetail
                                OrderData orderData = bookingDeliveryPackage.getOrderData();
                                if (orderData != null && orderData.getOrderDetailList() != null) {
                                    List<OrderDetailBase> list = orderData.getOrderDetailList();
                                    Date sendKitchenDate = CommonUtils.getCurrentGmtDate();
                                    for (OrderDetailBase detailBase : list) {
                                        detailBase.setPrintStatus(true);
                                        detailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                        detailBase.setSendKitchenBarDate(sendKitchenDate);
                                    }
                                }
                                execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                            } else {
                                boolean saveResult = mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                if (saveResult && AppConfig.isDebugMode) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                getMvpView().onConfirmOrderOnlineResult(true);
                            }

                        }
                    }
                } else {
                    // A success flag with data other than "true" is checked for the two known
                    // error codes; any other code is a plain failure.
                    if (getMvpView() != null) {
                        int errorType = result.getErrorType();
                        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
                            getMvpView().onErrorOrderOnlineConfirmByUser();
                        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
                            getMvpView().onErrorOrderOnlineCancelByUser();
                        } else {
                            getMvpView().onConfirmOrderOnlineResult(false);
                        }
                    }
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null)
                    getMvpView().onConfirmOrderOnlineResult(false);
            }
        });
    }

    @Override
    public List<OrderDetail> findBookingDeliveryDetailListByParent(String parentID, List<OrderDetail> detailList) {
        List<OrderDetail> listByParent = new ArrayList<>();
        for (OrderDetail detail : detailList) {
            if (TextUtils.equals(detail.getParentID(), parentID)) {
                listByParent.add(detail);
            }
        }
        return listByParent;
    }

    @Nullable
    @Override
    public OrderDetail findBookingDeliveryDetailParent(String parentID, List<OrderDetail> detailList) {
        for (OrderDetail child : detailList) {
            if (TextUtils.equals(child.getOrderDetailID(), parentID)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public Disposable packOrderData(final Order order, final List<OrderDetail> orderDetailList) {
        return Observable.fromCallable(new Callable<BookingDeliveryPackage>() {
            @Override
            public BookingDeliveryPackage call() {
                return prepareOrderData(order, orderDetailList);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookingDeliveryPackage -> {
                    if (bookingDeliveryPackage != null && bookingDeliveryPackage.getOrderData() != null) {
                        confirmBookingDelivery(bookingDeliveryPackage);
                    } else {
                        getMvpView().onConfirmBookingDeliveryResult(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        getMvpView().onConfirmBookingDeliveryResult(false);
                    }
                });
    }

    @Nullable
    @Override
    public BookingDeliveryPackage prepareOrderData(Order mOrder, List<OrderDetail> mOrderDetailList) {
        boolean isMobileOrderSave = PermissionManager.getInstance().isMobileOrderSaveAllowed();
        // Any locale other than VIETNAM counts as a kitchen-print locale when setting each row's
        // send status.
        boolean printDirectToPrinter = (mNational != NationalLocale.VIETNAM);
        boolean isUnitPriceIncludedVat = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        if (mOrder != null) {
            mOrder.setInventoryItemUnitPriceIncludedVAT(isUnitPriceIncludedVat);
            mOrder.setTimeSlotID(mOrderTimeSlotID);

            // trước khi save cần update trạng thái của từng món
            if (isMobileOrderSave) {
                // Service and sync updates differ only in the statuses they assign; see the two
                // update methods below.
                updateOrderNDetailListByService(printDirectToPrinter, mOrder, mOrderDetailList);
            } else {
                updateOrderNDetailListBySync(printDirectToPrinter, mOrder, mOrderDetailList);
            }

            // OrderData holds field copies in base types, while the package keeps the original
            // order and list as well, so later status changes to one side do not show on the
            // other.
            OrderData orderData = convertOrderAndDetailToOrderData(mOrder, mOrderDetailList);
            return new BookingDeliveryPackage(orderData, mOrder, mOrderDetailList);
        }
        return null;
    }

    @Override
    public void rejectOrderOnline(String orderOnlineID, CancelBookingDeliveryReason reason) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(orderOnlineID);
        param.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        // Without a reason the param is sent with no cancel reason fields set.
        if (reason != null) {
            param.setCancelReasonID(reason.getType().getType());
            param.setCancelReasonName(reason.getTitle());
        }

        mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput result) {
                if (result == null || !result.isSuccess()) {
                    if (getMvpView() != null)
                        getMvpView().onErrorRejectOrderOnline();
                    return;
                }

                String data = result.getData();
                if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                    if (getMvpView() != null) {
                        getMvpView().onRejectOrderOnlineSuccess();
                        getMvpView().removeOrderOnlineByID(orderOnlineID);
                    }

                    // Delete Notification
                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                } else {
                    if (getMvpView() != null) {
                        int errorType = result.getErrorType();

                        // When the server reports the order already confirmed or cancelled by a
                        // user, the notification and the list entry are removed just as on
                        // success, so the screen stops offering an order that can no longer be
                        // rejected.
                        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
                            getMvpView().onErrorOrderOnlineConfirmByUser();

                            // Delete Notification
                            mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                            getMvpView().removeOrderOnlineByID(orderOnlineID);
                        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
                            getMvpView().onErrorOrderOnlineCancelByUser();

                            // Delete Notification
                            mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                            getMvpView().removeOrderOnlineByID(orderOnlineID);
                        } else {
                            getMvpView().onErrorRejectOrderOnline();
                        }
                    }
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null)
                    getMvpView().onErrorRejectOrderOnline();
            }
        });
    }

    @Override
    public void resetOrderDetailListEditMode(List<OrderDetail> orderDetailList) {
        if (orderDetailList != null) {
            for (OrderDetail detail : orderDetailList) {
                detail.setEEditMode(EditMode.NONE);
            }
        }
    }

    @Override
    public void updateCustomerForOrderByMembershipID(Order order, Customer customer) {
        if (CommonUtils.isNullOrBlank(order.getCustomerID()) && customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerTel(customer.getTel());
            order.setCustomerName(customer.getCustomerName());
        }
    }

    /**
     * Finds a local customer for an online order by its phone with accents removed, using the
     * first match, or creates and saves one from the order's phone, name, address, province and
     * district. A null order, a failed save or any exception calls onFailed; the listener itself
     * may be null.
     */
    private void checkCustomerIfNecessary(OrderOnline order, ICommonListener<Customer> listener) {
        try {
            if (order == null) {
                if (listener != null) {
                    listener.onFailed();
                }
                return;
            }

            String cleanedTel = CommonUtils.removeVietnameseAccents(order.getCustomerTel());
            List<Customer> customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(cleanedTel);
            // Several matches are possible since the lookup is by keyword; only the first is used.
            if (customerList != null && !customerList.isEmpty()) { // customer is exists in db
                if (listener != null) {
                    listener.onSuccess(customerList.get(0));
                }
            } else { // dont found customer -> create new Customer
                Customer newCustomer = new Customer();
                newCustomer.setCustomerID(CommonUtils.generateUuid());
                newCustomer.setTel(order.getCustomerTel());
                newCustomer.setCustomerName(order.getCustomerName());
                newCustomer.setAddress(order.getShippingAddress());
                newCustomer.setProvinceOrCity(order.getProvinceOrCity());
                newCustomer.setDistrict(order.getDistrict());
                newCustomer.setEditMode(CommonEnum.EditMode.Add.getValue());

                // Search helper fields are filled before the save so the new customer can be found
                // by name or phone later.
                updateCustomerLocalInfo(newCustomer);
                boolean result = SQLiteCustomerBL.getInstance().saveOrder(newCustomer);
                // When the save fails, the listener is told that the check failed.
                if (result) {
                    if (listener != null) {
                        listener.onSuccess(newCustomer);
                    }
                } else if (listener != null) {
                    listener.onFailed();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Maps the server's error type to the view: confirmed by user, cancelled by user, or a plain
     * failed confirm. The result must be non-null and the view attached.
     */
    private void handlerErrorUpdateStatusOrderOnline(MISAServiceOutput result) {
        int errorType = result.getErrorType();

        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
            getMvpView().onErrorOrderOnlineConfirmByUser();
        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
            getMvpView().onErrorOrderOnlineCancelByUser();
        } else {
            getMvpView().onConfirmOrderOnlineResult(false);
        }
    }

    /**
     * Creates membership on the server and, when the answer succeeds with membership info,
     * converts it to a Customer, overlays the delivery address and defaults, saves it through the
     * model and reports success. Any other answer or an error calls onFailed.
     */
    private void createMembershipInfo(final Long membershipID, final MembershipInfo memberInfo, final DeliveryAddress address, final ICommonListener<Customer> listener) {
        mModel.createMembershipInfo(memberInfo, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput responseCustomer) {
                if (responseCustomer != null
                        && responseCustomer.isSuccess()
                        && responseCustomer.getMembershipInfo() != null) {
                    Customer finalCustomer = responseCustomer.getMembershipInfo().convertToCustomer();

                    // set default info from BookingDelivery
                    if (address != null) {
                        // The address's phone overrides the phone from the membership info.
                        finalCustomer.setTel(address.getPhoneNumber());
                        String addressTemp = address.getAddress();

                        // Ward, district and province names are appended with ", " only when the
                        // part before is non-blank. Example: address "12 Main", ward "W1",
                        // district "D1", province "P1" → "12 Main, W1, D1, P1"; with an empty
                        // address → "W1, D1, P1".
                        if (!CommonUtils.isNullOrBlank(address.getWardOrCommuneName())) {
                            if (!CommonUtils.isNullOrBlank(addressTemp)) {
                                addressTemp += ", ";
                            }
                            addressTemp += address.getWardOrCommuneName();
                        }

                        if (!CommonUtils.isNullOrBlank(address.getDistrictName())) {
                            if (!CommonUtils.isNullOrBlank(addressTemp)) {
                                addressTemp += ", ";
                            }
                            addressTemp += address.getDistrictName();
                        }

                        if (!CommonUtils.isNullOrBlank(address.getProvinceOrCityName())) {
                            if (!CommonUtils.isNullOrBlank(addressTemp)) {
                                addressTemp += ", ";
                            }
                            addressTemp += address.getProvinceOrCityName();
                        }
                        // Address and street are set only when the joined text is non-blank, so an
                        // all-blank address keeps what the membership info gave.
                        if (!CommonUtils.isNullOrBlank(addressTemp)) {
                            finalCustomer.setAddress(addressTemp);
                            finalCustomer.setStreet(addressTemp);
                        }

                        finalCustomer.setProvinceOrCity(address.getProvinceOrCityName());
                        finalCustomer.setDistrict(address.getDistrictName());

                    }

                    // The member's full name fills the name only when the converted customer has
                    // none.
                    if (CommonUtils.isNullOrBlank(finalCustomer.getCustomerName())) {
                        finalCustomer.setCustomerName(memberInfo.getFullName());
                        finalCustomer.setFirstName(memberInfo.getFullName());
                    }

                    // The caller's membership ID is used only when the server data carries none.
                    if (finalCustomer.getMemberShipID() == null) {
                        finalCustomer.setMemberShipID(membershipID);
                    }
                    updateCustomerLocalInfo(finalCustomer);
                    // EditMode.ADD marks the customer as a new record for the save.
                    finalCustomer.setEditMode(EditMode.ADD.getValue());
                    mModel.saveCustomer(finalCustomer);
                    listener.onSuccess(finalCustomer);
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                listener.onFailed();
            }
        });
    }

    /**
     * After the order is saved, sets the booking to ACCEPTION remotely and tells the view the
     * outcome. A null or unsuccessful answer reports false, while a network error still reports
     * true with a toast, because the order is already saved by then.
     */
    private void updateStatusBookingDeliveryAfterSave(String orderID, String bookingDeliveryID) {
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
                try {
                    if (result == null || !result.isSuccess()) {
                        getMvpView().onConfirmBookingDeliveryResult(false);
                        return;
                    }
                    deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                    getMvpView().onConfirmBookingDeliveryResult(true);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // The notification is deleted even on a network error, matching the true result
                // reported just after.
                try {
                    deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                    getMvpView().onConfirmBookingDeliveryResult(true);
                    getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Same conversion as createMembershipInfo but from an answer already received: the address
     * overlay, the name fallback (here membershipName) and the membership ID default, then a local
     * save. A missing or unsuccessful output calls onFailed.
     */
    private void saveCustomer(final Long membershipID, final String membershipName,
                              final MembershipInfoOutput output, final DeliveryAddress address,
                              final ICommonListener<Customer> listener) {
        if (output != null
                && output.isSuccess()
                && output.getMembershipInfo() != null
        ) {
            Customer customer = output.getMembershipInfo().convertToCustomer();
            if (address != null) {
                customer.setTel(address.getPhoneNumber());
                String addressTemp = address.getAddress();

                if (!CommonUtils.isNullOrBlank(address.getWardOrCommuneName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += address.getWardOrCommuneName();
                }

                if (!CommonUtils.isNullOrBlank(address.getDistrictName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += address.getDistrictName();
                }

                if (!CommonUtils.isNullOrBlank(address.getProvinceOrCityName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += address.getProvinceOrCityName();
                }
                if (!CommonUtils.isNullOrBlank(addressTemp)) {
                    customer.setAddress(addressTemp);
                    customer.setStreet(addressTemp);
                }

                customer.setProvinceOrCity(address.getProvinceOrCityName());
                customer.setDistrict(address.getDistrictName());
            }

            if (CommonUtils.isNullOrBlank(customer.getCustomerName())) {
                customer.setCustomerName(membershipName);
                customer.setFirstName(membershipName);
            }

            if (customer.getMemberShipID() == null) {
                customer.setMemberShipID(membershipID);
            }
            updateCustomerLocalInfo(customer);
            customer.setEditMode(EditMode.ADD.getValue());
            // The listener gets onSuccess after this call whatever the save returns.
            SQLiteCustomerBL.getInstance().saveOrder(customer);
            listener.onSuccess(customer);
        } else {
            listener.onFailed();
        }
    }

    /**
     * For online orders, confirms the order on the server before saving, so a rejected confirm
     * never leaves a saved order; booking deliveries go straight to the save. An exception before
     * the callback is only logged, so the view gets no result from this call.
     */
    private void saveOrderNConfirmBookingDeliveryByService(PrintMethod printMethod, boolean printDirectToPrinter, BookingDeliveryPackage bookingDeliveryPackage) {
        try {
            // Loading is shown here and dismissed in both callbacks before anything else runs.
            if (getMvpView() != null &&
                    getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                //Check trước khi lưu đơn. Nếu success mới lưu lại đơn
                getMvpView().showLoading();

                //Gọi service update status của orderOnline
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                param.setConfirmStatus(DeliveryConfirmStatus.Confirm);

                mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                    @Override
                    public void onResponse(MISAServiceOutput result) {
                        try {
                            getMvpView().dismissLoading();
                            String data = result.getData();
                            // Only data "true" (any case) continues to the save; other answers are
                            // mapped by handlerErrorUpdateStatusOrderOnline.
                            if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                //Lưu đơn
                                saveOrderNConfirmBookingDeliveryByServiceContinue(printMethod, printDirectToPrinter, bookingDeliveryPackage);
                            } else {
                                handlerErrorUpdateStatusOrderOnline(result);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        try {
                            getMvpView().dismissLoading();
                            getMvpView().onConfirmOrderOnlineResult(false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                return;
            }

            //Lưu đơn
            saveOrderNConfirmBookingDeliveryByServiceContinue(printMethod, printDirectToPrinter, bookingDeliveryPackage);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves the order master and details through the server and, on success, saves locally,
     * optionally starts direct printing and, for booking deliveries, updates the booking status.
     * Every failure shows the save-failed message and dismisses loading.
     */
    private void saveOrderNConfirmBookingDeliveryByServiceContinue(PrintMethod printMethod, boolean printDirectToPrinter, BookingDeliveryPackage bookingDeliveryPackage) {
        OrderData data = bookingDeliveryPackage.getOrderData();

        String orderID = data.getOrder().getOrderID();

        // With DIRECT, the rows are marked printed, SENT and stamped with one GMT time before the
        // server save, so the server gets them as already sent; the list must be non-null here.
        if (printMethod == PrintMethod.DIRECT) {
            //Assign ngay trạng thái đã gửi vào thiết bị cho orderDetail
            List<OrderDetailBase> list = data.getOrderDetailList();
            Date sendKitchenDate = CommonUtils.getCurrentGmtDate();
            for (OrderDetailBase detailBase : list) {
                detailBase.setPrintStatus(true);
                detailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                detailBase.setSendKitchenBarDate(sendKitchenDate);
            }
        }

        mModel.saveOrderMasterDetailByService(data, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                getMvpView().showMessageWhenSaveOrderFailed();
                getMvpView().dismissLoading();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                getMvpView().showMessageWhenSaveOrderFailed();
                getMvpView().dismissLoading();
            }

            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> addedList, List<OrderDetail> updatedList, EnumEventType.EnumOrderEventType eventType) {
                try {

                    // True only for DIRECT with the print flag set and a printer available; the
                    // view is asked to print only when the select-print option is also on.
                    boolean canPrintKitchenByPC = printMethod == PrintMethod.DIRECT
                            && printDirectToPrinter && PrintCommon.isPrintAvailable();

                    // Read before the local save, as in the direct sync path.
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
                    boolean saveResult = mModel.saveOrderData(false, printMethod, bookingDeliveryPackage);
                    if (saveResult && AppConfig.isDebugMode) {
                        mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                    }
                    if (canPrintKitchenByPC && CommonUtils.isSelectPrintOrderEnabled()) {
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {
                            getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, orderChangedHistory);
                        } else {
                            getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, null);
                        }
                    }
                    // Only booking deliveries need the status call here; online orders were
                    // confirmed before the save started.
                    if (getMvpView() != null &&
                            getMvpView().getBookingDeliveryType() == OnlineOrderType.BOOKING_DELIVERY) {
                        String orderIDTemp = bookingDeliveryPackage.getOrderData().getOrder().getOrderID();
                        String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
                        // call api update status booking delivery after save order
                        updateStatusBookingDeliveryAfterSave(orderIDTemp, bookingDeliveryID);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    getMvpView().showMessageWhenSaveOrderFailed();
                    getMvpView().dismissLoading();
                }
            }
        });
    }

    /**
     * Stores a lower-case, accent-free copy of the name (skipped for a blank name) and the phone
     * passed through PhoneFormatter.stripNonDigits, as search keys; errors are only logged.
     */
    private void updateCustomerLocalInfo(Customer entity) {
        try {
            if (!CommonUtils.isNullOrBlank(entity.getCustomerName())) {
                entity.setCustomerNameNoUnicodeTemp(CommonUtils.removeVietnameseAccents(entity.getCustomerName()).toLowerCase(Locale.getDefault()));
            }

            entity.setNormalizedTelTemp(PhoneFormatter.stripNonDigits(entity.getTel()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Service-path row update: each row gets a sort index from 0, EditMode.ADD and amount =
     * quantity × unit price, e.g. 2 × 15,000 = 30,000. Kitchen fields change only when
     * canPrintKitchen is true, and the order total is then reset to the rounded sum of the rows.
     */
    private void updateOrderNDetailListByService(boolean canPrintKitchen, Order order, List<OrderDetail> detailList) {
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
        SendOrderByArea setting = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One UUID is shared by every row of this call, so all rows sent by area share one send
        // group.
        String uuid = CommonUtils.generateUuid(); // group ID for all order detail
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        order.setEditMode(EditMode.ADD.getValue());
        if (detailList != null && !detailList.isEmpty()) {
            int i = 0;
            for (OrderDetail detail : detailList) {
                // The index follows list order, so the rows' saved order matches the screen order.
                detail.setSortOrder(i++);

                detail.setEEditMode(EditMode.ADD);
                detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());

                // When canPrintKitchen is false this path leaves each row's status and print flag
                // as they were.
                if (canPrintKitchen) {
                    // Multi-dish rows all get the kitchen print area; PC and direct-printer
                    // settings leave them NOT_SEND for a later send, and only the remaining
                    // setting marks them printed and SENT here.
                    if (canServeMultiDish) {
                        detail.setAreaServiceID(areaServiceId);
                        if (CommonUtils.isPrintOrderViaPc()) {
                            // in lên pc -> update trạng thái chờ gửi pc
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            // in thẳng xuống máy Client & Server
                            // update trạng thái chờ gửi app
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else {
                            // in thẳng xuống máy Client
                            // update trạng thái đã gửi app
                            detail.setPrintStatus(true);
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // Without multi-dish serving, the area routing comes from the send-by-area
                        // setting, and rows stay NOT_SEND until sent.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, setting);

                        detail.setSendKitchenBarGroupID(uuid);
                        detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        detail.setPrintStatus(false);
                    }
                }
            }
        }
        //Update lại tổng tiền
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailList)));
    }

    /**
     * Sync-path row update: same sort index, edit mode and amount as the service version, and the
     * same rounded total afterwards, but different statuses. Direct printer and area routing mark
     * rows SENT with print flag false, and when canPrintKitchen is false rows are set NOT_SEND
     * instead of left unchanged.
     */
    private void updateOrderNDetailListBySync(boolean canPrintKitchen, Order order, List<OrderDetail> detailList) {
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
        SendOrderByArea setting = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String uuid = CommonUtils.generateUuid(); // group ID for all order detail
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        // update editMode = EditMode_Add.getValue()
        order.setEditMode(EditMode.ADD.getValue());
        if (detailList != null && !detailList.isEmpty()) {
            int i = 0;
            for (OrderDetail detail : detailList) {
                detail.setSortOrder(i++);

                detail.setEEditMode(EditMode.ADD);
                detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());

                if (canPrintKitchen) {
                    if (canServeMultiDish) {
                        // Under multi-dish serving the area ID is set after the status in every
                        // branch, so all three settings route to the same area.
                        if (CommonUtils.isPrintOrderViaPc()) {
                            // in lên pc -> update trạng thái chờ gửi pc
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            // in thẳng xuống máy Client & Server
                            // update trạng thái đã gửi app
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            detail.setPrintStatus(false);
                        } else {
                            // in thẳng xuống máy Client
                            // update trạng thái đã gửi app
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            detail.setPrintStatus(true);
                        }
                        detail.setAreaServiceID(areaServiceId);
                    } else {
                        //is SEND
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, setting);

                        // Area-routed rows share the call's group UUID and are marked SENT at once
                        // on this path.
                        detail.setSendKitchenBarGroupID(uuid);
                        detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        detail.setPrintStatus(false);
                    }
                } else {
                    // VIETNAM (no kitchen print) rows are always NOT_SEND and unprinted on the
                    // sync path.
                    detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    detail.setPrintStatus(false);
                }
            }
        }
        //Update lại tổng tiền
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailList)));
    }

    /**
     * Confirms an online order on the server and reports the outcome. Success needs isSuccess and
     * data "true", which also deletes the notification; the two user error codes and other
     * failures map to their view calls. A network error still deletes the notification and reports
     * success.
     */
    private void updateStatusOrderOnlineAfterSave(final String orderOnlineID) {
        try {
            //Gọi service update status của orderOnline
            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
            param.setOrderOnlineID(orderOnlineID);
            param.setConfirmStatus(DeliveryConfirmStatus.Confirm);

            mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onResponse(MISAServiceOutput result) {
                    try {
                        if (result != null && result.isSuccess()) {
                            String data = result.getData();
                            if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                // Delete Notification
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);

                                if (getMvpView() != null) {
                                    getMvpView().onConfirmOrderOnlineResult(true);
                                }
                            } else {
                                if (getMvpView() != null) {
                                    int errorType = result.getErrorType();

                                    if (errorType == ErrorCode.ConfirmByUser.getValue()) {
                                        getMvpView().onErrorOrderOnlineConfirmByUser();
                                    } else if (errorType == ErrorCode.CancelByUser.getValue()) {
                                        getMvpView().onErrorOrderOnlineCancelByUser();
                                    } else {
                                        getMvpView().onConfirmOrderOnlineResult(false);
                                    }
                                }
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().onConfirmOrderOnlineResult(false);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        // Delete Notification
                        mModel.deleteNotificationByOrderOnlineID(orderOnlineID);

                        if (getMvpView() != null) {
                            getMvpView().onConfirmOrderOnlineResult(true);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Copies the order and each row field by field into base types, in list order, so OrderData
     * holds separate objects from the originals; the detail list must be non-null.
     */
    private OrderData convertOrderAndDetailToOrderData(Order order, List<OrderDetail> detailList) {
        OrderBase orderBase = new OrderBase();
        ObjectFieldCopier.copyFields(orderBase, order);
        List<OrderDetailBase> baseList = new ArrayList<>();
        for (OrderDetail detail : detailList) {
            OrderDetailBase detailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(detailBase, detail);
            baseList.add(detailBase);
        }
        return new OrderData(orderBase, baseList);
    }

    /**
     * Builds a combo or dish-by-material row plus its material children. The parentList argument
     * holds the child booking rows chosen by the caller; each child of this row becomes one
     * material row if its item ID matches one of the item's materials, and unmatched children are
     * dropped.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, InventoryItem foundItem, BookingDeliveryDetail detail, List<BookingDeliveryDetail> parentList) {
        List<OrderDetail> listOrderDetail = new ArrayList<>();
        // The master row starts from the catalog item, so its price is the catalog price unless
        // the time-slot rule below replaces it.
        OrderDetail masterDetail = OrderConverter.createOrderDetailByOrderType(foundItem, orderID, OrderType.DELIVERY);
        masterDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        masterDetail.setQuantity(detail.getQuantity());
        masterDetail.setOutOfStock(foundItem.isOutOfStock());
        masterDetail.setDescription(detail.getNote());

        //với những món combo trong phần tính theo khung giờ vàng thì lấy giá từ chương trình khuyến mãi áp dụng nếu có
        if (foundItem.getInventoryItemType() == InventoryItemType.COMBO.getValue() &&
                foundItem.isUsedSalePriceByTimeSlot() &&
                mTimeSlot != null) {
            //Tìm giá bán áp dụng chương trình khuyến mãi
            InventoryItemSalePriceByTimeSlot priceByTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(foundItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);

            // A combo using time-slot pricing takes the slot's sale price for both unit price and
            // price when one exists for the current slot; otherwise the catalog price stays.
            if (priceByTimeSlot != null) {
                masterDetail.setUnitPrice(priceByTimeSlot.getSalePrice());
                masterDetail.setPrice(priceByTimeSlot.getSalePrice());
            }
        }

        listOrderDetail.add(masterDetail);

        if (!parentList.isEmpty()) {
            // Only children whose ParentID equals this booking row's DetailID are matched.
            List<BookingDeliveryDetail> listByParent = findBookingDeliveryByParent(detail.getDetailID(), parentList);

            // Materials are read once per master row and reused for every child.
            List<InventoryItemMaterial> materials = mModel.getInventoryItemMaterialByInventoryItemID(foundItem.getInventoryItemID());
            for (BookingDeliveryDetail child : listByParent) {
                for (InventoryItemMaterial material : materials) {
                    if (TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                        OrderDetail childDetail = OrderConverter.createMaterialDetailWithPrice(material, orderID, masterDetail, OrderType.DELIVERY);
                        childDetail.setParentID(masterDetail.getOrderDetailID());
                        childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        childDetail.setOutOfStock(material.getIsOutOfStock());

                        //với những nguyên liệu mà có nguyên liệu dạng món ăn, sau khi tạo xong orderDetail, cần gán giá về 0
                        if (foundItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            // Dish-by-material children are priced at zero so the master row
                            // carries the whole price, and they keep the booking's own quantity.
                            childDetail.setUnitPrice(0);
                            childDetail.setPrice(0);
                            //đồng thời cập nhật lại số lượng
                            childDetail.setQuantity(child.getQuantity());
                        } else {//với các nguyên liệu khác, cần tính toán lại số lượng thành phần
                            // Other materials scale by the master quantity, e.g. 2 per combo × 3
                            // combos = 6.
                            childDetail.setQuantity(material.getQuantity() * masterDetail.getQuantity());
                        }

                        listOrderDetail.add(childDetail);
                        // Stops at the first matching material, so one booking child yields at
                        // most one row even if several materials share its item ID.
                        break;
                    }
                }
            }
        }
        return listOrderDetail;
    }

    /**
     * Builds a normal item row priced from the booking, not the catalog, plus addition children
     * when the booking row says it has additions. Each child is matched by its addition ID against
     * the item's addition list and takes the booking's quantity and price; unmatched children are
     * dropped.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderID, InventoryItem foundItem, BookingDeliveryDetail detail, List<BookingDeliveryDetail> parentList) {
        List<OrderDetail> listOrderDetail = new ArrayList<>();
        OrderDetail masterDetail = OrderConverter.createOrderDetailByOrderType(foundItem, orderID, OrderType.DELIVERY);
        masterDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        masterDetail.setQuantity(detail.getQuantity());
        masterDetail.setPrice(detail.getPrice());
        masterDetail.setUnitPrice(detail.getPrice());
        masterDetail.setOutOfStock(foundItem.isOutOfStock());
        masterDetail.setDescription(detail.getNote());
        // Without the addition flag, child booking rows of this item are ignored and only the
        // master row is returned.
        if (detail.isHasAddition()) {
            listOrderDetail.add(masterDetail);
            List<BookingDeliveryDetail> listByParent = findBookingDeliveryByParent(detail.getDetailID(), parentList);

            // lấy danh sách thành phần thêm của món để đối chiếu
            List<InventoryItemDetailAddition> listAddition =
                    mModel.getInventoryItemDetailAdditionByInventoryItemID(masterDetail.getInventoryItemID());

            // An empty or null addition list returns only the master row even when the booking has
            // addition children.
            if (listAddition != null && !listAddition.isEmpty()) {
                for (BookingDeliveryDetail child : listByParent) {
                    for (InventoryItemDetailAddition addition : listAddition) {
                        if (TextUtils.equals(child.getItemAdditionID(), addition.getInventoryItemAdditionID())) {
                            OrderDetail childDetail = OrderConverter.createAdditionDetailWithPrice(addition, orderID, masterDetail, OrderType.DELIVERY);
                            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            childDetail.setQuantity(child.getQuantity());
                            childDetail.setPrice(child.getPrice());
                            childDetail.setUnitPrice(child.getPrice());
                            // Each addition records the master quantity, which
                            // changeQuantityBookingDeliveryDetail later updates when the master
                            // quantity changes.
                            childDetail.setOrderDetailParentQuantity(masterDetail.getQuantity());
                            listOrderDetail.add(childDetail);
                            break;
                        }
                    }
                }
            }
        } else {
            //dont have addition
            listOrderDetail.add(masterDetail);
        }
        return listOrderDetail;
    }

    /**
     * Builds a standalone row for an item not in the cached sale list, typed OTHER_DIFFERENT with
     * a fresh UUID and the booking's name, price, quantity, unit and note.
     */
    private OrderDetail convertOrderDetailOther(String orderID, BookingDeliveryDetail detail) {
        OrderDetail otherDetail = new OrderDetail();
        otherDetail.setOrderID(orderID);
        otherDetail.setOrderDetailID(CommonUtils.generateUuid());
        otherDetail.setItemName(detail.getMenuName());
        otherDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        otherDetail.setPrice(detail.getPrice());
        otherDetail.setUnitPrice(detail.getPrice());
        otherDetail.setQuantity(detail.getQuantity());
        // The amount is taken from the booking's total as is, not recomputed as quantity × price.
        otherDetail.setAmount(detail.getTotalAmount());
        otherDetail.setUnitName(detail.getUnitName());
        otherDetail.setEEditMode(EditMode.ADD);
        otherDetail.setDescription(detail.getNote());
        return otherDetail;
    }

    @NonNull
    private List<BookingDeliveryDetail> findBookingDeliveryByParent(final String parentID, List<BookingDeliveryDetail> parentList) {
        List<BookingDeliveryDetail> listChild = new ArrayList<>();
        for (BookingDeliveryDetail child : parentList) {
            if (TextUtils.equals(child.getParentID(), parentID)) {
                listChild.add(child);
            }
        }
        return listChild;
    }

    //region Những hàm sử dụng khi BookingDelivery của DB 5Food
    @Nullable
    @Override
    public BookingDeliveryPackage prepareOrderData(BookingDelivery bookingDeliveryDetail, List<BookingDeliveryDetail> bookingDeliveryDetailList, DeliveryAddress address) {
        PermissionManager.getInstance().isMobileOrderSaveAllowed();
        // Builds the Order and rows from a booking and its address, stamped with the VAT flag and
        // time-slot ID. The package's OrderData is left null here, and the rows get no edit mode,
        // sort or kitchen status; those come from prepareOrderData(Order, List).
        boolean isUnitPriceIncludedVat = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        Order order = convertOrder5FoodToOrder(bookingDeliveryDetail, address);
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(isUnitPriceIncludedVat);
            order.setTimeSlotID(mOrderTimeSlotID);

            List<OrderDetail> orderDetailList = convertOrderDetail5FoodToOrderDetailList(order.getOrderID(), bookingDeliveryDetailList);
            // The null first argument is the OrderData slot of the package.
            return new BookingDeliveryPackage(null, order, orderDetailList);
        }

        return null;
    }
    //endregion

    //region Những hàm sử dụng khi orderOnline thuộc DB bàn 1

    @Override
    public BookingDeliveryPackage prepareOrderData(OrderOnline order, List<OrderOnlineDetail> detailList) {
        // Online orders are converted entirely by the business helper built in the constructor.
        return mBookingDeliveryBusiness.prepareOrderData(order, detailList);
    }

    @Override
    public void performConfirmOrderOnline(final OrderOnline order) {
        checkCustomerIfNecessary(order, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                if (getMvpView() != null) {
                    getMvpView().onContinueConfirmOrderOnline(customer);
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }

    @Override
    public void performEditInfoOrderOnline(final OrderOnline order) {
        checkCustomerIfNecessary(order, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                if (getMvpView() != null) {
                    getMvpView().onContinueOpenEditInfoOrderOnline(customer);
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }
    //endregion

    //region Những hàm sử dụng M của DB bàn 1

    @Override
    public void fetchOrderDetailByMaster(String orderMasterID) {
        // Success passes the raw result to the view; an error shows the no-data state.
        mModel.fetchOrderDetailByMaster(orderMasterID, new IRequestListener<GetBookingDeliveryDetailResult>() {
            @Override
            public void onResponse(GetBookingDeliveryDetailResult result) {
                if (getMvpView() != null) {
                    getMvpView().onFetchBookingDetailResult(result);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }
        });
    }

    @Override
    public void fetchOrderOnlineDetail(String orderOnlineID) {
        // Goes to CommonService directly instead of the model; an error shows the same no-data
        // state as fetchOrderDetailByMaster.
        CommonService.getInstance().getOrderOnlineDetail(orderOnlineID, new IRequestListener<GetOrderOnlineDetailResponse>() {
            @Override
            public void onResponse(GetOrderOnlineDetailResponse result) {
                if (getMvpView() != null) {
                    getMvpView().onFetchOrderOnlineDetailResult(result);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }
        });
    }
    //endregion

    //region Những hàm sử dụng chung
    @Override
    public void performConfirmBookingDelivery(final BookingDelivery bookingDeliveryDetail, final DeliveryAddress address) throws UnsupportedEncodingException {
        // Resolves the booking's customer before the view continues the confirm; getMembershipId
        // may be null, which checkCustomerIfNecessary turns into an empty lookup key.
        checkCustomerIfNecessary(bookingDeliveryDetail.getMembershipId(), bookingDeliveryDetail.getMembershipTel(), address, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                // A booking without a membership ID takes the one from the resolved customer, so
                // later steps see the linked membership.
                if (bookingDeliveryDetail.getMembershipId() == null)
                    bookingDeliveryDetail.setMembershipId(customer.getMemberShipID());
                if (getMvpView() != null) {
                    getMvpView().onContinueConfirmBookingDelivery(customer);
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }

    @Override
    public void performEditInfoBookingDelivery(final BookingDelivery bookingDeliveryDetail, final DeliveryAddress address) throws UnsupportedEncodingException {
        checkCustomerIfNecessary(bookingDeliveryDetail.getMembershipId(), bookingDeliveryDetail.getMembershipTel(), address, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                if (getMvpView() == null) {
                    return;
                }
                // Dismisses the loading that checkCustomerIfNecessary shows when it has to create
                // the customer.
                getMvpView().dismissLoading();
                if (bookingDeliveryDetail.getMembershipId() == null)
                    bookingDeliveryDetail.setMembershipId(customer.getMemberShipID());
                getMvpView().onContinueOpenEditInfoBookingDelivery(customer);
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }

    @Override
    public void execPrintOrderSendKitchenBarViaPCBySync(final BookingDeliveryPackage bookingDeliveryPackage) {

        // Sends the kitchen ticket through the cashier PC. On completion, the OrderData copy is
        // switched to EDIT, printed and SENT, then the order is saved with PC_NEW and the result
        // reported for the request type; on a print error the view gets the error code with false.
        mModel.printOrderSendKitchenBarViaCashierPC(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult result) {
                // Marking happens on OrderData only, before the save, so the PC_NEW save sees rows
                // already sent.
                OrderData orderData = bookingDeliveryPackage.getOrderData();
                if (orderData != null) {
                    orderData.getOrder().setEditMode(EditMode.EDIT.getValue());
                    List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                    if (orderDetailBaseList != null) {
                        for (OrderDetailBase item : orderDetailBaseList) {
                            // chuyển editMode = EditMode_Edit.getValue() và đánh dấu đã gửi
                            item.setEditMode(EditMode.EDIT.getValue());
                            item.setPrintStatus(true);
                            item.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    }
                }
                // The first flag passed to saveOrderData is true on this sync path and false on
                // the service paths.
                boolean saveResult = mModel.saveOrderData(true, PrintMethod.PC_NEW, bookingDeliveryPackage);
                if (saveResult && AppConfig.isDebugMode) {
                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                }
                if (getMvpView() != null) {
                    if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                        getMvpView().onConfirmOrderOnlineResult(true);
                    } else {
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    }
                }
            }

            @Override
            public void onResponsePrintError(int errorCode) {
                getMvpView().dismissLoading();
                getMvpView().onPrintViaPCError(errorCode, false, bookingDeliveryPackage);
            }
        });
    }

    @Override
    public void execPrintOrderSendKitchenBarViaPCWithOrderData(final BookingDeliveryPackage bookingDeliveryPackage) {
        // Service-path PC print: the PC call carries the order data, and on completion the order
        // is saved locally with PC_NEW, after which booking deliveries get their status update. A
        // print error passes true to onPrintViaPCError, so the view can tell this path from the
        // sync one.
        mModel.printOrderSendKitchenBarViaCashierPCWithOrderData(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintAndSaveOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult result) {
                boolean saveResult = mModel.saveOrderData(false, PrintMethod.PC_NEW, bookingDeliveryPackage);
                if (saveResult && AppConfig.isDebugMode) {
                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                }
                // Online orders need no status call here; their confirm ran before the print.
                if (getMvpView() != null &&
                        getMvpView().getBookingDeliveryType() == OnlineOrderType.BOOKING_DELIVERY) {
                    String orderIDTemp = bookingDeliveryPackage.getOrder().getOrderID();
                    String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
                    // call api update status booking delivery after save order
                    updateStatusBookingDeliveryAfterSave(orderIDTemp, bookingDeliveryID);
                }
            }

            @Override
            public void onResponsePrintError(int errorCode) {
                getMvpView().dismissLoading();
                getMvpView().onPrintViaPCError(errorCode, true, bookingDeliveryPackage);
            }
        });
    }
    //endregion

    // ***** region******  thêm hàm gọi service cho 5FoodSale ***************************
    @Override
    public void updateBookingDeliveryStatus(String bookingDeliveryID, String orderID, EBookingDeliveryStatus status, RejectReasonType reasonType, String reasonTitle
            , final IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        // Thin pass-through to the model; reasonType and reasonTitle are null for acceptance and
        // set for rejection.
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, status, reasonType, reasonTitle, listener);
    }

    @Override
    public void rejectOrderDelivery(String bookingDeliveryID, String orderID, CancelBookingDeliveryReason reason) {
        // The reason is read right away, so it must be non-null; loading is dismissed in both
        // callbacks.
        getMvpView().showLoading();
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.REJECTION, reason.getType(), reason.getTitle(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
                getMvpView().dismissLoading();
                // A null result counts as failure; the notification is deleted only on success.
                boolean isSuccess = result != null && result.isSuccess();
                if (isSuccess) {
                    deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                }
                getMvpView().onRejectOrderDeliveryResult(isSuccess);
            }

            @Override
            public void onError(RequestError error, String message) {
                getMvpView().dismissLoading();
                getMvpView().onRejectOrderDeliveryResult(false);
            }
        });
    }

    @Override
    public void requestFetchMemberShipInfo(String memberShipInfo, MemberLookupType lookupType, IRequestListener<MembershipInfoOutput> listener) {
        // Thin pass-through to the model's membership lookup.
        mModel.getMemberShipInfo(memberShipInfo, lookupType, listener);
    }

    /**
     * Tạo membersip cho nhà hàng, khi tại 5Food tạo
     *
     * @param memberShipId:  id của 5Food
     * @param membershipTel: tel của khách hàng
     */
    @Override
    public void createMembershipForRestaurant(final Long memberShipId, final String membershipTel, final DeliveryAddress address, final ICommonListener<Customer> listener) {
        // Looks up membership by phone and resolves a local Customer. A known member already
        // stored locally is returned, or first given a membership ID if membership is enabled and
        // the ID is missing or not positive. A known member not stored locally is saved through
        // saveCustomer, after a create call when membership is enabled. An unknown phone reuses
        // the first local match or creates a customer from the address. A failed or erroring
        // lookup fails.
        requestFetchMemberShipInfo(membershipTel, MemberLookupType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(final MembershipInfoOutput output) {
                if (output != null && output.isSuccess()) {

                    //Trường hợp đã có membershipCode trên SERVER
                    if (output.getMembershipInfo() != null) {
                        final MembershipInfo membershipInfo = output.getMembershipInfo();

                        // The local match is by membership code, not by phone.
                        Customer customer = mModel.getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                        boolean canCreateMemberShip = PermissionManager.getInstance().isMemberShipEnabled();
                        if (customer != null) {
                            //Trường hợp khách hàng đã được tạo trên máy
                            if (canCreateMemberShip && (customer.getMemberShipID() == null || customer.getMemberShipID() <= 0)) {
                                //Trường hợp nhà hàng được cấp quyền tạo membership
                                //và khách hàng chưa có memberShipID
                                //thì call API tạo membership trên SERVER
                                //và update lại khách hàng trên máy
                                mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {

                                    @Override
                                    public void onResponse(MembershipInfoOutput output) {
                                        // The create answer must carry membership info; its ID is
                                        // then stored on the local customer and saved.
                                        if (output == null || output.getMembershipInfo() == null) {
                                            listener.onFailed();
                                            return;
                                        }
                                        customer.setMemberShipID(output.getMembershipInfo().getMembershipId());
                                        SQLiteCustomerBL.getInstance().saveOrder(customer);
                                        listener.onSuccess(customer);
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        listener.onFailed();
                                    }
                                });
                            } else {
                                listener.onSuccess(customer);
                            }
                        } else {
                            //Trường hợp khách hàng được tạo trên SERVER
                            //và khách hàng này chưa tồn tại trên máy
                            //thì sẽ tạo một bản ghi mới
                            if (canCreateMemberShip) {
                                // saveCustomer receives the create call's answer, so a failed
                                // create reaches onFailed through saveCustomer's own check.
                                mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {

                                    @Override
                                    public void onResponse(MembershipInfoOutput output) {
                                        saveCustomer(memberShipId, membershipInfo.getFullName(), output, address, listener);
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        listener.onFailed();
                                    }
                                });
                            } else {
                                // Without permission to create, the lookup answer itself is saved
                                // as the customer.
                                saveCustomer(memberShipId, membershipInfo.getFullName(), output, address, listener);
                            }
                        }

                        return;
                    }

                    //Trường hợp chưa có membershipInfo trên SERVER của khách hàng phát sinh từ BookingDelivery
                    //Tìm kiếm lại danh sách khách hàng trên máy
                    //Nếu đã có thì sử dụng phần tử đầu tiên
                    List<Customer> customerList = mModel.findCustomerByKeyword(membershipTel);
                    // Uses the first local customer found by the phone keyword, the same rule as
                    // the online-order check.
                    if (customerList != null && !customerList.isEmpty()) { // customer is exists in db
                        listener.onSuccess(customerList.get(0));
                    } else { // dont found customer -> create new Customer
                        Customer newCustomer = new Customer();
                        newCustomer.setCustomerID(CommonUtils.generateUuid());
                        // The address must be non-null here: name, full address, province and
                        // district all come from it.
                        newCustomer.setCustomerName(address.getFullName());
                        newCustomer.setTel(membershipTel);
                        newCustomer.setAddress(address.getAddressFull());
                        newCustomer.setProvinceOrCity(address.getProvinceOrCityName());
                        newCustomer.setDistrict(address.getDistrictName());
                        newCustomer.setEditMode(CommonEnum.EditMode.Add.getValue());
                        updateCustomerLocalInfo(newCustomer);
                        mModel.saveCustomer(newCustomer);
                        listener.onSuccess(newCustomer);
                    }
                } else {
                    // A null or unsuccessful lookup answer fails without touching local data.
                    listener.onFailed();
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                listener.onFailed();
            }
        });
    }

    @Override
    public Order createNewOrder(BookingDelivery bookingDelivery) {
        // Delegated to the business helper, so it depends on the constructor having built
        // mBookingDeliveryBusiness.
        return mBookingDeliveryBusiness.createNewOrder(bookingDelivery);
    }

    @Override
    public void deleteNotificationByBookingDeliveryID(String bookingDeliveryID) {
        // Thin pass-through to the model; called after a booking is accepted or rejected.
        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
    }

    // ***** endregion ******  thêm hàm gọi service cho 5FoodSale ***************************
}
