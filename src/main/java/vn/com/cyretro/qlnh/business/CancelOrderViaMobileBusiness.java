/*
 * Cancels an order or a booking from the mobile order list, choosing the path from permission
 * settings, deposits and online payment state. cancelOrderCheckingPayment is the entry point: a
 * paid online order first gets a warning, then cancelWithPermissions either asks for a manager
 * login through ConfirmCancelOrderDialog or goes straight to cancelBookingFlow or cancelOrderFlow.
 * Those flows show CancelOrderDialog for a reason and may request on-app manager approval. They
 * then run cancelBookingRecord, saveAndCancelOrder (a server cancel after a ping, with retry) or
 * cancelOrderLocally (a SQLite cancel plus optional kitchen print). Results reach the caller
 * through CancelOrderCallback and the loading callback; every method is static and no field holds
 * state.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintTitleHolder;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnh.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Has only static methods and no fields, so each cancel run carries its wrapper, fragment manager,
 * context and callbacks through parameters and captured lambdas rather than shared state.
 */
public class CancelOrderViaMobileBusiness {

    /**
     * Called after an order cancel has finished and the success message is shown, with the same
     * Order instance the flow worked on. Failure paths in this class only show an error dialog and
     * do not call it, and the booking cancel paths never call it.
     */
    public interface CancelOrderCallback {
        void cancelOrderSuccess(Order order);
    }

    /**
     * The warning is shown only for an order with a non-empty online order ID whose online payment
     * status equals PAID. A null wrapper, or a wrapper without an order, skips the warning and
     * goes to cancelWithPermissions. Exceptions are logged and swallowed, so the caller gets no
     * result on failure.
     */
    public static void cancelOrderCheckingPayment(OrderWrapper order, FragmentManager fragmentManager, Context context, IHandleLoadingCallback loadingCallback, CancelOrderCallback cancelOrderCallback){
        try {
            Order orderObj = null;
            if (order != null) {
                orderObj = order.getOrder();
            }
            // Example: an order with an online ID and status PAID gets the warning. The same order
            // with any other payment status, or with a blank online ID, goes straight to the
            // permission checks.
            if (orderObj != null && !TextUtils.isEmpty(orderObj.getOrderOnlineID()) &&
                    orderObj.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                // The listener is handed to the warning dialog, so the cancel continues only if
                // the user confirms there.
                showPaidOnlineWarning(context, order, fragmentManager, new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int requestCode) {

                    }

                    @Override
                    public void clickButtonPositive(int requestCode) {
                        // Confirming continues with exactly the arguments of the original call, so
                        // the rest of the flow is the same as for an unpaid order.
                        cancelWithPermissions(order, fragmentManager,  context,  loadingCallback, cancelOrderCallback);
                    }
                });
            }else{
                cancelWithPermissions(order, fragmentManager,  context,  loadingCallback, cancelOrderCallback);
            }
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    /**
     * Decides how a cancel is authorised. The outer if holds when cancel confirmation or draft
     * invoice edit confirmation is on but on-app manager confirmation is off, and then a login
     * dialog in this method collects the approver. In every other case the flows run directly, and
     * confirmCancelOrderWithManager or confirmCancelBookingWithManager decide later whether on-app
     * approval is needed.
     */
    public static void cancelWithPermissions(OrderWrapper order, FragmentManager fragmentManager, Context context, IHandleLoadingCallback loadingCallback, CancelOrderCallback cancelOrderCallback){
        try {
            Order orderObj = order.getOrder();
            Booking booking = order.getBooking();

            // The ID prefers the order's own ID and falls back to the booking ID. A wrapper for a
            // booking that has no Order yet still gets a per-ID draft invoice check this way.
            String orderID = null;
            if (orderObj != null && !TextUtils.isEmpty(orderObj.getOrderID())) {
                orderID = orderObj.getOrderID();
            } else {
                orderID = booking.getBookingID();
            }
            // Also picks the dialog wording below: when it is true, the draft-bill edit title and
            // message are kept instead of the delete-specific ones.
            boolean requiredConfirmEditDraftInvoice = PermissionManager.getInstance().isInvoiceEditConfirmRequired(orderID);

            // Default texts are the draft-bill edit ones. The branches below replace them only
            // when draft invoice confirmation is not what triggered the login.
            String confirmTitle = MyApplication.getAppContext().getString(R.string.confirm_edit_order_draff_bill);
            String confirmMsg = MyApplication.getAppContext().getString(R.string.confirm_edit_order_login_draff_bill);
            // Example: cancel confirm on and on-app confirm off takes the login dialog path.
            // Cancel confirm on and on-app confirm on takes the else branch, where
            // confirmCancelOrderWithManager later shows a request dialog instead.
            if ((PermissionManager.getInstance().isCancelOrderConfirm() || requiredConfirmEditDraftInvoice)
                    && !PermissionManager.getInstance().isOnAppManagerConfirm() ) {

                if (orderObj == null) {
                    //kiểm tra là booking sau thì có phát sinh cọc hay chưa
                    if (booking.getDepositAmount() > 0) {
                        // A booking with a deposit above zero is refused before any dialog. The
                        // flag is true for the booking case here and false for the order case
                        // below.
                        CancelFlowHelper.showNotSupportCancelMessage(fragmentManager, true);
                        return;
                    }
                    //login để xóa
                    boolean isHaveLeastBookingSent = SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(booking.getBookingID());
                    if (isHaveLeastBookingSent) {
                        if (!requiredConfirmEditDraftInvoice) {
                            //nếu không yêu cầu xác nhận sửa hóa đơn nháp thì hiện dialog login xóa booking
                            confirmTitle = MyApplication.getAppContext().getString(R.string.confirm_label_title_login_to_delete_booking);
                            confirmMsg = MyApplication.getAppContext().getString(R.string.confirm_label_login_to_delete_booking);
                        }

                        // Built from the booking's ID and number. The first flag is true here and
                        // false in the order version below.
                        ConfirmCancelOrderDialog confirmDeleteOrderDialog = ConfirmCancelOrderDialog.newInstance(booking.getBookingID(), booking.getBookingNo(), true, false,
                                confirmTitle, confirmMsg);
                        // When the login dialog reports an approver, cancelBookingAsManager
                        // records it and then opens cancelBookingFlow, so the reason dialog still
                        // follows the login.
                        confirmDeleteOrderDialog.setManagerConfirmListener( confirmResult -> cancelBookingAsManager(order, fragmentManager, context, confirmResult));
                        confirmDeleteOrderDialog.show(fragmentManager);
                    } else {
                        //nếu chưa order món nào thì có thể xóa được
                        cancelBookingFlow(order, fragmentManager, context);
                    }
                } else {
                    //không cho hủy order lẻ khi có phát sinh đặt cọc.
                    if (orderObj.getDepositAmount() > 0) {
                        // An order with a deposit above zero cannot be cancelled on this path; the
                        // return stops before any dialog.
                        CancelFlowHelper.showNotSupportCancelMessage( fragmentManager,false);
                        return;
                    } else {
                        // Admin users skip the login dialog and go straight to the reason dialog.
                        if (!CommonUtils.isAdminUser()) {
                            if (!requiredConfirmEditDraftInvoice) {
                                //nếu không yêu cầu xác nhận sửa hóa đơn nháp thì hiện dialog login xóa đơn
                                confirmTitle = MyApplication.getAppContext().getString(R.string.confirm_label_title_login_to_delete_order);
                                confirmMsg = MyApplication.getAppContext().getString(R.string.confirm_label_login_to_delete_order);
                            }

                            ConfirmCancelOrderDialog confirmDeleteOrderDialog = ConfirmCancelOrderDialog.newInstance(orderObj.getOrderID(), orderObj.getOrderNo(), false, false,
                                    confirmTitle, confirmMsg);
                            // cancelOrderAsManager stores the confirming employee as approver on
                            // the order before cancelOrderFlow, so the approver is already set
                            // when the cancel is written.
                            confirmDeleteOrderDialog.setManagerConfirmListener( confirmResult -> {
                                cancelOrderAsManager(order, fragmentManager, context, loadingCallback, cancelOrderCallback, confirmResult);
                            });
                            confirmDeleteOrderDialog.show(fragmentManager);
                        } else {
                            //xử lý hủy bình thường
                            cancelOrderFlow(order, fragmentManager, context, loadingCallback, cancelOrderCallback);
                        }
                    }
                }
            } else {
                // In this branch the booking path is taken only when there is no order and a
                // booking exists. A wrapper that has an order takes the order path even if it also
                // carries a booking.
                if (orderObj == null && booking != null) {

                    //kiểm tra xem có đặt cọc hay chưa
                    if (booking.getDepositAmount() > 0) {
                        CancelFlowHelper.showNotSupportCancelMessage(fragmentManager, true);
                    } else {
                        cancelBookingFlow(order, fragmentManager, context);
                    }
                } else {
                    if (orderObj.getDepositAmount() > 0) {
                        CancelFlowHelper.showNotSupportCancelMessage(fragmentManager, false);
                    } else {
                        cancelOrderFlow(order, fragmentManager, context, loadingCallback, cancelOrderCallback);
                    }
                }
            }
        }catch (Exception ex){
            // Any exception in the decision is logged and the cancel stops silently.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the reason dialog for a booking. The title holds the formatted customer name and stays
     * an empty string when the name is null. After approval, cancelBookingRecord cancels the
     * booking by its ID.
     */
    private static void cancelBookingFlow(OrderWrapper order, FragmentManager fragmentManager, Context context) {
        // A null wrapper or a missing booking ends the flow silently, with no message to the user.
        if (order == null) {
            return;
        }
        final Booking booking = order.getBooking();
        if (booking == null) {
            return;
        }
        String title = "";
        if (booking.getCustomerName() != null) {
            title += String.format(MyApplication.getAppContext().getString(R.string.cancel_booking_label_confirm), booking.getCustomerName());
        }
        CancelOrderDialog d = new CancelOrderDialog(context, fragmentManager, new CancelOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonNegative() {

            }

            @Override
            public void clickButtonPositive(CancelReason reason) {
                Context contextTemp = context;
                FragmentManager fragmentManageTemp = fragmentManager;
                final Booking bookingTemp =booking;
                // The lambda runs immediately when no on-app approval is needed, or later once the
                // manager request dialog reports success.
                confirmCancelBookingWithManager(contextTemp, fragmentManageTemp, bookingTemp, () -> {
                    cancelBookingRecord(bookingTemp);

                });


            }
        }, CancelReason2.CANCEL_BOOKING, title);
        // The dialog is shown through its public dialog field; closing it with the negative button
        // does nothing.
        d.dialog.show();
    }

    /**
     * Cancels the booking row in SQLite by booking ID. When that returns true, it writes an audit
     * log entry and refreshes the current tab of the order list if a fragment instance exists.
     * When it returns false, the generic save-error dialog is shown. Exceptions only print a stack
     * trace.
     */
    private static void cancelBookingRecord(final Booking booking) {
        try {
            final boolean success = SQLiteBookingBL.getInstance().cancelBooking(booking.getBookingID());
            if (success) {
                AuditLogHelper.logBookingDelete(booking);
                if (OrderListFragment.instance != null) {
                    OrderListFragment.instance.refreshCurrentTab();
                }
                return;
            }
            MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_error_when_save));
            messageDialog2.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Tells the online ordering side that the order was cancelled. The reason ID is always sent as
     * OTHER. The reason name comes from the chosen reason, or from OTHER's title when the reason
     * is null. It is package-private so other classes in this package can reuse it.
     */
    static void notifyOnlineCancel(String orderOnlineID, CancelReason cancelReason) {
        UpdateStatusOrderOnlineParam data = new UpdateStatusOrderOnlineParam();
        data.setOrderOnlineID(orderOnlineID);
        data.setCancelReasonID(RejectReasonType.OTHER.getType());
        if (cancelReason != null) {
            data.setCancelReasonName(cancelReason.getCancelReasonName());
        } else {
            data.setCancelReasonName(RejectReasonType.OTHER.getTitle());
        }
        // Both service calls below send the same parameter object with Cancel status. The first
        // updates the online order status and the second informs the customer; each passes null as
        // its second argument, and nothing here waits for a result.
        data.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        //thông báo trên orderonline cập nhật trạng thái đơn hàng.
        CommonService.getInstance().updateOrderOnlineStatus(data, null);
        //thông báo cho khách hàng
        CommonService.getInstance().cancelOrderOnline(data, null);
    }

    /**
     * Shows the reason dialog titled with CommonUtils.getBlankText() followed by the order number.
     * On confirm, confirmCancelOrderWithManager may ask for on-app approval. Then the mobile order
     * save setting chooses between a server cancel (saveAndCancelOrder) and a local SQLite cancel
     * (cancelOrderLocally).
     */
    private static void cancelOrderFlow(OrderWrapper order, FragmentManager fragmentManager, Context context, final IHandleLoadingCallback loadingCallback, CancelOrderCallback cancelOrderCallback) {
        // A null wrapper or an empty order ends here without a message.
        if (order == null) {
            return;
        }
        try {
            final Order orderObj = order.getOrder();
            if (orderObj == null) {
                return;
            }
            String tableName = CommonUtils.getBlankText() + orderObj.getOrderNo();
            CancelOrderDialog d = new CancelOrderDialog(context, fragmentManager, new CancelOrderDialog.OnClickDialogListener() {
                @Override
                public void clickButtonNegative() {

                }

                @Override
                public void clickButtonPositive(CancelReason reason) {
                    // Only the reason name goes into the approval request; the full reason object
                    // is kept for the cancel itself.
                    confirmCancelOrderWithManager(context, fragmentManager,  orderObj, reason.getCancelReasonName(), employee -> {
                        try {

                            // The employee is null when no on-app approval was needed. Any
                            // approver set earlier, for example by cancelOrderAsManager, is then
                            // left unchanged.
                            if (employee != null) {
                                CancelOrderFlow.setCancelApprover(orderObj, employee);
                            }
                            // When the setting is on, the cancel goes through the server with ping
                            // and retry. When it is off, the cancel is written only to local
                            // SQLite.
                            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                //tính năng đang bật thì mới cho lưu đơn
                                saveAndCancelOrder(reason, orderObj, loadingCallback, fragmentManager, context, cancelOrderCallback);
                            } else {
                                cancelOrderLocally(reason, orderObj, fragmentManager, cancelOrderCallback);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    });
                }
            }, CancelReason2.CANCEL_ORDER, tableName);
            d.dialog.show();
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    /**
     * thực hiện lưu đơn và hủy đơn
     */
    private static void saveAndCancelOrder(CancelReason reason, Order orderObj, IHandleLoadingCallback loadingCallback, FragmentManager fragmentManager, Context context, CancelOrderCallback cancelOrderCallback) {
        // The loading dialog is shown first. It is hidden on the success path through
        // cancelOrderSuccess, on onFaild and on ping failure, but not when an exception is caught
        // inside the callbacks.
        try {
            if (loadingCallback != null) {
                loadingCallback.showLoadingDialog();
            }
            //nên phải kiểm tra trước xem có mất kết nối local hay không?
            SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
                @Override
                public void onSuccess(int numberFailed, long lastSuccessTime) {
                    try {
                        // Records the cancel with event type CanceledOrder_Card_Android and action
                        // CANCEL_ORDER, the same event type cancelOrderLocally uses for its SQLite
                        // cancel.
                        SaveOrderDataBussines.getInstance().cancelOrder(false, orderObj, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderActionType.CANCEL_ORDER, reason ,new IProcessOrderCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // Runs only after the server cancel succeeded. It copies the
                                    // reason onto the order, cancels the self-order row, and
                                    // triggers a full sync only if that cancel returned true.
                                    if (!CommonUtils.isNullOrBlank(orderObj.getSelfOrderID())) {
                                        //đăng ký khách hàng đặt món tại quầy
                                        orderObj.setCancelReasonID(reason.getCancelReasonID());
                                        orderObj.setCancelReasonName(reason.getCancelReasonName());
                                        if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(orderObj)){
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                        }
                                    }

                                    // The online service is notified only for orders that carry an
                                    // online order ID.
                                    if (!TextUtils.isEmpty(orderObj.getOrderOnlineID())){
                                        //đồng bộ với onlineorder
                                        //thông báo đã cập nhật cho hủy đơn hàng
                                        notifyOnlineCancel(orderObj.getOrderOnlineID(), reason);
                                    }
                                    // The print result does not change the outcome. All four print
                                    // callbacks end in cancelOrderSuccess with the same message,
                                    // so the cancel counts as done even when printing fails.
                                    SaveOrderDataBussines.getInstance().printOrder(fragmentManager, context, orderObj, new IPrintOrderByManualHandleResultListener() {
                                        @Override
                                        public void onNoPrintActionAndContinue() {
                                            CancelOrderViaMobileBusiness.cancelOrderSuccess(orderObj,cancelOrderCallback, MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success), loadingCallback);
                                        }

                                        @Override
                                        public void onPrintDirectAndContinue() {
                                            CancelOrderViaMobileBusiness.cancelOrderSuccess(orderObj,cancelOrderCallback, MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success), loadingCallback);
                                        }

                                        @Override
                                        public void onPrintFailed() {
                                            CancelOrderViaMobileBusiness.cancelOrderSuccess(orderObj,cancelOrderCallback, MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success), loadingCallback);
                                        }

                                        @Override
                                        public void onPrintViaPCCompleted(PrintDataUpdated printData) {
                                            CancelOrderViaMobileBusiness.cancelOrderSuccess(orderObj,cancelOrderCallback, MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success), loadingCallback);
                                        }
                                    });
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onFaild() {
                                // The server cancel failed. The loading dialog is hidden and the
                                // not-success message is shown, and cancelOrderCallback is not
                                // called.
                                if (loadingCallback != null) {
                                    loadingCallback.hideLoadingDialog();
                                }
                                MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_not_success));
                                messageDialog.show();
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void onFailed() {
                    // Loading is hidden before the retry dialog so the two dialogs do not overlap.
                    if (loadingCallback != null) {
                        loadingCallback.hideLoadingDialog();
                    }
                    //hiển thị dialog thử lại
                    showRetryCancelDialog(orderObj, reason, loadingCallback, fragmentManager, context, cancelOrderCallback);
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Offers to retry after the local server could not be reached. Retry reruns saveAndCancelOrder
     * with the same arguments, starting with a new ping; Cancel closes with no further action.
     */
    static void showRetryCancelDialog(Order orderObj, CancelReason reason, IHandleLoadingCallback loadingCallback, FragmentManager fragmentManager, Context context, CancelOrderCallback cancelOrderCallback) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    MyApplication.getAppContext().getString(R.string.dialog_retry_print_btn_retry), MyApplication.getAppContext().getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int requestCode) {

                }

                @Override
                public void clickButtonPositive(int requestCode) {
                    saveAndCancelOrder(reason, orderObj, loadingCallback, fragmentManager, context, cancelOrderCallback);

                }
            });
            dialog.setTitleText(MyApplication.getAppContext().getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(fragmentManager);
        }catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Records the employee from the login dialog as approver on the wrapper's order, then opens
     * the booking reason dialog.
     */
    private static void cancelBookingAsManager(OrderWrapper order, FragmentManager fragmentManager, Context context, Employee employee) {

        CancelOrderFlow.setCancelApprover(order.getOrder(), employee);
        //có quyền xử lý tiếp
        cancelBookingFlow(order, fragmentManager, context);
    }

    /**
     * Records the confirming employee as approver first, so cancelOrderFlow and the save that
     * follows see it on the order.
     */
    private static void cancelOrderAsManager(OrderWrapper orderWrapper, FragmentManager fragmentManager, Context context, IHandleLoadingCallback loadingCallback, CancelOrderCallback cancelOrderCallback,Employee employee) {
        CancelOrderFlow.setCancelApprover(orderWrapper.getOrder(), employee);
        cancelOrderFlow(orderWrapper,  fragmentManager, context,loadingCallback, cancelOrderCallback);
    }

    /**
     * Common end of the server path: hide loading, show the message, then notify the caller. The
     * dialog is shown before the callback runs.
     */
    private static void cancelOrderSuccess(Order orderObj, CancelOrderCallback cancelOrderCallback, String msg, IHandleLoadingCallback loadingCallback) {
        if (loadingCallback != null) {
            loadingCallback.hideLoadingDialog();
        }
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), msg);
        messageDialog.show();
        if (cancelOrderCallback != null) {
            cancelOrderCallback.cancelOrderSuccess(orderObj);
        }
    }

    /**
     * Cancels without the server. Self-order handling matches saveAndCancelOrder, then printing is
     * decided, then the SQLite cancel runs. A direct print event is posted before the cancel is
     * written; a print via PC waits until the cancel succeeded and goes through
     * printAndNotifyCancel.
     */
    private static void cancelOrderLocally(CancelReason reason, Order orderObj, FragmentManager fragmentManager, CancelOrderCallback cancelOrderCallback) {
        try {
            // Unlike the server path, the self-order row is cancelled and synced even if the
            // SQLite order cancel below later fails.
            if (!CommonUtils.isNullOrBlank(orderObj.getSelfOrderID())) {
                //đăng ký khách hàng đặt món tại quầy
                orderObj.setCancelReasonID(reason.getCancelReasonID());
                orderObj.setCancelReasonName(reason.getCancelReasonName());
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(orderObj)){
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            // Read before the cancel. It is used only when no print via PC follows, to decide
            // whether send histories are saved.
            boolean isCanservenow = PermissionManager.getInstance().canServeMultiDishNow();
            boolean isPrintOrder = false;
            // Example: canServeMultiDish true, multi-serve allowed and print via PC sets
            // isPrintOrder. The same settings with a direct printer post a PrintTitleHolder event
            // instead. Multi-serve not allowed, or canServeMultiDish false, also posts the event.
            // Every post happens only when a printer is available.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        isPrintOrder = true;
                    } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                        //in thẳng
                        if (PrintCommon.isPrintAvailable()) {
                            // Posted on the default EventBus with the order ID for any subscriber
                            // to print. Nothing is posted when PrintCommon reports no printer.
                            EventBus.getDefault().post(new PrintTitleHolder(orderObj.getOrderID()));
                        }
                    }
                } else {
                    //không cho gọi món  ==> in thẳng
                    if (PrintCommon.isPrintAvailable()) {
                        EventBus.getDefault().post(new PrintTitleHolder(orderObj.getOrderID()));
                    }
                }
            } else {
                //không có quyền dùng tablet ==> in thẳng
                if (PrintCommon.isPrintAvailable()) {
                    EventBus.getDefault().post(new PrintTitleHolder(orderObj.getOrderID()));
                }
            }
            // This single write decides success. When it returns false, only the not-success
            // message appears and no notification or print follows.
            final boolean isDeleteSuccess = SQLiteOrderBL.getInstance().cancelOrder(reason, orderObj, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android);
            if (isDeleteSuccess) {
                if (!TextUtils.isEmpty( orderObj.getOrderOnlineID())){
                    notifyOnlineCancel(orderObj.getOrderOnlineID(), reason);
                }
                // printAndNotifyCancel rechecks the same settings, so with them unchanged it takes
                // its PC branch. Each of its four outcomes shows the success message and calls the
                // callback.
                if (isPrintOrder) {
                    printAndNotifyCancel(orderObj, new IPrintOrderResultListener() {
                        @Override
                        public void onNoPrintActionAndContinue() {
                            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success));
                            messageDialog.show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(orderObj);
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            //đã lưu log gọi
                            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success));
                            messageDialog.show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(orderObj);
                            }
                        }

                        @Override
                        public void onPrintFailed() {
                            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success));
                            messageDialog.show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(orderObj);
                            }
                        }

                        @Override
                        public void onPrintViaPCCompleted() {
                            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success));
                            messageDialog.show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(orderObj);
                            }
                        }
                    }, fragmentManager);
                } else {
                    //lưu log gọi
                    if (isCanservenow) {
                        // Send histories are saved here only when serving now is allowed; the PC
                        // path leaves history handling to printAndNotifyCancel.
                        SendKitchenHistoryHelper.saveOrderSendHistories(orderObj.getOrderID());
                    }
                    MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_success));
                    messageDialog.show();
                    if (cancelOrderCallback != null) {
                        cancelOrderCallback.cancelOrderSuccess(orderObj);
                    }
                }
            } else {
                // The order stays as it was. The caller's callback is not invoked and only the
                // error message is shown.
                MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_not_success));
                messageDialog.show();
            }
        } catch (Exception e2) {
            // Exceptions only print a stack trace; no message reaches the user.
            e2.printStackTrace();
        }
    }

    /**
     * hiển thị xác nhận trước khi hủy đơn online đã thanh toán
     */
    private static void showPaidOnlineWarning(Context mContext, OrderWrapper orderWrapper, FragmentManager fragmentManager, OnClickDialogListener listener) {
        // The name defaults to the transfer label. For a present order it is replaced by the name
        // TransferPaymentType maps from the order's online payment type, and it fills the
        // placeholder of the warning text.
        String paymentTypeName = mContext.getString(R.string.take_money_item_title_tranfer);
        Order orderObj = null;
        if(orderWrapper != null) {
            orderObj = orderWrapper.getOrder();
        }
        if (orderObj != null){
            paymentTypeName = TransferPaymentType.getPaymentTypeNameByValue(orderObj.getPaymentTypeOrderOnline());
        }
        final String messageConfirm = String.format(mContext.getString(R.string.message_confirm_reject_order_online_had_payment), paymentTypeName);
        final String noBtnTitle = mContext.getString(R.string.common_btn_no_1);
        // The confirm button is labelled with the cancel order text and the other with the common
        // No text. The caller's listener receives both clicks.
        final String yesBtnTitle = mContext.getString(R.string.cancel_order_label_title);
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, messageConfirm, yesBtnTitle, noBtnTitle, listener);
        confirmDialog.setTitleText(mContext.getString(R.string.cancel_order_label_title));
        confirmDialog.show(fragmentManager);
    }

    /**
     * xác nhận đơn đặt để hủy  với tài khoản cấp cao
     */
    private static void confirmCancelOrderWithManager(Context mContext, FragmentManager fragmentManager,  Order orderObj, String resonDes, ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager listener) {
        // Approval is needed only when a confirm setting applies (cancel confirm, or draft invoice
        // edit confirm for this order ID) and on-app manager confirmation is on. Otherwise the
        // listener is called at once with a null employee. The flag starts true, so if reading the
        // permissions throws, the catch does not call the listener and the cancel stops.
        boolean managerConfirmRequired = true;
        try {
            boolean needConfirm = PermissionManager.getInstance().isCancelOrderConfirm() || PermissionManager.getInstance().isInvoiceEditConfirmRequired(orderObj.getOrderID());
            managerConfirmRequired = needConfirm &&  PermissionManager.getInstance().isOnAppManagerConfirm();
            if (managerConfirmRequired) {
                int strResultConfirm = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                // The draft-bill wording wins whenever draft invoice confirmation applies.
                // Example: cancel confirm and draft invoice confirm both on gives the draft-bill
                // message; cancel confirm alone gives the cancel-order message.
                if (needConfirm &&  PermissionManager.getInstance().isInvoiceEditConfirmRequired(orderObj.getOrderID())){
                    strResultConfirm =  R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                }
                // The request carries the order's ID, number, table name, type, reason text and
                // total amount. It is serialised to JSON with GsonHelper and passed to the request
                // dialog.
                RequestConfirmManagerParam.RequestConfirmCancelOrder param = new RequestConfirmManagerParam.RequestConfirmCancelOrder(orderObj.getOrderID(), orderObj.getOrderNo(), orderObj.getTableName(),orderObj.getOrderType(), resonDes, orderObj.getTotalAmount() );
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER, GsonHelper.getInstance().toJson(param));
                confirmDialog.setMessageArgs( strResultConfirm, orderObj.getOrderNo());
                // The dialog reports the approving employee to the listener, which cancelOrderFlow
                // uses to set the approver.
                confirmDialog.setManagerConfirmListener(listener);
                confirmDialog.show( fragmentManager);
            } else {
                listener.onCredentialSuccess(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (!managerConfirmRequired) {
                listener.onCredentialSuccess(null);
            }
        }
    }

    /**
     * xác nhận đơn đặt để hủy  với tài khoản cấp cao
     */
    private static void confirmCancelBookingWithManager(Context mContext, FragmentManager fragmentManager, Booking bookingItem, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        // Mirrors the order version with three differences. Only the cancel confirm setting
        // counts, with no draft invoice check. The listener takes no employee. The request carries
        // the booking with its details loaded from SQLite, and the waiting message uses the
        // customer name.
        boolean managerConfirmRequired = true;
        try {
            boolean needConfirm = PermissionManager.getInstance().isCancelOrderConfirm() ;
            managerConfirmRequired = needConfirm &&  PermissionManager.getInstance().isOnAppManagerConfirm();

            if (managerConfirmRequired) {
                // Details are read from SQLite only when a request will actually be sent.
                List<BookingDetail> listBookingItems = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(bookingItem.getBookingID());

                RequestConfirmManagerParam.RequestConfirmCancelBooking param = new RequestConfirmManagerParam.RequestConfirmCancelBooking(bookingItem, listBookingItems );
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING, GsonHelper.getInstance().toJson(param));
                confirmDialog.setMessageArgs( R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking, bookingItem.getCustomerName());
                confirmDialog.setConfirmListener( listener);
                confirmDialog.show( fragmentManager );
            } else {
                listener.onCredentialSuccess();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (!managerConfirmRequired) {
                listener.onCredentialSuccess();
            }
        }
    }

    /**
     * in phiếu hủy theo thiết lập in bếp rồi báo kết quả qua listener
     */
    private static void printAndNotifyCancel(Order orderObj, IPrintOrderResultListener listenerCallback, FragmentManager fragmentManager) {
        // isBookingOrder is true only when the order has a non-blank booking ID and its type is
        // BOOKING; it is passed to the kitchen send. The PC branch hands listenerCallback to
        // KitchenPrintHelper to report the outcome. Every other branch calls the listener directly
        // and first saves send histories, except when canServeMultiDish is off.
        boolean isBookingOrder = !CommonUtils.isNullOrBlank(orderObj.getBookingID()) && orderObj.getEOrderType() == OrderType.BOOKING;
        try {
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        KitchenPrintHelper.sendOrderToKitchenDefault(MyApplication.getAppContext(), fragmentManager, orderObj, null, false, isBookingOrder, listenerCallback);
                    } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                        //in thẳng
                        SendKitchenHistoryHelper.saveOrderSendHistories(orderObj.getOrderID());
                        listenerCallback.onPrintDirectAndContinue();
                    } else {
                        SendKitchenHistoryHelper.saveOrderSendHistories(orderObj.getOrderID());
                        // With neither print via PC nor a direct printer configured, the histories
                        // are still saved and the caller is told no print action took place.
                        listenerCallback.onNoPrintActionAndContinue();
                    }
                } else {
                    //không cho gọi món  ==> in thẳng
                    SendKitchenHistoryHelper.saveOrderSendHistories(orderObj.getOrderID());
                    listenerCallback.onPrintDirectAndContinue();
                }
            } else {
                //không có quyền dùng tablet ==> in thẳng
                listenerCallback.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            // Exceptions are logged, and this catch calls no listener method.
            CommonUtils.logException(ex);
        }
    }
}
