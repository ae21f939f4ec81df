/*
 * Drives a mobile detail screen for one incoming delivery order, which is either a booking
 * delivery (mode FIVE_FOOD) or an online order (mode ORDER_ONLINE). Loading the detail from the
 * model builds a BookingDeliveryPackage through BookingDeliveryBusiness. The view then edits that
 * package's detail list in place by deleting, re-quantifying or merging lines. saveOrder validates
 * the input, resolves or creates a local customer, fills the order, rebuilds the package and calls
 * confirmBookingDelivery. That call picks the service or sync route, and each route updates the
 * remote status, saves locally, may print to the kitchen through the cashier PC, deletes the
 * notification and reports back to the view. A detail load has to run first, because the mode, the
 * package and the loaded result are all set there.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class MobileBookingDeliveryDetailPresenter extends BasePresenter<IMobileBookingDeliveryDetailContract.IView> implements IMobileBookingDeliveryDetailContract.IPresenter {
    /**
     * Values for mMode. They choose whether confirmation and saving follow the booking-delivery
     * calls or the online-order calls.
     */
    private static final int FIVE_FOOD = 0;
    private static final int ORDER_ONLINE = 1;

    /**
     * Starts as FIVE_FOOD. In this class only getOrderOnlineDetailData changes it, to
     * ORDER_ONLINE, and nothing here sets it back.
     */
    private int mMode = FIVE_FOOD;
    private BookingDeliveryDetailModelImpl mModel;
    /**
     * The working order and its detail lines. prepareData sets it and the save flows rebuild it;
     * getOrder and getOrderDetailList read it. deleteBookingDeliveryDetail,
     * changeQuantityBookingDeliveryDetail and mergeDetailSelected change its detail list directly.
     */
    private BookingDeliveryPackage mBookingDeliveryPackage;
    /**
     * The last booking-delivery detail reply. saveOrderFiveFood returns without doing anything
     * while this is null, so that save path needs a prior getDeliveryDetailData response.
     */
    private GetBookingDeliveryDetailResult mGetBookingDeliveryDetailResult;
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    private TimeSlot mTimeSlot;
    private String mOrderTimeSlotID;
    private NationalLocale mNational;
    /**
     * Master of the last online-order reply. saveOrderOnline needs it, and the phone-only customer
     * lookup copies its name and address into a newly created customer.
     */
    private OrderOnline mOrderOnline;
    /**
     * Built once in the constructor from the time-slot pricing data. Every prepareData call and
     * both save paths use it to turn raw detail data into a BookingDeliveryPackage.
     */
    private BookingDeliveryBusiness mBookingDeliveryBusiness;

    /**
     * Collects the pricing context once per presenter: the time slot that applies now for the
     * cached branch, all time-slot sale prices, and the inventory items priced for the chosen slot
     * ID. Everything is wrapped in one try, so an exception is only logged and any field assigned
     * after the failing step keeps its default null.
     */
    public MobileBookingDeliveryDetailPresenter(BookingDeliveryDetailModelImpl model) {
        this.mModel = model;
        try {
            this.mTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            // mOrderTimeSlotID is set only when the time-slot sale-policy option is on. It is then
            // the current slot's ID, or a fixed constant ID when no slot applies now. With the
            // option off it stays null and is passed to the cache and to the business object as
            // null.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = this.mTimeSlot != null ? mTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }
            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            // Each wrapper gives up its InventoryItem. A null or empty wrapper list leaves
            // inventoryItemListPolicyTimeSlot as an empty list rather than null.
            List<InventoryWrapper> inventoryWrapperList = InventoryItemCache.getInventoryWrappers(mOrderTimeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT) ;
            inventoryItemListPolicyTimeSlot = new ArrayList<>();
            if (inventoryWrapperList != null && !inventoryWrapperList.isEmpty()) {
                for (InventoryWrapper inventoryWrapper : inventoryWrapperList) {
                    inventoryItemListPolicyTimeSlot.add(inventoryWrapper.getInventoryItem());
                }
            }
            mNational = PermissionManager.getNational();
            // The business object receives the same items, prices, slot ID, slot and national
            // locale the presenter holds, so the order data it prepares is priced for the slot
            // chosen at construction time.
            mBookingDeliveryBusiness = new BookingDeliveryBusiness(inventoryItemListPolicyTimeSlot, mInventoryItemSalePriceByTimeSlotList, mOrderTimeSlotID, mTimeSlot, mNational);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Confirms through the service route. In Vietnam the order is saved with no kitchen print.
     * Elsewhere the choice depends on two settings. With multi-dish serving and PC printing, the
     * lines are marked as sent and the order is printed and saved through the cashier PC. With
     * multi-dish serving but no PC printing, the save uses DIRECT. Without multi-dish serving it
     * uses PC_OLD. Every call here passes false for isDirectPrintBySendKitchenBar.
     */
    @Override
    public void execRequestConfirmBookingDeliveryByService(final BookingDeliveryPackage bookingDeliveryPackage) {
        try {
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                //việt nam lưu đơn luôn. Không in bếp
                saveOrderNConfirmBookingDeliveryByService(PrintMethod.NONE, false, bookingDeliveryPackage);
            } else {
                //region phục vụ nhiều món
                if (PermissionManager.getInstance().canServeMultiDish()) {
                    //region in bếp qua PC
                    if (CommonUtils.isPrintOrderViaPc()) {
                        // Before anything goes to the cashier PC, each detail line is marked
                        // printed, status SENT, with a kitchen send date. The PC request then
                        // carries these flags. A null OrderData or detail list skips the marking
                        // without stopping the flow.
                        final OrderData orderData = bookingDeliveryPackage.getOrderData();
                        if (orderData != null && orderData.getOrderDetailList() != null) {
                            List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                            // One GMT timestamp is taken before the loop, so every line in this
                            // batch gets the same send date.
                            Date gmtDate = CommonUtils.getCurrentGmtDate();
                            for (final OrderDetailBase orderDetail : orderDetailBaseList) {
                                orderDetail.setPrintStatus(true);
                                orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                orderDetail.setSendKitchenBarDate(gmtDate);
                            }
                        }
                        // For online orders, the remote status must change to Confirm before
                        // printing. A rejected confirmation never reaches the kitchen or the local
                        // save. Booking deliveries go straight to the print-and-save call.
                        if (mMode == ORDER_ONLINE) {
                            if (getMvpView() != null) {
                                getMvpView().showLoading();
                            }
                            UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
                            orderOnlineParam.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                            orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                            mModel.updateStatusOrderOnline(orderOnlineParam, new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput response) {
                                    if (getMvpView() != null) {
                                        getMvpView().hideLoading();
                                    }
                                    String data = response.getData();
                                    // Success means the reply data, lower-cased, equals "true".
                                    // "True" and "TRUE" both pass, while null, empty or any other
                                    // text goes to the error branch.
                                    if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                        execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                                    } else if (getMvpView() != null) {
                                        getMvpView().hideLoading();
                                        handlerErrorUpdateStatusOrderOnline(response);
                                    }
                                }

                                // A transport failure is shown to the view as a failed
                                // confirmation. Nothing has been printed or saved at this point.
                                @Override
                                public void onError(RequestError error, String stackTrace) {
                                    if (getMvpView() != null) {
                                        getMvpView().hideLoading();
                                        getMvpView().onConfirmOrderOnlineResult(false);
                                    }
                                }
                            });
                        } else {
                            // In booking-delivery mode no remote confirmation comes first.
                            // updateStatusBookingDeliveryAfterConfirm runs after the PC print
                            // succeeds.
                            execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                        }
                    } else {
                        //region in tem bếp qua máy in -> lưu đơn
                        saveOrderNConfirmBookingDeliveryByService(PrintMethod.DIRECT, false, bookingDeliveryPackage);
                        //endregion
                    }
                    //endregion
                } else {
                    //region lưu đơn
                    saveOrderNConfirmBookingDeliveryByService(PrintMethod.PC_OLD, false, bookingDeliveryPackage);
                    //endregion
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gọi API xác nhận đơn hàng đặt trước(đơn đặt mang về)
     *
     * @param bookingDeliveryPackage gói chứa thông tin của booking delivery
     */
    private void execRequestConfirmBookingDeliveryBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        final String orderID = bookingDeliveryPackage.getOrder().getOrderID();
        final String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
        // Sync route for a booking delivery. The remote status is set to ACCEPTION first, with a
        // null reason type and an empty title. Only a successful reply leads to a local save, so a
        // rejected or failed update leaves nothing stored and shows the save-error message.
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, "", new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                try {
                    // Inside the success branch the same routing by nation and settings decides
                    // the print method passed to saveOrderData. Each branch except PC printing
                    // deletes the notification and reports success right away.
                    if (response != null && response.isSuccess()) {
                        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                            //việt nam lưu đơn luôn. Không in bếp
                            mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                            //Xóa thông báo booking delivery
                            mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                            if (getMvpView() != null) {
                                getMvpView().onConfirmBookingDeliveryResult(true);
                            }
                        } else {
                            //region phục vụ nhiều món
                            if (PermissionManager.getInstance().canServeMultiDish()) {
                                //region in bếp qua PC
                                if (CommonUtils.isPrintOrderViaPc()) {
                                    //in bếp qua pc và lưu đơn
                                    mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                                    // The order is saved once here with NONE.
                                    // execPrintOrderSendKitchenBarViaPCBySync saves it again with
                                    // PC_NEW when printing completes, and only that callback
                                    // deletes the notification and reports to the view.
                                    execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                                } else {
                                    //region in tem bếp qua máy in -> lưu đơn
                                    mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                    //Xóa thông báo booking delivery
                                    mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                    if (getMvpView() != null) {
                                        getMvpView().onConfirmBookingDeliveryResult(true);
                                    }
                                    //endregion
                                }
                                //endregion in bếp qua PC
                            } else {
                                //region lưu đơn
                                mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                //Xóa thông báo booking delivery
                                mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                if (getMvpView() != null) {
                                    getMvpView().onConfirmBookingDeliveryResult(true);
                                }
                                //endregion
                            }
                            //endregion
                        }
                    } else if (getMvpView() != null) {
                        // Covers both a null reply and isSuccess() false. Both hide loading and
                        // show the save-error message.
                        getMvpView().hideLoading();
                        getMvpView().onErrorSaveOrder();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onErrorSaveOrder();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Sync route for an online order. It is built like the booking-delivery sync route, but the
     * remote call changes the online-order status to Confirm. Success needs both isSuccess() and
     * data equal to "true", ignoring case, before any local save happens.
     */
    private void execRequestConfirmOrderOnlineBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        final String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();
        UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
        orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        orderOnlineParam.setOrderOnlineID(orderOnlineID);
        mModel.updateStatusOrderOnline(orderOnlineParam, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput response) {
                try {
                    if (response != null && response.isSuccess()) {
                        String data = response.getData();
                        // A successful envelope whose data is not "true" is sent to
                        // handlerErrorUpdateStatusOrderOnline. There the error type tells apart an
                        // order already confirmed or cancelled elsewhere from other failures.
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                                //việt nam lưu đơn luôn. Không in bếp
                                mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                                //Xóa thông báo order online
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                if (getMvpView() != null) {
                                    getMvpView().onConfirmOrderOnlineResult(true);
                                }
                            } else {
                                //region phục vụ nhiều món
                                if (PermissionManager.getInstance().canServeMultiDish()) {
                                    //region in bếp qua PC
                                    if (CommonUtils.isPrintOrderViaPc()) {
                                        //in bếp qua pc và lưu đơn
                                        mModel.saveOrderData(true, PrintMethod.NONE, bookingDeliveryPackage);
                                        // The order is saved now with NONE, and the PC print
                                        // callback saves it again with PC_NEW. That callback sees
                                        // mMode ORDER_ONLINE and deletes the online-order
                                        // notification.
                                        execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                                    } else {
                                        //region in tem bếp qua máy in -> lưu đơn
                                        mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                        //Xóa thông báo order online
                                        mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                        if (getMvpView() != null) {
                                            getMvpView().onConfirmOrderOnlineResult(true);
                                        }
                                        //endregion
                                    }
                                    //endregion in bếp qua PC
                                } else {
                                    //region lưu đơn
                                    mModel.saveOrderData(true, PrintMethod.PC_OLD, bookingDeliveryPackage);
                                    //Xóa thông báo order online
                                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                    if (getMvpView() != null) {
                                        getMvpView().onConfirmOrderOnlineResult(true);
                                    }
                                    //endregion
                                }
                                //endregion
                            }
                        } else if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            handlerErrorUpdateStatusOrderOnline(response);
                        }
                    } else if (getMvpView() != null) {
                        // A null reply or isSuccess() false is reported as a plain failed
                        // confirmation, without checking the error type.
                        getMvpView().hideLoading();
                        getMvpView().onConfirmOrderOnlineResult(false);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onConfirmOrderOnlineResult(false);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Maps the reply's error type to a view message. ConfirmByUser and CancelByUser each get their
     * own message, and any other value becomes a failed confirmation. getMvpView() is used without
     * a null check, so callers test it first.
     */
    private void handlerErrorUpdateStatusOrderOnline(MISAServiceOutput response) {
        int errorType = response.getErrorType();
        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
            getMvpView().onErrorOrderOnlineConfirmByUser();
        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
            getMvpView().onErrorOrderOnlineCancelByUser();
        } else {
            getMvpView().onConfirmOrderOnlineResult(false);
        }
    }

    /*Với order online thì xác nhận đơn trước, sau đó lưu đơn qua service*/
    private void saveOrderNConfirmBookingDeliveryByService(final PrintMethod sendKitchenType, final boolean isDirectPrintBySendKitchenBar, final BookingDeliveryPackage bookingDeliveryPackage) {
        try {
            // Online orders are confirmed remotely first and the service save follows only after
            // data "true". Booking deliveries skip straight to the service save, and their remote
            // status update comes after it in updateStatusBookingDeliveryAfterConfirm.
            if (mMode == ORDER_ONLINE) {
                if (getMvpView() != null) {
                    getMvpView().showLoading();
                }
                String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();
                UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
                orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                orderOnlineParam.setOrderOnlineID(orderOnlineID);
                mModel.updateStatusOrderOnline(orderOnlineParam, new IRequestListener<MISAServiceOutput>() {
                    @Override
                    public void onResponse(MISAServiceOutput response) {
                        try {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                            }
                            String data = response.getData();
                            if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                // Loading was hidden just above. The continuation does not show it
                                // again before the service save.
                                saveOrderNConfirmBookingDeliveryByServiceContinue(sendKitchenType, isDirectPrintBySendKitchenBar, bookingDeliveryPackage);
                            } else if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                handlerErrorUpdateStatusOrderOnline(response);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String stackTrace) {
                        try {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                getMvpView().onConfirmOrderOnlineResult(false);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // FIVE_FOOD mode makes no remote call before saving.
                saveOrderNConfirmBookingDeliveryByServiceContinue(sendKitchenType, isDirectPrintBySendKitchenBar, bookingDeliveryPackage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves master and details through the service first, then stores them locally.
     * bookingDeliveryPackage.getOrderData() is dereferenced directly, so it must not be null. All
     * three failure callbacks show the save-error message and hide loading.
     */
    private void saveOrderNConfirmBookingDeliveryByServiceContinue(final PrintMethod sendKitchenType, final boolean isDirectPrintBySendKitchenBar, final BookingDeliveryPackage bookingDeliveryPackage) {
        final OrderData orderData = bookingDeliveryPackage.getOrderData();
        // The order ID is read before the asynchronous save so the success callback can use it.
        final String orderID = orderData.getOrder().getOrderID();
        mModel.saveOrderMasterDetailByService(orderData, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> listSavedDetail, List<OrderDetail> listDeleteDetail, EnumEventType.EnumOrderEventType enumOrderEventType) {
                try {
                    // Every caller in this class passes false for isDirectPrintBySendKitchenBar,
                    // so this test only passes for another caller.
                    if (sendKitchenType == PrintMethod.DIRECT && isDirectPrintBySendKitchenBar) {
                        PrintCommon.isPrintAvailable();
                    }
                    SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
                    //region Lưu đơn hàng ở local
                    mModel.saveOrderData(false, sendKitchenType, bookingDeliveryPackage);
                    // For booking deliveries the 5-status update runs after the local save and
                    // reports the final result to the view. In ORDER_ONLINE mode the remote
                    // confirmation already happened before the save.
                    if (mMode == FIVE_FOOD) {
                        updateStatusBookingDeliveryAfterConfirm();
                    }
                    //endregion
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                }
            }


            @Override
            public void onSaveOrderFailed() {
                try {
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /*Cập nhật lại trạng thái của booking delivery là đã xử lý*/
    private void updateStatusBookingDeliveryAfterConfirm() {
        try {
            // Reads the IDs from the mBookingDeliveryPackage field, not from a parameter. With no
            // package loaded, nothing is sent and the view gets no result from this method.
            if (mBookingDeliveryPackage != null) {
                String orderID = mBookingDeliveryPackage.getOrder().getOrderID();
                final String bookingDeliveryID = mBookingDeliveryPackage.getOrder().getBookingDeliveryID();
                // Sends ACCEPTION with a null reason type and a null title. The sync route sends
                // an empty title instead.
                mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                //Xóa thông báo đặt mang về nếu có
                                mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                getMvpView().onConfirmBookingDeliveryResult(true);
                            } else {
                                getMvpView().onConfirmBookingDeliveryResult(false);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String stackTrace) {
                        // The order is already saved locally at this point. A transport error
                        // therefore still deletes the notification and reports a successful
                        // confirmation, and a toast adds that the remote status update failed. A
                        // reply with isSuccess() false reports failure and keeps the notification.
                        try {
                            //Xóa thông báo đặt mang về nếu có
                            mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                            if (getMvpView() != null) {
                                getMvpView().onConfirmBookingDeliveryResult(true);
                                getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Hàm xóa các booking deatail liên quan tới booking detail truyền vào
     *
     * @param orderDetail Booking detail cần xóa
     * @return số chi tiết đã xóa
     */
    @Override
    public int deleteBookingDeliveryDetail(OrderDetail orderDetail) {
        // The lines come from the live package list, so the removal below changes the order held
        // by the presenter. With no package loaded, getOrderDetailList returns a new empty list
        // and the removal has no lasting effect.
        List<OrderDetail> bookingDeliveryDeleteList = new ArrayList<>();
        List<OrderDetail> bookingDeliveryDetailList = getOrderDetailList();
        //region Tìm các booking delivery chi tiết liên quan đến booking master cần xóa
        if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
            // Children are collected only when the target has a blank parent ID, meaning it is a
            // top-level line. Deleting a child line removes just that line.
            for (OrderDetail bookingDeliveryDetail : bookingDeliveryDetailList) {
                if (TextUtils.equals(bookingDeliveryDetail.getParentID(), orderDetail.getOrderDetailID())) {
                    bookingDeliveryDeleteList.add(bookingDeliveryDetail);
                }
            }
        }
        //endregion
        //Thêm booking master cần xóa vào danh sách cần xóa
        bookingDeliveryDeleteList.add(0, orderDetail);
        // The returned count includes the target itself. A parent with two children returns 3 and
        // a child line returns 1. removeAll matches elements by equals.
        bookingDeliveryDetailList.removeAll(bookingDeliveryDeleteList);
        return bookingDeliveryDeleteList.size();
    }


    /**
     * Thay đổi số lượng cho booking delivery detail
     *
     * @param newQuantity           số lượng mới
     * @param bookingDeliveryDetail Booking delivery detail cần thay đổi số lượng
     * @return luôn trả về true
     */
    @Override
    public boolean changeQuantityBookingDeliveryDetail(double newQuantity, OrderDetail bookingDeliveryDetail) {
        // The old quantity is kept because child quantities are rescaled by the ratio new/old. It
        // is the divisor, so with an old quantity of zero the double division gives Infinity or
        // NaN.
        double oldQuantity = bookingDeliveryDetail.getQuantity();//Số lượng cũ của booking master
        bookingDeliveryDetail.setQuantity(newQuantity);
        bookingDeliveryDetail.setAmount(PreciseNumber.multiply(newQuantity, bookingDeliveryDetail.getPrice()).getValue());
        // Only a top-level line that is not DISH_BY_MATERIAL carries its children along. For child
        // lines and dish-by-material lines only their own quantity and amount change.
        if (CommonUtils.isNullOrBlank(bookingDeliveryDetail.getParentID()) && bookingDeliveryDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {//booking parent
            // Example: parent goes from 2 to 3 and a child had 4. The child becomes 4 × 3 / 2 = 6,
            // its amount becomes 6 × its price, and its recorded parent quantity becomes 3.
            // Amounts here use getPrice, while merging uses getUnitPrice.
            for (OrderDetail bookingDeliveryDetailChild : getOrderDetailList()) {
                if (TextUtils.equals(bookingDeliveryDetailChild.getParentID(), bookingDeliveryDetail.getOrderDetailID())) {
                    //công thức số lượng của sản phẩm child * số lượng mới của master / số lượng cũ của master
                    double newUpdateQuantity = bookingDeliveryDetailChild.getQuantity() * newQuantity / oldQuantity;
                    double newUpdateAmount = PreciseNumber.multiply(newUpdateQuantity, bookingDeliveryDetailChild.getPrice()).getValue();
                    bookingDeliveryDetailChild.setQuantity(newUpdateQuantity);
                    bookingDeliveryDetailChild.setAmount(newUpdateAmount);
                    bookingDeliveryDetailChild.setOrderDetailParentQuantity(bookingDeliveryDetail.getQuantity());
                }
            }
        }
        return true;
    }

    /*Xác nhận đơn: qua service nếu có mạng, ngược lại xác nhận qua đồng bộ*/
    public void confirmBookingDelivery(BookingDeliveryPackage bookingDeliveryPackage) {
        // The service route needs the network and stops with a toast when it is offline. The sync
        // route ignores connectivity here and is chosen by mMode.
        if (PermissionManager.getInstance().isSaveOrderByService()) {
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                execRequestConfirmBookingDeliveryByService(bookingDeliveryPackage);
            } else {
                getMvpView().showNoInternetConnectionToast();
            }
        } else if (mMode == ORDER_ONLINE) {
            execRequestConfirmOrderOnlineBySync(bookingDeliveryPackage);
        } else {
            execRequestConfirmBookingDeliveryBySync(bookingDeliveryPackage);
        }
    }

    @Override
    public void getOrderOnlineDetailData(final String orderOnlineID) {
        // The mode switches to ORDER_ONLINE before the ID is checked, so even an empty ID leaves
        // the presenter in online-order mode.
        mMode = ORDER_ONLINE;
        if (orderOnlineID == null || TextUtils.isEmpty(orderOnlineID)) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        mModel.getOrderOnlineDetail(orderOnlineID, new IRequestListener<GetOrderOnlineDetailResponse>() {
            @Override
            public void onResponse(GetOrderOnlineDetailResponse response) {
                try {
                    // The reply is applied only while a view is attached. mOrderOnline and the
                    // package stay unchanged if the view is gone, and later saves then stop early.
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        mOrderOnline = response.getMaster();
                        prepareData(response.getMaster(), response.getListOrderOnlineDetail());
                        getMvpView().displayOrderOnlineDetail(response);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().showErrorGetOrderDetail();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    @Override
    public void getDeliveryDetailData(final String bookingDeliveryID) {
        // mMode is left unchanged here and starts as FIVE_FOOD, so this load drives the
        // booking-delivery save and confirm paths.
        if (TextUtils.isEmpty(bookingDeliveryID)) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        mModel.fetchOrderDetailByMaster(bookingDeliveryID, new IRequestListener<GetBookingDeliveryDetailResult>() {
            @Override
            public void onResponse(GetBookingDeliveryDetailResult response) {
                // The raw reply is kept even without a view, because saveOrderFiveFood reads it.
                // The package is rebuilt only while a view is attached.
                mGetBookingDeliveryDetailResult = response;
                if (getMvpView() != null) {
                    prepareData(response);
                    getMvpView().displayBookingDeliveryDetail(response);
                    getMvpView().hideLoading();
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                if (getMvpView() != null) {
                    getMvpView().onErrorLoadData();
                }
            }
        });
    }

    /**
     * Exceptions from the business object are logged and the previous package stays in place.
     */
    private void prepareData(GetBookingDeliveryDetailResult response) {
        try {
            mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(response.getBookingDelivery(), response.getListBookingDeliveryDetail(), response.getDeliveryAddress());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * No try here. An exception from prepareOrderData goes up to the caller's catch in the
     * detail-load callback, which logs it.
     */
    private void prepareData(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList) {
        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(orderOnline, orderOnlineDetailList);
    }

    @Override
    public void rejectOrderDelivery(String bookingDeliveryID, final CancelBookingDeliveryReason bookingDeliveryReason) {
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        // Sends REJECTION with an empty order ID plus the reason's type and title. The reason is
        // dereferenced directly, so it must not be null. On success the notification is deleted
        // and an EventBus event is posted so list screens can refresh.
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, "", EBookingDeliveryStatus.REJECTION, bookingDeliveryReason.getType(), bookingDeliveryReason.getTitle(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    if (response.isSuccess()) {
                        getMvpView().onRejectBookingSuccess();
                        deleteNotificationBookingDelivery(bookingDeliveryID);
                        //Gửi event báo danh sách booking delivery đã thay đổi
                        EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
                    } else {
                        getMvpView().onErrorRejectBooking();
                    }
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    getMvpView().onErrorRejectBooking();
                }
            }
        });
    }

    @Override
    public void rejectOrderOnline(final String orderOnlineID, CancelBookingDeliveryReason bookingDeliveryReason) {
        // Unlike the booking-delivery reject, the reason is optional here. A null reason sends the
        // Cancel status with no reason ID or name.
        UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
        orderOnlineParam.setOrderOnlineID(orderOnlineID);
        orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        if (bookingDeliveryReason != null) {
            orderOnlineParam.setCancelReasonID(bookingDeliveryReason.getType().getType());
            orderOnlineParam.setCancelReasonName(bookingDeliveryReason.getTitle());
        }
        //Hiển thị loading
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        mModel.updateStatusOrderOnline(orderOnlineParam, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput response) {
                try {
                    if (response != null && response.isSuccess()) {
                        String data = response.getData();
                        // Same "true" test as the confirm paths. Only then is the rejection
                        // treated as done, and the notification is deleted and the list-changed
                        // event posted whether or not a view is attached.
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                getMvpView().onSuccessRejectOrderOnline();
                            }
                            mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                            //Gửi event báo danh sách order online đã thay đổi
                            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
                        } else if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            // Same error mapping as handlerErrorUpdateStatusOrderOnline, except
                            // that the fallback shows the reject-failure message instead of a
                            // failed confirmation.
                            int errorType = response.getErrorType();
                            if (errorType == ErrorCode.ConfirmByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineConfirmByUser();
                            } else if (errorType == ErrorCode.CancelByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineCancelByUser();
                            } else {
                                getMvpView().onErrorRejectOrderOnline();
                            }
                        }
                    } else if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onErrorRejectOrderOnline();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onErrorRejectOrderOnline();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Gộp booking delivery detail được chọn với danh sách chi tiết hiện tại
     */
    @Override
    public void mergeDetailSelected(List<OrderDetailWrapper> detailSelectedList) {
        // Needs a loaded package. Without one the selection is dropped.
        if (mBookingDeliveryPackage == null) {
            return;
        }
        String orderID = "";
        if (mBookingDeliveryPackage.getOrder() != null) {
            orderID = mBookingDeliveryPackage.getOrder().getOrderID();
        }
        // The live list. Matching rows are merged into it directly, and unmatched selections are
        // appended to it only after the loop.
        List<OrderDetail> bookingDeliveryDetailCurrentList = getOrderDetailList();
        if (detailSelectedList == null || detailSelectedList.isEmpty()) {
            return;
        }
        List<OrderDetail> listDetailAdd = new ArrayList<>();
        // Each selected line and its children are stamped with the current order ID, or with ""
        // when the package has no order, before being merged or appended.
        for (OrderDetailWrapper orderDetailWrapper : detailSelectedList) {
            boolean validAddToCurrentList = true;
            OrderDetail bookingDeliveryDetail = orderDetailWrapper.getOrderDetail();
            bookingDeliveryDetail.setOrderID(orderID);
            List<OrderDetail> bookingDeliveryDetailChildrenList = orderDetailWrapper.getListChild();
            if (bookingDeliveryDetailChildrenList != null) {
                for (OrderDetail child : bookingDeliveryDetailChildrenList) {
                    child.setOrderID(orderID);
                }
            }
            // This list is only appended to after the loop, so it stays empty for the whole call
            // when it starts empty. In that case every selection is added as is, with its
            // children, and selections in the same call are never merged with each other. Example:
            // selecting the same dish twice into an empty order gives two separate lines.
            if (bookingDeliveryDetailCurrentList.isEmpty()) {
                listDetailAdd.add(bookingDeliveryDetail);
                if (bookingDeliveryDetailChildrenList != null && !bookingDeliveryDetailChildrenList.isEmpty()) {
                    listDetailAdd.addAll(bookingDeliveryDetailChildrenList);
                }
                continue;
            }
            // Each current top-level line with the same item ID is tried in order. The first one
            // that merges stops the search and keeps the selection from being added.
            for (OrderDetail bookingDeliveryDetailCurrent : bookingDeliveryDetailCurrentList) {
                //region căp booking parent
                if (bookingDeliveryDetailCurrent.isParent() && TextUtils.equals(bookingDeliveryDetailCurrent.getItemID(), bookingDeliveryDetail.getItemID())) {
                    // Merge rules depend on the current line's item type.
                    InventoryItemType eInventoryItemType = bookingDeliveryDetailCurrent.getEInventoryItemType();
                    boolean isMergeSuccess = true;
                    //region Merge
                    switch (eInventoryItemType) {
                        case COMBO: {//nếu là combo, thì bắt buộc đơn giá phải bằng nhau thì mới gộp được, không thì bỏ qua chi tiết này
                            // A combo merges only when unit prices match exactly. On a mismatch,
                            // continue moves to the next current line, so a later combo row with
                            // the same item and price can still take it.
                            if (bookingDeliveryDetailCurrent.getUnitPrice() == bookingDeliveryDetail.getUnitPrice()) {
                                mergeItemCombo(bookingDeliveryDetailCurrentList, bookingDeliveryDetail, bookingDeliveryDetailCurrent);
                            } else {
                                continue;
                            }
                        }
                        break;
                        // Dish-by-material lines are never merged. The selection is added as a new
                        // line unless another current row accepts it.
                        case DISH_BY_MATERIAL://món chế biến theo nguyên liệu không gộp
                            isMergeSuccess = false;
                            break;
                        default: {//nếu là các item khác thì gộp theo số lượng, bình thường.
                            // Other items merge only when checkConditionMergeNormalItem passes. It
                            // needs the same unit price, the same note and a matching set of
                            // children. A selection without children is compared against an empty
                            // list.
                            List<OrderDetail> listBookingDeliveryDetailChild = findOrderDetailChild(bookingDeliveryDetailCurrent.getOrderDetailID(), bookingDeliveryDetailCurrentList);
                            List<OrderDetail> listBookingDeliveryChildNew = orderDetailWrapper.getListChild() != null ? orderDetailWrapper.getListChild() : new ArrayList<OrderDetail>();
                            //Kiểm tra có thỏa mản điều kiện merge Booking delivery detail cha cũ và cha mới
                            if (checkConditionMergeNormalItem(bookingDeliveryDetailCurrent, bookingDeliveryDetail, listBookingDeliveryDetailChild, listBookingDeliveryChildNew)) {
                                //region Tiến hành gộp bán ghi booking delivery detail
                                //region Gộp cha với cha
                                double totalQuantity = bookingDeliveryDetailCurrent.getQuantity() + bookingDeliveryDetail.getQuantity();
                                // The parent amount is recomputed as unit price × total quantity.
                                // Example: 2 + 3 at 10000 gives quantity 5 and amount 50000.
                                bookingDeliveryDetailCurrent.setQuantity(totalQuantity);
                                bookingDeliveryDetailCurrent.setAmount(bookingDeliveryDetailCurrent.getUnitPrice() * bookingDeliveryDetailCurrent.getQuantity());
                                //endregion
                                //region Gộp con với con
                                if (listBookingDeliveryDetailChild.size() > 0) {
                                    // For each current child, the first new child with the same
                                    // addition ID and unit price adds its quantity and amount. The
                                    // merge test has already required that every current child has
                                    // such a match.
                                    for (OrderDetail bookingDeliveryDetailChildCurrent : listBookingDeliveryDetailChild) {
                                        for (OrderDetail bookingDeliveryDetailChildNew : listBookingDeliveryChildNew) {
                                            if (TextUtils.equals(bookingDeliveryDetailChildCurrent.getInventoryItemAdditionID(), bookingDeliveryDetailChildNew.getInventoryItemAdditionID()) && bookingDeliveryDetailChildCurrent.getUnitPrice() == bookingDeliveryDetailChildNew.getUnitPrice()) {
                                                bookingDeliveryDetailChildCurrent.setQuantity(bookingDeliveryDetailChildNew.getQuantity() + bookingDeliveryDetailChildCurrent.getQuantity());
                                                bookingDeliveryDetailChildCurrent.setAmount(bookingDeliveryDetailChildCurrent.getAmount() + bookingDeliveryDetailChildNew.getAmount());
                                                break;
                                            }
                                        }
                                    }
                                }
                                //endregion
                                //endregion
                            } else {
                                isMergeSuccess = false;
                            }
                        }
                    }
                    //endregion
                    if (isMergeSuccess) {
                        // Once merged, the selection and its children are not appended. The new
                        // children were folded in above, or, for combos, replaced by rescaling.
                        validAddToCurrentList = false;
                        break;
                    }
                }
                //endregion
            }
            if (validAddToCurrentList) {
                listDetailAdd.add(bookingDeliveryDetail);
                if (bookingDeliveryDetailChildrenList != null && !bookingDeliveryDetailChildrenList.isEmpty()) {
                    listDetailAdd.addAll(bookingDeliveryDetailChildrenList);
                }
            }
        }
        // Unmerged selections go to the end of the list in selection order, each parent followed
        // by its children.
        bookingDeliveryDetailCurrentList.addAll(listDetailAdd);
    }

    /**
     * True only when unit prices are equal, notes are equal (null counts as ""), both child lists
     * have the same size, and every current child finds a new child with the same addition ID and
     * unit price. Example: current [A at 5, B at 0] against new [B at 0, A at 5] gives 2 matches
     * out of 2, so true. A new child is not used up by a match, so it can match more than one
     * current child.
     */
    private boolean checkConditionMergeNormalItem(OrderDetail bookingDeliveryDetailCurrent, OrderDetail bookingDeliveryDetailNew, List<OrderDetail> listBookingDeliveryDetailChild, List<OrderDetail> listBookingDeliveryChildNew) {
        boolean result = false;
        //region Gộp bình thường
        String detailCurrentDesc = bookingDeliveryDetailCurrent.getDescription() == null ? "" : bookingDeliveryDetailCurrent.getDescription();
        String detailNewDesc = bookingDeliveryDetailNew.getDescription() == null ? "" : bookingDeliveryDetailNew.getDescription();
        //Kiểm tra điều kiện gộp detail
        if (bookingDeliveryDetailCurrent.getUnitPrice() == bookingDeliveryDetailNew.getUnitPrice()
                && TextUtils.equals(detailCurrentDesc, detailNewDesc)) {//nếu đơn giá của 2 sản phẩm và ghi chú của 2 sản phẩm giống nhau thì gộp
            // A null new-children list is treated as empty. A parent with no current children
            // therefore merges only with a selection that also has none.
            if (listBookingDeliveryChildNew == null) {
                listBookingDeliveryChildNew = new ArrayList<>();
            }
            // Sizes must be equal before matching starts, so an extra or missing topping on either
            // side blocks the merge.
            if (listBookingDeliveryDetailChild.size() == listBookingDeliveryChildNew.size()) {
                if (listBookingDeliveryDetailChild.size() == 0) {
                    result = true;
                } else {
                    int countMatchChild = 0;
                    //region Kiểm tra gộp sản phẩm con
                    for (OrderDetail bookingDeliveryDetailChildCurrent : listBookingDeliveryDetailChild) {//sp con hiện có
                        for (OrderDetail bookingDeliveryDetailChildNew : listBookingDeliveryChildNew) {//item con là sp con mới đẩy vào
                            if (TextUtils.equals(bookingDeliveryDetailChildCurrent.getInventoryItemAdditionID(), bookingDeliveryDetailChildNew.getInventoryItemAdditionID()) && bookingDeliveryDetailChildCurrent.getUnitPrice() == bookingDeliveryDetailChildNew.getUnitPrice()) {
                                countMatchChild++;
                                break;
                            }
                        }
                    }
                    //Nếu số lượng con giống nhau thì gộp, còn không giống thì không gộp
                    result = countMatchChild == listBookingDeliveryDetailChild.size();
                    //endregion
                }

            }
        }
        //endregion
        return result;
    }

    /*Gộp món combo*/
    private void mergeItemCombo(List<OrderDetail> orderDetailList, OrderDetail orderDetailNew, OrderDetail orderDetailCurrent) {
        // The sum uses the current parent's old quantity. The children are rescaled below before
        // that quantity is overwritten.
        double totalQuantity = orderDetailCurrent.getQuantity() + orderDetailNew.getQuantity();//tổng số lượng món combo
        List<OrderDetail> listOrderDetailChildCurrent = findOrderDetailChild(orderDetailCurrent.getOrderDetailID(), orderDetailList);
        if (!listOrderDetailChildCurrent.isEmpty()) {
            for (OrderDetail tmpDetailChild : listOrderDetailChildCurrent) {
                // Each child keeps its per-combo ratio. Example: a parent of 2 with a child of 4
                // gives ratio 2, and merging 1 more combo gives 3 parents and 6 of the child.
                // Child amounts are set to 0, and the incoming combo's own children are not used.
                double ratio = tmpDetailChild.getQuantity() / orderDetailCurrent.getQuantity();
                tmpDetailChild.setQuantity(ratio * totalQuantity);
                tmpDetailChild.setAmount(0);
            }
        }
        // The parent amount becomes the total quantity × unit price, for example 3 × 50000 =
        // 150000.
        orderDetailCurrent.setQuantity(totalQuantity);
        orderDetailCurrent.setAmount(totalQuantity * orderDetailCurrent.getUnitPrice());
    }

    /*Tìm các detail con của master truyền vào*/
    private List<OrderDetail> findOrderDetailChild(String orderDetailID, List<OrderDetail> orderDetailList) {
        // Returns rows that are not parents and whose parent ID equals the given ID. A null or
        // empty input gives a new empty list.
        List<OrderDetail> listOrderDetailChildRs = new ArrayList<>();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail tmpDetailChild : orderDetailList) {
                if (!tmpDetailChild.isParent() && TextUtils.equals(tmpDetailChild.getParentID(), orderDetailID)) {
                    listOrderDetailChildRs.add(tmpDetailChild);
                }
            }
        }

        return listOrderDetailChildRs;
    }

    /**
     * Hàm gọi lưu đơn và thực hiện các action liên quan
     */
    @Override
    public void saveOrder(Date shippingDate, String addressShip, String shippingNote, double shippingAmount, double shippingFee) {
        // Does nothing when no view is attached. The order type defaults to DELIVERY when no
        // package is loaded, so the date and address checks apply.
        if (getMvpView() != null) {
            Date currentDate = CommonUtils.getCurrentGmtDate();
            // The date and address checks apply only to DELIVERY orders. Other order types may
            // have a past date and no address.
            OrderType eOrderType = OrderType.DELIVERY;
            if (mBookingDeliveryPackage != null && mBookingDeliveryPackage.getOrder() != null) {
                eOrderType = mBookingDeliveryPackage.getOrder().getEOrderType();
            }
            //Check điều kiện nếu thời gian giao hàng trước thời điểm hiện tại thì hiển thị lỗi
            if (currentDate.after(shippingDate) && eOrderType == OrderType.DELIVERY) {
                // The shipping date is compared with the current GMT date, so a shipping time
                // earlier than now is rejected for deliveries.
                getMvpView().showDeliveryDateInvalidToast();
                return;
            }
            //Nếu là đơn hàng giao hàng mà địa chỉ không hợp lệ. Hiển thị lỗi
            if (TextUtils.isEmpty(addressShip) && eOrderType == OrderType.DELIVERY) {
                getMvpView().onErrorAddress();
                return;
            }
            //Kiểm tra nếu đơn hàng không có món thì hiển thị toast lỗi
            if (getOrderDetailList().isEmpty()) {
                getMvpView().showNoBookingDeliveryDetailToast();
                return;
            }
            //Nếu mạng đang có thì cho lưu đơn, còn ko có mạng thì hiển thị toast lỗi
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                //Kiểm tra cấu hình in trước khi lưu đơn
                if ((PermissionManager.getNational() != NationalLocale.VIETNAM && !getMvpView().isValidatePrintSettingSuccess())) {
                    return;
                }
                // Outside Vietnam, the view's print-setting check has already had to pass. The
                // loading shown here is hidden again once the customer step finishes.
                getMvpView().showLoading();
                // The shippingFee argument is not passed on. Each path takes only the date,
                // address, note and shippingAmount.
                if (mMode == ORDER_ONLINE) {
                    saveOrderOnline(shippingDate, addressShip, shippingNote, shippingAmount);
                } else {
                    saveOrderFiveFood(shippingDate, addressShip, shippingNote, shippingAmount);
                }
            } else {
                getMvpView().showNoInternetConnectionToast();
                getMvpView().hideLoading();
            }
        }
    }

    /**
     * Needs both the online-order master and the package, so getOrderOnlineDetailData must have
     * succeeded with a view attached. Otherwise it only hides loading.
     */
    private void saveOrderOnline(final Date shippingDate, final String addressShip, final String shippingNote, final double shippingAmount) {
        try {
            if (mOrderOnline == null || mBookingDeliveryPackage == null) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                }
                return;
            }
            // The customer is found or created by the online order's phone number. The order is
            // filled in only after that customer is known.
            checkCustomerIfNecessary(mOrderOnline.getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                    try {
                        // The found or created customer's name, ID and phone overwrite those on
                        // the order.
                        Order order = mBookingDeliveryPackage.getOrder();
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerTel(customer.getTel());
                        // Delivery orders get a due date, delivery amount and address. The payment
                        // note "name, phone, note" is written only when a note is given, and is
                        // left as it was otherwise. Here, unlike the booking-delivery save, the
                        // shipping amount is not added to the total.
                        if (order.getEOrderType() == OrderType.DELIVERY) {
                            order.setShippingDueDate(shippingDate);
                            order.setDeliveryAmount(shippingAmount);
                            order.setShippingAddress(addressShip);
                            String extraDescription = String.format("%s, %s", mOrderOnline.getCustomerName(), mOrderOnline.getCustomerTel());
                            //Ghi chú đơn hàng = customerName + ", " + customerTel + ", " + shippingNote
                            if (!TextUtils.isEmpty(shippingNote)) {
                                order.setPaymentDescription(String.format("%s, %s", extraDescription, shippingNote));
                            }
                        } else {
                            // Non-delivery orders get a request note built from a localized
                            // template and the shipping date in 12-hour "dd/MM/yyyy hh:mm a" form,
                            // with ", note" appended when a note exists.
                            String baseDescription = String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online), DateUtils2.formatDate(shippingDate, "dd/MM/yyyy hh:mm a"));
                            //Ghi chú yêu cầu
                            if (!TextUtils.isEmpty(shippingNote)) {
                                order.setRequestDescription(String.format("%s, %s", baseDescription, shippingNote));
                            } else {
                                order.setRequestDescription(baseDescription);
                            }
                        }
                        //region Chuẩn bị dữ liệu đơn hàng
                        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(mBookingDeliveryPackage.getOrder(), mBookingDeliveryPackage.getOrderDetailList());
                        // The package is rebuilt from the edited order and the current lines
                        // before confirming, so later steps work with data prepared by the
                        // business object. confirmBookingDelivery shows loading again where it
                        // needs to.
                        confirmBookingDelivery(mBookingDeliveryPackage);
                        //endregion
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (getMvpView() != null) {
                getMvpView().hideLoading();
            }
        }
    }

    /**
     * Deletes the online-order notification first, whatever the reply. It then reports success
     * only for a successful reply with data "true". A transport error also reports success.
     */
    private void updateOrderOnlineStatusAfterConfirm() {
        if (mBookingDeliveryPackage == null) {
            return;
        }
        final String orderOnlineID = mBookingDeliveryPackage.getOrder().getOrderOnlineID();
        UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
        orderOnlineParam.setOrderOnlineID(orderOnlineID);
        orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        mModel.updateStatusOrderOnline(orderOnlineParam, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput response) {
                try {
                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                    if (response != null && response.isSuccess()) {
                        String data = response.getData();
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (getMvpView() != null) {
                                getMvpView().onConfirmOrderOnlineResult(true);
                            }
                        } else if (getMvpView() != null) {
                            getMvpView().onConfirmOrderOnlineResult(false);
                        }
                    } else if (getMvpView() != null) {
                        getMvpView().onConfirmOrderOnlineResult(false);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                if (getMvpView() != null) {
                    getMvpView().onConfirmOrderOnlineResult(true);
                }
            }
        });
    }

    /**
     * Hàm lưu booking delivery detail vào cơ sở dữ liệu
     */
    private void saveOrderFiveFood(final Date shippingDate, final String addressShip, final String shippingNote, final double shippingAmount) {
        // Needs the booking-delivery detail reply kept by getDeliveryDetailData. Without it this
        // returns and loading stays visible.
        if (mGetBookingDeliveryDetailResult == null) {
            return;
        }
        // The booking's membership ID and phone and its delivery address are used to find or
        // create the customer.
        final BookingDelivery bookingDelivery = mGetBookingDeliveryDetailResult.getBookingDelivery();
        final DeliveryAddress deliveryAddress = mGetBookingDeliveryDetailResult.getDeliveryAddress();
        try {
            checkCustomerIfNecessary(bookingDelivery.getMembershipId(), bookingDelivery.getMembershipTel(), deliveryAddress, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                    // A booking with no membership ID takes the resolved customer's ID. Later
                    // reads of the stored reply see that ID.
                    if (bookingDelivery.getMembershipId() == null) {
                        bookingDelivery.setMembershipId(customer.getMemberShipID());
                    }
                    try {
                        // The order gets the due date, delivery amount and customer fields. The
                        // total then grows by the shipping amount, for example 100000 with 15000
                        // shipping becomes 115000.
                        Order order = mBookingDeliveryPackage.getOrder();
                        order.setShippingDueDate(shippingDate);//Set thời gian giao hàng dự kiến
                        order.setDeliveryAmount(shippingAmount);
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerTel(customer.getTel());
                        //Cộng phí giao hàng vào tổng tiền
                        order.setTotalAmount(order.getTotalAmount() + shippingAmount);
                        order.setShippingAddress(addressShip);
                        //region Ghi chú chính đơn hàng
                        String baseDesc = String.format("%s, %s", deliveryAddress.getFullName(), deliveryAddress.getPhoneNumber());
                        // The payment note always starts with the delivery address's full name and
                        // phone, for example "An, 0901", and ", note" is added when a note is
                        // given.
                        if (!TextUtils.isEmpty(shippingNote)) {
                            order.setPaymentDescription(String.format("%s, %s", baseDesc, shippingNote));
                        } else {
                            order.setPaymentDescription(baseDesc);
                        }
                        //endregion
                        //region Chuẩn bị dữ liệu đơn hàng
                        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(mBookingDeliveryPackage.getOrder(), mBookingDeliveryPackage.getOrderDetailList());
                        // The package is rebuilt from the edited order and lines, then confirmed.
                        // Where it is saved depends on isSaveOrderByService and mMode.
                        confirmBookingDelivery(mBookingDeliveryPackage);
                        //endregion
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            getMvpView().hideLoading();
        }
    }

    /**
     * Kiểm tra khách hàng có tồn tại không. Nếu không tồn tại thì tự động tạo khách hàng
     */
    private void checkCustomerIfNecessary(final String customerTel, final ICommonListener<Customer> listener) {
        // Used for online orders. The phone number, with Vietnamese accents removed, is used as
        // the search keyword, and the first local match is returned as is.
        try {
            List<Customer> customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(customerTel));
            if (customerList != null && !customerList.isEmpty()) {
                if (listener != null) {
                    listener.onSuccess(customerList.get(0));
                }
                return;
            }
            // No match creates a new local customer with a fresh UUID and this phone. When an
            // online order is loaded, its name, address, province and district are copied in.
            Customer customer = new Customer();
            customer.setCustomerID(CommonUtils.generateUuid());
            customer.setTel(customerTel);
            if (mOrderOnline != null) {
                customer.setCustomerName(mOrderOnline.getCustomerName());
                customer.setAddress(mOrderOnline.getShippingAddress());
                customer.setProvinceOrCity(mOrderOnline.getProvinceOrCity());
                customer.setDistrict(mOrderOnline.getDistrict());
            }
            customer.setEditMode(CommonEnum.EditMode.Add.getValue());
            // The search helper fields are filled before saving, so the new customer can be found
            // by name or phone later.
            updateCustomerLocalInfo(customer);
            // The listener gets success when the save succeeds. A save that returns false gives
            // failure.
            if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                listener.onSuccess(customer);
            } else {
                listener.onFailed();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Kiểm tra khách hàng có tồn tại không. Nếu không tồn tại thì tự động tạo khách hàng
     */
    private void checkCustomerIfNecessary(final Long memberID, final String memberTel, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) throws UnsupportedEncodingException {
        // A null member ID is looked up as "". A local customer found by membership ID is normally
        // reused.
        Customer customerTemp = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(memberID != null ? memberID.toString() : "");
        if (customerTemp != null) {
            // trường hợp có khách hàng mà khách hàng có membershipCode rỗng thì lấy lại thông tin membershipInfo
            if (TextUtils.isEmpty(customerTemp.getMemberShipCode()) && PermissionManager.getInstance().isMemberShipEnabled()) {
                // When that customer has no membership code and membership is enabled, the info is
                // looked up by phone and created remotely to obtain a code. The customer is saved
                // again only when a code comes back.
                mModel.getMemberShipInfo(memberTel, MemberLookupType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onResponse(MembershipInfoOutput response) {
                        MembershipInfo membershipInfo = response.getMembershipInfo();
                        // Cập nhật lại membershipCode cho khách hàng theo memberInfo trả về
                        if (membershipInfo != null) {
                            // Even if the create call fails, the flow continues with the existing
                            // customer. Only a failed lookup by phone reports onFailed.
                            mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                @Override
                                public void onResponse(MembershipInfoOutput response) {
                                    MembershipInfo membershipInfo = response.getMembershipInfo();
                                    if (membershipInfo != null) {
                                        customerTemp.setMemberShipCode(membershipInfo.getMembershipCode());
                                        if (SQLiteCustomerBL.getInstance().saveOrder(customerTemp)) {
                                            listener.onSuccess(customerTemp);
                                        } else {
                                            listener.onFailed();
                                        }
                                    } else {
                                        listener.onSuccess(customerTemp);
                                    }
                                }

                                // Failure to create the membership is not reported. The customer
                                // is used without a membership code.
                                @Override
                                public void onError(RequestError error, String stackTrace) {
                                    // k báo lỗi, vẫn hiển thị membershipInfo không đầy đủ mã thành viên
                                    listener.onSuccess(customerTemp);
                                }
                            });

                        } else {
                            listener.onSuccess(customerTemp);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String stackTrace) {
                        listener.onFailed();
                    }
                });
            } else {
                listener.onSuccess(customerTemp);
            }
        } else {
            //region lấy thông tin khách hàng từ membershipID
            getMvpView().showLoading();
            // With no local customer for this membership ID, createMembershipForRestaurant finds
            // or creates one from the remote membership data or the delivery address.
            createMembershipForRestaurant(memberID, memberTel, deliveryAddress, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    listener.onSuccess(customer);
                }

                @Override
                public void onFailed() {
                    listener.onFailed();
                }
            });
            //endregion
        }
    }

    /**
     * Looks up membership info by phone. There are three outcomes: an existing local customer
     * matched by membership code, a new customer built from the membership reply, or, when the
     * reply has no info, a local customer found or created from the phone and delivery address. An
     * unsuccessful or failed lookup reports onFailed.
     */
    public void createMembershipForRestaurant(final Long membershipID, final String membershipTel, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) {
        mModel.getMemberShipInfo(membershipTel, MemberLookupType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                try {
                    if (response != null && response.isSuccess()) {
                        if (response.getMembershipInfo() != null) {
                            final MembershipInfo membershipInfo = response.getMembershipInfo();
                            //kiểm tra xem khách hàng đã tồn tại chưa
                            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                            // The membership setting decides whether a remote membership is
                            // created before the customer is used or saved.
                            boolean isMemberShipEnabled = PermissionManager.getInstance().isMemberShipEnabled();
                            if (customer != null) {
                                //kiểm tra nếu khách hàng tồn tại nhưng chưa có thẻ thành viên thì gọi createmembership
                                if (isMemberShipEnabled && (customer.getMemberShipID() == null || customer.getMemberShipID() <= 0)) {
                                    // An existing customer with no membership ID, or one that is
                                    // zero or negative, gets one from the create call before it is
                                    // saved. A reply without info reports failure.
                                    mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                        @Override
                                        public void onResponse(MembershipInfoOutput response) {
                                            // A reply without membership info is reported as a
                                            // failure.
                                            if (response == null || response.getMembershipInfo() == null) {
                                                listener.onFailed();
                                                return;
                                            }
                                            // The save result is not checked. The listener gets
                                            // the customer with the new membership ID either way.
                                            customer.setMemberShipID(response.getMembershipInfo().getMembershipId());
                                            SQLiteCustomerBL.getInstance().saveOrder(customer);
                                            listener.onSuccess(customer);
                                        }

                                        @Override
                                        public void onError(RequestError error, String stackTrace) {
                                            listener.onFailed();
                                        }
                                    });
                                } else {
                                    listener.onSuccess(customer);
                                }
                            } else {//nếu khách hàng chưa tồn tại thì gọi api tạo mới khách thành viên
                                // A new customer is built from the create call's reply when
                                // membership is enabled, and from the lookup reply otherwise.
                                // saveCustomer needs a successful reply with info in both cases.
                                if (isMemberShipEnabled) {
                                    mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                        @Override
                                        public void onResponse(MembershipInfoOutput response) {
                                            saveCustomer(membershipID, membershipInfo.getFullName(), response, deliveryAddress, listener);
                                        }

                                        @Override
                                        public void onError(RequestError error, String stackTrace) {
                                            listener.onFailed();
                                        }
                                    });
                                } else {
                                    saveCustomer(membershipID, membershipInfo.getFullName(), response, deliveryAddress, listener);
                                }
                            }
                        } else {//trường hợp membershipInfo: null. Kiểm tra khách hàng có tồn tại không. Nếu không tồn tại tạo khách hàng mới ở local
                            // With no membership info, the phone is used as a keyword search and
                            // the first match is used.
                            List<Customer> customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(membershipTel));
                            if (customerList != null && !customerList.isEmpty()) {
                                listener.onSuccess(customerList.get(0));
                            } else {
                                // Otherwise a new customer is built from the delivery address
                                // (full name, full address, province, district) and saved. The
                                // result is onSuccess or onFailed depending on the save.
                                Customer customer = new Customer();
                                customer.setCustomerID(CommonUtils.generateUuid());
                                customer.setCustomerName(deliveryAddress.getFullName());
                                customer.setTel(membershipTel);
                                customer.setAddress(deliveryAddress.getAddressFull());
                                customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                                customer.setDistrict(deliveryAddress.getDistrictName());
                                customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                                updateCustomerLocalInfo(customer);
                                if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                                    listener.onSuccess(customer);
                                } else {
                                    listener.onFailed();
                                }
                            }
                        }
                    } else {
                        // The lookup reply was null or not successful.
                        listener.onFailed();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String stackTrace) {
                listener.onFailed();
            }
        });
    }

    /**
     * Turns the membership info into a customer. The delivery address supplies the phone and a
     * combined address, and the customer is saved as a new record. A missing or unsuccessful reply
     * reports onFailed.
     */
    private void saveCustomer(Long membershipID, String bookingDeliveryCustomerName, MembershipInfoOutput response, DeliveryAddress deliveryAddress, ICommonListener<Customer> listener) {
        if (response != null && response.isSuccess() && response.getMembershipInfo() != null) {
            Customer customer = response.getMembershipInfo().convertToCustomer();
            //Update thông tin TEL và địa chỉ khách hàng
            if (deliveryAddress != null) {
                //Set thông tin TEL từ deliveryAddress
                customer.setTel(deliveryAddress.getPhoneNumber());
                // Street, ward, district and province are joined with ", ". Blank parts are
                // skipped, and a separator is added only when something is already there. Example:
                // "12 A St", a blank ward, "D1" and "HCM" give "12 A St, D1, HCM".
                String addressTemp = deliveryAddress.getAddress();
                if (!CommonUtils.isNullOrBlank(deliveryAddress.getWardOrCommuneName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += deliveryAddress.getWardOrCommuneName();
                }
                if (!CommonUtils.isNullOrBlank(deliveryAddress.getDistrictName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += deliveryAddress.getDistrictName();
                }
                if (!CommonUtils.isNullOrBlank(deliveryAddress.getProvinceOrCityName())) {
                    if (!CommonUtils.isNullOrBlank(addressTemp)) {
                        addressTemp += ", ";
                    }
                    addressTemp += deliveryAddress.getProvinceOrCityName();
                }
                // Set địa chỉ cho khách hàng bán mang về
                if (!CommonUtils.isNullOrBlank(addressTemp)) {
                    // The combined text is written to both address and street, and only when it is
                    // not blank. Province and district are set separately below.
                    customer.setAddress(addressTemp);
                    customer.setStreet(addressTemp);
                }
                customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                customer.setDistrict(deliveryAddress.getDistrictName());
            }
            // When the membership record has no name, the booking's customer name is used as both
            // full name and first name.
            if (CommonUtils.isNullOrBlank(customer.getCustomerName())) {
                customer.setCustomerName(bookingDeliveryCustomerName);
                customer.setFirstName(bookingDeliveryCustomerName);
            }
            // The membership ID from the reply is kept when present. Otherwise the booking's
            // membership ID is used.
            if (customer.getMemberShipID() == null) {
                customer.setMemberShipID(membershipID);
            }
            updateCustomerLocalInfo(customer);
            // The record is marked ADD after the helper fields are set, so the save treats it as a
            // new customer.
            customer.setEditMode(EditMode.ADD.getValue());
            SQLiteCustomerBL.getInstance().saveOrder(customer);
            listener.onSuccess(customer);
        } else {
            listener.onFailed();
        }
    }

    /**
     * Fills search helper fields. A non-blank name is stored accent-free and lower-cased in the
     * default locale, and the phone is passed through PhoneFormatter.stripNonDigits. Exceptions
     * are only logged.
     */
    private void updateCustomerLocalInfo(Customer customer) {
        try {
            if (!CommonUtils.isNullOrBlank(customer.getCustomerName())) {
                customer.setCustomerNameNoUnicodeTemp(CommonUtils.removeVietnameseAccents(customer.getCustomerName()).toLowerCase(Locale.getDefault()));
            }
            customer.setNormalizedTelTemp(PhoneFormatter.stripNonDigits(customer.getTel()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /*Xóa thông báo booking delivery*/
    @Override
    public void deleteNotificationBookingDelivery(String bookingDeliveryID) {
        // Removes the notification for this booking delivery. The reject flow uses it after a
        // successful rejection.
        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
    }

    @Override
    public void execPrintOrderSendKitchenBarViaPCBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        // Prints the kitchen ticket through the cashier PC for an order the sync route has already
        // saved. On completion it marks the order and lines as EDIT, printed and SENT, saves again
        // with PC_NEW, deletes the notification for the current mode and reports success.
        mModel.printOrderSendKitchenBarViaCashierPC(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult response) {
                try {
                    // The EDIT mode is set because the sync route saved this order just before
                    // printing, so this second save updates it instead of adding it.
                    OrderData orderData = bookingDeliveryPackage.getOrderData();
                    if (orderData != null) {
                        orderData.getOrder().setEditMode(EditMode.EDIT.getValue());
                        List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                        if (orderDetailBaseList != null) {
                            for (OrderDetailBase orderDetailBase : orderDetailBaseList) {
                                orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        }
                    }
                    mModel.saveOrderData(true, PrintMethod.PC_NEW, bookingDeliveryPackage);
                    // The mode decides which notification is removed and which result method is
                    // called. getMvpView() is used without a null check here.
                    if (mMode == ORDER_ONLINE) {
                        mModel.deleteNotificationByOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                        getMvpView().onConfirmOrderOnlineResult(true);
                    } else {
                        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryPackage.getOrder().getBookingDeliveryID());
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onResponsePrintError(int errorType) {
                try {
                    // Print errors pass false as the second argument. The order-data variant
                    // passes true.
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onPrintViaPCError(errorType, false, bookingDeliveryPackage);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    @Override
    public void execPrintOrderSendKitchenBarViaPCWithOrderData(final BookingDeliveryPackage bookingDeliveryPackage) {
        // Prints and saves through the cashier PC in one request, using the lines already marked
        // as sent by the service route. On success the order is stored locally with PC_NEW, and
        // booking deliveries then run the 5-status update that reports to the view.
        mModel.printOrderSendKitchenBarViaCashierPCWithOrderData(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintAndSaveOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult response) {
                try {
                    // The first argument is false here, as in the service-save continuation. The
                    // sync paths pass true.
                    mModel.saveOrderData(false, PrintMethod.PC_NEW, bookingDeliveryPackage);
                    if (mMode == FIVE_FOOD) {
                        updateStatusBookingDeliveryAfterConfirm();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onResponsePrintError(int errorType) {
                try {
                    // Loading is hidden and the error type goes to the view with true, along with
                    // the package, so the view can act on the same package.
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onPrintViaPCError(errorType, true, bookingDeliveryPackage);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * @return đối tượng order
     */
    @Override
    public Order getOrder() {
        // With no package, a new empty Order is returned each time. Changes to it are not kept by
        // the presenter.
        if (mBookingDeliveryPackage != null) {
            return mBookingDeliveryPackage.getOrder();
        }
        return new Order();
    }

    @Override
    public List<OrderDetail> getOrderDetailList() {
        // Returns the package's own list, so callers change the presenter's state through it. With
        // no package, a new empty list is returned each time and changes to it are lost.
        if (mBookingDeliveryPackage != null) {
            return mBookingDeliveryPackage.getOrderDetailList();
        }
        return new ArrayList<>();
    }
}
