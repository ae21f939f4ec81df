/*
 * Drives the detail screen for one delivery-partner order. It loads the order's detail lines from
 * the service, and it sends the user's cancel or confirm decision back through
 * updateStatusOrderGrab. A confirmed order is turned into a regular Order with its details. That
 * order is saved through the model's service call when mobile order saving is permitted, or
 * straight into local SQLite when it is not, and then printOrderAndNotify sends it to kitchen and
 * bar. Every print outcome closes the screen and reloads the master list. Each entry point shows a
 * loading or progress indicator before its asynchronous call, and the callbacks hide it again.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.detail;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnh.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;

public class OrderGrabDetailPresenter extends BasePresenter<IMobileDetailOrderGrabContact.IView> implements IMobileDetailOrderGrabContact.IPresenter {
  
    /**
     * Set once by the constructor and read only inside saveOrderViaService. The local variables
     * named model in the three public handlers are GetListOrderDetailGrabParam instances that
     * shadow this field.
     */
    IMobileDetailOrderGrabContact.IModel model;
    
    public OrderGrabDetailPresenter(IMobileDetailOrderGrabContact.IModel model) {
        this.model = model;
    }
    
    /**
     * Permitted-user save path. It converts the order and details to base entities, sends them
     * through model.saveOrderMasterDetailByService, and on success saves the package locally and
     * prints it. Failure callbacks hide loading and show the save-failed message. Whatever the
     * print outcome, the success path ends by closing the screen and reloading the master list.
     */
    private void saveOrderViaService(final Order order, final List<OrderDetail> orderDetailList) {
        try {
            if (getMvpView() != null) {
                getMvpView().showLoading();
            }
            
            // OrderData carries the base-entity forms of header and details, and the same instance
            // is reused later to build the BookingDeliveryPackage.
            OrderBase orderBase = OrderConverter.toOrderBase(order);
            List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBases(orderDetailList);
            
            OrderData orderData = new OrderData(orderBase, orderDetailBaseList);
            this.model.saveOrderMasterDetailByService(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderFailed() {
                    // Like the outer entry, these callbacks check getMvpView() for null, since the
                    // view may be detached before the service answers.
                    if (getMvpView() != null) {
                        getMvpView().showMessageWhenSaveOrderFailed();
                        getMvpView().hideLoading();
                    }
                }
                
                @Override
                public void onSaveOrderFailedWithErrorType(int errorType) {
                    if (getMvpView() != null) {
                        getMvpView().showMessageWhenSaveOrderFailed();
                        getMvpView().hideLoading();
                    }
                }
                
                @Override
                public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> addedDetails, List<OrderDetail> updatedDetails, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        
                        // The package combines three things: the OrderData that was sent, the
                        // order the service returned, and the original orderDetailList. The
                        // callback's addedDetails and updatedDetails lists are not used here.
                        BookingDeliveryPackage deliveryPackage = new BookingDeliveryPackage(orderData, savedOrder, orderDetailList);
                        
                        // PrintMethod.NONE is passed here because printing happens separately
                        // through printOrderAndNotify just below.
                        boolean saveResult = model.saveOrderData(false, PrintMethod.NONE, deliveryPackage);
                        // The SA invoice is written only when the local save returned true and
                        // AppConfig.debugMode is on.
                        if (saveResult && AppConfig.debugMode)
                            model.saveSAInvoice(deliveryPackage.getOrder(), deliveryPackage.getOrderDetailList());
                        
                        // Printing uses savedOrder, the order returned by the service, not the
                        // order that was passed into this method.
                        printOrderAndNotify(savedOrder, new PrintCallback() {
                            @Override
                            public void onFailed() {
                                // getMvpView() is not null-checked in these three handlers. If the
                                // view has detached, the resulting exception is caught and only
                                // logged, so nothing closes.
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                            
                            @Override
                            public void onPrintSettingFailed() {
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                            
                            @Override
                            public void onSuccess() {
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        if (getMvpView() != null) {
                            getMvpView().showMessageWhenSaveOrderFailed();
                            getMvpView().hideLoading();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // This catch covers exceptions thrown before the service call, for example during
            // conversion. They are logged and the caller is not told.
            CommonUtils.logException(ex);
        }
    }
    
    /**
     * Local save path, used when mobile order saving is not permitted. Exceptions are only logged,
     * so the caller in handleConfirmOrderGrab still goes on to print even if the write failed.
     */
    private void saveOrderToDatabase(final Order order, final List<OrderDetail> orderDetailList) {
        try {
            SQLiteOrderBL.getInstance().saveOrder(order, orderDetailList);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        
    }
    
    
    /**
     * Returns true straight away when no printer is configured. Otherwise it runs checkPrintOrder
     * against the attached activity and returns false only for PrintStatus.SETTING_PRINT. Needs an
     * attached view, because getMvpView() is dereferenced without a check.
     */
    boolean isPrintSettingReady() {
        if (PrintCommon.isPrinterConfigured()) {
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isShow) {
                    if (isShow)
                        try {
                            getMvpView().showSettingPrintScreen();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                }
                
                @Override
                public void onPrintSetting(boolean isShow) {
                
                }
            });
            PrintCommon.PrintStatus printStatus = printCommon.checkPrintOrder(getMvpView().getActivityFragment(), getMvpView().getActivityFragment().getSupportFragmentManager(), true);
            return printStatus != PrintCommon.PrintStatus.SETTING_PRINT;
        }
        return true;
    }
    
    /**
     * Sends an order to kitchen and bar, with two routes chosen by the same permission that
     * decides how handleConfirmOrderGrab saves. The permitted route needs PC printing, ready print
     * settings and a network connection. The other route hands the order to sendOrderKitchenSimple
     * with no checks. Callers only ever receive onFailed or onSuccess: a helper's
     * onPrintSettingFailed is mapped to onFailed. The callback may be null. Each early return
     * calls onFailed first, so callers can rely on one outcome per call.
     */
    void printOrderAndNotify(Order order, PrintCallback callback) {
        
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            // When PC printing is off, the user is told that print-order setup is required and the
            // method fails without contacting any printer.
            if (!CommonUtils.isPrintOrderViaPc()) {
                getMvpView().showMessageRequirePrintOrderSetting();
                if (callback != null)
                    callback.onFailed();
                return;
            }
            // A false result here means checkPrintOrder reported SETTING_PRINT, and its hook may
            // already have opened the setting screen. This method just reports failure.
            if (!isPrintSettingReady()) {
                if (callback != null)
                    callback.onFailed();
                return;
            }
            // The tablet flag comes from the R.bool.isTab resource and is passed to the helper
            // unchanged.
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            // Network is checked before sending. Without it the user is asked to connect, and the
            // else branch below calls onFailed.
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext()))
                MobileOrderHelper.printAndSendOrder(isTab, getMvpView().getActivityFragment(), order, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintCallback() {
                    @Override
                    public void onFailed() {
                        if (callback != null)
                            callback.onFailed();
                    }
        
                    @Override
                    public void onPrintSettingFailed() {
                        if (callback != null)
                            callback.onFailed();
                    }
        
                    @Override
                    public void onSuccess() {
                        try {
                            // The static OrderListFragment.instance is refreshed before the caller
                            // hears of success. It is refreshed again by the print-completion
                            // listener, so one successful order can refresh the list twice.
                            OrderListFragment.instance.refreshCurrentTab();
                            if (callback != null)
                                callback.onSuccess();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        OrderListFragment.instance.refreshCurrentTab();
                    }
        
                    @Override
                    public void onPrintError() {
                        OrderListFragment.instance.refreshCurrentTab();
                    }
                });
            else {
                getMvpView().showMessageConnectNetwork();
                if (callback != null)
                    callback.onFailed();
            }
            
        } else MobileOrderHelper.sendOrderKitchenSimple(order, getMvpView().getActivityFragment(), EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintCallback() {
                @Override
                public void onFailed() {
                    if (callback != null)
                        callback.onFailed();
                }
    
                @Override
                public void onPrintSettingFailed() {
                    if (callback != null)
                        callback.onFailed();
                }
    
                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.onSuccess();
                }
            });

    }

    
    /**
     * Loads the detail lines for one delivery-partner order. A null or empty ID returns before any
     * loading indicator is shown. On success the view receives both the raw detail list and a
     * grouped wrapper list built from it. A null response or a null list shows the empty state
     * instead.
     */
    @Override
    public void getOrderGrabDetailData(String FoodOrderDeliveryID) {
        if (FoodOrderDeliveryID == null || TextUtils.isEmpty(FoodOrderDeliveryID))
            return;
        
        if (getMvpView() != null) {
            getMvpView().showLoading();
        }
        
        // Both accept flags are false, so this request only reads details. The cancel and confirm
        // requests reuse the same parameter type.
        GetListOrderDetailGrabParam model = new GetListOrderDetailGrabParam();
        model.setFoodOrderDeliveryID(FoodOrderDeliveryID);
        model.setAccept(false);
        model.setSearchAccept(false);
        
        CommonService.getInstance().getOrderGrabDetail(model, new ICommonListener<OrderGrabResponse>() {
            @Override
            public void onSuccess(OrderGrabResponse orderGrabResponse) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    if (orderGrabResponse != null && orderGrabResponse.getListFoodOrderDeliveryDetail() != null) {
                        // The grouped list is derived from the same response list that is passed
                        // as the first argument. The view therefore gets two views of one data
                        // set.
                        List<OrderDetailGrabWrapper> listDetailGrabTemp = GrabOrderBusiness.groupOrderDetailGrabs(orderGrabResponse.getListFoodOrderDeliveryDetail());
                        getMvpView().updateData(orderGrabResponse.getListFoodOrderDeliveryDetail(), listDetailGrabTemp);
                    } else {
                        getMvpView().showEmptyData();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    // Load failure reuses the save-failed message. There is no separate message
                    // for a failed fetch.
                    getMvpView().showMessageWhenSaveOrderFailed();
                }
            }
        });
    }
    
    /**
     * Sends the cancel decision as an updateStatusOrderGrab call with accept false, together with
     * the cached branch ID and the partner's order ID. Success requires a non-null response whose
     * isSuccess() is true. In that case local notifications for this delivery are deleted, the
     * bill number is shown, and the screen closes. A null view makes the success and failure
     * callbacks do nothing at all.
     */
    @Override
    public void handleCancelOrderGrab(OrderGrab itemSelected) {
        try {
            // hủy đơn grab
            // message thông báo
            // gọi service
            // thành công thì xóa các bản ghi notification trong local db
            
            if (itemSelected == null)
                return;
            
            if (getMvpView() != null) {
                getMvpView().showProgressDialogSave();
            }
            
            GetListOrderDetailGrabParam model = new GetListOrderDetailGrabParam();
            model.setFoodOrderDeliveryID(itemSelected.getFoodOrderDeliveryID());
            // The accept flag is the only difference between this cancel request and the confirm
            // request below, which sets it to true. The ID fields are filled the same way in both.
            model.setAccept(false);
            model.setSearchAccept(false);
            model.setBranchID(CommonUtils.getCachedBranchId());
            model.setOrderID(itemSelected.getPartnerOrderID());
            
            CommonService.getInstance().updateStatusOrderGrab(model, new ICommonListener<BaseAhaMoveResponse>() {
                @Override
                public void onSuccess(BaseAhaMoveResponse baseAhaMoveResponse) {
                    try {
                        if (getMvpView() != null) {
                            getMvpView().hideProgressDialogSave();
                            if (baseAhaMoveResponse != null && baseAhaMoveResponse.isSuccess()) {
                                // Notifications are keyed by FoodOrderDeliveryID. They are removed
                                // only after the partner has accepted the cancellation, so a
                                // failed cancel keeps them in place.
                                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(itemSelected.getFoodOrderDeliveryID());
                                getMvpView().showMessageCancelOrderGrabSuccess(itemSelected.getBillNo());
                                getMvpView().closeScreenAndReloadMaster();
                            } else {
                                getMvpView().showMessageWhenSaveOrderFailed();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            
                @Override
                public void onFailed() {
                    if (getMvpView() != null) {
                        getMvpView().hideProgressDialogSave();
                        getMvpView().showMessageWhenSaveOrderFailed();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    
    /**
     * Confirms the partner order and turns it into a normal order. Returns silently for a null
     * item or an empty detail list, before showing progress. After a successful status update, the
     * local save route follows the same permission check that printOrderAndNotify uses. A
     * permitted user saves through the service, which prints after the server confirms. Any other
     * user saves to SQLite and then prints through sendOrderKitchenSimple.
     */
    @Override
    public void handleConfirmOrderGrab(OrderGrab itemSelected, final List<OrderDetailGrab> crtDetailGrabList) {
        try {
            // thành công thì tạo đơn bình thường --> dùng service hoặc ghi vào db (phụ thuộc vào quyền người dùng)
            // xóa các bản ghi notification trong local db
            // message thông báo
            
            if (itemSelected == null || crtDetailGrabList == null || crtDetailGrabList.size() <= 0)
                return;
            
            if (getMvpView() != null) {
                getMvpView().showProgressDialogSave();
            }
            
            // A final alias of the selected item, read by the anonymous callbacks below.
            final OrderGrab item = itemSelected;
            
            GetListOrderDetailGrabParam model = new GetListOrderDetailGrabParam();
            model.setFoodOrderDeliveryID(item.getFoodOrderDeliveryID());
            model.setBranchID(CommonUtils.getCachedBranchId());
            model.setOrderID(item.getPartnerOrderID());
            model.setAccept(true);
            // The accept flag true marks this request as a confirmation rather than a
            // cancellation. The detail fetch and the cancel request both send false.
            model.setSearchAccept(false);
            
            CommonService.getInstance().updateStatusOrderGrab(model, new ICommonListener<BaseAhaMoveResponse>() {
                @Override
                public void onSuccess(BaseAhaMoveResponse baseAhaMoveResponse) {
                    try {
                        if (getMvpView() != null) {
                            getMvpView().hideProgressDialogSave();
                            if (baseAhaMoveResponse != null) {
                                // The whole response, serialized to JSON with the default Gson, is
                                // shown as a toast whenever it is non-null, whether or not it
                                // succeeded.
                                ToastUtils.showToast(GsonHelper.getDefaultGson().toJson(baseAhaMoveResponse));
                                if (baseAhaMoveResponse.isSuccess()) {
                                    // As in the cancel flow, notifications for this delivery are
                                    // removed only once the service reports success, and before
                                    // the order is built.
                                    SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(item.getFoodOrderDeliveryID());
                                    ToastUtils.showToast("Gọi service xác nhận đơn thành công");
                                    // The order header comes from the partner order. The details
                                    // come from crtDetailGrabList, the list the view passed in,
                                    // not from a fresh fetch. The total is then recomputed from
                                    // those details, so the header total always matches the lines
                                    // that will be saved.
                                    Order order = GrabOrderBusiness.createOrderFromGrab(item);
                                    List<OrderDetail> orderDetailList = GrabOrderBusiness.createOrderDetails(order, crtDetailGrabList);
                                    order.setTotalAmount(CommonUtils.calculateOrderTotal(orderDetailList));
                                    
                                    // Example of how the routes combine. With the permission
                                    // granted, the order goes to saveOrderViaService, and printing
                                    // starts only after the service save succeeds. Without it, the
                                    // order is written locally and printed at once. Because
                                    // printOrderAndNotify checks the same permission, that local
                                    // route always ends in sendOrderKitchenSimple.
                                    boolean isMobileOrderAllowed = PermissionManager.getInstance().isMobileOrderSaveAllowed();
                                    if (isMobileOrderAllowed) {
                                        saveOrderViaService(order, orderDetailList);
                                    } else {
                                        saveOrderToDatabase(order, orderDetailList);
                                        // Every print outcome closes the screen and reloads the
                                        // master list, so a failed print still leaves the detail
                                        // screen.
                                        printOrderAndNotify(order, new PrintCallback() {
                                            @Override
                                            public void onFailed() {
                                                try {
                                                    getMvpView().closeScreenAndReloadMaster();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                    
                                            @Override
                                            public void onPrintSettingFailed() {
                                                try {
                                                    getMvpView().closeScreenAndReloadMaster();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                    
                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    getMvpView().closeScreenAndReloadMaster();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        });
                                    }
                                    
                                } else {
                                    // A response with isSuccess() false is treated like a null
                                    // response: the notifications stay, no order is created, and
                                    // the screen stays open.
                                    getMvpView().showMessageWhenSaveOrderFailed();
                                    ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                                }
                            } else {
                                getMvpView().showMessageWhenSaveOrderFailed();
                                ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    
                    
                }
                
                @Override
                public void onFailed() {
                    // On transport failure the progress dialog is hidden before the failure toast
                    // and the save-failed message, matching the cancel flow's onFailed.
                    if (getMvpView() != null) {
                        getMvpView().hideProgressDialogSave();
                        ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                        getMvpView().showMessageWhenSaveOrderFailed();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        
    }
}
