/*
 * Drives the cancellation of one order or table booking from the tablet through a chain of
 * dialogs, and reports the outcome to a callback supplied by the caller. A caller builds an
 * instance with create and calls start, which branches on whether the order is a booking and
 * whether it carries a deposit. Deposit cases hand off to CancelFlowHelper, and bookings without a
 * deposit are cancelled through SQLiteBookingBL. Other orders go through a cancel-reason picker
 * and an optional manager confirmation before cancelOrder pings the server and submits the cancel
 * through SaveOrderDataBussines. The instance's context and fragment manager host the dialogs, and
 * showProgress and hideProgress share one lazily created progress dialog across these asynchronous
 * steps.
 */
package vn.com.cyretro.qlnh.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintTitleHolder;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Each instance carries the order, the UI handles and the callback for one cancel flow; because
 * the constructor is private, instances come only from create.
 */
public class CancelOrderViaTabletBusiness {

    /**
     * Passed to show on the dialogs this class opens, and handed on to CancelFlowHelper and
     * KitchenPrintHelper.
     */
    private FragmentManager fragmentManager;
    /**
     * Supplies string resources and builds the progress and confirm dialogs; it is also passed to
     * CancelFlowHelper and KitchenPrintHelper.
     */
    private Context context;
    /**
     * Created on the first showProgress and reused afterwards; it stays null until some step shows
     * it, which hideProgress checks for.
     */
    private ProgressDialog progressDialog;

    /**
     * Read only by handleCancelRequest; later steps receive the order as a parameter, and
     * cancelOrder writes the chosen reason onto that same object.
     */
    private Order order;
    /**
     * May be null, and every notification checks for null first; unlike the other fields it is
     * package-private.
     */
    CancelOrderCallback callback;

    private CancelOrderViaTabletBusiness(Order order, Context context, FragmentManager fragmentManager, CancelOrderCallback callback) {
        this.order = order;
        this.context = context;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Routes by order type and deposit: a booking with a deposit goes to handleBookingDeposit, a
     * booking without one to checkBookingCancel, another order with a deposit to
     * cancelOrderWithDeposit, and the rest to cancelOrderWithConfirm. For example, a non-booking
     * order with a deposit of 50000 goes to cancelOrderWithDeposit.
     */
    private void handleCancelRequest() {
        try {
            if (order.getEOrderType() == OrderType.BOOKING) {
                // hideProgress only schedules a dismissal and does nothing when no progress dialog
                // exists, so calling it before anything is shown is fine.
                hideProgress();
                // Only a positive deposit counts; zero or a negative amount takes the no-deposit
                // path.
                if (order.getDepositAmount() > 0) {
                    handleBookingDeposit(order, context, fragmentManager);
                } else {
                    checkBookingCancel(order);
                }
            } else {
                hideProgress();
                if (order.getDepositAmount() > 0) {
                    cancelOrderWithDeposit(order);
                } else {
                    cancelOrderWithConfirm(order);
                }
            }
        } catch (Exception ex) {
            hideProgress();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Only cashier and admin roles may cancel a booking that has a deposit; other roles only see
     * the has-deposit message. The two branches differ only in the boolean passed to
     * CancelFlowHelper. It is true when BookingBusiness requires cancel confirmation for this
     * booking ID, and otherwise it is the permission flag for blocked deposit editing. The chosen
     * refund option is not used here; on OK the caller only gets loadAllOrderAfterConfirmAdmin.
     */
    private void handleBookingDeposit(Order order, Context context, FragmentManager fragmentManager) {
        if (AppController.currentRole == AppUserRole.CASHIER || AppController.currentRole == AppUserRole.ADMIN) {
            if (BookingBusiness.isCancelConfirmRequired(order.getBookingID(), true))
                CancelFlowHelper.cancelBookingWithShiftCheck(context, fragmentManager, OrderConverter.toBooking(order), true, new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        try {
                            if (CancelOrderViaTabletBusiness.this.callback != null)
                                CancelOrderViaTabletBusiness.this.callback.loadAllOrderAfterConfirmAdmin();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    // Closing the deposit dialog ends the flow without notifying the caller.
                    @Override
                    public void onCancel() {

                    }
                });
            else
                CancelFlowHelper.cancelBookingWithShiftCheck(context, fragmentManager, OrderConverter.toBooking(order), PermissionManager.getInstance().isDepositEditBlocked(), new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        try {
                            if (CancelOrderViaTabletBusiness.this.callback != null)
                                CancelOrderViaTabletBusiness.this.callback.loadAllOrderAfterConfirmAdmin();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        } else {
            // The same helper is called with false from cancelOrderWithDeposit.
            CancelFlowHelper.showHasDepositMessage(context, fragmentManager, true);
        }
    }

    /**
     * Chooses between a login confirmation dialog and the direct cancel-booking dialog. The login
     * dialog appears only when SQLiteBookingBL reports at least one detail of this booking as
     * sent, the user is not an admin and the confirm-admin-when-cancel option is on; every other
     * combination goes straight to showCancelBookingDialog.
     */
    private void checkBookingCancel(Order order) {
        try {
            // Falls back to the booking ID when the order has no order ID, and uses it as the key
            // for the manager-confirmation lookup; confirmCancelOrder uses the same fallback.
            String orderKey = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean isConfirmByManager = PermissionManager.getInstance().isInvoiceEditConfirmRequired(orderKey);
            if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID())) {
                if (!CommonUtils.isAdminUser() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                    String title = "";
                    String message = "";
                    // The login-to-delete-booking texts are supplied only when the invoice does
                    // not need manager confirmation.
                    if (!isConfirmByManager) {
                        title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                        message = context.getString(R.string.confirm_label_login_to_delete_booking);
                    }

                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(), order.getOrderNo(), true, false, title, message);
                    // Confirming the login dialog leads to the same cancel-booking dialog as the
                    // direct path.
                    dialog.setConfirmListener(() -> confirmBookingCancel(order));
                    dialog.show(fragmentManager);
                } else {
                    showCancelBookingDialog(order);
                }
            } else {
                showCancelBookingDialog(order);
            }


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void confirmBookingCancel(Order order) {
        showCancelBookingDialog(order);
    }

    /**
     * Handles cancels of orders without a deposit. When the admin-confirm option is off and no
     * manager confirmation is required, the reason picked in CancelOrderDialog goes straight to
     * cancelOrder. Otherwise, non-admin users without in-app manager confirmation first pass
     * ConfirmCancelOrderDialog before the reason picker, and everyone else goes to the picker
     * directly.
     */
    private void cancelOrderWithConfirm(Order order) {
        try {
            String orderKey = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean isConfirmByManager = PermissionManager.getInstance().isInvoiceEditConfirmRequired(orderKey);
            // These draft-bill texts remain when manager confirmation is required; otherwise they
            // are replaced below by the login-to-delete-order texts.
            String title = context.getString(R.string.confirm_edit_order_draff_bill);
            String message = context.getString(R.string.confirm_edit_order_login_draff_bill);
            if (!CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder() && !isConfirmByManager) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    hideProgress();
                    showCancelBookingDialog(order);
                } else {
                    showCancelDialog(order, new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int position) {
                            // Backing out of the reason picker only clears the progress dialog;
                            // the caller gets no callback.
                            hideProgress();
                        }

                        @Override
                        public void clickButtonPositive(int position, CancelReason reason) {
                            cancelOrder(order, reason);
                        }
                    });
                }
            } else {
                // In this branch a picked reason goes through confirmCancelOrder, which may send
                // an in-app manager request before the cancel runs.
                if (!CommonUtils.isAdminUser() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    if (!isConfirmByManager) {
                        title = context.getString(R.string.confirm_label_title_login_to_delete_order);
                        message = context.getString(R.string.confirm_label_login_to_delete_order);
                    }

                    // Passes the order ID, where checkBookingCancel passes the booking ID, and
                    // false as the third argument, where checkBookingCancel passes true.
                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
                    // After confirmation the reason picker opens, and the reason picked there
                    // still passes through confirmCancelOrder.
                    dialog.setConfirmListener(() -> showCancelReasonDialog(order));
                    dialog.show(fragmentManager);
                } else {
                    showCancelDialog(order, new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int position) {
                            try {
                                hideProgress();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int position, CancelReason reason) {
                            confirmCancelOrder(order, reason.getCancelReasonName(),
                                    () -> cancelOrder(order, reason));
                        }
                    });
                }
            }
        } catch (Exception ex) {
            hideProgress();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the reason picker reached after the login dialog. A picked reason goes to
     * confirmCancelOrder, and once that confirms, or needs no request, on to cancelOrder through
     * cancelWithReason.
     */
    private void showCancelReasonDialog(Order order) {
        showCancelDialog(order, new CancelOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int position) {
                try {
                    hideProgress();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonPositive(int position, CancelReason reason) {
                confirmCancelOrder(order, reason.getCancelReasonName(),
                        () -> cancelWithReason(order, reason));
            }

            // Only forwards its arguments; the anonymous class has no cancelOrder of its own, so
            // the call resolves to the enclosing instance.
            private void cancelWithReason(Order order, CancelReason reason) {
                cancelOrder(order, reason);
            }
        });
    }

    /**
     * Decides whether a manager must approve the cancel in the app. messageRes stays 0, and the
     * callback runs at once, unless in-app manager confirmation is on and either the invoice needs
     * edit confirmation (checked first) or cancel-order confirmation is on. For example, with
     * in-app confirmation on, no invoice confirmation and cancel confirmation on, messageRes
     * becomes the cancel-order waiting message and a RequestManagerConfirmDialog opens with the
     * callback as its listener. The callback parameter shadows the field of the same name.
     */
    final void confirmCancelOrder(final Order order, final String cancelReasonName, final ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        int messageRes = 0;
        if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
            String id = order.getOrderID();
            // An order without an order ID is looked up by its booking ID.
            if (TextUtils.isEmpty(id)) {
                id = order.getBookingID();
            }
            if (PermissionManager.getInstance().isInvoiceEditConfirmRequired(id)) {
                messageRes = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
            } else if (PermissionManager.getInstance().isCancelOrderConfirm()) {
                messageRes = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
            }
        }

        // 0 works as the no-request marker because Android never assigns 0 as a resource ID.
        if (messageRes != 0) {
            // Carries the order ID, number, table, type, reason name and total, and is serialized
            // with the shared Gson to be handed to the dialog.
            final RequestConfirmManagerParam.RequestConfirmCancelOrder param = new RequestConfirmManagerParam.RequestConfirmCancelOrder(
                    order.getOrderID(),
                    order.getOrderNo(),
                    order.getTableName(),
                    order.getOrderType(),
                    cancelReasonName,
                    order.getTotalAmount());

            final RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER,
                    GsonHelper.getDefaultGson().toJson(param));
            dialog.setMessageArgs(messageRes, order.getOrderNo());
            dialog.setConfirmListener(callback);
            dialog.show(fragmentManager);
        } else {
            // No approval is needed, so the flow continues as if credentials had been accepted.
            callback.onCredentialSuccess();
        }
    }

    /**
     * Cancels a non-booking order that has a deposit, limited to cashier and admin roles as in
     * handleBookingDeposit. The boolean given to CancelFlowHelper is true when BookingBusiness
     * requires cancel confirmation for this order ID, and otherwise comes from the
     * confirm-edit-delete-deposit option. On OK, cancelOrder runs with the cancel reason already
     * stored on the order rather than one picked here, and the refund option is not used.
     */
    private void cancelOrderWithDeposit(Order order) {
        try {
            if (AppController.currentRole == AppUserRole.CASHIER || AppController.currentRole == AppUserRole.ADMIN) {
                if (BookingBusiness.isCancelConfirmRequired(order.getOrderID(), false)) {
                    CancelFlowHelper.cancelOrderWithShiftCheck(context, fragmentManager, order, true, new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                            try {
                                hideProgress();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                                cancelOrder(order, order.getCancelReason());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    boolean isConfirmPassword = CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit();
                    CancelFlowHelper.cancelOrderWithShiftCheck(context, fragmentManager, order, isConfirmPassword, new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                            try {
                                hideProgress();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                                cancelOrder(order, order.getCancelReason());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // Other roles cannot cancel a deposit order; they only see the has-deposit
                // message.
                hideProgress();
                CancelFlowHelper.showHasDepositMessage(context, fragmentManager, false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Hủy đơn hàng
     */
    final void cancelOrder(final Order order, final CancelReason reason) {
        // Shows progress, stores the reason on the order and posts a print-title event when it
        // applies. It then pings the local server, and only after a successful ping calls
        // SaveOrderDataBussines.cancelOrder. A failed ping hides progress and offers a retry that
        // runs this whole method again with the same order and reason.
        try {
            showProgress();
            // Written onto the order before any server call, so they stay set even if the ping
            // fails.
            order.setCancelReasonID(reason.getCancelReasonID());
            order.setCancelReasonName(reason.getCancelReasonName());
            // canServeMultiDishNow is read now but used only in the no-print success branch, to
            // save kitchen send histories.
            boolean isAllowFullServeDish = PermissionManager.getInstance().canServeMultiDishNow();
            boolean allowCancelDish = PermissionManager.getInstance().canServeMultiDish();
            // Becomes true only when canServeMultiDish, isMultiServeDishAllowed and print-via-PC
            // all hold; in that case printBeforeCancel runs after the server cancel and no event
            // is posted here. In every other combination a PrintTitleHolder event is posted if
            // printing is available; the multi-serve case without PC printing also requires direct
            // printing.
            boolean allowToPrint = false;
            if (allowCancelDish) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        allowToPrint = true;
                    } else {
                        if (CommonUtils.isDirectPrinterPrintOrder() && PrintCommon.isPrintAvailable()) { // in trực tiếp qua máy in trên máy tính bảng
                            // The event is posted here, ahead of the ping and the server cancel.
                            EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                        }
                    }
                } else {
                    if (PrintCommon.isPrintAvailable()) {
                        EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                    }
                }
            } else {
                if (PrintCommon.isPrintAvailable()) {
                    EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                }
            }
            // Copied to a final local because allowToPrint is reassigned, and Java lets anonymous
            // classes capture only effectively final variables.
            final boolean finalAllowToPrint = allowToPrint;
            SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
                @Override
                public void onFailed() {
                    hideProgress();
                    // Retry calls cancelOrder again, which shows progress and repeats the event
                    // posting and the ping; Cancel ends the flow with no callback to the caller.
                    showConnectionLostDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                cancelOrder(order, reason);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {
                        }
                    });
                }

                @Override
                public void onSuccess(int version, long time) {
                    try {
                        // On failure the caller gets cancelOrderFailed; on success the follow-up
                        // steps below run before cancelOrderSuccess.
                        SaveOrderDataBussines.getInstance().cancelOrder(false, order, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderActionType.CANCEL_ORDER, reason, new IProcessOrderCallback() {
                            @Override
                            public void onFaild() {
                                try {
                                    hideProgress();
                                    if (CancelOrderViaTabletBusiness.this.callback != null)
                                        CancelOrderViaTabletBusiness.this.callback.cancelOrderFailed();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    // Self-ordered orders are also cancelled in the local
                                    // self-order store, and a full sync runs only if that local
                                    // cancel returned true.
                                    if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                                        boolean result = SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order);
                                        if (result) {
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                        }
                                    }
                                    // Online orders also get their remote status updated; no
                                    // result of that request is checked here.
                                    if (!TextUtils.isEmpty(order.getOrderOnlineID()))
                                        updateOrderOnlineStatus(order.getOrderOnlineID(), reason);


                                    // Every print outcome reports cancelOrderSuccess because the
                                    // server cancel has already succeeded; the retry handler only
                                    // hides progress and reports nothing.
                                    if (finalAllowToPrint) {
                                        printBeforeCancel(order, new IPrintOrderResultListener() {

                                            @Override
                                            public void onNoPrintActionAndContinue() {
                                                hideProgress();
                                                if (CancelOrderViaTabletBusiness.this.callback != null)
                                                    CancelOrderViaTabletBusiness.this.callback.cancelOrderSuccess(order);
                                            }

                                            @Override
                                            public void onPrintDirectAndContinue() {
                                                hideProgress();
                                                if (CancelOrderViaTabletBusiness.this.callback != null)
                                                    CancelOrderViaTabletBusiness.this.callback.cancelOrderSuccess(order);
                                            }

                                            @Override
                                            public void onPrintFailed() {
                                                hideProgress();
                                                if (CancelOrderViaTabletBusiness.this.callback != null)
                                                    CancelOrderViaTabletBusiness.this.callback.cancelOrderSuccess(order);
                                            }

                                            @Override
                                            public void onPrintViaPCCompleted() {
                                                hideProgress();
                                                if (CancelOrderViaTabletBusiness.this.callback != null)
                                                    CancelOrderViaTabletBusiness.this.callback.cancelOrderSuccess(order);
                                            }
                                        }, new IRetryPrintOrderViaPCHandler() {
                                            @Override
                                            public void onClose() {
                                                hideProgress();
                                            }

                                            @Override
                                            public void onPrintRetry() {
                                                hideProgress();
                                            }
                                        });
                                    } else {
                                        // Kitchen send histories are saved only if
                                        // canServeMultiDishNow was true at the start of this
                                        // method.
                                        if (isAllowFullServeDish) {
                                            SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                                        }
                                        hideProgress();
                                        if (CancelOrderViaTabletBusiness.this.callback != null)
                                            CancelOrderViaTabletBusiness.this.callback.cancelOrderSuccess(order);
                                    }
                                } catch (Exception ex) {
                                    // An exception in these follow-up steps hides progress but
                                    // reports neither success nor failure to the caller.
                                    hideProgress();
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            hideProgress();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật lại trạng thái đơn online
     */
    static void updateOrderOnlineStatus(String orderOnlineId, CancelReason reason) {
        // Builds one parameter object and sends it through both updateOrderOnlineStatus and
        // cancelOrderOnline, each with a null listener, so no result is handled here. The reason
        // ID is always the OTHER reject type; the name comes from the given reason, or from the
        // OTHER title when reason is null. It is static and uses no instance state.
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(orderOnlineId);
        param.setCancelReasonID(RejectReasonType.OTHER.getType());
        param.setCancelReasonName(reason != null ? reason.getCancelReasonName() : RejectReasonType.OTHER.getTitle());
        param.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        CommonService.getInstance().updateOrderOnlineStatus(param, null);
        CommonService.getInstance().cancelOrderOnline(param, null);
    }

    /**
     * Re-reads the same permission flags cancelOrder checked. Only when canServeMultiDish,
     * isMultiServeDishAllowed and print-via-PC all hold is the order sent to the kitchen through
     * KitchenPrintHelper, which then calls the listener or the retry handler. With multi-serve
     * allowed but no PC printing, the listener gets print-direct or no-print depending on the
     * direct-printer option, and every other case reports print-direct at once.
     */
    final void printBeforeCancel(final Order order,
                                 final IPrintOrderResultListener callback, final IRetryPrintOrderViaPCHandler retryCallback) {
        // Counts as a booking only when the type is BOOKING and a booking ID is present; the flag
        // is passed on to KitchenPrintHelper.
        boolean isBooking = !CommonUtils.isNullOrBlank(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        KitchenPrintHelper.sendOrderToKitchen(context, fragmentManager, order, null, false, isBooking, false, callback, retryCallback);
                    } else {
                        if (CommonUtils.isDirectPrinterPrintOrder()) {
                            callback.onPrintDirectAndContinue();
                        } else {
                            callback.onNoPrintActionAndContinue();
                        }
                    }
                } else {
                    callback.onPrintDirectAndContinue();
                }
            } else {
                callback.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the dialog once, as an indeterminate spinner that back or an outside touch cannot
     * dismiss; later calls only show it again if it is hidden.
     */
    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(context.getString(R.string.coupon_msg_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Dismisses after a delay of 1 * 1000 = 1000 ms through a Handler bound to the calling
     * thread's Looper, so it must be called from a thread that has a Looper, such as the main
     * thread. The showing check runs when the delay ends, so a dialog that showProgress shows
     * within that second is dismissed as well.
     */
    final void hideProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Hủy bàn đặt
     */
    private void cancelBooking(Order order) {
        // Cancels the booking only in the local store through SQLiteBookingBL, with no server ping
        // or progress dialog. It reports cancelBookingSuccess or cancelBookingFailed from the
        // boolean that call returns; an exception is only logged and reports nothing.
        try {
            // hủy đặt bàn
            if (SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID())) {
                if (callback != null)
                    callback.cancelBookingSuccess(order);
            } else {
                if (callback != null)
                    callback.cancelBookingFailed();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Offers retry or cancel after a failed ping; the listener passed in decides what retry does,
     * which in cancelOrder means running the cancel again.
     */
    final void showConnectionLostDialog(OnClickDialogListener callback) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(
                    context,
                    context.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    context.getString(R.string.dialog_retry_print_btn_retry),
                    context.getString(R.string.common_btn_cancel_1),
                    callback);
            confirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Final yes/no step for booking cancels: yes calls cancelBooking, and no closes without
     * notifying the caller. The customer name is shown as the note, and the simple class name
     * serves as the fragment tag.
     */
    private void showCancelBookingDialog(Order order) {
        try {
            ConfirmCancelDialog dialogConfirm = new ConfirmCancelDialog(context, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        cancelBooking(order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void clickButtonNegative(int i) {
                }
            });
            dialogConfirm.setTitle(context.getString(R.string.cancel_booking_label_title));
            dialogConfirm.setNote(order.getCustomerName());
            dialogConfirm.show(fragmentManager, ConfirmCancelDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the cancel-reason picker for the order; the listener receives the picked CancelReason
     * when the positive button is pressed.
     */
    private void showCancelDialog(final Order order, CancelOrderDialog.OnClickDialogListener onClickDialogListener) {
        CancelOrderDialog dialog = new CancelOrderDialog(context, order, true, onClickDialogListener);
        dialog.show(fragmentManager);
    }

    /**
     * hủy bàn
     */
    public void start() {
        // Entry point after create; an exception raised while routing is logged rather than passed
        // to the caller.
        try {
            handleCancelRequest();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The only way to get an instance; nothing runs until start is called.
     */
    public static CancelOrderViaTabletBusiness create(Order order, Context context, FragmentManager fragmentManager, CancelOrderCallback callback) {
        return new CancelOrderViaTabletBusiness(order, context, fragmentManager, callback);
    }

    /**
     * sự kiện khi thao tác
     */
    public interface CancelOrderCallback {
        /**
         * Called after the server cancel and the print step, whatever the print outcome.
         */
        void cancelOrderSuccess(Order order);

        /**
         * Called when SaveOrderDataBussines reports that the cancel failed.
         */
        void cancelOrderFailed();

        /**
         * Called when the local booking cancel returns true.
         */
        void cancelBookingSuccess(Order order);

        /**
         * Called when the local booking cancel returns false.
         */
        void cancelBookingFailed();

        /**
         * Called when the CancelFlowHelper deposit flow for a booking ends with OK; this is the
         * only notification on that path.
         */
        void loadAllOrderAfterConfirmAdmin();
    }
}
