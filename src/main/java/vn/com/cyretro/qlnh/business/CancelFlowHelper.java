/*
 * Runs the dialog chain for cancelling a booking or an order that may hold a deposit. The public
 * entry points first make an admin outside table mode open a shift. They then show either a login
 * dialog, when confirmation is needed but in-app manager confirmation is off, or the deposit
 * dialog directly, where the user chooses to keep, refund or delete the deposit receipt. The
 * choice then goes through a manager-confirmation step, which either runs at once or sends a JSON
 * request and waits. Only after that are the refund, receipt deletion and cancellation written.
 * Each step starts from the previous dialog's callback, reads static state in AppController,
 * PermissionManager and CommonUtils.dbOptionValues, and logs failures instead of throwing.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Holds no fields; every method is static and receives context, fragment manager and listener as
 * parameters, so each dialog callback captures what the next step needs.
 */
public class CancelFlowHelper {

    static void confirmOrderCancellation(Context context, FragmentManager fragmentManager, Order order, String reason,
                                                 ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, double amount,
                                                 boolean needConfirm, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // When either flag is false, the cancellation runs at once through the listener. In
            // the flows in this class, needConfirm true with in-app manager confirmation off only
            // happens after a login dialog, so nothing further is asked here.
            if (!needConfirm || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
            } else {
                // Trạng thái xin xóa
                boolean isEdit = PermissionManager.getInstance().isInvoiceEditConfirmRequired(
                        TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
                int idResource;
                List<String> params;
                // isEdit comes from PermissionManager, keyed by the order ID or by the booking ID
                // when the order ID is empty, and selects the edit-draft-bill templates instead of
                // the cancel ones. Within each pair, the deposit template takes the order number
                // and the formatted amount, and it is used only for a refund with a positive
                // amount. A refund of 0 or any other option gets the order-number-only template.
                if (isEdit) {
                    if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0) {
                        idResource = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill_deposit;
                        params = Arrays.asList(order.getOrderNo(),
                                CommonUtils.formatAmount(amount));
                    } else {
                        idResource = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                        params = Collections.singletonList(order.getOrderNo());
                    }
                } else {
                    if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0) {
                        idResource = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order_deposit;
                        params = Arrays.asList(order.getOrderNo(),
                                CommonUtils.formatAmount(amount));
                    } else {
                        idResource = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                        params = Collections.singletonList(order.getOrderNo());
                    }
                }
                // The request carries order ID, number, table name, order type, reason text and
                // order total, and is serialized with Gson so the confirm dialog receives it as a
                // JSON string tagged CANCEL_ORDER.
                RequestConfirmManagerParam.RequestConfirmCancelOrder dto = new RequestConfirmManagerParam.RequestConfirmCancelOrder(order.getOrderID(),
                        order.getOrderNo(), order.getTableName(), order.getOrderType(), reason, order.getTotalAmount());
                dto.setCancelDepositType(depositRefundOption.getType());
                // Only the refund option reports an amount; for keep or delete-receipt the
                // returned amount is sent as 0 even when the dialog supplied a value.
                dto.setReturnDepositAmount(depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT ?
                        amount : 0);
                RequestManagerConfirmDialog fragment = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER,
                        GsonHelper.getDefaultGson().toJson(dto));
                // The template id and its arguments travel together, so the list must match the
                // chosen template's placeholders: two entries for the deposit templates, one
                // otherwise.
                fragment.setMessageArgList(idResource, params);
                // The dialog holds the listener, so the caller's deposit processing runs from the
                // dialog's confirmation rather than from this method.
                fragment.setConfirmListener(listener);
                fragment.show(fragmentManager);
            }
        } catch (Exception e) {
            // Any exception while building or showing the request, for example from a null order
            // or option, is logged here instead of reaching the dialog callback that called this
            // method.
            CommonUtils.logException(e);
            new MessageDialog2(context, context.getString(R.string.common_msg_something_were_wrong));
        }
    }

    /**
     * <p>
     * Show thông báo cần mở ca trước khi thao tác, cho phép mở ca
     * </p>
     */
    private static void showOpenShiftDialog(Context context, FragmentManager fragmentManager, OpenShiftDialog.IOnClickListener listener) {
        // Wraps the caller's listener: accept is forwarded only after a shift was really added,
        // cancel is forwarded as is, and forced finish is swallowed.
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog openShiftDialog, boolean addShiftOK, ShiftRecord shiftRecord) {
                if (addShiftOK) {
                    // Table mode is switched on before forwarding; the shift-check entry points
                    // below prompt only while isTableMode() is false.
                    AppController.setTableMode(true);
                    openShiftDialog.dismiss();
                    listener.onClickAccept(openShiftDialog, true, shiftRecord);
                } else {
                    // A failed shift add shows an error and does not forward, so the cancellation
                    // flow waiting on onClickAccept stops here.
                    new MessageDialog2(context, context.getString(R.string.common_msg_something_were_wrong)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog openShiftDialog) {
                try {
                    // The caller is told first and the dialog dismissed after; if the caller's
                    // handler throws, the exception is logged and the dismiss is skipped.
                    listener.onClickCancel(openShiftDialog);
                    openShiftDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // Forced finish is ignored, so the caller's flow neither continues nor is told.
            @Override
            public void onForceFinish(OpenShiftDialog openShiftDialog) {

            }
        });
        dialog.show(fragmentManager);
    }

    // xử lý hủy booking có cọc
    private static void cancelBookingWithDeposit(Context context, FragmentManager fragmentManager, Booking booking,
                                            boolean needConfirm, IProcessCancelDepositListener listener) {
        try {
            // With confirmation needed and in-app manager confirmation off, credentials are
            // checked on this device through a login dialog. Otherwise the deposit dialog opens
            // directly, and any manager request is sent later from confirmBookingCancellation once
            // an option is picked.
            if (needConfirm && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showBookingLoginDialog(context, fragmentManager, booking, listener);
            } else {
                showBookingDepositDialog(booking, context, fragmentManager, needConfirm, listener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // xử lý hủy hóa đơn
    private static void cancelOrderWithDeposit(Context context, FragmentManager fragmentManager, Order order, boolean needConfirm, IProcessCancelDepositListener listener) {
        try {
            // Same gate as for bookings; the login path continues to reason selection through
            // cancelOrderConfirmDialog.
            if (needConfirm && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showOrderDeleteLogin(context, fragmentManager, order, listener);
            } else {
                // On the direct path the user first picks a cancel reason, which
                // showOrderDepositDialog stores on the order and whose name it sends with the
                // manager request. Dismissing the reason dialog ends the flow.
                BookingBusiness.showCancelOrderDialog(context, fragmentManager, order, new CancelOrderDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id, CancelReason cancelReason) {
                        try {
                            showOrderDepositDialog(context, cancelReason, order, fragmentManager, needConfirm, listener);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // xác nhận hủy hóa đơn
    private static void cancelOrderWithConfirm(Context context, FragmentManager fragmentManager, Order order, boolean needConfirm, IProcessCancelDepositListener listener) {
        try {
            // Same gate again, but neither path asks for a reason: both reach
            // showOrderCancelConfirm, which shows a yes/no prompt before the deposit dialog.
            if (needConfirm && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showOrderCancelLogin(context, fragmentManager, order, listener);
            } else {
                showOrderCancelConfirm(order, context, fragmentManager, needConfirm, listener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void showBookingLoginDialog(Context context, FragmentManager fragmentManager, Booking booking, IProcessCancelDepositListener listener) {
        // The defaults are the booking-delete wording. The text switches to the deposit wording
        // only when deposit edit/delete confirmation is on and admin confirmation on cancel is
        // off. The other two branches set the defaults again, and with both options off the
        // defaults also stay.
        String title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
        String contentMessage = context.getString(R.string.confirm_label_login_to_delete_booking);
        if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            contentMessage = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_booking);
        } else if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_booking);
        }
        // ID and number identify the booking to the login dialog; the two boolean arguments are
        // passed as they stand.
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                .newInstance(booking.getBookingID(), booking.getBookingNo(), true,
                        false, title, contentMessage);
        // After a successful login the flow continues to the deposit dialog with needConfirm true.
        dialog.setConfirmListener(() -> {
            cancelBookingAfterLogin(booking, context, fragmentManager, listener);
        });
        dialog.show(fragmentManager);
    }

    private static void showOrderDeleteLogin(Context context, FragmentManager fragmentManager, Order order, IProcessCancelDepositListener listener) {
        // Same title and message table as showBookingLoginDialog, with the order wording as the
        // default.
        String title = context.getString(R.string.confirm_label_title_login_to_delete_order);
        String contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            contentMessage = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        } else if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        }
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                .newInstance(order.getOrderID(), order.getOrderNo(), false,
                        false, title, contentMessage);
        // After login the user picks a cancel reason, then the deposit dialog opens with
        // needConfirm true.
        dialog.setConfirmListener(() -> {
            cancelOrderConfirmDialog(context, fragmentManager, order, listener);
        });
        dialog.show(fragmentManager);
    }

    private static void showOrderCancelLogin(Context context, FragmentManager fragmentManager, Order order, IProcessCancelDepositListener listener) {
        // Same wording table as showOrderDeleteLogin; only the step after login differs.
        String title = context.getString(R.string.confirm_label_title_login_to_delete_order);
        String contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            contentMessage = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        } else if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            contentMessage = context.getString(R.string.confirm_label_login_to_delete_order);
        }
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                .newInstance(order.getOrderID(), order.getOrderNo(), false,
                        false, title, contentMessage);
        dialog.setConfirmListener(() -> {
            // Login here leads to the yes/no cancel prompt instead of reason selection.
            cancelOrderAfterLogin(order, context, fragmentManager, listener);
        });
        dialog.show(fragmentManager);
    }

    private static void cancelBookingAfterLogin(Booking booking, Context context, FragmentManager fragmentManager, IProcessCancelDepositListener listener) {
        try {
            // needConfirm is passed as true. This path is reached only when in-app manager
            // confirmation was off, so with that setting unchanged, confirmBookingCancellation
            // runs the processing directly.
            showBookingDepositDialog(booking, context, fragmentManager, true, listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void cancelOrderAfterLogin(Order order, Context context, FragmentManager fragmentManager, IProcessCancelDepositListener listener) {
        try {
            // Mirrors cancelBookingAfterLogin for orders, continuing to the yes/no prompt with
            // needConfirm true.
            showOrderCancelConfirm(order, context, fragmentManager, true, listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý liên quan đến phần tiền cọc khi hủy đặt bàn
     */
    private static void processBookingDeposit(Context context, ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Booking booking, String shiftRecordID,
                                          Card card, double amount, String creditCard, IProcessCancelDepositListener listener) throws UnsupportedEncodingException {
        // Each of the three options has its own branch; an option matching none of them, null
        // included, does nothing and the listener is not called. Keeping the deposit only cancels
        // the booking with its order, and the listener hears of it only when that cancel returns
        // true.
        if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
            boolean resultHandleOrder = BookingBusiness.cancelBookingWithOrder(booking, context);
            if (listener != null && resultHandleOrder) {
                listener.onOK(depositRefundOption);
            }
        } else if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
            // Lưu lại sổ quỹ
            boolean isChangeCard = card.getDepositeRefType() != booking.getDepositRefType();
            // The refund type is the card's when it differs from the booking's and the booking's
            // when they are equal, so in every case the value passed is the card's deposit
            // reference type. The card is dereferenced here, so a null card throws, and the
            // caller's wrapper logs it.
            boolean result = BookingBusiness.saveDepositRefund(shiftRecordID, booking, null,
                    isChangeCard ? card.getDepositeRefType() : booking.getDepositRefType(), creditCard, amount);

            // The booking is cancelled only after the refund entry is saved; if the save fails,
            // neither the cancel nor the listener runs, while the cash drawer step below still
            // runs.
            if (result) {
                boolean resultHandleOrder = BookingBusiness.cancelBookingWithOrder(booking, context);
                if (listener != null && resultHandleOrder) {
                    listener.onOK(depositRefundOption);
                }
            }

            // Mở ngăn kéo
            if (TextUtils.equals(card.getCardID(), "CASH")) {
                // A card whose ID is the literal "CASH" opens the drawer outright; other cards go
                // through openCashBoxIfEnabled. Both calls use the application context, not the
                // caller's.
                CommonUtils.openCashBox(MyApplication.getAppContext());
            } else {
                CommonUtils.openCashBoxIfEnabled(MyApplication.getAppContext());
            }
        } else if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) {
            // Xóa phiếu thu cọc
            // lấy thông tin phiếu thu cọc
            CAReceipt caReceipt = null;
            BADeposit baDeposit = null;
            // The receipt to delete is found by the booking's deposit reference ID. Cash deposits
            // look up CAReceipt rows, while bank card and bank transfer deposits look up BADeposit
            // rows. Only the first match is used; other deposit types or no match leave both null
            // for handleDepositChange.
            if (booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                // Theo booking thì lấy CAReceipt theo ref
                List<CAReceipt> listReceipt = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(booking.getDepositRefID());
                if (listReceipt != null && !listReceipt.isEmpty()) {
                    caReceipt = listReceipt.get(0);
                }
            } else if (booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()
                    || booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                List<BADeposit> listBADeposit = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(booking.getDepositRefID());
                if (listBADeposit != null && !listBADeposit.isEmpty()) {
                    baDeposit = listBADeposit.get(0);
                }
            }
            // The booking goes in the booking slot and null in the order slot; processOrderDeposit
            // uses the reverse.
            boolean result = BookingBusiness.handleDepositChange(PaymentDepositAction.DELETE_RECEIPT, null, booking,
                    shiftRecordID, caReceipt, baDeposit);
            if (result) {
                // The result of cancelBookingWithOrder is not checked in this branch, so the
                // listener is notified whenever the receipt deletion succeeds.
                BookingBusiness.cancelBookingWithOrder(booking, context);
                if (listener != null) {
                    listener.onOK(depositRefundOption);
                }
            }
        }
    }

    /**
     * Handles the same three options as processBookingDeposit, but for an order, and no branch
     * cancels the order itself. The keep option only notifies the listener; refund and
     * delete-receipt notify only after their write succeeds. Exceptions, including the checked
     * encoding one, go to the caller.
     */
    static void processOrderDeposit(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Order order, String shiftRecordID,
                                            Card card, double amount, String creditCard, IProcessCancelDepositListener listener) throws UnsupportedEncodingException {
        if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
            if (listener != null) {
                listener.onOK(depositRefundOption);
            }
        } else if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
            // Lưu lại sổ quỹ
            boolean isChangeCard = card.getDepositeRefType() != order.getDepositRefType();
            // As for bookings, the type passed is the card's deposit reference type in both cases;
            // here the order goes in the second slot.
            boolean result = BookingBusiness.saveDepositRefund(shiftRecordID, null, order,
                    isChangeCard ? card.getDepositeRefType() : order.getDepositRefType(), creditCard, amount);

            // The listener hears only of a saved refund, but the drawer below opens whatever the
            // result.
            if (result && listener != null) {
                listener.onOK(depositRefundOption);
            }

            // Mở ngăn kéo
            if (TextUtils.equals(card.getCardID(), "CASH")) {
                CommonUtils.openCashBox(MyApplication.getAppContext());
            } else {
                CommonUtils.openCashBoxIfEnabled(MyApplication.getAppContext());
            }
        } else if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) {
            // Xóa phiếu thu cọc
            // lấy thông tin phiếu thu cọc
            CAReceipt caReceipt = null;
            BADeposit baDeposit = null;
            // Receipt lookup matches processBookingDeposit but is keyed by the order's deposit
            // reference ID; only the first row is taken.
            if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                // Theo order thì lấy CAReceipt theo ref
                List<CAReceipt> listReceipt = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(order.getDepositRefID());
                if (listReceipt != null && !listReceipt.isEmpty()) {
                    caReceipt = listReceipt.get(0);
                }
            } else if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()
                    || order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                List<BADeposit> listBADeposit = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(order.getDepositRefID());
                if (listBADeposit != null && !listBADeposit.isEmpty()) {
                    baDeposit = listBADeposit.get(0);
                }
            }
            boolean result = BookingBusiness.handleDepositChange(PaymentDepositAction.DELETE_RECEIPT, order, null,
                    shiftRecordID, caReceipt, baDeposit);
            if (result && listener != null) {
                listener.onOK(depositRefundOption);
            }
        }
    }

    public static void cancelBookingWithShiftCheck(Context context, FragmentManager fragmentManager, Booking booking,
                                       boolean needConfirm, IProcessCancelDepositListener listener) {
        // An admin not in table mode must open a shift first; cancelling that dialog or a failed
        // shift add stops the flow. Any other role, or an admin already in table mode, goes
        // straight on.
        if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
            showOpenShiftDialog(context, fragmentManager, new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord) {
                    // showOpenShiftDialog forwards accept only after a shift was added, so success
                    // is true whenever this runs.
                    cancelBookingWithDeposit(context, fragmentManager, booking, needConfirm, listener);
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelBookingWithDeposit(context, fragmentManager, booking, needConfirm, listener);
        }
    }

    public static void cancelOrderWithShiftCheck(Context context, FragmentManager fragmentManager, Order order,
                                                boolean needConfirm, IProcessCancelDepositListener listener) {
        // Same shift gate as cancelBookingWithShiftCheck, leading to reason selection and then the
        // order deposit dialog.
        if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
            showOpenShiftDialog(context, fragmentManager, new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord) {
                    cancelOrderWithDeposit(context, fragmentManager, order, needConfirm, listener);
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelOrderWithDeposit(context, fragmentManager, order, needConfirm, listener);
        }
    }

    public static void cancelOrderConfirmWithShiftCheck(Context context, FragmentManager fragmentManager, Order order,
                                                 boolean needConfirm, IProcessCancelDepositListener listener) {
        // Same shift gate, leading to the yes/no cancel prompt and then the order deposit dialog.
        if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
            showOpenShiftDialog(context, fragmentManager, new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord) {
                    cancelOrderWithConfirm(context, fragmentManager, order, needConfirm, listener);
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelOrderWithConfirm(context, fragmentManager, order, needConfirm, listener);
        }
    }

    /**
     * <p>
     * Xử lý hủy phiếu đặt bàn có cọc
     * </p>
     */
    public static void cancelBookingWithDepositCheck(Context context, FragmentManager fragmentManager, Booking booking) {
        try {
            // A deposit amount of 0 or less takes the plain booking-cancel confirmation and skips
            // every deposit step. Only cashier and admin may cancel a booking that holds a
            // deposit; other roles see the has-deposit message.
            if (booking.getDepositAmount() > 0) {
                // Nếu còn cọc thì xuất hiện cửa sổ hủy đặt bàn và xử lý
                if (AppController.currentRole != AppUserRole.CASHIER && AppController.currentRole != AppUserRole.ADMIN) {
                    // tài khoản không phải là thu ngân hoặc quản lý không được phép xử lý hủy đặt bàn
                    showHasDepositMessage(context, fragmentManager, true);
                } else {
                    //region Hủy booking khi đã nhận cọc
                    if (BookingBusiness.isCancelConfirmRequired(booking.getBookingID(), true)) {
                        // When isCancelConfirmRequired returns true, confirmation is forced on;
                        // otherwise it follows isDepositEditBlocked. Both listeners are empty, so
                        // the outcome is not reported back to the caller of this method.
                        cancelBookingWithShiftCheck(context, fragmentManager, booking, true, new IProcessCancelDepositListener() {
                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption reasonCode) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        cancelBookingWithShiftCheck(context, fragmentManager, booking, PermissionManager.getInstance().isDepositEditBlocked(), new IProcessCancelDepositListener() {
                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption reasonCode) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    //endregion
                }
            } else {
                BookingBusiness.confirmCancelBooking(context, fragmentManager, booking);
            }
        } catch (Exception e) {
            // Errors such as a null booking are only logged; the user sees no message from here.
            CommonUtils.logException(e);
        }
    }

    /**
     * <p>
     * Hiển thị cửa sổ xử lý cọc khi hủy đặt bàn
     * </p>
     */
    private static void showBookingDepositDialog(Booking booking, Context context, FragmentManager fragmentManager,
                                         boolean needConfirm, IProcessCancelDepositListener listener) {
        // The shift record ID is read once, when the dialog is built rather than when the user
        // confirms. getCurrentShiftRecord must return a shift, or this call throws to the caller.
        String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        ConfirmCancelOrderBookingHasDepositDialog cancelBookingHasDepositDialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(DepositType.BOOKING, true,
                booking.getBookingID(), booking.getCustomerName(), booking.getDepositAmount());
        cancelBookingHasDepositDialog.setProcessCancelDepositListener(new ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener() {
            // Wraps processBookingDeposit so that its checked exception and any runtime failure
            // are logged inside the confirmation callback instead of escaping from it.
            private void applyProcessBookingDeposit(Context context, ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Booking booking, String shiftRecordID,
                                              Card card, double amount, String creditCard, IProcessCancelDepositListener listener) {
                try {
                    processBookingDeposit(context, depositRefundOption, booking, shiftRecordID,
                            card, amount, creditCard, listener);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Card card, double amount, String creditCard) {
                try {
                    // Nothing is written until confirmBookingCancellation calls the lambda. That
                    // happens at once when no manager confirmation applies, and otherwise after
                    // the manager request dialog confirms.
                    confirmBookingCancellation(context, fragmentManager, needConfirm, booking, depositRefundOption, amount,
                            () -> applyProcessBookingDeposit(context, depositRefundOption, booking, shiftRecordID,
                                    card, amount, creditCard, listener));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClose() {

            }
        });
        cancelBookingHasDepositDialog.show(fragmentManager);
    }

    /**
     * <p>
     * hiển thị dialog xử lý cọc khi hủy hóa đơn
     * </p>
     */
    static void showOrderDepositDialog(Context context, CancelReason cancelReason, Order order, FragmentManager fragmentManager,
                                               boolean needConfirm, IProcessCancelDepositListener listener) {
        // The chosen reason is stored on the order object itself, the same instance later passed
        // to processOrderDeposit.
        order.setCancelReason(cancelReason);
        String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        ConfirmCancelOrderBookingHasDepositDialog cancelOrderHasDepositDialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(DepositType.ORDER_HAS_DEPOSIT, false,
                order.getOrderID(), order.getCustomerName(), order.getDepositAmount());
        cancelOrderHasDepositDialog.setProcessCancelDepositListener(new ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener() {
            private void applyProcessOrderDeposit(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Order order, String shiftRecordID,
                                            Card card, double amount, String creditCard, IProcessCancelDepositListener listener) {
                try {
                    processOrderDeposit(depositRefundOption, order, shiftRecordID,
                            card, amount, creditCard, listener);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Card card, double amount, String creditCard) {
                // The reason's name goes into the manager request; cancelReason is dereferenced
                // here, so it must be non-null when the user confirms.
                confirmOrderCancellation(context, fragmentManager, order, cancelReason.getCancelReasonName(), depositRefundOption, amount, needConfirm,
                        () -> applyProcessOrderDeposit(depositRefundOption, order, shiftRecordID,
                                card, amount, creditCard, listener));
            }

            @Override
            public void onClose() {

            }
        });
        cancelOrderHasDepositDialog.show(fragmentManager);
    }

    /**
     * <p>
     * Hiển thị xác nhận hủy hóa đơn, sau đó xử lý cọc
     * </p>
     */
    private static void showOrderCancelConfirm(Order order, Context context, FragmentManager fragmentManager, boolean needConfirm, IProcessCancelDepositListener listener) {
        // Hiển thị cửa sổ xác nhận hủy
        ConfirmDialog confirmDialog = new ConfirmDialog(context,
                String.format(context.getString(R.string.common_msg_cancel_order), CommonUtils.getBlankText() + order.getOrderNo()),
                false, new OnClickDialogListener() {

            @Override
            public void clickButtonPositive(int id) {
                try {
                    // The shift is read when the user confirms the prompt, unlike
                    // showOrderDepositDialog, which reads it when the method is called.
                    String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                    // Builds the same order deposit dialog as showOrderDepositDialog, but no
                    // cancel reason is stored on the order.
                    ConfirmCancelOrderBookingHasDepositDialog cancelOrderHasDepositDialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(DepositType.ORDER_HAS_DEPOSIT, false,
                            order.getOrderID(), order.getCustomerName(), order.getDepositAmount());
                    cancelOrderHasDepositDialog.setProcessCancelDepositListener(new ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener() {
                        private void applyProcessOrderDeposit(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Order order, String shiftRecordID,
                                                        Card card, double amount, String creditCard, IProcessCancelDepositListener listener) {
                            try {
                                processOrderDeposit(depositRefundOption, order, shiftRecordID,
                                        card, amount, creditCard, listener);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, Card card, double amount, String creditCard) {
                            // An empty reason string is sent with the manager request, since this
                            // path never asks for a reason.
                            confirmOrderCancellation(context, fragmentManager, order, "", depositRefundOption, amount, needConfirm,
                                    () -> applyProcessOrderDeposit(depositRefundOption, order, shiftRecordID,
                                            card, amount, creditCard, listener));
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    cancelOrderHasDepositDialog.show(fragmentManager);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(context.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * <p>
     * Show thông báo đặt bàn hoặc hóa đơn đã có cọc
     * </p>
     */
    public static void showHasDepositMessage(Context context, FragmentManager fragmentManager, boolean isBooking) {
        // Picks the booking or order wording; both listener methods are empty, so closing only
        // dismisses the dialog.
        String messsage = isBooking ? context.getString(R.string.reservation_book_msg_booking_has_deposit) :
                context.getString(R.string.reservation_book_msg_order_has_deposit);
        MessageDialog dialog = MessageDialog.newInstanceWithButton(context.getString(R.string.common_btn_close),
                messsage, false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {

            }
        });
        // showNotSupportCancelMessage uses the same fragment tag, so both kinds of message share
        // "MessageDialog".
        dialog.show(fragmentManager, "MessageDialog");
    }

    public static void showNotSupportCancelMessage(FragmentManager fragmentManager, boolean isBooking) {
        // Strings come from the application context, which is why this method takes no Context
        // parameter.
        String messsage = isBooking ? MyApplication.getAppContext().getString(R.string.reservation_book_msg_app_not_support_cancel_booking_has_deposit) :
                MyApplication.getAppContext().getString(R.string.reservation_book_msg_app_not_support_cancel_order_has_deposit);
        MessageDialog dialog = MessageDialog.newInstanceWithButton(MyApplication.getAppContext().getString(R.string.common_btn_close),
                messsage, false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(fragmentManager, "MessageDialog");
    }

    private static void confirmBookingCancellation(Context context, FragmentManager fragmentManager, boolean needConfirm, Booking booking,
                                     ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption, double amount,
                                     ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Booking counterpart of confirmOrderCancellation, with the same gate but without the
            // edit-draft-bill case. It uses the customer name as the message argument and loads
            // booking details for the request.
            if (!needConfirm || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
            } else {
                int idResource;
                List<String> params;
                // Example: a refund with amount 200000 picks the booking deposit template with the
                // customer name and CommonUtils.formatAmount(200000). A refund of 0, or the keep
                // or delete option, picks the name-only template.
                if (depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0) {
                    idResource = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking_deposit;
                    params = Arrays.asList(booking.getCustomerName(),
                            CommonUtils.formatAmount(amount));
                } else {
                    idResource = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking;
                    params = Collections.singletonList(booking.getCustomerName());
                }
                // Details are loaded from the local database by booking ID and sent with the
                // booking in the CANCEL_BOOKING request.
                List<BookingDetail> bookingDetails =
                        SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                RequestConfirmManagerParam.RequestConfirmCancelBooking dto =
                        new RequestConfirmManagerParam.RequestConfirmCancelBooking(booking, bookingDetails);
                dto.setCancelDepositType(depositRefundOption.getType());
                // As for orders, only the refund option carries an amount; the other options send
                // 0.
                dto.setReturnDepositAmount(depositRefundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT ? amount : 0);
                RequestManagerConfirmDialog fragment = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING,
                        GsonHelper.getDefaultGson().toJson(dto));
                fragment.setMessageArgList(idResource, params);
                fragment.setConfirmListener(listener);
                fragment.show(fragmentManager);
            }
        } catch (Exception e) {
            // Failures are logged instead of reaching the deposit dialog callback that called this
            // method.
            CommonUtils.logException(e);
            new MessageDialog2(context, context.getString(R.string.common_msg_something_were_wrong));
        }
    }

    // Chọn lý do hủy rồi hiển thị dialog xử lý cọc của hóa đơn
    private static void cancelOrderConfirmDialog(Context context, FragmentManager fragmentManager, Order order, IProcessCancelDepositListener listener) {
        BookingBusiness.showCancelOrderDialog(context, fragmentManager, order, new CancelOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id, CancelReason cancelReason) {
                try {
                    // After login the deposit dialog is given needConfirm true, so the
                    // manager-confirmation check in confirmOrderCancellation is still applied.
                    showOrderDepositDialog(context, cancelReason, order, fragmentManager, true, listener);
                } catch (Exception e) {
                    // Logging is itself guarded, so a failure while logging does not escape the
                    // click handler.
                    try {
                        CommonUtils.logException(e);
                    } catch (Exception e1) {
                        CommonUtils.logException(e1);
                    }
                }
            }

            @Override
            public void clickButtonNegative(int id) {

            }
        });
    }

}
