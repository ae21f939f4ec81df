/*
 * Cancels an order or booking chosen in the order list. cancelOrder is the entry point. It first
 * asks for one extra confirmation when an online order was paid in advance. It then hands a
 * restricted cashier to CancelOrderViaTabletBusiness, and anyone else goes through a split on
 * order type and deposit. Each branch opens a chain of dialogs: manager login, booking
 * confirmation, reason picker, remote manager approval and deposit refund. Each dialog's listener
 * calls the next step, so control moves through callbacks rather than return values. The last step
 * reloads the order from the database, stamps it with the reason and the approver recorded on the
 * passed order, and cancels it. It then notifies the online-order and booking-delivery services,
 * prints when configured, and reports cancelOrderSuccess to the caller's CancelOrderCallback.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.CancelOrderViaTabletBusiness.CancelOrderCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintTitleHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;

public class CancelOrderFlow {

    // ==================== Core For BookingDelivery ====================
    static void requestCancelBookingDelivery(Context context, Order order, String name) {
        // Sends a rejection status for the order's linked booking delivery to the server. An order
        // whose booking-delivery ID is null or empty returns here without any request, so callers
        // can call this after every cancel without checking first.
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }
        // The status is always REJECTION with reason type OTHER, and the free-text reason is the
        // cancel reason name passed in by the caller.
        BookingDeliveryStatusParam requestParams = new BookingDeliveryStatusParam();
        requestParams.setBookingStatus(EBookingDeliveryStatus.REJECTION.getType());
        requestParams.setCancelReasonType(RejectReasonType.OTHER.getType());
        requestParams.setOrderID(order.getOrderID());
        requestParams.setBookingDeliveryID(order.getBookingDeliveryID());
        requestParams.setDeviceType(PlatformType.IOS.getValue());
        requestParams.setCancelReason(name);
        requestParams.setBookingDeliveryID(order.getBookingDeliveryID());

        // The request does not wait on the cancel: a successful response is ignored, and an error
        // only shows a dialog while the cancel already stored locally stays as it is.
        CommonService.getInstance().updateDeliveryStatus(requestParams, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
            }

            @Override
            public void onError(RequestError error, String messageError) {
                new MessageDialog2(context, "requestCancelBookingDeliveryIfNecessary: Error").show();
            }
        });
    }

// ==================== Cancel Tracking ====================
    public static void setCancelApprover(Order order, Employee employee) {
        // Copies the approving employee's ID and full name onto the order. A null order or
        // employee leaves the order unchanged. cancelOrderAndPrint and cancelOrderAndSaveEvent
        // later read these two fields from this order and copy them onto the reloaded copy.
        if (order != null && employee != null) {
            try {
                order.setCancelApproverID(employee.getEmployeeID());
                order.setCancelApproverName(employee.getFullName());
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }

    }

    /**
     * Does the same as setCancelApprover for one order line. When the employee's full name is
     * blank, it is looked up in the local employee table by ID and written back into the passed
     * Employee, so the caller's object changes too. If no employee row is found, the name stays
     * blank.
     */
    public static void setDetailCancelApprover(OrderDetail orderDetail, Employee employee) {
        if (orderDetail != null && employee != null) {
            try {
                if (CommonUtils.isNullOrBlank(employee.getFullName())) {
                    EmployeeBase employeeBase = SQLiteEmployee.getInstance().getEmployeesByID(employee.getEmployeeID());
                    if (employeeBase != null) {
                        employee.setFullName(employeeBase.getFullName());
                    }
                }
                orderDetail.setCancelApproverID(employee.getEmployeeID());
                orderDetail.setCancelApproverName(employee.getFullName());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    // ==================== Cancel Online Order ====================
    static void updateOnlineOrderCancelStatus(String orderOnlineID, CancelReason cancelReason) {
        // One parameter object is sent to two services in turn: the online-order status update and
        // the online-order cancel. Both calls pass a null listener, so their results and errors
        // are not observed here.
        UpdateStatusOrderOnlineParam params = new UpdateStatusOrderOnlineParam();
        params.setOrderOnlineID(orderOnlineID);
        params.setCancelReasonID(RejectReasonType.OTHER.getType());
        // The reason ID is always OTHER. Only the name varies: it falls back to the fixed OTHER
        // title when no reason is given.
        params.setCancelReasonName(cancelReason != null ? cancelReason.getCancelReasonName() : RejectReasonType.OTHER.getTitle());
        params.setConfirmStatus(DeliveryConfirmStatus.Cancel);

        CommonService.getInstance().updateOrderOnlineStatus(params, null);
        CommonService.getInstance().cancelOrderOnline(params, null);
    }

    /**
     * Asks the user to confirm cancelling a booking, showing the customer name as the note.
     * Declining does nothing. On confirm, the booking is cancelled in the local booking table by
     * booking ID.
     */
    private static void showCancelBookingDialog(Context context,
                                                FragmentManager manager,
                                                Order order,
                                                final CancelOrderCallback callback) {
        ConfirmCancelDialog confirmDialog = new ConfirmCancelDialog(context, new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int which) {

            }

            @Override
            public void clickButtonPositive(int which) {
                try {
                    // A successful cancel writes an audit entry, shows a success message and calls
                    // cancelBookingSuccess. A false result only shows the failure message, and the
                    // callback is not called.
                    if (SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID())) {
                        AuditLogHelper.logBookingCancelFromOrder(order);
                        new MessageDialog2(context, context.getString(R.string.order_list_msg_booking_success)).show();
                        if (callback != null) {
                            callback.cancelBookingSuccess(order);
                        }
                    } else {
                        new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_booking_not_success)).show();
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        });
        confirmDialog.setTitle(context.getString(R.string.cancel_booking_label_title));
        confirmDialog.setNote(order.getCustomerName());
        confirmDialog.show(manager, ConfirmCancelDialog.class.getSimpleName());
    }

    /**
     * Shows the cancel-reason picker for the order. The chosen CancelReason arrives in the
     * listener's clickButtonPositive.
     */
    private static void showCancelOrderDialog(Context context,
                                              FragmentManager manager,
                                              Order order,
                                              CancelOrderDialog.OnClickDialogListener listener) {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(context, order, true, listener);
        cancelOrderDialog.show(manager);
    }

    /**
     * Decides whether the cancel needs a manager's remote approval before it runs. The listener
     * receives the approving employee, or null when no approval was requested.
     */
    private static void requestManagerConfirmation(Context context,
                                                   FragmentManager manager,
                                                   Order order,
                                                   String reasonName,
                                                   final ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager listener) {
        // A value of 0 means no approval is needed. It stays 0 when on-app manager confirmation is
        // off, or when neither draft-bill edit confirmation nor cancel-order confirmation applies.
        // Draft-bill confirmation is checked first against the order ID, falling back to the
        // booking ID when the order ID is empty.
        int lblId = 0;
        if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
            if (PermissionManager.getInstance().isInvoiceEditConfirmRequired(
                    TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID()
            )) {
                lblId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
            } else if (PermissionManager.getInstance().isCancelOrderConfirm()) {
                lblId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
            }
        }

        if (lblId != 0) {
            // The request payload carries the order ID, number, table name, order type, reason
            // name and total. It is serialized to JSON and passed to the dialog as the content of
            // a CANCEL_ORDER confirmation.
            RequestConfirmManagerParam.RequestConfirmCancelOrder confirmCancelOrder = new RequestConfirmManagerParam.RequestConfirmCancelOrder(
                    order.getOrderID(),
                    order.getOrderNo(),
                    order.getTableName(),
                    order.getOrderType(),
                    reasonName,
                    order.getTotalAmount());
            String confirmContent = GsonHelper.getDefaultGson().toJson(confirmCancelOrder);
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                    RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER, confirmContent
            );
            // The message shown while waiting uses the resource chosen above, filled with the
            // order number.
            dialog.setMessageArgs(lblId, order.getOrderNo());
            dialog.setManagerConfirmListener(listener);
            dialog.show(manager);
        } else {
            // Without approval, the flow continues at once with a null employee, so
            // setCancelApprover leaves the approver fields as they were.
            listener.onCredentialSuccess(null);
        }

    }

    /**
     * Cancels through SaveOrderDataBussines instead of writing to the order table directly. The
     * follow-up work (self order, online order, booking delivery, printing, success callback) runs
     * in ProcessCancelOrderCallback once the save reports success.
     */
    private static void cancelOrderAndSaveEvent(Context context,
                                                FragmentManager manager,
                                                CancelReason cancelReason,
                                                Order order,
                                                final CancelOrderCallback callback) {
        try {
            // The order is reloaded by ID. The chosen reason and the approver recorded earlier on
            // the passed order are copied onto the reloaded copy, which is the one that gets
            // cancelled and reported.
            final Order mOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            mOrder.setCancelReasonID(cancelReason.getCancelReasonID());
            mOrder.setCancelReasonName(cancelReason.getCancelReasonName());
            mOrder.setCancelApproverID(order.getCancelApproverID());
            mOrder.setCancelApproverName(order.getCancelApproverName());

            // This is captured before the cancel. Kitchen send history is saved later only when
            // this is true and no print follows.
            boolean sendKitchenHistory = PermissionManager.getInstance().canServeMultiDishNow();
            boolean isPrintOrderConfirm = false;
            // With multi-serve enabled and allowed, printing via PC sets needPrint so the kitchen
            // print runs after the cancel, while direct printing posts a PrintTitleHolder event
            // when a printer is available. In every other combination the event is posted if a
            // printer is available. For example, enabled but not allowed, with a printer, means
            // the event is posted and needPrint stays false.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        isPrintOrderConfirm = true;
                    } else if (CommonUtils.isDirectPrinterPrintOrder() && PrintCommon.isPrintAvailable()) {
                        EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
                    }
                } else if (PrintCommon.isPrintAvailable()) {
                    EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
                }
            } else if (PrintCommon.isPrintAvailable()) {
                EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
            }
            final boolean mNeedPrint = isPrintOrderConfirm;
            // The cancel is recorded with event type CanceledOrder_Card_Android and action
            // CANCEL_ORDER. The result arrives in ProcessCancelOrderCallback, built with all the
            // state it needs.
            SaveOrderDataBussines.getInstance()
                    .cancelOrder(false, mOrder,
                            EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android,
                            OrderActionType.CANCEL_ORDER,
                            cancelReason,
                            new ProcessCancelOrderCallback(mOrder,
                                    cancelReason,
                                    context,
                                    mNeedPrint,
                                    manager,
                                    callback,
                                    sendKitchenHistory));

        } catch (Exception exception) {
            // Any exception is only logged, and the caller's callback is then not invoked.
            CommonUtils.logException(exception);
        }

    }

    /**
     * For an order that came from a self order, the reason is set on it and the self order is
     * cancelled in the local self-order table. A successful cancel triggers a full sync to push it
     * to the server.
     */
    private static void cancelSelfOrderThenCancel(Context context,
                                                  FragmentManager manager,
                                                  CancelReason reason,
                                                  Order order,
                                                  CancelOrderCallback callback) {
        try {
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                order.setCancelReasonID(reason.getCancelReasonID());
                order.setCancelReasonName(reason.getCancelReasonName());
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            // The order itself is cancelled next, whether or not it had a self order and whether
            // or not that cancel succeeded.
            cancelOrderAndPrint(context, manager, order, reason, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Picks the cancel path. An unrestricted cashier cancels directly in the local database, with
     * the self order handled first. A restricted cashier goes through SaveOrderDataBussines, whose
     * success callback handles the self order.
     */
    private static void cancelOrderByPermission(Context context,
                                                FragmentManager manager,
                                                Order order, CancelReason cancelReason,
                                                final CancelOrderCallback callback) {
        if (!PermissionManager.getInstance().isCashierRestricted()) {
            cancelSelfOrderThenCancel(context, manager, cancelReason, order, callback);
        } else {
            cancelOrderAndSaveEvent(context, manager, cancelReason, order, callback);
        }
    }

    private static void cancelOrderAndPrint(Context context,
                                            FragmentManager manager,
                                            Order order,
                                            CancelReason cancelReason,
                                            final CancelOrderCallback cancelOrderCallback) {
        try {
            // The order is reloaded by ID and stamped with the reason and approver from the passed
            // order. It is marked EDIT before being handed to the local cancel.
            final Order mOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

            mOrder.setCancelReasonID(cancelReason.getCancelReasonID());
            mOrder.setCancelReasonName(cancelReason.getCancelReasonName());
            mOrder.setCancelApproverID(order.getCancelApproverID());
            mOrder.setCancelApproverName(order.getCancelApproverName());
            mOrder.setEEditMode(EditMode.EDIT);
            // This is captured before the cancel, and the print decision below follows the same
            // rules as in cancelOrderAndSaveEvent.
            final boolean mSendKitchenHistory =
                    PermissionManager.getInstance().canServeMultiDishNow();
            boolean isPrintOrderConfirm = false;
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        isPrintOrderConfirm = true;
                    } else if (CommonUtils.isDirectPrinterPrintOrder() && PrintCommon.isPrintAvailable()) {
                        EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
                    }
                } else if (PrintCommon.isPrintAvailable()) {
                    EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
                }
            } else if (PrintCommon.isPrintAvailable()) {
                EventBus.getDefault().post(new PrintTitleHolder(mOrder.getOrderID()));
            }
            final boolean mNeedPrint = isPrintOrderConfirm;
            // Cancels the order locally under CanceledOrder_Card_Android. A false result shows the
            // delete-failed message, and the callback is not called.
            boolean result = SQLiteOrderBL.getInstance()
                    .cancelOrder(cancelReason, mOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android);
            if (result) {
                // An order that came from online ordering is marked cancelled on the online-order
                // services, and any linked booking delivery is rejected.
                if (!TextUtils.isEmpty(mOrder.getOrderOnlineID())) {
                    updateOnlineOrderCancelStatus(mOrder.getOrderOnlineID(), cancelReason);
                }

                CancelOrderFlow.requestCancelBookingDelivery(context, mOrder, cancelReason.getCancelReasonName());
                // When a PC print is needed, the success callback waits until
                // printOrderThenContinue reports an outcome. Every outcome, including a failed
                // print, still reports success, because the cancel is already stored.
                if (mNeedPrint) {
                    IPrintOrderResultListener listener = new IPrintOrderResultListener() {
                        @Override
                        public void onPrintFailed() {
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(mOrder);
                            }
                        }

                        @Override
                        public void onPrintViaPCCompleted() {

                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(mOrder);
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(mOrder);
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(mOrder);
                            }
                        }
                    };

                    printOrderThenContinue(context, manager, mOrder, listener);
                } else {
                    // Without a print, kitchen history is saved only when captured as enabled
                    // above, and success is then reported at once.
                    if (mSendKitchenHistory) {
                        SendKitchenHistoryHelper.saveOrderSendHistories(mOrder.getOrderID());
                    }
                    if (cancelOrderCallback != null) {
                        cancelOrderCallback.cancelOrderSuccess(mOrder);
                    }
                }
            } else {
                new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_order_failed)).show();
            }

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Routes the print after a cancel. With multi-serve enabled and allowed, PC printing sends the
     * order to the kitchen through KitchenPrintHelper, which calls the listener itself. Direct
     * printing calls onPrintDirectAndContinue, and neither mode calls onNoPrintActionAndContinue.
     * Every other configuration calls onPrintDirectAndContinue.
     */
    static void printOrderThenContinue(Context context,
                                       FragmentManager manager,
                                       final Order order,
                                       IPrintOrderResultListener listener) {
        // This is true only when the order has a non-blank booking ID and its type is BOOKING. It
        // is passed on to the kitchen print.
        boolean isBooking = !CommonUtils.isNullOrBlank(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        KitchenPrintHelper.sendOrderToKitchenDefault(context,
                                manager,
                                order,
                                null,
                                false,
                                isBooking,
                                listener);
                    } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                        listener.onPrintDirectAndContinue();
                    } else {
                        listener.onNoPrintActionAndContinue();
                    }
                } else {
                    listener.onPrintDirectAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            // An exception is only logged, and in that case the listener is not called.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs after a manager logs in: records that employee as the cancel approver, then opens the
     * reason picker.
     */
    private static void confirmCancelWithEmployee(Order order,
                                                  Context context,
                                                  FragmentManager manager,
                                                  CancelOrderCallback callback,
                                                  Employee employee) {
        setCancelApprover(order, employee);
        showCancelReasonDialog(context, manager, order, callback);
    }

    private static void confirmCancelBooking(Context context,
                                             FragmentManager manager,
                                             Order order,
                                             final CancelOrderCallback callback) throws UnsupportedEncodingException {
        // When draft-bill edit confirmation applies, the login dialog below is given empty title
        // and label strings instead of the delete-booking texts.
        boolean isEditBill = PermissionManager.getInstance().isInvoiceEditConfirmRequired(
                TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
        // A booking with at least one detail already sent requires a non-admin user to log in
        // before the booking confirmation appears. Admins, and bookings with nothing sent, go
        // straight to the confirmation.
        if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID())) {
            if (!CommonUtils.isAdminUser()) {
                String titleId = "";
                String labelId = "";
                if (!isEditBill) {
                    titleId = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                    labelId = context.getString(R.string.confirm_label_login_to_delete_booking);
                }
                ConfirmCancelOrderDialog confirmLoginDialog = ConfirmCancelOrderDialog.newInstance(
                        order.getBookingID(),
                        order.getOrderNo(),
                        true,
                        false,
                        titleId,
                        labelId);
                // This confirm listener receives no employee, so no approver is recorded for a
                // booking cancel.
                confirmLoginDialog.setConfirmListener(() -> reshowCancelBookingDialog(context, manager, order, callback));
                confirmLoginDialog.show(manager);
            } else {
                showCancelBookingDialog(context, manager, order, callback);
            }

        } else {
            showCancelBookingDialog(context, manager, order, callback);
        }
    }

    private static void confirmCancelDraftOrder(Context context,
                                                FragmentManager manager,
                                                Order order,
                                                final CancelOrderCallback callback) {
        // Login is needed when the shop option demands admin confirmation on cancel or when
        // draft-bill edit confirmation applies. It is only asked of non-admin users who lack
        // on-app manager confirmation.
        boolean isEditBill = PermissionManager.getInstance().isInvoiceEditConfirmRequired(
                TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
        // These are the draft-bill texts by default. They switch to the delete-order texts only
        // when the login is required by the admin-confirm option rather than by draft-bill
        // editing.
        String titleId = context.getString(R.string.confirm_edit_order_draff_bill);
        String labelId = context.getString(R.string.confirm_edit_order_login_draff_bill);
        if (CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder() || isEditBill) {
            if (!CommonUtils.isAdminUser()
                    && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                if (!isEditBill) {
                    titleId = context.getString(R.string.confirm_label_title_login_to_delete_order);
                    labelId = context.getString(R.string.confirm_label_login_to_delete_order);
                }
                ConfirmCancelOrderDialog confirmLoginDialog = ConfirmCancelOrderDialog.newInstance(
                        order.getOrderID(),
                        order.getOrderNo(),
                        false,
                        false,
                        titleId,
                        labelId);
                // The employee who logged in becomes the approver, and then the reason picker
                // opens.
                confirmLoginDialog.setManagerConfirmListener((employee -> {
                    confirmCancelWithEmployee(order, context, manager, callback, employee);
                }));
                confirmLoginDialog.show(manager);

            } else {
                // Admins and users with on-app confirmation skip the login.
                // requestManagerConfirmation may still ask for remote approval after a reason is
                // picked.
                showCancelReasonDialog(context, manager, order, callback);
            }
        } else {
            // With neither rule on, a booking gets the booking confirmation and any other order
            // gets the reason picker.
            if (order.getEOrderType() == OrderType.BOOKING) {
                showCancelBookingDialog(context, manager, order, callback);
            } else {
                showCancelReasonDialog(context, manager, order, callback);
            }
        }
    }

    private static void processBookingDeposit(Context context,
                                              FragmentManager manager,
                                              Order order,
                                              final CancelOrderCallback callbackParam) {
        // Only cashiers and admins may cancel a booking that holds a deposit. Other roles see only
        // the has-deposit message.
        if (AppController.currentRole == UserRole2.CASHIER
                || AppController.currentRole == UserRole2.ADMIN) {
            IProcessCancelDepositListener processCancelDepositListener
                    = new IProcessCancelDepositListener() {
                @Override
                public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption mDepositRefundOption) {
                    try {
                        if (callbackParam != null) {
                            callbackParam.loadAllOrderAfterConfirmAdmin();
                        }
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }

                @Override
                public void onCancel() {

                }
            };


            // The booking is converted from the order and cancelled through CancelFlowHelper with
            // a shift check. The boolean passed is true when booking-cancel confirmation is
            // required, and otherwise is the deposit-edit-blocked setting.
            if (BookingBusiness.isCancelConfirmRequired(order.getBookingID(), true)) {
                CancelFlowHelper.cancelBookingWithShiftCheck(
                        context,
                        manager,
                        OrderConverter.toBooking(order),
                        true,
                        processCancelDepositListener);
            } else {
                CancelFlowHelper.cancelBookingWithShiftCheck(context,
                        manager,
                        OrderConverter.toBooking(order),
                        PermissionManager.getInstance().isDepositEditBlocked(),
                        processCancelDepositListener);
            }

        } else {
            CancelFlowHelper.showHasDepositMessage(context, manager, true);
        }
    }

    private static void processOrderDeposit(Context context, FragmentManager manager, Order order,
                                            final CancelOrderCallback callback) {
        // The same role rule applies to sales orders with a deposit. Other roles see the
        // has-deposit message with false instead of true.
        if (AppController.currentRole == UserRole2.CASHIER
                || AppController.currentRole == UserRole2.ADMIN) {

            IProcessCancelDepositListener processCancelDepositListener
                    = new IProcessCancelDepositListener() {
                @Override
                public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption mDepositRefundOption) {
                    try {
                        // After the deposit step, the order is cancelled with the reason already
                        // stored on the order, not one picked in this flow.
                        cancelOrderByPermission(
                                context,
                                manager,
                                order, order.getCancelReason(),
                                callback);
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            // Both branches cancel the same way after OK. They differ only in the boolean passed:
            // true when confirmation is required, otherwise the deposit-edit-blocked setting.
            if (BookingBusiness.isCancelConfirmRequired(order.getOrderID(), false)) {
                CancelFlowHelper.cancelOrderWithShiftCheck(
                        context,
                        manager, order,
                        true,
                        processCancelDepositListener);
            } else {
                CancelFlowHelper.cancelOrderWithShiftCheck(context,
                        manager,
                        order,
                        PermissionManager.getInstance().isDepositEditBlocked(),
                        new IProcessCancelDepositListener() {
                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption mDepositRefundOption) {
                                cancelOrderByPermission(context, manager, order, order.getCancelReason(), callback);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

        } else {
            CancelFlowHelper.showHasDepositMessage(context, manager, false);
        }
    }

    private static void showRejectPaidOnlineDialog(Context context, Order order, FragmentManager fragmentManager, OnClickDialogListener onClickDialogListener) {
        // The payment name comes from the order's online payment type. The generic transfer label
        // remains only when the order is null.
        String payType = context.getString(R.string.take_money_item_title_tranfer);
        if (order != null) {
            payType = TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        }
        String message = String.format(context.getString(R.string.message_confirm_reject_order_online_had_payment), payType);
        String cancelText = context.getString(R.string.common_btn_no_1);
        // The positive button is labelled with the cancel-order title and the negative with the
        // plain no text.
        String okText = context.getString(R.string.cancel_order_label_title);
        ConfirmDialog confirmDialog = new ConfirmDialog(context, message, okText, cancelText, onClickDialogListener);
        confirmDialog.setTitleText(context.getString(R.string.cancel_order_label_title));
        confirmDialog.show(fragmentManager);
    }

    // ==================== VIA TABLET CANCEL ORDER ====================

    public static void cancelOrder(Context context,
                                    FragmentManager manager,
                                    Order order,
                                    CancelOrderCallback cancelOrderCallback) {
        // A prepaid online order needs this one extra confirmation. After it, and for any other
        // order, a restricted cashier is handed to the tablet cancel flow and anyone else to
        // cancelByOrderType. Declining does nothing.
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())
                && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
            // Bill đã thanh toán trước, hiện thông báo xác nhận
            showRejectPaidOnlineDialog(context, order, manager, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    if (PermissionManager.getInstance().isCashierRestricted()) {
                        executeCancelTask(context, manager, order, cancelOrderCallback);
                    } else {
                        cancelByOrderType(context, manager, order, cancelOrderCallback);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
        } else if (PermissionManager.getInstance().isCashierRestricted()) {
            executeCancelTask(context, manager, order, cancelOrderCallback);
        } else {
            cancelByOrderType(context, manager, order, cancelOrderCallback);
        }
    }

    /**
     * Creates and starts the tablet cancel flow, which reports back through the same callback. An
     * exception while creating or starting it is only logged.
     */
    private static void executeCancelTask(Context context,
                                          FragmentManager manager,
                                          Order order,
                                          CancelOrderCallback cancelOrderCallback) {
        try {
            CancelOrderViaTabletBusiness.create(
                    order,
                    context,
                    manager,
                    cancelOrderCallback).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private static void cancelByOrderType(Context context,
                                          FragmentManager manager,
                                          Order order,
                                          final CancelOrderCallback callback) {
        try {
            // This is a four-way split. A booking with a deposit goes to deposit handling, and a
            // booking without one goes to booking confirmation. Any other order with a deposit
            // goes to deposit handling, and otherwise to the draft-order confirmation. A deposit
            // of 0 or less counts as none.
            if (order.getEOrderType() == OrderType.BOOKING) {
                if (order.getDepositAmount() > 0) {
                    // đặt bàn có tiền cọc, hiện dialog nghiệp vụ trả cọc
                    processBookingDeposit(context, manager, order, callback);
                } else {
                    // đặt bàn không có tiền cọc
                    confirmCancelBooking(context, manager, order, callback);
                }
            } else if (order.getDepositAmount() > 0) {
                // order bán hàng có tiền cọc
                processOrderDeposit(context, manager, order, callback);
            } else {
                confirmCancelDraftOrder(context, manager, order, callback);
            }
        } catch (Exception ex) {
            // This also catches the UnsupportedEncodingException declared by confirmCancelBooking,
            // so the caller gets no exception and no callback.
            CommonUtils.logException(ex);
        }
    }

    private static void showCancelReasonDialog(Context context,
                                               FragmentManager manager,
                                               Order order,
                                               final CancelOrderCallback callback) {
        // Picking a reason runs requestManagerConfirmation with the reason name. When approval is
        // given, or is not needed, the approver is recorded and the order is cancelled with that
        // reason.
        CancelOrderDialog.OnClickDialogListener onClickDialogListener = new CancelOrderDialog.OnClickDialogListener() {
            private static void confirmWithEmployee(Order order,
                                                    Context context,
                                                    FragmentManager manager,
                                                    CancelReason cancelReason,
                                                    CancelOrderCallback callback,
                                                    Employee employee) {
                // The employee is null when no remote approval was requested, in which case the
                // approver fields stay as set earlier, for example by a manager login.
                setCancelApprover(order, employee);
                cancelOrderByPermission(context, manager, order, cancelReason, callback);
            }

            @Override
            public void clickButtonPositive(int position, CancelReason cancelReason) {
                // Check đọc mc có b yêu cầu quản lý xác nhận không trước khi gọi API hủy
                requestManagerConfirmation(context, manager, order,
                        cancelReason.getCancelReasonName(), employee -> confirmWithEmployee(order, context, manager, cancelReason, callback, employee));
            }

            @Override
            public void clickButtonNegative(int position) {
            }
        };

        // Hiện dialog nguyên nhân hủy
        showCancelOrderDialog(context, manager, order, onClickDialogListener);
    }

    /**
     * Reopens the booking-cancel confirmation once the login dialog reports success.
     */
    private static void reshowCancelBookingDialog(Context context,
                                                  FragmentManager manager,
                                                  Order order,
                                                  CancelOrderCallback callback) {
        showCancelBookingDialog(context, manager, order, callback);
    }
}
