/*
 * Shows each floor-plan table as a tile in a RecyclerView and carries out the actions a user can
 * take on the orders at a table. Tapping a serving or booking table builds a ServingOrderPopup
 * from the orders whose table list holds that table's ID, sorted so payment requests come first.
 * Tapping an empty table either goes to the optional click listener or starts a new order. The
 * single-order methods (pay, send to kitchen, cancel, move, merge, split, edit) share the orders
 * list, the current popup and the last cancel dialog, and most end by calling refreshOrderList or
 * refreshOrders to rebuild the popup. Many actions branch on
 * PermissionManager.isMobileOrderSaveAllowed: one branch goes through a server or network call,
 * the other writes to the local SQLite store. Actions that need approval go through either a
 * credential ConfirmCancelOrderDialog or a RequestManagerConfirmDialog, and the confirmed work
 * runs in the callback.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;
import app.popup.OrderMenuPopup;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.TableDrawableHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.controller.MapObjectFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.MobileBookingTableActivity;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.MoveTableMapFragment2;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.SendRequestDraftBill5FoodActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ServingOrderPopup;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The adapter holds MapObjectWrapper rows from the base class and binds them through the inner
 * MapObjectViewHolder, which can reach this adapter's fields because it is not static.
 */
public class MapAdapterMobile extends AbstractListAdapter<MapObjectWrapper, MapAdapterMobile.MapObjectViewHolder> {
    /**
     * Used to build dialogs, intents and string lookups. Several methods cast it to
     * IPutContentToFragment, so the hosting activity must implement that interface or those casts
     * throw ClassCastException.
     */
    FragmentActivity activity;

    /**
     * When set, a tap on an empty table is passed to this listener and no new order is created.
     * This lets the same adapter serve as a table picker.
     */
    private IMapOnClick clickListener;
    /**
     * The full order list that each table's popup is filtered from. It may be null, in which case
     * getOrdersOfMapObject returns an empty list.
     */
    private List<Order> orders;
    /**
     * Its fragment managers host the confirm, retry and cancel dialogs, and the print-setting
     * message starts its activity from this fragment's activity.
     */
    private MapObjectFragmentMobile fragment;

    /**
     * Optional. Every use of loadingCallback is null-checked, so leaving it unset only removes the
     * loading spinner around payment and cancel requests.
     */
    public void setLoadingCallback(IHandleLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Shown before online payment and cancel requests and hidden in their result callbacks and in
     * deleteOrder.
     */
    IHandleLoadingCallback loadingCallback;


    /**
     * Callback that takes one order for a print-item check. It is supplied through the
     * constructor.
     */
    public interface IPrintCheckingListener {
        void onProcessPrintItemChecking(Order order);
    }

    /**
     * Listener passed in through the constructor and kept for the print-item check.
     */
    IPrintCheckingListener printCheckingListener;

    /**
     * super(activity) gives the base adapter its context and inflater. The click listener may be
     * null, which makes empty tables open a new order.
     */
    public MapAdapterMobile(FragmentActivity activity, MapObjectFragmentMobile fragment, IMapOnClick clickListener, List<DinningTableReference> dinningTableReferenceList, IPrintCheckingListener printCheckingListener) {

        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.clickListener = clickListener;
        this.printCheckingListener = printCheckingListener;

    }

    /**
     * Stores the reference to the caller's list, not a copy. deleteOrder removes entries from this
     * same list, so the caller sees those removals.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * Returns the popup from the most recent tap on a serving or booking table. It is null until
     * the first such tap.
     */
    public ServingOrderPopup getMapDialog() {
        return servingPopup;
    }

    /**
     * Replaced by a new popup on each tap on a serving or booking table. refreshOrderList and
     * refreshOrders do nothing while it is null.
     */
    ServingOrderPopup servingPopup;
    /**
     * The last cancel dialog that was created. It is kept so dismissDialogs can close it when the
     * order list changes under it.
     */
    private CancelOrderDialog cancelOrderDialog;
    /**
     * Per-order menu popup. dismissPopupIfOrderIn closes it when a synced order ID matches the
     * order it shows.
     */
    OrderMenuPopup popupWindow;

    /**
     * Returning null means the table list offers no filtering.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Hands the row data and its adapter position to bind, which also captures the position for
     * the click handler.
     */
    @Override
    public void onBindViewHolder(MapObjectViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public MapObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = mInflater.inflate(R.layout.item_map_object, parent, false);
        return new MapObjectViewHolder(view);
    }

    /**
     * yêu cầu thanh toán
     */
    final void requestPayment(Order order) {
        // The same permission flag decides between a server request and a local SQLite write with
        // a later sync.
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            requestPaymentOnline(order);
        } else {
            requestPaymentOffline(order);
        }
    }

    /**
     * Yêu cầu thanh toán Online
     */
    private void requestPaymentOnline(Order order) {
        // The network is checked before anything else. When it is down, the retry dialog's
        // positive button calls this method again, so the user can keep retrying until the network
        // is back. Cancel does nothing.
        try {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            requestPaymentOnline(order);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
                // Returning here keeps the loading dialog from being shown while offline.
                return;
            }

            // The spinner shown here is hidden in each of the three result callbacks below.
            if (loadingCallback != null) {
                loadingCallback.showLoadingDialog();
            }

            if (order != null) {
                // The callback's own order parameter hides the outer one, so this alias lets the
                // success path update the list object that the popup sorts.
                final Order requestedOrder = order;
                SaveOrderDataBussines.getInstance().requestPaymentById(order.getOrderID(), new ISavingOrderResultCallback() {

                    @Override
                    public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetails, List<OrderDetail> updatedOrderDetails, EnumEventType.EnumOrderEventType enumType) {
                        try {
                            new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                            if (loadingCallback != null) {
                                loadingCallback.hideLoadingDialog();
                            }

                            // With REQUEST_PAYMENT set locally, sortOrdersByPriority gives the
                            // order priority 0, which moves it to the top of the popup when
                            // refreshOrderList runs.
                            requestedOrder.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);

                            // FloorPlanFragment.instance is a static reference that is null when
                            // the floor plan is not live, so the reload is skipped then.
                            if (FloorPlanFragment.instance != null) {
                                FloorPlanFragment.instance.reloadCurrentMap();
                            }
                            refreshOrderList();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onSaveOrderFailed() {
                        if (loadingCallback != null) {
                            loadingCallback.hideLoadingDialog();
                        }

                        new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                    }

                    // Both failure callbacks give the same message whatever the error code is.
                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorCode) {
                        if (loadingCallback != null) {
                            loadingCallback.hideLoadingDialog();
                        }

                        new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Offline path: the payment request is written to SQLite, and on success a transaction sync
     * pushes the change out before the UI updates.
     */
    private void requestPaymentOffline(Order orderTmp) {
        if (orderTmp == null) {
            return;
        }

        try {
            boolean isSucces = SQLiteOrderBL.getInstance().requestPaymentOrder(orderTmp.getOrderID(), true);
            if (isSucces) {
                // Syncing right after the local write sends the payment request to other devices.
                // It only runs when the write succeeded.
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                // Mirrors the online success path so the popup re-sorts this order to the front.
                orderTmp.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                refreshOrderList();
            } else {
                new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * show dialog ghi chú thanh toán
     *
     * @param orderTmp
     */
    final void showPaymentNote(Order orderTmp) {
        // A null order does nothing. The dialog is built but only shown when the floor plan
        // fragment is live, because it uses that fragment's child manager.
        if (orderTmp != null) {
            PaymentNoteDialog paymentDialog = PaymentNoteDialog.newInstance(orderTmp.getOrderID());
            // Runs when the note dialog finishes. It repeats the online payment-success steps:
            // message, map reload, local status change and popup refresh.
            paymentDialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order) {
                    new MessageDialog2(context, context.getString(R.string.common_msg_request_payment_success)).show();

                    if (FloorPlanFragment.instance != null) {
                        FloorPlanFragment.instance.reloadCurrentMap();
                    }

                    orderTmp.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                    refreshOrderList();
                }
            });

            if (FloorPlanFragment.instance != null) {
                // dismissDialogs and the refresh methods look this dialog up in this same child
                // fragment manager.
                paymentDialog.show(FloorPlanFragment.instance.getChildFragmentManager());
            }
        }
    }

    /**
     * gửi bếp
     *
     * @param orderTmp
     */
    final void sendToKitchen(Order orderTmp, PrintCallback callback) {
        // Bookings and regular orders go through different send flows. orderTmp is read here
        // before either flow runs.
        if (orderTmp.getEOrderType() == OrderType.BOOKING) {
            sendBookingToKitchen(orderTmp, callback);
        } else {
            sendOrderToKitchen(orderTmp, callback);
        }

    }

    /**
     * For a booking order, the order ID is used as the booking ID. Only the first booking row is
     * sent. When no booking row is found, the callback reports success because there is nothing to
     * send. An exception reports failure.
     */
    private void sendBookingToKitchen(Order orderTmp, PrintCallback callback) {
        try {
            if (orderTmp != null) {
                List<Booking> lstBooking = SQLiteBookingBL.getInstance().getBookingByBookingID(orderTmp.getOrderID());
                if (lstBooking.size() > 0) {
                    Booking bookingTmp = lstBooking.get(0);
                    if (bookingTmp != null) {
                        // The flow returns its result right away, so the callback fires inside
                        // this call.
                        boolean success = MobileOrderHelper.sendBookingToKitchenFlow(bookingTmp.getBookingID(), activity);
                        if (success) {
                            // An enableSendKitchen value of 0 marks the order as having nothing
                            // left to send. refreshOrders then copies this value onto the matching
                            // order in the popup.
                            orderTmp.setEnableSendKitchen(0);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                        // The refresh runs whether or not the send succeeded.
                        refreshOrders(orderTmp);
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Three paths. When online saving is allowed and orders print via PC, the printer setup and
     * network are checked before printAndSendOrder. When online saving is allowed without PC
     * printing, only the printer-setting prompt is shown. Otherwise the simple local send is used.
     * A null order or an exception reports failure.
     */
    private void sendOrderToKitchen(Order orderTmp, PrintCallback callback) {
        try {
            if (orderTmp != null) {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {

                        PrintCommon printCommon = null;
                        // The print-order check only runs when a printer is configured. A
                        // SETTING_PRINT result stops the send so the user can finish setup first,
                        // which onPrintOrderSetting may open when required is true.
                        if (PrintCommon.isPrinterConfigured()) {
                            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                                @Override
                                public void onPrintSetting(boolean required) {

                                }

                                @Override
                                public void onPrintOrderSetting(boolean required) {
                                    try {
                                        if (required) {
                                            Intent intent = new Intent(activity, PrintSettingActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                            PrintCommon.PrintStatus status = printCommon.checkPrintOrder(activity, activity.getSupportFragmentManager(), true);
                            if (status == PrintCommon.PrintStatus.SETTING_PRINT) {
                                return;
                            }
                        }

                        // The isTab boolean resource tells the helper whether it runs on a tablet
                        // layout.
                        boolean isTabletDevice = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
                        // The network check uses the inherited context. When the network is down,
                        // the retry path below re-runs this whole method, including the printer
                        // check.
                        if (CommonUtils.isNetworkAvailable(context)) {
                            // Two callbacks report on different things: PrintCallback reports the
                            // send, and IPrintOrderCompleted reports the print. Each sets
                            // enableSendKitchen to 0 on success or 1 on failure, so the order
                            // shows whether a send is still pending.
                            MobileOrderHelper.printAndSendOrder(isTabletDevice, activity, orderTmp, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintCallback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        orderTmp.setEnableSendKitchen(0);
                                        refreshOrders(orderTmp);
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    orderTmp.setEnableSendKitchen(1);
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }


                                @Override
                                public void onPrintSettingFailed() {

                                }
                            }, new IPrintOrderCompleted() {
                                @Override
                                public void onPrintCompleted() {
                                    orderTmp.setEnableSendKitchen(0);
                                    // After a print result, the order list screen's current tab is
                                    // redrawn so the flag change shows there too.
                                    OrderListFragment.instance.refreshCurrentTab();
                                }

                                @Override
                                public void onPrintError() {
                                    orderTmp.setEnableSendKitchen(1);
                                    OrderListFragment.instance.refreshCurrentTab();
                                }
                            });

                        } else {
                            showRetryDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    try {
                                        sendOrderToKitchen(orderTmp, callback);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int id) {
                                }
                            });
                        }
                    } else {
                        // When online saving is allowed but orders do not print via PC, the user
                        // is asked to set up printing and nothing is sent.
                        showPrintSettingMessage();
                    }
                } else {
                    // The local send leaves the order's flag unchanged here. Both outcomes refresh
                    // the popup from the orders list before reporting to the caller.
                    MobileOrderHelper.sendOrderKitchenSimple(orderTmp, activity, EnumEventType.EnumOrderEventType.SendKitchenBar_Map_Android, new PrintCallback() {
                        @Override
                        public void onSuccess() {
                            refreshOrders(orderTmp);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed() {
                            refreshOrders(orderTmp);
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }


                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                }
            } else {
                // A null order is reported as a failure, unlike the booking path, which reports
                // success.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * confirm chuyển bàn
     */
    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCallback) {
        // Asks for credentials with the move-table text. The dialog calls confirmCallback only
        // after it accepts, and the callback reopens the move screen in admin-confirmed mode.
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, context.getString(R.string.concurency_dialog_title), context.getString(R.string.confirm_admin_when_move_table));
            confirmCancelOrderDialog.setConfirmListener(confirmCallback);
            confirmCancelOrderDialog.show(fragment.getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * confirm gộp bàn
     */
    private void confirmMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCallback) {
        // Same credential dialog as for moving a table, but with the merge-order text. Its
        // callback runs the merge.
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, activity.getString(R.string.concurency_dialog_title), activity.getString(R.string.confirm_admin_when_merge_order));
            confirmCancelOrderDialog.setConfirmListener(confirmCallback);
            confirmCancelOrderDialog.show(fragment.getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cofirm xóa đơn
     */
    final void confirmDeleteOrder(Order order) {
        // Cancels are decided by a tree. Any deposit blocks the cancel with a not-supported
        // message. With no admin-confirm option and no draft bill, the order or booking is
        // cancelled right away. Otherwise a non-admin goes either through the manager-request path
        // (inside cancelOrder or cancelBooking) or through a credential dialog, and an admin
        // cancels directly.
        try {

            // Example: a deposit of 100,000 makes this true, so the message is shown and nothing
            // is cancelled. A deposit of 0 continues.
            if (order.getDepositAmount() > 0) {
                CancelFlowHelper.showNotSupportCancelMessage(fragment.getFragmentManager(), false);
                return;
            }

            String orderID = order.getOrderID();
            boolean isDraftBill = PermissionManager.getInstance().isDraftBill(orderID);
            // These draft-bill texts are the default. They are replaced by delete texts only for a
            // non-admin on an order that is not a draft bill.
            String title = context.getString(R.string.confirm_edit_order_draff_bill);
            String message = context.getString(R.string.confirm_edit_order_login_draff_bill);

            if (!CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder() && !isDraftBill) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                } else {
                    cancelOrder(order);
                }
            } else {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    // A booking with no detail sent to the kitchen yet is cancelled without any
                    // approval. Approval is needed only once something has been sent.
                    if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getOrderID())) {
                        if (!CommonUtils.isAdminUser()) {
                            if (!isDraftBill) {
                                title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                                message = context.getString(R.string.confirm_label_login_to_delete_booking);
                            }
                            // When manager requests are enabled, cancelBooking is called directly
                            // because its reason dialog already routes through
                            // requestManagerConfirmBooking. The credential dialog below covers the
                            // other case.
                            if (PermissionManager.getInstance().isRequestManagerConfirm()) {
                                cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                            } else {
                                // Example: option on, non-admin, booking with a sent detail,
                                // manager requests off. This dialog opens, and
                                // cancelBookingAfterConfirm runs only after it accepts.
                                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), true, false, title, message);
                                confirmCancelOrderDialog.setConfirmListener(() -> cancelBookingAfterConfirm(order));
                                confirmCancelOrderDialog.show(fragment.getChildFragmentManager());
                            }
                        } else {
                            cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                        }
                    } else {
                        cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                    }
                } else {
                    // Non-booking orders skip the sent-detail check, so a non-admin always needs
                    // approval here once this branch is reached.
                    if (!CommonUtils.isAdminUser()) {
                        if (!isDraftBill) {
                            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
                            message = context.getString(R.string.confirm_label_login_to_delete_order);
                        }
                        if (PermissionManager.getInstance().isRequestManagerConfirm()) {
                            cancelOrder(order);
                        } else {
                            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
                            confirmCancelOrderDialog.setConfirmListener(() -> cancelOrderAfterConfirm(order));
                            confirmCancelOrderDialog.show(fragment.getChildFragmentManager());
                        }
                    } else {
                        cancelOrder(order);
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * confirm sửa hóa đơn
     */
    private void confirmEditDraftBill(Order order) {
        // Credential dialog with the draft-bill edit text. Once it accepts, the split-order screen
        // opens.
        ConfirmCancelOrderDialog confirmCancelOrderDialog =
                ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                        context.getString(R.string.confirm_edit_order_draff_bill),
                        context.getString(R.string.confirm_edit_order_login_draff_bill));
        confirmCancelOrderDialog.setConfirmListener(() -> openSplitOrderAfterConfirm(order));
        confirmCancelOrderDialog.show(fragment.getChildFragmentManager());
    }

    /**
     * mở màn hình sửa đặt trước
     */
    final void openBookingTable(OrderWrapper orderWrapper, OrderListType orderListType) {
        // Reloads the order from SQLite by ID so the booking screen gets the stored state as Gson
        // JSON rather than the popup's in-memory copy. The extra keys must match what
        // MobileBookingTableActivity reads.
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
            Intent intent = new Intent(activity, MobileBookingTableActivity.class);
            intent.putExtra("TypeView", orderListType);
            intent.putExtra("Type", 2);
            intent.putExtra("Obj", new Gson().toJson(order));
            intent.putExtra("FROM_MAP", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * confirm tách hóa đơn
     */
    private void confirmSplitOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCallback) {
        // Credential dialog with the split-order text. handleSplitOrder passes splitOrder as the
        // callback, which closes the popup before opening the split screen.
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, activity.getString(R.string.concurency_dialog_title), activity.getString(R.string.confirm_admin_when_split_order));
            confirmCancelOrderDialog.setConfirmListener(confirmCallback);
            confirmCancelOrderDialog.show(fragment.getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The accept listener gets this adapter and the order, so it can resume the order action once
     * a shift is opened.
     */
    final void openShiftDialog(Order orderTmp) {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftAcceptListener(MapAdapterMobile.this, orderTmp));
            openShiftDialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * request manager confirm booking
     */
    private static void requestManagerConfirmBooking(
            FragmentManager fragmentManager,
            Booking booking,
            ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option,
            double depositAmount,
            ConfirmCancelOrderDialog.IConfirmOrderDialog successCallback) {
        try {
            if (PermissionManager.getInstance().isRequestManagerConfirm() &&
                    PermissionManager.getInstance().isManagerConfirmCancel()) {

                int messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking;
                // Example: customer "Lan" with option NONE keeps this message with the single
                // argument "Lan". REFUND_DEPOSIT_AMOUNT with a deposit of 200,000 switches to the
                // deposit message with the name and the formatted amount.
                List<String> formatArgs = Collections.singletonList(booking.getCustomerName());

                if (option == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && depositAmount > 0) {
                    messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking_deposit;
                    formatArgs = Arrays.asList(
                            booking.getCustomerName(),
                            CommonUtils.formatAmount(depositAmount)
                    );
                }

                // The booking's detail rows are included in the request payload so the manager
                // sees what is being cancelled.
                List<BookingDetail> bookingDetails = SQLiteBookingBL
                        .getInstance()
                        .getListBookingDetailByBookingID(booking.getBookingID());

                RequestConfirmManagerParam.RequestConfirmCancelBooking cancelBooking =
                        new RequestConfirmManagerParam.RequestConfirmCancelBooking(booking, bookingDetails);

                // The refund amount is only sent for the refund option. Every other option sends
                // 0, even when a deposit amount was passed in.
                cancelBooking.setCancelDepositType(option.getType());
                cancelBooking.setReturnDepositAmount(
                        option == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT
                                ? depositAmount : 0
                );

                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING,
                                GsonHelper.getDefaultGson().toJson(cancelBooking)
                        );

                dialog.setMessageArgList(messageResId, formatArgs);
                dialog.setConfirmListener(successCallback);
                dialog.show(fragmentManager);
            } else {
                // With no manager approval required, the cancel continues right away in the same
                // call.
                successCallback.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void createOrderForTable(MapObjectWrapper mapObjectWrapper) {
        // Builds a new in-memory order for an empty table and opens the edit fragment on it. The
        // order is not saved here, and the edit screen takes over from this point.
        Order order = new Order();

        try {
            // If the reference number lookup fails, the error is printed and the order continues
            // without an order number.
            String refno = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(refno);
        } catch (Exception e) {
            e.printStackTrace();
        }
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        // The table's capacity is used as the head count only when the auto-display-pax option is
        // on. Otherwise the number of people stays at the Order default.
        if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            order.setNumberOfPeople(mapObjectWrapper.getMapObject().getCapacity());
        }
        order.setAreaID(mapObjectWrapper.getMapObject().getAreaID());
        order.setAreaName(mapObjectWrapper.getMapObject().getAreaName());
        order.setEEditMode(EditMode.ADD);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setEOrderType(OrderType.AT_RESTAURANT);
        // The branch and employee fields come from the current session parameters, so the new
        // order belongs to the logged-in user.
        CommonParam commonParam = DetailHelper.getCommonParam();
        order.setBranchID(commonParam.getBranchID());
        order.setEmployeeID(commonParam.getUserID());
        order.setCreatedEmployeeID(commonParam.getUserID());
        order.setEmployeeName(commonParam.getUserName());

        // The activity must implement IPutContentToFragment, or this cast throws and the order is
        // never opened.
        IPutContentToFragment host = (IPutContentToFragment) activity;
        MobileOrderEditFragment frag = new MobileOrderEditFragment();

        // The converter takes a list, so the single tapped table is wrapped in a one-item list to
        // build its table references for the new order.
        List<MapObjectWrapper> mapObjectWrapers = new ArrayList<>();
        mapObjectWrapers.add(mapObjectWrapper);
        List<DinningTableReference> dinningTableReferences =
                vn.com.cyretro.qlnh.mobile.common.OrderConverter.mapObjectsToTableReferences(mapObjectWrapers, order);

        ImagePrintUtils.setOrderTableInfo(dinningTableReferences, order);
        frag.setDinningTableReferences(dinningTableReferences);
        // The event type tags the order as created from the map, so the save that follows is
        // labelled with that source.
        order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
        frag.setOrder(order);
        host.putContentToFragment(frag);
    }

    /**
     * Sends a cancel-order approval request when manager requests and manager-confirm-cancel are
     * both on. Otherwise it calls successCallback with a null employee. Four message variants come
     * from two questions: is the order a draft bill, and is a deposit refund above 0 chosen.
     */
    private static void requestManagerConfirmOrder(
            FragmentManager fragmentManager,
            Order order,
            String reason,
            ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option,
            double depositAmount,
            ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager successCallback) {

        try {
            if (PermissionManager.getInstance().isRequestManagerConfirm() &&
                    PermissionManager.getInstance().isManagerConfirmCancel()) {

                int messageResId;
                List<String> formatArgs;

                // The draft-bill lookup falls back to the booking ID when the order ID is empty,
                // so booking-based orders are checked too.
                boolean isDraftBill = PermissionManager.getInstance().isDraftBill(
                        TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID()
                );

                // Example: not a draft bill and option NONE leads to the plain cancel message with
                // just the order number. A draft bill with REFUND_DEPOSIT_AMOUNT and a deposit of
                // 50,000 leads to the draft-bill deposit message with the number and the formatted
                // amount.
                if (isDraftBill) {
                    if (option == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && depositAmount > 0) {
                        messageResId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill_deposit;
                        formatArgs = Arrays.asList(
                                order.getOrderNo(),
                                CommonUtils.formatAmount(depositAmount)
                        );
                    } else {
                        messageResId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                        formatArgs = Collections.singletonList(order.getOrderNo());
                    }
                } else {
                    if (option == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT && depositAmount > 0) {
                        messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order_deposit;
                        formatArgs = Arrays.asList(
                                order.getOrderNo(),
                                CommonUtils.formatAmount(depositAmount)
                        );
                    } else {
                        messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                        formatArgs = Collections.singletonList(order.getOrderNo());
                    }
                }

                // The payload carries the order ID, order number, table name, order type, the
                // reason text and the total, serialized with the default Gson.
                RequestConfirmManagerParam.RequestConfirmCancelOrder cancelOrder =
                        new RequestConfirmManagerParam.RequestConfirmCancelOrder(
                                order.getOrderID(),
                                order.getOrderNo(),
                                order.getTableName(),
                                order.getOrderType(),
                                reason,
                                order.getTotalAmount()
                        );

                cancelOrder.setCancelDepositType(option.getType());
                cancelOrder.setReturnDepositAmount(
                        option == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT
                                ? depositAmount : 0
                );

                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER,
                                GsonHelper.getDefaultGson().toJson(cancelOrder)
                        );

                dialog.setMessageArgList(messageResId, formatArgs);
                dialog.setManagerConfirmListener(successCallback);
                dialog.show(fragmentManager);
            } else {
                // A null employee tells the confirm callback that no manager approved the cancel,
                // so no approver is recorded.
                successCallback.onCredentialSuccess(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * request manager confirm move table
     */
    private void requestManagerConfirmMove(
            Order order,
            List<DinningTableReference> selectedTables,
            FragmentManager fragmentManager,
            ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            if (PermissionManager.getInstance().isConfirmMoveTable() &&
                    !CommonUtils.isNullOrBlank(order.getTableName()) &&
                    PermissionManager.getInstance().isRequestManagerConfirm()) {

                List<String> targetTables = new ArrayList<>();
                if (selectedTables != null && !selectedTables.isEmpty()) {
                    for (DinningTableReference reference : selectedTables) {
                        targetTables.add(reference.getShowedNameInOrder());
                    }
                }

                // Example: moving from "A1" to tables shown as "B1" and "B2" gives "B1, B2", and
                // the change-table message gets ("A1", "B1, B2"). With no targets the string is
                // empty and the remove-table message is used.
                String tableName = TextUtils.join(", ", targetTables);
                int resId;
                List<String> formatArgs;

                if (!targetTables.isEmpty()) {
                    resId = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    formatArgs = Arrays.asList(order.getTableName(), tableName);
                } else {
                    resId = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    formatArgs = Arrays.asList(order.getTableName(), order.getOrderNo());
                }

                RequestConfirmManagerParam.RequestConfirmMoveOrder confirmation =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(
                                order.getOrderNo(),
                                order.getTableName(),
                                tableName
                        );

                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE,
                                GsonHelper.getDefaultGson().toJson(confirmation)
                        );

                dialog.setMessageArgList(resId, formatArgs);
                dialog.setConfirmListener(callback);
                dialog.show(fragmentManager);
            } else {
                callback.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * message cài đặt máy in
     */
    private void showPrintSettingMessage() {
        // Prompts the user to set up printing. OK opens PrintSettingActivity from the fragment's
        // activity, but only while the fragment is attached.
        String btnOkStr = activity.getResources().getString(R.string.common_btn_yes);
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(btnOkStr, activity.getString(R.string.take_bill_msg_confirm_setting_printer), false);
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
                try {
                    Intent intent = new Intent(MapAdapterMobile.this.fragment.getActivity(), PrintSettingActivity.class);
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClose() {

            }
        });
        // Shown in the floor plan's child fragment manager with a fixed tag, so
        // FloorPlanFragment.instance must be live when this runs.
        messageDialog.show(FloorPlanFragment.instance.getChildFragmentManager(), "MessageDialog");
    }

    /***
     * hủy đơn hàng trong trường hợp send to cập nhật hủy đơn
     *
     * @param cancelReason liên quan
     * @param order bị hủy
     * @param orderForUpdateRequest dùng để gọi send to
     */
    private void retryCancelOrder(final CancelReason cancelReason, final Order order, final Order orderForUpdateRequest) {
        // Shows loading, then pings the service. CancelOrderHandler receives both orders and the
        // reason, and decides what happens next based on the ping result.
        // showConnectionRetryDialog passes the same arguments back here in the same positions, so
        // each retry repeats the same pair.
        try {
            if (loadingCallback != null) {
                loadingCallback.showLoadingDialog();
            }

            SaveOrderDataBussines.getInstance().pingService(new CancelOrderHandler(this, orderForUpdateRequest, cancelReason, order));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị thông báo mất kết nối, cho phép thử lại hủy đơn
     */
    final void showConnectionRetryDialog(final Order order, final Order orderForUpdateRequest, final CancelReason cancelReason) {
        try {
            ConfirmDialog cd = new ConfirmDialog(
                    activity,
                    activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    activity.getString(R.string.dialog_retry_print_btn_retry),
                    activity.getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            retryCancelOrder(cancelReason, order, orderForUpdateRequest);
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            cd.setTitleText(activity.getString(R.string.more_setting_product_info_label_url_app));
            cd.show(activity.getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hủy đơn trong trường hợp update off
     *
     * @param reason liên quan
     * @param cancelOrder bị hủy
     * @param updateRequestObject dùng để gọi send to
     */
    private void cancelOrderLocally(CancelReason reason, Order cancelOrder, Order updateRequestObject) {
        // Offline cancel. The order is marked cancelled in SQLite with the reason, then printed.
        // Every print outcome, including failure, ends in deleteOrder, so a print problem does not
        // stop the order from leaving the popup.
        try {
            boolean result = SQLiteOrderBL.getInstance().cancelOrder(reason, cancelOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Map_Android);
            if (result) {
                printOrder(updateRequestObject, new IPrintOrderResultListener() {
                    @Override
                    public void onNoPrintActionAndContinue() {
                        deleteOrder(cancelOrder);
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        deleteOrder(cancelOrder);
                    }

                    @Override
                    public void onPrintViaPCCompleted() {
                        deleteOrder(cancelOrder);
                    }

                    @Override
                    public void onPrintFailed() {
                        deleteOrder(cancelOrder);
                    }
                });
            } else {
                // When the local cancel fails, only an error message is shown and nothing is
                // printed or removed.
                new MessageDialog2(activity, activity.getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared connection-lost dialog. The caller's listener decides what Retry does. Callers here
     * pass a listener that re-runs the same action and ignores Cancel.
     */
    final void showRetryDialog(OnClickDialogListener dialogListener) {
        try {
            ConfirmDialog cd = new ConfirmDialog(
                    activity,
                    activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    activity.getString(R.string.dialog_retry_print_btn_retry),
                    activity.getString(R.string.common_btn_cancel),
                    dialogListener);
            cd.setTitleText(activity.getString(R.string.more_setting_product_info_label_url_app));
            cd.show(fragment.getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /*
     * kiểm tra có danh sách không có id của order hay không
     */
    private boolean notContainsOrder(List<Order> orders, String orderId) {
        boolean isCheck = true;
        for (Order order : orders) {
            if (order.getOrderID().equalsIgnoreCase(orderId)) {
                isCheck = false;
            }
        }
        return isCheck;
    }

    /**
     * sort dữ liệu order
     */
    private void sortOrdersByPriority(List<Order> orders) {
        // Sets a priority on each order, then sorts the list in place by ascending priority and
        // then by earlier order date. Bookings get 2, serving or add-more orders get 1, payment
        // requests get 0. Any other status keeps its existing priority.
        if (orders == null) {
            return;
        }

        try {
            for (Order tmpOrder : orders) {
                if (tmpOrder.getEOrderType() == OrderType.BOOKING) { // case booking
                    tmpOrder.setPriority(2);
                } else {
                    switch (tmpOrder.getEOrderStatus()) {
                        case SERVING:
                        case ADD_MORE:
                            tmpOrder.setPriority(1);
                            break;
                        case REQUEST_PAYMENT:
                            tmpOrder.setPriority(0);
                            break;
                        default:
                            break;
                    }
                }
            }

            // sort theo thứ tự ưu tiên
            Collections.sort(orders, new Comparator<Order>() {
                @Override
                public int compare(Order order, Order t1) {
                    if (order.getPriority() > t1.getPriority()) {
                        return 1;
                    } else if (order.getPriority() == t1.getPriority()) {
                        try {
                            return Double.compare(order.getOrderDate().getTime(), t1.getOrderDate().getTime());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            return -1;
                        }
                    }
                    return -1;
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xem chi tiết booking
     */
    final void viewBooking(Order orderData) {
        try {
            // Reloads the stored order, wraps it, and passes it as Gson JSON with the view-type
            // extras that the booking screen reads.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderData.getOrderID());
            OrderWrapper orderWrapper = new OrderWrapper(order);

            Intent intent = new Intent(activity, MobileBookingTableActivity.class);
            intent.putExtra("Type", 3);
            intent.putExtra("FROM_MAP", true);
            intent.putExtra("Obj", new Gson().toJson(orderWrapper));
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * sửa đơn
     */
    final void editOrder(Order order) {
        // With online saving allowed, the edit screen gets a summary order and loads the rest by
        // ID. Otherwise it gets the full order and its details from SQLite.
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            openOrderEditSummary(order);
        } else {
            openOrderEditFull(order);
        }
    }

    private void dismissDialogs() {
        // Closes the payment-note dialog and the last cancel dialog if they are showing. The
        // refresh methods call this when the popup has closed or no longer lists their order. The
        // floor plan fragment must be live, since its child manager is searched.
        PaymentNoteDialog paymentNoteDialog = (PaymentNoteDialog) FloorPlanFragment.instance.getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
        if (paymentNoteDialog != null && paymentNoteDialog.isVisible()) {
            paymentNoteDialog.dismiss();
        }
        if (cancelOrderDialog != null && cancelOrderDialog.dialog != null && cancelOrderDialog.dialog.isShowing()) {
            cancelOrderDialog.dialog.dismiss();
        }
    }

    private void printOrder(Order orderTmp, IPrintOrderResultListener listener) {
        // A booking-based print needs both a booking ID and the BOOKING type.
        boolean isBooking = (!CommonUtils.isNullOrBlank(orderTmp.getBookingID()) &&
                orderTmp.getEOrderType() == OrderType.BOOKING);

        try {
            // Picks which listener callback ends the print step. When orders print via PC,
            // KitchenPrintHelper reports the outcome. Otherwise the send history is saved and the
            // outcome is reported at once. Example: multi-dish serve on and allowed, no PC
            // printing, direct printer on: the history is saved, then onPrintDirectAndContinue
            // runs.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        KitchenPrintHelper.sendOrderToKitchenDefault(activity,
                                fragment.getChildFragmentManager(),
                                orderTmp,
                                null,
                                false,
                                isBooking,
                                listener);
                    } else {
                        if (CommonUtils.isDirectPrinterPrintOrder()) {
                            SendKitchenHistoryHelper.saveOrderSendHistories(orderTmp.getOrderID());
                            listener.onPrintDirectAndContinue();
                        } else {
                            SendKitchenHistoryHelper.saveOrderSendHistories(orderTmp.getOrderID());
                            listener.onNoPrintActionAndContinue();
                        }
                    }
                } else {
                    SendKitchenHistoryHelper.saveOrderSendHistories(orderTmp.getOrderID());
                    listener.onPrintDirectAndContinue();
                }
            } else {
                // When multi-dish serving is unavailable, no send history is saved, and the flow
                // simply continues as a direct print.
                listener.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * lấy ra danh sách orders đang order tại một bàn
     *
     * @param mapObject: bàn
     * @param orderList: danh sách order
     * @return danh sách orders đang order tại một bàn
     */
    private List<Order> getOrdersOfMapObject(MapObject mapObject, List<Order> orderList) {
        // Matches by substring: an order is kept when its table-ID string contains this table's
        // ID. Orders with no table IDs are skipped, and a null list gives an empty result.
        List<Order> orderSelected = new ArrayList<>();
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                String listDinningTableID = orderList.get(i).getListDinningTableID();
                if (listDinningTableID != null) {
                    if (mapObject.getMapObjectID() != null) {
                        if (listDinningTableID.contains(mapObject.getMapObjectID())) {
                            orderSelected.add(orderList.get(i));
                        }
                    }
                }
            }
        }
        return orderSelected;
    }

    /**
     * thực hiện chuyển bàn
     *
     * @param mergeTableAllowed xác nhận có gộp bàn hay không
     * @param dinningTables     danh sách bàn
     * @param orderTmp          order được chuyển
     */
    final void changeTable(MoveTableMapFragment2 moveTableMapFragment, boolean mergeTableAllowed,
                            List<DinningTableReference> dinningTables, Order orderTmp) {
        // Applies the chosen tables to the order, then saves. Online, a progress dialog stays up
        // until ForwardTableHandler gets the result, and a missing network offers a retry that
        // re-runs this method. Offline, the change is saved locally, the map reloads, the move
        // screen closes, and auto-send may follow.
        try {
            if (dinningTables != null && !dinningTables.isEmpty()) {
                // Only the first reference gets the cached branch ID set here.
                dinningTables.get(0).setBranchID(CommonUtils.getCachedBranchId());
            }

            MobileOrderHelper.setOrderDinningList(orderTmp, dinningTables);
            ImagePrintUtils.setOrderTableInfo(dinningTables, orderTmp);
            // Tags the save that follows as a table change from the map.
            orderTmp.setEventType(EnumEventType.EnumOrderEventType.TableChanged_Map_Android);

            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // The dialog cannot be cancelled, so the user waits for the forward request to
                    // finish. The handler receives it so it can close it.
                    ProgressDialog progressDialog = new ProgressDialog(this.activity);
                    progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    MobileOrderHelper.forwardOrderTable(orderTmp, dinningTables, mergeTableAllowed, new ForwardTableHandler(this, progressDialog,
                            moveTableMapFragment, orderTmp, mergeTableAllowed, dinningTables));
                } else {
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                changeTable(moveTableMapFragment, mergeTableAllowed, dinningTables, orderTmp);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
                }
            } else {
                boolean result = MobileOrderHelper.saveDinningTableChanges(dinningTables, orderTmp, mergeTableAllowed);
                if (FloorPlanFragment.instance != null) {
                    FloorPlanFragment.instance.reloadCurrentMap();
                }

                if (moveTableMapFragment != null) {
                    moveTableMapFragment.goBack();
                }

                // Auto-send only runs when the local save succeeded. The order is reloaded from
                // SQLite so the check sees the stored state.
                if (result && PermissionManager.getInstance().isAutoSendKitchen()) {
                    Order tmpOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderTmp.getOrderID());

                    // Example: a reloaded order in SERVING status that OrderChangeChecker reports
                    // as changed is sent to the kitchen with no callback. A PAID or CANCELED order
                    // is skipped.
                    if (tmpOrder != null && tmpOrder.getOrderStatus() != OrderStatus.PAID.getValue() && tmpOrder.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                        if (OrderChangeChecker.isOrderChanged(tmpOrder)) {
                            sendToKitchen(tmpOrder, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hủy đặt trước khi được xác  nhận
     */
    private void cancelBookingAfterConfirm(Order order) {
        // Runs after the credential dialog accepts. The booking is reloaded by the order's ID, and
        // the cancel then continues through cancelBooking's reason dialog.
        try {
            cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hủy đơn khi đã được xác nhận
     */
    private void cancelOrderAfterConfirm(Order order) {
        try {
            cancelOrder(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tách đơn
     */
    final void splitOrder(Order order) {
        try {
            // Closes the current popup before the split screen opens. This needs the popup's
            // dialog to exist whenever the popup does.
            if (servingPopup != null) {
                servingPopup.dialog.dismiss();
            }

            openSplitOrder(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * gộp bàn
     */
    final void mergeOrder(Order order) {
        // Merge confirmation uses the credential dialog only when manager requests are off. With
        // them on, or with confirmation off, the merge runs directly. A null order does nothing.
        if (order != null) {
            try {
                boolean isConfirmAdmin = PermissionManager.getInstance().isConfirmMergeOrder();
                if (isConfirmAdmin && !PermissionManager.getInstance().isRequestManagerConfirm()) {
                    confirmMergeOrder(order, () -> mergeOrderAfterConfirm(order));
                } else {
                    mergeOrderDirect(order);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * chuyển bàn
     */
    final void moveTable(Order order) {
        try {
            // Same rule as merging. After the credential dialog, the move screen opens with
            // adminConfirmed true. On the direct path it opens with false.
            boolean isConfirmAdmin = PermissionManager.getInstance().isConfirmMoveTable();
            if (isConfirmAdmin && !PermissionManager.getInstance().isRequestManagerConfirm()) {
                confirmMoveTable(order, () -> changeTableAfterConfirm(order));
            } else {
                openChangeTable(order, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * mở màn hình chuyển bàn
     */
    private void openChangeTable(Order order, boolean isAdminConfirmed) {
        // Loads the stored order and its current table references, then opens the move map in
        // CHANGE_TABLE mode with those tables preselected.
        if (order != null) {
            try {
                Order realOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // Whether the order may keep its dining list in the temporary order comes from the
                // allow-dining-list database option.
                realOrder.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                List<DinningTableReference> dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());

                // Here the inherited context, not activity, is cast to the host interface.
                IPutContentToFragment host = (IPutContentToFragment) context;
                MoveTableMapFragment2 frag = new MoveTableMapFragment2();
                frag.setTableAction(TableAction.CHANGE_TABLE);
                frag.setOrder(realOrder);
                frag.setAdminConfirmed(isAdminConfirmed);
                frag.setSelectedTables(dinningTables);

                frag.setMapClickListener(new IMapOnClick() {
                    @Override
                    public void onClickMap(MapObjectWrapper mapObjectWrapper, int pos) {
                        // Tapping a table on the move map only toggles its check mark. Nothing is
                        // saved until the selection is confirmed.
                        mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                    }

                    @Override
                    public void onClickChoisedMap(boolean mergeTable, List<DinningTableReference> dinningTableReferenceList) {
                        // Confirming the selection passes through the manager-move request, shown
                        // in the move fragment's child manager, before changeTable runs.
                        // changeTable gets the fragment so it can go back after saving.
                        requestManagerConfirmMove(realOrder, dinningTableReferenceList, frag.getChildFragmentManager(), () -> changeTable(frag, mergeTable, dinningTableReferenceList, realOrder));
                    }
                });
                host.putContentToFragment(frag);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void mergeOrderDirect(Order order) {
        try {
            // The order is reloaded from SQLite so the merge works on stored data, and it is
            // tagged as a merge from the map.
            Order paramOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

            paramOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Map_Android);
            MobileOrderHelper.mergeOrder(paramOrder, context, new MergeOrderMainFragmentMobile.ICallback() {
                @Override
                public void onSuccess() {
                    if (FloorPlanFragment.instance != null) {
                        FloorPlanFragment.instance.reloadCurrentMap();
                    }
                }

                // A failed merge leaves the map as it is.
                @Override
                public void onFaild() {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tạo order từ một booking
     */
    final void createOrderFromBooking(Order orderData) throws UnsupportedEncodingException {
        // Turns a booking into a new order and opens it for editing. Nothing happens when no
        // booking row matches the ID. Only the first booking row is used.
        List<Booking> listBooking = SQLiteBookingBL.getInstance().getBookingByBookingID(orderData.getOrderID());

        if (listBooking.size() > 0) {
            Order order = vn.com.cyretro.qlnh.mobile.common.OrderConverter.bookingToOrder(listBooking.get(0));

            List<OrderDetail> listOrderDetail = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(orderData.getOrderID());
            // selectedParents is taken from the details before resetOrderDetailsForOrder and the
            // loop below run on listOrderDetail. The fragment receives it separately through
            // setOrderDetails.
            List<OrderDetail> selectedParents = JsonMapper.getInstance().copyList(listOrderDetail);

            OrderConverter.resetOrderDetailsForOrder(listOrderDetail, order);

            String currentParentID = "";
            for (int i = 0; i < listOrderDetail.size(); i++) {
                OrderDetail orderDetail = listOrderDetail.get(i);

                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setOrderID(order.getOrderID());
                // Unserved quantity is the ordered quantity minus what has already been served.
                // For example, 5 ordered with 2 served leaves 3.
                orderDetail.setServedQuantityNotYet(orderDetail.getQuantity() - orderDetail.getServedQuantity());
                // The total grows by quantity times unit price for each detail. For example, 2 ×
                // 50,000 plus 1 × 30,000 adds 130,000 to the converted order's starting total.
                order.setTotalAmount(order.getTotalAmount() + orderDetail.getQuantity() * orderDetail.getUnitPrice());

                // Parents are re-linked by position. Each detail with a parent ID gets the new ID
                // of the nearest earlier detail that has none. Example: [P, c1, c2, Q, d1] links
                // c1 and c2 to P and d1 to Q. A child before any parent gets "". This only works
                // if children follow their parent in the list.
                if (orderDetail.getParentID() != null) {
                    orderDetail.setParentID(currentParentID);
                } else {
                    currentParentID = orderDetail.getOrderDetailID();
                }
            }

            List<DinningTableReference> dinningTableReferenceList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderData.getOrderID());
            // Each table reference gets a new ID and is re-pointed at the new order with its date
            // and status, so the booking's own references are not reused.
            for (DinningTableReference reference : dinningTableReferenceList) {
                reference.setDinningTableReferenceID(CommonUtils.generateUuid());
                reference.setRefID(order.getOrderID());
                reference.setRefType(502);
                reference.setRefDate(order.getOrderDate());
                reference.setOrderStatus(order.getOrderStatus());
            }

            // The time slot that applies at this moment is attached to the new order.
            order.setTimeSlotID(MobileOrderHelper.getTimeSlotIdApplyNow());

            IPutContentToFragment host = (IPutContentToFragment) activity;
            MobileOrderEditFragment frag = new MobileOrderEditFragment();
            order.setEEditMode(EditMode.ADD);
            order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
            frag.setOrder(order);

            frag.setBooking(listBooking.get(0));
            frag.setOrderDetailWrappers(DetailHelper.groupOrderDetailsWithMode(listOrderDetail, true, EditMode.ADD));
            frag.setDinningTableReferences(dinningTableReferenceList);
            frag.setOrderDetails(selectedParents);
            ImagePrintUtils.setOrderTableInfo(dinningTableReferenceList, order);
            // The edit fragment opens at page 1 with the booking attached, so its save can link
            // the new order to that booking.
            frag.setStartPage(1);
            host.putContentToFragment(frag);
        }
    }

    /**
     * xóa order khi thành công
     */
    final void deleteOrder(Order orderData) {
        // Runs after a successful cancel. It logs, hides loading, removes the order from the
        // popup's list and from the shared orders list, refreshes, and closes the popup once it
        // has no orders left. servingPopup must be set, or the exception is logged and the later
        // steps are skipped.
        try {
            AuditLogHelper.logOrderDelete(orderData);
            if (loadingCallback != null) {
                loadingCallback.hideLoadingDialog();
            }
            new MessageDialog2(activity, activity.getString(R.string.common_msg_delete_order_success)).show();
            servingPopup.getOrders().remove(orderData);
            if (orders != null) {
                orders.remove(orderData);
            }
            refreshOrderList();

            if (servingPopup.getOrders().isEmpty()) {
                if (servingPopup != null) {
                    servingPopup.dialog.dismiss();
                }
            }

            if (FloorPlanFragment.instance != null) {
                FloorPlanFragment.instance.reloadCurrentMap();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * mở màn hình thanh toán
     */
    final void openPayment(Order order) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);
            // Only the order ID is passed. The payment screen reads it under the KEY_ORDER key.
            intent.putExtra("KEY_ORDER", order.getOrderID());
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * mở màn cập nhật thông tin đơn hàng
     */
    private void openOrderEditSummary(Order order) {
        // Copies a fixed set of header fields into a new Order, so the edit fragment gets the ID,
        // status, number, head count, total and send flag, but not the details or tables.
        try {
            IPutContentToFragment host = (IPutContentToFragment) this.activity;
            MobileOrderEditFragment frag = new MobileOrderEditFragment();
            frag.setEditMode(EditMode.EDIT);
            frag.setOrderEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android);
            Order orderNeed = new Order();
            orderNeed.setOrderID(order.getOrderID());
            orderNeed.setSelfOrderID(order.getSelfOrderID());
            orderNeed.setOrderStatus(order.getOrderStatus());
            orderNeed.setBookingStatus(order.getBookingStatus());
            orderNeed.setOrderNo(order.getOrderNo());
            orderNeed.setNumberOfPeople(order.getNumberOfPeople());
            orderNeed.setTotalAmount(order.getTotalAmount());
            orderNeed.setEnableSendKitchen(order.getEnableSendKitchen());
            orderNeed.setChangeInforOrder(order.isChangeInforOrder());
            orderNeed.setEditMode(EditMode.EDIT.getValue());
            frag.setOrderId(orderNeed.getOrderID());
            frag.setOrder(orderNeed);
            frag.setStartPage(1);
            host.putContentToFragment(frag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh lại danh sách order
     */
    private void refreshOrders(Order updateOrder) {
        // Same rebuild as refreshOrderList, with one extra step: the enableSendKitchen value of
        // updateOrder is copied onto the order with the same ID in the rebuilt list. This lets the
        // popup show the send result. When the popup's dialog has closed, it only closes the
        // related dialogs.
        try {
            if (servingPopup != null) {
                if (servingPopup.dialog != null && !servingPopup.dialog.isShowing()) {
                    dismissDialogs();
                    return;
                }

                MapObjectWrapper tableData = new MapObjectWrapper();

                // The table is found again among the current rows by case-insensitive ID, and the
                // last match wins. If none matches, an empty wrapper is used.
                for (MapObjectWrapper data : getData()) {
                    if (data.getMapObject().getMapObjectID().equalsIgnoreCase(servingPopup.getMapObjectWrapper().getMapObject().getMapObjectID())) {
                        tableData = data;
                    }
                }
                List<Order> newData = getOrdersOfMapObject(tableData.getMapObject(), orders);

                if (updateOrder != null) {
                    if (newData != null && newData.size() > 0) {
                        for (Order item : newData) {
                            // The comparison uses StringUtils.equals, so a null ID on either side
                            // simply does not match.
                            if (StringUtils.equals(item.getOrderID(), updateOrder.getOrderID())) {
                                item.setEnableSendKitchen(updateOrder.getEnableSendKitchen());
                            }
                        }


                    }
                }

                sortOrdersByPriority(newData);
                servingPopup.setMapObjectWrapper(tableData);
                servingPopup.setOrders(newData);
                servingPopup.refreshOrders();
                // The payment-note dialog is closed when its order is no longer at this table. An
                // empty list closes the related dialogs outright.
                if (newData != null && !newData.isEmpty()) {
                    PaymentNoteDialog paymentNoteDialog = (PaymentNoteDialog) FloorPlanFragment.instance.getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
                    boolean shouldDismiss =
                            paymentNoteDialog != null && paymentNoteDialog.isVisible() && notContainsOrder(newData, paymentNoteDialog.getOrder().getOrderID());
                    if (shouldDismiss) {
                        dismissDialogs();
                    }
                } else {
                    if (FloorPlanFragment.instance != null) {
                        dismissDialogs();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * mở màn cập nhật thông tin đơn hàng
     */
    private void openOrderEditFull(Order order) {
        try {
            // Full edit: loads the stored order, its details grouped for editing, and its table
            // references from SQLite, and marks the order EDIT with the map-update event.
            Order orderTmp = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

            IPutContentToFragment host = (IPutContentToFragment) activity;
            List<DinningTableReference> dinningTableReferenceList =
                    SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            MobileOrderEditFragment frag = new MobileOrderEditFragment();
            orderTmp.setEEditMode(EditMode.EDIT);
            orderTmp.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android);
            frag.setOrder(orderTmp);
            frag.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()), true));
            frag.setStartPage(1);
            frag.setDinningTableReferences(dinningTableReferenceList);
            host.putContentToFragment(frag);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tách order
     */
    public void handleSplitOrder(Order order) {
        try {
            // Three-way choice. With split confirmation on and manager requests off, the
            // credential dialog opens first. If a non-admin has both edit-invoice and
            // decrease-quantity confirmation on and an invoice exists for the order, the
            // draft-bill credential dialog opens. Otherwise the popup closes and the split screen
            // opens.
            boolean isConfirmAdmin = PermissionManager.getInstance().isConfirmSplitOrder();

            if (isConfirmAdmin && !PermissionManager.getInstance().isRequestManagerConfirm()) {
                confirmSplitOrder(order, () -> splitOrder(order));
            } else if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && !CommonUtils.isAdminUser() &&
                    CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID((order.getOrderID()))) {
                confirmEditDraftBill(order);
            } else {

                if (servingPopup != null) {
                    servingPopup.dialog.dismiss();
                }
                openSplitOrder(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void cancelBooking(Booking booking, Order order) {
        // A null booking does nothing. The title is the formatted cancel text with the customer
        // name, or empty when there is no name. The reason dialog's positive button asks for
        // manager approval with no refund, and then cancels the booking in SQLite.
        if (booking != null) {
            booking.setBranchID(CommonUtils.getCachedBranchId());
            String title = "";
            if (booking.getCustomerName() != null) {
                title += String.format(activity.getString(R.string.cancel_booking_label_confirm),
                        booking.getCustomerName());
            }
            cancelOrderDialog = new CancelOrderDialog(activity, activity.getSupportFragmentManager(), new CancelOrderDialog.OnClickDialogListener() {
                private void cancelBookingConfirmed(Booking booking, Order order) {
                    try {
                        // On success the deletion is logged, the order is removed from the popup,
                        // the popup closes when it becomes empty, and the map and list refresh. A
                        // failed cancel only shows an error.
                        boolean isSuccess = SQLiteBookingBL.getInstance().cancelBooking(booking.getBookingID());
                        if (isSuccess) {
                            AuditLogHelper.logBookingDelete(booking);
                            servingPopup.getOrders().remove(order);
                            if (servingPopup.getOrders().isEmpty()) {
                                if (servingPopup != null) {
                                    servingPopup.dialog.dismiss();
                                }
                            }
                            if (FloorPlanFragment.instance != null) {
                                FloorPlanFragment.instance.reloadCurrentMap();
                            }
                            refreshOrderList();
                        } else {
                            new MessageDialog2(MapAdapterMobile.this.activity, activity.getString(R.string.common_msg_error_when_save)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(CancelReason reason) {
                    try {
                        // With option NONE and amount 0, the plain cancel-booking message is used
                        // and no refund is requested.
                        requestManagerConfirmBooking(
                                activity.getSupportFragmentManager(),
                                booking,
                                ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NONE,
                                0,
                                () -> cancelBookingConfirmed(booking, order)
                        );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void clickButtonNegative() {

                }
            }, CancelReason2.CANCEL_BOOKING, title);
            cancelOrderDialog.dialog.show();
        }
    }

    protected void cancelOrder(Order order) {
        if (order != null) {
            try {
                // The stored order is loaded for the cancel request, while the popup's order
                // object is kept so it can be removed from the lists later.
                Order updateRequestObject = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

                // 1. yêu cầu người dùng điền lý do hủy đơn
                String title = CommonUtils.getBlankText();
                title += order.getOrderNo();

                cancelOrderDialog = new CancelOrderDialog(MapAdapterMobile.this.activity, MapAdapterMobile.this.activity.getSupportFragmentManager(), new CancelOrderDialog.OnClickDialogListener() {
                    // An employee is present only when a manager approved. That employee is then
                    // recorded as cancel approver on both order objects. After that, the online
                    // path pings and retries, and the offline path cancels in SQLite.
                    private void cancelOrderConfirmed(Order order, Order updateRequestObject, CancelReason reasonSelected, Employee employee) {
                        if (employee != null) {
                            CancelOrderFlow.setCancelApprover(order, employee);
                            CancelOrderFlow.setCancelApprover(updateRequestObject, employee);
                        }

                        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                            // The arguments are passed as (reason, stored order, popup order).
                            // retryCancelOrder and cancelOrderLocally both use that position
                            // order, so the stored order and the popup order each reach the same
                            // role in either path.
                            retryCancelOrder(reasonSelected, updateRequestObject, order);
                        } else {
                            cancelOrderLocally(reasonSelected, updateRequestObject, order);
                        }
                    }

                    @Override
                    public void clickButtonPositive(CancelReason reason) {
                        // The manager request carries the stored order and the name of the chosen
                        // reason, with no deposit refund.
                        requestManagerConfirmOrder(
                                activity.getSupportFragmentManager(),
                                updateRequestObject,
                                reason.getCancelReasonName(),
                                ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NONE,
                                0,
                                (employee) -> cancelOrderConfirmed(order, updateRequestObject, reason, employee)
                        );
                    }

                    @Override
                    public void clickButtonNegative() {

                    }
                }, CancelReason2.CANCEL_ORDER, title);
                cancelOrderDialog.dialog.show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /** Redraws the tables after their data was reloaded, and the open table popup with them. */
    public void refreshMap() {
        notifyDataSetChanged();
        refreshOrderList();
    }

    /** After a sync changed these orders: closes the menu of a changed order, then redraws. */
    public void updateOrderIds(List<String> orderIDList) {
        dismissPopupIfOrderIn(orderIDList);
        refreshMap();
    }

    public void dismissPopupIfOrderIn(List<String> orderIDList) {
        // Compares each ID, ignoring case, with the popup's order and stops at the first match
        // after dismissing. When no menu is showing, it does nothing.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                for (String item : orderIDList) {
                    if (item.equalsIgnoreCase(popupWindow.getOrder().getOrderID())) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public void openSplitOrder(Order order) {
        try {
            Intent intent = new Intent(activity, SplitOrderControlMobileActivity.class);
            // The whole order is passed as JSON made with the default Gson from GsonHelper, under
            // the key the split screen reads.
            intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(order));
            activity.startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    protected void openBookingAsOrder(Booking booking) {
        try {
            // The wrapper holds the booking and no order. The helper is only called when the
            // booking is not null.
            OrderWrapper orderWrapper = new OrderWrapper(null, booking);
            if (booking != null) {
                MobileOrderHelper.openBookingAsOrder(activity, orderWrapper, EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public void refreshOrderList() {
        // Rebuilds the open popup from the shared orders list. It finds the popup's table among
        // the current rows, filters and sorts that table's orders, and pushes them into the popup.
        // When the popup's dialog has closed, it only closes the related dialogs. Most actions
        // call this after changing an order.
        try {
            if (servingPopup != null) {
                if (servingPopup.dialog != null && !servingPopup.dialog.isShowing()) {
                    dismissDialogs();
                    return;
                }
                MapObjectWrapper tableData = new MapObjectWrapper();

                // The table is matched by case-insensitive ID, and the last match wins. If no row
                // matches, an empty wrapper is used.
                for (MapObjectWrapper data : getData()) {
                    if (data.getMapObject().getMapObjectID().equalsIgnoreCase(servingPopup.getMapObjectWrapper().getMapObject().getMapObjectID())) {
                        tableData = data;
                    }
                }
                List<Order> newData = getOrdersOfMapObject(tableData.getMapObject(), orders);

                sortOrdersByPriority(newData);
                servingPopup.setMapObjectWrapper(tableData);
                servingPopup.setOrders(newData);
                servingPopup.refreshOrders();
                if (newData != null && !newData.isEmpty()) {
                    PaymentNoteDialog paymentNoteDialog = (PaymentNoteDialog) FloorPlanFragment.instance.getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
                    // A visible payment-note dialog is closed when its order has left this table's
                    // list.
                    boolean shouldDismiss = paymentNoteDialog != null && paymentNoteDialog.isVisible() && notContainsOrder(newData, paymentNoteDialog.getOrder().getOrderID());
                    if (shouldDismiss) {
                        dismissDialogs();
                    }
                } else {
                    if (FloorPlanFragment.instance != null) {
                        dismissDialogs();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void openDraftBill(Order order) {
        // Only the order ID is passed. The activity is started from the inherited context.
        Intent intent = new Intent(context, SendRequestDraftBill5FoodActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        context.startActivity(intent);
    }

    /**
     * Confirm-dialog callback. It merges only after the credential dialog has accepted.
     */
    private void mergeOrderAfterConfirm(Order order) {
        mergeOrderDirect(order);
    }

    /**
     * Confirm-dialog callback. Passing true tells the move screen that an admin has already
     * confirmed.
     */
    private void changeTableAfterConfirm(Order order) {
        openChangeTable(order, true);
    }

    /**
     * Confirm-dialog callback for the draft-bill check. It skips closing the popup that
     * handleSplitOrder would otherwise do.
     */
    private void openSplitOrderAfterConfirm(Order order) {
        openSplitOrder(order);
    }

    public class MapObjectViewHolder extends RecyclerView.ViewHolder {
        /** The adapter this row belongs to. */
        final MapAdapterMobile adapter = MapAdapterMobile.this;

        /**
         * Views from item_map_object, looked up once here and reused each time a recycled row is
         * bound.
         */
        private View rootView;
        private TextView numberText;
        private ImageView tableIcon;
        private View checkIcon;

        public MapObjectViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            numberText = itemView.findViewById(R.id.tvNumber);
            tableIcon = itemView.findViewById(R.id.ivTable);
            checkIcon = itemView.findViewById(R.id.ivCheck);
        }

        /**
         * Xử lý sự kiện khi click vào MapObject
         */
        private void onMapObjectClick(MapObjectWrapper mapObjectWrapper, int pos, View view) {
            // Repeated taps are blocked by temporarily disabling the tapped view before anything
            // else runs.
            ViewClickThrottle.disableViewTemporarily(view, 3000);

            boolean isBooking = false;

            // Only BOOKING, SERVING and EMPTY tables react. Any other status ignores the tap.
            switch (mapObjectWrapper.getMapObject().getEStatus()) {
                case BOOKING:
                    // No break: BOOKING falls through into SERVING with isBooking true, so both
                    // open the same popup.
                    isBooking = true;

                case SERVING:
                    boolean finalIsBooking = isBooking;

                    // The popup gets this table's orders, sorted so payment requests come first,
                    // then serving orders, then bookings.
                    List<Order> filterOrders = getOrdersOfMapObject(mapObjectWrapper.getMapObject(), orders);

                    sortOrdersByPriority(filterOrders);

                    // Each tap replaces servingPopup. The later refresh and delete methods work on
                    // this newest popup.
                    servingPopup = new ServingOrderPopup(activity, filterOrders, mapObjectWrapper, finalIsBooking, new OrderItemMapListener(MapObjectViewHolder.this, mapObjectWrapper), new OrderButtonListener(MapObjectViewHolder.this));
                    servingPopup.dialog.show();
                    break;

                case EMPTY:
                    if (clickListener != null) {
                        clickListener.onClickMap(mapObjectWrapper, pos);
                        // The listener may toggle the table's check flag, so every row is redrawn
                        // to show or hide the check icons.
                        notifyDataSetChanged();
                    } else {
                        // With no listener set, tapping an empty table starts a new order for it.
                        createOrderForTable(mapObjectWrapper);
                    }
                    break;
            }
        }

        @SuppressLint({})
        public void bind(MapObjectWrapper mapObjectWrapper, int pos) {
            // The fade touch effect is applied only for template 2 and cleared for other
            // templates, so a recycled view does not keep it.
            if (mapObjectWrapper.getMapObject().getTemplateID() == 2) {
                TouchFeedback.applyFadeOnTouch(rootView);
            } else {
                rootView.setOnTouchListener(null);
            }
            // Both states are set because RecyclerView reuses views, and a reused row could
            // otherwise keep the previous table's check mark.
            if (mapObjectWrapper.isCheck()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else
                checkIcon.setVisibility(View.GONE);

            numberText.setText(mapObjectWrapper.getMapObject().getMapObjectName());
            // The drawable comes from TableDrawableHelper based on the table data, with 0 passed
            // as the second argument.
            tableIcon.setImageDrawable(TableDrawableHelper.getTableDrawable(mapObjectWrapper.getMapObject(), 0));
            // The handler captures the position at bind time and passes it to the click listener
            // for empty tables.
            rootView.setOnClickListener(v -> onMapObjectClick(mapObjectWrapper, pos, v));
        }
    }

}
